/*
 * Declares poll calls that return WebResponse values: listing participants, adding or submitting
 * responses, reading one or several results, creating a poll, and fetching a poll as raw response
 * text.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.AddResponsePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.entry.lifecycle.GetPollParticipantListEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

public interface PollApi2 {
    /**
     * pageNum and pageSize page the participant list, while sort and order are passed as plain
     * strings.
     */
    WebResponse<GetPollParticipantListEntry> getPollParticipants(String messageId, String question, String sort, String order, int pageNum, int pageSize);

    WebResponse<GetPollResultEntry> addPollResponse(String roomId, String chatRoomId, String pollId, AddResponsePollEntry request);

    WebResponse<GetPollResultEntry> respondPoll(String roomId, String pollId, ResponsePollEntry request);

    /**
     * Unlike the other result calls, this one takes a numeric message id and returns an array of
     * results.
     */
    WebResponse<GetPollResultEntry[]> getPollResults(long messageId);

    WebResponse<GetPollResultEntry> getPollResult(String pollId, String status);

    WebResponse<BlueHttpTextResponseEntry> requestPollText(String pollId, String status);

    WebResponse<GetPollResultEntry> getPollResultDetail(String pollId, String status);

    WebResponse<CreatePollResultEntry> createPoll(String roomId, CreatePollEntry createPollEntry);
}
