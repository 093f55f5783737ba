/*
 * Callback contract: dispatch hands a value to a holder typed for it, and reorder works on a key
 * path at a given depth with an accumulator list.
 */
package unnamed;

import java.util.List;

public interface ItemListener2 {

    <T> void dispatch(T dispatchValue, ValueHolder2<T> listener);

    void reorder(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath lastLevelKeyPath);
}
