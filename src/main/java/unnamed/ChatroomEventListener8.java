/*
 * Callbacks for chatroom lifecycle and message events. onStart and onStop bracket the listener's
 * activity. Some events carry a ChatroomEntity and others carry only server-side ids.
 * isChatroomActive is the only member that returns a value, letting the caller query the listener
 * for a chatroom id.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public interface ChatroomEventListener8
{
	void onStart();

	void onStop();

	void onChatroomsRefreshed();

	void onChatroomJoined(ChatroomEntity room);

	void onChatroomRemoved(long serverChatRoomId);

	void onChatroomPhotoChanged(ChatroomEntity room, final String photo);

	void onChatroomNameChanged(ChatroomEntity room, final String name);

	void onChatroomLeft(ChatroomEntity room);

	void onChatroomHidden(ChatroomEntity room);

	/**
	 * This is a query rather than a notification, and it is keyed by a bare chatroom id instead of
	 * an entity.
	 */
	boolean isChatroomActive(long chatroomId);

	void onReadStateChanged(final long serverChatroomId, final long messageId, boolean isGroupChat);

	void onMessageReceived(final long serverChatroomId, final long clientMessageId, ChatroomType type);

}
