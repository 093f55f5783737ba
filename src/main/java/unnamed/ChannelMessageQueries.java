/*
 * Holds SQL text for the messaging store as public static strings, each built once at class
 * initialization from table names, column enums and status codes. Many message queries join
 * channel_msg to channel_msg_media on message id and to tusr on sender, and several drop rows with
 * the ENCRYPTED status. The channel queries select channel rows by membership, type and status.
 * Strings with %s slots are valid SQL only after those slots are filled, while the channel lookups
 * and the update use ? markers for bound arguments. Texts wrapped in parentheses can stand where a
 * table name goes, as a derived table.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.SendStatus;

import static unnamed.MessageColumn.CLIENT_CHANNEL_ID;
import static unnamed.MessageColumn.MESSAGE_ID;
import static unnamed.MessageColumn.MULTI_PARENT_MSG_ID;
import static unnamed.MessageColumn.NEED_SHOW;
import static unnamed.MessageColumn.PARENT_MESSAGE_ID;
import static unnamed.MessageColumn.RECEIVE_TIME;
import static unnamed.MessageColumn.SENDER;
import static unnamed.MessageColumn.STATUS_CODE;
import static unnamed.UserProfileField2.ID;

/**
 * The fields are not final, so an assignment anywhere changes the text that every later reader
 * gets. The first query, selectMsgWithMediaAndUserQuery, has no WHERE clause: it returns every
 * message row, with NULL media and sender columns where no match exists. It also aliases rowid to
 * _id, the column name Android cursor adapters look up.
 */
public class ChannelMessageQueries {
   // Message Select Query
   public static String selectMsgWithMediaAndUserQuery = StringUtils.concat(
      "( SELECT c.rowid as _id,* FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " = m." ,
      ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),

