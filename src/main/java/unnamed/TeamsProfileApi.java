/*
 * Builds authenticated HTTP requests to the app proxy and queues them on the shared service queue.
 * getAuthorization and getDeviceId read values from the life-cycle module, and if that lookup
 * throws they log the error and return null. getProfileAsync sends a GET for one user's profile
 * with a language code query argument and parses the reply into TeamsProfileInfoEntry.
 * getTimezoneAsync sends a POST with the time zone in the URL query. Both hand the caller's
 * Handler and what code to the queue with the task and return the queue's Future.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class TeamsProfileApi {
    public static final String TAG = "ox4";

    /**
     * Any exception, including a missing module, is caught; callers then receive null and pass it
     * on as the Authorization header value.
     */
    public static String getAuthorization() {
        try {

            return ModuleRegistry.getInstance().getLifecycleModule().getAuthorization();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
        }

        return null;
    }

    public static String getDeviceId() {
        try {
            // Calling toString() on the device id means a null id throws NullPointerException and
            // is also reported as null.
            return ModuleRegistry.getInstance().getLifecycleModule().getDeviceId().toString();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
        }

        return null;
    }

    public static Future<BlueHttpTextResponseEntry> getProfileAsync(Handler handler, int what, final long myuserNo) {

        // myuserNo is appended as a decimal path segment, so 42 gives
        // /workspace/api/v1/profile/42.
        String path = "/workspace/api/v1/profile/" + myuserNo;

        // Request and response zipping are both disabled, and the response is parsed with
        // BlueJsonParser into TeamsProfileInfoEntry.
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, path)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", getDeviceId())
                .addGetArg("languageCode", DeviceInfo.getLanguageCode())
                .setClass(TeamsProfileInfoEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        final ProfileInfoTask2 task = new ProfileInfoTask2(builder.build(), myuserNo);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> getTimezoneAsync(Handler handler, int what, String timeZone) {

        // timeZone goes into the query as given, with no encoding applied here.
        String path = "/profile/m1/timezone" + "?" +
                "timezone" + "=" +
                timeZone;

        // No result class and no body are set; the time zone travels only in the query string.
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, path)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", getDeviceId())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // TimezoneRequestTask takes only the built request, while ProfileInfoTask2 also receives
        // the user number.
        final TimezoneRequestTask task = new TimezoneRequestTask(builder.build());

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(task, what, handler);
    }
}
