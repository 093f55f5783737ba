/*
 * Declares callbacks for chat room events: showing a sender's profile, setting a clickable or
 * system message, and refreshing.
 */
package unnamed;

import android.text.SpannableString;
import android.view.View;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;

public interface ChatroomEventListener2 {

  public void showProfile(long senderID, ChatroomProfileInfo chatroomProfileInfo);

  public void setSpannableMessage(SpannableString message, View.OnClickListener listener);

  public void setSystemMessage(String message);

  public void refresh();

}
