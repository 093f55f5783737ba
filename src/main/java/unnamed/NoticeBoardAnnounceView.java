/*
 * Shows a notice-board post that carries several attached files. It uses an image grid when every
 * attachment is an image and a file list otherwise. bindData turns each attachment into an extra
 * entity tagged with its message id and builds a parallel list that flags deleted files, then
 * fills the chosen layout and resets the other one. Clicks from either layout come back through
 * the listener methods here, which choose the board listener callback with the same all-images
 * test. A download cancel looks up the attachment's file id and cancels that download.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.MultiFileMessageItem;
import com.lansabex.teams.main.widget.ChannelTileFileListLayout;
import com.lansabex.teams.main.widget.ChannelTileImageListLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Notice Board Announce View
 *
 */
public class NoticeBoardAnnounceView extends NoticeBoardMsgView implements MultiChildItemClickListener{
    public final static String TAG = NoticeBoardAnnounceView.class.getSimpleName();

    public TextView imageNameText;
    public TextView imageSizeText;
    public RoundedBorderImageView fileTypeImageView;
    public ChannelTileImageListLayout imageListLayout;
    public ChannelTileFileListLayout fileListLayout;
    /**
     * Passed to both item builders on every bind and never changed in this class, so it must be
     * set before bindData to take effect.
     */
    public boolean selectable = false;

    /**
     * Notice Board Announce View Constructor
     *
     * @param context Context
     */
    public NoticeBoardAnnounceView(Context context) {
        super(context);
        // Child views are looked up once here, and both list layouts report item clicks back to
        // this view.
        findViews();
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_image_multiple_view;
    }

    @Override
    public TextView getMessageTextView() {
        // Only the sender name view is supplied. The message, translation and divider text getters
        // return null.
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return null;
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImageView = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        imageNameText = findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        imageSizeText = findViewById(com.lansabex.squaremessenger.R.id.saved_image_size);
        imageListLayout = (ChannelTileImageListLayout) findViewById(com.lansabex.squaremessenger.R.id.tile_image_list_layout);
        imageListLayout.setOnMultiChildItemClickListener(this);
        fileListLayout = (ChannelTileFileListLayout) findViewById(com.lansabex.squaremessenger.R.id.tile_file_list_layout);
        fileListLayout.setOnMultiChildItemClickListener(this);
    }

