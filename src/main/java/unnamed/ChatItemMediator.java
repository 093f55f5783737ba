package unnamed;

import com.lansabex.teams.main.models.ChannelChatItem;

/**
 * Puts the sender's name of a channel message on a named item (a message bubble or a holder): the
 * local name, with the global name added as ContactNameFormatter.formatLocalName does.
 */
public class ChatItemMediator {
    public void bindItem(NamedItem namedItem, ChannelChatItem chatItem) {
        namedItem.setName(ContactNameFormatter.formatLocalName(chatItem.getSenderLocalName(), chatItem.getSenderGlobalName()));
    }
}
