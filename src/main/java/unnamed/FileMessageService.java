/*
 * Contract for file-message data. It fetches a file's detail from the server, lists the messages
 * for a block and owner, and lists teams. It also updates a file message's expire type and times,
 * returning whether the update succeeded.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

public interface FileMessageService {
	WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> fetchFileDetail(ConstraintDetailFileMessageRequestBaseTeamsEntry request);
	List<ShareMessageData> getMessages(long blockId, String ownerId);
	ArrayList<MessageSearchItem> getTeams();
	boolean updateFileMessage(String ownerId, long ownerBlockId, long blockId, int expireType, long ownerServerTime, long modifiedTime);
	
}
