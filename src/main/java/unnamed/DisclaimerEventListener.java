package unnamed;

/**
 * Told by SelectableItemAdapter when the user checks or unchecks a disclaimer item.
 */
public interface DisclaimerEventListener {
    void onItemCheckChanged();
}
