/*
 * Builds authenticated HTTP requests for workspace, channel, member, invitation, tenant-policy and
 * meeting endpoints on the APP_PROXY server, then enqueues them. Every public static method
 * follows the same path. It reads an authorization token and a device id, sets up a
 * BlueHttpTextRequestEntry builder with the method, path, headers, BlueJsonParser and a response
 * class, then builds the entry. It wraps that entry in a task object together with any payload and
 * offers the task to one of three TeamsHttpQueueManager queues, returning the queue's Future. Most
 * methods get credentials from the lifecycle module in ModuleRegistry and return null when none is
 * registered; five read SessionManager instead and have no such guard.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CountryCodeResponseTeamsEntry;
import com.lansabex.common.entry.workspace.CreateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateAuthorityChannelRequest;
import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.entry.workspace.ExternalUserInviteResendResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalMemberResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.entry.workspace.RemoveMemberTeamsEntry;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.entry.workspace.TenantPolicyTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderBaseRequestEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceProfileEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.entry.workspace.WhiteListDomainResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDetailsResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * All members are static and no instance state is kept. Each method looks up its credentials again
 * on every call, so registering or removing the lifecycle module affects the next request with no
 * further setup. Header sets are written out in each method rather than shared, so a header change
 * for one endpoint must be made in that method alone.
 */
public class WorkspaceApiRequests {

    /**
     * Log tag passed to Logger2.logInfo when URL-encoding the invitee id fails in
     * recallInvitation3; no other member here uses it.
     */
    public static final String TAG = "k67";


