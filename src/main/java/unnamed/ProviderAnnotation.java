/*
 * Runtime-visible annotation for classes and other annotations naming a NamingStrategy class,
 * defaulting to NamingStrategy itself.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public @interface ProviderAnnotation {
    Class<? extends NamingStrategy> value() default NamingStrategy.class;
}
