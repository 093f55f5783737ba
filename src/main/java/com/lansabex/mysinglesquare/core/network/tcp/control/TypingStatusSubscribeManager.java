/*
 * Tracks, per server chatroom id, whether the server should be sending typing-status updates, and
 * sends subscribe and unsubscribe requests to match. Callers record what they want through
 * addRequestSubscribe or addRequestUnsubscribe, which move an entry's SubscribeStatus under mLock
 * and then call checkAndRequestToServer. That scan turns pending entries into ongoing ones and
 * sends the TCP requests after the lock is released. Responses arrive as Messages on mHander,
 * which runs on the TCP event handler thread and settles ongoing entries, or returns them to
 * pending on failure. Chatroom deletion events mark entries UNSUBSCRIBED so that the next scan
 * drops them.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import android.os.Handler;
import android.os.Message;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ChatroomService4;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.ModuleManager;

public class TypingStatusSubscribeManager {
    public static final String TAG = "TypingStatusSubscribeManager";

    /**
     * PENDING states wait for checkAndRequestToServer to send a request, ONGOING states have a
     * request in flight whose response mHander handles, and SUBSCRIBED and UNSUBSCRIBED are
     * settled.
     */
    public enum SubscribeStatus {
        SUBSCRIBED,
        NEED_TO_SUBSCRIBE_PENDING,
        NEED_TO_SUBSCRIBE_ONGOING,
        UNSUBSCRIBED,
        NEED_TO_UNSUBSCRIBE_PENDING,
        NEED_TO_UNSUBSCRIBE_ONGOING;
    }

    /**
     * Passed with each request and read back as msg.what in mHander to choose the response branch.
     */
    public static final int REQUEST_CODE_SUBSCRIBE = 1;
    public static final int REQUEST_CODE_UNSUBSCRIBE = 2;

    /**
     * One entry per chatroom id in mChatroomItemMap, keyed by the same id it holds; its status is
     * read and written only while mLock is held.
     */
    public static class ChatroomItem {
        public long mServerChatroomId;
        public SubscribeStatus mSubscribeStatus;

        public ChatroomItem() {
            // Starting as UNSUBSCRIBED lets addRequestSubscribe's switch take a new entry straight
            // to NEED_TO_SUBSCRIBE_PENDING.
            mSubscribeStatus = SubscribeStatus.UNSUBSCRIBED;
        }
    }

    private EventBusReceiver mEventBusReceiver;
    /**
     * Guards mChatroomItemMap and every entry's status, which are shared between callers' threads
     * and the handler thread behind mHander.
     */
    private Object mLock = new Object();
    private Map<Long, ChatroomItem> mChatroomItemMap;

    public TypingStatusSubscribeManager() {
        mChatroomItemMap = new HashMap<Long, ChatroomItem>();

        // EventBus
        if (mEventBusReceiver == null) {
            mEventBusReceiver = new EventBusReceiver();
        }
        // Registration lets onChatroomChanged receive chatroom events from construction onward;
        // mHander is already built at this point because field initializers run before the
        // constructor body.
        MessagingEvents.getSharedHelper().register(mEventBusReceiver);
    }

    private void removeUnusedItem(List<Long> unusedList) {
        if (unusedList == null || unusedList.size() == 0) {
            return;
        }

        synchronized (mLock) {
            Logger2.logDebug("removeUnusedItem(), unused item list count:" + unusedList.size(), TAG);
            for(long removeSeq : unusedList) {
                mChatroomItemMap.remove(removeSeq);
            }
        }
    }

    /**
     * Called only from checkAndRequestToServer, after the lock is released; if the messaging
     * module is null nothing is sent, and the entry stays NEED_TO_SUBSCRIBE_ONGOING because no
     * response will reach mHander.
     */
    private void requestTcpToServerSubscribe(long serverChatroomId) {
        Logger2.logDebug("requestTcpToServerSUBscribe(), serverChatroomId:" + serverChatroomId, TAG);

        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
        if (chatroomService == null) {
            return;
        }

        chatroomService.requestSubscribeTypingStatus(mHander, REQUEST_CODE_SUBSCRIBE, serverChatroomId);
    }

    /**
     * Mirrors the subscribe path: with no messaging module the entry stays
     * NEED_TO_UNSUBSCRIBE_ONGOING until reset moves it back to pending.
     */
    private void requestTcpToServerUnsubscribe(long serverChatroomId) {
        Logger2.logDebug("requestTcpToServerUNSUBscribe(), serverChatroomId:" + serverChatroomId, TAG);

        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
        if (chatroomService == null) {
            return;
        }

        chatroomService.requestUnsubscribeTypingStatus(mHander, REQUEST_CODE_UNSUBSCRIBE, serverChatroomId);
    }

    /**
     * Turns every subscribed or in-flight entry back into a pending one without sending anything,
     * so the following checkAndRequestToServer call sends each request again. A response to a
     * request sent before the reset then finds a PENDING status and changes nothing.
     */
    private void reset() {
        synchronized (mLock) {
            Logger2.logDebug("reset(), chatroom count:" + mChatroomItemMap.size(), TAG);
            for(Map.Entry<Long, ChatroomItem> entry : mChatroomItemMap.entrySet()) {
                ChatroomItem chatroomItem = entry.getValue();

                SubscribeStatus statusBefore = chatroomItem.mSubscribeStatus;
                switch (chatroomItem.mSubscribeStatus) {
                    case SUBSCRIBED: {
                        chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        break;
                    }

                    case NEED_TO_SUBSCRIBE_ONGOING: {
                        chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        break;
                    }

                    case NEED_TO_UNSUBSCRIBE_ONGOING: {
                        chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                        break;
                    }

                    // Pending and UNSUBSCRIBED entries already describe what still has to be sent,
                    // so they stay as they are.
                    default: {
                        break;
                    }
                }
                Logger2.logDebug("reset(),   -- serverChatroomId:" + chatroomItem.mServerChatroomId
                        + ", " + statusBefore + "->" + chatroomItem.mSubscribeStatus, TAG);
            }
        }
    }


    /**
     * Records that the server should send typing status for this chatroom, then triggers a scan;
     * it returns true in every case. A new id gets an UNSUBSCRIBED entry, which moves to
     * NEED_TO_SUBSCRIBE_PENDING, and the scan sends the request once allowchat has succeeded.
     */
    public boolean addRequestSubscribe(long serverChatroomId) {
        synchronized (mLock) {
            ChatroomItem chatroomItem = mChatroomItemMap.get(serverChatroomId);
            // Stays null for a new entry, so the log shows the transition starting from null.
            SubscribeStatus statusBefore = null;
            if (chatroomItem == null) {
                chatroomItem = new ChatroomItem();
                chatroomItem.mServerChatroomId = serverChatroomId;
                mChatroomItemMap.put(serverChatroomId, chatroomItem);
            } else {
                statusBefore = chatroomItem.mSubscribeStatus;
            }

            switch (chatroomItem.mSubscribeStatus) {
                case UNSUBSCRIBED: {
                    chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                    break;
                }

                // An unsubscribe is in flight; going back to pending makes the next scan send a
                // fresh subscribe, and the late unsubscribe response is ignored because the status
                // is no longer NEED_TO_UNSUBSCRIBE_ONGOING.
                case NEED_TO_UNSUBSCRIBE_ONGOING: {
                    chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                    break;
                }

                case NEED_TO_UNSUBSCRIBE_PENDING: {
                    // unsubscribe not sent yet, server is still subscribed
                    chatroomItem.mSubscribeStatus = SubscribeStatus.SUBSCRIBED;
                    break;
                }

                // SUBSCRIBED and both subscribe states already lead to a subscription, so repeated
                // calls do not queue extra requests.
                default: {
                    break;
                }
            }

            Logger2.logDebug("addRequestSUBscribe(), serverChatroomId:" + serverChatroomId
                    + ", status:" + statusBefore + "->" + chatroomItem.mSubscribeStatus, TAG);
        }

        checkAndRequestToServer();
        return true;
    }

    /**
     * Counterpart of addRequestSubscribe, also returning true in every case. For an id with no
     * entry, a new UNSUBSCRIBED entry is created, left unchanged by the switch, and removed by the
     * checkAndRequestToServer call below, so no request is sent.
     */
    public boolean addRequestUnsubscribe(long serverChatroomId) {
        synchronized (mLock) {
            ChatroomItem chatroomItem = mChatroomItemMap.get(serverChatroomId);
            SubscribeStatus statusBefore = null;
            if (chatroomItem == null) {
                chatroomItem = new ChatroomItem();
                chatroomItem.mServerChatroomId = serverChatroomId;
                mChatroomItemMap.put(serverChatroomId, chatroomItem);
            } else {
                statusBefore = chatroomItem.mSubscribeStatus;
            }

            switch (chatroomItem.mSubscribeStatus) {
                case SUBSCRIBED: {
                    chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                    break;
                }

                // A subscribe is in flight; its later success response leaves this status alone
                // because it is no longer NEED_TO_SUBSCRIBE_ONGOING, and the next scan sends the
                // unsubscribe.
                case NEED_TO_SUBSCRIBE_ONGOING: {
                    chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                    break;
                }

                case NEED_TO_SUBSCRIBE_PENDING: {
                    // server is unsubscribed status
                    chatroomItem.mSubscribeStatus = SubscribeStatus.UNSUBSCRIBED;
                    break;
                }

                default: {
                    break;
                }
            }

            Logger2.logDebug("addRequestUNSUBscribe(), serverChatroomId:" + serverChatroomId
                    + ", status:" + statusBefore + "->" + chatroomItem.mSubscribeStatus, TAG);
        }

        checkAndRequestToServer();
        return true;
    }

    /**
     * Collects the ids to send while holding the lock and sends them afterwards, so the TCP calls
     * are made without mLock held. Marking entries ONGOING before releasing the lock keeps a
     * concurrent scan from sending the same request twice.
     */
    public void checkAndRequestToServer() {
        List<Long> subscribeRequestItemList = new ArrayList<Long>();
        List<Long> unsubscribeRequestItemList = new ArrayList<Long>();

        synchronized (mLock) {
            Logger2.logDebug("checkAndRequestToServer(), chatroom count:" + mChatroomItemMap.size(), TAG);
            Iterator<Map.Entry<Long, ChatroomItem>> iterator = mChatroomItemMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<Long, ChatroomItem> entry = iterator.next();
                ChatroomItem chatroomItem = entry.getValue();

                SubscribeStatus statusBefore = chatroomItem.mSubscribeStatus;
                switch (chatroomItem.mSubscribeStatus) {
                    case NEED_TO_SUBSCRIBE_PENDING: {
                        // A subscribe waits until allowchat has succeeded for this chatroom; until
                        // then the entry stays pending and is checked again on every later scan.
                        if (BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroomItem.mServerChatroomId)) {
                            chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING;
                            subscribeRequestItemList.add(chatroomItem.mServerChatroomId);
                        } else {
                            Logger2.logDebug("checkAndRequestToServer(), need allowchat request first, serverChatroomId:"
                                    + chatroomItem.mServerChatroomId, TAG);
                        }
                        break;
                    }

                    // Unsubscribes have no allowchat precondition and are always sent.
                    case NEED_TO_UNSUBSCRIBE_PENDING: {
                        chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_ONGOING;
                        unsubscribeRequestItemList.add(chatroomItem.mServerChatroomId);
                        break;
                    }

                    // Removing through the iterator is the only safe way to drop an entry during
                    // this loop. This is where entries end up after onDeleted, a successful
                    // unsubscribe response, or an unsubscribe request for an entry that was still
                    // pending.
                    case UNSUBSCRIBED: {
                        iterator.remove();
                        break;
                    }

                    default: {
                        break;
                    }
                }
                Logger2.logDebug("checkAndRequestToServer(),   -- serverChatroomId:" + chatroomItem.mServerChatroomId
                        + ", " + statusBefore + "->" + chatroomItem.mSubscribeStatus, TAG);
            }
        }

        // All subscribes are sent before any unsubscribe; the two lists never share an id because
        // each entry lands in at most one of them.
        for(long requestItem : subscribeRequestItemList) {
            requestTcpToServerSubscribe(requestItem);
        }

        for(long requestItem : unsubscribeRequestItemList) {
            requestTcpToServerUnsubscribe(requestItem);
        }
    }

    /**
     * reset takes mLock again while it is held here, which Java allows because monitors are
     * reentrant.
     */
    public void clear() {
        synchronized (mLock) {
            Logger2.logDebug("clear()", TAG);
            reset();
        }
    }

    /**
     * Marks the entry UNSUBSCRIBED whatever its state, without sending an unsubscribe; the next
     * scan removes it. Until then any response for it finds no ONGOING status and changes nothing.
     */
    public void onDeleted(long serverChatroomId) {
        synchronized (mLock) {
            ChatroomItem item = mChatroomItemMap.get(serverChatroomId);
            if (item != null) {
                SubscribeStatus statusBefore = item.mSubscribeStatus;
                item.mSubscribeStatus = SubscribeStatus.UNSUBSCRIBED;
                Logger2.logDebug("onDeleted(), serverChatroomId:" + serverChatroomId
                        + ", status:" + statusBefore + "->" + item.mSubscribeStatus, TAG);
            }
        }
    }

    /**
     * Listens for chatroom events from the shared MessagingEvents helper and passes deleted
     * chatrooms to onDeleted.
     */
    public class EventBusReceiver {
        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            // Events without a chatroom list are ignored.
            if (event == null || event.getChatrooms() == null) return;

            switch (event.getType()) {
                case DELETE_DB:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:
                case DELETE_DB_FROM_OTHER_DEVICE: {
                    for (ChatroomEntity item : event.getChatrooms()) {
                        long serverChatroomId = item.getServerChatroomId();
                        // Non-positive ids are skipped, so they never reach onDeleted.
                        if (serverChatroomId > 0) onDeleted(serverChatroomId);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Handles responses on the looper of the TCP event handler thread, so entry updates here run
     * off the callers' threads and need mLock.
     */
    public Handler mHander = new Handler(BlueTcpProxyControl.getEventHandlerThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_CODE_SUBSCRIBE: {
                    synchronized (mLock) {
                        // The chatroom id comes from the content of the original request, read
                        // back from the response context.
                        BlueTcpResponseContext context = (BlueTcpResponseContext) msg.obj;

                        SSMGPB.SubscribeTypingStatus requestType = (SSMGPB.SubscribeTypingStatus) context.getRequestContentType();
                        long serverChatroomId = requestType.getChatroomId();

                        ChatroomItem chatroomItem = mChatroomItemMap.get(serverChatroomId);
                        // The entry may already have been removed by a scan; returning inside the
                        // synchronized block still releases the lock.
                        if (chatroomItem == null) {
                            return;
                        }

                        BlueTcpResponseContext.ResultSummary responseType = context.getResultSummary();
                        SubscribeStatus statusBefore = chatroomItem.mSubscribeStatus;
                        // Only an entry still NEED_TO_SUBSCRIBE_ONGOING changes on success; if
                        // addRequestUnsubscribe or reset changed it after the request was sent,
                        // the response is ignored.
                        if (responseType.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            if (chatroomItem.mSubscribeStatus == SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING) {
                                chatroomItem.mSubscribeStatus = SubscribeStatus.SUBSCRIBED;
                            }
                        } else if (chatroomItem.mSubscribeStatus == SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING) {
                            // On failure an entry still ONGOING goes back to PENDING. It is sent
                            // again only on the next checkAndRequestToServer call, because nothing
                            // here triggers a retry.
                            chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        }
                        Logger2.logDebug("RECEIVE Server result SUBScribe, serverChatroomId:" + serverChatroomId
                                + ", status:" + statusBefore + "->" + chatroomItem.mSubscribeStatus
                                + ", result code:" + responseType.getResultCode(), TAG);
                    }
                    break;
                }

                case REQUEST_CODE_UNSUBSCRIBE: {
                    synchronized (mLock) {
                        BlueTcpResponseContext context = (BlueTcpResponseContext) msg.obj;

                        SSMGPB.UnsubscribeTypingStatus requestType = (SSMGPB.UnsubscribeTypingStatus) context.getRequestContentType();
                        long serverChatroomId = requestType.getChatroomId();

                        // As with subscribe, an entry that a scan has already removed makes the
                        // response a no-op.
                        ChatroomItem chatroomItem = mChatroomItemMap.get(serverChatroomId);
                        if (chatroomItem == null) {
                            return;
                        }

                        BlueTcpResponseContext.ResultSummary responseType = context.getResultSummary();
                        SubscribeStatus statusBefore = chatroomItem.mSubscribeStatus;
                        // Becoming UNSUBSCRIBED here leaves the entry in the map until the next
                        // checkAndRequestToServer call removes it.
                        if (responseType.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            if (chatroomItem.mSubscribeStatus == SubscribeStatus.NEED_TO_UNSUBSCRIBE_ONGOING) {
                                chatroomItem.mSubscribeStatus = SubscribeStatus.UNSUBSCRIBED;
                            }
                        } else if (chatroomItem.mSubscribeStatus == SubscribeStatus.NEED_TO_UNSUBSCRIBE_ONGOING) {
                            // On failure an entry still ONGOING goes back to
                            // NEED_TO_UNSUBSCRIBE_PENDING and is sent again on the next
                            // checkAndRequestToServer call. On success an entry still ONGOING
                            // becomes UNSUBSCRIBED and is removed from the map at that point.
                            chatroomItem.mSubscribeStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                        }
                        Logger2.logDebug("RECEIVE Server result UNSUBScribe, serverChatroomId:" + serverChatroomId
                                + ", status:" + statusBefore + "->" + chatroomItem.mSubscribeStatus
                                + ", result code:" + responseType.getResultCode(), TAG);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