    /**
     * POSTs to the conference-create path under /meeting rather than /workspace. The builder is
     * never given a body: the CreateMeetingWCEntry payload is handed to CreateMeetingTask2 next to
     * the built entry, so what is sent is up to that task. The reply is parsed into
     * VChatMeetingResponseEntry.
     */
    public static Future<BlueHttpTextResponseEntry> createConference( Handler handler, int msgToHandler, CreateMeetingWCEntry createMeetingWCEntry) {

        // The module is looked up on every call rather than cached. When it is null the method
        // returns null without building or enqueuing anything, so callers must null-check the
        // returned Future.
        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        // The token is read now and stored as a header value, so the request carries whatever
        // token the module returns at enqueue time, not at send time.
        final String Authorization = lifecycle.getAuthorization();

        // This header and option set recurs in most builders below: Authorization, x-device-type
        // fixed to mobile, x-device-id, JSON Content-Type and no-cache. Request and response
        // zipping are both off, and BlueJsonParser maps the reply onto the class given to
        // setClass.
        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/meeting/v1/conferences/create")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(VChatMeetingResponseEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        // The entry must be built before the task is created, because the task takes the finished
        // entry rather than the builder.
        CreateMeetingTask2 requestTask = new CreateMeetingTask2(entry, createMeetingWCEntry);

        // MESSAGE_QUEUE receives this task along with the caller's message id and Handler; the
        // Future that offer returns is handed back unchanged.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends a PUT to favoriteChannel. Neither channelId nor the favorite flag goes into the path
     * or query. Both are passed to ElasticSearchFavoriteTask with the built entry, and the reply
     * is parsed as InviteWorkspaceBaseResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> setChannelFavorite( final Handler handler, final int msgToHandler, final Long channelId, final boolean favorite) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/favoriteChannel")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        // The task holds the raw channelId and flag alongside the entry; the builder above carries
        // only headers and options.
        ElasticSearchFavoriteTask requestTask = new ElasticSearchFavoriteTask(entry, channelId, favorite);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * POSTs to leaveChannel, with the LeaveChannelWorkspaceRequestEntry handed to
     * WorkspaceLeaveChannelTask as payload. setClass is given that same
     * LeaveChannelWorkspaceRequestEntry type, so BlueJsonParser maps the reply onto the request's
     * own type.
     */
    public static Future<BlueHttpTextResponseEntry> leaveChannel( final Handler handler, final int msgToHandler, final LeaveChannelWorkspaceRequestEntry addMembersTeamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/leaveChannel")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(LeaveChannelWorkspaceRequestEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceLeaveChannelTask requestTask = new WorkspaceLeaveChannelTask(entry, addMembersTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Same shape as leaveChannel, differing only in the workspaces path and in using
     * LeaveWorkspaceTask. Both methods use one request entry type for payload and reply, so
     * changing that type's fields affects both endpoints.
     */
    public static Future<BlueHttpTextResponseEntry> leaveWorkspace( final Handler handler, final int msgToHandler, final LeaveChannelWorkspaceRequestEntry addMembersTeamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces/leaveWorkspace")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(LeaveChannelWorkspaceRequestEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        LeaveWorkspaceTask requestTask = new LeaveWorkspaceTask(entry, addMembersTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }




    /**
     * This method is used to get reletedWorkspaces
     */
    public static Future<BlueHttpTextResponseEntry> getMyFeedWorkspaces(final Handler handler, final int msgToHandler, WorkspaceMyFeedRequestEntry workspaceMyFeedRequestTeamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        // Uses POST with the filter kept in the WorkspaceMyFeedRequestEntry and passed to
        // RelatedToMeWorkspacesTask, not in the URL. The reply is parsed as
        // WorkspaceMyFeedResponseTeamsEntry.
        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces/related-to-me")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(WorkspaceMyFeedResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        RelatedToMeWorkspacesTask requestTask = new RelatedToMeWorkspacesTask(entry, workspaceMyFeedRequestTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * Sends DELETE to member/delete and takes no Handler or message id. The three ids and the two
     * lists all go to WorkspaceRemoveMembersTask rather than into the URL. This builder sends
     * Accept and omits Cache-Control, unlike most of the others.
     */
    public static Future<BlueHttpTextResponseEntry> removeMembers(
            Long roomId, Long channelId, Long workspaceId,
            ArrayList<Long> userIds, ArrayList<String> inviteeIds) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/member/delete")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.DELETE)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(RemoveMemberTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceRemoveMembersTask task = new WorkspaceRemoveMembersTask(entry,
                roomId, channelId, workspaceId, userIds, inviteeIds);

        // Passes -1 and a null Handler in place of caller values; callers of this method can
        // observe the request only through the returned Future.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }


    /**
     * POSTs a SearchTextRequestEntry to textSearch through ElasticSearchTask, and the reply is
     * parsed as SearchTextResponseTeamsEntry. As with the other POSTs here, the search criteria
     * travel with the task, not as query arguments.
     */
    public static Future<BlueHttpTextResponseEntry> searchText( final Handler handler, final int msgToHandler, SearchTextRequestEntry searchTextRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces/textSearch")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(SearchTextResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        ElasticSearchTask requestTask = new ElasticSearchTask(entry, searchTextRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * This is one of three paths here that use api/v2 instead of v1; the others are createChannel
     * and createWorkspace. The thread request entry goes to WorkspaceThreadTask.
     */
    public static Future<BlueHttpTextResponseEntry> getWorkspaceThread( final Handler handler, final int msgToHandler, WorkspaceThreadRequestEntry workspaceThreadRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v2/change/workspaces/thread")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(WorkspaceThreadResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceThreadTask requestTask = new WorkspaceThreadTask(entry, workspaceThreadRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends the new order as a PUT via UpdateWorkspaceOrderTask. The reply is parsed into
     * GetWorkspaceBaseResponseTeamsEntry, the same class getWorkspaces uses for its list.
     */
    public static Future<BlueHttpTextResponseEntry> updateWorkspaceOrder( final Handler handler, final int msgToHandler, final UpdateWorkspaceOrderBaseRequestEntry workspaceParamBaseRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces/updateWorkspaceOrder")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(GetWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        UpdateWorkspaceOrderTask requestTask = new UpdateWorkspaceOrderTask(entry, workspaceParamBaseRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }




    /**
     * Hits the same config/member endpoint and UpdateWorkspaceConfigTask as
     * updateWorkspaceProfile. It builds its own payload carrying only workspaceId, and none of the
     * color, icon or text checks apply here.
     */
    public static Future<BlueHttpTextResponseEntry> updateWorkspaceMemberConfig(final Handler handler, final int msgToHandler, final long workspaceId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        // Only workspaceId is assigned, so color, icon and text stay at whatever
        // UpdateWorkspaceProfileEntry starts them with.
        UpdateWorkspaceProfileEntry updateWorkspaceProfileEntry = new UpdateWorkspaceProfileEntry();
        updateWorkspaceProfileEntry.workspaceId = workspaceId;

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces/config/member")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(CreateWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        UpdateWorkspaceConfigTask requestTask = new UpdateWorkspaceConfigTask(entry, updateWorkspaceProfileEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends a PUT to the bare /channel path; deleteChannel uses the same path with DELETE, so the
     * method alone tells the two apart. There is no Handler: it offers with -1 and null.
     */
    public static Future<BlueHttpTextResponseEntry> updateChannel(UpdateChannelRequestTeamsEntry updateChannelRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        ChannelInfoUpdateTask requestTask = new ChannelInfoUpdateTask(entry, updateChannelRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, -1, null);
    }


    /**
     * PUTs an UpdateWorkspaceTeamsEntry through UpdateWorkspaceTask. The reply shares the
     * CreateWorkspaceBaseResponseTeamsEntry class with createWorkspace and both config/member
     * methods.
     */
    public static Future<BlueHttpTextResponseEntry> updateWorkspace(final Handler handler, final int msgToHandler, final UpdateWorkspaceTeamsEntry updateWorkspaceTeamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(CreateWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        UpdateWorkspaceTask requestTask = new UpdateWorkspaceTask(entry, updateWorkspaceTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends the same config/member PUT as updateWorkspaceMemberConfig, but first checks its
     * arguments. The checks run only after the lifecycle null check, so with no module registered
     * even invalid arguments return null instead of throwing.
     */
    public static Future<BlueHttpTextResponseEntry> updateWorkspaceProfile(final Handler handler, final int msgToHandler, final long workspaceId, String color, String icon, String text) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        // TextUtils.isEmpty treats null and "" alike, so either value for color throws a
        // RuntimeException before any request is built.
        if (TextUtils.isEmpty(color)) {
            throw new RuntimeException("color cannot be null");
        }

        // icon and text together must leave exactly one value non-empty. For example, icon "star"
        // with text null passes; icon "" with text null throws here.
        if (TextUtils.isEmpty(icon) && TextUtils.isEmpty(text)) {
            throw new RuntimeException("icon & text both cannot be null");
        }

        // Second half of the exactly-one rule: icon "star" with text "AB" throws here, so a
        // request never carries both.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(text)) {
            throw new RuntimeException("icon & text both cannot be set");
        }


        // All four values are copied as given, so the unused one of icon or text is sent as null
        // or "" exactly as the caller passed it.
        UpdateWorkspaceProfileEntry updateWorkspaceProfileEntry = new UpdateWorkspaceProfileEntry();
        updateWorkspaceProfileEntry.color = color;
        updateWorkspaceProfileEntry.icon = icon;
        updateWorkspaceProfileEntry.text = text;
        updateWorkspaceProfileEntry.workspaceId = workspaceId;

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces/config/member")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(CreateWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        UpdateWorkspaceConfigTask requestTask = new UpdateWorkspaceConfigTask(entry, updateWorkspaceProfileEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * POSTs a DeligateWorkspaceRequest to workspaces/changeOwner via ChangeWorkspaceOwnerTask, and
     * the reply is parsed as DeligateWorkspaceResponse.
     */
    public static Future<BlueHttpTextResponseEntry> changeWorkspaceOwner(final Handler handler, final int msgToHandler, final DeligateWorkspaceRequest deligateWorkspaceRequest) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces/changeOwner")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(DeligateWorkspaceResponse.class);

        BlueHttpTextRequestEntry entry = builder.build();

        ChangeWorkspaceOwnerTask requestTask = new ChangeWorkspaceOwnerTask(entry, deligateWorkspaceRequest);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * The channel owner change uses PUT, while changeWorkspaceOwner uses POST on its own path. The
     * reply is parsed into DeligateChannelBaseResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> changeChannelOwner(final Handler handler, final int msgToHandler, final DeligateAuthorityChannelRequest deligateAuthorityChannelRequest) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/changeOwner")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.PUT)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(DeligateChannelBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        ChangeChannelOwnerTask requestTask = new ChangeChannelOwnerTask(entry, deligateAuthorityChannelRequest);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * POSTs to api/v2/channel through CreateChannelTask2. It takes no Handler and offers with -1
     * and null, so results are available only through the Future.
     */
    public static Future<BlueHttpTextResponseEntry> createChannel( CreateChannelRequestTeamsEntry createChannelRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v2/channel")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        CreateChannelTask2 requestTask = new CreateChannelTask2(entry, createChannelRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, -1, null);
    }


    /**
     * POSTs a TeamsEntry to api/v2/workspaces through WorkspaceSyncTask2, parsing the reply as
     * CreateWorkspaceBaseResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> createWorkspace(final Handler handler, final int msgToHandler, TeamsEntry teamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v2/workspaces")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(CreateWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceSyncTask2 requestTask = new WorkspaceSyncTask2(entry, teamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Same endpoint, builder and task class as createWorkspace. Instead of a TeamsEntry, the
     * varargs String array goes to a different WorkspaceSyncTask2 constructor, and that task
     * decides how the strings are used. Calling with no strings passes an empty array; passing an
     * explicit null passes null.
     */
    public static Future<BlueHttpTextResponseEntry> createWorkspaceStrings(final Handler handler, final int msgToHandler, String ... params) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v2/workspaces")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(CreateWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceSyncTask2 requestTask = new WorkspaceSyncTask2(entry, params);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends DELETE to the /channel path that updateChannel uses with PUT. leaveTimestamp and
     * settingChanged are not sent by the builder; they travel to DeleteChannelTask with the
     * request entry. The reply is parsed into AppEntry.
     */
    public static Future<BlueHttpTextResponseEntry> deleteChannel( final Handler handler, final int msgToHandler, final DeleteChannelRequestTeamsEntry deleteChannelRequestEntry, final Long leaveTimestamp, final boolean settingChanged) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.DELETE)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(AppEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        DeleteChannelTask requestTask = new DeleteChannelTask(entry, deleteChannelRequestEntry, leaveTimestamp, settingChanged);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * Sends DELETE to the /workspaces path that getWorkspaces uses with GET, with the payload
     * passed to WorkspaceDeleteTask. This builder sets no Cache-Control header, and the reply is
     * parsed into AppEntry.
     */
    public static Future<BlueHttpTextResponseEntry> deleteWorkspace( final Handler handler, final int msgToHandler, final WorkspaceDeleteRequestTeamsEntry workspaceDeleteRequestTeamsEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.DELETE)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(AppEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceDeleteTask requestTask = new WorkspaceDeleteTask(entry, workspaceDeleteRequestTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * Reads the token and device id from SessionManager rather than the lifecycle module, so there
     * is no null guard. Its parameter order is Handler, channelId, message id, which differs from
     * most methods here. The request goes to CORE_QUEUE.
     */
    public static Future<BlueHttpTextResponseEntry> getApprovingUsers(Handler handler, Long channelId, final int msgToHandler, boolean deduplication) {

        // channelId is concatenated into the path: 42 gives
        // /workspace/api/v1/channel/42/approve/users.
        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/" + channelId + "/approve/users")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", SessionManager.getAuthorization())
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWaitingUserResponseTeamsEntry.class);

        // A query argument is added only to turn deduplication off. With deduplication true
        // nothing is appended; with false the request carries deduplication=false.
        if (!deduplication) {
            builder.addGetArg("deduplication", "false");
        }

        BlueHttpTextRequestEntry entry = builder.build();
        // ApproveUsersTask gets only the entry, since everything this request needs is already in
        // its path and query.
        ApproveUsersTask requestTask = new ApproveUsersTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends a GET with channelId in the path, so 15 becomes /workspace/api/v1/channel/manager/15.
     * The result is parsed as WorkspaceChannelManagersResponseTeamsEntry, and the task carries no
     * extra payload.
     */
    public static Future<BlueHttpTextResponseEntry> getChannelManagers(final Handler handler, final int msgToHandler, long channelId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }


        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/manager/" + channelId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(WorkspaceChannelManagersResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        GetChannelManagersRequest requestEntry = new GetChannelManagersRequest(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestEntry, msgToHandler, handler);
    }



    /**
     * No Authorization header is sent, but the lifecycle module is still needed for the device id,
     * so a missing module still makes this return null. The request goes to SERVICE_QUEUE.
     */
    public static Future<BlueHttpTextResponseEntry> getExternalCountryCodes(final Handler handler, final int msgToHandler) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }


        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/external/countryCodes")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setClass(CountryCodeResponseTeamsEntry.class)
                        .setXmlParser(BlueJsonParser.class);

        BlueHttpTextRequestEntry entry = builder.build();

        CountryCodesRequestTask requestEntry = new CountryCodesRequestTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(requestEntry, msgToHandler, handler);
    }



    /**
     * Takes no arguments and offers to SERVICE_QUEUE with -1 and a null Handler, so the Future is
     * the caller's only access to the ApproverTeamsEntry reply.
     */
    public static Future<BlueHttpTextResponseEntry> getApprovers() {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }



        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/approver")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setClass(ApproverTeamsEntry.class)
                        .setXmlParser(BlueJsonParser.class);

        BlueHttpTextRequestEntry entry = builder.build();

        ApproverApiTask serviceTask = new ApproverApiTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(serviceTask, -1, null);
    }





    /**
     * Works like getApprovingUsers, but with the lifecycle guard and with externalUserId in the
     * path, so 9 gives /workspace/api/v1/externalUsers/9. Both methods share the
     * InviteWaitingUserResponseTeamsEntry reply class and CORE_QUEUE.
     */
    public static Future<BlueHttpTextResponseEntry> getExternalUser(Handler handler, Long externalUserId, final int msgToHandler, boolean deduplication) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/externalUsers/" + externalUserId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWaitingUserResponseTeamsEntry.class);

        // Same rule as getApprovingUsers: deduplication=false is added only when the flag is
        // false, and nothing is added otherwise.
        if (!deduplication) {
            builder.addGetArg("deduplication", "false");
        }

        BlueHttpTextRequestEntry entry = builder.build();
        ExternalUsersTask requestTask = new ExternalUsersTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, msgToHandler, handler);
    }




    /**
     * userId is written straight into the path string with ?userId=, so 1001 gives
     * /workspace/api/v1/tenant/config?userId=1001. getTenantPolicy calls the same endpoint but can
     * also add tenantId and workspaceId.
     */
    public static Future<BlueHttpTextResponseEntry> getTenantConfig(Handler handler, final int msgToHandler, long userId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/tenant/config?userId=" + userId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setClass(TenantPolicyTeamsEntry.class)
                        .setXmlParser(BlueJsonParser.class);

        // isEnc is always N, here and in getTenantPolicy. It is the one argument added through
        // addGetArg rather than written into the path.
        builder.addGetArg("isEnc", "N");

        BlueHttpTextRequestEntry entry = builder.build();
        TenantPolicyTask requestTask = new TenantPolicyTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * Sends a GET with inviteId in the path and inviteeId as a query argument, passing inviteeId
     * exactly as the caller gives it. recallInvitation3 URL-encodes its inviteeId first, so the
     * two handle that value differently.
     */
    public static Future<BlueHttpTextResponseEntry> resendInvitation(Handler handler, Long inviteId, String inviteeId, final int msgToHandler) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/inviteAgain/" + inviteId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .addGetArg("inviteeId", inviteeId)
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(ExternalUserInviteResendResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();
        ResendInvitationRequest requestTask = new ResendInvitationRequest(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }



    /**
     * Sends a GET to /domains and parses the reply as WhiteListDomainResponseTeamsEntry.
     * ElasticSearchTimeTask receives only the entry, with no payload.
     */
    public static Future<BlueHttpTextResponseEntry> getWhiteListDomains(Handler handler, final int msgToHandler) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/domains")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(WhiteListDomainResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();
        ElasticSearchTimeTask requestTask = new ElasticSearchTimeTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }




    /**
     * workspaceId goes into the channel/workspace path, so 5 gives
     * /workspace/api/v1/channel/workspace/5. The reply is parsed as
     * WorkspaceDetailsResponseTeamsEntry and handled by WorkspaceListSyncTask.
     */
    public static Future<BlueHttpTextResponseEntry> getWorkspaceDetails(final Handler handler, final int msgToHandler, long workspaceId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/workspace/" + workspaceId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(WorkspaceDetailsResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceListSyncTask workspaceListSyncTask = new WorkspaceListSyncTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(workspaceListSyncTask, msgToHandler, handler);
    }



    /**
     * Sends a GET to the bare /workspaces path, the same path deleteWorkspace uses with DELETE.
     * The list reply is parsed into GetWorkspaceBaseResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> getWorkspaces(Handler handler, final int msgToHandler) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(GetWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        GetWorkspaceListTask requestEntry = new GetWorkspaceListTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestEntry, msgToHandler, handler);
    }


    /**
     * Fetches a single workspace with /workspaces/{workspaceId}, parsed as
     * GetWorkspaceOnlyResponseTeamsEntry. It uses WorkspaceSyncTask, not the WorkspaceSyncTask2
     * that the create methods use.
     */
    public static Future<BlueHttpTextResponseEntry> getWorkspace(Handler handler, final int msgToHandler, long workspaceId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces/" + workspaceId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(GetWorkspaceOnlyResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        WorkspaceSyncTask workspaceSyncTask = new WorkspaceSyncTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(workspaceSyncTask, msgToHandler, handler);
    }




    /**
     * Hits the same tenant/config endpoint as getTenantConfig. The optional tenant and workspace
     * filters are added only when positive, and GetTenantPolicyRequest receives both ids whether
     * or not they were sent.
     */
    public static Future<BlueHttpTextResponseEntry> getTenantPolicy(Handler handler, final int msgToHandler, long userId, long tenantId, long workspaceId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/tenant/config?userId=" + userId)
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setClass(TenantPolicyTeamsEntry.class)
                        .setXmlParser(BlueJsonParser.class);

        // Zero or negative tenantId is left out of the query. For example, tenantId 0 with
        // workspaceId 7 sends only workspaceId=7 and isEnc=N beside userId.
        if (tenantId > 0) {
            builder.addGetArg("tenantId", String.valueOf(tenantId));
        }

        // The same positive-only rule applies to workspaceId, so tenantId 3 with workspaceId 0
        // sends tenantId=3 but no workspaceId.
        if (workspaceId > 0) {
            builder.addGetArg("workspaceId", String.valueOf(workspaceId));
        }

        builder.addGetArg("isEnc", "N");

        BlueHttpTextRequestEntry entry = builder.build();
        // The task gets the raw ids, including values of zero or less that the query left out.
        GetTenantPolicyRequest requestTask = new GetTenantPolicyRequest(entry, tenantId, workspaceId);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(requestTask, msgToHandler, handler);
    }





    /**
     * POSTs to inviteExternal through InviteExternalMembersTask, sending no Cache-Control header.
     * It offers with -1 and null, so results come back only through the Future.
     */
    public static Future<BlueHttpTextResponseEntry> inviteExternalUsers( InviteExternalUserRequestTeamsEntry workspaceParamBaseRequestEntry) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/inviteExternal")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteExternalMemberResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        InviteExternalMembersTask requestTask = new InviteExternalMembersTask(entry, workspaceParamBaseRequestEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, -1, null);
    }


    /**
     * Like the other SessionManager-based methods, it has no lifecycle null check. It POSTs to
     * inviteMember/approve with the approval payload in InviteApproveTask and offers with -1 and
     * null.
     */
    public static Future<BlueHttpTextResponseEntry> approveInternalUserInvite(InviteInternalUserToApproveRequestTeamsEntry inviteInternalUserToApproveRequestTeamsEntry) {

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/inviteMember/approve")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", SessionManager.getAuthorization())
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteExternalMemberResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        InviteApproveTask requestTask = new InviteApproveTask(entry, inviteInternalUserToApproveRequestTeamsEntry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, -1, null);
    }




    /**
     * POSTs to channel/inviteMember. channelId and isFullSync are not sent by the builder; they go
     * to the four-argument InviteMembersTask constructor with the payload.
     */
    public static Future<BlueHttpTextResponseEntry> inviteMembers(InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry, long channelId, boolean isFullSync) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/inviteMember")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        InviteMembersTask task = new InviteMembersTask(entry, inviteMemberRequestTeamsEntry, channelId, isFullSync);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }



    /**
     * Identical to inviteMembers except that skipGeneralSync is added and the five-argument
     * InviteMembersTask constructor is used. Both methods send to the same path with the same
     * headers.
     */
    public static Future<BlueHttpTextResponseEntry> inviteMembersWithFlags(
            InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry,
            long channelId, boolean isFullSync, boolean skipGeneralSync) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/inviteMember")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(InviteWorkspaceBaseResponseTeamsEntry.class);

        BlueHttpTextRequestEntry entry = builder.build();

        InviteMembersTask task = new InviteMembersTask(
                entry, inviteMemberRequestTeamsEntry, channelId, isFullSync, skipGeneralSync);

        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(task, -1, null);
    }



    /**
     * Fills the conferences path template with meetingId and adds select=attendance. This builder
     * sends Accept instead of Content-Type and omits Cache-Control. The reply is parsed into
     * MeetingParticipantListResponseEntry, and the request goes to CORE_QUEUE.
     */
    public static Future<BlueHttpTextResponseEntry> getMeetingParticipants(Handler handler, final int msgToHandler, String meetingId) {

        final ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();

        if (lifecycle == null) {
            return null;
        }

        final String Authorization = lifecycle.getAuthorization();

        String url = "/meeting/v1/conferences/{channelId}";


        // String.replace substitutes meetingId as given, with no encoding, so "abc" gives
        // /meeting/v1/conferences/abc. A null meetingId throws NullPointerException here, before
        // any request is built.
        url = url.replace("{channelId}", meetingId);


        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, url)

                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Authorization", Authorization)
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(lifecycle.getDeviceId()))

                        .addGetArg("select", "attendance")

                        .setClass(MeetingParticipantListResponseEntry.class)
                        .setXmlParser(BlueJsonParser.class)

                        .setUseRequestZip(false)
                        .setUseResponseZip(false)

                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        BlueHttpTextRequestEntry entry = builder.build();
        ConferenceRequestTask requestTask = new ConferenceRequestTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Takes credentials from SessionManager and concatenates workspaceId into the path, so 5 gives
     * /workspace/api/v1/workspaces/5/recall. No setClass call is made on this builder.
     * WorkspaceRecallTask also receives the raw workspaceId.
     */
    public static Future<BlueHttpTextResponseEntry> recallWorkspaceInvite(Handler handler, final int msgToHandler, Long workspaceId) {

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/workspaces/" + workspaceId + "/recall")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", SessionManager.getAuthorization())
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class);

