/*
 * Runtime-retained annotation, allowed on types and other annotations, holding two naming strings:
 * a method prefix that defaults to "with" and a build method name that defaults to "build".
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BuilderOptions {
    String withPrefix() default "with";
    String buildMethodName() default "build";

    class BuilderNames {
        public final String buildMethod;
        public final String withPrefix;

        /**
         * Copies both annotation values into plain fields so they can be passed around without the
         * annotation; note the delegate takes the build name first and the prefix second.
         */
        public BuilderNames(BuilderOptions options) {
            this(options.buildMethodName(), options.withPrefix());
        }

        public BuilderNames(String buildMethodName, String withPrefix) {
            this.buildMethod = buildMethodName;
            this.withPrefix = withPrefix;
        }
    }


}
