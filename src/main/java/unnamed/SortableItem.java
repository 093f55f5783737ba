/*
 * Base for items ordered by the priority of a Consensus key; isLessThan compares the two items'
 * key priorities and treats a missing key on either side as not less.
 */
package unnamed;

public abstract class SortableItem {
    public abstract Consensus<?> getKey();

    public abstract Object resolve(Object resolved);

    public final boolean isLessThan(SortableItem pendingItem) {
        Consensus<?> key = getKey();
        if (key == null) {
            return false;
        }
        Consensus<?> otherKey = pendingItem.getKey();
        if (otherKey == null) {
            return false;
        }
        // Strict comparison: priorities 2 and 2 give false in both directions, while 1 against 3
        // gives true.
        return key.getPriority() < otherKey.getPriority();
    }

    @Override
    public String toString() {
        return ClassNames.getClassSimpleName(this) + "@" + ClassNames.getHexAddress(this);
    }
}
