/*
 * Collects annotations keyed by annotation type and turns them into a map or a read-only lookup. A
 * set grows from the shared empty instance to a single-entry set and then to a map-backed set
 * through withAnnotation, which may mutate the receiver or return a new object, so callers must
 * keep its result. Adding an annotation whose type is already present replaces the earlier one.
 * toLookup picks a lookup sized to the content: the shared empty lookup, a single or pair lookup,
 * or an AnnotationMap for three or more types.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects the annotations found on an element, keyed by annotation type, before
 * they are turned into an {@link AnnotationMap} or an {@link AnnotationSource}.
 */
public abstract class AnnotationSet
{
    /**
     * Stateless and shared by every caller; EmptyAnnotationSet.toLookup returns this same instance
     * rather than allocating one.
     */
    public final static AnnotationSource EMPTY_LOOKUP = new EmptyAnnotationLookup();
    /**
     * The element the annotations were found on; each growth step passes it to the next set, and
     * none of the lookups keep it.
     */
    public final Object annotated;

    public AnnotationSet(Object a) { annotated = a; }

    /**
     * Returns the shared empty {@link AnnotationSource}.
     */
    public static AnnotationSource emptyLookup() {
        return EMPTY_LOOKUP;
    }

    /**
     * The shared instance has a null annotated element; because its withAnnotation returns a new
     * set, the shared instance itself never changes.
     */
    public static AnnotationSet empty() {
        return EmptyAnnotationSet.EMPTY;
    }

    /**
     * Matches on the annotation's type only, so a different instance of the same annotation type
     * also counts as present.
     */
    public abstract boolean has(Annotation ann);

    /**
     * May update this set in place or return a different set, depending on the implementation;
     * always continue with the returned set.
     */
    public abstract AnnotationSet withAnnotation(Annotation ann);

    /**
     * Method for converting content to a {@link AnnotationMap}
     */
    public abstract AnnotationMap toBag();

    public abstract AnnotationSource toLookup();

    /*
    /**********************************************************************
    /* Basic empty lookup
    /**********************************************************************
     */

    /**
     * Simple empty {@link AnnotationSource}. Only useful as the
     * "no annotations" returned.
     */
    public static class EmptyAnnotationLookup implements AnnotationSource, Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * null means absent; every query on this lookup reports no annotations.
         */
        @Override
        public <A extends Annotation> A get(Class<A> type) { return null; }

        @Override
        public boolean hasAnnotation(Class<?> type) { return false; }

        @Override
        public boolean hasAnyAnnotation(Class<? extends Annotation>[] types) { return false; }

