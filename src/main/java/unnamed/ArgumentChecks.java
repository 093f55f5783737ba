/*
 * Static precondition checks. A false condition or a negative int throws IllegalArgumentException,
 * and a null value throws NullPointerException; the value-taking checks return their argument, so
 * they can be used inline in assignments.
 */
package unnamed;

import java.util.Objects;

public final class ArgumentChecks {
    public static void requireTrue(boolean requirement) {
        if (!requirement) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf turns a null message into the text "null" rather than throwing.
     */
    public static void requireTrueWithMessage(boolean requirement, Object errorMessage) {
        if (!requirement) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }

        return value;
    }

    public static <T> T requireNonNullValue(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T requireNonNullWithMessage(T value, Object errorMessage) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }

        return value;
    }
}
