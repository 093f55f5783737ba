package unnamed;

import java.util.HashMap;

/**
 * Holds no state; the constructor keeps nothing.
 */
public class HashMapHolder {
    public HashMapHolder() {
        // the created map is not kept
        new HashMap<>();
    }
}
