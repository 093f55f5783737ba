package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

/**
 * What the chat room screen asks of its presenter: create, load, search and delete the room and
 * its messages, follow the screen's attach and detach, and send a message to oneself.
 */
public interface ImportantMessagePresenter {
    long getReserveMessageCount(long chatId);

    void onMessageUpdated(long jumpToMessageId);

    void onCreateChatroomRequest(CreateChatItem item, long jumpMessageId);

    void onChatroomDeleteRequest(long localChatroomId);

    void onLoadOlderMessages();

    void onChatTypeChanged(long clientId, ChatroomType type);

    void onDetach();

    void onAttach();

    void onReloadMemberProfiles();

    void onSearchMessages(String searchKey);

    void onCheckEmptyChatroom(ChatroomType chatType, long serverChatroomId, long clientChatroomId);

    void onLoadMessagesThrough(long jumpMessageId);

    void onAddMember(long userId, String userName);

    void onCreateChatroom(CreateChatItem item);

    void sendMessageToMe(String content, int messageType, MediaMessageExtra extraInfo);
}
