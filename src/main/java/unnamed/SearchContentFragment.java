/*
 * Runs a message search screen in one of three modes taken from its arguments: channel search,
 * chat-room search, or a workspace search that can be narrowed to the current channel. Typing
 * shows filter hints, and a search action saves the keyword to a stored recent-search list. The
 * search then either asks ChannelSearchPresenter for server results over a list of channel ids,
 * or, in chat mode, loads the chat rooms and filters locally cached results by room and period.
 * Presenter callbacks are posted to the UI thread and end in showResults, which builds the tab
 * pager on the first call and afterwards pushes new results into its existing pages. Period, room
 * and target choices are kept in shared fields (startDate, endDate, selectedChannelId,
 * searchTarget), and every later search or local filter reads them.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.widget.TotalSearchClearableEditText;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;
import com.lansabex.teams.main.models.ChannelFilterModel;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.stream.Stream;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own presenter callback, date-range listener, click listener, channel-filter
 * listener and recent-item listener. Most of the wiring happens in onCreateView through setupView
 * and registerResultListeners.
 */
public class SearchContentFragment extends BaseToolbarFragment implements ChannelSearchCallback,
        DateRangePicker.OnRangeSelectedListener, View.OnClickListener, ChannelFilterListener, RecentSearchListener {

    public ConstraintLayout checkboxContainer;
    public TotalSearchClearableEditText searchEditText;
    public TextView deleteAllText;
    public TextView searchAllText;
    public TextView senderText;
    public TextView contentText;
    public TextView periodText;
    public TextView channelTypeText;
    /**
     * Ids delivered by onFilterIdsLoaded; they are passed unchanged to every result tab built in
     * setupTabs.
     */
    public ArrayList<Long> filterIds;
    /**
     * Channel ids the server search covers; replaced by setChannelIds, extended by addChannelIds
     * and emptied by applyFilter. It must be non-null before addChannelIds runs.
     */
    public ArrayList<Long> channelIds;
    /**
     * Workspaces chosen in the channel filter; starts as an empty list in setupView and is handed
     * to ChannelFilterDialog through its model.
     */
    public ArrayList<Long> workspaceIds;
    public String selectedPeriodText;
    /**
     * Period bounds; matchesFilter parses both with dateFormat, so they must follow its "yy/MM/dd
     * HH:mm:ss" pattern for local filtering to work.
     */
    public String startDate;
    public String endDate;
    /**
     * Read from the "workspace_id" argument with a default of 0 in the plain workspace mode, then
     * sent to the presenter by loadWorkspaceId.
     */
    public Long workspaceId;
    /**
     * Read from "intent_key_channel_server_id" with a default of 0; getSelectedChannelIds wraps it
     * as the only id searched when "current channel" is chosen.
     */
    public Long channelServerId;
    public int workspaceType;
    /**
     * Chat rooms delivered by onChatRoomsLoaded. Picker row n (for n of 1 or more) shows
     * recentItems[n - 1], because row 0 is the "all chat rooms" entry.
     */
    public ArrayList<MessageSearchItem> recentItems;
    public ConstraintLayout chatNameContainer;
    public ILifeCycleModule lifeCycleModule;
    public TextView chatNameText;
    /**
     * Last unfiltered chat-mode result; buildResultModel filters it again each time the room or
     * period changes, without a new request.
     */
    public ChannelSearchResultModel searchResult;
    public SimpleDateFormat dateFormat;
    public CustomLoadingView loadingView;
    public ChannelSearchPresenter presenter;
    public RecentSearchAdapter recentAdapter;
    /**
     * Stays null until the first results arrive; showResultTabs uses that null to decide between
     * building the tabs and updating them.
     */
    public TabFragmentAdapter pagerAdapter;
    public AppCompatImageButton backButton;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout recentHeader;
    public RecyclerView recentList;
    public TeamsPolicyProvider prefs;
    public FrameLayout multiHintContainer;
    public LinearLayout noRecentContainer;
    public ConstraintLayout periodContainer;
    /**
     * Which part of a message a search matches (ALL, SENDER or CONTENT); set by searchByTarget and
     * sent with every server request.
     */
    public FilterType searchTarget = FilterType.UNKNOWN;
    /**
     * Mode flags read once from the arguments in readArguments; they pick the search path in
     * runSearch and the number of tabs in setupTabs.
     */
    public boolean isChannelSearch = false;
    public boolean isChatSearch = false;
    /**
     * -1 means all chat rooms; any other value is the id of the room picked in the chat-room
     * sheet, and matchesFilter keeps only results from that room.
     */
    public long selectedChannelId = -1L;
    /**
     * Position of the selected period option, 0 to 5, in the order ALL_DAYS to CUSTOM_RANGE;
     * passed to the option dialog so it opens with that entry marked.
     */
    public int periodIndex = 0;

    private void hideLoading() {
        loadingView.hide();
    }

    /**
     * Keeps a result when the room test passes and its creation time, read as a long, lies within
     * both period bounds inclusive. For example, with selectedChannelId -1 every room passes, and
     * only the time window decides.
     */
    private boolean matchesFilter(SearchedResultModel model) {
        return (this.selectedChannelId < 0 || (this.selectedChannelId > 0 && model.getChannelId() == this.selectedChannelId)) && Long.parseLong(model.getCreationDateTime()) >= TimeUtil.parseTimeMillis(this.startDate, this.dateFormat) && Long.parseLong(model.getCreationDateTime()) <= TimeUtil.parseTimeMillis(this.endDate, this.dateFormat);
    }

    /**
     * Consumes the keyboard search action only when the trimmed text has at least one character.
     * Otherwise it returns false, so the editor's default handling runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && this.searchEditText.getText().toString().trim().length() >= 1) {
            KeyboardUtils.hideSoftKeyboard(getHostActivity());
            searchNow();
            return true;
        }
        return false;
    }

    /**
     * Clearing the field brings back the recent-search list and resets the period to all days.
     */
    private void onClearClick(View view) {
        loadRecentSearches();
        resetPeriod();
    }

    /**
     * Copies the list, so later addChannelIds or clear calls never change the caller's list; then
     * it searches with the new ids at once.
     */
    private void setChannelIds(List channelIds2) {
        this.channelIds = new ArrayList<>(channelIds2);
        searchNow();
    }

    private void addChannelIds(List channelIds2) {
        this.channelIds.addAll(channelIds2);
        searchNow();
    }

    /**
     * Stores the rooms and then starts a local search over all of them (id 0) for the current
     * text. The answer returns through onSearchResultReceived.
     */
    private void onRecentItems(ArrayList result) {
        (this.recentItems = new ArrayList<>()).addAll(result);
        this.presenter.startLocalSearch(0L, this.searchEditText.getText().toString());
    }

    /**
     * Caches the raw result before filtering, so a later room or period change can filter it again
     * through refreshResults or refreshSearch.
     */
    private void onSearchResult(ChannelSearchResultModel result) {
        this.searchResult = result;
        showResults(buildResultModel());
    }

    private void setFilterIds(List ids) {
        this.filterIds = new ArrayList<>(ids);
    }

    private void showServerError() {
        DialogHelper.showOkDialog(getChildFragmentManager(), getString(R.string.error), getString(R.string.message_server_error), null);
    }

    private void displayChannelResult(ChannelSearchResultModel result) {
        showResults(result);
    }

    /**
     * Tab pages report their own result counts under "UPDATE_TAB_SEARCH_FRAGMENT" with "position"
     * and "count" keys.
     */
    private void onTabUpdate(String requestKey, Bundle result) {
        updateTabTitle(result.getInt("position"), result.getInt("count"));
    }

    /**
     * Bundles sent with the reply and view-original keys carry the same three keys, and both open
     * the message through openMessage.
     */
    private void onReplyResult(String requestKey, Bundle result) {
        openMessage((SearchedResultModel) result.getParcelable("searchResultModel"), result.getBoolean("isActionEdit"), result.getBoolean("isActionReply"));
    }

    private void onOpenKeyboard(String s, Bundle bundle) {
        onReopenSearch();
    }

    private void onViewOriginalResult(String requestKey, Bundle result) {
        openMessage((SearchedResultModel) result.getParcelable("searchResultModel"), result.getBoolean("isActionEdit"), result.getBoolean("isActionReply"));
    }

    private void onChannelPicked(MessageBottomSheetDialog dialog, DelegatingAdapter adapter, RecyclerView parent, int position, View v) {
        onChannelSelected(dialog, adapter, position, v);
    }

    private void onPeriodOptionClick(View v) {
        applyPeriodOption((ChatActionType) v.getTag());
    }

    private void showLoadingView(String message) {
        loadingView.showMessage(message);
    }

    /**
     * The given bundle becomes the fragment arguments. readArguments later expects a nested Bundle
     * under the key "bundle" and fails without it.
     */
    public static SearchContentFragment newInstance(Bundle bundle) {
        SearchContentFragment frag = new SearchContentFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public final ArrayList<Long> getWorkspaceIds() {
        return this.workspaceIds;
    }

    /**
     * Offers the fixed period options, with the current periodIndex preselected; a tap goes
     * through the option's ChatActionType tag to applyPeriodOption.
     */
    public final void showPeriodDialog() {
        FileTypeDialogs.showOptionDialog(getChildFragmentManager(), getString(R.string.date_range), FileTypeDialogs.getFilterOptions(false), this.periodIndex, view -> onPeriodOptionClick(view), false);
    }

    public int getTargetIndex() {
        return FilterType.validateCode(this.searchTarget);
    }

    /**
     * A ChannelFilterDialog with workspaces and dates opens only when both mode flags are set. In
     * every other case the simple period option dialog is shown.
     */
    public final void onPeriodClick() {
        KeyboardUtils.hideSoftKeyboard(getHostActivity());
        if (this.isChannelSearch && this.isChatSearch) {
            ChannelFilterModel model = new ChannelFilterModel();
            model.setWorkspaceId(getWorkspaceIds());
            model.setStartDate(this.startDate);
            model.setEndDate(this.endDate);
            model.setSelectedPeriodText(getSelectedPeriodText());
            FragmentNavigator.open(this, ChannelFilterDialog.newInstance(this, model));
            return;
        }
        showPeriodDialog();
    }

    /**
     * Sets the end bound to DateRangeUtil's end date and the start bound by option code: 1 for all
     * days up to 5 for one year, as applyPeriodOption maps them.
     */
    public final void setPeriod(int arg) {
        this.endDate = DateRangeUtil.getEndDate();
        this.startDate = DateRangeUtil.getStartDate(arg);
    }

    /**
     * Switches the screen to the recent-search view, hiding the tabs. A new RecentSearchAdapter is
     * created on each call, and clearRecentSearches later uses it.
     */
    public final void showRecent(List<String> list) {
        this.noRecentContainer.setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.GONE);
        this.recentHeader.setVisibility(View.VISIBLE);
        this.recentList.setVisibility(View.VISIBLE);
        this.recentList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecentSearchAdapter recentSearchAdapter = this.recentAdapter = new RecentSearchAdapter<>(this);
        this.recentList.setAdapter(recentSearchAdapter);
        this.recentAdapter.setItems(list);
    }

    /**
     * Looks up the views from the inflated layout. It must run before readArguments, which writes
     * text into searchEditText and channelTypeText. It also sets the default all-days period.
     */
    public final void bindViews(View view) {
        ViewGroup layContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        this.backButton = (AppCompatImageButton) view.findViewById(R.id.iv_back);
        this.periodText = (TextView) view.findViewById(R.id.period_text);
        this.searchEditText = (TotalSearchClearableEditText) view.findViewById(R.id.editTextSearch);
        this.tabLayout = (CommonTabLayout) view.findViewById(R.id.search_tab);
        this.viewPager = (ViewPager) view.findViewById(R.id.search_pager);
        this.noRecentContainer = (LinearLayout) view.findViewById(R.id.no_recent_text_container);
        this.recentHeader = (RelativeLayout) view.findViewById(R.id.rl_recent_search_header);
        this.deleteAllText = (TextView) view.findViewById(R.id.tv_delete_all);
        this.recentList = (RecyclerView) view.findViewById(R.id.recent_search_listview);
        this.periodContainer = (ConstraintLayout) view.findViewById(R.id.period_container);
        this.multiHintContainer = (FrameLayout) view.findViewById(R.id.multi_hint_container);
        this.checkboxContainer = (ConstraintLayout) view.findViewById(R.id.checkbox_container);
        this.searchAllText = (TextView) view.findViewById(R.id.search_all_text);
        this.senderText = (TextView) view.findViewById(R.id.sender_text);
        this.contentText = (TextView) view.findViewById(R.id.content_text);
        setPeriod(1);
        this.channelTypeText = (TextView) view.findViewById(R.id.channel_type);
        this.searchEditText.setHint(R.string.channel_search_hint);
        this.chatNameContainer = (ConstraintLayout) view.findViewById(R.id.chat_name_container);
        this.chatNameText = (TextView) view.findViewById(R.id.chat_name);
    }

    /**
     * Hides the recent-search views and shows the tab pager with the given results.
     */
    public final void showResults(ChannelSearchResultModel response) {
        this.noRecentContainer.setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.recentHeader.setVisibility(View.GONE);
        this.recentList.setVisibility(View.GONE);
        showResultTabs(response);
    }

    /**
     * A blank query only hides the filter row. Otherwise the hint list gives way to the filter
     * row, the keyboard closes, and the trimmed text is searched.
     */
    public final void searchNow() {
        if (TextUtils.isEmpty(this.searchEditText.getText().toString().trim())) {
            this.checkboxContainer.setVisibility(View.GONE);
            return;
        }
        this.multiHintContainer.setVisibility(View.GONE);
        this.checkboxContainer.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftKeyboard(getHostActivity());
        this.searchEditText.clearFocus();
        runSearch(this.searchEditText.getText().toString().trim());
    }

    /**
     * Keeps the stored list most-recent-first without duplicates: any copy of the keyword is
     * removed, then it is put at index 0. A list of 9 that grows to 10 is cut back to its first 9,
     * so at most 9 keywords are stored. A missing or unreadable list starts over with only this
     * keyword.
     */
    public final void saveRecentSearch(String searchStr) {
        List<String> searchItems = null;
        try {
            searchItems = (ArrayList) SerializationCodec.deserialize((String) this.prefs.getValue(PreferenceKey.PREF_RECENT_SEARCH));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (searchItems != null) {
            searchItems.remove(searchStr);
            searchItems.add(0, searchStr);
            if (searchItems.size() >= 9) {
                searchItems = searchItems.subList(0, 9);
            }
        } else {
            searchItems = new ArrayList<>();
            searchItems.add(searchStr);
        }
        // subList is only a view of the old list, so a new ArrayList is built before storing.
        this.prefs.putValue(PreferenceKey.PREF_RECENT_SEARCH, new ArrayList<>(searchItems));
    }

    /**
     * Position 0 is the "all chat rooms" row and resets the filter to -1. Other positions are
     * shifted down by one into recentItems. The row's tag gets the chosen id, and the cached
     * results are filtered again before the sheet closes.
     */
    public final void onChannelSelected(MessageBottomSheetDialog dialog, DelegatingAdapter adapter, int position, View v) {
        if (position == 0) {
            this.selectedChannelId = -1L;
            v.setTag(Long.valueOf(-1L));
            setChatNameText(getString(R.string.all_chat_rooms));
        } else {
            this.selectedChannelId = this.recentItems.get(position - 1).getId();
            v.setTag(Long.valueOf(this.selectedChannelId));
            setChatNameText(getRecentDisplayName(position - 1));
        }
        refreshResults();
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Adds the count after the tab label, capped for display. For example, count 0 gives
     * "Messages", 42 gives "Messages 42" and 150 gives "Messages 99+". Only positions 0 to 2 are
     * relabelled here.
     */
    public void updateTabTitle(int position, int count) {
        TabLayout.Tab tab = this.tabLayout.getTabAt(position);
        String suffix = count > 0 ? " " + (count < 100 ? "" + count : "99+") : "";
        if (tab != null) {
            if (position == 0) {
                tab.setText(getString(R.string.messages) + suffix);
            } else if (position == 1) {
                tab.setText(getString(R.string.files) + suffix);
            } else if (position == 2) {
                tab.setText(getString(R.string.links) + suffix);
            }
        }
    }

    /**
     * The order matters: prefs and presenter must exist before readArguments starts presenter
     * requests and reads stored searches, and views must be bound before the arguments fill them.
     * A failure to get the life-cycle module is only logged, so the field can stay null.
     */
    public final void setupView(View view) {
        this.prefs = TeamsPolicyProvider.getInstance();
        this.presenter = new ChannelSearchPresenter(this);
        bindViews(view);
        this.workspaceIds = new ArrayList<>();
        if (this.lifeCycleModule == null) {
            try {
                this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, this.className);
                }
            }
        }
        readArguments();
        setupTabLayout();
        bindClicks();
    }

    /**
     * The picker returns dates in a language-dependent display pattern, yyyy-MM-dd for Korean and
     * MM-dd-yyyy otherwise. Both are converted to the "yy/MM/dd HH:mm:ss" pattern that
     * matchesFilter parses, with the last flag telling the start bound from the end bound.
     */
    @Override
    public void onDateRangeSelected(String startDate2, String endDate2) {
        this.periodText.setText(startDate2 + " ~ " + endDate2);
        this.startDate = TimeUtil.convertDateShifted(DeviceUtils.isKoreanLanguage() ? "yyyy-MM-dd" : "MM-dd-yyyy", startDate2, "yy/MM/dd HH:mm:ss", true);
        this.endDate = TimeUtil.convertDateShifted(!DeviceUtils.isKoreanLanguage() ? "MM-dd-yyyy" : "yyyy-MM-dd", endDate2, "yy/MM/dd HH:mm:ss", false);
        refreshSearch();
    }

    /**
     * Presenter callbacks are passed through RunOnUiThread so every field and view change below
     * happens on the UI thread.
     */
    @Override
    public void onChannelIdsAdded(List<Long> list) {
        RunOnUiThread.runOnUiThread(() -> addChannelIds(list));
    }

    @Override
    public void onChannelResult(ChannelSearchResultModel resultModel) {
        RunOnUiThread.runOnUiThread(() -> displayChannelResult(resultModel));
    }

    @Override
    public void onChannelIdsLoaded(List<Long> list) {
        RunOnUiThread.runOnUiThread(() -> setChannelIds(list));
    }

    /**
     * A String item is a recent keyword: it is put in the field with the cursor at its end, and
     * searched. An empty list item means the adapter has no entries left, so the empty-state view
     * is shown instead.
     */
    @Override
    public void onRecentItemClick(Object item) {
        if (item instanceof String) {
            String keyword = (String) item;
            this.searchEditText.setText(keyword);
            TotalSearchClearableEditText text = this.searchEditText;
            text.setSelection(text.getText().toString().length());
            searchNow();
        } else if (item instanceof ArrayList && ((ArrayList) item).size() <= 0) {
            this.recentHeader.setVisibility(View.GONE);
            this.recentList.setVisibility(View.GONE);
            this.tabLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.noRecentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the screen from the two parent ids. With no parent and no multi-parent, the message
     * itself opens in a thread view. With only a multi-parent, that multi-parent opens as the
     * thread. With a parent, a reply view opens under it, focused on the message or, when a
     * multi-parent exists, on that multi-parent.
     */
    public void openMessage(SearchedResultModel selectedSearchResult, boolean isActionEdit, boolean isReplyEdit) {
        FragmentNavigator.open(this, selectedSearchResult.getParentMessageId() <= 0 ? selectedSearchResult.getMultiParentMessageId() <= 0 ? ChannelThreadFragment.newInstance(selectedSearchResult.getChannelId(), selectedSearchResult.getMessageId(), selectedSearchResult.getMessageTimeStamp(), isActionEdit, isReplyEdit, true) : ChannelThreadFragment.newInstance(selectedSearchResult.getChannelId(), selectedSearchResult.getMultiParentMessageId(), selectedSearchResult.getMessageTimeStamp(), isActionEdit, isReplyEdit, true) : selectedSearchResult.getMultiParentMessageId() <= 0 ? ChannelThreadFragment.newReplyInstance(selectedSearchResult.getChannelId(), selectedSearchResult.getParentMessageId(), selectedSearchResult.getMessageId(), isActionEdit, true) : ChannelThreadFragment.newReplyInstance(selectedSearchResult.getChannelId(), selectedSearchResult.getParentMessageId(), selectedSearchResult.getMultiParentMessageId(), isActionEdit, true));
    }

    /**
     * Shows the user's own picture when both the contact service and the life-cycle module are
     * there. Otherwise it falls back to the chat-type image for the room id.
     */
    public final void bindMonologueProfile(ChannelViewHolder recentViewHolder, int position, ChatroomType messageType) {
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        if (contactService != null) {
            ILifeCycleModule module = this.lifeCycleModule;
            if (module != null) {
                Long userId = module.getUserId();
                String myProfileImageURL = contactService.getMyProfileImageURL();
                ProfileImageLoader.loadBuddyProfileImage(ChannelViewHolder.getProfileImage(recentViewHolder), String.valueOf(userId), myProfileImageURL);
                return;
            }
        }
        ProfileImageLoader.setProfileImageByChatType(ChannelViewHolder.getProfileImage(recentViewHolder), String.valueOf(this.recentItems.get(position).getId()), messageType);
    }

    /**
     * Reports the fragment as usable only while it is not being removed, still has a host activity
     * and is not detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onServerError() {
        RunOnUiThread.runOnUiThread(() -> showServerError());
    }

    /**
     * Picks an image source by room type. One-to-one rooms load a buddy image keyed by the item's
     * last update time, with its extra value as the image source. Listed group-like types use the
     * room id. MONOLOGUE uses the user's own picture. Any other type builds a ChatroomProfileInfo
     * from the item's header, preview, body and visible flag.
     */
    public final void bindProfileByType(ChannelViewHolder recentViewHolder, int position, ChatroomType messageType) {
        switch (messageType) {
            case ONETOONE:
                ProfileImageLoader.loadBuddyProfileImage(ChannelViewHolder.getProfileImage(recentViewHolder), String.valueOf(this.recentItems.get(position).getLastUpdateTime()), this.recentItems.get(position).getExtra());
                break;
            case SECURE:
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
            case CPAAS_GROUP:
            case OPEN:
                ProfileImageLoader.setProfileImageByChatType(ChannelViewHolder.getProfileImage(recentViewHolder), String.valueOf(this.recentItems.get(position).getId()), messageType);
                break;
            case MONOLOGUE:
                bindMonologueProfile(recentViewHolder, position, messageType);
                break;
            default:
                ChatroomProfileInfo info = new ChatroomProfileInfo().setColor(this.recentItems.get(position).getHeader()).setIcon(this.recentItems.get(position).getPreview()).setText(this.recentItems.get(position).getBody()).setShared(this.recentItems.get(position).isVisible());
                ProfileImageLoader.loadChatroomProfileImage(ChannelViewHolder.getProfileImage(recentViewHolder), this.recentItems.get(position).getId(), this.recentItems.get(position).getTimestamp(), info);
                break;
        }
    }

    /**
     * Each preset sets the bounds through setPeriod, shows its label, records its index and
     * searches again. CUSTOM_RANGE only records index 5 and opens the date picker with the current
     * bounds; the search waits for onDateRangeSelected.
     */
    public final void applyPeriodOption(ChatActionType type) {
        switch (type) {
            case ALL_DAYS:
                setPeriod(1);
                this.periodText.setText(getString(R.string.all_days));
                this.periodIndex = 0;
                refreshSearch();
                break;
            case LAST_SEVEN_DAYS:
                setPeriod(2);
                this.periodText.setText(getString(R.string.last_7_days));
                this.periodIndex = 1;
                refreshSearch();
                break;
            case LAST_THIRTY_DAYS:
                setPeriod(3);
                this.periodText.setText(getString(R.string.last_30_days));
                this.periodIndex = 2;
                refreshSearch();
                break;
            case LAST_SIX_MONTHS:
                setPeriod(4);
                this.periodText.setText(getString(R.string.last_6_month));
                this.periodIndex = 3;
                refreshSearch();
                break;
            case LAST_ONE_YEAR:
                setPeriod(5);
                this.periodText.setText(getString(R.string.last_1_year));
                this.periodIndex = 4;
                refreshSearch();
                break;
            case CUSTOM_RANGE:
                this.periodIndex = 5;
                new DateRangePicker().show(getHostActivity(), getChildFragmentManager(), this.startDate, this.endDate, this, "yy/MM/dd");
                break;
            default:
                break;
        }
    }

    @Override
    public void hideSearchProgress() {
        RunOnUiThread.runOnUiThread(() -> hideLoading());
    }

    /**
     * Walks the TabLayout's first child, which holds the tab views, and sets the TextView inside
     * each tab to bold for the given index and normal for all others.
     */
    public final void highlightTabText(int index) {
        ViewGroup vg = (ViewGroup) this.tabLayout.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            for (int i = 0; i < vgTab.getChildCount(); i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if ((tabViewChild instanceof TextView) && j == index) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
                } else if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Saves the keyword before any request. Channel mode searches the stored channel ids, and chat
     * mode reloads the chat rooms, which leads to a local search. Workspace mode searches only the
     * current channel while the label reads "current channel", and otherwise the full channel
     * list.
     */
    public final void runSearch(String keyword) {
        saveRecentSearch(keyword);
        if (this.isChannelSearch) {
            requestSearch(keyword, getChannelIds());
        } else if (this.isChatSearch) {
            loadChatSearch();
        } else {
            requestSearch(keyword, this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) ? getSelectedChannelIds() : (ArrayList) getDefaultChannelIds());
        }
    }

    /**
     * Read failures of the stored list are only printed, and the visible views stay as they were.
     */
    public final void loadRecentSearches() {
        try {
            loadRecentList();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Pushes new results into the existing pages, matching each page by its fragment class. The
     * current-channel flag is always false in chat mode. The channels page also relabels its tab
     * here, with a count capped at "99+" or a zero label when no channels were found.
     */
    public final void updateResultPages(ChannelSearchResultModel response) {
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            if (this.pagerAdapter.getItem(i) instanceof SearchResultFragment2) {
                ((SearchResultFragment2) this.pagerAdapter.getItem(i)).applyResults(response.getMessages(), this.searchEditText.getText().toString(), 0, !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, this.isChannelSearch, response.getMessageCount());
            } else if (this.pagerAdapter.getItem(i) instanceof SearchFileFragment) {
                ((SearchFileFragment) this.pagerAdapter.getItem(i)).applyResults(response.getFiles(), this.searchEditText.getText().toString(), 0, !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, this.isChannelSearch, response.getFileCount());
            } else if (this.pagerAdapter.getItem(i) instanceof SearchResultFragment) {
                ((SearchResultFragment) this.pagerAdapter.getItem(i)).applyResults(response.getLinks(), this.searchEditText.getText().toString(), 0, !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, this.isChannelSearch, response.getLinkCount());
            } else if (this.pagerAdapter.getItem(i) instanceof ChannelSearchFragment) {
                if (response.getChannels().size() > 0) {
                    this.tabLayout.getTabAt(i).setText(getString(R.string.search_channels) + " " + (response.getChannelCount().intValue() < 100 ? "" + response.getChannelCount() : "99+"));
                } else {
                    this.tabLayout.getTabAt(i).setText(getString(R.string.channels, Integer.valueOf(0)));
                }
                ((ChannelSearchFragment) this.pagerAdapter.getItem(i)).applyResults(response.getChannels(), this.searchEditText.getText().toString(), this.workspaceType, false, this.startDate, this.endDate, this.isChannelSearch, response.getChannelCount());
            }
        }
    }

    /**
     * The label text is the only record of the workspace scope, so flipping it switches between
     * all channels and the current channel. A non-blank query is searched again at once with the
     * new scope.
     */
    public final void toggleChannelType() {
        if (this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel))) {
            this.channelTypeText.setText(R.string.all_channel);
        } else {
            this.channelTypeText.setText(R.string.current_channel);
        }
        if (!TextUtils.isEmpty(this.searchEditText.getText().toString().trim())) {
            this.multiHintContainer.setVisibility(View.GONE);
            this.checkboxContainer.setVisibility(View.VISIBLE);
            runSearch(this.searchEditText.getText().toString().trim());
        }
    }

    /**
     * Without a network, only a toast is shown and no loading view appears. Otherwise loading
     * shows until hideSearchProgress, and the presenter gets the keyword, ids, bounds and target.
     */
    public final void requestSearch(String keyword, ArrayList<Long> channelIds2) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showStringResToast(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        showLoading("");
        this.presenter.startSearch(keyword, channelIds2, this.startDate, this.endDate, this.searchTarget);
    }

    @Override
    public void onChannelFilterSelected(ChannelFilterModel filter) {
        applyFilter(filter);
    }

    /**
     * A blank query changes nothing, not even the target. Otherwise the target is stored before
     * the search, so runSearch and later searches use it.
     */
    public final void searchByTarget(FilterType target) {
        if (TextUtils.isEmpty(this.searchEditText.getText().toString().trim())) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(getHostActivity());
        this.multiHintContainer.setVisibility(View.GONE);
        this.checkboxContainer.setVisibility(View.VISIBLE);
        this.searchTarget = target;
        runSearch(this.searchEditText.getText().toString().trim());
    }

    /**
     * Returns to the all-days preset. It runs after every text change, so editing the query always
     * drops any chosen period.
     */
    public final void resetPeriod() {
        this.periodText.setText(getString(R.string.all_days));
        this.periodIndex = 0;
        setPeriod(1);
        if (TextUtils.isEmpty(this.searchEditText.getText().toString().trim())) {
            this.checkboxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchResultReceived(ChannelSearchResultModel result) {
        RunOnUiThread.runOnUiThread(() -> onSearchResult(result));
    }

    @Override
    public void onChatRoomsLoaded(ArrayList<MessageSearchItem> result) {
        RunOnUiThread.runOnUiThread(() -> onRecentItems(result));
    }

    /**
     * Stores an empty list and empties the adapter that showRecent created, then shows the empty
     * state.
     */
    public final void clearRecentSearches() {
        this.prefs.putValue(PreferenceKey.PREF_RECENT_SEARCH, new ArrayList<>());
        this.recentAdapter.clear();
        this.recentAdapter.notifyDataSetChanged();
        this.recentHeader.setVisibility(View.GONE);
        this.recentList.setVisibility(View.GONE);
        this.noRecentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Chat mode never asks the server again on a period change; it filters the cached chat results
     * again. Other modes run a full search.
     */
    public final void refreshSearch() {
        if (!this.isChatSearch) {
            searchNow();
        } else {
            showResults(buildResultModel());
        }
    }

    public final void refreshResults() {
        showResults(buildResultModel());
    }

    /**
     * Reloads the recent list and empties the field, then focuses it and opens the keyboard so a
     * new search can be typed.
     */
    public void onReopenSearch() {
        try {
            loadRecentList();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
        this.searchEditText.setText("");
        this.searchEditText.requestFocus();
        CommonUtils.showKeyboard(getHostActivity(), this.searchEditText.getEditText());
    }

    public ArrayList<Long> getChannelIds() {
        return this.channelIds;
    }

    /**
     * Highlights the "all chat rooms" row only while no single room is selected (-1). It falls
     * back to the application context when the fragment has none.
     */
    public final void updateSelectedBackground(ChannelViewHolder recentViewHolder) {
        ChannelViewHolder.getSelectedView(recentViewHolder).setBackground(this.selectedChannelId == -1L ? ColorUtil.getDrawable(getContext() != null ? getContext() : CommonApplication.getAppContext(), R.drawable.filter_selected_drawable) : null);
    }

    @Override
    public void onFilterIdsLoaded(List<Long> list) {
        RunOnUiThread.runOnUiThread(() -> setFilterIds(list));
    }

    /**
     * Asks for every channel id; the answer comes back through onChannelIdsLoaded, which stores
     * the ids and searches.
     */
    public final void loadWorkspaceSearch() {
        this.presenter.requestAllChannelIds();
    }

    /**
     * Stores the title as the tag too, and keeps it on one ellipsized line in normal weight, which
     * undoes the bold set on the "all" row when views are recycled.
     */
    public final void bindTitle(ChannelViewHolder holder, String title) {
        ChannelViewHolder.getNameText(holder).setTag(title);
        ChannelViewHolder.getNameText(holder).setText(title);
        ChannelViewHolder.getNameText(holder).setSingleLine();
        ChannelViewHolder.getNameText(holder).setTypeface(null, Typeface.NORMAL);
        ChannelViewHolder.getNameText(holder).setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void applyFilterIds(List<Long> list) {
        this.presenter.startShowChannelsByIds(list);
    }

    /**
     * MONOLOGUE rooms always show the "my chatroom" string. Other rooms show their title, or, when
     * it is null or empty, the subtitle fallback from getRecentTitle.
     */
    public final void bindRecentItem(ChannelViewHolder recentViewHolder, int position) {
        if (this.recentItems.get(position).getMessageType() != ChatroomType.MONOLOGUE) {
            if (this.recentItems.get(position).getTitle() == null || this.recentItems.get(position).getTitle().isEmpty()) {
                bindTitle(recentViewHolder, getRecentTitle(position));
            } else {
                bindTitle(recentViewHolder, this.recentItems.get(position).getTitle());
            }
        } else {
            bindTitle(recentViewHolder, ChannelViewHolder.getNameText(recentViewHolder).getContext().getText(R.string.chat_info_my_chatroom).toString());
        }
    }

    public List<Long> getDefaultChannelIds() {
        return getChannelIds();
    }

    public final void setChatNameText(String name) {
        this.chatNameText.setText(name);
    }

    public final void loadChatSearch() {
        this.presenter.requestChatRooms();
    }

    /**
     * Child pages talk back through fragment results. Both view-original keys open a message, the
     * tab key updates a title, and the keyboard key reopens an empty search.
     */
    public final void registerResultListeners() {
        getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", this, (requestKey, result) -> onOpenKeyboard(requestKey, result));
        getChildFragmentManager().setFragmentResultListener("CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", this, (requestKey, result) -> onViewOriginalResult(requestKey, result));
        getChildFragmentManager().setFragmentResultListener("UPDATE_TAB_SEARCH_FRAGMENT", this, (requestKey, result) -> onTabUpdate(requestKey, result));
        getChildFragmentManager().setFragmentResultListener("UI_EVENT_CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", this, (requestKey, result) -> onReplyResult(requestKey, result));
    }

    /**
     * The nested "bundle" picks the mode. Channel mode fills the field with the passed text and
     * loads all channel ids. Chat mode fills the field and loads chat rooms. The workspace mode
     * alone makes the channel-type label clickable, reads workspace and channel ids, shows recents
     * and loads ids by workspace and overall.
     */
    public final void readArguments() {
        Bundle bundle = getArguments().getBundle("bundle");
        this.isChannelSearch = bundle.getBoolean("is_channel_search", false);
        this.isChatSearch = bundle.getBoolean("is_chat_search", false);
        if (this.isChannelSearch) {
            setSearchModeViews(true);
            this.channelTypeText.setText(R.string.all_channel);
            this.workspaceType = bundle.getInt("workspace_type");
            String searchText = bundle.getString("KEY_SEARCH_TEXT");
            this.searchEditText.setText(searchText);
            this.searchEditText.setSelection(this.searchEditText.getText().length());
            loadWorkspaceSearch();
        } else if (this.isChatSearch) {
            setSearchModeViews(false);
            String searchText2 = bundle.getString("KEY_SEARCH_TEXT");
            this.searchEditText.setText(searchText2);
            this.searchEditText.setSelection(this.searchEditText.getText().length());
            loadChatSearch();
        } else {
            this.channelTypeText.setOnClickListener(this);
            setSearchModeViews(true);
            this.workspaceId = bundle.getLong("workspace_id", 0L);
            this.channelServerId = bundle.getLong("intent_key_channel_server_id", 0L);
            this.workspaceType = 0;
            try {
                loadRecentList();
                loadWorkspaceId();
                loadWorkspaceSearch();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Connects the text watcher, keyboard action and clear button to the field, and sends every
     * other tap to onClick.
     */
    public final void bindClicks() {
        this.searchEditText.addTextChangedListener(createTextWatcher());
        this.searchEditText.setOnEditorActionListener(createEditorListener());
        this.searchEditText.setClearButtonClickListener(createClearListener());
        this.deleteAllText.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.periodContainer.setOnClickListener(this);
        this.searchAllText.setOnClickListener(this);
        this.senderText.setOnClickListener(this);
        this.contentText.setOnClickListener(this);
        this.chatNameContainer.setOnClickListener(this);
    }

    /**
     * Appends to target, in source order, each item that passes matchesFilter; source itself is
     * not changed.
     */
    public final void copyMatching(List<SearchedResultModel> source, List<SearchedResultModel> target) {
        Stream<SearchedResultModel> matching = source.stream().filter(this::matchesFilter);
        matching.forEach(target::add);
    }

    /**
     * Adds pages in a fixed order, messages, files, links and then channels in channel mode only.
     * updateTabTitle's positions 0 to 2 and selectInitialTab's index 3 depend on this order.
     */
    public final void setupTabs(ChannelSearchResultModel response) {
        this.pagerAdapter.addFragment(SearchResultFragment2.newInstance(response.getMessages(), this.searchEditText.getText().toString(), !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, response.getMessageCount(), this.isChannelSearch, this.channelIds, getTargetIndex(), this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)), this.filterIds, getSelectedChannelIds()), getString(R.string.messages));
        this.pagerAdapter.addFragment(SearchFileFragment.createWithResults(response.getFiles(), this.searchEditText.getText().toString(), !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, this.isChannelSearch, response.getFileCount(), this.channelIds, getTargetIndex(), this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)), this.filterIds, getSelectedChannelIds()), getString(R.string.files));
        this.pagerAdapter.addFragment(SearchResultFragment.newInstance(response.getLinks(), this.searchEditText.getText().toString(), !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.startDate, this.endDate, response.getLinkCount(), this.isChannelSearch, this.channelIds, this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)), this.filterIds, getSelectedChannelIds()), getString(R.string.links));
        if (this.isChannelSearch) {
            this.pagerAdapter.addFragment(ChannelSearchFragment.newInstance(response.getChannels(), this.workspaceType, this.searchEditText.getText().toString(), this.startDate, this.endDate, response.getChannelCount(), !this.isChatSearch ? this.channelTypeText.getText().toString().equalsIgnoreCase(getString(R.string.current_channel)) : false, this.isChannelSearch, this.channelIds, getTargetIndex()), getString(R.string.search_channels) + " " + (response.getChannelCount().intValue() < 100 ? "" + response.getChannelCount() : "99+"));
        }
    }

    /**
     * A true result from ClickGuard.tryPostDelayed(800L) drops the click, so rapid repeated taps
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.tryPostDelayed(800L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.channel_type:
                toggleChannelType();
                break;
            case R.id.chat_name_container:
                // The room picker needs both a query and loaded rooms, because its rows come from
                // recentItems.
                if (!this.searchEditText.getText().toString().isEmpty() && this.recentItems != null) {
                    showChatRoomPicker();
                }
                break;
            case R.id.content_text:
                searchByTarget(FilterType.CONTENT);
                break;
            case R.id.iv_back:
                KeyboardUtils.hideSoftKeyboard(getHostActivity());
                getParentFragmentManager().popBackStackImmediate();
                break;
            case R.id.period_container:
                // The period can be changed only once there is a query to apply it to.
                if (!this.searchEditText.getText().toString().isEmpty()) {
                    onPeriodClick();
                }
                break;
            case R.id.search_all_text:
                searchByTarget(FilterType.ALL);
                break;
            case R.id.sender_text:
                searchByTarget(FilterType.SENDER);
                break;
            case R.id.tv_delete_all:
                clearRecentSearches();
                break;
            default:
                break;
        }
    }

    /**
     * dateFormat is created before setupView so it already exists for any local filtering that
     * follows. The loading view is bound here rather than in bindViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_search_content_layout, container, false);
        this.loadingView = (CustomLoadingView) v.findViewById(R.id.loading_view);
        this.dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
        setupView(v);
        registerResultListeners();
        return v;
    }

    /** Builds a result model holding only the cached results that pass the room and period filters. */
    public final ChannelSearchResultModel buildResultModel() {
        // With no cached result, all three lists stay empty with counts of 0. Channel lists and
        // counts are never set on this model.
        ChannelSearchResultModel model = new ChannelSearchResultModel();
        List<SearchedResultModel> messages = new ArrayList<>();
        List<SearchedResultModel> files = new ArrayList<>();
        List<SearchedResultModel> links = new ArrayList<>();
        ChannelSearchResultModel cached = this.searchResult;
        if (cached != null) {
            copyMatching(cached.getMessages(), messages);
            copyMatching(this.searchResult.getFiles(), files);
            copyMatching(this.searchResult.getLinks(), links);
        }
        model.setMessages(messages);
        model.setMessageCount(messages.size());
        model.setFiles(files);
        model.setFileCount(files.size());
        model.setLinks(links);
        model.setLinkCount(links.size());
        return model;
    }

    /**
     * Channel mode jumps to the channels tab (3) whenever channels were found, ahead of any other
     * count. Otherwise the first non-empty tab is chosen and highlighted, in the order messages,
     * files, links.
     */
    public final void selectInitialTab(ChannelSearchResultModel response) {
        if (response != null) {
            int tab;
            if (this.isChannelSearch) {
                tab = response.getChannelCount().intValue() > 0 ? 3 : getDefaultTab(response);
            } else {
                tab = getFallbackTab(response);
            }
            this.viewPager.setCurrentItem(tab);
            highlightTabText(tab);
        }
    }

    public final void loadWorkspaceId() {
        this.presenter.requestChannelIdsByWorkspace(this.workspaceId);
    }

    /**
     * The first call builds the adapter, tabs and page listener and picks a starting tab. Later
     * calls keep the pages and refresh their data, and the adapter is first notified when the
     * current page's fragment has no context.
     */
    public final void showResultTabs(ChannelSearchResultModel response) {
        TabFragmentAdapter adapter = this.pagerAdapter;
        if (adapter == null) {
            this.pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
            setupTabs(response);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.tabLayout.setupWithViewPager(this.viewPager);
            setPageListener();
            selectInitialTab(response);
            return;
        }
        if (adapter.getItem(this.viewPager.getCurrentItem()).getContext() == null) {
            this.pagerAdapter.notifyDataSetChanged();
        }
        updateResultPages(response);
    }

    /**
     * Trimmed input of at least one character shows the three target hints. An empty field brings
     * back the recent list, and every edit resets the period.
     */
    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                highlightKeyword(charSequence.toString().trim(), charSequence.toString().trim().length() >= 1);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() <= 0) {
                    loadRecentSearches();
                }
                resetPeriod();
            }
        };
    }

    /**
     * A filter missing either date falls back to all days. With workspaces chosen, the channel ids
     * are emptied and the presenter is asked for those workspaces' channels. An empty choice
     * reloads all channel ids instead.
     */
    public final void applyFilter(ChannelFilterModel filter) {
        if (filter.getStartDate() == null || filter.getEndDate() == null) {
            setPeriod(1);
        } else {
            this.startDate = filter.getStartDate();
            this.endDate = filter.getEndDate();
        }
        if (filter.getWorkspaceId().size() > 0) {
            this.workspaceIds = filter.getWorkspaceId();
            this.channelIds.clear();
            applyFilterIds(filter.getWorkspaceId());
            return;
        }
        loadWorkspaceSearch();
    }

    /**
     * Uses the room's subtitle when it is non-null and non-empty; otherwise it shows the
     * no-contacts string.
     */
    public final String getRecentTitle(int i) {
        if (!(this.recentItems.get(i).getSubtitle() == null || this.recentItems.get(i).getSubtitle().equalsIgnoreCase(""))) {
            return this.recentItems.get(i).getSubtitle();
        }
        return getString(com.lansabex.docviewer.R.string.no_contacts);
    }

    /**
     * Keeps the bold tab text in step with the page shown, including pages reached by swiping.
     */
    public final void setPageListener() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highlightTabText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onChannelIdsChanged(ArrayList<Long> list) {
        this.workspaceIds = list;
    }

    /**
     * Gives the same name bindRecentItem shows, so the chat-name label matches the picked row.
     */
    public final String getRecentDisplayName(int i) {
        if (this.recentItems.get(i).getMessageType() != ChatroomType.MONOLOGUE) {
            return (this.recentItems.get(i).getTitle() == null || this.recentItems.get(i).getTitle().isEmpty()) ? getRecentTitle(i) : this.recentItems.get(i).getTitle();
        }
        return CommonApplication.getAppContext().getText(R.string.chat_info_my_chatroom).toString();
    }

    /**
     * Ids 0 and -1 never highlight a room row. Otherwise only the row whose room id equals
     * selectedChannelId gets the selected background.
     */
    public final void bindSelectedState(ChannelViewHolder recentViewHolder, int i) {
        if (this.selectedChannelId == 0 || this.selectedChannelId == -1 || this.recentItems.get(i).getId() != this.selectedChannelId) {
            ChannelViewHolder.getSelectedView(recentViewHolder).setBackground(null);
            return;
        }
        ChannelViewHolder.getSelectedView(recentViewHolder).setBackground(ColorUtil.getDrawable(getContext() != null ? getContext() : CommonApplication.getAppContext(), R.drawable.filter_selected_drawable));
    }

    /**
     * Builds a one-element list holding channelServerId, which is 0 when the argument was missing.
     */
    public ArrayList<Long> getSelectedChannelIds() {
        ArrayList<Long> channelId = new ArrayList<>();
        channelId.add(this.channelServerId);
        return channelId;
    }

    /**
     * Three pages is enough for all three tabs to stay alive off screen; channel mode adds a
     * fourth tab, so the limit rises to 4.
     */
    public final void setupTabLayout() {
        this.tabLayout.setTabGravity(0);
        if (!this.isChannelSearch) {
            this.viewPager.setOffscreenPageLimit(3);
        } else {
            this.viewPager.setOffscreenPageLimit(4);
        }
    }

    /**
     * Returns the first tab with results in the order messages 0, files 1, links 2, channels 3,
     * and 0 when all are empty. For example, counts 0, 0, 5 and 2 give tab 2.
     */
    public final int getDefaultTab(ChannelSearchResultModel response) {
        return response.getMessageCount() != 0 ? 0 : response.getFileCount().intValue() != 0 ? 1 : response.getLinkCount().intValue() != 0 ? 2 : response.getChannelCount().intValue() != 0 ? 3 : 0;
    }

    /**
     * An absent or empty stored list shows the empty state and hides the tabs; any entries go to
     * showRecent. Read errors are passed up to the caller.
     */
    public final void loadRecentList() throws IOException, ClassNotFoundException {
        List<String> searchItems = (ArrayList) SerializationCodec.deserialize((String) this.prefs.getValue(PreferenceKey.PREF_RECENT_SEARCH));
        if (searchItems == null || searchItems.size() <= 0) {
            this.tabLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.recentList.setVisibility(View.GONE);
            this.recentHeader.setVisibility(View.GONE);
            this.noRecentContainer.setVisibility(View.VISIBLE);
            return;
        }
        showRecent(searchItems);
    }

    /**
     * Posts the loading message to the UI thread, as the other presenter callbacks do.
     */
    @Override
    public void showLoading(String message) {
        RunOnUiThread.runOnUiThread(() -> showLoadingView(message));
    }

    /**
     * Same order as getDefaultTab without the channels tab: messages, then files, then links, and
     * 0 when all are empty.
     */
    public final int getFallbackTab(ChannelSearchResultModel response) {
        return response.getMessageCount() != 0 ? 0 : response.getFileCount().intValue() != 0 ? 1 : response.getLinkCount().intValue() != 0 ? 2 : 0;
    }

    /**
     * Chat mode shows the chat-name picker in place of the channel-type label; the other modes
     * show the label.
     */
    public final void setSearchModeViews(boolean isChannelSearch2) {
        if (this.isChatSearch) {
            this.chatNameContainer.setVisibility(View.VISIBLE);
            this.channelTypeText.setVisibility(View.GONE);
            return;
        }
        this.chatNameContainer.setVisibility(View.GONE);
        this.channelTypeText.setVisibility(View.VISIBLE);
    }

    public final TextView.OnEditorActionListener createEditorListener() {
        return (v, actionId, event) -> onEditorAction(v, actionId, event);
    }

    public final void bindAllRoomsLabel(ChannelViewHolder viewHolder) {
        ChannelViewHolder.getNameText(viewHolder).setTypeface(null, Typeface.BOLD);
        ChannelViewHolder.getNameText(viewHolder).setText(getString(R.string.all_chat_rooms));
        ChannelViewHolder.getNameText(viewHolder).setTag(getString(R.string.all_chat_rooms));
    }

    public final View.OnClickListener createClearListener() {
        return view -> onClearClick(view);
    }

    /**
     * Builds a bottom sheet listing "all chat rooms" followed by each loaded room. A tap goes to
     * onChannelSelected with the sheet and adapter, so the sheet can refresh and close itself.
     */
    public final void showChatRoomPicker() {
        MessageBottomSheetDialog selectMemberDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        // The first row is "all chat rooms", so positions after it are shifted by one
        DelegatingAdapter adapter = new DelegatingAdapter<>(this.recentItems.size() + 1, new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return ChannelViewHolder.create(parent);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    ChannelViewHolder recentViewHolder = (ChannelViewHolder) holder;
                    ChannelViewHolder.getProfileImage(recentViewHolder).setBackgroundResource(com.lansabex.docviewer.R.drawable.ic_profile_allworkspace_34);
                    bindAllRoomsLabel(recentViewHolder);
                    updateSelectedBackground(recentViewHolder);
                } else {
                    int adjustPos = position - 1;
                    ChannelViewHolder recentViewHolder2 = (ChannelViewHolder) holder;
                    bindRecentItem(recentViewHolder2, adjustPos);
                    bindSelectedState(recentViewHolder2, adjustPos);
                    ChatroomType roomType = recentItems.get(adjustPos).getMessageType();
                    bindProfileByType(recentViewHolder2, adjustPos, roomType);
                }
            }
        });
        selectMemberDialog.setAdapter(adapter);
        selectMemberDialog.setTitle(CommonApplication.getAppContext().getString(R.string.selected_room));
        selectMemberDialog.setOnItemClickListener((parent, position, itemView) -> onChannelPicked(selectMemberDialog, adapter, parent, position, itemView));
        selectMemberDialog.show(getParentFragmentManager(), CommonApplication.getAppContext().getString(R.string.selected_room));
    }

    public final String getSelectedPeriodText() {
        return this.selectedPeriodText;
    }

    /**
     * In chat mode the hints are never shown. Otherwise each hint string is formatted with the
     * keyword, and the colored span covers the keyword's length counted back from one character
     * before the end. For example, a 20-character hint with a 3-character keyword is colored from
     * 16 to 19. The same span object is applied to all three strings.
     */
    public final void highlightKeyword(String keyword, boolean show) {
        if (!this.isChatSearch) {
            if (show) {
                this.multiHintContainer.setVisibility(View.VISIBLE);
                String hint1 = String.format(getString(R.string.search_by_text), keyword);
                String hint2 = String.format(getString(R.string.sender_text), keyword);
                String hint3 = String.format(getString(R.string.content_text), keyword);
                ForegroundColorSpan span = new ForegroundColorSpan(ColorUtil.getColor(getHostActivity(), com.lansabex.docviewer.R.color.color_fd5d22_e89045));
                SpannableString ss1 = new SpannableString(hint1);
                ss1.setSpan(span, (hint1.length() - keyword.length()) - 1, hint1.length() - 1, 33);
                SpannableString ss2 = new SpannableString(hint2);
                ss2.setSpan(span, (hint2.length() - keyword.length()) - 1, hint2.length() - 1, 33);
                SpannableString ss3 = new SpannableString(hint3);
                ss3.setSpan(span, (hint3.length() - keyword.length()) - 1, hint3.length() - 1, 33);
                this.searchAllText.setText(ss1);
                this.senderText.setText(ss2);
                this.contentText.setText(ss3);
                return;
            }
            this.multiHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Row holder for the chat-room sheet; the static accessors give the sheet's bind code its name
     * text, profile image and selection background.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ProfileImageView profileImage;
        public View selectedBackground;

        public ChannelViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.ws_name_tv);
            this.profileImage = (ProfileImageView) view.findViewById(R.id.chat_room_profile_image);
            this.selectedBackground = view.findViewById(R.id.rl_selected);
            this.nameText.setSingleLine();
        }

        public static View getSelectedView(ChannelViewHolder holder) {
            return holder.selectedBackground;
        }

        public static TextView getNameText(ChannelViewHolder holder) {
            return holder.nameText;
        }

        public static ProfileImageView getProfileImage(ChannelViewHolder holder) {
            return holder.profileImage;
        }

        /**
         * Inflates the room-row layout without attaching it, as RecyclerView requires.
         */
        public static ChannelViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_chat_room_list_item, parent, false);
            return new ChannelViewHolder(view);
        }
    }
}
