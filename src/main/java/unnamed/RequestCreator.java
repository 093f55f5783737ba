/*
 * Builds a ValueDeserializer for one property from a DeserializationContext and PropertyInfo.
 */
package unnamed;

public interface RequestCreator {
	ValueDeserializer< ? > create( DeserializationContext context, PropertyInfo propertyInfo );

}
