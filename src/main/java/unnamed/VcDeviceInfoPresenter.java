package unnamed;

/**
 * Asks the video chat server for the devices of one device type that can join a room; the answer
 * goes to the screen's VChatDeviceCallback.
 */
public interface VcDeviceInfoPresenter {
    void requestVcDeviceInfo(int deviceType, String chatroomId, String appId);
}
