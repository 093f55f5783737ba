/*
 * Represents a result as a raw Object: either the success value itself or a Failure wrapping a
 * Throwable. The static helpers inspect that Object to tell the two cases apart.
 */
package unnamed;

import java.io.Serializable;

public final class Result2<T> implements Serializable {
    public static final Companion Companion = new Companion();

    /**
     * The exception must be non-null, and two failures are equal when their exceptions are equal.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            java.util.Objects.requireNonNull(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && java.util.Objects.equals(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    /**
     * Any value that is not a Failure, including null, counts as a success.
     */
    public static final boolean isSuccess(Object $this) {
        return !($this instanceof Failure);
    }

    public static final boolean isFailure(Object $this) {
        return $this instanceof Failure;
    }

    /**
     * Example: a Failure holding an IOException returns that IOException, while a plain value such
     * as "ok" returns null.
     */
    public static final Throwable exceptionOrNull(Object $this) {
        if (!($this instanceof Failure)) {
            return null;
        }
        return ((Failure) $this).exception;
    }

    // A result is stored as the raw value itself, so wrapping returns it unchanged.
    public static Object wrap(Object value) {
        return value;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
