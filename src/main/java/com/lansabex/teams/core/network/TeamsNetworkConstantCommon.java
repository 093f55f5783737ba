/*
 * Holds the header names, header values, body keys, content types, status codes and timeouts that
 * the HTTP code shares, nearly all as compile-time constants. Two places hold logic. A static
 * initializer picks one of two sets of base addresses from AppVariant.featureFlagI when the class
 * is first loaded. getHeaderAppValue picks between two private app values by asking FeatureFlags
 * on every call. Because the address fields are set at class load, the flag must already hold its
 * final value by then, and a later change does not move them.
 */
package com.lansabex.teams.core.network;

import unnamed.AppVariant;
import unnamed.FeatureFlags;

/**
 * Networking 관련 Constant를 관리한다.
 */
public class TeamsNetworkConstantCommon {

    public static final String AGENT_APK_ADDRESS = "https://downloads.example/dwn/messengeragent.apk";

    /**
     * HTTP 통신시 사용하는 Header Value 중 x-app 정보
     */
    public static final String HEADER_APP_LOG_VALUE = "knox_teams_log";
    public static final String HEADER_LOG_FILE_REPO_VALUE = "log_repository";
    public static final String HEADER_NORMAL_FILE_REPO_VALUE = "file_repository";

    /**
     * HTTP 통신시 사용하는 Header Value 중 x-tenant 정보
     */
    public static final String HEADER_TENANT_VALUE = "sds";
    private static final String HEADER_APP_VALUE = "knox_teams";

    /**
     * These three are not final: each gets its value once, in the static block below, so any code
     * that writes to them later changes the address for every later reader.
     */
    public static String GLD_DEV_ADDRESS;
    public static String GLD_STAGE_ADDRESS;
    public static String GLD_PROD_ADDRESS;
    static {
        if (AppVariant.featureFlagI) {
            GLD_DEV_ADDRESS = "https://gld-a.dev.example";
            GLD_STAGE_ADDRESS = "https://gld-a.stage.example";
            GLD_PROD_ADDRESS = "https://gld-a.example";
        } else {
            GLD_DEV_ADDRESS = "https://gld-b.dev.example";
            GLD_STAGE_ADDRESS = "https://gld-b.stage.example";
            GLD_PROD_ADDRESS = "https://gld-b.example";
        }
    }

    /**
     * Unlike the three fields above, this address does not depend on the build flag and is the
     * same whichever branch of the static block ran.
     */
    public static final String GLD_DEV_STAGE_ADDRESS = "https://gld-a.dstage.example";

    public static final String KEY_APP = "app";

    /**
     * TeamsHttpNetworkQueue compares this header's value in each queued request with the current
     * authorization, and drops the request unsent when they differ.
     */
    public static final String KEY_AUTHORIZATION = "Authorization";

    public static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * UserProfile의 byName 정보를 읽기 위해 사용하는 Key
     */
    public static final String KEY_BYNAME = "byName";
    public static final String KEY_LOCAL_NAME = "localName";
    public static final String KEY_GLOBAL_NAME = "globalName";

    public static final String KEY_CID = "cid";

    private static final String HEADER_APP_VALUE_BRITY = "brity_teams";

    /**
     * The flag is read on each call rather than cached, so a header built after the flag flips
     * gets the other value. Both values are private, so callers must go through this method to get
     * either.
     */
    public static String getHeaderAppValue() {
        if (FeatureFlags.isVcCallFeatureEnabled()) {
            return HEADER_APP_VALUE_BRITY;
        }

        return HEADER_APP_VALUE;
    }

    public static final String KEY_CLIENT_TYPE = "Client-Type";

    /**
     * 서버로부터 OTP(일회용 증명)을 받았을 때 사용하는 Key
     */
    public static final String KEY_OTP = "otpKey";
    /**
     * 401 is the standard HTTP Unauthorized status.
     */
    public static final int HTTP_STATUS_CODE_UNAUTH = 401;
    public static final String KEY_PARAM = "param";

