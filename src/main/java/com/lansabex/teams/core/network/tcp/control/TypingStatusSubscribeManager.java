/*
 * Keeps a per-chatroom typing-status subscription state and turns it into subscribe and
 * unsubscribe requests to the server. addRequestSubscribe and addRequestUnsubscribe change a
 * chatroom's ChannelItem and then run checkAndRequestToServer. That pass moves PENDING items to
 * ONGOING and sends one request for each, after releasing mLock. Results come back to mHander,
 * which moves ONGOING items to SUBSCRIBED or UNSUBSCRIBED on success, or back to PENDING on
 * failure. clear pushes ongoing and subscribed items back to pending, deletion events force
 * UNSUBSCRIBED, and the next check pass drops UNSUBSCRIBED entries.
 */
package com.lansabex.teams.core.network.tcp.control;

import android.os.Handler;
import android.os.Message;

import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.MessagingRequestApi;
import unnamed.MethodMarker;
import unnamed.ModuleRegistry;

/**
 * 타이핑 상태 Subscribe 관련 클래스
 */
public class TypingStatusSubscribeManager {
    public static final String TAG = "TypingStatusSubscribeManager";

    /**
     * These codes are passed with each request and come back as msg.what, so handleMessage can
     * tell a subscribe result from an unsubscribe result.
     */
    public static final int REQUEST_CODE_SUBSCRIBE = 1;
    public static final int REQUEST_CODE_UNSUBSCRIBE = 2;

    // 각 member variables 에 대한 접근은 유일하게 sync(mLock). 이 방법 외에는 불가.
    private Object mLock = new Object();
    /**
     * Holds the receiver the constructor registers with the event bus; its onChatroomChanged feeds
     * chatroom deletions into onDeleted.
     */
    private EventBusReceiver mEventBusReceiver = null;

