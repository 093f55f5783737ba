/*
 * Keeps a thread-safe set of server chatroom ids. On construction it registers a listener on the
 * messaging event bus, and that listener removes ids when chatrooms are deleted from the database
 * or their status becomes destructed, expelled or left from another device. Callers add and query
 * ids directly. Every access to the set goes through one lock object, so event-driven removals and
 * caller operations do not interleave.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.MessagingEvents;
import unnamed.Logger2;
import unnamed.MethodMarker;

public class AllowChatroomManager{

    public static final String TAG = "AllowChatroomManager";

    /**
     * Guards mAlreadyAllowChatMap; add, clear, contains and remove all lock on it.
     */
    private Object mLock = new Object();

    /**
     * Despite the name this is a HashSet, so each server chatroom id appears at most once.
     */
    private Set<Long> mAlreadyAllowChatMap = new HashSet<>();
    private EventBusReceiver mEventBusReceiver;

    /**
     * Inner, non-static class, so its remove calls reach the set of the manager that registered
     * it.
     */
    public class EventBusReceiver {

        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            // Events without a chatroom collection are ignored rather than treated as an empty
            // change.
            if(event == null || event.getChatrooms() == null){ return;}

            switch(event.getType()){
                case DELETE_DB:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_FROM_OTHER_DEVICE:
                case DELETE_DB_BY_DESTRUCTION:
                    Iterator<ChatroomEntity> ir = event.getChatrooms().iterator();
                    while (ir.hasNext()) {
                        ChatroomEntity chatroomEntity = ir.next();
                        long serverChatroomId = chatroomEntity.getServerChatroomId();
                        // Ids of zero or below are skipped and never passed to remove.
                        if(serverChatroomId > 0){
                            remove(serverChatroomId);
                        }
                    }
                    break;
                case UPDATE_DB_CHATROOM_STATUS:
                    ir = event.getChatrooms().iterator();
                    while (ir.hasNext()) {
                        ChatroomEntity chatroomEntity = ir.next();
                        ChatroomStatus chatRoomStatus = chatroomEntity.getChatroomStatus();

                        // Only these three statuses drop the id; a status update to any other
                        // value leaves the set as it is.
                        if(chatRoomStatus == ChatroomStatus.DESTRUCTED ||
                                chatRoomStatus == ChatroomStatus.EXPELLED ||
                                chatRoomStatus == ChatroomStatus.LEAVED_FROM_OTHER_DEVICE ){
                            long serverChatroomId = chatroomEntity.getServerChatroomId();
                            if(serverChatroomId > 0){
                                remove(serverChatroomId);
                            }
                        }
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Registration happens on every construction, so each new manager adds its own receiver to the
     * shared event helper.
     */
    public AllowChatroomManager(){
        if(mEventBusReceiver == null){mEventBusReceiver = new EventBusReceiver();}
        MessagingEvents.getSharedHelper().register(mEventBusReceiver);
    }

    /**
     * Returns false when the id was already present, leaving the set unchanged.
     */
    public boolean add(Long serverChatroomId){
        synchronized (mLock){
            Logger2.logDebug("allow_chat_map, add(), serverChatroomId:" + serverChatroomId, TAG);

            return mAlreadyAllowChatMap.add(serverChatroomId);
        }
    }

    public void clear(){
        synchronized (mLock){
            mAlreadyAllowChatMap.clear();
            Logger2.logDebug("allow_chat_map, clear()", TAG);
        }
    }

    public boolean contains(Long serverChatroomId){
        synchronized (mLock){
            return mAlreadyAllowChatMap.contains(serverChatroomId);
        }
    }

    /**
     * Returns false when the id was not in the set.
     */
    public boolean remove(Long serverChatroomId){
        synchronized (mLock){
            Logger2.logDebug("allow_chat_map, remove(), serverChatroomId:" + serverChatroomId, TAG);

            return mAlreadyAllowChatMap.remove(serverChatroomId);
        }
    }

}
