/*
 * Builds a one-row MatrixCursor holding every channel, workspace and message column plus a few
 * named extras, and runs readChannelInfo over it. The result is wrapped in ChannelInfoModel, and
 * the test checks that each seeded value comes back through the getter of the matching meaning.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.lansabex.teams.main.models.ChannelInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lansabex.common.CommonApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A channel row read by the repository must come out of ChannelInfoModel under the same meaning:
 * readChannelInfo writes each column into the MessageInfo field that ChannelInfoModel reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ChatMessageRepositoryTest {

    @Test
    public void channelRowReachesTheChannelModelUnderTheSameNames() {
        Map<String, Object> row = new LinkedHashMap<>();
        // Every column is first filled with 0, so each one readChannelInfo looks up exists. Later
        // puts overwrite values in place, and the LinkedHashMap keeps the first insertion order.
        for (ChannelColumn c : ChannelColumn.values()) row.put(c.getColumnName(), 0);
        for (WorkspaceField f : WorkspaceField.values()) row.put(f.getValue(), 0);
        for (MessageColumn m : MessageColumn.values()) row.put(m.getColumnName(), 0);
        row.put(UserProfileField2.GLOBAL_NAME.getValue(), "Global Name");
        row.put(UserProfileField2.LOCAL_NAME.getValue(), "Local Name");
        row.put("last_time", 0);
        row.put("read_flag", 1);
        // Each value checked below is unique among the seeded values: 7, 1234, 42 and 99, plus the
        // text values. A column read into the wrong field would show as a mismatch.
        row.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 7);
        row.put(ChannelColumn.IS_FAVORITE.getColumnName(), 1);
        row.put(ChannelColumn.IS_DELETED.getColumnName(), 0);
        row.put(ChannelColumn.UPDATE_TIME.getColumnName(), 1234L);
        row.put(MessageColumn.CONTENT.getColumnName(), "last message");
        row.put(MessageColumn.SENDER.getColumnName(), 42L);
        row.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), 99L);
        row.put(WorkspaceField.TITLE_NAME.getValue(), "Workspace");

        // Names and values come from the same LinkedHashMap, so their orders line up.
        MatrixCursor cursor = new MatrixCursor(row.keySet().toArray(new String[0]));
        cursor.addRow(row.values().toArray());
        // A new cursor sits before its first row, so it must be moved onto the row before it is
        // read.
        cursor.moveToFirst();

        ChannelInfoModel model = new ChannelInfoModel(ChatMessageRepository.getInstance().readChannelInfo(cursor));

        assertEquals("Global Name", model.getGlobalName());
        assertEquals("Local Name", model.getLocalName());
        assertEquals(7, model.getChannelUnreadMessageCount());
        assertTrue(model.isFavourite());
        assertEquals(1234L, model.getChannelUpdateTime());
        assertEquals("last message", model.getLastMessageContent());
        assertEquals(42L, model.getLastMsgSenderId());
        assertEquals(99L, model.getServerWorkspaceId());
        assertEquals("Workspace", model.getWorkspaceName());
    }
}
