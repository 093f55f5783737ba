/*
 * Shows a chatroom's members in a vertical list and lets the user add contacts or invite others.
 * onCreate takes a member view model shared through the host activity, builds the presenter and
 * reads the chatroom and member info manager from the arguments that newInstance writes. Each
 * member list the view model emits replaces the full list, keeps only members with a join date for
 * the adapter, then sets the add button's visibility and the member count label. Click handlers
 * and presenter callbacks check the network first, then open dialogs, ask the presenter, or pass a
 * fragment or sheet to a host that implements ListActionCallback.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class ChatroomMemberFragment extends BaseToolbarFragment implements ChatMemberAdapter.ChatMemberActionListener,
        ChatMemberCallback, View.OnClickListener {
    public ListDialogBinding binding;
    public ChatMemberViewModel viewModel;
    public ChatMemberAdapter adapter;
    public List<ChatMemberItem> members;
    public List<ChatMemberItem> filteredMembers;
    /**
     * Placeholder so that chatroom is non-null when the fragment has no arguments; loadArguments
     * replaces it whenever arguments exist.
     */
    public ChatroomEntity chatroom = ChatroomEntity.fromClientId(-1L);
    /**
     * Stays null without arguments; isNotCurrentUserEntry then treats every chatroom as not owned
     * by the current user.
     */
    public ChatroomMemberInfoManager infoManager;

    /**
     * Written by setLoading before it calls getValidChatroomType, which reads it for the
     * secure-grade check, so that order must hold.
     */
    public boolean videoChatRequested = false;
    public ChatMemberPresenter presenter;

    //region Initializations
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so other fragments in the same activity see the same member
        // data; requireNonNull throws if there is no host yet.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getHostActivity())).get(ChatMemberViewModel.class);

        presenter = new ChatMemberPresenter(this);
        members = new ArrayList<>();
        filteredMembers = new ArrayList<>();
        // Must run here because setupRecyclerView later builds the adapter from chatroom's chat
        // type.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.fragment_chat_room_member, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the observer goes away with the view. updateMembers
        // skips the adapter while it is still null.
        observeMembers();
        setupRecyclerView();
    }

    public final void loadArguments() {
        if (getArguments() != null) {
            // Keys must match those written in newInstance.
            chatroom = getArguments().getParcelable("key_chatroom_entity");
            infoManager = getArguments().getParcelable("key_chat_member_info_manager");
        }
    }

    public final void observeMembers() {
        viewModel.getMembers().observe(getViewLifecycleOwner(), chatMemberItems -> {
            updateMembers(chatMemberItems);
        });
    }

    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                binding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false);
        binding.listView.setLayoutManager(linearLayoutManager);

        // The adapter receives the chat type once; a later change to chatroom does not reach it.
        adapter = new ChatMemberAdapter(this, chatroom.getChatType());
        binding.listView.setAdapter(adapter);
        // onClick acts only when the clicked view has the add_member_to_chat_room id.
        binding.firstTextView.setOnClickListener(this);
    }
    //endregion Initializations

    private void showToast(String message) {
        ToastUtil.showToastIfNotDuplicate(getContext(), message);
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, has a host activity and is not
        // detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    //region DATA UPDATE
    private void updateMembers(List<ChatMemberItem> updatedMembers) {
        // members keeps every emitted item, including those without a join date, for
        // refreshButtonState and the invite filtering in setLoading.
        members.clear();
        members.addAll(updatedMembers);

        filteredMembers.clear();
        // filteredMembers becomes a new list. Example: three items, one with an empty join date,
        // give members size 3 and filteredMembers size 2.
        filteredMembers = updatedMembers.stream()
                .filter(ChatroomMemberFragment::isEligibleMember)
                .collect(Collectors.toList());

        if (adapter != null) {
            adapter.updateMembers(filteredMembers);
        }

        // Runs after filtering because the count label uses filteredMembers.size().
        refreshButtonState();
    }

    public static boolean isEligibleMember(ChatMemberItem item) {
        // TextUtils.isEmpty is true for both null and "", so either join date excludes the member.
        return !android.text.TextUtils.isEmpty(item.getJoinDate());
    }

    /**
     * isMember becomes true if any member lacks a join date. isFavorite is overwritten on every
     * pass, so it ends as the last member's isBotGroupChat value. With an empty list both stay
     * false.
     */
    public final void refreshButtonState() {
        boolean isMember = false;
        boolean isFavorite = false;

        for (ChatMemberItem member : members) {
            if (android.text.TextUtils.isEmpty(member.getJoinDate())) {
                isMember = true;
            }
            isFavorite = member.isBotGroupChat();
        }
        updateAddButtonAndCount(isMember, isFavorite);
    }

    /**
     * The button is always hidden for MONOLOGUE. For ONETOONE it is hidden only when isMember is
     * true and isFavorite is false. For the three single-broadcast types it is hidden when the
     * chatroom is not the current user's. Every other type shows it. Example: ONETOONE, one member
     * without a join date, last member not a bot group chat → hidden.
     */
    public void updateAddButtonAndCount(boolean isMember, boolean isFavorite) {
        if (chatroom.getChatType() == ChatroomType.MONOLOGUE) {
            binding.firstTextView.setVisibility(View.GONE);
        } else if (chatroom.getChatType() == ChatroomType.ONETOONE) {
            if (isMember) {
                if (isFavorite) {
                    binding.firstTextView.setVisibility(View.VISIBLE);
                } else {
                    binding.firstTextView.setVisibility(View.GONE);
                }
            } else {
                binding.firstTextView.setVisibility(View.VISIBLE);
            }

        } else if (chatroom.getChatType() == ChatroomType.BROADCAST_SINGLE
                || chatroom.getChatType() == ChatroomType.BROADCAST_SINGLE_R
                || chatroom.getChatType() == ChatroomType.CPAAS_SINGLE) {
            if (isNotCurrentUserEntry()) {
                binding.firstTextView.setVisibility(View.GONE);
            } else {
                binding.firstTextView.setVisibility(View.VISIBLE);
            }
        } else {
            binding.firstTextView.setVisibility(View.VISIBLE);
        }
        // Produces the localized member label followed by the filtered count in parentheses, e.g.
        // "<member> (2)", formatted with the default locale.
        binding.secondTextView.setText(String
                .format(Locale.getDefault(), "%s (%d)", binding.secondTextView.getContext()
                        .getString(com.lansabex.squaremessenger.R.string.member), filteredMembers.size()));
    }
    //endregion DATA UPDATE

    public final boolean isNotCurrentUserEntry() {
        // True when there is no info manager, or when the owner id is known (not -1) and differs
        // from the current user. Example: owner 42 and user 7 → true; owner -1 → false.
        if (infoManager == null) {
            return true;
        } else {
            long ownerId = infoManager.getOwnerId();
            return ownerId != getCurrentUserId() && ownerId != -1;
        }
    }

    public final Long getCurrentUserId() {
        // Falls back to 0 when the lifecycle module is absent, so any known owner id other than 0
        // then counts as another user's.
        return ModuleManager.getInstance().getLifeCycleModule() != null
                ? ModuleManager.getInstance().getLifeCycleModule().getUserId() : 0L;
    }

    //region Event Handlers
    @Override
    public void onProfileClicked(ChatMemberItem item) {
        requestAddContact(item);
    }

    @Override
    public void onAddContactClicked(ChatMemberItem item) {
        showAssignGroupDialog(getChildFragmentManager(), item, true);
    }

    @Override
    public void onMemberSelected(ChatMemberItem item, ContactAction action) {
        // Switches to the UI thread before showing dialogs; only ACTION_ADD_NEW_CONTACT does
        // anything, in handleMemberAction.
        RunOnUiThread.runOnUiThread(() -> handleMemberAction(action, item));
    }

    @Override
    public void onNameChanged(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void onDismiss() {
        RunOnUiThread.runOnUiThread(this::showContactPicker);
    }

    @Override
    public void setLoading(boolean requested) {
        // Steps run in order: network check, store the request flag, validate the chatroom type,
        // drop fixed members, pick the share code, then post the sheet on the UI thread.
        if (!checkNetworkAvailable()) return;

        this.videoChatRequested = requested;
        ChatroomType validType = getValidChatroomType();

        if (validType == null) return;
        // This local list shadows the filteredMembers field and starts from the full members list.
        List<BottomSheetMemberItem> filteredMembers = ChatroomBundleUtils.filterFixedMembers(infoManager, members);

        // Example: a video chat request in a ONETOONE room gives
        // INVITE_VIDEO_CHAT_ONETOONE_CHATROOM, in any other type INVITE_VIDEO_CHAT, and no request
        // gives INVITE_CHAT_ROOM.
        int shareType = requested ? (validType == ChatroomType.ONETOONE ? ShareFeatureType.INVITE_VIDEO_CHAT_ONETOONE_CHATROOM.getCode() : ShareFeatureType.INVITE_VIDEO_CHAT.getCode()) : ShareFeatureType.INVITE_CHAT_ROOM.getCode();
        RunOnUiThread.runOnUiThread(() -> sendInviteRequest(shareType, filteredMembers));
    }

    // Returns the chatroom type when members may be invited to it, otherwise null
    public final ChatroomType getValidChatroomType() {
        // Relies on videoChatRequested already being set by setLoading. Each rejection shows a
        // deduplicated toast before returning null.
        if (CommonUtils.isSecureGrade() && videoChatRequested) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.squaremessenger.R.string.can_not_invite_member_during_vchat_for_secure_grade_11);
            return null;
        }

        ChatroomType chatType = chatroom.getChatType();

        // Chat types are compared by code here, while the other checks compare the enum constants.
        if (chatType.getCode() == ChatroomType.SECURE.getCode() && isNotCurrentUserEntry()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.squaremessenger.R.string.error_secure_adduser);
            return null;
        }

        // Single-broadcast types are rejected only when the chatroom is not the current user's;
        // for every other type the type itself is returned.
        boolean isBroadCastAndNoOshotIcon = (chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R || chatType == ChatroomType.CPAAS_SINGLE) && isNotCurrentUserEntry();
        return isBroadCastAndNoOshotIcon ? null : chatType;
    }

    @Override
    public void onMemberClicked(ChatMemberItem member) {
        // Does nothing when there is no good Wi-Fi signal, when the member id is null, or on a
        // secure-grade device.
        if (!checkNetworkAvailable()) return;

        if (member.getMemberId() != null) {
            if (CommonUtils.isSecureGrade()) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("CONTACT_ITEM_ID", member.getMemberId());
            args.putInt("CONTACT_DIALOG_CHATROOM_TYPE", chatroom.getChatType().getCode());
            ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
            contactProfileFragment.setArguments(args);
            showFragment(contactProfileFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // The click is ignored whenever ClickGuard.tryPostDelayed(1000L) returns true, before the
        // view id is checked.
        if (ClickGuard.tryPostDelayed(1000L)) return;
        if (view.getId() == com.lansabex.squaremessenger.R.id.add_member_to_chat_room) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfAdm");
            inviteByLink();
        }
    }
    //endregion Event Handlers

    //region Event Actions
    private void handleMemberAction(ContactAction action, ChatMemberItem item) {
        if (action == ContactAction.ACTION_ADD_NEW_CONTACT) {
            showAssignGroupDialog(getChildFragmentManager(), item, false);
        }
    }

    public void inviteByLink() {
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_inv");
        // Asks the presenter about the server-side chatroom id; this method does no more than log
        // the event first.
        presenter.checkChannelStatus(chatroom.getServerChatroomId());
    }

    private void showContactPicker() {
        ChatroomBundleUtils.showContactRuleDialog(Objects.requireNonNull(getContext()), getChildFragmentManager());
    }

    private void sendInviteRequest(int shareType, List<BottomSheetMemberItem> filteredMembers) {
        // Nothing is shown when the host does not implement ListActionCallback.
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(
                    BottomSheetMembersFactory.createMemberSheet(shareType, filteredMembers, chatroom));
        }
    }

    public final void requestAddContact(ChatMemberItem item) {
        if (checkNetworkAvailable()) {
            // Without a good Wi-Fi signal no profile check is made; checkNetworkAvailable has
            // already shown the toast.
            presenter.checkProfile(item, ContactAction.ACTION_ADD_NEW_CONTACT);
        }
    }

    public final void showFragment(ContactProfileFragment fragment) {
        FragmentActivity activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).onItemMoved(fragment);
        }
    }
    //endregion Event Actions

    //region UTILS
    public void showAssignGroupDialog(FragmentManager manager, ChatMemberItem item, boolean isNewContactProfile) {
        // isNewContactProfile is true when reached from onAddContactClicked and false when reached
        // from handleMemberAction.
        ContactItem2 contactParams = createAssignParams(item);

        ContactGroupDialog groupDialog = ContactGroupDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, contactParams, isNewContactProfile);
        // When the dialog calls back, it is dismissed and the whole list is redrawn, since the
        // changed row is not tracked.
        groupDialog.setCallback(() -> dismissAndRefresh(groupDialog));
        groupDialog.show(manager, "assign_contact_group");
    }

    private void dismissAndRefresh(ContactGroupDialog dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    public final boolean checkNetworkAvailable() {
        // Only Wi-Fi signal quality is checked. Callers stop on false, and the deduplicated toast
        // avoids repeats when taps come quickly.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(),
                    R.string.common_network_connection_unstable_check_connection);
            return false;
        }

        return true;
    }
    //endregion UTILS

    public ContactItem2 createAssignParams(ChatMemberItem item) {
        // The fourth argument and the three boolean flags are fixed; every other field comes
        // straight from the member item.
        return new ContactItem2(item.getMemberId(), item.getName(), item.getNickName(), "",
                item.getDivision(), item.getCompany(), item.getBizNumber(), item.getPhoneNumber(), item.getEmail(),
                item.getPosition(), item.getPresenceLevel(), false, false,
                item.getImgUrl(), false, item.getJoinDate(),
                item.getVchatCd(), item.getBotPvdCd());
    }

    public static ChatroomMemberFragment newInstance(ChatroomEntity chatroomEntity,
                                                     ChatroomMemberInfoManager manager) {
        // Writes the same keys that loadArguments reads in onCreate.
        Bundle args = new Bundle();
        args.putParcelable("key_chatroom_entity", chatroomEntity);
        args.putParcelable("key_chat_member_info_manager", manager);

        ChatroomMemberFragment fragment = new ChatroomMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
