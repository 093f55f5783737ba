/*
 * Turns a chat system-notification payload into the bubble text, plus an optional tappable
 * "invite" span and click handler, and hands them to a ChatroomEventListener2. formatSystemNoti
 * parses the payload into a list of ChatMessage entries and picks a branch from the first entry's
 * type. Small helpers build the text, usually by taking a default value and returning it either
 * replaced or unchanged. After the switch, applySystemMessage pushes the result to the listener,
 * and scrollIfNeeded asks it to refresh for structural changes. For LEAVE and SECURE_KEY_LOST, a
 * chain of visibility checks decides whether a re-invite link is shown; tapping it opens a
 * bottom-sheet dialog whose OK button calls MessageStore.updateStatus.
 */
package unnamed;

import static unnamed.LogUtil.logDebug;
import static unnamed.LogUtil.logError;
import static unnamed.LogUtil.logException;
import static unnamed.LogUtil.logWarning;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ExpelledNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.InviteMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.LeaveNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.FailedToInviteMembersNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureKeyLostNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotiMessageFormatter {
    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "ca6";

    /**
     * Empty contents return without touching the listener. A payload that yields no entries is
     * shown verbatim. Otherwise exactly one applySystemMessage call follows the switch, even when
     * a branch leaves systemMessage as "".
     */
    public void formatSystemNoti(MessageStore message,
                                 Context context,
                                 ChatroomEventListener2 listener,
                                 String contents,
                                 ChatroomType chatroomType,
                                 String chatroomName,
                                 String userId,
                                 boolean isLeftControlVisible,
                                 ArrayList<String> humanIdList,
                                 int humanCount,
                                 boolean isSecureBubbleVisible,
                                 long receivedTime) {
        if (TextUtils.isEmpty(contents)) return;

        SpannableString function = null;
        View.OnClickListener listener1 = null;
        String systemMessage = "";

        ChatMemberList noti = loadNotiList(contents);
        List<ChatMessage> notiList = noti.getMembers();
        if (notiList == null || notiList.size() == 0) {
            listener.setSystemMessage(contents);
            return;
        }

        ChatroomProfileInfo profileInfo = null;

        // True when userId matches the signed-in user's id; getInviteMessage uses it to pick the
        // joining text.
        boolean myBuddyId = isMyUserId(userId, ModuleManager.getInstance().getLifeCycleModule());
        boolean refresh = false;

        // Only the first entry's type picks the branch; the list helpers log and skip later
        // entries of any other type.
        ChatMessage msg = notiList.get(0);
        ChatMessageType notiType = msg.getMessageType();

        // The policy value must be a non-null Boolean, since unboxing null throws. When it is
        // false, the add/leave branches leave systemMessage as "".
        boolean chatroomSystemMsgVisible = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER);

        StringBuilder userIdsBuilder;

        // -1 means no expiry unit. appendNotiIds returns it unchanged, so getDelayedTimeMessage
        // gives back the "" default.
        int exprTimeUnit = -1;

        switch (notiType) {
            case MARK_AS_UNREAD:
                systemMessage = context.getString(R.string.chat_view_mark);
                break;

            case ENTER:
                userIdsBuilder = new StringBuilder();

                exprTimeUnit = appendNotiIds(notiType, notiList.iterator(), userIdsBuilder, exprTimeUnit);

                String exprTimeMsg = getDelayedTimeMessage(context, receivedTime, exprTimeUnit, "");

                if (chatroomSystemMsgVisible) {
                    systemMessage = getInviteMessage(context, chatroomType, chatroomName, myBuddyId, userIdsBuilder, exprTimeMsg);
                }

                break;

            case EXPELLED:
                StringBuilder nameBuilder = new StringBuilder();
                Iterator<ChatMessage> iterator = notiList.iterator();
                // The expeller name comes from text3 of the last matching entry; all matching
                // text1 values go into nameBuilder.
                String expellerName = getExpelledNames(notiType, iterator, nameBuilder, "");

                if (chatroomSystemMsgVisible) {
                    systemMessage = context.getString(R.string.secure_chat_view_system_paticipant_remove, expellerName, nameBuilder.toString());
                }

                break;

            case LEAVE:
            case SECURE_KEY_LOST:
                long memberUserId = getMemberUserId(msg);
                String memberName = getMemberName(msg);
                // In other room types, such as one-to-one, a leave produces no text, span or
                // listener.
                if (chatroomType == ChatroomType.GROUPCHAT || chatroomType == ChatroomType.SECURE || chatroomType == ChatroomType.BROADCAST) {

                    // The chain starts from true, not from the incoming argument, and each step
                    // can only turn it off: a migration-destructed channel, a secure room whose
                    // store is not ready, or an expired member.
                    isLeftControlVisible = isMigrationVisible(message, chatroomType, true, message.getChannel());
                    isLeftControlVisible = isDeregisteredVisible(msg, isLeftControlVisible);
                    isLeftControlVisible = isLeaveVisible(message, memberUserId, isLeftControlVisible);
                    if (chatroomSystemMsgVisible) {
                        systemMessage = context.getString(R.string.chat_view_system_leave, memberName);
                    }

                    // When the control is hidden, both function and listener1 stay null and are
                    // applied as null.
                    function = createInviteSpannable(context, function, isLeftControlVisible);
                    listener1 = createReinviteListener(message, context, listener1, memberUserId, memberName, isLeftControlVisible);
                }
                break;

            case SECURE_ACCEPTED:
                if (chatroomSystemMsgVisible) {
                    systemMessage = getSecureInviteMessage(context, chatroomType, chatroomName, "");
                }

                break;

            case SECURE_ENTER_DESCRIPTION:
                systemMessage = context.getString(R.string.secure_chat_description);
                break;

            case CHATROOM_TITLE_UPDATED:
                // The cast depends on the type matching; text1 and text2 fill the two placeholders
                // of the title string.
                ChatMessage.ChatroomTitleUpdatedNoti titleUpdate = (ChatMessage.ChatroomTitleUpdatedNoti) msg;
                systemMessage = context.getString(R.string.system_bubble_title_updated, titleUpdate.getText1(), titleUpdate.getText2());
                break;

            case CHATROOM_DESTROYED_BY_MIGRATION:
                ChatMessage.ChatroomDestroyedByMigrationNoti migration = (ChatMessage.ChatroomDestroyedByMigrationNoti) msg;
                systemMessage = getMigrationMessage(context, chatroomType, migration);

                // Setting refresh makes scrollIfNeeded call listener.refresh() after the message
                // is applied.
                refresh = true;
                break;


            // Leaves systemMessage as "", and that empty text is still applied.
            case CHATROOM_DESTROYED_BY_OWNER:
                break;

            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
                String ownerName = getOwnerName(msg);
                systemMessage = getHostMessage(context, chatroomType, msg, ownerName);
                break;

            case FAILED_TO_INVITE_MEMBERS:
                StringBuilder invitedNames = getInvitedNames(notiType, notiList.iterator());
                systemMessage = context.getString(R.string.noti_failed_to_invite, invitedNames.toString());
                break;

            case CHATROOM_PROFILE_UPDATED:
                ChatMessage.ChatroomProfileUpdatedNoti systemMsg = (ChatMessage.ChatroomProfileUpdatedNoti) msg;
                systemMsg.getUserId();

                profileInfo = new ChatroomProfileInfo();
                profileInfo.setColor(systemMsg.getText2());
                profileInfo.setIcon(systemMsg.getText3());
                profileInfo.setText(systemMsg.getText4());
                // Shared is true only for "true" in any letter case; null or any other text gives
                // false.
                profileInfo.setShared("true".equalsIgnoreCase(systemMsg.getText5()));

                systemMessage = context.getString(R.string.bubble_header_rename_chat_room_description, chatroomName);
                break;

            case CHATROOM_TYPE_CHANGED_TO_GROUP:
                systemMessage = getChatroomTypeMessage(context, chatroomType);

                refresh = true;
                break;

            default:
                // Shows the raw payload only while the feature flag is on; otherwise the empty
                // default is applied.
                systemMessage = getUnknownNotiText(contents, systemMessage);
                logDebug("UNKNOWN NOTI TYPE. " + notiType + ", " + msg.getMessageType(), TAG);
                break;
        }

        applySystemMessage(listener, systemMessage, function, listener1, notiType, message.getTimestamp(), profileInfo);
        scrollIfNeeded(listener, refresh);
    }

    /**
     * Parses contents as a list first, then as one message. When the fallback also yields null, it
     * returns the first, empty list, so the caller shows the raw text.
     */
    public final ChatMemberList loadNotiList(String contents) {
        ChatMemberList noti = new ChatMemberList(contents);
        List<ChatMessage> notiList = noti.getMembers();
        if (notiList == null || notiList.size() == 0) {
            ChatMessage msg = ChatMessage.createFrom(contents);
            if (msg != null) {
                noti = new ChatMemberList(msg);
            }
        }
        return noti;
    }

    /**
     * Any type other than GROUPCHAT, including one-to-one, gets the broadcast text.
     */
    public final String getChatroomTypeMessage(Context context, ChatroomType chatroomType) {
        String systemMessage;
        if (chatroomType == ChatroomType.GROUPCHAT) {
            systemMessage = context.getString(R.string.chat_view_system_change_to_group);
        } else {
            systemMessage = context.getString(R.string.chat_view_system_change_to_broadcast);
        }
        return systemMessage;
    }

    /**
     * Joins the invitee names with ", " and returns the passed expiry unit. The separator goes only
     * between listed names, so entries skipped as mixed type leave no trailing ", ".
     */
    public final int appendNotiIds(ChatMessageType notiType, Iterator<ChatMessage> iterator, StringBuilder userIdsBuilder, int exprTimeUnit) {
        while (iterator.hasNext()) {
            ChatMessage chatMessage = iterator.next();
            if (notiType != chatMessage.getMessageType()) {
                logError("Noti list has mixed type. " + notiType + "/" + chatMessage.getMessageType(), TAG);
            } else {
                InviteMessage inviteMessage = (InviteMessage) chatMessage;
                // With entries A, B and C this builds "A, B, C".
                if (userIdsBuilder.length() > 0) {
                    userIdsBuilder.append(", ");
                }
                userIdsBuilder.append(inviteMessage.getText1());

                // The core invite record (names, keys, invite code) carries no expiry unit, so
                // the unit passed in is returned unchanged.
            }
        }
        return exprTimeUnit;
    }

    /**
     * Your own join into a secure room uses the secret-chat text, which has no expiry part. Every
     * other case uses invite_2 with exprTimeMsg, and only the not-mine case replaces an empty room
     * name with the "unknown" string.
     */
    public final String getInviteMessage(Context context, ChatroomType chatroomType, String chatroomName, boolean myUserId, StringBuilder userIdsBuilder, String exprTimeMsg) {
        String systemMessage;
        if (myUserId) {
            if (chatroomType == ChatroomType.SECURE) {
                systemMessage = context.getString(R.string.secret_chat_joining_message, chatroomName, userIdsBuilder.toString());
            } else {
                systemMessage = context.getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, chatroomName, userIdsBuilder.toString(), exprTimeMsg);
            }
        } else {
            if (TextUtils.isEmpty(chatroomName)) {
                chatroomName = context.getString(R.string.unknown);
            }
            systemMessage = context.getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, chatroomName, userIdsBuilder.toString(), exprTimeMsg);
        }
        return systemMessage;
    }

    /**
     * A separator follows a name whenever another entry follows it, so entries A and B give "A,
     * B". The returned name comes from the last matching entry, or is the passed default if none
     * match.
     */
    public final String getExpelledNames(ChatMessageType notiType, Iterator<ChatMessage> iterator, StringBuilder nameBuilder, String expellerName) {
        while (iterator.hasNext()) {
            ChatMessage chatMessage = iterator.next();
            if (notiType != chatMessage.getMessageType()) {
                logError("Noti list has mixed type. " + notiType + "/" + chatMessage.getMessageType(), TAG);
            } else {
                ExpelledNoti notification = (ExpelledNoti) chatMessage;
                nameBuilder.append(notification.getText1());
                if (iterator.hasNext()) {
                    nameBuilder.append(", ");
                }
                expellerName = notification.getText3();
            }
        }
        return expellerName;
    }

    /**
     * Joins text1 of matching entries the same way as getExpelledNames and returns the builder for
     * formatting.
     */
    public final StringBuilder getInvitedNames(ChatMessageType notiType, Iterator<ChatMessage> iterator) {
        StringBuilder invitedNames = new StringBuilder();
        while (iterator.hasNext()) {
            ChatMessage chatMessage = iterator.next();
            if (notiType != chatMessage.getMessageType()) {
                logError("Noti list has mixed type. " + notiType + "/" + chatMessage.getMessageType(), TAG);
            } else {
                FailedToInviteMembersNoti notification = (FailedToInviteMembersNoti) chatMessage;
                invitedNames.append(notification.getText1());
                if (iterator.hasNext()) {
                    invitedNames.append(", ");
                }
            }
        }
        return invitedNames;
    }

    /**
     * Any unit of -1 or below returns the passed default untouched. Otherwise it shifts the time
     * back by the unit's hours and formats it into invite_3.
     */
    public final String getDelayedTimeMessage(Context context,
                                              long receivedTime,
                                              int exprTimeUnit,
                                              String exprTimeMsg) {
        if (exprTimeUnit > -1) {
            // Example: unit 1 with receivedTime 100,000,000 ms becomes 100,000,000 - 6 × 3,600,000
            // = 78,400,000 before formatting.
            logWarning("Before -- receivedTime" + receivedTime + ", " + TimeUtil.formatDateTime(receivedTime) + ", " + exprTimeUnit, TAG);
            // one hour in milliseconds
            receivedTime = subtractTime(receivedTime, exprTimeUnit, 3600000);
            String receivedString = TimeUtil.formatDateTime(receivedTime);
            logWarning("After -- receivedTime" + receivedTime + ", " + receivedString , TAG);

            exprTimeMsg = CommonUtils.getStringFormatted(
                    context,
                    com.lansabex.docviewer.R.string.chat_view_system_invite_3,
                    receivedString);
        }
        return exprTimeMsg;
    }

    /**
     * Both owner-change kinds keep the name in text3; any other type reaching here fails the cast
     * in the else branch.
     */
    public final String getOwnerName(ChatMessage msg) {
        String ownerName;
        if (msg.getMessageType() == ChatMessageType.OWNER_CHANGED_BY_SYSTEM) {
            ChatMessage.OwnerChangedBySystemNoti changed = (ChatMessage.OwnerChangedBySystemNoti) msg;
            ownerName = changed.getText3();
        } else {
            ChatMessage.OwnerChangedNoti changed = (ChatMessage.OwnerChangedNoti) msg;
            ownerName = changed.getText3();
        }
        return ownerName;
    }

    /**
     * A system-driven owner change in a one-to-one room gets an empty string; every other case
     * names the new owner.
     */
    public final String getHostMessage(Context context, ChatroomType chatroomType, ChatMessage msg, String ownerName) {
        String systemMessage;
        if (msg.getMessageType() == ChatMessageType.OWNER_CHANGED_BY_SYSTEM
                && chatroomType == ChatroomType.ONETOONE) {
            systemMessage = "";
        } else {
            systemMessage = context.getString(R.string.chat_view_system_host, ownerName);
        }
        return systemMessage;
    }

    /**
     * When hidden, it returns the incoming listener unchanged, which is null from
     * formatSystemNoti. When visible, the reinvite prompt is formatted with the member name for
     * the dialog.
     */
    public final View.OnClickListener createReinviteListener(MessageStore message, Context context, View.OnClickListener listener1, long memberUserId, String memberName, boolean isLeftControlVisible) {
        if (isLeftControlVisible) {
            String msg = String.format(context.getString(R.string.reinvite_to_this_chat), memberName);
            listener1 = createReinviteClickListener(message, context, memberUserId, memberName, msg);
        }
        return listener1;
    }

    public final SpannableString createInviteSpannable(Context context, SpannableString function, boolean isLeftControlVisible) {
        if (isLeftControlVisible) {
            function = new SpannableString(context.getString(R.string.chat_list_invite_to_chat));
        }
        return function;
    }

    /**
     * The lambda captures these values when it is created, so each click opens a new dialog for
     * the same member.
     */
    public final View.OnClickListener createReinviteClickListener(MessageStore message,
                                                                  Context context,
                                                                  long memberUserId,
                                                                  String memberName,
                                                                  String msg) {
        return view -> showInviteDialog(context, msg, message, memberUserId, memberName, view);
    }

    /**
     * Rooms that are not secure get back the passed default, which formatSystemNoti passes as "".
     */
    public final String getSecureInviteMessage(Context context, ChatroomType chatroomType, String chatroomName, String systemMessage) {
        if (chatroomType == ChatroomType.SECURE) {
            systemMessage = context.getString(R.string.noti_invite_secure_member, chatroomName);
        }
        return systemMessage;
    }

    /**
     * Key-send notifications pick between single and group violation texts; other migration
     * teardowns share one text.
     */
    public final String getMigrationMessage(Context context, ChatroomType chatroomType, ChatMessage.ChatroomDestroyedByMigrationNoti migration) {
        String systemMessage;
        if (migration.isKeySendNoti()) {
            if (chatroomType == ChatroomType.ONETOONE) {
                systemMessage = context.getString(R.string.chatroom_organization_violation_single);
            } else {
                systemMessage = context.getString(R.string.chatroom_organization_violation_group);
            }
        } else {
            systemMessage = context.getString(R.string.noti_chatroom_destructed_by_migration);
        }
        return systemMessage;
    }

    /**
     * SECURE_KEY_LOST and LEAVE entries both hold the member id; any other type fails the
     * LeaveNoti cast.
     */
    public final long getMemberUserId(ChatMessage msg) {
        long memberUserId;
        if (msg.getMessageType() == ChatMessageType.SECURE_KEY_LOST) {
            SecureKeyLostNoti leaveNoti = (SecureKeyLostNoti) msg;
            memberUserId = leaveNoti.getUserId();
        } else {
            LeaveNoti leaveNoti = (LeaveNoti) msg;
            memberUserId = leaveNoti.getUserId();
        }
        return memberUserId;
    }

    /**
     * Same type split as getMemberUserId, reading the display name from text1.
     */
    public final String getMemberName(ChatMessage msg) {
        String memberName;
        if (msg.getMessageType() == ChatMessageType.SECURE_KEY_LOST) {
            SecureKeyLostNoti leaveNoti = (SecureKeyLostNoti) msg;
            memberName = leaveNoti.getText1();
        } else {
            LeaveNoti leaveNoti = (LeaveNoti) msg;
            memberName = leaveNoti.getText1();
        }
        return memberName;
    }

    // unit 0 subtracts one hour, 1 six hours, 2 forty-eight hours
    public final long subtractTime(long receivedTime, int exprTimeUnit, int ONE_HOUR_IN_MILLIS) {
        // Units outside 0 to 2 fall to default and return the time unchanged; the multiplication
        // is done in long.
        switch (exprTimeUnit) {
            case 0:
                receivedTime -= Long.valueOf(ONE_HOUR_IN_MILLIS);
                break;

            case 1:
                receivedTime -= Long.valueOf(ONE_HOUR_IN_MILLIS) * 6;
                break;

            case 2:
                receivedTime -= Long.valueOf(ONE_HOUR_IN_MILLIS) * 48;
                break;

            default:
                break;
        }
        return receivedTime;
    }

    public final String getUnknownNotiText(String contents, String systemMessage) {
        if (FeatureFlag3.SHOW_UNKNOWN_NOTI_AS_BUBBLE.getEnabled()) {
            systemMessage = contents;
        }
        return systemMessage;
    }

    /**
     * Hides the control when the room's channel status is destructed-by-migration, or when a
     * secure room's store is not ready.
     */
    public final boolean isMigrationVisible(MessageStore message, ChatroomType chatroomType, boolean isLeftControlVisible, ChatroomStatus chatroomStatus) {
        if (chatroomStatus == ChatroomStatus.DESTRUCTED_BY_MIGRATION
                || (chatroomType == ChatroomType.SECURE && !message.isReady())) {
            isLeftControlVisible = false;
        }
        return isLeftControlVisible;
    }

    /**
     * isExpired is only called while the control is still visible; an expired member hides it.
     */
    public final boolean isLeaveVisible(MessageStore message, long memberUserId, boolean isLeftControlVisible) {
        if (isLeftControlVisible && message.isExpired(memberUserId)) {
            isLeftControlVisible = false;
        }
        return isLeftControlVisible;
    }

    /**
     * Turns the control off only for DEREGISTERED entries; any other type passes the value
     * through.
     */
    public final boolean isDeregisteredVisible(ChatMessage msg, boolean isLeftControlVisible) {
        if (msg.getMessageType() == ChatMessageType.DEREGISTERED) {
            isLeftControlVisible = false;
        }
        return isLeftControlVisible;
    }

    /**
     * Every branch sets the text and the span with its listener; profile updates also show the
     * profile with the message timestamp.
     */
    public final void applySystemMessage(ChatroomEventListener2 listener,
                                         String systemMessage,
                                         SpannableString function,
                                         View.OnClickListener listener1,
                                         ChatMessageType notiType,
                                         long timestamp,
                                         ChatroomProfileInfo profileInfo) {
        if (notiType == ChatMessageType.SECURE_ENTER_DESCRIPTION) {
            listener.setSystemMessage(systemMessage);
            listener.setSpannableMessage(function, listener1);
        } else if (notiType == ChatMessageType.CHATROOM_PROFILE_UPDATED) {
            listener.setSystemMessage(systemMessage);
            listener.setSpannableMessage(function, listener1);
            listener.showProfile(timestamp, profileInfo);
        } else {
            listener.setSystemMessage(systemMessage);
            listener.setSpannableMessage(function, listener1);
        }
    }

    /**
     * Only the migration and type-change branches set refresh.
     */
    public final void scrollIfNeeded(ChatroomEventListener2 listener, boolean refresh) {
        if (refresh) {
            listener.refresh();
        }
    }

    /**
     * The cancel label sits on the positive button and only dismisses the dialog; the OK button
     * runs confirmInvite.
     */
    private void showInviteDialog(Context context, String message, MessageStore store, long targetUserId, String targetDisplayId, View view) {
        final MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialogFragment.setTitle(CommonUtils.getStringSafe(context, R.string.chat_view_menu_invite));
        dialogFragment.setFooterText(message);
        dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialogFragment.setScrollable(false);

        dialogFragment.setPositiveButton(R.string.btn_cancel, (dialog, which) -> dismissDialog(dialog, which));
        dialogFragment.setOkButton(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> confirmInvite(store, targetUserId, targetDisplayId, dialog, which));

        showDialog(context, dialogFragment);
    }

    /**
     * Does nothing when the context is not a FragmentActivity, because the dialog needs its
     * fragment manager.
     */
    public final void showDialog(Context context, MessageBottomSheetDialog dialogFragment) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            dialogFragment.show(activity.getSupportFragmentManager(), "TAG");
        }
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Updates the store with the member before closing the dialog.
     */
    public static void confirmInvite(MessageStore message, long targetUserId, String targetDisplayId, DialogInterface dialog, int which) {
        message.updateStatus(targetUserId, targetDisplayId);
        dialog.dismiss();
    }

    /**
     * Compares userId with the decimal form of the signed-in id. A null userId or id throws inside
     * the try, which logs it and returns false.
     */
    public final boolean isMyUserId(String userId, ILifeCycleModule lifeCycle) {
        if (lifeCycle != null) {
            try {
                return userId.equals(String.valueOf(lifeCycle.getUserId().longValue()));
            } catch (Exception e) {
                logException(e, TAG);
            }
        }
        return false;
    }
}
