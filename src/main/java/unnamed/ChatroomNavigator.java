/*
 * Builds a ChatroomFragment for the entity and shows it in the activity's right container; the
 * activity must implement ListActionCallback, or the cast fails.
 */
package unnamed;

import android.app.Activity;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public class ChatroomNavigator {

    public static void openChatroom(Activity activity, ChatroomEntity chatroomEntity) {
        ChatroomFragment newFragment = ChatroomFragment.newInstanceForChatroom(chatroomEntity);
        ((ListActionCallback) activity).replaceFragmentInRightContainer(newFragment);
    }
}
