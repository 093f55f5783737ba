/*
 * Builds a ValueSerializer for a property using the given serializer provider.
 */
package unnamed;

public interface SerializerFactory3 {

   ValueSerializer<?> createSerializer(SerializerProvider prov, PropertyInfo property);
   
}
