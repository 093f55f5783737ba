/*
 * Marks type declarations with an annotation kept at runtime, so reflection can detect it; it
 * carries no values.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({
		ElementType.TYPE
})
public @interface RuntimeTypeMarker {
}
