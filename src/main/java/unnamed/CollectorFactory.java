package unnamed;

import java.util.Collection;

/**
 * Collects named types either for a class or for a member together with its declared type.
 */
public abstract class CollectorFactory {

    public CollectorFactory() { }

    public abstract Collection<NamedType> collectFields(MapperConfigBase2<?> config, AnnotatedClass type);

    public abstract Collection<NamedType> collectFieldsWithMixins(MapperConfigBase2<?> config,
            AnnotatedMember member, TypeDescriptor type);

    public abstract Collection<NamedType> collectMethods(MapperConfigBase2<?> config, AnnotatedClass type);

    public abstract Collection<NamedType> collectMethodsWithMixins(MapperConfigBase2<?> config,
            AnnotatedMember member, TypeDescriptor type);
}
