/*
 * Runtime annotation that holds a JSON setter name and two null-handling actions, one for the
 * value and one for its contents, each defaulting to MigrationAction.DEFAULT. The nested Value is
 * an immutable, serializable pair of those actions. Its factories turn null arguments into DEFAULT
 * and return the shared EMPTY instance whenever both actions are DEFAULT.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JsonSetter {
    
    String value() default "";
    
    MigrationAction nulls() default MigrationAction.DEFAULT;
    
    MigrationAction contentNulls() default MigrationAction.DEFAULT;

    class Value
        implements Serializable
    {
        private static final long serialVersionUID = 1L;
    
        /**
         * Shared all-default instance, returned by of, empty and from, and also by readResolve
         * after deserialization.
         */
        public final static Value EMPTY = new Value(MigrationAction.DEFAULT, MigrationAction.DEFAULT);
    
        public final MigrationAction nulls;
    
        public final MigrationAction contentNulls;
    
        public Value(MigrationAction vn, MigrationAction cn)
        {
            nulls = vn;
            contentNulls = cn;
        }
    
        public static boolean areDefaults(MigrationAction n, MigrationAction cn) {
            return (n == MigrationAction.DEFAULT) && (cn == MigrationAction.DEFAULT);
        }
    
        /**
         * Factory method; null arguments count as DEFAULT and all-default values return {@link #EMPTY}.
         */
        public static Value of(MigrationAction nulls, MigrationAction contentNulls)
        {
            // Example: of(null, null) becomes (DEFAULT, DEFAULT) and returns EMPTY rather than a
            // new object.
            if (nulls == null) {
                nulls = MigrationAction.DEFAULT;
            }
            if (contentNulls == null) {
                contentNulls = MigrationAction.DEFAULT;
            }
            if (areDefaults(nulls, contentNulls)) {
                return EMPTY;
            }
            return new Value(nulls, contentNulls);
        }
    
        public static Value empty() { return EMPTY; }
    
        public static Value from(JsonSetter src)
        {
            // A missing annotation gives EMPTY.
            if (src == null) {
                return EMPTY;
            }
            return of(src.nulls(), src.contentNulls());
        }
    
        /**
         * DEFAULT is reported as null and any other action as itself.
         */
        public MigrationAction getNulls() { return (nulls == MigrationAction.DEFAULT) ? null : nulls; }
        public MigrationAction getContentNulls() { return (contentNulls == MigrationAction.DEFAULT) ? null : contentNulls; }
    
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (o == null) return false;
            // Needs the exact class, so an instance of a subclass never equals a Value.
            if (o.getClass() == Value.class) {
                Value other = (Value) o;
                return (other.nulls == nulls)
                    && (other.contentNulls == contentNulls);
            }
            return false;
        }
    
        @Override public int hashCode() {
            int nhash = (nulls.ordinal());
            // Example: nulls ordinal 1 and contentNulls ordinal 2 give 1 + (2 << 2) = 9.
            int chash = (contentNulls.ordinal()) << 2;
            return nhash + chash;
        }
        
        @Override public String toString() {
            return String.format("JsonSetter.Value(valueNulls=%s,contentNulls=%s)", nulls, contentNulls);
        }
    
        public Object readResolve() {
            // Swaps an all-default deserialized object for EMPTY, so an all-default value is never
            // a second instance.
            if (areDefaults(nulls, contentNulls)) {
                return EMPTY;
            }
            return this;
        }
    }

}
