/*
 * Fragment that shows saved messages in a tabbed view pager, with a toolbar that swaps to a search
 * bar. onViewCreated gets an activity-scoped SavedMessagesViewModel, opens the page given by the
 * selected_tab argument, builds the toolbar and the tabs, and subscribes to the message bus last;
 * onDestroyView unsubscribes and clears the view model. Text typed into the search field, or
 * submitted with the keyboard's search action, goes through performSearch to the view model. A bus
 * message with code 10025 empties the search field and asks for the soft keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.knox.main.widget.ChatroomSearchEditText;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class SavedMessagesFragment2 extends BaseFragment2 implements MessageBus2.MessageReceiver {

    /**
     * Logging tag, used by validateSearchKeyword.
     */
    public static final String TAG = SavedMessagesFragment2.class.getSimpleName();
    public SavedMessagesViewModel viewModel;
    public TabPagerAdapter4 pagerAdapter;
    public CustomViewPager viewPager;
    /**
     * The toolbar and searchContainer take turns on screen: showSearchBar shows the search bar,
     * and the exit button brings the toolbar back.
     */
    public View toolbarContainer;
    public View searchContainer;
    public ChatroomSearchEditText searchEditText;
    /**
     * Set from getActivity in onCreate and used for toasts, keyboards and inflating tab views, so
     * it is null until onCreate has run.
     */
    public Activity activity = null;
    /**
     * Code list handed to MessageBus2.subscribe; onMessage also checks for 10025 itself.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(
            10025
    ));

    /**
     * args should not be null, because onViewCreated reads selected_tab from the arguments without
     * a null check; a bundle without that key opens tab 0.
     */
    public static SavedMessagesFragment2 newInstance(Bundle args) {
        SavedMessagesFragment2 fragment = new SavedMessagesFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_saved_messages_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscribe at the end of onViewCreated, so bus messages stop once this
        // fragment's views are gone.
        MessageBus2.unsubscribe(this);
        if (this.viewModel != null) {
            // Clears the view model's state each time the view is destroyed; the next
            // onViewCreated gets the same activity-scoped instance back while the activity lives.
            this.viewModel.onCleared();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the view model outlives this fragment's view and is shared
        // with any other fragment that asks the same activity.
        this.viewModel = new ViewModelProvider(this.getActivity()).get(SavedMessagesViewModel.class);

        // Starting page index; 0 when the arguments lack selected_tab.
        int selected_tab_pos = this.getArguments().getInt("selected_tab", 0);

        this.viewPager = view.findViewById(R.id.saved_nsg_viewpager);
        this.pagerAdapter = new TabPagerAdapter4(getChildFragmentManager());

        // The adapter must be in place before setCurrentItem, or there are no pages for the index
        // to select.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(selected_tab_pos);

        // setupTabs runs after the pager has its adapter, because it links the TabLayout to this
        // pager.
        setupToolbar(view);
        setupTabs(view);

        // Subscribed last, after searchEditText exists, because onMessage writes to it.
        MessageBus2.subscribe(this, eventFilter);
    }

    /**
     * Wires up the toolbar. Back finishes the activity, the search icon calls showSearchBar, and
     * the exit button restores the toolbar, clears the text and focus, and hides the keyboard. It
     * also sets the search field's length filter, colors, hint, clear icon and text and editor
     * listeners.
     */
    public final void setupToolbar(View view) {
        this.toolbarContainer = view.findViewById(com.lansabex.docviewer.R.id.toolbar_container);
        this.toolbarContainer.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the finish when the fragment is detached and getActivity returns null.
                if (SavedMessagesFragment2.this.getActivity() != null) {
                    SavedMessagesFragment2.this.getActivity().finish();
                }
            }
        });

        ((TextView) this.toolbarContainer.findViewById(R.id.renewal_toolbar_custom_title)).setText(R.string.saved_message);
        ((ImageView) this.toolbarContainer.findViewById(R.id.toolbar_enter_search))
                .setOnClickListener(SavedMessagesFragment2.this:: showSearchBar);

        this.searchContainer = view.findViewById(R.id.toolbar_search_container);
        this.searchContainer.findViewById(R.id.toolbar_exit_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavedMessagesFragment2.this.toolbarContainer.setVisibility(View.VISIBLE);
                SavedMessagesFragment2.this.searchContainer.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged, which runs a search with an empty query
                // only when the edit text's tag is true.
                SavedMessagesFragment2.this.searchEditText.setText("");
                SavedMessagesFragment2.this.searchEditText.getEditText().clearFocus();
                CommonUtils.hideKeyboard(SavedMessagesFragment2.this.activity, SavedMessagesFragment2.this.searchEditText.getEditText());
            }
        });

        this.searchEditText = view.findViewById(R.id.renewal_toolbar_search);
        // The same limit of 100 characters that validateSearchKeyword checks.
        final int MAX_DEFAULT = 100;

        // Message built from the localized string and the limit value, handed to the length filter
        // together with that limit.
        String toastMessage = String.format(CommonUtils.getStringSafe(
                        CommonApplication.getAppContext(),
                        R.string.toast_text_max_Length_max_d),
                MAX_DEFAULT);

        this.searchEditText.setFilters(new InputFilter[]{
            new InputLengthFilter(this.activity, toastMessage, MAX_DEFAULT)
        });
        this.searchEditText.setText("");

        this.searchEditText.setTextColor(ColorUtil.getColor(searchEditText.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Returning false leaves every key event to default handling.
                return false;
            }
        });

        this.searchEditText.setHint(R.string.search_by_name_or_contact);
        this.searchEditText.setSearchImageGone(true);

        this.searchEditText.setHintTextColor(ColorUtil.getColor(searchEditText.getContext(), com.lansabex.docviewer.R.color.color_959595_7c838a));

        // The field was just emptied, so the clear icon starts out hidden.
        this.searchEditText.setImageGone(this.searchEditText.getText().length() <= 0);

        this.searchEditText.setCursorColor(this.searchEditText.getEditText().getCurrentTextColor());
        // The cursor ends up in this theme color, which replaces the color set by the call just
        // before.
        this.searchEditText.setCursorColor(ColorUtil.getColor(searchEditText.getContext(), R.color.color_2a82f0_559bf3));

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // searches as the user types when the edit text is tagged for it
                SavedMessagesFragment2.this.searchEditText.setImageGone(String.valueOf(s).length() <= 0);
                // Searching while typing runs only when the inner edit text's tag is a Boolean
                // true; a null or false tag skips it, and a tag that is not a Boolean makes the
                // cast throw.
                if (SavedMessagesFragment2.this.searchEditText.getEditText() != null && SavedMessagesFragment2.this.searchEditText.getEditText().getTag() != null
                        && (Boolean) SavedMessagesFragment2.this.searchEditText.getEditText().getTag()) {
                    SavedMessagesFragment2.this.performSearch(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action returns false, so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A return of 1 or 2 shows a toast and anything else searches with the trimmed
                    // text; for a keyword of 100 or more characters validateSearchKeyword has
                    // already shown its own toast and returns 100, which falls through to the else
                    // branch and searches.
                    int validateResult = SavedMessagesFragment2.this.validateSearchKeyword();
                    if (SEARCH_VALIDARAION_ERROR_ONE == validateResult) {
                        ToastUtil.showResToastWithDuration(SavedMessagesFragment2.this.activity, R.string.search_keyword_min_value_toast, 296);
                    } else if (SEARCH_VALIDARAION_ERROR_TWO == validateResult) {
                        ToastUtil.showResToastWithDuration(SavedMessagesFragment2.this.activity, R.string.enter_search_keyword_min_value_toast, 296);
                    } else {
                        SavedMessagesFragment2.this.performSearch(SavedMessagesFragment2.this.searchEditText.getText().toString().trim());
                        // The keyboard is hidden only after a search has started; when a
                        // validation toast is shown it stays open.
                        KeyboardUtils.hideSoftKeyboard(SavedMessagesFragment2.this.activity);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Codes compared against validateSearchKeyword's return; 0 means the keyword passed.
     */
    private static final int SEARCH_VALIDARAION_OK = 0;
    private static final int SEARCH_VALIDARAION_ERROR_ONE = 1;
    private static final int SEARCH_VALIDARAION_ERROR_TWO = 2;

    /**
     * Checks the trimmed search text. Empty text, or text no longer than the value from
     * PasswordUtils.getPasswordComplexity, returns that value itself; text of 100 or more
     * characters shows a toast and returns 100; any other text returns 0. Because the caller
     * treats only 1 and 2 as errors, what happens depends on the number that getPasswordComplexity
     * gives.
     */
    public final int validateSearchKeyword() {
        final String searchKeyword = this.searchEditText.getText().toString().trim();
        final int min = PasswordUtils.getPasswordComplexity(searchKeyword);

        if (TextUtils.isEmpty(searchKeyword)) {
            return min;
        } else if (searchKeyword.length() <= min) {
            Logger2.logError("return search", TAG);
            return min;
        } else if (searchKeyword.length() >= 100) {
            final int MAX_LENGTH = 100;
            String toastMessage = String.format(CommonUtils.getStringSafe(
                            CommonApplication.getAppContext(),
                            R.string.toast_text_max_Length_max_d),
                    MAX_LENGTH);

            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), toastMessage);
            return MAX_LENGTH;
        }
        return SEARCH_VALIDARAION_OK;
    }

    /**
     * Hides the toolbar, shows the search bar, and focuses the field before showKeyboard is called
     * for it.
     */
    private void showSearchBar(View view) {
        toolbarContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        searchEditText.getEditText().requestFocus();
        CommonUtils.showKeyboard(activity, searchEditText.getEditText());
    }

    /**
     * Hands the query to the view model in two steps, first storing it with updateQuery and then
     * running search; called both while typing and from the IME search action.
     */
    public final void performSearch(String query) {
        this.viewModel.updateQuery(query);
        this.viewModel.search(query);
    }

    /**
     * Inflates two tab views from one layout and gives them the chat_room_setting and
     * workspace_title strings. It then links the TabLayout to the pager, attaches the custom views
     * according to policy, and removes the padding from every tab view.
     */
    public final void setupTabs(View view) {
        TabLayout tabs = view.findViewById(R.id.saved_msg_tabs);
        tabs.setSelectedTabIndicatorColor(ColorUtil.getColor(tabs.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        View tabFiles = LayoutInflater.from(this.activity).inflate(R.layout.layout_tab_layout_selector_v2, null);
        View tabSquareWorkspace = LayoutInflater.from(this.activity).inflate(R.layout.layout_tab_layout_selector_v2, null);

        final TextView title_files = tabFiles
                .findViewById(R.id.layout_contact_profile_tab_view_title);
        title_files.setText(this.getString(R.string.chat_room_setting));
        title_files.setTextColor(
                ColorUtil.getColorStateList(this.activity, R.color.contact_profile_detail_tab_title_selector_v2));
        final TextView title_sw_workspace = tabSquareWorkspace
                .findViewById(R.id.layout_contact_profile_tab_view_title);
        title_sw_workspace.setText(this.getString(R.string.workspace_title));
        title_sw_workspace.setTextColor(
                ColorUtil.getColorStateList(this.activity, R.color.contact_profile_detail_tab_title_selector_v2));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection of the second tab logs an event before the bold styling is
                // updated.
                if (tab.getPosition() == 1) {
                    MigratoryUtils.logVchatEvent("m_pfscrn_dtl_sch");
                }

                // the selected tab's title is shown in bold
                if (tab.getPosition() == 0) {
                    title_files.setTypeface(null, Typeface.BOLD);
                    title_sw_workspace.setTypeface(null, Typeface.NORMAL);
                } else {
                    title_files.setTypeface(null, Typeface.NORMAL);
                    title_sw_workspace.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter's pages, so custom views can only
        // be set after this call.
        tabs.setupWithViewPager(this.viewPager);
        // Custom views are attached only when the pager produced at least one tab.
        if (tabs.getTabCount() > 0) {
            // The policy value is unboxed to a boolean. When it is true, tab 0 shows the workspace
            // view with a transparent indicator if shouldShowWorkspaceTab allows it. When it is
            // false, tab 0 shows the first view, and tab 1 shows the workspace view if allowed.
            if	((boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    tabs.setSelectedTabIndicatorColor(ColorUtil.getColor(tabs.getContext(), com.lansabex.docviewer.R.color.transparent));
                    tabs.getTabAt(0).setCustomView(tabSquareWorkspace);
                }
            } else {
                tabs.getTabAt(0).setCustomView(tabFiles);
                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    tabs.getTabAt(1).setCustomView(tabSquareWorkspace);
                }
            }
        }

        // The TabLayout's first child holds one view per tab; each of them gets zero padding.
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabCount = vg.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View vgTab = vg.getChildAt(i);
            vgTab.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Passes a menu option to the current page when that page is an ImportantMsgFragment. If the
     * page has no context yet, notifyDataSetChanged runs first; every check calls getItem again
     * for the current position.
     */
    public void filterCurrentPage(String s, ImportantMsgItem item) {
        if (this.pagerAdapter.getItem(this.viewPager.getCurrentItem()).getContext() == null) {
            this.pagerAdapter.notifyDataSetChanged();
        }

        if (this.pagerAdapter.getItem(this.viewPager.getCurrentItem()) instanceof ImportantMsgFragment) {
            ((ImportantMsgFragment) this.pagerAdapter.getItem(this.viewPager.getCurrentItem())).onMenuOption(s, item);
        }
    }

    /**
     * Handles only code 10025: it empties the search field and asks for the soft keyboard, without
     * forcing it, on the view inside the field with id clearable_text1.
     */
    @Override
    public void onMessage(Message messageBus) {
        if (messageBus.what == 10025) {
            this.searchEditText.setText("");
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(this.searchEditText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses.
        KeyboardUtils.hideSoftKeyboard(this.activity);
    }
}
