/*
 * Callbacks for selected files, loaded or added messages, warnings and text edits, plus an
 * isActive check.
 */
package unnamed;

import java.util.ArrayList;

public interface ChatCallback {
    void onFilesSelected(ArrayList<ExpandableItem3> items, boolean sendAsFile);

    void onMessagesLoaded(ArrayList<MediaItem> list);

    void onWarning(String warning);

    void onTextChanged2(String body);

    boolean isActive();
    void onMessageAdded(MediaItem item);
}
