package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import org.json.JSONObject;

/**
 * What the chat room's bubble handler asks of the room's message presenter: send texts, bot and
 * app messages, commands and JSON, invite members, and load polls, meeting participants and
 * video chat details.
 */
public interface ChatroomMessageContract {

    void inviteMembers(String[] params);

    void sendAppCommand(String command);

    void sendComposedMessage(MentionRequest mentionRequest);

    void sendText(String text);

    void sendJson(JSONObject jsonObject);

    void sendSlashCommand(SlashCommandRequest request);

    void showPollInfo(PollInfoDialog dialog, long chatId, String messageId);

    void loadParticipants(String channelId);

    void loadActorStatusList(long chatroomId, String meetingId);

    void loadVChatDetailAsync(String id);

    void sendBotMessage(MessageType messageType, String message, ChatroomEntity chatroomRequest, long contactId);

    void sendMessage(long messageId, String replyId, MessageType message, MediaMessageExtra extra, ChatroomEntity chatroomRequest, ChatroomMemberInfoManager memberInfoManager);

    /** Adds the quick reaction (emoji code) to the message. */
    void onBubbleItemClick(com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem item, int reactionId);

    /** Removes the user's quick reaction (emoji code) from the message. */
    void onBubbleItemLongClick(com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem item, int reactionId);
}
