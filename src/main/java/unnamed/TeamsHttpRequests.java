/*
 * Builds authenticated HTTP requests for the app proxy and offers them to the CORE_QUEUE of
 * TeamsHttpQueueManager. Each request is paired with a task object that handles its parsed
 * response. The authorization token, device id and email come from the lifecycle module in
 * ModuleRegistry, either directly or through the getters here, which log and return null on any
 * exception. The request methods return the Future from the queue's offer call, except that the
 * two period lookups return null when no lifecycle module is registered.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.MemberAccessPeriodBaseResponseEntry;
import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsPresenceListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class TeamsHttpRequests {

    public static final String TAG = TeamsHttpRequests.class.getSimpleName();

    /**
     * Returns null without queuing anything when no lifecycle module is registered. Otherwise it
     * GETs the member period with the channel id appended to the path and parses the JSON into
     * MemberAccessPeriodBaseResponseEntry. The task receives true as its flag, which, besides the
     * path, is the only difference from getPeriodByUser.
     */
    public static Future<BlueHttpTextResponseEntry> getPeriodByChannel(Handler origin, int priority, Long channelId) {

        ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
        if(module == null) {
            return null;
        }

        // The token is sent as is in the Authorization header, and both request and response
        // compression are turned off.
        String mToken = module.getAuthorization();
        String api = "/workspace/api/v1/member/period/channelId/" + channelId;
        BlueHttpTextRequestEntry blueHttpTextRequestEntry = new BlueHttpTextRequestEntry
                .Builder(TeamsHttpServerWhat.APP_PROXY, api)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", mToken)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(module.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class).setClass(MemberAccessPeriodBaseResponseEntry.class)
                .build();

        MemberAccessPeriodSyncTask process = new MemberAccessPeriodSyncTask(blueHttpTextRequestEntry, channelId, true);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(process, priority, origin);
    }

    /**
     * Same request shape as getPeriodByChannel, but against the userId path with the id argument
     * appended as given; the task flag is false.
     */
    public static Future<BlueHttpTextResponseEntry> getPeriodByUser(Handler origin, int priority, Long channelId) {

        ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
        if(module == null) {
            return null;
        }
        String mToken = module.getAuthorization();
        String api = "/workspace/api/v1/member/period/userId/" + channelId;
        BlueHttpTextRequestEntry blueHttpTextRequestEntry = new BlueHttpTextRequestEntry
                .Builder(TeamsHttpServerWhat.APP_PROXY, api)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", mToken)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(module.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class).setClass(MemberAccessPeriodBaseResponseEntry.class)
                .build();

        MemberAccessPeriodSyncTask process = new MemberAccessPeriodSyncTask(blueHttpTextRequestEntry, channelId, false);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(process, priority, origin);
    }


    /**
     * Any exception, including the NullPointerException from a missing lifecycle module, is logged
     * when error logging is enabled and becomes a null return.
     */
    public static String getAuthorization6() {
        try {
            ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
            return module.getAuthorization();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
            return null;
        }
    }

    /**
     * Only "Authorization" (the token string) and "x-device-id" (the boxed device id) are
     * answered. Any other key gives null, and a null key or missing module throws inside the try,
     * which also gives null.
     */
    public static Object getHeaderValue(String key) {
        try {
            Object objReturn = null;
            ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();

            if (key.equals("Authorization")) {
                objReturn = module.getAuthorization();
            } else if (key.equals("x-device-id"))
                objReturn = module.getDeviceId();



            return objReturn;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
            return null;
        }
    }

    /**
     * POSTs to the profile endpoint with the device language as a query argument; when the
     * secure-grade policy value equals "11" (case-insensitive), the other path is used. The ids
     * are passed to MemberProfileSync rather than to the builder.
     */
    public static Future<BlueHttpTextResponseEntry> getProfiles(String[] ids) {
        String url = "/workspace/api/v1/profile/";

        if("11".equalsIgnoreCase((String)TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SECURE_GRADE_CODE))) {
            url = "/profile/s1s";
        }
        // getHeaderValue's result is cast to Long and converted with toString, so a null device id
        // throws NullPointerException here before anything is queued.
        BlueHttpTextRequestEntry blueHttpTextRequestEntry = new BlueHttpTextRequestEntry
                .Builder(TeamsHttpServerWhat.APP_PROXY, url)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization6())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .setClass(TeamsMultiProfileInfoEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();
        MemberProfileSync process = new MemberProfileSync(blueHttpTextRequestEntry, ids);

        // Offered with priority -1 and a null Handler, unlike the other requests, which pass the
        // caller's priority and handler through.
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(process, -1, null);
    }

    /**
     * Returns the lifecycle module's email id, or null after logging when the lookup throws.
     */
    public static String getEmail() {

        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getEmailId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
            return null;
        }

    }

    /**
     * Presence가 접속중인지 확인함.
     */
    public static Future<BlueHttpTextResponseEntry> getPresenceList(Handler origin, int priority, String[] strings) {

        // POST to a fixed presence path with the response parsed into TeamsPresenceListEntry; the
        // id strings go to PresenceUpdateTask rather than to the builder.
        BlueHttpTextRequestEntry blueHttpTextRequestEntry = new BlueHttpTextRequestEntry
                .Builder(TeamsHttpServerWhat.APP_PROXY, "/presence/get/userid/from/messenger")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization6())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .setClass(TeamsPresenceListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();

        PresenceUpdateTask process = new PresenceUpdateTask(blueHttpTextRequestEntry, strings);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(process, priority, origin);
    }


    /**
     * Unlike the other requests, the device id header comes from the caller, userId is appended to
     * the path and the email is sent as the singleID query argument; no response class is set on
     * the builder.
     */
    public static Future<BlueHttpTextResponseEntry> getMobilePresence(Handler origin, int priority, int userId, String deviceId) {



        BlueHttpTextRequestEntry blueHttpTextRequestEntry = new BlueHttpTextRequestEntry
                .Builder(TeamsHttpServerWhat.APP_PROXY, "/presence/mobile/" + userId)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization6())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", deviceId)
                .addGetArg("singleID", getEmail())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();

        // MobilePresenceRequest gets only the request entry, with no extra ids or flags.
        MobilePresenceRequest process = new MobilePresenceRequest(blueHttpTextRequestEntry);


        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(process, priority, origin);
    }


}
