/*
 * Shows the user's memo list with live text search, a group or category filter chip, an
 * empty-state panel and long-press actions for copy, forward, email share and delete. Data reaches
 * the fragment through presenter callbacks such as setChannelList, setMemberList and
 * setSelectedItems, which hand the work to the UI thread. There showMemos keeps the full list in
 * allMemos and feeds the adapter. Text search goes through the adapter's Filter, while a chosen
 * chip filter rebuilds the shown list from allMemos and is kept in selectedFilter so it is applied
 * again after each reload. The text in countText is also state: onClick reads it to decide what
 * the empty-state button does.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelRouter;
import unnamed.ChannelSearchBinding;
import unnamed.ListActionCallback;
import unnamed.BaseToolbarFragment;
import unnamed.CategoryItem;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.ForwardBottomSheetFragment;
import unnamed.ForwardListView;
import unnamed.ForwardableUtil;
import unnamed.HtmlTextFormatter;
import unnamed.ItemInfo;
import unnamed.Logger2;
import unnamed.MemoDataHandler;
import unnamed.MemoEntry;
import unnamed.MemoListPresenter;
import unnamed.MemoUtils;
import unnamed.MessagingEvents;
import unnamed.ResultListener3;
import unnamed.ThemeUtils;
import unnamed.ToastUtil;

/**
 * Acts as the presenter's view and as the forward sheet's callback target, so several public
 * methods here are called from outside and hop to the UI thread before they touch views.
 */
public class MemoListFragment extends BaseToolbarFragment implements View.OnClickListener, MemoSearchAdapter.MemoLongClickListener, ChannelRouter, MemoDataHandler.MemoChangeCallback, ForwardListView {
    /**
     * Groups offered in the filter sheet, refilled in place by updateGroups; stays null until
     * setupSearchView runs, and until then group updates are ignored.
     */
    public List<ItemInfo> groups;
    /**
     * Categories offered in the filter sheet, refilled in place by updateMemos; like groups, it is
     * null before setupSearchView.
     */
    public List<CategoryItem> memos;
    /**
     * Master list of every loaded memo, replaced by reference (not copied) in showMemos; filters
     * always start from it and getItems hands out this same list.
     */
    public List<MemoEntry> allMemos;
    /**
     * The list instance given to the adapter's constructor; showMemos clears and refills this
     * instance rather than replacing it.
     */
    public List<MemoEntry> filteredMemos;
    public ChannelSearchBinding binding;
    public ResultListener3 presenter;
    public MemoSearchAdapter adapter;
    /**
     * Subscriber on the shared messaging event helper; it is registered in onCreate and must be
     * unregistered in onDestroy so the bus stops calling back into a destroyed fragment.
     */
    public MemoDataHandler eventListener;
    /**
     * Holds the label of the filter chosen in the filter sheet, not the text typed in the search
     * box; it is passed back into the sheet and cleared by resetFilter.
     */
    public String searchKeyword = "";
    /**
     * Non-null while a group or category filter is active; showMemos checks it so a reload keeps
     * the filter instead of showing every memo.
     */
    public MemoFilterItem selectedFilter = null;

    public MemoListFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument bundle, so the fragment has arguments set even though it reads
     * none.
     */
    public static MemoListFragment newInstance() {
        Bundle args = new Bundle();

        MemoListFragment fragment = new MemoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered here rather than in onCreateView, so memo-change events are
        // received for the fragment's whole life and not only while its view exists.
        eventListener = new MemoDataHandler(this);
        MessagingEvents.getSharedHelper().register(eventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding field must be set before setupSearchView runs, because showLimitDescription
        // and the filter callback read the field and not the parameter.
        binding = (ChannelSearchBinding) androidx.databinding.DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.layout_memo_list, container, false);
        View view = binding.getRoot();
        // Runs first because it creates the lists, adapter and presenter that every later click
        // handler and callback depends on.
        setupSearchView(binding);
        setClickListeners(binding);
        return view;
    }

    @Override
    public void onDestroy() {
        // Guards the case where onCreate did not get far enough to create the listener.
        if (eventListener != null) {
            MessagingEvents.getSharedHelper().unregister(eventListener);
        }
        super.onDestroy();
    }

