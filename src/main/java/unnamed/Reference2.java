/*
 * A runtime-visible annotation for annotation types, fields and methods that carries one string
 * value.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps the annotation readable through reflection.
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Reference2 {

	// Reads as "defaultReference" when the annotation gives no value.
	String value() default "defaultReference";

}
