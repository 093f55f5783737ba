/*
 * Declares the notification settings contract as signatures only. It covers on/off switches and
 * ringtone URIs for the general, VIP, mention and keyword alerts, and a mute schedule with begin
 * and end times, days, repeat, a GMT flag and manually set minutes. It also declares calls that
 * build or refresh system notifications, the quick panel and the app badge, and that track which
 * chat room is currently shown. Every method that returns a Future of the HTTP text response takes
 * an Android Handler as its first argument and an int as its second.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;

import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 알림 설정(NotificationSettingsApi)
 */
public interface NotificationSettingsApi extends ChatServiceBase {

    boolean getMentionAlertON();
    boolean getPresenceMeetingAlarm();
    void setPresenceMeetingAlarm(boolean on);

    void setVipAlertON(boolean on);

    void setReplyMentionedNoti(boolean on);

    boolean getReplyMentionedNoti();

    boolean getKeywordAlertON();

    boolean getMessageNotificationOn();

    int getNotiType();

    int getAlertMethodType();

    void setAlertMethodType(int notiType);

    int getMuteAlertType();

    void setMuteAlertType(int alertType);

    void setAlertRingtonUri(String uri);

    String getAlertRingtonUri();

    String getVipAlertRingtonUri();

    void setVipAlertRingtonUri(String uri);

    String getMentionAlertRingtonUri();

    void setMentionAlertON(boolean on);

    void setMentionAlertRingtonUri(String uri);

    String getKeywordAlertRingtonUri();

    void setKeywordAlertRingtonUri(String uri);

    boolean getVipAlertON();

    boolean getLED();

    void setLED(boolean onOff);

    /**
     * Begin and end are set together in one call but read back through two separate getters.
     */
    void setMuteAlertTime(long begin, long end);

    boolean getMuteAlertRepeat();

    void setMuteAlertRepeat(boolean onOff);

    ArrayList<Integer> getMuteAlertDay();

    /**
     * The day list and a single time value are set in one call.
     */
    void setMuteAlertDay(ArrayList<Integer> muteAlertDay, long muteAlertTime);

    void setNotiType(int notiType);

    long getMuteAlertBeginTime();

    long getMuteAlertEndTime();

    int getMuteManuallyStartMinutes();

    int getMuteManuallyEndMinutes();

    void setMuteGmtEnable(boolean gmtEnable);

    boolean getMuteGmtEnable();

    void setNotiPanel(int notiPanelState);

    int getNotiPanel();

    void updateBadgeMainIcon(int count);

    /**
     * An overload below takes the same flag plus a chatRoomId.
     */
    void updateQuickPannel(boolean forceClear);

    void setPopupDisplaySettingType(int displaySetting);

    int getPopupDisplaySettingType();

    /**
     * Takes twelve positional arguments, five of them long and four boolean, so callers and
     * implementations must keep exactly this order. Swapping two of the longs or two of the
     * booleans would still compile.
     */
    void composeAndShowNoti(long chatRoomId, String chatRoomName, long lastMessageId, long senderContactId, int unreadCount, long unreadRoomCount, String senderContactName, boolean aLong, long markAllCount, boolean outOfOrder,
                            boolean isTVChat, boolean isSpecialBox);

    void updateQuickPannel(boolean forceClear, long chatRoomId);

    /**
     * Overloaded: the two-argument form takes only update and markAll, leaving out markAllAsRead
     * and unreadRoomSum.
     */
    void updateQuickPannelForFowardUnread(boolean update, boolean markAllAsRead, boolean markAll, long unreadRoomSum);
    void updateQuickPannelForFowardUnread(boolean update, boolean markAll);
    void updateQuickPannelForMeetingExtendNotice();

    void updateQuickPannelForUrgentNotice();

    void updateQuickPannelForExpireNotice();

    void updateQuickPannelForImportantMessageNotice(boolean isRepeat, boolean isBlack, long chatRoomId, long unreadCount);

    void updateQuickPannelForDisasterMessageNotice(long unreadCount);

    boolean isChatRoomIsShown(long chatRoomId);

    long getShownChatRoomId();

    /**
     * Together with isChatRoomIsShown, getShownChatRoomId and removeChatRoom, this tracks the
     * shown chat room, and the add and remove calls each report a boolean result.
     */
    boolean addChatRoomIsShown(long chatRoomId);

    String getKeywordString();

    boolean getAlertForNewGroupChat();

    boolean removeChatRoom(long mTopicId);

    /**
     * The upload takes a Handler and one int, while the download adds a long operator argument.
     */
    Future<BlueHttpTextResponseEntry> uploadSettingsContext(Handler handler, int tokenD);

    Future<BlueHttpTextResponseEntry> downloadSettingsContext(Handler handler, int tokenId, long operator);

    void setQuickPannelService(Class<?> cls);

    void clearNotiStatically();

    String getGCMRegId();

    boolean completeWakefulIntent(Intent intent);

    void deregisterGCM(Handler handler, int tokenId);

    void onStartApplication();

    String getVipList();

    Future<BlueHttpTextResponseEntry> getVipAlarmList(Handler mMessageHandler, int tokenId, String queryString);

    /**
     * The add and delete calls pass an int cmd and a list of entry objects, in place of a plain
     * token.
     */
    Future<BlueHttpTextResponseEntry> addUserSettingsList(Handler handler, int cmd, ArrayList<AddUserSettingsEntry> addParams);

    Future<BlueHttpTextResponseEntry> deleteUserSettingsList(Handler handler, int cmd, ArrayList<DeleteUserSettingsEntry> deleteArr);

    Future<BlueHttpTextResponseEntry> getUserSettingsList(Handler mMessageHandler, int token, int idx);

    void setKeywordAlertON(boolean onOff);

    /**
     * Takes two minute values; the start and end minutes are read back through
     * getMuteManuallyStartMinutes and getMuteManuallyEndMinutes.
     */
    void setMuteManuallyMinutes(int minutes, int nowMinutes);

}
