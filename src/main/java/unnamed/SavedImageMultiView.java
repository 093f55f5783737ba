/*
 * Shows a saved message that bundles several files, either as an image tile grid or as a file
 * list. bind turns each child item into a MediaMessageExtraEntity tagged with the child's message
 * id, and builds a parallel list of deleted flags. It then fills whichever layout isAllImages
 * selects and resets the other one. Both layouts report child clicks back to this view, which
 * forwards them to the saved-message click listener. refreshTileLayout and setSearchFilterTeams
 * repeat the same image-or-file test to reach the visible layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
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
import java.util.List;

public class SavedImageMultiView extends BaseMessageItemView implements
        MultiChildItemClickListener {
    public static final String TAG = SavedImageMultiView.class.getSimpleName();
    public ChannelTileImageListLayout imageListLayout;
    public ChannelTileFileListLayout fileListLayout;
    public RoundedBorderImageView fileTypeImageView;
    public TextView imageNameTextView;
    public TextView imageSizeTextView;
    public boolean showUploadProgress = false;

    public SavedImageMultiView(Context context) {
        super(context);
        // findViews runs right after super(context), so the tile layouts and text views are
        // fetched before bind or any click handler needs them.
        findViews();
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_image_multiple_view;
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImageView = (RoundedBorderImageView) findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        imageNameTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        imageSizeTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.saved_image_size);
        imageListLayout = (ChannelTileImageListLayout) findViewById(com.lansabex.squaremessenger.R.id.tile_image_list_layout);
        // Registering this view as the listener makes the layout's child callbacks arrive in the
        // methods below.
        imageListLayout.setOnMultiChildItemClickListener(this);
        fileListLayout = (ChannelTileFileListLayout)findViewById(com.lansabex.squaremessenger.R.id.tile_file_list_layout);
        fileListLayout.setOnMultiChildItemClickListener(this);
    }

    @Override
    public void bind(ChatMessageItem2 msg) {
        super.bind(msg);

        ArrayList<MediaMessageExtraEntity> extras = new ArrayList<>();
        List<MultiFileMessageItem> fileItems = msg.getMultiFileItems();
        // Media and constraints both come from the same child body. The child's message id is
        // stored as the extra value, so each entry carries the id of its child.
        for (MultiFileMessageItem item : fileItems) {
            MediaTeamsEntry media = MediaMessageUtils.getMediaMessageEntry2(item.getMultiMsgBody()).media;
            ConstraintEntry constraints = MediaMessageUtils.getMediaMessageEntry2(item.getMultiMsgBody()).constraints;
            MediaMessageExtraEntity extra = MediaMessageExtraEntity.empty().fromTeamsEntry(media, constraints);
            extra.setExtraValue(item.getMsgId());
            extras.add(extra);
        }

        // Holds one flag per child, in the same order as extras; a flag is true when that child's
        // content type is DELETED_FILE. The create methods receive both lists together.
        ArrayList<Boolean> deleteFileList = new ArrayList<>();
        for (MultiFileMessageItem item : msg.getMultiFileItems()) {
            deleteFileList.add(MessageType.fromProtoNumber(item.getMsgContentType()) == MessageType.DELETED_FILE);
        }

        // The image grid is used only when every child is an image; an empty child list also
        // counts as all images.
        if (isAllImages(msg)) {
            imageListLayout.setVisibility(View.VISIBLE);
            fileListLayout.setVisibility(View.GONE);
            imageListLayout.setUploadProgressVisibility(false);
            imageListLayout.setImageData(msg.getMessageId(), SendStatus.SUCCESS,
                    ChannelTileImageListLayout.createImageItems(extras, deleteFileList,
                            msg.getParentId(), showUploadProgress));
            // Resetting the hidden layout clears whatever an earlier bind left in it.
            fileListLayout.reset();
        } else {
            fileListLayout.setUploadProgressVisibility(false);
            imageListLayout.setVisibility(View.GONE);
            fileListLayout.setVisibility(View.VISIBLE);
            imageListLayout.reset();
            fileListLayout.setFileData(msg.getMessageId(),
                    ChannelTileFileListLayout.createFileItems(extras, deleteFileList,
                            showUploadProgress));
        }

        // A deleted parent message overrides the name text, hides the size while keeping its
        // space, and swaps the type icon for a removal icon.
        if (msg.getTeamsMessageType() == MessageType.DELETED_FILE) {
            imageNameTextView.setText(R.string.file_is_deleted);
            imageSizeTextView.setVisibility(INVISIBLE);
            fileTypeImageView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_remove);
        }
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    /**
     * This layout has no body, divider or translation text view, so these getters return null.
     */
    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    public final boolean isAllImages(ChatMessageItem2 item) {
        List<MultiFileMessageItem> fileItems = item.getMultiFileItems();
        for (MultiFileMessageItem fileItem : fileItems) {
            FileType type = MediaMessageUtils.getMediaType(fileItem.getMultiMsgBody());
            if (type != FileType.IMAGE) return false;
        }
        return true;
    }

    /**
     * Does nothing while msgData is null. Otherwise it updates download progress on the same
     * layout that bind made visible.
     */
    public void refreshTileLayout() {
        if (msgData != null) {
            if (isAllImages(msgData)) {
                imageListLayout.updateDownloadProgress();
            } else {
                fileListLayout.updateDownloadProgress();
            }
        }
    }

    @Override
    public void onMultiChildItemClick(long msgId) {
        // The click is ignored whenever ClickGuard.tryPostDelayed(500L) returns true.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }
        Logger2.logWarning("onMultiChildItemClick  messageId:"+msgId, TAG);
        // The listener receives the parent message id together with the id of the clicked child.
        if (getSavedMsgViewClickListener() != null) {
            if (isAllImages(msgData)) {
                getSavedMsgViewClickListener().onMultiFileClick(msgData.getMessageId(), msgId);
            } else {
                getSavedMsgViewClickListener().onMultiFileClick(msgData.getMessageId(), msgId);
            }
        }
    }

    @Override
    public void setSearchFilterTeams(String teams) {
        super.setSearchFilterTeams(teams);
        // 检索文件更新
        if (!isAllImages(msgData)) {
            fileListLayout.refreshHighlights(teams, false);
        }
    }

    @Override
    public void onMultiChildItemLongClick(long msgId) {
        Logger2.logWarning("onMultiChildItemLongClick  messageId:"+msgId, TAG);
        if (getSavedMsgViewClickListener() != null) {
            // A long click on any child opens options for the whole parent message; msgId is used
            // only in the log.
            getSavedMsgViewClickListener().showItemOptions(msgData.getMessageId());
        }
    }

    @Override
    public void onCancelUploadClick(long msgId) {
    }

    @Override
    public void onCancelDownloadClick(long msgId) {
        Logger2.logWarning("onMultiChildItemCancelDownloadClick  messageId:"+msgId, TAG);
        try {
            // The child's media entry supplies the espFileId passed to cancelDownload. Any
            // exception while looking up the child or cancelling is caught and logged, so it never
            // leaves the click handler.
            MultiFileMessageItem item = msgData.findMultiFileItem(msgId);
            String espId = MediaMessageUtils
                    .getMediaMessageEntry2(item.getMultiMsgBody()).media.espFileId;
            ImageDownloadManager.getInstance().cancelDownload(espId);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }
}
