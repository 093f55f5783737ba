package unnamed;

import com.lansabex.common.entry.messaging.FileListResponseEntry;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

/**
 * Turns the shared-file entries of the content server into FileItems, and a deleted shared file
 * into the chat item and message data that the channel's messages are updated with. FileItem keeps
 * the byte size as folderId, the uploader as fileSize, the send time as creatorId, the thread's
 * parent as teamId and the multi-file parent as roomId (as SharedFileListController fills them).
 */
public class ChatItemMapper {

    public static FileItem toFileItem(FileListResponseEntry entry, ChannelInfoModel channelInfo, long createdAt) {
        FileItem fileItem = new FileItem(entry.fileId, entry.fileNm, entry.fileSize, entry.fileExtNm, entry.uploadedBy,
                entry.uploadTime, channelInfo, createdAt, entry.msgSndUtms, entry.messageId, entry.parentMessageId,
                entry.multiMessageId, null);
        fileItem.setWorkspaceId(channelInfo.getServerWorkspaceId());
        fileItem.setChannelId(channelInfo.getServerChannelId());
        return fileItem;
    }

    /** The message that replaces the deleted file messageId, taken from its item in files. */
    public static ChannelChatItem createDeletedFileChatItem(Long messageId, ChannelInfoModel channelInfo, ArrayList<FileItem> files) {
        FileItem file = files.get(Math.max(0, files.indexOf(new FileItem(messageId))));
        return new ChannelChatItem().setMessageId(messageId).setMsgType(MessageType.DELETED_FILE)
                .setClientChannelId(channelInfo.getClientChannelId()).setServerChannelId(channelInfo.getServerChannelId())
                .setServerWorkspaceId(channelInfo.getServerWorkspaceId()).setSenderId(file.getFileSize())
                .setUserMessageTime(file.getCreatorId()).setParentMessageId(file.getTeamId())
                .setMultiParentMessageId(file.getRoomId());
    }

    /** The text carries the multi-file parent's id, which an update of that parent reads. */
    public static ChatMessageData2 toChatMessageData(ChannelChatItem chatItem) {
        ChatMessageData2 message = new ChatMessageData2();
        message.setId(chatItem.getMessageId());
        message.setSenderId(chatItem.getSenderId());
        message.setRoomId(chatItem.getClientChannelId());
        message.setSentTime(chatItem.getUserMessageTime());
        message.setMessageType(MessageType.DELETED_FILE.getCode());
        message.setText(chatItem.getMultiParentMessageId() > 0 ? String.valueOf(chatItem.getMultiParentMessageId()) : "");
        return message;
    }
}
