/*
 * Deserializes a JSON array into an ArrayBlockingQueue, whose capacity is fixed when the queue is
 * created. When an existing collection is given, the base class reads into it directly. Otherwise,
 * if p.D0() is true, elements are first read into an ArrayList and then copied into a queue sized
 * to fit. Resolved copies keep the container type and processor but take new value, delegate and
 * null-handling settings.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

public class ArrayBlockingQueueDeserializer extends CollectionDeserializerBase {
	private static final long serialVersionUID = 1L;

	public ArrayBlockingQueueDeserializer(TypeDescriptor queueType,
			 ValueDeserializer<Object> deser,
			 TypeDeserializer typeDeser, Processor createrInstance) {
		super(queueType, deser, typeDeser, createrInstance);
	}

	@Override
	public Collection<Object> deserialize(JsonParser p, DeserializationContext ctxt,
			Collection<Object> result) {
		if (result != null) {
			return super.deserialize(p, ctxt, result);
		}
		if (!p.D0()) {
			return deserializeFromArray(p, ctxt, new ArrayBlockingQueue<Object>(1));
		}
		// Reading into a growable list first means the element count is known before the
		// fixed-size queue is built.
		Collection<Object> tmp = super.deserialize(p, ctxt, new ArrayList<Object>());
		// ArrayBlockingQueue rejects a capacity below 1, so an empty array ([] gives size 0) still
		// yields a queue of capacity 1; false selects non-fair ordering, and the list's elements
		// are copied in in iteration order.
		return new java.util.concurrent.ArrayBlockingQueue<Object>(Math.max(1, tmp.size()), false, tmp);
	}

	@Override
	public Collection<Object> getEmptyValue(DeserializationContext ctxt) {
		// Null is reported as the empty value rather than an empty queue.
		return null;
	}

	@Override
	public ArrayBlockingQueueDeserializer withResolved(ValueDeserializer<?> dd,
			ValueDeserializer<?> vd, TypeDeserializer vtd,
			ValueConverter nuller, Boolean unwrapSingle) {
		// The argument order differs from this method's: dd becomes the delegate deserializer and
		// vd the value deserializer.
		return new ArrayBlockingQueueDeserializer(_containerType, (ValueDeserializer<Object>) vd,
				vtd, _processor, (ValueDeserializer<Object>) dd, nuller, unwrapSingle);
	}

	@Override
	public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
			TypeDeserializer typeDeserializer) {
		// Typed input is handled entirely by the type deserializer, which reads it as an array.
		return typeDeserializer.deserializeTypedFromArray(p, ctxt);
	}

	/**
	 * Constructor used when creating contextualized instances.
	 */
	public ArrayBlockingQueueDeserializer(TypeDescriptor containerType, ValueDeserializer<Object> valueDeser,
			TypeDeserializer valueTypeDeser, Processor valueInstantiator, ValueDeserializer<Object> delegateDeser,
			ValueConverter nuller, Boolean unwrapSingle) {
		super(containerType, valueDeser, valueTypeDeser, valueInstantiator, delegateDeser, nuller, unwrapSingle);
	}
}
