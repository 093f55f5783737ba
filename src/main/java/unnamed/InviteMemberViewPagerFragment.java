/*
 * Lets the user pick members through a tabbed search pager and then use them for the purpose code
 * in the arguments: inviting into a chat room, into a workspace or channel, or into a video chat,
 * or handing them back as task assignees. The picked list lives in a view model taken from the
 * host activity and is changed in place. Members flagged fixed are counted in it, but every invite
 * path except new-chat creation skips them. Picks arrive as bus messages in onMessage and as
 * fragment results from the add-member dialogs, and showMembers merges them and redraws the strip,
 * the confirm button and the count. The confirm button dispatches on featureType, and the invite
 * presenter reports back through callbacks such as onChatroomCreated and dismissSheet.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.airbnb.lottie.LottieAnimationView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * onMessage handles every code listed in eventIds, and saveBundleState stores nothing.
 */
public class InviteMemberViewPagerFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver, BundleStateSaver, ChatroomMemberSheetView {
    public static final String TAG = InviteMemberViewPagerFragment.class.getSimpleName();
    public ActivitySearchBinding binding;
    /**
     * A new window replaces this on each showOptionPopup call; isPopupShowing checks it so that
     * back press and configuration changes can close it.
     */
    public PopupWindow popupWindow;
    /**
     * Labels from the invite option string array. Index 0 has no option code
     * (getChatTypeFromOption gives -1), and indexes 1 to 3 map to codes 0 to 2.
     */
    public String[] inviteOptions;
    /**
     * Starts from the saved preference in setupInviteOption and changes when a popup row is
     * picked; commitInvite converts it back to a code.
     */
    public int selectedOptionIndex;
    /**
     * Only set for workspace invites, where updateTitle appends the picked count to it.
     */
    public String title;
    /**
     * Built over the view model's own list object, so in-place changes show once refreshMemberList
     * notifies it.
     */
    public SelectedMemberAdapter memberAdapter;
    public SearchBoxClearableEditText searchBox;
    public ViewPager viewPager;
    /**
     * Set through setCallback. When present, workspace invites hand their members to it, and the
     * leave dialog reopens channel info through it.
     */
    public ChannelMembersView callback;
    public ShareFeatureType featureType;
    /**
     * Taken from the host activity's provider, so anything else that asks that activity for this
     * class gets the same instance. Its members value is read with getValue and is assumed
     * non-null everywhere.
     */
    public BottomSheetMembersViewModel viewModel;
    public ChatroomEntity chatroomEntity;
    public ChannelInfoModel channelInfo;
    /**
     * Created and started in onCreateView, stopped in onDestroy.
     */
    public ChatroomInvitePresenter presenter;
    /**
     * Hidden at start; prepareChatroomState shows it and onMemberAdded hides it.
     */
    public LottieAnimationView lottieView;
    /**
     * Cap on picked members, set per purpose in setupClickListeners. Workspace invites leave it at
     * 0, and getMaxInviteCount then uses no cap.
     */
    public int maxMemberCount;
    /**
     * Its size is passed to checkMaxInvite as the room's current member count.
     */
    public ArrayList<ChatroomMemberEntity> chatroomMemberList = new ArrayList<>();

    /**
     * Subscribed in onCreate and dropped in onDestroy; onMessage has a case for each of these
     * seven codes. The search code 10001 is not listed, so the keywords this fragment sends are
     * not delivered back to it.
     */
    public final MessageBus2.MessageCodes eventIds = new MessageBus2.MessageCodes(Arrays.asList(
            10002, 10003, 10004, 10005, 10023, 10032, 10037
    ));

    /**
     * Bundles only the purpose and the tenant id, so channelInfo and chatroomEntity stay null and
     * the picked list starts empty. setupInviteOption reads chatroomEntity unless the purpose is
     * one of the four it checks first, so only those purposes suit this factory.
     */
    public static InviteMemberViewPagerFragment newInstanceForTenant(int purpose, long tenantId) {
        Bundle b = new Bundle();
        b.putInt("KEY_PURPOSE_TYPE", purpose);
        b.putLong("KEY_WORKSPACE_TENANT_ID", tenantId);

        InviteMemberViewPagerFragment instance = new InviteMemberViewPagerFragment();
        instance.setArguments(b);
        return instance;
    }

    /**
     * The member list is stored as passed and becomes the starting picks; chatroomEntity stays
     * null.
     */
    public static InviteMemberViewPagerFragment newInstanceForChannel(int purpose, ChannelInfoModel channelInfo, ArrayList<BottomSheetMemberItem> members) {
        Bundle b = new Bundle();
        b.putInt("KEY_PURPOSE_TYPE", purpose);
        b.putParcelable("CHANNEL_MODEL", channelInfo);
        b.putParcelableArrayList("KEY_FIXED_MEMBER_LIST", members);

        InviteMemberViewPagerFragment instance = new InviteMemberViewPagerFragment();
        instance.setArguments(b);
        return instance;
    }

    /**
     * Copies members into a new ArrayList, so the cast for putParcelableArrayList holds whatever
     * List type the caller passed.
     */
    public static InviteMemberViewPagerFragment newInstanceForChatroom(int purpose, List<BottomSheetMemberItem> members, ChatroomEntity chatroomEntity) {
        List<BottomSheetMemberItem> fixedMemberList = new ArrayList<>(members);

        Bundle b = new Bundle();
        b.putInt("KEY_PURPOSE_TYPE", purpose);
        b.putParcelableArrayList("KEY_FIXED_MEMBER_LIST", (ArrayList<BottomSheetMemberItem>) fixedMemberList);
        b.putParcelable("KEY_CHATROOM_ENTITY", chatroomEntity);

        InviteMemberViewPagerFragment instance = new InviteMemberViewPagerFragment();
        instance.setArguments(b);
        return instance;
    }

    /**
     * Same bundle as newInstanceForChatroom without a chat room, so channelInfo and chatroomEntity
     * both stay null.
     */
    public static InviteMemberViewPagerFragment newInstanceForMembers(int purpose, List<BottomSheetMemberItem> members, String channelName) {
        List<BottomSheetMemberItem> fixedMemberList = new ArrayList<>(members);

        Bundle b = new Bundle();
        b.putInt("KEY_PURPOSE_TYPE", purpose);
        b.putParcelableArrayList("KEY_FIXED_MEMBER_LIST", (ArrayList<BottomSheetMemberItem>) fixedMemberList);

        InviteMemberViewPagerFragment instance = new InviteMemberViewPagerFragment();
        instance.setArguments(b);
        return instance;
    }

