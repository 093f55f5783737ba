/*
 * Sends a channel update request as a serialized JSON body and, on a successful response, copies
 * the returned channel details into the local channel table. afterRequest hands the response's
 * result to handleChannelInfo. That method validates the result, splits the member list into the
 * current user's entry and everyone else, finds the matching local channel row and writes the
 * title and introduction through updateChannelDb. The title is the server's title or, when that is
 * empty, the other members' names joined by commas. When the server title differs from the stored
 * one, a system notice about the rename is then inserted as the channel's last message.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.UpdateChannelRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.provider.ExceptionUri;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;

public class ChannelInfoUpdateTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Request payload that beforeRequest serializes as the HTTP body.
     */
    public final UpdateChannelRequestTeamsEntry request;

    public ChannelInfoUpdateTask(BlueHttpTextRequestEntry requestEntry, UpdateChannelRequestTeamsEntry request) {
        super(requestEntry);
        this.request = request;
    }

    /**
     * Returns the JSON body, or null when no lifecycle module is registered or serialization
     * throws. The body is logged only at debug level.
     */
    @Override
    public String beforeRequest() {
        Logger.logVerbose("API = workspace/api/v2/channel Update [Request Time = ", "ApiTimeTest");

        String bodyData = null;
        try {
            BlueJsonParser jsonParser = new BlueJsonParser();
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return bodyData;
            }
            bodyData = jsonParser.serialize(request);
            if (Logger.isDebugEnabled()) {
                Logger.logDebug(bodyData, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bodyData = null;
        }

        return bodyData;
    }

    /**
     * Stops quietly on a failed connection, an ERROR result code or a missing response object.
     * Otherwise the response object is cast to InviteWorkspaceBaseResponseTeamsEntry and its
     * result goes to handleChannelInfo, whose validity check covers a null result.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger.logVerbose("API = /workspace/infolist [Response Time = ", "ApiTimeTest");

        if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        InviteWorkspaceBaseResponseTeamsEntry baseEntry = (InviteWorkspaceBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
        if (baseEntry == null) {
            return;
        }

        ChannelListInfoEntryDetail channelInfoDetail = baseEntry.result;
        handleChannelInfo(channelInfoDetail);
    }

    /**
     * A null detail or a channel id equal to 0 counts as invalid and logs a warning;
     * handleChannelInfo stops on it before any lookup or write.
     */
    public final boolean isInvalidDetail(ChannelListInfoEntryDetail channelInfoDetail) {
        if (channelInfoDetail == null || channelInfoDetail.channelId.equals(0L)) {
            if (Logger.isWarningEnabled()) {
                Logger.logWarning("invalid values of channelInfoDetail", TAG);
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the server member list, skipping null entries and entries whose user id is 0. The
     * entry matching currentUserId becomes the return value, and every other entry is appended to
     * outMemberList in list order. If the current user appears more than once, the last match
     * wins. If the user does not appear, the passed-in outMyDetail comes back unchanged.
     */
    public final MemberDetailInfo collectMembers(ChannelListInfoEntryDetail channelInfoDetail,
                                            long currentUserId,
                                            MemberDetailInfo outMyDetail,
                                            ArrayList<MemberDetailInfo> outMemberList) {
        for (MemberDetailInfo detailInfo : channelInfoDetail.channelmemberinfo) {
            if (detailInfo == null || detailInfo.userid.equals(0L)) {
                continue;
            }

            long userId = 0;
            try {
                userId = detailInfo.userid;
            } catch(NumberFormatException e) {
                if (Logger.isErrorEnabled()) {
                    Logger.logException(e, TAG);
                }
            }
            if (currentUserId == userId) {
                // current user
                outMyDetail = detailInfo;
            } else {
                outMemberList.add(detailInfo);
            }
        }
        return outMyDetail;
    }

    /**
     * True only when no other members were collected and the current user's entry is missing or
     * has user id 0. An exception inside is logged and yields false.
     */
    public final boolean hasNoMembers(MemberDetailInfo memberDetailInfo, ArrayList<MemberDetailInfo> outMemberList) {
        try {
            if (outMemberList.size() == 0) {
                if (memberDetailInfo == null || memberDetailInfo.userid.equals(0L)) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(e, TAG);
            }
        }
        return false;
    }

    /**
     * Unboxes the channel id, falling back to -1 if a NumberFormatException is caught.
     */
    public final long getChannelId(ChannelListInfoEntryDetail channelInfoDetail) {
        long channelId;
        try {
            channelId = channelInfoDetail.channelId;
        } catch(NumberFormatException e) {
            channelId = -1;
            if (Logger.isErrorEnabled()) {
                Logger.logException(e, TAG);
            }
        }
        return channelId;
    }

    /**
     * Chooses the title column value. A non-empty server title is put only when it differs from
     * currentTitle. An empty one is replaced by the other members' names, provided at least one
     * member was collected. In every other case nothing is put and the server title is returned as
     * is. The return value is what updateChannelDb publishes even when the column is left alone.
     */
    public final String updateTitle(ChannelListInfoEntryDetail channelInfoDetail,
                               ArrayList<MemberDetailInfo> memberList,
                               ContentValues outContentValues,
                               String currentTitle) {
        String title = channelInfoDetail.title;
        if (!TextUtils.isEmpty(title) && !title.equals(currentTitle)) {
            outContentValues.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        } else if (TextUtils.isEmpty(title) && memberList.size() > 0) {
            StringBuilder titleBuilder = new StringBuilder();

            for (MemberDetailInfo detailInfo : memberList) {
                titleBuilder.append(detailInfo.name).append(", ");
            }
            // The loop ran at least once, so the two-character separator is there to cut: names X
            // and Y build "X, Y, ", which becomes "X, Y".
            titleBuilder.setLength(titleBuilder.length() - 2);
            title = titleBuilder.toString();

            outContentValues.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        }
        return title;
    }

    /**
     * Writes the collected columns to the row keyed by the client channel id and posts an
     * UPDATE_DB_TITLE channel event carrying both ids and the title. Empty values do nothing.
     * handleChannelInfo always puts the introduction first, so from there the write always runs.
     */
    public final void updateChannelDb(long channelId, ContentValues updateValues, long clientChannelId, String title) {
        if (updateValues.size() > 0) {
            Context context = CommonApplication.getAppContext();
            WorkspaceChannelDao.updateChannelByClientId(context.getContentResolver(), updateValues, clientChannelId);

            ChannelEntity channelEntity = ChannelEntity.createWithClientId(clientChannelId)
                    .setServerChannelId(channelId)
                    .setTitle(title);
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(
                    MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, channelEntity));

            if (Logger.isWarningEnabled()) {
                Logger.logWarning("update channel --> " + updateValues.toString(), TAG);
            }
        }
    }

    /**
     * Drives the sync: it validates the detail, collects members and resolves the chat type. The
     * type is GROUPCHAT unless typeCode is set, in which case typeCode is parsed as a decimal int.
     * It returns early when no members are usable or no local row matches.
     */
    public void handleChannelInfo(ChannelListInfoEntryDetail channelInfoDetail) {
        long currentUserId = CommonUtils2.getCurrentUserId();
        if (isInvalidDetail(channelInfoDetail)) {
            return;
        }

        long channelId = getChannelId(channelInfoDetail);

        MemberDetailInfo outMyDetail = null;
        ArrayList<MemberDetailInfo> memberList = new ArrayList<>();
        // collect the other members and the current user's own entry
        outMyDetail = collectMembers(channelInfoDetail, currentUserId, outMyDetail, memberList);

        ChatType type = ChatType.GROUPCHAT;
        if (channelInfoDetail.typeCode != null) {
            type = ChatType.fromValue(Integer.parseInt(channelInfoDetail.typeCode));
        }

        ContentValues updateValues = new ContentValues();
        if (hasNoMembers(outMyDetail, memberList)) {
            return;
        }

        // The local lookup uses the current user's id as listed in the server member list, or the
        // signed-in id when the user is not listed.
        long myId = outMyDetail != null ? outMyDetail.userid : currentUserId;

        // Filled from the cursor and read again after the cursor closes, for the title-change
        // notice.
        long clientChannelId = 0;
        boolean changedTitle = false;
        String updateTitle = null;
        // The lookup is keyed by chat type, user id, workspace id and server channel id; only the
        // first row is read.
        try (Cursor cursor = WorkspaceChannelDao.queryMessageListByUser(CommonApplication.getAppContext().getContentResolver(),
                type, myId, channelInfoDetail.workspaceId.intValue(), channelId, -1L)) {

            String currentTitle = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                currentTitle = cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
                // Compared with the stored title before the update overwrites it, so the notice
                // follows only a real change of a non-empty server title.
                if (!(TextUtils.isEmpty(channelInfoDetail.title)) && !channelInfoDetail.title.equals(currentTitle)) {
                    changedTitle = true;
                }
            } else {
                if (Logger.isWarningEnabled()) {
                    Logger.logWarning("Must not happen this conditions or Already updated expelled", TAG);
                }
                // Without a local row nothing is written and no notice is inserted.
                return;
            }

            updateTitle = updateTitle(channelInfoDetail, memberList, updateValues, currentTitle);
            // Put even when the introduction is null, which keeps updateValues non-empty.
            updateValues.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), channelInfoDetail.introduction);

            updateChannelDb(channelId, updateValues, clientChannelId, updateTitle);
        }

        // Runs after the cursor is closed. The sender id is the detail's originSenderId. The name
        // passed is the current user's own listed name, or null when the user was not in the
        // member list.
        if (changedTitle) {
            insertTitleChangeMessage(channelInfoDetail.originSenderId, currentUserId, outMyDetail != null ? outMyDetail.name : null, channelInfoDetail.title,
                    clientChannelId, channelId);
        }
    }

    /**
     * Builds a one-notice message list for the rename and inserts it as a system message under a
     * new message id. It then records that message as the channel's last message, using the same
     * id and receive time. The INSERT_DB message event is posted only when the insert returned a
     * URI that ExceptionUri does not flag and the last-message update succeeded, so no event
     * follows a failed store.
     */
    public final void insertTitleChangeMessage(long senderId, long currentUserId, String senderName, String title,
                                          long clientChannelId, long channelId) {
        MessageList messageList = new MessageList();
        long receiveTime = System.currentTimeMillis();
        long messageKey = MessageDataHelperTemp.getInstance().createMessageId();

        messageList.addMessage(new BlueNoti.ChatroomTitleUpdated(senderId, senderName, title));

        Context context = CommonApplication.getAppContext();
        Uri uri = MessageProviderHelper.insertSystemMessageForCurrentUser(context.getContentResolver(), messageKey, messageList, clientChannelId, channelId, receiveTime);

        context = CommonApplication.getAppContext();
        boolean isSuccess = MessageUpdater2.updateChannelLastMessage(context.getContentResolver(), clientChannelId, messageKey, receiveTime, MessageQueries.MessageAction.INSERT, SendStatus.SUCCESS);

        final boolean isExceptionUri = ExceptionUri.isExceptionUri(uri);
        if (!isExceptionUri && isSuccess) {
            MessageRecord2 messageRecord = new MessageRecord2()
                    .setClientChannelId(clientChannelId)
                    .setType(MessageType.SYSTEM)
                    .setStatus(SendStatus.SUCCESS)
                    .setReceiveTime(receiveTime)
                    .setSenderId(senderId)
                    .setTextMessage(messageList.toJson());

            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                    MessageEvents.MessageEvent.MessageEventType.INSERT_DB, clientChannelId,
                    MessageInfo2.forId(messageKey).setContent(messageRecord)));
        }
    }
}