        BlueHttpTextRequestEntry entry = builder.build();
        WorkspaceRecallTask requestTask = new WorkspaceRecallTask(entry, workspaceId);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Sends a GET to recall/{recallId}, where recallId is an int. channelId and inviteeId are
     * added as query arguments only when present, and the reply is parsed as
     * ExternalUserInviteResendResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> recallInvitation3(Handler handler, final int msgToHandler, int recallId, long channelId, String inviteeId) {

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/recall/" + recallId)

                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)

                        .addHeaderArg("Authorization", SessionManager.getAuthorization())
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Cache-Control", "no-cache")

                        .setUseRequestZip(false)
                        .setUseResponseZip(false)

                        .setXmlParser(BlueJsonParser.class)
                        .setClass(ExternalUserInviteResendResponseTeamsEntry.class);

        // Zero or negative channelId is left out of the query, so 0 sends no channelId argument.
        if (channelId > 0) {
            builder.addGetArg("channelId", String.valueOf(channelId));
        }

        // TextUtils.isEmpty skips both null and "", so an empty inviteeId adds no argument.
        if (!TextUtils.isEmpty(inviteeId)) {
            try {
                // URLEncoder turns spaces into + and reserved characters into percent escapes: "a
                // b@c" becomes "a+b%40c".
                inviteeId = URLEncoder.encode(inviteeId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java must support UTF-8, so this path is not expected to run. If it did,
                // inviteeId would stay unencoded and still be added below.
                Logger2.logInfo("recallInvitation() : " + e.getMessage(), TAG);
            }
            // The encoded value goes to addGetArg, whereas resendInvitation passes its inviteeId
            // through raw.
            builder.addGetArg("inviteeId", inviteeId);
        }

        BlueHttpTextRequestEntry entry = builder.build();
        RecallRequestTask requestTask = new RecallRequestTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }


