package unnamed;

/**
 * Each constant's name() is its storage key, so renaming a constant changes the key it reads and
 * writes.
 */
public enum SsoKey implements ConfigItem {
    // 첫 실행 여부
    SSO_FIRST_EXCUTE(ValueType.BOOLEAN, false),

    SSO_PRESS_FORGOT(ValueType.BOOLEAN, false),

    // 업데이트 URL
    SSO_UPDATE_URL(ValueType.STRING, "https://cdn.example/sso/agent_knoxsso.apk");

    public final ValueType type;
    public final Object defaultValue;

    /**
     * 생성자
     *
     * @param type         타입
     * @param defaultValue 기본값
     */
    SsoKey(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * 타입
     *
     * @return ValueType
     */
    @Override
    public ValueType getType() {
        return type;
    }

    /**
     * key
     *
     * @return key
     */
    @Override
    public String getKey() {
        return this.name();
    }

    /**
     * 기본값
     *
     * @return 기본값
     */
    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
