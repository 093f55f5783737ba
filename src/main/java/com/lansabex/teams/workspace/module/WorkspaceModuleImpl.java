/*
 * Acts as the workspace and channel module: nearly every method forwards to a static helper that
 * either sends an HTTP request and hands back its Future, or reads and writes the local workspace,
 * channel, member and message tables through a ContentResolver. The class keeps no per-instance
 * state; where no resolver is passed in, it takes one from CommonApplication's application
 * context. Outgoing channel messages follow the longest path: sender and channel data are stamped
 * onto the record, the row is inserted or updated locally, an event is posted on the MessageEvents
 * bus, and the message is queued with ChannelMessageScheduler unless its status already reads
 * FAILED. Local wiping clears the member, channel and workspace tables in that order, each step
 * depending on the one before.
 */
package com.lansabex.teams.workspace.module;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.workspace.ChannelAdditionalInfo;
import com.lansabex.common.entry.workspace.CreateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateAuthorityChannelRequest;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.GetuserProfileRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchWorkspaceModel;
import com.lansabex.common.entry.workspace.UpdateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderBaseRequestEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import unnamed.AccountStatus;
import unnamed.ChannelMemberTable;
import unnamed.AttachmentFileUtils;
import unnamed.ChannelColumn;
import unnamed.DeletedFileDbHelper;
import androidx.loader.content.CursorLoader;
import unnamed.ChannelMemberColumn;
import unnamed.MessageProviderHelper;
import unnamed.MessageQueries;
import unnamed.ChannelMemberDao;
import unnamed.MessageUpdater;
import unnamed.MessageUpdater2;
import unnamed.MessageInfo2;
import unnamed.ChannelQueries;
import unnamed.MessageRecord2;
import unnamed.ChannelUpdater;
import unnamed.ChannelMessageScheduler;
import unnamed.WorkspaceApiRequests;
import unnamed.ChannelMessageUris;
import unnamed.SearchColumn;
import unnamed.InMemSearchSyncManager;
import unnamed.UserProfileField2;
import unnamed.WorkspaceField;
import unnamed.ChannelWorkspaceQuery;
import unnamed.BotCommandKey;
import unnamed.WorkspaceContract;
import unnamed.WorkspaceDatabaseMigration;
import unnamed.WorkspaceAppColumn;
import unnamed.ModuleRegistry;
import unnamed.ChannelUri;
import unnamed.DbUpgradeProvider;
import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.WorkspaceChannelService;
import unnamed.StringUtils;
import unnamed.DatabaseMigration2;

/**
 * Holds no instance fields besides the constant tag, so every method behaves the same on any
 * instance; lasting state lives in the content provider, the HTTP layer and
 * ChannelMessageScheduler.
 */
public class WorkspaceModuleImpl implements WorkspaceChannelService, DbUpgradeProvider {
    /**
     * Passed as the second argument to Logger2 in the message send paths.
     */
    private static final String TAG = "WorkspaceModuleImpl";

    /**
     * Passes null for both the where clause and its arguments, so the provider is asked to remove
     * every row behind the URI; the returned count is what deleteWorkspaceDetails uses to decide
     * whether to go on to the next table.
     */
    private int deleteTableUri(ContentResolver resolver, Uri uri) {
        return resolver.delete(uri, null, null);
    }

    /**
     * Forwards all six arguments unchanged and in the same order to
     * WorkspaceChannelDao.deleteChannelMembership; nothing here checks the ids, so swapped client
     * and server channel ids pass through silently.
     */
    @Override
    public boolean deleteChannel(ContentResolver resolver, long clientChannelId, long serverChannelId, long tenantId, Long deleteUserId, boolean isApiUse) {
        return WorkspaceChannelDao.deleteChannelMembership(resolver, clientChannelId, serverChannelId, tenantId, deleteUserId, isApiUse);
    }

    public void updateFavouriteChannel(long channelId, boolean favourite) {}

    /**
     * Clears local workspace data in a fixed order: channel members, then channels, then
     * workspaces. Each later table is cleared only when the step before it removed at least one
     * row, so an already empty member table leaves the channel and workspace tables untouched.
     * Example: 5 member rows deleted, then 0 channel rows deleted, so "channel rows not deleted"
     * is logged and the workspace table is kept.
     */
    @Override
    public void deleteWorkspaceDetails() {
        // The resolver comes from the application context, so this method needs no ContentResolver
        // from its caller.
        Context appContext = CommonApplication.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        if (deleteTableUri(contentResolver, ChannelMemberTable.CONTENT_URI) > 0) {
            // A channel delete count of zero or below only logs; the workspace delete in the
            // else-if runs solely after channel rows were removed, and a zero count there is
            // logged as well.
            if (deleteTableUri(contentResolver, ChannelUri.CONTENT_URI) <= 0) {
                Logger2.logVerbose("Channel  Table", "channel rows not deleted");
            } else if (deleteTableUri(contentResolver, WorkspaceContract.baseUri) == 0) {
                Logger2.logVerbose("Workspace Table", "workspace table not deleted");
            }
        } else {
            // Reached when the member delete removed nothing; neither the channel nor the
            // workspace table is touched in that case.
            Logger2.logVerbose("Channel Member Table = /member row not delete [Response Time = ", "ApiTimeTest");
        }
    }

