package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What a channel's input sends: text (with mentions), plain or GIF text, files, emoticons, an edit
 * of a sent message and slash commands. ChannelSendPresenter sends them through the workspace
 * module.
 */
public interface ChannelSendApi {

    void sendText(String message, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem preparedReplyItem);

    void requestSlashCommand(long userId, MessageItem slashMessageItem, String command,
                             List<MessageItem> messageItemList, long workspaceId, long channelId);

    void sendFile(String message, ChannelInfoModel channel, ChannelChatItem repliedMessage);

    void sendFiles(List<ConstraintEntry> constraintInfoList, List<String> filePathList,
                   ChannelInfoModel channelInfo, ChannelChatItem repliedMessage);

    void sendEmoticon(EmoticonDetailItem emotionDetailItem, ChannelInfoModel channel,
                      ArrayList<Long> userIds, ChannelChatItem repliedMessage);

    void sendMessage(OutgoingMessage outgoingMessage, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem repliedMessage);

    void sendEditedMessage(OutgoingMessage outgoingMessage, ChannelInfoModel channel, List<Long> userIds, long messageId);
}
