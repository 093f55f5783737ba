/*
 * Runtime-visible annotation for constructors, methods and other annotations, carrying a binding
 * mode that defaults to DEFAULT.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({
        ElementType.ANNOTATION_TYPE,
        ElementType.CONSTRUCTOR,
        ElementType.METHOD
})
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatorBinding {
    BindingMode mode() default BindingMode.DEFAULT;

    enum BindingMode {
        DEFAULT,
        DELEGATING,
        PROPERTIES,
        DISABLED
    }
}
