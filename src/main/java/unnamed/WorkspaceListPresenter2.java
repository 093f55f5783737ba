package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Presenter of the workspace tab of the total search. The channel list comes from
 * WorkspaceListPresenter (all workspaces, the channel the user comes from marked selected); a
 * search looks for the key among the active members of every channel and reports, per client
 * channel id, the member names that matched. The view is held weakly and only served while it is
 * alive.
 */
public class WorkspaceListPresenter2 implements WorkspaceListener2 {
    public static final String TAG = WorkspaceListPresenter2.class.getSimpleName();

    public final WeakReference<WorkspaceItemListener> viewRef;
    public final WorkspaceListPresenter listPresenter;

    public WorkspaceListPresenter2(WorkspaceItemListener view) {
        this.viewRef = new WeakReference<>(view);
        this.listPresenter = new WorkspaceListPresenter(this);
    }

    /**
     * Loads every workspace's channels; the answer comes back under the same query type.
     */
    public void load(int queryType, long selectedServerChannelId) {
        listPresenter.onProgress(queryType, 0, selectedServerChannelId);
    }

    public void search(String key, ForwardPurpose purpose) {
        Logger2.logWarning("search members of channels, purpose " + purpose, TAG);
        WorkspaceListPresenter.executor.execute(() -> searchChannelMembers(key));
    }

    private void searchChannelMembers(String key) {
        Map<Long, String> names = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(key)) {
            String lowerKey = key.toLowerCase(Locale.getDefault());
            try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(
                    WorkspaceProvider.getWorkspaceListUri(), null, ChannelColumn.IS_DELETED + " = ? ",
                    new String[]{"0"}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    long clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    StringBuilder matched = new StringBuilder();
                    for (ChannelMember2 member : ChatroomMemberDao.getInstance().getActiveMembers(clientChannelId)) {
                        String name = member.getDisplayName();
                        if (name != null && name.toLowerCase(Locale.getDefault()).contains(lowerKey)) {
                            if (matched.length() > 0) {
                                matched.append(", ");
                            }
                            matched.append(name);
                        }
                    }
                    if (matched.length() > 0) {
                        names.put(clientChannelId, matched.toString());
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
        WorkspaceItemListener view = getAliveView();
        if (view != null) {
            view.onChannelUserNamesUpdated(names);
        }
    }

    private WorkspaceItemListener getAliveView() {
        WorkspaceItemListener view = viewRef.get();
        return view != null && view.isViewAlive() ? view : null;
    }

    @Override
    public void onWorkspaceItemsLoaded(int queryType, List<WorkspaceItem> workspaceItems) {
        WorkspaceItemListener view = getAliveView();
        if (view != null) {
            view.onWorkspaceListReady(queryType, workspaceItems);
        }
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfoModel> channels) {
        // this presenter asks only for workspace lists
    }

    @Override
    public boolean isAttached() {
        return getAliveView() != null;
    }
}
