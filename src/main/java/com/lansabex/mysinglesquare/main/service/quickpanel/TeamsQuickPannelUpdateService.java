/*
 * Decides whether a chat notification is shown for incoming workspace messages, and builds and
 * posts it. The extras of each intent are read in handleIntent, which sends urgent, important,
 * clear and ordinary message flags down separate paths. On the message path,
 * updateQuickPanelTeams2 loads the message through NotiMessageInfo and the recent lines through
 * RecentMessageLoader, then builds the Notification. updateQuickPanel3 passes it to
 * updateNotifications, which posts it to teamsHandler with a delay; handleMessage then calls
 * postNotifications2, which posts the channel notification and then the group summary. State
 * shared across calls includes mEnableNoti, mIsActive, isTeams, isCleared and the inherited static
 * previousMessageId and previousUnreadCount, which suppress repeated updates.
 */
package com.lansabex.mysinglesquare.main.service.quickpanel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.service.NotificationIntentReceiver;
import com.lansabex.mysinglesquare.main.service.UnreadCountHelper;
import com.lansabex.mysinglesquare.remote.MessengerService;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import io.adaptivecards.R;

import java.util.ArrayList;

import unnamed.ChannelColumn;
import unnamed.ChannelQueries;
import unnamed.ChatNotiManager;
import unnamed.ChatNotificationHelper;
import unnamed.ChatNotiUtils;
import unnamed.ImportantMessageItem2;
import unnamed.DeviceUtils;
import unnamed.FileLogger;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.MediaMessageUtils;
import unnamed.MessageColumn;
import unnamed.MessageNotification;
import unnamed.MessageQueries;
import unnamed.MessagingRequestApi;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.AbstractIndexedItem;
import unnamed.BaseListItem;
import unnamed.ListItemTypes;
import unnamed.NotificationChannels;
import unnamed.NotificationController;
import unnamed.NotificationFactory;
import unnamed.NotificationInfo;
import unnamed.NotificationSettingsApi;
import unnamed.NotificationSound;
import unnamed.PolicyManager;
import unnamed.NotificationChannelHelper;
import unnamed.ReplyOptions;
import unnamed.PreferenceKey;
import unnamed.RingtoneVibrationAlert;
import unnamed.StringUtils;
import unnamed.UiUtils;
import unnamed.UserProfileField2;
import unnamed.WorkspaceField;

/**
 * The Handler below is built with this service as its callback, so every message posted to
 * teamsHandler arrives in handleMessage of this class.
 */
public class TeamsQuickPannelUpdateService extends QuickPanelUpdateService {
    public static final String TAG7 = TeamsQuickPannelUpdateService.class.getSimpleName();
    /**
     * Set only when the intent carries an "isTeams" extra, so it keeps the previous intent's value
     * otherwise. updateImportantNoti reads it to decide whether to look up the chatroom type, and
     * it is passed to clearMsgNoti.
     */
    public boolean isTeams;
    /**
     * clearMsgNoti sets this to true and updateQuickPanelTeams2 resets it at its start. While it
     * is true, updateQuickPanel3 posts nothing and does not touch the badge. This also holds when
     * handleZeroUnread clears the panel but lets the flow continue.
     */
    public boolean isCleared = false;
    /**
     * Carries only what == 0 messages. updateNotifications removes any pending one before posting
     * a new one, so several updates within 100 ms collapse into the last one.
     */
    public final Handler teamsHandler = new Handler(this);

    public static String getTag() {
        return TAG7;
    }

    /**
     * Static bridge that lets the inner NotiMessageInfo call isUpdateCancelled on a given service
     * instance.
     */
    public static boolean isUpdateCancelledFor(TeamsQuickPannelUpdateService service, int quickPanelId, Cursor cursor, long rowIndex) {
        return service.isUpdateCancelled(quickPanelId, cursor, rowIndex);
    }

    /**
     * Does all of its work only when MigratoryUtils.shouldShowWorkspaceTab() is true; otherwise
     * the intent is ignored. Urgent and important flags return early, which skips
     * MessengerService.broadcastAll.
     */
    private void handleIntent(Intent intent) {
        if(MigratoryUtils.shouldShowWorkspaceTab()) {
            // A missing "notiFlag" extra is treated as NOTI_ALARM. The raw int is kept for the
            // urgent and important checks, and the enum form is used for everything else.
            int notiFlag = intent.getIntExtra("notiFlag", ChatNotiManager.NotiType.NOTI_ALARM.getValue());
            ChatNotiManager.NotiType notiAlertType = ChatNotiManager.NotiType.fromValue(notiFlag);
            // These are stored in inherited fields rather than locals because resolveEnableNoti
            // and resolveActive read them back when the flag is NOTI_SILENT.
            mEnableNoti = intent.getBooleanExtra("isEnableNoti", false);
            mIsActive = intent.getBooleanExtra("isActive", false);
            // A value of -1 marks an absent extra. A client chatroom id of -1 makes
            // NotiMessageInfo scan unread rows of every channel, and makes isDuplicateUpdate
            // compare against the last posted message.
            long msgId = intent.getLongExtra("msgId", -1L);
            String body = intent.getStringExtra("messageString");
            long clientChannelId = intent.getLongExtra("clientChatroomId", -1L);
            long serverChannelId = intent.getLongExtra("serverChatroomId", -1L);
            long senderId = intent.getLongExtra("senderId", -1L);
            long sentTime = intent.getLongExtra("sentTime", -1L);
            // The "isCustom" extra becomes isScheduledMsg. Downstream it makes NotiMessageInfo use
            // the intent's sender, body and time instead of the database. It also skips the
            // zero-unread clear, the duplicate check and the loading of recent lines.
            boolean isScheduledMsg = intent.getBooleanExtra("isCustom", false);

            // Only overwritten when the extra is present, so an intent without it does not reset a
            // value set earlier.
            if(intent.hasExtra("isTeams")){
                this.isTeams = intent.getBooleanExtra("isTeams", false);
            }

            Logger2.logError("<NOTI> Teams / QPUS onHandleIntent() mNotiFlag: " + notiAlertType + ", mEnableNoti: " + mEnableNoti + ", mIsActive: "
                            + mIsActive + ", CI: " + clientChannelId + ", SI: " + serverChannelId + ", MI: " + msgId + ", Scope: "+"IS Teams: "+this.isTeams,
                    TAG7);
            // The file log is wrapped so that a failure to open or write it never stops the
            // notification from being handled.
            try {
                FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
                fl.writeInfo("NOTI", "[B]T:" + notiAlertType + "&E:" + mEnableNoti + "&A:" + mIsActive);
            }catch(Exception e){
                Logger2.logError("NOTI Exception", TAG7);
            }

            // Urgent notices go straight to ChatNotificationHelper and skip the flag resolution
            // and message loading below; the intent is still completed before returning.
            if (notiFlag == ChatNotiManager.NotiType.NOTI_URGENT.getValue()) {
                ChatNotificationHelper.showUrgentNotice();
                ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
                return;
            }
            // Important messages take their own path, which looks the message up by id and posts
            // through postChatNotification instead of the message panel.
            if (notiFlag == ChatNotiManager.NotiType.NOTI_IMPORTANT.getValue()) {
                updateImportantNoti(notiAlertType, mEnableNoti, mIsActive, msgId, serverChannelId, sentTime);
                ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
                return;
            }

            // NOTI_CLEAR removes the summary notification and zeroes the badge; every other flag
            // goes through the full message update.
            if (notiAlertType == ChatNotiManager.NotiType.NOTI_CLEAR) {
                clearMsgNoti(isTeams);
            } else {
                updateQuickPanelTeams2(notiAlertType, mEnableNoti, mIsActive, msgId, body, clientChannelId, serverChannelId, senderId, sentTime, isScheduledMsg);
            }

            // A failure in broadcastAll is caught so that completeWakefulIntent below is still
            // reached for this intent.
            try {
                MessengerService.broadcastAll();
            }catch (Exception e){
                Logger2.logError("MessengerService Exception",TAG7);
            }

            ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
        }
    }