    /**
     * Looks up the workspace title and the channel title for a server-side channel id through the
     * joined channel/workspace URI, reading only the first matching row. A null cursor, no rows,
     * or any exception all yield a pair of two empty strings, so the result alone does not tell a
     * missing channel from a failed query. Example: chatRoomId 42 binds "42" to the selection and,
     * if a row exists, returns that row's workspace title and channel title.
     */
    public Pair<String, String> getWorkspaceChannelFromChatRoomId(long chatRoomId) {
        Cursor query = null;
        try {
            Uri joinChannelTableName = WorkspaceProvider.getJoinChannelUri();
            // The id is bound as a selection argument rather than spliced into the SQL, and it is
            // compared with SERVER_CHANNEL_ID, so the argument must be the server channel id, not
            // the client one.
            String selection = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
            String[] selectionArgs = {String.valueOf(chatRoomId)};
            query = CommonApplication.getAppContext().getContentResolver().query(joinChannelTableName, null, selection, selectionArgs, null);
            if (query != null) {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    // The workspace title is read through WorkspaceField and the channel title
                    // through ChannelColumn, so the join behind the URI must expose both columns
                    // under those names.
                    String workspaceTitle = query.getString(query.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));
                    String channelTitle = query.getString(query.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
                    // Closed here before returning; the finally block checks isClosed, so this
                    // cursor is not closed a second time.
                    query.close();
                    return new Pair<>(workspaceTitle, channelTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the paths that do not return from inside the try: a cursor with no rows and
            // an exception thrown mid-read.
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return new Pair<>("", "");
    }

    /**
     * Builds a ChannelEntity keyed by the client id and writes it through
     * MessageQueries.updateChannelEntity. Each optional field is set only when it holds a usable
     * value: a server id above zero, a non-empty name, a create time above zero. Example:
     * clientChannelId 7, serverChannelId 0, name "General", createTime 0 sets just the title on
     * the entity for client channel 7. The return value is whatever updateChannelEntity reports.
     */
    public int updateChannel(ContentResolver contentResolver, long clientChannelId, long serverChannelId, String name, boolean flag, long createTime) {
        ChannelEntity entity = ChannelEntity.createWithClientId(clientChannelId);
        if (serverChannelId > 0) {
            entity.setServerChannelId(serverChannelId);
        }
        if (!TextUtils.isEmpty(name)) {
            entity.setTitle(name);
        }
        if (createTime > 0) {
            entity.setCreateTime(createTime);
        }
        return MessageQueries.updateChannelEntity(contentResolver, clientChannelId, entity);
    }

    /**
     * Delegates to ChannelUpdater.updateOptionList and then returns 0 whatever that call did, so
     * the result carries no row count.
     */
    @Override
    public int updateOptionList(ContentResolver contentResolver, long clientChannelId, ChannelOptionListEntity channelOptionListEntity) {
        ChannelUpdater.updateOptionList(contentResolver, clientChannelId, channelOptionListEntity);
        return 0;
    }

    /**
     * Returns the Future from WorkspaceApiRequests unchanged; this method writes nothing to the
     * local tables.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> inviteExternalUser(InviteExternalUserRequestTeamsEntry inviteExternalUserRequestEntry) {
        return WorkspaceApiRequests.inviteExternalUsers(inviteExternalUserRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> inviteInternalUserToApprove(InviteInternalUserToApproveRequestTeamsEntry inviteInternalUserToApproveRequestEntry) {
        return WorkspaceApiRequests.approveInternalUserInvite(inviteInternalUserToApproveRequestEntry);
    }

    /**
     * Same pass-through pattern as the invite calls: the request entry goes to
     * WorkspaceApiRequests as given and its Future is returned.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestCreateChannel(CreateChannelRequestTeamsEntry createChannelRequestEntry) {
        return WorkspaceApiRequests.createChannel(createChannelRequestEntry);
    }

    /**
     * Handler and requestCode travel with the entry, workspace id and flag to
     * WorkspaceApiRequests.deleteChannel in that order; the local channel rows are not touched
     * here.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestDeleteChannel(Handler handler, int requestCode, DeleteChannelRequestTeamsEntry deleteChannelRequestEntry, Long workspaceId, boolean flag) {
        return WorkspaceApiRequests.deleteChannel(handler, requestCode, deleteChannelRequestEntry, workspaceId, flag);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestDeleteWorkspace(Handler handler, int requestCode, WorkspaceDeleteRequestTeamsEntry workspaceDeleteRequestEntry) {
        return WorkspaceApiRequests.deleteWorkspace(handler, requestCode, workspaceDeleteRequestEntry);
    }

    /**
     * Both ownership transfers, for a channel here and for a workspace below, pass the Handler,
     * request code and request object straight through to WorkspaceApiRequests.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestDeligateAuthorityChannel(Handler handler, int requestCode, DeligateAuthorityChannelRequest deligateAuthorityChannelRequest) {
        return WorkspaceApiRequests.changeChannelOwner(handler, requestCode, deligateAuthorityChannelRequest);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestDeligateAuthorityWorkspace(Handler handler, int requestCode, DeligateWorkspaceRequest deligateWorkspaceRequest) {
        return WorkspaceApiRequests.changeWorkspaceOwner(handler, requestCode, deligateWorkspaceRequest);
    }

    /**
     * The three-argument form calls inviteMembers; the four-argument overload below calls
     * inviteMembersWithFlags and passes both flags through unchanged.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestInviteMemberToWorkspace(InviteMemberRequestTeamsEntry inviteMemberRequestEntry, long workspaceId, boolean flag) {
        return WorkspaceApiRequests.inviteMembers(inviteMemberRequestEntry, workspaceId, flag);
    }

    public Future<BlueHttpTextResponseEntry> requestInviteMemberToWorkspace(InviteMemberRequestTeamsEntry inviteMemberRequestEntry, long workspaceId, boolean flag, boolean secondFlag) {
        return WorkspaceApiRequests.inviteMembersWithFlags(inviteMemberRequestEntry, workspaceId, flag, secondFlag);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestLeaveChannel(Handler handler, int requestCode, LeaveChannelWorkspaceRequestEntry leaveChannelWorkspaceRequestEntry) {
        return WorkspaceApiRequests.leaveChannel(handler, requestCode, leaveChannelWorkspaceRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestLeaveWorkspace(Handler handler, int requestCode, LeaveChannelWorkspaceRequestEntry leaveChannelWorkspaceRequestEntry) {
        return WorkspaceApiRequests.leaveWorkspace(handler, requestCode, leaveChannelWorkspaceRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestMyFeedList(Handler handler, int requestCode, WorkspaceMyFeedRequestEntry workspaceMyFeedRequestEntry) {
        return WorkspaceApiRequests.getMyFeedWorkspaces(handler, requestCode, workspaceMyFeedRequestEntry);
    }

    /**
     * The id and email lists are passed exactly as given; this method does not check that they are
     * non-null or that either holds entries.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestRemoveMemberFromWorkspace(Long workspaceId, Long channelId, Long tenantId, ArrayList<Long> userIds, ArrayList<String> emails) {
        return WorkspaceApiRequests.removeMembers(workspaceId, channelId, tenantId, userIds, emails);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestSearchText(Handler handler, int requestCode, SearchTextRequestEntry searchTextRequestEntry) {
        return WorkspaceApiRequests.searchText(handler, requestCode, searchTextRequestEntry);
    }

    /**
     * Picks the path by the content's edited flag: edited messages go to
     * requestSendUpdatedMessage, others to requestSendMessage, each with a null Handler and
     * request code -1. Both of those methods in this class return null on every path, so the
     * Future returned here is null as well.
     */
    @Override
    public Future<BlueTcpResponseContext> doSendChannelMessage(ChannelEntity channelEntity, List<Long> list, MessageInfo2 messageInfo) {
        if (messageInfo.getContent().isEdited()) {
            return requestSendUpdatedMessage(null, -1, channelEntity, list, messageInfo);
        }
        return requestSendMessage(null, -1, channelEntity, list, messageInfo);
    }

    /**
     * Stamps an outgoing channel message, stores it locally, announces the store on the
     * MessageEvents bus and then queues it with ChannelMessageScheduler. Without a lifecycle
     * module nothing is written and null comes back. Every path returns null, so the Future
     * carries no result.
     */
    @Override
    public Future<BlueTcpResponseContext> requestSendMessage(Handler handler, int requestCode, ChannelEntity channelEntity, List<Long> list, MessageInfo2 messageInfo) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            Logger2.logError("LifecycleModule could not be found.", TAG);
            return null;
        }
        ChannelMessageScheduler.getInitialSendStatus();
        // The content record is changed in place: sender id and name come from the lifecycle and
        // buddy modules, status is forced to PENDING, both channel ids come from the entity, and
        // receive time becomes the current wall-clock millis of this call.
        MessageRecord2 content = messageInfo.getContent();
        content.setSenderId(lifecycleModule.getUserId());
        content.setSenderName(ModuleRegistry.getInstance().getBuddyModule().getMyName());
        content.setStatus(SendStatus.PENDING);
        content.setClientChannelId(channelEntity.getClientChannelId());
        content.setServerChannelId(channelEntity.getServerChannelId());
        content.setReceiveTime(System.currentTimeMillis());
        content.setMentionUserIds(content.getMentionUserIds());
        content.setOnlyVisibleToYou(content.isOnlyVisibleToYou());
        // -1 and UNKNOWN are the size and type used below when the content has no media extra or
        // reading it throws; both catch blocks only print the stack trace, so sending continues
        // either way.
        long fileSize = -1;
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.FileType.UNKNOWN;
        try {
            if (content.getMediaExtra() != null) {
                fileSize = content.getMediaExtra().getSize();
                fileType = content.getMediaExtra().getContentType();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The forward test requires forwardedBy above zero and a media extra whose ESP file id is
        // neither null nor empty; the same four-part test is repeated in the insert branch below.
        if (messageInfo.getContent().getForwardedBy() > 0 && messageInfo.getContent().getMediaExtra() != null && messageInfo.getContent().getMediaExtra().getEspFileId() != null && !messageInfo.getContent().getMediaExtra().getEspFileId().equalsIgnoreCase("")) {
            content.setMediaExtra(messageInfo.getContent().getMediaExtra());
        }
        // a message that already has an id is updated in place, a new one is inserted
        boolean hasMessageId = true;
        // An id of zero or below counts as missing; a fresh id from MessageDataHelperTemp is set
        // on messageInfo before any write, so the stored row, the posted event and the scheduled
        // send all carry that id.
        if (messageInfo.getMessageId() <= 0) {
            messageInfo.setMessageId(MessageDataHelperTemp.getInstance().createMessageId());
            hasMessageId = false;
        }
        Context appContext = CommonApplication.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        if (hasMessageId) {
            // The existing row is updated through MessageUpdater; the send-status event is posted
            // only when at least one row changed, so an id that is not in the database produces no
            // event but still goes on to scheduling.
            if (MessageUpdater.applyMessageUpdate(contentResolver, channelEntity.getClientChannelId(), messageInfo, null) > 0) {
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS, channelEntity.getClientChannelId(), messageInfo));
            }
        } else {
            // inserted separates the two failure points: if the store itself throws, the method
            // returns null with no event and no scheduling; if a later media bookkeeping step
            // throws, the exception is logged and the INSERT_DB event and the send still go ahead.
            boolean inserted = false;
            try {
                MessageProviderHelper.applyMessageUpdate(contentResolver, channelEntity.getClientChannelId(), messageInfo);
                inserted = true;
                // A selected message also gets a sent-media record through the media module and
                // its ESP file id saved through the content module, both keyed by the message id
                // set above.
                if (messageInfo.selected) {
                    ModuleRegistry.getInstance().getMediaModule().insertSentMessage(CommonApplication.getAppContext().getContentResolver(), messageInfo.getMessageId(), content.getSenderId(), content.getMediaExtra().getFileName(), content.getMediaExtra().getLocalPath(), fileSize, fileType, content.getMediaExtra().getType(), content.getMediaExtra().getFileName());
                    ModuleRegistry.getInstance().getContentModule().updateESPFileId(messageInfo.getMessageId(), messageInfo.getContent().getMediaExtra().getEspFileId());
                }
                // A forwarded attachment gets a forward-media record and the same ESP id update; a
                // message that is both selected and forwarded runs both blocks.
                if (messageInfo.getContent().getForwardedBy() > 0 && messageInfo.getContent().getMediaExtra() != null && messageInfo.getContent().getMediaExtra().getEspFileId() != null && !messageInfo.getContent().getMediaExtra().getEspFileId().equalsIgnoreCase("")) {
                    ModuleRegistry.getInstance().getMediaModule().insertForwardMessage(CommonApplication.getAppContext().getContentResolver(), messageInfo.messageId, messageInfo.getContent().getSenderId(), content.getMediaExtra().getFileName(), content.getMediaExtra().getLocalPath(), fileSize, fileType, content.getMediaExtra().getType());
                    ModuleRegistry.getInstance().getContentModule().updateESPFileId(messageInfo.getMessageId(), messageInfo.getContent().getMediaExtra().getEspFileId());
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                if (!inserted) {
                    return null;
                }
            }
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, channelEntity.getClientChannelId(), messageInfo));
        }
        // This check follows the database write, so a message whose status reads FAILED at this
        // point stays stored and announced but is not handed to the scheduler.
        if (messageInfo.getContent().getStatus() == SendStatus.FAILED) {
            Logger2.logDebug("ignore to send message, message send status is already FAILED", TAG);
            return null;
        }
        // Queues the message together with the target id list; this method does not wait for the
        // send and returns null right after.
        ChannelMessageScheduler.getInstance().addMessageAndRequestSend(channelEntity, list, messageInfo);
        return null;
    }

