package unnamed;

import com.lansabex.common.entry.lifecycle.PostDisclaimerEntry;

/**
 * What the main screen asks of its device presenter (DeviceLogoutPresenter): profile, contact and
 * workspace sync, device list checks, device deregistration, the disclaimer agreement and the chat
 * session. Each call only queues the work; results come back through PlaybackListener.
 */
public interface DeviceLogoutCallback {

    void loadContactAndGroupList();

    void onTeamsChatAllow();

    void onFetchMyProfileInfo(boolean updateSync);

    void deregisterDevicesAsync(long[] deviceIds);

    void refreshWorkspaceList();

    void deregisterCurrentDevice();

    void checkDeviceList();

    void fetchDeviceListAndCheck();

    void postDisclaimer(PostDisclaimerEntry disclaimerConfig);

    void prepareSession();

    void requestChatAutoAllow();
}
