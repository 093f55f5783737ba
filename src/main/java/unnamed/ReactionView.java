/*
 * Callbacks to show message reactions, refresh, close, and report whether active and which
 * chatroom it serves.
 */
package unnamed;

import com.lansabex.knox.main.reaction.model.MessageReactionItem;

import java.util.ArrayList;

public interface ReactionView {
    void showReactions(ArrayList<MessageReactionItem> items);

    void refresh();

    boolean isActive();

    void dismiss();

    long getChatroomId();
}
