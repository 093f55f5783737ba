/*
 * Lists typed preference keys. Each constant pairs a ValueType with a default value, and the three
 * ConfigItem methods expose them, using the constant's own name as the key string.
 */
package unnamed;

/**
 * Typed keys of the messaging-key, buddy and notification stores (MessagingKeyStore, BuddyManager, PreferenceManager3).
 */
public enum PrefKey implements ConfigItem {
    PREF_COMPANY(ValueType.STRING, null),
    PREF_COMP_INVITE_URL(ValueType.STRING, null),
    PREF_DOWNLOAD_EMOTICON_ID(ValueType.STRING, ""),
    /**
     * A pipe-separated list of tab ids, with a trailing pipe.
     */
    PREF_EMOTICON_TAB_ID(ValueType.STRING, "normal|chatty|thing|anicon|kids|animal|animal_set|office_set|seung_tae|"),
    /**
     * The same ids as PREF_EMOTICON_TAB_ID, each prefixed by a number and '#', e.g. 1#normal,
     * 2#chatty.
     */
    PREF_EMOTICON_TAB_SETNUMID(ValueType.STRING, "1#normal|2#chatty|3#thing|4#anicon|5#kids|6#animal|7#animal_set|8#office_set|9#seung_tae|"),
    PREF_MESSAGING_KEY_CHANNEL_AUTH(ValueType.STRING, null),
    PREF_MESSAGING_KEY_ENC(ValueType.STRING, null),
    PREF_MESSAGING_KEY_ENC_EXPIRED(ValueType.STRING, null),
    PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY(ValueType.BOOLEAN, true),
    PREF_PRESENCE(ValueType.STRING, null),
    PREF_PUBLIC_KEY_ENC(ValueType.STRING, null),
    PREF_PUBLIC_KEY_SIGN(ValueType.STRING, null),
    /**
     * LONG keys take a 0L default and INTEGER keys take 0, so the boxed Long or Integer matches
     * the declared type; keep that pairing when adding keys.
     */
    PREF_SETTING_ALERT_CURRENT_TIME(ValueType.LONG, 0L),
    PREF_SETTING_ALERT_DAY_FRI(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_MON(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_SAT(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_SUN(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_TUE(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_TUR(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_DAY_WED(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_METHOD(ValueType.INTEGER, 0),
    PREF_SETTING_ALERT_RINGTONE_URI(ValueType.STRING, null),
    PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP(ValueType.BOOLEAN, false),
    PREF_SETTING_ALERT_VIBRATION_VIP(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_ALERT_BEGIN(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_END(ValueType.LONG, 0L),
    PREF_SETTING_MUTE_ALERT_REPEAT(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_ALERT_TYPE(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_GMT_ENABLE(ValueType.BOOLEAN, false),
    PREF_SETTING_MUTE_MANUALLY_END_MINUTES(ValueType.INTEGER, 0),
    PREF_SETTING_MUTE_MANUALLY_START_MINUTES(ValueType.INTEGER, 0),
    PREF_SET_PUBLIC_KEY(ValueType.BOOLEAN, false),
    PREF_TRACE_RESET_PRIVATE_KEY(ValueType.STRING, null),
    PREF_USER_ID(ValueType.LONG, 0L),
    PREF_ZOOM_ACCESS_TOKEN(ValueType.STRING, null),
    PREF_ZOOM_REFRESH_TOKEN(ValueType.STRING, null),
    /**
     * The PRFF prefix is part of the stored key, since getKey returns the name.
     */
    PRFF_SETTING_SHOW_MESSAGE(ValueType.BOOLEAN, true),
    PRFF_SETTING_SHOW_NAME(ValueType.BOOLEAN, true),
    PRFF_SETTING_SHOW_PICTURE(ValueType.BOOLEAN, true);

    public final ValueType type;
    public final Object defaultValue;

    PrefKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // Renaming any constant changes its key string, so values saved under the old name are no
        // longer found through this key.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
