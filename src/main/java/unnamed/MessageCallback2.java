/*
 * Callback for a page of media items with a next-page token, plus error display, attachment check
 * and close.
 */
package unnamed;

import java.util.ArrayList;

public interface MessageCallback2 {
    void onMessagesLoaded(ItemSummary itemSummary, ArrayList<MediaItem> filesList, String nextPageToken);

    void showError(String message);

    boolean isAttached();

    void onClose();
}
