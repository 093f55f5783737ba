/*
 * Builds and queues HTTP requests to the app proxy server for contacts, groups, presence, pins,
 * favorites, the department tree and profiles. Each method that returns a Future follows the same
 * steps. It starts a BlueHttpTextRequestEntry.Builder for HttpServerWhat.APP_PROXY and a path,
 * then adds a JSON Accept header, the Authorization value from getAuthorization and a device id
 * header. It sometimes sets a response class, always sets BlueJsonParser and a method, and wraps
 * the built entry with any payload in a task. That task is offered on the CORE_QUEUE of
 * HttpQueueManager with the caller's what code and Handler. The class keeps no state, so
 * credentials and policy values are read again for every request.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.AddAllUserEntry;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.entry.contact.GroupOrderEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.ModifyGroupOrderEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.NexOfficeCntEntry;
import com.lansabex.common.entry.contact.PortalGroupResult;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class ContactRequests {
    /**
     * Log tag passed to every Logger2 call in this class, in both the encoding fallbacks and the
     * credential lookups.
     */
    public static final String TAG = "q41";

    /**
     * Asks for the presence of the given user ids and parses the reply as PresenceListEntry. The
     * ids are not put on the builder; they go to PresenceSyncTask with the built request.
     * getPresenceBySingleId is a separate call with its own path and task type.
     */
    public static Future<BlueHttpTextResponseEntry> getPresenceByUserId(Handler handler, int what, String[] userIds) {

        PresenceSyncTask presenceSyncTask;

        // The x-device-id header comes from casting getAccountValue's result to Long and calling
        // toString on it. If the device id is null, for example because the life-cycle module
        // lookup failed, this chain throws NullPointerException before anything is queued. Every
        // method below that reads the device id this way has the same precondition.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/presence/get/userid")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setClass(PresenceListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The builder sets no body, so the id array reaches the server only through
        // PresenceSyncTask.
        presenceSyncTask = new PresenceSyncTask(builder.build(), userIds);
        // The offer returns the queue's Future at once. The what code and Handler travel to the
        // queue with the task, and every method in this class uses the same CORE_QUEUE.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(presenceSyncTask, what, handler);
    }

    /**
     * Posts the deptinfo request and parses the reply into a single DeptInfoEntry. The caller's
     * Entry is the payload, held by DeptInfoRequestTask. This method takes its arguments as data,
     * what, handler, not in the handler-first order most methods here use.
     */
    public static Future<BlueHttpTextResponseEntry> getDeptInfo(Entry data, int what, Handler handler) {

        DeptInfoRequestTask requestTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/m1s/depttree/deptinfo")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setClass(DeptInfoEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // The request entry carries no payload of its own; the Entry value goes to the task with
        // it.
        requestTask = new DeptInfoRequestTask(builder.build(), data);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, what, handler);
    }

    /**
     * Works like getDeptInfo but for the deptname path, and parses the reply as a DeptInfoEntry
     * array, so one reply can hold several departments. Its Accept and Content-Type headers are
     * plain application/json, without the semicolon or charset suffix the other methods send.
     */
    public static Future<BlueHttpTextResponseEntry> getDeptName(Entry data, int what, Handler handler) {

        DeptNameRequest requestTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/m1s/depttree/deptname")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setClass(DeptInfoEntry[].class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // DeptNameRequest is built from the request and the caller's Entry, just as in
        // getDeptInfo.
        requestTask = new DeptNameRequest(builder.build(), data);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, what, handler);
    }

    /**
     * Sends a POST to /contact/group with a groupName query argument and
     * wraps the request in a CreateGroupTask. The response is parsed as GroupListEntry. The name
     * is URL-encoded as UTF-8 first, for example "Sales Team" becomes "Sales+Team" and "é" becomes
     * "%C3%A9". URLEncoder.encode throws NullPointerException on a null groupName, so callers must pass
     * a non-null name.
     */
    public static Future<BlueHttpTextResponseEntry> makeGroup(Handler handler, int what, String groupName) {
        String convertedStr;
        try {
            // The encoded form, not the raw name, is what addGetArg receives below as the
            // groupName value.
            convertedStr = URLEncoder.encode(groupName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning(new StringBuilder().append("makeGroup : ").append(e.getMessage()).toString(), TAG);
            }
            // Every Java platform must support UTF-8, so this branch is reached only in theory. If
            // it runs, a warning is logged only when verbose logging is on, and the raw name is
            // sent unencoded.
            convertedStr = groupName;
        }

        GroupListTask2 groupTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group")
                .setClass(GroupListEntry.class)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("groupName", convertedStr)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The task is a GroupListTask2 built from the request alone. The name travels only as the
        // groupName query argument, and the reply is parsed into GroupListEntry.
        groupTask = new GroupListTask2(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(groupTask, what, handler);
    }

    /**
     * Sends a new group order. The GroupOrderEntry list goes to ModifyGroupOrderTask, and the
     * reply is parsed as ModifyGroupOrderEntry. This builder sets no zip flags, so they stay at
     * the builder's defaults, unlike most methods here that turn both off.
     */
    public static Future<BlueHttpTextResponseEntry> modifyGroupOrder(Handler handler, int what, ArrayList<GroupOrderEntry> groupList) {

        ModifyGroupOrderTask modifyGroupOrderTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group/modify/order")
                .setClass(ModifyGroupOrderEntry.class)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The list reaches the server only through the task; the builder has no query arguments or
        // body.
        modifyGroupOrderTask = new ModifyGroupOrderTask(builder.build(), groupList);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(modifyGroupOrderTask, what, handler);
    }

    /**
     * Posts to the group image path with a group id array and an image string array. No response
     * class is set, and this method does not check that the two arrays have the same length. Both
     * arrays go to ModifyGroupImageTask as passed.
     */
    public static Future<BlueHttpTextResponseEntry> modifyGroupImage(Handler handler, int what, Long[] groupIds, String[] images) {
        ModifyGroupImageTask modifyGroupImageTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group/modify/image")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        modifyGroupImageTask = new ModifyGroupImageTask(builder.build(), groupIds, images);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(modifyGroupImageTask, what, handler);
    }

    /**
     * Sends member ids for one group. The group id and the member array both go to
     * ModifyGroupMemberTask rather than into the path or query, and no response class is set.
     */
    public static Future<BlueHttpTextResponseEntry> modifyGroupMembers(Handler handler, int what, Long groupId, String[] members) {

        ModifyGroupMemberTask modifyGroupMemberTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group/modify/member")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        modifyGroupMemberTask = new ModifyGroupMemberTask(builder.build(), groupId, members);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(modifyGroupMemberTask, what, handler);
    }

    /**
     * Renames one group. groupId is appended to the path by string concatenation, for example 42
     * gives "/contact/group/modify/name/42". A null groupId would put the text "null" in the path,
     * so callers must pass a real id. The new name is URL-encoded the same way as in makeGroup,
     * with the same fallback to the raw text and the same non-null requirement on groupName.
     */
    public static Future<BlueHttpTextResponseEntry> modifyGroupName(Handler handler, int what, Long groupId, String groupName) {
        // Encoding runs before the builder is made, so the path and the encoded name are both
        // ready when the builder is created.
        String convertedStr;
        ModifyGroupNameTask groupNameTask;
        try {
            convertedStr = URLEncoder.encode(groupName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning(new StringBuilder().append("makeGroup : ").append(e.getMessage()).toString(), TAG);
            }
            convertedStr = groupName;
        }

        // Unlike makeGroup, the group id sits in the path and the encoded name goes as the
        // groupName query argument. No response class is set here.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group/modify/name/" + groupId)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("groupName", convertedStr)

                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // ModifyGroupNameTask receives only the built request, since the id and name are already
        // on it.
        groupNameTask = new ModifyGroupNameTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(groupNameTask, what, handler);
    }

    /**
     * The category int becomes the last path segment, so category 2 gives "/presence/mobile/2".
     * Unlike the other methods, the x-device-id header carries the caller's param rather than the
     * stored device id. The singleID query argument carries the account email id from getEmailId,
     * which is null if that lookup fails.
     */
    public static Future<BlueHttpTextResponseEntry> getMobilePresence(Handler handler, int what, int category, String param) {

        MobilePresenceTask presenceTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, new StringBuilder().append("/presence/mobile/").append(category).toString())
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", param)
                .addGetArg("singleID", getEmailId())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // No response class is set, so reading the reply is left to MobilePresenceTask.
        presenceTask = new MobilePresenceTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(presenceTask, what, handler);
    }

    /**
     * Posts to "/presence/remote/" followed by nextState in decimal, so nextState 1 gives
     * "/presence/remote/1". It uses PresenceSetRequestTask, the same task type as setPresence, but
     * adds no query arguments.
     */
    public static Future<BlueHttpTextResponseEntry> getRemotePresence(Handler handler, int what, int nextState) {
        PresenceSetRequestTask setPresenceTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/presence/remote/" + nextState)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The task takes only the built request; nextState is already in the path.
        setPresenceTask = new PresenceSetRequestTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(setPresenceTask, what, handler);

    }

    /**
     * Posts to "/presence/set/" plus nextState, with optional query arguments added after the
     * common headers. For example, nextState 3, inConference true and endTime "1800" give
     * "/presence/set/3" with endTimeCode=1800 and isInConference=true.
     */
    public static Future<BlueHttpTextResponseEntry> setPresence(Handler handler, int what, int nextState, boolean inConference, String endTime) {
        PresenceSetRequestTask setPresenceTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/presence/set/" + nextState)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // TextUtils.isEmpty is true for both null and "", so endTimeCode is sent only when endTime
        // has at least one character.
        if (!TextUtils.isEmpty(endTime)) {
            builder.addGetArg("endTimeCode", endTime);
        }
        // isInConference is only ever sent as "true". When inConference is false, the argument is
        // left out rather than sent as false.
        if (inConference) {
            builder.addGetArg("isInConference", "true");
        }

        // The query arguments must be added before build is called, which is why they come after
        // the builder chain and before the task is made.
        setPresenceTask = new PresenceSetRequestTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(setPresenceTask, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> moveUsers(Handler handler, int what, Long srcGroupId, Long destGroupId, String[] users) {
        // The path is chosen by reading POLICY_SECURE_GRADE_CODE on this call and casting it to
        // String. equalsIgnoreCase returns false for a null value, so an unset policy picks the
        // plain "/contact/user/move" path. A policy value that is not a String throws
        // ClassCastException before the request is built. The same check is used by every method
        // below that has two path variants.
        MoveContactsTask contactTask;
        // Secure grade "11" selects the secured endpoint variant
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/user/move" : "/contact/user/move")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // Each group id is optional: a null id leaves its argument out, and a value is written in
        // decimal. For example, moving from group 7 to group 12 adds fromGroupID=7 and
        // toGroupID=12, while a null source sends only toGroupID=12.
        if (srcGroupId != null) {
            builder.addGetArg("fromGroupID", Long.toString(srcGroupId));
        }
        if (destGroupId != null) {
            builder.addGetArg("toGroupID", Long.toString(destGroupId));
        }

        // The user ids are handed to MoveContactsTask and are not added to the builder.
        contactTask = new MoveContactsTask(builder.build(), users);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(contactTask, what, handler);
    }

    /**
     * Pins one user id, which goes to ProfilePinRequestTask. The path switches between
     * "/profile/m1s/pin" and "/profile/m1/pin" on the secure grade check described in moveUsers.
     * No response class is set.
     */
    public static Future<BlueHttpTextResponseEntry> addPin(Handler handler, int what, String userId) {

        ProfilePinRequestTask pinTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/profile/m1s/pin" : "/profile/m1/pin")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        pinTask = new ProfilePinRequestTask(builder.build(), userId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(pinTask, what, handler);
    }

    /**
     * Adds a set of user ids through AddAllUsersTask and parses the reply as AddAllUserEntry. This
     * path has no secure grade variant, and the zip flags are left at the builder's defaults.
     */
    public static Future<BlueHttpTextResponseEntry> addAllUsers(Handler handler, int what, String[] userIds) {

        AddAllUsersTask requestTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/user/addAll")
                .setClass(AddAllUserEntry.class)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        requestTask = new AddAllUsersTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, what, handler);
    }

    /**
     * Adds favorites by user id through FavoriteAddRequest. The path is "/contact/m1s/favorite" or
     * "/contact/favorite" by the secure grade check, and no response class is set.
     */
    public static Future<BlueHttpTextResponseEntry> addFavorites(Handler handler, int what, String[] userIds) {

        FavoriteAddRequest favoriteTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/favorite" : "/contact/favorite")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        favoriteTask = new FavoriteAddRequest(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(favoriteTask, what, handler);
    }

    /**
     * Fetches the users of one group. groupId is a String added as given as the groupID argument,
     * and extraArgs go to ContactUserSyncTask. The reply is parsed as ContactAndGroupEntry, the
     * same class used by the contact list, delta, company list and chatbot calls. The zip flags
     * are left at the builder's defaults.
     */
    public static Future<BlueHttpTextResponseEntry> getGroupUsers(Handler handler, int what, String groupId, String[] extraArgs) {

        ContactUserSyncTask usersTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/user" : "/contact/user")
                .setClass(ContactAndGroupEntry.class)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("groupID", groupId)
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        usersTask = new ContactUserSyncTask(builder.build(), extraArgs);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(usersTask, what, handler);
    }

    /**
     * Blocks the given user ids through BlockContactsTask and parses the reply as
     * BlockContactEntry. Here the secure variant path is "/contact/s1s/block", not an m1s path
     * like the other contact calls. The zip flags are left at defaults.
     */
    public static Future<BlueHttpTextResponseEntry> blockContacts(Handler handler, int what, String[] userIds) {

        BlockContactsTask blockContactsTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/s1s/block" : "/contact/block")
                .setClass(BlockContactEntry.class)
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        blockContactsTask = new BlockContactsTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(blockContactsTask, what, handler);
    }

    /**
     * Removes favorites by user id through FavoriteDeleteTask, choosing between the m1s and plain
     * delete paths by the secure grade check.
     */
    public static Future<BlueHttpTextResponseEntry> deleteFavorites(Handler handler, int what, String[] userIds) {

        FavoriteDeleteTask favoriteDeleteTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/favorite/delete" : "/contact/favorite/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        favoriteDeleteTask = new FavoriteDeleteTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(favoriteDeleteTask, what, handler);
    }

    /**
     * Removes the pin on one user id through PinDeleteRequestTask, choosing
     * "/profile/m1s/pin/delete" or "/profile/m1/pin/delete" by the secure grade check. No response
     * class is set.
     */
    public static Future<BlueHttpTextResponseEntry> deletePin(Handler handler, int what, String userId) {

        PinDeleteRequestTask pinDeleteRequestTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/profile/m1s/pin/delete" : "/profile/m1/pin/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)

                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        pinDeleteRequestTask = new PinDeleteRequestTask(builder.build(), userId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(pinDeleteRequestTask, what, handler);
    }

    /**
     * Deletes groups by a Long id array named emailIds. The array goes to GroupDeleteTask, and the
     * path has no secure grade variant.
     */
    public static Future<BlueHttpTextResponseEntry> deleteGroups(Handler handler, int what, Long[] emailIds) {

        GroupDeleteTask groupDeleteTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/group/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        groupDeleteTask = new GroupDeleteTask(builder.build(), emailIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(groupDeleteTask, what, handler);
    }


    /**
     * Removes users from one group. It shares its path choice with deleteUsers and
     * deleteGroupUsersByString but uses ContactUserDeleteTask.
     */
    public static Future<BlueHttpTextResponseEntry> deleteGroupUsers(Handler handler, int what, Long groupId, String[] userIds) {

        ContactUserDeleteTask contactTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/user/delete" : "/contact/user/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // A null groupId leaves groupID out, so the request then carries only the user ids held by
        // the task. For example, groupId 5 adds groupID=5.
        if (groupId != null) {
            builder.addGetArg("groupID", Long.toString(groupId));
        }

        contactTask = new ContactUserDeleteTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(contactTask, what, handler);
    }

    /**
     * Posts to the same delete path as deleteGroupUsers, but with no groupID argument and through
     * ContactDeleteTask. The zip flags are left at defaults.
     */
    public static Future<BlueHttpTextResponseEntry> deleteUsers(Handler handler, int what, String[] emailIds) {

        ContactDeleteTask contactDeleteTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/user/delete" : "/contact/user/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        contactDeleteTask = new ContactDeleteTask(builder.build(), emailIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(contactDeleteTask, what, handler);
    }


    /**
     * The String counterpart of deleteGroupUsers. groupId is added as given, as the groupID
     * argument, the task is ContactDeleteTask, and the zip flags stay at defaults.
     */
    public static Future<BlueHttpTextResponseEntry> deleteGroupUsersByString(Handler handler, int what, String groupId, String[] userIds) {

        ContactDeleteTask contactTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY,
                "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/contact/m1s/user/delete" : "/contact/user/delete")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("groupID", groupId)
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        contactTask = new ContactDeleteTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(contactTask, what, handler);
    }

    /**
     * Reads the current authorization from the life-cycle module on every call, so a changed value
     * is picked up by the next request. Any exception, including one from a null module, is logged
     * at error level only when that level is enabled and is turned into null. Request methods then
     * get a null Authorization value instead of an exception.
     */
    public static String getAuthorization() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAuthorization();
        } catch (Exception ex) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(new StringBuilder().append(ex).toString(), TAG);
            }
            return null;
        }
    }

    /**
     * Fetches chatbot contacts with a GET request and parses the reply as ContactAndGroupEntry.
     * languageCode comes from DeviceUtil.getRegionScope on each call, and limitType is sent as the
     * fixed text shown. The server must match that text exactly, so it should not be reworded.
     */
    public static Future<BlueHttpTextResponseEntry> getChatbotContacts(Handler handler, int what) {


        ChatbotTask services;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/chatbot")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("limitType", "PERMSSIVE")
                .setClass(ContactAndGroupEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        // ChatbotTask receives only the built request, since both query arguments are already on
        // it.
        services = new ChatbotTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(services, what, handler);
    }


    /**
     * Fetches contact changes with a GET request, sending the stored CONTACT_SYNC_TIME policy
     * value as syncTime. That value is cast to Long and unboxed, so it must be set to a Long, or
     * the call throws before anything is queued. It is written in decimal, for example 12345
     * becomes syncTime=12345. No Content-Type header is sent for these GET calls.
     */
    public static Future<BlueHttpTextResponseEntry> getContactDelta(Handler handler, int what) {
        ContactDeltaTask taskDelta;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/delta")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("syncTime", Long.toString(((Long) PolicyManager.getInstance().get(PolicyKey.CONTACT_SYNC_TIME)).longValue()))
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .setClass(ContactAndGroupEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        // ContactDeltaTask receives only the built request, and getContactDeltaResume reuses the
        // same task type.
        taskDelta = new ContactDeltaTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(taskDelta, what, handler);

    }


    /**
     * Builds the same request as getContactDelta, with one extra fixed resume query argument. It
     * reads the same CONTACT_SYNC_TIME value and has the same requirement that it be a Long.
     */
    public static Future<BlueHttpTextResponseEntry> getContactDeltaResume(Handler handler, int what, String resumeToken) {
        ContactDeltaTask taskDelta;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/delta")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("syncTime", Long.toString(((Long) PolicyManager.getInstance().get(PolicyKey.CONTACT_SYNC_TIME)).longValue()))
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .addGetArg("resume", "2")
                .setClass(ContactAndGroupEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        // The resume request is parsed the same way, as ContactAndGroupEntry, by ContactDeltaTask.
        taskDelta = new ContactDeltaTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(taskDelta, what, handler);

    }

    /**
     * Fetches the full contact list with a GET request and no sync time. It sends only
     * languageCode and parses the reply as ContactAndGroupEntry through ContactListTask.
     */
    public static Future<BlueHttpTextResponseEntry> getContactList(Handler handler, int what) {
        ContactListTask taskList;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/list")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .addGetArg("languageCode", DeviceUtil.getRegionScope())
                .setClass(ContactAndGroupEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        taskList = new ContactListTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(taskList, what, handler);
    }

    /**
     * Fetches the portal group list with a GET request, parsed as PortalGroupResult. This method
     * takes its arguments in the order pageNumber, perPageCount, what, handler.
     */
    public static Future<BlueHttpTextResponseEntry> getPortalGroupList(int pageNumber, int perPageCount, int what, Handler handler) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/s1/portal/group/list").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).setClass(PortalGroupResult.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        // GroupListTask is built from the request alone; no query arguments are added to the
        // builder.
        GroupListTask groupTask = new GroupListTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(groupTask, what, handler);

    }

    /**
     * Posts the deptmemb request with the caller's Entry as the payload held by
     * DeptMemberListTask, and parses the reply as DeptMemberInfoListEntry.
     */
    public static Future<BlueHttpTextResponseEntry> getDeptMembers(Entry data, int what, Handler handler) {

        DeptMemberListTask deptListTask;

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/m1s/depttree/deptmemb")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString())
                .setClass(DeptMemberInfoListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        deptListTask = new DeptMemberListTask(builder.build(), data);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(deptListTask, what, handler);

    }

    /**
     * Answers only two keys, matched by exact, case-sensitive equals: "Authorization" and
     * "x-device-id". Any other key gives null. A null key throws NullPointerException at the first
     * equals, which the catch logs and turns into null. Callers here cast the device id result to
     * Long, so the module's device id must be a Long.
     */
    public static Object getAccountValue(String key) {
        try {
            ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
            // The "Authorization" branch returns the same value getAuthorization reads, straight
            // from the module.
            if (key.equals("Authorization")) {
                return module.getAuthorization();
            }
            if (key.equals("x-device-id")) {
                return module.getDeviceId();
            }
            return null;
        } catch (Exception ex) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(new StringBuilder().append(ex).toString(), TAG);
            }
            return null;
        }
    }

    /**
     * Posts the lowdept request for the caller's Entry through DeptTreeRequestTask. The reply is
     * parsed as a DeptInfoEntry array, like getDeptName, so one reply can list several lower
     * departments.
     */
    public static Future<BlueHttpTextResponseEntry> getLowDepts(Entry data, int what, Handler handler) {

        DeptTreeRequestTask requestTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/m1s/depttree/lowdept").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).setClass(DeptInfoEntry[].class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        requestTask = new DeptTreeRequestTask(builder.build(), data);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, what, handler);

    }

    /**
     * Fetches profiles for the given email ids, which go to ProfileInfoTask. The path is
     * "/profile/s1s" or "/profile" by the secure grade check, and the reply is parsed as
     * MultiProfileInfoEntry.
     */
    public static Future<BlueHttpTextResponseEntry> getProfiles(Handler handler, int what, String[] emailIds) {
        ProfileInfoTask profileInfoTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/profile/s1s" : "/profile").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).addGetArg("languageCode", DeviceUtil.getRegionScope()).setClass(MultiProfileInfoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        profileInfoTask = new ProfileInfoTask(builder.build(), emailIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(profileInfoTask, what, handler);
    }

    /**
     * Sends the same request as getProfiles, but uses the three-argument ProfileInfoTask
     * constructor so the forMyWallet flag travels with the ids. The flag is not added to the
     * request itself.
     */
    public static Future<BlueHttpTextResponseEntry> getProfilesWithFlag(Handler handler, int what, String[] emailIds, boolean forMyWallet) {
        ProfileInfoTask profileInfoTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PolicyKey.POLICY_SECURE_GRADE_CODE)) ? "/profile/s1s" : "/profile").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).addGetArg("languageCode", DeviceUtil.getRegionScope()).setClass(MultiProfileInfoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        profileInfoTask = new ProfileInfoTask(builder.build(), emailIds, forMyWallet);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(profileInfoTask, what, handler);
    }

    /**
     * Reads the account email id from the life-cycle module. A failure is logged at error level
     * when that level is enabled and gives null, which getMobilePresence then sends as its
     * singleID value.
     */
    public static String getEmailId() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getEmailId();
        } catch (Exception ex) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(new StringBuilder().append(ex).toString(), TAG);
            }
            return null;
        }
    }

    /**
     * Fetches the user count of the caller's company with a GET request. It sends languageCode and
     * parses the reply as NexOfficeCntEntry through ContactCountTask.
     */
    public static Future<BlueHttpTextResponseEntry> getMyCompanyUserCount(Handler handler, int what) {
        ContactCountTask userCountTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/usercnt/mycomp").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).addGetArg("languageCode", DeviceUtil.getRegionScope()).setClass(NexOfficeCntEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        userCountTask = new ContactCountTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(userCountTask, what, handler);
    }

    /**
     * Fetches the company user list with a GET request, parsed as ContactAndGroupEntry through
     * ContactUserListTask, with the same languageCode argument as the count call.
     */
    public static Future<BlueHttpTextResponseEntry> getMyCompanyUserList(Handler handler, int what) {
        ContactUserListTask userListTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/contact/userlist/mycomp").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).addGetArg("languageCode", DeviceUtil.getRegionScope()).setClass(ContactAndGroupEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        userListTask = new ContactUserListTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(userListTask, what, handler);
    }

    /**
     * Fetches the pin list with a GET request on a fixed path that has no secure grade variant.
     * The reply is parsed as InstantSearchResult, and no query arguments are sent.
     */
    public static Future<BlueHttpTextResponseEntry> getPinList(Handler handler, int what) {
        PinListApiTask pinListTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/s1/pin/list").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).setClass(InstantSearchResult.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        pinListTask = new PinListApiTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(pinListTask, what, handler);
    }

    /**
     * Posts the given ids to the singleid mobile presence path. The ids go to PresenceGetTask, and
     * the reply is parsed as PresenceListEntry, the same class getPresenceByUserId uses.
     */
    public static Future<BlueHttpTextResponseEntry> getPresenceBySingleId(Handler handler, int what, String[] userIds) {
        PresenceGetTask presenceGetTask;
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/presence/get/singleid/mobile").addHeaderArg("Accept", "application/json;").addHeaderArg("Content-Type", "application/json;charset=UTF-8").addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", ((Long) getAccountValue("x-device-id")).toString()).setClass(PresenceListEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        presenceGetTask = new PresenceGetTask(builder.build(), userIds);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(presenceGetTask, what, handler);
    }


}
