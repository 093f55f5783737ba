/*
 * Shows a horizontal list of channels for the workspace id passed in its arguments, with an
 * empty-state layout in place of the list when nothing comes back. onCreate reads the arguments,
 * builds a WorkspaceListPresenter with this fragment as its listener, and requests the list;
 * onViewCreated requests again once the views exist. A request is dropped when the policy store
 * marks the user as blacklisted, and otherwise goes to the presenter with workspaceId. Results
 * arrive in onChannelsLoaded, which fills the adapter and switches between the list and the empty
 * layout, so it needs the views built in onCreateView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.List;

public class ForwardWorkspaceFragment extends Fragment implements WorkspaceListener2
{
    public static final String logTag = ForwardWorkspaceFragment.class.getSimpleName();

    /**
     * Set in onCreate, or by requestWorkspaceList if a call comes first; both build it with this
     * fragment as the listener.
     */
    public ProgressListener2 presenter;


    @Override
    public boolean isAttached(){
        // False once the fragment is removing, detached or not added, has no view, or getActivity() returns
        // null.
        return !(isRemoving()||getActivity()==null||isDetached()||!isAdded()||getView()==null);
    }

    public RecyclerView list;
    public LinearLayout emptyLayout;
    public WorkspaceAdapter adapter;


    /**
     * Read from the "workspaceId" argument; newInstance sets no such key, so it stays 0 for
     * fragments made that way.
     */
    public long workspaceId;


    /**
     * The bundle stays empty, so onCreate reads false for the forward-mode flag and 0 for
     * workspaceId.
     */
    public static ForwardWorkspaceFragment newInstance()
    {
        Bundle args = new Bundle();

        ForwardWorkspaceFragment fragment = new ForwardWorkspaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores both values under the keys onCreate reads back; fragment arguments are kept when the
     * system re-creates the fragment.
     */
    public static ForwardWorkspaceFragment newChannelForwardInstance(boolean isShareMode, long workspaceId)
    {
        Bundle args = new Bundle();
        args.putBoolean("key_is_channel_forward_mode", isShareMode);
        args.putLong("workspaceId", workspaceId);
        ForwardWorkspaceFragment fragment = new ForwardWorkspaceFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if( Logger2.isVerboseEnabled() ) Logger2.logWarning("onCreate", logTag);
        // Both factory methods set a bundle, so args is non-null when the fragment comes from one
        // of them.
        Bundle args = getArguments();
        boolean isChannelForwardMode = args.getBoolean("key_is_channel_forward_mode");
        workspaceId = args.getLong("workspaceId");
        presenter = new WorkspaceListPresenter(this);
        // First request, made before any view exists.
        requestWorkspaceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.layout_bottom_sheet_forward_fragment, container, false);

        emptyLayout = (LinearLayout)v.findViewById(R.id.bottom_sheet_forward_empty_layout);
        TextView tv_empty = (TextView) v.findViewById(R.id.bottom_sheet_forward_empty_text);
        tv_empty.setText(R.string.bottom_sheet_forward_workspace_list_is_empty);

        list = (RecyclerView)v.findViewById(R.id.bottom_sheet_forward_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(manager);
        list.setNestedScrollingEnabled(true);

        adapter = new WorkspaceAdapter(this);
        list.setAdapter(adapter);


        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Second request, made once the adapter and views exist for onChannelsLoaded to fill.
        requestWorkspaceList();
    }

    public void openChannelInfo(ChannelInfoModel channelInfoModel) {
        // Only posts the model to the message bus under code 30001; this fragment opens nothing
        // itself.
        MessageBus2.sendWithObj(30001, channelInfoModel);
    }


    @Override
    public void onWorkspaceItemsLoaded(int WorkspaceSize, List<WorkspaceItem> dataList) {

    }

    @Override
    public void onChannelsLoaded(List<ChannelInfoModel> dataList) {
        adapter.setItems(dataList);
        // Used as the empty layout's visibility. A non-empty list gives View.GONE, which hides the
        // empty layout. An empty list gives View.VISIBLE, which shows it.
        int emptyViewVisibility = View.GONE;
        if(dataList.isEmpty()){
            emptyViewVisibility = View.VISIBLE;
        }
        setEmptyViewVisible(emptyViewVisibility);
    }

    public final void requestWorkspaceList() {

        int blacklisted = (Integer) TeamsPolicyProvider.getInstance().getValue(PolicyKey.IS_USER_BLACK_LISTED);
        // A value of 1 from the policy store ends the request with an error log and leaves the
        // list as it is.
        if(blacklisted==1){
            Logger2.logError("queryWorkspaceList() blackList!",logTag);
            return;
        }

        // Covers a call that comes before onCreate has built the presenter.
        if(presenter==null){
            presenter = new WorkspaceListPresenter(this);
        }
        // The presenter was built with this fragment as its listener, which is how loaded channels
        // can reach onChannelsLoaded.
        presenter.onComplete(workspaceId);
    }

    /**
     * Any value other than View.GONE shows the empty layout. Needs the views set in onCreateView.
     */
    public final void setEmptyViewVisible(int emptyViewVisibility) {
        if(emptyViewVisibility == View.GONE){
            list.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
