/*
 * Shows a bottom-sheet search for picking one approver within a tenant. The search box text goes
 * to an InstantSearchPresenter, and results come back through the SearchResultView3 callbacks,
 * which switch to the UI thread and fill the inner ApproverListAdapter. Results are paged 30 at a
 * time: the adapter remembers the next page number and the epid of its last item, and binding that
 * row requests the next page. Tapping a row marks one member selected and enables the header text.
 * applySelection then hands that member to the parent fragment's MemberSelectListener or, without
 * one, posts it as a fragment result, and closes the sheet.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.TeamsGeneralSearchResult;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApproverSearchFragment extends BaseBottomSheetDialogFragment implements SearchResultView3 {
    /**
     * Read from the "wsTenantId" argument in onCreateView, defaulting to 0, and sent with every
     * search request.
     */
    public long tenantId;
    /**
     * Trimmed query sent to the presenter; both searchWithKeyword and loadNextPage set it from the
     * search box.
     */
    public String searchKeyword = "";
    public GroupSearchBinding binding;
    public ApproverListAdapter adapter;
    /**
     * Total hit count taken from the first page's response; later pages compare the number of
     * loaded items against it to decide whether more remain.
     */
    public int totalCount;

    /**
     * Null unless the parent fragment implements MemberSelectListener; applySelection falls back
     * to a fragment result when it is null.
     */
    public MemberSelectListener approverListener;
    /**
     * Compared case-insensitively with a row's email after its domain is stripped, to block
     * choosing that user; only newInstance sets it, and it is not put in the arguments.
     */
    public String currentUserId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MemberSelectListener) {
            approverListener = (MemberSelectListener) parentFragment;
        }
    }

    /**
     * The tenant id goes into the arguments bundle and is read back in onCreateView, while the
     * user id is set directly on the field.
     */
    public static ApproverSearchFragment newInstance(long tenantId, String currentUserId) {
        ApproverSearchFragment fragment = new ApproverSearchFragment();
        fragment.currentUserId = currentUserId;
        Bundle args = new Bundle();
        args.putLong("wsTenantId", tenantId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout receives this fragment as its view model.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_approver_v2, container, false);
        binding.setViewModel(this);

        Bundle data = getArguments();
        tenantId = data.getLong("wsTenantId", 0);

        // setupViews needs binding to be set first, since every one of its steps touches the bound
        // views.
        setupViews();
        return binding.getRoot();
    }

    public final void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());

        setupToolbar();

        binding.searchBox.setHint(R.string.search_by_name_phone_number_or_position);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ApproverListAdapter();
        binding.recyclerView.setAdapter(adapter);

        // Makes the keyboard offer a search action, which onEditorAction handles, and keeps the
        // editor from switching to the full-screen extract UI.
        binding.searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        binding.searchBox.setOnEditorActionListener(this::onEditorAction);
        binding.searchBox.setClearButtonClickListener(this::onClearClicked);

        // Starts with the list and count hidden and the header dimmed until a member is selected.
        setEmptyState(true);

        // Instant search is installed only when this policy value is true; otherwise searches
        // start only from the keyboard's search action.
        if ((boolean) (PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH))) {
            addTextWatcher();
        }
    }

    /**
     * Instant search를 위한 text watcher 설정 메소드
     */
    public final void addTextWatcher() {
        // Only afterTextChanged acts; the other two callbacks are empty because TextWatcher
        // requires them.
        binding.searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the results for empty text, and for non-empty text whose length does not
                // exceed the value PasswordUtils.getPasswordComplexity returns for it; any other
                // text runs a page-1 search on every edit.
                if ((s.toString().length() <= PasswordUtils.getPasswordComplexity(s.toString()) && s.toString().length() > 0) || TextUtils.isEmpty(s)) {
                    hideResultViews();
                } else {
                    searchWithKeyword();
                }
            }
        });
    }

    public final void setupToolbar() {
        // 백버튼 표시
        binding.toolbar.setNavigationIcon(R.drawable.topbar_ic_back_nor);
        // 백버튼 클릭시 이전 화면으로 이동
        binding.toolbar.setNavigationOnClickListener(v -> closeDialog(v));
    }

    private void closeDialog(View view) {
        // requireNonNull makes a missing dialog fail here with an exception rather than passing
        // null on.
        KeyboardUtils.hideDialogKeyboard(Objects.requireNonNull(getDialog()));
        dismiss();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Consumes the search action even when the text is blank, showing an error toast instead
        // of searching; other actions return false so default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!binding.searchBox.getText().toString().trim().isEmpty()) {
                KeyboardUtils.hideDialogKeyboard(Objects.requireNonNull(getDialog()));
                // A new page-1 search replaces the list, so any earlier selection leaves the
                // screen and the header stays dimmed until a new pick.
                setViewEnabled(binding.headerText, false);
                searchWithKeyword();
            } else {
                ToastUtil.showToastSafely(getHostContext(), getString(R.string.empty_char_error_msg));
            }
            return true;
        }
        return false;
    }

    private void onClearClicked(View view) {
        // 초기화. 검색 결과 없음 화면 안보이게
        setEmptyState(true);
        setViewEnabled(binding.headerText, false);
        // Only the views are reset; the adapter keeps its items until the next result arrives.
        binding.contentBinding.getRoot().setVisibility(View.GONE);
    }

    public final void searchWithKeyword() {
        // 검색어에 delemeter가 들어있으면 제거한다.
        searchKeyword = binding.searchBox.getText().toString().trim();
        // replaceAll treats the separator as a regular expression; on Android it is "\n", which
        // matches newlines literally.
        searchKeyword = searchKeyword.replaceAll(System.getProperty("line.separator"), "");
        // Every keyword search starts again from page 1, which makes handleSearchResult clear the
        // list.
        requestSearch(1);
    }

    @Override
    public void setRange(int titleMsgId, int max) {
        // Each view callback here hands its work to RunOnUiThread.runOnUiThread so the views are
        // touched on the UI thread. This one hides the loading view and shows a message sheet
        // titled with titleMsgId, using max as the footer resource id.
        RunOnUiThread.runOnUiThread(() -> showDialogOnUi(titleMsgId, max));
    }

    @Override
    public void clearResults() {
        // Shows the loading view with the search-progress text.
        RunOnUiThread.runOnUiThread(this::showSearchProgress);
    }

    @Override
    public void showResult(TeamsGeneralSearchResult data, int totalCnt, int page) {
        // handleSearchResult takes the page before the total count, the reverse of this method's
        // parameter order.
        RunOnUiThread.runOnUiThread(() -> handleSearchResult(data, page, totalCnt));
    }

    @Override
    public void selectItem(int contactId) {
        // The int is passed on to ToastUtil.showStringResToast as a string resource, after the
        // list is emptied and the no-result view is shown.
        RunOnUiThread.runOnUiThread(() -> showErrorToast(contactId));
    }

    @Override
    public void refresh() {
        // Hides the loading view and shows the no-network toast.
        RunOnUiThread.runOnUiThread(this::showNoNetworkError);
    }

    public void resetSearch() {
        // When the instant-search watcher is installed, clearing the text also fires it, and it
        // hides the result views for empty text.
        binding.searchBox.setText("");
        binding.contentBinding.getRoot().setVisibility(View.GONE);
        binding.emptyText.setVisibility(View.GONE);
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, is not detached and still has a host
        // context.
        return !isRemoving() && getHostContext() != null && !isDetached();
    }

    /**
     * Unlike setEmptyState(true), this leaves the header's enabled state as it is.
     */
    public final void hideResultViews() {
        binding.contentBinding.getRoot().setVisibility(View.GONE);
        binding.emptyText.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
    }

    private void showDialogOnUi(int titleMsgId, int max) {
        binding.loadingView.hide();
        showMessageDialog(titleMsgId, max);
    }

    public final void showMessageDialog(int titleMsgId, int max) {
        try {
            // Any exception while building or showing the sheet is printed and otherwise ignored.
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitleResId(titleMsgId);
            dialog.setFooterResId(max);
            dialog.setScrollable(false);
            dialog.setScrollable(false);
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            // The OK button dismisses this sheet through dismissConfirmDialog.
            dialog.setCheckButtonRes(R.string.ok, (dialog1, which) -> dismissConfirmDialog(dialog, dialog1, which));
            // The title string also serves as the fragment tag.
            dialog.show(getChildFragmentManager(), getString(titleMsgId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores the dialog interface and the button index and dismisses the captured sheet.
     */
    public static void dismissConfirmDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    private void showSearchProgress() {
        binding.loadingView.showMessageRes(com.lansabex.docviewer.R.string.search_progress_text);
    }

    private void showNoNetworkError() {
        binding.loadingView.hide();
        ToastUtil.showResFilledToast(getHostContext(), R.string.popup_no_network_connection);
    }

    /**
     * Writes "<label> (count)" into emptyText, using the plural label only above 1, so 0 and 1
     * both get the singular; for 5 it reads the search_results string followed by " (5)". For 0 it
     * also makes emptyText visible and puts the no-result message into the content view.
     */
    public void updateResultCount(int count) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(count);
            sb.append("");
            String cntresult = sb.toString();

            String result;
            if (count > 1) {
                result = getString(R.string.search_results);
            } else {
                result = getString(R.string.search_result);
            }

            result = result + " (" + cntresult + ")";
            binding.emptyText.setText(result);

            if (count == 0) {
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.emptyText.setText(result);

                String errStr = getString(R.string.no_search_result_for_keyword);
                // A plain text replace rather than String.format, so only a literal %s is swapped
                // for the trimmed search text.
                errStr = errStr.replace("%s", binding.searchBox.getText().toString().trim());
                binding.contentBinding.primaryTextView.setText(errStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same reset as a missing result in handleSearchResult and then shows the toast.
     */
    private void showErrorToast(int errorCode) {
        binding.loadingView.hide();

        adapter.items.clear();
        adapter.notifyDataSetChanged();
        setEmptyState(true);
        updateResultCount(0);
        binding.contentBinding.getRoot().setVisibility(View.VISIBLE);

        ToastUtil.showStringResToast(getContext(), errorCode);
    }

    /**
     * true restores the initial look with the list and count hidden and the header dimmed; false
     * shows the list and count but leaves the header unchanged.
     */
    public void setEmptyState(boolean firstinit) {
        if (firstinit) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.GONE);
            setViewEnabled(binding.headerText, false);
        } else {
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page 1 replaces the list, or shows the no-result view when it is empty; later pages append,
     * and an empty later page leaves everything unchanged. A null result or a missing user result
     * counts as no results.
     */
    private void handleSearchResult(TeamsGeneralSearchResult result, int requestPage, int totalCnt) {
        binding.loadingView.hide();
        if (result != null && result.teamsUserSearchResult != null) {
            ArrayList<TeamsSearchMemberEntry> resultList = result.teamsUserSearchResult.searchResultList;
            if (requestPage == 1) {
                adapter.items.clear();
                if (resultList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    setEmptyState(true);
                    binding.contentBinding.getRoot().setVisibility(View.VISIBLE);
                } else {
                    adapter.replaceItems(resultList);
                    adapter.setPage(requestPage);
                    // Stored only from page 1; the totalCnt passed with later pages is not used.
                    totalCount = totalCnt;
                    // When hasMore is set, binding this last row triggers loadNextPage in
                    // onBindViewHolder.
                    adapter.selectedEpid = adapter.items.get(adapter.getItemCount() - 1).epid;
                    setEmptyState(false);
                    binding.contentBinding.getRoot().setVisibility(View.GONE);
                    // 30 is the page size requestSearch sends: with 45 hits, page 1 loads 30 items
                    // and hasMore becomes true.
                    adapter.hasMore = totalCount > 30;
                }
                // Shows the size of this page, not totalCnt, so the 45-hit case displays 30.
                updateResultCount(resultList.size());
            } else {
                if (!resultList.isEmpty()) {
                    adapter.appendItems(resultList);
                    // setPage stores its argument plus one, so passing the current page advances
                    // it: when page 2 arrives, the stored page moves from 2 to 3, the number
                    // loadNextPage asks for next.
                    adapter.setPage(adapter.getPage());
                    adapter.selectedEpid = adapter.items.get(adapter.getItemCount() - 1).epid;
                    // With 45 hits, 30 + 15 loaded items reach the total, so hasMore turns false
                    // and no further page is requested.
                    adapter.hasMore = totalCount > adapter.items.size();
                    // Counts all loaded items, 45 in that case.
                    updateResultCount(adapter.items.size());
                }
            }
        } else {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            setEmptyState(true);
            updateResultCount(0);
            binding.contentBinding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabled views also stop taking clicks and are drawn at 30% opacity.
     */
    public final void setViewEnabled(View view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);
        view.setAlpha(enable ? 1.0f : 0.3f);
    }

    public void requestSearch(int page) {
        // A new presenter is built for every request, with page size 30 and a false final flag.
        InstantSearchPresenter searchPresenter = new InstantSearchPresenter(this);
        searchPresenter.search(searchKeyword, page, 30, this.tenantId, false);
    }

    /**
     * Passes on the selected member only while the list is visible, and getSelectedMember returns
     * null when nothing is marked; the sheet is closed in every case.
     */
    public void applySelection() {
        if (binding.recyclerView.getVisibility() == View.VISIBLE) {
            if(approverListener != null){
                approverListener.onMemberSelected(adapter.getSelectedMember());
            } else {
                Bundle data = new Bundle();
                data.putSerializable("member_data_list", adapter.getSelectedMember());
                // The result goes under request key "bundle", with the member under
                // "member_data_list", to the parent fragment manager.
                getParentFragmentManager().setFragmentResult("bundle", data);
            }
        }

        KeyboardUtils.hideDialogKeyboard(Objects.requireNonNull(getDialog()));
        dismiss();
    }

    /**
     * Re-reads the box text and requests the adapter's stored next page; unlike searchWithKeyword,
     * it does not strip line separators.
     */
    public void loadNextPage() {
        searchKeyword = binding.searchBox.getText().toString().trim();
        requestSearch(adapter.getPage());
    }

    /**
     * Holds the loaded members and the paging state: page is the next page to request, hasMore
     * tells whether the total exceeds what is loaded, and selectedEpid is the epid of the last
     * loaded item, whose binding triggers the next load.
     */
    public class ApproverListAdapter extends RecyclerView.Adapter<ApproverListAdapter.ApproverViewHolder> {
        public final ArrayList<TeamsSearchMemberEntry> items = new ArrayList<>();
        public boolean hasMore = false;
        public String selectedEpid = "";
        public int page = 1;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void replaceItems(List<TeamsSearchMemberEntry> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        public void appendItems(List<TeamsSearchMemberEntry> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        public void setPage(int page) {
            // Stores the argument plus one, so setPage(1) leaves page at 2.
            this.page = ++page;
        }

        public int getPage() {
            return page;
        }

        /**
         * Returns the first marked item, or null when none is marked; selectItem keeps at most one
         * item marked.
         */
        public TeamsSearchMemberEntry getSelectedMember() {
            try {
                for (int i = 0; i < this.items.size(); ++i) {
                    TeamsSearchMemberEntry item = this.items.get(i);
                    if (item.isSelected) {
                        return item;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public final void loadProfileImage(ApproverViewHolder holder, TeamsSearchMemberEntry item) {
            // Prefers the item's own image URL keyed by userID. Without it, falls back to a
            // profile URL built from the app-proxy server address and the epid; with neither, no
            // image is loaded.
            if (!TextUtils.isEmpty(item.profileImageUrl) && !TextUtils.isEmpty(item.userID)) {
                ProfileImageLoader.loadBuddyProfileImage(holder.binding.profileImage, String.valueOf(item.userID), item.profileImageUrl);
            } else if (!TextUtils.isEmpty(item.epid)) {
                String serverAddress = HttpServerWhat.APP_PROXY.getServerAddress();
                ProfileImageLoader.loadBuddyProfileImage(holder.binding.profileImage, item.epid, serverAddress + "/file/v1/profile/SearchToID?epid=" + item.epid);
            }
        }

        @Override
        public void onBindViewHolder(ApproverViewHolder holder, int position) {
            TeamsSearchMemberEntry item = this.items.get(position);
            // Computed on each bind and captured by the click listener below, together with the
            // stripped email.
            boolean isCurrentUser = MemberUtils.isMyEpid(item.epid);
            String email = MemberUtils.stripEmailDomain(item.email);
            String nameAndEmail = item.localName + " / " + email;
            String positionOfficeCompanyName = ContactNameFormatter.joinNonEmpty(item.position, item.department, item.companyName);

            // Highlighting uses the live box text, which can differ from the keyword the results
            // came from.
            String searchResultTitle = binding.searchBox.getText().toString().trim();
            if (searchResultTitle.length() > 0) {
                holder.binding.nameText.setText(TeamsStringUtils.highlightSearchTerm(nameAndEmail, binding.searchBox.getText().toString().trim()));
                holder.binding.statusText.setText(TeamsStringUtils.highlightSearchTerm(positionOfficeCompanyName, binding.searchBox.getText().toString().trim()));
            } else {
                holder.binding.nameText.setText(nameAndEmail);
                holder.binding.statusText.setText(positionOfficeCompanyName);
            }
            loadProfileImage(holder, item);
            holder.binding.rootLayout.setOnClickListener(
                    v -> onSelectClick(isCurrentUser, email, position, v));

            // When paging is possible and this is the last loaded row, its binding requests the
            // next page; clearing selectedEpid first makes this fire only once per page.
            if (hasMore && item.epid.equals(selectedEpid)) {
                // 스크롤시 페이지 로딩 시작
                selectedEpid = "";
                loadNextPage();
            }

            holder.binding.iconImage.setEnabled(true);
            holder.binding.iconImage.setSelected(item.isSelected);
            // Selected rows get a highlight color and others are transparent; the rebind triggered
            // by notifyDataSetChanged in selectItem applies this.
            holder.binding.rootLayout.setBackgroundColor(item.isSelected ? holder.binding.rootLayout.getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a) : holder.binding.rootLayout.getContext().getResources().getColor(com.lansabex.docviewer.R.color.transparent));
        }

        /**
         * isSelected is always false, so every blocked tap dims the header. The current user is
         * detected by epid and also gets a toast, while a row whose stripped email matches
         * currentUserId is blocked silently. Any other tap calls the adapter's own selectItem,
         * which hides the fragment's selectItem(int) of the same name.
         */
        private void onSelectClick(boolean isCurrentUser, String item, int position, View view) {
            boolean isSelected = false;
            if (isCurrentUser) {
                ToastUtil.showToastSafely(requireActivity(), getString(R.string.cannot_select_yourself_as_approver));
            }
            if (isCurrentUser || currentUserId != null && currentUserId.equalsIgnoreCase(item)) {
                setViewEnabled(binding.headerText, isSelected);
            } else {
                selectItem(position);
            }
        }

        @Override
        public ApproverViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ProfileItemBinding3 binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.row_view_approver_list_v2, viewGroup, false);
            return new ApproverViewHolder(binding);
        }

        /**
         * Clears every mark, marks the row at position, enables the header and rebinds all rows. A
         * bad position throws after the marks are cleared; the exception is printed, which leaves
         * nothing selected and the rows not rebound.
         */
        public void selectItem(int position) {
            try {
                for (int i = 0; i < this.items.size(); ++i) {
                    TeamsSearchMemberEntry item = this.items.get(i);
                    item.isSelected = false;
                }

                TeamsSearchMemberEntry item = this.items.get(position);
                item.isSelected = true;
                setViewEnabled(binding.headerText, true);

                notifyDataSetChanged();
                KeyboardUtils.hideDialogKeyboard(Objects.requireNonNull(getDialog()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Keeps the row binding so onBindViewHolder can reach the row's views.
         */
        public class ApproverViewHolder extends RecyclerView.ViewHolder {
            public ProfileItemBinding3 binding;

            public ApproverViewHolder(ProfileItemBinding3 binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
