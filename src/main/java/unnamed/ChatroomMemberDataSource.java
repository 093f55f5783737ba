/*
 * Declares a cursor query over chatroom members joined with users, plus an unread message count.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

public interface ChatroomMemberDataSource extends ChatDataProvider {

  Cursor queryChatroomMemberJoinUser(
      ContentResolver resolver,
      String[] columns,
      String selection,
      String[] bindValues,
      String sortOrder);

  int getCountOfUnreadMessage();
}
