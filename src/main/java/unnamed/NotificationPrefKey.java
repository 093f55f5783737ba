/*
 * Each constant is a typed notification setting. It carries its ValueType and a default value, and
 * it is stored under its own constant name. ConfigItem readers use getType to choose the accessor
 * and use getDefaultValue when no value is stored.
 */
package unnamed;

/**
 * Typed keys of the notification store (NotificationSettings): alert days, mute times and ringtones.
 */
public enum NotificationPrefKey implements ConfigItem {
    PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE(ValueType.INTEGER, 0),
    /**
     * The string keys default to null, so a setting with no stored value reads as null, not as an
     * empty string.
     */
    PREF_GCM_REG_ID(ValueType.STRING, null),
    PREF_SETTING_ALERT_CURRENT_TIME(ValueType.LONG, 0L),
    PREF_SETTING_ALERT_DAY_FRI(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_MON(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_SAT(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_SUN(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_TUE(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_TUR(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_WED(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_METHOD(ValueType.INTEGER, 0),
    /**
     * Most boolean keys default to false. Only this one, PREF_SETTING_LED and
     * PREF_SETTING_MESSAGE_NOTIFICATION_ON default to true.
     */
    PREF_SETTING_ALERT_NEW_GROUP_CHAT(ValueType.BOOLEAN, true),
    PREF_SETTING_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_KEYWORD_ALERT_ON(ValueType.BOOLEAN, false),
    PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_KEYWORD_STRING(ValueType.STRING, null),
    PREF_SETTING_LED(ValueType.BOOLEAN, true),
    PREF_SETTING_MESSAGE_NOTIFICATION_ON(ValueType.BOOLEAN, true),
    /**
     * The mute begin and end values are longs, while the manual mute start and end below are ints
     * counted in minutes.
     */
    PREF_SETTING_MUTE_ALERT_BEGIN(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_END(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_REPEAT(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_ALERT_TYPE(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_GMT_ENABLE(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_MANUALLY_END_MINUTES(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_MANUALLY_START_MINUTES(ValueType.INTEGER, 0),
    PREF_SETTING_NOTI_PANEL_TYPE(ValueType.INTEGER, 0),
    PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI(ValueType.STRING, null);

    public final ValueType type;
    public final Object defaultValue;

    /**
     * The default is kept as an Object. Its boxed type (Integer, Long, Boolean or String) matches
     * the ValueType given with it in every constant.
     */
    NotificationPrefKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The key is the enum name, so renaming a constant changes its stored key, and values
        // saved under the old name are no longer read.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
