/*
 * Lists typed keys of the buddy store. Each has a ValueType and a default exposed through
 * ConfigItem, and its key string is the constant's name. Several names, such as PREF_COMPANY,
 * PREF_PRESENCE and PREF_USER_ID, are the same as in PrefKey, so both enums yield identical key
 * strings for them.
 */
package unnamed;

/**
 * Typed keys of the buddy store (BuddyManager): the user's own profile, presence and emoticon tabs.
 */
public enum PrefKey3 implements ConfigItem {
    /**
     * The one INTEGER key here; its default is 1.
     */
    DATABASE_VERSION_BUDDY(ValueType.INTEGER, 1),
    ON_RESUME_DELTA(ValueType.BOOLEAN, false),
    PREF_BIZ_NUMBER(ValueType.STRING, null),
    PREF_CNTRYCD(ValueType.STRING, null),
    PREF_COMPANY(ValueType.STRING, null),
    PREF_COMPCD(ValueType.STRING, null),
    PREF_COMP_INVITE_URL(ValueType.STRING, null),
    PREF_CONTACT_TABS(ValueType.STRING, null),
    PREF_DEPTCD(ValueType.STRING, null),
    PREF_DIVISION(ValueType.STRING, null),
    PREF_DIVISION_EN(ValueType.STRING, null),
    PREF_DOWNLOAD_EMOTICON_ID(ValueType.STRING, ""),
    PREF_EMAIL(ValueType.STRING, null),
    /**
     * The defaults of the two emoticon tab keys match those in PrefKey character for character.
     */
    PREF_EMOTICON_TAB_ID(ValueType.STRING, "normal|chatty|thing|anicon|kids|animal|animal_set|office_set|seung_tae|"),
    PREF_EMOTICON_TAB_SETNUMID(ValueType.STRING, "1#normal|2#chatty|3#thing|4#anicon|5#kids|6#animal|7#animal_set|8#office_set|9#seung_tae|"),
    PREF_ENGLISH_NAME(ValueType.STRING, null),
    PREF_EPID(ValueType.STRING, null),
    PREF_GMT(ValueType.STRING, null),
    PREF_INTELNOTI_SENDER(ValueType.BOOLEAN, false),
    PREF_ITNLDEPTCD(ValueType.STRING, null),
    PREF_NAME(ValueType.STRING, null),
    PREF_PHONE_NUMBER(ValueType.STRING, null),
    PREF_POSITION(ValueType.STRING, null),
    PREF_PRESENCE(ValueType.STRING, null),
    /**
     * The three image ids are separate LONG keys, each with a 0L default.
     */
    PREF_PROFILE_IMAGE_ID1(ValueType.LONG, 0L),
    PREF_PROFILE_IMAGE_ID2(ValueType.LONG, 0L),
    PREF_PROFILE_IMAGE_ID3(ValueType.LONG, 0L),
    PREF_PROFILE_IMAGE_URL(ValueType.STRING, null),
    PREF_SECUGRDCD(ValueType.STRING, null),
    /**
     * The only BOOLEAN key here that defaults to true.
     */
    PREF_SHOW_PROFILE_IMAGE(ValueType.BOOLEAN, true),
    PREF_STATUS_MESSAGE(ValueType.STRING, null),
    PREF_SUBORGCD(ValueType.STRING, null),
    PREF_TIMEZONE(ValueType.STRING, null),
    PREF_USER_GUIDE_CONTACT(ValueType.BOOLEAN, false),
    PREF_USER_ID(ValueType.LONG, 0L),
    PREF_VCHATCD(ValueType.STRING, null),
    PREF_WEBCON(ValueType.STRING, null);

    public final ValueType type;
    public final Object defaultValue;

    PrefKey3(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The key string is name(), so renaming a constant changes what is read and written.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
