/*
 * Runs the shared-files screen's network work on the executor from BackgroundExecutorBase:
 * reloading a channel's file list, starting file downloads, and deleting files. Each
 * SharedContentsListener callback wraps one job in a Runnable and submits it, so the blocking
 * repository calls run off the caller's thread. Each job checks the network first and otherwise
 * sends a string resource to the view. The view is held weakly and looked up again through getView
 * before use, because it can disappear or become inactive while a request is running. Loading
 * fetches the list, then fetches message bodies for image and video files in a second request and
 * applies them by message id.
 */
package unnamed;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.stream.Collectors;

public class SharedFilesPresenter extends BackgroundExecutorBase implements SharedContentsListener {
    /**
     * Tag passed to Logger2 when a download is skipped.
     */
    public static String logTag = "u06";
    /**
     * A WeakReference does not keep the view reachable, so the view can be collected while a task
     * still runs.
     */
    public WeakReference<ChannelSharedContentsView> viewRef;
    /**
     * Singleton from FileMessageRepository; every server call in this class goes through it.
     */
    public FileRemoteApi fileRepository;

    public SharedFilesPresenter(ChannelSharedContentsView channelFolderView) {
        viewRef = new WeakReference<>(channelFolderView);
        fileRepository = FileMessageRepository.getInstance();
    }

    /**
     * Returns null when the view has been collected or reports itself inactive. The answer can
     * change between two calls, so callers check it right before each use.
     */
    public ChannelSharedContentsView getView() {
        ChannelSharedContentsView view = viewRef.get();
        return (view != null && view.isActive()) ? view : null;
    }

    @Override
    public void onFileSaved(String workspaceId, String channelId, long fileId) {
        // Reloads the channel's file list in the background.
        getExecutor().execute(createLoadTask(workspaceId, channelId, fileId));
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> items) {
        // Starts downloads in the background for the given items.
        getExecutor().execute(createDownloadTask(items));
    }

    public final Runnable createDownloadTask(ArrayList<FileItem> items) {
        return () -> downloadFilesInternal(items);
    }

    @Override
    public void onChannelFilesLoaded(ChannelInfoModel channelInfo, ArrayList<FileItem> deleteFiles) {
        // Deletes the given files in the background.
        getExecutor().execute(createDeleteTask(channelInfo, deleteFiles));
    }

    public final Runnable createDeleteTask(ChannelInfoModel channelInfo, ArrayList<FileItem> deleteFiles) {
        return () -> deleteFilesInternal(deleteFiles, channelInfo);
    }

