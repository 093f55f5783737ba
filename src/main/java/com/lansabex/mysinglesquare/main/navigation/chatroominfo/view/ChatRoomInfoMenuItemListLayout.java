/*
 * Lays out the chatroom info menu rows for polls and scheduled voice chats, decides which rows
 * show, and routes taps on them. setInteraction must supply the ChatroomMemberView before any
 * click or visibility update, since every method reads the chatroom entity, member data and host
 * fragment from it. updateReserveVChatVisibility and updateInviteVisibility set the footer and
 * content rows from the chat type, block or restriction flags and feature checks. A poll tap opens
 * a poll list fragment. A schedule tap runs network and participant checks, then either confirms
 * and reserves a voice chat or opens the upcoming voice chat list.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroominfo.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.vchat.view.UpcomingVChatListActivity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import unnamed.ChatRoomInfoHeaderBinding;
import unnamed.ChatroomMemberView;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.ClickGuard;
import unnamed.FeatureGate;
import unnamed.FragmentTransitions;
import unnamed.MigratoryUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.PollListFragment2;
import unnamed.PollPurpose;
import unnamed.ToastUtil;
import unnamed.VChatLauncher;
import unnamed.VChatMessageUtils;

public class ChatRoomInfoMenuItemListLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Inflated in the constructor. contentLayout and footerLayout are the two rows that
     * setInteraction makes clickable.
     */
    public ChatRoomInfoHeaderBinding binding;
    /**
     * Null until setInteraction, so clicks and visibility updates must wait for it.
     */
    public ChatroomMemberView interaction;
    /**
     * Found by id on the binding root. Every branch of updateReserveVChatVisibility hides it.
     */
    public View reserveVchatIcon;

    public ChatRoomInfoMenuItemListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this LinearLayout as parent, so the header views become its children.
        binding = ChatRoomInfoHeaderBinding.inflate(inflater, this, true);
        reserveVchatIcon = binding.getRoot().findViewById(com.lansabex.squaremessenger.R.id.vchat_list_icon);
    }

    // [[ Poll start ]]
    public void startPoll() {

        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfpoll");
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();

        Bundle args = new Bundle();
        args.putParcelable("key_chatroom_entity", chatroomEntity);

        // Broadcast rooms pass the leader flag as the poll permission. Any other type always
        // passes true, so a non-leader gets false only in a broadcast room.
        boolean permission = chatroomEntity.getChatType().isBroadcast() ? interaction.isLeader() : true;

        // The list is opened for the chatroom purpose with the room's ids, type and status codes,
        // active member count and owner id, followed by the permission and a fixed false.
        PollListFragment2 pollListFragment = PollListFragment2.newInstance(
                PollPurpose.PURPOSE_POLL_TO_CHATROOM,
                chatroomEntity.getServerChatroomId(),
                chatroomEntity.getClientChatroomId(),
                chatroomEntity.getChatType().getCode(),
                chatroomEntity.getChatroomStatus().getCode(),
                chatroomEntity.getActiveMemberCount(),
                interaction.getMemberInfoManager().getOwnerId(),
                permission,
                false
        );

        FragmentTransitions.applySlideAnimation(interaction.getFragment(), pollListFragment);
    }

    /**
     * All five conditions must hold. For example, a member count of 0 or cloud sync being on hides
     * the reserve footer, whatever the other checks give.
     */
    private boolean getEnableReserveVchat() {
        return VChatMessageUtils.isVChatReservationEnabled()
                && CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)
                && !CommonUtils.isSecureGrade()
                && interaction.getMemberCount() > 0
                && !FeatureGate.isCloudSync();
    }

    // [[ VChat schedule start ]]
    public void startScheduleMeeting() {
        // Checks run in order (network, participant counts, the maximum size, bot participants),
        // and each failure returns before any dialog or list opens.
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();
        ChatroomMemberInfoManager memberInfoManager = interaction.getMemberInfoManager();

        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable();
        if (!isNetworkAvailable) {
            ToastUtil.showStringResToast(getContext(),
                    R.string.common_network_connection_unstable_check_connection);
            return;
        }

        // Both the entity's active count and the manager's count must exceed 1. A room with a
        // single active member gets the unable-to-schedule toast.
        if (chatroomEntity.getActiveMemberCount() > 1 && memberInfoManager.getMemberCount() > 1) {
            int maxChatMembers = CommonUtils.getMaxVchatMembers();

            // Up to one more than the vchat maximum is allowed. With a maximum of 8, ten active
            // members are rejected and the toast shows 9.
            if (chatroomEntity.getActiveMemberCount() > (maxChatMembers + 1)) {
                ToastUtil.showFormattedToast(getContext(),
                        com.lansabex.squaremessenger.R.string.contact_toast_over_maximum_chat_member_vchatbutton,
                        maxChatMembers + 1);
                return;
            }

            // When handleAppBotParticipants returns true, scheduling stops here.
            if (VChatLauncher.handleAppBotParticipants(interaction.getFragment(), memberInfoManager))
                return;
        } else {
            ToastUtil.showStringResToast(getContext(),
                    com.lansabex.squaremessenger.R.string.st_unable_to_schedule_a_meeting_check_the_participant);
            return;
        }

        // Secure and broadcast rooms get a confirmation sheet first. Every other type opens the
        // upcoming list directly.
        if (chatroomEntity.getChatType() == ChatroomType.SECURE
                || chatroomEntity.getChatType().isBroadcast()) {
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                    MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(getContext().getString(R.string.st_schedule_meeting));
            dialog.setFooterText(getContext().getString(
                    com.lansabex.squaremessenger.R.string.st_schedule_meeting_dialog_content));
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            dialog.setScrollable(false);

            // The button set through setPositiveButton carries the cancel label and only
            // dismisses. Reservation happens only through the OK button.
            dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel,
                    ChatRoomInfoMenuItemListLayout::dismissDialog);

            dialog.setOkButton(getContext().getString(R.string.dialog_ok),
                    (dialogInterface, i) -> reserveVChat(
                            chatroomEntity,
                            memberInfoManager,
                            dialogInterface,
                            i));
            dialog.show(interaction.getFragment().getChildFragmentManager(), "TAG");
        }
        // then, open vchat list.
        else {
            openUpcomingVChatList();
        }
    }

    /**
     * Static with the DialogInterface listener shape, so it can be passed as a method reference.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void reserveVChat(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager memberInfoManager, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // getContext() is cast to Activity, so the layout must be inflated with an Activity
        // context or this throws ClassCastException.
        Activity activity = (Activity) getContext();
        VChatLauncher.startChatForMembers(activity, chatroomEntity, memberInfoManager, "key_chat_reserve_vchat");
    }

    /**
     * isBlocked and isRestricted are unboxed only in the ONETOONE branch, so they must be non-null
     * there. isTosTemp is read only for GROUPCHAT.
     */
    public void updateReserveVChatVisibility(Boolean isBlocked, Boolean isRestricted, boolean isTosTemp) {
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();

        if (chatroomEntity.getChatType() == ChatroomType.MONOLOGUE) {
            reserveVchatIcon.setVisibility(View.GONE);
            binding.footerLayout.setVisibility(View.GONE);

        } else if (chatroomEntity.getChatType() == ChatroomType.ONETOONE) {
            reserveVchatIcon.setVisibility(View.GONE);

            if (isBlocked || isRestricted) {
                binding.footerLayout.setVisibility(View.GONE);
            } else {
                binding.footerLayout.setVisibility(getEnableReserveVchat() ? View.VISIBLE : View.GONE);
            }

        } else if (chatroomEntity.getChatType() == ChatroomType.BROADCAST_SINGLE
                || chatroomEntity.getChatType() == ChatroomType.BROADCAST_SINGLE_R
                || chatroomEntity.getChatType() == ChatroomType.CPAAS_SINGLE) {

            // Both leader and non-leader branches set the same values: icon hidden, footer
            // following getEnableReserveVchat.
            if (interaction.isLeader()) {
                reserveVchatIcon.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(getEnableReserveVchat() ? View.VISIBLE : View.GONE);
            } else {
                reserveVchatIcon.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(getEnableReserveVchat() ? View.VISIBLE : View.GONE);
            }

        } else {
            reserveVchatIcon.setVisibility(View.GONE);

            // SECURE rooms, and GROUPCHAT rooms with isTosTemp, always hide the footer. All other
            // types defer to getEnableReserveVchat.
            if (chatroomEntity.getChatType() == ChatroomType.SECURE) {
                binding.footerLayout.setVisibility(View.GONE);

            } else if (chatroomEntity.getChatType().equals(ChatroomType.GROUPCHAT) && isTosTemp) {
                binding.footerLayout.setVisibility(View.GONE);
            } else {
                binding.footerLayout.setVisibility(getEnableReserveVchat() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void updateInviteVisibility(ChatroomType chatType, Boolean isBlocked, Boolean isRestricted) {
        // A server chatroom id of 0 or less hides the invite row. A null chatType leaves the
        // current visibility unchanged.
        if (interaction.getChatroomEntity().getServerChatroomId() > 0) {
            if (chatType != null) {

                if (chatType.equals(ChatroomType.MONOLOGUE)
                        || chatType.equals(ChatroomType.CPAAS_SINGLE)
                        || chatType.equals(ChatroomType.CPAAS_GROUP)) {
                    binding.contentLayout.setVisibility(View.GONE);

                } else if (chatType.equals(ChatroomType.BROADCAST)
                        || chatType.equals(ChatroomType.BROADCAST_SINGLE)
                        || chatType.equals(ChatroomType.BROADCAST_SINGLE_R)) {
                    binding.contentLayout.setVisibility(View.VISIBLE);

                } else if (chatType.equals(ChatroomType.ONETOONE) && isBlocked) {
                    binding.contentLayout.setVisibility(View.GONE);

                } else if (chatType.equals(ChatroomType.ONETOONE) && isRestricted) {
                    binding.contentLayout.setVisibility(View.GONE);

                } else if (chatType.equals(ChatroomType.PA_CHATROOM)) {
                    binding.contentLayout.setVisibility(View.GONE);

                } else {
                    binding.contentLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            binding.contentLayout.setVisibility(View.GONE);
        }
    }

    public void openUpcomingVChatList() {
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();

        Context context = interaction.getFragment().getContext();
        // The extras carry the server id and the whole entity under the keys exactly as spelled,
        // which the receiving activity must read.
        Intent intent = new Intent(context, UpcomingVChatListActivity.class);
        intent.putExtra("EXTRA_SERVER_CHATROOM_ID", chatroomEntity.getServerChatroomId());
        intent.putExtra("EXTRA_CHAROOM_ENTITY", chatroomEntity);
        interaction.getFragment().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.tryPostDelayed(1000) returns true, the tap is ignored.
        if (ClickGuard.tryPostDelayed(1000)) return;

        int id = v.getId();
        // Only contentLayout and footerLayout are registered, so their ids must equal these
        // container ids for a tap to start a poll or schedule a meeting. Any other id does
        // nothing.
        if (id != com.lansabex.squaremessenger.R.id.poll_list_container) {
            if (id == com.lansabex.squaremessenger.R.id.vchat_list_container) {
                startScheduleMeeting();
            }
        } else {
            startPoll();
        }
    }

    /**
     * Only wires the click listeners. The visibility update methods must be called separately
     * after this.
     */
    public void setInteraction(ChatroomMemberView inter) {
        interaction = inter;
        binding.contentLayout.setOnClickListener(this);
        binding.footerLayout.setOnClickListener(this);
    }

}
