/*
 * Reacts to channel status events by asking the chat host to handle a channel id change, but only
 * when the event targets the chat room currently shown. The fragment and its room entity are
 * fetched from the host on every event, so nothing about the room is cached between events.
 */
package unnamed;

import android.app.Activity;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

/**
 * 채팅방 vchat 이벤트 처리 receiver
 */
public class ChatroomVChatEventReceiver {
    private String logTag = "ChatroomEventBusReceiver [Refactoring]";
    private final ChatCallback2 chatHost;

    public ChatroomVChatEventReceiver(ChatCallback2 chatHost, ChatroomEventListener3 chatRoomHost) {
        this.chatHost = chatHost;
    }

    /**
     * 채널 status 정보 업데이트
     */
    @MethodMarker
    public void onChatroomVChatEvent(MessagingEvents.ChannelStatusEvent channelStatusEvent) {
        ChatroomView chatFragment = chatHost.getChatFragment();

        if (chatFragment == null) {
            Logger2.logWarning("ChatFramgnet is null!!! ", logTag);
            return;
        }

        final ChatroomEntity chatroomEntity = chatFragment.getChatroomEntity();
        final Activity activity = chatFragment.getHostActivity();
        // Without a room entity or an attached activity there is nothing to compare the event
        // against, so the event is dropped.
        if (chatroomEntity == null || activity == null) {
            return;
        }

        long channelId = channelStatusEvent.getChannelId();
        MessagingEvents.ChannelStatusEvent.ChannelStatusAction action = channelStatusEvent.getType();

        // A negative channel id never matches; the event counts only when it equals the room's
        // client id, and only the two status actions lead to a callback.
        if (channelId >= 0 && channelId == chatroomEntity.getClientChatroomId()) {
            switch (action) {
                case UPDATE_CHANNEL_STATUS:
                case REFRESH_VCHAT_STATUS:
                    // The host receives the server room id, not the client id matched above, and
                    // only when it is positive; for example, a server id of 0 produces no
                    // callback.
                    if (chatroomEntity.getServerChatroomId() > 0) {
                        chatHost.onChannelIdChanged(chatroomEntity.getServerChatroomId());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
