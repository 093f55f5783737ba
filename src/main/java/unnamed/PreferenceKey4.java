/*
 * Config items for key and security preferences. Each constant carries a value type and a default,
 * and getKey returns the constant's own enum name. Renaming a constant therefore changes the key
 * it reports.
 */
package unnamed;

public enum PreferenceKey4 implements ConfigItem {
    PREF_PUBLIC_KEY_ENC(ValueType.STRING, null),
    PREF_PUBLIC_KEY_SIGN(ValueType.STRING, null),
    PREF_PUBLIC_KEY_ID(ValueType.LONG, -1L),
    PREF_SET_PUBLIC_KEY(ValueType.BOOLEAN, Boolean.FALSE),
    DATABASE_VERSION_SECURITY(ValueType.INTEGER, 1),
    PREF_MESSAGING_KEY_ENC(ValueType.STRING, null),
    PREF_MESSAGING_KEY_ENC_EXPIRED(ValueType.STRING, null),
    PREF_MESSAGING_KEY_CHANNEL_AUTH(ValueType.STRING, null),
    PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY(ValueType.BOOLEAN, Boolean.FALSE),
    PREF_TRACE_RESET_PRIVATE_KEY(ValueType.STRING, null),
    PREF_NEEDTO_CHANGE(ValueType.BOOLEAN, Boolean.TRUE);
    
    public final Object defaultValue;
    public final ValueType type;

    /**
     * The defaults match their types: -1L is a Long, 1 is an Integer, the flags are Booleans, and
     * every STRING entry defaults to null.
     */
    PreferenceKey4(ValueType valueType, Object defaultValue) {
        this.type = valueType;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return this.type;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return this.defaultValue;
    }
}
