/*
 * Callback contract that receives a message's recall state, text, chat type and one boolean flag.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;

public interface ChatMessageListener4 {
    void handleMessage(RecallState recallState, String text, ChatType chatType, boolean flag);
}
