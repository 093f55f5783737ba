/*
 * Implements PollApi as a singleton that forwards each poll operation to the life-cycle module
 * taken from ModuleManager. Every method follows one pattern: call the module, which returns a
 * Future of the raw HTTP text response, block on get(), and store the entry in a new WebResponse.
 * Any exception raised while waiting is caught and recorded as a network error with its message,
 * so callers always get a WebResponse back and must inspect it for an error. The calling thread
 * stays blocked until each request finishes.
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
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.concurrent.Future;

public class ChatroomServiceFactory implements PollApi {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, once, when
     * it is first referenced. That makes the creation in getInstance lazy and guarded by
     * class-initialization locking.
     */
    public static class SingletonHolder {
        public static final ChatroomServiceFactory instance = new ChatroomServiceFactory();
    }

    public static PollApi getInstance() {
        return SingletonHolder.instance;
    }

    public final ILifeCycleModule lifeCycleModule;

    public ChatroomServiceFactory() {
        // The module is fetched a single time here and every method below reuses it. The module
        // calls sit outside the try blocks, so an exception thrown by the call itself reaches the
        // caller instead of becoming a network error.
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    }

    @Override
    public WebResponse<GetPollParticipantListEntry> getPollParticipants(String loginId,
            String userToken, String chatroomId, String apiToken,
            int fromIndex, int rowCount) {
        WebResponse<GetPollParticipantListEntry> webResponse = new WebResponse<>();

        // The null and -1 leading arguments are passed identically in every call of this class.
        // Paging bounds are sent as decimal strings, so fromIndex 0 and rowCount 20 become "0" and
        // "20".
        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.getRespondent(null, -1, loginId, userToken, chatroomId,
                        apiToken, Integer.toString(fromIndex), Integer.toString(rowCount));
        try {
            // get() has no timeout and waits until the request completes or fails.
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            // Exception covers both InterruptedException and ExecutionException here. getMessage
            // may return null, for example for an exception created without a message, and that
            // null is what gets recorded.
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> addPollResponse(String loginId,
            String userToken, String chatroomId, AddResponsePollEntry requestEntry) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.pollAddResponse(
                        null, -1, loginId, userToken, chatroomId, requestEntry);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> getPollResult(String loginId, String chatroomId) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.endPoll(null, -1, loginId, chatroomId);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> updatePollResponse(String loginId,
            String chatroomId, ResponsePollEntry requestEntry) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<GetPollResultEntry>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.pollResponse(
                        null, -1, loginId, chatroomId, requestEntry);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry[]> getPollResults(long chatroomId) {
        WebResponse<GetPollResultEntry[]> webResponse = new WebResponse<GetPollResultEntry[]>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.readPollList(null, -1, String.valueOf(chatroomId));
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<CreatePollResultEntry> createPoll(String loginId,
            CreatePollEntry requestEntry) {
        WebResponse<CreatePollResultEntry> webResponse = new WebResponse<CreatePollResultEntry>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.createPoll(
                        null, -1, String.valueOf(loginId), requestEntry);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetPollResultEntry> getPollSummary(String loginId, String chatroomId) {
        WebResponse<GetPollResultEntry> webResponse = new WebResponse<>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.readPoll(null, -1, loginId, chatroomId);

        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> deletePoll(String loginId, String chatroomId) {
        // Typed on the raw response entry rather than on a poll entry type.
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();

        Future<BlueHttpTextResponseEntry> future
                = lifeCycleModule.deletePoll(null, -1, loginId, chatroomId);

        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }
}
