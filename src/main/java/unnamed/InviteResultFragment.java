/*
 * Shows the outcome of inviting members to a channel: a list of members who could not be added or
 * who need approval, a clickable policy description, and one action button. onCreateView reads the
 * blocked list, the full member list, the channel model and the purpose type from the arguments
 * that newInstance stores. It then binds views, builds the list, the description and the
 * presenter, in that order. With purposeType 0 the remaining invitees are posted as a fragment
 * result under INVITE_MEMBER_TO_WORKSPACE; any other value opens the approval-request screen. Back
 * presses and the close icon share the same leave-or-close logic.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.model.InviteMemberModel;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

public class InviteResultFragment extends BaseToolbarFragment implements View.OnClickListener, ChipItemChangeCallback {
    public Context context;
    public RecyclerView recyclerView;
    public InvitationResultAdapter blockedListAdapter;

    /**
     * Holds one header group, built in setupList, which the adapter expands to show the blocked
     * members.
     */
    public final List<MemberGroupItem> adapterItems = new ArrayList<>();
    public TextView titleView, descriptionView;
    /**
     * Only 0 and 2 get their own title, header and button text; any other value takes the else
     * branches of handleBackPress, onRequestClicked and setupDescription.
     */
    public int purposeType = 0;
    public ChannelInfoModel channelModel;
    public List<MemberItem> blockedMembers;
    public List<MemberItem> memberList;
    public InviteApproverPresenter presenter;

    /**
     * When set, a confirmed leave reports the channel through this listener and skips closing the
     * screen.
     */
    public ChannelListListener resultListener;

    public InviteResultFragment() {
        // Required empty public constructor
    }

    private void showPolicyDialog(View v) {
        InvitationPolicyFragment invitationPolicyDialog = InvitationPolicyFragment.newInstance(channelModel, channelModel.getWorkspaceTenantId());
        invitationPolicyDialog.show(getParentFragmentManager(), InvitationPolicyFragment.TAG);
    }

    @Override
    public void onDefaultApproverLoaded() {
        // Not needed on this screen
    }

    @Override
    public void hideProgress() {
        // Not needed on this screen
    }

    @Override
    public void onProfileEmailLoaded(String email) {
        // Not needed on this screen
    }

    @Override
    public void setApprover(String approverId, String name) {
        // Not needed on this screen
    }

    @Override
    public void showMessage(String message) {
        // Not needed on this screen
    }

    @Override
    public void onInviteSuccess() {
        // Not needed on this screen
    }

    private void refreshAdapter() {
        blockedListAdapter.notifyDataSetChanged();
    }

    /**
     * Always dismisses the sheet. The listener takes priority; otherwise the screen pops only when
     * hosted in BottomNavigationMainActivity. With no listener and another host, nothing else
     * happens.
     */
    private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface confirmDialog, int which) {
        dialog.dismiss();
        if (resultListener != null) {
            resultListener.onChannelSelected(channelModel);
        } else if (context instanceof BottomNavigationMainActivity) {
            closeScreen();
        }
    }

    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface confirmDialog, int which) {
        dialog.dismiss();
    }

    /**
     * The lists are copied into new ArrayLists so they can be stored as parcelable lists; both
     * must be non-null for those copies to be made.
     */
    public static InviteResultFragment newInstance(List<MemberItem> blockedListMembers, ChannelInfoModel channelInfoModel, List<MemberItem> memberItemList, int purposeType) {
        InviteResultFragment fragment = new InviteResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("CHANNEL_MODEL", channelInfoModel);
        args.putParcelableArrayList("KEY_BLOCKED_MEMBER_LIST", new ArrayList<>(blockedListMembers));
        args.putParcelableArrayList("KEY_MEMBER_LIST", new ArrayList<>(memberItemList));
        args.putInt("KEY_PURPOSE_TYPE", purposeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // Returning true consumes every back press. Closing or leaving is left to
        // checkLeaveOrClose or the confirmation dialog.
        if (purposeType == 0) {
            checkLeaveOrClose();
        } else {
            showLeaveDialog(getString(R.string.leave_invitation_res_msg));
        }
        return true;
    }

    public final void setupDescription() {
        String text;
        if (purposeType == 2) {
            text = getString(R.string.invitation_policy_detail);
        } else {
            text = getString(R.string.invitation_policy_detail_cannot_added);
        }
        // The clickable span built by StringUtils opens the invitation policy dialog when tapped.
        SpannableString description = new SpannableString(StringUtils.toClickableText(text, getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979),v -> showPolicyDialog(v)));
        descriptionView.setText(description);
        // A highlight color of 0 is transparent, so tapping the link shows no colored background.
        descriptionView.setHighlightColor(0);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setupPresenter(List<MemberItem> userList) {
        // The presenter is always created, even when no list is passed, because onMembersSubmitted
        // calls it later.
        presenter = new InviteApproverPresenter(this);

        if(userList != null)
            presenter.fetchMemberPresence(userList);
    }


    @Override
    public void onMembersSubmitted() {
        presenter.loadMemberPresence(blockedMembers);
    }

    public final void onRequestClicked() {
        if (purposeType == 0) {
            // memberList is passed as the invite list, so the blocked members that
            // sendInviteResult removes also drop out of it. The size check below therefore counts
            // only invitable members. For example, 5 members with 2 blocked leave 3: the result is
            // posted and the back stack is popped. With none left, sendInviteResult has already
            // closed the screen.
            sendInviteResult(memberList,blockedMembers, channelModel);
            if (memberList.size() > 0)
                getParentFragmentManager().popBackStack();
        } else {
            InviteApproveInternalUserFragment inviteApproveFragment =
                    InviteApproveInternalUserFragment.newInstance(channelModel, blockedMembers);
            // The same listener is handed on, so the approval screen reports to whoever is
            // listening to this one.
            inviteApproveFragment.setResultListener(resultListener);
            FragmentTransitions.applySlideAnimation(this, inviteApproveFragment);
        }
    }

    public final void sendInviteResult(List<MemberItem> inviteUserList, List<MemberItem> blockedMembers,ChannelInfoModel channelModel) {
        // Blocked members are taken out of memberList before the size check, so only members who
        // can actually be invited are counted or sent.
        memberList.removeAll(blockedMembers);
        if(inviteUserList.size() > 0) {
            InviteMemberModel inviteMemberModel = new InviteMemberModel(inviteUserList, channelModel);
            Bundle bundleArgs = new Bundle();
            bundleArgs.putParcelable("inviteMemberModel", inviteMemberModel);
            getParentFragmentManager().setFragmentResult("INVITE_MEMBER_TO_WORKSPACE", bundleArgs);
        } else {
            closeScreen();
        }
    }

    public void closeScreen() {
        getParentFragmentManager().popBackStack();
    }

    public final void setupList() {
        // This runs before any blocked members are removed, so the second count is the full member
        // list size.
        titleView.setText(getString(R.string.unable_to_add_count_title, blockedMembers.size(), memberList.size()));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        // Stays empty for purpose types other than 0 and 2, so the group header then has no text.
        String headerTitle = "";

        if(purposeType == 0) {
            headerTitle = getString(R.string.unable_to_add, blockedMembers.size());
        } else if(purposeType == 2) {
            headerTitle = getString(R.string.need_approval, blockedMembers.size());
        }

        MemberGroupItem dataItem = new MemberGroupItem();
        dataItem.setTitle(headerTitle);
        dataItem.setChildItems(blockedMembers);

        // The group is inserted at the front of adapterItems, which is a field. Each call adds one
        // more group to the list.
        adapterItems.add(0, dataItem);
        blockedListAdapter = new InvitationResultAdapter(getActivity(), adapterItems, channelModel);
        recyclerView.setAdapter(blockedListAdapter);
        // Expanding all groups makes the blocked members visible without a tap.
        blockedListAdapter.expandAll();
    }

    public final void bindViews(View view) {
        // context is saved here because onLeaveConfirmed later checks it against
        // BottomNavigationMainActivity.
        context = getContext();
        recyclerView = view.findViewById(R.id.recycler_view_blocked_list);
        TextView headerTitleView = view.findViewById(com.lansabex.docviewer.R.id.header_title);
        final TextView btnRequest = view.findViewById(R.id.textview_button_request);
        btnRequest.setOnClickListener(this);
        titleView = view.findViewById(R.id.textview_title);
        descriptionView = view.findViewById(R.id.textview_title_descriptions);
        headerTitleView.setText(getString(R.string.invitation_result));
        ImageView backButton = view.findViewById(R.id.back_icon);
        backButton.setImageDrawable(ColorUtil.getDrawable(context, R.drawable.topbar_ic_delete_nor));
        // The request button and the back icon share this fragment's onClick, which tells them
        // apart by view id.
        backButton.setOnClickListener(this);

        if(purposeType == 0) {
            btnRequest.setText(getString(R.string.ok));
        } else if(purposeType == 2) {
            btnRequest.setText(getString(R.string.approval_Request));
        }
    }

    public final void showLeaveDialog(String msg) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.leave_invitation_res);
        dialog.setFooterText(msg);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

        // Leave runs onLeaveConfirmed, while cancel below only dismisses the sheet.
        dialog.setOkButton(getString(R.string.leave), ((confirmDialog, which) -> {
            onLeaveConfirmed(dialog, confirmDialog, which);
        }));

        dialog.setNegativeButton(getString(R.string.cancel), ((confirmDialog, which) -> {
            dismissDialog(dialog, confirmDialog, which);
        }));

        // The child fragment manager ties the sheet to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "LeaveInvitationResult");
    }

    public final void checkLeaveOrClose() {
        // After the blocked members are removed, any member still listed would be lost by leaving,
        // so confirmation is asked. For example, 4 members with 1 blocked gives 3 and shows the
        // dialog, while 4 with all 4 blocked gives 0 and closes at once.
        memberList.removeAll(blockedMembers);
        if (memberList.size() > 0)
            showLeaveDialog(getString(R.string.leave_invitation_blocked_res_msg, memberList.size()));
        else
            closeScreen();
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity and is neither being removed nor
        // detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onPresenceUpdated() {
        // The adapter refresh is posted to the UI thread because RecyclerView adapter changes must
        // run there.
        RunOnUiThread.runOnUiThread(() -> refreshAdapter());
    }

    @Override
    public void onClick(@NonNull View v) {

        switch (v.getId()) {
            case R.id.textview_button_request:
                onRequestClicked();
                break;
            case R.id.back_icon:
                if (purposeType == 0) {
                    checkLeaveOrClose();
                } else {
                    showLeaveDialog(getString(R.string.leave_invitation_res_msg));
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_result, container, false);

        // The arguments must be read before bindViews and setupList run, because both branch on
        // purposeType and read the lists and the channel model.
        if (getArguments() != null) {
            if (getArguments().containsKey("KEY_BLOCKED_MEMBER_LIST"))
                blockedMembers = getArguments().getParcelableArrayList("KEY_BLOCKED_MEMBER_LIST");
            if (getArguments().containsKey("KEY_MEMBER_LIST"))
                memberList = getArguments().getParcelableArrayList("KEY_MEMBER_LIST");
            if (getArguments().containsKey("CHANNEL_MODEL")) {
                channelModel = getArguments().getParcelable("CHANNEL_MODEL");
                String.valueOf(channelModel.getServerChannelId());
            }
            if (getArguments().containsKey("KEY_PURPOSE_TYPE"))
                purposeType = getArguments().getInt("KEY_PURPOSE_TYPE");
        }

        bindViews(view);

        setupList();
        setupDescription();
        setupPresenter(blockedMembers);

        return view;
    }
}
