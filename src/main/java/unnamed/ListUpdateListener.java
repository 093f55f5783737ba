/*
 * Receives FileItem2 list loads, removals and updates, plus status changes carrying an item flag
 * and a message.
 */
package unnamed;

import java.util.List;

public interface ListUpdateListener {
    boolean isAttached();

    void onListLoaded(List<FileItem2> files);

    void onListRemoved(List<FileItem2> files);

    void onListUpdated(List<FileItem2> files);

    void onStatusChanged(boolean hasItems, String message);
}
