/*
 * Builds and queues the video chat client's HTTP requests. Each public static method creates a
 * BlueHttpTextRequestEntry for one server path on HttpServerWhat.APP_PROXY, wraps it with the
 * caller's payload in a task object, and offers that task to the CORE_QUEUE of HttpQueueManager.
 * The class keeps no state. The only values shared between calls are the Authorization value and
 * device id that SessionManager returns when each request is built. Every method passes its
 * Handler and what code to the queue along with the task, and returns the Future the queue gives
 * back. Nothing here enforces an order of calls between methods.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.JoinVChatActorEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatAcCreateResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatAcPhoneCodeListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorAcceptResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusListResultEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusListV2ResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusResultEntry;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCallListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCallResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCancelResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatChannelStatusResultEntry;
import com.lansabex.common.entry.lifecycle.VChatCommonResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatModifyResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatReserveResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatUpcomingListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelCreateResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.entry.lifecycle.VChatVcConnectListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcLayoutListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcLayoutResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcSearchResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Declares no fields, so calls never affect each other through this class. Each call creates its
 * own Builder and request entry. Two calls share only the queue returned by HttpQueueManager and
 * the SessionManager values read while building.
 */
public class VChatRequests {
    /**
     * Posts to /vchat/channel/reserve and names VChatReserveResponseEntry as the class the reply
     * is parsed into. It queues a ReserveChannelTask that holds the JSON body and the caller's
     * extData Bundle. The Bundle goes to the task, not into the request headers or path.
     */
    public static Future<BlueHttpTextResponseEntry> reserveChannel(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/reserve");

        // All POST builders in this class repeat this chain. Accept and Content-Type are fixed to
        // application/json and x-device-type is fixed to mobile. Authorization and x-device-id are
        // read from SessionManager at this moment. A request built before the session changes
        // therefore keeps the old values, even if the queue runs it later. Request and response
        // zipping are both turned off, and BlueJsonParser is the parser given to the builder.
        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatReserveResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        // CORE_QUEUE is the queue type every method in this class uses. offer gets the task, the
        // what code and the handler. Its Future is returned unchanged, so the caller holds the
        // only reference to the queued request that this method hands out.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ReserveChannelTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * Posts to /vchat/signup. Unlike reserveChannel, it sets no response class on the builder. The
     * SignUpTask receives only the request entry and the JSON body, because this method has no
     * extData parameter to forward.
     */
    public static Future<BlueHttpTextResponseEntry> signUp(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/signup");

        // setClass is absent from this chain. What the reply is parsed into is therefore left to
        // the builder's default or to SignUpTask, neither of which is decided here.
        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new SignUpTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/channel/switch and parses into VChatCommonResponseEntry, the same general
     * reply class that createChannel and joinActor use. extData is forwarded to ChannelSwitchTask
     * along with the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> switchChannel(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/switch");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatCommonResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelSwitchTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * This is one of three reservation writes under the /vchat/channel/reserve prefix, with
     * reserveChannel and cancelReservation. This one posts to /update, expects a
     * VChatModifyResponseEntry, and hands both the JSON body and extData to
     * UpdateChannelReserveTask.
     */
    public static Future<BlueHttpTextResponseEntry> updateReservation(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/reserve/update");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatModifyResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new UpdateChannelReserveTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/favorite/add with no response class set. It is the counterpart of
     * removeVcFavorite, which is built the same way. getVcFavoriteList reads the list these two
     * change, so a caller wanting fresh data must queue that request after this one.
     */
    public static Future<BlueHttpTextResponseEntry> addFavoriteVc(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/favorite/add");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new FavoriteAddTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/connect/list and names VChatVcConnectListResponseEntry as the parse
     * target. VChatConnectListTask receives the JSON body only. No extra key or Bundle travels
     * with this request.
     */
    public static Future<BlueHttpTextResponseEntry> getVcConnectList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/connect/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcConnectListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatConnectListTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/favorite/list and expects a VChatVcFavoriteListResponseEntry. The body
     * goes to VChatFavoriteListTask. This is the read side of the favourite pair built by
     * addFavoriteVc and removeVcFavorite.
     */
    public static Future<BlueHttpTextResponseEntry> getVcFavoriteList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/favorite/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcFavoriteListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatFavoriteListTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to the /vchat/v2/vc/layout/change/all path and queues a VChatLayoutChangeTask.
     * changeVcLayout posts to /vchat/v2/vc/layout/change and uses a LayoutChangeTask instead.
     * Neither sets a response class.
     */
    public static Future<BlueHttpTextResponseEntry> changeAllVcLayouts(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/layout/change/all");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatLayoutChangeTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/layout/change without a response class. The JSON body is handed to
     * LayoutChangeTask. Compared with changeAllVcLayouts, only the path suffix and the task class
     * differ; the headers and settings are the same.
     */
    public static Future<BlueHttpTextResponseEntry> changeVcLayout(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/layout/change");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new LayoutChangeTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/layout/list and expects a VChatVcLayoutListResponseEntry.
     * VChatLayoutListTask gets the JSON body. getVcLayout below uses a different reply class and
     * also forwards extData.
     */
    public static Future<BlueHttpTextResponseEntry> getVcLayoutList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/layout/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcLayoutListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatLayoutListTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/layout/remove with no response class and queues a VcLayoutRemoveTask
     * that holds only the JSON body. It shares the /vchat/v2/vc/layout prefix with the list, fetch
     * and change requests.
     */
    public static Future<BlueHttpTextResponseEntry> removeVcLayout(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/layout/remove");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VcLayoutRemoveTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/layout and parses into VChatVcLayoutResponseEntry. This is the only
     * layout request that takes a Bundle, and it gives that extData to LayoutTask together with
     * the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> getVcLayout(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/layout");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcLayoutResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new LayoutTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/favorite/remove and sets no response class. FavoriteRemoveTask
     * receives the JSON body. Apart from the path suffix and the task class, this matches
     * addFavoriteVc.
     */
    public static Future<BlueHttpTextResponseEntry> removeVcFavorite(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/favorite/remove");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new FavoriteRemoveTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/search and expects a VChatVcSearchResponseEntry. The JSON body is
     * passed to VcSearchTask. getVcDeviceInfo posts to this same path but uses another reply class
     * and another task.
     */
    public static Future<BlueHttpTextResponseEntry> searchVc(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/search");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcSearchResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VcSearchTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/vc/status/update with no response class. StatusUpdateTask gets the JSON
     * body and nothing else.
     */
    public static Future<BlueHttpTextResponseEntry> updateVcStatus(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/status/update");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new StatusUpdateTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to the fixed path /vchat/v2/vc/tree and expects a VChatVcTreeResponseEntry. companyCd
     * and deptCd are not added to the URL, query or headers here. They are only passed to
     * ApiTreeRequestTask with the JSON body, so any use of them happens inside that task.
     */
    public static Future<BlueHttpTextResponseEntry> getVcTree(Handler handler, int what, JSONObject jsonObject, String companyCd, String deptCd) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/tree");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcTreeResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ApiTreeRequestTask(entry, jsonObject, companyCd, deptCd), what, handler);
    }
    /**
     * Posts to /vchat/ac/create and names VChatAcCreateResponseEntry as the parse target.
     * CreateVChatTask receives the JSON body. It shares the /vchat/ac prefix with joinAc and
     * getAcPhoneCodeList.
     */
    public static Future<BlueHttpTextResponseEntry> createAc(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/ac/create");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatAcCreateResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new CreateVChatTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/ac/join with no response class set. It queues a JoinVchatTask holding the
     * JSON body. Note that joinActor, further down, uses a different path (/vchat/actor/join) and
     * a different task class.
     */
    public static Future<BlueHttpTextResponseEntry> joinAc(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/ac/join");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new JoinVchatTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/ac/phonecode/list and expects a VChatAcPhoneCodeListResponseEntry. The JSON
     * body is handed to PhoneCodeListTask2.
     */
    public static Future<BlueHttpTextResponseEntry> getAcPhoneCodeList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/ac/phonecode/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatAcPhoneCodeListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new PhoneCodeListTask2(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/actor/accept and parses into VChatActorAcceptResponseEntry. ActorAcceptTask
     * gets both the JSON body and extData, the same way reserveChannel and switchChannel forward
     * their Bundle.
     */
    public static Future<BlueHttpTextResponseEntry> acceptActor(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/accept");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatActorAcceptResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ActorAcceptTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * Posts to /vchat/v2/actor/remove with no response class. RemoveActorTask receives the JSON
     * body only.
     */
    public static Future<BlueHttpTextResponseEntry> removeActor(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/actor/remove");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new RemoveActorTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/actor/status/list and names VChatActorStatusListV2ResponseEntry as the
     * reply class. Unlike getActorStatusList, it takes no internalKey, so the only caller data it
     * passes on is the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> getActorStatusListV2(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/actor/status/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatActorStatusListV2ResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new PhoneCodeListTask2(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/auth and expects a VChatAuthResponseEntry. AuthApiTask gets the JSON
     * body. The request itself still carries the Authorization header from SessionManager, like
     * every other request here.
     */
    public static Future<BlueHttpTextResponseEntry> authVChat(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/auth");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatAuthResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new AuthApiTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/call/list and parses into VChatCallListResponseEntry. CallListRequestTask
     * receives the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> getCallList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/call/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatCallListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new CallListRequestTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/call and expects a VChatCallResponseEntry. CallRequestTask receives the
     * JSON body. This is the single-call companion of getCallList.
     */
    public static Future<BlueHttpTextResponseEntry> call(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/call");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatCallResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new CallRequestTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/channel/reserve/cancel and parses into VChatCancelResponseEntry. The builder
     * calls setXmlParser before setClass here, and each setter sets its own value.
     * ChannelReserveCancelTask gets the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> cancelReservation(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/reserve/cancel");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setClass(VChatCancelResponseEntry.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelReserveCancelTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/channel/create/cancel with no response class. ChannelCancelTask receives the
     * JSON body. This path undoes the create request built by createChannel, not the reservation
     * handled by cancelReservation.
     */
    public static Future<BlueHttpTextResponseEntry> cancelChannelCreate(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/create/cancel");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelCancelTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/actor/join/cancel with no response class and queues a CancelJoinRequestTask
     * with the JSON body. It pairs with the /vchat/actor/join request built by joinActor.
     */
    public static Future<BlueHttpTextResponseEntry> cancelActorJoin(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/join/cancel");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new CancelJoinRequestTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/actor/stt/status with no response class. SttStatusTask receives the JSON
     * body only.
     */
    public static Future<BlueHttpTextResponseEntry> getSttStatus(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/stt/status");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new SttStatusTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/channel/end with no response class. ChannelEndRequestTask holds the JSON
     * body. Once the request is queued, nothing in this class keeps track of which channel was
     * ended.
     */
    public static Future<BlueHttpTextResponseEntry> endChannel(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/end");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelEndRequestTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/channel/create and parses into VChatCommonResponseEntry. The payload is an
     * Entry object instead of a JSONObject. ChannelCreateTask receives that Entry, so turning it
     * into the request body is done by the task, not here.
     */
    public static Future<BlueHttpTextResponseEntry> createChannel(Handler handler, int what, Entry createChannelEntry) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/create");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatCommonResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelCreateTask(entry, createChannelEntry), what, handler);
    }
    /**
     * Posts to /vchat/v2/channel/create and expects a VChatV2ChannelCreateResponseEntry. Unlike
     * createChannel, it takes a JSONObject plus extData and passes both to CreateChannelTask.
     */
    public static Future<BlueHttpTextResponseEntry> createChannelV2(Handler handler, int what, JSONObject jsonObject, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/channel/create");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatV2ChannelCreateResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new CreateChannelTask(entry, jsonObject, extData), what, handler);
    }
    /**
     * Posts to /vchat/channel/reserve/status/list and parses into VChatUpcomingListResponseEntry.
     * ReserveStatusListTask gets the JSON body. The same path without /list is used by
     * getReservationDetail for a single reservation.
     */
    public static Future<BlueHttpTextResponseEntry> getUpcomingList(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/reserve/status/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatUpcomingListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ReserveStatusListTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/actor/status and expects a VChatActorStatusResultEntry. The payload is an
     * Entry, which goes with extData into ActorStatusRequestTask. The task is therefore
     * responsible for producing the body from that Entry.
     */
    public static Future<BlueHttpTextResponseEntry> getActorStatus(Handler handler, int what, Entry joinVchatEntry, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/status");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatActorStatusResultEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ActorStatusRequestTask(entry, joinVchatEntry, extData), what, handler);
    }

    /**
     * Posts to /vchat/actor/status/list and parses into VChatActorStatusListResultEntry. The long
     * internalKey is not sent in the request built here. It is stored on ActorStatusListTask next
     * to the JSON body.
     */
    public static Future<BlueHttpTextResponseEntry> getActorStatusList(Handler handler, int what, JSONObject jsonObject, long internalKey) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/status/list");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatActorStatusListResultEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ActorStatusListTask(entry, jsonObject, internalKey), what, handler);
    }

    /**
     * Marked deprecated. getChannelStatusV2 is the v2 path that also carries an internalKey. This
     * method posts to /vchat/channel/status, expects a VChatChannelStatusResultEntry, and gives
     * its Entry payload to ChannelStatusTask.
     */
    @Deprecated
    public static Future<BlueHttpTextResponseEntry> getChannelStatus(Handler handler, int what, Entry entry) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/status");

        // The parameter named entry is the payload. The built request is therefore named
        // blueHttpTextRequestEntry so that the two can both be passed to the task.
        BlueHttpTextRequestEntry blueHttpTextRequestEntry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatChannelStatusResultEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ChannelStatusTask(blueHttpTextRequestEntry, entry), what, handler);
    }
    /**
     * Posts to /vchat/channel/reserve/status and parses into VChatDetailInfoResponseEntry.
     * ReservationDetailTask receives the JSON body. getUpcomingList covers the /list form of this
     * path.
     */
    public static Future<BlueHttpTextResponseEntry> getReservationDetail(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/channel/reserve/status");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatDetailInfoResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new ReservationDetailTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/v2/channel/status and expects a VChatV2ChannelStatusResultEntry. The Entry
     * payload and the internalKey both go to VChatChannelStatusTask, as with getActorStatusList,
     * and neither appears in the URL.
     */
    public static Future<BlueHttpTextResponseEntry> getChannelStatusV2(Handler handler, int what, Entry entry, long internalKey) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/channel/status");

        BlueHttpTextRequestEntry blueHttpTextRequestEntry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatV2ChannelStatusResultEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatChannelStatusTask(blueHttpTextRequestEntry, entry, internalKey), what, handler);
    }
    /**
     * Posts to the same /vchat/v2/vc/search path as searchVc. It differs in parsing the reply as
     * VChatVcDeviceInfoResponseEntry and in queuing a VideoChatSearchTask, so changing that path
     * affects both methods' requests only if both are edited.
     */
    public static Future<BlueHttpTextResponseEntry> getVcDeviceInfo(Handler handler, int what, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/v2/vc/search");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatVcDeviceInfoResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VideoChatSearchTask(entry, jsonObject), what, handler);
    }
    /**
     * Posts to /vchat/actor/join and parses into VChatCommonResponseEntry. The payload is a typed
     * JoinVChatActorEntry, passed on with extData.
     */
    public static Future<BlueHttpTextResponseEntry> joinActor(Handler handler, int what, JoinVChatActorEntry joinVChatActorEntry, Bundle extData) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/actor/join");

        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setClass(VChatCommonResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        // This is the only task in this class whose constructor also receives handler and what.
        // The same two values also go to offer, so the task holds its own reference to the reply
        // target.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new JoinVChatActorTask(entry, handler, what, joinVChatActorEntry, extData), what, handler);
    }
    /**
     * This is the only GET request in the class, and it sends no JSON body. It fetches the
     * participant list of one conference from the meeting path.
     * MeetingParticipantListResponseEntry is set as the parse target, and PhoneCodeListTask
     * receives only the request entry.
     */
    public static Future<BlueHttpTextResponseEntry> getParticipantList(Handler handler, int what, String channelId) {
        // String.replace swaps the literal {channelId} token for the argument verbatim. For
        // example, channelId "c-42" gives "/meeting/v1/conferences/c-42". A null channelId makes
        // String.replace throw NullPointerException before anything is queued.
        String urlPath = "/meeting/v1/conferences/{channelId}".replace("{channelId}", channelId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, urlPath);

        // Instead of a Content-Type, this chain adds the query argument select=attendance through
        // addGetArg. The same Accept, Authorization and device headers as the POST requests are
        // still sent.
        BlueHttpTextRequestEntry entry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addGetArg("select", "attendance")
                .setClass(MeetingParticipantListResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new PhoneCodeListTask(entry), what, handler);
    }
    /**
     * Posts to /vchat/reject with no response class. The Entry payload goes to VChatRejectTask
     * beside the request, which is named blueHttpTextRequestEntry to keep it apart from that
     * payload.
     */
    public static Future<BlueHttpTextResponseEntry> rejectCall(Handler handler, int what, Entry entry) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/vchat/reject");

        BlueHttpTextRequestEntry blueHttpTextRequestEntry = builder.addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(new VChatRejectTask(blueHttpTextRequestEntry, entry), what, handler);
    }
}
