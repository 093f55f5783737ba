/*
 * Filter screen where the user picks workspaces on a one-tab pager and each choice is reported to
 * a ChannelFilterListener. Create it with newInstance, which sets the listener and model and takes
 * a snapshot of the starting workspace ids. Each toggle from the pager's fragment comes in through
 * onFlagChanged, which edits selectedWorkspaceIds and reports the list at once. The OK button
 * sends a new ChannelFilterModel; the close button reports the snapshot back. Both then pop this
 * fragment off the parent's back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelFilterModel;

import java.util.ArrayList;

public class ChannelFilterDialog extends BaseFragment2 implements View.OnClickListener, ChannelFlagListener {
    public ChannelFilterListener filterListener;
    public ChannelFilterModel filterModel;
    /**
     * Starts as the list the model's getWorkspaceId() returns, and onFlagChanged edits it in
     * place.
     */
    public ArrayList<Long> selectedWorkspaceIds;
    public String startDate, endDate;
    /**
     * A separate list filled in newInstance, so later edits to selectedWorkspaceIds do not change
     * it. The close button reports it to undo the live changes.
     */
    public ArrayList<Long> initialWorkspaceIds=new ArrayList<>();

    public ImageView okButton;
    public ViewPager searchFilterPager;
    public TabLayout filterTabs;
    public ImageButton closeButton;

    public static ChannelFilterDialog newInstance(ChannelFilterListener filterListener, ChannelFilterModel filterModel) {
        ChannelFilterDialog dailog = new ChannelFilterDialog();
        dailog.filterListener = filterListener;
        dailog.filterModel = filterModel;
        dailog.selectedWorkspaceIds = filterModel.getWorkspaceId();
        dailog.initialWorkspaceIds.addAll(filterModel.getWorkspaceId());
        return dailog;
    }

    public final void bindViews(View view) {
        TextView dialogFragementTitle = view.findViewById(R.id.textViewDialogFragementTitle);
        ImageView cancelButton = view.findViewById(R.id.imageViewCloseDialog);
        okButton = view.findViewById(R.id.imageViewOKDialog);
        searchFilterPager = view.findViewById(R.id.search_filter_pager);
        filterTabs = view.findViewById(R.id.filter_tab);
        closeButton = view.findViewById(R.id.imageViewCloseDialog);
        dialogFragementTitle.setText(getContext().getString(R.string.filter_by));

    }

    public final void setClickListeners() {
        okButton.setOnClickListener(this);

    }

    public final void setupViewPager() {
        TabPagerAdapter5 adapter = new TabPagerAdapter5(getChildFragmentManager());
        // The pager's only page. It gets this dialog as its ChannelFlagListener and the model's
        // ids as the starting selection.
        adapter.addFragment(SearchWorkspaceFilterFragment.newInstance(ChannelFilterDialog.this, filterModel.getWorkspaceId()), getString(R.string.workspace_title));
        searchFilterPager.setAdapter(adapter);
        filterTabs.setupWithViewPager(searchFilterPager);

    }

    @Override
    public void onFlagChanged(Long id, boolean selected) {
        // Because id is a Long, remove(Object) is the overload used, so the matching id is removed
        // rather than an index. Add does not check for an entry already present. In both branches
        // the listener gets the edited list at once, before OK or close.
        if (selected) {
            //Adding workspace ID to list
            selectedWorkspaceIds.add(id);
            filterListener.onChannelIdsChanged(selectedWorkspaceIds);

        } else {
            //Removing workspace ID from list
            selectedWorkspaceIds.remove(id);
            filterListener.onChannelIdsChanged(selectedWorkspaceIds);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This needs closeButton to be set already, and bindViews sets it during onViewCreated,
        // which runs before this callback in the fragment lifecycle.
        closeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewOKDialog) {
            // A new model is built from the current selection and the two date fields, so the
            // filterModel field stays as it was.
            ChannelFilterModel filterModel = new ChannelFilterModel();
            filterModel.setWorkspaceId(selectedWorkspaceIds);
            filterModel.setStartDate(startDate);
            filterModel.setEndDate(endDate);

            //Filter Listener to notify with updated filter
            filterListener.onChannelFilterSelected(filterModel);
            getParentFragmentManager().popBackStackImmediate();
        } else if (v.getId() == R.id.imageViewCloseDialog) {
            filterListener.onChannelIdsChanged(initialWorkspaceIds);
            getParentFragmentManager().popBackStackImmediate();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getActivity().getWindow();
        // Keeps the soft keyboard hidden when this screen appears.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.channel_search_filter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        setClickListeners();
        setupViewPager();
    }
}
