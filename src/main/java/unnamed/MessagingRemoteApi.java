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

/**
 * Messaging operations. Methods returning WebResponse wrap a server reply; the others return
 * models or values directly.
 */
public interface MessagingRemoteApi {

    WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> requestConstraintDetail(ConstraintDetailFileMessageRequestBaseTeamsEntry request);

    ChatroomType getChatroomType(long chatroomId);

    WebResponse<TeamsEntry> pinMessage(PinMessageRequestTeamsEntry request);

    WebResponse setImportantMessageAlarm(ImportantMessageAlarmRequestTeamsEntry request);

    /**
     * bookmarkId is a boxed Long, so callers may pass null here, unlike the long ids elsewhere.
     */
    BookmarkDetailDao getBookmarkDetail(Long bookmarkId);

    WebResponse<ImportantMessageBaseResponseTeamsEntry> getImportantMessages(int page);

    BlueTcpResponseContext.ResultSummary summarizeResult(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq, long clientSeq);

    WebResponse requestChatroomData(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq);

    /**
     * Argument order differs from summarizeResult and clearMessageState: serverSeq comes before
     * senderId here, so match callers by position.
     */
    void applyMessageUpdate(long chatroomId, long messageId, ChatroomType chatroomType, long serverSeq, long senderId, long clientSeq);

    String getMessageText(long messageId);

    int getBookmarkCount();

    List<BookmarkDetailDao> getAllBookmarks();

    /**
     * The boolean parameter is named serverSeq, unlike the long serverSeq of the other methods.
     */
    ChatroomType resolveChatroomType(long chatroomId, ChatroomType chatroomType, boolean serverSeq);

    void clearMessageState(long chatroomId, long messageId, ChatroomType chatroomType, long senderId, long serverSeq, long clientSeq);

    List<ImportantMsgItemDao> getImportantMessageItems(long chatroomId);
}
