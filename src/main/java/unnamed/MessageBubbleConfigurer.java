/*
 * Builds the long-press popup menu for a chat message bubble. buildBubble creates a
 * BubbleMenuPopup.Builder anchored to the message view and picks helpers by message type. Each
 * helper adds integer item ids to that builder under permission, tenant policy and room-tab
 * checks, so the order of addItem calls is the order the builder receives. All methods are static
 * and keep no state; they share only the builder passed in.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;

public class MessageBubbleConfigurer {

    /**
     * Returns builder.build() after the type-specific helper and, for every listed type,
     * addReactionFlag. A message type missing from the switch gets an anchored popup with no
     * items. Helpers take their arguments by position.
     */
    public static BubbleMenuPopup buildBubble(
            final ChannelMessageView anchorView,
            final ChannelChatItem data,
            final Long tenantId,
            final MessageType msgType,
            final boolean isMyMsg,
            final boolean isCanDelete,
            final boolean isCanHide,
            final boolean isCanComplain,
            final boolean isCanFwd,
            final boolean isArchieved,
            final boolean hasEmotions,
            final boolean hasReplies,
            final boolean hasTaskTag,
            final boolean isAutoContentRead,
            final boolean selectable,
            final boolean isAgree,
            final boolean isAutoMessage,
            final RoomTab menuType,
            final Long physicalRoom,
            final Long rid,
            final boolean isHidden,
            final String addMemberPolicy) throws Exception {

        BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(anchorView.getContext());
        // The anchor, data and REFLECT animation are set before any item is added.
        builder.setAnchor(true, anchorView).setData(data)
                .setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);

        switch (msgType) {
            case TEXT:
            case UPDATED_TEXT:
                // When hasText is true only the bottom items are added; otherwise the full text
                // menu is built.
                if(hasText(data)) {
                    addBottomFlags(isCanHide, hasReplies, builder, menuType);
                } else {
                    addTextFlags(isMyMsg, isCanHide, isCanComplain, isCanFwd, isArchieved, hasEmotions, hasReplies,
                            isAgree,
                            isAutoMessage, menuType, builder);
                }
                // Reaction item 27 is always added after the type-specific items, so it comes last
                // when present.
                addReactionFlag(data, builder);
                break;
            case FILE:
                addFileFlags(data, isCanHide, isCanFwd, isArchieved, hasReplies, hasTaskTag, isAutoContentRead, isAgree, menuType,
                        physicalRoom, rid, addMemberPolicy, builder);
                addReactionFlag(data, builder);
                break;
            case MEDIA:
                // MEDIA items are added only when isHidden is true; otherwise only the reaction
                // check runs.
                if (isHidden) {
                    addMediaFlags(isCanHide, hasReplies, isArchieved, isAgree, menuType, builder);
                }
                addReactionFlag(data, builder);
                break;
            case APP:
            case UPDATED_APP:
            case ADAPTIVE_CARD:
            case UPDATED_ADAPTIVE_CARD:
                addAppFlags(isCanHide, hasReplies, isAutoMessage, builder, menuType);
                addReactionFlag(data, builder);
                break;
            case MULTI:
                addMultiFlags(data, isCanHide, isCanFwd, isArchieved, hasReplies, isAutoMessage, builder, menuType);
                addReactionFlag(data, builder);
                break;
            case RTF:
                addRtfFlags(isCanHide, isArchieved, hasReplies, builder, menuType);
                addReactionFlag(data, builder);
                break;
            case DELETED_FILE:
                addDeletedFileFlags(data, isCanHide, hasReplies, builder);
                addReactionFlag(data, builder);
                break;
            case NCUSTOM:
                addBottomFlags(isCanHide, hasReplies, builder, menuType);
                addReactionFlag(data, builder);
                break;
            case PAD_EFSS:
            case UPDATED_PAD_EFSS:
                addPadFlags(builder, menuType);
                addReactionFlag(data, builder);
                break;
        }

        return builder.build();
    }

    /**
     * True only when ChatTextUtil.getConfChannelId returns a non-empty string for the message
     * text. TextUtils.isEmpty treats null and "" alike, so both give false.
     */
    public static boolean hasText(final ChannelChatItem item) {
        String confId = ChatTextUtil.getConfChannelId(item.getMessageText());
        if (TextUtils.isEmpty(confId)) {
            return false;
        }
        return true;
    }

    /**
     * Archived: item 6 needs download and upload allowed, item 8 needs (isCanComplain or a hidden
     * avatar) plus download allowed and no entry that blocks download, and item 5 needs
     * isCanComplain with a visible avatar. Not archived: items are added only when isCanComplain
     * is true. Example: not archived, complain, not agreed, upload allowed, isCanDelete true,
     * isCanHide false, avatar visible, no forward gives 1, 6, 23, 18, 4.
     */
    public static void addChannelChatFlags(final ChannelChatItem data, final boolean isAvatarVisible,
                                            final boolean isCanDelete, final boolean isCanHide, final boolean isCanFwd, final boolean isCanComplain,
                                            final boolean isArchieved, final boolean isAgree, Long physicalRoom, final Long rid, final String addMemberPolicy,
                                            final BubbleMenuPopup.Builder builder) {
        if (isArchieved) {
            if (TenantPolicyUtil.isDownloadAllowed(physicalRoom, rid) && TenantPolicyUtil.isUploadAllowed(physicalRoom, rid, addMemberPolicy) ) {
                builder.addItem(6);
            }
            // A null constraint entry counts as not blocking download.
            if ((isCanComplain || !isAvatarVisible) && TenantPolicyUtil.isDownloadAllowed(physicalRoom, rid) && (data.getConstraintMsgEntry() == null || !data.getConstraintMsgEntry().isBlockedDownload())) {
                builder.addItem(8);
            }
            if (isCanComplain && isAvatarVisible) {
                builder.addItem(5);
            }
        }
        else if (isCanComplain) {
            if (!isAgree) {
                builder.addItem(1);
            }
            if (TenantPolicyUtil.isUploadAllowed(physicalRoom, rid, addMemberPolicy)) {
                builder.addItem(6);
            }
            builder.addItem(getSenderFlag(isCanDelete));
            builder.addItem(getRecipientFlag(isCanHide));
            builder.addItem(4);
            if (isBothTrue(isAvatarVisible, isCanFwd)) {
                builder.addItem(3);
            }
        }
    }

    /**
     * Same rules as addChannelChatFlags, except item 1 is never added and there is no isAgree
     * check.
     */
    public static void addMessageDetailsFlags(final ChannelChatItem data, final boolean isAvatarVisible,
                                               final boolean isCanDelete, final boolean isCanHide, final boolean isCanFwd, final boolean isCanComplain,
                                               final boolean isArchieved, Long physicalRoom, final Long rid, final String addMemberPolicy,
                                               final BubbleMenuPopup.Builder builder) {
        if (isArchieved) {
            if (TenantPolicyUtil.isDownloadAllowed(physicalRoom, rid) && TenantPolicyUtil.isUploadAllowed(physicalRoom, rid, addMemberPolicy)) {
                builder.addItem(6);
            }
            if ((isCanComplain || !isAvatarVisible) && TenantPolicyUtil.isDownloadAllowed(physicalRoom, rid) && (data.getConstraintMsgEntry() == null || !data.getConstraintMsgEntry().isBlockedDownload())) {
                builder.addItem(8);
            }
            if (isCanComplain && isAvatarVisible) {
                builder.addItem(5);
            }
        }
        else if (isCanComplain) {
            if (TenantPolicyUtil.isUploadAllowed(physicalRoom, rid, addMemberPolicy)) {
                builder.addItem(6);
            }
            builder.addItem(getSenderFlag(isCanDelete));
            builder.addItem(getRecipientFlag(isCanHide));
            builder.addItem(4);
            if (isBothTrue(isAvatarVisible, isCanFwd)) {
                builder.addItem(3);
            }
        }
    }

    /**
     * When isCanHide is false, adds 1 (except in MessageDetails) and 6. Item 4 is always added,
     * and 3 only when flag1 and isCanDelete are both true. From buildBubble this means 1 and 6
     * depend on isAutoMessage, and 3 on isCanHide && hasReplies.
     */
    public static void addAppFlags(boolean flag1, final boolean isCanDelete, final boolean isCanHide,
                                   final BubbleMenuPopup.Builder builder, RoomTab menuType) {
        if (!isCanHide) {
            addFlagUnlessDetails(builder, menuType);
            builder.addItem(6);
        }
        builder.addItem(4);
        if (isBothTrue(flag1, isCanDelete)) {
            builder.addItem(3);
        }
    }

    /**
     * Order is 1 (except in MessageDetails), then 3 if both flags are true, then 4. ChannelChat
     * with true, true gives 1, 3, 4.
     */
    public static void addBottomFlags(boolean flag1, boolean flag2, BubbleMenuPopup.Builder builder, RoomTab type) {
        addFlagUnlessDetails(builder, type);

        if (isBothTrue(flag1, flag2)) {
            builder.addItem(3);
        }

        builder.addItem(4);
    }

    /**
     * Only ChannelChat and MessageDetails add items; any other tab adds nothing.
     */
    public static void addFileFlags(
            final ChannelChatItem data,
            final boolean isAvatarVisible,
            final boolean isCanDelete,
            final boolean isCanHide,
            final boolean isCanFwd,
            final boolean isCanComplain,
            final boolean isArchieved,
            final boolean isAgree,
            final RoomTab menuType,
            Long physicalRoom,
            final Long rid,
            final String addMemberPolicy,
            BubbleMenuPopup.Builder builder) {

        switch (menuType) {
            case ChannelChat:
                addChannelChatFlags(data, isAvatarVisible, isCanDelete, isCanHide, isCanFwd, isCanComplain, isArchieved, isAgree, physicalRoom, rid, addMemberPolicy, builder);
                break;
            case MessageDetails:
                addMessageDetailsFlags(data, isAvatarVisible, isCanDelete, isCanHide, isCanFwd, isCanComplain, isArchieved, physicalRoom, rid, addMemberPolicy, builder);
                break;
        }
    }

    public static void addMultiFlags(
            final ChannelChatItem data,
            final boolean flag1,
            final boolean flag2,
            final boolean flag3,
            final boolean flag4,
            final boolean flag5,
            final BubbleMenuPopup.Builder builder,
            RoomTab type) {

        // Starts true, so a null or empty child list counts as all deleted. One child that is not
        // DELETED_FILE makes it false.
        boolean isAllDeleted = true;
        if (data.getMultiChildList() != null && data.getMultiChildList().size() > 0) {
            for (ChannelChatItem ccData : data.getMultiChildList()) {
                if (ccData.getMsgType() != MessageType.DELETED_FILE) {
                    isAllDeleted = false;
                    break;
                }
            }
        }

        // Nothing is added unless the message was sent successfully and its recall state is
        // UNDEFINED.
        if (data.getMessageStatus() == SendStatus.SUCCESS && data.getMsgRecallStatus() == RecallState.UNDEFINED) {
            // Example: children TEXT and DELETED_FILE, flag5 false, flag1 and flag4 true,
            // ChannelChat. This gives 6, 1, sender flag, recipient flag, 3, 30, 4.
            if (!isAllDeleted) {
                if (!flag5) {
                    builder.addItem(6);
                    addFlagUnlessDetails(builder, type);
                }
                builder.addItem(getSenderFlag(flag2));
                builder.addItem(getRecipientFlag(flag3));
            }
            if (isBothTrue(flag1, flag4)) {
                builder.addItem(3);
            }
            if (!isAllDeleted && flag1) {
                builder.addItem(30);
            }
            builder.addItem(4);
        }
    }

    /**
     * Adds 1 (except in MessageDetails), then 4.
     */
    public static void addPadFlags(BubbleMenuPopup.Builder builder, final RoomTab type) {
        addFlagUnlessDetails(builder, type);
        builder.addItem(4);
    }

    /**
     * Order: 1 (except in MessageDetails), 6, 3 when flag1 and flag5 are both true, recipient flag
     * from flag3, then 4.
     */
    public static void addRtfFlags(boolean flag1, boolean flag3, final boolean flag5,
                                    BubbleMenuPopup.Builder builder, RoomTab type) {
        addFlagUnlessDetails(builder, type);
        builder.addItem(6);
        if (isBothTrue(flag1, flag5)) {
            builder.addItem(3);
        }
        builder.addItem(getRecipientFlag(flag3));
        builder.addItem(4);
    }

    /**
     * Item 1 only in ChannelChat with flag4 false. The recipient flag is added after 4 here,
     * unlike addRtfFlags.
     */
    public static void addMediaFlags(boolean flag1, final boolean flag2, final boolean flag3, final boolean flag4,
                                      RoomTab menuType, BubbleMenuPopup.Builder builder) {
        if (menuType == RoomTab.ChannelChat && !flag4) {
            builder.addItem(1);
        }
        if (isBothTrue(flag1, flag2)) {
            builder.addItem(3);
        }
        builder.addItem(4);
        builder.addItem(getRecipientFlag(flag3));
    }

    public static void addTextFlags(final boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                                     final boolean flag5, boolean flag6, boolean flag7, final boolean flag8,
                                     boolean flag9, RoomTab menuType, BubbleMenuPopup.Builder builder) {

        // Items 9 (share) and 11 (copy) are withheld on a secure-grade device, as in the chat room
        // bubble menu.
        boolean menuFeatureEnabled = !CommonUtils.isSecureGrade();
        // Only ChannelChat and MessageDetails add items; any other tab adds nothing.
        switch (menuType) {
            case ChannelChat:
                // When flag9 is true, only item 4 is added and the break leaves the whole switch.
                if (flag9) {
                    builder.addItem(4);
                    break;
                }
                if (!flag8) {
                    builder.addItem(1);
                }
                if (!flag6) {
                    builder.addItem(2);
                    builder.addItem(29);
                }
                if (isBothTrue(flag2, flag7)) {
                    builder.addItem(3);
                }
                builder.addItem(4);
                // Item 21 needs flag2 true and flag1, flag3 and flag6 all false.
                if (shouldShowAvatar(flag1, flag2, flag3, flag6)) {
                    builder.addItem(21);
                }
                builder.addItem(6);
                builder.addItem(getSenderFlag(flag4));
                builder.addItem(getRecipientFlag(flag5));
                // Items 9 and 11 depend only on the secure grade, not on any argument.
                if (menuFeatureEnabled) {
                    builder.addItem(9);
                    builder.addItem(11);
                }
                break;
            // Unlike ChannelChat, there is no flag9 shortcut and no item 1.
            case MessageDetails:
                if (!flag6) {
                    builder.addItem(2);
                    builder.addItem(29);
                }
                if (isBothTrue(flag2, flag7)) {
                    builder.addItem(3);
                }
                builder.addItem(4);
                if (shouldShowAvatar(flag1, flag2, flag3, flag6)) {
                    builder.addItem(21);
                }
                builder.addItem(6);
                // The recipient flag precedes the sender flag here, the reverse of the ChannelChat
                // order.
                builder.addItem(getRecipientFlag(flag5));
                builder.addItem(getSenderFlag(flag4));
                if (menuFeatureEnabled) {
                    builder.addItem(9);
                    builder.addItem(11);
                }
                break;
        }
    }

    public static void addDeletedFileFlags(final ChannelChatItem data, boolean flag1, final boolean flag2, BubbleMenuPopup.Builder builder) {

        // Item 3 is added only when the multi parent id is zero or negative and both flags are
        // true; nothing else is ever added.
        if ((data.getMultiParentMessageId() <= 0) && isBothTrue(flag1, flag2)) {
            builder.addItem(3);
        }
    }

    public static void addReactionFlag(ChannelChatItem data, BubbleMenuPopup.Builder builder) {
        // Item 27 needs quick reactions enabled, a successful send, recall state UNDEFINED and
        // hasReactions() true.
        if (BubbleReaction.isQuickReactionEnabled() && data.getMessageStatus() == SendStatus.SUCCESS &&
                data.getMsgRecallStatus() == RecallState.UNDEFINED && data.hasReactions()) {
            builder.addItem(27);
        }
    }

    /**
     * Any tab other than MessageDetails, including null, gets item 1.
     */
    public static void addFlagUnlessDetails(BubbleMenuPopup.Builder builder, RoomTab type) {
        if (type != RoomTab.MessageDetails) {
            builder.addItem(1);
        }
    }

    /**
     * true gives 23, false gives 22.
     */
    public static int getSenderFlag(boolean value) {
        if (value) {
            return 23;
        } else {
            return 22;
        }
    }

    /**
     * true gives 19, false gives 18.
     */
    public static int getRecipientFlag(boolean value) {
        if (value) {
            return 19;
        } else {
            return 18;
        }
    }

    public static boolean shouldShowAvatar(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        return flag2 && !flag3 && !flag4 && !flag1;
    }

    public static boolean isBothTrue(boolean value1, boolean value2) {
        return value1 && value2;
    }
}
