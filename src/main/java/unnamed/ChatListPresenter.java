/*
 * Loads the chat list for a MessageListView and keeps it current. Bus events reach the inner
 * subscriber class, which calls either scheduleRefresh or onError. scheduleRefresh debounces on
 * the main thread and then runs onRefresh, which queues a local content-provider query on the
 * single-thread queryExecutor. onError queues a ChatroomQueryTask on the single-thread
 * syncExecutor, and that task may first sync with the server through syncAllChatList2 and
 * fetchChatRoomPages. Results reach the view only while getAttachedView returns non-null. The
 * executors and their queues are static and shared by every presenter, and only onDone unregisters
 * the listener that the constructor registers.
 */
package unnamed;

import android.accounts.AuthenticatorException;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.messaging.ActiveChatRoomsEntry;
import com.lansabex.common.entry.messaging.ChatListInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatListPresenter extends BackgroundExecutorBase implements ActionCallback {
    public final static String TAG = "nb4";

    /**
     * Held weakly so that queued tasks do not keep the view alive. onDone clears it, so later
     * tasks see null and stop.
     */
    public final WeakReference<MessageListView> viewRef;
    /**
     * Bound to the main looper and used only to debounce refresh requests through refreshRunnable.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ChatEventListener eventListener = new ChatEventListener();
    public final ChatroomService4 chatDao;
    public final ILifeCycleModule lifeCycleModule;
    /**
     * One Runnable instance is kept so that removeCallbacks in scheduleRefresh can find and cancel
     * the previous pending post.
     */
    public final Runnable refreshRunnable = this::runScheduledRefresh;

    /**
     * syncQueue is the work queue of syncExecutor and queryQueue is the work queue of
     * queryExecutor. Clearing a queue drops only tasks still waiting, not the one running.
     */
    public final static LinkedBlockingQueue<Runnable> syncQueue = new LinkedBlockingQueue<>();
    public final static LinkedBlockingQueue<Runnable> queryQueue = new LinkedBlockingQueue<>();

    /**
     * A core and maximum size of 1 makes each executor run one task at a time, in submission
     * order. Because the queue is unbounded, the pool never grows past one thread, so the 60000 ms
     * keep-alive has no thread to act on.
     */
    public final static Executor syncExecutor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, syncQueue);
    public final static Executor queryExecutor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, queryQueue);

    /**
     * The listener is registered at once, so bus events can schedule refreshes from construction
     * until onDone.
     */
    public ChatListPresenter(MessageListView view) {
        viewRef = new WeakReference<>(view);
        chatDao = ModuleManager.getInstance().getMessagingModule();
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        MessagingEvents.getSharedHelper().register(eventListener);
    }

    /**
     * Returns a reference to syncAllChatListSafely, so any sync failure is logged instead of
     * escaping into the executor thread.
     */
    public static Runnable createSyncTask() {
        return ChatListPresenter::syncAllChatListSafely;
    }

    /**
     * Non-static, so it reaches the enclosing presenter through ChatListPresenter.this. Each
     * handler ends in onError (a query that may sync with the server) or in postRefreshRequest (a
     * debounced local query).
     */
    public class ChatEventListener {

        @SuppressWarnings("unused")
        @Subscribe
        public void onOpenChatUpdatedEvent(MessagingEvents.OpenChatEvent event) {
            switch (event.type) {
                // Creating an open chat goes through onError, which runs ChatroomQueryTask with a
                // possible server sync instead of the plain local refresh.
                case CREATE_OPENCHAT:
                    onError("onOpenChatUpdatedEvent");
                    break;
            }
            Logger2.logError("EventBus << [MF] onOpenChatUpdatedEvent", TAG);
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onFavoriteChatChanged(MessagingEvents.FavoriteEvent event) {
            if (Logger2.isErrorEnabled()) {
                String logMsg = "EventBus << [MF] onFavoriteChatChanged : " + event.getAction();
                Logger2.logError(logMsg, TAG);
            }
            // Any favorite action triggers a refresh; the action text is used only for logging in
            // scheduleRefresh.
            postRefreshRequest(ChatListPresenter.this, event.getAction().toString());
        }

        @Subscribe
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            Logger2.logWarning("EventBus << [MF] ChatroomChanged : " + event.getType(), TAG);
            switch (event.getType()) {

                // Only the first chatroom in the event is used. Its ids, chat type code and title
                // are passed to ShortcutUtils, and only while a view is attached.
                case DELETE_DB_BY_DESTRUCTION:
                    if (event.getChatrooms() != null && event.getChatrooms().size() > 0) {
                        final ChatroomEntity entity = event.getChatrooms().get(0);
                        if (getChatListView(ChatListPresenter.this) != null && entity != null) {
                            ShortcutUtils.uninstallShortcutByAccount(CommonApplication.getAppContext(), entity.getClientChatroomId(), entity.getServerChatroomId(), entity.getChatType().getCode(), entity.getTitle());
                        }
                    }
                    break;
            }

            String msg = "event.getChangeType()=" + event.getType();
            Log.e("MSGTF", "MSGBoxChatroomChanged[[[[[[[[[" + AesCipherUtil.encrypt(msg + "") + "]]]]]]]]]");
            // Every chatroom event ends in a refresh request, whatever its type.
            postRefreshRequest(ChatListPresenter.this, "onChatroomChanged");
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onMessageChanged(MessagingEvents.MessageEvent event) {
            Logger2.logWarning("EventBus << [MF] ChatMessageChanged : " + event.getType() + " hash : " + this.hashCode(), TAG);
            // Only the six listed change types cause a refresh; other types are logged and
            // ignored.
            switch (event.getType()) {
                case UPDATE_DB_MSG_CONTENTS:
                case UPDATE_DB_MSG_SEND_STATUS:
                case INSERT_DB:
                case UPDATE_DB:
                case DELETE_DB:
                case UPDATE_CHANNEL_STATUS:
                    postRefreshRequest(ChatListPresenter.this, event.getType().name());
                    break;
            }
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onChatroomVChatEvent(MessagingEvents.ChannelStatusEvent event) {
            Logger2.logWarning("EventBus << [MF] onChatroomVChatEvent : " + event.getType() + " hash : " + this.hashCode(), TAG);
            switch (event.getType()) {
                case UPDATE_CHANNEL_STATUS:
                    postRefreshRequest(ChatListPresenter.this, event.getType().name());
                    break;
            }
        }
    }

    public static void postRefreshRequest(ChatListPresenter p, String who) {
        p.scheduleRefresh(who);
    }

    /**
     * Each call cancels any pending refreshRunnable and posts it again 70 ms later. For example,
     * five events within 50 ms produce a single onRefresh about 70 ms after the last one, run on
     * the main thread.
     */
    public final void scheduleRefresh(String who) {
        Logger2.logWarning("getChatList :: who :: " + who, TAG);
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 70L);
    }

    private void runScheduledRefresh() {
        onRefresh();
    }

    /**
     * Runs the expired-message cleanup on the BackgroundExecutorBase executor rather than on the
     * caller's thread.
     */
    @Override
    public void onBack() {
        getExecutor().execute(this::cleanUpCache);
    }

    /**
     * Null when the view was collected or cleared, or when isAttached() is false. Callers treat null
     * as "stop and deliver nothing".
     */
    public final MessageListView getAttachedView() {
        final MessageListView view = viewRef.get();
        if (view != null && view.isAttached()) {
            return view;
        }
        return null;
    }

    /**
     * Returns false only when a non-zero last sync time is stored and it lies within the past day.
     * For example, a sync 3 hours ago gives elapsed 10800000, which is no more than 86400000, so
     * the result is false. A zero value, a future time (negative elapsed) or a time older than a
     * day all return true.
     */
    public final boolean isSyncIntervalElapsed() {
        final Long now = System.currentTimeMillis();
        final Long lastSyncTime = (Long) PolicyManager.getInstance().getValue(PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME);
        // The product is 86400000 ms, which is one day.
        final Long interval = 1000 * 60 * 60 * 24L;
        final Long elapsed = now - lastSyncTime;
        if (lastSyncTime != 0L && elapsed >= 0L && elapsed <= interval) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("intervalElapsedSyncAllChatroomList:interval is not elapsed. " + lastSyncTime + ", " + now + ", " + elapsed + ", " + interval, TAG);
            }
            return false;
        } else {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("intervalElapsedSyncAllChatroomList:interval is elapsed. " + lastSyncTime + ", " + now + ", " + elapsed + ", " + interval, TAG);
            }
            return true;
        }
    }

    /**
     * Builds a local-only task: it queries the content provider in sortOrder, sums the unread
     * counts and delivers both. It checks for an attached view before the query and again before
     * delivery, because the view may detach while the query runs. No server call or profile lookup
     * happens here.
     */
    public final Runnable createQueryTask(final String sortOrder) {
        return new Runnable() {
            public void run() {
                if (getChatListView(ChatListPresenter.this) == null) {
                    return;
                }

                final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                final ArrayList<MsgItem> chatrooms = new ArrayList<MsgItem>(ChatListQuery.searchChatList(contentResolver, sortOrder, ContactPurpose.PURPOSE_ALL.getValue()));
                Logger2.logWarning("queryAllChatroomList : chatroomList size : " + chatrooms.size(), getLogTag());

                int unreadMessageCount = 0;
                for (MsgItem item : chatrooms) {
                    unreadMessageCount += item.getUnreadCount();
                }

                final MessageListView view = getChatListView(ChatListPresenter.this);
                if (view != null) {
                    view.onMessagesLoaded(chatrooms, unreadMessageCount);
                }
            }
        };
    }

    public final Runnable createQueryChatroomTask(final String who, final String sortOrder) {
        return new ChatroomQueryTask(this, who, sortOrder);
    }

    /**
     * This helper and the ones after it only forward to instance members; ChatroomQueryTask
     * reaches the presenter through them.
     */
    public static boolean shouldSyncChatList(ChatListPresenter p) {
        return p.isSyncIntervalElapsed();
    }

    public static MessageListView getChatListView(ChatListPresenter p) {
        return p.getAttachedView();
    }

    public static void awaitProfileSync(ChatListPresenter p, ArrayList<String> profilesToUpdate, Future<BlueHttpTextResponseEntry> multipleProfileInfo) throws InterruptedException, ExecutionException {
        p.applyProfileResult(profilesToUpdate, multipleProfileInfo);
    }

    public static ILifeCycleModule getLifeCycleModule(ChatListPresenter p) {
        return p.lifeCycleModule;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The callback only logs whether the cleaner did any work.
     */
    private void cleanUpCache() {
        ExpiredMessageCleaner.getInstance().clean("ChatroomListFragment", new ExpiredMessageCleaner.CleanupCallback() {
            @Override
            public void onFinished(boolean isWork) {
                Logger2.logError("MDH Cleaning done : " + isWork, getLogTag());
            }
        });
    }

    /**
     * Shares syncExecutor with ChatroomQueryTask, so a pending sync can be dropped by onError
     * clearing syncQueue.
     */
    public static void syncAllChatListInThread2() {
        Logger2.logError("syncAllChatListInThread()", TAG);
        // This task runs after any ChatroomQueryTask already queued, because syncExecutor runs one
        // task at a time.
        syncExecutor.execute(createSyncTask());
    }

    /**
     * Any failure from syncAllChatList2 is logged and swallowed here, including checked exceptions
     * passed through sneakyThrow.
     */
    public static void syncAllChatListSafely() {
        try {
            syncAllChatList2();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Works in two phases. It first asks for the active chatroom ids changed since the stored last
     * update time, then pages the chat list through fetchChatRoomPages. SUCCESS and NO_CONTENT
     * both lead to paging, NO_CONTENT with an empty id list; every other result throws. The
     * timestamp read by isSyncIntervalElapsed is written only after paging returns normally, so a
     * failed sync is tried again at the next check.
     */
    public static void syncAllChatList2() throws AuthenticatorException, IOException {
        // checked exceptions from the requests are rethrown unchanged
        try {
            // Returns quietly on the main thread, because future.get() below blocks until the
            // network reply arrives.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Logger2.logError("syncAllChatList() cannot run in main thread!!!", TAG);
                return;
            }

            final long lastUpdateTime = (long) MessagingModule.getInstance().getValue(PreferenceKey3.CHAT_LIST_INFO_LAST_UPDATE_TIME);
            Logger2.logError("syncAllChatList() lastUpdateTime : " + lastUpdateTime, TAG);
            Future<BlueHttpTextResponseEntry> future = ChatRequests.getActiveChatrooms(null, -100, lastUpdateTime);
            BlueHttpTextResponseEntry responseEntry = future.get();

            if (responseEntry == null || !responseEntry.isConnectionSuccess()) {
                throw new IOException("syncActiveChatRooms");
            }

            if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                final ArrayList<Long> chatroomIds = new ArrayList<>();
                final ActiveChatRoomsEntry httpResponseObject = (ActiveChatRoomsEntry) responseEntry.getHttpResponseObject();
                if (httpResponseObject != null && httpResponseObject.activechatrooms != null) {
                    chatroomIds.addAll(httpResponseObject.activechatrooms);
                }
                fetchChatRoomPages(lastUpdateTime, chatroomIds);
            } else if (responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                final ArrayList<Long> chatroomIds = new ArrayList<>();
                fetchChatRoomPages(lastUpdateTime, chatroomIds);
            } else if (responseEntry.getHttpResponseErrorObject() != null && responseEntry.getHttpResponseErrorObject() instanceof String) {
                // An error string containing this marker raises AuthenticatorException; every
                // other error result becomes IOException.
                if (((String) responseEntry.getHttpResponseErrorObject()).contains("BLUE-444401")) {
                    throw new AuthenticatorException("syncActiveChatRooms");
                } else {
                    throw new IOException("syncActiveChatRooms");
                }
            } else {
                throw new IOException("syncActiveChatRooms");
            }
            PolicyManager.getInstance().setValue(PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME, System.currentTimeMillis());
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the Throwable as it is. Its generic cast also lets
            // InterruptedException and ExecutionException from future.get() escape, although this
            // method declares neither.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Requests the first page with lastUpdateTime, then follows nextstartidx until it is empty or
     * the response object is no longer a ChatListInfoEntry. Later pages pass 0 as the time and
     * rely on the index. A null, failed or ERROR response on any page throws IOException and stops
     * paging.
     */
    public static void fetchChatRoomPages(long lastUpdateTime, ArrayList<Long> chatroomIds) throws IOException, InterruptedException, ExecutionException {
        // True only for a positive lastUpdateTime; for example, 0 gives false. The same value is
        // sent with every page.
        final boolean isUpdated = lastUpdateTime > 0L;
        BlueHttpTextResponseEntry responseEntry;
        Future<BlueHttpTextResponseEntry> future = ChatRequests.getChatListInfo(null, 0, lastUpdateTime, null, isUpdated, chatroomIds);
        responseEntry = future.get();
        if (responseEntry == null || !responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            throw new IOException("getChatRoomListV2");
        }
        while (responseEntry.getHttpResponseObject() instanceof ChatListInfoEntry) {
            final ChatListInfoEntry result = (ChatListInfoEntry) responseEntry.getHttpResponseObject();
            if (TextUtils.isEmpty(result.nextstartidx)) {
                break;
            }
            future = ChatRequests.getChatListInfo(null, 0, 0, result.nextstartidx, isUpdated, chatroomIds);
            responseEntry = future.get();
            if (responseEntry == null || !responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                throw new IOException("getChatRoomListV2");
            }
        }
        // Requests the feed while the PREF_GET_MY_FEED_LIST flag is not true; this method never
        // sets the flag.
        final boolean alreadyRequested = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_GET_MY_FEED_LIST);
        if (alreadyRequested != true) {
            MyFeedSyncManager.getInstance().requestMyFeed();
        }
    }

    /**
     * Sort type 1 gives "read_flag DESC, <time alias> DESC", and any other value gives only "<time
     * alias> DESC". Waiting query tasks are dropped before the new one is queued, so at most the
     * query already running comes before the latest one.
     */
    @Override
    public void onRefresh() {
        String sortOrder = "";
        final int prefSortType = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        if (prefSortType == 1) {
            sortOrder += "read_flag DESC, ";
        }
        sortOrder += chatDao.getAliasColumnChatlistLastTime() + " DESC";

        queryQueue.clear();
        queryExecutor.execute(createQueryTask(sortOrder));
    }

    /**
     * Uses the same sort order as onRefresh, but drops waiting syncExecutor tasks and queues a
     * ChatroomQueryTask. That task may sync with the server and fetch profiles before it delivers.
     */
    @Override
    public void onError(String who) {
        String sortOrder = "";
        final int prefSortType = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        if (prefSortType == 1) {
            sortOrder += "read_flag DESC, ";
        }
        sortOrder += chatDao.getAliasColumnChatlistLastTime() + " DESC";
        syncQueue.clear();
        syncExecutor.execute(createQueryChatroomTask(who, sortOrder));
    }

    /**
     * After this call getAttachedView returns null and bus events stop reaching this presenter. A
     * refresh already posted to mainHandler is not removed; it still queues a query task, which
     * returns at once.
     */
    @Override
    public void onDone() {
        viewRef.clear();
        MessagingEvents.getSharedHelper().unregister(eventListener);
    }

    /**
     * Blocks on the profile request, then marks users without a profile image in
     * ProfileImageLoader. On SUCCESS it marks each returned profile with an empty image URL; on
     * NO_CONTENT it marks every requested user. A null, failed or ERROR result changes nothing,
     * and exceptions from future.get() go to the caller.
     */
    public final void applyProfileResult(ArrayList<String> profilesToUpdate, Future<BlueHttpTextResponseEntry> future) throws InterruptedException, ExecutionException {
        BlueHttpTextResponseEntry result = future.get();
        if (result != null && result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
            if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
                final MultiProfileInfoEntry responseObject = (MultiProfileInfoEntry) result.getHttpResponseObject();
                for (ProfileInfoEntry entry : responseObject.profileList) {
                    if (TextUtils.isEmpty(entry.profileImageUrl)) {
                        ProfileImageLoader.markNoImageUser(String.valueOf(entry.userID));
                    }
                }
            } else if (result.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                for (String user : profilesToUpdate) {
                    ProfileImageLoader.markNoImageUser(user);
                }
            }
        }
    }

    /**
     * The unchecked cast to an inferred T makes the compiler accept throwing any Throwable without
     * wrapping it. The RuntimeException return type only lets "throw sneakyThrow(...)" end a
     * branch; nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
