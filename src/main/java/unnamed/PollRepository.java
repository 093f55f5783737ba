/*
 * Exposes the messaging module's poll requests as blocking calls that each return a WebResponse.
 * The MessagingRequestApi is fetched from ModuleRegistry when the single shared instance is built,
 * and is kept for every call. Each method converts its arguments to the strings the API takes and
 * waits on the Future. It then records either the response entry or the exception's message as a
 * network error.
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

import java.util.concurrent.Future;

public class PollRepository implements PollApi2 {

    /**
     * The JVM creates the instance lazily and once, on first use of the holder class.
     */
    public static class PollApiHolder {
        public static final PollRepository instance = new PollRepository();
    }

    /**
     * Fetched once, when the shared instance is constructed, rather than on each call as the
     * disclaimer wrapper does.
     */
    public final MessagingRequestApi api = ModuleRegistry.getInstance().getMessagingModule();

    public static PollApi2 getInstance() {
        return PollApiHolder.instance;
    }

    public PollRepository() {
    }

    @Override
    public WebResponse<GetPollParticipantListEntry> getPollParticipants(String chatroomId, String pollId, String sortType, String sortAscending, int currentPage, int viewPage) {
        WebResponse<GetPollParticipantListEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        // Page numbers are sent as decimal strings, so currentPage 2 and viewPage 20 become "2"
        // and "20"; the sort parameters pass through unchanged.
        future = api.getRespondent(null, -1, chatroomId, pollId, sortType, sortAscending, Integer.toString(currentPage), Integer.toString(viewPage));
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            // As in every method here, exceptions from waiting on the Future are stored as a
            // network error rather than thrown. The API call itself sits outside the try, so an
            // error there is not caught.
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> addPollResponse(String chatroomId, String pollId, String userId, AddResponsePollEntry entry) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = api.pollAddResponse(null, -1, chatroomId, pollId,userId, entry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> respondPoll(String chatroomId, String pollId, ResponsePollEntry entry) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = api.pollResponse(null, -1, chatroomId, pollId, entry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry[]> getPollResults(long chatroomId) {
        WebResponse<GetPollResultEntry[]> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        // The long room ID is sent as a string, so 12345L becomes "12345". The second argument
        // here is 111, while the other methods pass -1.
        future = api.readPollList(null, 111, String.valueOf(chatroomId));
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> getPollResult(String activeUserId, String pollId) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = api.readPoll(null, -1, activeUserId, pollId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> requestPollText(String activeUserId, String pollId) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        // Sends api.deletePoll for the given user and poll, and returns the raw
        // BlueHttpTextResponseEntry type as the body.
        future = api.deletePoll(null, -1, activeUserId, pollId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }


        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> getPollResultDetail(String activeUserId, String pollId) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();
        // Sends api.endPoll for the given user and poll; the Future is obtained in the
        // declaration, before the try.
        Future<BlueHttpTextResponseEntry> future = api.endPoll(null, -1,activeUserId, pollId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<CreatePollResultEntry> createPoll(String activeUserId, CreatePollEntry entry) {
        WebResponse<CreatePollResultEntry> webResponse = new WebResponse<>();
        // String.valueOf on a String argument returns its text, and returns "null" when
        // activeUserId is null.
        Future<BlueHttpTextResponseEntry> future = api.createPoll(null, -1, String.valueOf(activeUserId), entry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }
}
