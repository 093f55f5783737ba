/*
 * Turns chat message rows into ChatroomMyFeedData objects through one lazily created shared
 * instance. mapAll streams a list through mapEntry, which passes each row to toFeedData, then
 * drops duplicates and collects what is left into a new list. toFeedData copies the row's fields
 * across one by one, then attaches the chatroom entity and the chat list item found by the row's
 * client chatroom id.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;

import java.util.stream.Collectors;

import java.util.List;

public class ChatroomMyFeedDataMapper {

    public static ChatroomMyFeedDataMapper instance;

    /**
     * Synchronized so that two threads arriving at first use cannot both see null and build
     * separate instances.
     */
    public static synchronized ChatroomMyFeedDataMapper getInstance() {
        if (instance == null)
            instance = new ChatroomMyFeedDataMapper();
        return instance;
    }

    private ChatroomMyFeedData mapEntry(final ChatMessageRow entry) {
        return toFeedData(entry);
    }

    public List<ChatroomMyFeedData> mapAll(final List<ChatMessageRow> entries) {

        List<ChatroomMyFeedData> l = entries.stream()
                .map(entry -> mapEntry(entry))
                .distinct()
                .collect(Collectors.toList());

        return l;
    }

    public final ChatroomMyFeedData toFeedData(final ChatMessageRow chatMessageRow) {

        ChatroomMyFeedData chatroomMyFeedData = new ChatroomMyFeedData();

        chatroomMyFeedData.setMsgId(chatMessageRow.getMessageId());
        chatroomMyFeedData.setTimestamp(chatMessageRow.getMessageTime());
        chatroomMyFeedData.setChatroomId(chatMessageRow.getClientChatroomId());
        chatroomMyFeedData.setUpdateTime(chatMessageRow.getServerChatroomId());
        chatroomMyFeedData.setRawMessage(chatMessageRow.getMessage());
        chatroomMyFeedData.setModifiedTime(chatMessageRow.getMessageTime());
        chatroomMyFeedData.setExtraData(chatMessageRow.getLastMessageId());
        chatroomMyFeedData.setParentId(chatMessageRow.getTitleName());
        chatroomMyFeedData.setThreadInfo(chatMessageRow.getTitleNickname());
        chatroomMyFeedData.setProfileJson(chatMessageRow.getProfileInfo());
        chatroomMyFeedData.setState(chatMessageRow.getTypeCode());
        chatroomMyFeedData.setUserId(chatMessageRow.getSenderId());
        chatroomMyFeedData.setLocalName(chatMessageRow.getLocalName());
        chatroomMyFeedData.setGlobalName(chatMessageRow.getGlobalName());
        chatroomMyFeedData.setContent(chatMessageRow.getImgUrl());

        // Both lookups below use the client chatroom id, the same value stored as the chatroom id
        // above.
        chatroomMyFeedData.bindChatroom(ChatroomQueries.getChatroomEntity(chatMessageRow.getClientChatroomId()));

        // Needs the application context to exist already, because the chat list item is read
        // through its content resolver.
        chatroomMyFeedData.setMsgItem(ChatListQuery.getChatListItemByRoomId(CommonApplication.getAppContext().getContentResolver(), chatMessageRow.getClientChatroomId()));

        return chatroomMyFeedData;
    }
}
