/*
 * Builds and queues requests to the APP_PROXY server for app-version checks and for listing,
 * reading and accepting terms agreements. Each method fills a BlueHttpTextRequestEntry.Builder
 * with JSON headers, the BlueJsonParser and zipping turned off both ways, then adds optional query
 * or header arguments. The built entry is wrapped in a task object and offered to one
 * TeamsHttpQueueManager queue with the caller's what code and Handler, and the resulting Future is
 * returned. Version checks use CORE_QUEUE and send no Authorization header, while the agreement
 * calls use SERVICE_QUEUE and send the session's Authorization value.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetAgreementDetailTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.net.URLEncoder;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Teams API
 */
public class TeamsApiRequests {

    // 업데이트버전 확인
    public static Future<BlueHttpTextResponseEntry> requestAppVersion(
                                                Handler target,
                                                int what,
                                                String appName,
                                                String loginId) {

        // Country and MCC are read up front so they can be appended as optional arguments after
        // the builder's fixed ones.
        String country = DeviceInfo.getCountry();
        String mcc = DeviceInfo.getMcc();

        // Encoding makes the name fit a query string, e.g. "My App" becomes "My+App"; if encoding
        // throws, for instance on a null name, the exception is swallowed and appName keeps its
        // unencoded value.
        try {
            appName = URLEncoder.encode(appName, "UTF-8");
        } catch (Exception ignored) {
        }

        // The version sent is that of the "com.lansabex.teams.agent" package, not of appName. The JSON
        // response is parsed into GetAppVersionTeamsEntry, with zipping off both ways.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", SessionManager.getVersionName("com.lansabex.teams.agent"))
                .addGetArg("ostype", "android")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", appName);

        // A null or empty MCC is left out rather than sent as a blank argument.
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        // Country is upper-cased before sending, so "kr" goes out as "KR"; a null or empty country
        // omits the argument.
        if (!TextUtils.isEmpty(country)) {
            builder.addGetArg("country", country.toUpperCase());
        }
        // login_id is added only for a non-empty loginId; null and "" both leave it out.
        if (loginId != null && !TextUtils.isEmpty(loginId)){
            builder.addGetArg("login_id", loginId);
        }


        // The version checks all use AppVersionInfoTask2; only their query arguments differ.
        AppVersionInfoTask2 task = new AppVersionInfoTask2(builder.build());

        // Version checks go on CORE_QUEUE; offer receives the what code and target Handler
        // unchanged, and its Future is handed back to the caller.
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, target);
    }

    // 약관 상세내용 확인
    public static Future<BlueHttpTextResponseEntry> requestAgreementDetail(
            Handler target,
            int what,
            int agreementId,
            int version) {
        // Agreement detail carries the session's Authorization header; the id and version are sent
        // as decimal strings, so agreementId 7 and version 3 give agreementId=7 and version=3.
        BlueHttpTextRequestEntry.Builder builder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/agreement/detail")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .addGetArg("agreementId", String.valueOf(agreementId))
                .addGetArg("version", String.valueOf(version))
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setClass(GetAgreementDetailTeamsEntry.class);

        // A device id of 0 is treated as unset and suppresses both device headers; otherwise the
        // id is sent in decimal next to the fixed type "mobile".
        if (SessionManager.getDeviceId() != 0) {
            builder.addHeaderArg("x-device-type", "mobile");
            builder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        }

        AgreementDetailTask task = new AgreementDetailTask(builder.build());

        // Agreement requests go on SERVICE_QUEUE, apart from the version checks on CORE_QUEUE.
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, target);

    }

    // 약관 목록 확인
    public static Future<BlueHttpTextResponseEntry> requestAgreementList(
            Handler target,
            int what) {
        // Same request as requestAgreementListByCountry but without a countryCode query argument;
        // the response is parsed into the same GetAgreementListTeamsEntry.
        BlueHttpTextRequestEntry.Builder builder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/agreement/list")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setClass(GetAgreementListTeamsEntry.class);

        // Same device-header rule as in requestAgreementDetail.
        if (SessionManager.getDeviceId() != 0) {
            builder.addHeaderArg("x-device-type", "mobile");
            builder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        }

        AgreementListTask task = new AgreementListTask(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, target);
    }

    //언어 국가코드 추가한 약관 목록 확인
    public static Future<BlueHttpTextResponseEntry> requestAgreementListByCountry(
            Handler target,
            int what,
            String countryCode) {
        // countryCode is added as given, with no encoding, case change or empty check, unlike
        // country in the version checks.
        BlueHttpTextRequestEntry.Builder builder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/agreement/list")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("Accept", "application/json")
                .addGetArg("countryCode", countryCode)
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setClass(GetAgreementListTeamsEntry.class);

        if (SessionManager.getDeviceId() != 0) {
            builder.addHeaderArg("x-device-type", "mobile");
            builder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        }

        // Both agreement list variants use AgreementListTask.
        AgreementListTask task = new AgreementListTask(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, target);
    }

    // Region 기반 업데이트 버전 확인
    public static Future<BlueHttpTextResponseEntry> requestAppVersionByRegion(
            Handler target,
            int what,
            String loginId) {

        // Unlike requestAppVersion, this check also sends screensize, languageCode and a
        // regionCode fixed to the literal "region".
        String country = DeviceInfo.getCountry();
        String mcc = DeviceInfo.getMcc();

        // The version here comes from AppVersionInfo.versionName rather than a package lookup.
        // appName comes from getAppName(true) and is not encoded in this method.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", AppVersionInfo.versionName)
                .addGetArg("ostype", "android")
                .addGetArg("screensize", DeviceInfo.getScreenSize())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .addGetArg("regionCode", "region")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", SessionManager.getAppName(true));

        // Optional MCC, country and login_id follow the same rules as in requestAppVersion.
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(country)) {
            builder.addGetArg("country", country.toUpperCase());
        }
        if (loginId != null && !TextUtils.isEmpty(loginId)){
            builder.addGetArg("login_id", loginId);
        }


        AppVersionInfoTask2 task = new AppVersionInfoTask2(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, target);
    }


    // 엣지패널 업데이트 요청
    public static Future<BlueHttpTextResponseEntry> requestEdgePanelVersion(Handler target, int what, String versionName, String loginId) {

        // The app name is fixed and the version comes from the caller's versionName instead of an
        // installed package; encoding turns "Edge Panel" into "Edge+Panel".
        String edgeName = "Edge Panel";
        String country = DeviceInfo.getCountry();
        String mcc = DeviceInfo.getMcc();

        try {
            edgeName = URLEncoder.encode(edgeName, "UTF-8");
        } catch (Exception exception) {
            // On an encoding failure the error is logged under the ApiTimeTest tag and the name is
            // sent unencoded.
            Logger2.logError("Edge Name Exception", "ApiTimeTest");
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", versionName)
                .addGetArg("ostype", "android")
                .addGetArg("screensize", DeviceInfo.getScreenSize())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .addGetArg("regionCode", "region")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", edgeName);
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(country)) {
            builder.addGetArg("country", country.toUpperCase());
        }
        if (loginId != null && !TextUtils.isEmpty(loginId)){
            builder.addGetArg("login_id", loginId);
        }


        AppVersionInfoTask2 task = new AppVersionInfoTask2(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, target);
    }


    // SSOAgent 업데이트 버전 확인
    public static Future<BlueHttpTextResponseEntry> requestAppVersionForSso(Handler target, int what, String appPackageWithoutPostFix, String loginId) {

        String country = DeviceInfo.getCountry();
        String mcc = DeviceInfo.getMcc();

        // appName and appVer start with fallbacks: the raw package argument and "0".
        String appName = appPackageWithoutPostFix;
        String appVer = "0";
        // Both steps share one try, so if encoding throws, the version lookup is skipped and
        // appVer stays "0" with appName unencoded; if only the lookup throws, the encoded name is
        // kept but appVer stays "0".
        try {
            appName = URLEncoder.encode(appName, "UTF-8");
            // The version code of "com.lansabex.sso.agent" is sent here, not a version name like the
            // other checks send.
            appVer = String.valueOf(SessionManager.getVersionCode("com.lansabex.sso.agent"));
        } catch (Exception ignored) {
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", appVer)
                .addGetArg("ostype", "android")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", appName);
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(country)) {
            builder.addGetArg("country", country.toUpperCase());
        }
        if (loginId != null && !TextUtils.isEmpty(loginId)) {
            builder.addGetArg("login_id", loginId);
        }

        AppVersionInfoTask2 task = new AppVersionInfoTask2(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, target);
    }

    //약관동의
    public static Future<BlueHttpTextResponseEntry> acceptAgreement(Handler target, int what, JSONObject body, boolean onlyOptionalReject) {
        // Acceptance is a POST on SERVICE_QUEUE, and unlike the other requests here no response
        // class is set on the builder.
        BlueHttpTextRequestEntry.Builder builder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/agreement/accept")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The flag is sent only as onlyOptionalReject=true; false omits the argument instead of
        // sending "false".
        if (onlyOptionalReject) {
            builder.addGetArg("onlyOptionalReject", "true");
        }

        // Same device-header rule as the other agreement calls.
        if (SessionManager.getDeviceId() != 0) {
            builder.addHeaderArg("x-device-type", "mobile");
            builder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        }

        // The JSON body is handed to AgreementAcceptTask rather than set on the builder.
        AgreementAcceptTask task = new AgreementAcceptTask(builder.build(), body);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, target);
    }

}
