/*
 * Callbacks for picking a channel for a forward and for an item change.
 */
package unnamed;

public interface SelectionCallback2 {
    void onItemSelected(String channelUuid, ForwardPurpose forwardPurpose);

    void onItemChanged(int position, long id);
}