      " LEFT OUTER JOIN ",
      "tusr",
      " u",

      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " )"
   );

   /**
    * Takes two %s slots: the channel id, then the page size. The inner select sorts newest-first
    * (status code, then receive time, then message id, all descending) and keeps that many rows.
    * The outer select sorts the kept rows ascending again. For example, a page size of 3 over
    * messages received at 1 to 5 with the same status keeps 5, 4 and 3 and returns them as 3, 4,
    * 5. Only visible (NEED_SHOW true), non-encrypted messages count toward the limit.
    */
   public static String selectMsgPagedQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "( SELECT c.rowid as _id,* FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " = m." ,
      ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " WHERE c." ,
      MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = %s",
      " AND c." ,
      STATUS_CODE.getColumnName() + " != " + SendStatus.ENCRYPTED.getCode(),
      " AND c." ,
      NEED_SHOW.getColumnName() + " = " + BoolFlag.TRUE.getValue(),
      " ORDER BY c." + STATUS_CODE.getColumnName() + " DESC, "
      + "c." + RECEIVE_TIME.getColumnName() + " DESC, "
      + "c." + MESSAGE_ID.getColumnName() + " DESC ",
      " LIMIT %s ",
      " ) ",
      " ORDER BY " ,
      STATUS_CODE.getColumnName() + ", " ,
      RECEIVE_TIME.getColumnName() + ", " ,
      MESSAGE_ID.getColumnName(),
      ")"
   );

   /**
    * Returns a page of root messages (parent and multi-parent ids both <= 0, not encrypted),
    * together with every row whose parent or multi-parent id points at one of them. The three IN
    * subqueries are identical, so each takes the same four %s values: channel id, a time
    * condition, offset and count, twelve in all. The time slot follows the column with no
    * operator, so its value must carry the comparison, such as <=1000. Roots are taken
    * newest-first, so LIMIT 20, 10 skips 20 roots and keeps the next 10.
    */
   public static String selectThreadRepliesQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." + MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." + SENDER.getColumnName(),
      " = u." + ID.getValue(),
      " WHERE (c." + PARENT_MESSAGE_ID.getColumnName(),
      " IN(",
      " SELECT p1." + MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p1",
      " WHERE p1." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p1." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p1." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p1." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p1." + RECEIVE_TIME + "" + "%s",
      " ORDER BY p1." + RECEIVE_TIME,
      " DESC",
      " LIMIT ", "%s", ", ", "%s",
      ") OR c." + MESSAGE_ID.getColumnName(),
      " IN(",
      " SELECT p2." + MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p2",
      " WHERE p2." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p2." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p2." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p2." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p2." + RECEIVE_TIME + "" + "%s",
      " ORDER BY p2." + RECEIVE_TIME,
      " DESC",
      " LIMIT ", "%s", ", ", "%s",
      ") OR c." + MULTI_PARENT_MSG_ID.getColumnName(),
      " IN(",
      " SELECT p3." + MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p3",
      " WHERE p3." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p3." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p3." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p3." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p3." + RECEIVE_TIME + "" + "%s",
      " ORDER BY p3." + RECEIVE_TIME,
      " DESC",
      " LIMIT ", "%s", ", ", "%s",
      ")",
      ")",
      " ORDER BY ",
      PARENT_MESSAGE_ID.getColumnName(),
      ")"
   );

   /**
    * Has the same shape and the same twelve %s slots as selectThreadRepliesQuery. Here the root
    * subqueries order by receive time ascending, so offset and count page forward from the oldest
    * matching root instead of the newest. Output is still sorted by parent message id, which
    * places roots (parent <= 0) ahead of rows with a positive parent id.
    */
   public static String threadReplyPagedQuery = StringUtils.concat(
   "( SELECT * FROM ",
   "channel_msg",
   " c",
   " LEFT OUTER JOIN ",
   "channel_msg_media",
   " m",
   " ON c." ,
   MESSAGE_ID.getColumnName(),
   " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
   " LEFT OUTER JOIN ",
   "tusr",
   " u",
   " ON c." ,
   SENDER.getColumnName(),
   " = u." ,
   ID.getValue(),
   " WHERE (c." ,
   PARENT_MESSAGE_ID.getColumnName(),
   " IN(",
   " SELECT p1." ,
   MESSAGE_ID.getColumnName(),
   " FROM ",
   "channel_msg",
   " p1",
   " WHERE p1." ,
   STATUS_CODE.getColumnName(),
   "!=",
      SendStatus.ENCRYPTED.getCode(),
   " AND p1." ,
   PARENT_MESSAGE_ID.getColumnName(),
   "<= 0",
   " AND p1." ,
   MULTI_PARENT_MSG_ID.getColumnName(),
   "<= 0",
   " AND p1." ,
   CLIENT_CHANNEL_ID.getColumnName(),
   "==%s",
   " AND p1." ,
      RECEIVE_TIME,
   "%s",
   " ORDER BY p1." ,
      RECEIVE_TIME,
   " LIMIT ",
   "%s",
   ", ",
   "%s",
   ") OR c." ,
   MESSAGE_ID.getColumnName(),
   " IN(",
   " SELECT p2." ,
   MESSAGE_ID.getColumnName(),
   " FROM ",
   "channel_msg",
   " p2",
   " WHERE p2." ,
   STATUS_CODE.getColumnName(),
   "!=",
      SendStatus.ENCRYPTED.getCode(),
   " AND p2." ,
   PARENT_MESSAGE_ID.getColumnName(),
   "<= 0",
   " AND p2." ,
   MULTI_PARENT_MSG_ID.getColumnName(),
   "<= 0",
   " AND p2." ,
   CLIENT_CHANNEL_ID.getColumnName(),
   "==%s",
   " AND p2." ,
      RECEIVE_TIME,
   "%s",
   " ORDER BY p2." ,
      RECEIVE_TIME,
   " LIMIT ",
   "%s",
   ", ",
   "%s",
   ") OR c." ,
   MULTI_PARENT_MSG_ID.getColumnName(),
   " IN(",
   " SELECT p3." ,
   MESSAGE_ID.getColumnName(),
   " FROM ",
   "channel_msg",
   " p3",
   " WHERE p3." ,
   STATUS_CODE.getColumnName(),
   "!=",
      SendStatus.ENCRYPTED.getCode(),
   " AND p3." ,
   PARENT_MESSAGE_ID.getColumnName(),
   "<= 0",
   " AND p3." ,
   MULTI_PARENT_MSG_ID.getColumnName(),
   "<= 0",
   " AND p3." ,
   CLIENT_CHANNEL_ID.getColumnName(),
   "==%s",
   " AND p3." ,
      RECEIVE_TIME,
   "%s",
   " ORDER BY p3." ,
      RECEIVE_TIME,
   " LIMIT ",
   "%s",
   ", ",
   "%s",
   ")",
   ")",
   " ORDER BY " ,
   PARENT_MESSAGE_ID.getColumnName(),
   ")"
   );

   /**
    * Takes two %s slots, normally the same message id. Returns that message plus any row that
    * names it as multi-parent, limited to visible, non-encrypted rows. Rows linked only through
    * the parent id column are not included; msgByIdOrParentOrMultiQuery covers those.
    */
   public static String msgByIdOrParentQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " WHERE (c." ,
      MESSAGE_ID.getColumnName(),
      "=%s OR c." ,
      MULTI_PARENT_MSG_ID.getColumnName(),
      "=%s)",
      " AND c." ,
      STATUS_CODE.getColumnName(),
      "!=",
         SendStatus.ENCRYPTED.getCode(),
      " AND c." ,
      NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      ")"
   );

   /**
    * Takes three %s slots in order: parent id, message id, multi-parent id. Passing one id three
    * times yields the message and every visible, non-encrypted row linked to it through either
    * parent column.
    */
   public static String msgByIdOrParentOrMultiQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " WHERE (c." ,
      PARENT_MESSAGE_ID.getColumnName(),
      "=%s OR c." ,
      MESSAGE_ID.getColumnName(),
      "=%s OR c." ,
      MULTI_PARENT_MSG_ID.getColumnName(),
      "=%s)",
      " AND c." ,
      STATUS_CODE.getColumnName(),
      "!=",
         SendStatus.ENCRYPTED.getCode(),
      " AND c." ,
      NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      ")"
   );

   /**
    * Works like selectThreadRepliesQuery, but picks roots by an inclusive receive-time window
    * instead of by paging. Each subquery takes a channel id, a lower bound and an upper bound,
    * nine %s slots overall, and also requires NEED_SHOW true on the roots. For example, bounds 100
    * and 200 keep roots received at 100, 150 and 200. With no LIMIT, the ORDER BY inside each IN
    * list does not change which ids match.
    */
   public static String threadRepliesByTimeRangeQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." + MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." + SENDER.getColumnName(),
      " = u." + ID.getValue(),
      " WHERE (c." + PARENT_MESSAGE_ID.getColumnName(),
      " IN(",
      " SELECT p1." + MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p1",
      " WHERE p1." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p1." + NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      " AND p1." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p1." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p1." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p1." + RECEIVE_TIME + ">=%s",
      " AND p1." + RECEIVE_TIME + "<=%s",
      " ORDER BY p1." + RECEIVE_TIME,
      ") OR c." + MESSAGE_ID.getColumnName(),
      " IN(",
      " SELECT p2." +  MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p2",
      " WHERE p2." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p2." + NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      " AND p2." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p2." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p2." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p2." + RECEIVE_TIME + ">=%s",
      " AND p2." + RECEIVE_TIME + "<=%s",
      " ORDER BY p2." + RECEIVE_TIME,
      ") OR c." + MULTI_PARENT_MSG_ID.getColumnName(),
      " IN(",
      " SELECT p3." + MESSAGE_ID.getColumnName(),
      " FROM ",
      "channel_msg",
      " p3",
      " WHERE p3." + STATUS_CODE.getColumnName() + "!=" + SendStatus.ENCRYPTED.getCode(),
      " AND p3." + NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      " AND p3." + PARENT_MESSAGE_ID.getColumnName() + "<= 0",
      " AND p3." + MULTI_PARENT_MSG_ID.getColumnName() + "<= 0",
      " AND p3." + CLIENT_CHANNEL_ID.getColumnName() + "==%s",
      " AND p3." + RECEIVE_TIME + ">=%s",
      " AND p3." + RECEIVE_TIME + "<=%s",
      " ORDER BY p3." + RECEIVE_TIME,
      ")",
      ")",
      " ORDER BY ",
      PARENT_MESSAGE_ID.getColumnName(),
      ")"
   );

   /**
    * Takes one %s slot. Returns every row whose parent message id equals it, with media and
    * sender, and applies no filter on status or NEED_SHOW, so encrypted and hidden replies are
    * returned too.
    */
   public static String childMsgByParentQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " WHERE c." ,
      PARENT_MESSAGE_ID.getColumnName(),
      "=%s",
      ")"
   );

   /**
    * Counterpart of childMsgByParentQuery keyed on the multi-parent id, and equally unfiltered by
    * status or visibility.
    */
   public static String childMsgByMultiParentQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " c",
      " LEFT OUTER JOIN ",
      "channel_msg_media",
      " m",
      " ON c." ,
      MESSAGE_ID.getColumnName(),
      " == m." + ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(),
      " LEFT OUTER JOIN ",
      "tusr",
      " u",
      " ON c." ,
      SENDER.getColumnName(),
      " = u." ,
      ID.getValue(),
      " WHERE c." ,
      MULTI_PARENT_MSG_ID.getColumnName(),
      "=%s",
      ")"
   );

   /**
    * Reads channel_msg alone, with no joins, for the visible, non-encrypted root messages (parent
    * id <= 0) of one channel. Takes three %s slots: the channel id, an upper receive-time bound
    * applied with <=, and the row limit.
    */
   public static String channelMsgByParentQuery = StringUtils.concat(
      "( SELECT * FROM ",
      "channel_msg",
      " WHERE ",
      PARENT_MESSAGE_ID.getColumnName(),
      "<=0",
      " AND ",
      STATUS_CODE.getColumnName(),
      "!=",
      SendStatus.ENCRYPTED.getCode(),
      " AND ",
      NEED_SHOW.getColumnName() + "==" + BoolFlag.TRUE.getValue(),
      " AND ",
      CLIENT_CHANNEL_ID.getColumnName(),
      "=%s",
      " AND ",
      RECEIVE_TIME,
      "<=%s",
      " LIMIT ",
      "%s",
      " )"
   );
   
   // one-to-one channel select
   public static String oneToOneChannelQuery = StringUtils.concat(
         "SELECT * FROM ",
         "channel",
         " WHERE ",
         ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
         " IN ",
         "(SELECT ",
         ChannelMemberColumn.CHANNEL_ID.getColumnName(),
         " FROM ",
         "channel_memb",
         " WHERE ",
         ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
         "=?)",
         " AND ",
         ChannelColumn.TYPE_CODE,
         " = " + ChatType.ONETOONE.getValue(),
         " AND ",
         ChannelColumn.CHANNEL_STATUS,
         " = ",
         MemberState.NORMAL.getCode());
   
   /**
    * Follows the same pattern as the one-to-one lookup above with a different type code. One ?
    * bound to a user id selects channel rows of type MONOLOGUE whose client channel id has a
    * membership row for that user and whose status equals MemberState.NORMAL. Because type and
    * status are fixed in the text, a channel in any other state is left out even while the user is
    * still listed as a member.
    */
   public static String monologueChannelQuery = StringUtils.concat(
         "SELECT * FROM ",
         "channel",
         " WHERE ",
         ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
         " IN ",
         "(SELECT ",
         ChannelMemberColumn.CHANNEL_ID.getColumnName(),
         " FROM ",
         "channel_memb",
         " WHERE ",
         ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
         "=?)",
         " AND ",
         ChannelColumn.TYPE_CODE,
         " = " + ChatType.MONOLOGUE.getValue(),
         " AND ",
         ChannelColumn.CHANNEL_STATUS,
         " = ",
         MemberState.NORMAL.getCode());
   
   // broadcast single channel select
   public static String broadcastSingleChannelQuery = StringUtils.concat(
         "SELECT * FROM ",
         "channel",
         " WHERE ",
         ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
         " IN ",
         "(SELECT ",
         ChannelMemberColumn.CHANNEL_ID.getColumnName(),
         " FROM ",
         "channel_memb",
         " WHERE ",
         ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
         "=?)",
         " AND ",
         ChannelColumn.TYPE_CODE,
         " = " + ChatType.BROADCAST_SINGLE.getValue(),
         " AND ",
         ChannelColumn.CHANNEL_STATUS,
         " = ",
         MemberState.NORMAL.getCode());

   /**
    * Same lookup for type BROADCAST_SINGLE_R; like the three before it, it takes exactly one bound
    * user id.
    */
   public static String broadcastSingleRChannelQuery = StringUtils.concat(
         "SELECT * FROM ",
         "channel",
         " WHERE ",
         ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
         " IN ",
         "(SELECT ",
         ChannelMemberColumn.CHANNEL_ID.getColumnName(),
         " FROM ",
         "channel_memb",
         " WHERE ",
         ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
         "=?)",
         " AND ",
         ChannelColumn.TYPE_CODE,
         " = " + ChatType.BROADCAST_SINGLE_R.getValue(),
         " AND ",
         ChannelColumn.CHANNEL_STATUS,
         " = ",
         MemberState.NORMAL.getCode());

   /**
    * Takes two ? arguments, both the channel id: the first picks that channel's messages in the
    * subquery, and the second picks the channel row to update. The subquery skips RESERVED and
    * RFAILED statuses and hidden rows (NEED_SHOW 0), then keeps the single latest message by
    * receive time. If nothing qualifies, the scalar subquery yields NULL, so the last-message
    * column is cleared rather than left as it was.
    */
   public static String updateLastMessageQuery = StringUtils.concat(
         "UPDATE channel SET "
         + ChannelColumn.LAST_MESSAGE_ID
         + " = (SELECT ",
         MessageColumn.MESSAGE_ID.getColumnName(),
         " FROM ",
         "channel_msg",
         " WHERE ",
         MessageColumn.CLIENT_CHANNEL_ID.getColumnName(),
         " =? AND ",
         STATUS_CODE.getColumnName(),
         " != ",
         SendStatus.RESERVED.getCode(),
         " AND ",
         STATUS_CODE.getColumnName(),
         " != ",
         SendStatus.RFAILED.getCode(),
         " AND ",
         MessageColumn.NEED_SHOW.getColumnName(),
         " != 0",
         " ORDER BY ",
         MessageColumn.RECEIVE_TIME.getColumnName(),
         " DESC",
         " LIMIT 1",
         ")",
         " WHERE channel." + ChannelColumn.CLIENT_CHANNEL_ID,
         " =?");

   /**
    * Pairs every channel row with the message its last-message id points at. The LEFT OUTER JOIN
    * keeps channels with no matching message, and their message columns come back NULL. SELECT *
    * returns the columns of both tables, so names present in both appear twice.
    */
   public static String channelWithLastMessageQuery = StringUtils.concat(
         "(SELECT * FROM ",
         "channel",
         " cr",
         " LEFT OUTER JOIN ",
         "channel_msg",
         " cm",
         " ON ",
         "cr.",
         ChannelColumn.LAST_MESSAGE_ID.getColumnName(),
         " = ",
         "cm.",
         MESSAGE_ID.getColumnName(), ")");
   
   /**
    * Returns every membership row with its user profile columns, in membership-row id order. The
    * profile columns are NULL when the member's user id has no tusr row.
    */
   public static String channelMemberUserQuery = "( "
        + "SELECT * FROM "
        + "channel_memb" + " cm "
        + "LEFT OUTER JOIN "
        + "tusr" + " u "
        + "ON "
        + "cm." + ChannelMemberColumn.MEMBER_USER_ID.getColumnName()
        + " = "
        + "u." + ID.getValue()
        + " ORDER BY cm." + ChannelMemberColumn.ID.getColumnName()
        + " )";

   /**
    * Takes one %s slot, the channel id. Returns the ten most recent messages by receive time, each
    * with its channel row and sender. The 10 is fixed in the text, so a different count needs
    * another query.
    */
   public static String recentChannelMsgQuery =  "( "
      + "SELECT * FROM "
      + "channel_msg" + " cm "
      + "LEFT OUTER JOIN "
      + "channel" + " cr "
      + "ON "
      + "cm." + CLIENT_CHANNEL_ID.getColumnName()
      + " = "
      + "cr." + ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()
      + " LEFT JOIN "
      + "tusr" + " u "
      + "ON "
      + "cm." + SENDER.getColumnName()
      + " = "
      + "u." + ID.getValue()
      + " WHERE cm." + CLIENT_CHANNEL_ID.getColumnName() + " = "
      + "%s"
      + "  ORDER BY " + RECEIVE_TIME.getColumnName()
      + " DESC LIMIT 10 )";

   // Query strings that are built but never stored
   static {
      // Locals in this block are dropped when class initialization ends, but building them still
      // runs every column accessor they reference. This one lists every message with its channel
      // and sender, newest first, with no channel filter.
      String allChannelMsgQuery = "( "
         + "SELECT * FROM "
         + "channel_msg" + " cm "
         + "LEFT OUTER JOIN "
         + "channel" + " cr "
         + "ON "
         + "cm." + CLIENT_CHANNEL_ID.getColumnName()
         + " = "
         + "cr." + ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()
         + " LEFT JOIN "
         + "tusr" + " u "
         + "ON "
         + "cm." + SENDER.getColumnName()
         + " = "
         + "u." + ID.getValue()
         + " ORDER BY " + RECEIVE_TIME.getColumnName()
         + " DESC )";

      // Media rows match only when both message id and sender agree, and the INNER JOIN drops
      // messages that have no channel row.
      String msgWithMediaAndChannelQuery = "( SELECT * FROM "
         + "channel_msg" + " cm LEFT OUTER JOIN "
         + "channel_msg_media" + " cmm ON cm." +  MESSAGE_ID
         + " = " + "cmm." + ChannelMsgMediaColumn.MESSAGE_ID
         + " AND cm." + SENDER + " = " + "cmm." + ChannelMsgMediaColumn.SENDER
         + " INNER JOIN " + "channel"
         + " cr ON cm." + CLIENT_CHANNEL_ID
         + " = cr." + ChannelColumn.CLIENT_CHANNEL_ID
         + " )";

      // Uses the same media-matching rule as above, but joins tusr without an alias, so its
      // columns are referenced through the table name itself.
      String msgWithMediaAndUserQuery = "( SELECT * FROM "
         + "channel_msg" + " cm LEFT OUTER JOIN "
         + "channel_msg_media" + " cmm ON cm." +  MESSAGE_ID
         + " = " + "cmm." + ChannelMsgMediaColumn.MESSAGE_ID
         + " AND cm." + SENDER + " = " + "cmm." + ChannelMsgMediaColumn.SENDER
         + " LEFT OUTER JOIN " + "tusr"
         + " ON cm." + SENDER + " = " + "tusr" + "." + ID
         + " )";

      // Pairs channels that have a positive unread count with the message their last-message id
      // names.
      String unreadChannelQuery = "( SELECT * FROM "
         + "channel" + " cr LEFT OUTER JOIN "
         + "channel_msg" + " cm WHERE "
         + ChannelColumn.UNREAD_MESSAGE_COUNT + " > 0 AND cr." + ChannelColumn.LAST_MESSAGE_ID
         + " = cm." + MESSAGE_ID + ")";
   }
}