    /**
     * Binds every listed view to the single onClick switch, which tells the clicks apart by view
     * id.
     */
    public final void setClickListeners(ChannelSearchBinding channelSearchBinding) {
        channelSearchBinding.backButton.setOnClickListener(this);
        channelSearchBinding.searchIcon.setOnClickListener(this);
        channelSearchBinding.profileImage.setOnClickListener(this);
        channelSearchBinding.container.setOnClickListener(this);
        channelSearchBinding.countText.setOnClickListener(this);
        channelSearchBinding.arrowIcon.setOnClickListener(this);

    }

    /**
     * Opens a bottom sheet titled with the memo list string, built from getViewMoreOptions, and
     * sends the option click to openManageGroup.
     */
    public final void showViewMoreDialog() {
        com.lansabex.mysinglesquare.main.memo.view.MemoDialogs.showMemoOptionSheet(
                getChildFragmentManager(),
                getString(com.lansabex.squaremessenger.R.string.memo_list),
                getViewMoreOptions(),
                this::onManageGroupClick
        );
    }


    /**
     * Sets up the search box, builds the empty lists and the adapter, and triggers the first
     * presenter calls. The order matters: the adapter must exist before the text watcher can fire
     * filterMemos.
     */
    public final void setupSearchView(ChannelSearchBinding channelSearchBinding) {
        channelSearchBinding.searchBox.setHint(com.lansabex.squaremessenger.R.string.memo_search_hint);
        channelSearchBinding.searchBox.setHintTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
        // Asks for a Search action key and no full-screen extract editor, which is what
        // onSearchEditorAction listens for.
        channelSearchBinding.searchBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        channelSearchBinding.searchBox.setClearButtonClickListener(v -> clearSearchText(channelSearchBinding, v));
        channelSearchBinding.searchBox.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(channelSearchBinding, v, actionId, event));


        channelSearchBinding.searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change triggers filtering, so clearing the box also clears the
                // keyword filter.
                filterMemos(channelSearchBinding.searchBox.getText().toString().trim());
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Runs before the lists are created; it only touches the description text view.
        showLimitDescription();

        //Initialization
        memos = new ArrayList<>();
        groups = new ArrayList<>();
        allMemos = new ArrayList<>();
        filteredMemos = new ArrayList<>();

        //set Recyclerview
        channelSearchBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets filteredMemos as its backing list, so any later in-place change to that
        // list is a change to what the adapter was built with.
        adapter = new MemoSearchAdapter(filteredMemos, getContext(), this);
        channelSearchBinding.recyclerView.setAdapter(adapter);

        //MemoPresenter
        presenter = new MemoListPresenter(this);

