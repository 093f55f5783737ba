/*
 * Writes a Java Collection as a JSON array through Jackson, and can write a one-element collection
 * as its bare element. serialize decides whether to add array framing and then calls
 * serializeContents. serializeContents uses the fixed elementSerializer when one is set; otherwise
 * it looks up a serializer for each element's runtime class and caches new ones in
 * dynamicSerializers. withResolved and withFilterId return copies that carry updated property,
 * type and element serializer settings.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public class CollectionSerializer
    extends vg<Collection<?>> {
    private static final long serialVersionUID = 1L;

    public CollectionSerializer(TypeDescriptor elemType, boolean staticTyping,
                                zp6 vts, ValueSerializer<Object> valueSerializer)
    {
        super(Collection.class, elemType, staticTyping, vts, valueSerializer);
    }

    @Override
    public boolean isEmpty(SerializerProvider prov, Collection<?> value) {
        return value.isEmpty();
    }

    @Override
    public final void serialize(Collection<?> value, com.fasterxml.jackson.core.JsonGenerator g, SerializerProvider ctxt)
    {
                final int len = value.size();
        // A single element is written without brackets when unwrapSingle is null and the provider
        // enables WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED, or when unwrapSingle is TRUE. When
        // unwrapSingle is FALSE the element is wrapped in an array.
        if (len == 1) {
            if ((unwrapSingle == null) &&
                    ctxt.isEnabled(com.fasterxml.jackson.databind.SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
            {
                serializeContents(value, g, ctxt);
                return;
            }
            if (unwrapSingle == Boolean.TRUE) {
                serializeContents(value, g, ctxt);
                return;
            }
        }
        // Passing len gives the generator the element count before the contents are written.
        g.writeStartArray(len);
        serializeContents(value, g, ctxt);
        g.writeEndArray();
    }

    @Override
    public void serializeContents(Collection<?> valueList, com.fasterxml.jackson.core.JsonGenerator g, SerializerProvider provider)
    {
        // Records the collection as the generator's current value while its elements are written.
        g.setCurrentValue(valueList);
        if (this.elementSerializer != null) {
            serializeWithSerializer(valueList, g, provider, this.elementSerializer);
            return;
        }
        Iterator<?> it = valueList.iterator();
        if (!it.hasNext()) {
            return;
        }
        SerializerLookupMap serializerLookupMap = this.dynamicSerializers;
        int i = 0;
        zp6 typeSer = this.valueTypeSerializer;
        try {
            do {
                Object elem = it.next();
                if (elem == null) {
                    provider.defaultSerializeNull(g);
                } else {
                    Class<?> cc = elem.getClass();
                    ValueSerializer<Object> serializer = serializerLookupMap.lookup(cc);
                    if (serializer == null) {
                        // When the element type has type parameters, it is specialized to the
                        // element's runtime class before the lookup; otherwise the class alone is
                        // the key.
                        serializer = this.elementType.hasContainedTypes() ? findAndAddTypedValueSerializer(serializerLookupMap, provider.constructSpecializedType(this.elementType, cc), provider) : findAndAddValueSerializer(serializerLookupMap, cc, provider);
                        // The field is read again so that the next element sees the map the
                        // find-and-add call left in dynamicSerializers.
                        serializerLookupMap = this.dynamicSerializers;
                    }
                    if (typeSer == null) {
                        serializer.serialize((Object) elem, g, provider);
                    } else {
                        serializer.writeTypeIdError((Object) elem, g, provider, typeSer);
                    }
                }
                // i counts the elements written, so a failure is reported with the index of the
                // element that failed. The catch surrounds the whole loop, so once an error occurs
                // no later element is written here.
                i += 1;
            } while (it.hasNext());
        } catch (Exception e) {
            wrapAndThrowException(provider, e, valueList, i);
        }
    }

    public void serializeWithSerializer(Collection<?> value, com.fasterxml.jackson.core.JsonGenerator g, SerializerProvider ctxt, ValueSerializer<Object> ser) {
        Iterator<?> it = value.iterator();
        if (it.hasNext()) {
            int i = 0;
            zp6 typeSer = this.valueTypeSerializer;
            do {
                Object elem = it.next();
                try {
                    if (elem == null) {
                        ctxt.defaultSerializeNull(g);
                    } else if (typeSer == null) {
                        ser.serialize((Object) elem, g, ctxt);
                    } else {
                        ser.writeTypeIdError((Object) elem, g, ctxt, typeSer);
                    }
                    i++;
                } catch (Exception e) {
                    // i is passed as the index of the element that failed, since it advances only
                    // after a successful write.
                    wrapAndThrowException(ctxt, e, value, i);
                }
            } while (it.hasNext());
        }
    }

    @Override
    public CollectionSerializer withResolved(PropertyInfo property,
                                             zp6 vts, ValueSerializer<?> valueSerializer, Boolean unwrapSingle) {
        // Builds a copy through the copy constructor, carrying the resolved property, type
        // serializer, element serializer and unwrap setting.
        return new CollectionSerializer(this, property, vts, valueSerializer, unwrapSingle);
    }

    @Override
    public ConvertibleType<?> withFilterId(zp6 filterId) {
        // Keeps the current property, element serializer and unwrap setting, and passes filterId
        // in the value type serializer position.
        return new CollectionSerializer(this, this.property, filterId, this.elementSerializer, this.unwrapSingle);
    }

    public CollectionSerializer(CollectionSerializer src, PropertyInfo property, zp6 vts, ValueSerializer<?> valueSerializer, Boolean unwrapSingle) {
        super(src, property, vts, valueSerializer, unwrapSingle);
    }
}
