/*
 * Shows the info screen of one chatroom: header image, title, member count, alarm and favorite
 * toggles, a members tab and, for some room types, a bots and apps tab, plus a more menu with
 * dialogs for rename, host change, leave, removal, shortcut and voice language. The room and a
 * member info manager arrive as fragment arguments in onCreate. The view is bound in onCreateView
 * and wired in onViewCreated, which also asks the presenter for room data. The presenter answers
 * through the ChatroomMemberView callbacks, most of them posted to the UI thread, and
 * updateMemberList followed by refreshChatRoomInfo redraws the header from chatroomEntity and
 * members. Message bus codes subscribed in onCreate trigger a new status request, a favorite
 * refresh or closing of the screen, and each dialog confirmation passes its choice back in the
 * clicked view's tag.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import static com.lansabex.mysinglesquare.core.module.messaging.ChatroomType.MONOLOGUE;
import static com.lansabex.mysinglesquare.core.module.messaging.ChatroomType.ONETOONE;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoFunctionLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoMenuItemListLayout;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ChatRoomInfoFragment extends BaseFragment2
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, MessageBus2.MessageReceiver, ChatroomMemberView {

    public static final String TAG = ChatRoomInfoFragment.class.getSimpleName();

    /**
     * Obtained from the activity's ViewModelProvider in onCreate, so it is shared with other
     * fragments of the same activity; it receives the member list after each update or removal.
     */
    public ChatMemberViewModel viewModel;
    /**
     * Index of the page last selected in the view pager; only the page listener in setupTabs
     * writes it.
     */
    public int selectedTab;
    /**
     * Created in onCreate with this fragment as its view; network actions and dialog results go
     * through it, and onDestroy calls its onRefresh.
     */
    public ChatroomListener presenter;
    public FragmentChatRoomInfoV2Binding binding;
    /**
     * Current room members; updateMemberList clears and refills this same object, so the list
     * returned by getMembers stays the same instance.
     */
    public List<ChatMemberItem> members;
    /**
     * Members with a non-empty join date, rebuilt as a new list on each member update;
     * collectAssignableMembers draws host candidates from it.
     */
    public List<ChatMemberItem> filteredMembers;
    /**
     * Set by getPermissions: true when some member has an empty or null join date.
     */
    public boolean hasUnregisteredMember = false;
    /**
     * Set by getPermissions: true when some member's join date is the string N.
     */
    public boolean hasAnonymousMember = false;
    public ChatroomMemberInfoManager memberInfoManager;
    public ChatroomEntity chatroomEntity;
    public ChatRoomInfoMenuItemListLayout menuItemListLayout;
    public ChatRoomInfoFunctionLayout functionLayout;
    /**
     * Codes passed to MessageBus2.subscribe in onCreate; onMessage has a case for each of them.
     */
    public final MessageBus2.MessageCodes ignoredEventCodes;

    {
        // Runs before any constructor body, so chatroomEntity is non-null from construction on;
        // loadArguments replaces it with the argument in onCreate.
        chatroomEntity = ChatroomEntity.fromClientId(-1L);
        ignoredEventCodes = new MessageBus2.MessageCodes(
                Arrays.asList(20001, 20004, 20005, 20006, 10015, 10016, 10026)
        );
    }

    /**
     * The keys written here must match the ones loadArguments reads back.
     */
    public static ChatRoomInfoFragment newInstance(ChatroomEntity item, ChatroomMemberInfoManager memberInfoManager) {
        ChatRoomInfoFragment fragment = new ChatRoomInfoFragment();
        Bundle bdl = new Bundle();
        bdl.putParcelable("key_chatroom_entity", item);
        bdl.putParcelable("key_chat_member_info_manager", memberInfoManager);
        fragment.setArguments(bdl);
        return fragment;
    }

    /**
     * Replaces the room reference directly, without redrawing any view.
     */
    public void setChatroomEntity2(ChatroomEntity chatroomEntity) {
        this.chatroomEntity = chatroomEntity;
    }

    /**
     * Called from onCreate; getArguments() must be non-null, which holds when the fragment came
     * from newInstance.
     */
    public final void loadArguments() {
        chatroomEntity = getArguments().getParcelable("key_chatroom_entity");
        memberInfoManager = getArguments().getParcelable("key_chat_member_info_manager");
    }

    /**
     * Needs binding, so it can only run after onCreateView. In a monologue room the alarm button
     * gets no listener, so a tap there never reaches onClick. The title text starts fully
     * transparent and onOffsetChanged fades it in as the app bar collapses.
     */
    public final void setupToolbarListeners() {
        binding.toolbarBack.setOnClickListener(this);
        binding.toobarFavorite.setOnClickListener(this);
        if(chatroomEntity.getChatType() ==ChatroomType.MONOLOGUE){
            binding.toolbarAlarm.setOnClickListener(null);
        }else {
            binding.toolbarAlarm.setOnClickListener(this);
        }
        binding.toolbarMore.setOnClickListener(this);
        binding.appBarLayout.addOnOffsetChangedListener(this);
        binding.collapsingToolbarLayout.setTitleEnabled(false);
        binding.toolbarTitleText.setAlpha(0.0f);
    }

    /**
     * The menu and function layouts are taken from the binding and given this fragment as their
     * interaction before the tabs and toolbar are wired.
     */
    public final void setupViews() {
        binding.chatRoomInfoImage.setOnClickListener(this);
        binding.groupChatIcon.setOnClickListener(this);
        menuItemListLayout = binding.chatDefaultOptionList;
        menuItemListLayout.setInteraction(this);
        functionLayout = binding.chatFunctionLayout;
        functionLayout.setInteraction(this);
        setupTabs();
        setupToolbarListeners();
        updateGroupChatVisibility();
    }

    /**
     * Sets up the members tab and, where the chatroom type allows it, the bots and apps tab.
     */
    public final void setupTabs() {
        // Uses the child fragment manager so the tab pages live inside this fragment's lifecycle.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
        ChatroomMemberFragment memberListFragment = ChatroomMemberFragment.newInstance(chatroomEntity, memberInfoManager);
        WorkplaceAppListFragment botListFragment = WorkplaceAppListFragment.newInstanceForChatroom(chatroomEntity, 2);
        adapter.addFragment(memberListFragment, getResources().getString(R.string.members));
        // The tab strip starts hidden and is shown only when a second tab is added, so a single
        // members page appears without tabs.
        binding.tabLayout.setVisibility(View.GONE);
        if (chatroomEntity.getChatType() != MONOLOGUE
                && chatroomEntity.getChatType() != ChatroomType.SECURE && !chatroomEntity.getChatType().isBroadcast()) {
            adapter.addFragment(botListFragment, getResources().getString(R.string.bots_and_apps_tab_title));
            binding.tabLayout.setVisibility(View.VISIBLE);
        }
        // A limit of 2 keeps both pages alive while switching between them.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabTypeface(selectedTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        binding.viewPager.setCurrentItem(0);
    }

    /**
     * Shows the title of the selected tab in bold and the others in normal style.
     */
    public final void updateTabTypeface(int selectedPosition) {
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab; the
        // casts throw if that structure differs.
        ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();
        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tabIndex);
            int childCount = tabView.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View child = tabView.getChildAt(childIndex);
                boolean isText = child instanceof TextView;
                // Only TextView children change style; icons or other views inside a tab are left
                // as they are.
                if (isText && tabIndex == selectedPosition) {
                    ((TextView) child).setTypeface(null, Typeface.BOLD);
                } else if (isText) {
                    ((TextView) child).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    /******************************************************************
     *                             Override
     ******************************************************************/

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // When ClickGuard.tryPostDelayed(1000L) returns true the click is dropped, which throttles
        // repeated taps on every button handled here.
        if (ClickGuard.tryPostDelayed(1000L)) return;
        switch (v.getId()) {
            case R.id.chat_room_info_image:
                // The header image opens a contact profile only for monologue and one-to-one
                // rooms; other types ignore the tap.
                if (chatroomEntity.getChatType() == ChatroomType.MONOLOGUE
                        || chatroomEntity.getChatType() == ChatroomType.ONETOONE) {
                    showContactDialog(members, chatroomEntity.getChatType());
                }
                break;
            case R.id.profile_edit_container:
                onProfileEditClick();
                break;
            case R.id.toobar_favorite:
                MigratoryUtils.uploadAnalyticsLog("Vc", "8CtrIfFav");
                // The new state is the inverse of whether the room is currently among the
                // favorites, so each tap toggles it.
                boolean isMember = FavoriteChatManager.getInstance().containsChatroom(chatroomEntity.getClientChatroomId());
                setFavorite(!isMember);
                break;
            case R.id.toolbar_alarm:
                MigratoryUtils.uploadAnalyticsLog("Vc", "8CtrIfNtf");
                presenter.onChatroomLoaded(chatroomEntity);
                break;
            case R.id.toolbar_back:
                handleBackPress();
                break;
            case R.id.toolbar_more:
                onMoreClick();
                break;
        }
    }

    /**
     * Does nothing when checkNetworkConnected fails, which has already shown a toast. Called from
     * onViewCreated; it passes false as the second argument, whereas updateChatRoomStatus passes
     * true.
     */
    public void requestChatRoomUpdate() {
        if (!checkNetworkConnected()) {
            return;
        }
        presenter.onLeaveResult(chatroomEntity.getClientChatroomId(), false);
    }

    @Override
    public boolean handleBackPress() {
        return super.handleBackPress();
    }

    /******************************************************************
     *                          Update
     ******************************************************************/
    /**
     * Update Group Chat visibility.
     */
    public final void updateGroupChatVisibility() {

        // Only group chats show the group icon; every other type hides it with GONE.
        if (chatroomEntity.getChatType() == ChatroomType.GROUPCHAT) {
            binding.groupChatIcon.setVisibility(View.VISIBLE);
        } else {
            binding.groupChatIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the alarm toggle and sets its state.
     */
    public final void updateAlarmToggle(boolean isAlertOn) {
        // Hidden in monologue rooms and for the leader of a broadcast room; the selected flag is
        // cleared there so a hidden toggle never keeps an on state.
        if ((isLeader() && chatroomEntity.getChatType().isBroadcast())
                || chatroomEntity.getChatType() == MONOLOGUE) {
            binding.toolbarAlarm.setVisibility(View.GONE);
            binding.toolbarAlarm.setSelected(false);
        } else {
            binding.toolbarAlarm.setVisibility(View.VISIBLE);
            binding.toolbarAlarm.setSelected(isAlertOn);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateMemberCountText(){
        // Monologue and one-to-one rooms hide the count; other types show the active member count
        // as plain text.
        if (chatroomEntity.getChatType() == MONOLOGUE || chatroomEntity.getChatType() == ONETOONE){
            binding.memberCount.setVisibility(View.GONE);
        } else {
            binding.memberCount.setText("" + chatroomEntity.getActiveMemberCount());
        }
    }

    /**
     * A non-empty nickname wins over everything. Otherwise an empty title falls back to the
     * no_contacts string and a present title goes through ChatroomUtils.getChatroomDisplayName,
     * but a hidden room with a non-null title shows its raw title in bold instead.
     */
    public final void updateChatRoomName(){
        if (chatroomEntity.getNicknameTitle() != null && !chatroomEntity.getNicknameTitle().isEmpty()) {
            binding.currentChatroomName.setText(chatroomEntity.getNicknameTitle());
            setTitleText(chatroomEntity.getNicknameTitle());
        } else {
            String title;
            if(TextUtils.isEmpty(chatroomEntity.getTitle())){
                title = CommonUtils.getStringSafe(requireActivity(),com.lansabex.docviewer.R.string.no_contacts);
            }else {
                title = ChatroomUtils.getChatroomDisplayName(chatroomEntity.getClientChatroomId(),
                        chatroomEntity.getChatType(), chatroomEntity.getTitle(), chatroomEntity.isHidden());
            }
            if (chatroomEntity.isHidden() && chatroomEntity.getTitle() != null) {
                String tempStr = chatroomEntity.getTitle();
                Spannable spannable = new SpannableString(tempStr);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, tempStr.length(), 33);
                binding.currentChatroomName.setText(spannable);
                setTitleText(tempStr);
            }else{
                Spannable spannable = new SpannableString(title);
                // Searching a string for itself returns 0, so the bold span runs from 0 to the
                // title length and covers the whole text; for example, a 12 character title gets a
                // span from 0 to 12.
                int startsIndex = title.indexOf(title);
                int endIndex = startsIndex + title.length();
                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startsIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.currentChatroomName.setText(spannable);
                setTitleText(title);
            }
        }
    }

    /**
     * The value comes from the display-name policy read in refreshChatRoomInfo: 1 picks
     * getUserName and any other value picks getGlobalUserName, for the first id from
     * getMemberIds(true). With no ids, the title views keep their previous text.
     */
    public final void updateOneToOneTitle(Integer value){
        List<Long> members = memberInfoManager.getMemberIds(true);
        if(!members.isEmpty()){
            String name = value == 1 ?
                    memberInfoManager.getUserName(members.get(0)) : memberInfoManager.getGlobalUserName(members.get(0));
            // The chat_info_detail_title resource is used as a format pattern with the chosen name
            // as its argument.
            String title = String.format(requireContext().getText(R.string.chat_info_detail_title).toString(), name);
            Spannable spannable = new SpannableString(title);
            int startsIndex = title.indexOf(title);
            int endIndex = startsIndex + title.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startsIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.currentChatroomName.setText(spannable);
            setTitleText(title);
        }
    }

    /**
     * Without a room profile URL, the image of the first listed member is loaded, and only if
     * getMemberCount is above zero. With a URL, the owner's image is loaded only when members
     * holds an item equal to one built from the owner id; otherwise the image is left as it was.
     */
    public final void updateOneToOneProfileImage(){
        if (TextUtils.isEmpty(chatroomEntity.getProfileUrl())) {
            if(getMemberCount() > 0){
                ProfileImageLoader.loadBuddyProfileImage(binding.chatRoomInfoImage, String.valueOf(memberInfoManager.getMemberIds(true).get(0)), chatroomEntity.getProfileUrl());
            }
        } else if (members.contains(new ChatMemberItem(String.valueOf(memberInfoManager.getOwnerId())))) {
            ProfileImageLoader.loadBuddyProfileImage(binding.chatRoomInfoImage, String.valueOf(memberInfoManager.getOwnerId()), memberInfoManager.getProfileUrl(memberInfoManager.getOwnerId()));
        }
    }
    /******************************************************************
     *                            UI Event
     ******************************************************************/
    public final void onProfileEditClick() {
        // Opens the profile edit screen with a slide transition; reached from the
        // profile_edit_container click.
        ChatroomProfileEditFragment fragment = ChatroomProfileEditFragment.newInstance(chatroomEntity);
        FragmentTransitions.applySlideAnimation(ChatRoomInfoFragment.this, fragment);
    }

    /**
     * Click listener for the [Rename chatroom].
     */
    public final void showRenameDialog(boolean isRename) {
        // True shows the room rename dialog and false the nickname dialog. Both get the room and
        // the member manager in the bundle, and the confirming view's tag carries the result
        // Bundle to onRenameConfirmed or onNicknameRenameConfirmed.
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_more_chgname");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_chatroom_entity", chatroomEntity);
        bundle.putParcelable("SER_DATA", memberInfoManager);
        if (isRename) {
            ChatroomBundleUtils.showMoreOptionDialog(getContext(),
                    getChildFragmentManager(),
                    ChatInfoMenuItem.CHATROOM_RENAME,
                    bundle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRenameConfirmed(v);
                        }
                    });
        } else {
            ChatroomBundleUtils.showMoreOptionDialog(getContext(),
                    getChildFragmentManager(),
                    ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME,
                    bundle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNicknameRenameConfirmed(v);
                        }
                    });
        }
    }

    /**
     * Click listener for the [Assign host] menu.
     */
    public final void showAssignHostDialog() {
        // The message is built from the change_chatroom_leader string with the current user's
        // name; the clicked view's Integer tag tells onAssignHostConfirmed which button was
        // pressed.
        ChatroomBundleUtils.showAssignHostDialog(getChildFragmentManager(),
                getString(R.string.chatinfo_assign_host),
                CommonUtils.getStringFormatted(requireActivity(), R.string.change_chatroom_leader, ModuleManager.getInstance().getBuddyModule().getMyName()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAssignHostConfirmed(v);
                    }
                });
    }

    public final void showAssignHostMenu() {
        // A loaded room goes straight to the confirmation dialog. Otherwise candidates are
        // gathered into memberItems, and the method stops with a toast when there are none. The
        // list is captured by the click listener so the picked member can be resolved against it.
        ArrayList<ChatMemberItem> memberItems = new ArrayList<>();
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_more_chgld");
        if (chatroomEntity.isLoaded()) {
            showAssignHostDialog();
        } else {
            if (collectAssignableMembers(memberItems)) return;

            ChatMemberViewHolder.showMemberDialog(
                    getContext(),
                    getChildFragmentManager(),
                    ChatInfoMenuItem.ASSIGN_HOST,
                    memberItems,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            assignSelectedMember(memberItems, v);
                        }
                    });
        }
    }

    @Override
    public boolean isLeader() {
        // Without a member manager nobody counts as leader. An owner id of -1 counts as leader, as
        // does an owner id equal to the current user's id.
        if (memberInfoManager == null) {
            return false;
        }
        long owner = memberInfoManager.getOwnerId();
        return owner == getMyUserId2() || owner == -1L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logWarning("onCreate :: " + hashCode(), TAG);
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same ChatMemberViewModel instance is returned to any
        // fragment that asks through the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ChatMemberViewModel.class);
        presenter = new ChatRoomInfoPresenter(this);
        members = new ArrayList<>();
        filteredMembers = new ArrayList<>();
        // Subscribed here and unsubscribed in onDestroy, so the subscription spans the whole
        // fragment lifetime rather than only the view's.
        MessageBus2.subscribe(this, ignoredEventCodes);
        // Arguments are read last; the presenter and the lists created above do not depend on
        // them.
        loadArguments();
    }

    /**
     * A room without a positive server id only gets a toast; otherwise the presenter receives both
     * ids and the requested state.
     */
    public final void setFavorite(boolean isFavorite) {
        if (!checkNetworkConnected()) {
            return;
        }
        if (chatroomEntity.getServerChatroomId() <= 0) {
            ToastUtil.showResToastDedup(getContext(), R.string.unable_to_add_to_favorites);
            return;
        }
        presenter.onMemberStatusChanged(chatroomEntity.getClientChatroomId(), chatroomEntity.getServerChatroomId(), isFavorite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView :: " + hashCode(), TAG);

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_chat_room_info_fragment_v2, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews needs the binding from onCreateView and the arguments read in onCreate, and
        // both are available here.
        setupViews();
        requestChatRoomUpdate();
    }

    @Override
    public void onDestroy() {
        Logger2.logWarning("onDestroy :: " + hashCode(), TAG);
        // Unsubscribing first stops further onMessage calls before the presenter's onRefresh runs.
        MessageBus2.unsubscribe(this);
        presenter.onRefresh();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.logWarning("onDestroyView :: " + hashCode(), TAG);
        super.onDestroyView();
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent :: " + msg.what, TAG);
        switch (msg.what) {
            // These codes only ask the presenter for fresh room status; 20005 is also the code
            // that onMembersRemoved sends.
            case 10015:
            case 10016:
            case 10026:
            case 20004:
            case 20005:
                updateChatRoomStatus();
                break;
            case 20006:
                // Code 20006 closes this screen by popping the parent fragment manager's back
                // stack.
                getParentFragmentManager().popBackStack();
                break;
            case 20001:
                // arg1 is compared with this room's client id, so only a result for this room
                // clears the loaded flag; every 20001 message still triggers a status request.
                handleFavoriteResult(msg.arg1 == chatroomEntity.getClientChatroomId());
                break;
        }
    }

    /**
     * Clearing the loaded flag makes showAssignHostMenu take the member picker path instead of the
     * direct confirmation dialog.
     */
    public final void handleFavoriteResult(boolean isChatUpdated) {
        if (isChatUpdated) {
            chatroomEntity.setLoaded(false);
        }
        updateChatRoomStatus();
    }

    public final void updateChatRoomStatus() {
        // Needs both a presenter and a good connection; unlike requestChatRoomUpdate, it passes
        // true as the second argument.
        if (presenter != null && checkNetworkConnected()) {
            presenter.onLeaveResult(chatroomEntity.getClientChatroomId(), true);
        }
    }

    private void onMenuItemSelected(View view) {
        // The clicked view's tag must be a ChatInfoMenuItem.
        ChatInfoMenuItem item = (ChatInfoMenuItem) view.getTag();
        onMenuAction(item);
    }

    /**
     * Detect the AppBar scrolling offset.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            // Each alpha step has its own try block, so a failure in the title fade still lets the
            // image fade run.
            binding.toolbarTitleText.setAlpha(UiUtils.getCollapseFraction(appBarLayout, verticalOffset));
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        try {
            float totalScrollRange = appBarLayout.getTotalScrollRange();
            // Alpha is the share of the scroll range still showing, cut to two decimals: with a
            // range of 200 and an offset of -133, 67 / 200 = 0.335, times 100 gives 33.5, the int
            // cast gives 33, and alpha becomes 0.33. An offset of 0 gives 1.0 and an offset of
            // -200 gives 0.
            float alpha = ((float) (int) ((appBarLayout.getTotalScrollRange() + verticalOffset) / totalScrollRange * 100.0f)) / 100.0f;
            binding.toolbarChatroomInfoImage.setAlpha(alpha);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    @Override
    public void setListener(BaseFragment2 fragment) {
        // Goes through RunOnUiThread so the fragment change happens on the main thread, whatever
        // thread calls this. The child screen opens only if the activity implements
        // ListActionCallback.
        RunOnUiThread.runOnUiThread(() -> showChildFragment(fragment));
    }

    private void showChildFragment(BaseFragment2 childFragment) {
        if (requireActivity() instanceof ListActionCallback) {
            ((ListActionCallback) requireActivity()).onItemMoved(childFragment);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setRefreshing(boolean isShow) {
        // Drives the favorite button's selected state.
        binding.toobarFavorite.setSelected(isShow);
    }

    @Override
    public void setSortOrder(int resId) {
        // The int is a string resource id, shown as a toast on the UI thread.
        RunOnUiThread.runOnUiThread(() -> showToastResource(resId));
    }

    @Override
    public void showToast(String msg) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(msg));
    }

    private void showToastMessage(String msg) {
        ToastUtil.showToastIfNotDuplicate(getContext(), msg);
    }

    private void showToastResource(int resId) {
        ToastUtil.showStringResToast(getContext(), resId);
    }

    /**
     * Updates the chatroom profile info and refreshes the chatroom info.
     */
    @Override
    public void setChatroomEntity(ChatroomEntity item) {
        Logger2.logWarning("updateProfileInfo()", TAG);
        // Only the profile info is copied into the current entity; the rest of chatroomEntity is
        // kept before the header is redrawn.
        chatroomEntity.setProfileInfo(item.getProfileInfo());
        refreshChatRoomInfo();
    }

    @Override
    public ChatroomEntity getChatroomEntity() {
        return chatroomEntity;
    }

    @Override
    public void setMultiSelect(boolean isAlert) {
        // The toggle state is set first, then a toast announces whether alerts are on or off.
        binding.toolbarAlarm.setSelected(isAlert);
        String toastMsg = getContext().getString(
                isAlert ?
                        R.string.toast_alert_on_v2
                        : R.string.toast_alert_off_v2
        );
        ToastUtil.showToastSafely(getContext(), toastMsg);
    }

    @Override
    public void setSelectedMembers(ArrayList<ChatMemberItem> initialParticipants) {
        // The members are removed on the UI thread, just before onMembersRemoved hands the list to
        // the view model.
        RunOnUiThread.runOnUiThread(() -> {
            members.removeAll(initialParticipants);
            onMembersRemoved(initialParticipants);
        });
    }

    @Override
    public Pair<Boolean, Boolean> getPermissions() {
        // The two flags are recomputed from the current members on each call.
        hasUnregisteredMember = false;
        hasAnonymousMember = false;
        for (ChatMemberItem item : members) {
            // An empty or null join date marks a member as unregistered, and the literal N marks
            // an anonymous one, so a single member sets at most one of the two flags.
            if (android.text.TextUtils.isEmpty(item.getJoinDate())) {
                hasUnregisteredMember = true;
            }
            if (item.getJoinDate() != null && item.getJoinDate().equals("N")) {
                hasAnonymousMember = true;
            }
        }
        // Precondition: setupViews must already have set menuItemListLayout, because the menu
        // visibility is updated while the flags are read.
        menuItemListLayout.updateInviteVisibility(this.chatroomEntity.getChatType(), this.hasUnregisteredMember, this.hasAnonymousMember);
        menuItemListLayout.updateReserveVChatVisibility(this.hasUnregisteredMember, this.hasAnonymousMember, isMember());
        return new Pair<>(this.hasUnregisteredMember, this.hasAnonymousMember);
    }

    @Override
    public void updateMembers(ChatroomEntity chatroomEntity, List<ChatMemberItem> members) {
        // Member data is applied on the UI thread because updateMemberList touches views through
        // refreshChatRoomInfo.
        RunOnUiThread.runOnUiThread(() -> updateMemberList(chatroomEntity, members));
    }

    public final int getMemberCountOrZero(){
        // Monologue rooms report 0 members; all other types report the active count.
        return chatroomEntity.getChatType() == MONOLOGUE ? 0 : chatroomEntity.getActiveMemberCount();
    }

    public final Long getMyUserId2(){
        // Falls back to 0 when the life-cycle module is absent.
        if(ModuleManager.getInstance().getLifeCycleModule() != null){
            return ModuleManager.getInstance().getLifeCycleModule().getUserId();
        }
        return 0L;
    }

    @Override
    public int getMemberCount() {
        // Counts the ids held by the member manager, not the entries of the members list.
        return memberInfoManager.getMemberIds(true).size();
    }

    public static boolean hasValidId(ChatMemberItem item) {
        // A member counts as valid when its join date is non-empty; this decides who enters
        // filteredMembers.
        return !android.text.TextUtils.isEmpty(item.getJoinDate());
    }

    private void updateMemberList(ChatroomEntity chatroomEntity, List<ChatMemberItem> members) {
        // The entity from the presenter replaces the current one; the member list object is kept
        // but its contents are swapped.
        this.chatroomEntity = chatroomEntity;
        this.members.clear();
        this.members.addAll(members);
        filteredMembers.clear();
        // filteredMembers is reassigned to a new list, so the clear above affects only the list
        // being replaced.
        filteredMembers = members.stream().filter(item -> hasValidId(item)).collect(Collectors.toList());
        viewModel.setMembers(this.members);
        refreshChatRoomInfo();
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is neither being removed nor detached and still has an
        // activity.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public List<ChatMemberItem> getMembers() {
        return members;
    }

    @Override
    public boolean isMember() {
        // Leaving out the current user, true when every other member has an empty, null or N join
        // date; with no other members the stream is empty and allMatch returns true.
        return members.stream()
                .filter(it -> isNotMe(it))
                .allMatch(it -> isMemberUnknown(it));
    }

    @Override
    public ChatroomMemberInfoManager getMemberInfoManager() {
        return memberInfoManager;
    }

    private boolean isNotMe(ChatMemberItem it) {
        // Parses the member id as a long; a non-numeric id throws NumberFormatException.
        return getMyUserId2() != Long.parseLong(it.getMemberId());
    }

    public static boolean isMemberUnknown(ChatMemberItem it) {
        // Same rule that getPermissions uses for its two flags, combined into one test.
        return android.text.TextUtils.isEmpty(it.getJoinDate()) ||
                (it.getJoinDate() != null && it.getJoinDate().equals("N"));
    }

    public final void refreshChatRoomInfo() {
        final ChatroomEntity or = this.chatroomEntity;
        // Returns without drawing anything when there is no entity.
        if(or == null) {
            Logger2.logError("refreshChatRoomInfo : mMessageItem is null !", TAG);
            return;
        }

        // The image source depends on the type: group chats use the room profile info, one-to-one
        // rooms the other member or the owner, monologue rooms the current user's own image, and
        // any other type an image chosen by server id and type.
        if (or.getChatType() == ChatroomType.GROUPCHAT) {
            ProfileImageLoader.setChatroomProfileImage(binding.chatRoomInfoImage, or.getClientChatroomId(), or.getProfileInfo());
        } else if (or.getChatType() == ONETOONE) {
            updateOneToOneProfileImage();
        } else if (or.getChatType() == MONOLOGUE) {
            // Load me chat image.
            ProfileImageLoader.loadBuddyProfileImage(binding.chatRoomInfoImage,
                    String.valueOf(getMyUserId2()),
                    ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
        }else {
            ProfileImageLoader.setProfileImageByChatType(binding.chatRoomInfoImage,
                    String.valueOf(or.getServerChatroomId()), or.getChatType());
        }
        // The caption appears only in monologue rooms.
        binding.captionName.setVisibility(or.getChatType() == MONOLOGUE ? View.VISIBLE : View.GONE);

        String toolbarTitle, title = null;
        // The policy value picks between user name and global user name in updateOneToOneTitle; it
        // is cast to Integer here.
        final Integer showFavoriteOrMobile = (Integer)
                PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        // Set the appropriate toolbar title for each chatroom type.
        if (or.getChatType() == ONETOONE) {
            updateOneToOneTitle(showFavoriteOrMobile);
        } else if (or.getChatType() != MONOLOGUE) {
            updateChatRoomName();
        } else {
            toolbarTitle = getText(R.string.chat_info_my_chatroom).toString();
            binding.currentChatroomName.setText(toolbarTitle);
            title = toolbarTitle;
            setTitleText(title);
        }

        // Set member count
        updateMemberCountText();

        // Set Alarm status
        boolean isAlertOn = (or.getOptions() != null && or.getOptions().isAlertOn(true));
        // Missing options count as alerts off.
        updateAlarmToggle(isAlertOn);

        // Update favorite chatroom status.
        boolean isMember = FavoriteChatManager.getInstance().containsChatroom(or.getClientChatroomId());
        // The favorite button mirrors whether FavoriteChatManager holds this room's client id.
        binding.toobarFavorite.setSelected(isMember);
        functionLayout.updateVChatVisibility();

    }

    public final void setTitleText(String title) {
        // An empty title leaves the toolbar text unchanged instead of blanking it.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        binding.toolbarTitleText.setText(title);
    }

    public final void assignMemberFromTag(View v, ArrayList<ChatMemberItem> memberItems) {
        // The tag is the set of members picked in the dialog; only its first element in iteration
        // order is used.
        Set<ChatMemberItem> members = (Set<ChatMemberItem>) v.getTag();
        ArrayList<ChatMemberItem> items = new ArrayList<>();
        items.addAll(members);

        // An empty selection does nothing.
        if (items.size() <= 0) {
            return;
        }
        // Looks up the entry in memberItems that equals the picked one, so the presenter gets the
        // instance from the candidate list.
        ChatMemberItem member = memberItems.get(memberItems.indexOf(items.get(0)));
        presenter.onMemberSelected(chatroomEntity, member);
    }

    public final void showSpeechToTextDialog() {
        if(chatroomEntity == null) return;
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrVlo");
        // The stored option count is handed to the dialog as the current voice language value.
        int voiceLanType = chatroomEntity.getOptionCount();
        Logger2.logWarning("speechToText: " + chatroomEntity.getOptionCount(), TAG);
        ChatroomBundleUtils.showVoiceLanguageDialog(getContext(), getChildFragmentManager(), voiceLanType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceLanguageSelected(v);
            }
        });
    }

    /**
     * Click listener for the [Remove participants] menu.
     */
    public final void showRemoveParticipantsDialog() {
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_more_lve");

        // The full members list is offered, not filteredMembers; the chosen set comes back as the
        // view tag in onMembersSelectedForRemoval.
        ChatMemberViewHolder.showMemberDialog(
                getContext(),
                getChildFragmentManager(),
                ChatInfoMenuItem.REMOVE_PARTICIPANTS,
                members,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMembersSelectedForRemoval(v);
                    }
                }
        );
    }

    /******************************************************************
     *                            Leaveroom
     ******************************************************************/
    public final void showLeaveDialog() {
        if (chatroomEntity == null)
            return;
        Bundle data = new Bundle();
        data.putParcelable("key_chatroom_entity", chatroomEntity);
        // The member manager is stored under KEY_CR_M_INFO here, whereas the rename dialog bundle
        // stores it under SER_DATA.
        data.putParcelable("KEY_CR_M_INFO", memberInfoManager);
        ChatroomBundleUtils.showMoreOptionDialog(getContext(),
                getChildFragmentManager(),
                ChatInfoMenuItem.LEAVE_CHAT_ROOM,
                data,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLeaveConfirmed(v);
                    }
                }
        );
    }

    public final void onMenuAction(ChatInfoMenuItem action) {
        // Every branch except speech-to-text logs an analytics event before opening its dialog or
        // action.
        switch (action) {
            case ASSIGN_HOST:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrAsl");
                showAssignHostMenu();
                break;
            case LEAVE_CHAT_ROOM:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrLv");
                showLeaveDialog();
                break;
            case CHATROOM_RENAME:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrRen");
                showRenameDialog(true);
                break;
            case CHATROOM_NICKNAME_RENAME:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrNic");
                showRenameDialog(false);
                break;
            case SPEECH_TO_TEXT_SETTINGS:
                showSpeechToTextDialog();
                break;
            case CREATE_SHORTCUT:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrStc");
                // The shortcut creator gets the entity and the member list as they are at the
                // moment of the tap.
                new ChatroomShortcutCreator(
                        getContext(),
                        getChildFragmentManager(),
                        this.chatroomEntity,
                        this.members).requestShortcut();
                break;
            case REMOVE_PARTICIPANTS:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrRm");
                showRemoveParticipantsDialog();
                break;
        }
    }

    public final void showContactDialog(List<ChatMemberItem> members, ChatroomType chatroomType) {
        if (!checkNetworkConnected()) {
            return;
        }

        Bundle data = new Bundle();
        if (chatroomType == MONOLOGUE) {
            // For a monologue the first member's id is used, so members must not be empty here.
            data.putString("CONTACT_ITEM_ID", members.get(0).getMemberId());
        } else if (chatroomType == ONETOONE) {
            // One-to-one profiles are not opened at all when CommonUtils.isSecureGrade() is true.
            if (CommonUtils.isSecureGrade()) {
                return;
            }

            for (ChatMemberItem member : members) {
                // Null ids and the current user are skipped; if several members pass, the last
                // one's id stays in the bundle.
                if (member.getMemberId() == null || TextUtils.equals(member.getMemberId(), getMyUserId2().toString())) {
                    //Do nothing. Ignore me;
                } else {
                    // A member with a join date, or any member when the app directory feature is
                    // off, goes to the contact profile. Otherwise the member is shown in an
                    // AppBotWebViewFragment and the method returns without a bottom sheet.
                    if (!android.text.TextUtils.isEmpty(member.getJoinDate()) || !FeatureGate.usesAppDirectory()) {
                        data.putString("CONTACT_ITEM_ID", member.getMemberId());
                    } else {
                        if (!DeviceUtils.isWifiSignalGood()) {
                            ToastUtil.showResToastDedup(requireActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                            return;
                        }
                        // Whether the page is a bot channel is derived from the normalized join
                        // date.
                        AppBotWebViewFragment fragment = AppBotWebViewFragment.newChatroomInstance(member.getMemberId(), ContactUtils.isBotChannel(StringUtils.normalize(member.getJoinDate())), chatroomEntity.getServerChatroomId());
                        if (requireActivity() instanceof ListActionCallback) {
                            ((ListActionCallback) requireActivity()).onItemMoved(fragment);
                        }
                        return;
                    }
                }
            }
        }

        // Every path that reaches this point adds the room type code; room types other than
        // monologue and one-to-one get a bundle without a contact id.
        data.putInt("CONTACT_DIALOG_CHATROOM_TYPE", chatroomEntity.getChatType().getCode());
        ContactProfileFragment fragment = new ContactProfileFragment();
        fragment.setArguments(data);
        showBottomSheet(fragment);
    }

    public final boolean checkNetworkConnected() {
        // Shows the unstable connection toast and returns false when
        // DeviceUtils.isWifiSignalGood() is false; callers abort their action on false.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return false;
        }
        return true;
    }

    public final void showBottomSheet(ContactProfileFragment fragment) {
        // Shows the profile using the bottom-to-top animation key.
        FragmentTransitions.applyAnimationByKey(ChatRoomInfoFragment.this, fragment, "KEY_CUSTOM_ANIMATION_FROM_DOWN_TO_UP");
    }
    /******************************************************************
     *                             Event Listener
     ******************************************************************/
    private void onRenameConfirmed(View v) {
        if (checkNetworkConnected()) {
            // The dialog's result Bundle travels in the view tag; nothing is sent when the
            // connection check fails.
            presenter.onSaveState((Bundle) v.getTag());
        }
    }

    private void onNicknameRenameConfirmed(View v) {
        if (checkNetworkConnected()) {
            presenter.onRestoreState((Bundle) v.getTag());
        }
    }

    private void onLeaveConfirmed(View v) {
        Bundle or = (Bundle) v.getTag();
        // The delete choice is read from the bundle before the network check, and the leader flag
        // is computed at confirmation time.
        boolean needToDelete = or.getBoolean("KEY_DELETE_CHAT_ROOM");
        if (checkNetworkConnected()) {
            presenter.onChatroomUpdated(chatroomEntity, needToDelete, isLeader());
        }
    }

    public final void onMoreClick() {
        if (requireActivity() == null) return;
        String title;
        // The menu title follows its own order: nickname first, then for one-to-one the formatted
        // name of the first listed member or an empty string, then for an empty title that name or
        // no_contacts, and finally the raw title. Monologue rooms use the display name instead.
        if(chatroomEntity.getChatType() != MONOLOGUE) {
            // For One-to-One Chat, set chatroom name as the other user.
            if (chatroomEntity.getNicknameTitle() != null && !chatroomEntity.getNicknameTitle().isEmpty()) {
                title = chatroomEntity.getNicknameTitle();
            } else if(chatroomEntity.getChatType() == ONETOONE) {
                List<Long> memberIds = memberInfoManager.getMemberIds(true);
                title = memberIds.isEmpty() ? "" : String.format(getText(R.string.chat_info_detail_title).toString(), memberInfoManager.getGlobalUserName(memberIds.get(0)));
            }else if(TextUtils.isEmpty(chatroomEntity.getTitle())){
                List<Long> memberIds = memberInfoManager.getMemberIds(true);
                title = memberIds.isEmpty() ? CommonUtils.getStringSafe(requireActivity(),com.lansabex.docviewer.R.string.no_contacts) : String.format(getText(R.string.chat_info_detail_title).toString(), memberInfoManager.getGlobalUserName(memberIds.get(0)));
            }else {
                title = chatroomEntity.getTitle();
            }
        }else {
            title = ChatroomUtils.getChatroomDisplayName(chatroomEntity.getClientChatroomId(),
                    chatroomEntity.getChatType(), chatroomEntity.getTitle(), chatroomEntity.isHidden());
        }
        // One-to-one rooms pass 0 as the count, and getMemberCountOrZero gives 0 for monologue
        // rooms, so only other types show a number.
        ChatroomBundleUtils.showRecyclerMenu(getContext(),
                getChildFragmentManager(),
                title,
                chatroomEntity.getChatType() == ChatroomType.ONETOONE ? 0 : getMemberCountOrZero(),
                ChatroomBundleUtils.buildMoreOptions(chatroomEntity, isLeader(), requireActivity()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemSelected(v);
                    }
                }
        );
    }


    private void onMembersRemoved(ArrayList<ChatMemberItem> initialParticipants) {
        try {
            // The view model, the bus and the database event are all notified before the toast is
            // built, and any exception here is only printed.
            viewModel.setMembers(members);
            MessageBus2.sendEmpty(20005);
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_MEMBER_CHAGNED, chatroomEntity));

            String msg;
            // More than one removed member gives a count message; for example, 3 fills
            // removed_member_chatroom with 3. Exactly one removed member is named, using its local
            // name and nickname.
            if (initialParticipants.size() > 1) {
                msg = CommonApplication.getAppContext().getString(R.string.removed_member_chatroom, initialParticipants.size());
            } else {
                String removedParticipantsName = ContactNameFormatter.formatLocalName(initialParticipants.get(0).getName(), initialParticipants.get(0).getNickName());
                msg = CommonApplication.getAppContext().getString(R.string.single_member_removed_chatroom, removedParticipantsName);
            }
            ToastUtil.showToastSafely(requireActivity(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMembersSelectedForRemoval(View v) {
        // The picked set is copied into a list and handed to the presenter's onMembersAdded.
        Set<ChatMemberItem> removeList = (Set<ChatMemberItem>) v.getTag();
        ArrayList<ChatMemberItem> initialParticipants = new ArrayList<>(removeList);
        presenter.onMembersAdded(chatroomEntity, initialParticipants);
    }

    private void onAssignHostConfirmed(View v) {
        // Only the button whose tag equals R.string.assign confirms; the host sent to the
        // presenter is the current user from the buddy module.
        if ((Integer) v.getTag() == R.string.assign) {
            if (!checkNetworkConnected()) {
                return;
            }
            presenter.onMessageReceived(
                    chatroomEntity.getClientChatroomId(),
                    chatroomEntity.getServerChatroomId(),
                    chatroomEntity.getChatType(),
                    ModuleManager.getInstance().getBuddyModule().getMyUserId(),
                    ModuleManager.getInstance().getBuddyModule().getMyName());
        }
    }

    public final boolean collectAssignableMembers(ArrayList<ChatMemberItem> memberItems) {
        // The current user's id as a string, compared with each candidate's member id.
        String currentHostId = String.valueOf(getMyUserId2());

        for (ChatMemberItem item : filteredMembers) {
            // For a loaded room, every member whose rank is not 11 is a candidate. Otherwise only
            // the current user holding rank 11 is left out; for example, a member with another id
            // and rank 11 is still added.
            if (chatroomEntity.isLoaded()) {
                if (item.getRank() != 11) {
                    memberItems.add(item);
                }
            } else {
                if (!item.getMemberId().equals(currentHostId) ||
                        item.getRank() != 11) {
                    // Skip only myself when I hold rank 11.
                    memberItems.add(item);
                }
            }
        }

        // Returns true after a toast when there is no candidate, which tells showAssignHostMenu to
        // stop.
        if (memberItems.size() <= 0) {
            ToastUtil.showResToastDedup(getContext(), R.string.no_leader_to_assign);
            return true;
        }
        return false;
    }

    private void assignSelectedMember(ArrayList<ChatMemberItem> memberItems, View v) {
        if (!checkNetworkConnected()) {
            return;
        }
        assignMemberFromTag(v, memberItems);
    }

    private void onVoiceLanguageSelected(View v) {
        // The picked language arrives as an Integer tag and is unboxed here.
        int voiceLanType = (int) v.getTag();
        Logger2.logWarning("speechToText voiceLanType: " + voiceLanType, TAG);

        // The value goes into both the entity's option count and its options object, so
        // showSpeechToTextDialog reads it back next time.
        chatroomEntity.setOptionCount(voiceLanType);
        ChannelChangedEvent properties = chatroomEntity.getOptions();
        properties.setVoiceLanType(voiceLanType);

        // An event is posted with the updated entity, and the options are also written through the
        // content resolver; the returned row count is only logged.
        MessagingEvents.getSharedHelper().post(
                new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_VOICE_LANGUAGE_STATUS, chatroomEntity));

        int optionCount = ChatroomOptionUpdater.updateOptions(
                CommonApplication.getAppContext().getContentResolver(),
                chatroomEntity.getClientChatroomId(),
                properties);
        if (optionCount > 0) {
            Logger2.logWarning("OptionList is updated.", TAG);
        }
    }
}