    /**
     * Sends an edited message with the same stamping as requestSendMessage, except that the status
     * comes from ChannelMessageScheduler.getInitialSendStatus() and the receive time is left as it
     * was. The row is written through MessageUpdater2.updateMessage, never inserted, even when a
     * new id had to be assigned. A missing lifecycle module or a throwing update returns null
     * before any event or queuing; every path returns null.
     */
    @Override
    public Future<BlueTcpResponseContext> requestSendUpdatedMessage(Handler handler, int requestCode, ChannelEntity channelEntity, List<Long> list, MessageInfo2 messageInfo) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            Logger2.logError("LifecycleModule could not be found.", TAG);
            return null;
        }
        SendStatus initialSendStatus = ChannelMessageScheduler.getInitialSendStatus();
        MessageRecord2 content = messageInfo.getContent();
        content.setSenderId(lifecycleModule.getUserId());
        content.setSenderName(ModuleRegistry.getInstance().getBuddyModule().getMyName());
        content.setStatus(initialSendStatus);
        content.setClientChannelId(channelEntity.getClientChannelId());
        content.setServerChannelId(channelEntity.getServerChannelId());
        content.setMentionUserIds(content.getMentionUserIds());
        content.setOnlyVisibleToYou(content.isOnlyVisibleToYou());
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.FileType.UNKNOWN;
        try {
            content.getMediaExtra().getSize();
            content.getMediaExtra().getContentType();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same rule as in requestSendMessage: an id of zero or below is replaced by a fresh one
        // before the write.
        if (messageInfo.getMessageId() <= 0) {
            messageInfo.setMessageId(MessageDataHelperTemp.getInstance().createMessageId());
        }
        Context appContext = CommonApplication.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        try {
            MessageUpdater2.updateMessage(contentResolver, channelEntity.getClientChannelId(), messageInfo);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return null;
        }
        // UPDATE_DB is posted only when the update above did not throw.
        MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB, channelEntity.getClientChannelId(), messageInfo));
        // As in requestSendMessage, a FAILED status stops queuing only after the local update and
        // its event have already happened.
        if (messageInfo.getContent().getStatus() == SendStatus.FAILED) {
            Logger2.logDebug("ignore to send message, message send status is already FAILED", TAG);
            return null;
        }
        ChannelMessageScheduler.getInstance().addMessageAndRequestSend(channelEntity, list, messageInfo);
        return null;
    }

    /**
     * Forwards the chat room id and flag unchanged to WorkspaceChannelDao.deleteWorkspaceMembers
     * and returns its boolean.
     */
    @Override
    public boolean deleteChatRoomMember(ContentResolver contentResolver, long chatRoomId, boolean flag) {
        return WorkspaceChannelDao.deleteWorkspaceMembers(contentResolver, chatRoomId, flag);
    }

    /**
     * Deletes by message id through DeletedFileDbHelper; the returned int is that helper's result.
     */
    @Override
    public int deleteFaildMessageFromDB(ContentResolver contentResolver, long messageId) {
        return DeletedFileDbHelper.deleteByMessageId(contentResolver, messageId);
    }

    @Override
    public String getChannelSecurityLevel(ContentResolver contentResolver, long clientChannelId) {
        return ChannelQueries.getChannelSecurityLevel(contentResolver, clientChannelId);
    }

    @Override
    public MemberState getChannelStatus(ContentResolver contentResolver, long clientChannelId) {
        return ChannelQueries.getChannelStatus(contentResolver, clientChannelId);
    }

    @Override
    public long getDefaultClientChannelId(long workspaceId) {
        return ChannelQueries.getDefaultClientChannelId(workspaceId);
    }

    /**
     * Takes the channel id as a String, unlike the long-based lookups around it, and passes it to
     * ChannelQueries without parsing.
     */
    @Override
    public long getChannelOwnerId(String channelId) {
        return ChannelQueries.getChannelOwnerId(channelId);
    }

    @Override
    public boolean getChannelNotificationStatus(ContentResolver contentResolver, long clientChannelId) {
        return ChannelQueries.getChannelNotificationStatus(contentResolver, clientChannelId);
    }

    public ArrayList<Long> getChannelMemberList(long channelId) {
        return WorkspaceChannelDao.getChannelMemberIds(channelId);
    }

    /**
     * Returns the channel ids for the workspace ids in the list; the Collection<? extends Long>
     * type lets the result go straight into addAll on an ArrayList<Long>.
     */
    public Collection<? extends Long> getChannelList(ArrayList<Long> list) {
        return WorkspaceChannelDao.getChannelIdsByWorkspaces(list);
    }

    @Override
    public String getMemberEmailById(Long userId) {
        return ChannelWorkspaceQuery.getEmailById(userId);
    }

    @Override
    public long getWorkspaceOwnerId(String workspaceId) {
        return ChannelWorkspaceQuery.getWorkspaceOwnerId(workspaceId);
    }

    /**
     * Reads the tenant by workspace id through WorkspaceChannelDao; getWorkspaceTenantId further
     * down instead looks the tenant up from a server channel id and returns a Cursor.
     */
    @Override
    public long getWSTenantId(Long workspaceId) {
        return WorkspaceChannelDao.getWorkspaceTenantId(workspaceId);
    }

    @Override
    public boolean isExistChannelRoom(String channelId) {
        return ChannelQueries.isExistChannelRoom(channelId);
    }

    /**
     * Uses the application context's resolver, so the owner check runs against the app's own
     * provider whichever component calls it.
     */
    @Override
    public boolean isChannelOwner(long channelId) {
        return ChannelMemberDao.isChannelOwner(CommonApplication.getAppContext().getContentResolver(), channelId);
    }

    @Override
    public ArrayList<SearchWorkspaceModel> getSearchWorkspaceList() {
        return ChannelWorkspaceQuery.getAllWorkspaces();
    }

    /**
     * Queries the in-memory search table directly through a new InMemSearchSyncManager instead of
     * a content provider. The keyword is bound as given to a LIKE with backslash as escape
     * character, so callers add the % or _ wildcards themselves and escape literal ones: "%an%"
     * matches any local name containing "an", while "50\%" matches the literal text "50%". Only
     * rows whose status equals ACTIVATED's label are returned, with four columns; the caller
     * closes the cursor.
     */
    @Override
    public Cursor getSearchMemberInMemTable(String keyword) {
        return new InMemSearchSyncManager().getReadableDatabase2().query("in_mem_search_table", new String[]{SearchColumn.LOCAL_NAME.getValue(), SearchColumn.CHANNEL_ID.getValue(), SearchColumn.WORKSPACE_ID.getValue(), SearchColumn.USER_ID.getValue()}, SearchColumn.LOCAL_NAME.getValue() + " LIKE ? ESCAPE '\\' AND " + SearchColumn.STATUS.getValue() + " = ?", new String[]{keyword, AccountStatus.ACTIVATED.getLabel()}, null, null, null);
    }

    @Override
    public ChannelAdditionalInfo getChannelAdditionalInfo(String workspaceId, String channelId) {
        return ChannelWorkspaceQuery.getChannelAdditionalInfo(workspaceId, channelId);
    }

    /**
     * The three-argument form asks ChannelMemberDao for one user in a channel; the overload below,
     * taking a boxed Long and no user id, asks for the channel's members.
     */
    @Override
    public Cursor getChannelMember(ContentResolver contentResolver, long channelId, long userId) {
        return ChannelMemberDao.queryMemberInChannel(contentResolver, channelId, userId);
    }

    public Cursor getChannelMember(ContentResolver contentResolver, Long channelId) {
        return ChannelMemberDao.queryChannelMembers(contentResolver, channelId);
    }

    /**
     * Returns the same join URI that queryChannelMemberJoinUser queries directly, for callers that
     * run the query or loader themselves.
     */
    @Override
    public Uri getUriForQueryChannelMemberJoinUser() {
        return WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri();
    }

    public Uri getUriForCreateWorkspace() {
        return WorkspaceContract.getOrMakeWorkspaceIdUri();
    }

    /**
     * These URI builders only construct provider URIs; no query runs until a caller hands the URI
     * to a ContentResolver or loader, and the limit, time and inclusive values are passed to
     * ChannelMessageUris to build it.
     */
    public Uri getUriForQueryChannelMessageLimited(long clientChannelId, int limit) {
        return ChannelMessageUris.limitedMessagesUri(clientChannelId, limit);
    }

    @Override
    public Uri getUriForQueryChannelNextMessageFromTime(long clientChannelId, int limit, long time, boolean inclusive) {
        return ChannelMessageUris.nextMessageUri(clientChannelId, limit, time, inclusive);
    }

    @Override
    public Uri getUriForQueryChannelPreviousMessageFromTime(long clientChannelId, int limit, long time, boolean inclusive) {
        return ChannelMessageUris.previousMessageUri(clientChannelId, limit, time, inclusive);
    }

    public Uri getUriForQueryChannelPreviousParentMessageCountFromTime(long clientChannelId, int limit, long time) {
        return ChannelMessageUris.previousParentCountUri(clientChannelId, limit, time);
    }

    @Override
    public Uri getUriForQueryChannelReplyMessageByMessageId(long clientChannelId, long messageId) {
        return ChannelMessageUris.replyMessageByIdUri(clientChannelId, messageId);
    }

    @Override
    public Uri getUriForQueryChannelParentMessageByMessageId(long clientChannelId, long messageId) {
        return ChannelMessageUris.parentMessageByIdUri(clientChannelId, messageId);
    }

    @Override
    public Uri getUriForQueryChannelMessageBetweenParentTimestamp(long clientChannelId, long startTime, long endTime) {
        return ChannelMessageUris.messagesBetweenTimestampUri(clientChannelId, startTime, endTime);
    }

    @Override
    public Uri getUriForQueryChannelReplyMessagesByParentMessageId(long parentMessageId) {
        return ChannelMessageUris.replyByParentMessageIdUri(parentMessageId);
    }

    @Override
    public Uri getUriForQueryChannelMultiChildMessagesByMultiParentMessageId(long clientChannelId) {
        return ChannelMessageUris.childrenByParentMessageIdUri(clientChannelId);
    }

    /**
     * The unread counts and message lookups below read the local message tables through
     * MessageQueries using the resolver the caller supplies.
     */
    @Override
    public int getCountOfUnreadMentionedMsgInChannel(ContentResolver contentResolver, long clientChannelId) {
        return MessageQueries.getCountOfUnreadMentionedMsgInChannel(contentResolver, clientChannelId);
    }

    @Override
    public int getCountOfUnreadMsgInChannel(ContentResolver contentResolver, long clientChannelId) {
        return MessageQueries.getCountOfUnreadMsgInChannel(contentResolver, clientChannelId);
    }

    @Override
    public Cursor getLastReceivedMsgOfChannel(ContentResolver contentResolver, long clientChannelId) {
        return MessageQueries.getLastReceivedMsgOfChannel(contentResolver, clientChannelId);
    }

    @Override
    public int getMessageRecallStatus(ContentResolver contentResolver, long messageId) {
        return MessageQueries.getMessageRecallStatus(contentResolver, messageId);
    }

    @Override
    public int getMessageTypeCode(ContentResolver contentResolver, long messageId) {
        return MessageQueries.getMessageTypeCode(contentResolver, messageId);
    }

    public Uri getUriForAppList() {
        return WorkspaceProvider.UriRoute.WORKSPACE_APP.buildUri();
    }

    public Uri getUriForAppCmdList() {
        return WorkspaceProvider.UriRoute.WORKSPACE_APP_CMD.buildUri();
    }

    /**
     * Runs the query immediately against the channel-member/user join URI with the caller's
     * projection, selection, arguments and sort order, and returns the cursor for the caller to
     * close.
     */
    public Cursor queryChannelMemberJoinUser(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Sorts apps by name with COLLATE NOCASE, so letter case does not affect order: "alpha" comes
     * before "Beta".
     */
    public Cursor queryAppList() {
        return CommonApplication.getAppContext().getContentResolver().query(getUriForAppList(), null, null, null, WorkspaceAppColumn.NAME + " COLLATE NOCASE");
    }

    /**
     * Orders commands first by app id ascending, then by command name ignoring case, so each app's
     * commands stay grouped together in the cursor.
     */
    public Cursor queryAppCommandList() {
        return CommonApplication.getAppContext().getContentResolver().query(getUriForAppCmdList(), null, null, null, BotCommandKey.APP_ID + " ASC, " + BotCommandKey.COMMAND + " COLLATE NOCASE");
    }

    /**
     * Forwards all six arguments to WorkspaceChannelDao.getOrMakeChannelInWS and returns its
     * cursor unchanged.
     */
    public Cursor getOrMakeChannelInWS(ContentResolver contentResolver, ChatType chatType, long workspaceId, long serverChannelId, long tenantId, int count) {
        return WorkspaceChannelDao.getOrMakeChannelInWS(contentResolver, chatType, workspaceId, serverChannelId, tenantId, count);
    }

    /**
     * Returns a cursor with two columns, tenant id and server workspace id, for join rows whose
     * server channel id equals the given string; the caller reads the values from the first row
     * and closes the cursor.
     */
    @Override
    public Cursor getWorkspaceTenantId(String serverChannelId) {
        return CommonApplication.getAppContext().getContentResolver().query(WorkspaceProvider.UriRoute.WORKSPACE_GET_JOIN_CHANNEL.buildUri(), new String[]{WorkspaceField.WORKSPACE_TENANT_ID.getValue(), WorkspaceField.SERVER_WORKSPACE_ID.getValue()}, StringUtils.concat(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), " = ?"), new String[]{serverChannelId}, null);
    }

    /**
     * Builds, but does not start, a CursorLoader over the workspace-member/user join. DISTINCT is
     * attached to the first projection column, so duplicate result rows collapse only when every
     * selected column matches. Rows are limited to the given workspace and an ACTIVATED member
     * status. The cm and u prefixes must match the table aliases the join behind
     * WORKSPACE_MEMBER_JOIN_USER uses.
     */
    public CursorLoader getWorkspaceJoinedMemberList(Context context, long workspaceId) {
        Uri workspaceMemberTable = WorkspaceProvider.UriRoute.WORKSPACE_MEMBER_JOIN_USER.buildUri();
        String[] projection = {"DISTINCT cm." + ChannelMemberColumn.WORKSPACE_ID, "u." + UserProfileField2.ID, "u." + UserProfileField2.LOCAL_NAME, "u." + UserProfileField2.GLOBAL_NAME, "u." + UserProfileField2.POSITION, "u." + UserProfileField2.DIVISION, "u." + UserProfileField2.COMPANY, "u." + UserProfileField2.POSITION, "u." + UserProfileField2.IMGURL, "u." + UserProfileField2.PRESENCE_JSON, "u." + UserProfileField2.MEMBER_TYPE, "u." + UserProfileField2.TENANT_ID, "u." + UserProfileField2.IS_OPTIONAL_ACCEPT, "u." + UserProfileField2.IS_NECESSARY_ACCEPT, "u." + UserProfileField2.EMAIL, "u." + UserProfileField2.PHONENUMBER, "u." + UserProfileField2.BIZNUMBER};
        String selection = "cm." + ChannelMemberColumn.WORKSPACE_ID.getColumnName() + " = ? AND cm." + ChannelMemberColumn.MEMBER_STATUS + " = ?";
        String[] selectionArgs = {String.valueOf(workspaceId), AccountStatus.ACTIVATED.getLabel()};
        return new CursorLoader(context, workspaceMemberTable, projection, selection, selectionArgs, null);
    }

    /**
     * Queries the plain channel-member URI with the caller's arguments; no filter is added here
     * beyond what the caller passes.
     */
    @Override
    public Cursor queryChannelMember(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Uri CHANNEL_MEMBER_TABLE_URI = WorkspaceProvider.UriRoute.CHANNEL_MEMBER.buildUri();
        return contentResolver.query(CHANNEL_MEMBER_TABLE_URI, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Writes the message through MessageProviderHelper, the same call requestSendMessage uses for
     * new messages, but without stamping, events or scheduling; an exception is only printed, so
     * the caller gets no sign of failure.
     */
    public void insertSendMessageAndUpdateChannel(ContentResolver contentResolver, long clientChannelId, MessageInfo2 messageInfo) {
        try {
            MessageProviderHelper.applyMessageUpdate(contentResolver, clientChannelId, messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getWsTenantPolicy(Handler handler, int requestCode, long workspaceId, long tenantId, long userId) {
        return WorkspaceApiRequests.getTenantPolicy(handler, requestCode, workspaceId, tenantId, userId);
    }

    /**
     * Argument order differs from most requests here: Handler, workspace id, email, and the
     * request code last.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getSendInviteToExternalUser(Handler handler, Long workspaceId, String email, int requestCode) {
        return WorkspaceApiRequests.resendInvitation(handler, workspaceId, email, requestCode);
    }

    /**
     * The request code comes after the workspace id here and in getExternalUserList, and the flag
     * is passed through unchanged.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getApproveWaitingInternalUsers(Handler handler, Long workspaceId, int requestCode, boolean flag) {
        return WorkspaceApiRequests.getApprovingUsers(handler, workspaceId, requestCode, flag);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getExternalUserList(Handler handler, Long workspaceId, int requestCode, boolean flag) {
        return WorkspaceApiRequests.getExternalUser(handler, workspaceId, requestCode, flag);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getMyTenantPolicy(Handler handler, int requestCode, long tenantId) {
        return WorkspaceApiRequests.getTenantConfig(handler, requestCode, tenantId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getChannelManagersByWorkspaceId(Handler handler, int requestCode, long workspaceId) {
        return WorkspaceApiRequests.getChannelManagers(handler, requestCode, workspaceId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> recallCreateExternalWorkspace(Handler handler, int requestCode, long workspaceId) {
        return WorkspaceApiRequests.recallWorkspaceInvite(handler, requestCode, workspaceId);
    }

    /**
     * The int type and the ids are forwarded as given; the email-based recall below uses
     * recallInvitation3 with the same leading arguments.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> recallInviteApproveInternalUser(Handler handler, int requestCode, int type, long workspaceId, long userId) {
        return WorkspaceApiRequests.recallChannelApproval(handler, requestCode, type, workspaceId, userId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> recallInvitation(Handler handler, int requestCode, int type, long workspaceId, String email) {
        return WorkspaceApiRequests.recallInvitation3(handler, requestCode, type, workspaceId, email);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCreateExternalWorkspace(Handler handler, int requestCode, TeamsEntry teamsEntry) {
        return WorkspaceApiRequests.createWorkspace(handler, requestCode, teamsEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestFavoriteChannel(Handler handler, int requestCode, Long channelId, boolean favorite) {
        return WorkspaceApiRequests.setChannelFavorite(handler, requestCode, channelId, favorite);
    }

    public Future<BlueHttpTextResponseEntry> requestUserProfile(Handler handler, int requestCode, GetuserProfileRequestTeamsEntry getuserProfileRequestEntry) {
        return null;
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCreateMeetingWC(Handler handler, int requestCode, CreateMeetingWCEntry createMeetingWCEntry) {
        return WorkspaceApiRequests.createConference(handler, requestCode, createMeetingWCEntry);
    }

    /**
     * The varargs params are forwarded as one array to createWorkspaceStrings; this method does
     * not check how many were given.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestCreateWorkspace(Handler handler, int requestCode, String... params) {
        return WorkspaceApiRequests.createWorkspaceStrings(handler, requestCode, params);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getMeetingParticipantList(Handler handler, int requestCode, String meetingId) {
        return WorkspaceApiRequests.getMeetingParticipants(handler, requestCode, meetingId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getCountryCodeList(Handler handler, int requestCode) {
        return WorkspaceApiRequests.getExternalCountryCodes(handler, requestCode);
    }

    /**
     * Takes no Handler or request code, unlike most requests in this class.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getDefaultApprover() {
        return WorkspaceApiRequests.getApprovers();
    }

    public Future<BlueHttpTextResponseEntry> getWhiteListDomain(Handler handler, int requestCode) {
        return WorkspaceApiRequests.getWhiteListDomains(handler, requestCode);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestThreadList(Handler handler, int requestCode, WorkspaceThreadRequestEntry workspaceThreadRequestEntry) {
        return WorkspaceApiRequests.getWorkspaceThread(handler, requestCode, workspaceThreadRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdateWorkspaceOrder(Handler handler, int requestCode, UpdateWorkspaceOrderBaseRequestEntry updateWorkspaceOrderBaseRequestEntry) {
        return WorkspaceApiRequests.updateWorkspaceOrder(handler, requestCode, updateWorkspaceOrderBaseRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> restoreWorkspaceProfileInfoPrivate(Handler handler, int requestCode, long workspaceId) {
        return WorkspaceApiRequests.updateWorkspaceMemberConfig(handler, requestCode, workspaceId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdateChannel(UpdateChannelRequestTeamsEntry updateChannelRequestEntry) {
        return WorkspaceApiRequests.updateChannel(updateChannelRequestEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdateWorkspace(Handler handler, int requestCode, UpdateWorkspaceTeamsEntry updateWorkspaceTeamsEntry) {
        return WorkspaceApiRequests.updateWorkspace(handler, requestCode, updateWorkspaceTeamsEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestWorkspaceList(Handler handler, int requestCode) {
        return WorkspaceApiRequests.getWorkspaces(handler, requestCode);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestWorkspaceOnly(Handler handler, int requestCode, Long workspaceId) {
        return WorkspaceApiRequests.getWorkspace(handler, requestCode, workspaceId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getWorkspaceByChannelId(Handler handler, int requestCode, long channelId) {
        return WorkspaceApiRequests.getWorkspaceDetails(handler, requestCode, channelId);
    }

    /**
     * Sends the workspace name, description and image URL to the server; updateWorkspaceDetails
     * below writes the same fields to the local store, and neither method calls the other.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> updateWorkspaceInfoPrivate(Handler handler, int requestCode, long workspaceId, String name, String description, String imageUrl) {
        return WorkspaceApiRequests.updateWorkspaceProfile(handler, requestCode, workspaceId, name, description, imageUrl);
    }

    @Override
    public boolean updateWorkspaceDetails(long workspaceId, String name, String description, String imageUrl) {
        return ChannelUpdater.updateWorkspaceInfo(workspaceId, name, description, imageUrl);
    }

    /**
     * Note the argument order: the enabled flag comes before the client channel id, both passed
     * unchanged to ChannelUpdater.setNotificationEnabled.
     */
    @Override
    public void updateChannelNotificationStatus(ContentResolver contentResolver, boolean enabled, long clientChannelId) {
        ChannelUpdater.setNotificationEnabled(contentResolver, enabled, clientChannelId);
    }

    /**
     * Server-side counterpart of getDefaultClientChannelId: both resolve a workspace's default
     * channel through ChannelQueries, one yielding the server id and the other the client id.
     */
    @Override
    public long getDefaultServerChannelId(long workspaceId) {
        return ChannelQueries.getDefaultServerChannelId(workspaceId);
    }

    /**
     * Maps a boxed server channel id to the local client channel id through ChannelQueries.
     */
    @Override
    public long getClientChannelId(Long serverChannelId) {
        return ChannelQueries.getClientChannelId(serverChannelId);
    }

    /**
     * Returns a new WorkspaceDatabaseMigration on each call.
     */
    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        return new WorkspaceDatabaseMigration();
    }
}
