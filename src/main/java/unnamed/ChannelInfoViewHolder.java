/*
 * Fills a RecyclerView row from a ChannelInfoModel and routes taps on its views to full-screen
 * fragments. bind stores the model and the host ChannelDrawerView4 in fields, and every handler
 * and helper later reads them, so bind must run with a non-null model before any click. The
 * default channel shows workspace details, admin-only controls and an owner-only create avatar;
 * any other channel shows only the retention title. Each screen opens through showFragment. The
 * invite path runs onInviteClick, then an options sheet for external workspaces, then
 * onInviteTypeSelected, and then either the member invite or onExternalInvite.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ChannelInfoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row views: the root hides or shows the whole row, and the child views hold each piece of
     * channel information.
     */
    public final SavedMsgTextBinding binding;

    /**
     * Set by bind and used for the fragment manager, activity resources, load state and the member
     * list; it is null until the first bind with a non-null model.
     */
    public ChannelDrawerView4 host;
    /**
     * Model of the last successful bind; the open… methods and getRetentionMessage read it rather
     * than taking a parameter.
     */
    public ChannelInfoModel channelInfo;

    public ChannelInfoViewHolder(SavedMsgTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * OK-button handler for the external invite error sheet; it only dismisses the sheet and
     * ignores the interface and button index.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int which) {
        dialog.dismiss();
    }

    /**
     * Runs from the delayed post in bind and sets visibility only when the root is not already
     * visible.
     */
    private void showContainer() {
        if (binding.getRoot().getVisibility() != View.VISIBLE) {
            binding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null model hides the row and returns early, leaving channelInfo, host and the click
     * listeners from the previous bind unchanged.
     */
    public void bind(ChannelInfoModel channelInfo, boolean emptyChannel, ChannelDrawerView4 view) {
        if (channelInfo == null) {
            binding.getRoot().setVisibility(View.GONE);
            return;
        }
        this.channelInfo = channelInfo;
        host = view;
        // For an empty channel the row becomes visible 60 ms later through a post on
        // contentLayout; otherwise it is shown at once.
        if (emptyChannel) {
            binding.contentLayout.postDelayed(() -> showContainer(), 60);
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);
        }

        // The default channel gets a 64dp bottom margin and the workspace details. Every other
        // channel takes the else branch, which uses 20dp and hides all optional parts.
        if (channelInfo.isIs_default()) {
            // The cast requires contentLayout's layout params to be RecyclerView.LayoutParams; any
            // other type throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) binding.contentLayout.getLayoutParams();
            params.bottomMargin = UiUtils.getAppDimensionPixelSize(R.dimen.dimen_64dp);
            binding.contentLayout.setLayoutParams(params);

            // timeText is the invite trigger, since its click calls onInviteClick. With more than
            // one unread it is hidden; with one or none it shows only for an admin of the
            // workspace tenant. For example, 0 unread with a non-admin hides it.
            if (view.getUnreadCount() > 1) {
                binding.timeText.setVisibility(View.GONE);
            } else {
                if (TenantPolicyUtil.isMyTenantAdmin(channelInfo.getWorkspaceTenantId())) {
                    binding.timeText.setVisibility(View.VISIBLE);
                } else {
                    binding.timeText.setVisibility(View.GONE);
                }
            }

            // The footer appears only when a workspace name exists. The badge shows the icon
            // first, else the abbreviation, else the initials of the name.
            if (channelInfo.getWorkspaceName() != null) {
                binding.footerGroup.setVisibility(View.VISIBLE);
                binding.editedText.setText(channelInfo.getWorkspaceName());
                // The workspace color string is parsed with Color.parseColor, which throws when
                // the string is not a color it can read.
                binding.statusIcon.setColorFilter(Color.parseColor(channelInfo.getChannelWorkspaceColor()), PorterDuff.Mode.SRC_ATOP);
                binding.statusIcon.setImageResource(R.drawable.workspace_thumbnail_list);
                if (!TextUtils.isEmpty(channelInfo.getWorkspaceIcon())) {
                    binding.footerIcon.setVisibility(View.VISIBLE);
                    // Clears the text label so only the icon is visible in the badge.
                    binding.translationLabel.setText("");
                    binding.footerIcon.setImageResource(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getIconRes());
                    binding.footerIcon.setColorFilter(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
                } else if (!TextUtils.isEmpty(channelInfo.getWorkspaceAbbreviation())) {
                    binding.footerIcon.setVisibility(View.GONE);
                    binding.translationLabel.setText(channelInfo.getWorkspaceAbbreviation());
                } else {
                    binding.footerIcon.setVisibility(View.GONE);
                    binding.translationLabel.setText(MemberUtils.getInitials(channelInfo.getWorkspaceName()));
                }

                // A negative server channel id shows a toast on every bind of that model, not just
                // once.
                if (channelInfo.getServerChannelId() < 0) {
                    Toast.makeText(view.getActivity(), view.getActivity().getString(R.string.invite_member_message), Toast.LENGTH_SHORT).show();
                }
            }

            String introText = channelInfo.getWorkspaceIntroduction();
            // The introduction shows only when it is non-null and non-empty; otherwise the view is
            // hidden.
            if (introText != null && introText.length() > 0) {
                binding.contentText.setText(channelInfo.getWorkspaceIntroduction());
                binding.contentText.setVisibility(View.VISIBLE);
            } else {
                binding.contentText.setVisibility(View.GONE);
            }

            // With NORMAL member status, titleGroup shows only to tenant admins; any other status
            // shows it to everyone.
            if (channelInfo.getChannelStatus() == MemberState.NORMAL.getCode()) {
                if (TenantPolicyUtil.isMyTenantAdmin(channelInfo.getWorkspaceTenantId())) {
                    binding.titleGroup.setVisibility(View.VISIBLE);
                } else {
                    binding.titleGroup.setVisibility(View.GONE);
                }
            } else {
                binding.titleGroup.setVisibility(View.VISIBLE);
            }

            // With no lifecycle module or no user id, both the bubble frame and the create avatar
            // are hidden. With a user id, the bubble frame is shown and the avatar is set by
            // ownership.
            final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (lifeCycleModule != null) {
                final Long currentUserSeqId = lifeCycleModule.getUserId();

                if (currentUserSeqId != null) {
                    boolean isMine = currentUserSeqId.equals(channelInfo.getChannelOwnerId());
                    binding.bubbleFrame.setVisibility(View.VISIBLE);
                    binding.senderAvatar.setVisibility(isMine ? View.VISIBLE : View.GONE);
                } else {
                    binding.bubbleFrame.setVisibility(View.GONE);
                    binding.senderAvatar.setVisibility(View.GONE);
                }
            } else {
                binding.bubbleFrame.setVisibility(View.GONE);
                binding.senderAvatar.setVisibility(View.GONE);
            }
        } else {
            // Non-default channel: only the retention title below remains visible, and every other
            // optional view is hidden.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) binding.contentLayout.getLayoutParams();
            params.bottomMargin = UiUtils.getAppDimensionPixelSize(R.dimen.dimen_20dp);
            binding.contentLayout.setLayoutParams(params);

            binding.footerIcon.setVisibility(View.GONE);
            binding.footerGroup.setVisibility(View.GONE);
            binding.senderAvatar.setVisibility(View.GONE);
            binding.contentText.setVisibility(View.GONE);
            binding.bubbleFrame.setVisibility(View.GONE);
            binding.titleGroup.setVisibility(View.GONE);
            binding.timeText.setVisibility(View.GONE);
        }

        // Set for both branches; the retention text is parsed as HTML, so markup in those strings
        // renders as styling.
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(Html.fromHtml(getRetentionMessage()));

        // Listeners are replaced on every bind. The first three handlers read the channelInfo and
        // host fields, while the timeText handler keeps the model and view passed to this call.
        binding.senderText.setOnClickListener(v -> {
            onDetailClick(v);
        });

        binding.senderAvatar.setOnClickListener(v -> {
            onCreateClick(v);
        });

        binding.attachmentIcon.setOnClickListener(v -> {
            onSettingsClick(v);
        });

        binding.timeText.setOnClickListener(v -> {
            onInviteClick(channelInfo, view, v);
        });
    }

    private void onDetailClick(View v) {
        openWorkspaceDetail();
    }

    private void onCreateClick(View v) {
        openWorkspaceCreate();
    }

    private void onSettingsClick(View v) {
        openChatSettings();
    }

    private void onInviteClick(ChannelInfoModel channelInfo, ChannelDrawerView4 view, View v) {
        // The analytics event is sent before branching, so it fires for both internal and external
        // invites.
        MigratoryUtils.uploadAnalyticsLog("Vc", "3WsInInWs");

        // External workspaces let the user choose between internal members and external guests
        if (channelInfo.getWorkspaceOption() != null) {
            // Matching is case-insensitive. The host context must be a FragmentActivity or the
            // cast throws. The early return stops the direct member invite below.
            if (channelInfo.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
                InviteMemberOptions.showInviteOptions(((FragmentActivity) view.getHostContext()).getSupportFragmentManager(), (view1) -> {
                    onInviteTypeSelected(channelInfo, view1);
                });
                return;
            }
        }

        // Reached when the workspace option is null or not external; it opens the member invite
        // with the channel members other than the current user.
        showFragment(InviteMemberViewPagerFragment.newInstanceForChannel(ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getCode(), channelInfo, getInviteMembers(channelInfo)));
    }

    private void onInviteTypeSelected(ChannelInfoModel channelInfo, View view) {
        // The chosen option comes from the tapped view's tag; a tag that is not an InviteGuestType
        // throws on the cast, and any other value falls to default and does nothing.
        switch ((InviteMemberOptions.InviteGuestType) view.getTag()) {
            case INTERNAL:
                showFragment(InviteMemberViewPagerFragment.newInstanceForChannel(ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getCode(), channelInfo, getInviteMembers(channelInfo)));
                break;
            case EXTERNAL:
                onExternalInvite(channelInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the workspace fields of channelInfo, including the tenant id, into a new
     * WorkspaceItem and opens it in a RenameChannelSheet tied to host.
     */
    public void openWorkspaceDetail() {
        final WorkspaceItem workspaceItem = new WorkspaceItem();
        workspaceItem.setServerWorkspaceId(channelInfo.getServerWorkspaceId());
        workspaceItem.setWorkspaceTenantId(channelInfo.getWorkspaceTenantId());
        workspaceItem.setWorkspaceTitleName(channelInfo.getWorkspaceName());
        workspaceItem.setWorkspaceIntroduction(channelInfo.getWorkspaceIntroduction());
        workspaceItem.setWorkspaceColor(channelInfo.getChannelWorkspaceColor());
        workspaceItem.setWorkspaceOwnerId(channelInfo.getChannelWorkspaceOwnerId());
        workspaceItem.setWorkspaceOption(channelInfo.getWorkspaceOption());
        // Stores the icon code as text, or an empty string when the icon string resolves to
        // CustomIcon.UNKNOWN.
        workspaceItem.setWorkspaceIconId(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode() != CustomIcon.UNKNOWN.getCode()
                ? String.valueOf(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode()) : "");
        RenameChannelSheet launcher = RenameChannelSheet.newInstance(null,
                workspaceItem, false, false, true, host);
        showFragment(launcher);
    }

    /**
     * Requires bind to have set host. Popping inclusively by class name removes an earlier entry
     * for the same screen, and everything above it, before the new one is added under that name.
     */
    public final void showFragment(BaseFragment2 fragment) {
        FragmentManager fm = host.getFragmentManager();
        fm.popBackStackImmediate(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        // setCustomAnimations needs four ids in enter, exit, pop-enter, pop-exit order, so the
        // returned array must hold at least four entries.
        int[] animIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        ft.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
        ft.addToBackStack(fragment.className);
        ft.replace(R.id.fragment_container_full_screen, fragment, fragment.className);
        // commit schedules the transaction, so the fragment is attached after this method returns
        // rather than during it.
        ft.commit();
    }

    /**
     * Picks one of four messages, each formatted with the retention days. If the host has loaded
     * the channel and TimeUtil finds the create time older than the retention period, a
     * deleted-content message is used, with an extension for non-default channels. In every other
     * case a created-channel message is used.
     */
    public final String getRetentionMessage() {
        String reten = null;
        if (host.isChannelLoaded()) {
            boolean isOlderThanRentationDay = TimeUtil.isOlderThanDays(channelInfo.getChannelCreateTime(), channelInfo.getChannelRetentionDays());
            if (isOlderThanRentationDay) {
                if (channelInfo.isIs_default()) {
                    reten = String.format(host.getActivity().getResources().getString(R.string.content_deleted), channelInfo.getChannelRetentionDays());
                } else {
                    // The two strings are joined with a space before formatting, so the single
                    // day-count argument fills placeholders anywhere in the joined text.
                    reten = String.format(host.getActivity().getResources().getString(R.string.content_deleted) + " " + host.getActivity().getResources().getString(R.string.content_deleted_extend), channelInfo.getChannelRetentionDays());
                }
            } else {
                if (channelInfo.isIs_default()) {
                    reten = host.getActivity().getString(R.string.general_channel_created_1, channelInfo.getChannelRetentionDays());
                } else {
                    reten = String.format(host.getActivity().getResources().getString(R.string.channel_was_created) + " " + host.getActivity().getResources().getString(R.string.content_retention_period) + " " + host.getActivity().getResources().getString(R.string.channel_with_longer_retention), channelInfo.getChannelRetentionDays());
                }
            }
        } else {
            // Without a loaded channel the age check is skipped and the created-channel wording is
            // always used.
            if (channelInfo.isIs_default()) {
                reten = host.getActivity().getString(R.string.general_channel_created_1, channelInfo.getChannelRetentionDays());
            } else {
                reten = String.format(host.getActivity().getResources().getString(R.string.channel_was_created) + " " + host.getActivity().getResources().getString(R.string.content_retention_period) + " " + host.getActivity().getResources().getString(R.string.channel_with_longer_retention), channelInfo.getChannelRetentionDays());
            }
        }
        return reten;
    }

    public final ArrayList<BottomSheetMemberItem> getInviteMembers(ChannelInfoModel channelInfo) {
        // Members come from the host by client channel id, and the current user is removed before
        // mapping.
        final List<MemberItem> modifiedMembers = host.getMembers(channelInfo.getClientChannelId()).stream().filter(ChannelInfoViewHolder::isNotMe).collect(Collectors.toList());
        return MemberItemMapper.fromMemberItems(modifiedMembers, true);
    }

    /**
     * Requires a non-null user id on the item; equals is called on it and would throw on null.
     */
    public static boolean isNotMe(final MemberItem item) {
        return !item.getUserId().equals(MemberUtils.getCurrentUserId());
    }

    /**
     * Unlike openWorkspaceDetail, leaves out the tenant id, adds the abbreviation, and flags the
     * creation screen as opened from a chat room.
     */
    public final void openWorkspaceCreate() {
        final WorkspaceItem workspaceItem = new WorkspaceItem();
        workspaceItem.setServerWorkspaceId(channelInfo.getServerWorkspaceId());
        workspaceItem.setWorkspaceTitleName(channelInfo.getWorkspaceName());
        workspaceItem.setWorkspaceIntroduction(channelInfo.getWorkspaceIntroduction());
        workspaceItem.setWorkspaceColor(channelInfo.getChannelWorkspaceColor());
        workspaceItem.setWorkspaceOwnerId(channelInfo.getChannelWorkspaceOwnerId());
        workspaceItem.setWorkspaceOption(channelInfo.getWorkspaceOption());
        workspaceItem.setWorkspaceIconId(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode() != CustomIcon.UNKNOWN.getCode()
                ? String.valueOf(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode()) : "");
        workspaceItem.setWorkspaceAbbreviationText(channelInfo.getWorkspaceAbbreviation());
        // The Intent only serves to build the extras Bundle passed to the fragment.
        final Intent chatRoomIntent = new Intent();
        chatRoomIntent.putExtra("key_chat_is_workspace_create", true);

        CreateWorkspaceFragment launcher = CreateWorkspaceFragment.newInstanceWithChatRoom(workspaceItem, chatRoomIntent.getExtras());
        showFragment(launcher);
    }

    /**
     * Leaves out the introduction and tenant id, and passes the channel type code under
     * key_chat_type.
     */
    public final void openChatSettings() {
        final WorkspaceItem workspaceItem = new WorkspaceItem();
        workspaceItem.setServerWorkspaceId(channelInfo.getServerWorkspaceId());
        workspaceItem.setWorkspaceTitleName(channelInfo.getWorkspaceName());
        workspaceItem.setWorkspaceColor(channelInfo.getChannelWorkspaceColor());
        workspaceItem.setWorkspaceOwnerId(channelInfo.getChannelWorkspaceOwnerId());
        workspaceItem.setWorkspaceOption(channelInfo.getWorkspaceOption());
        workspaceItem.setWorkspaceIconId(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode() != CustomIcon.UNKNOWN.getCode()
                ? String.valueOf(CustomIcon.fromString(channelInfo.getWorkspaceIcon()).getCode()) : "");
        workspaceItem.setWorkspaceAbbreviationText(channelInfo.getWorkspaceAbbreviation());
        final Bundle bundle = new Bundle();
        bundle.putInt("key_chat_type", channelInfo.getChannelTypeCode().getValue());
        final CreateWorkspaceProfileFragment launcher = CreateWorkspaceProfileFragment.newInstance(workspaceItem, bundle);
        showFragment(launcher);
    }

    /**
     * When ClickGuard.tryPost returns true the call is dropped. A negative server channel id shows
     * an error sheet instead of the guest invite screen, and the host receives that screen's
     * results.
     */
    public final void onExternalInvite(ChannelInfoModel channelInfo) {
        if (ClickGuard.tryPost()) return;

        if (channelInfo.getServerChannelId() < 0) {
            final String title = host.getActivity().getString(R.string.invite_external_guests);
            final String msg = host.getActivity().getString(R.string.invite_external_guest_error);
            // The error text goes into the footer of a text-body sheet, and its single OK button
            // closes the sheet.
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);
            dialog.setFooterText(msg);
            dialog.setCheckButtonRes(R.string.ok, (dialogInterface, i) -> dismissDialog(dialog, dialogInterface, i));
            dialog.show(host.getFragmentManager(), "ExternalInviteErrorPopup");
        } else {
            InviteExternalUserFragment launcher = InviteExternalUserFragment.newInstance(channelInfo, false);
            launcher.setExternalListener(host);
            showFragment(launcher);
        }
    }
}
