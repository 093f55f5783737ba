/*
 * Builds and queues the HTTP profile-search requests: login ids, instant and enter-key keyword
 * search, emails, groups and group details. Each builder aims a BlueHttpTextRequestEntry at
 * APP_PROXY with JSON headers and the Authorization and x-device-id values from getHeaderValue,
 * and binds BlueJsonParser to a result class. It then wraps the request in a task object that
 * carries the search input and offers the task to the CORE_QUEUE, returning its Future; the given
 * Handler is passed along to the queue. The short public methods fix the priority at UI.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.PortalSearchDetailResult;
import com.lansabex.common.entry.contact.PortalSearchResult;
import com.lansabex.common.entry.contact.SearchResultEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpNetworkQueue;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Future;

public class SearchRequests {
    /**
     * Tag that getHeaderValue passes to Logger2 when reading a header value throws.
     */
    public static final String TAG = "hm5";

    /**
     * Enter-key keyword search at UI priority; see searchInstantEnterWithPriority.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstantEnter(String keyword, int offset, int count, Handler handler) {
        return searchInstantEnterWithPriority(keyword, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    /**
     * Email search at UI priority; the emails array is passed through untouched.
     */
    public static Future<BlueHttpTextResponseEntry> searchEmails(Handler handler, String[] emails) {
        return searchEmailsWithPriority(HttpNetworkQueue.TaskPriority.UI, handler, emails);
    }

    /**
     * Instant search with a suffix string at UI priority; this is the only instant variant that
     * looks at the secure grade.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstantWithSuffix(String keyword, int offset, int count, String endString, Handler handler) {
        return searchInstantWithSuffixAndPriority(keyword, offset, count, endString, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    /**
     * Reads the policy's secure grade code on every call, so a change in the policy applies to the
     * next search. If getValue returns null, the case-insensitive comparison fails and the plain
     * GET path is taken. The two branches send the keyword differently: the s1s POST wraps it in a
     * one-element array for the task, while the GET puts it in the word query argument.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIds(String keyword, int offset, int count, Handler handler) {
        String securityGradeCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        // Secure grade "11" uses the s1s endpoints
        return "11".equalsIgnoreCase(securityGradeCode) ?
                searchSecureLoginIds(keyword, offset, count, HttpNetworkQueue.TaskPriority.UI, handler) :
                searchLoginIdsGet(keyword, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    /**
     * Same grade check as searchLoginIds, but for a keyword array. Grade "11" goes to
     * searchSecureLoginIdList and anything else goes to searchLoginIdListPost; both hand the array
     * to the task instead of the URL.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIdList(String[] keywords, int offset, int count, Handler handler) {
        String securityGradeCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        return "11".equalsIgnoreCase(securityGradeCode) ?
                searchSecureLoginIdList(keywords, offset, count, HttpNetworkQueue.TaskPriority.UI, handler) :
                searchLoginIdListPost(keywords, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    /**
     * Unlike searchInstantWithSuffix, this path never checks the secure grade and always uses the
     * plain /profile/search/instant endpoint.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstant(String keyword, int offset, int count, Handler handler) {
        return searchInstantByType(keyword, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    public static Future<BlueHttpTextResponseEntry> searchGroupDetail(String groupId, int offset, int count, Handler handler) {
        return searchGroupDetailWithPriority(groupId, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    public static Future<BlueHttpTextResponseEntry> searchGroups(String keyword, int offset, int count, Handler handler) {
        return searchGroupsWithPriority(keyword, offset, count, HttpNetworkQueue.TaskPriority.UI, handler);
    }

    /**
     * Supplies the two per-user header values from the life-cycle module: the authorization for
     * "Authorization", the device id for "x-device-id" and null for any other key. Any exception
     * is logged at error level, when that level is enabled, and becomes a null result. This
     * includes a null key, since key.equals runs inside the try, and a failing module lookup.
     */
    public static Object getHeaderValue(String key) {
        try {
            ILifeCycleModule loginModule = ModuleManager.getInstance().getLifeCycleModule();
            return key.equals("Authorization") ? loginModule.getAuthorization() :
                    (key.equals("x-device-id") ? loginModule.getDeviceId() : null);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
            return null;
        }
    }

    /**
     * POSTs the keyword array to the login id search, choosing the s1s path when the grade is
     * "11". languageCode, offset and count go as query arguments, while the keywords travel with
     * LoginIdSearchTask.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIdsDefault(int offset, int count, Handler handler, String[] keywords) {
        String securityGradeCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        String url;
        if ("11".equalsIgnoreCase(securityGradeCode)) {
            url = "/profile/s1s/search/loginid";
        } else {
            url = "/profile/search/loginid";
        }
        // Every builder in this class casts the device id to Long and calls toString on it, so
        // building the request requires getHeaderValue to return a non-null Long for
        // "x-device-id".
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        LoginIdSearchTask task = new LoginIdSearchTask(requestBuilder.build(), keywords);
        // Uses the offer overload without a TaskPriority argument, unlike the *WithPriority
        // methods; the only value given is 5004.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, 5004, handler);
    }

    /**
     * Builds the same request as searchLoginIdsDefault; the only difference is that 5010 is passed
     * to offer instead of 5004.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIdsPaged(int offset, int count, Handler handler, String[] keywords) {
        String securityGradeCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        String url;
        if ("11".equalsIgnoreCase(securityGradeCode)) {
            url = "/profile/s1s/search/loginid";
        } else {
            url = "/profile/search/loginid";
        }
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        LoginIdSearchTask task = new LoginIdSearchTask(requestBuilder.build(), keywords);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, 5010, handler);
    }

    /**
     * Instant search that checks the secure grade. Grade "11" selects the m1s path, not the s1s
     * used by the login id searches; any other value selects the plain path. Both branches append
     * the same searchType=INSTANT&version=V7 query, so only the path prefix changes.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstantWithSuffixAndPriority(String keyword, int offset, int count, String endString, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        boolean isUseM1S = "11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE));
        String url;
        if (isUseM1S) {
            url = "/profile/m1s/search/instant";
            url = url + "?searchType=INSTANT&version=V7";
        } else {
            url = "/profile/search/instant";
            url = url + "?searchType=INSTANT&version=V7";
        }
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(InstantSearchResult.class);
        // The keyword, the paging values and endString go into InstantProfileSearchTask rather
        // than into the URL.
        InstantProfileSearchTask task = new InstantProfileSearchTask(requestBuilder.build(), keyword, offset, count, endString);
        // Offered with the caller's priority and 5001.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5001, handler);
    }

    /**
     * Builds the plain instant search. The URL carries searchType=INSTANT and version=V7, and the
     * value from DeviceUtil.getInstantSearchType is added as a separate searchType get argument.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstantByType(String keyword, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String instantSearchType = DeviceUtil.getInstantSearchType();
        String searchType = "INSTANT";
        String url = "/profile/search/instant";
        url = url + "?searchType=" + searchType + "&version=V7";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("searchType", instantSearchType)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(InstantSearchResult.class);
        // Passes null where searchInstantWithSuffixAndPriority passes endString; offered with
        // 5005.
        InstantProfileSearchTask task = new InstantProfileSearchTask(requestBuilder.build(), keyword, offset, count, null);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5005, handler);
    }

    /**
     * Same request shape as the instant search, but with searchType=ENTER in the URL and no
     * secure-grade branch. The task is an EnterSearchRequest that takes only keyword, offset and
     * count. It is offered with 5011.
     */
    public static Future<BlueHttpTextResponseEntry> searchInstantEnterWithPriority(String keyword, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/search/instant";
        url = url + "?searchType=ENTER&version=V7";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(InstantSearchResult.class);
        EnterSearchRequest task = new EnterSearchRequest(requestBuilder.build(), keyword, offset, count);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5011, handler);
    }

    /**
     * Always targets the s1s email endpoint, whatever the secure grade, and binds the parser to a
     * single SearchResultEntry rather than a list entry. The emails array goes to EmailSearchTask,
     * which is offered with 5007.
     */
    public static Future<BlueHttpTextResponseEntry> searchEmailsWithPriority(HttpNetworkQueue.TaskPriority priority, Handler handler, String[] emails) {
        String url = "/profile/s1s/search/email";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultEntry.class);
        EmailSearchTask task = new EmailSearchTask(requestBuilder.build(), emails);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5007, handler);
    }

    /**
     * The only login id search sent as GET. The keyword becomes the URL-encoded word argument next
     * to languageCode, offset and count, and the content type is form-urlencoded. The
     * single-argument URLEncoder.encode uses the platform default charset; for example, an empty
     * keyword encodes to an empty string.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIdsGet(String keyword, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/search/loginid";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Content-Type", "application/x-www-form-urlencoded")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("word", URLEncoder.encode(keyword))
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class);
        LoginIdSearchTask2 task = new LoginIdSearchTask2(requestBuilder.build());
        // Offered with 5003, the same value used by searchLoginIdListPost and both s1s login id
        // variants.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5003, handler);
    }

    /**
     * Non-secure POST for a keyword array. The paging values go in the query and the keywords go
     * with LoginIdSearchTask; the request carries no word argument.
     */
    public static Future<BlueHttpTextResponseEntry> searchLoginIdListPost(String[] keywords, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/search/loginid";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", " application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization",  (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class);

        LoginIdSearchTask task = new LoginIdSearchTask(requestBuilder.build(), keywords);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5003, handler);
    }

    /**
     * Secure single-keyword search. It wraps the keyword in a one-element array so it goes through
     * the same LoginIdSearchTask2 array constructor as searchSecureLoginIdList, then POSTs to the
     * s1s path.
     */
    public static Future<BlueHttpTextResponseEntry> searchSecureLoginIds(String keyword, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/s1s/search/loginid";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long)
                        getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        LoginIdSearchTask2 task = new LoginIdSearchTask2(requestBuilder.build(), new String[]{keyword});
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5003, handler);
    }

    /**
     * Secure counterpart of searchLoginIdListPost: it uses the s1s path and LoginIdSearchTask2
     * with the keyword array, with the same query arguments and result class.
     */
    public static Future<BlueHttpTextResponseEntry> searchSecureLoginIdList(String[] keywords, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/s1s/search/loginid";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SearchResultListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        LoginIdSearchTask2 task = new LoginIdSearchTask2(requestBuilder.build(), keywords);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5003, handler);
    }

    /**
     * Group-name search on the s1 path by GET. It sends the keyword as keyword and type GROUPNAME,
     * and the parser is bound to PortalSearchResult.
     */
    public static Future<BlueHttpTextResponseEntry> searchGroupsWithPriority(String keyword, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/s1/search/group";
        try {
            // Encodes as UTF-8 before addGetArg. Every Java platform must support UTF-8, so the
            // catch, which would leave the raw keyword in place, is not reached in practice.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("keyword", keyword)
                .addGetArg("type", "GROUPNAME")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(PortalSearchResult.class);
        SearchGroupTask task = new SearchGroupTask(requestBuilder.build());
        // Offered with 5006 at the caller's priority.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5006, handler);
    }

    /**
     * Fetches a group's detail by GET on the s1 path. groupId is sent as given and offset is sent
     * as the page argument; for example, offset 2 gives page=2.
     */
    public static Future<BlueHttpTextResponseEntry> searchGroupDetailWithPriority(String groupId, int offset, int count, HttpNetworkQueue.TaskPriority priority, Handler handler) {
        String url = "/profile/s1/search/group/detail";
        BlueHttpTextRequestEntry.Builder requestBuilder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Content-Type", "application/json;charset=utf-8")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", (String) getHeaderValue("Authorization"))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getHeaderValue("x-device-id")).toString())
                .addGetArg("groupId", groupId)
                .addGetArg("page", String.valueOf(offset))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(PortalSearchDetailResult.class);
        GroupDetailSearchTask task = new GroupDetailSearchTask(requestBuilder.build());
        // Offered with 5009 at the caller's priority.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, 5009, handler);
    }
}
