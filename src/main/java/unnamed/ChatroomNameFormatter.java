package unnamed;

import android.text.TextUtils;

/**
 * The title a chat room shows: the nickname the user gave it when there is one, else its title.
 */
public final class ChatroomNameFormatter {
    private ChatroomNameFormatter() {
    }

    public static String buildTitle(String nicknameTitle, String title) {
        return TextUtils.isEmpty(nicknameTitle) ? title : nicknameTitle;
    }
}
