/*
 * Each constant carries a value type and a default, and exposes both through ConfigItem, with the
 * constant's own name() as the storage key. A store can therefore read and write the user's own
 * profile fields through the enum rather than raw strings. Strings default to null and numbers to
 * zero, except the database version, which starts at 1.
 */
package unnamed;

/**
 * Typed keys of the Teams buddy store (TBuddyManager): the user's own Teams profile and keys.
 */
public enum PrefKey4 implements ConfigItem {
    DATABASE_VERSION_BUDDY(ValueType.INTEGER, 1),
    PREF_BIZ_NUMBER(ValueType.STRING, null),
    PREF_BOTPVDCD(ValueType.STRING, null),
    PREF_CHARGE(ValueType.STRING, null),
    PREF_CHARGE_EN(ValueType.STRING, null),
    PREF_CNTRYCD(ValueType.STRING, null),
    PREF_COMPANY(ValueType.STRING, null),
    PREF_COMPANY_EN(ValueType.STRING, null),
    PREF_COMPCD(ValueType.STRING, null),
    PREF_DEPTCD(ValueType.STRING, null),
    PREF_DIVISION(ValueType.STRING, null),
    PREF_DIVISION_EN(ValueType.STRING, null),
    PREF_EMAIL(ValueType.STRING, null),
    PREF_ENGLISH_NAME(ValueType.STRING, null),
    PREF_EPID(ValueType.STRING, null),
    /**
     * Boolean keys default to false, except PREF_SHOW_PROFILE_IMAGE below.
     */
    PREF_EXECUTIVE(ValueType.BOOLEAN, false),
    PREF_FAX_NUMBER(ValueType.STRING, null),
    PREF_GMT(ValueType.STRING, null),
    PREF_INTELNOTI_SENDER(ValueType.BOOLEAN, false),
    PREF_ITNLDEPTCD(ValueType.STRING, null),
    PREF_MEMBER_TYPE(ValueType.INTEGER, 0),
    PREF_NAME(ValueType.STRING, null),
    PREF_NICK_NAME(ValueType.STRING, null),
    PREF_PHONE_NUMBER(ValueType.STRING, null),
    PREF_POSITION(ValueType.STRING, null),
    PREF_POSITION_EN(ValueType.STRING, null),
    PREF_PRESENCE(ValueType.STRING, null),
    PREF_PROFILE_IMAGE_MSEC(ValueType.LONG, 0L),
    PREF_PROFILE_IMAGE_URL(ValueType.STRING, null),
    PREF_PUBLIC_KEY_ENC(ValueType.STRING, null),
    PREF_PUBLIC_KEY_SIGN(ValueType.STRING, null),
    PREF_SECUGRDCD(ValueType.STRING, null),
    PREF_SET_PUBLIC_KEY(ValueType.BOOLEAN, false),
    /**
     * This is the only boolean key whose default is true.
     */
    PREF_SHOW_PROFILE_IMAGE(ValueType.BOOLEAN, true),
    PREF_STATUS_MESSAGE(ValueType.STRING, null),
    PREF_SUBORGCD(ValueType.STRING, null),
    PREF_TENANT_ID(ValueType.INTEGER, 0),
    PREF_TIMEZONE(ValueType.STRING, null),
    PREF_USERTYPECD(ValueType.STRING, null),
    PREF_USER_ID(ValueType.LONG, 0L),
    PREF_VCHATCD(ValueType.STRING, null),
    PREF_VIP(ValueType.STRING, null),
    PREF_VOIP_NUMBER(ValueType.STRING, null),
    PREF_WEBCON(ValueType.STRING, null);

    /**
     * This is the declared type of the stored value; the default is autoboxed to match it, so 1
     * becomes an Integer and 0L a Long.
     */
    public final ValueType type;
    public final Object defaultValue;

    PrefKey4(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The key is the constant's name(), so renaming a constant changes the key it reads and
        // writes, and values saved under the old name are no longer reached through it.
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
