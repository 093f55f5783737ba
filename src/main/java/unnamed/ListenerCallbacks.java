/*
 * Callbacks for a changed set of entry ids and for clearing.
 */
package unnamed;

public interface ListenerCallbacks {

    void onIdsChanged(long[] entryIds);

    void onCleared();
}
