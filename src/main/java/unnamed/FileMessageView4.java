/*
 * Renders a notice-board item for a file message. bindData fills the name, the formatted size and
 * an image for the file, and wires click and long-click handlers that report to the inherited
 * listeners. Image loading goes through setImage, which loads directly when a MIME value exists
 * and uses a cache or an async thumbnail load otherwise. It shows a placeholder icon instead when
 * the item is restricted to office thumbnails. While attached to a window, the view subscribes to
 * message code 20010 and reloads the image for its current data on each such message.
 * onDownloadProgress and onDownloadComplete switch between the progress ring and the file image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class FileMessageView4 extends NoticeBoardMsgView implements MessageBus2.MessageReceiver {

    /**
     * Only code 20010 is subscribed; onMessage checks the same code again before acting.
     */
    public final MessageBus2.MessageCodes messageTypeFilter = new MessageBus2.MessageCodes(
            Arrays.asList(20010));
    public TextView messageText;
    public TextView sizeText;
    public RoundedBorderImageView fileTypeImage;
    public ImageView retryImage;
    public CircleProgressViewTeams progressView;
    public ConstraintLayout fileContainer;

    /**
     * findViews runs in the constructor, so the view fields are set before any bindData call
     * relies on them.
     */
    public FileMessageView4(Context context) {
        super(context);
        findViews();
    }

    private void onFileClick(TeamsMessageModel data, View view) {
        if (getAnnounceMsgViewClickListeners() != null)
            getAnnounceMsgViewClickListeners().onItemPinned(data.getNoticeBoardItem());
    }

    private boolean onFileLongClick(TeamsMessageModel data, View view) {
        if (getAnnounceMsgViewClickListeners() != null)
            getAnnounceMsgViewClickListeners().onItemVisibilityChanged(data.getNoticeBoardItem(), true);
        // Returning true consumes the long click.
        return true;
    }

    /**
     * Cancels the download keyed by the item's MIME value, then resets the row to its finished
     * look, showing the full media size.
     */
    private void onFileDownloadClick(TeamsMessageModel data, View view) {
        ImageDownloadManager.getInstance().cancelDownload(data.getMediaMime());
        onDownloadComplete(data.getMessageId(), data.getMediaSize());
    }

    private void setFileDownloadClick(TeamsMessageModel data) {
        progressView.setOnClickListener(view -> onFileDownloadClick(data, view));
    }

    /**
     * A non-null MIME value selects the download manager path; otherwise the media URL path is
     * used.
     */
    private void setImage(TeamsMessageModel data) {
        if (data.getMediaMime() != null) {
            setImageBitMap(data);
        } else {
            setImageFromMediaURL(data);
        }
    }

    private void setImageBitMap(TeamsMessageModel data) {
        if (isOfficeThumbnailOnly()) {
            showSecretImage();
        } else {
            ImageDownloadManager.getInstance().loadImage(fileTypeImage, data.getParentMessageId(), data.getMessageId(), data.getMediaMime(), data.getMediaSize(), true);
        }
    }

    private void setImageFromMediaURL(TeamsMessageModel data) {
        if (isOfficeThumbnailOnly()) {
            showSecretImage();
            return;
        }
        // The memory cache is checked first, keyed by media URL. On a miss, the thumbnail loads
        // asynchronously into fileTypeImage.
        Bitmap bitmap = BitmapCache3.getInstance().get(data.getMediaUrl());
        if (bitmap == null) {
            ThumbnailCache.loadAsyncImage2(fileTypeImage, data.getMessageId(), data.getMediaPreview(), -1L, data.getMediaUrl(), data.getAttachmentInfo());
        } else {
            fileTypeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // this.data is null before the first bind, so messages that arrive earlier are ignored.
        if (msg.what == 20010 && this.data != null) {
            setImage(this.data);
        }
    }

    @Override
    public void bindData(TeamsMessageModel data) {
        super.bindData(data);
        // fileContainer is looked up here rather than in findViews, so it is non-null only after
        // the first bind.
        fileContainer = findViewById(R.id.ll_file_container);
        messageText.setText(data.getMediaThumbnail());
        sizeText.setText(DeviceUtils.formatFileSize(data.getMediaSize()));
        // Sets a resource id taken from getMediaDurationSec first; setImage on the next line may
        // replace it with the loaded or placeholder image.
        fileTypeImage.setImageResource(data.getMediaDurationSec());
        setImage(data);
        setFileDownloadClick(data);
        fileContainer.setOnClickListener(view -> onFileClick(data, view));
        fileContainer.setOnLongClickListener(view -> onFileLongClick(data, view));
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImage = findViewById(R.id.file_type_image_view);
        messageText = findViewById(R.id.tv_image_name);
        sizeText = findViewById(R.id.saved_image_size);
        retryImage = findViewById(R.id.media_retry_imageView);
        progressView = findViewById(R.id.file_download_progress);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_image_ws_ch_v2;
    }

    public final void showSecretImage() {
        fileTypeImage.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
    }

    @Override
    public TextView getMessageTextView() {
        return messageText;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    public final boolean isOfficeThumbnailOnly() {
        boolean isOfficeThumbnailOnly = false;
        // The restriction applies only when isGateIn is false. Each step of the extra and
        // constraint chain is null-checked, so missing data yields false.
        if (!AgentWrapper.getInstance().isGateIn()) {
            TeamsMessageModel data = this.data;
            if (data != null && data.getMediaExtra() != null
                    && data.getMediaExtra().getConstraint() != null
                    && data.getMediaExtra().getConstraint().isOnlyVisibleInOfficeThumbnail()) {
                isOfficeThumbnailOnly = true;
            }
        }
        return isOfficeThumbnailOnly;
    }

    public void onDownloadComplete(long messageId, long totalSize) {
        sizeText.setText(DeviceUtils.formatFileSize(totalSize));
        // Visibility is changed only when it differs from the target state, leaving the finished
        // state with only the file image showing.
        if (progressView.getVisibility() == VISIBLE)
            progressView.setVisibility(INVISIBLE);
        if (retryImage.getVisibility() == VISIBLE)
            retryImage.setVisibility(INVISIBLE);
        if (fileTypeImage.getVisibility() != VISIBLE)
            fileTypeImage.setVisibility(VISIBLE);
    }

    public void onDownloadProgress(long messageId, long totalSize, long currentSize) {
        // Only digits and dots are kept from the current size, so the unit text appears only after
        // the total.
        sizeText.setText(DeviceUtils.formatFileSize(currentSize).replaceAll("[^\\d.]", "")
                + " / " + DeviceUtils.formatFileSize(totalSize));
        // For example, 512 of 2048 bytes gives 25. A totalSize of zero throws ArithmeticException
        // from the long division.
        progressView.setProgress((int) (currentSize * 100 / totalSize));
        if (progressView.getVisibility() != VISIBLE)
            progressView.setVisibility(VISIBLE);
        if (retryImage.getVisibility() == VISIBLE)
            retryImage.setVisibility(INVISIBLE);
        if (fileTypeImage.getVisibility() == VISIBLE)
            fileTypeImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription lasts only while the view is attached; onDetachedFromWindow removes it
        // before the superclass detaches.
        MessageBus2.subscribe(this, messageTypeFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus2.unsubscribe(this);
        super.onDetachedFromWindow();
    }
}
