package unnamed;

import android.os.Bundle;

/**
 * Exposes the chatroom key and restores state from a saved Bundle.
 */
public interface ChatroomEventListener {
    String getChatroomKey();
    void restoreState(Bundle savedInstanceState);
}
