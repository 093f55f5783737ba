/*
 * Describes a stored preference by its key, its default value and one of seven value types.
 */
package unnamed;

public interface PreferenceDefinition {
    String getKey();

    Object getDefaultValue();

    ValueType getType();

    enum ValueType {
        INTEGER,
        LONG,
        STRING,
        BOOLEAN,
        FLOAT,
        STRING_SET,
        ARRAY_LIST
    }
}
