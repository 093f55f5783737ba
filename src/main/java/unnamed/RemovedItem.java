/*
 * Holds one subscription task fixed at construction; toString prints it as "Removed[task]".
 */
package unnamed;

public final class RemovedItem {
    public final BaseSubscriptionTask item;

    public RemovedItem(BaseSubscriptionTask item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "Removed[" + item + "]";
    }
}
