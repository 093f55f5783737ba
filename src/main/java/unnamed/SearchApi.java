package unnamed;

import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Server side of the file search tab: the file search over channels, the removal of a file from
 * the file server and the TCP notice that a channel message's file was deleted. The requests block
 * the calling (worker) thread.
 */
public class SearchApi {
    public static final String TAG = SearchApi.class.getSimpleName();

    public static SearchApi getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final SearchApi INSTANCE = new SearchApi();
    }

    /**
     * Deletes a file of a channel on the file server
     * (content/api/v1/file/{workspaceId}/{channelId}/{fileId}).
     */
    public WebResponse<BlueHttpTextResponseEntry> searchTextRequest(String workspaceId, String channelId, String fileId,
                                                                    long clientChannelId, long localMessageId,
                                                                    long messageId, boolean isInBox) {
        WebResponse<BlueHttpTextResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = TeamsChatRequests.deleteMediaFile(null, 0, workspaceId, channelId, fileId,
                clientChannelId, localMessageId, messageId, isInBox);
        if (future == null) {
            response.setNetworkError("not signed in");
            return response;
        }
        try {
            BlueHttpTextResponseEntry entry = future.get();
            response.setBlueHttpTextResponseEntry(entry);
            response.setResponseBody(entry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Tells the channel over TCP that the file of a message was deleted.
     */
    public void saveFileRequest(long controllerKey, long channelId, ChatType chatType, long messageId, long fromDeviceId,
                                boolean allowChat, long controlId, String fileInfo) {
        MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule == null) {
            Logger2.logError("saveFileRequest: no messaging module", TAG);
            return;
        }
        messagingModule.requestDeleteFile(null, 0, controllerKey, channelId, chatType, messageId, fromDeviceId,
                allowChat, controlId, fileInfo);
    }

    /**
     * Searches files of the given channels.
     *
     * @param scopeIndex  0 sender, file names and contents; 1 sender only; 2 file names and
     *                    contents; 3 file names only; 4 file contents only
     * @param fileType    file type label the user picked
     * @param target      search target of "all" scope: 0 all, 1 sender, 2 content
     * @param targetName  server name of the picked file type, null for none
     * @param allFilesLabel label of the "all files" choice (no type filter)
     */
    public WebResponse<SearchTextResponseTeamsEntry> searchFileRequest(String keyword, ArrayList<Long> channelIds, int offset,
                                                                       long startDate, long endDate, String count,
                                                                       int scopeIndex, String fileType, int target,
                                                                       String targetName, String allFilesLabel) {
        SearchTextRequestEntry entry = new SearchTextRequestEntry();
        entry.setSearchText(keyword);
        entry.setChannelsId(channelIds);
        entry.setFrom(String.valueOf(offset));
        entry.setTo(count);
        entry.setType("file");
        entry.setStartDate(startDate);
        entry.setEndDate(endDate);
        switch (scopeIndex) {
            case 1:
                entry.setSender(keyword);
                break;
            case 2:
                entry.setFileName(keyword);
                entry.setFileContent(keyword);
                break;
            case 3:
                entry.setFileName(keyword);
                break;
            case 4:
                entry.setFileContent(keyword);
                break;
            default:
                if (target != 2) {
                    entry.setSender(keyword);
                }
                if (target != 1) {
                    entry.setFileName(keyword);
                    entry.setFileContent(keyword);
                }
                break;
        }
        if (targetName != null && fileType != null && !fileType.equalsIgnoreCase(allFilesLabel)) {
            entry.getFiletype().add(targetName);
        }

        WebResponse<SearchTextResponseTeamsEntry> response = new WebResponse<>();
        try {
            Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule()
                    .requestSearchText(null, 0, entry);
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }
}
