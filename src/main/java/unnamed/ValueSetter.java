/*
 * Represents a deferred assignment of a stored value to a target object, linked to another setter
 * through parent. Subclasses differ only in how apply writes: by field name through a property
 * handler, as a map entry, or through a bean property.
 */
package unnamed;

import java.util.Map;

public abstract class ValueSetter
{
    /**
     * Links to another setter; apply never reads it.
     */
    public final ValueSetter parent;
    public final Object value;

    public ValueSetter(ValueSetter parent, Object value) {
        this.parent = parent;
        this.value = value;
    }
    public abstract void apply(Object target);

    public static final class FieldSetter extends ValueSetter {
        public final UnknownPropertyHandler fieldAccessor;
        public final String fieldName;

        public FieldSetter(ValueSetter parent, Object value, UnknownPropertyHandler fieldAccessor, String fieldName) {
            super(parent, value);
            this.fieldAccessor = fieldAccessor;
            this.fieldName = fieldName;
        }

        @Override
        public void apply(Object target) {
            fieldAccessor.set(target, fieldName, value);
        }
    }
    public static final class MapEntrySetter
            extends ValueSetter
    {
        public final Object key;

        public MapEntrySetter(ValueSetter parent, Object value, Object key)
        {
            super(parent, value);
            this.key = key;
        }

        /**
         * The target must be a Map, or the cast throws ClassCastException; an existing key is
         * overwritten.
         */
        @Override
        public void apply(Object target)
        {
            ((Map) target).put(key, value);
        }
    }
    public static final class MethodSetter
            extends ValueSetter {
        public final SettableBeanProperty methodAccessor;

        public MethodSetter(ValueSetter parent, Object value, SettableBeanProperty methodAccessor) {
            super(parent, value);
            this.methodAccessor = methodAccessor;
        }

        @Override
        public void apply(Object target) {
            methodAccessor.set(target, value);
        }
    }
}
