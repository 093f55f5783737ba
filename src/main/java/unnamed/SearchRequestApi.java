/*
 * Declares message search and chatroom detail requests. The files, photos, members and message
 * detail calls each take cuid and tagCuid and return an untyped WebResponse, while
 * updateMessageReadState returns a boolean.
 */
package unnamed;

import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;

public interface SearchRequestApi {
    WebResponse<SearchTextResponseTeamsEntry> searchMessages(String text, ArrayList<Long> users, int position, Long starredOnly, Long hasCallLog, int includeSender, String msgType);

    WebResponse requestChatroomFiles(long cuid, long tagCuid);

    WebResponse requestChatroomPhotos(long cuid, long tagCuid);

    WebResponse requestChatroomMembers(long cuid, long tagCuid);

    WebResponse requestMessageDetail(long cuid, long tagCuid);

    boolean updateMessageReadState(long cuid, long sender, long state, long seq, boolean tagCuid, long version);
}
