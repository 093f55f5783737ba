package unnamed;

import android.content.ContentValues;

import com.lansabex.common.entry.messaging.ChatMyFeedDetailMessageListEntry;
import com.lansabex.common.entry.messaging.ChatMyFeedMessageListEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

/**
 * The store of "my feed" messages (mentions and replies to the user): read, count, insert, update
 * and delete them locally, and fetch them from the server.
 */
public interface ChatMessageRepository2 {
    boolean deleteMyFeedMessages(String where, String[] selection, boolean isUpdate);

    boolean updateMyFeedMessage(ContentValues values, String where, String[] selection);

    int countMyFeedMessages(String where, String[] selection);

    boolean updateMyFeedData(MessageRecord msgRecord, String content, boolean isMentioned, boolean isReply);

    void deleteAllMyFeedData();

    boolean insertMyFeedList(List<ChatMyFeedDetailMessageListEntry> messageEntries, int myFeedType);

    MessageRecord getMyFeedMessage(long messageId);

    WebResponse<ChatMyFeedMessageListEntry> fetchMyFeedData();

    List<ChatMessageRow> getMyFeedList(String where, String[] selection, int limit);

    boolean insertMyFeedData(MessageRecord newMessage, String content, boolean isMentioned, boolean isReply);
}
