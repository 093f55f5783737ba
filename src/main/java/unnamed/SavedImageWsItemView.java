/*
 * Renders a saved-message row for an image or video item. The constructor caches child views
 * through findViews, bind fills them from a ChatMessageItem2 and wires two click listeners, and
 * showProgress and showCompletedState switch the row between a download-progress look and a
 * finished look. setImage picks the thumbnail by precedence: a placeholder icon when
 * isOnlyVisibleInOfficeThumbnail holds and isGateIn is false, otherwise a download through
 * ImageDownloadManager when a download URL exists, otherwise a cached bitmap by MIME type or an
 * asynchronous thumbnail load. bind relies on the views that findViews stored during construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;

public class SavedImageWsItemView extends BaseMessageItemView {
    public ConstraintLayout fileContainer;
    public RoundedBorderImageView fileTypeImageView;
    public TextView imageNameView;
    public TextView imageSizeView;
    public ImageView retryImageView;
    public CircleProgressViewTeams downloadProgressView;

    public SavedImageWsItemView(Context context) {
        super(context);
        findViews();
    }

    /**
     * Only the message id is forwarded to the saved-message listener; with no listener set, the
     * click does nothing.
     */
    private void onSavedMsgClick(final ChatMessageItem2 chatMessageItem, View view) {
        if(getSavedMsgViewClickListener() != null)
            getSavedMsgViewClickListener().onMediaClicked(chatMessageItem.getMessageId());
    }

    /**
     * Tapping the progress ring cancels the transfer for this item's download URL and immediately
     * shows the completed state with the full file size.
     */
    private void onFileDownloadClick(final ChatMessageItem2 chatMessageItem, View view) {
        ImageDownloadManager.getInstance().cancelDownload(chatMessageItem.getDownloadUrl());
        showCompletedState(chatMessageItem.getMessageId(), chatMessageItem.getFileSize());
    }

    private void setFileDownloadClick(final ChatMessageItem2 chatMessageItem) {
        downloadProgressView.setOnClickListener(view -> onFileDownloadClick(chatMessageItem, view));
    }

    /**
     * Checks run in order and the first match wins: the media resource constraint, then the extra
     * entity (only when isTeamsMessage is true), then the download path. Both placeholder branches
     * apply only while isGateIn is false, and they return without starting any load.
     */
    private void setImage(final ChatMessageItem2 chatMessageItem) {
        if(chatMessageItem.getMediaResource() != null
                && chatMessageItem.getMediaResource().getConstraints() != null
                && chatMessageItem.getMediaResource().getConstraints().isOnlyVisibleInOfficeThumbnail()
                && !AgentWrapper.getInstance().isGateIn()) {
            // Only ChatMessageType.IMAGE gets the image placeholder; any other value, including null,
            // gets the video icon.
            if (chatMessageItem.getMediaResource().getType() != null &&
                    chatMessageItem.getMediaResource().getType() == ChatMessageType.IMAGE) {
                fileTypeImageView.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
            } else {
                fileTypeImageView.setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
            }
            return;
        }
        if(chatMessageItem.isTeamsMessage()
                && chatMessageItem.getExtraEntity() != null
                && chatMessageItem.getExtraEntity().getConstraint() != null
                && chatMessageItem.getExtraEntity().getConstraint().isOnlyVisibleInOfficeThumbnail()
                && !AgentWrapper.getInstance().isGateIn()) {
            // Same placeholder choice as the block above, but keyed on FileType.IMAGE instead of
            // ChatMessageType.IMAGE; a null type also yields the video icon.
            if (chatMessageItem.getExtraEntity().getType() != null &&
                    chatMessageItem.getExtraEntity().getType() == FileType.IMAGE) {
                fileTypeImageView.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
            } else {
                fileTypeImageView.setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
            }
            return;
        }
        // A non-null download URL takes priority over the source-URL path.
        if (chatMessageItem.getDownloadUrl() != null) {
            setImageBitMap(chatMessageItem);
        } else {
            setImageFromMediaURL(chatMessageItem);
        }
    }

    private void setImageBitMap(final ChatMessageItem2 chatMessageItem) {
        long msgId = chatMessageItem.getMessageId();
        long parentId = chatMessageItem.getParentId();
        String url = chatMessageItem.getDownloadUrl();
        long fileSize = chatMessageItem.getFileSize();

        ImageDownloadManager.getInstance().loadImage(fileTypeImageView, parentId, msgId, url, fileSize, true);
    }

    private void setImageFromMediaURL(final ChatMessageItem2 chatMessageItem) {
        // The bitmap cache is keyed by MIME type, so items with the same MIME type get the same
        // cached bitmap. On a miss, the thumbnail is loaded asynchronously into the same view.
        Bitmap bmp = BitmapCache3.getInstance().get(chatMessageItem.getMimeType());
        if (bmp == null) {
            // A missing chatroom is passed as -1.
            long chatRoomId = chatMessageItem.getChatroom() == null ? -1 :
                    chatMessageItem.getChatroom().getClientChatroomId();
            ThumbnailCache.loadAsyncImage2(fileTypeImageView, chatMessageItem.getMessageId(),
                    chatMessageItem.getSourceUrl(), chatRoomId, chatMessageItem.getMimeType(),
                    chatMessageItem.getMediaType());
        } else {
            fileTypeImageView.setImageBitmap(bmp);
        }
    }

    @Override
    public void bind(final ChatMessageItem2 chatMessageItem) {
        super.bind(chatMessageItem);

        // The container is looked up on every bind rather than in findViews, so this field is null
        // until the first bind.
        fileContainer = findViewById(R.id.ll_file_container);
        imageNameView.setText(chatMessageItem.getThumbnailUrl());
        imageSizeView.setText(DeviceUtils.formatFileSize(chatMessageItem.getFileSize()));
        // Sets the media-code resource first as a default; setImage may overwrite it immediately
        // afterwards.
        fileTypeImageView.setImageResource(chatMessageItem.getMediaCode());
        setImage(chatMessageItem);
        setFileDownloadClick(chatMessageItem);
        fileContainer.setOnClickListener(view -> onSavedMsgClick(chatMessageItem, view));
    }

    @Override
    public void findViews() {
        super.findViews();

        fileTypeImageView = (RoundedBorderImageView) findViewById(R.id.file_type_image_view);
        imageNameView = (TextView) findViewById(R.id.tv_image_name);
        imageSizeView = (TextView) findViewById(R.id.saved_image_size);
        retryImageView = (ImageView) findViewById(R.id.media_retry_imageView);
        downloadProgressView = (CircleProgressViewTeams) findViewById(R.id.file_download_progress);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_image_ws_ch_v2;
    }

    /**
     * This layout has no translation text view, so null is returned.
     */
    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getMessageTextView() {
        return imageNameView;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    /**
     * Looked up on each call instead of being cached in findViews.
     */
    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    /**
     * Hides the progress ring and the retry icon and shows the file icon. INVISIBLE rather than
     * GONE keeps their space, so the row does not shift between states. Each visibility is changed
     * only when it differs.
     */
    public void showCompletedState(long id, long max) {
        String size = DeviceUtils.formatFileSize(max);
        imageSizeView.setText(size);

        if(downloadProgressView.getVisibility() == View.VISIBLE) {
            downloadProgressView.setVisibility(View.INVISIBLE);
        }

        if(retryImageView.getVisibility() == View.VISIBLE) {
            retryImageView.setVisibility(View.INVISIBLE);
        }

        if(fileTypeImageView.getVisibility() != View.VISIBLE) {
            fileTypeImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Precondition: max must be nonzero, because the percentage uses long division. Example:
     * progress 512 and max 2048 give 51200 / 2048 = 25.
     */
    public void showProgress(long id, long max, long progress) {
        String cur = DeviceUtils.formatFileSize(progress);
        String total = DeviceUtils.formatFileSize(max);
        // Keeps only the digits and dots of the current size, so a value such as "1.5 MB" becomes
        // "1.5" and the label reads "1.5 / " followed by the full formatted total.
        cur = cur.replaceAll("[^\\d.]", "");
        imageSizeView.setText(cur + " / " + total);
        final int progressInt = (int) (progress * 100/max);
        downloadProgressView.setProgress(progressInt);

        // Progress state mirrors the completed state: the ring is shown, and the retry and file
        // icons are hidden.
        if(downloadProgressView.getVisibility() != View.VISIBLE) {
            downloadProgressView.setVisibility(View.VISIBLE);
        }

        if(retryImageView.getVisibility() == View.VISIBLE) {
            retryImageView.setVisibility(View.INVISIBLE);
        }

        if(fileTypeImageView.getVisibility() == View.VISIBLE) {
            fileTypeImageView.setVisibility(View.INVISIBLE);
        }
    }
}
