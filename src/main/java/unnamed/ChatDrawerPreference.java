/*
 * Declares one configuration entry, typed as a string set with a null default, and exposes its
 * type, default and key through the ConfigItem getters.
 */
package unnamed;

public enum ChatDrawerPreference implements ConfigItem {
    LAST_PA_CHAT_DRAWER_REQUEST_TIME(ConfigItem.ValueType.STRING_SET, null);

    public final ConfigItem.ValueType type;
    public final Object defaultValue;

    ChatDrawerPreference(ConfigItem.ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ConfigItem.ValueType getType() {
        return this.type;
    }

    @Override
    public String getKey() {
        // The key is the constant's own name, so renaming the constant changes the key it reports.
        return this.name();
    }

    @Override
    public Object getDefaultValue() {
        return this.defaultValue;
    }
}
