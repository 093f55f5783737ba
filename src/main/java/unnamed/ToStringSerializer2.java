/*
 * Writes a value as the result of its toString, passed to the generator's H0. When a type id
 * resolver is in use, the value is wrapped in a type prefix and suffix.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

public class ToStringSerializer2<T> extends AbstractJsonSerializer<T> {

	public ToStringSerializer2(Class<?> cls) {
		super(cls, false);

	}

	@Override
	public void serialize(T value, JsonGenerator paramJsonGenerator,
			SerializerProvider paramSerializerProvider) {		
		// PropertyWriter sends nulls down its null path before calling serialize, so a value
		// arriving from there is non-null.
		paramJsonGenerator.H0(value.toString());
	}
	
	@Override
	public void writeTypeIdError(T value, JsonGenerator paramJsonGenerator,
								 SerializerProvider paramSerializerProvider, TypeIdResolverBase paramTypeIdResolverBase) {
		// The type id is created with VALUE_EMBEDDED_OBJECT and the prefix is written. Then the
		// value is serialized, and the suffix is closed with the same WritableTypeId.
		WritableTypeId localWritableTypeId = paramTypeIdResolverBase
				.writeTypePrefix(
						paramJsonGenerator,
						paramTypeIdResolverBase.createTypeId(value,
								JsonToken.VALUE_EMBEDDED_OBJECT));
		serialize(value, paramJsonGenerator, paramSerializerProvider);
		paramTypeIdResolverBase.writeTypeSuffix(paramJsonGenerator,
				localWritableTypeId);
	}

}
