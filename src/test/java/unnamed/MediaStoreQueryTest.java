/*
 * Each test opens a fresh messaging database and inserts one chat room with client id 3 through
 * the content resolver. It then adds text messages to that room with chosen status codes and
 * optional mentioned-id text, and calls the static MediaStoreQuery reads. insertMessage is the
 * only writer of messages, and it sets each receive time to 1000 plus the id, so every message has
 * its own time. The mention test also writes one user profile row straight into the "usr" table
 * through the database helper, so that a mentioned id can be matched to a stored name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Reserved messages and their mentions as MediaStoreQuery reads them from the messaging provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreQueryTest {
    /**
     * The room and every inserted message share this client chat room id.
     */
    private static final long ROOM = 3L;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Opening a fresh database before any insert keeps rows from an earlier test out of the
        // counts.
        MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();

        ContentValues room = new ContentValues();
        room.put(ChatroomField.CLIENT_CHATROOM_ID.getValue(), ROOM);
        room.put(ChatroomField.TYPE_CODE.getValue(), 1);
        resolver.insert(ChatroomTable.CONTENT_URI, room);
    }

    @Test
    public void reserveMessagesOfTheRoomAreCountedAndTheirStatusRead() {
        // One message is inserted for each of RESERVED, RFAILED and SUCCESS. The expected count of
        // 2 shows that reserved and reserve-failed messages are counted and the successful one is
        // not.
        insertMessage(10L, MessageStatus.RESERVED, null);
        insertMessage(11L, MessageStatus.RFAILED, null);
        insertMessage(12L, MessageStatus.SUCCESS, null);

        assertEquals(2, MediaStoreQuery.countReserveMessages(ROOM));
        assertEquals(MessageStatus.RFAILED.getValue(), MediaStoreQuery.getReserveMsgStatus(11L));
        // Id 99 has no row, and the read returns UNKNOWN_STATUS's value rather than failing.
        assertEquals(MessageStatus.UNKNOWN_STATUS.getValue(), MediaStoreQuery.getReserveMsgStatus(99L));
    }

    @Test
    public void mentionsOfAReserveMessageCarryTheStoredNames() {
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put(UserProfileField.ID.getValue(), "7");
        user.put(UserProfileField.LOCAL_NAME.getValue(), "Kim");
        user.put(UserProfileField.GLOBAL_NAME.getValue(), "Kim G");
        user.put(UserProfileField.DIVISION.getValue(), "Dev");
        user.put(UserProfileField.COMPANY.getValue(), "Co");
        user.put(UserProfileField.POSITION.getValue(), "Lead");
        user.put(UserProfileField.CHARGE.getValue(), "-");
        // insertOrThrow raises an exception if the row cannot be written, so a column mismatch
        // fails here rather than later in the assertions.
        db.insertOrThrow("usr", null, user);
        // The mentioned ids are stored as the text "[7, 8]", and only user 7 has a profile row.
        insertMessage(20L, MessageStatus.RESERVED, "[7, 8]");

        List<ContactSortEntry> mentions = MediaStoreQuery.getReserveMsgMentions(20L);

        // Both ids come back in the order they are listed. Id 8 has no profile row yet still
        // yields an entry, while 7 carries the stored local name as its primary name.
        assertEquals(2, mentions.size());
        assertEquals(Long.valueOf(7L), mentions.get(0).getUserId());
        assertEquals("Kim", mentions.get(0).getPrimaryName());
        assertEquals(Long.valueOf(8L), mentions.get(1).getUserId());
    }

    private void insertMessage(long id, MessageStatus status, String mentionedIds) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.MESSAGE_ID.getValue(), id);
        values.put(ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), ROOM);
        values.put(ChatMessageKey.CONTENT.getValue(), "text " + id);
        values.put(ChatMessageKey.TYPE_CODE.getValue(), MessageType.TEXT.getCode());
        values.put(ChatMessageKey.RECEIVE_TIME.getValue(), 1000L + id);
        values.put(ChatMessageKey.SENDER.getValue(), "1");
        values.put(ChatMessageKey.STATUS_CODE.getValue(), status.getValue());
        // A null mentionedIds leaves the column out of the values entirely instead of writing
        // null.
        if (mentionedIds != null) {
            values.put(ChatMessageKey.MENTIONED_IDS.getValue(), mentionedIds);
        }
        resolver.insert(ChatMessageUris.baseUri, values);
    }
}
