/*
 * Handles the response of the workspace info-list request by writing one workspace and its
 * channels into local content providers. afterRequest first updates the workspace row, then calls
 * workspaceValueBuilder.beginSync before walking the channels. For each valid channel it filters
 * the members, builds the channel values, optionally inserts the last message, updates the channel
 * row, batch-inserts member rows and posts an UPDATE_WORKSPACE event. The helper methods turn raw
 * codes and ids from the response into types, states and provider operations. insertLastMessage
 * reports whether the inserted message is newer than the channel's last receive time, so its id
 * can go into the same channel update. The outcome of each response is appended to a workspace
 * file log.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.WorkspaceDetailsResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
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

public class WorkspaceListSyncTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * One tracker per task, used by afterRequest to build the ContentValues for the workspace and
     * every channel; it receives beginSync with the workspace id before any channel values are
     * built.
     */
    public SyncTracker workspaceValueBuilder = new SyncTracker();

    public WorkspaceListSyncTask( BlueHttpTextRequestEntry httpRequest) {
        super(httpRequest);
    }

    @Override
    public void afterRequest( BlueHttpTextResponseEntry blueHttpTextResponse) {
        Logger2.logVerbose("API = /workspace/infolist [Response Time = ", "ApiTimeTest");
        // Fetched once so the member filter can drop the current user from every channel.
        final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // Only a connected response whose result code is not ERROR is processed; anything else is
        // just written to the file log together with the code.
        if(blueHttpTextResponse.isConnectionSuccess() && blueHttpTextResponse.getHttpResultCode() != HttpResultCode.ERROR/*connected to server*/) {
            // The response object must be a WorkspaceDetailsResponseTeamsEntry, since another type
            // throws ClassCastException out of this method.
            WorkspaceDetailsResponseTeamsEntry result = (WorkspaceDetailsResponseTeamsEntry)blueHttpTextResponse.getHttpResponseObject();
            if(result == null){
                Logger2.logDebug( "Http Result was null, Can't sync chat list", WorkspaceListSyncTask.class.getSimpleName());
                return;
            }
            if(result.result == null) {
                Logger2.logDebug( "No Workspace list", WorkspaceListSyncTask.class.getSimpleName());
                return;
            }
            WorkspaceResponseTeamsEntry infoDetail = result.result;

            //Workspace
            long workspaceId = parseWorkspaceId(infoDetail);
            // Runs before buildWorkspaceValues because it can rewrite infoDetail.typeCode from "0"
            // to "2", so the builder sees the rewritten code.
            ConnectionType workspaceType = getWorkspaceType(infoDetail);
            ContentValues workspace = workspaceValueBuilder.buildWorkspaceValues(workspaceType, 0L, workspaceId, -1L, infoDetail);
            // An empty value set means nothing to write; otherwise the row is found by the client
            // workspace id the builder placed in the same values.
            if(workspace.size() > 0) {
                final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                WorkspaceChannelDao.updateWorkspaceByClientId(contentResolver, workspace, workspace.getAsLong(WorkspaceField.CLIENT_WORKSPACE_ID.getValue()));
                Logger2.logWarning( "update workspace --> " + workspace.toString(), TAG);
            }

            workspaceValueBuilder.beginSync(workspaceId);

            // channelinfodetail must be non-null. Entries that are null or have channel id 0 are
            // only logged and skipped, and no event is posted for them.
            for(ChannelListInfoEntryDetail channelInfoDetail : infoDetail.channelinfodetail) {
                //Channel
                if(channelInfoDetail != null && channelInfoDetail.channelId != 0) {
                    long channelId = channelInfoDetail.channelId;
                    final ArrayList<MemberDetailInfo> list = new ArrayList<>();
                    for(MemberDetailInfo member : channelInfoDetail.channelmemberinfo) {
                        // Keeps non-null members with a non-zero id other than the current user's;
                        // the same list feeds both the channel values and the member rows.
                        if(member != null && member.userid != 0 && !member.userid.equals(lifeCycleModule.getUserId())) {
                            list.add(member);
                        }
                    }
                    // A null type code defaults to group chat; a present one must be a decimal
                    // integer, because parseInt throws otherwise.
                    ChatType chatType = ChatType.GROUPCHAT;
                    if( channelInfoDetail.typeCode != null)
                        chatType = ChatType.fromValue( Integer.parseInt( channelInfoDetail.typeCode));
                    ContentValues channel = workspaceValueBuilder.buildChannelValues(workspaceId, channelInfoDetail, channelId, list, chatType);
                    // The builder must put CLIENT_CHANNEL_ID, because the boxed value is unboxed
                    // here and keys both the channel update and the member rows.
                    long client_channel_id = channel.getAsLong(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());

                    // The last message is inserted before the channel update so that, when
                    // insertLastMessage returns true, LAST_MESSAGE_ID goes out in the same update.
                    if(hasValidLastMessage(channelInfoDetail)) {
                        long senderId = channelInfoDetail.lastMsgSender;
                        long lastMsgId = channelInfoDetail.lastMsgId;
                        // hasValidLastMessage already rejected null and -1, and zero is rejected
                        // here; e.g. sender 5 with message id 0 logs and skips the insert.
                        if(senderId != 0 && lastMsgId != 0) {
                            RecallState recallState = getLastMessageState(channelInfoDetail);
                            SSMGPB.MsgType msgType = getLastMessageType(channelInfoDetail, recallState);
                            if(insertLastMessage(channelInfoDetail, channelId, client_channel_id, senderId, lastMsgId, recallState, msgType)) {
                                channel.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), lastMsgId);
                            }
                        } else {
                            Logger2.logError("lastdata is empty", TAG);
                        }
                    }

                    if(channel.size() > 0) {
                        WorkspaceChannelDao.updateChannelByClientId(CommonApplication.getAppContext().getContentResolver(), channel, client_channel_id);
                        Logger2.logWarning( "update channel --> " + channel.toString(), TAG);
                    }

                    // Member rows are inserted as one batch per channel; a failing batch is logged
                    // and the loop goes on with the next channel.
                    final ArrayList<ContentProviderOperation> ops = buildMemberOperations(workspaceId, channelInfoDetail, list, client_channel_id);
                    try {
                        final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                        contentResolver.applyBatch(ChannelMemberTable.CONTENT_URI.getAuthority(), ops);
                    } catch (RemoteException | OperationApplicationException e) {
                        Logger2.logException(e, WorkspaceListSyncTask.class.getSimpleName());
                    }

                    // Posted once per valid channel, with the response's workspace id narrowed to
                    // int.
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_WORKSPACE, (int)infoDetail.workspaceId));
                } else {
                    Logger2.logWarning( "invalid values of channelInfoDetail", TAG);
                }
            }

            logWorkspaceSync("Get workspace list task by channelId");
        } else {
            logWorkspaceSync("Get workspace list task server error " + blueHttpTextResponse.getHttpResultCode());
        }
    }

    /**
     * Builds one insert per member into the channel member table, keyed by the local client
     * channel id rather than the server channel id. A member whose id equals the channel's
     * ownerUserId gets OWNER and all others get NORMAL. The caller has already removed the current
     * user, so no row is built for them here.
     */
    public final ArrayList<ContentProviderOperation> buildMemberOperations(long workspaceId, ChannelListInfoEntryDetail infoDetail, ArrayList<MemberDetailInfo> list, long client_channel_id) {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        //멤버테이블
        for(MemberDetailInfo item : list){
            ChannelMemberRole role = ChannelMemberRole.NORMAL;
            if(item.userid.equals(infoDetail.ownerUserId)){
                role = ChannelMemberRole.OWNER;
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ChannelMemberTable.CONTENT_URI);
            builder.withValue(ChannelMemberColumn.CHANNEL_ID.getColumnName(), client_channel_id);
            builder.withValue(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), item.userid.longValue());
            builder.withValue(ChannelMemberColumn.TYPE.getColumnName(), role.getValue());
            builder.withValue(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), workspaceId);
            builder.withValue(UserProfileField2.LOCAL_NAME.getValue(), item.name);
            builder.withValue(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), item.memberStatus);
            ops.add(builder.build());
        }
        return ops;
    }

    /**
     * Null or -1 in either the sender or the message id means no last message; 0 still passes here
     * and is checked by the caller.
     */
    public final boolean hasValidLastMessage(ChannelListInfoEntryDetail infoDetail) {
        return infoDetail.lastMsgSender != null
                && infoDetail.lastMsgSender != -1
                && infoDetail.lastMsgId != null
                && infoDetail.lastMsgId != -1;
    }

    /**
     * Marks the message as successfully recalled only when its body is empty and its type code
     * maps to RECALL. The code is parsed only for an empty body, so e.g. body "hi" returns
     * UNDEFINED without parsing, while an empty body with a non-numeric code throws
     * NumberFormatException to the caller.
     */
    public final RecallState getLastMessageState(ChannelListInfoEntryDetail infoDetail) {
        RecallState recallState = RecallState.UNDEFINED;
        if (TextUtils.isEmpty(infoDetail.lastMsgBody) && MessageType.fromCode(Integer.parseInt(infoDetail.lastMsgType)) == MessageType.RECALL) {
            recallState = RecallState.RECALL_SUCCESS;
        }
        return recallState;
    }

    /**
     * Starts from TEXT. A message that was not recalled takes the type its numeric code names, and
     * a recalled one keeps its code only when that code is DELETED_FILE. A non-numeric code is
     * logged and yields TEXT.
     */
    public final SSMGPB.MsgType getLastMessageType(ChannelListInfoEntryDetail infoDetail, RecallState recallState) {
        SSMGPB.MsgType msgType = SSMGPB.MsgType.TEXT;
        try {
            if (recallState == RecallState.UNDEFINED || SSMGPB.MsgType.valueOf(Integer.parseInt(infoDetail.lastMsgType)) == SSMGPB.MsgType.DELETED_FILE) {
                msgType = SSMGPB.MsgType.valueOf(Integer.parseInt(infoDetail.lastMsgType));
            }
        } catch (NumberFormatException e) {
            Logger2.logException(e, TAG);
        }
        return msgType;
    }

    /**
     * Defaults to Internal when there is no code. The "0" rewrite is stored back into infoDetail,
     * so anything reading typeCode afterwards sees "2".
     */
    public final ConnectionType getWorkspaceType(WorkspaceResponseTeamsEntry infoDetail) {
        ConnectionType workspaceType = ConnectionType.Internal;
        if( infoDetail.typeCode != null) {
            if(infoDetail.typeCode.equalsIgnoreCase("0")){// type code "0" is handled as "2"
                infoDetail.typeCode = "2";
            }
            workspaceType = ConnectionType.fromCode( infoDetail.typeCode );
        }
        return workspaceType;
    }

    /**
     * A workspace id of 0 is only warned about and still returned; -1 comes back only if the
     * conversion throws.
     */
    public final long parseWorkspaceId(WorkspaceResponseTeamsEntry infoDetail) {
        long workspaceId = -1;
        try {
            if (infoDetail.workspaceId == 0) {
                Logger2.logWarning( "invalid values of infoDetail", TAG);
            }
            workspaceId = Long.valueOf(infoDetail.workspaceId);
        } catch (NumberFormatException e) {
            Logger2.logException(e, TAG);
        }
        return workspaceId;
    }

    /**
     * True only when the body contains both the text VCHATCANCEL and the text isReservedVchat; a
     * null or empty body gives false.
     */
    public final boolean isReservedVchatCancel(ChannelListInfoEntryDetail infoDetail) {
        return !TextUtils.isEmpty(infoDetail.lastMsgBody)
                && infoDetail.lastMsgBody.contains("VCHATCANCEL")
                && infoDetail.lastMsgBody.contains("isReservedVchat");
    }

    /**
     * Returns true only when the insert created a new row and the channel's last receive time is
     * earlier than the message timestamp. E.g. last receive 1000 and message time 1500 gives true,
     * while 900 gives false. Any exception is caught and gives false.
     */
    public final boolean insertLastMessage(ChannelListInfoEntryDetail infoDetail,
                                      long channelId, long client_channel_id, long senderId, long lastMsgId, RecallState recallState, SSMGPB.MsgType msgType) {
        BoolFlag showReadCount = BoolFlag.TRUE;
        try {
            String lastMsg;
            MessageQueries.MessageAction action;
            // The cases fall through in order. A VCHAT reaches the notice step only when it is a
            // reserved-vchat cancel, and a NOTI then continues into the shared insert. Types not
            // listed insert nothing and return false.
            switch (msgType) {
                case VCHAT:
                    if (!isReservedVchatCancel(infoDetail))
                        break;
                case NOTI:
                    lastMsg = infoDetail.lastMsgBody;
                    List<BlueNoti> list = new MessageList(lastMsg).getMessages();
                    // Read counts are hidden only when the body yields exactly one notice that is
                    // either the sender entering or a hidden entry; every other body keeps TRUE.
                    if (list != null && list.size() == 1) {
                        BlueNoti blueNoti = list.get(0);
                        if (blueNoti.getType() == BlueNoti.BlueNotiType.ENTER && senderId == ((BlueNoti.Enter) blueNoti).getUserId()) {
                            showReadCount = BoolFlag.FALSE;
                        } else if (blueNoti.getType() == BlueNoti.BlueNotiType.ENTER_HIDDEN) {
                            showReadCount = BoolFlag.FALSE;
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
                    // For an updated pad, the sender and timestamp come from the pad owner and
                    // creation time in the body. The timestamp is written back into infoDetail, so
                    // the later comparison uses it too, and a parse failure here aborts the insert
                    // through the catch.
                    if (msgType == SSMGPB.MsgType.UPDATED_PAD_EFSS) {
                        PadMessageTeamsEntry padMessageEntry = MessageTextUtil.parsePadMessageEntry(infoDetail.lastMsgBody);
                        if (padMessageEntry != null && padMessageEntry.pad != null) {
                            senderId = Long.parseLong(padMessageEntry.pad.getOwnerId());
                            infoDetail.lastMsgTimestamp = Long.parseLong(padMessageEntry.pad.getCreatedUtcEpochMilli());
                        }
                    }
                    action = MessageProviderHelper.insertMessageRecord(
                            CommonApplication.getAppContext().getContentResolver(),
                            lastMsgId,
                            client_channel_id,
                            channelId,
                            infoDetail.lastMsgBody,
                            MessageType.fromProtoNumber(msgType.getNumber()),
                            infoDetail.lastMsgTimestamp,
                            senderId,
                            SendStatus.SUCCESS,
                            0,
                            false,
                            showReadCount,
                            -1,
                            ReadState.READ_SERVER,
                            recallState,
                            0,
                            false,
                            0,
                            false,
                            infoDetail.parentMsgId,
                            null,
                            0,
                            false,
                            0,
                            0,
                            infoDetail.lastAppMsgRequesterId,
                            0,
                            ""
                    );
                    // Called whatever the insert outcome.
                    CommonUtils2.handleFileNotExist(lastMsgId, client_channel_id);
                    // For any action other than INSERT, ChannelUpdater.removeChannelIfEmpty runs
                    // for the channel and the method returns false.
                    if (action == MessageQueries.MessageAction.INSERT) {
                        if (ChannelQueries.getLastReceiveTime(CommonApplication.getAppContext().getContentResolver(), client_channel_id) < infoDetail.lastMsgTimestamp)
                            return true;
                    } else {
                        ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), client_channel_id);
                    }
                    break;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        return false;
    }

    /**
     * A new FileLogger is created on each call, and any failure is reduced to an error log so
     * logging cannot interrupt the sync.
     */
    public final void logWorkspaceSync(String logStr) {
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.WORKSPACE_LOG);
            fileLogger.writeInfo("GWT", logStr);
        } catch (Exception e) {
            Logger2.logError("GWT Exception", "GWT");
        }
    }

    @Override
    public String beforeRequest() {
        // Only logs a timing marker before the request is sent, then returns null.
        Logger2.logVerbose("API = /workspace/infolist [Request Time = ", "ApiTimeTest");
        return null;
    }
}
