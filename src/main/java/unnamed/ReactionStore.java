/*
 * Declares setters for reaction times with members and for pending ids, plus a latest-id getter.
 */
package unnamed;

import java.util.ArrayList;

public interface ReactionStore {
    void setUserReactions(ArrayList<Long> reactionSentAt, ArrayList<ChannelMember2> members);
    void setPendingIds(ArrayList<Long> channelTopicIds);
    Long getLatestId();
}
