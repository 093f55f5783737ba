package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;

/**
 * Loads the messages of a channel that are newer than the last one stored, and stores them as
 * the ascending page load (mode 202) of GetChatMessagesRequest does.
 */
public class GetChatMessagesNewerRequest extends GetChatMessagesRequest {

    public static final int LOAD_NEWER = 202;

    public GetChatMessagesNewerRequest(BlueHttpTextRequestEntry requestEntry, long clientChannelId, long serverChannelId, long messageId, String startTid) {
        // Same argument order as getChatMessages passes to GetChatMessagesRequest, with no start key;
        // startTid carries the caller's channel security level, the policy type.
        super(requestEntry, clientChannelId, serverChannelId, null, messageId, LOAD_NEWER, startTid, true);
    }
}
