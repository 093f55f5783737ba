/*
 * Builds the row of action icons on a chatroom info screen and turns taps into actions: opening
 * the new-chat menu, emailing the members, starting a voice chat, or moving the chat into a
 * workspace. The constructor inflates the binding. setInteraction must then supply the
 * ChatroomMemberView from which every other method reads the chatroom entity, members, member
 * manager and host fragment. updateOptionVisibility sets the mail and workspace groups, and
 * updateVChatVisibility sets the vchat, call and chat groups, each from the chat type plus feature
 * or policy checks. As a ChatVChatView, the layout gets callbacks from the ChatVChatPresenter that
 * goVChat creates and posts toasts and dialogs to the UI thread.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroominfo.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.ChatCreateFragmentFactory;
import unnamed.ChatIconsBindingBase;
import unnamed.ChatroomBundleUtils;
import unnamed.ChatroomMemberView;
import unnamed.ChatroomUtils;
import unnamed.BaseFragment2;
import unnamed.BuildFlavor;
import unnamed.CommonUtils;
import unnamed.ContactUtils;
import unnamed.CreateWorkspaceFragment;
import unnamed.FeatureGate;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MigratoryUtils;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.ToastUtil;
import unnamed.VChatLauncher;
import unnamed.VChatPopups;
import unnamed.ChatVChatPresenter;
import unnamed.ChatVChatView;
import unnamed.ClickGuard;

/** Renders the primary action icon row in the chatroom info pane, including chat, vchat, mail, and workspace migration. */
public class ChatRoomInfoFunctionLayout extends ConstraintLayout implements View.OnClickListener, unnamed.ChatVChatView {

    /**
     * Created in the constructor by initBinding, so the icon views exist before setInteraction is
     * called.
     */
    public ChatIconsBindingBase binding;
    /**
     * Null until setInteraction runs, yet the visibility updates, click handling and every
     * ChatVChatView callback dereference it, so it must be set first.
     */
    public unnamed.ChatroomMemberView interaction;

    public ChatRoomInfoFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    /**
     * Wires the four icons to onClick and then computes the mail and workspace visibility.
     * updateVChatVisibility is not called here, so callers must invoke it separately.
     */
    public void setInteraction(unnamed.ChatroomMemberView interactionItem) {
        this.interaction = interactionItem;

        binding.imgChatIcon.setOnClickListener(this);
        binding.imgMailIcon.setOnClickListener(this);
        binding.imgVchatIcon.setOnClickListener(this);
        binding.imgWorkspaceIcon.setOnClickListener(this);

        updateOptionVisibility();
    }

