/*
 * Loads workspace channel data from the workspace content provider on a background thread and
 * delivers results to a weakly held listener on the main thread. onComplete queries channels and
 * posts the open cursor to the main thread, where deliverChannels builds the list and closes it.
 * onProgress queries non-deleted channels, builds forward items with their member ids while the
 * cursor is open, closes it, and posts the finished items. Both go through one static
 * single-thread executor shared by every instance, so queries run one at a time in submission
 * order.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkspaceListPresenter implements ProgressListener2 {

    public static final String TAG = "w62";
    /**
     * Unbounded queue, so execute never rejects work; tasks wait here while the single worker is
     * busy.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * With core and maximum size both 1 no extra thread is ever made, so the 60-second keep-alive
     * never ends the one worker.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1,
            60000, TimeUnit.MILLISECONDS, taskQueue);

    public final WeakReference<WorkspaceListener2> viewRef;
    /**
     * Results are posted here so listener callbacks run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WorkspaceListPresenter(WorkspaceListener2 view) {
        viewRef = new WeakReference<>(view);
    }

    private void loadChannels(long workspaceId) {
        Cursor cursor;
        // A workspaceId of 0 or below drops the filter and queries every row, deleted ones
        // included, unlike queryWorkspaceItems.
        if (workspaceId > 0) {
            final String selection = ChannelColumn.WORKSPACE_ID + " = ?";
            final String[] selectionArgs = new String[]{String.valueOf(workspaceId)};
            cursor = CommonApplication.getAppContext().getContentResolver()
                    .query(WorkspaceProvider.getWorkspaceListUri(), null, selection, selectionArgs, null);
        } else {
            cursor = CommonApplication.getAppContext().getContentResolver()
                    .query(WorkspaceProvider.getWorkspaceListUri(), null, null, null, null);
        }
        // The cursor crosses threads still open; deliverChannels closes it even when no view is
        // attached.
        mainHandler.post(createDeliverTask(cursor));
    }

    private void queryWorkspaceItems(long workspaceId, long selectedChannelId, int requestType) {
        String selection;
        String[] selectionArgs;

        // Rows whose IS_DELETED is not 0 are always excluded, and a positive workspaceId adds the
        // workspace filter: 42 binds the arguments ["42", "0"].
        if (workspaceId > 0) {
            selection = ChannelColumn.WORKSPACE_ID + " = ? AND " + ChannelColumn.IS_DELETED + " = ? ";
            selectionArgs = new String[]{String.valueOf(workspaceId), "0"};
        } else {
            selection = ChannelColumn.IS_DELETED + " = ? ";
            selectionArgs = new String[]{"0"};
        }

        Cursor cursor = CommonApplication.getAppContext().getContentResolver()
                    .query(WorkspaceProvider.getWorkspaceListUri(), null, selection, selectionArgs, null);

        List<WorkspaceItem> workspaceItems;
        try {
            workspaceItems = buildForwardItems(cursor, selectedChannelId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mainHandler.post(createDeliverItemsTask(requestType, workspaceItems));
    }

    /**
     * Runs on the main thread; the finally closes the cursor whether or not a view is attached and
     * even if building the list throws.
     */
    private void deliverChannels(Cursor cursor) {
        try {
            WorkspaceListener2 v = getAttachedView();
            if (v != null) {
                List<ChannelInfoModel> channels = buildChannelList(cursor);
                v.onChannelsLoaded(channels);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void deliverWorkspaceItems(int requestType, List items) {
        WorkspaceListener2 v = getAttachedView();
        if (v != null) {
            v.onWorkspaceItemsLoaded(requestType, items);
        }
    }

    @Override
    public void onProgress(int requestType, long workspaceId, long selectedChannelId) {
        // The task calls queryWorkspaceItems with a different parameter order, so keep the two
        // signatures aligned when changing either.
        executor.execute(createQueryTask(requestType, workspaceId, selectedChannelId));
    }

    @Override
    public void onComplete(long workspaceId) {
        executor.execute(createLoadChannelsTask(workspaceId));
    }

    /**
     * Closing the returned cursor is the caller's job; buildForwardItems does it in a finally.
     */
    public final Cursor getChatMemberCursor(long channelId) {
        return ChatroomMemberDao.getInstance().queryActiveMembers(channelId);
    }

    /**
     * Returns null when the view has been collected or reports isAttached() false. Callers must check
     * for null.
     */
    public final WorkspaceListener2 getAttachedView() {
        WorkspaceListener2 v = viewRef.get();
        return v != null && v.isAttached() ? v : null;
    }

    public final Runnable createLoadChannelsTask(long workspaceId) {
        return () -> loadChannels(workspaceId);
    }

    public final Runnable createQueryTask(int requestType, long workspaceId, long selectedChannelId) {
        return () -> queryWorkspaceItems(workspaceId, selectedChannelId, requestType);
    }

    public final Runnable createDeliverTask(Cursor cursor) {
        return () -> deliverChannels(cursor);
    }

    public final Runnable createDeliverItemsTask(int requestType, List<WorkspaceItem> workspaceItems) {
        return () -> deliverWorkspaceItems(requestType, workspaceItems);
    }

    /**
     * A null or empty cursor gives an empty list. Rows whose workspace option equals the External
     * connection code and whose status is not APPROVED are skipped, and the rest are sorted with
     * ChannelInfoComparator. If sorting throws, the trace is printed and the list is returned in
     * whatever order the sort left it.
     */
    public final List<ChannelInfoModel> buildChannelList(Cursor cursor) {
        List<ChannelInfoModel> channels = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChannelInfoModel channelModel = ChannelInfoMapper.mapByViewType(ChannelInfoMapper.ViewType.CHANNEL_VIEW, cursor);
                if (channelModel.getWorkspaceOption() != null && channelModel.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())
                        && channelModel.getWorkspaceStatus() != MemberStatus.APPROVED) {
                } else {
                    channels.add(channelModel);
                }
                cursor.moveToNext();
            }
            try {
                Collections.sort(channels, new ChannelInfoComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    public final List<WorkspaceItem> buildForwardItems(Cursor cursor, long selectedChannelId) {
        // This single item is returned even for a null or empty cursor, in which case no channel
        // models are set on it.
        WorkspaceItem channelItem = new WorkspaceItem().setAsChannelViewType();
        channelItem.setFromSearch(true);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            List<ChannelInfoModel> favoriteChannels = new ArrayList<>();
            List<ChannelInfoModel> channels = new ArrayList<>();

            while (!cursor.isAfterLast()) {
                ChannelInfoModel channelModel = ChannelInfoMapper.mapByViewType(ChannelInfoMapper.ViewType.FORWARD_VIEW, cursor);
                try {
                    // Any failure while reading the id or the member rows is logged by the catch
                    // below, and the channel is still kept, just without its member id list.
                    long clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));

                    Cursor chatMemberCursor = getChatMemberCursor(clientChannelId);

                    // Cursor를 사용하여 ChannelUserIdList값 가져오기
                    if (chatMemberCursor != null) {
                        try {
                            // Resetting to before the first row lets moveToNext visit every member
                            // row from the start.
                            chatMemberCursor.moveToPosition(-1);

                            List<Long> userIdList = new ArrayList<>();
                            while (chatMemberCursor.moveToNext()) {
                                long personId = chatMemberCursor.getLong(chatMemberCursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                                userIdList.add(personId);
                            }
                            channelModel.setChannelUserIdList(userIdList);
                        } finally {
                            chatMemberCursor.close();
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("getChatroomMemberInfoFromDb() _ queryChatroomMember : exception :: " + e, TAG);
                }

                // Only a positive selectedChannelId can mark a match, and it is compared with the
                // server channel id, not the client id used above.
                if (selectedChannelId > 0) {
                    if (channelModel.getServerChannelId() == selectedChannelId) {
                        channelModel.setSelected(true);
                    }
                }
                // Same filter as buildChannelList: external workspaces are kept only when
                // APPROVED.
                if (channelModel.getWorkspaceOption() != null && channelModel.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())
                        && channelModel.getWorkspaceStatus() != MemberStatus.APPROVED) {
                } else {
                    channels.add(channelModel);
                }
                cursor.moveToNext();
            }
            try {
                // The channels list, sorted by ChannelLastMessageComparator, is appended after
                // favoriteChannels; if either sort throws, addAll is skipped and the item gets
                // favoriteChannels without them.
                Collections.sort(favoriteChannels, new ChannelInfoComparator());
                Collections.sort(channels, new ChannelLastMessageComparator());
                favoriteChannels.addAll(channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            channelItem.setChannelInfoModels(favoriteChannels);
        }
        // Wrapped in a new ArrayList so the caller gets a mutable one-element list.
        return new ArrayList<>(Collections.singletonList(channelItem));
    }

}
