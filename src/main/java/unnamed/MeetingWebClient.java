/*
 * Turns the workspace module's asynchronous meeting calls into blocking calls that return a
 * WebResponse. Each method waits on the returned Future and stores the HTTP text response. If
 * waiting throws, the exception message is recorded as a network error instead of being thrown.
 * One shared instance is exposed through getInstance.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class MeetingWebClient implements MeetingApi {

    @Override
    public WebResponse<MeetingParticipantListResponseEntry> fetchMeetingParticipants(String vchatGroupId) {
        WebResponse<MeetingParticipantListResponseEntry> result = new WebResponse<>();
        // future.get below blocks the calling thread until the request finishes, so avoid calling
        // this from a thread that must stay responsive.
        final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule()
                .getMeetingParticipantList(null, -1, vchatGroupId);
        try {
            final BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
            return result;
        }
        return result;
    }

    @Override
    public WebResponse<VChatMeetingResponseEntry> createVChatMeeting(CreateMeetingWCEntry requestEntry) {
        WebResponse<VChatMeetingResponseEntry> result = new WebResponse<>();
        try {
            final Future<?> future =
                    ModuleRegistry.getInstance().getWorkspaceModule().requestCreateMeetingWC(null, 0, requestEntry);
			// Blocks until done; on any exception the trace is printed and the result comes back
			// with a network error carrying the exception message.
			result.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) future.get());
		} catch (Exception e) {
			e.printStackTrace();
			result.setNetworkError(e.getMessage());
		}
		return result;
    }

    public static MeetingApi getInstance() {
        // The holder class is initialized only on first access, and Java class initialization
        // ensures the instance is created exactly once.
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final MeetingWebClient INSTANCE = new MeetingWebClient();
    }

}