    public final void updateOptionVisibility() {

        // Both groups are reset to hidden first, so a chat type outside the lists below leaves
        // them hidden even when this method runs again for the same view.
        binding.grpMailLayout.setVisibility(View.GONE);
        binding.grpWorkspaceLayout.setVisibility(View.GONE);

        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();

        // Mail needs one of these seven types and a positive server chatroom id. A server id of 0
        // or less keeps the group hidden even for a matching type.
        if (chatroomEntity.getChatType().equals(ChatroomType.ONETOONE)
                || chatroomEntity.getChatType().equals(ChatroomType.CPAAS_SINGLE)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE_R)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE)
                || chatroomEntity.getChatType().equals(ChatroomType.GROUPCHAT)
                || chatroomEntity.getChatType().equals(ChatroomType.SECURE)) {
            if (0 < chatroomEntity.getServerChatroomId()) {
                binding.grpMailLayout.setVisibility(View.VISIBLE);
            } else {
                binding.grpMailLayout.setVisibility(View.GONE);
            }
        }

        // Same list as for mail, minus CPAAS_SINGLE, so that type never shows the workspace
        // option.
        if ((chatroomEntity.getChatType().equals(ChatroomType.ONETOONE)
                || chatroomEntity.getChatType().equals(ChatroomType.GROUPCHAT)
                || chatroomEntity.getChatType().equals(ChatroomType.SECURE)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE_R)
                || chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE))
                ) {

            // When the workspace tab is off, memberType is 0 and isMoveWorkspaceAllowed fails on
            // its own tab check, so checkMemberType is only queried when the tab is shown.
            int memberType = MigratoryUtils.shouldShowWorkspaceTab()
                    ? AccountManager2.getInstance()
                    .getMemberTypeChecker()
                    .checkMemberType()
                    : 0;

            if (isMoveWorkspaceAllowed(memberType))
                binding.grpWorkspaceLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Also used by other code as a static check. The policy value is cast to Integer and unboxed,
     * so the provider must return a non-null Integer for IS_USER_BLACK_LISTED.
     */
    public static boolean isMoveWorkspaceAllowed(int memberType) {

        // Only member type 2 may move a chat, and not while blacklisted by policy.
        return (MigratoryUtils.shouldShowWorkspaceTab())
                && (memberType == 2
                && (Integer) TeamsPolicyProvider.getInstance().getValue(PolicyKey.IS_USER_BLACK_LISTED) != 1);
    }

    // Shows the vchat entry only where audio chat is available for this chatroom.
    public void updateVChatVisibility() {
        Pair pair = interaction.getPermissions();
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();

        // An empty member id list from the manager hides vchat before any feature or chat-type
        // check is made.
        if (interaction.getMemberInfoManager().getMemberIds(true).isEmpty()) {
            binding.grpVchatLayout.setVisibility(View.GONE);
        } else if (CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)
                && chatroomEntity.getChatType() != ChatroomType.MONOLOGUE
                && chatroomEntity.getChatType() != ChatroomType.UNKNOWN) {
            // Broadcast types skip the secure-grade and permission checks and show vchat as soon
            // as audio is enabled.
            if (!chatroomEntity.getChatType().equals(ChatroomType.BROADCAST)
                    && !chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE)
                    && !chatroomEntity.getChatType().equals(ChatroomType.BROADCAST_SINGLE_R)) {
                if (CommonUtils.isSecureGrade()) {
                    binding.grpVchatLayout.setVisibility(View.GONE);
                } else if (chatroomEntity.getChatType() == ChatroomType.ONETOONE && (Boolean) pair.first) {
                    binding.grpVchatLayout.setVisibility(View.GONE);
                } else if (chatroomEntity.getChatType() == ChatroomType.ONETOONE && (Boolean) pair.second) {
                    binding.grpVchatLayout.setVisibility(View.GONE);
                } else if (chatroomEntity.getChatType().equals(ChatroomType.GROUPCHAT)
                        && interaction.isMember()) {
                    binding.grpVchatLayout.setVisibility(View.GONE);
                } else {
                    binding.grpVchatLayout.setVisibility(View.VISIBLE);
                }
            } else {
                binding.grpVchatLayout.setVisibility(View.VISIBLE);
            }
        } else {
            binding.grpVchatLayout.setVisibility(View.GONE);
        }

        // The call group is always hidden here, and the chat icon group follows
        // FeatureGate.isFeatureEnabled() alone, whatever the chat type.
        binding.grpCallLayout.setVisibility(View.GONE);
        if (FeatureGate.isFeatureEnabled()) {
            binding.grpChatIconLayout.setVisibility(View.VISIBLE);
        } else {
            binding.grpChatIconLayout.setVisibility(View.GONE);
        }
    }

    public final void initBinding(Context ctx) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToParent true, so the icon layout becomes a child of this
        // ConstraintLayout and the binding fields point at those children.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_function_icons, this, true);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.tryPostDelayed(1000) returns true, the tap is dropped before any action
        // or analytics log.
        if (ClickGuard.tryPostDelayed(1000)) return;

        int id = v.getId();
        // The chat icon path logs its analytics event inside onChatClick. The other three log here
        // before acting.
        if (id == R.id.img_chat_icon) {

            onChatClick();

        } else if (id == R.id.img_mail_icon) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMail");
            shareMail();

        } else if (id == R.id.img_vchat_icon) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfVCht");
            goVChat();

        } else if (id == R.id.img_workspace_icon) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrSw");
            moveWorkspace();

        }
    }

    /**
     * Passes this layout to a new presenter as its ChatVChatView. The presenter is built only when
     * VChatLauncher.checkCanStartVChat accepts the fragment, entity and member manager.
     */
    public void goVChat() {

        Logger2.logError("goVchat()" + interaction.getChatroomEntity().getChatType(), "ChatRoomInfoFunctionLayout");
        ChatroomEntity chatroomEntity = interaction.getChatroomEntity();
        ChatroomMemberInfoManager infoManager = interaction.getMemberInfoManager();

        if (VChatLauncher.checkCanStartVChat(interaction.getFragment(), chatroomEntity, infoManager)) {
            new ChatVChatPresenter(this).start(chatroomEntity, infoManager);
        }
    }

    private void showToast(int stringId) {
        ToastUtil.showResToastDedup(getContext(), stringId);
    }

    /**
     * Callback from the new-chat menu. It builds the creation fragment for the chosen id from the
     * member items that ChatroomBundleUtils filters for that id, and hands it to
     * interaction.setListener.
     */
    private void onFunctionSelected(int selectedId) {
        BaseFragment2 dialog = ChatCreateFragmentFactory.newTotalCreateFragment(selectedId, ChatroomBundleUtils
                .filterMemberItems(selectedId, interaction.getMemberInfoManager(), interaction.getMembers()));

        interaction.setListener(dialog);
    }

    private void showVChatDetail(ChatVChatStartItem chatVChatItem) {
        VChatPopups.showDisabledUserExcludeDialog(interaction.getFragment(), chatVChatItem);
    }

    private void showVChatShare(ChatVChatStartItem chatVChatItem) {
        VChatPopups.showVChatStartDialog(interaction.getFragment(), chatVChatItem);
    }

    private void showChatName(String chatroomName) {
        MessageBottomSheetDialog.showOkDialog(interaction.getFragment(),
                CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.voice_chat),
                chatroomName, false);
    }

    /**
     * The child fragment manager of the interaction's fragment hosts the menu, so that fragment
     * must be attached when this runs.
     */
    public final void showFunctionSelectDialog() {
        ChatroomBundleUtils.showCreateNewChatMenu(getContext(),
                interaction.getFragment().getChildFragmentManager(),
                this::onFunctionSelected);
    }

    /**
     * Emails keep the member order. Three members give a three-element EXTRA_EMAIL array, and an
     * empty member list logs an error and starts no activity.
     */
    public final void shareMail() {
        List<ChatMemberItem> members = interaction.getMembers();

        if (members.isEmpty()) {
            Logger2.logError("shareMailIntent : mMemberList is empty!", "ChatRoomInfoFunctionLayout");
            return;
        }

        String[] emails = new String[members.size()];
        for (int i = 0; i < members.size(); i++) {
            emails[i] = members.get(i).getEmail();
        }

        // With permission for the flavor's mail package, the intent targets that package's
        // component directly. Otherwise the same text/plain ACTION_SEND_MULTIPLE intent goes
        // through a system chooser.
        if (MigratoryUtils.hasTeamsPermission(BuildFlavor.getMailPackage())) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setComponent(new ComponentName(BuildFlavor.getMailPackage(), "com.lansabex.mms.ui.main.MailDirectAccessUI"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            interaction.getFragment().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            interaction.getFragment().startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    public void onChatClick() {
        /* 채팅 */
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfNct");
        showFunctionSelectDialog();
    }

    @Override
    public void setInputMode(int stringId) {
        // Despite the name, this only shows a deduplicated toast for the given string id, posted
        // to the UI thread.
        RunOnUiThread.runOnUiThread(() -> showToast(stringId));
    }

    /**
     * The two getters delegate to interaction, so they return whatever entity and manager it holds
     * at call time.
     */
    @Override
    public ChatroomEntity getChatroomEntity() {
        return interaction.getChatroomEntity();
    }

    @Override
    public ChatroomMemberInfoManager getChatroomMemberInfoManager() {
        return interaction.getMemberInfoManager();
    }

    @Override
    public void dismissVChat() {
        // no-op
    }

    @Override
    public void startVChat(ChatVChatStartItem item) {
        // startVChat shows VChatPopups.showVChatStartDialog through showVChatShare. joinVChat
        // below uses the private showVChatStartDialog, which calls VChatLauncher.showVChatStart
        // instead.
        RunOnUiThread.runOnUiThread(() -> showVChatShare(item));
    }

    @Override
    public void joinVChat(ChatVChatStartItem item) {
        RunOnUiThread.runOnUiThread(() -> showVChatStartDialog(item));
    }

    @Override
    public void leaveVChat(ChatVChatStartItem item) {
        // Shows the disabled-user exclusion dialog for the item.
        RunOnUiThread.runOnUiThread(() -> showVChatDetail(item));
    }

    @Override
    public void showChatroomName(String name) {
        RunOnUiThread.runOnUiThread(() -> showChatName(name));
    }

    /**
     * Returns silently when the workspace tab is off. If any member's getUsrR2 is a chatbot, it
     * shows the bot alert toast and stops. Otherwise it asks for confirmation, with
     * onMoveWorkspaceConfirmed as the callback.
     */
    public final void moveWorkspace() {

        if (!MigratoryUtils.shouldShowWorkspaceTab()) {
            return;
        }

        for (ChatMemberItem member : interaction.getMembers()) {
            if (ContactUtils.isChatbot(member.getUsrR2())) {
                ToastUtil.showStringResToast(getContext(), R.string.chatinfo_move_workspace_bot_alert_message);
                return;
            }
        }

        if (hasBotMember()) {
            ToastUtil.showStringResToast(getContext(), R.string.chatinfo_move_workspace_bot_alert_message);
            return;
        }

        ChatroomBundleUtils.showConfirmDialog(
                interaction.getFragment().getChildFragmentManager(),
                interaction.getFragment().getString(R.string.chatinfo_move_workspace),
                interaction.getFragment().getString(R.string.chatinfo_move_workspace_message),
                this::onMoveWorkspaceConfirmed);
    }

    private void onMoveWorkspaceConfirmed(View buttonView) {
        // The button tag is cast to int, so each button must carry an Integer tag. Only the one
        // tagged R.string.btn_ok proceeds, and any other button does nothing.
        if ((int) buttonView.getTag() == R.string.btn_ok) {
            ChatroomEntity chatroomEntity = interaction.getChatroomEntity();
            ChatroomMemberInfoManager manager = interaction.getMemberInfoManager();
            ArrayList<ChatroomMemberEntity> members = manager.getMembersExcludingMe(true);

            String title;
            // Title choice: an empty title in ONETOONE uses the name of the first member id, or ""
            // when there are none. An empty title in any other type uses the no_contacts string. A
            // non-empty title goes through ChatroomUtils.getChatroomDisplayName.
            if (TextUtils.isEmpty(chatroomEntity.getTitle())) {

                if (chatroomEntity.getChatType() == ChatroomType.ONETOONE) {
                    List<Long> cdpIds = manager.getMemberIds(true);
                    title = !cdpIds.isEmpty() ? manager.getUserName(cdpIds.get(0)) : "";
                } else {
                    title = CommonUtils.getStringSafe(interaction.getFragment().getContext(),
                            com.lansabex.docviewer.R.string.no_contacts);
                }
            } else {
                title = ChatroomUtils.getChatroomDisplayName(
                        chatroomEntity.getClientChatroomId(),
                        chatroomEntity.getChatType(),
                        chatroomEntity.getTitle(),
                        chatroomEntity.isHidden());
            }

            // The member list is wrapped in a Bundle that is then stored under the same key in the
            // intent. The intent only serves to gather the extras handed to
            // newInstanceWithChatRoom.
            Bundle params = new Bundle();
            params.putParcelableArrayList("key_chatroom_members", members);

            Intent intent = new Intent();
            intent.putExtra("key_chatroom_members", params);
            intent.putExtra("key_chat_title", title);
            intent.putExtra("key_chat_is_workspace_create", false);
            intent.putExtra("key_switch_chat_to_workspace", true);

            CreateWorkspaceFragment workspaceFragment = CreateWorkspaceFragment.newInstanceWithChatRoom(
                    null, intent.getExtras());

            // The workspace fragment is passed to interaction.setListener, the same hand-off that
            // onFunctionSelected uses.
            interaction.setListener(workspaceFragment);

        }
    }

    private void showVChatStartDialog(ChatVChatStartItem item) {
        VChatLauncher.showVChatStart(interaction.getFragment(), item);
    }

    /**
     * Scans every member without stopping early and returns true if at least one is a chatbot. An
     * empty member list gives false.
     */
    public final boolean hasBotMember() {
        boolean hasBot = false;
        for (ChatMemberItem item : interaction.getMembers()) {
            if (ContactUtils.isChatbot(item.getUsrR2())) {
                hasBot = true;
            }
        }

        return hasBot;
    }

    @Override
    public boolean isAttached() {
        // Always reports true to the presenter, whatever the view's actual window state.
        return true;
    }

}
