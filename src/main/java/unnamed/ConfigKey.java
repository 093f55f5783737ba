/*
 * Each constant carries the type of its stored value and the default handed back when nothing is
 * stored, and serves as its own ConfigItem, keyed by its name.
 */
package unnamed;

/**
 * Typed keys of the account and lock stores (SecurityPreferences2/3, PolicyManager, PrefManager): tokens, device and
 * user ids, lock and SSO lock settings; the tenant policy names are read by name(). Each default's boxed type matches
 * its ValueType.
 */
public enum ConfigKey implements ConfigItem {
    /**
     * A null default means an unset token reads as null, not as an empty string, so callers check
     * for null.
     */
    ACCESS_TOKEN(ValueType.STRING, null),
    CHANGE_DEFAULT_APPROVER(ValueType.STRING, ""),
    CRITERIA_REQUIRE_APPROVAL_CREATING_EXTERNAL_WORKSPACE(ValueType.STRING, ""),
    CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS(ValueType.STRING, ""),
    DEFAULT_APPROVER_KNOXID(ValueType.STRING, ""),
    DEFAULT_CONSENTER_ID(ValueType.STRING, ""),
    /**
     * Long-typed defaults are written as 0L: a plain 0 would box to Integer and break the match
     * with ValueType.LONG.
     */
    DEVICE_ID(ValueType.LONG, 0L),
    EMAIL_ID(ValueType.STRING, ""),
    EXPIRE_TOKEN(ValueType.LONG, 0L),
    GLD_CONNECT_NETWORK_LOCATION(ValueType.STRING, ""),
    LOCK_ENABLE(ValueType.BOOLEAN, false),
    LOCK_ERROR_COUNT(ValueType.INTEGER, 0),
    LOCK_ERROR_START_TIME(ValueType.LONG, 0L),
    LOCK_FORCE_SETTING(ValueType.BOOLEAN, false),
    LOCK_LEAVE_TIME(ValueType.LONG, 0L),
    LOCK_PASSWORD(ValueType.STRING, ""),
    /**
     * These times are STRING keys, so their default is the text "0" rather than a number.
     */
    MAINTANANCE_ALERT_END_TIME(ValueType.STRING, "0"),
    MAINTANANCE_ALERT_START_TIME(ValueType.STRING, "0"),
    MAX_INVITE_MEMBER_COUNT(ValueType.STRING, ""),
    ON_RESUME_DELTA(ValueType.BOOLEAN, false),
    PREF_COMP_INVITE_URL(ValueType.STRING, ""),
    PREF_CONTACT_TABS(ValueType.STRING, ""),
    PREF_EPID(ValueType.STRING, ""),
    REFRESH_TOKEN(ValueType.STRING, null),
    RESTRICT_DOMAIN_EXTERNAL_USER(ValueType.STRING, ""),
    SERVER_EXPIRE_DATE(ValueType.LONG, 0L),
    SSO_ACCESS_TOKEN_ENABLE(ValueType.BOOLEAN, false),
    SSO_DEVICE_ID(ValueType.STRING, ""),
    SSO_ERROR_COUNT(ValueType.INTEGER, 0),
    SSO_LOCK_ENABLE(ValueType.BOOLEAN, false),
    SSO_LOCK_PASSWORD(ValueType.STRING, null),
    SSO_REQUEST_LOCAL_TOKEN(ValueType.STRING, ""),
    TOKEN_TYPE(ValueType.STRING, null),
    TRANSFORM_TO_REGULAR_MEMBER(ValueType.BOOLEAN, false),
    USER_ID(ValueType.LONG, 0L),
    USER_LIMITATION(ValueType.STRING, "");

    public final ValueType type;
    public final Object defaultValue;

    ConfigKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The store key is the constant's name, so renaming a constant detaches it from any values
        // already stored.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        // Returned as Object; the default is null for ACCESS_TOKEN, REFRESH_TOKEN,
        // SSO_LOCK_PASSWORD and TOKEN_TYPE.
        return defaultValue;
    }
}