    public static final String KEY_TYPE_MOBILE = "mobile";
    /**
     * HTTP 통신중 Content 관련 설정 Key Value
     */
    public static final String KEY_CONTENT_TYPE = "Content-Type";
    public static final String KEY_CONTENT_LENGTH = "Content-Length";
    public static final String KEY_FILE_NAME = "filename";

    public static final String KEY_HOST_URL = "hostUrl";
    public static final String KEY_REPOSITORY = "repository";

    public static final String KEY_SIZE = "size";
    public static final String KEY_IMAGE_NAME = "imageName";
    public static final String KEY_X_SOURCE_URL = "x-source-url";
    public static final String KEY_X_REQUEST_TIME = "x-request-time";
    public static final String ENCORDING_JSON = "application/json";
    public static final String ACCEPT = "Accept";
    // 컨텐츠 타입
    public static final String ENCORDING_XML = "application/xml";
    public static final String ENCORDING_URL = "application/x-www-form-urlencoded";
    /**
     * This shares the value 404 with the standard Not Found status, so a response code alone
     * cannot tell this case from any other 404.
     */
    public static final int HTTP_STATUS_WS_DEVICE_NOT_EXIST = 404;
    public static final int HTTP_STATUS_CODE_BAD_REQUEST = 400;
    public static final String KEY_X_ACCESS_TOKEN = "x-access-token";
    /**
     * HTTP Time Out Settings
     */
    public static final int HTTP_TIMEOUT_CONNECTION = 30_000;
    public static final int HTTP_TIMEOUT_SOCKET = 30_000;
    public static final int HTTP_LONG_READ_TIMEOUT_CONNECTION = 60_000;
    /**
     * These two carry seconds in their names, 60 each, unlike the unit-less values above.
     */
    public static final int TCP_FUTURE_TASK_GET_TIMEOUT_SEC = 60;
    public static final int HTTP_FUTURE_TASK_GET_TIMEOUT_SEC = 60;

    public static final String KEY_USERID = "userID";
    public static final String KEY_UID = "uid";
    public static final String KEY_OPEN_PHONE = "openPhone";
    public static final String KEY_OPEN_STATUS_MSG = "openStatusMsg";
    public static final String KEY_OPEN_PROFILE_IMG = "openProfileImg";
    public static final String KEY_SYNC_TIME = "syncTime";
    public static final String KEY_DID = "did";

    public static final String KEY_TENANT = "tenant";
    public static final String KEY_PUBLISH = "publish";

    public static final String KEY_STATUS_MSG = "statusMsg";
    public static final String KEY_GROUP_ID = "groupID";
    public static final String KEY_TO_GROUPID = "toGroupID";
    public static final String KEY_FROM_GROUPID = "fromGroupID";
    /**
     * This is a different string from the Content-Type header name above, so the two keys are not
     * interchangeable.
     */
    public static final String KEY_CONTENT_TYPE2 = "contentType";
    public static final String KEY_CONTACT_LIST = "contactList";
    public static final String KEY_GROUP_NAME = "groupName";

    public static final String KEY_CLIENT_ADDRESS = "Client-Addr";
    /**
     * Sending this header with the Close value below asks the server, per HTTP/1.1, to close the
     * connection after the response.
     */
    public static final String KEY_CONN_DIRECTIVE = "Connection";
    public static final String KEY_CONN_CLOSE = "Close";

    public static final String KEY_FILE_TYPE_PROFILE = "profile";
    public static final String KEY_FILE_TYPE_FILE = "file";
    public static final String KEY_FILE_TYPE_BIG_FILE = "bigfile";
    public static final String KEY_SOLUTION_TYPE = "x-solution-type";
    public static final String KEY_DEVICE_ID = "x-device-id";
    public static final String KEY_DEVICE_TYPE = "x-device-type";
    /**
     * 특정 Manager의 Method의 경우 App 전체의 Token 조회 작업 중에도 실행해야되는 경우가 존재
     */
    public static final String KEY_SKIP_CHECK_TOKEN = "skip_check_token";

}
