/*
 * Does two kinds of work on the executor. loadFiles fetches the channel's full file list, then on
 * the main thread refills the view's getAllFiles list and signals onFilesReady. loadPage takes a
 * page of files, asks the server in one batch for the base data of its image and video messages,
 * merges that data into the items and hands the page to onFilesLoaded. downloadFile checks the
 * size with the view before queuing a download. Every view access goes through getView, so each
 * step stops once the view is gone or inactive.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a channel's shared files for FileListFragment on a background executor: the whole list
 * from the content server, then, page by page, the message bodies of the images and videos shown.
 * The view is held weakly and called on the main thread.
 */
public class FileListPresenterImpl extends BackgroundExecutorBase {
    public final WeakReference<FileListView> viewRef;
    public final FileRemoteApi fileRepository = FileMessageRepository.getInstance();

    public FileListPresenterImpl(FileListView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null both when the view has been collected and when it reports itself inactive, so
     * callers drop the result in either case.
     */
    public FileListView getView() {
        FileListView view = viewRef.get();
        return view != null && view.isViewActive() ? view : null;
    }

    public void loadFiles(String workspaceId, String channelId) {
        // The network call runs on the executor, and the view is only touched again once the
        // result is posted back.
        getExecutor().execute(() -> loadFileList(workspaceId, channelId));
    }

    /** The page is copied first: it is a view of the fragment's list. */
    public void loadPage(List<FileItem> page) {
        ArrayList<FileItem> items = new ArrayList<>(page);
        getExecutor().execute(() -> loadMessageBodies(items));
    }

    /**
     * Runs on the caller's thread. A missing view or a size the view rejects drops the request
     * with no message.
     */
    public void downloadFile(long messageId, long workspaceId, long channelId, String espFileId, long fileSize) {
        FileListView view = getView();
        if (view == null || !view.isFileSizeAllowed(fileSize)) {
            return;
        }
        ImageDownloadManager.getInstance().requestDownloadContentSameId(workspaceId, channelId, messageId, espFileId, fileSize);
    }

    private void loadFileList(String workspaceId, String channelId) {
        // Without network no request is made, and the null response tells showResult to show the
        // given string instead.
        if (!DeviceUtils.isNetworkAvailable()) {
            RunOnUiThread.runOnUiThread(() -> showResult(null, R.string.popup_no_network_connection));
            return;
        }
        WebResponse<FileListBaseResponseTeamsEntry> response = fileRepository.getFileList(workspaceId, channelId);
        // The response is posted whatever its result, and showResult sorts out success, forbidden
        // and other failures.
        RunOnUiThread.runOnUiThread(() -> showResult(response, 0));
    }

    private void showResult(WebResponse<FileListBaseResponseTeamsEntry> response, int errorRes) {
        FileListView view = getView();
        if (view == null) {
            return;
        }
        view.hideProgress();
        // A null response comes only from the no-network path, which sets errorRes; the normal
        // path passes 0.
        if (response == null) {
            view.showMessageRes(errorRes);
        } else if (response.getHttpResultCode() == HttpResultCode.FORBIDDEN) {
            view.onNoFileAccess();
        } else if (response.getHttpResultCode() != HttpResultCode.SUCCESS || response.getResponseBody() == null) {
            view.showMessageText(response.getErrorResponseBody());
        } else {
            ChannelInfoModel channelInfo = view.getChannelModel();
            // The view owns this list, so it is cleared and refilled in place. A success with a
            // null result leaves it empty and shows the no-record view.
            view.getAllFiles().clear();
            if (response.getResponseBody().result != null) {
                for (FileListResponseEntry entry : response.getResponseBody().result) {
                    view.getAllFiles().add(ChatItemMapper.toFileItem(entry, channelInfo, -1L));
                }
            }
            view.showNoRecordView(view.getAllFiles().isEmpty());
            if (!view.getAllFiles().isEmpty()) {
                // onFilesReady fires only when at least one file was listed.
                view.onFilesReady();
            }
        }
    }

    /**
     * The list is the copy made in loadPage, but the FileItem objects are shared with the view's
     * list, so the merged bodies show there too.
     */
    private void loadMessageBodies(ArrayList<FileItem> items) {
        FileListView view = getView();
        if (view == null) {
            return;
        }
        ArrayList<ConstraintDetailFileMessageRequestEntry> requests = new ArrayList<>();
        for (FileItem fileItem : items) {
            // Only images and videos get a request, each keyed by message id, message timestamp
            // and the channel's server id. Other types are delivered unchanged.
            if (fileItem.getFileType() == AttachmentFileUtils.FileType.IMAGE || fileItem.getFileType() == AttachmentFileUtils.FileType.VIDEO) {
                ConstraintDetailFileMessageRequestEntry request = new ConstraintDetailFileMessageRequestEntry();
                request.msgId = fileItem.getMessageId();
                request.tmsp_message = fileItem.getTimestamp();
                request.channelId = view.getChannelModel().getServerChannelId();
                requests.add(request);
            }
        }
        // When the page has no image or video, no request is made and the page is still delivered.
        if (!requests.isEmpty()) {
            ConstraintDetailFileMessageRequestBaseTeamsEntry request = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
            request.messages = requests;
            WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> response = fileRepository.getFileMessageBaseData(request);
            // On any other result code the page is delivered without message bodies.
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                items.forEach(fileItem -> SharedFilesPresenter.applyMessageBodies(response.getResponseBody().result.data, fileItem));
            }
        }
        // Called from the executor thread, unlike showResult, which is posted to the main thread.
        view.onFilesLoaded(items);
    }
}
