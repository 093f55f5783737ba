package unnamed;

/**
 * Loads and cancels upcoming video chats, and looks up the chatroom title and host name shown
 * for them.
 */
public interface DeviceTimeService {
    void loadUpcomingVChatList(long chatroomId);
    void cancelReservedVChat(String callId, long chatroomId);

    String getChatroomTitle(long chatroomId);

    String getHostName(long chatroomId, long userId);
}
