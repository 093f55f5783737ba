/*
 * Contract a chat detail screen implements: it reports its chatroom id and whether it is attached,
 * and receives load, failure, modify, scroll and clear notifications.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;

public interface ChatDetailCallback {

    long getChatroomId();

    boolean isAttached();

    void onCancelFailed();

    void onVChatModified();

    void onScrollToBottom();

    void onDetailLoaded(VChatDetailInfoResponseEntry entry);

    void onDetailLoadFailed();

    void onClear();
}
