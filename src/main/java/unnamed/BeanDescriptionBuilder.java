/*
 * Builds an AnnotatedClass holding the class-level annotations gathered for one type. The static
 * factories return a bare AnnotatedClass when no mix-in is registered and the type is empty
 * (forSerialization) or an array (forClassWithBindings). Otherwise they construct a builder and
 * call buildWithProperties or buildWithoutProperties, and both of those run collectAnnotations.
 * Sources are added in a fixed order: the mix-in hierarchy, the class itself, each listed
 * supertype, then the ClassMapper's mapping of Object. An annotation the set already has is
 * skipped, so earlier sources take priority.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.List;

public class BeanDescriptionBuilder {

    /**
     * Returned by collectAnnotations in place of any gathered set when no introspector is present.
     */
    public static final AnnotationSource EMPTY_ANNOTATIONS = AnnotationSet.emptyLookup();

    public final MapperConfigBase2<?> annotationIntrospector;
    /**
     * Null when annotation processing is disabled or the config is null. collectAnnotations checks
     * this before any add method dereferences it.
     */
    public final com.fasterxml.jackson.databind.AnnotationIntrospector bindings;
    public final TypeBindings accessorNaming;
    public final SerializerFactory2.ClassMapper resolvedCi;
    public final TypeDescriptor config;
    /**
     * Raw class whose own annotations are read.
     */
    public final Class<?> constructorFactory;
    /**
     * Mix-in registered in the config for the raw class, or null.
     */
    public final Class<?> mixInClass;

    /**
     * The config is ignored, so the result carries no annotations beyond what AnnotatedClass reads
     * itself.
     */
    public static AnnotatedClass forClassOnly(MapperConfigBase2<?> config, Class<?> cls) {

        return new AnnotatedClass(cls);
    }

    public static AnnotatedClass forSimpleClass(Class<?> paramClass) {

        return new AnnotatedClass(paramClass);
    }

    /**
     * An empty type with no mix-in skips annotation collection entirely.
     */
    public static AnnotatedClass forSerialization(MapperConfigBase2<?> config, TypeDescriptor paramJavaType, SerializerFactory2.ClassMapper ci) {

        if ((paramJavaType.isEmpty()) && (isNotAnnotated(config, paramJavaType.getRawClass()))) {

            return forClassOnly(config, paramJavaType.getRawClass());

        }

        return new BeanDescriptionBuilder(config, paramJavaType, ci).buildWithProperties();

    }

    /**
     * The config is also passed as the ClassMapper, so the config maps classes itself.
     */
    public static AnnotatedClass forClassDescription(MapperConfigBase2<?> paramMapperConfig, Class<?> paramClass) {

        return forClassWithBindings(paramMapperConfig, paramClass, paramMapperConfig);
    }


    /**
     * Arrays without a mix-in get a bare AnnotatedClass. Every other class is built with an empty
     * supertype list.
     */
    public static AnnotatedClass forClassWithBindings(MapperConfigBase2<?> config, Class<?> paramClass, SerializerFactory2.ClassMapper ci) {

        if ((paramClass.isArray()) && (isNotAnnotated(config, paramClass))) {

            return forClassOnly(config, paramClass);

        }

        return new BeanDescriptionBuilder(config, paramClass, ci).buildWithoutProperties();

    }

    /**
     * The config is dereferenced here, so it must not be null, unlike in the Class-based
     * constructor.
     */
    public BeanDescriptionBuilder(MapperConfigBase2<?> config, TypeDescriptor paramJavaType, SerializerFactory2.ClassMapper ci) {
        this.config = paramJavaType;
        this.constructorFactory = paramJavaType.getRawClass();
        this.resolvedCi = ci;
        this.accessorNaming = paramJavaType.getBindings();
        this.bindings = (config.isAnnotationProcessingEnabled() ? config.getAnnotationIntrospector() : null);
        this.annotationIntrospector = config;
        this.mixInClass = config.findMixInClassFor(this.constructorFactory);

    }


    /**
     * Accepts a null config, leaving the introspector, the mix-in and the stored type descriptor
     * all null.
     */
    public BeanDescriptionBuilder(MapperConfigBase2<?> paramMapperConfig, Class<?> paramClass, SerializerFactory2.ClassMapper paramClassIntrospector) {
        this.config = null;
        this.constructorFactory = paramClass;
        this.resolvedCi = paramClassIntrospector;
        this.accessorNaming = TypeBindings.emptyBindings();
        if (paramMapperConfig == null) {
            this.bindings = null;
            this.mixInClass = null;
        } else {
            this.bindings = (paramMapperConfig.isAnnotationProcessingEnabled() ? paramMapperConfig.getAnnotationIntrospector() : null);
            this.mixInClass = paramMapperConfig.findMixInClassFor(this.constructorFactory);
        }
        this.annotationIntrospector = paramMapperConfig;

    }

    /**
     * True when there is no config or no mix-in is registered for the class.
     */
    public static boolean isNotAnnotated(MapperConfigBase2<?> paramMapperConfig, Class<?> paramClass) {

        return (paramMapperConfig == null) || (paramMapperConfig.findMixInClassFor(paramClass) == null);
    }

    /**
     * A null array returns the set unchanged. Each annotation not yet present is added, and an
     * annotation the introspector calls a bundle also brings in its own meta-annotations. The set
     * is reassigned after each add, so callers must use the returned set.
     */
    public final AnnotationSet addAnnotations(AnnotationSet paramAnnotationSet, Annotation[] paramArrayOfAnnotation) {

        if (paramArrayOfAnnotation != null) {

            for (Annotation localAnnotation : paramArrayOfAnnotation) {

                if (!paramAnnotationSet.has(localAnnotation)) {

                    paramAnnotationSet = paramAnnotationSet.withAnnotation(localAnnotation);

                    if (this.bindings.isAnnotationBundle(localAnnotation)) {

                        paramAnnotationSet = addFromMetaAnnotations(paramAnnotationSet, localAnnotation);
                    }

                }

            }

        }

        return paramAnnotationSet;
    }

    /**
     * A null paramClass2 is a no-op, which covers a null mix-in or a mapper returning null.
     * Otherwise paramClass2's annotations are added first, then those of each raw supertype
     * ClassUtil reports for it relative to paramClass1.
     */
    public final AnnotationSet addFromClassHierarchy(AnnotationSet paramAnnotationSet, Class<?> paramClass1, Class<?> paramClass2) {

        if (paramClass2 != null) {

            paramAnnotationSet = addAnnotations(paramAnnotationSet, ClassUtil.findClassAnnotations(paramClass2));

            for (Class localObject : ClassUtil.findRawSuperTypes(paramClass2, paramClass1, false)) {

                paramAnnotationSet = addAnnotations(paramAnnotationSet, ClassUtil.findClassAnnotations(localObject));

            }

        }

        return paramAnnotationSet;

    }

    /**
     * Expands a bundle into the annotations declared on its annotation type, recursing into nested
     * bundles. Target and Retention are skipped because they describe the annotation type, not the
     * annotated class. The has check keeps an annotation already collected from being expanded
     * again.
     */
    public final AnnotationSet addFromMetaAnnotations(AnnotationSet paramAnnotationSet, Annotation paramAnnotation) {

        Annotation[] arrayOfAnnotation = ClassUtil.findClassAnnotations(paramAnnotation.annotationType());

        for (Annotation localAnnotation : arrayOfAnnotation) {

            if (!(localAnnotation instanceof Target)) {

                if (!(localAnnotation instanceof Retention)) {

                    if (!paramAnnotationSet.has(localAnnotation)) {

                        paramAnnotationSet = paramAnnotationSet.withAnnotation(localAnnotation);

                        if (this.bindings.isAnnotationBundle(localAnnotation)) {

                            paramAnnotationSet = addFromMetaAnnotations(paramAnnotationSet, localAnnotation);

                        }

                    }

                }

            }

        }

        return paramAnnotationSet;
    }

    public final AnnotationSource collectAnnotations(List<TypeDescriptor> types) {
        // With no introspector, no source is read at all.
        if (bindings == null) {
            return EMPTY_ANNOTATIONS;
        }

        AnnotationSet annotationSet = AnnotationSet.empty();
        if (mixInClass != null) {
            annotationSet = addFromClassHierarchy(annotationSet, constructorFactory, mixInClass);
        }

        Annotation[] annotations = ClassUtil.findClassAnnotations(constructorFactory);

        annotationSet = addAnnotations(annotationSet, annotations);

        for (TypeDescriptor type : types) {
            if (resolvedCi != null) {
                Class<?> cl = type.getRawClass();

                // Each listed type contributes its mapped class hierarchy before its own
                // annotations.
                Class<?> resolved = resolvedCi.mapClass(cl);
                annotationSet = addFromClassHierarchy(annotationSet, cl, resolved);
            }

            Annotation[] annotationsType = ClassUtil.findClassAnnotations(type.getRawClass());
            annotationSet = addAnnotations(annotationSet, annotationsType);
        }

        SerializerFactory2.ClassMapper objectMapper = resolvedCi;

        if (objectMapper != null) {
            // Object's mapped hierarchy is added last, so it only supplies annotations no earlier
            // source provided.
            Class<?> objectClass = Object.class;
            Class<?> erasedObjectClass = objectMapper.mapClass(objectClass);
            annotationSet = addFromClassHierarchy(annotationSet, objectClass, erasedObjectClass);
        }

        return annotationSet.toLookup();
    }


    /**
     * Needs the type descriptor, which only the TypeDescriptor constructor sets. The supertype
     * list both feeds collectAnnotations and is stored in the result.
     */
    public AnnotatedClass buildWithProperties() {

        List<TypeDescriptor> typeList = ClassUtil.findSuperTypes(config, null, false);

        return new AnnotatedClass(config, constructorFactory, typeList, mixInClass, collectAnnotations(typeList), accessorNaming, bindings, resolvedCi, (annotationIntrospector).getContextAttributes());
    }

    /**
     * With an empty list, annotations come only from the mix-in, the class itself and Object's
     * mapping. The null check covers the constructor that accepts a null config.
     */
    public AnnotatedClass buildWithoutProperties() {
        List<TypeDescriptor> typeList = Collections.emptyList();
        return new AnnotatedClass(null, constructorFactory, typeList, mixInClass, collectAnnotations(typeList), accessorNaming, bindings, resolvedCi, (annotationIntrospector == null) ? null : (annotationIntrospector).getContextAttributes());

    }


}