    private void deleteFilesInternal(ArrayList<FileItem> deletedFiles, ChannelInfoModel channelInfo) {
        int numDeleted = 0;
        // Iterates over its own copy of the caller's list, and its size is the target for the
        // completion count below.
        ArrayList<FileItem> files = new ArrayList<>();
        files.addAll(deletedFiles);
        // Network is checked once for the whole batch, not per file.
        if (DeviceUtils.isNetworkAvailable()) {
            // One delete request per file, sent one after another and blocking this worker thread.
            for (FileItem fileItem : files) {
                WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFileResponse =
                        fileRepository.deleteMediaFile(String.valueOf(channelInfo.getServerWorkspaceId()),
                                String.valueOf(channelInfo.getServerChannelId()),
                                String.valueOf(fileItem.getFileId()),
                                channelInfo.getClientChannelId(), fileItem.getFileSize(), fileItem.getMessageId());
                // A failure with a non-empty error body still counts toward numDeleted. A failure
                // with an empty or no body is not counted and shows nothing.
                if (deleteMediaFileResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    DeleteMediaFileResponseTeamsEntry deleteMediaFileResponseBody = deleteMediaFileResponse.getResponseBody();
                    // The chat item is built from the server's message id and the full list of
                    // files being deleted.
                    ChannelChatItem chatItem = ChatItemMapper.createDeletedFileChatItem(deleteMediaFileResponseBody.messageId, channelInfo, deletedFiles);
                    // A positive multi-parent id goes to updateMessage; zero or negative goes to
                    // insertMessage.
                    if (chatItem.getMultiParentMessageId() > 0) {
                        updateMessage(chatItem);
                    } else {
                        insertMessage(chatItem);
                    }
                    MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_FILE, channelInfo.getClientChannelId(), MessageInfo2.forId(deleteMediaFileResponseBody.messageId));
                    // Posted to the main thread so listeners can update UI directly.
                    MessageEvents.getEventBus().postToMainThread(messageEvent);
                    numDeleted += 1;
                } else if (!android.text.TextUtils.isEmpty(deleteMediaFileResponse.getErrorResponseBody())) {
                    numDeleted += 1;
                    showErrorMessage(deleteMediaFileResponse.getErrorResponseBody());
                }
                // onDataLoaded fires once the count reaches the list size.
                if (numDeleted == files.size()) {
                    ChannelSharedContentsView view = getView();
                    if (view != null) {
                        view.onDataLoaded();
                    }
                }
            }
        } else {
            // No request is sent when offline.
            showMessageRes(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    private void downloadFilesInternal(ArrayList<FileItem> files) {
        ArrayList<FileItem> downloadFiles = new ArrayList<>();
        // Iterates over a copy of the passed list.
        downloadFiles.addAll(files);
        if (DeviceUtils.isNetworkAvailable()) {
            if (getView() != null) {
                // The view is told to refresh before any download request is sent.
                getView().onRefresh();
            }
            for (FileItem fileItem : downloadFiles) {
                // Download tasks are keyed by the file id as a string; a file with a task already
                // registered is skipped.
                if (ImageDownloadManager.getInstance().getDownloadTask(String.valueOf(fileItem.getFileId())) != null) {
                    Logger2.logTrace("requestDownloadContentAndExport already requested!!", logTag);
                    continue;
                }
                // The response is not read; only the request is sent.
                fileRepository.sendFileMessage(fileItem.getWorkspaceId(), fileItem.getChannelId(), fileItem.getMessageId(), String.valueOf(fileItem.getFileId()), fileItem.getFolderId(), fileItem.getDisplayName());
            }
        } else {
            // Uses a different string resource class from the delete and load paths.
            showMessageRes(R.string.common_network_connection_unstable_check_connection);
        }
    }

    public final Runnable createLoadTask(String workspaceId, String channelId, long fileId) {
        return () -> loadFileListInternal(workspaceId, channelId);
    }

    private void loadFileListInternal(String workspaceId, String channelId) {
        if (DeviceUtils.isNetworkAvailable()) {
            if (getView() != null) {
                // The view is told loading has started before the blocking list request.
                getView().onLoadStart();
            }
            WebResponse<FileListBaseResponseTeamsEntry> fileListBaseResponseTeamsEntry = fileRepository.getFileList(workspaceId, channelId);
            // If the view is gone after the request, the result is dropped.
            if (getView() != null) {
                ChannelSharedContentsView view = getView();
                // The view is cleared before the result is checked, so a failed load also leaves
                // it empty.
                view.onClear();
                if (fileListBaseResponseTeamsEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    ArrayList<FileListResponseEntry> entries = fileListBaseResponseTeamsEntry.getResponseBody().result;
                    ConstraintDetailFileMessageRequestBaseTeamsEntry pendingFileMessageRequest = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
                    ChannelInfoModel channelInfo = view.getChannelInfo();
                    ArrayList<ConstraintDetailFileMessageRequestEntry> requests = new ArrayList<>();
                    // Each entry becomes a FileItem added to the view's list; as a side effect,
                    // image and video entries add a body request to requests.
                    view.getFiles().addAll(entries.stream().map(entry -> {
                        return toFileItemAndCollectRequest(channelInfo, requests, entry);
                    }).collect(Collectors.toList()));
                    // The second request is only sent when at least one image or video was found.
                    if (requests.size() > 0) {
                        pendingFileMessageRequest.messages = requests;
                        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> fileMessageBaseDataResponse = fileRepository.getFileMessageBaseData(pendingFileMessageRequest);
                        if (fileMessageBaseDataResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                            ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data = fileMessageBaseDataResponse.getResponseBody().result.data;
                            // The view is looked up again because the second request also blocks.
                            if (getView() != null) {
                                view = getView();
                                // Every file in the view's list is matched against every returned
                                // body.
                                view.getFiles().stream().forEach(fileItem -> applyMessageBodies(data, fileItem));
                            }
                        }
                    }
                    // The change notification is skipped when the list is empty.
                    if (view.getFiles().size() != 0) {
                        view.onFilesChanged();
                    }
                } else if (!android.text.TextUtils.isEmpty(fileListBaseResponseTeamsEntry.getErrorResponseBody())) {
                    // On failure, a non-empty error body is sent to the view; an empty one shows
                    // nothing.
                    view.onQueryChanged(fileListBaseResponseTeamsEntry.getErrorResponseBody());
                }
            }
        } else {
            showMessageRes(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    public static FileItem toFileItemAndCollectRequest(ChannelInfoModel channelInfo, ArrayList<ConstraintDetailFileMessageRequestEntry> pendingMessages, FileListResponseEntry response) {
        // Maps the server entry with -1L as the third argument.
        FileItem fileItem = ChatItemMapper.toFileItem(response, channelInfo, -1L);
        // Image and video files get their message bodies fetched in a follow-up request
        if (fileItem.getFileType() == AttachmentFileUtils.FileType.IMAGE || fileItem.getFileType() == AttachmentFileUtils.FileType.VIDEO) {
            ConstraintDetailFileMessageRequestEntry pendingRequest = new ConstraintDetailFileMessageRequestEntry();
            // Each request carries the message id, its timestamp and the server channel id.
            pendingRequest.msgId = fileItem.getMessageId();
            pendingRequest.tmsp_message = fileItem.getTimestamp();
            pendingRequest.channelId = channelInfo.getServerChannelId();
            pendingMessages.add(pendingRequest);
        }
        return fileItem;
    }

    /**
     * Compares the item with every response, so 10 files and 4 responses make 40 comparisons.
     */
    public static void applyMessageBodies(ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data, FileItem fileItem) {
        data.stream().forEach(response -> applyMessageBody(fileItem, response));
    }

    public static void applyMessageBody(FileItem fileItem, ConstraintDetailFileMessageResponseTeamsEntry response) {
        // Only the response whose msgId equals the item's message id is parsed into the item.
        if (response.msgId.equals(fileItem.getMessageId())) {
            fileItem.parseMedia(response.msgBody);
        }
    }

    /**
     * Sends the string resource id to the view's onTabSelected, only while the view is active.
     */
    public final void showMessageRes(int res) {
        if (getView() != null) {
            getView().onTabSelected(res);
        }
    }

    /**
     * Sends the error text to the view's onQueryChanged, only while the view is active.
     */
    public final void showErrorMessage(String error) {
        if (getView() != null) {
            getView().onQueryChanged(error);
        }
    }

    /**
     * Converts the chat item and passes it to the repository's addListener.
     */
    public final void insertMessage(ChannelChatItem chatItem) {
        ChatMessageData2 message = ChatItemMapper.toChatMessageData(chatItem);
        fileRepository.addListener(message);
    }

    /**
     * Converts the chat item and passes it to the repository's removeListener.
     */
    public final void updateMessage(ChannelChatItem chatItem) {
        ChatMessageData2 message = ChatItemMapper.toChatMessageData(chatItem);
        fileRepository.removeListener(message);
    }
}
