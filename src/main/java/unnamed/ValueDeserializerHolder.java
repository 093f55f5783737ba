/*
 * Serializable holder that bundles what a deserialization step needs: a root type, a property
 * name, a property deserializer, a value deserializer, a null provider and a type-attribute
 * deserializer. hasProperty and isCreatorBased delegate to the property deserializer, while
 * deserializeValue passes the parser and context straight to the value deserializer.
 */
package unnamed;

import java.io.Serializable;

/**
 * 동적으로 역직렬화를 하기 위한 정보를 가지고 있는 클래스
 */
public class ValueDeserializerHolder implements Serializable {

	/**
	 * A fixed ID keeps serialized instances compatible across builds as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	public final BindingKeys<?> propertyDeserializer;

	public final NamespacedString propertyName;

	public final TypeDescriptor rootType;

	public final Attribute valueTypeDeserializer;

	public final ValueDeserializer<Object> valueDeserializer;

	public final az5 nullProvider;

	public ValueDeserializerHolder(TypeDescriptor rootType, NamespacedString propertyName,
									BindingKeys<?> propertyDeserializer, ValueDeserializer<?> valueDeserializer,
									az5 nullProvider, Attribute valueTypeDeserializer) {

		this.rootType = rootType;
		this.propertyName = propertyName;
		this.propertyDeserializer = propertyDeserializer;
		this.valueTypeDeserializer = valueTypeDeserializer;
		// The unchecked cast from the wildcard type lets deserializeValue return its result as a
		// plain Object. Because of erasure, no type check happens here.
		this.valueDeserializer = (ValueDeserializer<Object>) valueDeserializer;
		this.nullProvider = nullProvider;
	}

	/**
	 * Its argument named rootDeserializer becomes the propertyDeserializer field. The constructor
	 * takes valueTypeDeserializer last, in the same order as this method.
	 */
	public static ValueDeserializerHolder create(TypeDescriptor rootType, NamespacedString propertyName,
												 BindingKeys<?> rootDeserializer,
												 ValueDeserializer<?> valueDeserializer, az5 nullProvider,
												 Attribute valueTypeDeserializer) {

		return new ValueDeserializerHolder(rootType, propertyName, rootDeserializer, valueDeserializer, nullProvider,
				valueTypeDeserializer);
	}

	@SuppressWarnings("unchecked")
	public ValueDeserializer<Object> getValueDeserializer() {
		return this.valueDeserializer;
	}

	public TypeDescriptor getRootType() {
		return this.rootType;
	}

	public boolean hasProperty(String propertyName, com.fasterxml.jackson.core.c_2 p) {
		// Throws NullPointerException if the holder was built with a null property deserializer.
		return this.propertyDeserializer.hasProperty(propertyName, p);
	}

	public boolean isCreatorBased() {
		return this.propertyDeserializer.isCreatorBased();
	}

	public Object deserializeValue(com.fasterxml.jackson.core.c_2 p, xn1 ctxt) {
		// The null provider and the type-attribute deserializer are not used on this path.
		return this.valueDeserializer.deserialize(p, ctxt);
	}
}