    /**
     * Reads what the newInstance factories put in the arguments: which invite this is, the
     * channel or the chat room it is for, and the members already there (the picked list starts
     * with them).
     */
    public final void initArguments() {
        Bundle args = getArguments();
        // Without arguments featureType stays null, and the switch in setupClickListeners throws
        // on null, so the fragment must be made through a factory.
        if (args == null) {
            return;
        }
        // getInt gives 0 when the key is absent.
        featureType = ShareFeatureType.fromCode(args.getInt("KEY_PURPOSE_TYPE"));
        channelInfo = args.getParcelable("CHANNEL_MODEL");
        chatroomEntity = args.getParcelable("KEY_CHATROOM_ENTITY");
        // newInstanceForTenant puts no members: the picked list then starts empty.
        ArrayList<BottomSheetMemberItem> fixedMembers = args.getParcelableArrayList("KEY_FIXED_MEMBER_LIST");
        // Writes into the shared view model, so viewModel must be fetched before this runs, as
        // onCreateView does. The list is reset to these members each time the view is created.
        viewModel.setMembers(fixedMembers != null ? fixedMembers : new ArrayList<>());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unsubscribe in onDestroy, so messages keep arriving across view
        // destruction and recreation within that span.
        MessageBus2.subscribe(this, eventIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_invite_member_view_pager, container, false);
        // Must come before initArguments, which stores the starting members in it.
        viewModel = new ViewModelProvider(getHostActivity()).get(BottomSheetMembersViewModel.class);
        // featureType and the starting list must be set before the setup calls below, which switch
        // on the purpose and read the list.
        initArguments();
        setupClickListeners();
        setupInviteOption();
        resetKeyboard();
        // The right container opens the invite option popup, which showOptionPopup also anchors to
        // this view.
        binding.rightContainer.setOnClickListener(this::onOptionButtonClicked);
        setupSearchBox();
        setupViewPager();
        // The adapter must exist before refreshMemberList notifies it.
        setupMemberList();
        refreshMemberList();
        updateConfirmButton();

        lottieView = binding.lottieView;
        lottieView.setVisibility(View.GONE);

        // The loading view is assigned before this, since callbacks such as onMemberAdded use it.
        presenter = new ChatroomInvitePresenter(getContext(), this);
        presenter.onStart();

        // Sets the first hint for the employee tab type. RunOnUiThread runs the call on the main
        // thread.
        postShowKeyboard(SearchTabs.TYPE_EMPLOYEE);
        // Passing this as the lifecycle owner ties both listeners to the fragment's lifecycle.
        registerResultListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        MessageBus2.unsubscribe(this);
        // The presenter is only created in onCreateView, which may not have run.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleBackPress() {
        // Each press undoes one layer: an open popup first, then a non-empty search, then the
        // screen itself through the leave dialog. Every path returns true, so the host never
        // handles back itself. With the popup open and the box holding "ab", three presses close
        // the popup, clear the box and then show the leave dialog.
        if (isPopupShowing()) {
            popupWindow.dismiss();
            return true;
        }
        if (searchBox.getText().length() > 0) {
            // Clearing the text alone does not reach other listeners; clearSearchKeyword also
            // sends the empty keyword on the bus.
            searchBox.setText("");
            clearSearchKeyword();
            return true;
        }
        showLeaveConfirm();
        return true;
    }

    public final void clearSearchKeyword() {
        // An empty keyword on the same code that sendSearchKeywordEvent uses marks the search as
        // cleared.
        MessageBus2.sendWithObj(10001, "");
    }

    @Override
    public void saveBundleState(Bundle outState) {
        // No-op
    }

