/*
 * Shows a department picker that works in two modes, chosen by the purpose stored in the
 * arguments: a browsable organization tree when creating a chat, or a keyword search panel for any
 * other purpose. DeptInfoPresenter does the loading, and results come back through the listener
 * callbacks, which post work to the UI thread. Those results are written into two fragment-scoped
 * view models whose LiveData feeds the breadcrumb, sub-department and search adapters. Keyword
 * changes arrive on MessageBus2 code 10001. A chosen department is either broadcast as code 10037
 * or opened as a new fragment through the host activity's ListActionCallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.view.WaterMarkView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatCreateOptionFragment extends ContactActionFragment implements ContactActionListener, ChatListListener, MessageBus2.MessageReceiver, View.OnClickListener {
    public static final String TAG = ChatCreateOptionFragment.class.getSimpleName();

    public ImageView subDeptArrow;
    public RelativeLayout presentDepartmentLayout;
    public TextView deptNameView;
    public TextView subDeptListTitle;

    public RecyclerView deptTreeList;
    public ScrollView orgTreeView;

    public RecyclerView subDeptList;
    public ScrollView searchView;
    public TextView searchResultCount;
    public RecyclerView searchResultDeptList;

    public SubDeptAdapter subDeptAdapter;
    public SubDeptAdapter searchResultAdapter;
    public DepartmentBreadcrumbAdapter deptTreeAdapter;

    public ImageView emptySubDeptImage;
    public TextView emptySubDeptText;

    public ImageView emptyDeptImage;
    public TextView emptyDeptText;
    public TextView emptyDeptTextSub;
    public TextView emptyDeptFilterButton;

    public DeptInfoPresenter presenter;
    /**
     * Department shown in the header row. It stays null until showDeptInfo, updateDeptHeader or
     * refreshSelectedDept sets it, and onClick checks for null before using it.
     */
    public DeptItem currentDept;
    public ChatPurpose2 purpose;
    /**
     * Last keyword a search was started for. onMessage compares it case-insensitively to skip
     * repeat searches, and applySearchResult uses it to drop results that belong to an older
     * keyword. resetSearch sets it back to empty.
     */
    public String keyword = "";

    public WaterMarkView watermarkView;

    /**
     * Only code 10001 is delivered to onMessage, which treats its obj as the new search keyword.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{10001}));

    public ChatAnnouncementViewModel searchViewModel;
    public DeptViewModel deptViewModel;
    
    /**
     * The purpose is stored as its int value under BUNDLE_KEY_PURPOSE, and onCreate turns it back
     * with ChatPurpose2.fromValue.
     */
    public static ChatCreateOptionFragment newInstance(ChatPurpose2 purpose) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_PURPOSE", purpose.getValue());
        ChatCreateOptionFragment fragment = new ChatCreateOptionFragment();
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes both view models to the fragment rather than its view.
        // Breadcrumb and sub-department data therefore outlive a view rebuild, and initViews
        // reuses the breadcrumb instead of reloading.
        presenter = new DeptInfoPresenter(this);
        searchViewModel = new ViewModelProvider(this).get(ChatAnnouncementViewModel.class);
        deptViewModel = new ViewModelProvider(this).get(DeptViewModel.class);

        Bundle bundle;
        // Without arguments, purpose stays null, so every PURPOSE_CREATE_CHAT comparison takes the
        // non-create branch.
        if ((bundle = getArguments()) != null) {
            this.purpose = ChatPurpose2.fromValue(bundle.getInt("BUNDLE_KEY_PURPOSE"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_result_organization_chart, container, false);

        // initViews must run before observeViewModels, because the observers write into adapters
        // and text views that initViews creates.
        initViews(view);
        observeViewModels();
        registerFragmentResultListener();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Subscription happens in onViewCreated and removal here, so bus messages can still reach
        // the fragment between view destruction and onDestroy.
        MessageBus2.unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String keyword;
        // The starting keyword comes from a parent implementing BundleStateSaver, otherwise it is
        // empty. It is applied to both adapters' filters, the empty-result state is shown first,
        // and then a search starts. A later onItemsUpdated can replace that empty state.
        if (getParentFragment() instanceof BundleStateSaver) {
            keyword = ((BundleStateSaver)getParentFragment()).getSearchKeyword();
        } else {
            keyword = "";
        }
        searchResultAdapter.setFilter(keyword);
        subDeptAdapter.setFilter(keyword);
        this.keyword = keyword;
        showEmptySearchOnUi(keyword);
        presenter.searchDept(keyword);
        MessageBus2.subscribe(this, eventFilter);
    }

    /**
     * The watermark always gets the user's display name but is made visible only in on-premise
     * mode. Purpose decides which of the two panels is visible.
     */
    public final void initViews(View view) {
        watermarkView = view.findViewById(R.id.search_result_org_chart_watermark_view);
        watermarkView.setWaterMarkText(UserInfoHelper.getInstance().getMyDisplayName());
        if (FeatureGate.isOnPremiseMode()) {
            watermarkView.setVisibility(View.VISIBLE);
        }

        orgTreeView = view.findViewById(R.id.my_org_tree_view);
        searchView = view.findViewById(R.id.search_org_view);

        initSearchViews(view);
        initDeptViews(view);

        // The breadcrumb value is null or empty on first creation. A non-empty list means the
        // retained view model already holds a path, so only the header is refreshed. Otherwise, in
        // create-chat mode, the user's own department is shown and the root departments are
        // loaded.
        if (deptViewModel.getBreadcrumbLiveData().getValue() != null && deptViewModel.getBreadcrumbLiveData().getValue().size() > 0) {
            showDeptHeader(deptViewModel.getBreadcrumbLiveData().getValue());
        } else if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
            refreshCurrentDept();
            presenter.loadRootDepts();
        }

        if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
            orgTreeView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            orgTreeView.setVisibility(View.GONE);
            searchResultDeptList.setVisibility(View.VISIBLE);
        }
    }

    public final void initDeptViews(View view) {
        presentDepartmentLayout = view.findViewById(R.id.item_present_department);
        presentDepartmentLayout.setOnClickListener(this);
        deptNameView = presentDepartmentLayout.findViewById(R.id.tv_dept_name);
        subDeptArrow = presentDepartmentLayout.findViewById(R.id.iv_sub_dept_arrow);
        subDeptArrow.setVisibility(View.GONE);

        subDeptListTitle = view.findViewById(R.id.sub_dept_list_title);
        // The count starts at 0 until the sub-department LiveData emits and updateSubDepts
        // rewrites it.
        subDeptListTitle.setText(String.format(subDeptListTitle.getContext().getString(R.string.dept_tree_sub_department_header_count), 0));

        deptTreeList = view.findViewById(R.id.total_dept_tree_list);
        // The breadcrumb path scrolls horizontally. Its adapter gets this fragment as listener, so
        // taps on path items come back to its callbacks.
        LinearLayoutManager pathLayoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        deptTreeList.setLayoutManager(pathLayoutManager);
        deptTreeAdapter = new DepartmentBreadcrumbAdapter(getHostActivity(), this);
        deptTreeList.setAdapter(deptTreeAdapter);

        subDeptList = view.findViewById(R.id.sub_dept_list_card);
        LinearLayoutManager subLayoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        subDeptList.setLayoutManager(subLayoutManager);
        subDeptAdapter = new SubDeptAdapter(this);
        subDeptList.setAdapter(subDeptAdapter);
        subDeptList.setVisibility(View.VISIBLE);

        emptySubDeptImage = view.findViewById(R.id.empty_sub_department_image);
        emptySubDeptText = view.findViewById(R.id.empty_sub_department_text);
    }

    public final void initSearchViews(View view) {
        emptyDeptImage = view.findViewById(R.id.empty_dept_image);
        emptyDeptText = view.findViewById(R.id.empty_dept_text);
        emptyDeptTextSub = view.findViewById(R.id.empty_dept_text_sub);
        emptyDeptFilterButton = view.findViewById(R.id.empty_dept_filter_button);
        // The filter button posts an empty bundle under OPEN_KEYBOARD_FROM_SEARCH_KEYWORD on the
        // parent fragment manager, leaving the parent to react.
        emptyDeptFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });
        searchResultCount = view.findViewById(R.id.search_result_dept_count);
        searchResultCount.setText(String.format(searchResultCount.getContext().getString(R.string.search_result_count), 0));

        searchResultDeptList = view.findViewById(R.id.search_result_dept_list_card);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        searchResultDeptList.setLayoutManager(layoutManager);
        // The search list and the sub-department list both use SubDeptAdapter with this fragment
        // as listener, so taps in either list reach the same callbacks, such as onShare and
        // onCopyText.
        searchResultAdapter = new SubDeptAdapter(this);
        searchResultDeptList.setAdapter(searchResultAdapter);
        searchResultDeptList.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void observeViewModels() {
        // Observers are tied to the view lifecycle, so they are dropped with the view and added
        // again on the next onCreateView. LiveData then redelivers its latest value, which
        // repopulates the lists after a rebuild.
        searchViewModel.getLiveItems().observe(getViewLifecycleOwner(), items -> updateSearchResults(items));
        deptViewModel.getBreadcrumbLiveData().observe(getViewLifecycleOwner(), items -> updateDeptTree(items));
        deptViewModel.getSubDeptLiveData().observe(getViewLifecycleOwner(), items -> updateSubDepts(items));
    }

    public final void registerFragmentResultListener() {
        // The listener is on the child fragment manager, the same manager the AddMemberDialog
        // instances in onAddMenuClicked are shown on.
        getChildFragmentManager().setFragmentResultListener(
                "KEY_POSITIVE_BUTTON_CALLBACK", this,
                (requestKey, result) -> onPositiveButtonResult(requestKey, result)
        );
    }

    private void updateSearchResults(ArrayList<DeptItem> items) {
        searchResultAdapter.setItems(items);
        // The header shows the result size; for example, three items formats search_result_count
        // with 3.
        searchResultCount.setText(String.format(searchResultCount.getContext().getString(R.string.search_result_count), items.size()));
        searchResultAdapter.notifyDataSetChanged();
    }

    private void updateDeptTree(ArrayList<DeptItem> items) {
        deptTreeAdapter.setItems(items);
        deptTreeAdapter.notifyDataSetChanged();
    }

    private void updateSubDepts(ArrayList<DeptItem> items) {
        subDeptAdapter.setItems(items);
        // The title count follows the list size, and the list is swapped with the empty
        // placeholder when it holds no items.
        subDeptListTitle.setText(String.format(subDeptListTitle.getContext().getString(R.string.dept_tree_sub_department_header_count), items.size()));
        updateSubDeptEmptyState(items);
    }

    public final void updateSubDeptEmptyState(ArrayList<DeptItem> items) {
    	// An empty list shows the placeholder image and text and hides the list. Any other size
    	// does the reverse.
    	if (items.size() == 0) {
            emptySubDeptText.setVisibility(View.VISIBLE);
            emptySubDeptImage.setVisibility(View.VISIBLE);
            subDeptList.setVisibility(View.GONE);
    	} else {
    	       emptySubDeptText.setVisibility(View.GONE);
               emptySubDeptImage.setVisibility(View.GONE);
               subDeptList.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG);
        switch (msg.what) {
            case 10001: {
            	// Both adapter filters take the new text on every message, even when it equals the
            	// current keyword ignoring case. A new presenter search starts only when it
            	// differs: after "Sales", the keyword "sales" only refilters.
            	String keyword = (String) msg.obj;
                searchResultAdapter.setFilter(keyword);
                subDeptAdapter.setFilter(keyword);
                
                Logger2.logWarning("real time search keyword : " + keyword, TAG);
                if (!this.keyword.equalsIgnoreCase(keyword)) {
                    Logger2.logWarning("search start : " + keyword, TAG);
                    
                    this.keyword = keyword;
                    presenter.searchDept(keyword);
                }
            }
            break;
            default:
                break;
        }
    }
    
    private void onDeptPickedFromSheet(MessageBottomSheetDialog dialog, ArrayList<DeptItem> sameLevelDeptInfoItemList, RecyclerView list, int position, View v) {
		// When ClickGuard.tryPost() returns true, the sheet just closes and no department is
		// loaded.
		if (ClickGuard.tryPost()) {
			dialog.dismiss();
			return;
		}
		
        // The position indexes the same list the sheet rows were built from, so row i loads the
        // department at index i.
        presenter.loadPresentDepts(sameLevelDeptInfoItemList.get(position).getDeptId());

        dialog.dismiss();
    }
    
    @Override
    public void onPin(DeptItem deptItem) {
        // Tapping the current department, when it is not at level 0, loads the lower departments
        // of its upper department. A level-0 current department, or any other department, is
        // loaded as the present department instead.
        if (deptItem.getDeptId().equalsIgnoreCase(currentDept.getDeptId()) && deptItem.getDeptLevel() != 0) {
            presenter.loadLowerDepts(deptItem.getUpperDeptId());
        } else {
            presenter.loadPresentDepts(deptItem.getDeptId());
        }
    }

    @Override
    public void onUnpin(DeptItem deptItem) {
        // The keyboard is hidden first. Create-chat mode broadcasts the choice; other modes open
        // the department profile.
        CommonUtils.hideKeyboardForFocus(requireActivity());
        
        if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
        	broadcastDeptSelection(deptItem.getDeptId(), deptItem.getDeptName());
        } else {
        	navigateToDept(deptItem.getDeptId(), deptItem.getDeptName());
        }
    }

    @Override
    public void onShare(DeptItem deptItem) {
        // Selection runs on the UI thread because it may change panels or start navigation.
        RunOnUiThread.runOnUiThread( () -> handleDeptSelection(deptItem));
    }

    @Override
    public void onListChanged(ArrayList<DeptItem> deptList, ArrayList<DeptItem> subDeptList) {
        RunOnUiThread.runOnUiThread( () -> showDeptInfo(deptList, subDeptList));
    }

    @Override
    public void onListLoaded(ArrayList<DeptItem> sameLevelDeptInfoItemList) {
        RunOnUiThread.runOnUiThread( () -> showSameLevelDeptSheet(sameLevelDeptInfoItemList));
    }

    @Override
    public void onStatusChanged(int errorType) {
        RunOnUiThread.runOnUiThread( () -> showToastMessage(errorType));
    }
    
    @Override
    public boolean isEmpty2() {
        // Returns true only when the fragment is not being removed, has a host activity and is not
        // detached.
        return !(isRemoving() || getHostActivity() == null || isDetached());
    }

    @Override
    public void onDelete(DeptItem item) {
        // Reloads the lower departments of the item's upper department, i.e. the level the item
        // sits in.
        presenter.loadLowerDepts(item.getUpperDeptId());
    }

    @Override
    public void onItemsUpdated(String startKey, ArrayList<DeptItem> deptList) {
        // startKey is the keyword the results were requested for; applySearchResult checks it
        // against the current keyword.
        RunOnUiThread.runOnUiThread( () -> applySearchResult(startKey, deptList));
    }

    @Override
    public void onCopyText(String deptId, String deptName) {
        // The context menu appears only outside create-chat mode, and the picked entry is handled
        // by onAddMenuClicked with this department's name and id.
        if (purpose != ChatPurpose2.PURPOSE_CREATE_CHAT) {
            ContextMenuUtils.showContextMenu(getHostActivity(), getFragmentManager(), deptName, (view) -> onAddMenuClicked(deptName, deptId, view));
        }
    }
    
    @Override
    public void onClick(View view) {
        // Only in create-chat mode, and only for the header row or its icon, does a click
        // broadcast the current department. The call is skipped when
        // ClickGuard.tryPostDelayed(500) reports a fast click, or when currentDept is null or has
        // an empty id or name.
        if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
            int id;
            if ((id = view.getId()) == R.id.item_present_department ||
                    id == R.id.iv_dept_image_icon) {
                boolean isFastClick = ClickGuard.tryPostDelayed(500);
                if (!isFastClick) {
                    if (currentDept != null && !currentDept.getDeptId().isEmpty() && !currentDept.getDeptName().isEmpty()) {
                        broadcastDeptSelection(currentDept.getDeptId(), currentDept.getDeptName());
                    }
                }
            }
        }
    }

    public final void refreshCurrentDept() {
        // Posts to the UI thread because refreshSelectedDept sets view text and LiveData.
        RunOnUiThread.runOnUiThread( () -> refreshSelectedDept());
    }

    private void showDeptInfo(ArrayList<DeptItem> deptList, ArrayList<DeptItem> subDeptList) {
        // An empty deptList is ignored. Otherwise its first element becomes the header department
        // and the whole list becomes the breadcrumb. The sub-departments feed both the tree list
        // and the search list, and resetSearch then returns to the tree panel with an empty
        // keyword.
        if (deptList.size() > 0) {
            //Header
            currentDept = deptList.get(0);
            String displayName = ChatStarterHelper.selectLocalizedName(currentDept.getDeptName(), currentDept.getDeptNameEn());
            deptNameView.setText(displayName);

            deptViewModel.setSubDepts(subDeptList);
            deptViewModel.setBreadcrumb(deptList);
            searchViewModel.setItems(subDeptList);
            resetSearch();
        }
    }

    private void applySearchResult(String startKey, ArrayList<DeptItem> deptList) {
        // Results for an outdated keyword are dropped. For example, results for "sa" arriving
        // after the keyword became "sal" change nothing.
        if (keyword.equalsIgnoreCase(startKey)) {
            if (deptList != null && deptList.size() > 0) {
                showSearchPanel();

                searchViewModel.setItems(deptList);
            } else {
                // No results with an empty keyword in create-chat mode returns to the tree. Any
                // other empty result shows the no-result state for startKey.
                if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT && keyword.length() == 0) {
                    resetSearch();
                } else {
                    showSearchMode(startKey);
                }
            }
        }
    }

    public final void broadcastDeptSelection(String deptId, String deptName) {
    	// The payload is a two-element array with the name first and the id second, so receivers
    	// of code 10037 must read it in that order.
    	MessageBus2.sendWithObj(10037, new String[]{deptName, deptId});
    }

    private void handleDeptSelection(DeptItem deptItem) {
    	if (deptItem != null) {
	        if (purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
	            // A subDeptYn of "y", in any case, marks a department with children; null counts
	            // as none. In create-chat mode a parent is opened in place and a leaf is
	            // broadcast. In other modes a parent opens DeptTreeListFragment2 and a leaf opens
	            // DeptTreeProfileFragment.
	            if (deptItem.getSubDeptYn() != null && deptItem.getSubDeptYn().equalsIgnoreCase("y")) {
	                 presenter.loadPresentDepts(deptItem.getDeptId());
	            } else {
	                broadcastDeptSelection(deptItem.getDeptId(), deptItem.getDeptName());
	            }
	        } else {
	            if (deptItem.getSubDeptYn() != null && deptItem.getSubDeptYn().equalsIgnoreCase("y")) {
	                navigateToChat(deptItem.getDeptId(), deptItem.getDeptName());
	            } else {
	                navigateToDept(deptItem.getDeptId(), deptItem.getDeptName());
	            }
	        }	
    	}
    }
    
    public static void showToastMessage(int errorCode) {
        // Uses the application context, so a toast can be shown even after the fragment has
        // detached.
        ToastUtil.showStringResToast(CommonApplication.getAppContext(), errorCode);
    }
    
    public final void showDeptHeader(ArrayList<DeptItem> deptList) {
        RunOnUiThread.runOnUiThread( () -> updateDeptHeader(deptList));
    }

    private void displayEmptySearch(String keyword) {
        // The empty state resets the count to 0, hides the watermark and result list, and shows
        // the keyword inside the no-result message.
        searchResultCount.setText(String.format(searchResultCount.getContext().getString(R.string.search_result_count), 0));
        watermarkView.setVisibility(View.GONE);
        searchResultDeptList.setVisibility(View.GONE);

        emptyDeptImage.setVisibility(View.VISIBLE);
        emptyDeptText.setVisibility(View.VISIBLE);
        emptyDeptText.setText(emptyDeptText.getContext().getString(R.string.no_search_result_for_keyword, keyword));
        emptyDeptTextSub.setVisibility(View.VISIBLE);
        emptyDeptTextSub.setText(R.string.make_sure_your_search_keyword);
        emptyDeptFilterButton.setVisibility(View.VISIBLE);
    }

    public final void navigateToDept(String deptId, String deptName) {
    	// The new fragment is handed to the host activity only when it implements
    	// ListActionCallback; otherwise it is built and dropped.
    	var parent = DeptTreeProfileFragment.newInstance(deptId, deptName);
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback)getHostActivity()).onItemOpened(parent);
        }
    }
    
    public final void navigateToChat(String deptId, String deptName) {
    	var parent = DeptTreeListFragment2.newInstance(deptId, deptName);
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback)getHostActivity()).onItemOpened(parent);
        }
    }
    
    public final void showResultListOnUi() {
        RunOnUiThread.runOnUiThread(() -> showResultListView());
    }
    
    private void updateDeptHeader(ArrayList<DeptItem> deptList) {
        // Expects a non-empty list; initViews checks the size before calling showDeptHeader.
        currentDept = deptList.get(0);
        String rootDeptName = ChatStarterHelper.selectLocalizedName(currentDept.getDeptName(), currentDept.getDeptNameEn());
		deptNameView.setText(rootDeptName);
    }
    
    private void refreshSelectedDept() {
        // The breadcrumb is reset to a single entry, the user's own department as returned by the
        // presenter.
        currentDept = presenter.getMyDeptItem();
        deptNameView.setText(currentDept.getDeptName());
        ArrayList<DeptItem> listSelected = new ArrayList<>();
        listSelected.add(currentDept);
        deptViewModel.setBreadcrumb(listSelected);
    }
    
    public final void showSearchMode(String startKey) {
        orgTreeView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        // Switches to the search panel at once, while the empty-state views are updated by a
        // posted task.
        showEmptySearchOnUi(startKey);
    }

    public final void showEmptySearchOnUi(String keyword) {
        RunOnUiThread.runOnUiThread(() -> displayEmptySearch(keyword));
    }
    
    public final void resetSearch() {
    	// Clearing the keyword means the next non-empty keyword message always starts a new
    	// search.
    	keyword = "";
        searchViewModel.onCleared();
        orgTreeView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
    }
    
    public final void showSearchPanel() {
        // The result list and empty-state visibility are posted to the UI thread, while the panel
        // swap happens immediately.
        showResultListOnUi();
        orgTreeView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
    }
    
    private void showResultListView() {
    	searchResultDeptList.setVisibility(View.VISIBLE);
        emptyDeptImage.setVisibility(View.GONE);
        emptyDeptText.setVisibility(View.GONE);
        emptyDeptTextSub.setVisibility(View.GONE);
        emptyDeptFilterButton.setVisibility(View.GONE);
    }
    
    private void showSameLevelDeptSheet(ArrayList<DeptItem> sameLevelDeptInfoItemList) {
        // A null or empty list only logs a warning and shows no sheet.
        if (sameLevelDeptInfoItemList == null || sameLevelDeptInfoItemList.isEmpty()) {
        	Logger2.logWarning("sameLevelDeptInfoItemList is null and empty", TAG);
			return;
		}

        // The checked row defaults to 0 and becomes the last index whose id matches currentDept
        // ignoring case. With [A, B, C] and B current, it becomes 1.
        int checkedPosition = 0;
        ArrayList<String> listItem = new ArrayList<>();
        for (int i = 0; i < sameLevelDeptInfoItemList.size(); i++) {
            listItem.add(sameLevelDeptInfoItemList.get(i).getDeptName());
            if (currentDept.getDeptId().equalsIgnoreCase(sameLevelDeptInfoItemList.get(i).getDeptId())) {
            	checkedPosition = i;
            }
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.organization_chart_bottome_sheet_title);
        ChatFilterAdapter optionListAdapter = new ChatFilterAdapter(listItem);
        optionListAdapter.setSelectedPosition(checkedPosition);
        dialog.setAdapter(optionListAdapter);

        dialog.setContentItem((list, position, v)
                -> onDeptPickedFromSheet(dialog, sameLevelDeptInfoItemList, list, position, v));

        // The sheet is shown on the fragment manager with an empty tag.
        dialog.show(getFragmentManager(), "");
    }
    
    private void onAddMenuClicked(String deptName, String deptId, View view) {
        // The chosen menu entry is identified by comparing the view's tag text with localized menu
        // strings. Any tag that matches neither string does nothing.
        String title = view.getTag().toString();
        if( CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_group_chat).equals(title) ) {
            AddMemberDialog
                    .newInstance(R.string.menu_start_a_group_chat, deptName, deptId, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT)
                    .show(this.getChildFragmentManager(), TAG);

        } else if ( CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(title) ) {
            AddMemberDialog
                    .newInstance(R.string.menu_create_an_announcement, deptName, deptId, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT)
                    .show(this.getChildFragmentManager(), TAG);
        }
    }

    private void onPositiveButtonResult(String requestKey, Bundle result) {
        // The positive-button result bundle is passed as-is to ChatStarterHelper, together with
        // the host activity and context.
        ChatStarterHelper.handleBottomSheetAction(getHostActivity(), getContext(), result);
    }
}
