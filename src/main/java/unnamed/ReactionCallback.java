/*
 * Declares what a message-reaction screen exposes to its controller: attachment and lifecycle
 * hooks, delivery of reaction and member lists, refresh, retry and dismiss, and counts and the
 * chat room id as longs.
 */
package unnamed;

import com.lansabex.knox.main.reaction.model.MessageReactionItem;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;

import java.util.ArrayList;

public interface ReactionCallback {
    boolean isAttached();

    void showReactions(ArrayList<MessageReactionItem> reactionItems);

    void onMembersLoaded(ArrayList<ReactionMemberItem> memberItems);

    void dismiss();

    void onStart2();

    void onStop2();

    void onRetry();

    void refresh();

    long getReactionCount();

    long getTotalCount();

    long getChatroomId();

    long getMemberCount();
}
