/*
 * Keeps a set of server chatroom ids, with add, contains, remove and clear all synchronized on one
 * private lock object so threads can share it. The constructor registers an inner receiver on the
 * message event bus. That receiver removes ids when their chatrooms are deleted or their status
 * changes to destructed, expelled or left from another device, so entries for those rooms drop out
 * of the set.
 */
package com.lansabex.teams.core.network.tcp.control;

import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.HashSet;
import java.util.Set;

import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.MethodMarker;

public class AllowChatroomManager {

    public static final String TAG = "AllowChatroomManager";

    private Object mLock = new Object();

    /**
     * Despite the name this is a set: a duplicate id is stored once, and add returns false for an
     * id already present.
     */
    private Set<Long> mAlreadyAllowChatMap = new HashSet<>();

    private EventBusReceiver mEventBusReceiver;


    public AllowChatroomManager() {
        if (mEventBusReceiver == null) {
            mEventBusReceiver = new EventBusReceiver();
        }

        // Registration happens in the constructor, so event-driven removals start as soon as the
        // manager exists.
        MessageEvents.getEventBus().register(mEventBusReceiver);
    }

    /**
     * Returns true only when the id was not present before.
     */
    public boolean add(Long serverChatroomId) {
        synchronized (mLock) {
            Logger2.logDebug("allow_chat_map, add(), serverChatroomId:" + serverChatroomId, TAG);
            return mAlreadyAllowChatMap.add(serverChatroomId);
        }
    }

    public void clear() {
        synchronized (mLock) {
            mAlreadyAllowChatMap.clear();
            Logger2.logDebug("allow_chat_map, clear()", TAG);
        }
    }

    public boolean contains(Long serverChatroomId) {
        synchronized (mLock) {
            return mAlreadyAllowChatMap.contains(serverChatroomId);
        }
    }

    /**
     * Returns false when the id was not present.
     */
    public boolean remove(Long serverChatroomId) {
        synchronized (mLock) {
            Logger2.logDebug("allow_chat_map, remove(), serverChatroomId:" + serverChatroomId, TAG);
            return mAlreadyAllowChatMap.remove(serverChatroomId);
        }
    }

    public class EventBusReceiver {

        /**
         * Ignores events that are null or carry no channel list; event types other than the ones
         * listed fall through the switch with no effect.
         */
        @MethodMarker
        public void onChatroomChanged(MessageEvents.ChannelEvent btwMessageEvent) {
            if (btwMessageEvent == null
                    || btwMessageEvent.getChannels() == null) {
                return;
            }

            switch (btwMessageEvent.getType()) {
                case DELETE_DB:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:
                case DELETE_DB_FROM_OTHER_DEVICE:
                    // Every delete event type removes each listed room that has a positive server
                    // id; ids of zero or below are skipped.
                    for (ChannelEntity channelEntity : btwMessageEvent.getChannels()) {
                        long serverChatroomId = channelEntity.getServerChannelId();
                        if (serverChatroomId > 0l) {
                            remove(serverChatroomId);
                        }
                    }
                    break;

                case UPDATE_DB_CHANNEL_STATUS:
                    // Status updates remove only rooms whose new state is one of the three end
                    // states; any other state leaves the set unchanged.
                    for (ChannelEntity channelEntity : btwMessageEvent.getChannels()) {
                        MemberState ms = channelEntity.getChannelStatus();

                        if (ms == MemberState.DESTRUCTED || ms == MemberState.EXPELLED
                                || ms == MemberState.LEAVED_FROM_OTHER_DEVICE) {
                            long serverChatroomId = channelEntity.getServerChannelId();
                            if (serverChatroomId > 0l) {
                                remove(serverChatroomId);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
