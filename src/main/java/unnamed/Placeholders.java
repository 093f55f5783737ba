/*
 * Holds one shared constant whose value is null, so every use must handle null.
 */
package unnamed;

public class Placeholders {
    public static final String emptyValue = null;
}
