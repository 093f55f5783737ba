/*
 * Builds annotation sets in which annotation bundles are expanded into the annotations declared on
 * their own annotation types. The Jackson AnnotationIntrospector decides which annotations count
 * as bundles. Expansion skips Target and Retention and recurses into nested bundles.
 * addDirectAnnotations and collectAnnotations add every annotation given, while
 * addOrOverrideAnnotations adds only those the set lacks. Each withAnnotation result is assigned
 * back, so the set returned at the end is the one to use. Static helpers create AnnotationMap
 * arrays.
 */
package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/**
 * Simple helper class used for aggregating different types of annotation information.
 */
public class AnnotationCollector
{
    /**
     * Shared zero-length array that createItems(0) returns, instead of a new empty array on each
     * call.
     */
    public final static AnnotationMap[] EMPTY_ITEMS = new AnnotationMap[0];

    public final static Annotation[] NO_VALUES = new Annotation[0];

    /*
    /**********************************************************
    /* Config
    /**********************************************************
     */

    public final AnnotationIntrospector _introspector;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */
    
    public AnnotationCollector(AnnotationIntrospector insp) {
        _introspector = insp;
    }

    public static AnnotationMap newItem() { return new AnnotationMap(); }

    /**
     * Fills every slot with its own new AnnotationMap, so three items means three distinct maps.
     * Size 0 returns EMPTY_ITEMS, and a negative size makes the array allocation throw
     * NegativeArraySizeException.
     */
    public static AnnotationMap[] createItems(int size)
    {
        if (size == 0) {
            return EMPTY_ITEMS;
        }
        AnnotationMap[] items = new AnnotationMap[size];
        for (int i = 0; i < size; ++i) {
            items[i] = newItem();
        }
        return items;
    }
    
    /*
    /**********************************************************
    /* Main API
    /**********************************************************
     */
    
    /**
     * Simple helper method for filtering out known "meta annotations"
     */
    public final static boolean isMetaAnnotation(Annotation ann) {
        // Annotation types usually carry Target and Retention, so these are left out when a
        // bundle's annotation type is expanded.
        return (ann instanceof Target) || (ann instanceof Retention);
    }

    /**
     * Works like collectAnnotations but starts from an existing set. A bundle's contents are added
     * right after the bundle itself, in array order.
     */
    public final AnnotationSet addDirectAnnotations(AnnotationSet current, Annotation[] anns)
    {
        for (Annotation ann : anns) {
            current = current.withAnnotation(ann);
            if (_introspector.isAnnotationBundle(ann)) {
                current = addMetaAnnotations(current, ann);
            }
        }
        return current;
    }

    public final AnnotationSet collectAnnotations(Annotation[] annotations) {
        AnnotationSet set = AnnotationSet.empty();
        for (Annotation ann : annotations) {
            set = set.withAnnotation(ann);
            if (_introspector.isAnnotationBundle(ann)) {
                set = addMetaAnnotations(set, ann);
            }
        }
        return set;
    }

    /**
     * An annotation that has already reports as present is skipped, together with its bundle
     * contents. A newly added bundle is expanded through addMetaAnnotationsIfAbsent, so entries
     * already in the set are not added again.
     */
    public final AnnotationSet addOrOverrideAnnotations(AnnotationSet current, Annotation[] annotations)
    {
                for (Annotation ann : annotations) {
                        if (!current.has(ann)) {
                                current = current.withAnnotation(ann);
                                if (_introspector.isAnnotationBundle(ann)) {
                                        current = addMetaAnnotationsIfAbsent(current, ann);
                                }
                        }
                }
                return current;
    }

        /**
         * Adds only the meta annotations missing from current. A nested bundle found here is
         * expanded with addMetaAnnotations, which adds non-bundle entries without checking.
         */
        public final AnnotationSet addMetaAnnotationsIfAbsent(AnnotationSet current, Annotation ann) {
                for (Annotation metaAnn : ClassUtil.findClassAnnotations(ann.annotationType())) {
                        if (isMetaAnnotation(metaAnn)) {
                                continue;
                        }
                        if (!current.has(metaAnn)) {
                                current = current.withAnnotation(metaAnn);
                                if (_introspector.isAnnotationBundle(metaAnn)) {
                                        current = addMetaAnnotations(current, metaAnn);
                                }
                        }
                }
                return current;
        }

        /**
         * Non-bundle meta annotations are always added. A bundle is added and recursed into only
         * when current lacks it, so two bundles that carry each other stop after one pass once has
         * reports the first as present.
         */
        public final AnnotationSet addMetaAnnotations(AnnotationSet current, Annotation ann) {
        for (Annotation metaAnn : ClassUtil.findClassAnnotations(ann.annotationType())) {
            if (isMetaAnnotation(metaAnn)) {
                continue;
            }
            if (_introspector.isAnnotationBundle(metaAnn)) {
                if (!current.has(metaAnn)) {
                    current = current.withAnnotation(metaAnn);
                    current = addMetaAnnotations(current, metaAnn);
                }
            } else {
                current = current.withAnnotation(metaAnn);
            }
        }
        return current;
    }
}
