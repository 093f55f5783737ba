/*
 * A channel info panel that inflates its own view binding and offers chat, voice chat invite and
 * email actions for the channel's members. setChannelInfoFunction must be called after
 * construction: it stores the presenter and the current user's member type checker, sets which
 * button groups are visible and binds the click listeners, and all of these need the presenter.
 * Actions read channel info, members and the current fragment from the presenter, and the invite
 * and mail clicks pass ClickGuard first.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.AccountManager2;
import unnamed.AddMemberDialog;
import unnamed.AddMemberType;
import unnamed.BuildFlavor;
import unnamed.ChannelDrawerView;
import unnamed.ChannelInfoFunctionsBinding;
import unnamed.ContactUtils;
import unnamed.ClickGuard;
import unnamed.Logger2;
import unnamed.MemberItemMapper2;
import unnamed.MemberTypeChecker;
import unnamed.MigratoryUtils;
import unnamed.TenantPolicyUtil;
import unnamed.VoiceChatHelper;

public class ChannelInfoFunctionsLayout extends ConstraintLayout {

    public ChannelDrawerView presenter;
    public ChannelInfoFunctionsBinding binding;
    public MemberTypeChecker userInfo;

    public ChannelInfoFunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    /**
     * Opens the add-member dialog directly; unlike the other two buttons this one does not go
     * through ClickGuard.
     */
    private void onChatClick(View v) {
        showAddMemberDialog();
    }

    private void onInviteClick(View v) {
        if (ClickGuard.tryPost()) {
            return;
        }
        inviteMembers();
    }

    private void onShareMailClick(View v) {
        if (ClickGuard.tryPost()) {
            return;
        }
        shareByMail();
    }

    /**
     * Members whose nickname marks them as a bot are left out when deciding whether the voice chat
     * group is offered.
     */
    public static boolean isExcludedMember(MemberItem mi) {
        String nickname = mi.getNickname();
        return ContactUtils.isBot(nickname);
    }

    public final void initBinding(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = ChannelInfoFunctionsBinding.inflate(layoutInflater, this, true);
    }

    /**
     * Does nothing while the presenter is inactive. The dialog's subtitle joins the workspace name
     * and channel title with " | ", it gets the client channel id, and it is shown in the current
     * fragment's child fragment manager with the channel title as tag.
     */
    public final void showAddMemberDialog() {
        if (!presenter.isActive()) {
            return;
        }
        ArrayList<MemberItem> allMembers = presenter.getSelectedMembers();
        ArrayList<Long> userIds = new ArrayList<>();
        for (MemberItem item : allMembers) {
            userIds.add(item.getUserId());
        }

        ChannelInfoModel channelInfo = presenter.getChannelInfo();
        AddMemberDialog.newInstance(R.string.chat_with_channel_members, channelInfo.getWorkspaceName() + " | " + channelInfo.getChannelTitleName(), String.valueOf(channelInfo.getClientChannelId()), AddMemberType.ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT).show(presenter.getCurrentFragment().getChildFragmentManager(), channelInfo.getChannelTitleName());
    }

    /**
     * Loads the channel's members by client channel id and starts a voice chat only when
     * VoiceChatHelper allows it for those members, the channel title and the tenant.
     */
    public final void inviteMembers() {
        ChannelInfoModel channelInfo = presenter.getChannelInfo();
        List<MemberItem> members = MemberItemMapper2.getInstance().getMembersByChannel(channelInfo.getClientChannelId());
        if (VoiceChatHelper.canStartVoiceChat(presenter.getCurrentFragment(), members, channelInfo.getChannelTitleName(), channelInfo.getWorkspaceTenantId())) {
            VoiceChatHelper.startVoiceChat(presenter.getCurrentFragment(), VoiceChatHelper.toChatroomMembers(members, channelInfo.getWorkspaceTenantId()), channelInfo.getChannelTitleName());
        }
    }

    public final void updateExternalVisibility() {
        // The internal-only view is shown only for a known user who is not external; a missing
        // checker hides it just as for an external user.
        if (userInfo == null || userInfo.checkIfExternalUser()) {
            binding.internalOnlyView.setVisibility(GONE);
        } else {
            binding.internalOnlyView.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing while the presenter is inactive, and logs an error and stops when the member
     * list is empty. Otherwise each member's address, in list order, goes into EXTRA_EMAIL; with
     * the mail package's permission the intent targets a fixed activity in that package, else the
     * system chooser lets the user pick an app.
     */
    public final void shareByMail() {
        if (!presenter.isActive()) {
            return;
        }
        ArrayList<MemberItem> mMemberList = presenter.getMembers();
        if (mMemberList.isEmpty()) {
            Logger2.logError("shareMailIntent : mMemberList is empty!", "");
            return;
        }
        String[] sendEmailList = new String[mMemberList.size()];
        for (int i = 0; i < mMemberList.size(); i++) {
            sendEmailList[i] = mMemberList.get(i).getEmail();
        }

        if (MigratoryUtils.hasTeamsPermission(BuildFlavor.getMailPackage())) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setComponent(new ComponentName(BuildFlavor.getMailPackage(), "com.lansabex.mms.ui.main.MailDirectAccessUI"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, sendEmailList);
            presenter.getCurrentFragment().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, sendEmailList);
            presenter.getCurrentFragment().startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    public void updateFunctionGroup(Group functionGroup) {
        ChannelInfoModel channelInfo = presenter.getChannelInfo();
        // External users lose the group when the tenant policy for external voice and video reads
        // "NO" in any letter case.
        if (userInfo != null && userInfo.checkIfExternalUser() && TenantPolicyUtil.isExternalVoiceVideoAllowed(channelInfo.getWorkspaceTenantId()).equalsIgnoreCase("NO")) {
            functionGroup.setVisibility(GONE);
        } else {
            List<MemberItem> members = MemberItemMapper2.getInstance().getMembersByChannel(channelInfo.getClientChannelId());
            // Bots are removed from the fetched list in place before the members are counted.
            members.removeAll(members.stream().filter(ChannelInfoFunctionsLayout::isExcludedMember).collect(Collectors.toList()));
            // Shown only with members left, voice chat allowed and a channel type other than
            // monologue or unknown; a group chat also needs at least two non-bot members. A group
            // chat with two members, one of them a bot, keeps one member and hides the group.
            boolean showFunctionGroup = !members.isEmpty() && VoiceChatHelper.isVoiceChatAllowed(channelInfo)
                    && (channelInfo.getChannelTypeCode() != ChatType.MONOLOGUE)
                    && (channelInfo.getChannelTypeCode() != ChatType.UNKNOWN)
                    && ((channelInfo.getChannelTypeCode() != ChatType.GROUPCHAT)
                    || members.size() > 1);
            functionGroup.setVisibility(showFunctionGroup ? VISIBLE : GONE);
        }
    }

    public void setChannelInfoFunction(ChannelDrawerView presenter) {
        this.presenter = presenter;
        // presenter and userInfo are set before the visibility updates below, which read both.
        this.userInfo = AccountManager2.getInstance().getMemberTypeChecker();
        Group inviteVideoConferenceGroup = binding.inviteVideoConferenceGroup;
        Group mSaveFavoriteGroup = binding.saveFavoriteGroup;
        Group mSendMailGroup = binding.sendMailGroup;
        Group mArchiveGroup = binding.archiveGroup;
        updateExternalVisibility();
        // Archive and save-favorite groups are hidden and the mail group is shown here; only the
        // invite group depends on the user and the channel.
        mArchiveGroup.setVisibility(GONE);
        updateFunctionGroup(inviteVideoConferenceGroup);
        mSaveFavoriteGroup.setVisibility(GONE);
        mSendMailGroup.setVisibility(VISIBLE);

        ImageView iv = binding.inviteButton;

        binding.chatButton.setOnClickListener(this::onChatClick);
        iv.setOnClickListener(this::onInviteClick);
        binding.sendMailButton.setOnClickListener(this::onShareMailClick);
    }
}
