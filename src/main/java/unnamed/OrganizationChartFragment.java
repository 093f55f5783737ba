/*
 * Drives an organization chart screen with four parts: the user's own department row, a
 * present-department row with a sub-department card, a horizontal breadcrumb of departments, and
 * an optional invite-member banner. DeptListPresenter reports results through the listener
 * callbacks, and each callback posts its view work to the UI thread. Those updates set currentDept
 * or selectedDept and hand the lists to DeptViewModel, whose breadcrumb and sub-department
 * LiveData this fragment observes to refill its two adapters. Taps open a department profile
 * through the host's ListActionCallback, and long presses open a chat-creation menu. Bus code
 * 10034 reloads the parent of currentDept.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.view.WaterMarkView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OrganizationChartFragment extends BaseFragment2 implements View.OnLongClickListener, ContactActionListener, SelectionListener,
        View.OnClickListener, MessageBus.MessageReceiver {

    public static final String TAG = OrganizationChartFragment.class.getSimpleName();
    public ImageView subDeptArrow;
    public TextView emptySubDeptText;
    public ImageView emptySubDeptImage;
    public RelativeLayout presentDeptLayout;
    public ConstraintLayout myDeptLayout;
    public ConstraintLayout inviteMemberLayout;
    public TextView inviteMemberTitle;
    public TextView inviteMemberMessage;
    public ImageView inviteMemberClose;
    public LinearLayout inviteMemberLinkLayout;
    public TextView myDeptNameText;
    public TextView presentDeptNameText;
    public TextView topDeptText;
    public TextView subDeptCountText;
    public RecyclerView deptTreeList;
    public RecyclerView subDeptList;
    public SubDeptAdapter subDeptListAdapter;
    public DepartmentBreadcrumbAdapter deptAdapter;
    public DeptListPresenter orgChartPresenter;
    public DeptViewModel deptViewModel;
    /**
     * The department shown in the present-department row. selectMyDept, showTopDept and
     * showDeptTree replace it. onPin, onReceive2 and the same-level sheet read it to decide what
     * to load or preselect.
     */
    public DeptItem currentDept;
    /**
     * The department from getMyDeptInfo or from insertItem. The my-department row's tap and long
     * press act on it.
     */
    public DeptItem selectedDept;
    public WaterMarkView waterMarkView;

    // Bus messages this fragment subscribes to
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(
            10034
    ));

    public static OrganizationChartFragment newInstance() {
        Bundle args = new Bundle();

        OrganizationChartFragment fragment = new OrganizationChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are created before onCreateView, because bindViews and observeDeptData use
        // them. A ViewModelProvider scoped to this fragment keeps DeptViewModel across
        // configuration changes, which lets onViewCreated resume from the stored breadcrumb.
        orgChartPresenter = new DeptListPresenter(this);
        deptViewModel = new ViewModelProvider(this).get(DeptViewModel.class);
        // Paired with unregister in onDestroy rather than onDestroyView, so bus messages are
        // received for the whole fragment lifetime.
        MessageBus.register(this, eventFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View View = inflater.inflate(R.layout.fragment_organization_chart, container, false);
        // Must run before observeDeptData, because the observers write into deptAdapter and
        // subDeptListAdapter, which bindViews creates.
        bindViews(View);
        observeDeptData();
        // Runs on every onCreateView. Registering the same result key again replaces the earlier
        // listener.
        registerResultListener();
        return View;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);
    }

    /**
     * A long press that opens the copy menu returns true, so onClick for the same row does not
     * run on release. Other paths return false.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.item_my_department:
                // isEmpty is called directly on the id and name, so both must be non-null. If
                // either is empty, the long press is not consumed.
                if (selectedDept != null && !selectedDept.getDeptId().isEmpty() && !selectedDept.getDeptName().isEmpty()) {
                    onCopyText(selectedDept.getDeptId(), selectedDept.getDeptName());
                    return true;
                }
                break;
            case R.id.item_present_department:
                // Gives the same result as the my-department case, which returns false by falling
                // through to the end.
                if (currentDept != null && !currentDept.getDeptId().isEmpty() && !currentDept.getDeptName().isEmpty()) {
                    onCopyText(currentDept.getDeptId(), currentDept.getDeptName());
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the breadcrumb holds zero or one entry, the screen starts again from getMyDeptInfo's
        // department: the presenter loads its info, then the upper department with its
        // sub-departments. A longer breadcrumb, kept by the ViewModel across view recreation,
        // resumes at its first entry, which showDeptTree last made current.
        if (deptViewModel == null || CollectionUtils.isEmpty(deptViewModel.getBreadcrumbLiveData().getValue())
                || deptViewModel.getBreadcrumbLiveData().getValue().size() == 1) {
            loadDeptWithSubDepts();
            // selectedDept was set on the line before, so getMyDeptInfo must have returned a
            // department here or getDeptId throws.
            orgChartPresenter.loadDeptInfo(selectedDept.getDeptId());
            orgChartPresenter.loadUpperDeptWithSubs();
        } else {
            currentDept = deptViewModel.getBreadcrumbLiveData().getValue().get(0);
            orgChartPresenter.loadDeptAndSubDepts(currentDept.getDeptId());
        }
    }

    @Override
    public void onClick(View v) {

        // A true result drops the tap before any case runs, including the invite close and link
        // taps.
        boolean isAlreadyProcessing = ClickGuard.tryPostDelayed(500L);
        if (isAlreadyProcessing) {
            return;
        }

        switch (v.getId()) {
            case R.id.item_my_department:
                // A department without an id or name opens nothing.
                if (selectedDept == null || selectedDept.getDeptId().isEmpty() || selectedDept.getDeptName().isEmpty()) {
                    return;
                }
                DeptTreeProfileFragment deptChatMyDeptFragment = DeptTreeProfileFragment.newInstance(selectedDept.getDeptId(), selectedDept.getDeptName());
                // The chat only opens when the context implements ListActionCallback. Otherwise the tap
                // does nothing.
                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(deptChatMyDeptFragment);
                }
                break;
            case R.id.item_present_department:
                if (currentDept == null || currentDept.getDeptId().isEmpty() || currentDept.getDeptName().isEmpty()) {
                    return;
                }
                DeptTreeProfileFragment deptChatFragment = DeptTreeProfileFragment.newInstance(currentDept.getDeptId(), currentDept.getDeptName());
                // Same rule as the my-department case: if the host does not implement
                // ListActionCallback, the tap is ignored.
                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(deptChatFragment);
                }
                break;
            case R.id.invite_member_close:
                // Hides only the message parts and records the dismissal. The link row stays.
                hideInviteMessage();
                break;
            case R.id.invite_member_link_layout:
                openInviteLink();
                break;
        }

    }

    @Override
    public void insertItem(DeptItem deptInfo) {
        // Posts to the UI thread. showCurrentDept sets selectedDept and makes the my-department
        // row visible again, including after showDeptTree hid it.
        RunOnUiThread.runOnUiThread(() -> showCurrentDept(deptInfo));
    }

    @Override
    public void onCopyText(String deptId, String deptName) {
        // Shows a context menu titled with the department name. The chosen item's view goes to
        // showChatMenuDialog, which reads its tag. Nothing is shown when isFragmentAlive is false.
        if (isFragmentAlive()) {
            ContextMenuUtils.showContextMenu(getHostActivity(),
                    getFragmentManager(), deptName, view ->
                            showChatMenuDialog(deptName, deptId, view));
        }
    }

    @Override
    public void onReceive2(Message message) {
        switch (message.what) {
            case 10034:
                // Loads the parent of the current department with its sub-departments, so
                // currentDept must be non-null when this code arrives.
                orgChartPresenter.loadDeptAndSubDepts(currentDept.getUpperDeptId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPin(DeptItem deptInfo) {
        // Tapping the current department when it is not at level 0 loads the departments under its
        // parent, which is its own level. Any other department, or the current one at level 0, is
        // loaded together with its sub-departments. Example: current D at level 2 →
        // loadSubDepts(D's parent); breadcrumb entry B other than D → loadDeptAndSubDepts(B).
        if (deptInfo.getDeptId().equalsIgnoreCase(currentDept.getDeptId())) {
            if (deptInfo.getDeptLevel() != 0L) {
                Logger4.logWarning("getDeptListInSameDeptLevel here", TAG);
                orgChartPresenter.loadSubDepts(deptInfo.getUpperDeptId());
                return;
            }
        }
        Logger4.logWarning("getDeptInfoAndSubDeptList here", TAG);
        orgChartPresenter.loadDeptAndSubDepts(deptInfo.getDeptId());
    }

    @Override
    public void onUnpin(DeptItem deptInfo) {
        // Opens the department's profile in the host's right container. Nothing happens when the
        // host lacks ListActionCallback.
        DeptTreeProfileFragment deptChatFrag = DeptTreeProfileFragment.newInstance(deptInfo.getDeptId(), deptInfo.getDeptName());
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(deptChatFrag);
        }
    }

    @Override
    public void onShare(DeptItem deptInfo) {
        // "Y" in hasSubDept, in either case, drills into the department's sub-departments. Any
        // other value opens its profile through onUnpin.
        if (deptInfo.getHasSubDept().equalsIgnoreCase("Y")) {
            orgChartPresenter.loadDeptAndSubDepts(deptInfo.getDeptId());
        } else {
            onUnpin(deptInfo);
        }
    }

    @Override
    public void setMode(int selectedDeptLevel) {
    }

    @Override
    public void onDelete(DeptItem deptInfo) {
        // Reloads the departments under the item's parent.
        orgChartPresenter.loadSubDepts(deptInfo.getUpperDeptId());
    }

    @Override
    public void removeItems(ArrayList<DeptItem> sameLevelDeptInfoItemList) {
        // Posts the same-level bottom sheet to the UI thread.
        RunOnUiThread.runOnUiThread(() -> showSameLevelDeptSheet(sameLevelDeptInfoItemList));
    }

    @Override
    public void replaceItems(ArrayList<DeptItem> deptInfoList, ArrayList<DeptItem> subDeptInfoList) {
        // Posts the breadcrumb and sub-department update to the UI thread.
        RunOnUiThread.runOnUiThread(() -> showDeptTree(deptInfoList, subDeptInfoList));
    }

    @Override
    public void moveItemTo(DeptItem topDeptInfo, ArrayList<DeptItem> deptInfoList) {
        // Posts the top-department update to the UI thread.
        RunOnUiThread.runOnUiThread(() -> showTopDept(topDeptInfo, deptInfoList));
    }

    public final void bindViews(View View) {
        myDeptLayout = View.findViewById(R.id.item_my_department);
        myDeptLayout.setOnClickListener(this);
        myDeptLayout.setOnLongClickListener(this);
        // Both department rows use the same item layout, so each name view is looked up inside its
        // own row by the shared id.
        myDeptNameText = myDeptLayout.findViewById(R.id.tv_dept_name);

        presentDeptLayout = View.findViewById(R.id.item_present_department);
        waterMarkView = View.findViewById(R.id.org_chart_watermark_view);
        waterMarkView.setWaterMarkText(UserInfoHelper.getInstance().getMyDisplayName());
        // This only turns the watermark on. Otherwise the visibility from the layout file stays in
        // effect.
        if (FeatureGate.isNotCloud()) {
            waterMarkView.setVisibility(View.VISIBLE);
        }
        presentDeptLayout.setOnClickListener(this);
        presentDeptLayout.setOnLongClickListener(this);
        presentDeptNameText = presentDeptLayout.findViewById(R.id.tv_dept_name);
        subDeptArrow = presentDeptLayout.findViewById(R.id.iv_sub_dept_arrow);
        // The sub-department arrow is always hidden on this screen.
        subDeptArrow.setVisibility(View.GONE);
        subDeptCountText = View.findViewById(R.id.sub_dept_list_count_text);
        // Shows 0 until the sub-department LiveData delivers a list to updateSubDeptCount.
        subDeptCountText.setText(String.valueOf(0));
        topDeptText = View.findViewById(R.id.top_dept_text_view);
        topDeptText.setVisibility(View.VISIBLE);
        deptTreeList = View.findViewById(R.id.total_dept_tree_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.HORIZONTAL, false);
        deptTreeList.setLayoutManager(layoutManager);
        deptAdapter = new DepartmentBreadcrumbAdapter(getHostActivity(), this);
        deptTreeList.setAdapter(deptAdapter);
        // Stays hidden until showDeptTree receives a non-empty breadcrumb. showTopDept hides it
        // again.
        deptTreeList.setVisibility(View.GONE);

        subDeptList = View.findViewById(R.id.sub_dept_list_card);
        LinearLayoutManager subLayoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        subDeptList.setLayoutManager(subLayoutManager);
        subDeptListAdapter = new SubDeptAdapter(this);
        subDeptList.setAdapter(subDeptListAdapter);
        subDeptList.setVisibility(View.VISIBLE);

        emptySubDeptImage = View.findViewById(R.id.empty_sub_department_image);
        emptySubDeptText = View.findViewById(R.id.empty_sub_department_text);

        inviteMemberLayout = View.findViewById(R.id.invite_member_layout);
        inviteMemberTitle = View.findViewById(R.id.invite_member_title);
        inviteMemberMessage = View.findViewById(R.id.invite_member_msg);
        inviteMemberClose = View.findViewById(R.id.invite_member_close);
        inviteMemberClose.setOnClickListener(this);
        inviteMemberLinkLayout = View.findViewById(R.id.invite_member_link_layout);
        inviteMemberLinkLayout.setOnClickListener(this);
        // Needs the invite views bound just above.
        updateInviteVisibility();
    }

    public final void updateInviteVisibility() {
        // The banner appears only for the cloud client with a non-empty invite URL. The policy
        // flag then decides whether the title, message and close button show; when it is false,
        // only the link row remains. Both stored values are cast directly, so they must be a
        // non-null String and Boolean.
        String inviteMemberUrl = (String) BuddyManager.getInstance().getValue(PrefKey.PREF_COMP_INVITE_URL);
        if (FeatureGate.isCloudClient() && !inviteMemberUrl.isEmpty()) {
            inviteMemberLayout.setVisibility(View.VISIBLE);

            boolean showInvite = (boolean) PolicyManager.getInstance().getValue(PolicyKey.SHOW_INVITE_MEMBER_LINK_MSG);
            if (showInvite) {
                inviteMemberTitle.setVisibility(View.VISIBLE);
                inviteMemberMessage.setVisibility(View.VISIBLE);
                inviteMemberClose.setVisibility(View.VISIBLE);
            } else {
                inviteMemberTitle.setVisibility(View.GONE);
                inviteMemberMessage.setVisibility(View.GONE);
                inviteMemberClose.setVisibility(View.GONE);
            }
        } else {
            inviteMemberLayout.setVisibility(View.GONE);
        }
    }

    public void hideInviteMessage() {
        // Writes false to the flag that updateInviteVisibility reads, so later bindings keep the
        // message hidden as well.
        PolicyManager.getInstance().setValue(PolicyKey.SHOW_INVITE_MEMBER_LINK_MSG, Boolean.FALSE);
        inviteMemberTitle.setVisibility(View.GONE);
        inviteMemberMessage.setVisibility(View.GONE);
        inviteMemberClose.setVisibility(View.GONE);
    }

    public void openInviteLink() {
        // The invite screen opens only when the host implements ListActionCallback.
        if (getHostActivity() instanceof ListActionCallback) {
            InviteMemberLinkFragment inviteFragment = new InviteMemberLinkFragment();
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(inviteFragment);
        }
    }

    private void showTopDept(DeptItem topDeptInfo, ArrayList<DeptItem> deptInfoList) {
        // Hides the breadcrumb first, so even a null top department leaves it hidden.
        deptTreeList.setVisibility(View.GONE);
        if (topDeptInfo == null) {
            Logger4.logWarning("top department is null", TAG);
            return;
        }

        String topDeptName = topDeptInfo.getDeptName();
        topDeptText.setVisibility(View.VISIBLE);
        // The top department becomes current. Its sub-department list goes to the view model, and
        // the breadcrumb LiveData is left unchanged.
        currentDept = topDeptInfo;
        topDeptName = ChatStarterHelper.selectLocalizedName(topDeptName, currentDept.getDeptNameEn());
        presentDeptNameText.setText(topDeptName);
        deptViewModel.setSubDepts(deptInfoList);

    }

    private void showSameLevelDeptSheet(ArrayList<DeptItem> sameLevelDeptInfoItemList) {

        // A null or empty list only logs, and no sheet is shown.
        if (sameLevelDeptInfoItemList == null || sameLevelDeptInfoItemList.isEmpty()) {
            Logger4.logWarning("sameLevelDeptInfoItemList is null and empty", TAG);
            return;
        }
        ArrayList<String> sameLevelDeptName = new ArrayList<>();
        // Defaults to the first row when no id matches. With duplicate ids the last match wins,
        // because the loop keeps overwriting. Example: names [A, B, C] with currentDept B gives
        // index 1.
        int selectedIndex = 0;
        for (int index = 0; index < sameLevelDeptInfoItemList.size(); index++) {
            sameLevelDeptName.add(sameLevelDeptInfoItemList.get(index).getDeptName());
            if(currentDept.getDeptId().equalsIgnoreCase(sameLevelDeptInfoItemList.get(index).getDeptId())){
                selectedIndex = index;
            }
        }
        MessageBottomSheetDialog listSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        listSheet.setTitleResId(R.string.organization_chart_bottome_sheet_title);
        ChatFilterAdapter optionListAdapter = new ChatFilterAdapter(sameLevelDeptName);
        optionListAdapter.setSelectedPosition(selectedIndex);
        listSheet.setAdapter(optionListAdapter);
        // Passes the same list the sheet was built from, so a row position maps straight back to
        // its DeptItem.
        listSheet.setContentItem((RecyclerView adapterView, int position, View view) -> {
            onSameLevelDeptSelected(listSheet, sameLevelDeptInfoItemList, adapterView, position, view);
        });
        // Skipped once state is saved or the fragment is detached, because showing a dialog then
        // would throw; the built sheet is dropped.
        if (isFragmentAlive()) {
            listSheet.show(getChildFragmentManager(), "");
        }
    }


    private void onSameLevelDeptSelected(MessageBottomSheetDialog listSheet, ArrayList<DeptItem> sameLevelDeptInfoItemList, RecyclerView adapterView, int position, View view) {
        // A true result only closes the sheet without loading anything.
        if (ClickGuard.tryPost()) {
            listSheet.dismiss();
            return;
        }
        // Loads the chosen department with its sub-departments, then closes the sheet.
        orgChartPresenter.loadDeptAndSubDepts(sameLevelDeptInfoItemList.get(position).getDeptId());
        listSheet.dismiss();
    }

    private void updateSubDeptList(ArrayList<DeptItem> subDeptInfo) {
        // Fed by the breadcrumb LiveData. It refills the horizontal breadcrumb adapter, not the
        // sub-department card, and redraws the whole row.
        deptAdapter.setItems(subDeptInfo);
        deptAdapter.notifyDataSetChanged();
    }

    private void updateSubDeptCount(ArrayList<DeptItem> subDeptInfo) {
        // Fed by the sub-department LiveData. The card, the count text and the empty-state views
        // all follow the same list.
        subDeptListAdapter.setItems(subDeptInfo);
        subDeptCountText.setText(String.valueOf(subDeptInfo.size()));
        updateEmptyState(subDeptInfo);
    }

    public final void updateEmptyState(ArrayList<DeptItem> subDeptInfo) {
        // An empty list shows the empty image and text in place of the card, and a non-empty list
        // does the reverse.
        if (subDeptInfo.size() == 0) {
            emptySubDeptImage.setVisibility(View.VISIBLE);
            emptySubDeptText.setVisibility(View.VISIBLE);
            subDeptList.setVisibility(View.GONE);
        } else {
            emptySubDeptImage.setVisibility(View.GONE);
            emptySubDeptText.setVisibility(View.GONE);
            subDeptList.setVisibility(View.VISIBLE);
        }
    }

    private void showDeptTree(ArrayList<DeptItem> deptInfoList, ArrayList<DeptItem> subDeptInfoList) {
        // An empty breadcrumb changes nothing. Otherwise entry 0 becomes current, the
        // my-department row and top label are hidden, and both lists go to the view model.
        if (deptInfoList.size() > 0) {
            myDeptLayout.setVisibility(View.GONE);
            topDeptText.setVisibility(View.GONE);
            deptTreeList.setVisibility(View.VISIBLE);
            currentDept = deptInfoList.get(0);
            String topDeptName = currentDept.getDeptName();
            topDeptName = ChatStarterHelper.selectLocalizedName(topDeptName, currentDept.getDeptNameEn());
            presentDeptNameText.setText(topDeptName);
            deptViewModel.setSubDepts(subDeptInfoList);
            deptViewModel.setBreadcrumb(deptInfoList);
            // Scrolls toward the end of the breadcrumb, using the adapter's item count at this
            // moment.
            deptTreeList.smoothScrollToPosition(deptAdapter.getItemCount());
            // A one-entry breadcrumb sends 10036 and a longer one sends 10035, so other bus
            // receivers can tell the cases apart. onViewCreated treats one entry the same as none.
            if (deptInfoList.size() == 1) {
                MessageBus.send(10036);
            } else {
                MessageBus.send(10035);
            }
        }
    }

    private void showCurrentDept(DeptItem deptInfo) {
        // The my-department row's tap and long press act on this value from now on.
        selectedDept = deptInfo;
        String deptName = selectedDept.getDeptName();
        deptName = ChatStarterHelper.selectLocalizedName(deptName, selectedDept.getDeptNameEn());
        myDeptNameText.setText(deptName);
        myDeptLayout.setVisibility(View.VISIBLE);
    }

    public final void loadDeptWithSubDepts() {
        // Its caller (onViewCreated, on the UI thread) reads selectedDept right after this call.
        selectMyDept();
    }

    private void selectMyDept() {
        // Runs synchronously, so both fields are set before onViewCreated uses selectedDept.
        currentDept = orgChartPresenter.getMyDeptInfo();
        selectedDept = currentDept;
    }

    private void showChatMenuDialog(String deptName, String deptId, View v) {
        // The chosen item is found by matching its tag against the localized menu strings, so the
        // tags must hold exactly those strings. A tag that matches neither string does nothing.
        // Both branches open AddMemberDialog for this department and differ only in title and
        // member type.
        String dialogName = v.getTag().toString();
        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_group_chat).equals(dialogName)) {
            AddMemberDialog addMemberDialog = AddMemberDialog.newInstance(R.string.menu_start_a_group_chat, deptName, deptId, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT);
            if (isFragmentAlive()) {
                addMemberDialog.show(getChildFragmentManager(), TAG);
            }
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(dialogName)) {
            AddMemberDialog addMemberDialog = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, deptName, deptId, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT);
            if (isFragmentAlive()) {
                addMemberDialog.show(getChildFragmentManager(), TAG);
            }
        }
    }

    @Override
    public boolean isAttached() {
        // False while the fragment is being removed, once it is detached, or when it has no host.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Gate for showing menus and dialogs. It is true only when the fragment is attached and the
     * child FragmentManager is neither destroyed nor has saved state. getChildFragmentManager
     * throws when the fragment has no host, so any exception counts as not alive.
     */
    public boolean isFragmentAlive() {
        boolean ret = false;
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (isAttached() && childFragmentManager != null && !childFragmentManager.isDestroyed() && !childFragmentManager.isStateSaved()) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    public final void registerResultListener() {
        // Receives only results posted to this fragment's child FragmentManager under this key.
        // Because this fragment is the lifecycle owner, the listener is removed when the fragment
        // is destroyed.
        getChildFragmentManager().setFragmentResultListener(
                "KEY_POSITIVE_BUTTON_CALLBACK",
                this,
                (key, bundle) -> onInviteDialogResult(key, bundle));
    }

    private void onInviteDialogResult(String key, Bundle bundle) {
        // The result key is ignored, and the whole bundle is passed on.
        ChatStarterHelper.handleBottomSheetAction(getHostActivity(), getContext(), bundle);
    }

    public final void observeDeptData() {
        // Bound to the view lifecycle, so observers stop at onDestroyView and are added again with
        // the new view. LiveData then delivers its latest value to the new adapters.
        deptViewModel.getBreadcrumbLiveData().observe(getViewLifecycleOwner(), depts -> {
            updateSubDeptList(depts);
        });

        deptViewModel.getSubDeptLiveData().observe(getViewLifecycleOwner(), depts -> {
            updateSubDeptCount(depts);
        });

    }
}
