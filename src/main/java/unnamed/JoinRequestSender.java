/*
 * Queues a join POST. It builds a request to /auth/join on the APP_PROXY target with a response
 * class of SkipRegisterTeamsEntry, wraps it in a JoinRequest with the caller's audience, and
 * offers it to the service queue.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.entry.lifecycle.SkipRegisterTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class JoinRequestSender {
    public static Future<BlueHttpTextResponseEntry> sendJoinRequest(Handler handler, int priority, String joinServerAudience) {

        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/auth/join")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setClass(SkipRegisterTeamsEntry.class);

        JoinRequest joinRequest = new JoinRequest(requestBuilder.build(), joinServerAudience);

        Future<BlueHttpTextResponseEntry> requestFuture;
        // The request is handed to the service queue at the given priority rather than sent
        // inline. The returned Future is the caller's handle on the response, and handler is
        // passed through for the queue's use.
        requestFuture = TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(joinRequest, priority, handler);

        return requestFuture;
    }
}