    public final void setupInviteOption() {
        inviteOptions = getResources().getStringArray(R.array.select_invite_option_type_v2);
        // The stored preference is unboxed from Integer. optionIndexFromPref maps codes 0 to 2 to
        // indexes 1 to 3, and anything else to 0.
        int defaultIndex = optionIndexFromPref((Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION));
        binding.emptyText.setText(inviteOptions[defaultIndex]);
        selectedOptionIndex = defaultIndex;
        // These four purposes never show the left container. Every other purpose reads
        // chatroomEntity, so it must be non-null here.
        if (featureType == ShareFeatureType.INVITE_VIDEO_CHAT
                || featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE
                || featureType == ShareFeatureType.INVITE_VIDEO_CHAT_ONETOONE_CHATROOM
                || featureType == ShareFeatureType.INVITE_TASK_ASSIGNEE) {
            binding.leftContainer.setVisibility(View.GONE);
        } else {
            ChatroomType type = chatroomEntity.getChatType();
            // Secure rooms hide it whatever the policy says.
            if (type == ChatroomType.SECURE) {
                binding.leftContainer.setVisibility(View.GONE);
            } else {
                // A null or non-YES policy value falls through to the per-type check. A YES value
                // shows it for every non-secure type, one-to-one included.
                if ("YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.CHATROOM_TYPE_CHANGED_TO_GROUP.name()))) {
                    binding.leftContainer.setVisibility(View.VISIBLE);
                } else {
                    // Without that policy, one-to-one and single broadcast rooms hide it, and
                    // other room types show it.
                    if (type == ChatroomType.ONETOONE || type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.BROADCAST_SINGLE_R) {
                        binding.leftContainer.setVisibility(View.GONE);
                    } else {
                        binding.leftContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    public final int optionIndexFromPref(int pref) {
        int result = 0;
        // Example: preference 1 gives index 2. A preference of -1, which commitInvite saves when
        // no option is picked, gives index 0.
        switch (pref) {
        case 0:
            result = 1;
            break;
        case 1:
            result = 2;
            break;
        case 2:
            result = 3;
            break;
        }
        return result;
    }

    // 선택된 초대 옵션 인덱스를 채팅방 옵션 코드로 변환한다. 선택 안 함은 -1
    public final int getChatTypeFromOption() {
        // Undoes optionIndexFromPref for indexes 1 to 3, so code 1 saved in commitInvite comes
        // back as index 2 on the next setupInviteOption.
        switch (selectedOptionIndex) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        default:
            return -1;
        }
    }

    public final void setupMemberList() {
        // Passes the live list object, not a copy. Removals reported by the adapter come back
        // through onSelectedMemberRemoved.
        memberAdapter = new SelectedMemberAdapter(viewModel.getMembers().getValue(), this::onSelectedMemberRemoved);
        binding.recyclerView.setAdapter(memberAdapter);
        // A horizontal strip of picked members; refreshMemberList hides it when the list is empty.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
    }

    public final void setupViewPager() {
        viewPager = binding.viewPager;
        // The adapter gets the channel and the purpose. For workspace invites, doSearch logs
        // analytics by page index 0, 2 and 3.
        TeamsTabPagerAdapter tabAdapter = new TeamsTabPagerAdapter(getChildFragmentManager(), getHostActivity(), channelInfo, featureType);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page switch updates the search hint for that page's index.
                postShowKeyboard(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(tabAdapter);
        // Setting item 0 on a fresh pager does not fire onPageSelected, so the first hint comes
        // from the postShowKeyboard call in onCreateView.
        viewPager.setCurrentItem(0);
        binding.tabLayout.setupWithViewPager(viewPager, true);
        // Needs the adapter to give at least one tab, since getTabAt returns null otherwise.
        binding.tabLayout.getTabAt(0).select();
    }

    /**
     * 선택 멤버 목록의 삭제 이벤트를 처리한다. <br>
     * INVITE_TASK_ASSIGNEE 인 경우 목록에서 해당 멤버를 삭제한다.<br>
     *
     * @param position  삭제할 멤버 위치
     */
    private void onSelectedMemberRemoved(int position) {
        // For any other purpose this method removes nothing itself; it only refreshes the views
        // below.
        if (featureType == ShareFeatureType.INVITE_TASK_ASSIGNEE) {
            // position indexes the live list the adapter was built on, so it must be a current
            // row.
            viewModel.getMembers().getValue().remove(position);
        }
        refreshMemberList();
        updateConfirmButton();
        if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            updateTitle();
        }
        // Reposts the list so observers of the view model see the change.
        updateEmptyState();
    }

    public final void setupSearchBox() {
        searchBox = binding.searchBox;
        searchBox.setHintTextColor(ThemeUtils.getThemeColor(requireContext(), R.attr.HintTextColor));
        searchBox.setClearButtonClickListener(this::onSearchClearClicked);
        // Search action on the enter key. The no-extract flag stops the full-screen landscape
        // editor from covering the screen.
        searchBox.setImeOptions(
                EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI
        );
        searchBox.setOnEditorActionListener(this::onSearchEditorAction);
        searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preference is unboxed from Boolean. With instant search on, every edit runs
                // doSearch, but its return code is dropped here, so only doSearch's own
                // 50-character toast can show.
                if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)) {
                    doSearch();
                }
            }
        });
    }

    private void onSearchClearClicked(View view) {
        clearSearchKeyword();
    }

    public final void registerResultListeners() {
        // Results come from child fragments, which is where the add-member dialogs in onMessage
        // are shown.
        getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD",
                this, this::onOpenKeyboardResult);
        // onPositiveButtonResult only acts on results whose title key resolves to the add-members
        // string.
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK", this, this::onPositiveButtonResult);
    }

    public final void postShowKeyboard(int from) {
        // showKeyboard only sets the search hint for the given tab index through SearchTabs.
        RunOnUiThread.runOnUiThread(() -> showKeyboard(from));
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // doSearch returns 0 when a search was sent, 50 when the keyword was too long, or
            // otherwise the complexity value it compared against. Results 1 and 2 get a length
            // toast; every other result, 0 and 50 included, hides the keyboard.
            int result = doSearch();
            if (1 == result) {
                ToastUtil.showResToastWithDuration(requireContext(), R.string.search_keyword_min_value_toast, 296);
            } else if (2 == result) {
                ToastUtil.showResToastWithDuration(requireContext(), R.string.enter_search_keyword_min_value_toast, 296);
            } else {
                KeyboardUtils.hideSoftKeyboard(requireActivity());
            }
            // Only the search action is consumed; other actions fall through to default handling.
            return true;
        }
        return false;
    }

    private void onOpenKeyboardResult(String requestKey, Bundle data) {
        focusSearchBox();
    }

    private void onPositiveButtonResult(String requestKey, Bundle data) {
        // The title arrives as a string resource id and is compared after getString, ignoring
        // case. Results without one resolve to an empty title and are ignored.
        String sheetTitle = data.containsKey("KEY_BOTTOM_SHEET_TITLE") ? getString(data.getInt("KEY_BOTTOM_SHEET_TITLE"))
                : "";
        // Defaults to an empty list, which showMembers ignores.
        ArrayList<BottomSheetMemberItem> checkedMembers = new ArrayList<>();
        if (data.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            checkedMembers = data.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");
        }
        if (sheetTitle.equalsIgnoreCase(getString(R.string.add_group_add_members))) {
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "4InWsMcSeChat");
            }
            // areAllMembersValid also removes, in place, any entries of checkedMembers that match
            // fixed members, before showMembers sees the list.
            if (areAllMembersValid(checkedMembers)) {
                showMembers(checkedMembers);
            }
        }
    }

    /**
     * Runs for the open-keyboard result from a child fragment. It asks the input method to show
     * the keyboard for the inner text view of the search box, then clears any keyword both in the
     * box and on the bus.
     */
    public final void focusSearchBox() {
        ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(searchBox.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
        if (searchBox.getText().length() > 0) {
            searchBox.setText("");
            clearSearchKeyword();
        }
    }

    private void onOptionButtonClicked(View view) {
        showOptionPopup();
    }

    public final void setupClickListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        // The subtitle text acts as the confirm button; updateConfirmButton shows it only while a
        // non-fixed member is picked.
        binding.subtitleText.setOnClickListener(this::onInviteConfirmClicked);

        int maxChatNumber = CommonUtils.getMaxChatMembers();
        int maxVCNumber = CommonUtils.getMaxVchatMembers();

        // featureType must be set, because a switch on null throws. Purposes not listed keep
        // maxMemberCount at 0, so areAllMembersValid turns down any non-empty pick for them.
        switch (featureType) {
        case INVITE_CHAT_ROOM:
            maxMemberCount = maxChatNumber;
            break;
        case INVITE_TASK_ASSIGNEE:
            maxMemberCount = 10; //담당자는 최대 10명
            break;
        case INVITE_MEMBER_TO_WORKSPACE:
            updateWorkspaceLabel(channelInfo);
            // A default channel, or no channel at all, gets the workspace title; any other channel
            // gets the channel title.
            if (channelInfo != null && channelInfo.isIs_default()) {
                //그룹
                title = getString(R.string.invite_workspace_title);
            } else {
                title = getString(R.string.invite_to_channel_title);
            }
            // Fills the count label at once, so the starting members are counted from the first
            // frame.
            updateTitle();
            break;
        case INVITE_VIDEO_CHAT:
        case INVITE_VIDEO_CHAT_ONETOONE_CHATROOM:
            maxMemberCount = maxVCNumber;
            break;
        }
        updateConfirmButton();
    }

    public final void updateWorkspaceLabel(ChannelInfoModel ch) {
        // With no channel, the lookup uses tenant id 0.
        long tenantId = (ch != null) ? ch.getWorkspaceTenantId() : 0;

        boolean hasGuide = TenantPolicyUtil.isComplianceGuideProvided(tenantId);

        // The title and divider show only when a guide is provided and non-empty; both are hidden
        // in the other two cases.
        if (hasGuide) {
            String guide = TenantPolicyUtil.getComplianceGuide(tenantId);
            if (!TextUtils.isEmpty(guide)) {
                binding.titleText.setText(guide);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.divider.setVisibility(View.VISIBLE);
            } else {
                binding.titleText.setVisibility(View.GONE);
                binding.divider.setVisibility(View.GONE);
            }
        } else {
            binding.titleText.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
    }

    private void onCloseClicked(View view) {
        // The tap is dropped whenever ClickGuard.tryPostDelayed returns true.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }
        showLeaveConfirm();
    }

    private void onInviteConfirmClicked(View view) {
        // Purposes without a case do nothing on confirm.
        switch (featureType) {
        case INVITE_MEMBER_TO_WORKSPACE:
            inviteMembersToWorkspace();
            break;
        case INVITE_CHAT_ROOM:
            startChatInvite();
            break;
        case INVITE_VIDEO_CHAT_ONETOONE_CHATROOM:
        case INVITE_VIDEO_CHAT:
            startVideoChat();
            break;
        case INVITE_TASK_ASSIGNEE:
            Bundle result = new Bundle();
            // The live list is cast to ArrayList, which holds only while the view model stores an
            // ArrayList. Fixed members are included.
            result.putParcelableArrayList("selected_AssigneeList",
                    (ArrayList<BottomSheetMemberItem>) viewModel.getMembers().getValue());
            // The result and the pop are skipped once state is saved, since popping the back stack
            // then throws.
            if (isFragmentAlive()) {
                getParentFragmentManager().setFragmentResult("response_AssigneeList_Key", result);
                getParentFragmentManager().popBackStack();
            }
            break;
        }
    }

    /**
     * 고정되지 않은 선택 멤버를 채널 또는 워크스페이스에 초대한다.
     */
    public final void inviteMembersToWorkspace() {

        List<MemberItem> members = new ArrayList<>();
        FragmentActivity activity = getHostActivity();
        // Fixed members are left out; only new picks are converted to MemberItem.
        for (BottomSheetMemberItem it : viewModel.getMembers().getValue()) {
            if (!it.isFixed()) {
                members.add(MemberItem.fromBottomSheetMemberItem(it));
            }
        }

        int memberCnt = members.size();

        // Logs the count under a channel key, or under a workspace key for a default or missing
        // channel.
        if (channelInfo != null && !channelInfo.isIs_default()) {// 채널
            MigratoryUtils.uploadAnalyticsLog("Vc", "InChM]"+memberCnt);
        } else {                                                // 그룹(workspace)
            MigratoryUtils.uploadAnalyticsLog("Vc", "InWsM]"+memberCnt);
        }

        // Outside BottomNavigationMainActivity nothing is invited. With a callback, the members go
        // to it and this screen closes; otherwise ChannelMemberUtils invites them and the screen
        // stays open.
        if (activity instanceof BottomNavigationMainActivity) {
            if (callback != null) {
                callback.onMembersLoaded(members);
                if (isFragmentAlive()) {
                    getParentFragmentManager().popBackStack();
                }
            } else {
                ChannelMemberUtils.inviteMembers(members, channelInfo);
            }
        }
    }

    public final void startVideoChat() {
        // A weak Wi-Fi signal stops here, before any other check.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(requireContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // size counts fixed members too. The cap toast shows maxVC + 1, so with a cap of 8 and 9
        // picks the toast gets 9.
        int size = viewModel.getMembers().getValue().size();
        int maxVC = CommonUtils.getMaxVchatMembers();
        List<BottomSheetMemberItem> userGwMembers = ParticipantListBuilder.getUserTypeMembers(viewModel.getMembers().getValue());
        if (size > maxVC) {
            ToastUtil.showFormattedResToast(requireContext(), R.string.toast_vchat_number_exceed, maxVC + 1);
            return;
        }
        // Prevent inviting chatbots
        if (!userGwMembers.isEmpty()) {
            ToastUtil.showResToastDedup(requireContext(), R.string.contact_toast_over_chatbot_restrict_vchat);
            return;
        }

        // Only non-fixed members become participant ids.
        List<Long> participantIds = new ArrayList<>();
        for (ChatroomMemberEntity item : getChatroomMembers()) {
            participantIds.add(item.getUserId());
        }
        // In trial mode the presenter gets just the ids. Otherwise removeMembers sends the call's
        // chat room with the non-fixed members and an empty id list.
        if (FeatureGate.isTrialMode()) {
            presenter.onMemberIdsChanged(participantIds);
        } else {
            removeMembers(new ArrayList<>());
        }
    }

    public final void startChatInvite() {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(requireContext(), R.string.popup_no_network_connection);
            return;
        }

        // Non-fixed members only; checkMaxInvite adds their count to the room's current count.
        ArrayList<ChatroomMemberEntity> members = getChatroomMembers();

        // The invite goes ahead only with a host activity and only while the total stays within
        // 1000.
        if (this.getHostActivity() != null && checkMaxInvite(members, chatroomMemberList.size())) {
            onInviteRequested();
        }
    }

    /**
     * 초대 후 멤버 수가 1000명을 넘으면 안내 메시지를 띄우고 false 를 반환한다.
     */
    public final boolean checkMaxInvite(ArrayList<ChatroomMemberEntity> chatroomMemberList, int currentChatroomMemberCount) {
        // A null list fails without a toast.
        if (chatroomMemberList == null) {
            return false;
        }

        // Example: a room of 990 plus 15 picks gives 1005, which is over the limit. When the
        // current count is 0, the contact-limit wording is used instead of the invite-limit one.
        if (chatroomMemberList.size() + currentChatroomMemberCount > 1000) {
            String message;
            if (currentChatroomMemberCount > 0) {
                message = CommonUtils.getStringFormatted(requireContext(), R.string.exceed_max_invite_for_chat, 1000);
            } else {
                message = CommonUtils.getStringFormatted(requireContext(), R.string.exceed_max_contact_for_chat, 1000);
            }
            ToastUtil.showToastSafely(requireContext(), message);
            return false;
        }
        return true;
    }

    public final void onInviteRequested() {
        ChatroomType type = chatroomEntity.getChatType();
        int chatType = getChatTypeFromOption();
        // Confirmation is asked only when an option is picked (index 1 to 3), the group-change
        // policy is YES, and the room is one-to-one or a single broadcast. Every other case
        // commits at once.
        boolean needConfirm = chatType > -1 &&
                "YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.CHATROOM_TYPE_CHANGED_TO_GROUP.name()))
                && (type == ChatroomType.ONETOONE || type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.BROADCAST_SINGLE_R);
        if (needConfirm) {
            String title = CommonUtils.getStringSafe(requireContext(),
                    R.string.contact_invite_option_transfer_chattype_confirm_dialog_title);
            String contentBody = CommonUtils.getStringSafe(requireContext(),
                    R.string.contact_invite_option_transfer_chattype_confirm_dialog_content);

            MessageBottomSheetDialog dialog =
                    MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);
            dialog.setFooterText(contentBody);
            // The check button (OK) commits; the positive button (cancel) only dismisses.
            dialog.setCheckButtonRes(R.string.btn_ok, this::onCreateConfirmed);
            dialog.setPositiveButton(R.string.btn_cancel, InviteMemberViewPagerFragment::onDialogCancelled);
            dialog.show(getChildFragmentManager(), TAG);
            return;
        }
        commitInvite();
    }

    private void onCreateConfirmed(DialogInterface dialoginterface, int which) {
        dialoginterface.dismiss();
        commitInvite();
    }

    private static void onDialogCancelled(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    public final void commitInvite() {
        ChatroomType type = chatroomEntity.getChatType();
        // targetType is used only when a new chat is created: one-to-one becomes group chat,
        // single broadcasts become broadcast, and other types stay the same.
        ChatroomType targetType = type;
        if (chatroomEntity.getChatType().getCode() == ChatroomType.ONETOONE.getCode()) {
            targetType = ChatroomType.GROUPCHAT;
        } else if (chatroomEntity.getChatType().getCode() == ChatroomType.BROADCAST_SINGLE.getCode() ||
                chatroomEntity.getChatType().getCode() == ChatroomType.BROADCAST_SINGLE_R.getCode()) {
            targetType = ChatroomType.BROADCAST;
        }

        // When the picked option differs from the room's limit, the room's code, the saved default
        // preference and the presenter are all updated before the invite. Index 0 gives -1, so a
        // room with limit 2 and no option picked is changed to -1.
        if (getChatTypeFromOption() != chatroomEntity.getOptionLimit().intValue()) {
            chatroomEntity.setOptionCode(getChatTypeFromOption());
            PolicyManager.getInstance().setValue(PreferenceKey.CHAT_INVITE_OPTION, getChatTypeFromOption());
            presenter.onChatroomChanged(chatroomEntity);
        }

        // Multi-member room types go straight to a member update with the loader shown; single
        // room types either update in place or open a new chat.
        switch (chatroomEntity.getChatType()) {
        case GROUPCHAT:
        case SECURE:
        case BROADCAST:
            prepareChatroomState();
            presenter.onMembersUpdated(chatroomEntity, getChatroomMembers());
            break;
        case ONETOONE:
        case BROADCAST_SINGLE:
        case BROADCAST_SINGLE_R:
        case CPAAS_SINGLE:
            int chatTypeFromOption = getChatTypeFromOption();
            // An in-place update needs an option, a policy value other than NO (a missing value
            // counts as allowed) and a server room id above 0. Otherwise a new chat of targetType
            // is created with every picked member, fixed ones included. For example, a one-to-one
            // room with no option picked opens a new group chat.
            if (chatTypeFromOption >= 0
                    && !"NO".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.CHATROOM_TYPE_CHANGED_TO_GROUP.name()))
                    && chatroomEntity.getServerChatroomId() > 0) {
                presenter.onMembersUpdated(chatroomEntity, getChatroomMembers());
            } else {
                DeepLinkUtil.openCreateChat(
                        getHostActivity(),
                        new CreateChatItem
                                .Builder(targetType, getCreateMembers())
                                .build());
            }
            break;
        default:
            break;
        }
    }

    private void onInviteOptionSelected(int index) {
        // index comes from the popup adapter and must be within inviteOptions.
        selectedOptionIndex = index;
        binding.emptyText.setText(inviteOptions[index]);
        popupWindow.dismiss();
    }

    @Override
    public void showErrorMessage(int errorResId) {
        ToastUtil.showStringResToast(requireContext(), errorResId);
    }

    public void setCallback(ChannelMembersView callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(Message m) {
        // Every message is logged before dispatch, handled or not.
        Logger2.logWarning("handleUiEvent() :: " + m.what, TAG);
        switch (m.what) {
        case 10023: {
            // obj must be a Long chat room id. Workspace invites also log analytics and pass true
            // to the presenter.
            long chatroomId = (Long) m.obj;
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "4InWsMcSeChat");
                presenter.onBottomSheetMembers(chatroomId, viewModel.getMembers().getValue(), true);
            } else {
                presenter.onBottomSheetMembers(chatroomId, viewModel.getMembers().getValue(), false);
            }
            break;
        }
        case 10032: {
            // A member already in the picked list, fixed or not, is turned down with a toast;
            // setChatroomName only shows a toast.
            MemberItem newSelectedChannelItem = (MemberItem) m.obj;
            if (countMemberById(newSelectedChannelItem.getUserId()) > 0) {
                setChatroomName(getString(R.string.member_has_already_added));
            } else {
                List<BottomSheetMemberItem> list = new ArrayList<>();
                list.add(MemberItemMapper.fromMemberItem(newSelectedChannelItem));
                showMembers(list);
            }
            break;
        }
        case 10037: {
            // The dialogs get a shallow copy, so list changes made inside them leave the live list
            // alone.
            ArrayList<BottomSheetMemberItem> invitedMembers = copyMemberList();
            Logger2.logWarning("Total Invite Chat View Pager - UI_EVENT_CREATE_CHATROOM_ADD_ORG_MEMBER", TAG);
            // obj must be a String array with at least two entries: the first is shown as the
            // name, and the second is passed as the id for the dept-id member type.
            String[] values = (String[]) m.obj;
            AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    values[0],
                    values[1],
                    AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT,
                    invitedMembers,
                    false).show(getChildFragmentManager(), TAG);
            break;
        }
        case 10002: {
            // Workspace invites use the channel variant of the chat room member type; the shown
            // name is left empty in both variants.
            long chatroomId = (Long) m.obj;
            ArrayList<BottomSheetMemberItem> invitedUsers = copyMemberList();
            AddMemberDialog dialog;
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                dialog = AddMemberDialog.newInstanceWithSelection(
                        R.string.add_group_add_members,
                        "",
                        String.valueOf(chatroomId),
                        AddMemberType.ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL,
                        invitedUsers,
                        false);
            } else {
                dialog = AddMemberDialog.newInstanceWithSelection(
                        R.string.add_group_add_members,
                        "",
                        String.valueOf(chatroomId),
                        AddMemberType.ADD_MEMBER_BY_CHATROOM_ID,
                        invitedUsers,
                        false);
            }
            dialog.show(getChildFragmentManager(), TAG);
            break;
        }
        case 10003: {
            ChannelInfoModel channel = (ChannelInfoModel) m.obj;
            // The shown name joins the workspace and channel titles with " | ", for example "Sales
            // | General".
            String workspaceName = channel.getWorkspaceName() + " | "  + channel.getChannelTitleName();

            ArrayList<BottomSheetMemberItem> invitedUsers = copyMemberList();
            AddMemberDialog dialog;
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                dialog = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    workspaceName,
                    String.valueOf(channel.getClientChannelId()),
                    AddMemberType.ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL,
                    invitedUsers,
                    false);
            } else {
                dialog = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    workspaceName,
                    String.valueOf(channel.getClientChannelId()),
                    AddMemberType.ADD_MEMBER_BY_CHANNEL_ID,
                    invitedUsers,
                    false);
            }
            dialog.show(getChildFragmentManager(), TAG);
            break;
        }
        case 10004: {
            ArrayList<BottomSheetMemberItem> invitedMembers = copyMemberList();
            // obj is a contact whose name and group id open the portal group dialog.
            ContactItem2 newSelectedMemberItem = (ContactItem2) m.obj;
            AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    newSelectedMemberItem.getName(),
                    newSelectedMemberItem.getGroupId(),
                    AddMemberType.ADD_MEMBER_BY_PORTAL_GROUP_ID,
                    invitedMembers,
                    false).show(getChildFragmentManager(), TAG);
            break;
        }
        case 10005: {
            // For workspace invites, a chatbot contact is turned down after the analytics log.
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                ChannelInfoModel channelInfo = this.channelInfo;
                if (channelInfo != null && !channelInfo.isIs_default()) {// 채널
                    MigratoryUtils.uploadAnalyticsLog("Vc", "4InChMaSeMem");
                } else {                                                // 그룹(workspace)
                    MigratoryUtils.uploadAnalyticsLog("Vc", "4InWsMaSeMem");
                }

                if (ContactUtils.isChatbot(((ContactItem2) m.obj).getUserType())) {
                    showErrorMessage(R.string.can_not_add_bot_app_this_screen);
                    break;
                }
            }

            ContactItem2 newSelectedMemberItem = (ContactItem2) m.obj;
            // For assignees, a chatbot is turned down with a deduplicated toast instead.
            if (featureType == ShareFeatureType.INVITE_TASK_ASSIGNEE && ContactUtils.isChatbot(newSelectedMemberItem.getUserType())) {
                setChatroomName(getString(R.string.can_not_add_bot_app_this_screen));
                break;
            }
            // userId is a String here and is parsed to long, so a non-numeric id throws
            // NumberFormatException.
            if (countMemberById(Long.parseLong(newSelectedMemberItem.getUserId())) > 0) {
                setChatroomName(getString(R.string.member_has_already_added));
                break;
            }
            List<BottomSheetMemberItem> list = new ArrayList<>();
            list.add(MemberItemMapper.fromPresenceUser(newSelectedMemberItem));
            // The pick must pass the cap and user-type check before it is merged.
            if (areAllMembersValid(list)) {
                showMembers(list);
            }
            break;
        }
        default:
            break;
        }
    }

    private void showKeyboard(int which) {
        SearchTabs.setSearchHint(searchBox, which);
    }

    public final void showOptionPopup() {
        // A fresh popup is built on each call and replaces popupWindow; the adapter marks the
        // current index.
        View popupView = getLayoutInflater().inflate(R.layout.layout_popup_invite_option, null);
        RecyclerView rv = popupView.findViewById(R.id.rv_option_list);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        InviteOptionAdapter adapter = new InviteOptionAdapter(requireContext(),
                Arrays.asList(inviteOptions), this::onInviteOptionSelected);
        adapter.setSelectedIndex(selectedOptionIndex);
        rv.setAdapter(adapter);

        final int popupWidth = (int) getResources().getDimension(R.dimen.dimen_146dp);
        final int popupElevation = (int) getResources().getDimension(R.dimen.dimen_10dp);
        popupWindow = new PopupWindow(popupView, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(popupElevation);
        popupWindow.setOutsideTouchable(true);

        int x = (int) getResources().getDimension(R.dimen.dimen_60dp);
        int y = (int) getResources().getDimension(R.dimen.dimen_20dp);

        // Drops down from the right container, shifted left and up by the dimen_60dp and
        // dimen_20dp sizes.
        popupWindow.showAsDropDown(binding.rightContainer, -x, -y);
    }

    public final void showLeaveConfirm() {
        MessageBottomSheetDialog dialog =
                MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getLeaveTitle());
        dialog.setScrollable(false);
        dialog.setFooterText(getLeaveContent());
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        // The check button (leave) runs the exit for the current purpose; the positive button (go
        // back) only dismisses.
        dialog.setCheckButtonRes(R.string.leave, (dialogInterface, which) -> onLeaveDialogConfirmed(dialog, dialogInterface, which));
        dialog.setPositiveButton(R.string.btn_go_back, (dialogInterface, which) -> onDialogDismissed(dialog, dialogInterface, which));

        // Shown on the parent manager, and only while its state can still change.
        if (isFragmentAlive()) {
            dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
        }
    }

    private static void onDialogDismissed(MessageBottomSheetDialog dialog, final DialogInterface dialogInterface, final int i) {
        dialog.dismiss();
    }

    private void onLeaveDialogConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        // Chat room and workspace invites pop this screen, then reopen channel info through the
        // callback when both the callback and the channel are set.
        if (featureType == ShareFeatureType.INVITE_CHAT_ROOM || featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            if (isFragmentAlive()) {
                getParentFragmentManager().popBackStack();
            }
            if (callback != null && channelInfo != null) {
                callback.showChannelInfo(channelInfo);
            }
        } else if (featureType == ShareFeatureType.INVITE_VIDEO_CHAT || featureType == ShareFeatureType.INVITE_VIDEO_CHAT_ONETOONE_CHATROOM) {
            // Inside a meeting the screen is popped; any other host activity is finished.
            if (getHostActivity() instanceof MeetingActivity) {
                if (isFragmentAlive()) {
                    getParentFragmentManager().popBackStack();
                }
            } else {
                requireActivity().finish();
            }
        } else if(featureType == ShareFeatureType.INVITE_TASK_ASSIGNEE){
            if (isFragmentAlive()) {
                getParentFragmentManager().popBackStack();
            }
        }
        // The dialog is dismissed on every path; for other purposes that is all that happens.
        dialog.dismiss();
    }

    public final String getLeaveContent() {
        if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            return getString(R.string.content_leave_invite_to_workspace);
        }
        return getString(R.string.content_leave_add_members);
    }

    public final String getLeaveTitle() {
        if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            return getString(R.string.title_leave_invite_to_workspace);
        }
        return getString(R.string.title_leave_add_members);
    }

    public final long countMemberById(long userId) {
        // Matches fixed and non-fixed entries alike; a result above 0 means the user is already
        // picked.
        return viewModel.getMembers().getValue().stream().filter(x -> isSameUser(userId, x)).count();
    }

    public final int countNonFixedMembers() {
        int count = 0;
        for (BottomSheetMemberItem it : viewModel.getMembers().getValue()) {
            if (!it.isFixed()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void addMembers(List<BottomSheetMemberItem> selectedUserList) {
        // Replaces the picked list rather than merging into it; fixed members are cleared too.
        viewModel.getMembers().getValue().clear();
        // showMembers returns early on an empty list, so the empty case refreshes the views here.
        if (selectedUserList.isEmpty()) {
            memberAdapter.setItems(viewModel.getMembers().getValue());
            refreshMemberList();
            updateConfirmButton();
            if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                updateTitle();
            }
        } else {
            showMembers(selectedUserList);
        }
    }
    @Override
    public void showMembers(List<BottomSheetMemberItem> selectedUserList) {
        // Empty input changes nothing, not even the views.
        if (selectedUserList.isEmpty()) {
            Logger2.logWarning("addSelectedListView() - selected users are empty", TAG);
            return;
        }
        boolean isFound = false;
        if (viewModel.getMembers().getValue().isEmpty()) {
            viewModel.getMembers().getValue().addAll(0, selectedUserList);
        } else {
            // For each picked member, the first incoming match decides. A fixed pick drops the
            // incoming copy; a non-fixed pick is removed so the incoming one takes its place at
            // the front. Example: picked [A fixed, B] and incoming [A, B, C] end as [B, C, A]. The
            // incoming list is changed in place, so it must be mutable.
            for (Iterator<BottomSheetMemberItem> iter = viewModel.getMembers().getValue().iterator(); iter.hasNext(); ) {
                BottomSheetMemberItem it = iter.next();
                for (Iterator<BottomSheetMemberItem> iter2 = selectedUserList.iterator(); iter2.hasNext();) {
                    BottomSheetMemberItem it2 = iter2.next();
                    if (it2.getUserId() == it.getUserId()) {
                        if (it.isFixed()) {
                            iter2.remove();
                        } else {
                            iter.remove();
                        }
                        isFound = true;
                        break;
                    }
                }
            }
            viewModel.getMembers().getValue().addAll(0, selectedUserList);
        }
        // The list is reposted to observers only when no incoming user matched a picked one.
        if (!isFound) {
            updateEmptyState();
        }
        memberAdapter.setItems(viewModel.getMembers().getValue());
        refreshMemberList();
        updateConfirmButton();
        if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            updateTitle();
        }

        // Expands the app bar after every accepted pick.
        binding.appBarLayout.setExpanded(true);
    }

    /**
     * 편집중인 멤버 리스트의 스냅을 복사한다.
     * @return 초대 대상 멤버 리스트
     */
    public final ArrayList<BottomSheetMemberItem> copyMemberList() {
        ArrayList<BottomSheetMemberItem> invitedUsers = new ArrayList<>();
        List<BottomSheetMemberItem> members = viewModel.getMembers().getValue();
        // A null list value throws here. The copy is shallow, so the items themselves are shared.
        Objects.requireNonNull(members);
        invitedUsers.addAll(members);
        return invitedUsers;
    }

    public final int doSearch() {
        // Trimmed here, while getSearchKeyword returns the raw text.
        String keyword = searchBox.getText().toString().trim();
        // pwType, from PasswordUtils, is the length the keyword must exceed, and it is the return
        // code when the keyword does not.
        int pwType = PasswordUtils.getPasswordComplexity(keyword);

        // Workspace invites log a search for tab indexes 0, 2 and 3; index 1 logs nothing.
        if (featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    ChannelInfoModel channelInfo = this.channelInfo;
                    if (channelInfo != null && !channelInfo.isIs_default()) { //채널
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3InChMaSrMem");
                    } else {                                                //그룹(workspace)
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3InWsMaSrMem");
                    }
                    break;
                case 2:
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3InWsMcSrMem");
                    break;
                case 3:
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3InChMwSeMem");
                    break;
            }
        }

        // An empty keyword clears the search on the bus and returns pwType.
        if (TextUtils.isEmpty(keyword)) {
            clearSearchKeyword();
            return pwType;
        } else if (keyword.length() > pwType) {
            if (keyword.length() >= 50) {
                String msg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(),
                        R.string.toast_text_max_Length_max_d),
                        50);
                ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), msg);
                return 50;
            }
            // With pwType 2, "abc" is sent and 0 is returned, while "ab" falls to the else branch
            // and returns 2.
            sendSearchKeywordEvent(keyword);
            return 0;
        } else {
            Logger2.logError("return search", TAG);
        }
        return pwType;
    }

    public final void sendSearchKeywordEvent(String keyword) {
        Logger2.logWarning("sendSearchKeywordEvent() : keyword -- " + keyword, TAG);
        // Uses code 10001, the same code clearSearchKeyword sends an empty keyword on.
        MessageBus2.sendWithObj(10001, keyword);
    }

    public final void refreshMemberList() {
        if (viewModel.getMembers().getValue().isEmpty()) {
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        // Redraws every row, since the list may have been changed in place anywhere.
        memberAdapter.notifyDataSetChanged();
    }

    private static boolean isSameUser(long userId, BottomSheetMemberItem another) {
        return another.getUserId() == userId;
    }

    public final void updateConfirmButton() {
        // Fixed members alone leave it hidden.
        if (countNonFixedMembers() > 0) {
            binding.subtitleText.setVisibility(View.VISIBLE);
        } else {
            binding.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * title 필드의 값에 현재 선택된 멤버 수를 덧붙여 표시한다.
     */
    public final void updateTitle() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(title);
        // Counts fixed members too. With title "Invite" and three picks the label reads "Invite
        // (3)"; with no picks it reads just "Invite".
        if (viewModel.getMembers().getValue().size() > 0) {
            buffer.append(" ");
            buffer.append("(");
            buffer.append(viewModel.getMembers().getValue().size());
            buffer.append(")");
        }
        binding.countText.setText(buffer);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added, attached, not being removed, and has both a host
        // and a view.
        return !isRemoving() && getHostActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    public boolean isFragmentAlive() {
        FragmentManager fm = getParentFragmentManager();
        // Also needs the parent manager to be alive with its state not saved, which popBackStack
        // and showing a dialog on it require.
        return isActive() && fm != null && !(fm.isDestroyed() || fm.isStateSaved());
    }

    public final boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public long getChatroomId() {
        // Gives the channel's client id, or -1 when there is no channel.
        if (channelInfo == null) {
            return -1;
        }
        return channelInfo.getClientChannelId();
    }

    @Override
    public void setChatroomName(String message) {
        // Shows the message as a toast unless it duplicates one; onMessage uses this for
        // turned-down picks.
        ToastUtil.showToastIfNotDuplicate(requireContext(), message);
    }

    @Override
    public void onChatroomCreated(ChatroomEntity entity) {
        // Stops the loader that prepareChatroomState started.
        onMemberAdded();
        ToastUtil.showResToastDedup(getContext(), R.string.member_has_been_added);
        // Without a server room id, a bus signal and a database-update event go out and the screen
        // pops. With one, the chat room is opened by deep link and nothing is popped here.
        if (entity.getServerChatroomId() <= 0) {
            MessageBus2.sendEmpty(20004);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_MEMBER_CHAGNED, entity));
            if (isFragmentAlive()) {
                getParentFragmentManager().popBackStack();
            }
        } else {
            DeepLinkUtil.openChatroomWithType(
                    getHostActivity(),
                    entity.getClientChatroomId(),
                    entity.getServerChatroomId(),
                    entity.getChatType().getCode());

        }
    }

    @Override
    public void dismissSheet() {
        // One-to-one video invites, and video invites hosted in a meeting or the main navigation
        // activity, open the current call's chat room; every other case pops this screen.
        if (featureType == ShareFeatureType.INVITE_VIDEO_CHAT_ONETOONE_CHATROOM
                || (featureType == ShareFeatureType.INVITE_VIDEO_CHAT
                && (getHostActivity() instanceof MeetingActivity || getHostActivity() instanceof BottomNavigationMainActivity))) {
            // Reads the chat room from the call listener, not from chatroomEntity, which can be
            // null for video invites.
            ChatroomEntity entity = CallEventListener.getInstance().getChatroomEntity();
            DeepLinkUtil.openChatroomWithType(getHostActivity(),
                    entity.getClientChatroomId(),
                    entity.getServerChatroomId(),
                    entity.getChatType().getCode());
        } else {
            if (isFragmentAlive()) {
                getParentFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public String getSearchKeyword() {
        // Before setupSearchBox runs, an empty keyword is reported.
        if (searchBox == null) {
            return "";
        }
        return searchBox.getText().toString();
    }

    @Override
    public boolean areAllMembersValid(List<BottomSheetMemberItem> newUsers) {
        // Merges on a copy of the picked list, but removes matches for fixed members from newUsers
        // itself.
        List<BottomSheetMemberItem> userDataList = mergeSelectedMembers(newUsers);
        // Example: with a cap of 10, eleven merged members fail with a toast showing 11. Workspace
        // invites have no cap.
        if (userDataList.size() > getMaxInviteCount()) {
            String maxOverMsg = getString(R.string.contact_toast_over_maximum_chat_member, maxMemberCount + 1);
            ToastUtil.showToastSafely(requireContext(), maxOverMsg);
            return false;
        }

        List<BottomSheetMemberItem> invalidUsers = ParticipantListBuilder.getNonFixedUserTypeMembers(newUsers);
        // Any non-fixed user-type member among the incoming picks fails without a toast, except in
        // workspace invites, which accept them.
        return invalidUsers.size() < 1 || featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE;
    }

    public final List<BottomSheetMemberItem> mergeSelectedMembers(List<BottomSheetMemberItem> selectedUserList) {
        List<BottomSheetMemberItem> userDataList = new ArrayList<>();
        // Empty input yields an empty list, whose size always passes the cap check.
        if (selectedUserList.isEmpty()) {
            Logger2.logWarning("checkSelectedList() - selected users are empty", TAG);
            return userDataList;
        }

        // Copies the picked list so the view model's list stays untouched; the merge rules match
        // showMembers.
        userDataList.addAll(viewModel.getMembers().getValue());
        // When there is no selected user in list, add initially selected user
        if (userDataList.isEmpty()) {
            userDataList.addAll(0, selectedUserList);
        } else {
            for (Iterator<BottomSheetMemberItem> iter = userDataList.iterator(); iter.hasNext(); ) {
                BottomSheetMemberItem it = iter.next();
                for (Iterator<BottomSheetMemberItem> iter2 = selectedUserList.iterator(); iter2.hasNext();) {
                    BottomSheetMemberItem it2 = iter2.next();
                    if (it2.getUserId() == it.getUserId()) {
                        if (it.isFixed()) {
                            iter2.remove();
                        } else {
                            iter.remove();
                        }
                        break;
                    }
                }
            }
            userDataList.addAll(0, selectedUserList);
        }
        return userDataList;
    }

    public final void resetKeyboard() {
        // Runs before the first postShowKeyboard, so the tab types that the hint relies on are set
        // up.
        SearchTabs.initTabTypes();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup was placed for the old layout, so it is closed rather than left in a stale
        // spot.
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The picked members that are not fixed, as chatroom members to invite.
     */
    public final ArrayList<ChatroomMemberEntity> getChatroomMembers() {
        List<BottomSheetMemberItem> picked = new ArrayList<>();
        for (BottomSheetMemberItem it : viewModel.getMembers().getValue()) {
            if (!it.isFixed()) {
                picked.add(it);
            }
        }
        return ChatStarterHelper.toChatroomMembers(picked);
    }

    /**
     * Every picked member, fixed ones included, for a new chat room.
     */
    public final ArrayList<ChatroomMemberEntity> getCreateMembers() {
        return ChatStarterHelper.toChatroomMembers(viewModel.getMembers().getValue());
    }

    public final int getMaxInviteCount() {
        // setupClickListeners sets no cap for a workspace or channel invite (maxMemberCount stays 0).
        return featureType == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE ? Integer.MAX_VALUE : maxMemberCount;
    }

    /**
     * The picked list is changed in place; posting it again lets the screens that observe it
     * redraw their selection.
     */
    public final void updateEmptyState() {
        viewModel.setMembers(viewModel.getMembers().getValue());
    }

    /**
     * Shows the loading animation while the invite runs; onMemberAdded hides it again.
     */
    public final void prepareChatroomState() {
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    @Override
    public void onMemberAdded() {
        // Cancels before hiding so the animation does not keep running while invisible.
        lottieView.cancelAnimation();
        lottieView.setVisibility(View.GONE);
    }

    /**
     * Invites the picked members into the call's chat room; the given members are called into the
     * video chat as well.
     */
    @Override
    public void removeMembers(List<Long> userIdsToRemove) {
        // userIdsToRemove goes as the last argument, next to the non-fixed picks; startVideoChat
        // passes an empty list.
        presenter.onMemberSelectionChanged(CallEventListener.getInstance().getChatroomEntity(), getChatroomMembers(), userIdsToRemove);
    }
}
