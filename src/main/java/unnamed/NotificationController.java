/*
 * Declares the notification service contract on top of BaseServiceApi. It shows message
 * notifications, refreshes the quick panel for several notice kinds, deregisters GCM and uploads
 * or downloads settings as Futures. It also tracks which channels and message threads are shown
 * and stores mute settings.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Only the method signatures are fixed here; the behaviour belongs to each implementation.
 */
public interface NotificationController extends BaseServiceApi {
    /**
     * Shows a notification for a message, with optional sound and vibration
     */
    void composeAndShowNoti(long chatroomId, String chatroomTitle, long messageId, long senderId,
                            int chatType, long createDate, String message, boolean alert, long messageType,
                            boolean useSound, boolean useVibrate);

    String getGCMRegId();

    boolean getMessageNotificationOn();

    boolean getAlertForNewGroupChat();

    /**
     * Quick panel
     */

    void updateQuickPannel(boolean clean);

    void updateQuickPannel(boolean clean, long chatroomId);

    void updateQuickPannelForFowardUnread(boolean clean, boolean onlychat);

    /**
     * The longer overload adds a teams flag and channel id to the two flags of the shorter one.
     */
    void updateQuickPannelForFowardUnread(boolean clean, boolean onlychat, boolean isTeams, long channelId);

    void updateQuickPannelForUrgentNotice();

    void updateQuickPannelForExpireNotice();

    /**
     * The teams flag, delete flag and the channel, thread and message ids are passed together in
     * one call.
     */
    void updateQuickPannelForImportantMessageNotice(boolean isTeams, boolean delete, long channelId, long threadId, long messageId);

    void setQuickPannelService(Class<?> portsh);

    /**
     * GCM
     */

    void deregisterGCM(Handler handler, int reqCode);

    /**
     *
     * Callback Settings
     *
     */
    Future<BlueHttpTextResponseEntry> teamsUploadSettingsContext(final Handler handler, int requestCode, JSONObject settingsData);

    /**
     * Like the upload call, it takes a Handler and request code and also returns a Future of the
     * text response.
     */
    Future<BlueHttpTextResponseEntry> teamsDownloadSettingsContext(final Handler handler, int requestCode, long channelId);

    /**
     * The channel calls and the message thread calls each return a boolean.
     */
    boolean removeChannelIsShown(long channelid);
    boolean addChannelIsShown(long channelid);
    boolean isChannelIsShown(long channelid);
    boolean addMessageThreadIsShown(long messageThreadId);
    boolean removeMessageThreadIsShown(long messageThreadId);
    void setMuteManuallyMinutes(int minutes,int iDate); // 분,날짜
    /**
     * The mute window takes a start and an end time, both as long values.
     */
    void setMuteAlertTime(long startTime,long endTime);
    /**
     * Mute days are passed as an Integer list along with one time value.
     */
    void setMuteAlertDay(ArrayList<Integer> dayArray, long atTime);
    void setMuteAlertType(int type);
    void setMuteAlertRepeat(boolean valid);
    void setMuteGmtEnable(boolean valid);
    public void onStartApplication();
}
