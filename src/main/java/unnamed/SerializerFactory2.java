/*
 * Abstract factory for BeanIntrospection results, with one method per target: mapping config,
 * object, array, string and enum. Each takes a config, a TypeDescriptor and a ClassMapper.
 */
package unnamed;

public abstract class SerializerFactory2 {

    /**
     * Maps a source class to the class that should be used in its place.
     */
    public interface ClassMapper {
        public Class<?> mapClass(Class<?> source);
    }

    public abstract BeanIntrospection forMapping(MapperConfigBase2<?> config, TypeDescriptor type,
            ClassMapper mapper);

    public abstract BeanIntrospection forObject(JsonReaderConfig config, TypeDescriptor type,
            ClassMapper mapper);

    public abstract BeanIntrospection forArray(JsonReaderConfig config, TypeDescriptor type,
            ClassMapper mapper);

    public abstract BeanIntrospection forString(JsonReaderConfig config, TypeDescriptor type,
            ClassMapper mapper);

    public abstract BeanIntrospection forEnum(SerializationSettings config, TypeDescriptor type,
            ClassMapper mapper);

}
