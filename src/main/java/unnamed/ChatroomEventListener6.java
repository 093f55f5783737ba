/*
 * Passes event-bus events about a chatroom on to that chatroom and to a refresh listener. The
 * chatroom is held only weakly, so this listener never keeps it alive. onMessageChanged does
 * nothing once getChatroom reports the chatroom collected or detached. Reaction-data updates,
 * member events and presence events each call listener.onUpdate. A delete event refreshes the
 * chatroom when the chatroom id appears among the event's message ids.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

/**
 * @class ChatroomEventListener6
 * @brief 채팅방의 내부 상태 변화에 대한 유저 중심의 이벤트를 처리하는 리스너
 */
public class ChatroomEventListener6
{
    /**
     * Weak so a chatroom that has been torn down can be collected; every use goes through
     * getChatroom.
     */
    public final WeakReference<ReactionCallback> chatroomRef;
    public RefreshListener listener;

    public ChatroomEventListener6(ReactionCallback chatroom, RefreshListener listener)
    {
        chatroomRef = new WeakReference<>(chatroom);
        this.listener = listener;
    }

    /**
     * Null when the chatroom was collected or is not attached.
     */
    public final ReactionCallback getChatroom() {
        ReactionCallback chatroom = chatroomRef.get();
        return chatroom == null || !chatroom.isAttached() ? null : chatroom;
    }

    @Subscribe
    public void onMessageChanged(MessagingEvents.MessageEvent event)
    {
        ReactionCallback chatroom = getChatroom();
        if (chatroom == null) {
            return;
        }

        long id = chatroom.getChatroomId();
        switch (event.getType()) {
            case UPDATE_LIST_REACTION_DATA:
                listener.onUpdate();
                break;
            case DELETE_DB:
                // The toast and refresh run once per matching id, so an id listed twice refreshes
                // twice.
                for (long deletedId : event.getMessageIds()) {
                    if (id == deletedId) {
                        ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.message_is_recalled_by_other);
                        chatroom.refresh();
                    }
                }
                break;
            default:
                //nothing
        }
    }

    @Subscribe
    public void onChatroomMemberChanged(MessagingEvents.ChatroomMemberEvent event) {
        // Unlike onMessageChanged, this does not check getChatroom, so it fires even after the
        // chatroom is gone or detached.
        listener.onUpdate();
    }

    @Subscribe
    public void onPresenceEventReceived(MessagingEvents.PresenceEvent event) {
        // Also skips the getChatroom check and calls the listener for every presence event.
        listener.onUpdate();
    }

    public interface RefreshListener {
        void onUpdate();
    }
}
