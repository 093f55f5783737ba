/*
 * Builds a POST request to "/auth/join" on the APP_PROXY server with SkipRegisterEntry as the
 * response class. It wraps the request in an AuthJoinRequest carrying sidServer and offers it to
 * the service queue, together with the handler and completeWhat. The returned Future belongs to
 * the queued request.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.entry.lifecycle.SkipRegisterEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

public class AuthJoinRequestSender {


    public static Future<BlueHttpTextResponseEntry> sendJoinRequest(Handler resultHandler, int completeWhat, String sidServer) {
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY, "/auth/join")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).setClass(SkipRegisterEntry.class);
        AuthJoinRequest req = new AuthJoinRequest(requestBuilder.build(), sidServer);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(req, completeWhat, resultHandler);
    }
}
