/*
 * Runtime-visible annotation for types and annotation types, carrying a required name and an
 * optional namespace that defaults to an empty string.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface QualifiedName {

    String value();

    String namespace() default "";
}
