/*
 * Single callback that delivers one chat event with its room, content, user and poll details.
 */
package unnamed;

public interface ChatEventListener {
    void onChatEvent(final PollPurpose event, final String chatroomId,
            final String content, final String serverChatroomId, final String userId, int poll_count, int poll_purpose);
}
