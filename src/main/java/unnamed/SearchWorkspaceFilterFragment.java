/*
 * Shows the search workspaces as a checkable list. newInstance keeps the listener and the selected
 * ids in fields. Once the view exists, initViews finds the RecyclerView, and setupWorkspaceList
 * marks models as checked from the ids and hands the models, the listener and the ids to a
 * WorkspaceFilterAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.workspace.SearchWorkspaceModel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class SearchWorkspaceFilterFragment extends BaseToolbarFragment {

    public RecyclerView workspaceListView;
    public WorkspaceFilterAdapter adapter;
    public ChannelFlagListener callback;

    public ArrayList<SearchWorkspaceModel> workspaces;
    public ArrayList<Long> selectedIds;

    /**
     * workspaceIds is kept by reference, not copied. A null or empty list leaves the checked state
     * of the models untouched.
     */
    public static SearchWorkspaceFilterFragment newInstance(ChannelFlagListener callback, ArrayList<Long> workspaceIds) {
        SearchWorkspaceFilterFragment fragment = new SearchWorkspaceFilterFragment();
        fragment.callback = callback;
        fragment.selectedIds = workspaceIds;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_filter_workspace_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setupWorkspaceList uses workspaceListView.
        initViews(view);
        setupWorkspaceList();
    }

    public final void initViews(View contentView) {
        workspaceListView = contentView.findViewById(R.id.workspace_list_view);
    }

    public final void setupWorkspaceList() {

        workspaces = ModuleRegistry.getInstance().getWorkspaceModule().getSearchWorkspaceList();
        // Example: selected ids [3] with workspaces 1 and 3 checks 3 and unchecks 1.
        if (selectedIds != null && selectedIds.size() > 0) {
            for (SearchWorkspaceModel workspace : workspaces) {
                if (selectedIds.contains(workspace.getWorkspaceId())) {
                    workspace.setChecked(true);
                } else {
                    workspace.setChecked(false);
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        workspaceListView.setLayoutManager(layoutManager);
        // The adapter receives the same selectedIds list object that this fragment holds.
        adapter = new WorkspaceFilterAdapter<>(getContext(), callback, selectedIds);
        workspaceListView.setAdapter(adapter);
        adapter.setItems(workspaces);
    }
}