    /**
     * Returns false whenever notifications are turned off or the presence meeting alarm applies.
     * For NOTI_SILENT it returns the mIsActive received with the intent. Otherwise it returns true
     * when the all-messages or mention-only setting passes with the given flags, and falls back to
     * isActive when neither does. The caller passes the already resolved enableNoti, so
     * resolveEnableNoti must run first.
     */
    private boolean resolveActive(ChatNotiManager.NotiType notiAlertType, boolean enableNoti, boolean isActive) {
        if (!ChatNotificationHelper.isTurnNotiOff()
                && !ChatNotificationHelper.isPresenceMeetingAlarm()) {
            if (notiAlertType == ChatNotiManager.NotiType.NOTI_SILENT) {
                // The assignment is not returned directly; control falls through to the return of
                // isActive below.
                isActive = this.mIsActive;
            } else if (ChatNotificationHelper.isTurnNotiAllAndEnabled(enableNoti)
                    || ChatNotificationHelper.isTurnNotiMentionAndEnabled(enableNoti, isActive)) {
                return true;
            }
            return isActive;
        }
        return false;
    }

    /**
     * Same decision as resolveActive, applied to enableNoti. Example: with notifications on, no
     * meeting alarm, flag NOTI_ALARM and isTurnNotiAllAndEnabled(true) true, the result is true.
     * With NOTI_SILENT, mEnableNoti from the intent is returned whatever the argument was.
     */
    private boolean resolveEnableNoti(ChatNotiManager.NotiType notiAlertType, boolean enableNoti, boolean isActive) {
        if (!ChatNotificationHelper.isTurnNotiOff()
                && !ChatNotificationHelper.isPresenceMeetingAlarm()) {
            if (notiAlertType == ChatNotiManager.NotiType.NOTI_SILENT) {
                // a silent flag keeps the value received with the intent
                enableNoti = this.mEnableNoti;
            } else if (ChatNotificationHelper.isTurnNotiAllAndEnabled(enableNoti)
                    || ChatNotificationHelper.isTurnNotiMentionAndEnabled(enableNoti, isActive)) {
                return true;
            }
            return enableNoti;
        }
        return false;
    }

    /**
     * Schedules the post instead of notifying at once. A null info is logged and dropped. The
     * disable broadcast to NotificationIntentReceiver goes out before scheduling, and
     * postNotifications2 sends the matching enable broadcast just before notifying.
     */
    private void updateNotifications(long clientChannelId, int unreadCount, NotificationInfo notiObj, Bundle notiData) {
        if (notiObj == null) {
            Logger2.logError("<NOTI> QPUS updateNotifications notiObj is NULL!!!", TAG7);
            return;
        }
        sendBroadcast(new Intent("com.lansabex.android.preview.support.wearable.notifications.ACTION_DISABLE_MESSAGES")
                .setClass(CommonApplication.getAppContext(), NotificationIntentReceiver.class));
        // Drops a post that has not run yet, so only the newest update within the 100 ms window
        // reaches postNotifications2.
        teamsHandler.removeMessages(0);
        Message message = new Message();
        message.what = 0;
        message.obj = notiObj;
        // The client channel id is cast to int because Message.arg1 is an int, so only the low 32
        // bits are kept. handleMessage uses this value as the notification id.
        message.arg1 = (int) clientChannelId;
        // The caller passes the total unread count here. handleMessage passes it to
        // postNotifications2 as the id for the summary notification.
        message.arg2 = unreadCount;
        message.setData(notiData);
        teamsHandler.sendMessageDelayed(message, 100L);
    }

    /**
     * Returns false when the channel's option list is non-empty and its alert setting is off;
     * otherwise returns isEnableNoti unchanged. TextUtils.isEmpty covers both null and "", so a
     * channel without options keeps the incoming value.
     */
    public final boolean checkOptionAllowed(boolean isEnableNoti, String optionList) {
        return !TextUtils.isEmpty(optionList) && !new ChannelOptionListEntity(optionList).isAlertOn(true) ? false : isEnableNoti;
    }

