/*
 * Single-method callback receiving an event type, recall state and content.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.RecallState;

public interface ChatroomEventListener4 {

  void onEvent(int type, RecallState recallStatus, CharSequence content);
}
