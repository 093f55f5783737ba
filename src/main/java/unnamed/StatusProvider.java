/*
 * Exposes a status list through getStatusInfo and reports whether the provider is ready.
 */
package unnamed;

public interface StatusProvider {
    SentinelList getStatusInfo();
    boolean isReady();
}
