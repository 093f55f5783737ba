/*
 * Contract for converting IN to OUT, with deserializer and serializer type descriptors resolved
 * through a TypeResolver2.
 */
package unnamed;

public interface Converter<IN, OUT> {
    OUT convert(IN in);

    TypeDescriptor getDeserializer(TypeResolver2 tf);

    TypeDescriptor getSerializer(TypeResolver2 tf);

    public static abstract class ConverterAdapter implements Converter<Object, Object> {
    }
}
