/*
 * Handles the response to a workspace fetch. When the request connects and does not report an
 * ERROR result, it reads the single workspace entry, syncs each channel in it into the local
 * provider, updates the stored workspace row, and finally inserts member rows into the in-memory
 * search index in one call. For each channel it removes the signed-in user from the member list,
 * stores the server's last message, inserts every member in a batch, and updates the changed
 * channel columns. Each level passes a ContentValues object and a cursor down, so helpers can add
 * columns and read the stored row. Each cursor is closed by the method that opened it, and the
 * search-row list grows across all channels before it is written.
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
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.WorkspaceColor;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceSyncTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * In this class the only call on it is markSyncStart, made once per response before the
     * channels are processed.
     */
    public final SyncTracker cache = new SyncTracker();

    public WorkspaceSyncTask(BlueHttpTextRequestEntry httpTextRequest) {
        super(httpTextRequest);
    }

    @Override
    public String beforeRequest() {
        // Logs a timing marker and returns null; it has no other effect.
        Logger2.logVerbose("API = /workspace/api/v1/workspaces [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextResponse) {
        Logger2.logVerbose("API = /workspace/api/v1/workspaces [Response Time = ", "ApiTimeTest");
        // Only a connected response whose result code is not ERROR is processed; otherwise nothing
        // is written.
        if (httpTextResponse.isConnectionSuccess() && httpTextResponse.getHttpResultCode() != HttpResultCode.ERROR) {
            InMemSearchSyncManager inMemSearchSyncManager = new InMemSearchSyncManager();
            ArrayList<ContentValues> inMemIndexedMemberValues = new ArrayList<>();
            // The response object must be a GetWorkspaceOnlyResponseTeamsEntry; any other type
            // makes this cast throw ClassCastException.
            GetWorkspaceOnlyResponseTeamsEntry httpResponseObject = (GetWorkspaceOnlyResponseTeamsEntry) httpTextResponse.getHttpResponseObject();
            if (httpResponseObject == null) {
                Logger2.logDebug("Http Result was null, Can't sync chat list", WorkspaceSyncTask.class.getSimpleName());
                return;
            }

            WorkspaceResponseTeamsEntry infoDetail = httpResponseObject.result;
            if (infoDetail == null) {
                Logger2.logWarning("invalid values of infoDetail", TAG);
                return;
            }

            // The -1 default from toLongOrDefault then serves as the workspace id for the query
            // and for every channel below.
            long workspaceId = CommonUtils2.toLongOrDefault(infoDetail.workspaceId, -1L);

            ConnectionType type = ConnectionType.Internal;

            // Without a type code the query uses Internal.
            if (infoDetail.typeCode != null) {
                // "0" is rewritten to "2" on the response object itself, so updateWorkspace later
                // stores "2" as the workspace option. Example: "0" becomes "2", and the type
                // becomes ConnectionType.fromCode("2").
                String newTypeCode = infoDetail.typeCode.equalsIgnoreCase("0") ? "2" : infoDetail.typeCode;
                infoDetail.typeCode = newTypeCode;
                type = ConnectionType.fromCode(newTypeCode);
            }
            // Filled only by updateWorkspace; each channel gets its own ContentValues in
            // syncChannel.
            ContentValues cv = new ContentValues();
            Cursor workspace = WorkspaceChannelDao.queryWorkspaceMembers(CommonApplication.getAppContext().getContentResolver(), type, 0, workspaceId, -1);
            cache.markSyncStart(workspaceId);
            // Channels are synced before the workspace row and even when the workspace query finds
            // no row.
            for (ChannelListInfoEntryDetail data : infoDetail.channelinfodetail) {
                syncChannel(inMemSearchSyncManager, inMemIndexedMemberValues, infoDetail, workspaceId, data);
            }
            // The workspace row is updated only if the query returned at least one stored row;
            // otherwise a warning is logged.
            if (workspace != null && workspace.getCount() > 0) {
                updateWorkspace(infoDetail, cv, workspace);
            } else {
                Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
            }

            if (workspace != null) {
                workspace.close();
            }

            // Member search rows collected from every channel are inserted once, after all
            // channels and the workspace have been handled.
            inMemSearchSyncManager.insertRows(inMemIndexedMemberValues);
        }
    }

    /**
     * Validates one channel entry, drops the current user from its members, resolves its chat
     * type, and updates the stored channel only when a local row exists for it.
     */
    public final void syncChannel(InMemSearchSyncManager inMemSearchSyncManager, ArrayList<ContentValues> inMemIndexedMemberValues, WorkspaceResponseTeamsEntry infoDetail, long workspaceId, ChannelListInfoEntryDetail data) {
        // A null entry or a channel id of 0 is skipped with a warning.
        if (data == null || data.channelId.equals(0L)) {
            Logger2.logWarning("invalid values of channelInfoDetail", TAG);
            return;
        }

        long channelId = data.channelId;
        long myUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        // This mutates the response's member list. Removal depends on MemberDetailInfo equality
        // matching an instance built from the user id alone, and updateChannel counts members from
        // 1 to make up for the removed user.
        data.channelmemberinfo.remove(new MemberDetailInfo(myUserId));

        ChatType channelType = ChatType.GROUPCHAT;
        // The type defaults to GROUPCHAT; a non-numeric typeCode makes Integer.parseInt throw
        // NumberFormatException out of this method.
        if (data.typeCode != null) {
            channelType = ChatType.fromValue(Integer.parseInt(data.typeCode));
        }


        // A new instance per channel keeps one channel's column changes out of the next channel's
        // update.
        ContentValues cv = new ContentValues();

        // Finds the stored channel by chat type, workspace id and server channel id; updateChannel
        // then reads the client id from this row.
        Cursor channel = WorkspaceChannelDao.queryMessageListByUser(CommonApplication.getAppContext().getContentResolver(), channelType, 0, workspaceId, channelId, -1);

        if (channel != null && channel.getCount() > 0) { // valid
            updateChannel(inMemSearchSyncManager, inMemIndexedMemberValues, infoDetail, workspaceId, data, channelType, cv, channel);
        } else {
            Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
        }
        if (channel != null) {
            channel.close();
        }
    }

    /**
     * True only when the sender and the message id are both non-null and not -1; a value of 0
     * passes here and is filtered out in updateLastMessage.
     */
    public final boolean hasLastMessage(ChannelListInfoEntryDetail data) {

        if (data.lastMsgSender != null && data.lastMsgSender != -1L && data.lastMsgId != null && data.lastMsgId != -1L) {
            return true;
        }

        return false;
    }

    /**
     * Stores the server's last message for a channel as a local message record. If that insert
     * happened and is newer than the channel's last receive time, it puts the message id into cv.
     * Any other result calls ChannelUpdater.removeChannelIfEmpty instead.
     */
    public final void updateLastMessage(ChannelListInfoEntryDetail data, ChatType channelType, ContentValues cv, Cursor channel, long channelId) {
        // The unboxing relies on hasLastMessage having already checked both fields for null.
        long lastSender = data.lastMsgSender;
        long lastMsgId = data.lastMsgId;
        RecallState recallState = RecallState.UNDEFINED;
        MessageQueries.MessageAction action = MessageQueries.MessageAction.NOTHING;
        // If either id is 0, nothing is stored and only an error is logged.
        if (lastSender != 0L && lastMsgId != 0L) {
            // An empty body with type RECALL marks the message as successfully recalled. This
            // parse of lastMsgType runs only for an empty body and sits outside the try blocks
            // below.
            if (TextUtils.isEmpty(data.lastMsgBody)
                    && MessageType.fromCode(Integer.parseInt(data.lastMsgType)) == MessageType.RECALL) {
                recallState = RecallState.RECALL_SUCCESS;
            }
            // A recalled message keeps TEXT unless its raw type is DELETED_FILE; any other message
            // takes its type from lastMsgType. A non-numeric lastMsgType is logged and leaves the
            // type as TEXT.
            SSMGPB.MsgType messageType = SSMGPB.MsgType.TEXT;
            try {
                if (recallState == RecallState.UNDEFINED
                        || SSMGPB.MsgType.valueOf(Integer.parseInt(data.lastMsgType))
                        == SSMGPB.MsgType.DELETED_FILE) {
                    messageType = SSMGPB.MsgType.valueOf(Integer.parseInt(data.lastMsgType));
                }
            } catch (NumberFormatException e) {
                Logger2.logException(e, TAG);
            }
            // Stays TRUE except for the enter notices filtered in the NOTI branch.
            BoolFlag displayState = BoolFlag.TRUE;
            try {
                // The cases fall through. A VCHAT that passes both body checks continues into
                // NOTI, and NOTI continues into the storing code under TEXT. A VCHAT that fails a
                // check, and any type not listed, stores nothing.
                switch (messageType) {
                    case VCHAT:
                        if (TextUtils.isEmpty(data.lastMsgBody)) {
                            break;
                        }

                        // 예약 VCHAT 취소 메시지만 lastmessage 로 처리한다.
                        if (!data.lastMsgBody.contains("VCHATCANCEL") || !data.lastMsgBody.contains("isReservedVchat")) {
                            break;
                        }

                    case NOTI:
                        // The body is parsed as a list of notices. Only a list with exactly one
                        // notice can change displayState; longer lists keep TRUE and are still
                        // stored.
                        String encryptedLastBody = data.lastMsgBody;
                        MessageList messageList = new MessageList(encryptedLastBody);
                        List<BlueNoti> blueNotiMessages = messageList.getMessages();

                        if (blueNotiMessages != null) {
                            if (blueNotiMessages.size() == 1) {
                                BlueNoti blueNoti = blueNotiMessages.get(0);
                                if (blueNoti.getType() == BlueNoti.BlueNotiType.ENTER) {
                                    if (lastSender == ((BlueNoti.Enter) blueNoti).getUserId()) {
                                        displayState = BoolFlag.FALSE; // 본인멤버의 입장 메시지는 lastmessage 로 표시되는 것을 막는다.
                                    }
                                } else if (blueNoti.getType() == BlueNoti.BlueNotiType.ENTER_HIDDEN) {
                                    displayState = BoolFlag.FALSE; // 보이지 않는 멤버의 입장 메시지는 lastmessage 로 표시되는 것을 막는다.
                                }
                            }
                        }
                    case TEXT:
                    case UPDATED_TEXT:
                    case RTF:
                    case MEDIA:
                    case APP:
                    case UPDATED_APP:
                    case ADAPTIVE_CARD:
                    case UPDATED_ADAPTIVE_CARD:
                    case NCUSTOM:
                    case DELETED_FILE:
                    case DELETED_PARENT:
                    case FILE:
                    case PAD_EFSS:
                    case UPDATED_PAD_EFSS:
                        // 히스토리 미지원하는 등급의 LastMessageBody 강제 변경
                        if (messageType != SSMGPB.MsgType.NOTI) {
                            // Applies only to non-NOTI messages, a VCHAT that fell through
                            // included, in a channel of security level "A" that
                            // AppUtil.isWithinLocalBackup accepts. The body is replaced by the
                            // policy-deletion string and the type is forced to TEXT.
                            boolean isCannotHistory = data.channelSecurityLevel != null && data.channelSecurityLevel.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(channelType, data.lastMsgTimestamp);

                            if (isCannotHistory) {
                                data.lastMsgBody = CommonUtils2.getStringOrEmpty(
                                        CommonApplication.getAppContext(), StringResourceIds2.message_deleted_by_duration_policy);
                                messageType = SSMGPB.MsgType.TEXT;
                            }
                        }

                        // This runs after the override above, so a message forced to TEXT skips
                        // it.
                        if (messageType == SSMGPB.MsgType.UPDATED_PAD_EFSS) {
                            //LastMessage 에서 Padview Change 시 가지고있던 이전의 데이터로 대체해주는 부분.
                            PadMessageTeamsEntry updatePadMessage = MessageTextUtil.parsePadMessageEntry(data.lastMsgBody);
                            if (updatePadMessage != null && updatePadMessage.pad != null) {
                                // The owner id and creation time must parse as longs. Otherwise
                                // the outer catch ends processing with nothing stored, and
                                // removeChannelIfEmpty runs.
                                lastSender = Long.parseLong(updatePadMessage.pad.getOwnerId());
                                data.lastMsgTimestamp = Long.parseLong(updatePadMessage.pad.getCreatedUtcEpochMilli());
                            }

                        }


                        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                        // Read from the channel cursor's current row, which updateChannel moved to
                        // the first row before calling this method.
                        long serverChId = channel.getLong(channel.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
                        String msgBody = data.lastMsgBody;
                        // Converts through the protobuf number, so the stored type reflects any
                        // forcing to TEXT above.
                        MessageType type = MessageType.fromProtoNumber(messageType.getNumber());
                        long msgCtime = data.lastMsgTimestamp;
                        SendStatus status = SendStatus.SUCCESS;
                        ReadState readServer = ReadState.READ_SERVER;
                        int readUserCount = 0;
                        boolean isPublic = false;
                        // The returned action decides what happens after the switch: only INSERT
                        // can set the channel's last message id.
                        action = MessageProviderHelper.insertMessageRecord(
                                contentResolver,
                                lastMsgId,
                                channelId,
                                serverChId,
                                msgBody,
                                type,
                                msgCtime,
                                lastSender,
                                status,
                                readUserCount,
                                isPublic,
                                displayState,
                                -1,
                                readServer,
                                recallState,
                                0L,
                                false,
                                0L,
                                false,
                                data.parentMsgId,
                                null,
                                0,
                                false,
                                0L,
                                0L,
                                data.lastAppMsgRequesterId,
                                0L,
                                ""
                        );

                        CommonUtils2.handleFileNotExist(lastMsgId, channelId);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception inside the switch leaves action as NOTHING, which leads to the
                // empty-channel check below.
                Logger2.logException(e, TAG);
            }

            // lastmessage 에 표시될 메시지가 쌓였다면 처리를 한다.
            if (action == MessageQueries.MessageAction.INSERT) {
                long lastReceiveTime = ChannelQueries.getLastReceiveTime(CommonApplication.getAppContext().getContentResolver(), channelId);
                // Strictly newer only. Example: a stored receive time of 1000 and a server
                // timestamp of 1000 leave LAST_MESSAGE_ID unchanged.
                if (lastReceiveTime < data.lastMsgTimestamp) {
                    cv.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), lastMsgId);
                }
            } else { //dangling된 msg set 확인
                // Every result other than INSERT, including skipped types and caught exceptions,
                // ends here.
                ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), channelId);
            }
        } else {
            Logger2.logError("lastdata is empty", TAG);
        }
    }

    /**
     * Reads the stored channel's client id, title and active member count from the cursor's first
     * row. It then refreshes the last message, inserts every listed member in one batch, and
     * queues the search rows. Finally it writes the changed columns in a single update by client
     * id.
     */
    public final void updateChannel(InMemSearchSyncManager inMemSearchSyncManager, ArrayList<ContentValues> inMemIndexedMemberValues, WorkspaceResponseTeamsEntry infoDetail, long workspaceId, ChannelListInfoEntryDetail data, ChatType channelType, ContentValues cv, Cursor channel) {
        // Must come before any read from the cursor; updateLastMessage also reads this row.
        channel.moveToFirst();
        // From here on, the client channel id, not the server data.channelId, keys the last
        // message, the member rows and the final update.
        long channelId = channel.getLong(channel.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
        String channel_name = channel.getString(channel.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
        int active_member = channel.getInt(channel.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));

        if (hasLastMessage(data)) {
            updateLastMessage(data, channelType, cv, channel, channelId);
        }
        //채널 멤버를 갱신한다.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // 본인은 멤버 목록에서 제외되었으므로 1부터 센다.
        int memberCount = 1;
        for (MemberDetailInfo user : data.channelmemberinfo) {
            ChannelMemberRole role;
            // A member is OWNER when their user id equals data.ownerUserId; everyone else is
            // NORMAL.
            if (user.userid.equals(data.ownerUserId)) {
                role = ChannelMemberRole.OWNER;
            } else {
                role = ChannelMemberRole.NORMAL;
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ChannelMemberTable.CONTENT_URI);
            builder.withValue(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
            builder.withValue(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), user.userid);
            builder.withValue(ChannelMemberColumn.TYPE.getColumnName(), role.getValue());
            builder.withValue(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), workspaceId);
            // A status equal to "ACTIVATED" in any letter case is stored as
            // AccountStatus.ACTIVATED's label; any other status is stored as sent.
            builder.withValue(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), ((user.memberStatus.equalsIgnoreCase("ACTIVATED") ? AccountStatus.ACTIVATED.getLabel() : user.memberStatus)));

            // Example: the current user (counted in the starting 1) plus three other members, two
            // of them activated, gives 3.
            if (user.memberStatus.equalsIgnoreCase("Activated")) memberCount++;
            // The batch holds only insert operations.
            ops.add(builder.build());
        }
        // Search rows come from the same filtered member list but are only collected here;
        // afterRequest inserts them.
        inMemIndexedMemberValues.addAll(inMemSearchSyncManager.buildMemberValues(data.channelmemberinfo, channelId, workspaceId));

        try {
            // Sent to the authority of the member table URI. On failure the error is logged and
            // the channel columns below are still updated.
            CommonApplication.getAppContext().getContentResolver().applyBatch(ChannelMemberTable.CONTENT_URI.getAuthority(), ops);

        } catch (RemoteException | OperationApplicationException | NullPointerException e) {
            Logger2.logException(e, WorkspaceSyncTask.class.getSimpleName());
        }

        String update_title = data.title;
        if (!TextUtils.isEmpty(update_title)) {
            // The title is written only when it is non-empty and differs from the stored one.
            if (!update_title.equals(channel_name)) { // check if title had been modified
                cv.put(ChannelColumn.TITLE_NAME.getColumnName(), update_title);
            }
        }

        // These two flags are always written; a null favorite counts as 0.
        cv.put(ChannelColumn.IS_DEFAULT.getColumnName(), data.is_default ? 1 : 0);
        cv.put(ChannelColumn.IS_FAVORITE.getColumnName(), data.favorite != null && data.favorite ? 1 : 0);
        // Written only when the count differs from the stored active member count.
        if (memberCount != active_member) {
            cv.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), memberCount);
        }
        // An owner id of 0 counts as unset and is not written.
        if (!data.ownerUserId.equals(0L)) {
            cv.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), data.ownerUserId);
        }
        // Times and the creator id are written only when they are positive.
        if (data.creationDateTime != null && data.creationDateTime > 0) {
            cv.put(ChannelColumn.CREATE_TIME.getColumnName(), data.creationDateTime);
        }
        if (data.updationDateTime != null && data.updationDateTime > 0) {
            cv.put(ChannelColumn.UPDATE_TIME.getColumnName(), data.updationDateTime);
        }
        //채널의 작성자 정보 업데이트
        if (data.createdBy != null && data.createdBy > 0) {
            cv.put(ChannelColumn.CREATED_BY.getColumnName(), data.createdBy);
        }

        if (!TextUtils.isEmpty(data.channelSecurityLevel)) {
            cv.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), data.channelSecurityLevel);
        }

        if (!TextUtils.isEmpty(data.typeCode)) {
            cv.put(ChannelColumn.TYPE_CODE.getColumnName(), data.typeCode);
        }

        Logger2.logWarning("CSL = " + data.channelSecurityLevel + " WST " + infoDetail.title + " CHT " + data.title, TAG);

        // Always true here because IS_DEFAULT and IS_FAVORITE were just put, so every existing
        // channel gets updated.
        if (cv.size() > 0) {
            WorkspaceChannelDao.updateChannelByClientId(CommonApplication.getAppContext().getContentResolver(), cv, channelId);
            Logger2.logWarning("update channel --> " + cv.toString(), TAG);
        }

    }

    /**
     * Reads the client workspace id and title from the stored row's first position. It then fills
     * cv with changed or present workspace fields, updates the row by client id, and posts a
     * workspace status event.
     */
    public final void updateWorkspace(WorkspaceResponseTeamsEntry infoDetail, ContentValues cv, Cursor workspace) {
        workspace.moveToFirst();
        long workspaceId = workspace.getLong(workspace.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue()));

        String workspace_name = workspace.getString(workspace.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));
        String update_title = infoDetail.title;
        if (!TextUtils.isEmpty(update_title)) {
            // TextUtils.equals also handles a null stored title.
            if (!TextUtils.equals(update_title, workspace_name)) {
                cv.put(WorkspaceField.TITLE_NAME.getValue(), update_title);
            }
        }

        // The color is always written; a missing value falls back to the hex of
        // WorkspaceColor.BG_0.
        if (!TextUtils.isEmpty(infoDetail.color)) {
            cv.put(WorkspaceField.WORKSPACE_COLOR.getValue(), infoDetail.color);
        } else {
            cv.put(WorkspaceField.WORKSPACE_COLOR.getValue(), WorkspaceColor.BG_0.getHexColor());
        }

        if (!TextUtils.isEmpty(infoDetail.icon)) {
            cv.put(WorkspaceField.WORKSPACE_ICON.getValue(), infoDetail.icon);
        }
        if (!TextUtils.isEmpty(infoDetail.text)) {
            cv.put(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), infoDetail.text);
        }
        //프로필 동기화 정보
        cv.put(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), (infoDetail.isProfileShareAll() ? 1 : 0));

        // An owner id of 0 counts as unset.
        if (!infoDetail.ownerUserId.equals(0L)) {
            cv.put(WorkspaceField.WORKSPACE_OWNER_USER.getValue(), infoDetail.ownerUserId);
        }

        // The display index is always written, like the color and the shared-profile flag.
        cv.put(WorkspaceField.WORKSPACE_INDEX.getValue(), infoDetail.displayIndex);

        if (infoDetail.createdBy != null && infoDetail.createdBy > 0) {
            cv.put(WorkspaceField.CREATED_BY.getValue(), infoDetail.createdBy);
        }
        if (infoDetail.updatedBy != null && infoDetail.updatedBy > 0) {
            cv.put(WorkspaceField.UPDATED_BY.getValue(), infoDetail.updatedBy);
        }
        if (infoDetail.creationDateTime != null && infoDetail.creationDateTime > 0) {
            cv.put(WorkspaceField.CREATE_TIME.getValue(), infoDetail.creationDateTime);
        }
        if (infoDetail.updatedDateTime != null && infoDetail.updatedDateTime > 0) {
            cv.put(WorkspaceField.UPDATE_TIME.getValue(), infoDetail.updatedDateTime);
        }
        if (infoDetail.storagePeriod != null) {
            cv.put(WorkspaceField.WORKSPACE_STORAGE_PERIOD.getValue(), infoDetail.storagePeriod);
        }
        if (infoDetail.workspaceTenantId != null) {
            cv.put(WorkspaceField.WORKSPACE_TENANT_ID.getValue(), infoDetail.workspaceTenantId);
        }
        if (infoDetail.status != null) {
            cv.put(WorkspaceField.WORKSPACE_STATUS.getValue(), infoDetail.status);
        }

        if (infoDetail.typeCode != null) {
            // This is the type code afterRequest may already have rewritten from "0" to "2".
            cv.put(WorkspaceField.WORKSPACE_OPTION.getValue(), infoDetail.typeCode);
        }

        if (infoDetail.workspaceTenantId != null) {
            cv.put(WorkspaceField.WORKSPACE_TENANT_ID.getValue(), infoDetail.workspaceTenantId);
        }

        // A plain null test, so an empty introduction is still written, unlike the isEmpty checks
        // above.
        if (!isNull(infoDetail.introduction)) {
            cv.put(WorkspaceField.WORKSPACE_INTRODUCTION.getValue(), infoDetail.introduction);
        }

        // Always true because several columns are put unconditionally, so the update and the event
        // happen on every call.
        if (cv.size() > 0) {
            WorkspaceChannelDao.updateWorkspaceByClientId(CommonApplication.getAppContext().getContentResolver(), cv, workspaceId);
            // The event carries the response's workspace id through intValue, the title, and the
            // status, or MemberStatus.NORMAL's code when the status is null.
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATED_WORKSPACE_STATUS, infoDetail.workspaceId.intValue(), infoDetail.title,
                    infoDetail.status != null ? infoDetail.status.intValue() : MemberStatus.NORMAL.getCode()));

            Logger2.logWarning("update workspace --> " + cv.toString(), TAG);
        }
    }

    /**
     * Plain reference null check for any type, used only for the introduction field.
     */
    public final <T> boolean isNull(T o) {
        return o == null;
    }

}
