package unnamed;

/**
 * One member device's key of a secure chat room: the user, the device and the user key that the
 * server hands out for it. A key is usable when both ids are positive and the key is not empty.
 */
public class SecureGroupKey {
    public final long userId;
    public final long deviceId;
    public final String userKey;

    public SecureGroupKey(long userId, long deviceId, String userKey) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.userKey = userKey;
    }

    public long getUserId() {
        return userId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getUserKey() {
        return userKey;
    }

    public boolean isValid() {
        return userId > 0 && deviceId > 0 && userKey != null && !userKey.isEmpty();
    }
}
