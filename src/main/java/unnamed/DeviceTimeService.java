package unnamed;

/**
 * Device time updates and formatting. Every time value is passed as a long in milliseconds.
 */
public interface DeviceTimeService {
    void loadUpcomingVChatList(long chatroomId);
    void updateDeviceTime(String token, long epochMillis);

    String getChatroomTitle(long chatroomId);

    String getHostName(long chatroomId, long userId);
}
