/*
 * Registry of view models by string key; a model is cleared when its key is replaced or when all
 * entries are dropped.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class KeyedObjectStore {

    public final HashMap<String, BaseViewModel> stores = new HashMap<>();

    public final void clearAll() {
        for (BaseViewModel store : this.stores.values()) {
            // Each model is cleared before the map is emptied.
            store.clear();
        }

        this.stores.clear();
    }

    public final BaseViewModel getStore(String store) {
        return this.stores.get(store);
    }

    public Set<String> keys() {
        // Returns a copy of the keys, so callers can iterate over it while the store changes.
        return new HashSet<>(this.stores.keySet());
    }

    public final void putStore(String key, BaseViewModel storeViewModel) {
        // A replaced model gets onCleared; a first insert under a key calls nothing.
        BaseViewModel oldStore = this.stores.put(key, storeViewModel);
        if (oldStore != null) {
            oldStore.onCleared();
        }

    }
}
