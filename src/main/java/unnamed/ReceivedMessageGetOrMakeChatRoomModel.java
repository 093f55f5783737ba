/*
 * Loads the member chatroom row for a received message and exposes its client chatroom id, raw
 * options, alert flag, fixed-title flag and previous secure-invite result. All of this work
 * happens in the constructor. If the row has no stored options, group-type rooms get default alert
 * options written, and the messaging module is asked to auto-allow the chat. Otherwise the stored
 * options are parsed. If no row matches, every field keeps its default.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;

public class ReceivedMessageGetOrMakeChatRoomModel {

    /**
     * Stays 0 when no row matches.
     */
    public long clientChatRoomId = 0L;
    /**
     * Stays false when no row matches, or when a non-group room has empty options.
     */
    public boolean isChatRoomAlertEnable;
    public String optionString;
    public boolean isFixedTitle = false;
    /**
     * Also passed as the fallback to the option parser, so options without that entry keep
     * UNDETERMINED.
     */
    public MessagingResultCode previousSecureInviteResult = MessagingResultCode.UNDETERMINED;

    public ReceivedMessageGetOrMakeChatRoomModel(final long chatRoomId, final ChatroomType chatRoomType,
                                                 final boolean isGroupCreated,
                                                 final long userId, final long chatTargetId, final long createdGroupId) {
        // Uses chatTargetId when isGroupCreated is true and createdGroupId otherwise as the query
        // target.
        long targetId = isGroupCreated ? chatTargetId : createdGroupId;

        final NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        final String clientChatRoomIdField = ChatroomField.CLIENT_CHATROOM_ID.getValue();
        final String optionListField = ChatroomField.OPTION_LIST.getValue();

        // try-with-resources closes the cursor even on exceptions and accepts a null cursor, which
        // the check below then skips.
        try (Cursor c = ChatroomQueries.queryMemberCursor(resolver, chatRoomType, targetId, chatRoomId, userId)) {
            if (c != null && c.getCount() > 0) {
                // Extra rows are only logged; the first row is still used.
                if (c.getCount() > 1) {
                    Logger2.logError("<FTP:GOMCR1> invalid chatroom count"
                            + c.getCount() + ":" + chatRoomType + ":" + chatRoomId, "MSGTF");
                }

                c.moveToFirst();
                final long clientChatRoomId = c.getLong(c.getColumnIndex(clientChatRoomIdField));
                final String optionStr = c.getString(c.getColumnIndex(optionListField));

                setClientChatRoomId(clientChatRoomId);
                setOptionString(optionStr);

                if (TextUtils.isEmpty((optionStr))) {
                    // No stored options yet: group-like rooms get the default alert setting
                    if (chatRoomType == ChatroomType.GROUPCHAT || chatRoomType == ChatroomType.BROADCAST
                            || chatRoomType == ChatroomType.CPAAS_GROUP) {
                        // The same getAlertForNewGroupChat result goes to both the stored options
                        // and this model, so they agree after construction.
                        ChannelChangedEvent properties = new ChannelChangedEvent()
                                .setAlertOn(notificationModule.getAlertForNewGroupChat());
                        setChatRoomAlertEnable(notificationModule.getAlertForNewGroupChat());

                        ChatroomOptionUpdater.updateOptions(resolver, clientChatRoomId, properties);
                    }

                    // Runs for every room type with empty options, not only the group-type ones
                    // above.
                    ModuleManager.getInstance().getMessagingModule().requestAutoAllowChatIfNeed(null, -1, PushEventType.ALTERNATIVE_PUSH_RECEIVED, clientChatRoomId, chatRoomId);
                } else {
                    // Each getter takes the value to use when the option is absent: alert on,
                    // fixed title off.
                    ChannelChangedEvent p = new ChannelChangedEvent(optionStr);
                    setChatRoomAlertEnable(p.isAlertOn(true));
                    setFixedTitle(p.isFixedTitle(false));
                    setPreviousSecureInviteResult(p.getSecureInviteProcessResult(previousSecureInviteResult));
                }
            }
        }

        // Logged after the cursor is closed, whether or not a row was found.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(toString(), "ReceivedMessageGetOrMakeChatRoomModel");
        }
    }

    public long getClientChatRoomId() {
        return clientChatRoomId;
    }

    public MessagingResultCode getPreviousSecureInviteResult() {
        return previousSecureInviteResult;
    }

    public boolean isChatRoomAlertEnable() {
        return isChatRoomAlertEnable;
    }

    public boolean isFixedTitle() {
        return isFixedTitle;
    }

    public void setChatRoomAlertEnable(boolean chatRoomAlertEnable) {
        isChatRoomAlertEnable = chatRoomAlertEnable;
    }

    public void setClientChatRoomId(long clientChatRoomId) {
        this.clientChatRoomId = clientChatRoomId;
    }

    public void setFixedTitle(boolean fixedTitle) {
        isFixedTitle = fixedTitle;
    }

    public void setOptionString(String optionString) {
        this.optionString = optionString;
    }

    public void setPreviousSecureInviteResult(MessagingResultCode previousSecureInviteResult) {
        this.previousSecureInviteResult = previousSecureInviteResult;
    }

    @Override
    public String toString() {
        return "ReceivedMessageGetOrMakeChatRoomModel{" +
                "clientChatRoomId=" + clientChatRoomId +
                ", isChatRoomAlertEnable=" + isChatRoomAlertEnable +
                ", optionStr='" + optionString + '\'' +
                ", isFixedTitle=" + isFixedTitle +
                ", previousSecureInviteResult=" + previousSecureInviteResult +
                '}';
    }


}