        // The same pair of presenter calls runs again in onMemoChanged whenever the event listener
        // reports a memo change.
        presenter.onCancel();
        presenter.onComplete();
    }

    /**
     * Setting empty text fires the text watcher, which filters with an empty keyword and so shows
     * every memo again.
     */
    public static void clearSearchText(ChannelSearchBinding searchBinding, View v) {
        searchBinding.searchBox.setText("");
    }

    /**
     * Handles the keyboard Search key: it always hides the keyboard first, then returns true only
     * when it actually filters, which consumes the event.
     */
    private boolean onSearchEditorAction(ChannelSearchBinding channelSearchBinding, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (getHostActivity() != null) CommonUtils.hideKeyboardForFocus(getHostActivity());
            // With no memos at all there is nothing to search, so no toast is shown either.
            if (allMemos.size() == 0)
                return false;
            else if (channelSearchBinding.searchBox.getText().toString().length() < 3) {
                ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.squaremessenger.R.string.enter_search_keyword_memo_min_value_toast);
                return false;
            } else {
                filterMemos(channelSearchBinding.searchBox.getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    /**
     * The empty-state check runs when the filter reports completion instead of inline. This way it
     * reads adapter.getItemCount() after the filter request has updated the adapter.
     */
    public final void filterMemos(String keyword) {
        // The text watcher already filters on each keystroke, so this method also serves the
        // Search key path and onDeleteComplete, which repeats the last query after a reload.
        adapter.getFilter().filter(keyword, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The filter chip row shows only while the search box is empty and the adapter has
                // items, so it is hidden during a text search or when nothing matches.
                if (binding.searchBox.getText().toString().trim().length() == 0 && adapter.getItemCount() > 0)
                    binding.container.setVisibility(View.VISIBLE);
                else binding.container.setVisibility(View.GONE);

                // The two empty states set different text on countText, write_new_memo or
                // search_with_new_keyword, and the write_memo case in onClick compares against
                // exactly those strings to pick the button's action.
                if (allMemos.size() == 0) {
                    binding.scrollView.setVisibility(View.VISIBLE);
                    binding.clearIcon.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_memo);
                    binding.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.no_saved_memo));
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.titleText.setText(getString(com.lansabex.squaremessenger.R.string.memo_desc));
                    binding.countText.setText(getString(com.lansabex.squaremessenger.R.string.write_new_memo));
                } else {
                    // Memos exist but none match the query, so the subtitle echoes the typed text
                    // inside the formatted no-result message.
                    if (adapter.getItemCount() == 0) {
                        binding.scrollView.setVisibility(View.VISIBLE);
                        binding.clearIcon.setImageResource(R.drawable.ic_img_light_empty_search);
                        binding.subtitleText.setText(CommonUtils.getStringFormatted(getHostActivity(), com.lansabex.squaremessenger.R.string.no_search_result_for, binding.searchBox.getText().toString()));
                        binding.titleText.setVisibility(View.VISIBLE);
                        binding.titleText.setText(getString(com.lansabex.squaremessenger.R.string.want_to_try_with_another_keyword));
                        binding.countText.setText(getString(com.lansabex.squaremessenger.R.string.search_with_new_keyword));
                    } else {
                        binding.scrollView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * The manage-group screen is created before the host check, so when the host is not a
     * ListActionCallback the instance is simply dropped.
     */
    public final void openManageGroup() {
        MemoGroupManageFragment memoGroupManageFragment = new MemoGroupManageFragment();
        // Navigation happens only when the host activity takes list actions (the split screen,
        // MemoActivity). Otherwise the click has no effect.
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(memoGroupManageFragment);
        }
    }


    private void onManageGroupClick(View view) {
        openManageGroup();
    }

    @Override
    public void onClick(View v) {
        // Cases are chosen by view id; an id not listed here is ignored.
        switch (v.getId()) {
            case com.lansabex.squaremessenger.R.id.back_icon:
                getHostActivity().finish();
                break;
            case com.lansabex.squaremessenger.R.id.create_memo:
                openCreateMemo();
                break;

            case com.lansabex.squaremessenger.R.id.manage_group:
                openManageGroup();
                break;

            case com.lansabex.squaremessenger.R.id.rl_filter:
                // Rebuilt on every open, so the sheet always reflects the latest groups and
                // categories received from the presenter.
                final List<MemoFilterItem> filters = buildFilterItems();
                // Filter by Tag - get Names from Model
                com.lansabex.mysinglesquare.main.memo.view.MemoDialogs.showFilterSheet(
                        getContext(),
                        getChildFragmentManager(),
                        searchKeyword,
                        getString(com.lansabex.squaremessenger.R.string.memo_filter),
                        filters,
                        new MemoDialogs.IndexSelectedCallback() {
                            @Override
                            public void onIndexSelected(int position) {
                                // The chosen position indexes the same list shown in the sheet, so
                                // positions line up with buildFilterItems' order, headers
                                // included.
                                searchKeyword = filters.get(position).getLabel();
                                applySelectedFilter(filters.get(position));
                            }
                        },
                        this::onResetFilterClick
                );

                break;
            case com.lansabex.squaremessenger.R.id.view_more:
                showViewMoreDialog();
                break;

            case com.lansabex.squaremessenger.R.id.write_memo:
                // The button's action is chosen from its current text, which the empty-state code
                // sets: write_new_memo opens the editor, reset_filter clears the chip filter, and
                // search_with_new_keyword reopens the keyboard.
                if (binding.countText.getText().toString().equals(getString(com.lansabex.squaremessenger.R.string.write_new_memo)))
                    openCreateMemo();
                else if (binding.countText.getText().toString().equals(getString(com.lansabex.squaremessenger.R.string.reset_filter))) {
                    resetFilter();
                } else if (binding.countText.getText().toString().equals(getString(com.lansabex.squaremessenger.R.string.search_with_new_keyword))) {
                    // Asks for the soft keyboard for the inner text view of the custom search box,
                    // found by its own id, since the box itself is a wrapper.
                    if (getHostActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(binding.searchBox.findViewById(com.lansabex.squaremessenger.R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
                    }
                    // Clearing only when there is text avoids an extra text-watcher filter pass on
                    // an already empty box.
                    if (binding.searchBox.getText().length() > 0) {
                        binding.searchBox.setText("");
                    }
                }
                break;
        }
    }

    /**
     * Builds a flat list of a group header, one entry per group, a category header, then one entry
     * per category. For example, 2 groups and 3 categories give 7 items, with headers at positions
     * 0 and 3.
     */
    public List<MemoFilterItem> buildFilterItems() {
        final List<MemoFilterItem> filters = new ArrayList<>();
        MemoFilterItem item1 = new MemoFilterItem();
        item1.label = getString(com.lansabex.squaremessenger.R.string.memo_group);
        item1.groupKey = null;
        item1.type = 0;
        filters.add(item1);
        // Group entries carry the group key, and that key is what applySelectedFilter matches
        // against each memo's group id.
        for (ItemInfo tag : groups) {
            MemoFilterItem item = new MemoFilterItem();
            item.label = tag.getDisplayName();
            item.groupKey = tag.getKey();
            item.type = 1;
            filters.add(item);
        }
        //End Group by Tag
        //category
        MemoFilterItem item2 = new MemoFilterItem();
        item2.label = getString(com.lansabex.squaremessenger.R.string.setting_send_comments_category);
        item2.groupKey = null;
        item2.type = 0;
        filters.add(item2);
        // Category entries leave groupKey null, which is what sends them down the category branch
        // of applySelectedFilter.
        for (CategoryItem category : memos) {
            MemoFilterItem item = new MemoFilterItem();
            // A category whose name matches the escaped literal or "important", ignoring case, is
            // shown under the localized flag_important string instead of its raw name.
            if ("\uc911\uc694".equalsIgnoreCase(category.getName()) || "important".equalsIgnoreCase(category.getName())) {
                item.label = CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.flag_important);
            } else {
                item.label = category.getName();
            }
            // filterValue is stored here, but applySelectedFilter matches categories by label.
            item.filterValue = category.getValue();
            item.type = 2;
            filters.add(item);
        }
        return filters;
    }

    private void onResetFilterClick(View view) {
        resetFilter();
    }

    public final void openCreateMemo() {
        binding.searchBox.setText("");
        MemoAddFragmentV2 addMemoFragment = new MemoAddFragmentV2();
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(addMemoFragment);
        }
    }

    /**
     * Records the filter, then rebuilds the shown list from allMemos. Selection is routed by
     * whether groupKey is set, not by type, so header entries (null key) take the category path.
     */
    public final void applySelectedFilter(MemoFilterItem item) {
        this.selectedFilter = item;
        List<MemoEntry> filtered = new ArrayList<>();
        // === GROUP FILTER (type=1) ===
        if (item.groupKey != null) {
            // Matches by exact, case-sensitive equality of the memo's group id with the entry's
            // key.
            for (MemoEntry memo : allMemos) {
                if (memo.getGroupId().equals(item.groupKey)) {
                    filtered.add(memo);
                }
            }
        }

        // === CATEGORY FILTER (type=2) ===
        else if (item.groupKey == null) {
            for (MemoEntry memo : allMemos) {
                // Flags are a comma-separated string; each piece is compared on its own. For
                // example, flags "work,home" match a category labelled "Home", since the compare
                // ignores case.
                String[] memoTags = memo.getFlags().split(",");

                for (String tag : memoTags) {
                    // A flag equal to the escaped literal matches only the entry whose label is
                    // the localized flag_important string, mirroring the relabelling in
                    // buildFilterItems.
                    if (tag.equalsIgnoreCase("\uc911\uc694")) {
                        // Special case for IMPORTANT flag
                        if (item.getLabel().equalsIgnoreCase(getString(com.lansabex.squaremessenger.R.string.flag_important)))
                            filtered.add(memo);
                    } else if (tag.equalsIgnoreCase(item.getLabel())) {
                        filtered.add(memo);
                    }
                }
            }
        }
        // The result goes to the adapter directly and leaves allMemos untouched, so resetFilter
        // can restore the full list.
        adapter.setMemos(filtered);
        // The chip shows the label and match count, for example "Work (4)"; only the icon differs
        // between group and category filters.
        if (item.groupKey != null) {
            binding.closeImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_circle_memo_personal);
            binding.emptyText.setText(item.getLabel() + " (" + filtered.size() + ")");
        } else {
            binding.closeImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_circle_memo_category);
            binding.emptyText.setText(item.getLabel() + " (" + filtered.size() + ")");
        }
        // An empty filter result gets the no-memo picture with a reset_filter button and no title
        // line, so the button clears the filter instead of opening the editor.
        if (filtered.size() == 0) {
            binding.scrollView.setVisibility(View.VISIBLE);
            binding.clearIcon.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_memo);
            binding.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.no_saved_memo));
            binding.titleText.setVisibility(View.GONE);
            binding.countText.setText(getString(com.lansabex.squaremessenger.R.string.reset_filter));
        } else {
            binding.scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both pieces of filter state, puts the chip back to the generic filter label, and
     * shows every memo again, or the no-memo empty state when there are none.
     */
    public final void resetFilter() {
        searchKeyword = "";
        selectedFilter = null;
        if (allMemos.size() == 0) {
            binding.container.setVisibility(View.GONE);
        } else {
            binding.container.setVisibility(View.VISIBLE);
            binding.closeImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_filter_icon);
            binding.emptyText.setText(getString(com.lansabex.squaremessenger.R.string.filter));
        }
        // Hands the master list itself to the adapter, not a copy.
        adapter.setMemos(allMemos);
        if (allMemos.size() == 0) {
            binding.scrollView.setVisibility(View.VISIBLE);
            binding.clearIcon.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_memo);
            binding.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.no_saved_memo));
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(getString(com.lansabex.squaremessenger.R.string.memo_desc));
            binding.countText.setText(getString(com.lansabex.squaremessenger.R.string.write_new_memo));
        } else {
            binding.scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * This and the other overridden callbacks can be reached off the main thread, so each one
     * sends its view work through RunOnUiThread.
     */
    @Override
    public void setPageIndex(int page) {
        RunOnUiThread.runOnUiThread(() -> setProgress(page));
    }

    @Override
    public void showEmptyView() {
        RunOnUiThread.runOnUiThread(() -> onDeleteComplete());
    }

    @Override
    public void setSelectedItems(List<ItemInfo> items) {
        RunOnUiThread.runOnUiThread(() -> updateGroups(items));
    }


    /**
     * Lets the caller skip view updates once the fragment is being removed, has no host activity
     * or is detached.
     */
    @Override
    public boolean isAttached() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Returns the live master list, so a caller that changes it changes the fragment's data.
     */
    @Override
    public List<MemoEntry> getItems() {
        return allMemos;
    }

    /**
     * Actions are told apart by the clicked view's tag compared with localized menu strings; a tag
     * matching none of them does nothing.
     */
    private void onMemoMenuClick(final MemoEntry memoEntry, View v) {
        String tag = (String) v.getTag();
        if (tag.equals(getString(com.lansabex.squaremessenger.R.string.chat_view_menu_copy))) {
            copyMemo(memoEntry);
        } else if (tag.equals(getString(com.lansabex.squaremessenger.R.string.chatview_menu_forward))) {
            forwardMemo(memoEntry);
        } else if (tag.equals(getString(com.lansabex.squaremessenger.R.string.share_via_email))) {
            shareMemoByEmail(memoEntry);
        } else if (tag.equals(getString(com.lansabex.squaremessenger.R.string.chat_view_menu_delete))) {
            confirmDeleteMemo(memoEntry);
        }
    }

    /**
     * Builds "[title]" plus a newline plus the body, decodes it to plain text, and offers it in
     * the forward sheet as a one-element text list. Picking a target comes back through
     * openChannel or openChatroom.
     */
    public final void forwardMemo(final MemoEntry memoEntry) {
        String bodyHTML = "[" + memoEntry.getTitle() + "]" + "\n" + memoEntry.getBody();
        String forwardableText = MemoUtils.decodeBodyText(bodyHTML);
        if (getHostActivity() != null) {
            final ArrayList<String> forwardableTextList = new ArrayList<>();
            forwardableTextList.add(forwardableText);
            // Passes ChatroomType.MEMO as the source type and 0L as the numeric argument.
            ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment.newTextListForwardInstance(ChatroomType.MEMO, forwardableTextList, 0L);
            forwardBottomSheetFragment.setForwardCallback(this);
            forwardBottomSheetFragment.show(getChildFragmentManager(), "BottomSheetForwardFragment");
        }
    }

    /**
     * Uses the same "[title]", newline, body format as copy and forward, so all three share one
     * text layout.
     */
    public final void shareMemoByEmail(final MemoEntry memoEntry) {
        String title = memoEntry.getTitle();
        String body = memoEntry.getBody();
        String memo = "[" + title + "]" + "\n" + body;
        memo = MemoUtils.decodeBodyText(memo);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String shareBody = memo;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The message/rfc822 MIME type narrows the chooser to apps that handle email messages.
        sharingIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sharingIntent, ""));
    }


    /**
     * Copies the decoded "[title]" plus newline plus body text and confirms with a toast.
     */
    public final void copyMemo(final MemoEntry memoEntry) {
        String bodyHTML = "[" + memoEntry.getTitle() + "]" + "\n" + memoEntry.getBody();
        String clipboardText = MemoUtils.decodeBodyText(bodyHTML);
        CopyPasteEditText.copyMemoToClipboard(getContext(), clipboardText);
        ToastUtil.showToastSafely(getHostActivity(), CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.copied_to_clipboard));
    }

    /**
     * The confirm dialog uses the activity's fragment manager; deletion runs only from its confirm
     * callback.
     */
    public final void confirmDeleteMemo(final MemoEntry memoEntry) {
        if (getHostActivity() != null) {
            com.lansabex.mysinglesquare.main.memo.view.MemoDialogs.showMemoActionDialog(
                    getContext(),
                    getHostActivity().getSupportFragmentManager(),
                    com.lansabex.mysinglesquare.main.memo.view.MemoDialogs.MemoMenuOption.DELETE_MEMO,
                    () -> deleteMemo(memoEntry)
            );
        }
    }

    /**
     * With a poor Wi-Fi signal only a toast is shown and no request is made; otherwise the memo's
     * group id, memo id and sync key go to presenter.onError.
     */
    private void deleteMemo(final MemoEntry memoEntry) {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.squaremessenger.R.string.common_network_connection_unstable_check_connection);
        } else {
            presenter.onError(memoEntry.getGroupId(), memoEntry.getMemoId(), memoEntry.getSyncKey());
        }
    }

    /**
     * Reached through showEmptyView. It redraws from the current allMemos, repeats any active text
     * query so the list stays narrowed, then shows the delete toast.
     */
    private void onDeleteComplete() {
        dismissProgress();
        this.setChannelList(allMemos);
        // getQuery returns the adapter's last filter text; an empty query means nothing to repeat.
        if (adapter.getQuery().length() > 0)
            filterMemos(adapter.getQuery());
        this.setMode(com.lansabex.squaremessenger.R.string.memo_del_toast);
    }

    @Override
    public void setMode(int statusMessageId) {
        RunOnUiThread.runOnUiThread(() -> showToastResource(statusMessageId));
    }

    /**
     * Category updates come in here and only refill the list used by buildFilterItems; no view
     * changes right away.
     */
    @Override
    public void setMemberList(List<CategoryItem> memos) {
        RunOnUiThread.runOnUiThread(() -> updateMemos(memos));
    }

    /**
     * Copies into the existing list instead of swapping the reference. A null argument, or a list
     * not yet created, leaves things as they are.
     */
    private void updateMemos(List<CategoryItem> memos) {
        if (this.memos != null && memos != null) {
            this.memos.clear();
            this.memos.addAll(memos);
        }
    }

    private void updateGroups(List<ItemInfo> groups) {
        if (this.groups != null && groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }

    /**
     * Entry point for a fresh memo list from the presenter; the drawing happens in showMemos on
     * the UI thread.
     */
    @Override
    public void setChannelList(List<MemoEntry> memoList) {
        RunOnUiThread.runOnUiThread(() -> showMemos(memoList));
    }

    /**
     * Hides the loading view, then takes one of two paths: with a selected filter it stores the
     * list and filters again; otherwise it resets the chip, refills filteredMemos and picks the
     * empty state or the list.
     */
    private void showMemos(List<MemoEntry> memoList) {
        dismissProgress();
        // The filter path skips the chip reset and the filteredMemos refill, so the chip keeps
        // showing the active filter's label and count.
        if (selectedFilter != null) {
            allMemos = memoList;
            applySelectedFilter(selectedFilter);
        } else {
            if (memoList.size() == 0) {
                binding.container.setVisibility(View.GONE);
            } else {
                binding.container.setVisibility(View.VISIBLE);
                binding.closeImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_filter_icon);
                binding.emptyText.setText(getString(com.lansabex.squaremessenger.R.string.filter));
            }
            // The clear, the reference swap and the refill run under the list's monitor, so other
            // code that locks filteredMemos never sees it half filled.
            synchronized (filteredMemos) {
                filteredMemos.clear();
                allMemos = memoList;
                filteredMemos.addAll(memoList);
            }
            if (allMemos.size() == 0) {
                binding.scrollView.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.clearIcon.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_memo);
                binding.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.no_saved_memo));
                binding.titleText.setVisibility(View.VISIBLE);
                binding.titleText.setText(getString(com.lansabex.squaremessenger.R.string.memo_desc));
                binding.countText.setText(getString(com.lansabex.squaremessenger.R.string.write_new_memo));
            } else {
                binding.scrollView.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                updateFilteredMemos(memoList);
            }
        }
    }

    /**
     * Passes the full loaded list to the adapter's showMemos.
     */
    public final void updateFilteredMemos(List<MemoEntry> memoList) {
        adapter.showMemos(memoList);
    }

    /**
     * Opens the memo's more-menu sheet; the chosen row's view reaches onMemoMenuClick, which acts
     * on this same memo.
     */
    @Override
    public void onMemoLongClicked(final MemoEntry memoEntry) {
        com.lansabex.mysinglesquare.main.memo.view.MemoDialogs.showMemoMoreMenu(
                getChildFragmentManager(),
                getString(com.lansabex.squaremessenger.R.string.tab_memo),
                true,
                v -> onMemoMenuClick(memoEntry, v)
        );
    }

    /**
     * Public and run through RunOnUiThread because both showMemos and onDeleteComplete call it.
     */
    public void dismissProgress() {
        RunOnUiThread.runOnUiThread(() -> hideProgress3());
    }

    private void hideProgress3() {
        Logger2.logWarning("hideProgress()", className);
        binding.loadingView.hide();
    }

    /**
     * The loading view shows the page number reported by the presenter as its message.
     */
    private void setProgress(int page) {
        binding.loadingView.showMessage(String.valueOf(page));
    }

    /**
     * Fills the memo-limit description with the number of days from MemoUtils and renders it as
     * HTML in the text view's current color.
     */
    public final void showLimitDescription() {
        int duration = MemoUtils.getMemoDurationDays();
        // Uses the application context, so the string lookup does not depend on the fragment being
        // attached.
        String memoLimitDescriptionHTML = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.memo_limit_description), duration);
        binding.contentBinding.titleText.setText(HtmlTextFormatter.formatHtml(memoLimitDescriptionHTML, binding.contentBinding.titleText.getCurrentTextColor()));
    }

    private void showToastResource(int statusMessageId) {
        ToastUtil.showStringResToast(getContext(), statusMessageId);
    }

    /**
     * Forward-sheet callback; it only shows a snackbar on this fragment's root view for the chosen
     * channel.
     */
    @Override
    public void openChannel(Context context, ChannelInfoModel chatInfoModel) {
        ForwardableUtil.showChannelForwardSnackbar(binding.getRoot(), context, chatInfoModel);
    }

    @Override
    public void openChatroom(Context context, ChatroomEntity chatroomEntity) {
        ForwardableUtil.showChatroomForwardSnackbar(binding.getRoot(), context, chatroomEntity);
    }

    /**
     * Called by the registered event listener when memos change, and runs the same presenter calls
     * as the first load in setupSearchView.
     */
    @Override
    public void onMemoChanged() {
        presenter.onCancel();
        presenter.onComplete();
    }

    /**
     * Returns a one-element array holding MANAGE_GROUP; showViewMoreDialog sends any option click
     * to openManageGroup.
     */
    public final MemoDialogs.MemoMenuOption[] getViewMoreOptions() {
        List<MemoDialogs.MemoMenuOption> options = new ArrayList<>();
        options.add(MemoDialogs.MemoMenuOption.MANAGE_GROUP);
        return options.toArray(new MemoDialogs.MemoMenuOption[options.size()]);
    }


    /**
     * One row of the filter sheet, filled by buildFilterItems and read back by
     * applySelectedFilter.
     */
    public static class MemoFilterItem {
        public int type; // 0 = header,  1 = group,  2 = category
        /**
         * Set only on group rows; its being non-null is what marks a row as a group filter.
         */
        public String groupKey;
        /**
         * Set only on category rows.
         */
        public String filterValue;
        public String label; // the name shown on UI

        // getter
        public String getFilterValue() {
            return filterValue;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

    }
}
