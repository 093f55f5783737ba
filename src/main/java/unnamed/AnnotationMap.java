package unnamed;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public final class AnnotationMap implements AnnotationSource{

    /**
     * Annotations keyed by their annotation type; null until the first one is added.
     */
    public HashMap<Class<?>, Annotation> annotations;

    public AnnotationMap() { }

    public AnnotationMap(HashMap<Class<?>, Annotation> a)
    {
        // The given map is kept as is, so the caller still shares it.
        annotations = a;
    }

    /**
     * Combines annotations from two sources. Entries from the primary source
     * take precedence over those from the secondary one. If either one is
     * empty, the other one is returned as is.
     */
    public static AnnotationMap merge(AnnotationMap primary, AnnotationMap secondary)
    {
    	// Returns one of the inputs itself rather than a copy. If both are empty this may return
    	// null.
    	if (primary==null || primary.annotations==null || primary.annotations.isEmpty()) {
            return secondary;
        }

        if (secondary==null || secondary.annotations == null || secondary.annotations.isEmpty()) {
            return primary;
        }

        HashMap<Class<?>, Annotation> combined = new HashMap<Class<?>, Annotation>();

        // secondary entries first, so that primary ones overwrite them
        for (Annotation a : secondary.annotations.values()) {
            // Entries are re-keyed by annotationType(), whatever key they were stored under.
            combined.put(a.annotationType(), a);
        }

        for (Annotation a : primary.annotations.values()) {
            combined.put(a.annotationType(), a);
        }

        return new AnnotationMap(combined);
    }

    public static AnnotationMap of(Class<?> key, Annotation value)
    {
        // Small initial capacity, since this map starts with a single entry.
        HashMap<Class<?>, Annotation> a = new HashMap<Class<?>, Annotation>(4);
        a.put(key, value);
        return new AnnotationMap(a);
    }
    
    @Override
    public boolean hasAnnotation(Class<?> acls)
    {
        if (annotations == null) {
            return false;
        }        
        return annotations.containsKey(acls);
    }

    @Override
    public boolean hasAnyAnnotation(Class<? extends Annotation>[] annotationClasses) {
		if (annotations != null) {
	    	for (Class<? extends Annotation> cls : annotationClasses) {
	    		if (annotations.containsKey(cls)) {
	    			return true;
	    		}
	    	}
		}
		return false;
	}

    /**
     * Stores the annotation under its type; returns true if the stored value changed.
     */
    public final boolean putAnnotation(final Annotation annotation)
	{
    	if (annotations == null){
    		annotations = new HashMap<Class<?>, Annotation>();
    	}
		Annotation oldAnn = annotations.put(annotation.annotationType(), annotation);
		
		// Example: storing an annotation equal to the one already held returns false, even though
		// the instance was replaced.
		return (oldAnn == null) || !oldAnn.equals(annotation);
	}

	public boolean add(Annotation ann)
    {
        return putAnnotation(ann);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Annotation> A get(Class<A> cls)
    {
        if (annotations == null) {
            return null;
        }        
        // Unchecked cast. A map built by of() with a key that does not match the value's type
        // makes the caller's assignment throw a ClassCastException.
        return (A) annotations.get(cls);
    }

	@Override
	public int size()
	{
		return annotations == null ? 0 : annotations.size();
	}
	
	@Override
	public String toString()
	{
		return annotations == null ? "[null]" : annotations.toString();
	}

}
