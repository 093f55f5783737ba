/*
 * Callback pair for the start and end of inserting an emotion into a TeamsChatEditText, each
 * receiving the edit text and the emotion title.
 */
package unnamed;

import com.lansabex.teams.main.widget.chat.TeamsChatEditText;

public interface ChatEditTextListener {
	
	public void onInsertStart(TeamsChatEditText editText, String emotionTitle);

	public void onInsertEnd(TeamsChatEditText editText, String emotionTitle);

}
