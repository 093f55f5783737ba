/*
 * Defines preference entries for stored database versions. Each constant carries its value type
 * and default, and its key is its own enum name.
 */
package unnamed;

public enum DbVersionKey implements PreferenceDefinition {
    DATABASE_VERSION_MEDIA(ValueType.INTEGER, 1);

    public final ValueType type;
    public final Object defaultValue;

    DbVersionKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
