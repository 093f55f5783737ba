/*
 * Looks up last-read info and members for a client chat.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

public interface MessageStatusProvider {
    Pair<Integer, Long> getLastReadInfo(long clientChatId);
    List<ChannelMember2> getMessageList(long clientChatId);
}
