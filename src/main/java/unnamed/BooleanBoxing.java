/*
 * Wraps a primitive boolean in a Boolean through Boolean.valueOf, which hands back the shared TRUE
 * and FALSE constants.
 */
package unnamed;

public final class BooleanBoxing {
    public static final Boolean box(boolean value) {
        return Boolean.valueOf(value);
    }
}
