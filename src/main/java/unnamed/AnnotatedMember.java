/*
 * Abstract base for a reflected member that keeps a ConverterFactory and an AnnotationMap and
 * answers annotation queries from that map. A missing map counts as having no annotations.
 * Subclasses supply the declaring class, the reflection Member and value get/set, and the copy
 * constructor shares both references with its source.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Member;

public abstract class AnnotatedMember extends AnnotatedMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both fields are transient, so Java deserialization leaves them null; the null checks in the
     * lookups cover that case for the map.
     */
    public final transient ConverterFactory baseType;
    public final transient AnnotationMap annotations;

    public AnnotatedMember(ConverterFactory baseType, AnnotationMap annotations) {
        this.baseType = baseType;
        this.annotations = annotations;
    }

    @Override
    public final <A extends Annotation> A getAnnotation(Class<A> cls) {
        AnnotationMap annotationMap = this.annotations;
        if (annotationMap == null) {
            return null;
        }
        // Unchecked cast: the map is keyed by annotation class, so the stored value is taken to be
        // of type A.
        return (A) annotationMap.get(cls);
    }

    @Override
    public final boolean hasAnnotation(Class<?> cls) {
        AnnotationMap annotationMap = this.annotations;
        if (annotationMap == null) {
            return false;
        }
        return annotationMap.hasAnnotation(cls);
    }

    @Override
    public boolean hasAnnotations(Class<? extends Annotation>[] clsArr) {
        AnnotationMap annotationMap = this.annotations;
        if (annotationMap == null) {
            return false;
        }
        return annotationMap.hasAnyAnnotation(clsArr);
    }

    public abstract Class<?> getDeclaringClass();

    public abstract Member getMember();

    public abstract Object getValue(Object obj);

    public abstract void setValue(Object obj, Object obj2);

    public abstract AnnotatedMemberInfo withAnnotations(AnnotationMap annotationMap);

    /**
     * Does nothing when the subclass exposes no Member.
     */
    public final void setMemberAccessible(boolean z) {
        Member member = getMember();
        if (member != null) {
            ClassUtil.setAccessible(member, z);
        }
    }

    public AnnotationMap getAnnotations() {
        return this.annotations;
    }

    public String getFullName() {
        // For example, a member on com.example.Foo whose getName2 returns value gives
        // com.example.Foo#value.
        return getDeclaringClass().getName() + "#" + getName2();
    }

    public AnnotatedMember(AnnotatedMember annotatedMember) {
        this.baseType = annotatedMember.baseType;
        this.annotations = annotatedMember.annotations;
    }
}
