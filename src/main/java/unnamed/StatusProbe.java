/*
 * Read-only queries for readiness, elapsed time and cancellation state.
 */
package unnamed;

public interface StatusProbe {
    boolean isReady();
    long getElapsedTime();
    boolean isCancelled();
}
