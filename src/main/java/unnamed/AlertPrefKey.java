/*
 * Each constant carries a value type and a default, and the ConfigItem methods return them, with
 * the constant's own name as the key string. Because getKey returns name(), renaming a constant
 * changes its stored key, so the PRFF_ and _TUR spellings must be kept exactly as written.
 */
package unnamed;

/**
 * Typed keys of the alert store (NotificationChannels): alert days and times, vibration, ringtones, keyword/mention/VIP
 * alerts and the ids of the notification channels in use. Each default's boxed type matches its ValueType.
 */
public enum AlertPrefKey implements ConfigItem {
    /**
     * The channel ids default to null until a value is stored for them.
     */
    PREF_CHANNEL_ID_DISASTER_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_KEYWORD_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_NONE_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_NORMAL_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_SECURE_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_SYNC_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_SYSTEM_MESSAGE(ValueType.STRING, null),
    PREF_CHANNEL_ID_WAKE_MESSAGE(ValueType.STRING, null),
    /**
     * Integer defaults box as Integer; the long ones need the L suffix, as in 0L below, because a
     * plain 0 would box as Integer and no longer match ValueType.LONG.
     */
    PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE(ValueType.INTEGER, 0),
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
     * A default of true here and below marks a setting that is on until the user turns it off.
     */
    PREF_SETTING_ALERT_NEW_GROUP_CHAT(ValueType.BOOLEAN, true),
    PREF_SETTING_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_ALERT_VIBRATION(ValueType.INTEGER, 0),
    PREF_SETTING_ALERT_VIBRATION_KEYWORD(ValueType.INTEGER, 0),
    PREF_SETTING_ALERT_VIBRATION_MENTION(ValueType.INTEGER, 0),
    PREF_SETTING_ALERT_VIBRATION_VIBEONLY(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_VIBRATION_VIP(ValueType.INTEGER, 0),
    PREF_SETTING_KEYWORD_ALERT_ON(ValueType.BOOLEAN, false),
    PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_KEYWORD_STRING(ValueType.STRING, null),
    PREF_SETTING_LED(ValueType.BOOLEAN, true),
    PREF_SETTING_MENTION_ALERT_ON(ValueType.BOOLEAN, true),
    PREF_SETTING_MENTION_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_MESSAGE_NOTIFICATION_ON(ValueType.BOOLEAN, true),
    /**
     * The mute window bounds are longs defaulting to 0, while the manual start and end below are
     * int minute counts, also defaulting to 0.
     */
    PREF_SETTING_MUTE_ALERT_BEGIN(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_END(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_REPEAT(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_ALERT_TYPE(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_GMT_ENABLE(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_MANUALLY_END_MINUTES(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_MANUALLY_START_MINUTES(ValueType.INTEGER, 0),
    PREF_SETTING_NOTI_PANEL_TYPE(ValueType.INTEGER, 0),
    PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_VIDEO_RECORDING_ON(ValueType.BOOLEAN, false),
    PREF_SETTING_VIP_ALERT_ON(ValueType.BOOLEAN, true),
    PREF_SETTING_VIP_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_VIP_LIST(ValueType.STRING, null),
    PRFF_SETTING_TURN_DND_BUSY_NOTI(ValueType.BOOLEAN, true),
    PRFF_SETTING_TURN_PRESENCE_MEETING_NOTI(ValueType.BOOLEAN, true),
    PRFF_SETTING_TURN_REACTION_MESSAGE_NOTI(ValueType.BOOLEAN, true),
    PRFF_SETTING_TURN_REPLY_MENTION_NOTI(ValueType.BOOLEAN, true);

    public final ValueType type;
    /**
     * Typed as Object so that one field can hold a Boolean, Integer, Long or String default, or
     * null for the string keys.
     */
    public final Object defaultValue;

    AlertPrefKey(ValueType type, Object defaultValue) {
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
