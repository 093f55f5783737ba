/*
 * Sends a channel-creation request as JSON and, when the server answers without error, writes the
 * returned channel into local storage. beforeRequest serializes the request entry. afterRequest
 * checks the connection and result code, then passes the response result to handleChannelInfo.
 * handleChannelInfo looks up the local channel row by user, workspace and server channel id, and
 * only when a row exists it stores the last message, inserts members and builds one ContentValues
 * update before posting a channel-name-changed event. currentUserId is shared state:
 * updateCurrentUserId sets it first so that collectOtherMembers can drop the current user.
 * Failures while handling the response are written to the channel log file instead of being
 * thrown.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.CreateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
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

public class CreateChannelTask2 extends AbstractTeamsBlueHttpTextTask {

    /**
     * Request entry serialized as the JSON body in beforeRequest; set once in the constructor.
     */
    public final CreateChannelRequestTeamsEntry request;
    /**
     * User id of the signed-in account, set by updateCurrentUserId from the lifecycle module. It
     * stays 0 when no module is registered, and then collectOtherMembers drops no extra member,
     * since members with id 0 are skipped anyway.
     */
    public long currentUserId = 0;

    public CreateChannelTask2(BlueHttpTextRequestEntry textRequestEntry, CreateChannelRequestTeamsEntry request) {
        super(textRequestEntry);
        this.request = request;
    }

    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = workspace/api/v2/channel Add [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser serializer = new BlueJsonParser();
            // With no lifecycle module registered, no body is built and null is returned.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }

            String json = serializer.serialize(request);
            // The full JSON body is logged only when this debug check passes.
            if (Logger4.isDebugEnabled2()) {
                Logger4.logDebug(json, TAG);
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each other member is inserted twice: into the new channel and into the workspace's default
     * channel. If no default channel is found, the second insert is skipped.
     */
    public final void saveChannelMembers(ChannelListInfoEntryDetail channelinfo, long clientChannelId, ArrayList<MemberDetailInfo> members) {

        // Looked up once before the loop; 0 means no default channel row matched. workspaceId is
        // narrowed to int here and widened back to long in the lookup.
        long defaultChannelId = findDefaultChannelId(channelinfo.workspaceId.intValue());

        for (MemberDetailInfo memberinfo : members) {
            // The owner is found by comparing boxed ids with equals. For example, a member with
            // userid 42 in a channel whose ownerUserId is 42 gets OWNER, and every other member
            // gets NORMAL.
            ChannelMemberRole role = memberinfo.userid.equals(channelinfo.ownerUserId) ? ChannelMemberRole.OWNER : ChannelMemberRole.NORMAL;
            ChannelMemberDao.insertMember(CommonApplication.getAppContext().getContentResolver(), clientChannelId, channelinfo.workspaceId.intValue(), memberinfo.userid, role, memberinfo.name, memberinfo.memberStatus);
            if (defaultChannelId != 0L) {
                ChannelMemberDao.insertMember(CommonApplication.getAppContext().getContentResolver(), defaultChannelId, channelinfo.workspaceId.intValue(), memberinfo.userid, role, memberinfo.name, memberinfo.memberStatus);
            }
        }

    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextRequestEntry) {
        Logger4.logVerbose("API = workspace/api/v2/channel [Response Time = ", "ApiTimeTest");

        // Both a successful connection and a non-ERROR result code are required; otherwise only
        // the result code is logged.
        if (httpTextRequestEntry.isConnectionSuccess() && httpTextRequestEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            try {
                // This log write has its own try block, so a logging failure cannot stop the
                // channel from being saved.
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.CHANNEL_LOG).writeInfo("CCT", "Create channel task");
            } catch (Exception e) {
                Logger4.logError("GWT Exception", "GWT");
            }

            try {
                // The cast expects an InviteWorkspaceBaseResponseTeamsEntry. A ClassCastException,
                // or any exception thrown while saving the channel, lands in the catch below and
                // is only logged, so the caller sees no failure.
                InviteWorkspaceBaseResponseTeamsEntry entry = (InviteWorkspaceBaseResponseTeamsEntry) httpTextRequestEntry.getHttpResponseObject();
                handleChannelInfo(entry.result);
            } catch (Exception e) {

                try {
                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.CHANNEL_LOG).writeInfo("CCT", "Create channel task error " + e.getMessage());
                } catch (Exception e2) {
                    Logger4.logError("GWT Exception", "GWT");
                }
            }

        } else {
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.CHANNEL_LOG).writeInfo("CCT", "Create channel task server error " + httpTextRequestEntry.getHttpResultCode());
            } catch (Exception e) {
                Logger4.logError("GWT Exception", "GWT");
            }

        }
    }

    /**
     * Skips the provider call when no column was collected; otherwise updates the row keyed by the
     * client channel id.
     */
    public final void updateChannelInfo(ContentValues channelInfoValues, long clientChannelId) {
        if (channelInfoValues.size() > 0) {
            WorkspaceChannelDao.updateChannelByClientId(CommonApplication.getAppContext().getContentResolver(), channelInfoValues, clientChannelId);
            if (Logger4.isVerboseEnabled()) {
                Logger4.logWarning("update channel --> " + channelInfoValues.toString(), TAG);
            }
        }
    }

    /**
     * Null-tolerant close, used in the finally block of handleChannelInfo because the channel
     * query may return null.
     */
    public final void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Appends to the caller's list every member of the server detail except null entries, entries
     * with user id 0 and the current user, in channelmemberinfo order. currentUserId must already
     * be set by updateCurrentUserId, or the current user stays in the list. Example: members 0, 7
     * and 9 with currentUserId 9 leave only 7.
     */
    public final void collectOtherMembers(final ArrayList<MemberDetailInfo> members, final ChannelListInfoEntryDetail channelInfoDetail) {
        for (final MemberDetailInfo memberInfo : channelInfoDetail.channelmemberinfo) {
            if (memberInfo == null || memberInfo.userid.equals(0L)) {
                continue;
            }
            long userIdValue = 0;
            try {
                userIdValue = memberInfo.userid;
            } catch (NumberFormatException e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
            if (currentUserId == userIdValue) {
                continue;
            }

            members.add(memberInfo);
        }
    }

    /**
     * Logged when no local row matches the server channel, in which case nothing is written for
     * it.
     */
    public final void logUnexpectedState() {
        if (Logger4.isVerboseEnabled()) {
            Logger4.logWarning("Must not happen this conditions or Already updated expelled", TAG);
        }
    }

    /**
     * Unboxes the last sender and message ids and inserts the message only when both are non-zero.
     * hasLastMessage has already excluded null and -1, so a message is stored only when neither id
     * is null, -1 or 0.
     */
    public final void handleLastMessage(ChannelListInfoEntryDetail channelInfoDetail, long clientChannelId, Cursor cursor) {
        long lastMessageSenderId = 0;
        long lastMessageId = 0;
        try {
            lastMessageSenderId = channelInfoDetail.lastMsgSender;
            lastMessageId = channelInfoDetail.lastMsgId;
        } catch (NumberFormatException e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
        }
        if (lastMessageSenderId != 0 && lastMessageId != 0) {
            insertLastMessage(channelInfoDetail, lastMessageId, lastMessageSenderId, clientChannelId, cursor);
        } else {
            if (Logger4.isErrorEnabled()) {
                Logger4.logError("lastdata is empty", TAG);
            }
        }
    }

    /**
     * True unless either id is null or -1. For example, sender 5 with message id -1 returns false.
     * The null checks run first through short-circuiting, so the -1 comparisons and the later
     * unboxing never see null.
     */
    public final boolean hasLastMessage(ChannelListInfoEntryDetail channelInfoDetail) {
        return !(channelInfoDetail.lastMsgSender == null || channelInfoDetail.lastMsgSender == -1 || channelInfoDetail.lastMsgId == null || channelInfoDetail.lastMsgId == -1);
    }

    /**
     * Works out the recall state and message type from the server's last-message fields and stores
     * text-like messages through MessageProviderHelper. When that call did not report an INSERT,
     * it asks ChannelUpdater to remove the channel if the channel is empty.
     */
    public final void insertLastMessage(ChannelListInfoEntryDetail channelInfoDetail, long lastMessageId, long lastMessageSenderId, long clientChannelId, Cursor cursor) {
        RecallState recallState = RecallState.UNDEFINED;

        // An empty body with a RECALL type code marks the message as recalled. The type code is
        // parsed only when the body is empty, and a non-numeric code then makes parseInt throw out
        // of this method.
        if (TextUtils.isEmpty(channelInfoDetail.lastMsgBody) && (MessageType.fromCode(Integer.parseInt(channelInfoDetail.lastMsgType)) == MessageType.RECALL)) {
            recallState = RecallState.RECALL_SUCCESS;
        }

        MessageQueries.MessageAction action = MessageQueries.MessageAction.NOTHING;

        // TEXT is the fallback, kept for recalled messages and when the type code fails to parse.
        SSMGPB.MsgType msgType = SSMGPB.MsgType.TEXT;

        // A recalled message skips this parse, so it is stored with type TEXT.
        if (recallState == RecallState.UNDEFINED) {
            try {
                msgType = SSMGPB.MsgType.valueOf(Integer.parseInt(channelInfoDetail.lastMsgType));
            } catch (NumberFormatException e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
        }

        try {
            switch (msgType) {
                case VCHAT:
                    // only a cancelled reserved video chat falls through to be stored
                    if (TextUtils.isEmpty(channelInfoDetail.lastMsgBody) || !channelInfoDetail.lastMsgBody.contains("VCHATCANCEL") || !channelInfoDetail.lastMsgBody.contains("isReservedVchat")) {
                        // Any other video chat body leaves action at NOTHING, which leads to the
                        // empty-channel check below.
                        break;
                    }
                case TEXT:
                case RTF:
                case MEDIA:
                case NCUSTOM:
                    // The server channel id is read from the current row of the cursor that
                    // handleChannelInfo passed in, so that cursor must still be open and
                    // positioned. The message is stored as sent successfully and read on the
                    // server, with the recall state worked out above.
                    action = MessageProviderHelper.insertMessageRecord(
                            CommonApplication.getAppContext().getContentResolver(),

                            lastMessageId,
                            clientChannelId,
                            cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())),
                            channelInfoDetail.lastMsgBody,

                            MessageType.fromProtoNumber(msgType.getNumber()),

                            0L,
                            lastMessageSenderId,
                            SendStatus.SUCCESS,
                            0,
                            false,
                            BoolFlag.TRUE,
                            -1,
                            ReadState.READ_SERVER,
                            recallState, 0L, false,
                            0L,
                            false,
                            0L,
                            null,
                            0, false, 0L,
                            0L,
                            0L,
                            0L,
                            "");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
        }

        // Any outcome other than INSERT, including skipped types and caught failures, passes the
        // client channel id to removeChannelIfEmpty.
        if (action != MessageQueries.MessageAction.INSERT) {
            ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
        }
    }

    /**
     * Queries the channel provider for a row with IS_DEFAULT 1 in the given workspace and returns
     * the client channel id of the first row. It returns 0 when the cursor is null or empty.
     * try-with-resources closes the cursor on both return paths.
     */
    public final long findDefaultChannelId(long workspaceId) {
        String[] projection = {ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()};
        String selection = ChannelColumn.IS_DEFAULT + "= ? AND " + ChannelColumn.WORKSPACE_ID + " = ?";
        // Values go in as strings for the placeholders; for example, workspace 12 gives the
        // arguments "1" and "12".
        String[] selectionArgs = new String[]{String.valueOf(1), String.valueOf(workspaceId)};

        long clientChannelId = 0L;
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = contentResolver.query(ChannelUri.CONTENT_URI, projection, selection, selectionArgs, null);) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    return clientChannelId;
                }
            }
        }
        // Reached only when no default row was found, so 0 is returned.
        Logger4.logDebug("Server Channel Id not found", TAG);
        return clientChannelId;
    }

    /**
     * Must run before collectOtherMembers. It keeps the previous currentUserId when no lifecycle
     * module is registered. The validity check on the detail only logs and does not stop the
     * caller.
     */
    public final void updateCurrentUserId(ChannelListInfoEntryDetail channelinfo) {
        ITeamsLifeCycleModule accountModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (accountModule != null) {
            currentUserId = accountModule.getUserId();
        }
        if ((channelinfo == null || channelinfo.channelId.equals(0L))) {
            if (Logger4.isVerboseEnabled()) {
                Logger4.logWarning("invalid values of channelInfoDetail", TAG);
            }
        }
    }

    /**
     * Only non-null fields are added, so absent values leave the stored columns unchanged.
     */
    public final void putSecurityInfo(ChannelListInfoEntryDetail channelInfo, ContentValues channelInfoValues) {
        if (channelInfo.channelSecurityLevel != null) {
            channelInfoValues.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), channelInfo.channelSecurityLevel);
        }
        if (channelInfo.typeCode != null) {
            channelInfoValues.put(ChannelColumn.TYPE_CODE.getColumnName(), channelInfo.typeCode);
        }
    }

    /**
     * updatedBy is written only when positive; isDeleted is stored as 1 or 0.
     */
    public final void putUpdateInfo(ChannelListInfoEntryDetail channelInfo, ContentValues channelInfoValues) {
        if ((channelInfo.updatedBy != null) && (channelInfo.updatedBy > 0)) {
            channelInfoValues.put(ChannelColumn.UPDATED_BY.getColumnName(), channelInfo.updatedBy);
        }
        if (channelInfo.isDeleted != null) {
            channelInfoValues.put(ChannelColumn.IS_DELETED.getColumnName(), (channelInfo.isDeleted ? 1 : 0));
            if (channelInfo.isDeleted) {   // 채널  삭제이면, 내 카운트를 0 으로 맞춰준다.
                channelInfoValues.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
            }
        }
    }

    /**
     * A server title that differs from the stored channelName is written. With no server title,
     * the title is built from the other members' names. A server title equal to the stored name
     * writes nothing.
     */
    public final void putTitleAndFlags(ChannelListInfoEntryDetail channelInfo, ContentValues channelInfoValues, ArrayList<MemberDetailInfo> members, String channelName) {
        String title = channelInfo.title;
        if (!TextUtils.isEmpty(title) && !title.equals(channelName)) {   // 서버의 타이틀값이 따로 있으면...
            channelInfoValues.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        } else if ((TextUtils.isEmpty(title) && members.size() > 0)) {  //  서버에 타이틀이 없을 경우만 타이틀을 만든다.
            // For example, members Ann and Bo give "Ann, Bo": each name gets a trailing ", " and
            // setLength cuts the last one.
            StringBuilder titleBuilder = new StringBuilder();
            for (MemberDetailInfo memberInfo : members) {
                titleBuilder.append(memberInfo.name).append(", ");
            }
            // members.size() > 0 guarantees at least one appended separator, so there are always
            // two characters to cut.
            titleBuilder.setLength(titleBuilder.length() - 2);
            title = titleBuilder.toString();
            channelInfoValues.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        }

        // These three columns are written on every call, unlike the title.
        channelInfoValues.put(ChannelColumn.IS_DEFAULT.getColumnName(), channelInfo.is_default ? 1 : 0);
        channelInfoValues.put(ChannelColumn.IS_FAVORITE.getColumnName(), channelInfo.favorite ? 1 : 0);
        channelInfoValues.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), channelInfo.lastMsgId);
    }

    /**
     * Each value is written only when non-null and positive, so a 0 or negative server value keeps
     * the stored one.
     */
    public final void putTimestamps(ChannelListInfoEntryDetail channelInfo, ContentValues channelInfoValues) {
        if ((channelInfo.creationDateTime != null) && (channelInfo.creationDateTime > 0)) {
            channelInfoValues.put(ChannelColumn.CREATE_TIME.getColumnName(), channelInfo.creationDateTime);
        }
        if ((channelInfo.updationDateTime != null) && (channelInfo.updationDateTime > 0)) {
            channelInfoValues.put(ChannelColumn.UPDATE_TIME.getColumnName(), channelInfo.updationDateTime);
        }
        if ((channelInfo.createdBy != null) && (channelInfo.createdBy > 0)) {
            channelInfoValues.put(ChannelColumn.CREATED_BY.getColumnName(), channelInfo.createdBy);
        }
    }

    /**
     * Entry point from afterRequest. The cursor opened here stays open for handleLastMessage,
     * which reads the server channel id from it, and it is closed in finally.
     */
    public void handleChannelInfo(ChannelListInfoEntryDetail channelInfoDetail) {
        updateCurrentUserId(channelInfoDetail);
        long channelId;
        try {
            channelId = channelInfoDetail.channelId;
        } catch (NumberFormatException e) {

            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
            // -1 becomes the channel id used for the lookup when the catch runs.
            channelId = -1;
        }
        ArrayList<MemberDetailInfo> members = new ArrayList<>();
        collectOtherMembers(members, channelInfoDetail);
        // Defaults to group chat when the server sends no type code; a non-numeric typeCode makes
        // parseInt throw out of this method.
        ChatType chatType = ChatType.GROUPCHAT;
        if (channelInfoDetail.typeCode != null) {
            chatType = ChatType.fromValue(Integer.parseInt(channelInfoDetail.typeCode));
        }

        ContentValues channelInfoValues = new ContentValues();

        Cursor cursor = WorkspaceChannelDao.queryMessageListByUser(CommonApplication.getAppContext().getContentResolver(), chatType, currentUserId, channelInfoDetail.workspaceId.intValue(), channelId, -1L);

        try {
        // Only an existing local row is updated; no row is created here.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
            String channelName = cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
            int activeMemberCount = cursor.getInt(cursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));

            channelInfoDetail.clientChannelId = clientChannelId;

            ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByChannelId(null, -1, channelId);

            if (hasLastMessage(channelInfoDetail)) {
                handleLastMessage(channelInfoDetail, clientChannelId, cursor);
            }

            // Members are saved before the title is built, and both steps use the same list
            // without the current user.
            saveChannelMembers(channelInfoDetail, clientChannelId, members);

            putTitleAndFlags(channelInfoDetail, channelInfoValues, members, channelName);

            // For example, a stored count of 3 and a server count of 4 writes 4; equal counts add
            // nothing.
            if (channelInfoDetail.activeUserCount != activeMemberCount) {
                channelInfoValues.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), channelInfoDetail.activeUserCount);
            }

            // An owner id of 0 leaves the stored owner unchanged.
            if (!channelInfoDetail.ownerUserId.equals(0L)) {
                channelInfoValues.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), channelInfoDetail.ownerUserId);
            }

            if (!TextUtils.isEmpty(channelInfoDetail.introduction)) {
                channelInfoValues.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), channelInfoDetail.introduction);
            }

            putTimestamps(channelInfoDetail, channelInfoValues);

            putUpdateInfo(channelInfoDetail, channelInfoValues);

            // The leave flags are written on every update, as 1 or 0.
            channelInfoValues.put(ChannelColumn.IS_LEAVED.getColumnName(), (channelInfoDetail.leaved ? 1 : 0));
            channelInfoValues.put(ChannelColumn.IS_MARK_FOR_LEAVE.getColumnName(), (channelInfoDetail.markForLeave ? 1 : 0));

            putSecurityInfo(channelInfoDetail, channelInfoValues);

            // putTitleAndFlags always adds its flag columns, so the set is never empty here and
            // the row is always updated.
            updateChannelInfo(channelInfoValues, clientChannelId);

            // Posted after every update of a matched row, whether or not the title changed.
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.CHANNEL_NAME_CHANGED));

        } else {
            logUnexpectedState();
        }
        } finally {
            closeCursor(cursor);
        }

    }

}