        @Override
        public int size() { return 0; }
    }    

    /*
    /**********************************************************************
    /* Multiple annotations
    /**********************************************************************
     */

    /**
     * Set backed by a map from annotation type to annotation, used once
     * more than one annotation type has been added.
     */
    public static class MultiAnnotationSet extends AnnotationSet
    {
        /**
         * Holds one entry per annotation type, so re-adding a type overwrites the previous
         * annotation; the field is public and mutable.
         */
        public final HashMap<Class<?>,Annotation> annotationsByType;

        /**
         * SingleAnnotationSet calls this only with two different types; if the types were equal,
         * the map would end up with one entry holding a2.
         */
        public MultiAnnotationSet(Object annotated,
                Class<?> first, Annotation a1,
                Class<?> second, Annotation a2)
        {
            super(annotated);
            annotationsByType = new HashMap<Class<?>,Annotation>();
            annotationsByType.put(first, a1);
            annotationsByType.put(second, a2);
        }

        @Override
        public boolean has(Annotation ann) {
            return annotationsByType.containsKey(ann.annotationType());
        }

        @Override
        public AnnotationSet withAnnotation(Annotation ann) {
            // Mutates this set and returns it; the type count grows only for a new type.
            annotationsByType.put(ann.annotationType(), ann);
            return this;
        }

        @Override
        public AnnotationMap toBag() {
            // A new AnnotationMap is built on every call, filled in the map's iteration order
            // rather than in the order annotations were added.
            AnnotationMap b = new AnnotationMap();
            for (Annotation ann : annotationsByType.values()) {
                b.add(ann);
            }
            return b;
        }

        @Override
        public AnnotationSource toLookup()
        {
            // With exactly two types a pair lookup is built; which entry becomes "first" depends
            // on HashMap order, but the pair lookup checks both, so results are the same either
            // way.
            if (annotationsByType.size() == 2) {
                Iterator<Map.Entry<Class<?>, Annotation>> it = annotationsByType.entrySet().iterator();
                Map.Entry<Class<?>, Annotation> em1 = it.next();
                Map.Entry<Class<?>, Annotation> em2 = it.next();
                return new PairAnnotationLookup(em1.getKey(), em1.getValue(),
                        em2.getKey(), em2.getValue());
            }
            // Three or more types fall back to an AnnotationMap built from the backing map.
            return new AnnotationMap(annotationsByType);
        }
    }

    /*
    /**********************************************************************
    /* Lookup implementations
    /**********************************************************************
     */

    /**
     * Lookup implementation used when annotation set consists of
     * a single annotation.
     */
    public static class SingleAnnotationLookup implements AnnotationSource, Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Compared by reference in every query; the annotation is expected to be of this type.
         */
        public final Class<?> annotatedType;
    
        public final Annotation annotation;

        public SingleAnnotationLookup(Class<?> t, Annotation a)
        {
            annotatedType = t;
            annotation = a;
        }

        @Override
        public <A extends Annotation> A get(Class<A> type) {
            // assumption is that (a) quick reference compare is enough; and
            // (b) NOT doing auto-check for super-types
            if (annotatedType == type) {
                // The unchecked cast holds because SingleAnnotationSet builds this lookup from a
                // type and annotation that were set together from ann.annotationType().
                return (A) annotation;
            }
            return null;
        }

        @Override
        public boolean hasAnnotation(Class<?> type) {
            return annotatedType == type;
        }

        @Override
        public boolean hasAnyAnnotation(Class<? extends Annotation>[] types)
        {
            // An empty array yields false.
            for (Class<? extends Annotation> type : types) {
                if (type == annotatedType) return true;
            }
            return false;
        }

        @Override
        public int size() { return 1; }
        
    }
    
    /**
     * Lookup implementation used when annotation set consists of exactly
     * two distinct annotations
     */
    public static class PairAnnotationLookup implements AnnotationSource, Serializable
    {
        private static final long serialVersionUID = 1L;

        public final Class<?> firstType;
        
        public final Annotation firstAnnotation;

        public final Class<?> secondType;
        
        public final Annotation secondAnnotation;
        
        public PairAnnotationLookup(Class<?> f, Annotation fa,
                Class<?> s, Annotation sa)
        {
            firstType = f;
            firstAnnotation = fa;
            secondType = s;
            secondAnnotation = sa;
        }

        @Override
        public <A extends Annotation> A get(Class<A> type) {
            // assumption is that (a) quick reference compare is enough; and
            // (b) NOT doing auto-check for super-types
            if (firstType == type) {
                // The first type is tested first, so if both types were the same class the first
                // annotation would win.
                return (A) firstAnnotation;
            } else if (secondType == type) {
                return (A) secondAnnotation;
            }
            return null;
        }

        @Override
        public boolean hasAnnotation(Class<?> type) {
            return (firstType == type) || (secondType == type);
        }

        @Override
        public boolean hasAnyAnnotation(Class<? extends Annotation>[] types)
        {
            for (Class<? extends Annotation> type : types) {
                if (type == firstType || type == secondType) return true;
            }
            return false;
        }

        @Override
        public int size() { return 2; }
    }    

    /*
    /**********************************************************************
    /* Empty
    /**********************************************************************
     */

    /**
     * Implementation used for canonical empty instance
     */
    public static class EmptyAnnotationSet extends AnnotationSet
    {
        /**
         * Shared canonical instance with no annotated element; it is never mutated.
         */
        public final static EmptyAnnotationSet EMPTY = new EmptyAnnotationSet(null);
        
        public EmptyAnnotationSet(Object a) { super(a); }

        @Override
        public boolean has(Annotation ann) { return false; }

        @Override
        public AnnotationSet withAnnotation(Annotation ann) {
            // Returns a new set instead of changing this one, so the shared EMPTY stays empty; the
            // new set keeps this set's annotated element.
            return new SingleAnnotationSet(annotated, ann.annotationType(), ann);
        }

        @Override
        public AnnotationMap toBag() { return new AnnotationMap(); }

        @Override
        public AnnotationSource toLookup() { return EMPTY_LOOKUP; }
    }

    /*
    /**********************************************************************
    /* Single
    /**********************************************************************
     */

    /**
     * Implementation that contains exactly one entry.
     */
    public static class SingleAnnotationSet extends AnnotationSet
    {
        /**
         * Both fields are mutable because re-adding the same type replaces the annotation in
         * place.
         */
        public Class<?> type;

        public Annotation annotation;
    
        public SingleAnnotationSet(Object a, Class<?> t, Annotation ann)
        {
            super(a);
            type = t;
            annotation = ann;
        }

        @Override
        public boolean has(Annotation ann) {
            return ann.annotationType() == type;
        }

        @Override
        public AnnotationSet withAnnotation(Annotation ann)
        {
            Class<?> annType = ann.annotationType();
            // Same type: the annotation is replaced and this set is returned. A different type
            // yields a new MultiAnnotationSet with the existing entry first, and this set is left
            // as it was. For example, a set holding @A plus another @A is still this object, now
            // holding the new @A; adding @B instead gives a new set with two entries.
            if (type == annType) {
                annotation = ann;
                return this;
            }
            return new MultiAnnotationSet(annotated, type, annotation, annType, ann);
        }

        @Override
        public AnnotationMap toBag() {
            return AnnotationMap.of(type, annotation);
        }

        @Override
        public AnnotationSource toLookup() {
            return new SingleAnnotationLookup(type, annotation);
        }
    }
}
