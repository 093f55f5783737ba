/*
 * Declares messaging operations: important message lists, counts, alarms and cancellation,
 * unfavoriting, bookmarks, constraint-detail file messages, chat type lookups and channel security
 * level. Most server requests return a WebResponse, updateAlarmImportantMsg returns a TCP result
 * summary, and the rest return plain values or nothing.
 */
package unnamed;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.BookmarkDetailDao;
import com.lansabex.mysinglesquare.core.model.ImportantMsgItemDao;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.List;

public interface MessagingRemoteApi {

    WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getConstraintDetailFileMessage(ConstraintDetailFileMessageRequestBaseTeamsEntry request);

    ChatroomType getChatType(long chatroomId);

    WebResponse<TeamsEntry> unfavoriteMessage(PinMessageRequestTeamsEntry request);

    WebResponse favoriteMessageAlarm(ImportantMessageAlarmRequestTeamsEntry request);

    BookmarkDetailDao getBookmarkDetail(Long bookmarkId);

    WebResponse<ImportantMessageBaseResponseTeamsEntry> getImportantMsgList(int page);

    /**
     * A message is identified by chatroom id, message id, room type, sender and sequence numbers.
     * The alarm methods also take a client sequence, while cancelImportantMsg takes only the
     * server sequence.
     */
    BlueTcpResponseContext.ResultSummary updateAlarmImportantMsg(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq, long clientSeq);

    WebResponse cancelImportantMsg(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq);

    /**
     * This method lists serverSeq before senderId, unlike the other alarm methods, so callers must
     * follow each signature's own order.
     */
    void registerAlarmImportantMsg(long chatroomId, long messageId, ChatroomType chatroomType, long serverSeq, long senderId, long clientSeq);

    String getChannelSecurityLevel(long messageId);

    int getImportantMsgCount();

    List<BookmarkDetailDao> getBookmarkList();

    ChatroomType findChatType(long chatroomId, ChatroomType chatroomType, boolean serverSeq);

    void cancelAlarmImportantMsg(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq, long clientSeq);

    List<ImportantMsgItemDao> getImportantMsgItems(long chatroomId);
}
