/*
 * Callback for a chat that is updated with its name and members, or removed by id.
 */
package unnamed;

import java.util.List;

public interface ChatEventListener3 {

    void onChatUpdated(long chatId, String chatName, List<LayoutTypeItem> memberInfo);

    void onChatRemoved(long chatId);
}
