/*
 * Defines a single configuration key, PREF_SHORTCUT_INFO, as a string-typed item with an empty
 * default; its key is the constant's own name, and the ConfigItem methods expose the type and
 * default.
 */
package unnamed;

public enum ShortcutPref implements ConfigItem {
	PREF_SHORTCUT_INFO(ConfigItem.ValueType.STRING, "");

    public final ConfigItem.ValueType type;
    public final Object defaultValue;

    ShortcutPref(ConfigItem.ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ConfigItem.ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        return this.name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
