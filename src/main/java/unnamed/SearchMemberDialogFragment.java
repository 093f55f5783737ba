/*
 * Screen for picking members to add to a group: a tabbed pager of search sources, a search box,
 * and a horizontal strip of selected members under a toolbar whose title shows the count. Search
 * text is checked by validateSearchKeyword and broadcast on MessageBus2 code 10001. Picks come
 * back as bus messages handled in onMessage, often by opening an AddMemberDialog, or as fragment
 * results from child fragments; members reach addSelectedMembers through showMembers. The
 * presenter is built in onCreate and receives the selection on OK, and the VcInviteView callbacks
 * post their work through RunOnUiThread. onCreateView's setup order matters because later steps
 * use the adapter and menu item that earlier steps create.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchMemberDialogFragment extends BaseFragment2 implements Toolbar.OnMenuItemClickListener, MessageBus2.MessageReceiver, BundleStateSaver, VcInviteView {
    /**
     * Used as the log tag and as the fragment tag for every AddMemberDialog shown on the child
     * manager.
     */
    public static final String TAG = SearchMemberDialogFragment.class.getSimpleName();
    private static final String KEY_PURPOSE_TYPE = "KEY_PURPOSE_TYPE";
    private static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    private static final String KEY_GROUP_NAME = "KEY_GROUP_NAME";
    /**
     * Set in onCreateView; every method that touches views needs it non-null, so none may run
     * before the view exists.
     */
    public TotalCreateBindingBase binding;
    /**
     * Assigned in setupToolbarMenu; updateTitleAndMenu shows it only while at least one member is
     * selected.
     */
    public MenuItem okMenuItem;
    public MainPagerAdapter2 pagerAdapter;
    /**
     * Base of the toolbar title; it stays empty unless the purpose is ADD_TO_CONTACT.
     */
    public String titleText = "";
    public ContactAddType purposeType;
    public SelectedMemberAdapter memberAdapter;
    /**
     * The same list object is given to memberAdapter and, as the current selection, to each
     * AddMemberDialog, so all of them work on one list.
     */
    public final ArrayList<BottomSheetMemberItem> selectedMembers = new ArrayList<>();
    public ChatroomMemberPresenter2 presenter;
    public String groupId;
    public String groupName;
    /**
     * Exactly the six codes onMessage has cases for; subscribed in onCreate and unsubscribed in
     * onDestroy.
     */
    public final MessageBus2.MessageCodes addMemberEventCodes = new MessageBus2.MessageCodes(
            Arrays.asList(
            10002,
            10003,
            10004,
            10005,
            10023,
            10037
    )
    );

    /**
     * Only stores the arguments; readArguments turns the int back into a ContactAddType during
     * onCreate.
     */
    public static SearchMemberDialogFragment newInstance(int purposeType, String groupId, String groupName) {
        final Bundle arguments = new Bundle();
        arguments.putInt(KEY_PURPOSE_TYPE, purposeType);
        arguments.putString(KEY_GROUP_ID, groupId);
        arguments.putString(KEY_GROUP_NAME, groupName);

        final SearchMemberDialogFragment fragment = new SearchMemberDialogFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * readArguments must run here, before onCreateView, because setupToolbarMenu reads purposeType
     * and groupName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus2.subscribe(this, addMemberEventCodes);
        readArguments();
        presenter = new ChatroomMemberPresenter2(this);
    }

    /**
     * setupViewPager must create memberAdapter before updateMemberListVisibility calls
     * notifyDataSetChanged on it, and setupToolbarMenu must assign okMenuItem before its own
     * updateTitleAndMenu call uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (TotalCreateBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_total_create_view_pager, container, false);

        setHasOptionsMenu(true);
        setupToolbarMenu();
        initKeyboardHelper();
        setupViewPager();
        setupSearchBox();
        updateMemberListVisibility();

        // The initial hint is set for SearchTabs.TYPE_EMPLOYEE and posted through RunOnUiThread.
        setSearchHintColorAsync(SearchTabs.TYPE_EMPLOYEE);

        // Registered last, after the pager has attached its child fragments to the child manager
        // these listeners watch.
        registerFragmentResultListeners();

        return binding.getRoot();
    }


    @Override
    public void onDestroy() {
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }


    public final void readArguments() {
        // Each key is read on its own, and a missing key leaves that field null; a null
        // purposeType disables both the OK action and the title formatting.
        if (getArguments() != null &&
                getArguments().containsKey(KEY_PURPOSE_TYPE)) {
            purposeType = ContactAddType.fromValue(
                    getArguments().getInt(KEY_PURPOSE_TYPE));
        }

        if (getArguments() != null &&
                getArguments().containsKey(KEY_GROUP_ID)) {
            groupId = getArguments().getString(KEY_GROUP_ID);
        }

        if (getArguments() != null &&
                getArguments().containsKey(KEY_GROUP_NAME)) {
            groupName = getArguments().getString(KEY_GROUP_NAME);
        }
    }

    public final void setupSearchBox() {
        // The clear button only broadcasts the empty-keyword clear event; it does not run
        // validateSearchKeyword.
        binding.searchBox.setClearButtonClickListener(this::onSearchClearClicked);

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // editor, and the search action is handled by onSearchEditorAction.
        binding.searchBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        binding.searchBox.setOnEditorActionListener(this::onSearchEditorAction);
        //검색 바 입력/업데이트 감시
        binding.searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing validates, and may search, on every change only when the instant-search
                // policy value is true; otherwise searching waits for the keyboard's search
                // action.
                if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)) {
                    validateSearchKeyword();
                }
            }
        });
    }

    public final void setupViewPager() {

        //검색바에 HIT 설정
        this.binding.searchBox.setHint(R.string.search_by_contact);
        //검색바에 HIT 컬러 설정
        this.binding.searchBox.setHintTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.HintTextColor));

        // Built on the child fragment manager, so the pages are child fragments and can post
        // results to the listeners registered there.
        pagerAdapter = new MainPagerAdapter2(getChildFragmentManager(), getActivity());
        this.binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The hint is updated on every page change; page 1 also sends children an empty
                // CHECK_HINT_IN_CONTACT result.
                setSearchHintColorAsync(position);
                if (position == 1 /*인물 탭*/) {
                    getChildFragmentManager().setFragmentResult("CHECK_HINT_IN_CONTACT", new Bundle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Linked before setAdapter with autoRefresh true, so the tabs are built when the adapter
        // arrives; getTabAt(0) below needs them to exist.
        binding.tabLayout.setupWithViewPager(binding.viewPager, true);

        //페이져 노드 생성
        this.binding.viewPager.setAdapter(pagerAdapter);

        //0 번째 페이지를 디폴트로 설정
        this.binding.viewPager.setCurrentItem(0);
        this.binding.tabLayout.getTabAt(0).select();

        // The removal callback refreshes the title, the strip visibility and the vibration; it
        // does not remove anything from selectedMembers itself.
        memberAdapter = new SelectedMemberAdapter(selectedMembers, pos -> {
            onMemberRemoved(pos);
        });
        binding.recyclerView.setAdapter(memberAdapter);
        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The argument is a tab index for SearchTabs.setSearchHint, despite the parameter's name; the
     * work is posted through RunOnUiThread.
     */
    public final void setSearchHintColorAsync(int typeEmployee) {
        RunOnUiThread.runOnUiThread(() -> {
            setSearchHint(typeEmployee);
        });
    }

    @Override
    public boolean isActive() {
        // True only while attached to an activity and neither being removed nor detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void showLoading() {
        // Only empties the search text through its Editable; no progress UI is shown.
        RunOnUiThread.runOnUiThread(this::clearSearchResults);
    }

    @Override
    public void refreshView() {
        // Shows the unstable-network toast, posted through RunOnUiThread.
        RunOnUiThread.runOnUiThread(this::showNetworkUnstableToast);
    }

    @Override
    public String getSearchKeyword() {
        return binding.searchBox.getText().toString();
    }

    @Override
    public void hideLoading() {
        // Empties the search text with setText(""), reaching the same visible result as
        // showLoading by another route.
        RunOnUiThread.runOnUiThread(this::clearSearchText);
    }

    @Override
    public void showMembers(List<BottomSheetMemberItem> members) {
        RunOnUiThread.runOnUiThread(() -> {
            // The merge is posted because addSelectedMembers changes the adapter, the strip and
            // the toolbar.
            addSelectedMembers(members);
        });
    }

    @Override
    public void showVcError(int error, String description) {
        RunOnUiThread.runOnUiThread(() -> {
            // Both values are forwarded unchanged in a 10009 bus message, and then this screen is
            // popped immediately.
            onAddMemberResult(error, description);
        });
    }

    @Override
    public void showError(String error) {
        RunOnUiThread.runOnUiThread(() -> {
            // The string goes out under bus code 10029, and then this screen is popped
            // immediately.
            onChatroomAddResult(error);
        });
    }

    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent() :: " + message.what, TAG);

        // Each case casts message.obj to what its sender must supply: ContactItem2 for 10004 and
        // 10005, ChannelInfoModel for 10003, Long for 10002 and 10023, and a String[] of at least
        // two entries for 10037.
        switch (message.what) {
            case 10004:
                ContactItem2 contactItem = (ContactItem2) message.obj;

                // Opens the member picker for a portal group, passing the current selection and
                // false.
                AddMemberDialog.newInstanceWithSelection(
                        R.string.add_group_add_members,
                        contactItem.getName(),
                        contactItem.getId(),
                        AddMemberType.ADD_MEMBER_BY_PORTAL_GROUP_ID,
                        selectedMembers,
                        false
                ).show(getChildFragmentManager(), TAG);
                break;
            case 10003:
                ChannelInfoModel channelInfo = (ChannelInfoModel) message.obj;

                // The subtitle joins the workspace and channel names, for example "Design |
                // General", and the numeric channel id is passed as a string.
                AddMemberDialog.newInstanceWithSelection(
                        R.string.title_phone_book_view,
                        channelInfo.getWorkspaceName() + " | " + channelInfo.getChannelTitleName(),
                        String.valueOf(channelInfo.getClientChannelId()),
                        AddMemberType.ADD_MEMBER_BY_CHANNEL_ID,
                        selectedMembers,
                        false
                ).show(getChildFragmentManager(), TAG);
                break;
            case 10002:
                long roomId = (Long) message.obj;
                // Chatroom picks use an empty subtitle and pass the room id as a string.
                AddMemberDialog.newInstanceWithSelection(
                        R.string.title_phone_book_view,
                        "",
                        String.valueOf(roomId),
                        AddMemberType.ADD_MEMBER_BY_CHATROOM_ID,
                        selectedMembers,
                        false
                ).show(getChildFragmentManager(), TAG);
                break;
            case 10005:
                ContactItem2 contact = (ContactItem2) message.obj;
                List<BottomSheetMemberItem> contactList = new ArrayList<>();
                // A single contact skips the dialog: it is mapped and merged directly, with
                // showMembers posting the merge.
                contactList.add(MemberItemMapper.fromPresenceUser(contact));
                showMembers(contactList);
                break;
            case 10023:
                long chatroomId = (Long) message.obj;
                // Loading is handed to the presenter; nothing is shown from this case itself.
                presenter.loadChatroomMemberInfo(chatroomId);
                break;
            case 10037:
                Logger2.logWarning("Total Add Contact View Pager - UI_EVENT_CREATE_CHATROOM_ADD_ORG_MEMBER", TAG);
                final String[] objs = (String[]) message.obj;
                // objs[0] fills the subtitle slot and objs[1] the id slot, the same slots getName
                // and getId fill for 10004.
                AddMemberDialog.newInstanceWithSelection(
                        R.string.add_group_add_members,
                        objs[0],
                        objs[1],
                        AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT,
                        selectedMembers,
                        false
                ).show(getChildFragmentManager(), TAG);
                break;
        }
    }

    private void addSelectedMembers(List<BottomSheetMemberItem> members) {
        // Empty input logs and returns before any title change, strip refresh or vibration.
        if (members.isEmpty()) {
            Logger2.logWarning("addSelectedListView() - selected users are empty", TAG);
            return;
        }

        boolean isExisting = false;
        if (selectedMembers.isEmpty()) {
            selectedMembers.addAll(0, members);
        } else {
            // Existing picks with a matching user id are removed and the incoming list is then
            // prepended. For example, selected [A, B] plus incoming [B, C] drops B and gives [B,
            // C, A], and isExisting becomes true.
            Iterator<BottomSheetMemberItem> iterator = selectedMembers.iterator();

            while (iterator.hasNext()) {
                BottomSheetMemberItem member = iterator.next();
                for (BottomSheetMemberItem item : members) {
                    if (item.getUserId() == member.getUserId()) {
                        //삭제후 신규로 insert
                        iterator.remove();
                        isExisting = true;
                        break;
                    }
                }
            }
            selectedMembers.addAll(0, members);
        }

        // setItems receives the same list object the adapter was built with.
        memberAdapter.setItems(selectedMembers);
        // A 50 ms vibration runs only when no incoming member was already selected and the ringer
        // mode is normal or vibrate; silent mode gets none.
        if (!isExisting) {
            final AudioManager audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        }
        updateMemberListVisibility();
        updateTitleAndMenu();
    }

    public final void updateMemberListVisibility() {
        // The strip is hidden when nothing is selected, and notifyDataSetChanged runs in both
        // cases, so memberAdapter must already exist.
        if (selectedMembers.isEmpty()) {
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        memberAdapter.notifyDataSetChanged();
    }

    private void clearSearchResults() {
        binding.searchBox.getEditText().getText().clear();
    }

    private void clearSearchText() {
        binding.searchBox.getEditText().setText("");
    }

    private void onSearchClearClicked(View v) {
        sendClearSearchEvent();
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            int res = validateSearchKeyword();

            // validateSearchKeyword returns 1 or 2 only when the keyword is empty or no longer
            // than a complexity of that value, and these show the two minimum-length toasts. A 0
            // (searched) or 50 (limit already toasted) hides the keyboard. Returning true consumes
            // the search action.
            if (1 == res) {
                ToastUtil.showResToastWithDuration(getContext(), R.string.search_keyword_min_value_toast, 296);
            } else if (2 == res) {
                ToastUtil.showResToastWithDuration(getContext(), R.string.enter_search_keyword_min_value_toast, 296);
            } else {
                KeyboardUtils.hideSoftKeyboard(getActivity());
            }
            return true;
        }

        return false;
    }

    private void onMemberRemoved(int position) {
        updateTitleAndMenu();
        updateMemberListVisibility();

        final AudioManager audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // OK acts only for ADD_TO_CONTACT; every click returns false.
        if (menuItem.getItemId() == R.id.menu_ok
                && purposeType == ContactAddType.ADD_TO_CONTACT) {
            confirmAddMembers();
        }
        return false;
    }

    @Override
    public boolean handleBackPress() {
        // A non-empty search is cleared and broadcast first, and the leave prompt appears only
        // once the box is empty; returning true always consumes the back press.
        if (binding.searchBox.getText().length() > 0) {
            binding.searchBox.setText("");
            sendClearSearchEvent();
        } else {
            LeaveConfirmPopup.showLeaveConfirmPopup(getChildFragmentManager(),
                    getString(R.string.title_leave_adding_contact),
                    getString(R.string.content_leave_adding_contact),
                    this::leaveAddingContact);
        }
        return true;
    }

    private void leaveAddingContact() {
        // popBackStack is asynchronous, unlike the popBackStackImmediate used after presenter
        // results.
        getParentFragmentManager().popBackStack();
    }

    public final void updateTitleAndMenu() {
        // For example, titleText "Add to Team" with 3 selected gives "Add to Team (3)" and shows
        // OK; with none selected, only titleText shows and OK is hidden.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(titleText);
        if (selectedMembers.size() > 0) {
            stringBuffer.append(" ");
            stringBuffer.append("(");
            stringBuffer.append(selectedMembers.size());
            stringBuffer.append(")");
            okMenuItem.setVisible(true);
        } else {
            okMenuItem.setVisible(false);
        }

        binding.toolbar.setTitle(stringBuffer);
        // The app bar is expanded, with animation, on every update.
        binding.appBarLayout.setExpanded(true, true);
    }

    public final void confirmAddMembers() {
        // groupId and groupName are null when the arguments lacked them.
        presenter.addContactToGroup(
                selectedMembers,
                groupId,
                groupName);
    }

    private void onAddMemberResult(int alreadyInvited, String invited) {
        //요청내용 message bus 로 전달
        MessageBus2.sendWithArgAndObj(10009, alreadyInvited, invited);
        getParentFragmentManager().popBackStackImmediate();
    }

    public final void sendClearSearchEvent() {
        // An empty keyword under 10001 is the clear signal, and sendSearchKeywordEvent uses the
        // same code for real keywords.
        MessageBus2.sendWithObj(10001, "");
    }

    private void onChatroomAddResult(String invited) {
        //요청내용 message bus 로 전달
        MessageBus2.sendWithObj(10029, invited);
        getParentFragmentManager().popBackStackImmediate();
    }

    private void showNetworkUnstableToast() {
        // The text comes from another module's string resources.
        ToastUtil.showStringResToast(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
    }

    private void leaveAddingMembers() {
        getParentFragmentManager().popBackStack();
    }

    public final int validateSearchKeyword() {
        // Trimmed before every check, so "  ab " counts as length 2.
        final String keyword = binding.searchBox.getText().toString().trim();
        // This value is both the length floor for searching and the return value for empty or
        // too-short input.
        int save_complexity = PasswordUtils.getPasswordComplexity(keyword);
        // 검색어 없음
        if (TextUtils.isEmpty(keyword)) {
            sendClearSearchEvent();
        } else if (keyword.length() <= save_complexity) { // 입력값이 complexity 이하이면 검색 미실행
            Logger2.logError("return search", TAG);
        } else if (keyword.length() >= 50) {
            String toastText = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d);
            String text = String.format(toastText, 50);
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), text);
            return 50;
        } else { // 그 밖의 경우
            sendSearchKeywordEvent(keyword);
            return 0;
        }
        // Reached only for empty and too-short keywords.
        return save_complexity;
    }


    public final void sendSearchKeywordEvent(String keyword) {
        Logger2.logWarning("sendSearchKeywordEvent() : keyword -- " + keyword, TAG);
        // The keyword arrives already trimmed by validateSearchKeyword.
        MessageBus2.sendWithObj(10001, keyword);
    }

    @Override
    public void onOpenOriginalRequested(Bundle outState) {
    }

    public final void registerFragmentResultListeners() {
        //키보드 오픈 요청
        getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", this, ((requestKey, result) -> {
            onOpenKeyboardResult(requestKey, result);
        }));

        //hint 값전달(인물)
        getChildFragmentManager().setFragmentResultListener("CHANGE_HIT_FOR_CONTACT", this,
                ((requestKey, result) -> {
                    onContactHintResult(requestKey, result);
                }));

        //hint 값전달(포탈)
        getChildFragmentManager().setFragmentResultListener("CHANGE_HIT_FOR_PORTAL", this,
                ((requestKey, result) -> {
                    onPortalHintResult(requestKey, result);
                }));

        //아그먼트를 받아서 입력(상대프래그먼트 호출)
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK", this,
                ((requestKey, result) -> {
                    onPositiveButtonResult(requestKey, result);
                }));
    }

    private void onPositiveButtonResult(String requestKey, Bundle result) {
        String title = "";
        ArrayList<BottomSheetMemberItem> memberList = new ArrayList<BottomSheetMemberItem>();

        if (result.containsKey("KEY_BOTTOM_SHEET_TITLE")) {
            // The title arrives as a string resource id and is resolved before matching.
            title = getString(result.getInt("KEY_BOTTOM_SHEET_TITLE"));
        }

        if (result.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            memberList = result.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");
        }

        // Members are merged only when the title equals, ignoring case, one of the two picker
        // titles used in onMessage; a result with no title stays "" and is ignored.
        if (title.equalsIgnoreCase(getString(R.string.title_phone_book_view))
                || title.equalsIgnoreCase(getString(R.string.add_group_add_members))) {
            showMembers(memberList);
        }
    }

    private void onPortalHintResult(String requestKey, Bundle result) {
        // The portal result sets search_by_contacts, while the contact result below sets
        // search_by_contact.
        binding.searchBox.setHint(R.string.search_by_contacts);
    }

    private void onContactHintResult(String requestKey, Bundle result) {
        binding.searchBox.setHint(R.string.search_by_contact);
    }

    private void onOpenKeyboardResult(String requestKey, Bundle result) {
        showKeyboardForSearch();
    }

    private void setSearchHint(int tab) {
        SearchTabs.setSearchHint(binding.searchBox, tab);
    }

    public final void setupToolbarMenu() {
        binding.toolbar.inflateMenu(R.menu.ok_simple_menu);
        okMenuItem = binding.toolbar.getMenu().findItem(R.id.menu_ok);
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.toolbar.setNavigationIcon(R.drawable.topbar_ic_delete_nor);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The title is formatted with groupName only for ADD_TO_CONTACT; otherwise titleText stays
        // empty and the title shows just a count.
        if (purposeType == ContactAddType.ADD_TO_CONTACT) {
            titleText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.add_to_contact), groupName);
        }
        // Called here so OK starts hidden whenever nothing is selected.
        updateTitleAndMenu();
    }

    private void onNavigationClick(View v) {
        // The navigation icon asks before leaving, using add-members texts rather than the
        // add-contact texts of the back press.
        LeaveConfirmPopup.showLeaveConfirmPopup(getChildFragmentManager(),
                getString(R.string.title_leave_add_members),
                getString(R.string.content_leave_add_new_members),
                this::leaveAddingMembers);
    }

    public final void initKeyboardHelper() {
        // Only calls SearchTabs.initTabTypes, and runs in onCreateView before the first
        // setSearchHintColorAsync.
        SearchTabs.initTabTypes();
    }

    /**
     * 검색용 키보드를 띄우고 입력된 검색어를 지운다.
     */
    public final void showKeyboardForSearch() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(binding.searchBox.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);

        // The clear event is sent only when there was text, so opening the keyboard on an empty
        // box broadcasts nothing.
        if (binding.searchBox.getText().length() > 0) {
            binding.searchBox.setText("");
            sendClearSearchEvent();
        }
    }
}
