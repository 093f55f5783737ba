/*
 * Loads pages of a chat room feed from a message store on one background thread and hands them to
 * a view held through a weak reference. refresh queues a load of the newest page and onProgress
 * queues a load of rows older than the stored cursor. Both loads skip rows whose message column is
 * null or empty, map the rows, move the cursor and the has-more flag from the raw rows, and then
 * touch the view only if it is still available. The cursor and flag are static, so every instance
 * shares them, and the single-thread executor runs the loads one at a time in the order they were
 * queued.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatroomFeedLoader implements ProgressListener3 {

    /**
     * The queue is unbounded, so with one core thread and one maximum thread every extra task
     * waits here in FIFO order and a second thread is never started.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, taskQueue);
    public final ChatMessageRepository2 repository;
    public final WeakReference<MyFeedView> viewRef;
    public int pageSize = 30;
    /**
     * "-1" means no page is loaded yet; loadOlder pastes this text straight into its query.
     */
    public static String lastMessageTime = "-1";
    public static boolean hasMorePages = false;

    public ChatroomFeedLoader(MyFeedView myFeedView) {
        this.viewRef = new WeakReference<>(myFeedView);
        this.repository = MyFeedMessageDbStore.getInstance();
    }

    /**
     * Returns null when the view has been collected or reports itself unavailable, and the load
     * methods then skip every UI step.
     */
    public final MyFeedView getView() {
        WeakReference<MyFeedView> weakReference = this.viewRef;
        MyFeedView myFeedView = weakReference.get();
        if (myFeedView == null || !myFeedView.isAvailable()) {
            return null;
        }
        return myFeedView;
    }

    /**
     * latestTime is used only to decide whether a placeholder item is added.
     */
    private void loadLatest(int latestTime) {
        StringBuilder sb = new StringBuilder();
        ChatroomMessageColumn chatroomMessageColumn = ChatroomMessageColumn.MESSAGE;
        sb.append(chatroomMessageColumn);
        sb.append(" IS NOT NULL");
        sb.append(" AND ");
        sb.append(chatroomMessageColumn);
        sb.append("!= ''");
        String query = sb.toString();
        int limit = this.pageSize;
        List<ChatMessageRow> rows = this.repository.getMyFeedList(query, null, limit);
        List<ChatroomMyFeedData> mapAll = ChatroomMyFeedDataMapper.getInstance().mapAll(rows);
        // The cursor moves before the view check, so the shared state advances even when no view
        // is left to show the page.
        updateCursor(rows);
        MyFeedView view = getView();
        if (view != null) {
            appendLoadingItem(mapAll, latestTime);
            view.setRefreshing(hasMorePages);
            // An empty page shows the empty state in place of the list.
            if (mapAll == null || mapAll.size() <= 0) {
                view.showEmptyFeed();
            } else {
                view.showChatroomFeed(mapAll);
            }
        }
    }

    private void loadOlder(int latestTime) {
        StringBuilder sb = new StringBuilder();
        ChatroomMessageColumn chatroomMessageColumn = ChatroomMessageColumn.MESSAGE;
        sb.append(chatroomMessageColumn);
        sb.append(" IS NOT NULL");
        sb.append(" AND ");
        sb.append(chatroomMessageColumn);
        sb.append("!= ''");
        sb.append(" AND ");
        sb.append(ChatroomMessageColumn.MESSAGE_TIME);
        sb.append(" < ");
        // After an empty page this is "-1", so the condition becomes MESSAGE_TIME < -1.
        sb.append(lastMessageTime);
        String query = sb.toString();
        int limit = this.pageSize;
        List<ChatMessageRow> rows = this.repository.getMyFeedList(query, null, limit);
        List<ChatroomMyFeedData> mapAll = ChatroomMyFeedDataMapper.getInstance().mapAll(rows);
        updateCursor(rows);
        MyFeedView view = getView();
        if (view != null) {
            appendLoadingItem(mapAll, latestTime);
            view.setRefreshing(hasMorePages);
            // An empty older page adds nothing, and the list on screen stays as it was.
            if (mapAll.size() > 0) {
                view.appendChatroomFeed(mapAll);
            }
        }
    }

    public static Executor getExecutor5() {
        return executor;
    }

    @Override // unnamed.ProgressListener3
    public void onProgress(int latestTime) {
        // Each progress event queues one older-page load behind any load already waiting.
        getExecutor5().execute(createLoadOlderTask(latestTime));
    }

    // Adds an empty placeholder item once no further pages remain.
    public final void appendLoadingItem(List<ChatroomMyFeedData> myFeedList, int latestTime) {
        // Example: with hasMorePages false, latestTime 0 and no rows, nothing is added, so
        // loadLatest shows the empty feed and not a lone placeholder.
        if (!hasMorePages && (latestTime > 0 || myFeedList.size() > 0)) {
            myFeedList.add(new ChatroomMyFeedData());
        }
    }

    public final Runnable createLoadLatestTask(final int latestTime) {
        return new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ChatroomFeedLoader.this.loadLatest(latestTime);
            }
        };
    }

    public final Runnable createLoadOlderTask(final int latestTime) {
        return new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ChatroomFeedLoader.this.loadOlder(latestTime);
            }
        };
    }

    public void refresh(int latestTime) {
        getExecutor5().execute(createLoadLatestTask(latestTime));
    }

    /**
     * A full page (size >= pageSize) sets hasMorePages. A shorter, non-empty page moves the
     * cursor and clears the flag. An empty page resets both. With pageSize 30, 30 rows set
     * true and 12 rows set false.
     */
    public final void updateCursor(List<ChatMessageRow> list) {
        if (list.size() > 0) {
            // The next older query asks only for times below this last row's time.
            lastMessageTime = list.get(list.size() - 1).getMessageTime().toString();
            hasMorePages = list.size() >= this.pageSize;
            return;
        }
        hasMorePages = false;
        lastMessageTime = "-1";
    }
}
