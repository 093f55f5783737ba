/*
 * Builds requests to the "/compatibility" path on the APP_PROXY server and queues them on the
 * shared SERVICE_QUEUE, giving the caller a Future plus delivery through the handler under the
 * given what code. Both methods send the same four headers and wrap the built entry in a
 * ProfileCompatibilityCheckTask. They differ in method, parsing setup and extra arguments.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class CompatibilityRequestFactory {

    /**
     * The GET variant is the only one that names a result class and a parser.
     */
    public static Future<BlueHttpTextResponseEntry> requestCompatibilityGet(Handler handler, int what) {
        final BlueHttpTextRequestEntry.Builder requestEntryBuilder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/compatibility");
        // Authorization and device id are read from SessionManager at call time, so each request
        // carries the values current when it is built.
        requestEntryBuilder.addHeaderArg("Authorization", SessionManager.getAuthorization());
        requestEntryBuilder.addHeaderArg("x-device-type", "mobile");
        requestEntryBuilder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        requestEntryBuilder.addHeaderArg("Accept", "application/json");
        // The response body is parsed by BlueJsonParser into a ReqAccessTokenTeamsEntry.
        requestEntryBuilder.setClass(ReqAccessTokenTeamsEntry.class);
        requestEntryBuilder.setXmlParser(BlueJsonParser.class);
        requestEntryBuilder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        final ProfileCompatibilityCheckTask task = new ProfileCompatibilityCheckTask(requestEntryBuilder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(task, what, handler);
    }

    /**
     * The POST variant sets no result class or parser, so how its response is read is left to the
     * task and the builder defaults.
     */
    public static Future<BlueHttpTextResponseEntry> requestCompatibilityPost(Handler handler, int what) {
        final BlueHttpTextRequestEntry.Builder requestEntryBuilder
                = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/compatibility");
        requestEntryBuilder.addHeaderArg("Authorization", SessionManager.getAuthorization());
        requestEntryBuilder.addHeaderArg("x-device-type", "mobile");
        requestEntryBuilder.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()));
        requestEntryBuilder.addHeaderArg("Accept", "application/json");
        // Adds the argument version with the value 2 through addGetArg.
        requestEntryBuilder.addGetArg("version", "2");
        requestEntryBuilder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        final ProfileCompatibilityCheckTask task = new ProfileCompatibilityCheckTask(requestEntryBuilder.build());
        // offer pairs the task with what and handler so the result is posted back to that handler
        // under that code.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(task, what, handler);
    }
}
