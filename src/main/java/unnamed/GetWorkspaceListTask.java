/*
 * Fetches the workspace list from the server and mirrors it into the local content-provider tables
 * for workspaces, channels, channel members and messages. afterRequest either writes a failed
 * response to a file log or passes it to syncWorkspaces. syncWorkspaces visits each workspace,
 * calls syncChannels for its channels, members and last message, then calls updateWorkspaceValues.
 * syncWorkspaceList runs after either branch. syncChannels records every accepted server channel
 * id in syncedChannelIds, and syncWorkspaceList then marks local NORMAL channels missing from that
 * list as destructed and their workspaces as deleted.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.messaging.MultiMessageParamsEntry;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ProfileColor;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.MsgType;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetWorkspaceListTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * Server channel ids seen in responses, appended by syncChannels and read by
     * syncWorkspaceList. Nothing in this class clears it, so a task instance that runs more than
     * once keeps ids from earlier responses.
     */
    public final ArrayList<Long> syncedChannelIds = new ArrayList<>();

    public GetWorkspaceListTask(BlueHttpTextRequestEntry textRequestEntry) {
        super(textRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/workspaces [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/workspaces [Response Time = ", "ApiTimeTest");

        // The response object is only read when the connection succeeded and the result code is
        // not ERROR; otherwise the code goes only to the workspace file log.
        if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            logServerError(responseEntry.getHttpResultCode());
        } else {
            syncWorkspaces(responseEntry);
        }

        // Runs on both branches. If syncWorkspaces returned early or never ran, syncedChannelIds
        // has nothing from this response, and syncWorkspaceList changes no rows when the list is
        // empty.
        syncWorkspaceList();
    }

    // Local channels that the server no longer returned are marked as destructed.
    public final void syncWorkspaceList() {
        Logger2.logError("Synchronizing Workspace List START ", TAG);

        long clientChannelId;
        long serverChannelId;
        // Keys are server channel ids and values are client channel ids. Only channels whose
        // status equals MemberState.NORMAL are entered, so channels in any other status are never
        // re-marked. A repeated server id keeps the client id of the later row.
        Map<Long, Long> localChannelMap = new HashMap<>();

        Cursor channelCursor = ChannelQueries.queryChannelIds(CommonApplication.getAppContext().getContentResolver());
        // hasRows rejects both a null cursor and a zero-row cursor, so moveToFirst is only reached
        // with at least one row; the do-while reads that first row before advancing.
        if (hasRows(channelCursor)) {
            channelCursor.moveToFirst();
            do {
                clientChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                serverChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
                if (channelCursor.getInt(channelCursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName())) == MemberState.NORMAL.getCode()) {
                    localChannelMap.put(serverChannelId, clientChannelId);
                }
            } while (channelCursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows.
        if (!isNull(channelCursor)) {
            channelCursor.close();
        }

        // Both sides must be non-empty. With no server ids, every local channel would be absent
        // from the list and would be marked, so the whole step is skipped and only the NONE line
        // is logged.
        if (syncedChannelIds.size() > 0 && localChannelMap.size() > 0) {
            // Counts only channels whose status update changed at least one row. If three local
            // channels are missing and two status updates hit a row, the DONE log reports 2.
            int index = 0;

            for (Long serverChID : localChannelMap.keySet()) {
                // contains compares boxed Longs with equals, so the match is by value. With local
                // map {10→1, 20→2} and syncedChannelIds [10], only server channel 20 with client
                // channel 2 is marked.
                if (!syncedChannelIds.contains(serverChID)) {
                    MemberState status = MemberState.DESTRUCTED;
                    long clientChID = localChannelMap.get(serverChID);
                    int updatedCount = ChannelUpdater.updateChannelStatus2(CommonApplication.getAppContext().getContentResolver(), clientChID, status);
                    // The workspace is marked by client channel id regardless of whether the
                    // channel status update changed any row.
                    int updatedWorkspace = WorkspaceChannelDao.markWorkspaceDeletedByChannel(CommonApplication.getAppContext().getContentResolver(), clientChID);

                    Logger2.logDebug("Synchronizing, clientChannelId:" + clientChID + ", serverChannelId:" + serverChID + ", update channel status:" + clientChID + ", updatedCount:" + updatedCount + ", updatedWorkspace:" + updatedWorkspace, TAG);

                    // The channel event is posted only when the status update changed a row, so
                    // listeners are not told about updates that changed nothing.
                    if (updatedCount > 0) {
                        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS,
                                ChannelEntity.createWithClientId(clientChID).setChannelStatus(status).setServerChannelId(serverChID.longValue())));
                        index++;
                    }

                    if (updatedWorkspace > 0) {
                        // The workspace id is looked up by client channel after the workspace was
                        // marked, and the event carries that id.
                        long workspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), clientChID);
                        MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, workspaceId));
                    }
                }
            }
            Logger2.logError("Synchronizing Workspace List DONE :: " + index + " channels updated ", TAG);
        } else {
            Logger2.logError("Synchronizing Workspace List NONE :: ", TAG);
        }
    }

    public final void syncWorkspaces(BlueHttpTextResponseEntry responseEntry) {
        // One search manager and two accumulators are shared by every workspace in the response.
        // syncChannels appends to them, and they are flushed once after the loop.
        InMemSearchSyncManager inMemSearchSyncManager = new InMemSearchSyncManager();
        ArrayList<ContentValues> memberValueList = new ArrayList<>();
        ArrayList<String> requestedUserIds = new ArrayList<>();
        final GetWorkspaceBaseResponseTeamsEntry getWorkspaceBaseResponseTeamsEntry = (GetWorkspaceBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
        // Each of the three early returns, for a null body, a null result or a null or empty list,
        // leaves the database untouched and adds nothing to syncedChannelIds.
        if (isNull(getWorkspaceBaseResponseTeamsEntry)) {
            Logger2.logDebug("Http Result was null, Can't sync chat list", GetWorkspaceListTask.class.getSimpleName());
            return;
        }

        final GetWorkspaceResponseTeamsEntry getWorkspaceResponseTeamsEntry = getWorkspaceBaseResponseTeamsEntry.result;
        if (isNull(getWorkspaceResponseTeamsEntry)) {
            Logger2.logDebug("Http Result Entry was null, Can't sync chat list", GetWorkspaceListTask.class.getSimpleName());
            return;
        }

        if (isNull(getWorkspaceResponseTeamsEntry.workspaceinfodetail) || getWorkspaceResponseTeamsEntry.workspaceinfodetail.size() < 1) {
            Logger2.logDebug("No Workspace list", GetWorkspaceListTask.class.getSimpleName());
            return;
        }

        for (WorkspaceResponseTeamsEntry infoDetail : getWorkspaceResponseTeamsEntry.workspaceinfodetail) {
            // Null entries and entries whose workspace id has an int value of 0 are logged and
            // skipped. Their channels are then never added to syncedChannelIds.
            if (!isNull(infoDetail) && infoDetail.workspaceId.intValue() != 0L) {

                long workspaceId = CommonUtils2.toLongOrDefault(infoDetail.workspaceId, -1L);
                Cursor workspaceCursor = null;

                // Internal is used when typeCode is null. A typeCode of "0" is rewritten to "2" on
                // the entry itself before fromCode. updateWorkspaceValues later stores that
                // rewritten value as WORKSPACE_OPTION.
                ConnectionType connectionType = ConnectionType.Internal;
                if (!isNull(infoDetail.typeCode)) {
                    if (infoDetail.typeCode.equalsIgnoreCase("0")) {
                        infoDetail.typeCode = "2";
                    }
                    connectionType = ConnectionType.fromCode(infoDetail.typeCode);
                }

                // The workspace row is queried before syncChannels but read after it. Channels are
                // synced even when no local workspace row exists.
                workspaceCursor = WorkspaceChannelDao.queryWorkspaceMembers(CommonApplication.getAppContext().getContentResolver(), connectionType, 0L, workspaceId, -1L);

                syncChannels(infoDetail, workspaceId, inMemSearchSyncManager, requestedUserIds, memberValueList);

                // Only the first matching row supplies the client workspace id and the stored
                // title.
                if (hasRows(workspaceCursor)) {
                    workspaceCursor.moveToFirst();
                    final long clientWorkspaceId = workspaceCursor.getLong(workspaceCursor.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue()));
                    final String workspaceName = workspaceCursor.getString(workspaceCursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));

                    updateWorkspaceValues(infoDetail, clientWorkspaceId, workspaceName);
                } else {
                    // Without a local workspace row, the workspace fields are left as they are,
                    // but the channel sync above has already run.
                    Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
                }
                if (!isNull(workspaceCursor)) {
                    workspaceCursor.close();
                }

            } else {
                Logger2.logWarning("invalid values of infoDetail", TAG);
            }
        }

        // Member search rows from every channel of every workspace are inserted in one call, even
        // when the list is empty.
        inMemSearchSyncManager.insertRows(memberValueList);

        // Ids come from app-type last messages only. They are appended once per channel, so the
        // same sender id can appear several times.
        if (!requestedUserIds.isEmpty()) {
            ProfileInfoUpdater.updateProfileInfosWithoutHandler(requestedUserIds.toArray(new String[requestedUserIds.size()]));
        }
    }

    public final void syncChannels(final WorkspaceResponseTeamsEntry infoDetail, final long workspaceId, final InMemSearchSyncManager inMemSearchSyncManager, final ArrayList<String> requestedUserIds, final ArrayList<ContentValues> memberValueList) {

        // A null lifecycle module yields user id 0, and the member removal below then looks for
        // user id 0.
        final long currentUserId = getCurrentUserId(ModuleRegistry.getInstance().getLifecycleModule());

        for (ChannelListInfoEntryDetail channelInfoDetail : infoDetail.channelinfodetail) {
            // Null entries and channel id 0 are skipped before being added to syncedChannelIds, so
            // such entries cannot keep a local channel from being marked destructed.
            if (isNull(channelInfoDetail) || channelInfoDetail.channelId.equals(0L)) {
                Logger2.logWarning("invalid values of channelInfoDetail", TAG);
                continue;
            }

            long channelId = channelInfoDetail.channelId;
            // The id is recorded before the local lookup. A channel the server returns but the
            // local database lacks still counts as synced.
            syncedChannelIds.add(channelId);

            // Removes any member equal, by MemberDetailInfo.equals, to one built from the current
            // user id. The list is changed in place, so buildMemberValues and insertChannelMembers
            // both see the reduced list.
            channelInfoDetail.channelmemberinfo.remove(new MemberDetailInfo(currentUserId));

            // GROUPCHAT is used when typeCode is null. Otherwise typeCode must be a decimal
            // integer, because Integer.parseInt throws on anything else and this method does not
            // catch it.
            ChatType chatType = ChatType.GROUPCHAT;
            if (channelInfoDetail.typeCode != null) {
                chatType = ChatType.fromValue(Integer.parseInt(channelInfoDetail.typeCode));
            }

            final Cursor channelCursor = WorkspaceChannelDao.queryMessageListByUser(CommonApplication.getAppContext().getContentResolver(), chatType, 0L, workspaceId, channelId, -1L);
            // Only channels that already exist locally are updated here; this method never inserts
            // a channel row.
            if (hasRows(channelCursor)) {
                channelCursor.moveToFirst();
                final long clientChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                final String channelTitle = channelCursor.getString(channelCursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
                final int oldMemberCount = channelCursor.getInt(channelCursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));
                long serverChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));

                MessageQueries.MessageAction lastMessageAction = MessageQueries.MessageAction.NOTHING;
                // The last-message path needs a sender and a message id that are both non-null and
                // neither -1 nor 0. Otherwise the action stays NOTHING.
                if (isLastMessageValid(channelInfoDetail)) {
                    long senderId = channelInfoDetail.lastMsgSender;
                    long messageId = channelInfoDetail.lastMsgId;

                    RecallState messageType = RecallState.UNDEFINED;
                    // An empty body whose type maps to RECALL is replaced with the localized
                    // recalled text, and the recall state becomes RECALL_SUCCESS.
                    if (TextUtils.isEmpty(channelInfoDetail.lastMsgBody) && MessageType.fromProtoNumber(CommonUtils2.parseInt(channelInfoDetail.lastMsgType)) == MessageType.RECALL) {
                        channelInfoDetail.lastMsgBody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResourceIds2.this_message_was_recalled);
                        messageType = RecallState.RECALL_SUCCESS;
                    }

                    MsgType msgType = MsgType.TEXT;
                    // After a recall, the type stays TEXT unless the raw type is DELETED_FILE. A
                    // recalled message with an empty body is therefore stored as text carrying the
                    // placeholder.
                    if (shouldUseMessageType(messageType, channelInfoDetail.lastMsgType)) {
                        msgType = MsgType.valueOf(CommonUtils2.parseInt(channelInfoDetail.lastMsgType));
                    }

                    // Senders of app and adaptive-card messages are queued for a profile refresh
                    // after all workspaces are processed.
                    if (isAppMessage(msgType)) {
                        requestedUserIds.add(String.valueOf(senderId));
                    }
                    lastMessageAction = updateLastMessage(channelInfoDetail, chatType, serverChannelId, clientChannelId, senderId, messageId, messageType, msgType);
                } else {
                    Logger2.logError("lastdata is empty", TAG);
                }

                // Built from the member list after the current user was removed.
                memberValueList.addAll(inMemSearchSyncManager.buildMemberValues(channelInfoDetail.channelmemberinfo, clientChannelId, workspaceId));

                // The action returned by updateLastMessage decides in updateChannelValues whether
                // the last message id is compared or the channel is checked for emptiness.
                updateChannelValues(infoDetail, workspaceId, channelInfoDetail, clientChannelId, channelTitle, oldMemberCount, lastMessageAction);
            } else {
                Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
            }

            // Closed on both the found and not-found paths.
            if (channelCursor != null) {
                channelCursor.close();
            }
        }
    }

    public final long getCurrentUserId(final ITeamsLifeCycleModule lifeCycleModule) {
        return lifeCycleModule != null ? lifeCycleModule.getUserId() : 0L;
    }

    public final void updateWorkspaceValues(final WorkspaceResponseTeamsEntry infoDetail, final long clientWorkspaceId, final String workspaceName) {
        // Builds a partial update. Most fields are written only when the server sent a non-empty
        // or positive value, so blank server fields do not erase local ones.
        ContentValues workspaceValues = new ContentValues();

        // The title is written only when it is non-empty and differs from the stored name.
        if (!TextUtils.isEmpty(infoDetail.title) && !TextUtils.equals(infoDetail.title, workspaceName)) {
            workspaceValues.put(WorkspaceField.TITLE_NAME.getValue(), infoDetail.title);
        }

        // A color is always written, and an empty server color falls back to the BG_0 hex value.
        if (!TextUtils.isEmpty(infoDetail.color)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_COLOR.getValue(), infoDetail.color);
        } else {
            workspaceValues.put(WorkspaceField.WORKSPACE_COLOR.getValue(), ProfileColor.BG_0.getHex());
        }

        if (!TextUtils.isEmpty(infoDetail.icon)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_ICON.getValue(), infoDetail.icon);
        }

        if (!TextUtils.isEmpty(infoDetail.text)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), infoDetail.text);
        }
        // This flag and the color are always put, so the values are never empty and the update
        // below always runs.
        workspaceValues.put(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), infoDetail.isProfileShareAll() ? 1 : 0);

        // An owner id of 0 is treated as absent.
        if (!infoDetail.ownerUserId.equals(0L)) {
            long userId = infoDetail.ownerUserId;
            workspaceValues.put(WorkspaceField.WORKSPACE_OWNER_USER.getValue(), userId);
        }

        // The display index is copied as received, including null.
        workspaceValues.put(WorkspaceField.WORKSPACE_INDEX.getValue(), infoDetail.displayIndex);

        // isPositive skips null, zero and negative values for the creator, updater and both
        // timestamps.
        if (isPositive(infoDetail.createdBy)) {
            workspaceValues.put(WorkspaceField.CREATED_BY.getValue(), infoDetail.createdBy);
        }

        if (isPositive(infoDetail.updatedBy)) {
            workspaceValues.put(WorkspaceField.UPDATED_BY.getValue(), infoDetail.updatedBy);
        }

        if (isPositive(infoDetail.creationDateTime)) {
            workspaceValues.put(WorkspaceField.CREATE_TIME.getValue(), infoDetail.creationDateTime);
        }

        if (isPositive(infoDetail.updatedDateTime)) {
            workspaceValues.put(WorkspaceField.UPDATE_TIME.getValue(), infoDetail.updatedDateTime);
        }

        if (!isNull(infoDetail.storagePeriod)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_STORAGE_PERIOD.getValue(), infoDetail.storagePeriod);
        }

        if (!isNull(infoDetail.workspaceTenantId)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_TENANT_ID.getValue(), infoDetail.workspaceTenantId);
        }

        if (!isNull(infoDetail.status)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_STATUS.getValue(), infoDetail.status);
        }
        // This may be the "2" that syncWorkspaces substituted for "0".
        if (!isNull(infoDetail.typeCode)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_OPTION.getValue(), infoDetail.typeCode);
        }

        if (!isNull(infoDetail.introduction)) {
            workspaceValues.put(WorkspaceField.WORKSPACE_INTRODUCTION.getValue(), infoDetail.introduction);
        }

        if (workspaceValues.size() > 0) {
            WorkspaceChannelDao.updateWorkspaceByClientId(CommonApplication.getAppContext().getContentResolver(), workspaceValues, clientWorkspaceId);
            Logger2.logWarning("update workspace --> " + workspaceValues.toString(), TAG);
        }
    }

    public final void updateChannelValues(final WorkspaceResponseTeamsEntry infoDetail, final long workspaceId, final ChannelListInfoEntryDetail channelInfoDetail, final long clientChannelId, final String channelTitle, final int oldMemberCount, final MessageQueries.MessageAction lastMessageAction) {
        // The IS_DEFAULT and IS_FAVORITE puts below are unconditional, so this update is never
        // empty and always reaches the provider.
        ContentValues channelValues = new ContentValues();

        // Uses the same validity test as syncChannels, so it runs exactly when updateLastMessage
        // was attempted for this channel.
        if (isLastMessageValid(channelInfoDetail)) {

            updateLastMessageId(channelInfoDetail, clientChannelId, lastMessageAction, channelValues);
        }

        // Member rows are inserted before the channel row is updated, and the returned count is
        // compared with the stored ACTIVE_MEMBER_COUNT.
        final int memberCount = insertChannelMembers(workspaceId, channelInfoDetail.channelmemberinfo, channelInfoDetail.ownerUserId, clientChannelId);

        String channelName = channelInfoDetail.title;
        if (!TextUtils.isEmpty(channelName)) {
            // The title is written only when the server title is non-empty and differs from the
            // stored one.
            if (!channelName.equals(channelTitle)) {
                channelValues.put(ChannelColumn.TITLE_NAME.getColumnName(), channelName);
            }
        }

        channelValues.put(ChannelColumn.IS_DEFAULT.getColumnName(), channelInfoDetail.is_default ? 1 : 0);
        // A null favorite is stored as 0.
        channelValues.put(ChannelColumn.IS_FAVORITE.getColumnName(), channelInfoDetail.favorite != null && channelInfoDetail.favorite ? 1 : 0);
        channelValues.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), channelInfoDetail.lastMsgId);

        // Written only when the count changed. For example, a stored 4 and a computed 4 leave the
        // column untouched.
        if (memberCount != oldMemberCount) {
            channelValues.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), memberCount);
        }

        // An owner id of 0 is treated as absent and leaves the stored owner as it is.
        if (!channelInfoDetail.ownerUserId.equals(0L)) {
            channelValues.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), channelInfoDetail.ownerUserId);
        }

        if (isPositive(channelInfoDetail.creationDateTime)) {
            channelValues.put(ChannelColumn.CREATE_TIME.getColumnName(), channelInfoDetail.creationDateTime);
        }

        if (isPositive(channelInfoDetail.updationDateTime)) {
            channelValues.put(ChannelColumn.UPDATE_TIME.getColumnName(), channelInfoDetail.updationDateTime);
        }

        if (isPositive(channelInfoDetail.createdBy)) {
            channelValues.put(ChannelColumn.CREATED_BY.getColumnName(), channelInfoDetail.createdBy);
        }
        if (!TextUtils.isEmpty(channelInfoDetail.channelSecurityLevel)) {
            channelValues.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), channelInfoDetail.channelSecurityLevel);
        }
        if (!TextUtils.isEmpty(channelInfoDetail.typeCode)) {
            channelValues.put(ChannelColumn.TYPE_CODE.getColumnName(), channelInfoDetail.typeCode);
        }
        if (!isNull(channelInfoDetail.introduction)) {
            channelValues.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), channelInfoDetail.introduction);
        }

        Logger2.logWarning("CSL = " + channelInfoDetail.channelSecurityLevel + " WST " + infoDetail.title + " CHT " + channelInfoDetail.title + " TC " + channelInfoDetail.typeCode, TAG);
        if (channelValues.size() > 0) {
            WorkspaceChannelDao.updateChannelByClientId(CommonApplication.getAppContext().getContentResolver(), channelValues, clientChannelId);
            Logger2.logWarning("update channel --> " + channelValues.toString(), TAG);
        }
    }

    public final void updateLastMessageId(final ChannelListInfoEntryDetail channelInfoDetail, final long clientChannelId, final MessageQueries.MessageAction lastMessageAction, final ContentValues channelValues) {
        // After an insert, the server message id is taken only when the server timestamp is newer
        // than the stored last receive time. For example, a stored 1000 and a server 1500 set it,
        // while a server 900 does not.
        if (lastMessageAction == MessageQueries.MessageAction.INSERT) {
            long lastMessageTime = ChannelQueries.getLastReceiveTime(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
            if (lastMessageTime < channelInfoDetail.lastMsgTimestamp) {
                channelValues.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), channelInfoDetail.lastMsgId);
            }
        } else {
            // Any other action, including NOTHING after a skipped or failed insert, asks
            // ChannelUpdater whether the channel has become empty and removes it if so.
            ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
        }
    }

    public final int insertChannelMembers(final long workspaceId, final ArrayList<MemberDetailInfo> channelList, final long ownerUserId, final long clientChannelId) {
        // All member inserts go to the provider as one applyBatch on the authority of
        // ChannelMemberTable.CONTENT_URI.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Starts at 1, not 0, and adds one per member whose status is "Activated" in any letter
        // case. Two activated members and one other member give 3.
        int activeCount = 1;
        for (MemberDetailInfo list : channelList) {
            ChannelMemberRole role = ChannelMemberRole.NORMAL;

            // Long.equals with an autoboxed long compares by value, so the member matching
            // ownerUserId gets the OWNER role.
            if (list.userid.equals(ownerUserId)) {
                role = ChannelMemberRole.OWNER;
            }

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ChannelMemberTable.CONTENT_URI);
            builder.withValue(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
            builder.withValue(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), list.userid);
            builder.withValue(ChannelMemberColumn.TYPE.getColumnName(), role.getValue());
            builder.withValue(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), workspaceId);
            // Any letter case of "ACTIVATED" is stored as the AccountStatus.ACTIVATED label. Other
            // statuses are stored exactly as received.
            builder.withValue(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), list.memberStatus.equalsIgnoreCase("ACTIVATED") ? AccountStatus.ACTIVATED.getLabel() : list.memberStatus);
            if (list.memberStatus.equalsIgnoreCase("Activated"))
                activeCount++;
            operations.add(builder.build());
        }

        // A failed batch is only logged. The count is still returned and may then be written as
        // the channel's member count.
        try {
            ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
            contentResolver.applyBatch(ChannelMemberTable.CONTENT_URI.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException | NullPointerException e) {
            Logger2.logException(e, GetWorkspaceListTask.class.getSimpleName());
        }
        return activeCount;
    }

    public final boolean isPositive(final Long value) {
        // Null, zero and negative values all count as not positive.
        return value != null && value > 0L;
    }

    public final boolean isLastMessageValid(ChannelListInfoEntryDetail channelInfoDetail) {
        // Both the sender and the message id must be non-null and must be neither -1 nor 0.
        return channelInfoDetail.lastMsgSender != null && channelInfoDetail.lastMsgSender != -1 && channelInfoDetail.lastMsgSender != 0 && channelInfoDetail.lastMsgId != null && channelInfoDetail.lastMsgId != -1 && channelInfoDetail.lastMsgId != 0;
    }

    public final MessageQueries.MessageAction updateLastMessage(final ChannelListInfoEntryDetail channelInfoDetail, final ChatType chatType, final long serverChannelId, final long clientChannelId, long senderId, long messageId, final RecallState messageType, final MsgType msgType) {
        // NOTHING is returned when the type is not handled, the message id is in the DM list, or
        // any step throws.
        MessageQueries.MessageAction lastMessageAction = MessageQueries.MessageAction.NOTHING;

        try {
            // TRUE is the default. Only the NOTI path and the VCHAT path can lower it, through
            // resolveEnterFlag.
            BoolFlag isEntered = BoolFlag.TRUE;

            boolean shouldUpdateMsg = false;

            switch (msgType) {
                case NOTI:
                    isEntered = resolveEnterFlag(channelInfoDetail, senderId, isEntered);
                    shouldUpdateMsg = true;
                    break;

                case MULTI:
                case PAD_EFSS:
                case APP:
                case UPDATED_APP:
                case ADAPTIVE_CARD:
                case UPDATED_ADAPTIVE_CARD:
                    shouldUpdateMsg = true;
                    break;

                case FILE:
                case MEDIA:
                case TEXT:
                case RTF:
                    shouldUpdateMsg = true;
                    break;

                case UPDATED_TEXT:
                case UPDATED_PAD_EFSS:
                case DELETED_PARENT:
                case DELETED_FILE:
                    shouldUpdateMsg = true;
                    break;

                case VCHAT:
                    // A VCHAT message is handled like a notification only when it is a cancelled reservation
                    if (!isSkippedVchatBody(channelInfoDetail.lastMsgBody)) {
                        isEntered = resolveEnterFlag(channelInfoDetail, senderId, isEntered);
                        shouldUpdateMsg = true;
                    }
                    break;

                case NCUSTOM:
                    shouldUpdateMsg = true;
                    break;
                // Types not listed leave shouldUpdateMsg false, so no message row is written and
                // the action stays NOTHING.
                default:
                    break;
            }

            if (shouldUpdateMsg) {
                MsgType replacedMessageType = msgType;
                // An expired message is stored with the duration-policy text as its body and with
                // TEXT as its type.
                if (isMessageExpired(channelInfoDetail, chatType, replacedMessageType)) {
                    channelInfoDetail.lastMsgBody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResourceIds2.message_deleted_by_duration_policy);
                    replacedMessageType = MsgType.TEXT;
                }

                // Message ids found in the DM list are not inserted, and no multi-message rows are
                // saved for them either.
                if (!CommonUtils2.isInDmList(String.valueOf(messageId))) {
                    lastMessageAction = insertLastMessage(channelInfoDetail, serverChannelId, clientChannelId, senderId, messageId, messageType, replacedMessageType, isEntered);

                    // Multi-message rows are saved after the last message. When expired, they
                    // receive the same placeholder text and TEXT type.
                    saveMultiMessageParams(channelInfoDetail, clientChannelId, isMessageExpired(channelInfoDetail, chatType, replacedMessageType));
                    CommonUtils2.handleFileNotExist(messageId, clientChannelId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logException(e, TAG);
        }
        return lastMessageAction;
    }

    public final boolean isMessageExpired(final ChannelListInfoEntryDetail channelInfoDetail, final ChatType chatType, final MsgType msgType) {
        // NOTI messages never expire here. Other types expire only when the channel security level
        // is "A", in any letter case, and AppUtil.isWithinLocalBackup returns true for the chat
        // type and last-message timestamp.
        return msgType != MsgType.NOTI && channelInfoDetail.channelSecurityLevel != null && channelInfoDetail.channelSecurityLevel.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(chatType, channelInfoDetail.lastMsgTimestamp);
    }

    public final boolean shouldUseMessageType(final RecallState messageType, final String lastMsgType) {
        // The raw type is used unless a recall was detected. Even after a recall, DELETED_FILE is
        // still used.
        return messageType == RecallState.UNDEFINED || MsgType.valueOf(CommonUtils2.parseInt(lastMsgType)) == MsgType.DELETED_FILE;
    }

    public final boolean isAppMessage(final MsgType msgType) {
        // These four types are handled together both here and in updateLastMessage.
        return msgType == MsgType.APP || msgType == MsgType.UPDATED_APP || msgType == MsgType.ADAPTIVE_CARD || msgType == MsgType.UPDATED_ADAPTIVE_CARD;
    }

    public final boolean isSkippedVchatBody(final String lastMsgBody) {
        // Returns false only when the body contains both "VCHATCANCEL" and "isReservedVchat". An
        // empty body, or a body missing either marker, returns true.
        return TextUtils.isEmpty(lastMsgBody) || (!lastMsgBody.contains("VCHATCANCEL") || !lastMsgBody.contains("isReservedVchat"));
    }

    public final BoolFlag resolveEnterFlag(final ChannelListInfoEntryDetail channelDetailEntry, final long senderId, BoolFlag isEntered) {
        // The body is parsed into notices, and only a result with exactly one notice can change
        // the flag.
        MessageList messageList = new MessageList(channelDetailEntry.lastMsgBody);
        List<BlueNoti> list = messageList.getMessages();
        if (list != null && list.size() == 1) {
            BlueNoti message = list.get(0);
            // An ENTER notice changes the flag only when the entering user is the sender, while
            // ENTER_HIDDEN always sets FALSE. Any other notice returns the flag unchanged.
            if (message.getType() == BlueNoti.BlueNotiType.ENTER) {
                final long enterUserId = ((BlueNoti.Enter) message).getUserId();
                if (senderId == enterUserId) {
                    isEntered = BoolFlag.FALSE;
                }
            } else if (message.getType() == BlueNoti.BlueNotiType.ENTER_HIDDEN) {
                isEntered = BoolFlag.FALSE;
            }
        }
        return isEntered;
    }

    public final MessageQueries.MessageAction insertLastMessage(final ChannelListInfoEntryDetail channelDetailEntry, final long serverChannelId, final long clientChannelId, final long senderId, final long messageId, final RecallState messageType, final MsgType msgType, final BoolFlag isEntered) {
        long insertSenderId = senderId;

        // For UPDATED_PAD_EFSS, the sender becomes the pad owner and the entry's lastMsgTimestamp
        // becomes the pad creation time. That changed timestamp is what updateLastMessageId later
        // compares. Non-numeric values throw, and updateLastMessage catches the exception.
        if (msgType == MsgType.UPDATED_PAD_EFSS) {
            PadMessageTeamsEntry padMessageTeamsEntry = MessageTextUtil.parsePadMessageEntry(channelDetailEntry.lastMsgBody);
            if (padMessageTeamsEntry != null && padMessageTeamsEntry.pad != null) {
                insertSenderId = Long.parseLong(padMessageTeamsEntry.pad.getOwnerId());
                channelDetailEntry.lastMsgTimestamp = Long.parseLong(padMessageTeamsEntry.pad.getCreatedUtcEpochMilli());
            }
        }

        // The record is written with SUCCESS send status and READ_SERVER read state. The returned
        // action flows back through updateLastMessage to updateLastMessageId.
        return MessageProviderHelper.insertMessageRecord(
                CommonApplication.getAppContext().getContentResolver(),
                messageId, clientChannelId, serverChannelId, channelDetailEntry.lastMsgBody,
                MessageType.fromProtoNumber(msgType.getNumber()), channelDetailEntry.lastMsgTimestamp, insertSenderId,
                SendStatus.SUCCESS, 0, false, isEntered, -1, ReadState.READ_SERVER,
                messageType, channelDetailEntry.originSenderId, channelDetailEntry.isPinned, channelDetailEntry.pinnedBy, false,
                channelDetailEntry.parentMsgId, CommonUtils2.toLongArray(channelDetailEntry.mentionedUserIds), 0,
                channelDetailEntry.lastMessageFavorite != null ? channelDetailEntry.lastMessageFavorite : false,
                channelDetailEntry.onlyVisibleUserId, 0L,
                channelDetailEntry.lastAppMsgRequesterId, 0L, "");
    }

    public final void saveMultiMessageParams(ChannelListInfoEntryDetail channelInfoDetail, long channelId, boolean isExpired) {
        // A null or empty params list writes nothing.
        if (channelInfoDetail.lastMultiMessageParams != null && channelInfoDetail.lastMultiMessageParams.size() > 0) {
            for (MultiMessageParamsEntry param : channelInfoDetail.lastMultiMessageParams) {
                // When expired, each param is rewritten in place to the placeholder text and the
                // TEXT type before its row is built.
                if (isExpired) {
                    param.chatMsg = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResourceIds2.message_deleted_by_duration_policy);
                    param.msgType = MsgType.TEXT.getNumber();
                }
                // Only msgId, chatMsg, msgType and msgKey come from the param. Every other setter
                // takes a last-message field of the channel or a fixed value, so all rows built in
                // this loop share those values.
                ChatMessage2 chatMessage = new ChatMessage2();
                chatMessage.setMessageId(param.msgId);
                chatMessage.setViewTime(channelId);
                chatMessage.setStartTime(channelInfoDetail.channelId);
                chatMessage.setPath(param.chatMsg);
                chatMessage.setDeliveryState(MessageType.fromProtoNumber(param.msgType));
                chatMessage.setDuration(channelInfoDetail.lastMsgTimestamp);
                chatMessage.setTimestamp(channelInfoDetail.lastMsgSender);
                chatMessage.setMediaType(SendStatus.SUCCESS);
                chatMessage.setIndex(0);
                chatMessage.setSelected(false);
                chatMessage.setVisible(true);
                chatMessage.setRetryCount(-1);
                chatMessage.setContentType(ReadState.READ_SERVER);
                chatMessage.setMessageType(RecallState.UNDEFINED);
                chatMessage.setReadTime(0L);
                chatMessage.setEdited(channelInfoDetail.isPinned);
                chatMessage.setSendTime(channelInfoDetail.pinnedBy);
                chatMessage.setHighlighted(false);
                chatMessage.setFileSize(channelInfoDetail.parentMsgId);
                chatMessage.setMentionIds(channelInfoDetail.mentionedUserIds);
                chatMessage.setReadCount(0);
                chatMessage.setForwarded((channelInfoDetail.lastMessageFavorite != null) ? channelInfoDetail.lastMessageFavorite : false);
                chatMessage.setExpireTime(channelInfoDetail.onlyVisibleUserId);
                // A null msgKey gives 0. A non-numeric msgKey makes Long.parseLong throw, and
                // updateLastMessage catches the exception.
                chatMessage.setLocalId((param.msgKey != null) ? Long.parseLong(param.msgKey) : 0L);
                chatMessage.setOrder(channelInfoDetail.lastAppMsgRequesterId);
                chatMessage.setLastUpdated(channelInfoDetail.lastMsgId);
                chatMessage.setRoomId("");
                MessageProviderHelper.insertMessageFromObject(CommonApplication.getAppContext().getContentResolver(), chatMessage);
            }
        }
    }

    public final boolean hasRows(Cursor cursor) {
        // A null cursor and a zero-row cursor are both treated as empty.
        return !isNull(cursor) && cursor.getCount() > 0;
    }

    public final <T> boolean isNull(T t) {
        return t == null;
    }

    public final void logServerError(HttpResultCode httpResultCode) {
        try {
            // Writes the result code to the workspace file log. Any failure while logging is
            // swallowed after a single error line, so logging never stops the sync that follows.
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.WORKSPACE_LOG);
            fileLogger.writeInfo("GWT", "Get workspace list task server error " + httpResultCode);
        } catch (Exception e) {
            Logger2.logError("GWT Exception", "GWT");
        }
    }
}
