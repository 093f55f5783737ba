/*
 * Binds one shared-file row in a RecyclerView and reacts to that file's download. bindFileItem
 * stores the FileItem and decides which of the thumbnail, retry icon and circular progress is
 * shown, based on the secure-policy constraint, the download task state and any leftover temp
 * file. The holder also acts as an image target for thumbnail loading and as a transfer callback.
 * Each transfer event is checked against the bound item's message id, then redraws the row or its
 * progress. markOpenOnComplete makes the next matching onComplete open the downloaded file through
 * openFile.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;

import java.io.File;

/**
 * Views are looked up once in the constructor, while fileItem and imageKey change on every bind.
 */
public class FileViewHolder extends RecyclerView.ViewHolder implements ImageTarget3, FileTransferCallback {

    public ImageView thumbnailView;
    public TextView nameView;
    public TextView timeView;
    public ImageView retryView;
    public CircleProgressViewTeams progressView;
    public TextView fileSizeView;

    public FileItem fileItem;
    public String imageKey;
    /**
     * Set by markOpenOnComplete and cleared by onComplete before it opens the file, so one
     * completion opens the file at most once.
     */
    public boolean openOnComplete = false;

    public FileViewHolder(View v) {
        super(v);
        nameView = (TextView) v.findViewById(R.id.textView4);
        thumbnailView = (ImageView) v.findViewById(R.id.imageView);
        fileSizeView = (TextView) v.findViewById(R.id.textView3);
        timeView = (TextView) v.findViewById(R.id.textView5);
        retryView = (ImageView) v.findViewById(R.id.retryImageView);
        progressView = (CircleProgressViewTeams) v.findViewById(R.id.file_download_progress);
    }

