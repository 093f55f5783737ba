/*
 * Describes one preference setting by its key, value type and default value.
 */
package unnamed;

public interface ConfigItem extends PreferenceDefinition {
    ValueType getType();

    String getKey();

    Object getDefaultValue();
}
