/*
 * Turns a system notification JSON payload into display text for a chat view and passes it to a
 * SystemMessageListener. dispatchSystemMessage parses the payload as a list or, failing that, as
 * one notification, and the type of the first entry picks a builder in setMessageByType. The
 * builders resolve user ids to names through ContactNameFormatter and fill Android string
 * resources. The text is kept in systemMessageText and workspace details in the workspace fields,
 * and applySystemMessage reads both afterwards, so the two calls must run in that order on the
 * same instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BlueNoti.BlueNotiType;
import com.lansabex.teams.core.module.messaging.BlueNoti.ChatroomTitleUpdated;
import com.lansabex.teams.core.module.messaging.BlueNoti.Enter;
import com.lansabex.teams.core.module.messaging.BlueNoti.Expelled;
import com.lansabex.teams.core.module.messaging.BlueNoti.NoticeType;
import com.lansabex.teams.core.module.messaging.BlueNoti.OwnerChangedBySystem;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Responsible for formatting text and replacing some values by system noti
 */
public class SystemNotiFormatter {
    public static final String TAG = "ba6";

    /**
     * Filled only by buildCustomNotiText for WORKSPACE_INFO_UPDATED and read by
     * applySystemMessage; they keep their previous values across calls until the next such notice.
     */
    public String workspaceName = "";
    public String workspaceIconUrl = "";
    public String workspaceIntro = "";
    public String workspaceDomain = "";
    public String workspaceOwner = "";
    /**
     * Result of the last setMessageByType call, reset to empty at the start of each call.
     */
    public String systemMessageText = "";

    /**
     * Write {@code String} value to view that formatted system noti json string
     */
    public void dispatchSystemMessage(final Context context, SystemMessageListener listener, final String systemMessageJson, ChatType chatType, String senderName, long senderId, long receivedTime, boolean isGeneral) {
        // An empty or null payload returns without calling the listener at all.
        if (TextUtils.isEmpty(systemMessageJson)) {
            return;
        }

        // Parse noti list
        MessageList messageList = new MessageList(systemMessageJson);
        List<BlueNoti> messages = messageList.getMessages();
        // A null or empty list means the payload was not a list, so it is parsed again as a single
        // notification; if that also fails, messageList keeps the empty result.
        if (messages == null || messages.size() == 0) {
            // Parse single noti
            BlueNoti blueNoti = BlueNoti.parseJson(systemMessageJson);
            if (blueNoti != null) {
                messageList = new MessageList(blueNoti);
            }
        }

        messages = messageList.getMessages();
        // Nothing parsed in either form: the raw JSON itself is shown as the message.
        if (messages == null || messages.size() == 0) {
            listener.setSystemMessage(systemMessageJson);
            return;
        }

        // Only the first entry's type chooses the builder; list builders check the other entries
        // against that type and log a mismatch.
        BlueNoti bNoti = messages.get(0);
        final BlueNotiType type = bNoti.getType();
        setMessageByType(type, context, bNoti, messages, chatType, senderName, senderId, isGeneral, receivedTime, systemMessageJson);
        applySystemMessage(type, bNoti, listener, systemMessageText);
    }

    public final String buildFailedInviteText(List<BlueNoti> notis, BlueNotiType type, Context context) {
        String message;
        Iterator<BlueNoti> it = notis.iterator();
        BlueNoti.FailedToInviteMembers Noti;
        StringBuilder membersStr = new StringBuilder();
        while (it.hasNext()) {
            BlueNoti b = it.next();
            // Entries of another type are logged and skipped, but every matching entry is listed,
            // with no cap on count.
            if (type == b.getType()) {
                Noti = ((BlueNoti.FailedToInviteMembers) b);
                membersStr.append(ContactNameFormatter.getLocalOrGlobalName(Noti.getUserId()));
                if (it.hasNext()) {
                    membersStr.append(", ");
                }
            } else {
                Logger2.logError("Noti list has mixed type. " + type + "/" + b.getType(), TAG);
            }
        }
        final String membersStrValue = membersStr.toString();
        message = context.getString(R.string.channel_noti_failed_to_invite, membersStrValue);
        return message;
    }

