/*
 * Shows a task's assignees as rows under a search row. Typing in the search row opens
 * InviteMemberViewPagerFragment in a child container. The picker's result, sent under
 * "response_AssigneeList_Key" on the child fragment manager, replaces assigneeList and rebuilds
 * the rows. removeItem drops a row together with its assignee. Confirm sends assigneeList to the
 * parent fragment manager under the same key and pops this screen. The heading shows the number of
 * rows minus the search row.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansabex.knox.main.task.model.WorkerModel;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkerListFragment extends BaseFragment2 implements View.OnClickListener, WorkerListAdapter.ItemRemover {

    public ContactListBinding binding;
    public WorkerListAdapter adapter;
    /**
     * The list the rows after the search row are built from; it is set from arguments, from the
     * picker's result, or by removeItem.
     */
    public ArrayList<BottomSheetMemberItem> assigneeList;
    /** Starts with the search row (task type 0), where a name is typed to pick workers. */
    public List<WorkerModel> workerList = new ArrayList<>(Collections.singletonList(new WorkerModel("", "", WorkerListAdapter.TYPE_SEARCH)));

    public WorkerListFragment() {
        // Required empty public constructor
    }

    public static WorkerListFragment newInstance(Bundle bundle) {
        WorkerListFragment fragment = new WorkerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void refreshWorkers() {
        buildWorkerModels();
        adapter.updateItems(workerList);
        // Three assignees give four rows, so the heading shows the worker-list label followed by
        // "(3)".
        binding.emptyText.setText(getResources().getString(R.string.worker_list) + "(" + (workerList.size() - 1) + ")");
    }

    public final void buildWorkerModels() {
        // The picker's result is its whole selection: only the search row stays before it.
        workerList.subList(1, workerList.size()).clear();
        if (assigneeList != null) {
            for (BottomSheetMemberItem item : assigneeList) {
                // Assignee rows use type 1, with the user id stored as text.
                WorkerModel model = new WorkerModel(item.getName(), String.valueOf(item.getUserId()), 1);
                workerList.add(model);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the child manager because openAssigneeSearch adds the picker there; it is
        // tied to this fragment's lifecycle.
        getChildFragmentManager().setFragmentResultListener("response_AssigneeList_Key", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // A result without the list sets assigneeList to null, which leaves only the
                // search row and shows "(0)".
                assigneeList = result.getParcelableArrayList("selected_AssigneeList");
                refreshWorkers();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_worker_list, container, false);
        // Arguments are read here so that assigneeList is available to openAssigneeSearch.
        // workerList gets rows for these assignees once the views are set up.
        readArguments();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            assigneeList = bundle.getParcelableArrayList("task_assignee_list");
        }
    }

    public final void setupViews() {
        binding.titleText.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);

        binding.emptyText.setText(R.string.worker_list);

        setupRecyclerView();
        // With no assignees, only the search row is shown under the plain label.
        if (assigneeList != null && !assigneeList.isEmpty()) {
            refreshWorkers();
        }
    }

    public final void setupRecyclerView() {
        // The adapter gets the same workerList object that buildWorkerModels edits; updateItems is
        // still called after each change.
        adapter = new WorkerListAdapter(getContext(), workerList, this);
        binding.contactList.setAdapter(adapter);
        binding.contactList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back: {
                // The back tap is ignored while ClickGuard.tryPostDelayed(1000) returns true.
                if(ClickGuard.tryPostDelayed(1000)) return;
                this.getParentFragmentManager().popBackStack();
                break;
            }
            case R.id.toolbar_confirm: {
                // Send Event
                Bundle bundle = new Bundle();
                // Sends the current assigneeList, including removals made on this screen.
                bundle.putParcelableArrayList("selected_AssigneeList", assigneeList);
                getParentFragmentManager().setFragmentResult("response_AssigneeList_Key", bundle);
                getParentFragmentManager().popBackStack();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void openAssigneeSearch(String query) {
        ArrayList<BottomSheetMemberItem> members = new ArrayList<>();

        // A null or empty list gives the picker a new empty list; otherwise it receives
        // assigneeList itself.
        if(assigneeList != null && assigneeList.size() > 0) {
            members = assigneeList;
        }

        InviteMemberViewPagerFragment inviteMemberViewPagerFragment =
                InviteMemberViewPagerFragment.newInstanceForMembers(ShareFeatureType.INVITE_TASK_ASSIGNEE.getCode(), members, query);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.searchAssigneeChildFragmentLayout, inviteMemberViewPagerFragment);
        // Being on the back stack, the picker is popped by back instead of this screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void removeItem(int position) {
        // position counts the search row, so the matching assignee is at position - 1.
        workerList.remove(position);
        // the rows after the search row are assigneeList's, in its order; a copy, as the add-task screen holds the old list
        assigneeList = new ArrayList<>(assigneeList);
        assigneeList.remove(position - 1);
        adapter.updateItems(workerList);
        // Removing one of two assignees leaves three rows and shows "(1)"; removing the last one
        // shows the label alone.
        int position2 = workerList.size() - 1;
        if (position2 != 0) {
            binding.emptyText.setText(getResources().getString(R.string.worker_list) + "(" + position2 + ")");
        } else {
            binding.emptyText.setText(getResources().getString(R.string.worker_list));
        }
    }
}
