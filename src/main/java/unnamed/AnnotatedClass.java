/*
 * Wraps a raw class together with its resolved type descriptor, mix-in class, annotations and
 * type-variable bindings, and lazily computes its constructors, member methods, fields and method
 * table. Each of getMembers, getFields and getMethods fills its own cache field on first call by
 * delegating to MemberResolver, PropertyCollector or MethodCollector, and returns the stored value
 * afterwards. The convenience getters go through these three. When type is null, as after the
 * single-argument constructor, each lookup returns an empty result instead of calling a collector.
 * Equality and hashing depend on the raw class alone.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public final class AnnotatedClass
        extends AnnotatedMemberInfo
        implements ConverterFactory
{
    /**
     * Shared result for instances without a type descriptor: no default constructor and two empty
     * lists.
     */
    public final static AnnotatedMembers EMPTY = new AnnotatedMembers(null, Collections.emptyList(), Collections.emptyList());

    public final Class<?> rawType;
    public final TypeDescriptor type;
    public final Class<?> mixInClass;
    public final AnnotationSource annotations;
    public final TypeVariableBindings bindings;
    public final com.fasterxml.jackson.databind.a_2 config;
    public final SerializerFactory2.ClassMapper classMapper;
    public final TypeResolver2 typeResolver;
    public final List<TypeDescriptor> typeBindings;
    /**
     * Lazy caches where null means not yet computed; each is set by its getter on first use.
     */
    public AnnotatedMembers cachedMembers;
    /**
     * Boxed so that null can mean isConcrete has not been asked yet; transient, so Java
     * serialization skips it.
     */
    public transient Boolean cachedFlag;
    public List<FieldMember> cachedFields;
    public MethodTable cachedMethods;

    public AnnotatedClass(final TypeDescriptor type, final Class<?> rawType,
            final List<TypeDescriptor> typeBindings, final Class<?> classDef,
            final AnnotationSource annotationSource, final TypeVariableBindings bindings,
            final com.fasterxml.jackson.databind.a_2 config,
            final SerializerFactory2.ClassMapper classMapper, final TypeResolver2 contextResolver) {
        this.type = type;
        this.rawType = rawType;
        this.typeBindings = typeBindings;
        this.mixInClass = classDef;
        this.annotations = annotationSource;
        this.bindings = bindings;
        this.config = config;
        this.classMapper = classMapper;
        this.typeResolver = contextResolver;
    }

    /**
     * Builds a bare view of a class: with type left null, getMembers, getFields and getMethods
     * return empty results, and annotation queries see an empty set.
     */
    public AnnotatedClass(Class<?> rawType) {
        this.type = null;
        this.rawType = rawType;
        this.typeBindings = Collections.emptyList();
        this.mixInClass = null;
        this.annotations = AnnotationSet.emptyLookup();
        this.bindings = TypeVariableBindings.emptyBindings();
        this.config = null;
        this.classMapper = null;
        this.typeResolver = null;
    }

    /**
     * Delegates to the type resolver with this class's own bindings as the context for the given
     * reflective Type.
     */
    @Override
    public TypeDescriptor create(final Type dependency) {
        return typeResolver.resolveType(dependency, bindings);
    }

    public Class<?> getUnderlyingClass() {
        return rawType;
    }

    @Override
    public TypeDescriptor getType() {
        return type;
    }

    public AnnotationSource getAnnotations() {
        return annotations;
    }

    /**
     * True only when the annotation source holds at least one annotation.
     */
    public boolean hasAnnotationMap() {
        return annotations.size() > 0;
    }

    @Override
    public boolean hasAnnotations(final Class<? extends Annotation>[] annotations) {
        return this.annotations.hasAnyAnnotation(annotations);
    }

    @Override
    public boolean hasAnnotation(final Class<?> annotationType) {
        return annotations.hasAnnotation(annotationType);
    }

    @Override
    public <A extends Annotation> A getAnnotation(final Class<A> annotationClass) {
        return annotations.get(annotationClass);
    }

    /**
     * The first call resolves constructors and member methods and stores them; later calls return
     * the stored object without resolving again.
     */
    public final AnnotatedMembers getMembers() {
        AnnotatedMembers members;
        if ((members = this.cachedMembers) == null) {
            this.cachedMembers = members = type == null ? EMPTY : MemberResolver.resolve(config, this, type, mixInClass);
        }
        return members;
    }

    public final List<FieldMember> getFields() {
        List<FieldMember> fields;
        // Same caching pattern as getMembers: an empty list when there is no type descriptor,
        // otherwise properties collected once.
        if ((fields = this.cachedFields) == null) {
            this.cachedFields = fields
                    = type == null ? Collections.emptyList()
                    : PropertyCollector.collectProperties(config, this, classMapper,
                            typeResolver, type
            );
        }
        return fields;
    }

    public final MethodTable getMethods() {
        MethodTable mtab;
        // Unlike the other caches, this one also passes typeBindings and the mix-in class to the
        // collector; with no type it yields a fresh empty MethodTable.
        if ((mtab = this.cachedMethods) == null) {
            this.cachedMethods = mtab
                    = type == null ? new MethodTable()
                    : MethodCollector.collect(config, this, classMapper,
                            typeResolver, type, typeBindings, mixInClass
            );
        }
        return mtab;
    }

    @Override
    public String getName2() {
        return rawType.getName();
    }

    public List<ConstructorMember> getConstructors() {
        return getMembers().constructors;
    }

    public ConstructorMember getDefaultConstructor() {
        return getMembers().defaultConstructor;
    }

    public Iterable<FieldMember> getFieldIterable() {
        return getFields();
    }

    public List<MethodMember> getMemberMethods() {
        return getMembers().memberMethods;
    }

    public Iterable<MethodMember> getMethodIterable() {
        return getMethods();
    }

    /**
     * Looks up by name and parameter types in the lazily built method table, building it on first
     * use.
     */
    public MethodMember getMethod(final String name, final Class<?>[] types) {
        return getMethods().find(name, types);
    }

    @Override
    public Class<?> getRawType() {
        return this.rawType;
    }

    /**
     * Caches the ClassChecks answer so the check on rawType runs once per instance.
     */
    public boolean isConcrete() {
        final Boolean cf;
        if ((cf = this.cachedFlag) != null) {
            return cf;
        }
        final boolean b = ClassChecks.isConcreteClass(rawType);
        cachedFlag = b;
        return b;
    }

    @Override
    public boolean equals(final Object o) {
        // Two instances are equal when they wrap the very same Class object, regardless of type
        // descriptor, bindings or mix-in.
        return o == this || (ClassChecks.isInstanceOf(o, AnnotatedClass.class) && ((AnnotatedClass) o).rawType == rawType);
    }

    @Override
    public int hashCode() {
        // Hashing the class name stays consistent with equals, since equal instances share one
        // Class and therefore one name.
        return rawType.getName().hashCode();
    }

    @Override
    public String toString() {
        return "[AnnotedClass " + rawType.getName() + "]";
    }

    public static final class AnnotatedMembers
    {

        public final ConstructorMember defaultConstructor;
        public final List<ConstructorMember> constructors;
        public final List<MethodMember> memberMethods;

        public AnnotatedMembers(final ConstructorMember defaultConstructor, final List<ConstructorMember> constructors,
                final List<MethodMember> memberMethods) {
            this.defaultConstructor = defaultConstructor;
            this.constructors = constructors;
            this.memberMethods = memberMethods;
        }

    }

}
