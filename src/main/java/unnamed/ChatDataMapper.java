/*
 * Contract for converting between stored message entities and chat items, binding and sending
 * messages, swapping a pending item for its sent one, and clearing state.
 */
package unnamed;

public interface ChatDataMapper {

    ChatItem toChatItem(MessageEntity entity);

    HttpRequestCallback toMessageModel(ChatItem item);

    void bindMessage(MessageEntity entity);

    void onSendMessage(SendRequest request);

    void replaceChatItem(ChatItem chatItem, ChatItem sentItem);

    void clear();

}
