/*
 * Shows a channel message's file attachments as tiles. createFileItems turns a mixed list of chat
 * items and media extras into ChannelFileItem snapshots. setFileData hands them to the base
 * layout, keeps a copy, draws each into the container at the same index, then refreshes the
 * overlays. Download progress per tile is looked up by content id in ImageDownloadManager, and
 * allFilesExist reports whether every attachment exists as a local file.
 */
package com.lansabex.teams.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lansabex.knox.main.input.keyboard.view.BubbleFileContainer;
import com.lansabex.knox.main.input.keyboard.view.TileFileListLayout;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.FileThumbnailView;
import unnamed.ImageDownloadManager;
import unnamed.PeriodicTask;
import unnamed.StatusProbe;
import unnamed.UploadProgress;

public class ChannelTileFileListLayout extends TileFileListLayout {

    /**
     * Copy of the list last passed to setFileData; entry i is drawn into containers.get(i), and
     * getFileDataList returns this live list.
     */
    public final ArrayList<ChannelFileItem> fileItems = new ArrayList<>();

    /**
     * Display snapshot of one attachment, filled from either a chat item or a media extra.
     */
    public static class ChannelFileItem implements StatusProbe {
        public long messageId;
        public String fileUri;
        public String contentId;
        public String fileName;
        public int thumbnailId;
        public long fileSize;
        public boolean deleted;
        public boolean outgoing;

        public ChannelFileItem(ChannelChatItem chatItem, boolean deleted, boolean outgoing) {
            this.messageId = chatItem.getMessageId();
            this.fileUri = chatItem.getMediaFileUri();
            // Falls back to the string "-1" when the chat item has no media extra; this id is the
            // key for the download task lookup.
            this.contentId = chatItem.getMediaMessageExtraEntity() != null ? chatItem.getMediaMessageExtraEntity().getEspFileId() : "-1";
            this.fileName = chatItem.getFileName();
            this.thumbnailId = chatItem.getFileThumbnailId();
            this.fileSize = chatItem.getFileSize();
            this.deleted = deleted;
            this.outgoing = outgoing;
            chatItem.getMediaContentType();
        }

        public ChannelFileItem(MediaMessageExtraEntity fileExtra, boolean deleted, boolean outgoing) {
            this.messageId = fileExtra.getExtraValue();
            this.fileUri = fileExtra.getUrl();
            this.contentId = fileExtra.getEspFileId();
            this.fileName = fileExtra.getInfo();
            // The icon comes from the extra's content type here, while chat items supply their own
            // thumbnail id.
            this.thumbnailId = FileThumbnailView.getLargeIconRes(fileExtra.getContentType());
            this.fileSize = fileExtra.getSize();
            this.deleted = deleted;
            this.outgoing = outgoing;
            fileExtra.getType();
        }

        public static int getThumbnailId(ChannelFileItem item) { return item.thumbnailId; }

        public static String getFileName(ChannelFileItem item) { return item.fileName; }

        public static long getFileSize(ChannelFileItem item) { return item.fileSize; }

        public static String getFileUri(ChannelFileItem item) {
            return item.fileUri;
        }

        /**
         * StatusProbe maps onto item fields: isCancelled reports deleted, isReady the outgoing
         * flag, getElapsedTime the message id.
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

    public ChannelTileFileListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * flags must be index-aligned with list and at least as long; a null flag throws when unboxed.
     * Elements of other types are skipped without shifting flags, so for [chatItem, text, extra]
     * the result has two items using flags 0 and 2. The outgoing value applies to every item.
     */
    public static List<ChannelFileItem> createFileItems(List<?> list, List<Boolean> flags, boolean outgoing) {
        List<ChannelFileItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object element = list.get(i);
            if (element instanceof ChannelChatItem) {
                items.add(new ChannelFileItem((ChannelChatItem)element, flags.get(i), outgoing));
                continue;
            }
            if (element instanceof MediaMessageExtraEntity) {
                items.add(new ChannelFileItem((MediaMessageExtraEntity) element, flags.get(i), outgoing));
            }
        }
        return items;
    }

    /**
     * The uri is treated as a plain filesystem path; a null item, an empty uri or any exception
     * from the check yields false.
     */
    public static boolean isFileExisting(ChannelFileItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(ChannelFileItem.getFileUri(item))) {
                try {
                    File file = new File(ChannelFileItem.getFileUri(item));
                    return file.exists();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }


    public ArrayList<ChannelFileItem> getFileDataList() {
        return fileItems;
    }

    /**
     * An empty list yields false rather than the true that allMatch returns on an empty stream.
     */
    public boolean allFilesExist() {
        if (!(fileItems == null || fileItems.size() <= 0)) {
            return fileItems.stream().allMatch(f -> isFileExisting(f));
        }
        return false;
    }

    public void reset() {
        setFileData(0L, Collections.emptyList());
    }

    /**
     * index must be below the container count. Deleted items show the deleted state and get no
     * icon or text; a negative size, for example -1, passes null as the size text.
     */
    public final void drawFileData(int index, ChannelFileItem item) {
        Log.d("tiletest", "drawFileData:" + index + " :: " + item.contentId);
        BubbleFileContainer container = this.containers.get(index);
        if (item.deleted) {
            container.showDeletedState();
            return;
        }
        container.setFileIconImageResource(ChannelFileItem.getThumbnailId(item));
        container.setTexts(ChannelFileItem.getFileName(item), ChannelFileItem.getFileSize(item) >= 0 ? DeviceUtils.formatFileSize(ChannelFileItem.getFileSize(item)) : null);
    }

    /**
     * The base layout receives the items through setChatItems before drawing, and drawFileData
     * then needs at least items.size() containers. The stored list is replaced, not merged.
     */
    public void setFileData(long uploadId, List<ChannelFileItem> items) {
        itemId = uploadId;
        setChatItems(items);
        fileItems.clear();
        fileItems.addAll(items);
        for (int i = 0; i < fileItems.size(); ++i) {
            ChannelFileItem item = fileItems.get(i);
            ChannelTileFileListLayout.this.drawFileData(i, item);
        }
        updateDownloadProgress();
    }

    /**
     * Upload progress is cleared first. For each tile, a download task keyed by content id makes
     * the bar visible with the task's priority value as progress; no task hides it.
     */
    public void updateDownloadProgress() {

        updateUploadProgress(null);

        for (int i = 0; i < fileItems.size(); ++i) {
            ChannelFileItem item = fileItems.get(i);
            PeriodicTask task;
            task = ImageDownloadManager.getInstance().getDownloadTask(item.contentId); // Download
            if (task == null) {
                containers.get(i).setDownloadProgressVisibility(View.GONE);
                continue;
            }
            containers.get(i).setDownloadProgress(task.getPriority());
            containers.get(i).setDownloadProgressVisibility(View.VISIBLE);
        }
    }

    /**
     * A null progress hides the overlay and zeroes it; otherwise the overlay shows the progress
     * value and detail.
     */
    public void updateUploadProgress(UploadProgress progress) {
        if (progress == null) {
            setUploadProgressVisibility(false);
            setUploadProgress(0, null);
        } else {
            setUploadProgressVisibility(true);
            setUploadProgress(progress.getProgress(), progress.getDetail());
        }
    }
}
