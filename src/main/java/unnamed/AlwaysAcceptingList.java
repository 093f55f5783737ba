/*
 * Extends CallbackList, reports itself as both ordered and unique, and passes its element callback
 * straight to the parent.
 */
package unnamed;

public class AlwaysAcceptingList<E> extends CallbackList<E> {

    @Override
    public final boolean isOrdered() {
        return true;
    }

    @Override
    public final boolean isUnique() {
        return true;
    }

    public AlwaysAcceptingList(ResultTransformer<? super E, KotlinUnit> callback) {
        super(callback);
    }
}
