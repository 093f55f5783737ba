package unnamed;

/**
 * A config entry: its key, declared ValueType and default value.
 */
public interface ConfigItem {
     enum ValueType {
        INTEGER, LONG, STRING, BOOLEAN, FLOAT, STRING_SET;
    }

    ValueType getType();

    String getKey();

    Object getDefaultValue();
}
