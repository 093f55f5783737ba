/*
 * Contract for writing a value with type information through a generator.
 */
package unnamed;

public abstract interface TypedValueSerializer
{
  public abstract void serializeWithType(Object value, com.fasterxml.jackson.core.b_2 generator, SerializerProvider provider, TypeSerializer typeSerializer);
}
