/*
 * Sends a workspace request and copies the response into local workspace, channel, member and
 * message tables. beforeRequest builds the body either from a supplied TeamsEntry or from
 * positional string arguments. On a connected response with code 200, afterRequest picks a sender
 * id from the members, updates the workspace row from SyncTracker's values, then walks each
 * channel. For each channel it looks up the stored row, stores its last message when present,
 * inserts its members and updates its columns. The senderId field is written by resolveSenderId
 * and then passed on as a parameter.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceRequest;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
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
import java.util.Arrays;

/**
 * Workspace 동기화 작업 클래스
 * <p>
 * /workspace API를 호출하고, 응답으로 받은 Workspace 와 하위 채널들의 멤버 및 마지막 메시지 정보를 DB와 동기화합니다.
 * </p>
 */
public class WorkspaceSyncTask2 extends AbstractTeamsBlueHttpTextTask {
    /**
     * Positional create arguments: 0 title, 1 color, 2 introduction, 3 icon, 4 text. Only the
     * varargs constructor sets them.
     */
    public String[] workspaceArgs;
    /**
     * Built in both constructors and used only by updateWorkspace to turn the response into
     * workspace column values.
     */
    public final SyncTracker workspaceValueMapper;
    /**
     * When non-null, beforeRequest sends this entry as the body instead of building a
     * CreateWorkspaceRequest.
     */
    public TeamsEntry teamsEntry = null;
    /**
     * Stays 0 until resolveSenderId finds a member. A 0 here is logged as an error, but the sync
     * still runs with it.
     */
    public long senderId = 0;

    /**
     * Leaves teamsEntry null, so beforeRequest takes the CreateWorkspaceRequest path.
     */
    public WorkspaceSyncTask2(BlueHttpTextRequestEntry httpRequestTextEntry, String... args) {
        super(httpRequestTextEntry);
        this.workspaceArgs = args;
        this.workspaceValueMapper = new SyncTracker();
    }

    /**
     * Leaves workspaceArgs unset; beforeRequest uses teamsEntry whenever it is non-null.
     */
    public WorkspaceSyncTask2(BlueHttpTextRequestEntry httpRequestTextEntry, TeamsEntry teamsEntry) {
        super(httpRequestTextEntry);
        this.teamsEntry = teamsEntry;
        this.workspaceValueMapper = new SyncTracker();
    }

