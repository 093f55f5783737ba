/*
 * Wraps a serializer so that both entry points forward to the delegate's g method together with a
 * type serializer. createSerializer passes the delegate to the provider when it implements
 * SerializerFactory3, and it returns this instance when the delegate comes back unchanged.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Serializer that delegates to another serializer, always passing the configured type serializer.
 */
public final class TypedDelegateSerializer extends ValueSerializer<Object>
	implements SerializerFactory3
{
	public final TypeIdResolverBase typeSerializer;

	public final ValueSerializer<Object> delegate;
	
	public TypedDelegateSerializer(TypeIdResolverBase ts,
			ValueSerializer<?> ser)
	{
		typeSerializer = ts;
		// Unchecked cast, so the delegate can be called with plain Object values.
		delegate = (ValueSerializer<Object>) ser;
	}

	@Override
	public ValueSerializer<?> createSerializer(SerializerProvider ctxt,
			PropertyInfo property)
	{
		ValueSerializer<?> d = delegate;
		if (d instanceof SerializerFactory3) {
			// Only delegates that implement SerializerFactory3 are passed to the provider together
			// with the property.
			d = ctxt.Z(d, property);
		}
		// Identity comparison: an unchanged delegate keeps this instance rather than allocating a
		// new wrapper.
		if (d == delegate) {
			return this;
		}
		return new TypedDelegateSerializer(typeSerializer, d);
	}

    @Override
    public Class<Object> c() { return Object.class; }

    @Override
    public void serialize(Object value, JsonGenerator g, SerializerProvider prov)
    {
        delegate.g(value, g, prov, typeSerializer);
    }
	
    @Override
    public void g(Object value, JsonGenerator g, SerializerProvider provider, TypeIdResolverBase typeSer)
    {
        // Forwards the caller's typeSer, not the stored typeSerializer; only serialize passes the
        // stored one.
        delegate.g(value, g, provider, typeSer);
    }
}
