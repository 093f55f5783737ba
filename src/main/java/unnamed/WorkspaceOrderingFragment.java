/*
 * Shows a list of workspaces that the user can reorder by dragging, then saves the new order. The
 * list arrives in the fragment arguments; onViewCreated runs showReorderMode, which builds the
 * RecyclerView and attaches an ItemTouchHelper whose callback forwards moves to the adapter and,
 * after each drop, enables Save only if the order differs from the starting snapshot. Save turns
 * the adapter's list into an index-to-server-id map for the presenter, which answers through the
 * ViewCallback2 methods, each passing its UI work to RunOnUiThread.runOnUiThread.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkspaceOrderingFragment extends BaseFragment2 implements ViewCallback2 {
    public static final String LOG_TAG = WorkspaceOrderingFragment.class.getSimpleName();
    public WorkspaceOrderAdapter adapter;
    public ChannelInfoBinding2 binding;
    public WorkspaceListener listener;
    public WorkspaceUpdatePresenter presenter;
    /**
     * Copy of the starting order, kept apart from the adapter's list, that clearView compares
     * against to decide whether Save is enabled.
     */
    public final ArrayList<WorkspaceItem> workspaceItems = new ArrayList<>();

    public class ItemTouchCallback extends ItemTouchHelper.Callback {
        public final ItemMoveListener moveListener;

        public ItemTouchCallback(ItemMoveListener itemMoveListener) {
            this.moveListener = itemMoveListener;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // In ItemTouchHelper's flags, 3 is UP|DOWN for dragging and 48 is START|END for
            // swiping, but swipe and long-press drag are both off below, so drags start only
            // through startItemDrag.
            return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
            // Both adapter positions are shifted down by one before reaching the listener, so a
            // drag from adapter position 3 to 2 arrives as 2 to 1; the returned value tells
            // ItemTouchHelper whether the move was made.
            return this.moveListener.onItemMove(viewHolder.getAdapterPosition() - 1, viewHolder2.getAdapterPosition() - 1);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs once a drag ends: Save stays disabled while the adapter's list still equals the
            // starting snapshot, and the holder gets state 1 in place of the 0 set by
            // startItemDrag.
            WorkspaceOrderingFragment.this.setSaveButtonDisabled(WorkspaceOrderingFragment.this.workspaceItems.equals(WorkspaceOrderingFragment.this.adapter.companyList));
            WorkspaceOrderingFragment.this.adapter.setHolderState(viewHolder, 1);
        }
    }

    public static WorkspaceOrderingFragment newInstance(List<WorkspaceItem> list, WorkspaceListener workspaceListener) {
        WorkspaceOrderingFragment workspaceOrderingFragment = new WorkspaceOrderingFragment();
        Bundle bundle = new Bundle();
        // The list goes into the arguments as a copied parcelable list that setupRecyclerView
        // reads back; the listener is set on the instance, not in the bundle.
        bundle.putParcelableArrayList("workspace_data", new ArrayList<>(list));
        workspaceOrderingFragment.listener = workspaceListener;
        workspaceOrderingFragment.setArguments(bundle);
        return workspaceOrderingFragment;
    }

    private void dismissDialog() {
        try {
            this.binding.loadingView.hide();
        } catch (Exception unused) {
            Logger2.logError("Dialog Exception", LOG_TAG);
        }
    }

    @Override
    public void onLoadStarted() {
        RunOnUiThread.runOnUiThread(() -> closeFragment());
    }

    private void closeFragment() {
        WorkspaceListener workspaceListener = this.listener;
        // With no listener, the screen still closes, but no refresh is requested.
        if (workspaceListener != null) {
            workspaceListener.onRefreshAll();
        }
        getParentFragmentManager().popBackStack();
    }

    private void onCancelClick(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onSaveClick(View view) {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3PoWreSvBt");
        List<WorkspaceItem> companyList = this.adapter.companyList;
        // An empty or missing list sends nothing and shows no progress.
        if (companyList != null && companyList.size() > 0) {
            Map<Integer, Long> workspaceIdMap = getWorkspaceIdMap(this.adapter.companyList);
            showProgress(CommonApplication.getAppContext().getString(R.string.progress_please_wait));
            // Both presenter calls get the same index-to-id map, after the progress message is
            // shown.
            this.presenter.sendWorkspaceUpdate(workspaceIdMap);
            this.presenter.updateWorkspace(workspaceIdMap);
        }
    }

    private void showMessage(int messageRes) {
        ToastUtil.showStringResToast(getContext(), messageRes);
    }

    private void showNoNetworkMessage() {
        ToastUtil.showResFilledToast(getHostActivity(), com.lansabex.squaremessenger.R.string.popup_no_network_connection);
    }

    private void showProgressDialog(String message) {
        this.binding.loadingView.showMessage(message);
    }

    @Override
    public void onProgressChanged(int messageRes) {
        RunOnUiThread.runOnUiThread(() -> showMessage(messageRes));
    }

    public final Map<Integer, Long> getWorkspaceIdMap(List<WorkspaceItem> list) {
        Map<Integer, Long> hashMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            WorkspaceItem workspaceItem = list.get(i);
            // Each list index maps to that item's server workspace id, so two items with ids 7
            // then 3 give {0: 7, 1: 3}.
            hashMap.put(Integer.valueOf(i), workspaceItem.getServerWorkspaceId());
        }
        return hashMap;
    }

    public final void showReorderMode() {
        // The subtitle acts as the Save button and is shown. It starts disabled
        // because nothing has moved yet.
        this.binding.headerBinding.subtitleText.setVisibility(View.VISIBLE);
        setSaveButtonDisabled(true);
        this.binding.headerBinding.titleText.setText(com.lansabex.squaremessenger.R.string.reorder_workspace);
        setupRecyclerView();
    }

    public final void setClickListeners() {
        // A tap anywhere on the header root cancels by popping the back stack; the subtitle inside
        // it is the Save control.
        this.binding.headerBinding.getRoot().setOnClickListener(view -> onCancelClick(view));
        this.binding.headerBinding.subtitleText.setOnClickListener(view -> onSaveClick(view));
    }

    public final void setSaveButtonDisabled(boolean disabled) {
        if (!disabled) {
            this.binding.headerBinding.subtitleText.setEnabled(true);
            this.binding.headerBinding.subtitleText.setClickable(true);
            this.binding.headerBinding.subtitleText.setAlpha(1.0f);
            return;
        }
        this.binding.headerBinding.subtitleText.setEnabled(false);
        this.binding.headerBinding.subtitleText.setClickable(false);
        // A disabled Save is unclickable and drawn at half opacity.
        this.binding.headerBinding.subtitleText.setAlpha(0.5f);
    }

    public final void setupRecyclerView() {
        ArrayList parcelableArrayList = getArguments().getParcelableArrayList("workspace_data");
        // Without the argument list, no adapter or touch helper is set up.
        if (parcelableArrayList != null) {
            this.workspaceItems.addAll(parcelableArrayList);
            this.adapter = new WorkspaceOrderAdapter(getHostActivity(), parcelableArrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
            this.binding.recyclerView.setLayoutManager(linearLayoutManager);
            this.binding.recyclerView.setAdapter(this.adapter);
            this.binding.recyclerView.setNestedScrollingEnabled(true);
            this.binding.recyclerView.scrollTo(0, 0);
            attachItemTouchHelper(this.adapter);
        }
    }

    public final void attachItemTouchHelper(WorkspaceOrderAdapter workspaceAdapter) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(workspaceAdapter));
        itemTouchHelper.attachToRecyclerView(this.binding.recyclerView);
        // Drags begin only when the adapter calls its drag-start listener, which marks the holder
        // and hands it to this helper.
        workspaceAdapter.setDragStartListener(viewHolder -> startItemDrag(workspaceAdapter, itemTouchHelper, viewHolder));
    }

    public static void startItemDrag(WorkspaceOrderAdapter workspaceAdapter, ItemTouchHelper itemTouchHelper, RecyclerView.ViewHolder viewHolder) {
        workspaceAdapter.setHolderState(viewHolder, 0);
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean isReady() {
        // Ready only while the fragment is not being removed, not detached, and still has a host
        // activity.
        return (isRemoving() || getHostActivity() == null || isDetached()) ? false : true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setClickListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each attached child fragment must implement WorkspaceListener or the cast throws, and it
        // replaces any listener given to newInstance.
        this.listener = (WorkspaceListener) fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter is created before the view and gets this fragment as its callback.
        this.presenter = new WorkspaceUpdatePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ChannelInfoBinding2 channelInfoBinding2 = (ChannelInfoBinding2) DataBindingUtil.inflate(layoutInflater, com.lansabex.squaremessenger.R.layout.fragment_workspace_ordering_v2, viewGroup, false);
        this.binding = channelInfoBinding2;
        return channelInfoBinding2.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        showReorderMode();
    }

    @Override
    public void onRetry() {
        // A retry callback only hides the loading view; nothing is sent again.
        RunOnUiThread.runOnUiThread(() -> dismissDialog());
    }

    @Override
    public void onCancel() {
        RunOnUiThread.runOnUiThread(() -> showNoNetworkMessage());
    }

    public void showProgress(String message) {
        RunOnUiThread.runOnUiThread(() -> showProgressDialog(message));
    }

    public interface DragStartListener {
        /**
         * Called through the adapter when a row's drag should begin.
         */
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }

    public interface ItemMoveListener {
        /**
         * Takes list indices already shifted by ItemTouchCallback.onMove and returns whether the
         * move was made.
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }
}
