/*
 * Declares a string membership check and a release hook.
 */
package unnamed;

public interface ValueCallback {
    boolean contains(String value);

    void release();
}
