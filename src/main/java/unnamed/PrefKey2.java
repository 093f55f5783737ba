package unnamed;

/**
 * Typed keys of the task list store (MemoTaskProvider): sort order and the completed-task filter.
 */
public enum PrefKey2 implements ConfigItem {
    PREF_TASK_ISSHOW_COMPLETED(ValueType.BOOLEAN, false),
    PREF_TASK_ORDER_BY(ValueType.STRING, ""),
    PREF_TASK_ORDER_VALUE(ValueType.STRING, "");

    public final ValueType type;
    public final Object defaultValue;

    PrefKey2(ValueType type, Object defaultValue) {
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
