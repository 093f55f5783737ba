/*
 * Groups listeners by integer event id and holds each one through a weak reference, so registering
 * a listener does not by itself keep it alive.
 */
package unnamed;

import android.util.SparseIntArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class WeakListenerMap {

    public HashMap<Integer, HashSet<WeakReference<Listener>>> listeners;

    public interface Listener {

    }

    public WeakListenerMap() {
        new SparseIntArray();
        listeners = new HashMap<>();
    }

    public void addListener(int event, Listener listener) {
        HashSet<WeakReference<Listener>> list = listeners.get(Integer.valueOf(event));
        if (list == null) {
            list = new HashSet<>();
            listeners.put(event, list);
        }
        // The set for an event is created on first use. WeakReference compares by identity, so
        // adding the same listener twice stores two entries.
        list.add(new WeakReference<>(listener));
    }
}
