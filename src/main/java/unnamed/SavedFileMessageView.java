/*
 * Displays a saved file message as a list item and keeps its download state in sync. Construction
 * caches the child views. bind fills in the name, size and type icon, or a deleted placeholder,
 * and installs click handlers that cancel a transfer or report the message id. While the view is
 * attached, an inner listener receives media events and skips those for other messages. It drives
 * updateTransferProgress, or on a finished download opens the file and calls onDownloadComplete.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.io.File;

public class SavedFileMessageView extends BaseMessageItemView {
    public static final String TAG = SavedFileMessageView.class.getSimpleName();

    public ConstraintLayout fileContainer;
    public RoundedBorderImageView fileTypeImageView;
    public TextView imageNameTextView;
    public TextView imageSizeTextView;
    public CircleProgressViewTeams downloadProgressView;
    public ImageView retryImageView;
    /**
     * A single final instance, so the object unregistered on detach is the same one registered on
     * attach.
     */
    public final DownloadProgressListener downloadProgressListener = new DownloadProgressListener();
    public ChatMediaManager downloadManager = ModuleManager.getInstance().getMediaModule();

    public SavedFileMessageView(Context context) {
        super(context);
        findViews();
    }

    public static String getLogTag() {
        return TAG;
    }

    private void onFileClicked(final ChatMessageItem2 item, View view) {
        // Does nothing when no click listener is set. Only the message id is passed on; the
        // clicked view is ignored.
        if (this.getSavedMsgViewClickListener() != null)
            this.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
    }

    @Override
    public void findViews() {
        super.findViews();

        fileContainer = (ConstraintLayout) this.findViewById(com.lansabex.squaremessenger.R.id.ll_file_container);
        fileTypeImageView = (RoundedBorderImageView) this.findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        imageNameTextView = (TextView) this.findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        imageSizeTextView = (TextView) this.findViewById(com.lansabex.squaremessenger.R.id.saved_image_size);
        retryImageView = (ImageView) this.findViewById(com.lansabex.squaremessenger.R.id.media_retry_imageView);
        downloadProgressView = (CircleProgressViewTeams) this.findViewById(com.lansabex.squaremessenger.R.id.file_download_progress);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_image_ws_ch_v2;
    }

    @Override
    public void bind(final ChatMessageItem2 item) {
        super.bind(item);

        // msgData is read after super.bind. When it is null, nothing below runs, so no click
        // handlers are installed for this item.
        if (msgData == null)
            return;

        // A deleted file shows fixed text and a fixed icon and hides the size line.
        if (item.getTeamsMessageType() == MessageType.DELETED_FILE) {
            imageNameTextView.setText(R.string.file_is_deleted);
            imageSizeTextView.setVisibility(View.GONE);
            fileTypeImageView.setImageResource(R.drawable.ic_file_deleted_large_nor);
        } else {
            // The name line shows the value of the item's thumbnail URL, and the icon comes from
            // the item's media code used as a drawable id.
            imageNameTextView.setText(item.getThumbnailUrl());
            imageSizeTextView.setVisibility(View.VISIBLE);
            imageSizeTextView.setText(DeviceUtils.formatFileSize(item.getFileSize()));
            fileTypeImageView.setImageResource(item.getMediaCode());
        }

        downloadProgressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels by message id in two managers and by download URL in a third. It then
                // calls onDownloadComplete with the full file size, so the idle layout returns.
                ChatMediaManager ct = ModuleManager.getInstance().getMediaModule();
                if (ct != null)
                    ct.cancelDownload(item.getMessageId());

                ChannelSubscriptionManager.getInstance().cancelDownload(item.getDownloadUrl());
                MediaTransferManager.getInstance().cancelDownload(item.getMessageId());
                onDownloadComplete(item.getMessageId(), item.getFileSize());
            }
        });

        fileContainer.setOnClickListener(view -> onFileClicked(item, view));
    }

    @Override
    public TextView getMessageTextView() {
        return imageNameTextView;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return this.findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Events arrive only between attach and detach; detach unregisters before the parent's own
        // cleanup.
        MessagingEvents.getSharedHelper().register(downloadProgressListener);
    }

    @Override
    public void onDetachedFromWindow() {
        MessagingEvents.getSharedHelper().unregister(downloadProgressListener);

        super.onDetachedFromWindow();
    }

    /**
     * Inner rather than static, so it can read msgData and update this view's widgets.
     */
    public class DownloadProgressListener {

        @MethodMarker
        public void onProgressUpdated(MessagingEvents.MediaUploadEvent event) {
            // msgData must be non-null here, because its message id is read for every event.
            if (event.getId() != msgData.getMessageId()) {
                // event belongs to another message
                return;
            }

            Logger2.logWarning("onProgressUpdated :: event.getType()" + event.getMediaType(), getLogTag());

            if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS) {
                // The event's error code is what gets passed as the progress value.
                updateTransferProgress(event.getErrorCode(), event.getId());
            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED) {
                // On success, the error message field carries the location. Only a value starting
                // with "file" is parsed as a URI; its path is then opened and the file's length is
                // shown as the size.
                if (!TextUtils.isEmpty(event.getErrorMessage())) {
                    if (event.getErrorMessage().startsWith("file")) {
                        File file = new File(Uri.parse(event.getErrorMessage()).getPath());
                        ChatFileOpenHelper.openFile2(file.getAbsolutePath());
                        onDownloadComplete(event.getId(), file.length());
                    }
                }
            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED) {
                updateTransferProgress(event.getErrorCode(), event.getId());
            }
        }
    }

    public void updateTransferProgress(int progress, long msgId) {
        if (downloadManager.isDownloadingThumbnail(msgId)) {
            if (downloadProgressView.getVisibility() != View.VISIBLE) {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            downloadProgressView.setProgress(0);
        } else if (downloadManager.isDownloading(msgId)) {
            // Download progress is clamped to 1..99, so 0 shows as 1, and 100 or 150 shows as 99.
            downloadProgressView.setProgress(Math.max(1, Math.min(99, progress)));
            downloadProgressView.setVisibility(View.VISIBLE);
        } else if (downloadManager.isUploading(msgId)) {
            downloadProgressView.setProgress(progress);
            downloadProgressView.setVisibility(View.VISIBLE);
            // Upload progress is shown unclamped, and the view hides once it reaches exactly 100.
            if (progress == 100) {
                downloadProgressView.setVisibility(View.GONE);
            }
        } else {
            downloadProgressView.setProgress(progress);
            downloadProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Idle state: INVISIBLE rather than GONE keeps the space of the progress and retry views in
     * the layout.
     */
    public void showFileIcon() {
        if (downloadProgressView.getVisibility() == View.VISIBLE) {
            downloadProgressView.setVisibility(View.INVISIBLE);
        }

        if (retryImageView.getVisibility() == View.VISIBLE) {
            retryImageView.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImageView.getVisibility() != View.VISIBLE) {
            fileTypeImageView.setVisibility(View.VISIBLE);
        }
    }

    public void updateDownloadProgress(long id, long maxValue, long progressValue) {
        // Only digits and dots survive from the first size, so its unit is dropped while the total
        // keeps its unit; a formatted "1.5 KB" becomes "1.5".
        String progressString = DeviceUtils.formatFileSize(progressValue).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(maxValue);
        imageSizeTextView.setText(progressString);
        // The percentage is computed in long before the cast: 512 of 2048 gives 51200/2048 = 25. A
        // maxValue of 0 throws ArithmeticException.
        downloadProgressView.setProgress((int) ((progressValue * 100) / maxValue));
        if (downloadProgressView.getVisibility() != View.VISIBLE) {
            downloadProgressView.setVisibility(View.VISIBLE);
        }
        if (retryImageView.getVisibility() == View.VISIBLE) {
            retryImageView.setVisibility(View.INVISIBLE);
        }
        if (fileTypeImageView.getVisibility() == View.VISIBLE) {
            fileTypeImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void onDownloadComplete(long id, long progressValue) {
        // progressValue is shown as the final size, and the widgets then return to the same idle
        // state as in showFileIcon.
        imageSizeTextView.setText(DeviceUtils.formatFileSize(progressValue));
        if (downloadProgressView.getVisibility() == View.VISIBLE) {
            downloadProgressView.setVisibility(View.INVISIBLE);
        }

        if (retryImageView.getVisibility() == View.VISIBLE) {
            retryImageView.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImageView.getVisibility() != View.VISIBLE) {
            fileTypeImageView.setVisibility(View.VISIBLE);
        }
    }
}
