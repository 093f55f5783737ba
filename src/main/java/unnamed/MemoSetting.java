/*
 * Lists four memo configuration entries, each giving ConfigItem a value type and a default that
 * matches it.
 */
package unnamed;

public enum MemoSetting implements ConfigItem {
    MEMO_DATABASE_VERSION(ValueType.INTEGER, 1),
    MEMO_DATA_SYNC(ValueType.STRING, ""),
    MEMO_DAV_API_TOKEN(ValueType.STRING, ""),
    MEMO_NEEDTO_SYNC(ValueType.BOOLEAN, false);

    public final ValueType type;
    public final Object defaultValue;

    MemoSetting(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        // The constant's own name is the key, so renaming a constant changes the key it reports.
        return this.name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
