/*
 * Shows a searchable list of timezones and, when the user taps one, sends a timezone change
 * request to the server and then re-reads the profile to confirm it. Typed text goes through
 * searchWatcher, which checks its length and characters and then posts searchRunnable on a delay.
 * That runnable runs the adapter's Filter and toggles the empty-state and result-count views. A
 * tap calls selectTimezone, which stores selectedItem and sends the change request to
 * responseHandler. handleMessage routes the reply to a modify handler, which waits 1500 ms and
 * requests profile info; the profile handler saves preferences, shows a toast and pops this
 * fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditTextV2;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the back icon wired in bindViews; row clicks are
 * handled by TimezoneViewHolder.
 */
public class TimezoneFragment extends BaseToolbarFragment implements View.OnClickListener {

    public static final String TAG = TimezoneFragment.class.getSimpleName();
    public CustomLoadingView loadingView;

    public RecyclerView recyclerView;
    /**
     * The full list from TimezoneUtil.getTimezoneList(), passed to the adapter as allItems;
     * filtering never modifies it.
     */
    public ArrayList<TextTriplet> timezoneItems;

    /**
     * Created in onCreateView; searchRunnable dereferences it, so no search may run before
     * onCreateView completes.
     */
    public TimezoneAdapter adapter;

    public View rootView = null;

    public TextView titleView;
    public TextView descriptionView;
    public ImageView emptyImage;
    public SearchBoxClearableEditTextV2 searchBox;
    public TextView resultText;
    public LinearLayout resultCountLayout;
    public View noSearchLayout;

    public TextView headerTitle;
    public ImageView backIcon;
    /**
     * Buddy module used for the non-external path: modifyTimezone with code 1001, getProfileInfo
     * with code 1002, and getMyTimeZone in handleProfileResponse.
     */
    public ContactService profileManager;

    /**
     * Set by selectTimezone before the request goes out, and read later by both profile handlers
     * to compare against the server's timezone; stays null until the first tap.
     */
    public TextTriplet selectedItem;

    /**
     * Shared by the watcher, performSearch and searchRunnable; the runnable reads this field when
     * it runs, not when it was posted, so a delayed run always filters the latest value.
     */
    public String searchQuery = "";

    /**
     * Routes server replies to handleMessage by message code. A Handler built without a Looper
     * uses the Looper of the thread that constructs this fragment, so callbacks run on that
     * thread.
     */
    public Handler responseHandler = new Handler(this::handleMessage);

