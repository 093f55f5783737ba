/*
 * Holds static helpers that each send one request to the APP_PROXY server: they fill a
 * BlueHttpTextRequestEntry.Builder with a path, headers, query arguments, a response class and the
 * BlueJsonParser, wrap the built request in a task, and offer that task to the CORE_QUEUE of
 * HttpQueueManager along with the caller's Handler and request code. Each caller gets the Future
 * returned by offer. Most helpers take the Authorization and device headers from SessionManager,
 * while the app-version helpers send neither. Device data comes from DeviceUtil and DeviceInfo,
 * and policy values come from PolicyManager. Only requestDisclaimer writes shared state: it may
 * store a fallback proxy address in PolicyManager and clear the HttpServerWhat cache before it
 * builds its request.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ACResultEntry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.entry.lifecycle.EdmMetaInfoEntry;
import com.lansabex.common.entry.lifecycle.EdmMetaInfoResultEntry;
import com.lansabex.common.entry.lifecycle.ExtKeyForC2DResultEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetChipDrawerEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonDetailListEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonListEntry;
import com.lansabex.common.entry.lifecycle.GetPollParticipantListEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.GetThemeListEntry;
import com.lansabex.common.entry.lifecycle.SlackServicePolicyEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager.HttpQueueType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.net.URLEncoder;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each helper reads session, device and policy values fresh on every call. Every
 * builder in this class turns off both request and response zipping.
 */
public class AppProxyApi {