    /**
     * Builds one notification for a channel. It counts the channel's unread rows, picks the
     * content text and renders msgList into one bold-sender text block, then passes these to
     * MessageNotification together with reply and mark-as-read actions. Only the first
     * notification produced by the factory is returned.
     */
    @SuppressLint("NewApi")
    public Notification buildNotification(ChatNotiManager.NotiType notiAlertType, ChatNotiManager.NotiInfo notiInfo, long clientChannelId,
            long serverChannelId, int chatType, long senderId, String senderName, MessageType messageType, int recall,
            int subTypeCode, long messageId, ArrayList<String> msgList, boolean enableNoti, boolean isNotiAllowed,
            Uri soundUri, long[] vibrationPattern, String workspaceName) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        MessagingRequestApi chatDb = ModuleRegistry.getInstance().getMessagingModule();
        RecallState.fromCode(recall);
        int unreadCount;
        // The cursor is closed by try-with-resources once counted; a null cursor counts as 0
        // unread.
        try (Cursor unreadMessages = chatDb.getUnreadMessages(CommonApplication.getAppContext().getContentResolver(), clientChannelId)) {
            unreadCount = unreadMessages != null ? unreadMessages.getCount() : 0;
        }
        String title = notiInfo.sender;
        String unreadText = ChatNotificationHelper.formatNewMessageCount(unreadCount);
        // The message body is shown only when the show-message policy is on and the lock is
        // disabled; otherwise the text gives only the number of new messages.
        String contentText = ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE)).booleanValue()
                && !lifeCycleModule.getLockEnable() ? notiInfo.message : unreadText;
        Bitmap largeIcon = ChatNotiUtils.getProfileBitmap(senderId);
        Intent intent = ChatNotiUtils.buildChannelIntent(clientChannelId, serverChannelId, chatType, senderId, senderName);
        // Because the request code is always 0, a later call with an equal intent updates the
        // extras of the existing PendingIntent instead of creating a separate one.
        PendingIntent contentIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent,
                IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        // Holds the 1-based positions, in loop order, of lines sent by the user.
        ArrayList<Integer> myMessageIndexes = new ArrayList<>();
        ArrayList<SpannableString> lines = new ArrayList<>();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null or empty msgList still produces one empty entry in lines, because the builder is
        // added unconditionally after this block.
        if (msgList != null && msgList.size() > 0) {
            int index = 1;
            // newest message last; entries look like "<text>%SENDER%<sender>", own messages carry %ME%
            for (int i = msgList.size() - 1; i >= 0; i--) {
                // An entry without "%SENDER%" yields one part, so it ends up as an empty line with
                // no bold sender.
                String[] parts = msgList.get(i).split("%SENDER%");
                String sender = "";
                String text;
                if (parts != null && parts.length > 1) {
                    text = parts[0];
                    // Texts longer than 500 characters are cut to their first 499 characters
                    // before display.
                    if (text.length() > 500) {
                        text = text.substring(0, 499);
                    }
                    sender = parts[1];
                    // Example: "hi%SENDER%%ME%Ann" splits into "" and "Ann", so the line shows
                    // "Ann" in bold and records its position. Iterating from the last entry,
                    // msgList ["hi%SENDER%%ME%Ann", "yo%SENDER%Bob"] gives Bob at position 1 and
                    // Ann at position 2.
                    if (sender.contains("%ME%")) {
                        String[] meParts = sender.split("%ME%");
                        if (meParts.length > 0) {
                            sender = meParts[1];
                            myMessageIndexes.add(Integer.valueOf(index));
                        }
                    }
                } else {
                    text = "";
                }
                index++;
                SpannableString line = new SpannableString(sender + text + "\n");
                // The bold span covers exactly the sender prefix. With an empty sender the span
                // has zero length and nothing is bolded.
                line.setSpan(new StyleSpan(Typeface.BOLD), 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each entry adds its own newline plus one more, so messages are separated by a
                // blank line.
                builder.append(line);
                builder.append("\n");
            }
        }
        lines.add(new SpannableString(builder));
        // Joins the recorded positions with commas, for example [2] gives "2" and [1, 3] gives
        // "1,3".
        StringBuilder indexText = new StringBuilder();
        for (int i = 0; i < myMessageIndexes.size(); i++) {
            indexText.append(myMessageIndexes.get(i));
            if (i < myMessageIndexes.size() - 1) {
                indexText.append(",");
            }
        }
        Bundle extras = new Bundle();
        // "mIndex" is put in the extras only when at least one line is the user's own.
        if (indexText.length() > 0) {
            extras.putString("mIndex", indexText.toString());
        }
        NotificationFactory factory = new MessageNotification(R.string.app_name, lines, "", workspaceName, title, contentText,
                unreadCount, contentIntent, extras, com.lansabex.squaremessenger.R.drawable.app_icon_small_bi, largeIcon,
                ChatNotificationHelper.createReplyAction(serverChannelId, clientChannelId, chatType, true, messageId),
                ChatNotificationHelper.createMarkAsReadAction(clientChannelId, chatType, false), notiInfo, notiAlertType.getValue(),
                enableNoti, isNotiAllowed, soundUri, vibrationPattern, chatType);
        AbstractIndexedItem channel = ListItemTypes.ALL_ITEMS[2];
        BaseListItem group = ReplyOptions.options[0];
        NotificationFactory.NotificationOptions options = new NotificationFactory.NotificationOptions(channel, group, true, true, true);
        // The preview is shown only when the device is not in the locked state and the chat is not
        // a broadcast type.
        boolean showPreview = !ChatNotificationHelper.isLockedState(lifeCycleModule) && !ChatNotificationHelper.isBroadcastChatType(chatType);
        return factory.buildNotifications(CommonApplication.getAppContext(), options, showPreview)[0];
    }

    /**
     * Applies only when the flag is not NOTI_DOZE, the message is not scheduled and the total
     * unread count is 0; it then clears the panel. It returns true, which stops the caller, when
     * notifications are disabled or the flag is NOTI_SILENT. Otherwise the caller continues, but
     * isCleared is now true, so updateQuickPanel3 posts nothing.
     */
    public final boolean handleZeroUnread(ChatNotiManager.NotiType notiAlertType, boolean enableNoti, boolean isScheduledMsg, int unreadCount) {
        boolean handled = false;
        if (notiAlertType != ChatNotiManager.NotiType.NOTI_DOZE && !isScheduledMsg && unreadCount == 0) {
            Logger2.logWarning("Teams / updateQuickPanelTeams() unread count is 0", TAG7);
            clearMsgNoti(isTeams);
            if (!enableNoti || notiAlertType == ChatNotiManager.NotiType.NOTI_SILENT) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Checked only when no origin channel was given (-1) and the message is not scheduled. A new
     * message id is stored as previousMessageId. Example: with stored id 42 and stored count 5, id
     * 42 with count 5 is a duplicate, id 42 with count 6 is not, and id 43 is stored and is not a
     * duplicate.
     */
    public final boolean isDuplicateUpdate(long originClientChatroomId, boolean isScheduledMsg, int unreadCount, long messageId) {
        boolean isDuplicate = false;
        if (originClientChatroomId == -1L && !isScheduledMsg) {
            Long lastId = QuickPanelUpdateService.previousMessageId;
            boolean isSameMessage;
            // lastId is null before any id has been stored, and that case is treated as a new
            // message.
            if (lastId != null && lastId.equals(messageId)) {
                isSameMessage = true;
            } else {
                QuickPanelUpdateService.previousMessageId = messageId;
                isSameMessage = false;
            }
            if (isSameMessage && QuickPanelUpdateService.previousUnreadCount == unreadCount) {
                isDuplicate = true;
            }
        }
        return isDuplicate;
    }

    /**
     * Does nothing once clearMsgNoti has set isCleared. Otherwise it stores the total unread
     * count, updates the badge and unread listeners, then either schedules the notification or
     * only alerts. Here isActive is the resolved flag and originActive is the flag received with
     * the intent.
     */
    public final void updateQuickPanel3(ChatNotiManager.NotiType notiAlertType, boolean enableNoti, boolean isActive, String body,
            long originClientChatroomId, boolean isScheduledMsg, boolean originActive, int quickPanelId, long clientChannelId,
            int chatType, long senderId, long messageId, String senderName, String message, boolean isCustomMultiKeyWord,
            int typeCode, long receiveTime, int notiPanel, String channelTitle, String workspaceName,
            boolean isNotiAlarm, boolean isNotiAllowed, Uri soundUri, long[] vibrationPattern, Notification notification) {
        if (!isCleared) {
            Logger2.logError("<NOTI> QPUS updateQuickPanel() Notify( " + messageId + "," + clientChannelId + " )", TAG7);
            // Recording the total here is what isDuplicateUpdate compares against on the next
            // update.
            QuickPanelUpdateService.previousUnreadCount = quickPanelId;
            ChatNotificationHelper.updateBadgeCount(quickPanelId);
            ChatNotiUtils.notifyUnreadCountUpdate();
            // The notification is scheduled unless the panel is set to always hide, mention-only
            // is set and the intent was not active, notifications are off, or the presence meeting
            // alarm applies. In those cases only notifyAlarm runs, with the same sound and
            // vibration.
            if (!ChatNotificationHelper.isAlwaysHideSetting(notiPanel)
                    && (!ChatNotificationHelper.isTurnNotiMentionOnly() || originActive)
                    && !ChatNotificationHelper.isTurnNotiOff()
                    && !ChatNotificationHelper.isPresenceMeetingAlarm()) {
                // The bundle built here is read back by postNotifications2 and
                // updateSummaryNotification2 under keys such as "messageId", "isCustom" and
                // "chatRoomId".
                Bundle notiData = ChatNotiUtils.buildNotiBundle(notiAlertType, body, originClientChatroomId, isScheduledMsg, originActive,
                        clientChannelId, senderId, messageId, senderName, message, isCustomMultiKeyWord, typeCode, receiveTime,
                        workspaceName, channelTitle, isNotiAllowed);
                updateNotifications(clientChannelId, quickPanelId, new NotificationInfo(notification, isNotiAlarm, enableNoti,
                        isActive, notiAlertType, chatType, soundUri, vibrationPattern), notiData);
            } else {
                notifyAlarm(notiAlertType, soundUri, vibrationPattern);
            }
        }
    }

    /**
     * Runs from handleMessage. channel is the truncated client channel id, used both for the
     * unread lookup and as the notification id. summaryChannel is forwarded to
     * updateSummaryNotification2. The panel setting and the channel's own unread count can still
     * stop the post here, even after it was scheduled.
     */
    public final void postNotifications2(final int channel, final int summaryChannel, final NotificationInfo notiObj, final Bundle noti_data) {
        if (notiObj == null) {
            Logger2.logError("<NOTI> QPUS postNotificationsTeams notiObj is NULL!!!",TAG7);
            return;
        }

        MessagingRequestApi chatDb = ModuleRegistry.getInstance().getMessagingModule();
        long channelId = channel;
        // This is the unread count of this one channel, unlike the total passed in as
        // summaryChannel.
        int quickPanelId = ChatNotiUtils.getUnreadCount(chatDb, channelId);

        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        int notiPanel = 0;
        // Bundle.getBoolean returns false for a missing key, so a bundle without "isAdvancedNoti"
        // is treated as not advanced.
        boolean isAdvancedNoti = noti_data.getBoolean("isAdvancedNoti");

        if (notificationModule != null) {
            notiPanel = notificationModule.getNotiPanel();
        }

        // In the only-alert-on setting, a channel whose notifications are disabled gets no post
        // unless the update is advanced. In the always-hide setting, nothing is posted at all.
        if(ChatNotificationHelper.isOnlyAlertOnSetting(notiPanel) && !isAdvancedNoti){
            boolean enableStatus = ChannelQueries.isNotificationEnabled(CommonApplication.getAppContext().getContentResolver(), channelId);

            if(!enableStatus){
                Logger2.logError("<NOTI> QPUS postNotificationsTeams AlertCase, crI -" + channel, TAG7);
                return;
            }

        }else if(ChatNotificationHelper.isAlwaysHideSetting(notiPanel)){
            Logger2.logError("<NOTI> QPUS postNotificationsTeams NotipanelCase, crI -" + channel, TAG7);

            return;
        }

        Logger2.logError("<NOTI> QPUS postNotificationsTeams COM -" + quickPanelId+", Flag -"+notiObj.getChannel() + ", crI -" + channel, TAG7);

        long messageId = noti_data.getLong("messageId");

        boolean isCustom = noti_data.getBoolean("isCustom");

        // A non-scheduled message whose channel has no unread rows left is not posted; scheduled
        // messages post even at 0.
        if (!isCustom && quickPanelId == 0) {
            return;
        }

        // Re-enables the messages that updateNotifications disabled before scheduling.
        Intent noti_enalbe_intent = new Intent("com.lansabex.android.preview.support.wearable.notifications.ACTION_ENABLE_MESSAGES");
        noti_enalbe_intent.setClass(CommonApplication.getAppContext(), NotificationIntentReceiver.class);
        sendBroadcast(noti_enalbe_intent);
        try {
            Logger2.logError("<NOTI> QPUS postNotificationsTeams notify("+ messageId + "," + channel+")", TAG7);
            Notification notification = notiObj.getNotification();
            NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(channel, notification);
        } catch (SecurityException e) {
            Logger2.logException(e,TAG7);
            // &= ~DEFAULT_VIBRATE clears only that bit and keeps the other default sound and light
            // flags.
            notiObj.getNotification().defaults &= ~Notification.DEFAULT_VIBRATE;
            Logger2.logError("<NOTI> QPUS postNotificationsTeams notify("+ messageId + "," + channel+") With Exception!!", TAG7);
            Notification notification = notiObj.getNotification();
            NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(channel, notification);
        }

        // The summary is refreshed after every channel post that gets this far, including a post
        // that went through the retry.
        updateSummaryNotification2(notiObj, summaryChannel, noti_data);
    }

    /**
     * Posts an important-message notification. The message is looked up by id in the workspace
     * message table, with a fallback to the important-message store. Sound and vibration are
     * chosen after resolveSilentFlag. The chat type is looked up only outside Teams mode, and
     * everything then goes to postChatNotification. Any exception during the lookup is logged, and
     * the defaults below are kept.
     */
    public final void updateImportantNoti(ChatNotiManager.NotiType notiType, boolean isEnableNoti, boolean isActive, long messageId, long serverChannelId, long receivedTime) {
        String content = "";
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        String title = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages);
        CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages);

        String logString = StringUtils.concat("updateQuickPannel() NotiAlertType:", notiType.toString(), " isEnableNoti:", isEnableNoti,
                " isActive:" + isActive);
        Logger2.logWarning(logString, TAG7);

        MessagingRequestApi chatDb = ModuleRegistry.getInstance().getMessagingModule();
        // Defaults of null, -1 and "" stand for fields not found; they are posted as they are if
        // both lookups fail.
        MessageType messageType = null;
        long serverMessageId = -1;
        long senderId = -1;
        long clientChannelId = -1;
        long messageServerChannelId = -1;
        String senderName = "";

        try (Cursor mCursor = MessageQueries.queryWorkspaceMessageById(CommonApplication.getAppContext().getContentResolver(), messageId)) {
            if (mCursor != null && mCursor.moveToFirst()) {
                ImportantMessageItem2 data = new ImportantMessageItem2(mCursor);

                content = ChatNotiUtils.getPreviewText(data);
                serverMessageId = data.messageId;
                senderId = data.getSenderId();
                senderName = data.getLocalName();
                messageType = data.getMessageType();
                clientChannelId = data.getClientChannelId();
                messageServerChannelId = data.getServerChannelId();
                data.getImgUrl();

            } else {
                Logger2.logWarning("[updateQuickPannel] fail to get information of message from messageDB : " + serverChannelId + ", msgId:" + messageId, TAG7);

                // Fallback used when the workspace table has no row for the id. Its sender id is a
                // string parsed to long, so a non-numeric id throws and is caught below.
                ImportantMessageItem data = ChatNotiUtils.findImportantMessageById(messageId);

                if (data != null) {
                    content = data.getBody();
                    serverMessageId = data.getParentMessageIdAsLong();
                    senderId = Long.parseLong(data.getSenderId());
                    senderName = data.getSenderLabel();
                    messageType = MessageType.fromProtoNumber(data.getMessageType());
                    clientChannelId = data.getClientChatroomId();
                    messageServerChannelId = data.getChatroomId();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e,TAG7);
        }

        // Always false on this path; it is passed to resolveSilentFlag as the alarm flag.
        boolean isNotiAlarm = false;

        isEnableNoti = ChatNotiUtils.resolveSilentFlag(isEnableNoti, isActive, isNotiAlarm);

        Logger2.logError("<NOTI> QPUS updateQuickPanel() RESET mNotiFlag:"
                + notiType + ", isEnableNotiAll:"
                + isEnableNoti + ", isActiveAll:"
                + isEnableNoti, TAG7);
        ChatNotiUtils.logNotiAction(notiType, isEnableNoti, isEnableNoti);

        final long[] vibrationPattern ;
        final Uri soundUri;

        // The default ringtone sound and vibration are used only when the resolved enable flag and
        // the incoming active flag are both true; otherwise both stay null.
        if (isEnableNoti && isActive) {
            NotificationSound vo = new RingtoneVibrationAlert();
            vibrationPattern = vo.getDefaultVibrationPattern();
            soundUri = vo.getSoundUri();
        } else {
            vibrationPattern = null;
            soundUri = null;
        }

        // The helper can end the whole update when the channel has no workspace info.
        try (Cursor mInfoCursor = chatDb.getInfoOfChannelWithWorkspace(clientChannelId)) {
            if(ChatNotiUtils.skipIfNoChannelWorkspace(mInfoCursor)){
                return;
            }
            if(mInfoCursor != null && mInfoCursor.moveToFirst()){
                mInfoCursor.getString(mInfoCursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
                mInfoCursor.getString(mInfoCursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));
                mInfoCursor.getString(mInfoCursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue()));
                mInfoCursor.getString(mInfoCursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue()));
            }
        }

        final String importantNoticeText = ChatNotiUtils.buildImportantNotiText(lifeCycleModule, content, messageType, -1, senderName, messageId);

        Bitmap bigIcon = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_noti_specialmessege);
        int chatType = -1;
        // In Teams mode the chatroom lookup is skipped and the chat type stays -1. Otherwise it
        // comes from the chatroom row, and a missing chatroom can end the update.
        if (!isTeams) {
            try (Cursor mInfoCursor = chatDb.getInfoOfChatRoom(clientChannelId)) {
                if(ChatNotiUtils.skipIfNoChatroom(mInfoCursor)){
                    return;
                }
                if(mInfoCursor != null && mInfoCursor.moveToFirst()){
                    chatType = mInfoCursor.getInt(mInfoCursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                }
            }
        } else {
            chatType = -1;
        }

        ChatNotificationHelper.postChatNotification(messageId, serverMessageId, receivedTime, title, importantNoticeText,
                senderId, messageServerChannelId, clientChannelId, chatType, bigIcon, isEnableNoti, vibrationPattern, soundUri, true);
    }

    /**
     * The expiry notice is shown only when notifications are enabled and no call is in progress,
     * which is tested two ways. handleAccessTokenExpired runs in every case.
     */
    public final void updateExpireNoti(boolean isEnableNoti, int notiPanel) {
        if (isEnableNoti && MigratoryUtils.isNotInCall() && !DeviceUtils.isOnCall(CommonApplication.getAppContext())) {
            showAccessTokenExpired();
        }

        ChatNotiUtils.handleAccessTokenExpired(notiPanel);
    }

    /**
     * Does nothing when the popup display setting is OFF. With the screen on, a toast case is
     * logged only while the app is in the foreground. With the screen off, a popup case is logged
     * unless the setting is SCREEN_ON.
     */
    public final void showAccessTokenExpired() {
        if (ChatNotificationHelper.getPopupDisplaySetting().intValue() != NotificationChannelHelper.PopupDisplayType.OFF.getCode()) {
            if (DeviceUtils.isScreenOn()) {
                if (!MigratoryUtils.isAppBackground(CommonApplication.getAppContext())) {
                    Logger2.logError("<NOTI> QPUS updateQuickPanelTeams() AccessTokenExpired TOAST", TAG7);
                }
            } else if (ChatNotificationHelper.getPopupDisplaySetting().intValue() != NotificationChannelHelper.PopupDisplayType.SCREEN_ON.getCode()) {
                Logger2.logError("<NOTI> QPUS updateQuickPanelTeams() AccessTokenExpired POPUP", TAG7);
            }
        }
    }

    // builds the group summary notification of the teams messages
    public final void updateSummaryNotification2(NotificationInfo notiObj, int id, Bundle bundle) {
        // The chat type starts as UNKNOWN and stays so when the chatroom row is missing, in which
        // case the server chatroom id becomes 0.
        int chatType = ChatroomType.UNKNOWN.getCode();

        // A null info ends the method before any database access.
        if(notiObj == null) return;

        MessagingRequestApi chatDb = ModuleRegistry.getInstance().getMessagingModule();

        // These keys are read from the bundle that buildNotiBundle filled; missing keys give 0,
        // false or null.
        long senderId = bundle.getLong("senderId");
        String senderName = bundle.getString("senderName");
        String lastMessage = bundle.getString("lastMsg");
        MessageType contentType = MessageType.fromCode(bundle.getInt("msgContentType"));
        long receivedTime = bundle.getLong("receivedTime");
        long chatroomId = bundle.getLong("chatRoomId");
        long messageId = bundle.getLong("messageId");
        String chatTitle = bundle.getString("chatroomTitle");
        boolean isScheduledMessage = bundle.getBoolean("isCustom");
        bundle.getString("wsTitle");
        int channelId;
        long serverChatRoomId;
        try (Cursor mInfoCursor = chatDb.getInfoOfChatRoom(chatroomId)) {
            // The int cast mirrors the truncated id used for channel notifications, and it is
            // passed to the cancel helper.
            channelId = (int) chatroomId;
            if(ChatNotiUtils.skipIfNoChatroomCancel(channelId, mInfoCursor)) {
                return;
            }

            if (mInfoCursor != null && mInfoCursor.moveToFirst()) {
                chatType = mInfoCursor.getInt(mInfoCursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                serverChatRoomId = mInfoCursor.getLong(mInfoCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
            } else {
                serverChatRoomId = 0L;
            }

            Logger2.logWarning(StringUtils.concat("[updateQuickPannelTeams(summary)]",
                            "ChatType : ", ChatroomType.fromCode(chatType).toString(),
                            " serverChatRoomId : ", String.valueOf(serverChatRoomId),
                            " senderId : ", String.valueOf(senderId),
                            " senderName : ", senderName

                    ),
                    TAG7);
        }

        String summaryMessage = ChatNotiUtils.buildShortPreview(lastMessage, contentType, messageId);
        ChatNotiManager.NotiInfo mNotiDesc = ChatNotificationHelper.buildNotificationData(id, receivedTime, summaryMessage, senderId, chatTitle, isScheduledMessage, "");

        FileType mediaType = null;
        // The media type is resolved only for FILE messages, so other types never get a thumbnail.
        if (contentType == MessageType.FILE) {
            mediaType = MediaMessageUtils.getMediaType(summaryMessage);
        }

        Bitmap largeIcon = ChatNotiUtils.getProfileBitmap(senderId);
        Bitmap bigIcon = null;

        String titleName = ChatNotificationHelper.resolveNotificationTitle(senderName, mNotiDesc);
        // A thumbnail is loaded for image files only when the info id differs from the SECURE
        // chatroom code. A failed load is logged and leaves bigIcon null, so the summary is still
        // posted without it.
        if (mediaType == FileType.IMAGE && notiObj.getId() != ChatroomType.SECURE.getCode()) {
            try (Cursor mCursor = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), messageId)) {
                // The helper can stop the summary when the message row for this id is gone.
                if(ChatNotiUtils.skipIfNoChatMessage(channelId, mCursor)) {
                    return;
                }
                if (mCursor != null && mCursor.moveToFirst()) {
                    bigIcon = this.messageFormatter.loadThumbnail(chatroomId, messageId, null, mCursor);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG7);
            }
        }

        ChatNotiUtils.applyMessagePreviewSetting(notiObj, contentType, mNotiDesc);
        Logger2.logError("<NOTI> QPUS summaryNotificationTeams notify(919450815)" + titleName, TAG7);

        // Posts the group summary under the id given by the caller, with a builder carrying the
        // media type and thumbnail and an intent that opens this chatroom.
        ChatNotificationHelper.postGroupSummary(id, chatType, serverChatRoomId, senderId, senderName, receivedTime, chatroomId, titleName, mNotiDesc, largeIcon,
                ChatNotiUtils.buildNotiBuilder(notiObj, mediaType, bigIcon),
                ChatNotiUtils.buildChannelIntent(chatroomId, serverChatRoomId, chatType, senderId, senderName));
    }

    /**
     * Main update path. In order it: takes the total unread count, resolves the flags, loads the
     * message, runs the suppression checks, loads recent lines and channel info, and builds the
     * notification before handing it to updateQuickPanel3. Each early return leaves the panel as
     * it was, except for what handleZeroUnread has already cleared.
     */
    public final void updateQuickPanelTeams2(final ChatNotiManager.NotiType notiAlertType, boolean enableNoti, boolean isActive, long msgId, String body, long originClientChatroomId, long originServerChatroomId, long senderId, long sentTime, boolean isScheduledMsg) {
        String workspaceName = "";
        String logString = StringUtils.concat("Teams / updateQuickPanelTeams() NotiAlertType:", notiAlertType.toString(), " isEnableNoti:", enableNoti, " isActive:" + isActive,
                " originClientChatroomId:" + originClientChatroomId + ", originServerChatroomId :" + originServerChatroomId);
        Logger2.logWarning(logString, TAG7);

        MessagingRequestApi chatDb = ModuleRegistry.getInstance().getMessagingModule();
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        long userId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();

        // quickPanelId holds the total unread count over all channels; it is used as the badge
        // count and the summary id.
        int quickPanelId = UnreadCountHelper.getTotalUnreadCount();
        // Reset before handleZeroUnread, which may set it again through clearMsgNoti.
        isCleared = false;

        if(handleZeroUnread(notiAlertType, enableNoti, isScheduledMsg, quickPanelId)) {
            return;
        }

        // Computed from the incoming isActive before resolution.
        boolean enableKeyword = ChatNotificationHelper.isKeywordAlertEnabled(notiAlertType, isActive);

        // refreshPanelState receives the unresolved flags; its result is used only later, in
        // closeIfNotShown.
        boolean isSkip = refreshPanelState(notiAlertType, enableNoti, isActive, quickPanelId);
        // resolveActive below must see this resolved value, so the two calls cannot be swapped.
        enableNoti = resolveEnableNoti(notiAlertType, enableNoti, isActive);
        boolean resolvedActive = resolveActive(notiAlertType, enableNoti, isActive);

        Logger2.logError("<NOTI> QPUS updateQuickPanelTeams() RESET mNotiFlag:"
                + notiAlertType + ", mEnableNoti:"
                + enableNoti + ", mIsActive:"
                + resolvedActive + ", enableKeyword:"
                + enableKeyword, TAG7);
        ChatNotiUtils.logNotiAction(notiAlertType, enableNoti, resolvedActive);

        ChatroomType.UNKNOWN.getCode();
        long serverChannelId = 0;
        int notiPanel = notificationModule.getNotiPanel();
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        int messageCount = chatDb.getCountOfChatRoomHasUnreadMsg();
        MessageType messageType = MessageType.UNDEFINED;

        // An expired token is handled after flag resolution but before any message is loaded, and
        // ends the update.
        if (notiAlertType == ChatNotiManager.NotiType.NOTI_EXPIRE) {
            updateExpireNoti(enableNoti, notiPanel);
            return;
        }

        Logger2.logWarning("[updateQuickPanelForTeams]The count of chat room has unreadmessage is " + messageCount, TAG7);

        // The cursor argument is null; load opens it on the database path, and it stays null on
        // the scheduled path.
        NotiMessageInfo noMsg = new NotiMessageInfo(notiAlertType, msgId, body, originClientChatroomId, originServerChatroomId, senderId, sentTime,
                isScheduledMsg, chatDb, isActive, userId, quickPanelId, enableKeyword, notiPanel, null).load();
        if (noMsg.isFinished()) {
            return;
        }

        long clientChannelId = noMsg.getClientChannelId();
        long messageSenderId = noMsg.getSenderId();
        long messageId = noMsg.getMessageId();
        String senderName = noMsg.getSenderName();
        String content = noMsg.getContent();
        int typeCode = noMsg.getTypeCode();
        int recall = noMsg.getRecall();
        int subTypeCode = noMsg.getSubTypeCode();
        long receiveTime = noMsg.getReceiveTime();
        String imgUrl = noMsg.getImageUrl();
        messageType = noMsg.getMsgType();
        String mentionUserIds = noMsg.getMentionUserIds();
        Cursor cursor = noMsg.getCursor();

        // Guards against null content and image URL before the text and picture helpers use them.
        content = ChatNotiUtils.orEmpty(content);
        imgUrl = ChatNotiUtils.orEmptyString(imgUrl);

        // This preliminary chat type feeds only the VIP check; it is replaced by the value from
        // the channel info further down.
        int chatType = ChatNotiUtils.getChatType(clientChannelId);
        boolean enableVipAlarm = ChatNotificationHelper.isVipAlertMatched(notiAlertType, isActive, String.valueOf(messageSenderId), chatType);
        boolean enableMention = ChatNotificationHelper.isMentionAlert(notiAlertType, isActive, mentionUserIds, String.valueOf(userId));

        // A suppressed reply keeps the notification but forces it to be built with notifications
        // disabled.
        boolean isReplyAlarmOff = ChatNotiUtils.shouldSuppressReplyNoti(messageId);
        if (isReplyAlarmOff) {
            enableNoti = false;
        }

        Logger2.logError("<NOTI> QPUS updateQuickPanelTeams() RESET mNotiFlag:"
                + notiAlertType + ", enableVipAlarm:"
                + enableVipAlarm + ", enableMention:"
                + enableMention + ", isReplyAlarmOff :" + isReplyAlarmOff
                + ", originActive:" + isActive, TAG7);

        // Ends the update when none of keyword, VIP or mention applies and the panel state says to
        // skip; the loaded cursor is passed along.
        boolean isClosed = ChatNotiUtils.closeIfNotShown(enableKeyword, isSkip, cursor, enableVipAlarm, enableMention);
        if (isClosed) {
            return;
        }

        NotificationController notiCtl = ModuleRegistry.getInstance().getNotificationModule();
        // Ends the update when the channel is already shown on screen.
        if (ChatNotiUtils.closeIfChannelShown(clientChannelId, cursor, notiCtl)) {
            return;
        }

        // All message fields were copied out in load, so the cursor is closed before the slower
        // steps that follow.
        ChatNotiUtils.closeCursor(cursor);

        Logger2.logError("<NOTI> QPUS updateQuickPanelForTeams mI: " + messageId + "/PMI: " + QuickPanelUpdateService.previousMessageId + "/uC: " + quickPanelId + "/ PMUC:" + QuickPanelUpdateService.previousUnreadCount, TAG7);

        // Uses the message id from the loaded row and the same total unread count that
        // updateQuickPanel3 will store.
        if (isDuplicateUpdate(originClientChatroomId, isScheduledMsg, quickPanelId, messageId)) {
            return;
        }

        // Scheduled messages skip loading, so msgList stays the empty list given here and the
        // notification shows no earlier lines.
        RecentMessageLoader loader = new RecentMessageLoader(isScheduledMsg, chatDb, clientChannelId, cr, new ArrayList<String>()).loadMessages();
        if (loader.isSkipped()) {
            return;
        }
        ArrayList<String> msgList = loader.getMessages();

        String channelTitle = "";
        // Channel type, server id, title, workspace name and option list come from this cursor;
        // the option list can still turn enableNoti off.
        try (Cursor infoCursor = chatDb.getInfoOfChannelWithWorkspace(clientChannelId)) {
            if(ChatNotiUtils.skipIfNoChannelWorkspaceInfo(infoCursor)){
                return;
            }

            infoCursor.moveToFirst();
            chatType = infoCursor.getInt(infoCursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
            serverChannelId = infoCursor.getLong(infoCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
            channelTitle = infoCursor.getString(infoCursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
            workspaceName = infoCursor.getString(infoCursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));
            infoCursor.getString(infoCursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue()));
            ChatNotiUtils.logQuickPanelTeams(chatType, serverChannelId, messageSenderId, senderName, channelTitle, workspaceName);
            String indexOptionList = infoCursor.getString(infoCursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName()));
            enableNoti = checkOptionAllowed(enableNoti, indexOptionList);
        } catch(Exception e){
            // channel info is optional; the notification goes on with what was read
        }

        // Fetches the sender's profile picture before buildNotification reads it as the large
        // icon.
        ChatNotiUtils.downloadProfilePicture(messageSenderId, imgUrl);

        Logger2.logError("[SFMS_M] NOTI:UQP " +
                        ", NOTI:UQP_Enable:" + enableNoti +
                        ", NOTI:UQP_Active:" + resolvedActive +
                        ", NOTI:UQP_Pop:" + PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY)
                , TAG7);

        RecallState recallState = RecallState.fromCode(recall);

        // Matched against the processed content; the result decides isNotiAllowed and the sound
        // setup.
        boolean isCustomMultiKeyWord =  ChatNotiUtils.matchesKeyword(content, messageType);

        String message = ChatNotiUtils.buildNotificationText(messageType, content, chatType, recallState, subTypeCode, senderName, messageId);
        ChatNotiUtils.pickTextForType(message, messageType, content);

        // The info gets the total unread count, the formatted text and the channel title;
        // buildNotification later uses its sender as the notification title.
        ChatNotiManager.NotiInfo notiObj = ChatNotificationHelper.buildNotificationData(quickPanelId, receiveTime, message, messageSenderId, channelTitle, isScheduledMsg, body);
        boolean isNotiAlarm = ChatNotiUtils.isAlarmNoti(notiAlertType, false);
        boolean isNotiAllowed = ChatNotiUtils.isNotiAllowed(enableKeyword, isCustomMultiKeyWord, enableVipAlarm, enableMention);
        // Sound and vibration depend on both the resolved and the incoming active flags and on the
        // keyword, VIP and mention matches.
        NotificationSound vo = ChatNotificationHelper.buildNotificationConfig(notiAlertType, enableNoti, resolvedActive, isActive, chatType, isCustomMultiKeyWord, enableVipAlarm, enableMention, isNotiAlarm);

        final Uri soundUri = vo.getSoundUri();
        final long[] vibrationPattern = vo.getDefaultVibrationPattern();
        Notification notification = buildNotification(notiAlertType, notiObj, clientChannelId, serverChannelId, chatType, messageSenderId, senderName, messageType, recall,
                subTypeCode, messageId, msgList, enableNoti, isNotiAllowed, soundUri, vibrationPattern, workspaceName);

        // Checked again after building; if the channel is now shown, the built notification is not
        // posted.
        if(notiCtl.isChannelIsShown(clientChannelId)) {
            return;
        }

        // resolvedActive goes in as isActive and the incoming isActive as originActive, which the
        // mention-only check uses.
        updateQuickPanel3(notiAlertType,
                enableNoti,
                resolvedActive,
                body,
                originClientChatroomId,
                isScheduledMsg,
                isActive,
                quickPanelId,
                clientChannelId,
                chatType,
                messageSenderId,
                messageId,
                senderName,
                message,
                isCustomMultiKeyWord,
                typeCode,
                receiveTime,
                notiPanel,
                channelTitle,
                workspaceName,
                isNotiAlarm,
                isNotiAllowed,
                soundUri,
                vibrationPattern,
                notification);
    }

    /**
     * Only the summary id is cancelled here. It also zeroes the stored unread count and the badge,
     * and sets isCleared, which blocks posting until the next updateQuickPanelTeams2 resets it.
     */
    @Override
    public void clearMsgNoti(boolean isTeams){
        Logger2.logError("<NOTI> QPUS clearMsgNoti",TAG7);
        // 919450815 is the id of the group summary notification
        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);
        QuickPanelUpdateService.setLastUnreadCount(0);
        ChatNotificationHelper.updateBadgeCount(0);
        ChatNotiUtils.notifyUnreadCountUpdate();

        isCleared = true;
    }

    /**
     * Returns false for a null message or payload, and for any what other than 0, so the Handler's
     * own handling applies then. For what 0, arg1 becomes the notification id and arg2 the summary
     * id.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            Logger2.logError("Message is NULL!!",TAG7);
            return false;
        }
        if (msg.what == 0) {
            postNotifications2(msg.arg1, msg.arg2, (NotificationInfo)msg.obj, msg.getData());
        }  else {
            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.logError("Teams / QuickPannelUpdateService :: onCreate : " + this.hashCode(),"MSGTF");
    }

    @Override
    public void onDestroy() {
        Logger2.logError("Teams / QuickPannelUpdateService :: onDestroy : " + this.hashCode(), "MSGTF");

        super.onDestroy();
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // Start and end are logged with the instance hash so that overlapping service instances
        // can be told apart.
        Logger2.logError("Teams / QuickPannelUpdateService :: onHandleIntent : " + this.hashCode(),"MSGTF");

        if(intent != null) {
            handleIntent(intent);
        } else
            Logger2.logError("onHandleIntent intent is null", TAG7);

        Logger2.logError("Teams / QuickPannelUpdateService :: onHandleIntent : END : " + this.hashCode(),"MSGTF");
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // The service goes to the foreground only when the extra is present and true, and this
        // happens before super.onStart handles the intent.
        if((intent != null) && (intent.hasExtra("EXTRA_KEY_IS_FORGROUND")) && (intent.getBooleanExtra("EXTRA_KEY_IS_FORGROUND", true)))
        {
            Logger2.logError("Teams / QuickPannelUpdateService :: onStart: Foreground!! " + this.hashCode(),"MSGTF");
            startForegroundNotification();
        }

        super.onStart(intent, startId);
    }

    /**
     * rowIndex is the 1-based number of rows visited, so equality with getCount means the last row
     * was reached without a match. Example: with 3 rows all from muted channels, the third row
     * gives 3 == 3, the summary is cancelled and the badge is set to the total. Otherwise it
     * returns false and the scan goes on.
     */
    public final boolean isUpdateCancelled(int quickPanelId, Cursor cursor, long rowIndex){
        if (rowIndex == cursor.getCount()) {
            Logger2.logError("<NOTI> QPUS update cancel",TAG7);
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);
            QuickPanelUpdateService.previousUnreadCount = quickPanelId;
            ChatNotificationHelper.updateBadgeCount(quickPanelId);
            ChatNotiUtils.notifyUnreadCountUpdate();
            return true;
        }
        return false;
    }

    /**
     * Inner class so that load can call back into the enclosing service. The final fields hold the
     * request; load fills the message fields, and the getters are meant to be read only after load
     * and only when isFinished is false.
     */
    public class NotiMessageInfo {
        public MessageType msgType;
        public String mentionUserIds;
        /**
         * True when load found nothing to show; the caller then returns without posting.
         */
        public boolean isFinished;
        public long clientChannelId;
        public long senderId;
        public long messageId;
        public String senderName;
        public String content;
        public int typeCode;
        public int recall;
        public int subTypeCode;
        public long receiveTime;
        public String imageUrl;

        public final ChatNotiManager.NotiType notiType;
        public final long requestMessageId;
        public final String requestContent;
        public final long originClientChatroomId;
        public long originServerChatroomId;
        public final long requestSenderId;
        public final long requestReceiveTime;
        /**
         * Receives isScheduledMsg; when true, load takes every field from the request instead of
         * the database.
         */
        public final boolean isFromLocal;
        public final MessagingRequestApi chatDb;
        public final boolean isOriginActive;
        public final long userId;
        public final int quickPanelId;
        public final boolean enableKeyword;
        public final int notiPanelMode;
        /**
         * Opened in load on the database path. load closes it itself when it cancels; otherwise
         * the caller gets it through getCursor and closes it.
         */
        public Cursor cursor;

        public NotiMessageInfo(ChatNotiManager.NotiType notiType, long requestMessageId, String requestContent, long originClientChatroomId, long originServerChatroomId, long requestSenderId, long requestReceiveTime, boolean isFromLocal, MessagingRequestApi chatDb, boolean isOriginActive, long userId, int quickPanelId, boolean enableKeyword, int notiPanelMode, Cursor cursor) {
            this.notiType = notiType;
            this.requestMessageId = requestMessageId;
            this.requestContent = requestContent;
            this.originClientChatroomId = originClientChatroomId;
            this.originServerChatroomId = originServerChatroomId;
            this.requestSenderId = requestSenderId;
            this.requestReceiveTime = requestReceiveTime;
            this.isFromLocal = isFromLocal;
            this.chatDb = chatDb;
            this.isOriginActive = isOriginActive;
            this.userId = userId;
            this.quickPanelId = quickPanelId;
            this.enableKeyword = enableKeyword;
            this.notiPanelMode = notiPanelMode;
            this.cursor = cursor;
        }

        public long getClientChannelId() {
            return clientChannelId;
        }

        public String getContent() {
            return content;
        }

        public String getMentionUserIds() {
            return mentionUserIds;
        }

        public long getMessageId() {
            return messageId;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public Cursor getCursor() {
            return cursor;
        }

        public int getSubTypeCode() {
            return subTypeCode;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getReceiveTime() {
            return receiveTime;
        }

        public long getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public MessageType getMsgType() {
            return msgType;
        }

        public int getRecall() {
            return recall;
        }

        /**
         * On the database path it opens the unread cursor and, in the only-alert-on setting with
         * no origin channel, moves it to the first row worth notifying. It then copies that row's
         * columns. On the local path it copies the request values. It returns this so the caller
         * can chain the getters.
         */
        public NotiMessageInfo load(){
            if (!isFromLocal) {

                this.cursor = ChatNotificationHelper.getUnreadMessageCursor(this.originClientChatroomId, this.originServerChatroomId, chatDb);
                // The helper handles a missing or empty cursor for the origin channel or channels,
                // and load then finishes.
                if (ChatNotificationHelper.handleQuickPanelEmptyCursor(this.originClientChatroomId, this.originServerChatroomId, this.quickPanelId, this.cursor)) {
                    isFinished = true;
                    return this;
                }

                this.cursor.moveToFirst();

                // with "only alert on" panel setting, skip rows of muted channels unless keyword, mention or VIP applies
                if (ChatNotificationHelper.isOnlyAlertOnSetting(this.notiPanelMode) && this.originClientChatroomId == -1L) {
                    // The loop stops on the first row whose channel is enabled, or whose muted
                    // channel matches keyword, mention or VIP, and the cursor stays on that row.
                    // If no row matches, isUpdateCancelled ends the scan on the last row, so
                    // moveToNext is never called past the end.
                    long rowIndex = 0;
                    do {
                        rowIndex++;
                        // Read per row for the enabled check; the final value is read again below
                        // from the row the loop stopped on.
                        clientChannelId = this.cursor.getLong(this.cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName()));

                        boolean enableStatus = ChannelQueries.isNotificationEnabled(CommonApplication.getAppContext().getContentResolver(), clientChannelId);

                        if (!enableStatus) {
                            String senderId2 = this.cursor.getString(this.cursor.getColumnIndex(MessageColumn.SENDER.getColumnName()));
                            String content = this.cursor.getString(this.cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                            MessageType msgType = MessageType.fromCode(this.cursor.getInt(this.cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
                            String mentionUserIds = this.cursor.getString(this.cursor.getColumnIndex(MessageColumn.MENTION_USER_IDS.getColumnName()));
                            int chatType = ModuleRegistry.getInstance().getMessagingModule().getChatTypeOfChatRoom(clientChannelId).getValue();

                            // A keyword match counts only when keyword alerts are enabled; mention
                            // and VIP are checked with the intent's active flag and the current
                            // user id.
                            if (!(enableKeyword && ChatNotiUtils.matchesKeyword(content, msgType))
                                    && !ChatNotificationHelper.isMentionAlert(this.notiType, this.isOriginActive, mentionUserIds, String.valueOf(this.userId))
                                    && !ChatNotificationHelper.isVipAlertMatched(this.notiType, this.isOriginActive, senderId2, chatType)) {

                                if (TeamsQuickPannelUpdateService.isUpdateCancelledFor(TeamsQuickPannelUpdateService.this, this.quickPanelId, this.cursor, rowIndex)) {
                                    this.cursor.close();
                                    isFinished = true;
                                    return this;
                                }

                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }while (this.cursor.moveToNext());
                }

                // Reads the row the cursor is on: the first row unless the scan above moved it.
                senderId = this.cursor.getLong(this.cursor.getColumnIndex(MessageColumn.SENDER.getColumnName()));
                senderName = ChatNotiUtils.getDisplayUserName(this.senderId);
                content = this.cursor.getString(this.cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                msgType = MessageType.fromCode(this.cursor.getInt(this.cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
                typeCode = this.cursor.getInt(this.cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName()));
                recall = this.cursor.getInt(this.cursor.getColumnIndex(MessageColumn.RECALL.getColumnName()));
                subTypeCode = this.cursor.getInt(this.cursor.getColumnIndex(MessageColumn.SUB_TYPE_CODE.getColumnName()));
                receiveTime = this.cursor.getLong(this.cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                clientChannelId = this.cursor.getLong(this.cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName()));
                messageId = this.cursor.getLong(this.cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                // The sender's image URL comes from a user-profile column in the same unread
                // cursor.
                imageUrl = this.cursor.getString(this.cursor.getColumnIndex(UserProfileField2.IMGURL.getValue()));
                mentionUserIds = this.cursor.getString(this.cursor.getColumnIndex(MessageColumn.MENTION_USER_IDS.getColumnName()));

            } else {
                // Scheduled path: the message is treated as TEXT with no recall or subtype (-1)
                // and no mentions, and no cursor is opened.
                senderId = this.requestSenderId;
                senderName = ChatNotiUtils.getDisplayUserName(this.senderId);
                content = this.requestContent;
                msgType = MessageType.TEXT;
                typeCode = msgType.getCode();
                recall = -1;
                subTypeCode = -1;
                receiveTime = this.requestReceiveTime;
                clientChannelId = this.originClientChatroomId;
                messageId = this.requestMessageId;
                imageUrl = ModuleRegistry.getInstance().getBuddyModule().getUserProfileUrl(CommonApplication.getAppContext().getContentResolver(), this.requestSenderId);
                mentionUserIds = "";
            }

            // Reached by both paths, so a successful load always reports not finished.
            isFinished = false;

            return this;
        }

        public boolean isFinished() {
            return isFinished;
        }
    }

    /**
     * Loads the recent formatted lines for one channel for buildNotification. When skipLoad is
     * true, messages remains the list given to the constructor.
     */
    public class RecentMessageLoader {
        public boolean isSkipped;
        public final boolean skipLoad;
        public final MessagingRequestApi chatDb;
        public final long chatroomId;
        public final ContentResolver contentResolver;
        public ArrayList<String> messages;

        public RecentMessageLoader(boolean skipLoad, MessagingRequestApi chatDb, long chatroomId, ContentResolver contentResolver, ArrayList<String> messages) {
            this.skipLoad = skipLoad;
            this.chatDb = chatDb;
            this.chatroomId = chatroomId;
            this.contentResolver = contentResolver;
            this.messages = messages;
        }

        public ArrayList<String> getMessages() {
            return messages;
        }

        /**
         * Queries a limited set of recent messages for the chatroom and formats them with the
         * service's messageFormatter. The helper can mark the load as skipped, which ends the
         * update. An exception is only logged: messages keeps its initial list and isSkipped ends
         * up false, so the notification is built without recent lines.
         */
        public RecentMessageLoader loadMessages(){
            if(!skipLoad) {
                try (Cursor mCursor1 = this.chatDb.queryChatMessageLimitedJoinWithChannelId(this.contentResolver, chatroomId)) {
                    // The chatroom id is cast to int for the helper, matching the truncated id
                    // used elsewhere for notification ids.
                    if (ChatNotiUtils.skipIfNoChatMessage((int) chatroomId, mCursor1)) {
                        isSkipped = true;
                        return this;
                    }
                    messages = TeamsQuickPannelUpdateService.this.messageFormatter.formatMessages(mCursor1);

                }catch (Exception e){
                    Logger2.logException(e, TeamsQuickPannelUpdateService.getTag());
                }
            }
            isSkipped = false;
            return this;
        }

        public boolean isSkipped() {
            return isSkipped;
        }
    }
}