    @Override
    public void bindData(TeamsMessageModel data) {
        super.bindData(data);

        ArrayList<MediaMessageExtraEntity> fileItems = new ArrayList<>();
        // Each body is parsed twice, once for media and once for constraints, and each item's
        // message id is stored as the entity's extra value.
        for (MultiFileMessageItem fileItem : data.getMultiFileItems()) {
            MediaTeamsEntry mediaTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(fileItem.getMultiMsgBody()).media;
            ConstraintEntry constraintEntry = MediaMessageUtils.getMediaMessageEntry2(fileItem.getMultiMsgBody()).constraints;

            MediaMessageExtraEntity extraEntity = MediaMessageExtraEntity.empty()
                .fromTeamsEntry(mediaTeamsEntry, constraintEntry);
            extraEntity.setExtraValue(fileItem.getMsgId());

            fileItems.add(extraEntity);
        }

        // Built in the same iteration order as fileItems, so index i in both lists refers to the
        // same attachment; true marks a deleted file.
        ArrayList<Boolean> selectionStatusList = new ArrayList<>();
        for(MultiFileMessageItem fileItem : data.getMultiFileItems()) {
            boolean isDeletedFile = MessageType.fromProtoNumber(fileItem.getMsgContentType()) == MessageType.DELETED_FILE;
            selectionStatusList.add(isDeletedFile);
        }

        // With no attachments the check returns true, so an empty message still uses the image
        // layout.
        if (isAllImages(data)) {
            imageListLayout.setVisibility(VISIBLE);
            fileListLayout.setVisibility(GONE);
            imageListLayout.setUploadProgressVisibility(false);
            imageListLayout.setImageData(data.getMessageId(), SendStatus.SUCCESS, ChannelTileImageListLayout.createImageItems(fileItems, selectionStatusList, data.getParentMessageId(), selectable));
            // Resetting the hidden layout clears whatever it held from an earlier bind.
            fileListLayout.reset();
        } else {
            fileListLayout.setUploadProgressVisibility(false);
            imageListLayout.setVisibility(GONE);
            fileListLayout.setVisibility(VISIBLE);
            imageListLayout.reset();
            fileListLayout.setFileData(data.getMessageId(), ChannelTileFileListLayout.createFileItems(fileItems, selectionStatusList, selectable));
        }

        // 파일메시지 삭제된 경우
        if(data.getMessageType() == MessageType.DELETED_FILE) {
            this.imageNameText.setText(R.string.file_is_deleted);
            this.imageSizeText.setVisibility(INVISIBLE);
            this.fileTypeImageView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_remove);
        }
    }

    /**
     * Stops at the first attachment whose media type is not IMAGE; an empty list yields true.
     */
    public final boolean isAllImages(TeamsMessageModel data) {
        for (final MultiFileMessageItem fileItem : data.getMultiFileItems()) {
            FileType mediaType = MediaMessageUtils.getMediaType(fileItem.getMultiMsgBody());
            if (mediaType != FileType.IMAGE) {
                return false;
            }
        }

        return true;
    }

    public void updateDownloadProgress() {
        // Does nothing before the first bind. After that it updates whichever layout bindData made
        // visible, by repeating the same test.
        if (data != null) {
            if (isAllImages(data)) {
                imageListLayout.updateDownloadProgress();
            } else {
                fileListLayout.updateDownloadProgress();
            }
        }
    }

    @Override
    public void onMultiChildItemClick(long messageId) {
        // The body runs only when ClickGuard.tryPostDelayed with 500 returns false; otherwise the
        // click is ignored.
        if(!ClickGuard.tryPostDelayed(500)) {

            Logger2.logWarning("onMultiChildItemClick  messageId:" + messageId, TAG);

            if(getAnnounceMsgViewClickListeners() != null) {
                // A tap in the image grid goes to onItemScheduled and a tap in the file list goes
                // to onItemReplied, both with the notice-board item and the tapped id.
                if(isAllImages(data)) {
                    getAnnounceMsgViewClickListeners().onItemScheduled(data.getNoticeBoardItem(), messageId);
                } else {
                    getAnnounceMsgViewClickListeners().onItemReplied((data.getNoticeBoardItem()), messageId);
                }
            }
        }
    }

    @Override
    public void onMultiChildItemLongClick(long messageId) {
        Logger2.logWarning("onMultiChildItemLongClick  messageId:" + messageId, TAG);

        if(getAnnounceMsgViewClickListeners() != null) {
            // Long presses map the same way, to onItemEdited for images and onItemRead for files,
            // and they pass through no click guard.
            if(isAllImages(data)) {
                getAnnounceMsgViewClickListeners().onItemEdited(data.getNoticeBoardItem(), messageId);
            } else {
                getAnnounceMsgViewClickListeners().onItemRead((data.getNoticeBoardItem()), messageId);
            }
        }
    }

    @Override
    public void onCancelDownloadClick(long messageId) {
        Logger2.logWarning("onMultiChildItemCancelDownloadClick  messageId:" + messageId, TAG);
        try {
            // Any exception from the lookup, the parsing or the cancel is logged and not rethrown.
            String espFileId = MediaMessageUtils.getMediaMessageEntry2(data.findMultiFileItem(messageId).getMultiMsgBody()).media.espFileId;
            ImageDownloadManager.getInstance().cancelDownload(espFileId);
        } catch (Exception ex) {
            Logger2.logException(ex, TAG);
        }
    }

    /**
     * Upload cancel clicks are accepted and ignored.
     */
    @Override
    public void onCancelUploadClick(long messageId) {
    }
}