    /**
     * Puts recallId in the channel/approve path, so 12 gives
     * /workspace/api/v1/channel/approve/12/recall. It shares RecallRequestTask and its reply class
     * with recallInvitation3, but filters by a numeric userId instead of an inviteeId string.
     */
    public static Future<BlueHttpTextResponseEntry> recallChannelApproval(Handler handler, final int msgToHandler, int recallId, long channelId, long userId) {

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/channel/approve/" + recallId + "/recall")

                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .addHeaderArg("Authorization", SessionManager.getAuthorization())
                        .addHeaderArg("x-device-type", "mobile")
                        .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                        .addHeaderArg("Content-Type", "application/json")
                        .setUseRequestZip(false)
                        .setUseResponseZip(false)
                        .setXmlParser(BlueJsonParser.class)
                        .setClass(ExternalUserInviteResendResponseTeamsEntry.class);

        // As in recallInvitation3, channelId is sent only when positive.
        if (channelId > 0) {
            builder.addGetArg("channelId", String.valueOf(channelId));
        }

        // userId follows the same positive-only rule, so 0 leaves the request with no userId
        // argument.
        if (userId > 0) {
            builder.addGetArg("userId", String.valueOf(userId));
        }

        BlueHttpTextRequestEntry entry = builder.build();
        RecallRequestTask requestTask = new RecallRequestTask(entry);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, msgToHandler, handler);
    }
}
