package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.RecallStatus;

/**
 * A single callback taking an event type code, a recall status and content.
 */
public interface ChatroomEventListener4 {

  void onEvent(int type, RecallStatus recallStatus, CharSequence content);
}