    /**
     * Opens the locally stored copy of the bound file with a viewer chosen by its extension. It
     * does nothing when no item is bound, no activity is resumed or the file is not stored yet.
     * Types other than image, video, audio and contact also do nothing.
     */
    public void openFile() {
        if (fileItem == null)
            return;

        Activity activity = GlobalApplication.getResumedActivity();
        if (activity == null)
            return;

        File file = ChannelSubscriptionManager.getInstance().getExistingFile(fileItem.getChannelId(), fileItem.getFileIdString());

        AttachmentFileUtils.FileType type = AttachmentFileUtils.getFileType(fileItem.getFileExtension());

        if (file != null) {
            // The workspace service is only needed to resolve the tenant id passed to the image
            // and video viewers.
            WorkspaceChannelService mWorkspaceService = ModuleRegistry.getInstance().getWorkspaceModule();
            switch (type) {
                case IMAGE:
                    MediaViewerLauncher.openEditableImageViewer(activity,
                            fileItem.getDisplayName(),
                            file,
                            fileItem.getFolderId(),
                            mWorkspaceService.getWSTenantId(fileItem.getWorkspaceId()),
                            fileItem.getChannelId(),
                            fileItem.getWorkspaceId(),
                            fileItem.getMessageId(),
                            fileItem.getFileIdString(),
                            fileItem.getConstraintEntry());
                    break;

                case VIDEO:
                    MediaViewerLauncher.openEditableVideoViewer(activity,
                            fileItem.getDisplayName(),
                            file,
                            fileItem.getFolderId(),
                            mWorkspaceService.getWSTenantId(fileItem.getWorkspaceId()),
                            fileItem.getChannelId(),
                            fileItem.getWorkspaceId(),
                            fileItem.getMessageId(),
                            fileItem.getFileIdString(),
                            fileItem.getConstraintEntry());
                    break;

                case AUDIO:
                    // Audio opens read-only when the messaging rules treat group-chat audio as
                    // secure media, and the dialog plays the stored file's absolute path.
                    boolean readOnly = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO);
                    VoiceRecordDialog voiceRecordDialog = new VoiceRecordDialog(activity, file.getAbsolutePath(), null, readOnly, fileItem.getChannelId());
                    voiceRecordDialog.show();
                    break;

                case CONTACT:
                    CollectionUtil.openContactFile(activity, file.getAbsolutePath());
                    break;
            }
        }
    }

    /**
     * Runs when the progress view is tapped. Repeated taps are dropped by ClickGuard, and a
     * policy-blocked download shows a toast. Otherwise, with a network, the download of this file
     * is cancelled; without a network only a toast is shown.
     */
    private void onFileClicked(FileItem fileItem, View view) {
        if (ClickGuard.tryPost()) { return; } // ignore multiple clicks
        // To control file download/viewing by gate status
        ConstraintEntry entry = fileItem.getConstraintEntry();
        if (isDownloadBlocked(entry)) {
            ToastUtil.showResToastWithDuration(CommonApplication.getResumedActivity(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
            return;
        }
        if (DeviceUtils.isNetworkAvailable()) {
            ChannelSubscriptionManager.getInstance().cancelDownload(fileItem.getFileIdString());
        } else {
            ToastUtil.showStringResToast(nameView.getContext(), R.string.popup_no_network_connection);
        }
    }

    /**
     * True only when the device is not gated in, the entry exists and the entry marks downloads as
     * blocked; a null entry never blocks.
     */
    public static boolean isDownloadBlocked(ConstraintEntry entry) {
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isBlockedDownload();
    }

    /**
     * Returns -1 when nothing is bound, so transfer callbacks for a real message id never match an
     * empty holder.
     */
    public long getCurrentId() {
        return fileItem == null ? -1 : fileItem.getMessageId();
    }

    @Override
    public void onCancel(long msgId) {
    }

    public void markOpenOnComplete() {
        openOnComplete = true;
    }

    @Override
    public void onComplete(long msgId, long folderId, File tempFile, boolean okToOpen) {
        // Holders are recycled, so events for a message that is no longer bound here are ignored.
        if (getCurrentId() != msgId) {
            return;
        }
        // Rebinding first shows the finished state before any viewer opens.
        bindFileItem(fileItem);
        if (openOnComplete) {
            // Cleared before openFile so a later completion does not reopen the file.
            openOnComplete = false;
            openFile();
        }
    }

    @Override
    public void onProgress(long msgId, long speed, long total, long paid) {
        if (getCurrentId() != msgId) {
            return;
        }
        // total must be positive. The product is computed in long before dividing, so 100 * paid
        // does not overflow int; for example, paid 512 of total 2048 gives 25.
        showProgress((int) (100 * paid / total));
    }

    @Override
    public void onStart4(long msgId, long paid) {
    }

    @Override
    public void onRemove(long msgId) {
        if (getCurrentId() != msgId) {
            return;
        }
        // Rebinds after removal so the row falls back to the thumbnail or retry state.
        bindFileItem(fileItem);
    }

    @Override
    public void onError(long messageId, long folderId, File tempFile) {

    }

    @Override
    public void onDownloadStarted(long msgId, long paid) {
    }

    @Override
    public void onResume3(long msgId, long paid) {
        if (getCurrentId() != msgId) {
            return;
        }
        // Rebinding with the resumed task shows the progress ring again.
        bindFileItem(fileItem);
    }

    /**
     * Must run before any callback or click, since those read fileItem.
     */
    public void bindFileItem(FileItem fi) {
        fileItem = fi;

        // The setImage callbacks add a rounded clip background. Clearing it here stops a recycled
        // holder from keeping the previous item's clipping.
        thumbnailView.setBackground(null);
        thumbnailView.setClipToOutline(false);

        // Office-only items seen outside the gate get a fixed secret image or video icon instead
        // of the real thumbnail, with no download controls.
        if (fi.getConstraintEntry() != null && fi.getConstraintEntry().isOnlyVisibleInOfficeThumbnail() &&
                !AgentWrapper.getInstance().isGateIn()) {
            retryView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            if (fi.getFileType() == AttachmentFileUtils.FileType.IMAGE) {
                thumbnailView.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
            } else {
                thumbnailView.setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
            }
        } else {
            PeriodicTask task = ChannelSubscriptionManager.getInstance().getDownloadTask(fi.getFileIdString());
            // No task, or a repeating one, means no active download. A temp file left on disk
            // shows the retry icon; otherwise the thumbnail is loaded.
            if (task == null || task.isRepeating()) {
                File file = new File(ChannelSubscriptionManager.getTempFilePath(fi.getChannelId(),
                        fi.getFileIdString()));
                if (file.exists()) {
                    retryView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.INVISIBLE);
                } else {
                    retryView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);
                    loadThumbnail(fi, fi.getFileType(), fi.getDisplayName());
                }
            } else if (task.isCancelled()) {
                retryView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
                thumbnailView.setVisibility(View.INVISIBLE);
            } else {
                retryView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.INVISIBLE);
            }
        }

        fileSizeView.setText(DeviceUtils.formatFileSize(fi.getFolderId()));
        // timeView is hidden when the item has no timestamp.
        if (fi.getTimestamp() != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeUtil.formatRelativeTime(fi.getTimestamp()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        nameView.setText(fi.getDisplayName());

        // The listener captures fi, so a tap acts on the item bound when the listener was set.
        progressView.setOnClickListener(view -> onFileClicked(fi, view));
    }

    /**
     * Switches the row to the progress state with a percentage from 0 to 100.
     */
    public void showProgress(int progress) {
        retryView.setVisibility(View.GONE);
        progressView.setProgress(progress);
        progressView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getImageKey() {
        return imageKey;
    }

    @Override
    public Context getImageViewContext() {
        return thumbnailView.getContext();
    }

    @Override
    public void setImageBitmap2(Bitmap bmp) {
        // Loaded images get the rounded background clip_rect_r6 and are clipped to its outline;
        // the drawable and resource-id setters below do the same.
        thumbnailView.setBackgroundResource(R.drawable.clip_rect_r6);
        thumbnailView.setClipToOutline(true);
        thumbnailView.setImageBitmap(bmp);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        thumbnailView.setBackgroundResource(R.drawable.clip_rect_r6);
        thumbnailView.setClipToOutline(true);
        thumbnailView.setImageDrawable(drawable);
    }

    @Override
    public void setImageResId(int imageId) {
        thumbnailView.setBackgroundResource(R.drawable.clip_rect_r6);
        thumbnailView.setClipToOutline(true);
        thumbnailView.setImageResource(imageId);
    }

    @Override
    public void setImageKey(String s) {
        imageKey = s;
    }

    @Override
    public void setImageResourceAndKey(int resId, String url) {
        // Shows the generic image icon without the rounded clip.
        thumbnailView.setBackground(null);
        thumbnailView.setClipToOutline(false);
        thumbnailView.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_img_36);
    }

    /**
     * Clears the old image and sets the image key to the file id before loading. Images first show
     * a generic image icon, then ask ChannelSubscriptionManager to load the real thumbnail into
     * this holder. Any other type gets the large icon for the item's own file type.
     */
    public final void loadThumbnail(FileItem f, AttachmentFileUtils.FileType type, String displayName) {
        thumbnailView.setImageResource(0);
        setImageKey(f.getFileIdString());

        switch (type) {
            case IMAGE:
                thumbnailView.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_img_36);
                ChannelSubscriptionManager.getInstance().loadImage(this, f.getChannelId(), f.getMessageId(), f.getFileIdString(), f.getFolderId(), true);
                break;

            default:
                thumbnailView.setImageResource(FileThumbnailView.getLargeIconRes(f.getFileType()));
                break;
        }
    }
}
