/*
 * Declares one test on a character sequence at two int positions, sIndex and pIndex.
 */
package unnamed;

public interface CharSequenceMatcher {
    boolean matches(CharSequence s, int sIndex, int pIndex);
}
