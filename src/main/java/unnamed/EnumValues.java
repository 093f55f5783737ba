package unnamed;

import java.io.Serializable;

/**
 * Maps each enum constant, by ordinal, to its serialized name.
 */
public final class EnumValues
        implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final Class<Enum<?>> enumClass;

    /**
     * Array of textual enum values in {@link java.lang.Enum#ordinal()} order
     */
    public final CharArrayProvider[] values;

    public EnumValues(Class<Enum<?>> enumCls, CharArrayProvider[] v)
    {
        enumClass = enumCls;
        // getEnumConstants returns null for a non-enum class.
        Enum<?>[] enums = enumCls.getEnumConstants();
        values = v;
    }

    /**
     * Builds the value mapping for the given enum class; constants without
     * an explicit name fall back to {@link Enum#name()}.
     */
    public static EnumValues construct(MapperConfigBase2<?> config, Class<Enum<?>> enumClass)
    {
        Class<?> enumCls = com.fasterxml.jackson.databind.util.ClassUtil.findEnumType(enumClass);
        Enum<?>[] enumValues = (Enum<?>[]) enumCls.getEnumConstants();
        // getEnumConstants returns null when the resolved class is not an enum.
        if (enumValues == null) {
            throw new IllegalArgumentException("Cannot determine enum constants for Class "+enumClass.getName());
        }
        // names has one slot per constant. Null slots fall back to Enum.name() below.
        String[] names = config.getIntrospector().findEnumValues(enumCls, enumValues,
                new String[enumValues.length]);
        CharArrayProvider[] textual = new CharArrayProvider[enumValues.length];
        for (int i = 0, len = enumValues.length; i < len; ++i) {
            Enum<?> en = enumValues[i];
            String name = names[i];
            if (name == null) {
                name = en.name();
            }
            // The slot is indexed by ordinal, not loop position, which matches the lookup in
            // serializedValueFor.
            textual[en.ordinal()] = config.compileString(name);
        }
        return new EnumValues(enumClass, textual);
    }

    public Class<Enum<?>> getEnumClass() { return enumClass; }

    /**
     * General call used to find the textual representation of
     * given enumerated value.
     */
    public CharArrayProvider serializedValueFor(Enum<?> key) {
        // key must be a constant of enumClass. A null key throws NullPointerException.
        return values[key.ordinal()];
    }
}
