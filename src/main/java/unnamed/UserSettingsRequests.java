package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.DownloadSettingsEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.entry.contact.VipAlarmListInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager.HttpQueueType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Builds the messenger's user setting requests (notification switch, settings context upload and
 * download, keyword / VIP alarm lists) and offers them to the HttpQueueManager queues. Each method
 * returns the queue's Future; the result also goes to handler under the given request id.
 */
public class UserSettingsRequests {

    public static final String TAG = UserSettingsRequests.class.getSimpleName();

    /**
     * The request headers of a signed-in device. Returns null when there is no lifecycle module.
     */
    private static BlueHttpTextRequestEntry.Builder newRequest(String path, BlueHttpTextRequestEntry.RequestMethod method) {
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycle == null) {
            Logger2.logError("no lifecycle module for " + path, TAG);
            return null;
        }
        return new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path)
                .setRequestMethod(method)
                .setHeaderContentType("application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifeCycle.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class);
    }

    /**
     * isON goes out as a query value, as the teams request does.
     */
    public static Future<BlueHttpTextResponseEntry> turnOnNotification(Handler handler, int what, boolean activeStatus) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/conf/noti", BlueHttpTextRequestEntry.RequestMethod.POST);
        if (builder == null) {
            return null;
        }
        builder.addGetArg("isON", String.valueOf(activeStatus));
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.MESSAGE_QUEUE)
                .offer(new NotificationSettingTask(builder.build(), activeStatus), what, handler);
    }

    /**
     * The body is the current settings, which SettingsUploadTask builds from the stored values.
     */
    public static Future<BlueHttpTextResponseEntry> uploadSettingsContext(Handler handler, int what) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/context/update", BlueHttpTextRequestEntry.RequestMethod.POST);
        if (builder == null) {
            return null;
        }
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE)
                .offer(new SettingsUploadTask(builder.build()), what, handler);
    }

    /**
     * The signed-in user's stored settings, if updated after time (lastupdatetime, as the teams
     * request sends it); SettingContextTask applies them on arrival.
     */
    public static Future<BlueHttpTextResponseEntry> downloadSettingsContext(Handler handler, int what, long time) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/context", BlueHttpTextRequestEntry.RequestMethod.GET);
        if (builder == null) {
            return null;
        }
        builder.addGetArg("lastupdatetime", String.valueOf(time)).setClass(DownloadSettingsEntry.class);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE)
                .offer(new SettingContextTask(builder.build()), what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> addUserSettings(Handler handler, int what, ArrayList<AddUserSettingsEntry> settings) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/user/add", BlueHttpTextRequestEntry.RequestMethod.POST);
        if (builder == null) {
            return null;
        }
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE)
                .offer(new AddUserSettingsTask(builder.build(), settings), what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> deleteUserSettings(Handler handler, int what, ArrayList<DeleteUserSettingsEntry> settings) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/user/delete", BlueHttpTextRequestEntry.RequestMethod.POST);
        if (builder == null) {
            return null;
        }
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE)
                .offer(new DeleteUserSettingsTask(builder.build(), settings), what, handler);
    }

    /**
     * The setting lists of the given types ("KeywordList", "VipAlarmList"), each with its values
     * (UserSettingListEntry, as the readers take it).
     */
    public static Future<BlueHttpTextResponseEntry> getUserSettings(Handler handler, int what, ArrayList<String> types) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/user", BlueHttpTextRequestEntry.RequestMethod.GET);
        if (builder == null) {
            return null;
        }
        builder.addGetArg("types", android.text.TextUtils.join(",", types)).setClass(UserSettingListEntry.class);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE)
                .offer(new ApiTimeTestTask(builder.build()), what, handler);
    }

    /**
     * The users whose messages alarm this user; VipAlarmSettingTask stores the list.
     */
    public static Future<BlueHttpTextResponseEntry> getVipAlarm(Handler handler, int what, String userId) {
        BlueHttpTextRequestEntry.Builder builder = newRequest("/setting/vipalarms", BlueHttpTextRequestEntry.RequestMethod.GET);
        if (builder == null) {
            return null;
        }
        builder.addGetArg("userId", userId).setClass(VipAlarmListInfoEntry.class);
        return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE)
                .offer(new VipAlarmSettingTask(builder.build(), userId), what, handler);
    }
}
