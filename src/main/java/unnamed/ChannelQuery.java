/*
 * Loads the channels of one workspace from the workspace content provider and turns each row into
 * a MessageInfo. queryChannelCursor builds the provider query, readChannel copies the cursor's
 * current row into a new object, and queryChannelList uses both to walk every row and close the
 * cursor afterwards. The only shared state is the singleton instance.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelQuery {
   /**
    * The shared instance; it stays null until getInstance first runs.
    */
   public static ChannelQuery instance;

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static ChannelQuery getInstance() {
      if (instance == null) {
         instance = new ChannelQuery();
      }

      return instance;
   }

   /**
    * Returns every column (the projection is null) from the member-count route, filtered to one
    * workspace by a bound argument. Rows that are both default and favourite come first, then the
    * other favourites, then the rest, with each group ordered by oldest create time first. The
    * caller owns the returned cursor and must close it.
    */
   public final Cursor queryChannelCursor(long workspaceId) {
      Uri uri = WorkspaceProvider.UriRoute.WORKSPACE_CHANNEL_WITH_MEMBER_COUNT.buildUri();
      String selection = ChannelColumn.WORKSPACE_ID.getColumnName() + " = ?";
      String sortOrder = "(("+ChannelColumn.IS_DEFAULT.getColumnName()+"=1) AND ("+ChannelColumn.IS_FAVORITE.getColumnName()+"=1)) desc, ("+ChannelColumn.IS_FAVORITE.getColumnName()+"=1) desc, "+ChannelColumn.CREATE_TIME.getColumnName()+" asc";

      return CommonApplication.getAppContext().getContentResolver().query(uri, (String[])null, selection, new String[]{String.valueOf(workspaceId)}, sortOrder);
   }

   /**
    * Reads only the row the cursor is on and does not move it. Each column goes to a fixed
    * MessageInfo setter whose name does not follow the column name, so code that reads the result
    * must use this mapping. The four flag columns become true only when the stored value is
    * exactly 1.
    */
   public final MessageInfo readChannel(Cursor cursor) {
      MessageInfo messageInfo = new MessageInfo();
      messageInfo.setUpdatedTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
      messageInfo.setStartTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));
      messageInfo.setCategory(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())));
      messageInfo.setSummary(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName())));
      messageInfo.setViewCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName())));
      messageInfo.setLikeCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())));
      // member_count is not a ChannelColumn; it comes from the member-count provider route used in
      // queryChannelCursor.
      messageInfo.setPriority(cursor.getInt(cursor.getColumnIndex("member_count")));
      messageInfo.setAvatarUrl(cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName())));
      messageInfo.setRank(cursor.getInt(cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName())));
      messageInfo.setIconUrl(cursor.getString(cursor.getColumnIndex(ChannelColumn.PROFILE_URL.getColumnName())));
      messageInfo.setExpireTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATE_TIME.getColumnName())));
      messageInfo.setScheduledTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATED_BY.getColumnName())));
      messageInfo.setPublishTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATE_TIME.getColumnName())));
      messageInfo.setCloseTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATED_BY.getColumnName())));
      messageInfo.setRemindTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER.getColumnName())));
      messageInfo.setDescription(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName())));
      messageInfo.setDueTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName())));
      messageInfo.setDeadline(cursor.getLong(cursor.getColumnIndex(ChannelColumn.LAST_MESSAGE_ID.getColumnName())));
      messageInfo.setLevel(cursor.getInt(cursor.getColumnIndex(ChannelColumn.LAST_READ_MESSAGE_ID.getColumnName())));
      messageInfo.setEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_FAVORITE.getColumnName())) == 1);
      messageInfo.setPinned(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1);
      messageInfo.setRead(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DELETED.getColumnName())) == 1);
      messageInfo.setStarred(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);

      return messageInfo;
   }

   /**
    * Gives an empty list when the query returns null or no rows. Otherwise it holds one entry per
    * row, in the provider's sort order.
    */
   public List<MessageInfo> queryChannelList(long workspaceId) {
      List<MessageInfo> channelList = new ArrayList();

      // try-with-resources closes the cursor even if readChannel throws, and it skips the close
      // when the cursor is null.
      try (Cursor cursor = this.queryChannelCursor(workspaceId)) {
         if (cursor != null && cursor.moveToFirst()) {
            do {
               channelList.add(this.readChannel(cursor));
            } while (cursor.moveToNext());
         }
      }

      return channelList;
   }
}
