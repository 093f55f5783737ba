/*
 * Calls ReadStatusUpdater.updateReadStatus directly and records the text it hands to its callback,
 * checking the read label for each room type and the empty or cancelled label for unsent and
 * recalled messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.teams.core.module.messaging.RecallState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ReadStatusUpdaterTest {

    /**
     * Last text passed to the callback; readStatus clears it first, so a call that never invokes
     * the callback returns null rather than the previous result.
     */
    private String shown;

    /**
     * shown is read right after the call, so the assertions rely on the callback running before
     * updateReadStatus returns.
     */
    private String readStatus(ChatroomType type, int members, MessageStatus status, int readCount, RecallState recall) {
        shown = null;
        new ReadStatusUpdater().updateReadStatus(CommonApplication.getAppContext(),
                (recallState, text, roomType) -> shown = text, type, members, status.getValue(), readCount, recall, false);
        return shown;
    }

    @Test
    public void sentMessageShowsWhoReadItByRoomType() {
        // A one-to-one room says "Read"; a group says how many read it; a small secure room also
        // just says "Read".
        assertEquals("Read", readStatus(ChatroomType.ONETOONE, 2, MessageStatus.SUCCESS, 1, RecallState.UNDEFINED));
        // With 5 members and 3 readers, the group label carries the reader count 3.
        assertEquals("Read by count: 3", readStatus(ChatroomType.GROUPCHAT, 5, MessageStatus.SUCCESS, 3, RecallState.UNDEFINED));
        assertEquals("Read", readStatus(ChatroomType.SECURE, 2, MessageStatus.SUCCESS, 1, RecallState.UNDEFINED));
    }

    @Test
    public void recalledOrUnsentMessagesShowNoCount() {
        assertEquals("Message cancelled", readStatus(ChatroomType.GROUPCHAT, 5, MessageStatus.SUCCESS, 3, RecallState.RECALL_SUCCESS));
        // A pending message and a recall still in progress both give an empty label, while a
        // finished recall gives "Message cancelled" in place of the count.
        assertEquals("", readStatus(ChatroomType.GROUPCHAT, 5, MessageStatus.PENDING, 3, RecallState.UNDEFINED));
        assertEquals("", readStatus(ChatroomType.GROUPCHAT, 5, MessageStatus.SUCCESS, 3, RecallState.RECALL_ING));
    }
}
