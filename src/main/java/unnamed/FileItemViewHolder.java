/*
 * Binds one file row of a RecyclerView list from a FileItem. bind picks what the thumbnail area
 * shows (a policy placeholder, download progress, a retry icon or the real thumbnail), fills in
 * the name, size and time labels, applies the enabled or disabled state and installs the checkbox
 * click handler. Whether a row can be selected depends on the FilePurpose given at construction,
 * the current user and the channel owner from the ChannelInfoModel, and the item's
 * ConstraintEntry. Selection changes are written to the FileItem itself and reported through the
 * FileActionListener.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;

public class FileItemViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout parentLayout;
    public TextView fileNameTextView;
    public RoundedBorderImageView thumbnailImageView;
    public TextView timeTextView;
    public TextView sizeTextView;
    public ImageView retryImageView;
    public CircleProgressViewTeams downloadProgressView;
    public ImageView checkboxImageView;
    public View disableView;
    public FileListAdapter.FileActionListener fileActionListener;
    public FilePurpose purpose;
    public final ChannelInfoModel channelInfoModel;

    /**
     * The layout passed in must contain every view id looked up here, or the matching field is
     * left null and later binds fail on it.
     */
    public FileItemViewHolder(View v, FileListAdapter.FileActionListener fileActionListener, FilePurpose purpose, ChannelInfoModel channelInfoModel) {
        super(v);
        this.parentLayout = v.findViewById(R.id.file_view_parent);
        this.fileNameTextView = v.findViewById(R.id.textView4);
        this.thumbnailImageView = v.findViewById(R.id.imageView);
        this.timeTextView = v.findViewById(R.id.textView5);
        this.sizeTextView = v.findViewById(R.id.textView3);
        this.retryImageView = v.findViewById(R.id.retryImageView);
        this.downloadProgressView = v.findViewById(R.id.file_download_progress);
        this.checkboxImageView = v.findViewById(R.id.checkbox_select_file);
        this.disableView = v.findViewById(R.id.view_disable);
        
        this.fileActionListener = fileActionListener;
        this.purpose = purpose;
        this.channelInfoModel = channelInfoModel;
    }

    /**
     * Downloads count as blocked only when all three hold: the agent is not gate-in, an entry
     * exists and that entry marks downloads as blocked. A null entry therefore never blocks.
     */
    public static boolean isDownloadBlocked(ConstraintEntry constraintEntry) {
        return !AgentWrapper.getInstance().isGateIn() && constraintEntry != null && constraintEntry.isBlockedDownload();
    }

    /**
     * Views are recycled between rows, so each visibility and image is set again on every call and
     * nothing from an earlier item is kept.
     */
    public void bind(final FileItem fileItem) {
        // Clears the background and outline clipping so a previous row's styling does not carry
        // over.
        this.thumbnailImageView.setBackground(null);
        this.thumbnailImageView.setClipToOutline(false);


        // When the file may only be seen as a thumbnail in the office and the agent is not
        // gate-in, a fixed placeholder is shown in place of any download state: the image icon for
        // IMAGE files and the video icon for every other type.
        if (fileItem.getConstraintEntry() != null && fileItem.getConstraintEntry().isOnlyVisibleInOfficeThumbnail() && !AgentWrapper.getInstance().isGateIn()) {
            this.retryImageView.setVisibility(View.GONE);
            this.downloadProgressView.setVisibility(View.GONE);
            this.thumbnailImageView.setVisibility(View.VISIBLE);
            if (fileItem.getFileType() == AttachmentFileUtils.FileType.IMAGE) {
                this.thumbnailImageView.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
            } else {
                this.thumbnailImageView.setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
            }
        } else {
            // Download state is checked in order: a running non-repeating task shows progress,
            // else a leftover temp file shows the retry icon, else the real thumbnail is loaded.
            final PeriodicTask downloadTask = ImageDownloadManager.getInstance().getDownloadTask(fileItem.getFileIdString());
            if (downloadTask != null && !downloadTask.isRepeating()) {
                // A cancelled task still shows the progress view, with its progress reset to 0 so
                // a recycled view does not show an old value.
                if (downloadTask.isCancelled()) {
                    this.retryImageView.setVisibility(View.GONE);
                    this.downloadProgressView.setVisibility(View.VISIBLE);
                    this.downloadProgressView.setProgress(0);
                    this.thumbnailImageView.setVisibility(View.INVISIBLE);
                } else {
                    this.retryImageView.setVisibility(View.GONE);
                    this.downloadProgressView.setVisibility(View.VISIBLE);
                    this.thumbnailImageView.setVisibility(View.INVISIBLE);
                }
            } else if (new File(ImageDownloadManager.getTempFilePath(fileItem.getChannelId(), fileItem.getFileIdString())).exists()) {
                this.retryImageView.setVisibility(View.VISIBLE);
                this.downloadProgressView.setVisibility(View.GONE);
                this.thumbnailImageView.setVisibility(View.INVISIBLE);
            } else {
                this.retryImageView.setVisibility(View.GONE);
                this.downloadProgressView.setVisibility(View.GONE);
                this.thumbnailImageView.setVisibility(View.VISIBLE);
                setThumbnail(fileItem, fileItem.getFileType(), fileItem.getDisplayName());
            }
        }

        // The size label is formatted from the item's getFolderId() value.
        this.sizeTextView.setText(DeviceUtils.formatFileSize(fileItem.getFolderId()));
        this.fileNameTextView.setText(fileItem.getDisplayName());

        // These run last because updateItemState may clear the item's selection, and the click
        // handler must capture the item that was just bound.
        setDurationText(fileItem);
        updateItemState(fileItem);
        setCheckListener(fileItem);
    }


    public final void updateItemState(FileItem fileItem) {
        // Items the user cannot act on for the current purpose are shown disabled and deselected.
        if ((this.purpose == FilePurpose.FILE_DELETE_PURPOSE
                && MemberUtils.getCurrentUserId() != fileItem.getFileSize()
                && MemberUtils.getCurrentUserId() != channelInfoModel.getChannelOwnerId())
                || (this.purpose == FilePurpose.FILE_DOWNLOAD_PURPOSE && isDownloadBlocked(fileItem.getConstraintEntry()))) {


            // For example, with purpose FILE_DELETE_PURPOSE, current user 5, getFileSize() 7 and
            // channel owner 9, the row is disabled; if the owner were 5, it would stay enabled.
            this.disableView.setVisibility(View.VISIBLE);
            this.parentLayout.setBackgroundColor(this.itemView.getContext().getResources().getColor(com.lansabex.docviewer.R.color.transparent));
            this.disableView.setBackgroundColor(this.parentLayout.getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5_797979));
            // The grey overlay is drawn at alpha 40 out of 255, so the row beneath stays faintly
            // visible.
            this.disableView.getBackground().setAlpha(40);
            this.checkboxImageView.setSelected(false);
            this.checkboxImageView.setEnabled(false);
            this.parentLayout.setEnabled(false);
            this.parentLayout.setSelected(false);
            this.fileNameTextView.setEnabled(false);

            // The model is deselected too, so a row that can't be acted on never stays in the
            // selection.
            if (fileItem.isSelected()) {
                fileItem.setSelected(false);
            }
        } else {
            this.fileNameTextView.setEnabled(true);
            this.checkboxImageView.setEnabled(true);
            this.parentLayout.setEnabled(true);
            this.disableView.setVisibility(View.GONE);

            if (fileItem.isSelected()) {
                this.checkboxImageView.setSelected(true);
                this.parentLayout.setBackgroundColor(this.itemView.getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4C525A));
                this.disableView.getBackground().setAlpha(0);
            } else {
                this.checkboxImageView.setSelected(false);
                this.parentLayout.setBackgroundColor(this.itemView.getContext().getResources().getColor(com.lansabex.docviewer.R.color.transparent));
            }
        }
    }

    /**
     * Applies the same rules as updateItemState, so a tap on a disabled row changes nothing even
     * if a click gets through.
     */
    private void onCheckBoxClicked(FileItem fileItem, View v) {
        // A delete by a user who is neither the matching id nor the channel owner is dropped
        // silently, with no toast.
        if (this.purpose == FilePurpose.FILE_DELETE_PURPOSE && MemberUtils.getCurrentUserId() != fileItem.getFileSize()
                && MemberUtils.getCurrentUserId() != this.channelInfoModel.getChannelOwnerId())
            return;
        // A blocked download shows a policy toast and leaves the selection unchanged.
        if (this.purpose == FilePurpose.FILE_DOWNLOAD_PURPOSE && isDownloadBlocked(fileItem.getConstraintEntry())) {
            ToastUtil.showFormattedToast(CommonApplication.getResumedActivity(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, 0);
        } else {
            // Only a permitted tap toggles the selection and notifies the listener, which then
            // sees the item's new state.
            fileItem.setSelected(!fileItem.isSelected());
            this.fileActionListener.onItemChanged(fileItem);
        }

    }

    /**
     * The lambda captures the item given here, so each bind replaces the handler and a recycled
     * row never toggles the previous item.
     */
    public final void setCheckListener(final FileItem fileItem) {
        this.checkboxImageView.setOnClickListener(v -> {
            onCheckBoxClicked(fileItem, v);
        });
    }

    public final void setThumbnail(final FileItem fileItem, AttachmentFileUtils.FileType fileType, String fileName) {
        switch (fileType) {
            case IMAGE:
                // A generic image icon is set first so the view is not blank while the
                // asynchronous load runs.
                this.thumbnailImageView.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_img_36);
                ImageDownloadManager.getInstance().loadImage(this.thumbnailImageView, fileItem.getChannelId(), fileItem.getMessageId(), fileItem.getFileIdString(), fileItem.getFolderId(), true);
                break;
            default:
                // The icon is chosen from the item's own getFileType() rather than from the
                // fileType argument.
                this.thumbnailImageView.setImageResource(FileThumbnailView.getLargeIconRes(fileItem.getFileType()));
                break;
        }
    }

    public final void setDurationText(FileItem fileItem) {
        // A null timestamp hides the time label rather than leaving it empty, so a recycled row
        // does not show an old time.
        if (fileItem.getTimestamp() != null) {
            this.timeTextView.setVisibility(View.VISIBLE);
            this.timeTextView.setText(TimeUtil.formatRelativeTime(fileItem.getTimestamp()));
        } else {
            this.timeTextView.setVisibility(View.GONE);
        }

    }
}
