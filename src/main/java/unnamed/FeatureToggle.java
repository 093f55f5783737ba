/*
 * A marker that stays visible at runtime on types and on other annotations and carries a boolean
 * that defaults to true.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE , ElementType.TYPE })
public @interface FeatureToggle {
    boolean value() default true;
}
