/*
 * Fragment that shows an expandable list of one assignor group and one worker group, built from
 * fixed sample rows, and switches the screen between a view-all mode and a selection mode.
 * onCreateView inflates the binding, and onViewCreated then calls setupListeners, which wires the
 * clicks, hides the footer and container, and finally builds the recycler view. Each mode change
 * sets the adapter keyword ("viewAll", "select" or "selectAll") and changes the visibility of the
 * header and footer views and the title. selectedCount follows the toggles the adapter reports
 * back through WorkerActionListener and is reset to zero when selection mode is left.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansabex.knox.main.task.model.WorkerModel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class AssignorWorkerListFragment extends BaseFragment2 implements View.OnClickListener, AssignorWorkerAdapter.WorkerActionListener{

    /**
     * Set in onCreateView; every other method reads it, so none of them may run before the view is
     * created.
     */
    public ContentLayoutBinding binding;
    public AssignorWorkerAdapter adapter;
    public List<WorkerModel> workers;
    /**
     * Replaced by a new list on each buildAssignorItems call, and that list is what the adapter
     * receives.
     */
    public List<ExpandableItem3> items = new ArrayList<>();

    /**
     * Raised or lowered once per onAssignToggled call and shown in the title; onLeaveConfirmed
     * sets it back to 0.
     */
    public int selectedCount =0;
    /**
     * The bundle goes through setArguments, so the framework keeps it when it re-creates the
     * fragment.
     */
    public static AssignorWorkerListFragment newInstance(Bundle args) {
        AssignorWorkerListFragment fragment = new AssignorWorkerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void readArguments() {
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = (ContentLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_assignor_worker_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the binding that setupListeners reads already exists.
        setupListeners();
    }



    /**
     * Builds two groups. The first holds one assignor row, and its indent, first set to 0, ends as
     * its child count of 1.
     */
    public final List<ExpandableItem3> buildAssignorItems() {
        this.items = new ArrayList<>();
        ExpandableItem2 assignorGroup = new ExpandableItem2();
        assignorGroup.setTitle("Assignor");
        assignorGroup.setIndent(0);

        List<ListRowItem> assignorChildren = new ArrayList<>();
        ListRowItem assignor1 = new ListRowItem();
        assignor1.setKey("Brie Larson");
        assignor1.setLabel("CX Design Group");
        assignor1.setCount(1);
        assignor1.setThumbnail("Accept");
        assignor1.setSubtitle("Senior Engineer");

        assignorChildren.add(assignor1);
        assignorGroup.setIndent(assignorChildren.size());
        assignorGroup.setChildren(assignorChildren);
        this.items.add(assignorGroup);

        // Worker 그룹
        ExpandableItem2 workerGroup = new ExpandableItem2();
        workerGroup.setTitle("Worker");
        workerGroup.setIndent(0);
        List<ListRowItem> workerChildren = new ArrayList<>();
        // Five rows for i = 0..4. The key, label and subtitle get i as a suffix and count is i.
        // The thumbnail is "Accept" for i = 0, "Tentative" for i = 1 and "Decline" for i = 2, 3
        // and 4.
        for (int i = 0; i < 5; i++) {
            ListRowItem worker = new ListRowItem();
            worker.setKey("Brie Larson" + i);
            worker.setLabel("CX Design Group" + i);
            worker.setCount(i);
            worker.setSubtitle("Senior Engineer" + i);
            String thumnail = "";
            if(i== 0){
                thumnail = "Accept";
            }else if(i==1){
                thumnail = "Tentative";
            }else {
                thumnail = "Decline";
            }
            worker.setThumbnail(thumnail);
            workerChildren.add(worker);
        }
        // The indent, first set to 0, ends as the child count of 5.
        workerGroup.setIndent(workerChildren.size());
        workerGroup.setChildren(workerChildren);
        this.items.add(workerGroup);

        return this.items;
    }

    public final List<WorkerModel> createDefaultWorkers() {
        List<WorkerModel> items = new ArrayList<>();

        WorkerModel model = new WorkerModel("","",0);
        items.add(model);

        return items;
    }

    public final void setupRecyclerView() {


        workers = createDefaultWorkers();
        // The adapter starts in "viewAll" mode and reports row actions back to this fragment.
        adapter = new AssignorWorkerAdapter(getContext(),buildAssignorItems(),this,"viewAll");
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public final void setupListeners() {

        binding.closeButton.setOnClickListener(this);
        binding.emptyText.setOnClickListener(this);
        binding.actionButton.setOnClickListener(this);
        binding.footerLayout.setOnClickListener(this);
        binding.hintText.setOnClickListener(this);
        binding.countText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);


        // The footer is shown only in selection mode, and the container only once a row has been
        // toggled.
        binding.footerLayout.setVisibility(View.GONE);
        binding.containerLayout.setVisibility(View.GONE);


        readArguments();
        // Runs last, after the listeners and initial visibility are set.
        setupRecyclerView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_action:
                // A true result from the guard ends the click with no action.
                if (ClickGuard.tryPostDelayed(1000)) return;
                getParentFragmentManager().popBackStack();
                break;

            case R.id.select_back_action:
                if (ClickGuard.tryPostDelayed(1000)) return;
                showLeaveDialog();
                break;

            case R.id.tvChat:
            case R.id.tvMail:
            case R.id.tvConference:
                getParentFragmentManager().popBackStack();
                break;

            // Flips the check box and the adapter mode: a checked box becomes unchecked with
            // "select", and an unchecked box becomes checked with "selectAll".
            case R.id.select_all_layout:
                if (binding.checkBox.isChecked()) {
                    binding.checkBox.setChecked(false);
                    adapter.setKeyword("select");
                } else {
                    binding.checkBox.setChecked(true);
                    adapter.setKeyword("selectAll");
                }
                break;

            // Enters selection mode by showing the footer and action button, hiding the empty text
            // and close button, and setting the title.
            case R.id.select_action:
                binding.footerLayout.setVisibility(View.VISIBLE);
                adapter.setKeyword("select");
                binding.emptyText.setVisibility(View.GONE);
                binding.titleText.setText(R.string.select);
                binding.actionButton.setVisibility(View.VISIBLE);
                binding.closeButton.setVisibility(View.GONE);
                break;

        }
    }


    public final void showLeaveDialog() {

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.leave);
        dialog.setScrollable(false);
        dialog.setFooterResId(R.string.task_leave_message);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);

        // The leave button confirms through onLeaveConfirmed, while the positive button, labelled
        // cancel, only dismisses the dialog.
        dialog.setCheckButtonRes(R.string.leave, (dialog1, which) -> onLeaveConfirmed(dialog, dialog1, which));
        dialog.setPositiveButton(R.string.cancel, (dialog1, which) -> dismissDialog(dialog, dialog1, which));

        dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }


    /**
     * Reverses each change the select_action case made, also hides the container and clears
     * selectedCount, then dismisses the dialog.
     */
    private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        binding.footerLayout.setVisibility(View.GONE);
        adapter.setKeyword("viewAll");
        binding.emptyText.setVisibility(View.VISIBLE);
        binding.titleText.setText(R.string.assignor_worker);
        binding.actionButton.setVisibility(View.GONE);
        binding.closeButton.setVisibility(View.VISIBLE);
        binding.containerLayout.setVisibility(View.GONE);
        selectedCount = 0;
        dialog.dismiss();
    }

    /**
     * Dismisses the sheet it is given; dialogInterface and which are ignored.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    @Override
    public void onWorkerClicked(ListRowItem listRowItem) {
        ToastUtil.showToastIfNotDuplicate(getContext(), listRowItem.getKey());
    }

    @Override
    public void onAssignToggled(ListRowItem listRowItem, boolean isSelected) {

        // Example: two selections and then one deselection leave selectedCount at 1, and the title
        // becomes the select string followed by " (1)".
        if(isSelected){
            this.selectedCount ++;
        }else{
            this.selectedCount --;
        }

        binding.titleText.setText(getResources().getString(R.string.select) + " ("+selectedCount+")");
        // The container is shown after any toggle, whether it selected or deselected.
        binding.containerLayout.setVisibility(View.VISIBLE);

    }


}
