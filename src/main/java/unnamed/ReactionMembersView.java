/*
 * Declares callbacks for showing a first list of reaction members, showing more members, and the
 * no-reactions case.
 */
package unnamed;

import com.lansabex.knox.main.reaction.model.ReactionMemberItem;

import java.util.ArrayList;

public interface ReactionMembersView {
    void showReactionMembers(ArrayList<ReactionMemberItem> members);
    void showMoreMembers(ArrayList<ReactionMemberItem> members);
    void onNoReactions();
}
