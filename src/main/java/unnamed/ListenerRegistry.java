/*
 * Records RequestInfo2 listeners in a synchronized, insertion-ordered set, where adding an
 * existing listener has no effect and removing an absent one is harmless.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Set<RequestInfo2> listeners = new LinkedHashSet<>();

    public synchronized boolean isRegistered(RequestInfo2 listener) {
        return this.listeners.contains(listener);
    }

    public synchronized void register(RequestInfo2 listener) {
        this.listeners.add(listener);
    }

    public synchronized void unregister(RequestInfo2 listener) {
        this.listeners.remove(listener);
    }
}
