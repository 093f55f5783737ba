package unnamed;

/**
 * Server feature policies of the Teams stack: the policy type the server sends (find) and the
 * PolicyKey under which TeamsPolicyProvider stores the value (getKey). FeaturePolicy caches the
 * values by the constant's name. Types without a numeric code are sent under the constant's name.
 */
public enum ConfigKey2 {
    USER_LIMITATION("1", PolicyKey.POLICY_USER_LIMITATION),
    USER_DEVICE_LIMITATION("3", PolicyKey.POLICY_USER_DEVICE_LIMITATION),
    SUPPORTED_CLIENT("13", PolicyKey.POLICY_SUPPORTED_CLIENT),
    ENABLE_SQUARE_SERVICE("16", PolicyKey.POLICY_ENABLE_SQUARE_SERVICE),
    SEVER_BACKUP_DURATION("21", PolicyKey.POLICY_SERVER_BACKUP_DURATION),
    MOBILE_LOCAL_BACKUP_DURATION("25", PolicyKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION),
    ENABLE_COPY_FORWARD("32", PolicyKey.POLICY_ENABLE_COPY_FORWARD),
    MAX_NOTICE_MEMBER("34", PolicyKey.POLICY_MAX_NOTICE_MEMBER),
    MAXIMUM_MESSAGE_LENGTH("35", PolicyKey.POLICY_MAXIMUM_MESSAGE_LENGTH),
    ENABLE_SCREEN_CAPTURE("47", PolicyKey.POLICY_ENABLE_SCREEN_CAPTURE),
    ENABLE_FLIP_MIRROR("48", PolicyKey.POLICY_ENABLE_FLIP_MIRROR),
    MAX_SECURE_CHAT_MEMBER("91", PolicyKey.POLICY_MAX_SECURE_CHAT_MEMBER),
    CONSTRAINT_EXTERNAL_VIEWING_FILE_UPLOAD("146", PolicyKey.POLICY_CONSTRAINT_EXTERNAL_VIEWING_FILE_UPLOAD),
    SET_MEMBER_TYPE("SET_MEMBER_TYPE", PolicyKey.POLICY_SET_MEMBER_TYPE),
    MEMBER_TYPE_IS_REGULAR("MEMBER_TYPE_IS_REGULAR", PolicyKey.POLICY_SET_MEMBER_TYPE_REGULAR),
    ENABLE_WORKSPACE_TAB("ENABLE_WORKSPACE_TAB", PolicyKey.POLICY_ENABLE_WORKSPACE_TAB),
    RET_SUPPORTED_CLIENT_EXTERNAL_USER("RET_SUPPORTED_CLIENT_EXTERNAL_USER", PolicyKey.RET_POLICY_SUPPORTED_CLIENT_EXTERNAL_USER);

    public final String code;
    public final PolicyKey key;

    ConfigKey2(String code, PolicyKey key) {
        this.code = code;
        this.key = key;
    }

    /**
     * The constant whose policy type equals the given one exactly, or null.
     */
    public static ConfigKey2 find(String code) {
        for (ConfigKey2 configKey : values()) {
            if (configKey.code.equals(code)) {
                return configKey;
            }
        }
        return null;
    }

    public PolicyKey getKey() {
        return key;
    }
}
