/*
 * Five Teams policy keys, each stored as text with an empty default.
 */
package unnamed;

/**
 * Typed keys of Teams server policies; the stored key is the constant's name.
 */
public enum TeamsPolicyKey implements ConfigItem {
    ENABLE_SQUARE_SERVICE(ValueType.STRING, ""),
    MAXIMUM_MESSAGE_LENGTH(ValueType.STRING, ""),
    POLICY_SET_MEMBER_TYPE(ValueType.STRING, ""),
    RET_SUPPORTED_CLIENT_EXTERNAL_USER(ValueType.STRING, ""),
    SUPPORTED_CLIENT(ValueType.STRING, "");

    public final ValueType type;
    public final Object defaultValue;

    TeamsPolicyKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The stored key is the constant's name, so renaming a constant orphans values saved under
        // the old name.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
