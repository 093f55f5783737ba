/*
 * A search screen that pairs a search box with a tab pager of per-category search fragments and a
 * panel of recent people and recent keywords. Text from typing, the keyboard search action or a
 * recent keyword tap goes through checkSearchInput, which either rejects it with a code or sends
 * the keyword on MessageBus2 under 10001 and swaps the recent panel for the pager. Recent people
 * arrive from the presenter, from bus message 10028 and from child fragment results, and every
 * path ends in setMembers, which updates the horizontal list on the UI thread. The bus
 * subscription runs from onCreate to onDestroy, while views, adapters and the presenter are built
 * in onCreateView, which must finish before the visibility and list methods are used.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.widget.TotalSearchClearableEditText;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TotalSearchFragment extends BaseFragment2 implements View.OnClickListener, MessageBus2.MessageReceiver, BundleStateSaver, RecentPersonAdapter2.RecentPersonListener, BottomSheetMemberView {

    public static final String TAG = TotalSearchFragment.class.getSimpleName();

    public RecyclerView recentPersonList;
    public RecyclerView recentKeywordList;


    public FrameLayout clickFrame;
    public LinearLayout recentSearchResultView;

    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    public TeamsPagerAdapter pagerAdapter;
    public TotalSearchClearableEditText searchEditText;
    public LinearLayout emptyView, resultView, keywordTitleView, employeeTitleView;
    public TextView emptyTextSub;
    /**
     * Set from the start-point argument in onCreateView; selectInitialTab and logTabEntryEvent
     * switch on it.
     */
    public TabType tabType;
    /**
     * Holds the last max-length toast made in afterTextChanged, so later typing and
     * handleBackPress can cancel it.
     */
    public Toast toast;
    public CommonToolbar toolbar;
    /**
     * Filled from ModuleManager in onCreate only while still null, so a value set beforehand is
     * kept.
     */
    public ILifeCycleModule lifeCycleModule = null;
    /**
     * Created in onCreateView with this fragment as its view; onMessage also hands it contacts for
     * lookup.
     */
    public ProfileCallback presenter;

    public TextView deleteAllText , deleteKeywordAllText;

    /**
     * Bus codes delivered to onMessage; each must have a case there, and a code left out here
     * never arrives.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(
            Arrays.asList(
                    10008,
                    10028
            )
    );

    public RecentPersonAdapter2 personAdapter;
    public RecentKeywordAdapter keywordAdapter;

    /**
     * The from value is turned into tabType by TabType.fromIndex in onCreateView, which decides
     * the first selected tab.
     */
    public static TotalSearchFragment newInstance(int from) {
        TotalSearchFragment fragment = new TotalSearchFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_FROM_START_POINT", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        boolean handled = dispatchBackToChildFragments();

        if (!handled) {
            if (toast != null) {
                toast.cancel();
            }

            if (searchEditText.getText().length() > 0) {
                searchEditText.setText("");
                clearSearchKeyword();
                updateRecentSearchVisibility(true);
            } else {
                getParentFragmentManager().popBackStack();
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 10008:
                ContactItem2 contactItem = (ContactItem2)message.obj;
                presenter.submitUserLookup(contactItem);
                break;
            case 10028:
                BottomSheetMemberItem item =
                        (BottomSheetMemberItem) message.obj;
                RecentSearchHelper.addRecentPerson(String.valueOf(item.getUserId()));
                List<BottomSheetMemberItem> pushedList = personAdapter.getItems();
                // Duplicates are judged by equals; an item already listed keeps its place instead
                // of moving to the front.
                if (!pushedList.contains(item)) {
                    pushedList.add(0, item);
                }
                setMembers(pushedList);
                break;
        }

    }

    @Override
    public void showMemberItem(BottomSheetMemberItem item) {
        RunOnUiThread.runOnUiThread(() -> addRecentMember(item));
    }

    /**
     * Same front insert as bus message 10028, but the person is not saved to RecentSearchHelper.
     */
    private void addRecentMember(BottomSheetMemberItem item) {
        List<BottomSheetMemberItem> updatedList = personAdapter.getItems();
        if (!updatedList.contains(item)) {
            updatedList.add(0, item);
        }

        setMembers(updatedList);
    }

    @Override
    public void onMemberClicked(BottomSheetMemberItem item) {
        openMemberDetail(item);
    }

    /**
     * Checks run in order and each failing one ends the call; only weak Wi-Fi shows a toast, the
     * others return silently. Chatbot users open an app-bot web view when the app directory gate
     * is on; everyone else opens a contact profile keyed by the user id as text. Either fragment
     * reaches the screen only if the host implements ListActionCallback.
     */
    public final void openMemberDetail(BottomSheetMemberItem itemModel) {

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (!StringUtils.isNumericString(Long.toString(itemModel.getUserId()))) return;

        // In secure grade no member detail opens.
        if (CommonUtils.isSecureGrade()) return;


        if (ContactUtils.isChatbot(itemModel.getUserTypeCd()) && FeatureGate.usesAppDirectory()) {
            AppBotWebViewFragment appBotFragment = AppBotWebViewFragment.newContactInstance(String.valueOf(itemModel.getUserId()), ContactUtils.isLegacyBot(itemModel.getUserTypeCd()));
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).onItemMoved(appBotFragment);
            }
        } else {
            // Any exception while building or handing over the profile is logged and swallowed.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ITEM_ID", Long.toString(itemModel.getUserId()));

                ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
                contactProfileFragment.setArguments(bundle);

                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).onItemMoved(contactProfileFragment);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    @Override
    public String getSearchKeyword() {
        return searchEditText == null ? "" : searchEditText.getText().toString();
    }

    /**
     * Returns a code that callers turn into toasts: the minimum from getPasswordComplexity for
     * empty or too short text, 50 for text of 50 or more characters, and 0 after a search is sent.
     * If the minimum is 2, trimmed "ab" has length 2 <= 2 and returns 2 without searching, while
     * "abc" is broadcast and returns 0. Empty text also sends an empty keyword first, clearing the
     * search.
     */
    public final int checkSearchInput() {
        String searchText = searchEditText.getText().toString().trim();
        int passwordLength = PasswordUtils.getPasswordComplexity(searchText);
        if (TextUtils.isEmpty(searchText)) {
            clearSearchKeyword();
            return passwordLength;
        } else if (searchText.length() <= passwordLength) {

            Logger2.logError("return search", TAG);
            return passwordLength;

        } else if (searchText.length() >= 50) {
            String maxLengthTxt =
                    String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d), 50);
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), maxLengthTxt);

            return 50;
        } else {
            sendSearchKeywordEvent(searchText);
            updateRecentSearchVisibility(false);
            return 0;
        }
    }

    /**
     * Picks one of four ChannelThreadFragment openings by which ids are positive; zero and
     * negative both count as absent. Without a parent it opens at the message, or at the
     * multi-parent id when that is positive. With a parent it opens a reply view under it,
     * targeting the message id or, when positive, the multi-parent id; the reply variants take no
     * actionReply.
     */
    public final void openSearchedMessage(SearchedResultModel searchedResultModel, boolean actionEdit, boolean actionReply, boolean searchResult) {
        if (searchedResultModel.getParentMessageId() <= 0) {
            if (searchedResultModel.getMultiParentMessageId() <= 0) {
                FragmentTransitions.applySlideAnimation(this, ChannelThreadFragment.newInstance(searchedResultModel.getChannelId(), searchedResultModel.getMessageId(),
                        searchedResultModel.getMessageTimeStamp(), actionEdit, actionReply, searchResult));
            } else {
                FragmentTransitions.applySlideAnimation(this, ChannelThreadFragment.newInstance(searchedResultModel.getChannelId(), searchedResultModel.getMultiParentMessageId(),
                        searchedResultModel.getMessageTimeStamp(), actionEdit, actionReply, searchResult));
            }
        } else {
            if (searchedResultModel.getMultiParentMessageId() <= 0) {
                FragmentTransitions.applySlideAnimation(this, ChannelThreadFragment.newReplyInstance(searchedResultModel.getChannelId(), searchedResultModel.getParentMessageId(),
                        searchedResultModel.getMessageId(), actionEdit, searchResult));
            } else {
                FragmentTransitions.applySlideAnimation(this, ChannelThreadFragment.newReplyInstance(searchedResultModel.getChannelId(), searchedResultModel.getParentMessageId(),
                        searchedResultModel.getMultiParentMessageId(), actionEdit, searchResult));
            }
        }
    }

    @Override
    public boolean isAttached() {
        // All five must hold; a fragment that is removing, detached or viewless counts as not
        // attached.
        return !isRemoving() && getHostActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    /**
     * true shows the recent panel, scrolled to the start, and hides pager and tabs; false does the
     * reverse. When showing, the empty view appears only if both stored keyword and person lists
     * are empty; otherwise each section title shows only when its own list has entries and both
     * adapters refresh, the keyword one after reloadKeywords.
     */
    public final void updateRecentSearchVisibility(boolean isShow) {
        if (isShow) {
            recentSearchResultView.setVisibility(View.VISIBLE);
            recentPersonList.scrollToPosition(0);
            recentKeywordList.scrollToPosition(0);

            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            if (RecentSearchHelper.getRecentKeywords().isEmpty() && RecentSearchHelper.getRecentPersonSearches().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
            } else {
                if (RecentSearchHelper.getRecentKeywords().isEmpty()) {
                    keywordTitleView.setVisibility(View.GONE);
                } else {
                    keywordTitleView.setVisibility(View.VISIBLE);
                }
                if (RecentSearchHelper.getRecentPersonSearches().isEmpty()) {
                    employeeTitleView.setVisibility(View.GONE);
                } else {
                    employeeTitleView.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                personAdapter.notifyDataSetChanged();
                keywordAdapter.reloadKeywords();
                keywordAdapter.notifyDataSetChanged();
            }
        } else {
            recentSearchResultView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadPresenterData(){
        presenter.loadMembers();
    }

    /**
     * One event name per tab; TAB_WORKSPACE and any other type log nothing.
     */
    public final void logTabEntryEvent() {
        switch (tabType) {
            case TAB_CHAT:
                MigratoryUtils.logVchatEvent("m_mn_chatlst_entsch");
                break;
            case TAB_CONTACT:
                MigratoryUtils.logVchatEvent("m_mn_ct_entsch");
                break;
            case TAB_BOT_APP:
                MigratoryUtils.logVchatEvent("m_mn_bt_entsch");
                break;
        }
    }

    /**
     * Sends an empty keyword on 10001, the same code sendSearchKeywordEvent uses for real
     * keywords.
     */
    public final void clearSearchKeyword() {
        MessageBus2.sendWithObj(10001, "");
    }

    /**
     * The tab entry event is logged on every keyword sent, not once per screen.
     */
    public final void sendSearchKeywordEvent(String keyword) {
        Logger2.logWarning("sendSearchKeywordEvent() : keyword -- " + keyword, TAG);
        logTabEntryEvent();
        MessageBus2.sendWithObj(10001, keyword);
    }

    /**
     * Selects the first pager page whose fragment matches tabType in both pager and tabs, then
     * sets the hint and, for chat and workspace, the empty-panel subtitle. If no page matches, the
     * selection and texts stay unchanged. The external-user policy only affects the workspace
     * hint.
     */
    public final void selectInitialTab() {
        boolean isExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        tabLayout.setVisibility(View.VISIBLE);

        switch (tabType) {
            case TAB_CHAT:
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (pagerAdapter.getFragmentAt(i) instanceof ChatroomSearchFragment) {
                        viewPager.setCurrentItem(i);
                        tabLayout.getTabAt(i).select();
                        searchEditText.setHint(R.string.total_search_from_chat);
                        emptyTextSub.setText(R.string.no_recent_search_content_history_sub);
                        break;
                    }
                }
                break;
            case TAB_CONTACT:
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (pagerAdapter.getFragmentAt(i) instanceof ContactSearchFragment) {
                        viewPager.setCurrentItem(i);
                        tabLayout.getTabAt(i).select();
                        searchEditText.setHint(CommonUtils.isSecureGrade() ? R.string.total_search_from_contact_by_email : R.string.total_search_from_contact);
                        break;
                    }
                }
                break;
            case TAB_WORKSPACE:
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (pagerAdapter.getFragmentAt(i) instanceof TotalSearchWorkspaceFragment) {
                        viewPager.setCurrentItem(i);
                        tabLayout.getTabAt(i).select();
                        emptyTextSub.setText(R.string.no_recent_search_content_history_sub);
                        searchEditText.setHint(isExternalUser ? R.string.total_search_from_workspace_external : R.string.total_search_from_workspace);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Results that child fragments post under these keys reach the handlers below while this
     * fragment is at least started.
     */
    public final void registerFragmentResultListeners() {

        getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD",this,(requestKey,bundle)->onOpenKeyboardResult(requestKey,bundle));
        getChildFragmentManager().setFragmentResultListener("UI_EVENT_CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", this, (requestKey,bundle)-> onReplyFileViewResult(requestKey,bundle));
        getChildFragmentManager().setFragmentResultListener("ADD_RECENT_SEARCH_MEMBER", this, (requestKey,bundle)-> onAddRecentSearchMemberResult(requestKey,bundle));
    }

    private void onOpenKeyboardResult(String requestKey, Bundle bundle) {
        focusSearchInput();
    }

    /**
     * Always passes false for searchResult when opening the message.
     */
    private void onReplyFileViewResult(String requestKey,Bundle bundle){
        final SearchedResultModel searchedResultModel = bundle.getParcelable("searchResultModel");
        final boolean actionEdit = bundle.getBoolean("isActionEdit");
        final boolean actionReply = bundle.getBoolean("isActionReply");
        openSearchedMessage(searchedResultModel, actionEdit, actionReply, false);

    }

    private void onAddRecentSearchMemberResult(String requestKey, Bundle bundle) {

        final ContactItem2 searchedPersonModel = (ContactItem2) bundle.getSerializable("SEARCH_RESULT_MODEL");
        addRecentSearchMember(searchedPersonModel);
    }

    /**
     * Saves the login id, where the 10028 path saves the numeric user id, then maps the contact to
     * a member item and puts it first unless an equal item is listed.
     */
    public final void addRecentSearchMember(ContactItem2 model) {
        RecentSearchHelper.addRecentPerson(model.getLoginId());
        List<BottomSheetMemberItem> updatedList = personAdapter.getItems();
        BottomSheetMemberItem pushed = MemberItemMapper.fromPresenceUser(model);
        if (!updatedList.contains(pushed)) {
            updatedList.add(0, pushed);
        }

        setMembers(updatedList);
    }

    /**
     * Requests the soft keyboard for the inner text view, then clears any text and shows the
     * recent panel. setText("") also runs the TextWatcher, which sends an empty keyword if instant
     * search is on.
     */
    public final void focusSearchInput() {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);

        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
            updateRecentSearchVisibility(true);
        }
    }

    /**
     * When the keyboard opens, the search box loses focus and its image is hidden; when it closes
     * the image returns. Height changes are ignored.
     */
    public final void initKeyboardVisibilityListener() {
        KeyboardHeightProvider provider = new KeyboardHeightProvider(requireActivity());
        provider.setListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                if(searchEditText != null) {
                    searchEditText.clearFocus();
                    searchEditText.setImageGone(false);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if(searchEditText != null) {
                    searchEditText.setImageVisible(true);
                }
            }

            @Override
            public void onHeightChanged(int height) {}
        });
    }
    /**
     * The back arrow runs the same logic as the system back press, so it clears text before
     * leaving.
     */
    public final void setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.topbar_ic_back_nor);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });
    }

    /**
     * Delete all clears stored persons and empties the adapter before
     * updateRecentSearchVisibility(true) re-evaluates titles and the empty view; go back only
     * dismisses.
     */
    public final void showDeleteAllEmployeesDialog() {
        MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageDialog.setTitleResId(R.string.st_delete_recently_searched_employee);
        messageDialog.setFooterResId(R.string.st_want_delete_recent_searched_employee_list);
        messageDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        messageDialog.setOkButton(getString(R.string.delete_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecentSearchHelper.clearRecentPersonSearches();
                personAdapter.setItems(new ArrayList<>());
                KeyboardUtils.hideSoftKeyboard(getHostActivity());
                updateRecentSearchVisibility(true);
                messageDialog.dismiss();
            }
        });
        messageDialog.setPositiveButton(R.string.btn_go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageDialog.dismiss();
            }
        });

        messageDialog.show(getChildFragmentManager(), "showLeaveConfirmPopup");

    }

    /**
     * Only storage is cleared here; the keyword adapter catches up through reloadKeywords inside
     * updateRecentSearchVisibility.
     */
    public final void showDeleteAllKeywordsDialog() {
        MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageDialog.setTitleResId(R.string.delete_recent_searches);
        messageDialog.setFooterResId(R.string.delete_recently_searched_keywords);
        messageDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        messageDialog.setOkButton(getString(R.string.delete_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecentSearchHelper.clearRecentKeywords();
                KeyboardUtils.hideSoftKeyboard(getHostActivity());
                updateRecentSearchVisibility(true);
                messageDialog.dismiss();
            }
        });
        messageDialog.setPositiveButton(R.string.btn_go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageDialog.dismiss();
            }
        });

        messageDialog.show(getChildFragmentManager(), "showLeaveConfirmPopup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.lifeCycleModule == null) {
            this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }

        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MessageBus2.subscribe(this, eventFilter);
    }

    @Override
    public void onOpenOriginalRequested(Bundle bundle) {

        CommonUtils.hideKeyboardForFocus(getHostActivity());
        FragmentTransitions.applySlideAnimation(this, SearchContentFragment.newInstance(bundle));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlFrame:
                CommonUtils.hideKeyboardForFocus(getHostActivity());
                break;
            case R.id.tv_delete_all:
                showDeleteAllEmployeesDialog();
                break;
            case R.id.tv_delete_keyword_all:
                showDeleteAllKeywordsDialog();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_total_search_viewpager, container, false);
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initKeyboardVisibilityListener();
        setHasOptionsMenu(true);
        toolbar = rootView.findViewById(R.id.toolbar_total_search);

        setupToolbar();

        emptyView = rootView.findViewById(R.id.ll_recent_data_empty_view);
        resultView = rootView.findViewById(R.id.ll_recent_data_result_view);
        clickFrame = rootView.findViewById(R.id.rlFrame);
        deleteAllText = rootView.findViewById(R.id.tv_delete_all);
        deleteAllText.setOnClickListener(this);
        deleteKeywordAllText = rootView.findViewById(R.id.tv_delete_keyword_all);
        deleteKeywordAllText.setOnClickListener(this);
        clickFrame.setOnClickListener(this);
        keywordTitleView = rootView.findViewById(R.id.ll_keyword_title_view);
        employeeTitleView = rootView.findViewById(R.id.ll_employee_title_view);
        viewPager = rootView.findViewById(R.id.viewpager_total_search);
        tabLayout = rootView.findViewById(R.id.tab_layout_total_search);
        emptyTextSub = rootView.findViewById(R.id.empty_text_sub);
        searchEditText = rootView.findViewById(R.id.edit_text_total_search);
        // onEditorAction below handles this search action.
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH );
        searchEditText.setEllipsize(TextUtils.TruncateAt.END);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 1 and 2 mean the keyword is too short to search, 50 that it is too long
                    int passwordLength = checkSearchInput();
                    if (1 == passwordLength) {
                        ToastUtil.showResToastWithDuration(getContext(), R.string.search_keyword_min_value_toast, 296);
                    } else if (2 == passwordLength) {
                        ToastUtil.showResToastWithDuration(getContext(), R.string.enter_search_keyword_min_value_toast, 296);
                    } else if (50 != passwordLength) {
                        RecentSearchHelper.addRecentKeyword(searchEditText.getText().toString().trim());
                        KeyboardUtils.hideSoftKeyboard(getHostActivity());
                    }
                    // The search action is consumed even when the keyword is rejected.
                    return true;
                }

                return false;
            }
        });

        searchEditText.setClearButtonClickListener(view -> onClearButtonClicked(view));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 50 or more characters only the max-length toast is made and kept; nothing is
                // searched.
                if (editable.length() >= 50) {
                    Toast maxLengthToast = ToastHelper.makeToast(getContext(), getString(com.lansabex.docviewer.R.string.toast_text_max_Length), 87, 0, 256);
                    if (maxLengthToast != null) {
                        toast = maxLengthToast;
                    }
                    return;
                }

                // Non-empty text no longer than the minimum shows the recent panel instead, e.g.
                // one character against a minimum of 2.
                if (editable.toString().length() <= PasswordUtils.getPasswordComplexity(editable.toString()) && editable.toString().length() > 0) {
                    updateRecentSearchVisibility(true);
                    return;
                }

                if (toast != null && toast.getView() != null && toast.getView().isShown()) {
                    toast.cancel();
                }

                // Without the instant-search policy, typing never calls checkSearchInput; the
                // keyboard search action or a keyword tap must do it.
                if (!(boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)) {
                    return;
                }

                checkSearchInput();
            }
        });

        pagerAdapter = new TeamsPagerAdapter(getChildFragmentManager(), getHostActivity());
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby tabs keep their
        // child fragments when switching.
        viewPager.setOffscreenPageLimit(5);

        // Present only when built through newInstance; without it tabType is not set and the pager
        // stays on its first page.
        if (getArguments().containsKey("KEY_FROM_START_POINT")) {
            tabType = TabType.fromIndex(getArguments().getInt("KEY_FROM_START_POINT"));
            selectInitialTab();
        }

        recentSearchResultView = rootView.findViewById(R.id.ll_recent_search_result_view);
        recentPersonList = rootView.findViewById(R.id.rl_recent_person_list);

        personAdapter = new RecentPersonAdapter2(this);

        recentPersonList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentPersonList.setAdapter(personAdapter);
        // Hidden until updateRecentMemberList receives a non-empty list.
        recentPersonList.setVisibility(View.GONE);

        recentKeywordList = rootView.findViewById(R.id.rl_recent_keyword_list);
        recentKeywordList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        keywordAdapter = new RecentKeywordAdapter(new RecentKeywordAdapter.Listener() {
            @Override
            public void onKeywordClick(String keyword) {
                // Setting the text also runs the TextWatcher, which may already search when
                // instant search is on; checkSearchInput then runs again here.
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());

                int passwordLength = checkSearchInput();

                if (1 == passwordLength) {
                    ToastUtil.showResToastWithDuration(getContext(), R.string.search_keyword_min_value_toast, 296);

                } else if (2 == passwordLength) {

                    ToastUtil.showResToastWithDuration(getContext(), R.string.enter_search_keyword_min_value_toast, 296);

                } else {
                    RecentSearchHelper.addRecentKeyword(searchEditText.getText().toString().trim());
                    KeyboardUtils.hideSoftKeyboard(getHostActivity());
                }
            }

            @Override
            public void onKeywordRemoved() {
                if (RecentSearchHelper.getRecentKeywords().isEmpty()) {
                    keywordTitleView.setVisibility(View.GONE);
                } else {
                    keywordTitleView.setVisibility(View.VISIBLE);
                }

                updateRecentSearchVisibility(true);
            }
        });

        recentKeywordList.setAdapter(keywordAdapter);

        presenter = new ContactAddPresenter(getContext(),this);
        updateRecentSearchVisibility(true);
        loadPresenterData();
        registerFragmentResultListeners();

        return rootView;
    }

    /**
     * Leaves the text to the widget; it only sends an empty keyword and shows the recent panel.
     */
    private void onClearButtonClicked(View view) {
        clearSearchKeyword();
        updateRecentSearchVisibility(true);
    }

    public static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    @Override
    public void setMembers(List<BottomSheetMemberItem> items) {
        RunOnUiThread.runOnUiThread(()->updateRecentMemberList(items));
    }

    @Override
    public void dismiss() {
        RunOnUiThread.runOnUiThread(()->showContactTransportRulePopup());
    }

    /**
     * Shown through getFragmentManager, not the child manager the delete dialogs use; its only
     * button cancels the dialog.
     */
    private void showContactTransportRulePopup() {
        MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageDialog.setTitle(getString(R.string.contact_transport_rule_popup_title));
        messageDialog.setFooterText(getString(R.string.contact_transport_rule_popup_content));
        messageDialog.setLockScreenFlag(true);
        messageDialog.setScrollable(false);
        messageDialog.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok), (dialog, which) -> {
            cancelDialog(dialog, which);
        });
        messageDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void refreshEmployeeTitle() {
        if(RecentSearchHelper.getRecentPersonSearches().isEmpty()) {
            employeeTitleView.setVisibility(View.GONE);
        } else {
            employeeTitleView.setVisibility(View.VISIBLE);
        }
        updateRecentSearchVisibility(true);
    }

    /**
     * An empty list only hides the row and leaves the adapter's previous items in place; a
     * non-empty one replaces them and shows the row.
     */
    private void updateRecentMemberList(List<BottomSheetMemberItem> items) {

        if (items.isEmpty()) {
            recentPersonList.setVisibility(View.GONE);
        } else {
            personAdapter.setItems(items);
            personAdapter.notifyDataSetChanged();
            recentPersonList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("jdoe","onDestroy");
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

}
