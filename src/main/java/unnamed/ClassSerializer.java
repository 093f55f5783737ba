/*
 * Jackson serializer that emits a Class as the string from getName, for example java.lang.String.
 */
package unnamed;

// Writes a Class instance as its name.
public class ClassSerializer extends StringValueSerializer<Class<?>>
{
    public ClassSerializer() 
    { 
        super(Class.class, false); 
    }

    @Override
    public void serialize(Class<?> value, com.fasterxml.jackson.core.JsonGenerator g, SerializerProvider provider)
    {
        try {
            g.writeString(value.getName());
        } catch (java.io.IOException e) {
            // Generator I/O errors are rethrown unchecked because this override declares no
            // checked exception.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
