package unnamed;

/**
 * Serializer that writes the given string through the provider in place of the value.
 */
public class RawStringSerializer extends AbstractJsonSerializer<Object> {

    public final String value;

    public RawStringSerializer(String value) {
        super(Object.class);
        this.value = value;
    }

    /**
     * The bean is ignored. Every value is written as the same fixed string.
     */
    @Override
    public void serialize(Object bean, com.fasterxml.jackson.core.b_2 generator, SerializerProvider provider) {
        provider.writeRawValue(value);
    }

}