    // 입력 후 일정 시간이 지나면 필터링을 수행
    public final Handler searchHandler = new Handler();
    /**
     * Debounced search body; callers cancel any pending copy before posting a new one, so only the
     * last post within the delay window reaches the filter.
     */
    public final Runnable searchRunnable = new Runnable() {
        public void run() {
            // The Filter does the matching off the UI thread; this listener runs after the
            // adapter's publishResults, so filteredItems and resultText are already updated here.
            adapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    adapter.notifyDataSetChanged();
                    // With matches, the list is shown, but the "results (n)" bar appears only for
                    // a non-empty query, so restoring the full list on empty text hides it.
                    if (count > 0) {
                        updateEmptyState(View.GONE);
                        if(searchQuery != null && searchQuery.length() != 0) {
                            resultCountLayout.setVisibility(View.VISIBLE);
                        } else {
                            resultCountLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Zero matches switches to the no-result layout and hides the count bar.
                        updateEmptyState(View.VISIBLE);
                        resultCountLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Clears text through clearSearchBox, which detaches the watcher during the reset.
     */
    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearSearchBox();
        }
    };

    /**
     * Filters as the user types: queries longer than a script-dependent minimum are validated and
     * then filtered after 300 ms, and an emptied box restores the full list after 100 ms.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (String.valueOf(s).length() < 0) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("invalid character(empty string) input from keyboard", TAG);
                }
            }

            // Updated on every change, before any length check, so searchRunnable always sees the
            // current text even when this call posts nothing.
            searchQuery = String.valueOf(s);

            if (searchBox != null) {
                // Minimum length that must be exceeded before filtering: 2 by default, 1 if any
                // Hangul syllable is present. For example, "abc" (3 > 2) filters, "ab" does not,
                // and two Hangul syllables (2 > 1) filter.
                int maxLength = 2;
                String keyword = searchBox.getText().toString();

                if (!TextUtils.isEmpty(keyword)) {
                    // 1. 입력된 검색어에 한글음절이 있으면 maxLength 1, 아니면 2 지정
                    for (int i = 0; i < keyword.length(); i++) {
                        // Only syllables are checked here; the initial-consonant check that
                        // performSearch and the IME handler also run is not done while typing.
                        if (HangulSearch.isHangulSyllable(keyword.charAt(i))) {
                            maxLength = 1;
                            break;
                        }
                    }
                }
                // Lengths from 1 up to maxLength fall through both branches, so the list keeps its
                // previous filter. The empty-text branch does not cancel a pending 300 ms run,
                // which then also filters with "" because it reads searchQuery at run time.
                if (searchQuery.length() > maxLength) {
                    // 추가입력된 경우 이전 메시지 제거
                    searchHandler.removeCallbacks(searchRunnable);

                    // 2. 검색어가 100자 이상이면 안내 toast 표시
                    if (searchQuery.length() >= 100) {
                        // Formats the limit into the resource string; the toast is shown but the
                        // query is still filtered if it passes the checks below.
                        String textMaxLengthMax = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d);
                        String textMaxLength = String.format(textMaxLengthMax, 100);
                        ToastUtil.showToastSafely(getContext(), textMaxLength);
                    }

                    // If removing surrogate pairs leaves the length unchanged, the query has no
                    // emoji or other supplementary characters. Both that check and
                    // MemoUtils.isValidName must pass before the filter is posted; otherwise only
                    // a toast is shown.
                    String removeSurrogate = ChatTextUtil.removeSurrogatePairs(searchQuery);
                    // 3. 이모지나 특수문자 입력됐을때 toast 메시지 보여주기
                    if (MemoUtils.isValidName(searchQuery) && removeSurrogate != null && removeSurrogate.length() == searchQuery.length()) {
                        // A 300 ms delay lets rapid typing collapse into one filter run.
                        searchHandler.postDelayed(searchRunnable, 300);
                    } else {
                        Logger2.logError("Timezone Special - 1",TAG);
                        // 이모지나 특수문자 안내 메시지
                        ToastUtil.showResToastDedup(getContext(), R.string.memo_search_special_word_fail);
                    }

                } else if (searchQuery.length() == 0) {
                    // 텍스트가 비워진 경우 전체 목록으로 다시 필터링
                    searchHandler.postDelayed(searchRunnable, 100);
                }
            } else {
                Logger2.logError("EDITTEXT IS NULL!!", TAG);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Handler.Callback for responseHandler: 1001/1003 are replies to the change request on the
     * regular and external-user paths, and 1002/1004 are the follow-up profile reads.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                handleModifyResponse(msg);
                break;
            case 1003:
                handleWsModifyResponse(msg);
                break;
            case 1004:
                handleWsProfileResponse(msg);
                break;
            case 1002:
                handleProfileResponse(msg);
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run afterwards; a plain Handler
        // does nothing there.
        return false;
    }


    /**
     * Expects the root inflated from layout_timezone_list; each findViewById result is used right
     * away, so a missing id causes a NullPointerException here.
     */
    public final void bindViews(View rootView) {

        loadingView = (CustomLoadingView) rootView.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.timezone_list);
        noSearchLayout = rootView.findViewById(R.id.no_search_layout);
        noSearchLayout.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.color_fafafa_282a2e));

