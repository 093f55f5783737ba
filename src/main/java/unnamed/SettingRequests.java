/*
 * Builds and queues the settings HTTP requests: fetching the settings context, posting a context
 * update, and switching notifications on or off. Each request carries the Authorization value and
 * device id read from the lifecycle module, turns compression off, and uses the JSON parser. The
 * task is offered to a shared queue with the caller's handler and what code, and the queue's
 * Future is returned.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.setting.DownloadSettingsTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class SettingRequests {

    public static final String TAG = "il2";

    /**
     * Any exception on the lookup chain is caught, logged when error logging is enabled, and
     * turned into a null return.
     */
    public static String getAuthorization2() {
        try {
            return ModuleRegistry.getInstance()
                    .getLifecycleModule().getAuthorization();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }

    /**
     * Works like getAuthorization2 for the device id, whose toString is returned; a failure also
     * gives null.
     */
    public static String getDeviceId3() {
        try {
            return ModuleRegistry.getInstance()
                    .getLifecycleModule().getDeviceId().toString();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }


    public static Future<BlueHttpTextResponseEntry> requestSettingContext
            (Handler handler, int what, long time) {

        // String.valueOf turns a null device id into the text "null" instead of passing null on.
        // The time goes out as the lastupdatetime query parameter (0 becomes "0"), and the
        // response class is set to DownloadSettingsTeamsEntry.
        BlueHttpTextRequestEntry.Builder requestBuilder
                = new BlueHttpTextRequestEntry.Builder(
                TeamsHttpServerWhat.APP_PROXY, "/setting/context")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", getAuthorization2())
                .addHeaderArg("x-device-id", String.valueOf(getDeviceId3()))
                .addHeaderArg("x-device-type", "mobile")
                .addGetArg("lastupdatetime", String.valueOf(time))

                .setClass(DownloadSettingsTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        SettingsContextTask task = new SettingsContextTask(requestBuilder.build());

        return TeamsHttpQueueManager.getInstance().
                getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestSettingUpdate(Handler handler, int what, JSONObject data) {

        BlueHttpTextRequestEntry.Builder requestBuilder
                = new BlueHttpTextRequestEntry.Builder(
                TeamsHttpServerWhat.APP_PROXY, "/setting/context/update")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", getAuthorization2())
                .addHeaderArg("x-device-id", String.valueOf(getDeviceId3()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // A task without data is built first. A non-null data object replaces it with a task built
        // from a fresh request entry and that data.
        SettingsContextUpdateTask task = new SettingsContextUpdateTask(requestBuilder.build());
        if (data != null)
            task = new SettingsContextUpdateTask(requestBuilder.build(), data);

        return TeamsHttpQueueManager.getInstance().getQueue
                (TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestNotificationSetting
            (Handler handler, int what, boolean onOffVal) {

        // Here the device id is passed to addHeaderArg as returned, without String.valueOf. The
        // flag goes out as the isON query parameter, with true becoming "true".
        BlueHttpTextRequestEntry.Builder requestBuilder
                = new BlueHttpTextRequestEntry.Builder
                (TeamsHttpServerWhat.APP_PROXY, "/conf/noti")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", getAuthorization2())
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", getDeviceId3())
                .addGetArg("isON", String.valueOf(onOffVal))
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        NotificationSettingTask2 task = new NotificationSettingTask2(requestBuilder.build(), onOffVal);

        // This request goes to MESSAGE_QUEUE, while the context fetch and update use CORE_QUEUE.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(task, what, handler);
    }

}
