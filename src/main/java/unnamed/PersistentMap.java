/*
 * Provides an object-keyed map layered over a base map: reads check a private overlay first and
 * fall back to the base. The first put on an instance without an overlay returns a new OverlayMap
 * sharing the base; later puts write into that overlay and return the same instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class PersistentMap {

    public static PersistentMap empty() {
        return OverlayMap.empty();
    }

    public abstract PersistentMap put(Object key, Object value);

    public abstract Object get(Object key);
    public static class OverlayMap extends PersistentMap implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final OverlayMap EMPTY = new OverlayMap(Collections.emptyMap());
        /**
         * Stored in the overlay to mean the key was set to null, hiding any base value.
         */
        public static final Object NULL_SENTINEL = new Object();

        public final Map<?, ?> data;
        /**
         * Transient, so a deserialized instance has no overlay and shows only its base data.
         */
        public transient Map<Object, Object> overlay;

        public OverlayMap(Map<?, ?> data) {
            this.data = data;
            this.overlay = null;
        }

        public OverlayMap(Map<?, ?> data, Map<Object, Object> overlay) {
            this.data = data;
            this.overlay = overlay;
        }

        public static PersistentMap empty() {
            return EMPTY;
        }

        @Override
        public Object get(Object key) {
            if (overlay != null) {
                Object value = overlay.get(key);
                if (value != null) {
                    return value == NULL_SENTINEL ? null : value;
                }
            }
            return data.get(key);
        }

        @Override
        public PersistentMap put(Object key, Object value) {
            // A null for a key absent from the base just drops any overlay entry and returns this;
            // for a base key it stores the sentinel instead.
            if (value == null) {
                if (!data.containsKey(key)) {
                    if (overlay != null && overlay.containsKey(key)) {
                        overlay.remove(key);
                    }
                    return this;
                }
                value = NULL_SENTINEL;
            }

            if (overlay == null) {
                return withEntry(key, value);
            }
            overlay.put(key, value);
            return this;
        }

        public PersistentMap withEntry(Object key, Object value) {
            Map<Object, Object> newOverlay = new HashMap<Object, Object>();
            newOverlay.put(key, value == null ? NULL_SENTINEL : value);
            return new OverlayMap(data, newOverlay);
        }
    }
}