        titleView = (TextView) rootView.findViewById(R.id.important_msg_view_title);
        descriptionView = rootView.findViewById(R.id.important_msg_view_description);
        titleView.setTextColor(ColorUtil.getColor(titleView.getContext(), R.color.color_cc000000_ffffff));
        descriptionView.setTextColor(ColorUtil.getColor(descriptionView.getContext(), R.color.color_999999_7c838a));


        emptyImage = (ImageView) rootView.findViewById(R.id.important_msg_view_empty_image);
        emptyImage.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.memo_ico_memo_empty));

        resultCountLayout = (LinearLayout) rootView.findViewById(R.id.search_result_cnt_layout);
        resultText = (TextView) rootView.findViewById(R.id.search_result_text);

        headerTitle = rootView.findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.settings_timezone_setting));
        backIcon = rootView.findViewById(R.id.back_icon);
        // Back taps go to onClick, which calls handleBackPress.
        backIcon.setOnClickListener(this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Fetched first because selectTimezone and both non-external handlers call it without a
        // null check.
        profileManager = ModuleManager.getInstance().getBuddyModule();
        rootView = inflater.inflate(R.layout.layout_timezone_list, container, false);
        bindViews(rootView);

        // The adapter is built before setupSearchBox attaches the watcher, so a text change can
        // never reach searchRunnable with a null adapter.
        timezoneItems = TimezoneUtil.getTimezoneList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TimezoneAdapter(timezoneItems, inflater);
        recyclerView.setAdapter(adapter);

        // Consumes ENTER on the list so a focused row is not activated by the keyboard.
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    // 엔터키 입력 시 선택 동작이 수행되지 않도록 이벤트를 소비
                    event.getAction();
                    return true;
                }
                return false;
            }
        });

        // Runs last: it needs recyclerView, resultText and the adapter already in place, and its
        // closing clearSearchBox resets the box without triggering a filter.
        setupSearchBox(rootView, inflater);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed search so it cannot touch views after the fragment is destroyed.
        searchHandler.removeCallbacks(searchRunnable);
        hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_icon) {
            handleBackPress();
        }
    }

    /**
     * Final step for the 1002 reply. The loading view is hidden first, on every outcome. On
     * success, if the server's timezone differs from the selected id (ignoring case), the selected
     * id and its '*'-stripped thirdValue are saved as the timezone and GMT preferences. The change
     * is then logged, and the screen toasts, broadcasts 20008 and closes. Any exception is only
     * logged.
     */
    public final void handleProfileResponse(Message msg) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        hideLoading();
        try {
            // A null entry, failed connection or ERROR result code all count as a network failure;
            // the screen stays open so the user can pick again.
            if (entry == null || !entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                Logger2.logError("Timezone Info Server Error", TAG);
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);

            } else {
                Logger2.logError("Timezone Info Server " + entry.getHttpResultCode(), TAG);
                // Skipped when nothing is selected, but the toast and pop below still run.
                if (selectedItem != null && profileManager != null) {
                    String myZoom = profileManager.getMyTimeZone();
                    if (selectedItem.firstValue != null && myZoom != null && !selectedItem.firstValue.equalsIgnoreCase(myZoom)) {
                        Logger2.logError("Timezone Info Server is not match : " + selectedItem.firstValue + ", " + selectedItem.thirdValue, TAG);
                        // firstValue is already non-null here, so the ternary only maps an empty
                        // id to "".
                        BuddyManager.getInstance().setValue(PrefKey3.PREF_TIMEZONE, (TextUtils.isEmpty(selectedItem.firstValue)) ? "" : selectedItem.firstValue);
                        // Every '*' is removed, so "a*b*" becomes "ab". thirdValue must be
                        // non-null here because replace is called on it.
                        String gmt = selectedItem.thirdValue.replace("*", "");
                        BuddyManager.getInstance().setValue(PrefKey3.PREF_GMT, (!TextUtils.isEmpty(gmt)) ? gmt : "");
                    }
                    try {
                        FileLogger mFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                        // A failed lifecycle log write is caught here so it cannot stop the toast
                        // and pop below.
                        mFileLogger.writeInfo("Timezone", "Timezone Change select : " + selectedItem.firstValue + ", my : " + myZoom);
                    } catch (Exception e) {
                        Logger2.logError("Timezone Exception", "Timezone");
                    }
                }

                // Only acts while attached to an activity; getParentFragmentManager would throw
                // after detach.
                if (getHostActivity() != null) {
                    ToastUtil.showResToastDedup(getContext(), R.string.toast_apply_all_chatroom);
                    // Notifies other listeners of the change; the WS handler below does not send
                    // this.
                    MessageBus2.sendEmpty(20008);
                    getParentFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            Logger2.logError("Timezone Info Server Exception", TAG);
        }
    }

    /**
     * Same flow as handleProfileResponse for the 1004 reply, but it reads the profile from
     * ModuleRegistry's buddy module and writes through TBuddyManager and PrefKey4. It sends no
     * 20008 broadcast.
     */
    public final void handleWsProfileResponse(Message msg) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        hideLoading();
        try {
            if ((entry == null) || (!entry.isConnectionSuccess()) || (entry.getHttpResultCode() == HttpResultCode.ERROR)) {
                Logger2.logError("Timezone Info Server Error", TAG);
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
            } else {
                Logger2.logError("Timezone Info Server " + entry.getHttpResultCode(), TAG);
                // Looked up here rather than using profileManager, so the external-user module
                // answers getMyTimeZone.
                ProfileDataSource dataSource = ModuleRegistry.getInstance().getBuddyModule();
                if ((selectedItem != null) && (dataSource != null)) {
                    String myZoom = dataSource.getMyTimeZone();
                    if ((selectedItem.firstValue != null) && (myZoom != null) && (!selectedItem.firstValue.equalsIgnoreCase(myZoom))) {
                        Logger2.logError("Timezone Info Server is not match : " + selectedItem.firstValue + ", " + selectedItem.thirdValue, TAG);
                        TBuddyManager.getInstance().setValue(PrefKey4.PREF_TIMEZONE, (TextUtils.isEmpty(selectedItem.firstValue)) ? "" : selectedItem.firstValue);
                        // Same '*' removal as the non-WS path; thirdValue must be non-null.
                        String gmt = selectedItem.thirdValue.replace("*", "");
                        TBuddyManager.getInstance().setValue(PrefKey4.PREF_GMT, (!TextUtils.isEmpty(gmt)) ? gmt : "");
                    }
                    try {
                        FileLogger mFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                        mFileLogger.writeInfo("Timezone", "Timezone Change select : " + selectedItem.firstValue + ", my : " + myZoom);
                    } catch (Exception e) {
                        Logger2.logError("Timezone Exception", "Timezone");
                    }
                }
                // Without an attached activity, the preferences are still saved but the screen is
                // not closed.
                if (getHostActivity() != null) {
                    ToastUtil.showResToastDedup(getContext(), R.string.toast_apply_all_chatroom);
                    getParentFragmentManager().popBackStack();
                }
            }

        } catch (Exception e) {
            Logger2.logError("Timezone Info Server Exception", TAG);
        }

    }

    /**
     * Handles the 1001 change reply. Failure hides loading and toasts. Success keeps the loading
     * view up and, 1500 ms later, asks profileManager for the user's profile with code 1002, so
     * handleProfileResponse finishes the flow.
     */
    public final void handleModifyResponse(Message msg) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        if (entry == null || !entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
            Logger2.logError("Timezone Server Error", TAG);
            hideLoading();
            ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);

        } else {
            Logger2.logError("Timezone Server " + entry.getHttpResultCode(), TAG);
            // The delayed Runnable holds this fragment and is not removed in onDestroy; it still
            // fires if the screen closes within the 1500 ms window.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Logger2.logError("Timezone Info Run", TAG);
                    // Unboxes the user id, so SessionManager.getUserId() must not return null
                    // here.
                    profileManager.getProfileInfo(responseHandler, 1002, SessionManager.getUserId().longValue());
                }
            }, 1500);
        }
    }

    /**
     * Handles the 1003 reply. On success it picks the profile request when the delay ends:
     * external users get getWSProfileInfo with code 1004, others getProfileInfo with code 1002.
     */
    public final void handleWsModifyResponse(Message msg) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        if ((entry == null) || (!entry.isConnectionSuccess()) || (entry.getHttpResultCode() == HttpResultCode.ERROR)) {
            Logger2.logError("Timezone Server Error", TAG);
            hideLoading();
            ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
        } else {
            Logger2.logError("Timezone Server " + entry.getHttpResultCode(), TAG);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Logger2.logError("Timezone Info Run", TAG);
                    // The policy flag is read when the delay ends, not when the change was sent;
                    // the cast and unboxing require a non-null Boolean.
                    if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
                        ModuleRegistry.getInstance().getBuddyModule().getWSProfileInfo(responseHandler, 1004, SessionManager.getUserId());
                    } else {
                        profileManager.getProfileInfo(responseHandler, 1002, SessionManager.getUserId().longValue());
                    }
                }
            }, 1500);
        }
    }

    /**
     * Detaching the watcher first means setText("") neither updates searchQuery nor posts a
     * refilter, so the list keeps whatever filter it last had.
     */
    public final void clearSearchBox() {
        if (searchBox != null) {
            searchBox.removeTextWatcher(searchWatcher);
            searchBox.setText("");
            searchBox.clearFocus();
            // Re-attached right away so later typing reaches the watcher again.
            searchBox.addTextWatcher(searchWatcher);
        }
    }

    /**
     * Keeps allItems unchanged and shows filteredItems, which the Filter replaces on each publish.
     * Rows highlight filterText when it is non-empty.
     */
    public class TimezoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        public ArrayList<TextTriplet> allItems;   // 전체목록
        public ArrayList<TextTriplet> filteredItems;  // 검색으로 필터링된 목록
        /**
         * Empty until a search with at least one match publishes; onBindViewHolder highlights only
         * when it is non-empty.
         */
        public String filterText = "";

        /**
         * filteredItems starts as the same list object as allItems, so the full list shows before
         * any search; layoutInflater is not stored.
         */
        public TimezoneAdapter(ArrayList<TextTriplet> dataList, LayoutInflater layoutInflater) {
            this.allItems = dataList;
            filteredItems = dataList; // 초기에는 전체 목록을 보여줌
        }

        /**
         * Returns a new Filter on every call, so each searchRunnable run uses its own instance.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread. Matching is a case-insensitive substring
                    // test on secondValue or thirdValue only, so both must be non-null.
                    // firstValue is never searched; the title shows secondValue.
                    FilterResults filterResults = new FilterResults();
                    ArrayList<TextTriplet> filteredList = new ArrayList<>();

                    if (constraint == null || constraint.length() == 0) {
                        // An empty query returns allItems itself, not a copy, so filteredItems and
                        // allItems become the same list again.
                        filterResults.values = allItems; // 검색어가 없으면 전체 목록을 반환
                        filterResults.count = allItems.size();
                    } else {
                        for (TextTriplet item : allItems) {
                            // The query is lowercased once per comparison. For example, "seo"
                            // matches a secondValue of "Seoul" or a thirdValue that contains
                            // "seo".
                            if (item.secondValue.toLowerCase().contains(constraint.toString().toLowerCase()) || item.thirdValue.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(item);
                            }
                        }
                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the displayed list on the UI thread; the cast holds because
                    // performFiltering only stores ArrayList values.
                    filteredItems = (ArrayList<TextTriplet>) results.values;
                    // Highlighting is cleared when nothing matches, so a zero-result query leaves
                    // no stale highlight behind.
                    setFilterText(results.count > 0 && constraint != null ? constraint.toString() : "");
                    // Written on every publish, including the empty query; the count bar's
                    // visibility is decided by searchRunnable's listener.
                    String text = resultText.getContext().getString(R.string.search_results) + " (" + results.count + ")";
                    resultText.setText(text);
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            // Counts the current filtered view, not allItems.
            return filteredItems.size();
        }


        /**
         * Row holder; the whole row container is the click target and forwards its adapter
         * position to selectTimezone.
         */
        public class TimezoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;

            public ConstraintLayout container;

            public TimezoneViewHolder(View itemView) {

                super(itemView);
                titleView = (TextView) itemView.findViewById(io.adaptivecards.R.id.title);
                descriptionView = (TextView) itemView.findViewById(R.id.dec);

                container = (ConstraintLayout) itemView.findViewById(R.id.container);
                container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.container) {
                    // The NO_POSITION check skips taps that arrive while the row is being removed
                    // or rebound.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectTimezone(position);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The tag is the position in filteredItems, not in allItems.
            holder.itemView.setTag(position);

            // Only TimezoneViewHolder is ever created, so this check always passes.
            if (holder instanceof TimezoneViewHolder) {

                // The title is the name the search matches: "A/B" shows as "B/A" and "A/B/C" as
                // "C/B/A".
                String secondValue = filteredItems.get(position).secondValue;
                // 필터 키워드가 있으면 하이라이트 처리
                if (filterText.length() > 0) {
                    ((TimezoneViewHolder) holder).titleView.setText(TeamsStringUtils.highlightSearchTerm(secondValue, filterText));
                    ((TimezoneViewHolder) holder).descriptionView.setText(TeamsStringUtils.highlightSearchTerm(filteredItems.get(position).thirdValue, filterText));
                } else {
                    ((TimezoneViewHolder) holder).titleView.setText(secondValue);
                    ((TimezoneViewHolder) holder).descriptionView.setText(filteredItems.get(position).thirdValue);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the fragment's context, so it requires the fragment to be attached when rows
            // are created.
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.timezone_list_adapter, parent, false);
            return new TimezoneViewHolder(v);
        }

        /**
         * Starts the change flow for the row at this position in filteredItems.
         */
        public void selectTimezone(int position) {
            // Returns silently when detached, and with a toast when the Wi-Fi signal is weak;
            // neither case shows the loading view or sends anything.
            if (getHostActivity() == null) {
                return;
            }
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                return;
            }
            Logger2.logError("Timezone Select : " + filteredItems.get(position).firstValue, TAG);
            showLoading();
            // Stored before the request so the profile handler can compare it with the server's
            // timezone after the reply.
            selectedItem = filteredItems.get(position);
            // External users go through ModuleRegistry with code 1003, others through
            // profileManager with code 1001; the id sent is firstValue, the field the search never
            // matches.
            if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
                ModuleRegistry.getInstance().getBuddyModule().modifyTimezone(responseHandler, 1003, filteredItems.get(position).firstValue);
            } else {
                profileManager.modifyTimezone(responseHandler, 1001, filteredItems.get(position).firstValue);
            }
        }


        /**
         * Called only from publishResults, so the highlight tracks the last published query.
         */
        public final void setFilterText(String filterText) {
            this.filterText = filterText;
        }

    }

    /**
     * Shown with an empty message; it stays visible across the 1500 ms delay until a profile
     * handler or a modify failure hides it.
     */
    public void showLoading() {
        loadingView.showMessage("");
    }

    /**
     * Any exception from hide() is logged and swallowed, so hideLoading can run in onDestroy even
     * when the view is in an odd state.
     */
    public void hideLoading() {
        try {
            loadingView.hide();
        } catch (Exception e) {
            Logger2.logError("Dialog Exception", TAG);
        }
    }

    // 검색 박스 셋업
    public final void setupSearchBox(@NonNull View rootView, LayoutInflater layoutInflater) {

        // The cast is implicit through the generic findViewById; the id must point to a
        // SearchBoxClearableEditTextV2.
        searchBox = rootView.findViewById(R.id.search_timezone);
        searchBox.setHint(R.string.enter_city_country);
        searchBox.setHintTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.HintTextColor));
        // The search action makes the keyboard send IME_ACTION_SEARCH to the listener below, and
        // the flag keeps full-screen extract mode off in landscape.
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchBox.setClearButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setText("");
            }
        });

        InputFilter[] inputFilter2 = {new MaxLengthToastFilter(this.getHostActivity(), 30)};
        searchBox.setFilters(inputFilter2);

        // 키보드의 검색 액션 처리
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search action. With instant search off it runs performSearch. With
                // it on, typing already filters, so only a too-short query gets a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showHideKeyboard(searchBox, false);
                    // 인스턴트 서치가 꺼져 있으면 조회, 켜져 있으면 글자수 안내만 표시

                    if (!(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)) {
                        performSearch();
                    } else {
                        if (searchBox == null) {
                            if (Logger2.isErrorEnabled()) {
                                Logger2.logError("Timezone Search null",TAG);
                            }
                            return true;
                        }

                        // Same threshold as performSearch: 2, or 1 if any Hangul syllable or
                        // initial consonant appears.
                        int maxLength = 2;
                        String keyword = searchBox.getText().toString();

                        if (!TextUtils.isEmpty(keyword)) {
                            // 1. 입력된 검색어에 한글음절이 있으면 maxLength 1, 아니면 2 지정
                            for (int i = 0; i < keyword.length(); i++) {
                                if(HangulSearch.isHangulSyllable(keyword.charAt(i))) {
                                    maxLength = 1;
                                    break;
                                }
                            }

                            // 2. 입력된 검색어에 초성이 하나라도 있으면 maxLength 1
                            for(int i = 0; i < keyword.length(); i++){
                                if(HangulSearch.isInitialConsonant(keyword.charAt(i))){
                                    maxLength = 1;
                                    break;
                                }
                            }
                        }

                        // 3.(검색어 글자수 <= maxLength)이면 안내 toast 표시
                        if (searchBox.getText().length() <= maxLength) {
                            // A non-empty query under the 2-char minimum gets the "enter more"
                            // toast; an empty box or a short Hangul query gets the generic minimum
                            // toast.
                            if(maxLength == 2 && searchBox.getText().length() != 0) {
                                ToastUtil.showResToastDedup(getContext(), R.string.enter_search_keyword_min_value_toast);
                            } else {
                                ToastUtil.showResToastDedup(getContext(), R.string.search_keyword_min_value_toast);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });


// 검색박스 비우기 리스너 연결
        searchBox.setClearButtonClickListener(clearClickListener);

        // 검색박스 TextWatcher 연결
        searchBox.addTextWatcher(searchWatcher);

        // EditText의 필터로 LengthFilter를 추가하여 글자길이가 적절히 제한되도록 처리
        InputFilter[] filters = new InputFilter[1];
        // Caps the box at 100 characters, so the ">= 100" toast checks elsewhere fire exactly when
        // the cap is reached.
        filters[0] = new InputFilter.LengthFilter(100);
        searchBox.setFilters(filters);

        searchBox.setVisibility(View.VISIBLE);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // BACK on an empty box only clears focus and returns false, so the back press
                // still reaches the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (searchBox.getText().length() == 0) {
                        searchBox.clearFocus();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    // ENTER searches only with text; on an empty box it falls through and returns
                    // false.
                    if (searchBox.getText().length() != 0) {
                        showHideKeyboard(searchBox, false);
                        // 조회
                        performSearch();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Both arrow keys consume both key actions but move focus only on ACTION_DOWN,
                    // so one press moves focus once.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchBox.requestFocus(View.FOCUS_UP);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (recyclerView != null) {
                            recyclerView.requestFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Resets the box with the watcher detached, so the initial empty text does not trigger a
        // 100 ms refilter.
        clearSearchBox();
    }

// 검색 수행
    public void performSearch() {
        // Explicit search from ENTER or the IME action. It uses the same minimum length as the IME
        // handler and the same validity checks as the watcher, but posts with a 100 ms delay.
        if (searchBox != null) {
            int maxLength = 2;
            String keyword = searchBox.getText().toString();

            if (!TextUtils.isEmpty(keyword)) {
                // 1. 입력된 검색어에 한글음절이 있으면 maxLength 1, 아니면 2 지정
                for (int i = 0; i < keyword.length(); i++) {
                    if(HangulSearch.isHangulSyllable(keyword.charAt(i))) {
                        maxLength = 1;
                        break;
                    }
                }

                // 2. 입력된 검색어에 초성이 하나라도 있으면 maxLength 1
                for(int i = 0; i < keyword.length(); i++){
                    if(HangulSearch.isInitialConsonant(keyword.charAt(i))){
                        maxLength = 1;
                        break;
                    }
                }
            }

            // 3.(검색어 글자수 <= maxLength) 이면 안내 toast 표시 / 아니면 검색
            if (this.searchBox.getText().length() <= maxLength) {
                // Same toast choice as the IME handler: the "enter more" message only for a
                // non-empty query under a minimum of 2.
                if(maxLength == 2 && searchBox.getText().length() != 0) {
                    ToastUtil.showResToastDedup(getContext(), R.string.enter_search_keyword_min_value_toast);
                }else {
                    ToastUtil.showResToastDedup(getContext(), R.string.search_keyword_min_value_toast);
                }
            }else {

                // Also updates the shared query, so the pending runnable filters this exact text.
                searchQuery = this.searchBox.getText().toString();
                if (searchQuery.length() > maxLength) {
                    // 추가입력한 경우 이전 메시지 제거
                    searchHandler.removeCallbacks(searchRunnable);

                    // 검색어가 100자 이상이면 안내 toast 표시
                    if (searchQuery.length() >= 100) {
                        String textMaxLengthMax = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d);
                        String textMaxLength = String.format(textMaxLengthMax, 100);
                        ToastUtil.showToastSafely(getContext(), textMaxLength);
                    }

                    String removeSurrogate = ChatTextUtil.removeSurrogatePairs(searchQuery);
                    // 이모지나 특수문자 입력됐을때 toast 메시지 보여주기
                    if (MemoUtils.isValidName(searchQuery) && removeSurrogate != null && removeSurrogate.length() == searchQuery.length()) {
                        // Cancelled above first, so an ENTER right after typing replaces the
                        // watcher's pending 300 ms run with this 100 ms one.
                        searchHandler.postDelayed(searchRunnable, 100);
                    } else {
                        Logger2.logError("Timezone Special - 2", TAG);
                        // 이모지나 특수문자 안내 메시지
                        ToastUtil.showResToastDedup(getContext(), R.string.memo_search_special_word_fail);
                    }
                }
            }
        } else {
            Logger2.logError("EDITTEXT IS NULL!!",TAG);
        }
    }

    /**
     * 검색결과에 따른 화면 상태 설정 : 목록이 비었을때도 처리
     */
    public final void updateEmptyState(int isVisible) {
        // display mode 설정

        titleView.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.no_chats));
        // The title text is set to the no_chats string on every call, so the empty layout always
        // shows that text.
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        // Only View.VISIBLE and View.GONE switch the layouts; any other value just sets the title
        // and description visible.
        if (isVisible == View.VISIBLE && recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE); // empty state UI 노출
        }

        // Hides the empty layout and shows the list; when recyclerView is null, neither branch
        // runs.
        if (isVisible == View.GONE && recyclerView != null) {
            noSearchLayout.setVisibility(View.GONE); // empty state UI 감춤
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null editText is ignored. Both calls use the application context's InputMethodManager.
     */
    public final void showHideKeyboard(SearchBoxClearableEditTextV2 editText, boolean isShow) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Focuses the inner text view by its id; SHOW_FORCED keeps the keyboard up until it is
            // explicitly hidden.
            imm.showSoftInput(editText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding needs only the widget's window token, so the inner view is not looked up.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
