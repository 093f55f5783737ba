/*
 * Gathers candidate methods of a main type and a list of further types, together with annotations
 * from their mix-in classes, into one insertion-ordered map keyed by MethodKey. Each type's mix-in
 * is scanned before the type itself, so an entry can first exist with annotations but no method. A
 * later class method then fills that entry, or replaces an abstract method with a concrete one.
 * Once every type is scanned, each entry that holds a real method becomes a ValueInstantiator, and
 * these are returned in a MethodTable.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for collecting method information.
 */
public class MethodCollector extends AnnotationCollector {

    /**
     * Mix-in lookup for the listed types; the constructor leaves it null when there is no
     * introspector, so no mix-ins are looked up in that case.
     */
    public final SerializerFactory2.ClassMapper mixInResolver;

    public MethodCollector(com.fasterxml.jackson.databind.AnnotationIntrospector intr, SerializerFactory2.ClassMapper mixInResolver) {
        super(intr);
        // Without an introspector, collectFromMixIns returns at once anyway, so the resolver is
        // dropped and collectMethods passes null mix-ins.
        this.mixInResolver = _intr == null ? null : mixInResolver;
    }

    /**
     * Static factory method for construction collector instances.
     *
     * @param intr Annotation introspector; may be null
     */
    public static MethodTable collect(com.fasterxml.jackson.databind.AnnotationIntrospector intr,
                                      ConverterFactory typeContext,
                                      SerializerFactory2.ClassMapper mixInResolver, TypeResolver2 typeResolver,
                                      TypeDescriptor mainType, List<TypeDescriptor> types,
                                      Class<?> primaryMixin) {
        // Each call builds a fresh collector, so nothing carries over between collections.
        return (new MethodCollector(intr, mixInResolver))
                .collectMethods(typeResolver, typeContext, mainType, types, primaryMixin);
    }

    /**
     * Fills or updates the shared entries map from one class, applying its mix-in first so the
     * mix-in's annotations are already present when the class's own methods arrive.
     */
    public final void collectFromClass(ConverterFactory typeContext, Class<?> cls, Map<MethodKey, MethodEntry> entries, Class<?> mixInCls) {
        if (mixInCls != null) {
            collectFromMixIns(typeContext, cls, entries, mixInCls);
        }
        // A null class still lets its mix-in annotations be recorded above.
        if (cls == null) {
            return;
        }

        // Only methods declared on this class are read; inherited ones arrive when collectMethods
        // calls this again for each type in its list.
        for (Method m : ClassUtil.getDeclaredMethods(cls)) {
            if (isCandidateMethod(m)) {
                MethodKey key = new MethodKey(m);
                MethodEntry entry = entries.get(key);

                if (entry == null) { // no, need to create
                    // With no introspector, annotations are never read, and each entry gets an
                    // empty set.
                    final AnnotationSet annotations = (_intr == null)
                            ? AnnotationSet.empty() : collectAnnotations(m.getDeclaredAnnotations());
                    entries.put(key, new MethodEntry(typeContext, m, annotations));
                } else { // already exists: may be related
                    if (_intr != null) {
                        // The entry's existing annotations and this method's declared ones are
                        // combined by addAnnotationsIfAbsent, which updates the set the entry
                        // already holds.
                        entry.annotationSet = addAnnotationsIfAbsent(entry.annotationSet, m.getDeclaredAnnotations());
                    }
                    // A null method means the entry came only from a mix-in, so this class method
                    // takes it and keeps the mix-in's typeContext.
                    if (entry.method == null) {
                        entry.method = m;
                    } else if (Modifier.isAbstract(entry.method.getModifiers())
                            && !Modifier.isAbstract(m.getModifiers())) {
                        // prefer a concrete method over an abstract one
                        entry.method = m;
                        // The concrete method is resolved in its own class's context, not the one
                        // the abstract method came from.
                        entry.typeContext = typeContext;
                    }
                }
            }
        }
    }

