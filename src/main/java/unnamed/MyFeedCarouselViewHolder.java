/*
 * Shows a horizontally paging carousel of feed messages inside a list row. When its host is a
 * WorkspaceListFragment, it watches the activity-scoped TabViewModel's selected tab and, on each
 * change, passes that value to the adapter as the item width and redraws. bind supplies the
 * messages and starts observing, tied to the fragment's view lifecycle.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.MyFeedMessagesRecyclerModel;

public class MyFeedCarouselViewHolder extends SimpleViewHolder {

    public RecyclerView recyclerView;
    public MyFeedAdapter adapter;
    public TabViewModel viewModel;
    // One observer per holder: observing it again from a later bind adds nothing.
    private final Observer<Integer> tabObserver = this::onCountChanged;

    public Object host;

    public MyFeedCarouselViewHolder(View itemView, Object host) {
        super(itemView);

        this.host = host;
        // With any other host, viewModel stays null and bind never observes the selected tab.
        if (host instanceof WorkspaceListFragment) {
            WorkspaceListFragment fragment = (WorkspaceListFragment) host;
            // Scoping to fragment.getActivity() gives every holder sharing that owner the same TabViewModel
            // instance.
            viewModel = new ViewModelProvider(fragment.getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(fragment.getActivity().getApplication())).get(TabViewModel.class);
        }

        // Runs after host is set, because initViews hands host to the new MyFeedAdapter.
        initViews(itemView);
    }

    /**
     * The Integer passed in is ignored; the current value is read back from the view model.
     */
    private void onCountChanged(Integer count) {
        updateSelection(viewModel.getSelectedTab());

    }

    public void bind(MyFeedMessagesRecyclerModel data, int startPosition) {
        adapter.setFeedDisplayMode(startPosition);
        adapter.replaceMessages(data.getMessages());

        // A non-null viewModel means host is a WorkspaceListFragment, so the cast below cannot
        // fail.
        if (viewModel != null) {
            viewModel.getSelectedTab().observe(
                    ((WorkspaceListFragment) host).getViewLifecycleOwner(),
                    tabObserver
            );

        }


    }

    public final void initViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.mm_recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyFeedAdapter(host);

        // PagerSnapHelper makes the horizontal list stop on one item at a time after a fling.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the selected tab value as the adapter's item width, then rebinds every item, since the
     * width can affect all of them.
     */
    public final void updateSelection(ObservableLiveData<Integer> selectedTabModel) {
        adapter.setItemWidth2(selectedTabModel.getValue());
        adapter.notifyDataSetChanged();
    }

    public void setExpanded(boolean isExpanded) {
        final ConstraintLayout.LayoutParams layoutParams;

        if (isExpanded) {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Collapsing uses 0 by 0 params, so the list takes no space; expanding uses full width
            // and content height.
            layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        }

        recyclerView.setLayoutParams(layoutParams);
    }
}
