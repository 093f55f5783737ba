/*
 * Fragment that browses a department tree: it shows a horizontal breadcrumb of the current path,
 * the current department's name, and a vertical list of its sub-departments. DeptListPresenter
 * does the loading and calls back into the listener methods here. Those methods move to the UI
 * thread and push the results into DeptViewModel, whose LiveData observers refill the two
 * adapters. Until the first result arrives, the user's own department is shown as a one-item
 * breadcrumb with an empty sub-department list. Taps open a profile fragment through a
 * ListActionCallback host, and long presses open a menu that starts a group chat or an
 * announcement for the department.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.view.WaterMarkView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class DeptTreeListFragment2 extends BaseFragment2 implements View.OnLongClickListener, ContactActionListener, SelectionListener, View.OnClickListener
{
    /**
     * Null when the fragment opens the root tree, otherwise the code taken from the "deptCode"
     * argument.
     */
    @Nullable
    public String deptCode;
    public TextView emptySubDeptText;
    public ImageView emptySubDeptImage;
    public RecyclerView deptTreeList;
    public DepartmentBreadcrumbAdapter deptTreeAdapter;
    public RelativeLayout presentDeptLayout;
    public TextView deptNameText;
    public ImageView subDeptArrow;
    /**
     * Scoped to this fragment by ViewModelProvider(this), so its LiveData outlives a recreated
     * view, which lets onViewCreated restore without reloading.
     */
    public DeptViewModel viewModel;
    public RecyclerView subDeptList;
    public SubDeptAdapter subDeptAdapter;
    public TextView subDeptCountText;
    /**
     * The department whose name is displayed: element 0 of the latest path, or the user's own
     * department. onPin, refreshDeptName and showDeptPickerDialog read it directly, so it must be
     * set before they run.
     */
    public DeptItem currentDeptItem;
    public WaterMarkView watermarkView;
    public DeptListPresenter presenter;





    @NonNull
    public static DeptTreeListFragment2 newInstance(String deptCode, String deptName)
    {
        // onCreate reads these keys back.
        Bundle args = new Bundle();
        args.putString("deptCode", deptCode);
        args.putString("deptName", deptName);

        DeptTreeListFragment2 fragment = new DeptTreeListFragment2();
        fragment.setArguments(args);
        return fragment;
    }





    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new DeptListPresenter(this);
        viewModel = new ViewModelProvider(this).get(DeptViewModel.class);

        // Arguments are read only while a host activity is present; otherwise deptCode stays null
        // and the root tree is loaded.
        if (getHostActivity() != null && getArguments() != null)
        {
            deptCode = getArguments().getString("deptCode");
            getArguments().getString("deptName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated through data binding, but initViews looks up every view with
        // findViewById, and the binding object is not kept.
        ViewDataBinding binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_dept_tree_list_fragment, container, false);
        View view = binding.getRoot();

        initViews(view);
        registerFragmentResultListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Observers are attached before the value check below, so a breadcrumb kept in the view
        // model is delivered to them again and the adapters refill.
        observeViewModel();

        // No breadcrumb value means nothing has been loaded for this fragment yet; otherwise only
        // the department name needs restoring.
        if (viewModel.getBreadcrumbLiveData().getValue() == null)
        {
            // Shows the user's own department right away, so the screen has content while the
            // presenter loads.
            showEmptyDept();

            //in deptTree, deptCode is null.If user view other deptTree, deptCode is not null
            if (deptCode == null)
            {
                presenter.loadDeptAndSubDepts("");
            }
            else
            {
                presenter.loadDeptAndSubDepts(deptCode);
            }
        }
        else
        {
            updateDeptSelection(viewModel.getBreadcrumbLiveData().getValue());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.item_present_department:
                // Acts only when both the code and the name are non-empty; both getters must
                // return non-null, because isEmpty is called on them.
                if (currentDeptItem != null && !currentDeptItem.getDeptCode().isEmpty() && !currentDeptItem.getDeptName().isEmpty() )
                {
                    DeptTreeProfileFragment fragment = DeptTreeProfileFragment.newInstance(currentDeptItem.getDeptCode(), currentDeptItem.getDeptName());

                    // If the host does not implement ListActionCallback, the profile fragment is
                    // created but never shown.
                    if (getHostActivity() instanceof ListActionCallback)
                    {
                        ((ListActionCallback) getHostActivity()).onItemOpened(fragment);
                    }
                }
                break;
            case R.id.toolbar_back:
                getParentFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        switch (v.getId())
        {
            // Both ids share the same check and the same menu.
            case R.id.item_present_department:
            case R.id.iv_dept_image_icon:

                if (currentDeptItem != null && !currentDeptItem.getDeptCode().isEmpty() && !currentDeptItem.getDeptName().isEmpty() )
                {
                    onCopyText(currentDeptItem.getDeptCode(), currentDeptItem.getDeptName());
                }

                break;
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void insertItem(DeptItem item)
    {
        // Ignores the item and only redraws the current department's name on the UI thread.
        RunOnUiThread.runOnUiThread(() -> refreshDeptName());
    }

    @Override
    public void onDelete(DeptItem item)
    {
        // Reloads the sub-department list of the item's parent.
        presenter.loadSubDepts(item.getParentDeptCode());
    }

    @Override
    public void onShare(DeptItem item)
    {
        //if deptItem has subDept, load it together with its sub-departments
        if (item.getHasSubDept().equalsIgnoreCase("Y"))
        {
            presenter.loadDeptAndSubDepts(item.getDeptCode());
        }
        else
        {
            onUnpin(item);
        }
    }

    @Override
    public void onPin(DeptItem item)
    {
        // For the department already shown, and only if it has sub-departments, its parent's
        // sub-departments are reloaded; any other item is loaded as the new current department.
        if (item.getDeptCode().equalsIgnoreCase(currentDeptItem.getDeptCode()) && item.getSubDeptCount() != 0)
        {
            Logger2.logWarning("getDeptListInSameDeptLevel here", className);
            presenter.loadSubDepts(item.getParentDeptCode());
        }
        else
        {
            Logger2.logWarning("getDeptInfoAndSubDeptList here", className);
            presenter.loadDeptAndSubDepts(item.getDeptCode());
        }
    }

    @Override
    public void onUnpin(DeptItem item)
    {
        // The new fragment is opened by the host through onItemOpened; this fragment does not add
        // it itself.
        DeptTreeProfileFragment fragment = DeptTreeProfileFragment.newInstance(item.getDeptCode(), item.getDeptName());

        if (getHostActivity() instanceof ListActionCallback)
        {
            ((ListActionCallback) getHostActivity()).onItemOpened(fragment);
        }
    }

    @Override
    public void setMode(int mode)
    {

    }

    @Override
    public boolean isAttached()
    {
        // True only while the fragment is attached, not being removed, and
        // has a host activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void replaceItems(ArrayList<DeptItem> currentPathItems, ArrayList<DeptItem> subDeptItems)
    {
        // The presenter's result is applied on the UI thread, because it touches views and the
        // view model.
        RunOnUiThread.runOnUiThread(() -> updateDeptListData(currentPathItems, subDeptItems));
    }

    private void updateDeptListData(ArrayList<DeptItem> currentPathItems, ArrayList<DeptItem> subDeptItems)
    {
        // Element 0 of the path becomes the current department. Sub-departments are set before the
        // breadcrumb, and each setter triggers its own observer.
        if (currentPathItems.size() > 0)
        {
            DeptItem deptItem = currentPathItems.get(0);
            currentDeptItem = deptItem;
            // Picks between the department's local name and its English name.
            String deptName = ChatStarterHelper.selectLocalizedName(deptItem.getDeptName(), deptItem.getDeptNameEn());
            deptNameText.setText(deptName);

            viewModel.setSubDepts(subDeptItems);
            viewModel.setBreadcrumb(currentPathItems);
        }
        else
        {
            // An empty path falls back to the user's own department; the sub-department list is
            // left as it was.
            showEmptyDept();
        }
    }



    @Override
    public void moveItemTo(DeptItem item, ArrayList<DeptItem> items)
    {

    }

    @Override
    public void removeItems(ArrayList<DeptItem> deptInfoItemList)
    {
        // Despite the method name, this opens a picker of departments on the same level, on the UI
        // thread.
        RunOnUiThread.runOnUiThread(() -> showDeptPickerDialog(deptInfoItemList));
    }

    private void refreshDeptName()
    {
        String deptName = ChatStarterHelper.selectLocalizedName(currentDeptItem.getDeptName(), currentDeptItem.getDeptNameEn());
        deptNameText.setText(deptName);
    }

    private void onFragmentResult(String requestKey, @NonNull Bundle bundle)
    {
        // Hands the bundle from a positive-button result to ChatStarterHelper, together with the
        // host activity and context.
        ChatStarterHelper.handleBottomSheetAction(getHostActivity(), getContext(), bundle);
    }

    @Override
    public void onCopyText(String deptCode, String deptName)
    {
        // The menu is titled with the department name, and a tapped item is routed to
        // showCreateChatMenu.
        ContextMenuUtils.showContextMenu(getHostActivity(), getFragmentManager(), deptName,
                view -> showCreateChatMenu(deptName, deptCode, view));
    }

    private void showCreateChatMenu(String deptName, String deptCode, View view)
    {
        // The item's tag text is compared with the localized menu strings, so only an exact match
        // opens a dialog; any other title does nothing.
        String itemTitle = view.getTag().toString();

        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_group_chat).equals(itemTitle))
        {
            AddMemberDialog.newInstance(R.string.menu_start_a_group_chat, deptName, deptCode, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT)
                    .show(getChildFragmentManager(), className);

        }
        else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(itemTitle))
        {
            AddMemberDialog.newInstance(R.string.menu_create_an_announcement, deptName, deptCode, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT)
                    .show(getChildFragmentManager(), className);
        }
    }

    private void updateDeptName(ArrayList<DeptItem> deptInfoItemList)
    {
        // The list must be non-empty, because element 0 is read without a check; the call from
        // onViewCreated passes the saved breadcrumb.
        DeptItem deptItem = deptInfoItemList.get(0);
        currentDeptItem = deptItem;
        String deptName = ChatStarterHelper.selectLocalizedName(deptItem.getDeptName(), deptItem.getDeptNameEn());
        deptNameText.setText(deptName);
    }

    private void showDeptPickerDialog(ArrayList<DeptItem> deptInfoItemList)
    {
        if (deptInfoItemList != null && !deptInfoItemList.isEmpty())
        {
            ArrayList<String> deptNameList = new ArrayList<>();
            // Defaults to 0 when the current department is not in the list. Code matches ignore
            // case, and the last match wins: for codes [a, B, c] with current "b", the index is 1.
            int selectedIndex = 0;

            for (int i = 0; i < deptInfoItemList.size(); i++)
            {
                // The picker shows raw department names, unlike the localized name in the header.
                deptNameList.add(deptInfoItemList.get(i).getDeptName());

                if (currentDeptItem.getDeptCode().equalsIgnoreCase(deptInfoItemList.get(i).getDeptCode()))
                {
                    selectedIndex = i;
                }
            }

            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
            dialog.setTitleResId(R.string.tab_org);
            ChatFilterAdapter adapter = new ChatFilterAdapter(deptNameList);
            adapter.setSelectedPosition(selectedIndex);
            dialog.setAdapter(adapter);
            dialog.setContentItem((parent, position, view) -> onDeptPicked(dialog, deptInfoItemList, parent, position, view));
            dialog.show(getFragmentManager(), "");
        }
        else
        {
            Logger2.logWarning("sameLevelDeptInfoItemList is null and empty", className);
        }
    }

    private void onDeptPicked(MessageBottomSheetDialog dialog, ArrayList<DeptItem> data, RecyclerView recyclerView, int position, View convertView)
    {
        if (ClickGuard.tryPost())
        {
            dialog.dismiss();
        }

        // position indexes deptInfoItemList, because the adapter was built from that list in the
        // same order. The load runs whatever ClickGuard.tryPost returns.
        presenter.loadDeptAndSubDepts(data.get(position).getDeptCode());
        dialog.dismiss();
    }

    public final void initViews(View view)
    {
        view.findViewById(R.id.toolbar_back).setOnClickListener(this);
        presentDeptLayout = view.findViewById(R.id.item_present_department);
        watermarkView = view.findViewById(R.id.org_chart_watermark_view);
        // The watermark text is the user's display name. The view is made visible only in
        // on-premise mode; otherwise it keeps its layout visibility.
        watermarkView.setWaterMarkText(UserInfoHelper.getInstance().getMyDisplayName());

        if (FeatureGate.isOnPremiseMode())
        {
            watermarkView.setVisibility(View.VISIBLE);
        }

        deptNameText = presentDeptLayout.findViewById(R.id.tv_dept_name);
        subDeptArrow = presentDeptLayout.findViewById(R.id.iv_sub_dept_arrow);
        presentDeptLayout.setOnClickListener(this);
        presentDeptLayout.setOnLongClickListener(this);
        // The header row never shows the sub-department arrow.
        subDeptArrow.setVisibility(View.GONE);

        subDeptCountText = view.findViewById(R.id.sub_dept_list_count_text);
        // Shows 0 until the first sub-department list arrives through updateSubDeptList.
        subDeptCountText.setText(String.valueOf(0));

        deptTreeList = view.findViewById(R.id.total_dept_tree_list);
        // The breadcrumb scrolls horizontally, and the sub-department list below scrolls
        // vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        deptTreeList.setLayoutManager(layoutManager);
        deptTreeAdapter = new DepartmentBreadcrumbAdapter(getHostActivity(), DeptTreeListFragment2.this);
        deptTreeList.setAdapter(deptTreeAdapter);

        //below is the list to show Sub-Departments
        subDeptList = view.findViewById(R.id.sub_dept_list_card);
        LinearLayoutManager subDeptAdapterLayoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        subDeptList.setLayoutManager(subDeptAdapterLayoutManager);
        subDeptAdapter = new SubDeptAdapter(DeptTreeListFragment2.this);
        subDeptList.setAdapter(subDeptAdapter);
        subDeptList.setVisibility(View.VISIBLE);

        //These are empty view
        emptySubDeptImage = view.findViewById(R.id.empty_sub_department_image);
        emptySubDeptText = view.findViewById(R.id.empty_sub_department_text);
    }

    private void updateDeptTree(ArrayList<DeptItem> deptTreeList)
    {
        deptTreeAdapter.setItems(deptTreeList);
        deptTreeAdapter.notifyDataSetChanged();
    }

    private void updateSubDeptList(ArrayList<DeptItem> subDeptList)
    {
        subDeptAdapter.setItems(subDeptList);
        // The count text and the empty views follow the list size each time the LiveData emits.
        subDeptCountText.setText(String.valueOf(subDeptList.size()));
        updateEmptyState(subDeptList);
    }

    public final void updateDeptSelection(ArrayList<DeptItem> currentPathItems)
    {
        // Only the name is restored here; the breadcrumb and sub-department adapters are refilled
        // by their observers.
        RunOnUiThread.runOnUiThread(() -> updateDeptName(currentPathItems));
    }

    public final void updateEmptyState(ArrayList<DeptItem> subDeptItems)
    {
        // An empty list shows the empty image and text and hides the list; otherwise the reverse.
        if (subDeptItems.size() == 0)
        {
            emptySubDeptText.setVisibility(View.VISIBLE);
            emptySubDeptImage.setVisibility(View.VISIBLE);
            subDeptList.setVisibility(View.GONE);
        }
        else
        {
            emptySubDeptText.setVisibility(View.GONE);
            emptySubDeptImage.setVisibility(View.GONE);
            subDeptList.setVisibility(View.VISIBLE);
        }
    }

    public final void registerFragmentResultListener()
    {
        // Listens on the child fragment manager, the same one showCreateChatMenu shows its
        // AddMemberDialog on, with this fragment as lifecycle owner.
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK", this, (requestKey, bundle) -> onFragmentResult(requestKey, bundle));
    }

    public final void observeViewModel()
    {
        //observes the breadcrumb and sub-department lists
        viewModel.getBreadcrumbLiveData().observe(getViewLifecycleOwner(), deptTree -> updateDeptTree(deptTree));
        viewModel.getSubDeptLiveData().observe(getViewLifecycleOwner(), subDeptWrapper -> updateSubDeptList(subDeptWrapper));
    }

    private void showCurrentDept()
    {
        // The presenter's own-department item becomes current even if its name is null.
        currentDeptItem = presenter.getMyDeptInfo();

        // With a null name, only a warning is logged, and the name, breadcrumb and empty state are
        // left unchanged.
        if (currentDeptItem.getDeptName() == null)
        {
            Logger2.logWarning("mCurrentDeptItemInfo.getDeptNm() is null or zero", className);
        }
        else
        {
            String deptName = ChatStarterHelper.selectLocalizedName(currentDeptItem.getDeptName(), currentDeptItem.getDeptNameEn());
            deptNameText.setText(deptName);

            ArrayList<DeptItem> deptPath = new ArrayList<>();
            deptPath.add(currentDeptItem);
            // A one-item breadcrumb; onViewCreated finds it set after the view is recreated.
            viewModel.setBreadcrumb(deptPath);

            //In empty sub-department case to show empty image, text
            emptySubDeptText.setVisibility(View.VISIBLE);
            emptySubDeptImage.setVisibility(View.VISIBLE);
            subDeptList.setVisibility(View.GONE);
        }
    }

    public final void showEmptyDept()
    {
        // Posts to the UI thread, so it can be called from presenter callbacks as well as from
        // onViewCreated.
        RunOnUiThread.runOnUiThread(() -> showCurrentDept());
    }

}
