package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.ChatListItem2;

import java.util.Calendar;
import java.util.List;

/**
 * How the chat room list shows a SYSTEM message: as a notice when its content holds system
 * notices (the member-list JSON), as a date line when it opens a new day, else not at all.
 */
public final class SystemMessageHelper {

    private SystemMessageHelper() {
    }

    public static boolean isSystemContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return !new ChatMemberList(content).getMembers().isEmpty();
    }

    /**
     * True for the first row, and when the nearest message row above was received on another day.
     */
    public static boolean isContinuedSystemMessage(List<ChatListItem2> viewItems, BubbleItem bubbleItem, int position) {
        for (int i = Math.min(position, viewItems.size()) - 1; i >= 0; i--) {
            BubbleItem previous = viewItems.get(i).getMessage();
            if (previous != null) {
                return !isSameDay(previous.getTimestamp(), bubbleItem.getTimestamp());
            }
        }
        return true;
    }

    private static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
