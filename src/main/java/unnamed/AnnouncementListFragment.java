/*
 * Shows announcements in a ListView and swaps it for an empty-notice layout when the result list
 * is empty. onCreateView inflates the layout and wires the views through initViews, then attaches
 * an AnnouncementListAdapter. It then builds an AnnouncementPresenter with this fragment and calls
 * requestTeamsAnnouncements or requestAnnouncements, chosen by a policy flag. Each
 * SearchEventListener callback posts its work to the UI thread before touching views: results fill
 * the adapter, onClear shows the loading view, onStart3 hides it and onStop3 shows a no-network
 * toast. The back icon pops the parent fragment back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class AnnouncementListFragment extends BaseToolbarFragment implements SearchEventListener, View.OnClickListener {
    public ListView listView;
    public AnnouncementListAdapter adapter;
    public LinearLayout noNoticeLayout;
    public CustomLoadingView loadingView;

    @Override
    public boolean handleBackPress() {
        return super.handleBackPress();
    }

    /**
     * Keeps exactly one of the two views shown: true shows the empty notice and takes the list out
     * of layout with GONE, and false does the reverse.
     */
    public final void setEmptyState(boolean showEmpty) {
        if (showEmpty) {
            noNoticeLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noNoticeLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before listView or noNoticeLayout is used, since onCreateView's setAdapter and
     * setEmptyState dereference them; the header title id comes from a different R class than the
     * other ids.
     */
    public final void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);

        TextView headerTitle = view.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.settings_announcement_list));

        ((ImageView) view.findViewById(R.id.back_icon)).setOnClickListener(this);

        listView = view.findViewById(R.id.anc_list);
        // A null divider draws the rows without separators.
        listView.setDivider(null);

        noNoticeLayout = view.findViewById(R.id.no_notice_layout);

    }

    @Override
    public void onStart3() {
        RunOnUiThread.runOnUiThread(this::hideLoading);
    }

    @Override
    public boolean isLoading() {
        // True only while an activity is present and the fragment is neither being removed nor
        // detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onClear() {
        RunOnUiThread.runOnUiThread(this::showLoading);
    }

    @Override
    public void onQueryChanged(String queryString) {
        // Each query change is shown as a toast of the query text itself.
        RunOnUiThread.runOnUiThread(() -> showToast(queryString));
    }

    private void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onStop3() {
        RunOnUiThread.runOnUiThread(this::showNetworkError);
    }

    @Override
    public void onResults(List<FileInfo> FileInfos) {
        RunOnUiThread.runOnUiThread(() -> showAnnouncements(FileInfos));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // containerId is inherited; it records the parent view's id, or View.NO_ID when inflated
        // without a container.
        containerId = container != null ? container.getId() : View.NO_ID;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_announcement_list, container, false);
        initViews(view);

        adapter = new AnnouncementListAdapter(this);
        listView.setAdapter(adapter);

        // The request starts during view creation, so the views and adapter are set up first and
        // exist when callbacks arrive.
        AnnouncementPresenter presenter = new AnnouncementPresenter(this);
        // The policy value is cast straight to boolean, so a null or non-Boolean value throws
        // here.
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
            presenter.requestTeamsAnnouncements();
        } else {
            presenter.requestAnnouncements();
        }

        return view;
    }

    private void showNetworkError() {
        ToastUtil.showStringResToast(getActivity(), R.string.popup_no_network_connection);
    }

    /**
     * An empty list only switches to the empty notice; the adapter keeps its previous items.
     */
    private void showAnnouncements(List<FileInfo> FileInfos) {
        if (FileInfos.size() > 0) {
            setEmptyState(false);
            adapter.setItems(FileInfos);
            adapter.notifyDataSetChanged();
        } else {
            setEmptyState(true);
        }
    }

    private void showLoading() {
        // An empty message shows the loading view without text.
        loadingView.showMessage("");
    }

    private void showToast(String message) {
        ToastUtil.showToastSafely(getContext(), message);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon registers this listener in initViews, so only that id is handled.
        switch (view.getId()) {
            case R.id.back_icon:
                getParentFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchBackToChildFragments() {
        return super.dispatchBackToChildFragments();
    }
}
