/*
 * Declares the callbacks that file-list screens use to report loading, refresh, sorting,
 * selection, download and file changes to whoever implements them. It only fixes the method
 * signatures: which object implements them and the order they are called in are decided elsewhere.
 * Messages and files are identified by long ids, while onFolderChanged takes its folder id as a
 * String.
 */
package unnamed;

import java.util.List;

public interface FileItemCallback {
        public void onDismiss();
        public void onDataReset();
        public void onLoadStarted();

        public void onLoadFinished();

        /**
         * The boolean parameter is named fileSize and the date may be null, since it is a boxed
         * Long.
         */
        public void onFileUpdated(long messageId, long folderId, long teamId, final Long date, boolean fileSize);

        public void onFileStateChanged(long messageId, final boolean keepInScrollable);

        public void setFileSelected(long messageId, final boolean enabled);

        public void onRefresh();

        public void onSortChanged(final int sortMode);

        public void onFolderChanged(final String folderId);

        public void onFileDeleted(final long messageId, final long folderId);

        public void onFileOpened(final long teamId);

        public void onFilesSelected(List<Long> messageIds);

        public void onFileRemoved(final long messageId);

        /**
         * Takes three long values: a team id, a message id and an updated file count.
         */
        public void onFilesMoved(final long teamId, final long messageId, final long updateFileCount);

        public void leaveWorkspace(final long workspaceId, final long clientWorkspaceId, final String workspaceName);


        public void onDownloadStarted();

        public void onDownloadCancelled();

        public void onSelectionChanged();

        public void onSelectAll();

        public void onClearSelection();
        public void onMessageUpdated(long messageId, String name);
        public void refreshList();

    }
