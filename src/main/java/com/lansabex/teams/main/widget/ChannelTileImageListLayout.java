/*
 * Image counterpart of the file tiles for channel messages. createImageItems builds
 * ChannelImageItem snapshots, attaching a caller-given channel id to media extras. setImageData
 * records the upload id and send status, then draws each tile as a deleted background, a local
 * thumbnail, a placeholder or a downloaded image. A tile shows download progress only while no
 * upload task exists for the layout's upload id.
 */
package com.lansabex.teams.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lansabex.knox.main.input.keyboard.view.BubbleImageContainer;
import com.lansabex.knox.main.input.keyboard.view.TileImageListLayout;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ImageDownloadManager;
import unnamed.PeriodicTask;
import unnamed.StatusProbe;
import unnamed.UploadProgress;
import unnamed.ContentUploadTask;

public class ChannelTileImageListLayout extends TileImageListLayout {
    /**
     * Copy of the last items passed to setImageData; entry i is drawn into
     * bubbleContainers.get(i).
     */
    public final ArrayList<ChannelImageItem> imageItems = new ArrayList<>();

    /**
     * Send status of the whole message, read by drawImageData to show unsent images from their
     * local file; reset restores SUCCESS.
     */
    public SendStatus status = SendStatus.SUCCESS;

    public static class ChannelImageItem implements StatusProbe {
        public long messageId;
        public long channelId;
        public String fileUri;
        public long fileSize;
        public String contentId;
        public boolean deleted;
        public boolean outgoing;

        /**
         * The media extra is dereferenced without a null check, so a chat item passed here must
         * carry one.
         */
        public ChannelImageItem(ChannelChatItem chatItem, boolean deleted, boolean outgoing) {
            this.messageId = chatItem.getMessageId();
            this.channelId = chatItem.getServerChannelId();

            this.fileUri = chatItem.getMediaMessageExtraEntity().getUrl();

            this.contentId = chatItem.getMediaMessageExtraEntity().getEspFileId();
            this.fileSize = chatItem.getMediaMessageExtraEntity().getSize();

            this.deleted = deleted;
            this.outgoing = outgoing;
        }

        /**
         * channelId comes from the caller; createImageItems passes the same value for every extra
         * in a batch.
         */
        public ChannelImageItem(MediaMessageExtraEntity imageExtra, boolean deleted, long channelId, boolean outgoing) {
            this.messageId = imageExtra.getExtraValue();
            this.channelId = channelId;
            this.fileUri = imageExtra.getUrl();
            this.fileSize = imageExtra.getSize();
            this.contentId = imageExtra.getEspFileId();
            this.deleted = deleted;
            this.outgoing = outgoing;
        }

        /**
         * Same StatusProbe mapping as the file item: deleted, outgoing flag and message id.
         */
        @Override
        public boolean isCancelled() {
            return deleted;
        }

        @Override
        public boolean isReady() {
            return outgoing;
        }

        @Override
        public long getElapsedTime() {
            return messageId;
        }
    }


