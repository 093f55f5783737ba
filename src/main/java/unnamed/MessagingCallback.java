/*
 * Callback that receives a message's recall state together with its message type.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;

public interface MessagingCallback {
  void onMessage(RecallState recallState, MessageType messageType);
}
