/*
 * Serializes List values element by element. serialize decides whether a one-element list is
 * written bare or enclosed between the generator calls J0(len) and k0. serializeItems then takes
 * one of three paths: a fixed element serializer, a type serializer, or a lookup per runtime class
 * cached in dynamicValueSerializers. Null elements go through provider.defaultSerializeNull on
 * every path. A failure is passed to wrapAndThrow with the index of the element being written.
 * withResolved and withProperty return copies through the copy constructor rather than changing
 * this instance.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;

/**
 * Serializer for {@link java.util.List} values, written as a JSON array,
 * or as the single element alone when single-element unwrapping applies.
 */
@JacksonStdImpl
final public class CollectionSerializer2 extends ContainerSerializer<List<?>>
{
	private static final long serialVersionUID = 1L;

	public CollectionSerializer2(JavaType elemType, boolean staticTyping,
			TypeSerializer vts, JsonSerializer<Object> valueSerializer)
	{
		super(List.class, elemType, staticTyping, vts, valueSerializer);
	}

	/**
	 * Checks only the size, so a list that holds only nulls still counts as non-empty.
	 */
	@Override
	public boolean isEmpty(SerializerProvider prov, List<?> value) {
		return value.isEmpty();
	}

	@Override
	public final void serialize(List<?> value, JsonGenerator jgen, SerializerProvider provider) {
		final int len = value.size();
		switch (len) {
		// An empty list leaves the switch and still gets the J0(0) and k0 calls around it;
		// serializeItems returns at once.
		case 0:
			break;
		case 1:
			// && binds tighter than ||, so this reads (unset and feature on) or explicitly TRUE.
			// An explicit FALSE therefore never unwraps, even when the provider feature is
			// enabled.
			if (unwrapSingle == null && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED) ||
					unwrapSingle == Boolean.TRUE) {
				serializeItems(value, jgen, provider);
				return;
			}
			break;
		// Two or more elements fall through to the enclosed form.
		default:
		}
		jgen.J0(len);
		serializeItems(value, jgen, provider);
		jgen.k0();
	}

	@Override
	public void serializeItems(List<?> value, JsonGenerator jgen, SerializerProvider provider)
	{
		final int len = value.size();
		if (len == 0) {
			return;
		}
		// A fixed element serializer takes precedence over a type serializer, and
		// serializeWithValueSerializer still applies the type serializer itself.
		if (elementSerializer != null) {
			serializeWithValueSerializer(value, jgen, provider, elementSerializer);
			return;
		}
		if (valueTypeSerializer != null) {
			serializeWithTypeInfo(value, jgen, provider);
			return;
		}
		// Declared outside the try so that the catch can report the index of the element that
		// failed.
		int i = 0;
		try {
			// A local copy of the cache; _findAndAddDynamic can install a new map in the field.
			PropertySerializerMap serializers = dynamicValueSerializers;

			for (; i < len; ++i) {
				Object elem = value.get(i);
				if (elem == null) {
					provider.defaultSerializeNull(jgen);
				} else {
					Class<?> cc = elem.getClass();
					JsonSerializer<Object> serializer = serializers.lookup(cc);
					if (serializer == null) {
						// For a generic element type, the declared type is specialized to the
						// runtime class. For example, an element declared as Map<String,Integer>
						// but holding a HashMap is looked up as HashMap<String,Integer>.
						if (elementType.hasGenericTypes()) {
							serializer = _findAndAddDynamic(serializers,
								provider.constructSpecializedType(elementType, cc), provider);
						} else {
							serializer = _findAndAddDynamic(serializers, cc, provider);
						}
						// Reloads the field so that later elements of the same class find the
						// serializer that was just added.
						serializers = this.dynamicValueSerializers;
					}
					serializer.serialize(elem, jgen, provider);
				}
			}
		} catch (Exception e) {
			wrapAndThrow(provider, e, value, i);
		}
	}
	
	public void serializeWithValueSerializer(List<?> value, JsonGenerator jgen, SerializerProvider provider,
			JsonSerializer<Object> ser)
	{
		final int len = value.size();
		if (len == 0) {
			return;
		}
		
		// When non-null, every element goes through writeTypeIdError with this type serializer
		// instead of plain serialize.
		final TypeSerializer usp = valueTypeSerializer;
		
		for (int i = 0; i < len; ++i) {
			Object elem = value.get(i);
			// The try wraps each element, so wrapAndThrow receives the exact index i of the
			// failing element.
			try {
				if (elem == null) {
					provider.defaultSerializeNull(jgen);
				} else if (usp == null) {
					ser.serialize(elem, jgen, provider);
				} else {
					ser.writeTypeIdError(elem, jgen, provider, usp);
				}
			} catch (Exception e) {
				wrapAndThrow(provider, e, value, i);
			}
		}
	}
	
	public void serializeWithTypeInfo(List<?> value, JsonGenerator jgen, SerializerProvider provider)
	{
		final int len = value.size();
		if (len == 0) {
			return;
		}
		int i = 0;
		try {
			final TypeSerializer typeSer = valueTypeSerializer;
			final PropertySerializerMap serializers = dynamicValueSerializers;
			for (; i < len; ++i) {
				Object elem = value.get(i);
				if (elem == null) {
					provider.defaultSerializeNull(jgen);
				} else {
					Class<?> cc = elem.getClass();
					JsonSerializer<Object> serializer = serializers.lookup(cc);
					if (serializer == null) {
						if (elementType.hasGenericTypes()) {
							serializer = _findAndAddDynamic(serializers,
								provider.constructSpecializedType(elementType, cc), provider);
						} else {
							serializer = _findAndAddDynamic(serializers, cc, provider);
						}
					}
					serializer.writeTypeIdError(elem, jgen, provider, typeSer);
				}
			}
		} catch (Exception e) {
			wrapAndThrow(provider, e, value, i);
		}
	}

	@Override
	public CollectionSerializer2 withResolved(PropertyDefinition prop,
			TypeSerializer vts, JsonSerializer<?> elementSerializer, Boolean unwrapSingle)
	{
		// Builds a new serializer carrying the resolved property, type serializer, element
		// serializer and unwrapping setting.
		return new CollectionSerializer2(this, prop, vts, elementSerializer, unwrapSingle);
	}
	
	@Override
	public ContextualSerializer<?> withProperty(TypeSerializer vts) {
		// Changes only the type serializer and keeps the current property, element serializer and
		// unwrapSingle.
		return new CollectionSerializer2(this, property, vts, elementSerializer, unwrapSingle);
	}

	public CollectionSerializer2(CollectionSerializer2 src, PropertyDefinition prop,
			TypeSerializer vts, JsonSerializer<?> elementSerializer, Boolean unwrapSingle)
	{
		super(src, prop, vts, elementSerializer, unwrapSingle);
	}
}
