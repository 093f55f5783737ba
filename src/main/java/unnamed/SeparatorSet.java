/*
 * Immutable, serializable set of three separator characters, one each for key-value pairs,
 * elements and lists. The no-argument constructor and getDefault give ':' for key-value and ','
 * for both element and list.
 */
package unnamed;

import java.io.Serializable;

public class SeparatorSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each call returns a new instance with the default separators.
     */
    public static SeparatorSet getDefault() {
        return new SeparatorSet();
    }

    // ------------------------------------------------------- COMMA
    /**
     <p>
     Comma(,)
     </p>
     */
    public final char listSeparator;

    public char getListSeparator() {
        return listSeparator;
    }

    // ------------------------------------------------------- COMMA
    /**
     <p>
     Comma(,)
     </p>
     */
    public final char elementSeparator;

    public char getElementSeparator() {
        return elementSeparator;
    }

    // ------------------------------------------------------- COLON
    /**
     <p>
     Colon(:)
     </p>
     */
    public final char keyValueSeparator;

    public char getKeyValueSeparator() {
        return keyValueSeparator;
    }

    // ----------------------------------------------------------------------------
    public SeparatorSet(char keyValueSeparator, char elementSeparator, char listSeparator) {
        // The constructor takes its parameters as key-value, element, list, the reverse of the
        // order the fields are declared in, so callers must pass them in this order.
        this.keyValueSeparator = keyValueSeparator;
        this.elementSeparator = elementSeparator;
        this.listSeparator = listSeparator;
    }

    public SeparatorSet() {
        this(':', ',', ',');
    }
}