    /**
     * Any chat type other than GROUPCHAT gets the broadcast text.
     */
    public final String buildChatTypeChangedText(Context context, ChatType chatType) {
        String message;
        if (chatType == ChatType.GROUPCHAT) {
            message = context.getString(R.string.chat_view_system_change_to_group);
        } else {
            message = context.getString(R.string.chat_view_system_change_to_broadcast);
        }
        return message;
    }

    public final String buildChatDestroyedText(Context context, ChatType chatType, BlueNoti bNoti) {
        String message;
        BlueNoti.ChatroomDestroyedByMigration Noti = ((BlueNoti.ChatroomDestroyedByMigration) bNoti);
        // When shouldSendNoti is true the text depends on the chat type (one-to-one or group);
        // otherwise the migration text is used.
        if (Noti.shouldSendNoti()) {
            if (chatType == ChatType.ONETOONE) {
                message = context.getString(R.string.chatroom_organization_violation_single);
            } else {
                message = context.getString(R.string.chatroom_organization_violation_group);
            }
        } else {
            message = context.getString(R.string.noti_channel_destructed_by_migration);
        }
        return message;
    }

    /**
     * Returns an empty string for WORKSPACE_INFO_UPDATED and for any notice type not listed here,
     * because those branches leave message unset.
     */
    public final String buildCustomNotiText(Context context, BlueNoti bNoti) {
        String message = "";
        BlueNoti.CustomNoti customNoti = ((BlueNoti.CustomNoti) bNoti);
        final BlueNoti.NoticeType noticeType = customNoti.getNoticeType();
        // Field mapping: name from the body, icon URL from the link URL, owner from the image URL,
        // intro from the button text, domain from the button URL.
        if (noticeType == BlueNoti.NoticeType.WORKSPACE_INFO_UPDATED) {
            workspaceName = customNoti.getBody();
            workspaceIconUrl = customNoti.getLinkUrl();
            workspaceOwner = customNoti.getImageUrl();

            workspaceIntro = customNoti.getButtonText();
            workspaceDomain = customNoti.getButtonUrl();

        } else if (noticeType == BlueNoti.NoticeType.USER_SECURITY_LEVEL_CHANGED) {
            String teamsId = customNoti.getTitle();
            // The title must hold a numeric user id; Long.parseLong throws NumberFormatException
            // on anything else, including null.
            teamsId = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(teamsId));
            message = context.getString(R.string.user_level_changed, teamsId);
            return message;
        } else if (noticeType == BlueNoti.NoticeType.USER_WILL_BE_EXPELLED) {
            String teamsId = customNoti.getTitle();
            teamsId = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(teamsId));
            final String days = customNoti.getBody();
            // A null body falls back to the literal "14" as the days value.
            if(days != null){
                message = context.getString(R.string.user_will_be_expelled, teamsId, days);
            } else{
                message = context.getString(R.string.user_will_be_expelled, teamsId, "14");
            }
            return message;
        } else if (noticeType == BlueNoti.NoticeType.CHANNEL_INTRO_UPDATED) {
            // The room id, not a user id, is passed to the name lookup here and in the workspace
            // intro branch.
            String userId = ContactNameFormatter.getLocalOrGlobalName(customNoti.getRoomId());
            message = context.getString(R.string.channel_intro_updated, userId);
            return message;
        } else if (noticeType == BlueNoti.NoticeType.WORKSPACE_INTRO_UPDATED) {
            String userId = ContactNameFormatter.getLocalOrGlobalName(customNoti.getRoomId());
            message = context.getString(R.string.workspace_intro_updated, userId);
            return message;
        }
        return message;
    }


    public final String buildUnknownNotiText(BlueNotiType type, BlueNoti bNoti, String systemMessageJson) {
        String message;
        Logger2.logDebug("UNKNOWN NOTI TYPE. " + type + ", " + bNoti.getNotiTypeName(), TAG);
        // With the flag on, the raw JSON becomes the bubble text; with it off the text is empty.
        if (FeatureFlag3.SHOW_UNKNOWN_NOTI_AS_BUBBLE.getEnabled()) {
            message = systemMessageJson;
        } else {
            message = "";
        }
        return message;
    }

    /**
     * Names up to ten members, appends a count of the rest, and adds a shifted time text from
     * formatReceivedTimeText. For 13 messages the list gets " " plus more_users with "3"; for 11
     * it gets more_user with "1".
     */
    public final String buildEnterText(Context context, List<BlueNoti> messages, BlueNotiType type, long senderId, long receivedTime, ChatType chatType, String senderName) {
        String message;
        int msgCount = 10;
        ListIterator<BlueNoti> it = messages.listIterator();
        StringBuilder membersStr = new StringBuilder();
        final int enterCount;
        // Returns -1 unless some Enter entry carries a non-empty sender name, which is read as the
        // count.
        enterCount = appendMemberNames(it, type, senderId, membersStr);

        String inviteTimeText = formatReceivedTimeText(context, enterCount, receivedTime);

        // The overflow count uses the size of the whole list, including any mixed-type entries
        // that were skipped.
        if (messages.size() > msgCount) {
            membersStr.append(" ");
            if ((messages.size() - msgCount) > 1) {
                membersStr.append(context.getString(R.string.more_users, "" + (messages.size() - msgCount)));
            } else {
                membersStr.append(context.getString(R.string.more_user, "" + (messages.size() - msgCount)));
            }
        }

        message = buildInviteText(context, senderId, chatType, messages, senderName, membersStr, inviteTimeText);
        return message;
    }

    /**
     * Picks the invite template: a secure chat sent by the current user uses the short member-only
     * text, and otherwise the more-user template is used for more than ten messages and the plain
     * one for ten or fewer.
     */
    public final String buildInviteText(Context context, long senderId, ChatType chatType, List<BlueNoti> messages, String senderName, StringBuilder membersStr, String inviteTimeText) {
        String message;
        String membersStrValue;
        membersStrValue = membersStr.toString();
        // Must match the ten-name cap used in buildEnterText so the more-user text only appears
        // when the member list was cut.
        final boolean showMore = messages.size() > 10;

        if (isCurrentUser(senderId)) {
            if (chatType == ChatType.SECURE) {
                message = context.getString(R.string.noti_invite_member, membersStrValue);
            } else if (showMore) {
                message = context.getString(R.string.channel_view_system_invite_more_user, senderName, membersStrValue, inviteTimeText);
            } else {
                message = context.getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, senderName, membersStrValue, inviteTimeText);
            }
        } else {
            // Only a sender other than the current user gets the unknown placeholder for an empty
            // name.
            if (TextUtils.isEmpty(senderName)) {
                senderName = context.getString(R.string.unknown);
            }
            if (showMore) {
                message = context.getString(R.string.channel_view_system_invite_more_user, senderName, membersStrValue, inviteTimeText);
            } else {
                message = context.getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, senderName, membersStrValue, inviteTimeText);
            }
        }
        return message;
    }

    /**
     * Unlike buildExpelledText, lists every matching member with no ten-name cap and no sender
     * name.
     */
    public final String buildExpelledBySystemText(Context context, List<BlueNoti> messages, BlueNotiType type, boolean isGeneral) {
        String message;
        Iterator<BlueNoti> it = messages.iterator();
        StringBuilder membersStr = new StringBuilder();
        BlueNoti.ExpelledBySystem Noti;
        while (it.hasNext()) {
            BlueNoti b = it.next();
            if (type == b.getType()) {
                Noti = ((BlueNoti.ExpelledBySystem) b);
                membersStr.append(ContactNameFormatter.getLocalOrGlobalName(Noti.getUserId()));
                if (it.hasNext()) {
                    membersStr.append(", ");
                }
            } else {
                Logger2.logError("Noti list has mixed type. " + type + "/" + b.getType(), TAG);
            }
        }
        final String membersStrValue = membersStr.toString();

        if (isGeneral) {
            message = context.getString(R.string.secure_channel_view_system_participant_workspace, membersStrValue);
        } else {
            message = context.getString(R.string.secure_channel_view_system_participant_channel, membersStrValue);
        }

        return message;
    }

    /**
     * Lists at most ten expelled members, adds a more-user suffix, and picks a general or secure
     * template and a "more" variant. With 12 entries, names at indexes 0 to 9 are joined by
     * commas, then " " and more_users with "2" follow, and the remove_more template is used.
     */
    public final String buildExpelledText(Context context, BlueNotiType type, boolean isGeneral, List<BlueNoti> messages) {
        String message;
        int msgCount = 10;
        ListIterator<BlueNoti> it = messages.listIterator();
        StringBuilder membersStr = new StringBuilder();
        String senderName = "";
        Expelled Noti;
        // nextIndex stops the loop once ten entries have been read.
        while (it.hasNext() && it.nextIndex() < msgCount) {
            BlueNoti b = it.next();
            if (type == b.getType()) {
                Noti = ((Expelled) b);
                membersStr.append(ContactNameFormatter.getLocalOrGlobalName(Noti.getUserId()));
                // A comma is added only when another entry inside the first ten follows.
                if (it.hasNext() && it.nextIndex() < msgCount) {
                    membersStr.append(", ");
                }
                // The user name field must hold a numeric id; the last matching entry within the
                // first ten sets the sender shown.
                senderName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(Noti.getUserName()));
            } else {
                Logger2.logError("Noti list has mixed type. " + type + "/" + b.getType(), TAG);
            }
        }

        if (messages.size() > msgCount) {
            membersStr.append(" ");
            if ((messages.size() - msgCount) > 1) {
                membersStr.append(context.getString(R.string.more_users, "" + (messages.size() - msgCount)));
            } else {
                membersStr.append(context.getString(R.string.more_user, "" + (messages.size() - msgCount)));
            }
        }
        final String membersStrValue = membersStr.toString();

        if (isGeneral) {
            if (messages.size() > msgCount) {
                message = context.getString(R.string.general_channel_view_system_paticipant_remove_more, senderName, membersStrValue);
            } else {
                message = context.getString(R.string.general_channel_view_system_paticipant_remove, senderName, membersStrValue);
            }
        } else {
            if (messages.size() > msgCount) {
                message = context.getString(R.string.secure_channel_view_system_paticipant_remove_more, senderName, membersStrValue);
            } else {
                message = context.getString(R.string.secure_channel_view_system_paticipant_remove, senderName, membersStrValue);
            }
        }
        return message;
    }

    /**
     * Returns an empty string when enterCount is -1 or lower; otherwise formats the time after
     * moving it back by a count-dependent amount.
     */
    public final String formatReceivedTimeText(Context context, int enterCount, long receivedTime) {
        String inviteTimeText;
        if (enterCount > -1) {
            Logger2.logWarning("Before -- receivedTime" + receivedTime + ", " + TimeUtil.formatDateTime(receivedTime) + ", " + enterCount, TAG);
            // 0 moves the time back one hour (3,600,000 ms), 1 six hours, and 2 forty-eight hours;
            // 3 or more leaves it unchanged.
            switch (enterCount) {
                case 0:
                    receivedTime -= (60 * 60 * 1000);
                    break;
                case 1:
                    receivedTime -= (60 * 60 * 1000) * 6;
                    break;
                case 2:
                    receivedTime -= (60 * 60 * 1000) * 48;
                    break;
                default:
                    break;
            }

            final String inviteDateTime = TimeUtil.formatDateTime(receivedTime);
            Logger2.logWarning("After -- receivedTime" + receivedTime + ", " + inviteDateTime, TAG);

            inviteTimeText = CommonUtils.getStringFormatted(context, com.lansabex.docviewer.R.string.chat_view_system_invite_3, inviteDateTime);
        } else {
            inviteTimeText = "";
        }
        return inviteTimeText;
    }

    /**
     * Resolves the new owner's name from either owner-change type; the general flag picks the
     * workspace or the channel template.
     */
    public final String buildHostChangedText(Context context, BlueNoti bNoti, ChatType chatType, boolean isGeneral) {
        String message;
        final BlueNotiType type = bNoti.getType();
        String senderName;
        if (type == BlueNotiType.OWNER_CHANGED_BY_SYSTEM) {
            final long newOwnerId = ((OwnerChangedBySystem) bNoti).getNewOwnerId();
            senderName = ContactNameFormatter.getLocalOrGlobalName(newOwnerId);
        } else {
            final long newOwnerId = ((BlueNoti.OwnerChanged) bNoti).getNewOwnerId();
            senderName = ContactNameFormatter.getLocalOrGlobalName(newOwnerId);
        }
        // A system owner change in a one-to-one chat produces empty text even though the name was
        // already looked up.
        if (bNoti.getType() == BlueNotiType.OWNER_CHANGED_BY_SYSTEM && chatType == ChatType.ONETOONE) {
            message = "";
            return message;
        }

        if (isGeneral) {
            message = context.getString(R.string.workspace_view_system_host, senderName);
        } else {
            message = context.getString(R.string.channel_view_system_host, senderName);
        }
        return message;
    }

    /**
     * Names of the sender's own id are skipped. A separator is added before every listed name
     * except the first, for items below index 10.
     */
    public final int appendMemberNames(ListIterator<BlueNoti> it, final BlueNotiType senderType, final long senderId, StringBuilder membersStr) {
        // Starts at -1, which formatReceivedTimeText turns into an empty time text when no entry
        // supplies a count.
        int enterCount;
        enterCount = -1;
        int msgCount = 10;
        Enter Noti;
        while (it.hasNext()) {
            final int index = it.nextIndex();
            BlueNoti b = it.next();
            if (senderType == b.getType()) {
                Noti = ((BlueNoti.Enter) b);

                final String senderName = Noti.getSenderName();
                if (!TextUtils.isEmpty(senderName)) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text. Each
                    // matching entry overwrites the count, and the entry at index 10 is still read
                    // before the loop stops.
                    enterCount = Integer.parseInt(senderName);
                }

                // The loop stops at index 10, so later entries are neither named nor counted here.
                if (index > (msgCount - 1)) {
                    break;
                }
                String name = ContactNameFormatter.getLocalOrGlobalName(Noti.getUserId());
                // The sender's own id is skipped, so a sender adding only themselves leaves
                // membersStr empty.
                if (senderId != Noti.getUserId()) {
                    if (membersStr.length() > 0) {
                        membersStr.append(", ");
                    }
                    membersStr.append(name);
                }
            } else {
                Logger2.logError("Noti list has mixed type. " + senderType + "/" + b.getType(), TAG);
            }
        }
        return enterCount;
    }

    /**
     * Only secure chats produce text; every other chat type gets an empty string.
     */
    public final String buildSecureAcceptedText(ChatType chatType, Context context, String senderName) {
        String message;
        if (chatType == ChatType.SECURE) {
            message = context.getString(R.string.channel_noti_invite_secure_member, senderName);
        } else {
            message = "";
        }
        return message;
    }

    public final String buildLeaveText(Context context, BlueNoti bNoti, boolean isGeneral) {
        String message;
        String senderName;
        // SECURE_KEY_LOST and LEAVE share the leave templates, differing only in which
        // notification type supplies the user id.
        if (bNoti.getType() == BlueNotiType.SECURE_KEY_LOST) {
            final long userId = ((BlueNoti.SecureKeyLost) bNoti).getUserId();
            senderName = ContactNameFormatter.getLocalOrGlobalName(((BlueNoti.SecureKeyLost) bNoti).getUserId());
        } else {
            final long userId = ((BlueNoti.Leave) bNoti).getUserId();
            senderName = ContactNameFormatter.getLocalOrGlobalName(((BlueNoti.Leave) bNoti).getUserId());
        }

        if (isGeneral) {
            message = context.getString(R.string.general_channel_view_system_leave, senderName);
        } else {
            message = context.getString(R.string.channel_view_system_leave, senderName);
        }
        return message;
    }


    /**
     * Writes the result into systemMessageText rather than returning it, and sets it to empty text
     * for suppressed or unhandled cases.
     */
    public final void setMessageByType(final BlueNotiType type, final Context context, final BlueNoti bNoti, final List<BlueNoti> messages, final ChatType chatType, final String senderName, final long senderId, final boolean isGeneral, final long receivedTime, final String systemMessageJson) {
        PolicyManager policyManager = PolicyManager.getInstance();
        // The policy value must be a Boolean; a null or other object makes this cast throw.
        boolean showAddOrLeftMember = (boolean) policyManager.getValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER);
        String message;
        message = "";

        // Clearing first keeps text from an earlier call from leaking into cases that set nothing,
        // such as hidden member events.
        systemMessageText = message;

        switch (type) {
            case ENTER:
                if (showAddOrLeftMember) {
                    systemMessageText = buildEnterText(context, messages, type, senderId, receivedTime, chatType, senderName);
                }
                break;
            case EXPELLED:
                if (showAddOrLeftMember) {
                    systemMessageText = buildExpelledText(context, type, isGeneral, messages);
                }
                break;
            case SECURE_ACCEPTED:
                if (showAddOrLeftMember) {
                    systemMessageText = buildSecureAcceptedText(chatType, context, senderName);
                }
                break;
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
                systemMessageText = buildChatTypeChangedText(context, chatType);
                break;
            case CHATROOM_DESTROYED_BY_MIGRATION:
                systemMessageText = buildChatDestroyedText(context, chatType, bNoti);
                break;
            case LEAVE:
            case SECURE_KEY_LOST:
                if (showAddOrLeftMember) {
                    systemMessageText = buildLeaveText(context, bNoti, isGeneral);
                }
                break;
            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
                systemMessageText = buildHostChangedText(context, bNoti, chatType, isGeneral);
                break;
            case SECURE_ENTER_DESCRIPTION:
                systemMessageText = context.getString(R.string.secure_chat_description);
                break;
            case MARK_AS_UNREAD:
                systemMessageText = context.getString(R.string.channel_view_mark);
                break;
            case CHATROOM_TITLE_UPDATED:
                ChatroomTitleUpdated n = (ChatroomTitleUpdated) bNoti;
                systemMessageText = context.getString(R.string.system_bubble_channel_title_updated, n.getRoomName(), n.getTitle());
                break;
            case CHATROOM_PROFILE_UPDATED:
                systemMessageText = context.getString(R.string.channel_profile_image_updated);
                break;
            case FAILED_TO_INVITE_MEMBERS:
                systemMessageText = buildFailedInviteText(messages, type, context);
                break;
            case CUSTOM_NOTI:
                systemMessageText = buildCustomNotiText(context,bNoti);
                break;
            case EXPELLED_BY_SYSTEM:
                systemMessageText = buildExpelledBySystemText(context, messages, type, isGeneral);
                break;
            // Left as the empty text set above.
            case CHATROOM_DESTROYED_BY_OWNER:
                break;
            // Any type without its own case is handled as unknown, which may show the raw JSON.
            default:
                systemMessageText = buildUnknownNotiText(type, bNoti, systemMessageJson);
                break;
        }
    }


    /**
     * Return if current user is noti representer
     */
    public final boolean isCurrentUser(long senderId) {
        final ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        final ITeamsLifeCycleModule lifecycleModule = moduleRegistry.getLifecycleModule();
        boolean self = false;
        // Without a lifecycle module, or when reading the user id throws, the sender is treated as
        // someone else.
        if (lifecycleModule != null) {
            try {
                final long currentUserId = lifecycleModule.getUserId();
                if (senderId == currentUserId) {
                    self = true;
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                self = false;
            }
        } else {
            self = false;
        }
        return self;
    }

    /**
     * Decides whether and how the listener is called: workspace info goes to onContactInfoUpdated
     * with the stored fields, and other custom notice types not listed below never reach the
     * listener.
     */
    public final void applySystemMessage(final BlueNotiType type, final BlueNoti bNoti, SystemMessageListener listener, final String systemMessage) {
        // bNoti must be a CustomNoti whenever type is CUSTOM_NOTI, or the cast below fails.
        if (type == BlueNotiType.CUSTOM_NOTI) {
            final NoticeType noticeType = ((BlueNoti.CustomNoti) bNoti).getNoticeType();
            if (noticeType == NoticeType.WORKSPACE_INFO_UPDATED) {
                listener.onContactInfoUpdated(workspaceIconUrl, workspaceName, workspaceOwner, workspaceIntro, workspaceDomain);
            } else if (noticeType == NoticeType.USER_SECURITY_LEVEL_CHANGED) {
                listener.setSystemMessage(systemMessage);
            } else if (noticeType == NoticeType.USER_WILL_BE_EXPELLED) {
                listener.setSystemMessage(systemMessage);
            } else if (noticeType == NoticeType.CHANNEL_INTRO_UPDATED) {
                listener.setSystemMessage(systemMessage);
            } else if (noticeType == NoticeType.WORKSPACE_INTRO_UPDATED) {
                listener.setSystemMessage(systemMessage);
            }
        } else if (type == BlueNotiType.SECURE_ENTER_DESCRIPTION) {
            // DO NOT show
        } else {
            // Every other type is passed on, even when the built text is empty.
            listener.setSystemMessage(systemMessage);
        }
    }

}
