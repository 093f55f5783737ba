package unnamed;

/**
 * Keys of the memo and task preferences: the DAV token of the task server and the version of the
 * task tables.
 */
public enum MemoPrefKey implements ConfigItem {
    TASK_DAV_API_TOKEN(ValueType.STRING, null),
    TASK_DATABASE_VERSION(ValueType.INTEGER, 1);

    public final Object defaultValue;
    public final ValueType type;

    MemoPrefKey(ValueType valueType, Object obj) {
        this.type = valueType;
        this.defaultValue = obj;
    }

    @Override
    public ValueType getType() {
        return this.type;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return this.defaultValue;
    }
}