    public ChannelTileImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same alignment rules as the file factory: flags are read at the element's original index and
     * other types are skipped. channelId only reaches media extras, while chat items use their own
     * server channel id.
     */
    public static List<ChannelImageItem> createImageItems(List<?> list, List<Boolean> flags, long channelId, boolean outgoing) {
        List<ChannelImageItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object element = list.get(i);
            if (element instanceof ChannelChatItem) {
                items.add(new ChannelImageItem((ChannelChatItem) element, flags.get(i), outgoing));
                continue;
            }
            if (element instanceof MediaMessageExtraEntity) {
                items.add(new ChannelImageItem((MediaMessageExtraEntity) element, flags.get(i), channelId, outgoing));
            }
        }
        return items;
    }

    /**
     * Same path-based check as the file variant: a null item, an empty uri or an exception gives
     * false.
     */
    public static boolean isFileExisting( ChannelImageItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.fileUri)) {
                try {
                    File file = new File(item.fileUri);
                    return file.exists();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Status is stored before drawing because drawImageData reads it. The items reach the base
     * layout through setChatItems first, and bubbleContainers must then hold at least items.size()
     * entries.
     */
    public void setImageData(long uploadId, SendStatus status, List<ChannelImageItem> items) {
        this.uploadId = uploadId;
        this.status = status;
        setChatItems(items);
        imageItems.clear();
        imageItems.addAll(items);
        for (int i = 0; i < imageItems.size(); ++i) {
            drawImageData(i, imageItems.get(i));
        }
        updateDownloadProgress();
    }

    /**
     * The upload task is looked up by the layout's uploadId, so it is the same for every tile, and
     * while it exists all download bars are hidden. Otherwise a tile shows its download task's
     * priority value as progress, or hides the bar when there is none.
     */
    public void updateDownloadProgress() {
        Log.d("tiletest2", "updateDownloadProgress:");

        updateUploadProgress(null);

        for (int i = 0; i < imageItems.size(); ++i) {
            ChannelImageItem item = imageItems.get(i);
            ContentUploadTask task;
            task = ImageDownloadManager.getInstance().getUploadTask(this.uploadId); // uploadTask
            PeriodicTask task2 = ImageDownloadManager.getInstance().getDownloadTask(item.contentId); // Download
            if (task == null && task2 != null) {
                Log.e("tiletest2", "DownloadContentTask exist:");
                bubbleContainers.get(i).setDownloadProgress(task2.getPriority());
                bubbleContainers.get(i).setDownloadProgressVisibility(View.VISIBLE);
            } else {
                bubbleContainers.get(i).setDownloadProgressVisibility(View.GONE);
            }
        }
    }

    public void updateUploadProgress(UploadProgress progress) {
        if (progress == null) {
            setUploadProgressVisibility(false);
            setUploadProgress(0, null);
        } else {
            setUploadProgressVisibility(true);
            setUploadProgress(progress.getProgress(), progress.getDetail());
        }
    }


    public ArrayList<ChannelImageItem> getImageDataList() {
        return imageItems;
    }

    /**
     * An empty list yields false, not the vacuous true of allMatch.
     */
    public boolean allImagesExist() {
        if (!(imageItems == null || imageItems.size() <= 0)) {
            return imageItems.stream().allMatch(f -> isFileExisting(f));
        }
        return false;
    }

    /**
     * Clears the item list and hides the upload overlay.
     */
    public void reset() {
        setImageData(0L, SendStatus.SUCCESS, Collections.emptyList());
    }

    public final void drawImageData(int index, ChannelImageItem item) {
        Log.d("tiletest", "drawImageData:" + index + " :: " + item.contentId);
        BubbleImageContainer container = bubbleContainers.get(index);
        // Clears the bitmap left by a previous binding before one of the branches below sets new
        // content.
        container.setImageBitmap(null);
        if (item.deleted) {
            container.setImageResource(R.drawable.bubble_image_view_deleted_bg);
            return;
        }

        // For unsent image items.
        if (status != SendStatus.SUCCESS && TextUtils.isEmpty(item.contentId)) {
            // Checked before the placeholder branch, which also matches an empty contentId: with
            // any status other than SUCCESS, the local file at fileUri supplies a thumbnail keyed
            // by message id.
            ImageDownloadManager.getInstance().loadFileThumbnail(container, item.messageId, item.fileUri);
            return;
        }

        // No file id yet: show the default placeholder.
        if (TextUtils.isEmpty(item.contentId)) {
            // Reached with SUCCESS status and no file id. Any item with a file id falls through to
            // loadImage, keyed by channel, upload id, file id and size.
            container.setImageResource(com.lansabex.docviewer.R.drawable.bubble_image_view_default_bg);
            return;
        }

        // Show the downloaded bitmap for completed image items.
        ImageDownloadManager.getInstance().loadImage(container, item.channelId, this.uploadId, item.contentId, item.fileSize, false);

    }
}
