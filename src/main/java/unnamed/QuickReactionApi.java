/*
 * Contract for checking whether quick reactions are allowed within an id range, fetching the
 * reactions between two ids, and updating one message's reaction.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChannelChatMessageUserInfoQuickReactionEntry;
import com.lansabex.common.network.http.WebResponse;

public interface QuickReactionApi
{
	boolean isReactionAllowed(long startId, long endId, int limit);

	WebResponse<ChannelChatMessageUserInfoQuickReactionEntry> fetchQuickReactions(long startId, long endId);

	boolean updateQuickReaction(long msgId, long reactionId, long teamId, int limit);
}
