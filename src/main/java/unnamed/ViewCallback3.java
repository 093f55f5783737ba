/*
 * Callback contract: a finish signal, an integer state result, and an attachment check.
 */
package unnamed;

public interface ViewCallback3 {
    void onFinish();
    void onResult(int state);
    boolean isAttached();
}
