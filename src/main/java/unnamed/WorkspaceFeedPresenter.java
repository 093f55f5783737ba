/*
 * Loads feed messages from the local store page by page on one background thread and pushes the
 * built models to a view held by a weak reference. reloadMessages starts from the first page and
 * refills the cache map. loadMoreMessages continues below the lastMessageTime cursor. After each
 * query, updateSyncState sets the static hasMore flag and cursor, which all instances share.
 * mergeMessageStates selects rows whose cached entry is not yet enabled and marks those entries
 * enabled, so a row is taken only once per cache load.
 */
package unnamed;

import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkspaceFeedPresenter extends BackgroundExecutorBase implements ProgressListener3 {
    /**
     * Static paging cursor shared by every instance; "-1" means no page has been loaded.
     */
    public static String lastMessageTime = "-1";
    public static final Executor executor;
    public static boolean hasMore = false;
    public final WorkspaceStore dataStore;
    /**
     * Keyed by start time and replaced wholesale on each reload.
     */
    public Map<Long, QueryOptions> cachedMessages = new HashMap();
    public int pageSize = 100;
    public static final LinkedBlockingQueue<Runnable> taskQueue;
    public final WeakReference<MyFeedView> viewRef;

    public WorkspaceFeedPresenter(MyFeedView view) {
        this.viewRef = new WeakReference<>(view);
        this.dataStore = MyFeedRepository.getInstance();
    }

    /**
     * Runs on the executor thread and does nothing when the view is gone or no further page is
     * expected.
     */
    private void loadMoreMessages(int curCount) {
        if (this.getView() == null) {
            return;
        }
        if (hasMore) {
            List localMessages;
            // The cursor is concatenated into the filter as a number, so only rows older than the
            // last page are returned.
            String msgWhere = MessageField.MESSAGE + " IS NOT NULL AND " + MessageField.MESSAGE + "!= ''" + " AND " + MessageField.MESSAGE_TIME + " < " + lastMessageTime;
            ArrayList<QueryOptions> localOptions = this.dataStore.queryItems(msgWhere, null, this.pageSize);
            // The lookup uses the cache filled by the most recent reload.
            localMessages = this.mergeMessageStates(localOptions, this.cachedMessages);
            // Moves the cursor and hasMore before models are built, so the models and end marker
            // use the new flag.
            this.updateSyncState(localOptions);
            List<WorkspaceMyFeedMessagesModel> models = WorkspaceViewBuilder.getInstance().buildMyFeedModels(localOptions, hasMore);
            List<WorkspaceMyFeedMessagesModel> localModels = WorkspaceViewBuilder.getInstance().buildMyFeedModels(localMessages, hasMore);
            // Checked again because the view may have gone away during the query.
            if (this.getView() != null) {
                this.appendEndMarker(models, localModels, curCount);
                this.getView().setRefreshing(hasMore);
                // An empty further page leaves the view as it is; unlike reload, no empty state is
                // shown.
                if (models.size() > 0) {
                    this.getView().appendWorkspaceFeed(models);
                    this.getView().updateWorkspaceFeedPaged(models, localModels);
                }
            }
        }
    }

    private void reloadMessages(int curCount) {
        if (this.getView() == null) {
            return;
        }
        String msgWhere = MessageField.MESSAGE + " IS NOT NULL AND " + MessageField.MESSAGE + "!= ''";
        ArrayList<QueryOptions> localOptions = this.dataStore.queryItems(msgWhere, null, this.pageSize);
        // Refills the cache from the whole store before merging, so entries enabled by earlier
        // merges start fresh.
        this.cachedMessages = this.dataStore.loadItemMap(null, null);
        List localMessages = this.mergeMessageStates(localOptions, this.cachedMessages);
        this.updateSyncState(localOptions);
        List<WorkspaceMyFeedMessagesModel> models = WorkspaceViewBuilder.getInstance().buildMyFeedModels(localOptions, hasMore);
        List localModels = WorkspaceViewBuilder.getInstance().buildMyFeedModels(localMessages, hasMore);
        if (this.getView() != null) {
            this.appendEndMarker(models, localModels, curCount);
            this.getView().setRefreshing(hasMore);
            if (models != null && models.size() > 0) {
                this.getView().appendWorkspaceFeed(models);
                this.getView().updateWorkspaceFeed(models, localModels);
            } else {
                // Shown when the first page yields no models.
                this.getView().showEmptyFeed();
            }
        }
    }

    public static Executor getExecutor3() {
        return executor;
    }

    /**
     * For each row: clone it, look up the cached entry by start time, and if that entry is not
     * enabled, copy the entry's limit into the clone. The clone includes deleted rows when the
     * entry's offset is above 1 (offset 2 gives true, 1 gives false). The clone is then kept and
     * the cached entry marked enabled. Every row must have a cached entry.
     */
    public final List<QueryOptions> mergeMessageStates(List<QueryOptions> remoteOptions, Map<Long, QueryOptions> cachedOptions) {
        ArrayList<QueryOptions> localOptions = new ArrayList<>();
        for(QueryOptions remote: remoteOptions)
        {
            QueryOptions reloaded = (QueryOptions)remote.clone();
            QueryOptions loadedOption = cachedOptions.get(remote.getStartTime());
            if (!loadedOption.isEnabled()) {
                reloaded.setIncludeDeleted(loadedOption.getOffset() > 1);
                reloaded.setLimit(loadedOption.getLimit());
                localOptions.add(reloaded);
                loadedOption.setEnabled(true);
            }
        }
        return localOptions;
    }

    @Override
    public void onProgress(int total) {
        // Queues a load-more task on the shared single-thread executor.
        WorkspaceFeedPresenter.getExecutor3().execute(this.createLoadMoreTask(total));
    }

    public final void appendEndMarker(List<WorkspaceMyFeedMessagesModel> localModels, List<WorkspaceMyFeedMessagesModel> delegateModelList, int absolute) {
        // Both lists get an end marker only when no more pages remain and either the view already
        // has items or this page has rows. For example, hasMore false, absolute 0 and an empty
        // page adds nothing.
        if (!hasMore && (absolute > 0 || localModels.size() > 0)) {
            localModels.add(new WorkspaceMyFeedMessagesModel(true, true));
            delegateModelList.add(new WorkspaceMyFeedMessagesModel(true, true));
        }
    }

    public final Runnable createLoadMoreTask(final int curCount) {
        return new Runnable() {
            @Override
            public void run() {
                WorkspaceFeedPresenter.this.loadMoreMessages(curCount);
            }
        };
    }

    public void reloadInBackground(int curCount) {
        WorkspaceFeedPresenter.getExecutor3().execute(this.createReloadTask(curCount));
    }

    public final MyFeedView getView() {
        MyFeedView view = this.viewRef.get();
        // Returns null when the view has been collected or reports itself unavailable, and every
        // caller checks for that.
        if (view != null && view.isAvailable()) {
            return view;
        }
        return null;
    }

    public final Runnable createReloadTask(final int curCount) {
        return new Runnable() {
            @Override
            public void run() {
                WorkspaceFeedPresenter.this.reloadMessages(curCount);
            }
        };
    }

    public final void updateSyncState(List<QueryOptions> options) {
        if (options.size() > 0) {
            // hasMore is true only after a full page. For example, 100 rows sets it true, while 40 rows
            // sets it false.
            hasMore = options.size() >= this.pageSize;
            // The cursor is taken from the room id of the last row in the page.
            Long room = options.get(options.size() - 1).getRoomId();
            lastMessageTime = room.toString();
        } else {
            hasMore = false;
            lastMessageTime = "-1";
        }
    }

    static {
        taskQueue = new LinkedBlockingQueue<>();
        // Uses one core thread and one maximum thread with an unbounded queue, so tasks run one at
        // a time in submission order.
        executor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, WorkspaceFeedPresenter.taskQueue);
    }
}
