/*
 * Builds and queues an instant profile search request. search fixes the priority at UI and passes
 * every other argument to searchInstant, which assembles a JSON POST to a fixed path on the
 * APP_PROXY server and adds authorization and device-id headers fetched through getHeaderValue.
 * The request is wrapped with the query and paging values in an InstantProfileSearchTask2 and
 * offered to the core HTTP queue. The caller gets a Future for the text response, which is parsed
 * as TeamsInstantSearchResult.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.TeamsInstantSearchResult;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.TeamsHttpNetworkQueue;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class InstantSearchApi2 {
    /**
     * Tag passed to Logger2 when a header lookup fails.
     */
    public static final String TAG = "gm5";

    /**
     * Runs an instant profile search with UI priority.
     * @param query The search text
     * @return the pending response
     */
    public static Future<BlueHttpTextResponseEntry> search(String query, int empListCount, int currentPage, long fileSize, boolean isOnData)
    {
        return searchInstant( query, empListCount, currentPage, TeamsHttpNetworkQueue.TaskPriority.UI, fileSize, isOnData);
    }
    /**
     * Returns the lifecycle module's authorization for "Authorization" and its device id for
     * "x-device-id". Any other key, or any exception while reaching the module, yields null, and
     * the exception is logged only when error logging is enabled.
     */
    public static Object getHeaderValue(String key) {
        try {
            ITeamsLifeCycleModule lifeCycle = ModuleRegistry.getInstance().getLifecycleModule();
            if (key.equals("Authorization")) {
                return lifeCycle.getAuthorization();
            } else if (key.equals("x-device-id")) {
                return lifeCycle.getDeviceId();
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }
    /**
     * Posts an instant profile search request to the core queue.
     * @param query The search text
     * @param priority The priority
     * @return the pending response
     */
    public static Future<BlueHttpTextResponseEntry> searchInstant(
            String query, int empListCount, int currentPage, TeamsHttpNetworkQueue.TaskPriority priority, long fileSize, boolean isOnData)

    {
        // The query string is constant, so the path is always
        // "/profile/search/instant?searchType=INSTANT&version=V7"; the search text goes to the
        // task, not into the URL.
        String baseUrl = "/profile/search/instant";
        String param = "";
        param += "?searchType=INSTANT&version=V7";
        baseUrl += param;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, baseUrl);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String)getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long)getHeaderValue("x-device-id")).toString())
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(TeamsInstantSearchResult.class);
        BlueHttpTextRequestEntry textRequestEntry = builder.build();
        // query, empListCount, currentPage, fileSize and isOnData reach the task unchanged.
        InstantProfileSearchTask2 task = new InstantProfileSearchTask2(textRequestEntry, query, empListCount, currentPage, fileSize, isOnData);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5001, null);
    }
}
