/*
 * Callback interface through which a file list reports clicks, updates, refreshes, selection,
 * deletion, URL opening and item count changes, and asks about selection mode.
 */
package unnamed;

import java.util.Collection;

public interface FileActionListener {
    void onFileClick(long roomIdx, long teamIdx, long teamUserIdx, long folderIdx, String fileUrl, long fileError);

    void onUpdated(long teamIdx, long updateTime);

    void onRefresh();

    void onItemsSelected(Collection itemList);

    boolean isSelectionMode();

    void onItemsDeleted(Collection itemList);

    void openUrl(String url);

    void onItemCountChanged(int itemCount);
}
