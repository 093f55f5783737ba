/*
 * Represents the outcome of an operation as a plain Object. A success is the value itself, a
 * failure is the shared Failed instance, and a close is a Closed that carries its cause. The
 * Companion factories build these through wrap, which adds no box, so callers tell the outcomes
 * apart with instanceof checks.
 */
package unnamed;

public final class OperationResult<T> {
    public static final Companion Companion = new Companion(null);
    public static final Failed failed = new Failed();

    /**
     * Closed extends Failed, so an instanceof Failed check also matches a closed result. Test for
     * Closed first to tell the two apart.
     */
    public static final class Closed extends Failed {
        public final Throwable cause;

        public Closed(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Closed) && RuntimeChecks.areEqual(this.cause, ((Closed) obj).cause);
        }

        @Override
        public int hashCode() {
            Throwable cause = this.cause;
            // hashCode follows the same cause that equals compares, giving 0 when the cause is
            // null.
            if (cause != null) {
                return cause.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Closed(");
            sb.append(this.cause);
            sb.append(')');
            return sb.toString();
        }
    }

    public static class Failed {
        @Override
        public String toString() {
            return "Failed";
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final <E> Object success(E e) {
            return OperationResult.wrap(e);
        }

        public final <T> Object failure() {
            // Every plain failure is the same Failed instance, so comparing against getFailed() by
            // identity works for it. That check does not match a Closed.
            return OperationResult.wrap(OperationResult.getFailed());
        }

        public final <T> Object closed(Throwable cause) {
            return OperationResult.wrap(new Closed(cause));
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public static final Failed getFailed() {
        return failed;
    }

    // Results are held unboxed, so wrapping returns the value itself.
    public static <T> Object wrap(Object value) {
        return value;
    }
}
