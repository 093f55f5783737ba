/*
 * Forwards chatroom updates to a view held through a weak reference, and skips each call once that
 * view is gone or detached. Network work goes through the messenger obtained at construction.
 * Bubble sends and resends are queued on a one-thread executor, so they run off the caller's
 * thread in submission order. fetchPresenceList blocks its caller and reports failure through
 * showError, and findPresence picks one entry from such a list.
 */
package unnamed;

import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Presenter 의 API 호출을 비동기 스레드로 분리하는 Base Class
 */
public abstract class BasePresenter extends BackgroundExecutorBase {

    /**
     * One thread with an unbounded queue, so tasks run one at a time in submission order. The
     * keep-alive does not apply to the core thread by default. The executor field is
     * BackgroundExecutorBase's, so getExecutor() hands out this one.
     */
    public final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Held weakly so the presenter does not keep the view reachable; always read it through
     * getView.
     */
    public final WeakReference<ChatroomView> viewRef;
    public final ChatroomService3 messenger;

    public BasePresenter(ChatroomView view) {
        this.executor = new ThreadPoolExecutor(1, 1,
                60 * 1000L, TimeUnit.MILLISECONDS, taskQueue);
        this.viewRef = new WeakReference<>(view);
        this.messenger = ChatroomServiceImpl.getInstance();
    }

    public void showCount(int pos) {
        if (getView() != null)
            getView().setCursorPosition(pos);
    }

    public void refreshView() {
        if (getView() != null)
            getView().clearBubbles();
    }

    public void onChatroomUpdated(ChatroomEntity entity) {
        if (getView() != null)
            getView().setChatroomEntity(entity);
    }

    public void updateMembers(List<ChatroomMemberEntity> list) {
        if (getView() != null)
            getView().setMembers(list);
    }

    public void notifyChatEvent(AutoReplyInfo sendClick, Object obj) {
        if (getView() != null)
            getView().onEvent(sendClick, obj);
    }

    public void showError(int resId) {
        if (getView() != null)
            getView().setInputMode(resId);
    }

    /**
     * Calls the messenger only when all of these hold: the view is present, the room has a server
     * id above zero, the device reports a network, and the TCP proxy control has no recorded
     * allow-chat success for that id. For example, a room whose server id is 0 produces no call.
     */
    public void requestAllowChat(ChatroomEntity entity) {
        if (getView() == null) {
            return;
        }

        long serverRoomId = entity.getServerChatroomId();
        long clientRoomId = entity.getClientChatroomId();
        ChatroomType type = entity.getChatType();

        if (serverRoomId > 0 && DeviceUtils.isNetworkAvailable()) {
            if (!BlueTcpProxyControl.getInstance().hasAllowchatSuccess(serverRoomId)) {
                messenger.setMessageFavorite(clientRoomId, serverRoomId, type, false);
            }
        }
    }

    /**
     * Scans pList in order and returns the first entry whose user is not the current user; in a
     * MONOLOGUE room it returns the very first entry. It returns null for an empty list or when
     * every entry is the current user. For entries [current user, user 42], a group room yields
     * user 42's entry and a MONOLOGUE room yields the current user's. Each u must parse as a long,
     * or NumberFormatException propagates.
     */
    public PresenceEntry findPresence(ChatroomType type, PresenceListEntry entry) {
        for (PresenceEntry presence : entry.pList) {
            long presenceUserId = Long.parseLong(presence.u);
            boolean isCurrentUser = ChatUtils.isCurrentUser(presenceUserId);
            if (type == ChatroomType.MONOLOGUE || !isCurrentUser) {
                return presence;
            }
        }
        return null;
    }

    /**
     * Blocks until the messenger returns. A network error or any non-SUCCESS code shows
     * lifecycle_network_error and yields null, so callers must check for null.
     */
    public PresenceListEntry fetchPresenceList(ChatroomType type, String[] params) {
        WebResponse<PresenceListEntry> response = messenger.fetchPresence(params);

        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            return response.getResponseBody();
        }

        showError(R.string.lifecycle_network_error);
        return null;
    }

    public void shutdownExecutor() {
        // shutdown() refuses new tasks but lets queued ones finish; after it, a sendBubbleAsync or
        // resendBubbleAsync call is rejected by the executor.
        executor.shutdown();
        if (executor.isTerminated()) {
            executor.shutdownNow();
        }
    }

    /**
     * The task waits behind any earlier bubble task, so it runs on the executor thread only after
     * those finish.
     */
    public void resendBubbleAsync(BubbleItem bubble, int failResId) {
        getExecutor().execute(() -> resendBubble(bubble, failResId));
    }

    public void sendBubbleAsync(BubbleItem bubble, int failResId) {
        getExecutor().execute(() -> sendBubble(bubble, failResId));
    }

    private void sendBubble(BubbleItem bubble, int failResId) {
        messenger.fetchChatroomMessages(
                bubble.getNumericId(), bubble.getLastViewedTime(), bubble.getParentId(),
                bubble.getUpdatedTime(), failResId);
    }

    private void resendBubble(BubbleItem bubble, int failResId) {
        messenger.fetchMessages(
                bubble.getNumericId(), bubble.getLastViewedTime(), bubble.getParentId(),
                bubble.getUpdatedTime(), failResId);
    }

    /**
     * Returns null both when the view has been collected and when isAttached() is false, so
     * callers treat a detached view as absent.
     */
    public ChatroomView getView() {
        final ChatroomView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }
}
