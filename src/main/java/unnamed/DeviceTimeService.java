package unnamed;

/**
 * Device time updates and formatting. Every time value is passed as a long in milliseconds.
 */
public interface DeviceTimeService {
    void loadUpcomingVChatList(long chatroomId);
    void cancelReservedVChat(String callId, long chatroomId);

    String getChatroomTitle(long chatroomId);

    String getHostName(long chatroomId, long userId);
}
