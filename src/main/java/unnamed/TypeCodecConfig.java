/*
 * Self-typed builder contract: each with* method returns T, so chained calls keep the implementing
 * type. buildReader and buildWriter then produce np6 and zp6 objects for a TypeDescriptor and its
 * eg4 subtypes.
 */
package unnamed;

import java.util.Collection;

public interface TypeCodecConfig<T extends TypeCodecConfig<T>> {
    np6 buildReader(JsonReaderConfig config,
                       TypeDescriptor type, Collection<eg4> subtypes);

    zp6 buildWriter(SerializationSettings settings, TypeDescriptor type, Collection<eg4> subtypes);
    
    T withFlag(boolean b);

    T withProperty(String property);
    
    T withDefaultImpl(Class<?> defaultImpl);

    T withConfigEntry(TypeIdConfig.TypeIdConfigEntry customTypeIdResolver);
    
    T withMode(TypeIdConfig.TypeIdMode mode, CacheSerializer converter);

    Class<?> getDefaultImpl();
}
