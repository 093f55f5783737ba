package unnamed;

import android.util.FloatProperty;

/**
 * A named float property that can be read and set on objects.
 *
 * @param <T> The class on which the property is declared.
 */
public abstract class FloatPropertyCompat<T> {

    /**
     * Fixed at construction. The adapter below takes it from FloatProperty.getName().
     */
    public final String mPropertyName;

    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    /**
     * Sets the value of the property on the given object.
     */
    public abstract void setValue(T object, float value);

    /**
     * Gets the value of the property on the given object.
     */
    public abstract float getValue(T object);

    /**
     * Creates a {@link FloatPropertyCompat} instance from a {@link FloatProperty}.
     *
     * @param property The {@link FloatProperty} instance being translated to {@link
     *     FloatPropertyCompat}.
     * @param <T> The class on which the property is declared.
     * @return The {@link FloatPropertyCompat} instance that represents the custom property.
     */
    public static <T> FloatPropertyCompat<T> createFloatPropertyCompat(FloatProperty<T> property) {
        // The wrapper delegates both calls to the given FloatProperty on every access.
        return new FloatPropertyCompat<T>(property.getName()) {
            @Override
            public void setValue(T object, float value) {
                property.setValue(object, value);
            }

            @Override
            public float getValue(T object) {
                // FloatProperty.get returns a Float that is unboxed here. A null value throws
                // NullPointerException.
                return property.get(object);
            }
        };
    }
}