    /**
     * Accepts null because syncChannels calls it from a finally block on a cursor that
     * syncChannelRow also null-checks.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace [Response Time = ", "ApiTimeTest");
        // Nothing is synced unless the connection succeeded and the parsed response carries code
        // 200. Any other code returns silently.
        if (responseEntry.isConnectionSuccess()) {
            CreateWorkspaceBaseResponseTeamsEntry responseObject = (CreateWorkspaceBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
            if (responseObject == null || responseObject.code != 200)
                return;
            WorkspaceResponseTeamsEntry result = responseObject.result;
            // Runs before the null check because it logs the null case itself. A zero workspace id
            // is only logged and the sync continues.
            checkWorkspaceResult(result);
            if (result == null)
                return;
            MemberDetailInfo currentUserDetail = null;
            ArrayList<MemberDetailInfo> filteredMembers = new ArrayList<>();
            // Splits members into the current user and everyone else, skipping null entries and
            // user id 0. With members [me, 7, 9], currentUserDetail is me and filteredMembers is
            // [7, 9].
            for (MemberDetailInfo memberDetail : result.workspacememberinfo) {
                if (memberDetail == null || memberDetail.userid.equals(0L))
                    continue;
                if (CommonUtils2.getCurrentUserId() == memberDetail.userid) {
                    currentUserDetail = memberDetail;
                } else {
                    filteredMembers.add(memberDetail);
                }
            }
            resolveSenderId(currentUserDetail, filteredMembers);
            if (senderId == 0) {
                Logger2.logError("senderId is empty", TAG);
            }

            // -1L is passed as the fallback value. The resulting id keys both the workspace update
            // and every channel query.
            long wsClientId = CommonUtils2.toLongOrDefault(result.workspaceId, -1L);
            updateWorkspace(result, senderId, wsClientId);
            syncChannels(result, senderId, wsClientId);
        }
    }

    /**
     * Stores a channel's last message and returns the resulting action. It returns NOTHING when
     * the type is skipped or the insert fails. channelId is the client channel id; the server
     * channel id is read from the cursor's current row, so the cursor must already be positioned,
     * as syncChannelRow does with moveToFirst.
     */
    public final MessageQueries.MessageAction syncLastMessage(ChannelListInfoEntryDetail infoDetail, Cursor channelCursor, long channelId, long userId, long lastMessageId) {
        RecallState recallState = RecallState.UNDEFINED;
        // A recall is recognised only by an empty body together with a RECALL type code. In that
        // case msgType stays TEXT, so the record is still inserted, marked RECALL_SUCCESS.
        if (TextUtils.isEmpty(infoDetail.lastMsgBody) && MessageType.fromCode(CommonUtils2.parseInt(infoDetail.lastMsgType)) == MessageType.RECALL) {
            recallState = RecallState.RECALL_SUCCESS;
        }

        MessageQueries.MessageAction msgAction = MessageQueries.MessageAction.NOTHING;
        SSMGPB.MsgType msgType = SSMGPB.MsgType.TEXT;
        if (recallState == RecallState.UNDEFINED) msgType = SSMGPB.MsgType.valueOf(CommonUtils2.parseInt(infoDetail.lastMsgType));
        try {
            // Only TEXT, RTF, MEDIA, NCUSTOM and qualifying VCHAT messages are stored. Every other
            // type leaves msgAction at NOTHING because the switch has no default.
            switch (msgType) {
                case TEXT:
                case RTF:
                case MEDIA:
                case NCUSTOM:
                    // The record is stored under lastMessageId from sender userId, with
                    // SendStatus.SUCCESS, ReadState.READ_SERVER and the recallState found above.
                    msgAction = MessageProviderHelper.insertMessageRecord(
                            CommonApplication.getAppContext().getContentResolver(),
                            lastMessageId,
                            channelId,
                            channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())),
                            infoDetail.lastMsgBody,
                            MessageType.fromProtoNumber(msgType.getNumber()),
                            0L,
                            userId,
                            SendStatus.SUCCESS,
                            0,
                            false,
                            BoolFlag.TRUE,
                            -1,
                            ReadState.READ_SERVER,
                            recallState,
                            0L,
                            false,
                            0L,
                            false,
                            0L,
                            null,
                            0,
                            false,
                            0L,
                            0L,
                            0L,
                            0L,
                            ""
                    );
                    break;
                case VCHAT:
                    // An empty body or any VChat body missing either substring is not stored, and
                    // NOTHING is returned.
                    if (!TextUtils.isEmpty(infoDetail.lastMsgBody) && infoDetail.lastMsgBody.contains("VCHATCANCEL") && infoDetail.lastMsgBody.contains("isReservedVchat")) {
                        // 예약된 VChat 의 취소 메세지인 경우에만 DB에 insert.
                        msgAction = MessageProviderHelper.insertMessageRecord(
                                CommonApplication.getAppContext().getContentResolver(),
                                lastMessageId,
                                channelId,
                                channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())),
                                infoDetail.lastMsgBody,
                                MessageType.fromProtoNumber(msgType.getNumber()),
                                0L,
                                userId,
                                SendStatus.SUCCESS,
                                0,
                                false,
                                BoolFlag.TRUE,
                                -1,
                                ReadState.READ_SERVER,
                                recallState,
                                0L,
                                false,
                                0L,
                                false,
                                0L,
                                null,
                                0,
                                false,
                                0L,
                                0L,
                                0L,
                                0L,
                                ""
                        );
                    }
                    break;
            }
        } catch (Exception e) {
            // Failures are only logged. msgAction keeps whatever value it reached, which is
            // NOTHING when the insert itself threw.
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
        }
        return msgAction;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace  [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        // A supplied TeamsEntry takes priority: it is serialized as-is and the positional
        // arguments are ignored.
        if (teamsEntry != null) {
            String teamsJson = parser.serialize(teamsEntry);
            if (Logger2.isDebugEnabled2()) Logger2.logDebug(teamsJson, TAG);
            return teamsJson;
        }
        try {
            CreateWorkspaceRequest request = new CreateWorkspaceRequest();
            // Without a lifecycle module no body is built and null is returned.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }

            request.title = workspaceArgs[0];
            request.color = workspaceArgs[1];
            // typeCode is fixed to "2". Index 2 of the arguments is used for introduction below.
            request.typeCode = "2";
            request.icon = workspaceArgs[3];
            request.text = workspaceArgs[4];
            try {
                request.introduction = workspaceArgs[2];
            } catch (ArrayIndexOutOfBoundsException e) {
                request.introduction = "";
            }
            String result = parser.serialize(request);
            if (Logger2.isDebugEnabled2()) Logger2.logDebug(result, TAG);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception in the create path. For example, an args array of three
        // entries fails at index 3, and the body becomes the array's text form, such as [t, c, i].
        return Arrays.toString(workspaceArgs);
    }

    /**
     * Returns the server title unless it is empty. An empty title with other members becomes their
     * names joined by ", ", so names A and B give "A, B". An empty title with no other members is
     * returned unchanged. A non-empty title is always kept, whether or not it equals
     * assignedTitle.
     */
    public final String buildChannelTitle(String title, ArrayList<MemberDetailInfo> channelMembers, String assignedTitle) {
        String newTitle = title;
        if (TextUtils.isEmpty(title) || title.equals(assignedTitle)) {
            if (TextUtils.isEmpty(title)) {
                if (channelMembers.size() > 0) {
                    StringBuilder channelTitle = new StringBuilder();
                    for (MemberDetailInfo memberDetail : channelMembers) {
                        channelTitle.append(memberDetail.name).append(", ");
                    }
                    // Drops the trailing ", " left by the last append. The size check guarantees
                    // at least one append, so the length is at least 2.
                    channelTitle.setLength(channelTitle.length() - 2);
                    newTitle = channelTitle.toString();
                }
            }
        }
        return newTitle;
    }

    /**
     * Prefers the first non-self member's id. The current user's id is used only when no other
     * member exists. If neither applies, senderId keeps its previous value.
     */
    public final void resolveSenderId(MemberDetailInfo currentUserDetail, ArrayList<MemberDetailInfo> filteredMembers) {
        if (filteredMembers.size() == 0) {
            if (currentUserDetail != null && !currentUserDetail.userid.equals(0L))
                this.senderId = currentUserDetail.userid;
        } else {
            this.senderId = filteredMembers.get(0).userid;
        }
    }

    /**
     * Handles channels one at a time, each with its own cursor. Closing in finally means an
     * exception in one channel's sync still closes that cursor before it propagates.
     */
    public final void syncChannels(WorkspaceResponseTeamsEntry result, long senderId, long wsClientId) {
        for (ChannelListInfoEntryDetail infoDetail : result.channelinfodetail) {
            // Null entries and channel id 0 are skipped. The warning is logged only when verbose
            // logging is on.
            if (infoDetail == null || infoDetail.channelId.equals(0L)) {
                if (Logger2.isVerboseEnabled())
                    Logger2.logWarning("invalid values of channelInfoDetail", TAG);
                continue;
            }

            // 서버에서 내려온 채널 id
            final long channelId = infoDetail.channelId;
            final ArrayList<MemberDetailInfo> channelMembers = new ArrayList<>();

            // 본인을 제외한 채널 멤버 추출
            for (MemberDetailInfo memberDetail : infoDetail.channelmemberinfo) {
                if (memberDetail == null || memberDetail.userid.equals(0L))
                    continue;
                final long userId = memberDetail.userid;
                if (CommonUtils2.getCurrentUserId() == userId)
                    continue;
                channelMembers.add(memberDetail);
            }

            ChatType chatType = ChatType.GROUPCHAT;
            String jsnTypeCode = infoDetail.typeCode;
            if (jsnTypeCode != null) {
                // Without a typeCode the chat type defaults to GROUPCHAT. A present value must be
                // a decimal integer, or Integer.parseInt throws NumberFormatException, which this
                // method does not catch.
                chatType = ChatType.fromValue(Integer.parseInt(jsnTypeCode));
            }

            // The stored channel is looked up by chat type, senderId, workspace client id and
            // server channel id. The last argument is -1L.
            Cursor channelCursor = WorkspaceChannelDao.queryMessageListByUser(
                    CommonApplication.getAppContext().getContentResolver(),
                    chatType,
                    senderId,
                    wsClientId,
                    channelId,
                    -1L
            );

            try {
                syncChannelRow(channelCursor, infoDetail, wsClientId, channelMembers);
            } finally {
                closeCursor(channelCursor);
            }
        }
    }

    /**
     * Inserts one member row per non-self channel member. The member whose id equals ownerUserId
     * gets OWNER and all others get NORMAL. The current user never gets a row here because
     * syncChannels already removed them.
     */
    public final void upsertChannelMembers(long wsClientId, ChannelListInfoEntryDetail infoDetail, ArrayList<MemberDetailInfo> channelMembers, long channelClientId) {
        for (MemberDetailInfo member : channelMembers) {
            ChannelMemberRole role;
            if (member.userid.equals(infoDetail.ownerUserId)) {
                role = ChannelMemberRole.OWNER;
            } else {
                role = ChannelMemberRole.NORMAL;
            }
            ChannelMemberDao.insertMember(
                    CommonApplication.getAppContext().getContentResolver(),
                    channelClientId, wsClientId, member.userid, role, member.name, member.memberStatus
            );
        }
    }

    /**
     * True only when both the sender id and the message id are present and not -1. Zero passes
     * here and is rejected in syncChannelRow.
     */
    public final boolean hasLastMessage(ChannelListInfoEntryDetail infoDetail) {
        return infoDetail.lastMsgSender != null && infoDetail.lastMsgSender != -1 &&
               infoDetail.lastMsgId != null && infoDetail.lastMsgId != -1;
    }

    /**
     * Writes each audit column only when the server sent a usable value: an owner other than 0,
     * and non-null positive times and user ids. A missing value leaves the stored column
     * untouched.
     */
    public final void putAuditFields(ContentValues values, ChannelListInfoEntryDetail infoDetail) {
        if (!infoDetail.ownerUserId.equals(0L)) {
            values.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), infoDetail.ownerUserId);
        }
        if (infoDetail.creationDateTime != null && infoDetail.creationDateTime > 0) {
            values.put(ChannelColumn.CREATE_TIME.getColumnName(), infoDetail.creationDateTime);
        }
        if (infoDetail.updationDateTime != null && infoDetail.updationDateTime > 0) {
            values.put(ChannelColumn.UPDATE_TIME.getColumnName(), infoDetail.updationDateTime);
        }
        if (infoDetail.createdBy != null && infoDetail.createdBy > 0) {
            values.put(ChannelColumn.CREATED_BY.getColumnName(), infoDetail.createdBy);
        }
        if (infoDetail.updatedBy != null && infoDetail.updatedBy > 0) {
            values.put(ChannelColumn.UPDATED_BY.getColumnName(), infoDetail.updatedBy);
        }
    }

    /**
     * A null isDeleted leaves the column unchanged. true also sets the unread message count to 0.
     */
    public final void putDeletedFlag(ContentValues values, ChannelListInfoEntryDetail infoDetail) {
        if (infoDetail.isDeleted != null) {
            values.put(ChannelColumn.IS_DELETED.getColumnName(), infoDetail.isDeleted ? 1 : 0);
            if (infoDetail.isDeleted) {
                values.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
            }
        }
    }

    /**
     * Members are inserted before the channel row is updated. title and count are the stored
     * values read from the cursor: title is passed to buildChannelTitle, and count is compared
     * with the server's active member count.
     */
    public final void updateChannelRow(long wsClientId, ChannelListInfoEntryDetail infoDetail, ArrayList<MemberDetailInfo> channelMembers, long clientChannelId, String title, int count) {
        ContentValues values = new ContentValues();

        upsertChannelMembers(wsClientId, infoDetail, channelMembers, clientChannelId);

        final String updatedTitle = buildChannelTitle(infoDetail.title, channelMembers, title);
        values.put(ChannelColumn.TITLE_NAME.getColumnName(), updatedTitle);

        values.put(ChannelColumn.IS_DEFAULT.getColumnName(), infoDetail.is_default ? 1 : 0);
        values.put(ChannelColumn.IS_FAVORITE.getColumnName(), infoDetail.favorite ? 1 : 0);
        values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), infoDetail.lastMsgId);

        // Written only when the server sent a count that differs from the stored one. For example,
        // server 5 against stored 5 writes nothing.
        if (infoDetail.activeUserCount != null && infoDetail.activeUserCount != count) {
            values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), infoDetail.activeUserCount);
        }

        putAuditFields(values, infoDetail);
        putDeletedFlag(values, infoDetail);

        // 자신 퇴장 처리
        values.put(ChannelColumn.IS_LEAVED.getColumnName(), infoDetail.leaved ? 1 : 0);

        // 자신 강퇴 처리
        values.put(ChannelColumn.IS_MARK_FOR_LEAVE.getColumnName(), infoDetail.markForLeave ? 1 : 0);

        // A missing security level is stored as "A" rather than left unchanged.
        if (infoDetail.channelSecurityLevel != null) {
            values.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), infoDetail.channelSecurityLevel);
        } else {
            values.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), "A");
        }

        if (infoDetail.typeCode != null) {
            values.put(ChannelColumn.TYPE_CODE.getColumnName(), infoDetail.typeCode);
        }

        if (infoDetail.introduction != null) {
            values.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), infoDetail.introduction);
        }

        if (values.size() > 0) {
            WorkspaceChannelDao.updateChannelByClientId(CommonApplication.getAppContext().getContentResolver(), values, clientChannelId);
            Logger2.logWarning("update channel --> " + values.toString(), TAG);
        }
    }

    /**
     * Reads the client channel id, title and active member count from the first matching row. It
     * syncs the last message when one is present, then always updates the row. With no matching
     * row nothing is written and only a warning is logged.
     */
    public final void syncChannelRow(Cursor channelCursor, ChannelListInfoEntryDetail infoDetail, long wsClientId, ArrayList<MemberDetailInfo> channelMembers) {
        if (channelCursor != null && channelCursor.getCount() > 0) {
            channelCursor.moveToFirst();
            final long cliChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
            final String title = channelCursor.getString(channelCursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
            final int count = channelCursor.getInt(channelCursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));

            if (hasLastMessage(infoDetail)) {
                final long userId = infoDetail.lastMsgSender;
                final long lastMessageId = infoDetail.lastMsgId;
                // 발신자와 메세지 id 가 모두 0이 아닐 때만 진행
                if (userId != 0 && lastMessageId != 0) {
                    final MessageQueries.MessageAction msgAction = syncLastMessage(infoDetail, channelCursor, cliChannelId, userId, lastMessageId);

                    // A newly inserted last message leads to ChannelQueries.getLastReceiveTime for
                    // the channel. Any other outcome, including NOTHING from a skipped type or a
                    // caught failure, goes to ChannelUpdater.removeChannelIfEmpty.
                    if (msgAction == MessageQueries.MessageAction.INSERT) {
                        ChannelQueries.getLastReceiveTime(CommonApplication.getAppContext().getContentResolver(), cliChannelId);
                    } else {
                        ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), cliChannelId);
                    }
                } else {
                    Logger2.logError("lastdata is empty", TAG);
                }
            }
            updateChannelRow(wsClientId, infoDetail, channelMembers, cliChannelId, title, count);
        } else {
            Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
        }
    }

    /**
     * Builds workspace columns through SyncTracker, passing -1L as the fourth argument. It updates
     * the row keyed by the CLIENT_WORKSPACE_ID taken from those same values, and skips the update
     * when the value set is empty.
     */
    public final void updateWorkspace(WorkspaceResponseTeamsEntry result, long senderId, long wsClientId) {
        ConnectionType type = ConnectionType.fromCode(result.typeCode);
        ContentValues values = workspaceValueMapper.buildWorkspaceValues(type, senderId, wsClientId, -1L, result);
        if (values.size() > 0) {
            WorkspaceChannelDao.updateWorkspaceByClientId(CommonApplication.getAppContext().getContentResolver(), values, values.getAsLong(WorkspaceField.CLIENT_WORKSPACE_ID.getValue()));
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("update workspace --> " + values.toString(), TAG);
        }
    }

    /**
     * Workspace  Http 호출 결과를 확인하고, 결과가 정상이 아닐경우 로그를 출력.
     *
     * @param result Workspace  http 결과 entry
     */
    public final void checkWorkspaceResult(WorkspaceResponseTeamsEntry result) {
        if (result == null) {
            Logger2.logDebug("Http Result Entry was null, Can't sync chat list", WorkspaceSyncTask2.class.getSimpleName());
            return;
        }
        // A zero workspace id, compared through intValue(), is only logged; afterRequest still
        // syncs the workspace and its channels.
        if (result.workspaceId.intValue() == 0L) {
            Logger2.logWarning("invalid values of infoDetail", TAG);
        }
    }

}