    /**
     * subscribe/unsubscribe 요청에 대한 Server 결과 처리
     */
    public Handler mHander = new Handler(BlueTcpProxyControl.getEventHandlerThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to BlueTcpResponseContext, and the chatroom id is read back from the
            // original request it carries, so no separate bookkeeping is needed to match a result
            // to its item.
            switch (msg.what) {
                // subscribe 처리
                case REQUEST_CODE_SUBSCRIBE: {
                    synchronized (mLock) {
                        BlueTcpResponseContext responseContext = (BlueTcpResponseContext) msg.obj;
                        ChannelItem item = null;
                        // get request
                        SSMGPB.SubscribeTypingStatus request = (SSMGPB.SubscribeTypingStatus) responseContext.getRequestContentType();
                        long serverChatroomId = request.getChatroomId();
                        item = mChatroomItemMap.get(serverChatroomId);
                        // A result for a chatroom no longer in the map, such as one already
                        // removed after becoming UNSUBSCRIBED, or one whose state has changed
                        // since the request was sent, is dropped.
                        if (item==null || item.mSubscribeStatus != SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING) {
                            return;
                        }
                        BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();

                        // set status, change status when result is success or not
                        SubscribeStatus nextStatus;
                        // A failed subscribe goes back to NEED_TO_SUBSCRIBE_PENDING, so the next
                        // checkAndRequestToServer call sends it again rather than giving up.
                        if (resultSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            nextStatus = SubscribeStatus.SUBSCRIBED;
                        } else {
                            nextStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        }
                        SubscribeStatus prevStatus = item.mSubscribeStatus;
                        item.mSubscribeStatus = nextStatus;
                        Logger2.logDebug("RECEIVE Server result SUBScribe, serverChatroomId:" + serverChatroomId + ", status:" + prevStatus + "->" + item.mSubscribeStatus + ", " + "result code:" + resultSummary.getResultCode(), TAG);
                    }
                    break;
                }
                // unsubscribe 처리
                case REQUEST_CODE_UNSUBSCRIBE: {
                    synchronized (mLock) {
                        BlueTcpResponseContext responseContext = (BlueTcpResponseContext) msg.obj;
                        ChannelItem item = null;
                        // get request
                        SSMGPB.UnsubscribeTypingStatus request = (SSMGPB.UnsubscribeTypingStatus) responseContext.getRequestContentType();
                        long serverChatroomId = request.getChatroomId();
                        item = mChatroomItemMap.get(serverChatroomId);
                        // As with subscribe, a result is applied only if the item is still waiting
                        // on this exact request; for example, a resubscribe while the unsubscribe
                        // was in flight leaves NEED_TO_SUBSCRIBE_PENDING, and this result is then
                        // ignored.
                        if (item==null || item.mSubscribeStatus != SubscribeStatus.NEED_TO_UNSUBSCRIBE_ONGOING) {
                            return;
                        }
                        BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();

                        // set status, change status when result is success or not
                        SubscribeStatus nextStatus;
                        // Success leaves the item UNSUBSCRIBED in the map; it is removed on the
                        // next checkAndRequestToServer pass, and a failure returns it to
                        // NEED_TO_UNSUBSCRIBE_PENDING for a retry.
                        if (resultSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            nextStatus = SubscribeStatus.UNSUBSCRIBED;
                        } else {
                            nextStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                        }
                        SubscribeStatus prevStatus = item.mSubscribeStatus;
                        item.mSubscribeStatus = nextStatus;
                        Logger2.logDebug("RECEIVE Server result UNSUBScribe, serverChatroomId:" + serverChatroomId+ ", status:" + prevStatus + "->" + item.mSubscribeStatus + ", " + "result code:" + resultSummary.getResultCode(), TAG);
                    }
                    break;
                }
            }
        }
    };

    // member variables
    private Map<Long, ChannelItem> mChatroomItemMap = new HashMap<>();


    /**
     * ctor
     * 생성자
     */
    public TypingStatusSubscribeManager() {
        if (mEventBusReceiver == null) {
            mEventBusReceiver = new EventBusReceiver();
        }
        // Registration lets the event bus deliver channel events to the receiver, so chatroom
        // deletions reach onDeleted without the caller doing anything.
        MessageEvents.getEventBus().register(mEventBusReceiver);

    }

    /**
     * 사용되지 않은 item 을 삭제 처리
     * @param unsedItemServerChatroomIdList 제거할 대상 chatroom id list
     */
    private void removeUnusedItem(List<Long> unsedItemServerChatroomIdList){
        // Null or empty input returns before taking the lock; otherwise each listed id is dropped
        // from the map whatever its state.
        if (unsedItemServerChatroomIdList==null || unsedItemServerChatroomIdList.size()==0) {
            return;
        }
        synchronized (mLock) {
            Logger2.logDebug("removeUnusedItem(), unused item list count:" + unsedItemServerChatroomIdList.size(), TAG);
            for (long id : unsedItemServerChatroomIdList) {
                mChatroomItemMap.remove(id);
            }
        }
    }

    /**
     * Sends a single subscribe request; the server's reply arrives later on mHander with what set
     * to REQUEST_CODE_SUBSCRIBE.
     */
    private void requestTcpToServerSubscribe(long serverChatroomId){
        Logger2.logDebug("requestTcpToServerSUBscribe(), serverChatroomId:" + serverChatroomId, TAG);
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        MessagingRequestApi msgApi = moduleRegistry.getMessagingModule();
        // With no messaging module registered, nothing is sent and the item's state is left as the
        // caller set it.
        if (msgApi == null) {
            return;
        }
        msgApi.requestSubscribeTypingStatus(mHander, REQUEST_CODE_SUBSCRIBE, serverChatroomId);
    }

    /**
     * Sends a single unsubscribe request; the reply arrives on mHander with what set to
     * REQUEST_CODE_UNSUBSCRIBE.
     */
    private void requestTcpToServerUnsubscribe(long serverChatroomId){
        Logger2.logDebug("requestTcpToServerUNSUBscribe(), serverChatroomId:" + serverChatroomId, TAG);
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        MessagingRequestApi msgApi = moduleRegistry.getMessagingModule();
        if (msgApi == null) {
            return;
        }
        msgApi.requestUnsubscribeTypingStatus(mHander, REQUEST_CODE_UNSUBSCRIBE, serverChatroomId);
    }

    /**
     * Runs with mLock held, reached through clear, and turns in-flight and confirmed subscriptions
     * back into pending work.
     */
    private void reset(){
        synchronized (mLock) {
            Logger2.logDebug("reset(), chatroom count:" + mChatroomItemMap.size(), TAG);
            SubscribeStatus nextCode = null;
            SubscribeStatus curCode = null;
            for(Map.Entry<Long, ChannelItem> e: mChatroomItemMap.entrySet()){
                ChannelItem item = e.getValue();
                curCode = item.mSubscribeStatus;
                // SUBSCRIBED becomes NEED_TO_SUBSCRIBE_PENDING, so the next check pass subscribes
                // again. ONGOING states fall back to their PENDING form, so any late server result
                // no longer matches and is dropped. UNSUBSCRIBED and both PENDING states stay as
                // they are.
                switch (curCode) {
                    case NEED_TO_SUBSCRIBE_ONGOING: {
                        nextCode = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        break;
                    }
                    case NEED_TO_UNSUBSCRIBE_ONGOING: {
                        nextCode = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                        break;
                    }
                    case SUBSCRIBED: {
                        nextCode = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                        break;
                    }
                    default: {
                        nextCode = curCode;
                        break;
                    }
                }
                item.mSubscribeStatus = nextCode;
                Logger2.logDebug("reset(),   -- serverChatroomId:" + item.mServerChannelId + ", " + curCode + "->" + item.mSubscribeStatus, TAG);
            }
        }
    }


    // API		===================================================================================
    /**
     * subscribe 요청
     * @param serverChatroomId 요청할 chatroom id
     * @return true 만 return 함
     */
    public boolean addRequestSubscribe(long serverChatroomId) {
        ChannelItem item;
        SubscribeStatus prevStatus = null;
        synchronized (mLock) {
            // A chatroom seen for the first time gets a new item starting at UNSUBSCRIBED, and
            // prevStatus stays null in the log.
            item = mChatroomItemMap.get(serverChatroomId);
            if (item == null) {
                item = new ChannelItem();
                item.mServerChannelId = serverChatroomId;
                mChatroomItemMap.put(serverChatroomId, item);
            } else {
                prevStatus = item.mSubscribeStatus;
            }
            SubscribeStatus nextStatus = null;
            // Example: a new id goes UNSUBSCRIBED to NEED_TO_SUBSCRIBE_PENDING.
            // NEED_TO_UNSUBSCRIBE_PENDING becomes SUBSCRIBED directly, because that unsubscribe
            // was never sent. SUBSCRIBED and both subscribe states are left unchanged, so repeated
            // calls do not queue duplicate requests.
            switch (item.mSubscribeStatus) {
                case UNSUBSCRIBED: {
                    nextStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                case NEED_TO_UNSUBSCRIBE_PENDING: {
                    nextStatus = SubscribeStatus.SUBSCRIBED;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                case NEED_TO_UNSUBSCRIBE_ONGOING: {
                    nextStatus = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                default: {
                    break;
                }
            }
            Logger2.logDebug("addRequestSUBscribe(), serverChatroomId:" + serverChatroomId + ", status:" + prevStatus + "->" + item.mSubscribeStatus, TAG);
        }

        // Requests go out only from here, after the lock is released; this call may send requests
        // for other chatrooms that were pending too.
        checkAndRequestToServer();
        return true;
    }

    /**
     * unsubscribe 요청
     * @param serverChatroomId 요청할 chatroom id
     * @return true 만 return 함
     */
    public boolean addRequestUnsubscribe(long serverChatroomId) {
        ChannelItem item;
        SubscribeStatus prevStatus = null;
        synchronized (mLock) {
            item = mChatroomItemMap.get(serverChatroomId);
            if (item == null) {
                item = new ChannelItem();
                item.mServerChannelId = serverChatroomId;
                mChatroomItemMap.put(serverChatroomId, item);
            }else {
                prevStatus = item.mSubscribeStatus;
            }

            SubscribeStatus nextStatus = null;
            // Example: NEED_TO_SUBSCRIBE_PENDING becomes UNSUBSCRIBED with no request, since the
            // server never received the subscribe. NEED_TO_SUBSCRIBE_ONGOING becomes
            // NEED_TO_UNSUBSCRIBE_PENDING, so an unsubscribe follows and the in-flight subscribe
            // result is ignored. A new id stays UNSUBSCRIBED and is removed by the following check
            // pass.
            switch(item.mSubscribeStatus){
                case SUBSCRIBED:
                {
                    nextStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                case NEED_TO_SUBSCRIBE_PENDING:
                {
                    nextStatus = SubscribeStatus.UNSUBSCRIBED;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                case NEED_TO_SUBSCRIBE_ONGOING:
                {
                    nextStatus = SubscribeStatus.NEED_TO_UNSUBSCRIBE_PENDING;
                    item.mSubscribeStatus = nextStatus;
                    break;
                }
                default:
                {
                    break;
                }
            }
            Logger2.logDebug("addRequestUNSUBscribe(), serverChatroomId:" + serverChatroomId + ", status:" + prevStatus + "->" + item.mSubscribeStatus, TAG);
        }

        checkAndRequestToServer();
        return true;
    }

    /**
     * 내부 전송 상태를 보고 Server 로 subscribe/unsubscribe 요청 전송
     */
    public void checkAndRequestToServer() {
        // The ids are gathered under mLock and the requests are sent only after it is released, so
        // the handler can take the lock to record results while requests go out.
        List<Long> subscribeList = new ArrayList<>();
        List<Long> unsubscribeList = new ArrayList<>();
        synchronized (mLock) {
            SubscribeStatus nextCode;
            SubscribeStatus curCode;
            Logger2.logDebug("checkAndRequestToServer(), chatroom count:" + mChatroomItemMap.size(), TAG);
            for(Iterator iter = mChatroomItemMap.entrySet().iterator(); iter.hasNext();){
                Map.Entry<Long, ChannelItem> e = (Map.Entry<Long, ChannelItem>)iter.next();
                ChannelItem item = e.getValue();
                curCode = item.mSubscribeStatus;
                switch (curCode) {
                    case NEED_TO_SUBSCRIBE_PENDING: {
                        // allowchat success 가 되었는지 확인 필요
                        if (BlueTcpProxyControl.getInstance().hasAllowchatSuccess(item.mServerChannelId)) {
                            nextCode = SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING;
                        } else {
                            // allowchat 이 안되어 있는 경우는 요청하지 않고 대기
                            nextCode = SubscribeStatus.NEED_TO_SUBSCRIBE_PENDING;
                            Logger2.logDebug("checkAndRequestToServer(), need allowchat request first, serverChatroomId:" + item.mServerChannelId, TAG);
                        }
                        item.mSubscribeStatus = nextCode;
                        if(nextCode == SubscribeStatus.NEED_TO_SUBSCRIBE_ONGOING){
                            subscribeList.add(item.mServerChannelId);
                        }
                        break;
                    }
                    // Unsubscribe requests need no allowchat check and always move to ONGOING and
                    // get queued.
                    case NEED_TO_UNSUBSCRIBE_PENDING: {
                        nextCode = SubscribeStatus.NEED_TO_UNSUBSCRIBE_ONGOING;
                        item.mSubscribeStatus = nextCode;
                        unsubscribeList.add(item.mServerChannelId);
                        break;
                    }
                    case UNSUBSCRIBED: {
                        // The iterator's remove is used because removing through the map while
                        // iterating would throw ConcurrentModificationException.
                        iter.remove();
                        break;
                    }
                    // SUBSCRIBED and both ONGOING states are left alone; ONGOING items wait for
                    // mHander to record the server result.
                    default: {
                        break;
                    }
                }
                Logger2.logDebug("checkAndRequestToServer(),   -- serverChatroomId:" + item.mServerChannelId + ", " + curCode + "->" + item.mSubscribeStatus, TAG);
            }
        }

        for(Long serverChannelId : subscribeList){
            requestTcpToServerSubscribe(serverChannelId);
        }
        for(Long serverChannelId : unsubscribeList){
            requestTcpToServerUnsubscribe(serverChannelId);
        }
    }

    /**
     * 진행 중인 요청 상태를 대기 상태로 되돌림
     */
    public void clear(){
        // reset takes mLock again; Java monitors are reentrant, so this nested lock does not
        // block.
        synchronized (mLock) {
            Logger2.logDebug("clear()", TAG);
            reset();
        }
    }

    /**
     * 해당 chatoom 이 delete 되었다면 unsubscribe 처리 효과의 flag 조정
     * @param serverChatroomId 해당 chatroom id
     */
    public void onDeleted(long serverChatroomId) {
        // Any state is forced to UNSUBSCRIBED without contacting the server; the entry is dropped
        // on the next check pass, and any result still in flight is ignored because the item is no
        // longer ONGOING.
        synchronized (mLock) {
            ChannelItem item = mChatroomItemMap.get(serverChatroomId);
            if (item != null) {
                SubscribeStatus nextCode = SubscribeStatus.UNSUBSCRIBED;
                SubscribeStatus curCode = item.mSubscribeStatus;
                item.mSubscribeStatus = nextCode;
                Logger2.logDebug("onDeleted(), serverChatroomId:" + serverChatroomId + ", status:" + curCode + "->" + item.mSubscribeStatus, TAG);
            }
        }
    }



    // ****************************************** Inner Class **************************************

    // enum		===================================================================================
    public enum SubscribeStatus{
        SUBSCRIBED, // 키보드 입력에 의한 typing message 를 받을 수 있는 상태
        NEED_TO_SUBSCRIBE_PENDING, // subscribe 요청이 될 수 있는 상태 (대기)
        NEED_TO_SUBSCRIBE_ONGOING, // subscribe 요청을 한 상태, 요청 결과 대기
        UNSUBSCRIBED, // unsubscribe 한 상태
        NEED_TO_UNSUBSCRIBE_PENDING, // unsubscribe 요청이 될 수 있는 상태 (대기)
        NEED_TO_UNSUBSCRIBE_ONGOING // unsubscribe 요청을 한 상태, 요청 결과 대기
    }

    // model class  ===============================================================================
    public static class ChannelItem {
        /**
         * Map key and request id; the same value is used for both.
         */
        public long mServerChannelId;
        /**
         * New items start UNSUBSCRIBED, which addRequestSubscribe turns into pending work and
         * checkAndRequestToServer removes if nothing else changes it.
         */
        public SubscribeStatus mSubscribeStatus = SubscribeStatus.UNSUBSCRIBED;
    }

    // event bus	===================================================================================
    public class EventBusReceiver{
        @MethodMarker
        public void onChatroomChanged(MessageEvents.ChannelEvent channelEvent){
            // Events with no channel list are ignored, as are all event types other than the
            // deletion types below.
            if (channelEvent == null || channelEvent.getChannels() == null) {
                return;
            }

            switch (channelEvent.getType()) {
                case DELETE_DB:		// 나가기
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:	// 파기
                case DELETE_DB_FROM_OTHER_DEVICE: {	// 다른 단말에서 나가기
                    for (ChannelEntity c : channelEvent.getChannels()) {
                        long serverChatroomId = c.getServerChannelId();
                        // Channels without a positive server id are skipped, since onDeleted looks
                        // items up by that id.
                        if (serverChatroomId>0) {
                            onDeleted(serverChatroomId);
                        }
                    }
                    break;
                }
            }
        }
    }
}
