/*
 * Produces binding keys for a raw class and refuses to convert values. Keys hold this class, the
 * scope class and the original value.
 */
package unnamed;

/**
 * Variant that never produces values on its own; it only builds keys
 * for values handed to it.
 */
public class ObjectTypeDescriptor extends AbstractStdClassSerializer
{
    private static final long serialVersionUID = 1L;

    public ObjectTypeDescriptor(Class<?> cls) { super(cls); }

    @Override
    @SuppressWarnings("unchecked")
    public BindingKeys<Object> withRawClass(Class<?> cls)
    {
        // Returns the same instance when the class is unchanged instead of creating an equal copy.
        if (cls == this.scope) {
            return this;
        }
        return (BindingKeys<Object>) new ObjectTypeDescriptor(cls);
    }

    @Override
    public Object convert(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BindingKeys.BindingKey createSerializedRef(Object original) {
        // A null value produces no key.
        if (original == null) {
            return null;
        }
        return new BindingKeys.BindingKey(ObjectTypeDescriptor.class, this.scope, original);
    }

    /**
     * The referring value is ignored, so the descriptor stays the same whatever it refers to.
     */
    @Override
    public BindingKeys<Object> withValueType(Object referringValue) {
        return this;
    }
}
