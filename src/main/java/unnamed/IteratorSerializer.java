/*
 * Writes an Iterator as a JSON array, consuming it one element at a time. serialize wraps
 * serializeContents in the array start and end markers. serializeContents returns at once for an
 * exhausted iterator, uses the configured element serializer if there is one, and otherwise hands
 * off to serializeElements. That method resolves a serializer for each element's class and caches
 * it in the serializers lookup map. Null elements go through the provider's null handling, and a
 * configured type serializer routes each write through writeTypeIdError. withResolved and convert
 * return new copies carrying the given resolved settings.
 */
package unnamed;

import java.util.Iterator;

@RuntimeTypeMarker
public class IteratorSerializer
        extends ContainerSerializer<Iterator<?>>
{
    public IteratorSerializer(TypeDescriptor elemType, boolean staticTyping,
                              TypeIdResolverBase vts) {
        super(Iterator.class, elemType, staticTyping, vts, null);
    }

    /**
     * Copy constructor used when resolving the property, type serializer
     * and element serializer.
     */
    public IteratorSerializer(IteratorSerializer src,
                              PropertyInfo property, TypeIdResolverBase vts, ValueSerializer<?> ser,
                              Boolean unwrapSingle)
    {
        super(src, property, vts, ser, unwrapSingle);
    }

    /**
     * Writes every remaining element, choosing the element serializer from each non-null
     * element's class when none was configured. The iterator must not be empty, because the loop
     * calls next() before hasNext().
     */
    public void serializeElements(Iterator<?> it,
                                  com.fasterxml.jackson.core.JsonGenerator gen,
                                  SerializerProvider provider)
    {
        ValueSerializer<Object> ser = _valueSerializer;
        TypeIdResolverBase typeSer = _typeSerializer;
        // The map is held in a local and read again after each addition, so later elements find
        // the serializer just added.
        SerializerLookupMap lookup = this.serializers;

            do {
                Object index = it.next();
                if (index == null) {
                    provider.serializeNullValue(gen);
                } else {
                    Class<?> cc = index.getClass();
                    // The serializer is looked up for each element's runtime class,
                    // and resolved and added when not yet known.
                    ser = lookup.lookup(cc);
                    if (ser == null) {
                        // When the element type has contained types, the serializer is found from
                        // the declared element type together with the runtime class; otherwise
                        // from the runtime class alone.
                        if (_elementType.hasContainedTypes()) {
                            ser = findAndAddDynamic(lookup, provider.findValueSerializer(_elementType, cc), provider);
                        } else {
                            ser = findAndAddDynamicForClass(lookup, cc, provider);
                        }
                        lookup = this.serializers;
                    }
                    if (typeSer == null) {
                        ser.serialize(index, gen, provider);
                    } else {
                        ser.writeTypeIdError(index, gen, provider, typeSer);
                    }
                }
            } while (it.hasNext());

    }

    @Override
    public boolean isEmpty(SerializerProvider prov, Iterator<?> value) {
        // Only checks hasNext, so asking whether the iterator is empty consumes nothing.
        return !value.hasNext();
    }

    @Override
    public final void serialize(Iterator<?> value, com.fasterxml.jackson.core.JsonGenerator g, SerializerProvider provider)
    {
        // The markers are written even for an exhausted iterator, which gives [].
        g.writeStartArray();
        serializeContents(value, g, provider);
        g.writeEndArray();
    }

    @Override
    public void serializeContents(Iterator<?> value, com.fasterxml.jackson.core.JsonGenerator gen, SerializerProvider provider)
    {
        // Needed because both loops call next() before they check hasNext().
        if (!value.hasNext()) {
            return;
        }
        ValueSerializer<Object> ser = _valueSerializer;
        // With no configured element serializer, it is resolved from each non-null element's class
        // instead.
        if (ser == null) {
            serializeElements(value, gen, provider);
            return;
        }

        TypeIdResolverBase typeSer = _typeSerializer;

            do {
                Object elem = value.next();
                if (elem == null) {
                    provider.serializeNullValue(gen);
                } else if (typeSer == null) {
                    ser.serialize(elem, gen, provider);
                } else {
                    ser.writeTypeIdError(elem, gen, provider, typeSer);
                }
            } while (value.hasNext());

    }

    @Override
    public IteratorSerializer withResolved(PropertyInfo property,
                                            TypeIdResolverBase vts, ValueSerializer<?> elementSerializer,
                                            Boolean unwrapSingle)
    {
        return new IteratorSerializer(this,
                property, vts, elementSerializer, unwrapSingle);
    }

    @Override
    public ConvertibleType<?> convert(
            TypeIdResolverBase vts) {
        // Keeps the property, element serializer and unwrap setting, and replaces only the type
        // serializer.
        return new IteratorSerializer(this,
                _property, vts, _valueSerializer, _unwrapSingle);
    }

}
