/*
 * Callback with one no-argument method, onCompleted, for signalling completion.
 */
package unnamed;

public interface ContactTabCallback {

    void onCompleted();
}
