/*
 * Declares remote file operations: fetching file-message base data, deleting a media file by file,
 * message and folder id together with user, workspace and channel numbers, and listing files by
 * folder and keyword. The fetch, delete and list operations return typed WebResponse values.
 * sendFileMessage returns void, and ChatMessageData2 listeners can be added and removed.
 */
package unnamed;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface FileRemoteApi {

    WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getFileMessageBaseData(ConstraintDetailFileMessageRequestBaseTeamsEntry request);

    WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(String fileId, String messageId, String folderName, long userNo, long workspaceNo, long channelNo);

    void addListener(ChatMessageData2 listener);

    void removeListener(ChatMessageData2 listener);

    /**
     * The files to send are passed as a single String, alongside numeric ids and a folder id.
     */
    void sendFileMessage(long userNo, long workspaceNo, long channelNo, String fileArray, long folderNo, String folderId);

    WebResponse<FileListBaseResponseTeamsEntry> getFileList(final String folderId, final String keyword);

}
