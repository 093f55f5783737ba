/*
 * Reads one chat message for a chat id through a content-provider query and copies columns of the
 * first row into a MessageItem. A MessageItem is returned even when the cursor is null or empty,
 * or when reading a column throws. In those cases the fields keep whatever was set before the
 * failure, and the problem is logged. The cursor is closed in a finally block, and the column
 * helpers look up each column by name.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;

public class NotiMessageLoader {
	public static final String TAG = "s24";

	public MessageItem loadMessage(long chatId) {
		
		Cursor cursor = MediaStoreQuery.getChatMessageFromProvider(CommonApplication.getAppContext().getContentResolver(), chatId);
		MessageItem latestMsgItem = new MessageItem();
		try {
			// Only the first row is read; any further rows are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				{
					latestMsgItem.setContent(getStringColumn(cursor, ChatMessageKey.CONTENT.getValue()));
					latestMsgItem.setSender(getLongColumn(cursor, ChatMessageKey.SENDER.getValue())); 
					latestMsgItem.setLocalName(getStringColumn(cursor, UserProfileField.LOCAL_NAME.getValue())); 
					latestMsgItem.setTypeCode(getIntColumn(cursor, ChatMessageKey.TYPE_CODE.getValue()));
					latestMsgItem.setSubTypeCode(getIntColumn(cursor, ChatMessageKey.SUB_TYPE_CODE.getValue()));				
					latestMsgItem.setClientChatroomId(getLongColumn(cursor, ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
					latestMsgItem.setServerChatroomId(getLongColumn(cursor, ChatMessageKey.SERVER_CHATROOM_ID.getValue()));
					latestMsgItem.setReceiveTime(getLongColumn(cursor, ChatMessageKey.RECEIVE_TIME.getValue()));
				}
			} else {
				if (cursor != null) {
					// An empty cursor reaches this branch, so the logged count is expected to be
					// 0.
					Logger2.logError("<NOTI> QPUS Disaster cursor getCount :" + cursor.getCount(), TAG);
				} else {
					Logger2.logError("<NOTI> QPUS Disaster cursor null", TAG);
				}
			}	
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		} finally {
			// Runs after success, after a logged miss and after an exception alike, so the cursor
			// never outlives this call.
			if (cursor != null) {
				cursor.close();
			}
		}	
		return latestMsgItem;	
	}	

	/**
	 * getColumnIndex returns -1 for a column the cursor lacks; any exception from the getter is
	 * caught by loadMessage's catch.
	 */
	public final int getIntColumn(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	public final long getLongColumn(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}
	
	public final String getStringColumn(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

}
