package unnamed;

import java.util.List;

/**
 * A user and the ids of the devices of that user, as sent in key requests of secure chat rooms.
 */
public class UserDevices {
    private final long userId;
    private final List<Long> deviceIds;

    public UserDevices(long userId, List<Long> deviceIds) {
        this.userId = userId;
        this.deviceIds = deviceIds;
    }

    public long getUserId() {
        return userId;
    }

    public List<Long> getDeviceIds() {
        return deviceIds;
    }

    public List<Long> getDeviceIdList() {
        return deviceIds;
    }

    @Override
    public String toString() {
        return "UserDevices{userId=" + userId + ", deviceIds=" + deviceIds + "}";
    }
}
