/*
 * Contract for fetching a chatroom's link list by server chatroom id and count, either as LinkInfo
 * or as the raw web response.
 */
package unnamed;

import com.lansabex.common.entry.messaging.LinkListBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface LinkListApi {

    LinkInfo requestLinkList(String serverChatroomId, int count);

    WebResponse<LinkListBaseResponseTeamsEntry> requestLinkListResponse(String serverChatroomId, int count);
}
