/*
 * Single-method contract that passes a TeamsChatEditText and a string to an implementation.
 */
package unnamed;

import com.lansabex.teams.main.widget.chat.TeamsChatEditText;

public interface ChatTextInserter {
    void insertText(TeamsChatEditText editView, String text);
}
