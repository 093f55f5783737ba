package unnamed;

import android.text.Editable;

/**
 * Told by MentionPopup when the user picks an item and when the popup opens or closes.
 */
public interface MentionSuggestionCallback<T> {

    /**
     * Writes the picked item into the input. Returns true when it did; the popup then closes.
     */
    boolean onItemClicked(Editable editable, T item);

    void onVisibilityChanged(boolean visible);
}