    /**
     * Disclaimer Info
     **/
    public static Future<BlueHttpTextResponseEntry> requestDisclaimer(Handler handler, int requestCode, BlueHttpTextRequestEntry.RequestMethod requestMethod, Entry disclaimer) {

        // Both values are read up front. Further down, the dial code is preferred and the MCC is
        // used only when the dial code is empty.
        String dialCode = DeviceUtil.getDialCode();
        String mcc = DeviceUtil.getMCC();

        // Fall back to the default proxy address when the configured one is missing or invalid
        String serverAddress = HttpServerWhat.APP_PROXY.getServerAddress();
        // An address counts as unusable when it is null or shorter than 10 characters. For
        // example, an 8-character "host:123" fails the check, and so does an empty string.
        if (serverAddress == null || serverAddress.length() < 10) {
            // The fallback is skipped when PolicyManager has no instance, and the request is then
            // built with whatever address HttpServerWhat holds.
            PolicyManager store = PolicyManager.getInstance();
            if (store != null) {
                if (Logger4.isLoggable()) {
                    Logger4.debug("callDisclaimer : address error ", "ApiTimeTest");
                }
                // The address and the port are both written to the first proxy slot before the
                // cache is cleared, so a reload after the clear sees both new values together.
                store.putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "gateway.example");
                store.putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, 443);
                // The cache is cleared only after both values are stored and before the builder
                // below is created from APP_PROXY.
                HttpServerWhat.clearCache();
            }
        }

        // No response class is set here, because it depends on the request method. The GET branch
        // sets GetDisclaimerEntry, and the other branch sets none.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/disclaimer")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(requestMethod);

        // A device id of 0 is treated as missing, and both device headers are then left out. Most
        // other helpers in this class send x-device-id even when it is "0".
        if (SessionManager.getDeviceId() != 0) {
            builder.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        }

        // At most one location argument is sent. With a dial code present it goes as countryCode
        // and the MCC is dropped. With an empty dial code and a non-empty MCC, only mcc is sent.
        // With both empty, neither is sent.
        if (!TextUtils.isEmpty(dialCode)) {
            builder.addGetArg("countryCode", dialCode);
        } else if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        // The boolean true is passed to SessionManager.getAppName. getAppVersionInfo passes the
        // same flag.
        builder.addGetArg("appName", SessionManager.getAppName(true));

        // The flag is always sent, either as "true" or as "false", so the server never gets a
        // request without it.
        if (isGuest()) {
            builder.addGetArg("isGuest", "true");
        } else {
            builder.addGetArg("isGuest", "false");
        }


        // Only GET reads the disclaimer, with DisclaimerRequestTask parsing into
        // GetDisclaimerEntry. Any other method, POST or otherwise, goes to DisclaimerAgreeTask.
        // The disclaimer argument is used only in that second branch, so GET callers may pass
        // null.
        if (BlueHttpTextRequestEntry.RequestMethod.GET.equals(requestMethod)) {
            builder.setClass(GetDisclaimerEntry.class);
            DisclaimerRequestTask task = new DisclaimerRequestTask(builder.build());
            return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
        } else {
            DisclaimerAgreeTask task = new DisclaimerAgreeTask(builder.build(), disclaimer);
            return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
        }

    }


    /**
     * Access Control
     **/
    public static Future<BlueHttpTextResponseEntry> requestAccessControl(Handler handler, int requestCode, Entry acReqReqEntry) {
        // Sends a POST to the access-control path with the caller's entry as the payload, and
        // expects the reply to be parsed into ACResultEntry. The device headers are sent here even
        // when the device id is 0.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/meeting/ac/request")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setHeaderContentType("application/json")
                .setClass(ACResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The request body comes from acReqReqEntry, which is handed to the task rather than set
        // on the builder.
        MeetingCreateRequestTask task = new MeetingCreateRequestTask(builder.build(), acReqReqEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Create conference meeting
     **/
    public static Future<BlueHttpTextResponseEntry> createConference(Handler handler, int requestCode, Entry vChatMeetingResponseEntry) {
        // Sends a POST to the conference-create path and parses the reply into
        // VChatMeetingResponseEntry. The caller's entry travels inside MeetingWcCreateTask.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/meeting/v1/conferences/create")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setHeaderContentType("application/json")
                .setClass(VChatMeetingResponseEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        MeetingWcCreateTask task = new MeetingWcCreateTask(builder.build(), vChatMeetingResponseEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Create conference meeting
     **/
    public static Future<BlueHttpTextResponseEntry> createConferenceRequest(Handler handler, int requestCode, Entry vChatMeetingResponseEntry) {
        // Builds the same path, headers, response class and task type as createConference, so the
        // two calls produce identical requests for the same entry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/meeting/v1/conferences/create")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setHeaderContentType("application/json")
                .setClass(VChatMeetingResponseEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        MeetingWcCreateTask task = new MeetingWcCreateTask(builder.build(), vChatMeetingResponseEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Create Poll
     **/
    public static Future<BlueHttpTextResponseEntry> createPoll(Handler handler, int requestCode, String chatroomId, Entry createPollReqEntry) {
        // The chat room id goes through MigratoryUtils.toServerId before it is added as the
        // chatroomid query argument. The poll definition itself travels in the task, not in the
        // query.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/create")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(CreatePollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId));

        // CreatePollTask2 receives the caller's entry, and the reply is parsed into
        // CreatePollResultEntry.
        CreatePollTask2 task = new CreatePollTask2(builder.build(), createPollReqEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Delete Poll
     **/
    public static Future<BlueHttpTextResponseEntry> deletePoll(Handler handler, int requestCode, String chatroomId, String pollId) {
        // Sends a POST whose only data is the query. Both ids are converted with toServerId for
        // the URL, and no body entry is passed.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/delete")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId));

        // The task gets the chat room and poll ids as the caller passed them, not the converted
        // server forms used in the query.
        PollDeleteTask task = new PollDeleteTask(builder.build(), chatroomId, pollId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Get Edm file meta info for a link url
     **/
    public static Future<BlueHttpTextResponseEntry> getEdmLinkUrlMetaInfo(Handler handler, int requestCode, String chatroomId, String efssFileUrl) {
        // Sends a POST that asks for file meta info for a link. The reply is parsed into
        // EdmMetaInfoResultEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/edm/gtw/v1/files/meta/info/linkurl")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(EdmMetaInfoResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // The payload entry is built here from the two plain strings, so callers do not construct
        // EdmMetaInfoEntry themselves. Both fields are copied as given, null included.
        EdmMetaInfoEntry edmMetaInfoEntry = new EdmMetaInfoEntry();
        edmMetaInfoEntry.chatroomId = chatroomId;
        edmMetaInfoEntry.efssFileUrl = efssFileUrl;
        LinkUrlRequestTask task = new LinkUrlRequestTask(builder.build(), edmMetaInfoEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * End Poll
     **/
    public static Future<BlueHttpTextResponseEntry> endPoll(Handler handler, int requestCode, String chatroomId, String pollId) {
        // Has the same shape as deletePoll, with converted ids in the query and raw ids in the
        // task, but uses the end path and PollEndTimeTask.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/end")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId));

        PollEndTimeTask task = new PollEndTimeTask(builder.build(), chatroomId, pollId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }


    /**
     * Check App Version Info for the given app name
     **/
    public static Future<BlueHttpTextResponseEntry> getAppVersionInfoForApp(Handler handler, int requestCode, String accessToken, String sppId) {
        // Sends no Authorization or device headers. The version sent is the version name that
        // SessionManager reports for a fixed package, not this app's AppInfo.versionName.
        String countryCode = DeviceInfo.getCountryCode();
        String mcc = DeviceUtil.getMCC();

        try {
            // If encoding throws, the exception is swallowed and the token is kept as it was. A
            // null token makes URLEncoder.encode throw, so accessToken stays null. The result is
            // sent under the appName query argument.
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", SessionManager.getVersionName("com.lansabex.mysinglesquare.agent"))
                .addGetArg("ostype", "android")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", accessToken);
        // MCC and country are independent here, so both are sent when both are non-empty.
        // getSlackServicePolicy is different and sends country only when the MCC is empty.
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            // The country code is uppercased before sending, so "us" goes out as "US".
            builder.addGetArg("country", countryCode.toUpperCase());
        }
        // A login_id is added only for a non-empty sppId. Otherwise the argument is left out.
        if (sppId != null && !TextUtils.isEmpty(sppId)) {
            builder.addGetArg("login_id", sppId);
        }

        // All three app-version helpers and the SSO helper use AppVersionInfoTask, with the reply
        // parsed into GetAppVersionEntry.
        AppVersionInfoTask task = new AppVersionInfoTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Check App Version Info
     **/
    public static Future<BlueHttpTextResponseEntry> getAppVersionInfo(Handler handler, int requestCode, String accessToken) {
        // Unlike getAppVersionInfoForApp, this one sends the app's own AppInfo.versionName, adds
        // screen size and language, sends a fixed regionCode, and takes appName from
        // SessionManager.
        String countryCode = DeviceInfo.getCountryCode();
        String mcc = DeviceUtil.getMCC();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", AppInfo.versionName)
                .addGetArg("ostype", "android")
                .addGetArg("screensize", DeviceInfo.getScreenSize())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .addGetArg("regionCode", "region")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", SessionManager.getAppName(true));

        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            builder.addGetArg("country", countryCode.toUpperCase());
        }
        // Here accessToken is not URL-encoded, and it is sent as login_id rather than appName.
        if (accessToken != null && !TextUtils.isEmpty(accessToken)) {
            builder.addGetArg("login_id", accessToken);
        }

        AppVersionInfoTask task = new AppVersionInfoTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }


    /**
     * Check App Version Info for Edge
     **/
    public static Future<BlueHttpTextResponseEntry> getEdgeAppVersionInfo(Handler handler, int requestCode, String version, String userId) {
        // The app name is a fixed string, so this request carries no caller-chosen app name. The
        // caller supplies the version, and its user id becomes login_id.
        String appName = "Edge Panel";
        String countryCode = DeviceInfo.getCountryCode();
        String mcc = DeviceUtil.getMCC();

        try {
            // If encoding fails, a warning is logged and the unencoded name is sent.
            appName = URLEncoder.encode(appName, "UTF-8");
        } catch (Exception e) {
            Logger4.warn("Edge Name Exception", "ApiTimeTest");
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", version)
                .addGetArg("ostype", "android")
                .addGetArg("screensize", DeviceInfo.getScreenSize())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .addGetArg("regionCode", "region")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", appName);

        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            builder.addGetArg("country", countryCode.toUpperCase());
        }
        // An empty or null userId leaves out login_id, in the same way as the other version
        // helpers.
        if (userId != null && !TextUtils.isEmpty(userId)) {
            builder.addGetArg("login_id", userId);
        }

        AppVersionInfoTask task = new AppVersionInfoTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * GetEmoticonDetailList
     **/
    public static Future<BlueHttpTextResponseEntry> getEmoticonDetail(Handler handler, int requestCode, String itemId) {
        // Sends a GET with the item id passed through unchanged as the emoticonid query argument.
        // The reply is parsed into GetEmoticonDetailListEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/items/emoticon/detail")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetEmoticonDetailListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("emoticonid", itemId);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric itemId. It runs
        // before offer, so in that case nothing is queued and the exception reaches the caller.
        // For "1024", the query carries "1024" and the task gets the int 1024.
        EmoticonDetailSyncTask task = new EmoticonDetailSyncTask(builder.build(), Integer.parseInt(itemId));
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }


    /**
     * GetEmoticonList
     **/
    public static Future<BlueHttpTextResponseEntry> getEmoticonList(Handler handler, int requestCode) {
        // The list request always asks for ostype android and lang all, so there are no parameters
        // for the caller to set.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/items/emoticon/list")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetEmoticonListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("ostype", "android")
                .addGetArg("lang", "all");

        EmoticonListTask task = new EmoticonListTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Get ExtKeyForC2D
     **/
    public static Future<BlueHttpTextResponseEntry> getExtKeyForC2D(Handler handler, int requestCode, Entry extKeyForC2DRequestEntry) {

        // Sends a POST whose payload is the caller's entry, carried by C2dKeyTask. The reply is
        // parsed into ExtKeyForC2DResultEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/extkeys/get/c2d")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setHeaderContentType("application/json")
                .setClass(ExtKeyForC2DResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        C2dKeyTask task = new C2dKeyTask(builder.build(), extKeyForC2DRequestEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);

    }

    /**
     * GetDrawerMenu
     **/
    public static Future<BlueHttpTextResponseEntry> getDrawerMenu(Handler handler, int requestCode, long rippleBotId) {
        // Sends a GET for the drawer menu. The reply is parsed into GetChipDrawerEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pa/api/v1/drawmenu")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetChipDrawerEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        // Only a positive id is sent. With 0 or a negative id the paBotId argument is left out, so
        // callers use 0 to ask without a bot id. For 42, the query gets paBotId=42.
        if (rippleBotId > 0) {
            builder.addGetArg("paBotId", String.valueOf(rippleBotId));
        }
        // The task gets null as its second argument because this GET has no payload.
        DrawMenuTask task = new DrawMenuTask(builder.build(), null);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);

    }

    /**
     * Poll Respondent List
     **/
    public static Future<BlueHttpTextResponseEntry> getPollRespondents(Handler handler, int requestCode, String chatroomId, String pollId
            , String questionId, String responseId, String offset, String limit) {

        // Only the chat room and poll ids are converted with toServerId. The question id, response
        // id, offset and limit go out as the strings passed, and offset is sent as pagenumber
        // while limit is sent as pagesize.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/respondent")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetPollParticipantListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId))
                .addGetArg("qustid", questionId)
                .addGetArg("rspsexmpid", responseId)
                .addGetArg("pagenumber", offset)
                .addGetArg("pagesize", limit);

        // The task receives all six raw values, including the unconverted chat room and poll ids.
        PollRespondentRequestTask task = new PollRespondentRequestTask(builder.build(), chatroomId, pollId, questionId, responseId, offset, limit);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Check SSO agent App Version
     **/
    public static Future<BlueHttpTextResponseEntry> getSsoAgentVersionInfo(Handler handler, int requestCode, String accessToken, String sppId) {
        String countryCode = DeviceInfo.getCountryCode();
        String mcc = DeviceUtil.getMCC();
        // This default is what gets sent when the version lookup below throws.
        String version = "0";

        try {
            // If encoding throws, the unencoded token is kept. The version lookup runs separately
            // below, and version stays "0" only when the lookup itself fails.
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }

        try {
            // If the version code for the fixed package cannot be read, the exception is swallowed
            // and "0" is sent as appversion.
            version = String.valueOf(SessionManager.getVersionCode("com.lansabex.sso.agent"));
        } catch (Exception e) {
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/appversion/info")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setClass(GetAppVersionEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("appversion", version)
                .addGetArg("ostype", "android")
                .addGetArg("model", DeviceInfo.getModel())
                .addGetArg("appName", accessToken);
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            builder.addGetArg("country", countryCode.toUpperCase());
        }
        // As in getAppVersionInfoForApp, the URL-encoded accessToken is sent as appName and sppId
        // is sent as login_id.
        if (sppId != null && !TextUtils.isEmpty(sppId)) {
            builder.addGetArg("login_id", sppId);
        }
        AppVersionInfoTask task = new AppVersionInfoTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * check SlackService Policy
     **/
    public static Future<BlueHttpTextResponseEntry> getSlackServicePolicy(Handler handler, int requestCode) {
        // The variable named dialCode actually holds DeviceInfo.getCountryCode().
        String mcc = DeviceUtil.getMCC();
        String dialCode = DeviceInfo.getCountryCode();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/slackservice/policy")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(SlackServicePolicyEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        // A non-empty MCC is sent on its own.
        if (!TextUtils.isEmpty(mcc)) {
            builder.addGetArg("mcc", mcc);
        }
        // Exactly one of mcc or country is sent, or neither. Country is only a fallback for an
        // empty mcc. Here dialCode holds DeviceInfo.getCountryCode(), not getDialCode() as in
        // requestDisclaimer.
        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(dialCode)) {
                // The country value is uppercased before sending. postSlackServicePolicy sends it
                // as read.
                builder.addGetArg("country", dialCode.toUpperCase());
            }
        }
        // The GET has no body, so the task gets null where postSlackServicePolicy passes its JSON
        // object.
        SlackPolicyTask task = new SlackPolicyTask(builder.build(), null);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * GetThemeList
     **/
    public static Future<BlueHttpTextResponseEntry> getThemeList(Handler handler, int requestCode) {
        // Sends a GET with the same fixed ostype and lang arguments as getEmoticonList. The reply
        // is parsed into GetThemeListEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/items/theme/list")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetThemeListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("ostype", "android")
                .addGetArg("lang", "all");
        // LoggingHttpTextTask is used here instead of a type built for this request, and only the
        // built request is passed to it.
        LoggingHttpTextTask task = new LoggingHttpTextTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * IsGuest check
     **/
    public static boolean isGuest() {

        // The stored grade is cast to String, so a value of any other type throws
        // ClassCastException. The literal is compared against the stored value, so a missing
        // (null) value returns false without throwing.
        String securityCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        // The comparison ignores case. This helper sends nothing; requestDisclaimer calls it to
        // fill the isGuest query argument.
        return "11".equalsIgnoreCase(securityCode);

    }

    /**
     * Add Poll Respond New Item
     **/
    public static Future<BlueHttpTextResponseEntry> addPollResponseItem(Handler handler, int requestCode, String chatroomId, String pollId, String
            responseId, Entry addPollResponseRequest) {

        // The responseId parameter is sent under the qustid query key, and the task gets it along
        // with the raw ids and the request entry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/exmp/add/response")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId))
                .addGetArg("qustid", responseId);
        // The new response item travels in ExampleAddResponseTask. The reply is parsed into
        // GetPollResultEntry.
        ExampleAddResponseTask task = new ExampleAddResponseTask(builder.build(), chatroomId, pollId, responseId, addPollResponseRequest);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Add Poll Response
     **/
    public static Future<BlueHttpTextResponseEntry> respondPoll(Handler handler, int requestCode, String chatroomId, String pollId, Entry addPollResponseRequest) {

        // Has the same query as readPoll, but sends a POST carrying the caller's response entry
        // through PollResponseTask.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/response")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId));
        PollResponseTask task = new PollResponseTask(builder.build(), chatroomId, pollId, addPollResponseRequest);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Post SlackService Policy agreement
     **/
    public static Future<BlueHttpTextResponseEntry> postSlackServicePolicy(Handler handler, int requestCode, String agreementStatus) {
        // Sends the agreement in a JSON body built here rather than in query arguments, so no
        // response class is set on the builder.
        String mcc = DeviceUtil.getMCC();
        String countryCode = DeviceInfo.getCountryCode();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/slackservice/policy")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The body holds either mcc or countryCode, never both, following the same fallback as the
        // GET request. Here the country code is not uppercased. agreementStatus is always put, and
        // org.json removes the key when the value is null, so a null status leaves it out.
        JSONObject paramObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mcc)) {
                paramObject.put("mcc", mcc);
            }
            if (TextUtils.isEmpty(mcc)) {
                if (!TextUtils.isEmpty(countryCode)) {
                    paramObject.put("countryCode", countryCode);
                }
            }
            paramObject.put("agreementStatus", agreementStatus);
        } catch (JSONException exception) {
            // After a JSONException is logged, the partly filled object is still passed to the
            // task and queued.
            Logger4.exception(exception, "postSSP");
        }

        // SlackPolicyTask receives the JSON object as its second argument.
        SlackPolicyTask task = new SlackPolicyTask(builder.build(), paramObject);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Read Poll
     **/
    public static Future<BlueHttpTextResponseEntry> readPoll(Handler handler, int requestCode, String chatroomId, String pollId) {
        // Sends a GET for one poll, with both ids converted for the query and passed raw to
        // PollReadRequest. The reply is parsed into GetPollResultEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/read")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollId));
        PollReadRequest task = new PollReadRequest(builder.build(), chatroomId, pollId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }

    /**
     * Read Poll List
     **/
    public static Future<BlueHttpTextResponseEntry> readPollList(Handler handler, int requestCode, String chatroomId) {

        // The response class is an array, GetPollResultEntry[], because this endpoint returns
        // every poll of the room rather than a single one.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/poll/read/list")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry[].class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomId));
        // Only the raw chat room id is handed to PollReadListTask2. The converted form goes in the
        // query.
        PollReadListTask2 task = new PollReadListTask2(builder.build(), chatroomId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(task, requestCode, handler);
    }
}
