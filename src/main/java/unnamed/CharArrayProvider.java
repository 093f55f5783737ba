/*
 * Exposes one value both as a char array and as a String.
 */
package unnamed;

public interface CharArrayProvider {
    char[] getChars();

    String getValue();
}