    public void collectFromMixIns(ConverterFactory typeContext,
                                     Class<?> cls,
                                     Map<MethodKey, MethodEntry> entries, Class<?> mixInCls) {
        // Mix-in annotations are only recorded when an introspector exists.
        if (_intr == null) {
            return;
        }

        // Every type returned by ClassUtil.findSuperTypes for the mix-in adds methods, so
        // supertypes of the mix-in contribute too.
        for (Class<?> mixIn : ClassUtil.findSuperTypes(mixInCls, cls, true)) {
            for (Method m : ClassUtil.getMixInMethods(mixIn)) {
                if (isCandidateMethod(m)) {
                    MethodKey key = new MethodKey(m);
                    MethodEntry entry = entries.get(key);

                    final Annotation[] anns = m.getDeclaredAnnotations();
                    if (entry == null) { // not seen yet: add mix-in annotations without a method
                        // Mix-in-only entries have a null method; buildProperty drops them unless
                        // a real class method later fills the same key.
                        entries.put(key, new MethodEntry(typeContext, null, collectAnnotations(anns)));
                    } else { // already exists: may get annotations but not method
                        entry.annotationSet = addAnnotationsIfAbsent(entry.annotationSet,
                                anns);
                    }
                }
            }
        }
    }

    /**
     * Accepts instance methods that are neither synthetic nor bridges and take zero, one or two
     * parameters; for example, getName() and setName(String) pass, while a static method or a
     * three-parameter method is skipped.
     */
    public final boolean isCandidateMethod(Method m) {
        return !Modifier.isStatic(m.getModifiers())
                && !m.isSynthetic() && !m.isBridge()
                && m.getParameterTypes().length <= 2;
    }

    public MethodTable collectMethods(TypeResolver2 typeResolver, ConverterFactory typeContext,
                                      TypeDescriptor mainType,
                                      List<TypeDescriptor> types,
                                      Class<?> primaryMixin) {
        // LinkedHashMap keeps discovery order, so the main type's methods come first in the
        // resulting table.
        Map<MethodKey, MethodEntry> entries = new LinkedHashMap<>();

        collectFromClass(typeContext, mainType.getRawClass(), entries, primaryMixin);

        for (TypeDescriptor type : types) {
            Class<?> sc = type.getRawClass();
            // Each listed type looks up its own mix-in through the resolver; when no resolver is
            // set, no mix-in is used.
            Class<?> mixIn = (mixInResolver == null) ? null : mixInResolver.mapClass(sc);

            // Each listed type gets a context built from its own bindings, so its generic
            // parameters resolve relative to that type rather than the main type.
            collectFromClass(new ConverterFactory.DefaultConverterFactory(typeResolver, type.getBindings()),
                    sc, entries, mixIn);
        }

        // Ok: entries found
        if (entries.isEmpty()) { // never any methods?
            // Nothing was found, so an empty table is returned without building any instantiators.
            return new MethodTable();
        }

        // create annotated method objects
        Map<MethodKey, ValueInstantiator> methods = new LinkedHashMap<>(entries.size());
        // Entries whose buildProperty returns null are left out, so the table may hold fewer
        // entries than the map.
        for (Map.Entry<MethodKey, MethodEntry> entry : entries.entrySet()) {
            ValueInstantiator method = entry.getValue().buildProperty();
            if (method != null) {
                methods.put(entry.getKey(), method);
            }
        }
        return new MethodTable(methods);
    }


    /*
    /**********************************************************************
    /* Helper class for aggregating method info
    /**********************************************************************
     */

    public static final class MethodEntry {
        /**
         * Resolution context for method
         */
        public ConverterFactory typeContext;

        /**
         * Collected method
         */
        public Method method;

        /**
         * Annotations merged from the class and mix-in sources; converted with toBag only when the
         * property is built.
         */
        public AnnotationSet annotationSet;

        public MethodEntry(ConverterFactory ctxt, Method m, AnnotationSet annotationSet) {
            this.typeContext = ctxt;
            method = m;
            this.annotationSet = annotationSet;
        }

        /**
         * Returns null for a mix-in-only entry that never received a method.
         */
        public ValueInstantiator buildProperty() {
            if (method == null) {
                return null;
            }
            return new ValueInstantiator(typeContext, method, annotationSet.toBag(), null);
        }
    }
}
