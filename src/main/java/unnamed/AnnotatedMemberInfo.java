/*
 * Abstract view of an annotated member: subclasses expose its reflective AnnotatedElement, single
 * and bulk annotation checks, its raw class and TypeDescriptor and a name, and must define
 * equality, hashing and text form.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

public abstract class AnnotatedMemberInfo {
   
   public abstract AnnotatedElement getAnnotated();
   
   public abstract <A extends Annotation> A getAnnotation(Class<A> acls);
   
   public abstract boolean hasAnnotation(Class<?> acls);
   
   public abstract boolean hasAnnotations(Class<? extends Annotation>[] ids);

   public abstract Class<?> getRawType();

   public abstract TypeDescriptor getType();

   public abstract String getName2();

   @Override
   public abstract String toString();

   @Override
   public abstract boolean equals(Object o);

   @Override
   public abstract int hashCode();
   
}
