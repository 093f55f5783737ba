package unnamed;

/**
 * The teams stack's name for one member device's key of a secure chat room (user, device and the
 * key handed out for it), as listed in a DeviceGroup.
 */
public class DeviceEntry extends SecureGroupKey {

    public DeviceEntry(long userId, long deviceId, String key) {
        super(userId, deviceId, key);
    }

    public String getKey() {
        return getUserKey();
    }

    public String getGroupKey() {
        return getUserKey();
    }

    @Override
    public String toString() {
        return "DeviceEntry{userId=" + getUserId() + ", deviceId=" + getDeviceId() + "}";
    }
}
