/*
 * Two calls wrapped in WebResponse: one fetches a participant list by session id, the other
 * creates a meeting from a CreateMeetingWCEntry body.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.network.http.WebResponse;

public interface MeetingApi {

	WebResponse<MeetingParticipantListResponseEntry> fetchMeetingParticipants(String sessionId);

	WebResponse<VChatMeetingResponseEntry> createVChatMeeting(CreateMeetingWCEntry body);
}
