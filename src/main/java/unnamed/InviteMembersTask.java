/*
 * Sends an invite-members request for a channel and, on a successful reply, writes the returned
 * members into the local providers. beforeRequest serializes the stored
 * InviteMemberRequestTeamsEntry as the body. afterRequest saves each member's profile, then
 * inserts channel member rows, an Enter system message and an updated active-member count for the
 * target channel, and, unless fullSync is set, for the workspace's default channel as well. It
 * ends by scanning the reply's last message body for Enter notices and posting a channel-member
 * event. All database work goes through the app ContentResolver.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.buddy.provider.BuddyProvider;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.provider.UriHelper;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteMembersTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * When true, the reply updates only the target channel, and lastMsgId serves as the system
     * message id.
     */
    public final boolean fullSync;
    /**
     * Read only when fullSync is false. True skips the target channel's system message and count
     * update, but members are still inserted and the default channel is still updated.
     */
    public final boolean skipGeneralSync;

    public InviteMemberRequestTeamsEntry request;
    /**
     * Local id of the invited channel, also stamped onto the reply and used for the member event.
     */
    public long clientChannelId = 0;

    public InviteMembersTask(BlueHttpTextRequestEntry entry, InviteMemberRequestTeamsEntry request, long clientChannelId, boolean fullSync) {
        super(entry);
        this.fullSync = fullSync;
        // The four-argument form never skips, which is the same as passing skipGeneralSync = false
        // to the five-argument form.
        this.skipGeneralSync = false;
        this.request = request;
        this.clientChannelId = clientChannelId;
    }

    public InviteMembersTask(BlueHttpTextRequestEntry entry, InviteMemberRequestTeamsEntry request, long clientChannelId, boolean fullSync, boolean skipGeneralSync) {
        super(entry);
        this.fullSync = fullSync;
        this.skipGeneralSync = skipGeneralSync;
        this.request = request;
        this.clientChannelId = clientChannelId;
    }



    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponse) {
        Logger2.logVerbose("API = workspace/api/v1/channels/inviteMembers [Response Time = ", "ApiTimeTest");
        // Nothing is written unless the connection succeeded and the result code is not ERROR; a
        // null reply or a null result is only logged at debug level.
        if (httpResponse.isConnectionSuccess()) {
            if (httpResponse.getHttpResultCode() != HttpResultCode.ERROR) {
                InviteWorkspaceBaseResponseTeamsEntry response = (InviteWorkspaceBaseResponseTeamsEntry) httpResponse.getHttpResponseObject();
                if (response == null) {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("Http Result Entry was null, Can't sync chat list", InviteMembersTask.class.getSimpleName());
                    }
                } else if (response.result == null) {
                    if (Logger2.isDebugEnabled2()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Http Result Entry was null, ");
                        sb.append(response.resultCode);
                        sb.append(", ");
                        sb.append(response.message);
                        sb.append(" ");
                        sb.append(response.code);
                        Logger2.logDebug(sb.toString(), InviteMembersTask.class.getSimpleName());
                    }
                } else {
                    // Profile rows are written for every reply that has a result, before any
                    // branch on fullSync.
                    saveMemberBuddies(response.result);
                    if (this.fullSync) {
                        // In full sync, the reply's lastMsgId serves as the request id of the
                        // inserted system message.
                        long channelRequestId = response.result.lastMsgId;
                        insertChannelMembers(response.result, this.clientChannelId);
                        insertSystemMessage(response.result, this.clientChannelId, channelRequestId);
                        updateActiveMemberCount(this.clientChannelId, response.result);
                    } else {
                        if (!this.skipGeneralSync) {
                            long channelRequestId2 = response.result.channelRequestId;
                            insertSystemMessage(response.result, this.clientChannelId, channelRequestId2);
                            updateActiveMemberCount(this.clientChannelId, response.result);
                        }
                        // Members go into the target channel even when skipGeneralSync suppresses
                        // its message and count.
                        insertChannelMembers(response.result, this.clientChannelId);
                        // The default channel's system message is stored under
                        // generalChannelRequestId rather than channelRequestId.
                        long generalChannelRequestId = response.result.generalChannelRequestId;
                        // Returns 0 when the workspace has no default channel row. The writes
                        // below are then skipped.
                        long clientGeneralChannelId = getDefaultChannelId(this.request.workspaceId);
                        if (clientGeneralChannelId != 0) {
                            insertChannelMembers(response.result, clientGeneralChannelId);
                            insertSystemMessage(response.result, clientGeneralChannelId, generalChannelRequestId);
                            updateActiveMemberCount(clientGeneralChannelId, response.result);
                        }
                    }
                    // Stamps the local channel id onto the reply object.
                    response.result.clientChannelId = this.clientChannelId;
                    processMemberEnterMessage(response.result.lastMsgBody);
                }
            }
        }
    }

    /**
     * Reads ACTIVE_MEMBER_COUNT from the first channel row whose client id matches. It returns 0
     * when the query yields no cursor or no rows, and the cursor is closed on every path.
     */
    public final int getActiveMemberCount(long clientChannelId) {
        String columnName = ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName();
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ChannelUri.CONTENT_URI, new String[]{columnName} , ChannelColumn.CLIENT_CHANNEL_ID + "= ?", new String[] {String.valueOf(clientChannelId)}, null);
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                Logger2.logDebug("Channel Count not found", TAG);
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(columnName));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Parses the message list and posts one INSERT_DB ChannelMemberEvent for this channel, with no
     * member entity, if at least one notice is of type ENTER. A null or empty string, an empty
     * list or the absence of any ENTER notice posts nothing.
     */
    public final void processMemberEnterMessage(String message) {
        int i = 0;
        if (message != null && !message.isEmpty()) {
            MessageList messageList = new MessageList(message);
            List<BlueNoti> messages = messageList.getMessages();
            if (messages != null && messages.size() > 0) {
                for (BlueNoti messageInfo : messages) {
                    if (messageInfo != null && messageInfo.getType() == BlueNoti.BlueNotiType.ENTER) {
                        // i acts as a found flag; the loop stops at the first ENTER notice, so at
                        // most one event is posted.
                        i = 1;
                        break;
                    }
                }
                if (i != 0) {
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, this.clientChannelId, (ChannelMemberEntity) null, true));
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channels/inviteMembers [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();
            // Without a lifecycle module no body is produced and null is returned; a serialization
            // exception also yields null after its stack trace is printed.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }
            String body = parser.serialize(this.request);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(body, TAG);
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Selects the first row flagged IS_DEFAULT = 1 in the given workspace and returns its
     * CLIENT_CHANNEL_ID column; the cursor is closed on every path.
     */
    public final long getDefaultChannelId(long workspaceId) {
        String columnName = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName();
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ChannelUri.CONTENT_URI, new String[]{columnName}, ChannelColumn.IS_DEFAULT + "= ? AND " + ChannelColumn.WORKSPACE_ID + " = ?", new String[]{String.valueOf(1), String.valueOf(workspaceId)}, null);
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                Logger2.logDebug("Server Channel Id not found", TAG);
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex(columnName));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one insert per returned member and applies them as a single batch to the workspace
     * provider. A batch exception is printed and swallowed, so callers get no failure signal.
     */
    public final void insertChannelMembers(ChannelListInfoEntryDetail detail, long channelId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (MemberDetailInfo info : detail.channelmemberinfo) {
            // A member whose user id equals the request's ownerUserId gets the OWNER role, and
            // every other member gets NORMAL; ownerUserId must be non-null here.
            int memberRole = this.request.ownerUserId.equals(info.userid) ? ChannelMemberRole.OWNER.getValue() : ChannelMemberRole.NORMAL.getValue();
            ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(ChannelMemberTable.getInsertMemberUri());
            operation.withValue(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
            operation.withValue(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), info.userid);
            operation.withValue(ChannelMemberColumn.TYPE.getColumnName(), memberRole);
            operation.withValue(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), info.memberStatus);
            operation.withValue(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), this.request.workspaceId);
            operations.add(operation.build());
        }
        try {
            CommonApplication.getAppContext().getContentResolver().applyBatch(WorkspaceProvider.getAuthority(), operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one profile insert per member and applies them in a single batch to the buddy
     * provider, printing and swallowing any batch exception.
     */
    public final void saveMemberBuddies(ChannelListInfoEntryDetail detail) {
        ArrayList<ContentProviderOperation> buddyOperations = new ArrayList<>();
        Iterator<MemberDetailInfo> it = detail.channelmemberinfo.iterator();
        while (it.hasNext()) {
            MemberDetailInfo info = it.next();
            ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactUriProvider.getContentUri());
            op.withValue(UserProfileField2.ID.getColumnName(), info.userid);
            op.withValue(UserProfileField2.LOCAL_NAME.getColumnName(), info.name);
            op.withValue(UserProfileField2.POSITION.getColumnName(), info.position);
            op.withValue(UserProfileField2.DIVISION.getColumnName(), info.department);
            // A null or empty company is stored as an empty string; the other fields are stored as
            // received.
            op.withValue(UserProfileField2.COMPANY.getColumnName(), TextUtils.isEmpty(info.company) ? "" : info.company);
            op.withValue(UserProfileField2.IMGURL.getColumnName(), info.profileImage);
            buddyOperations.add(op.build());
            String memberType = ChannelMemberDao.getMemberType(info.userid);
            // Members whose type is empty, 3 or 4 trigger an access-period lookup, and any other
            // numeric type skips it. parseInt throws on a type that is not numeric.
            if (!TextUtils.isEmpty(memberType) && Integer.parseInt(memberType) != 4 && Integer.parseInt(memberType) != 3) {
                continue;
            }
            ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId(null, -1, info.userid);
        }
        try {
            CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), buddyOperations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a channelRequestId of -1 or an empty member list returns at once without
     * writing anything.
     */
    public final void insertSystemMessage(ChannelListInfoEntryDetail response, long channelId, long channelRequestId) {
        if (response.channelmemberinfo.size() == 0 || channelRequestId < 0) {
            return;
        }
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        MessageList messageList2 = new MessageList();
        Iterator<MemberDetailInfo> it = response.channelmemberinfo.iterator();
        while (it.hasNext()) {
            MemberDetailInfo info = it.next();
            // The current user is left out of the Enter notices. If that user is the only member,
            // the list stays empty but is still inserted.
            if (!info.userid.equals(lifecycleModule.getUserId())) {
                messageList2.addMessage(new BlueNoti.Enter(info.userid.longValue(), info.name, String.valueOf(-1)));
            }
        }
        // One timestamp is shared by the stored message, the channel's last-message update and the
        // posted event, so all three agree.
        long currentTimeMillis = System.currentTimeMillis();
        Uri insertMessageUri = MessageProviderHelper.insertSystemMessageForCurrentUser(CommonApplication.getAppContext().getContentResolver(), channelRequestId, messageList2, channelId, this.request.channelId, currentTimeMillis);
        boolean updatedLastMessage = MessageUpdater2.updateChannelLastMessage(CommonApplication.getAppContext().getContentResolver(), channelId, channelRequestId, currentTimeMillis, MessageQueries.MessageAction.INSERT, SendStatus.SUCCESS);
        // The event is posted only when the insert returned a valid URI and the last-message
        // update succeeded. Its content mirrors the stored SYSTEM message, sent by the current
        // user.
        if (!UriHelper.isInvalid(insertMessageUri) && updatedLastMessage) {
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, channelId, MessageInfo2.forId(channelRequestId).setContent(new MessageRecord2().setClientChannelId(channelId).setType(MessageType.SYSTEM).setStatus(SendStatus.SUCCESS).setReceiveTime(currentTimeMillis).setSenderId(lifecycleModule.getUserId().longValue()).setTextMessage(messageList2.toJson()))));
        }
    }

    /**
     * Adds the reply's activeUserCount to the stored count and writes the sum back; for example, a
     * stored 5 plus 2 gives 7. When no row matches, the read gives 0 and the update changes no
     * rows.
     */
    public final void updateActiveMemberCount(long clientChannelId, ChannelListInfoEntryDetail response) {
        int count = getActiveMemberCount(clientChannelId);
        ContentValues values = new ContentValues();
        values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), Integer.valueOf(count + response.activeUserCount.intValue()));
        CommonApplication.getAppContext().getContentResolver().update(ChannelUri.CONTENT_URI, values, ChannelColumn.CLIENT_CHANNEL_ID + " = ?", new String[]{String.valueOf(clientChannelId)});
    }
}
