/*
 * Each constant pairs a value type with a default, and the key stored is the constant's own name.
 * Renaming a constant therefore moves its stored value to a new key.
 */
package unnamed;

/**
 * Typed keys of the settings store (SettingsCategory): wallpaper, quick replies, reject messages and display modes.
 */
public enum SettingKey implements ConfigItem {
    SETTING_DATABASE_VERSION(ValueType.INTEGER, 1),
    SETTING_NEED_PERMISSIONS_NOTICE(ValueType.BOOLEAN, true),
    SETTING_QUICK_REPLY_MESSAGE_EN(ValueType.STRING, ""),
    SETTING_QUICK_REPLY_MESSAGE_KOR(ValueType.STRING, ""),
    SETTING_ROOM_IMAGE(ValueType.STRING, ""),
    SETTING_ROOM_WALLPAPER(ValueType.STRING, ""),
    SETTING_SCREEN_TEXT_MODE(ValueType.INTEGER, 0),
    SETTING_SERVICE_DESK_CALL(ValueType.STRING, ""),
    SETTING_USE_NIGHT_MODE(ValueType.INTEGER, 0),
    SETTING_VCHAT_REJECT_MESSAGE_EN(ValueType.STRING, ""),
    SETTING_VCHAT_REJECT_MESSAGE_KOR(ValueType.STRING, "");

    public final ValueType type;
    /**
     * This is typed Object because it holds an Integer, a Boolean or a String according to type.
     * Readers must cast to the type that matches.
     */
    public final Object defaultValue;

    SettingKey(ValueType type, Object defaultValue) {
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
