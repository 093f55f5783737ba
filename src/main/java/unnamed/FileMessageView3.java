/*
 * Shows a file message in a notice-board list: the file name, the size, a file-type icon and a
 * circular progress ring for transfers. bindData fills the views from the model and sets click
 * handlers that cancel a download or forward pin and visibility actions to the board's listeners.
 * While the view is attached to a window, an inner subscriber receives media transfer events. It
 * filters them by the bound message id and drives the progress methods, which switch between ring,
 * retry icon and file icon. When a download succeeds, the downloaded file is opened.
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

public class FileMessageView3 extends NoticeBoardMsgView {
    public static final String TAG = FileMessageView3.class.getSimpleName();

    public RoundedBorderImageView fileTypeImage;
    public TextView fileNameText;
    public TextView sizeText;
    public ImageView retryImage;
    public CircleProgressViewTeams progressView;
    public ConstraintLayout container;

    /**
     * Read from the media module when the view is built. updateProgressState asks it whether a
     * message is downloading a thumbnail, downloading or uploading.
     */
    public ChatMediaManager downloadStateManager;

    /**
     * One subscriber is kept for the view's lifetime, so the same object is registered and
     * unregistered with the event bus.
     */
    public final DownloadProgressSubscriber eventListener = new DownloadProgressSubscriber();

    @SuppressWarnings("UnusedDeclaration")
    public FileMessageView3(Context context) {
        super(context);
        downloadStateManager = ModuleManager.getInstance().getMediaModule();
        findViews();
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public TextView getTransMessageTextView() {
        // This view has no translation text, so null is returned to the base class.
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getMessageTextView() {
        return fileNameText;
    }

    /**
     * Does nothing if no notice-board listener is set. Otherwise the bound item is reported as
     * pinned.
     */
    private void onContainerClick(final TeamsMessageModel model, View view) {
        if (getAnnounceMsgViewClickListeners() != null) {
            getAnnounceMsgViewClickListeners().onItemPinned(model.getNoticeBoardItem());
        }

    }

    private boolean onContainerLongClick(final TeamsMessageModel model, View view) {
        if (getAnnounceMsgViewClickListeners() != null) {
            getAnnounceMsgViewClickListeners().onItemVisibilityChanged(model.getNoticeBoardItem(), true);
        }

        // Returning true consumes the long click.
        return true;
    }

    @Override
    public void bindData(final TeamsMessageModel model) {
        super.bindData(model);

        // Skips all file-specific binding when the base class left no data after super.bindData.
        if (data == null) {
            return;
        }

        if (model.getMessageType() == MessageType.DELETED_FILE) {
            fileNameText.setText(R.string.file_is_deleted);
            sizeText.setVisibility(View.GONE);
            fileTypeImage.setImageResource(R.drawable.ic_file_deleted_large_nor);
        } else {
            // The file name is taken from getMediaThumbnail, and the icon resource id from
            // getMediaDurationSec, as the model provides them.
            fileNameText.setText(model.getMediaThumbnail());
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(DeviceUtils.formatFileSize(model.getMediaSize()));

            fileTypeImage.setImageResource(model.getMediaDurationSec());
        }


        // The click handlers are set again on every bind so that they capture the model now shown.
        // Tapping the ring cancels the transfer in both managers, one keyed by mime and one by
        // message id. It then resets the views as if the download had finished, with the full
        // media size.
        progressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ImageDownloadManager.getInstance().cancelDownload(model.getMediaMime());
                MediaTransferManager.getInstance().cancelDownload(model.getMessageId());
                updateDownloadComplete(model.getMessageId(), model.getMediaSize());
            }
        });

        container.setOnClickListener(v -> onContainerClick(model, v));
        container.setOnLongClickListener(v -> onContainerLongClick(model, v));
    }

    @Override
    public void findViews() {
        super.findViews();
        container = findViewById(com.lansabex.squaremessenger.R.id.ll_file_container);
        fileTypeImage = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        fileNameText = findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        sizeText = findViewById(com.lansabex.squaremessenger.R.id.saved_image_size);
        retryImage = findViewById(com.lansabex.squaremessenger.R.id.media_retry_imageView);
        progressView = findViewById(com.lansabex.squaremessenger.R.id.file_download_progress);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_image_ws_ch_v2;
    }

    /**
     * messageId is not used. The method shows the given size, hides the ring and the retry icon,
     * and brings the file icon back.
     */
    public void updateDownloadComplete(final long messageId, long size) {
        sizeText.setText(DeviceUtils.formatFileSize(size));
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
        }

        if (retryImage.getVisibility() == View.VISIBLE) {
            retryImage.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImage.getVisibility() != View.VISIBLE) {
            fileTypeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same view reset as updateDownloadComplete, but the size text is left unchanged.
     */
    public void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
        }

        if (retryImage.getVisibility() == View.VISIBLE) {
            retryImage.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImage.getVisibility() != View.VISIBLE) {
            fileTypeImage.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(final long messageId, final long mediaSize, final long progress) {
        // Removes every character except digits and dots from the progress part, so the unit
        // appears only once. For example, if formatFileSize returns "1.2 MB", that part becomes
        // "1.2", giving "1.2 / 3.4 MB".
        String text = DeviceUtils.formatFileSize(progress).replaceAll("[^\\d.]", "")
                + " / " +
                DeviceUtils.formatFileSize(mediaSize);
        sizeText.setText(text);
        // Integer percentage. For example, 512 bytes of 2048 gives 51200 / 2048 = 25.
        progressView.setProgress((int) ((progress * 100) / mediaSize));
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }

        if (retryImage.getVisibility() == View.VISIBLE) {
            retryImage.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImage.getVisibility() == View.VISIBLE) {
            fileTypeImage.setVisibility(View.INVISIBLE);
        }
    }

    public void updateProgressState(final int progress, final long messageId) {

        // The states are checked in order: thumbnail download, then file download, then upload,
        // then none. A thumbnail download shows an empty ring whatever progress is passed.
        if (downloadStateManager.isDownloadingThumbnail(messageId)) {
            if(progressView.getVisibility()!=View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(0);
        } else if (downloadStateManager.isDownloading(messageId)) {
            // Clamped to between 1 and 99 while downloading, so the ring never looks empty or
            // complete mid-download. For example, 0 shows as 1 and 100 shows as 99.
            progressView.setProgress(Math.max(1, Math.min(99, progress)));
            progressView.setVisibility(View.VISIBLE);
        } else if (downloadStateManager.isUploading(messageId)) {
            progressView.setProgress(progress);
            progressView.setVisibility(View.VISIBLE);
            // An upload at 100 hides the ring right after it was shown.
            if (progress == 100) {
                progressView.setVisibility(View.GONE);
            }
        } else {
            progressView.setProgress(progress);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only views currently in a window
        // receive transfer events.
        MessagingEvents.getSharedHelper().register(eventListener);
    }

    @Override
    public void onDetachedFromWindow() {
        MessagingEvents.getSharedHelper().unregister(eventListener);
        super.onDetachedFromWindow();
    }


    public class DownloadProgressSubscriber {

        @MethodMarker
        public void onProgressUpdated(final MessagingEvents.MediaUploadEvent event) {
            // Events for other messages are ignored. Every view with a registered subscriber
            // receives all transfer events.
            if (event.getId() != data.getMessageId()) {
                return;
            }

            Logger2.logWarning("onProgressUpdated :: event.getType()" + event.getMediaType(), FileMessageView3.getLogTag());

            if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS) {
                // For progress and failure events, the error code field is passed as the progress
                // value.
                updateProgressState(event.getErrorCode(), event.getId());
            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED) {
                if (!TextUtils.isEmpty(event.getErrorMessage())) {
                    // On success the error message field carries the location of the downloaded
                    // file. Only values starting with "file" are used: the path is parsed from
                    // that value, the file is opened, and the size shown becomes the file's actual
                    // length.
                    if (event.getErrorMessage().startsWith("file")) {
                        File f = new File(Uri.parse(event.getErrorMessage()).getPath());
                        ChatFileOpenHelper.openFile2(f.getAbsolutePath());
                        updateDownloadComplete(event.getId(), f.length());
                    }
                }
            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED) {
                updateProgressState(event.getErrorCode(), event.getId());
            }
        }
    }
}
