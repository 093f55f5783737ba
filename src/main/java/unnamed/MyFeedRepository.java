/*
 * A "my feed" store backed by a content provider, shared through a lazily created singleton.
 * insertItem and updateItem turn a MessageRecord2 into feed row values. saveThreadData stores
 * entries fetched from the server. The read methods query provider URIs and hand the cursor to
 * ChatDataMapper2 for mapping. getMyFeed and getThreads drop the -1 channel id and, if any ids
 * remain, call the workspace module and wrap its answer in a WebResponse. Single-row writes and
 * deletes post a WorkspaceStatusEvent even when the write failed.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadDataResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.MessageEvents.WorkspaceStatusEvent;

public class MyFeedRepository implements WorkspaceStore {

    /**
     * INSTANCE is created on first access to Holder, which happens on the first getInstance call;
     * the public constructor still allows separate instances.
     */
    public static class Holder {
        public static final MyFeedRepository INSTANCE = new MyFeedRepository();
    }

    public static WorkspaceStore getInstance() {
        return MyFeedRepository.Holder.INSTANCE;
    }

    public MyFeedRepository() {

    }

    /**
     * Log tag for every error logged in this class, set to the class's simple name.
     */
    public String tag = MyFeedRepository.class.getSimpleName();

    /**
     * Returns false only when the provider throws; an update that matches no rows still returns
     * true.
     */
    @Override
    public boolean update(ContentValues values, String where, String[] args) {
        boolean isSuccessful = true;
        try {
            CommonApplication.getAppContext().getContentResolver().update(ChannelMyFeedTable.contentUri, values, where, args);
        } catch (Exception e) {
            Logger2.logError("updateMyFeedMessage : " + e.getMessage(), tag);
            isSuccessful = false;
        }
        return isSuccessful;
    }

    /**
     * Returns true only when at least one row was deleted. A thrown exception is logged and leaves
     * rows at 0. The event is posted in every case; isNotification chooses between the
     * message-update and the deleted event types.
     */
    @Override
    public boolean delete(String where, String[] args, boolean isNotification) {
        boolean isSuccessful = false;
        int rows = 0;
        try {
            rows = CommonApplication.getAppContext().getContentResolver().delete(ChannelMyFeedTable.contentUri, where, args);
        } catch (Exception e) {
            Logger2.logError("deleteMyFeedData : " + e.getMessage(), tag);
        }
        if (isNotification)
            MessageEvents.getEventBus().post(new WorkspaceStatusEvent(WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_MESSAGE));
        else
            MessageEvents.getEventBus().post(new WorkspaceStatusEvent(WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_DELETED));

        if (rows > 0) isSuccessful = true;
        return isSuccessful;
    }

    /**
     * The cursor is closed when the try block ends, so the mapper must read everything it needs
     * before it returns.
     */
    @Override
    public Map<Long, QueryOptions> loadItemIndex(String select, String[] args) {
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().
                query(WorkspaceProvider.getMyFeedTenantSecurityLevelUri(), null, select, args, null)) {
            return ChatDataMapper2.getInstance().readMessagesByChannel(cursor);
        }

    }

    /**
     * Same as loadItemIndex but uses the thread URI and maps rows by feed key.
     */
    @Override
    public Map<Long, QueryOptions> loadItemMap(String select, String[] args) {
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().
                query(WorkspaceProvider.getMyFeedForThreadUri(), null, select, args, null)) {
            return ChatDataMapper2.getInstance().readFeedMessagesByKey(cursor);
        }
    }

    /**
     * Builds a full feed row and inserts it. channelInfo is read outside the try block, so a null
     * returned by loadChannel throws to the caller instead of returning false.
     */
    @Override
    public boolean insertItem(MessageRecord2 message, long senderId, long parentTime, boolean isMention, boolean isReply) {
        final MessageInfo channelInfo = ChatDataMapper2.getInstance().loadChannel(message.getServerChannelId());
        boolean b = true;
        final ContentValues values = new ContentValues();
        values.put(MessageField.SERVER_CHANNEL_ID.getKey(), message.getServerChannelId());
        values.put(MessageField.CLIENT_CHANNEL_ID.getKey(), channelInfo.getUpdatedTime());
        values.put(MessageField.MESSAGE_ID.getKey(), message.getSortKey());
        values.put(MessageField.WORKSPACE_ID.getKey(), channelInfo.getDueTime());
        values.put(MessageField.SENDER.getKey(), message.getSenderId());
        values.put(MessageField.MESSAGE_TIME.getKey(), message.getReceiveTime());
        // MY_FEED_TYPE is 0 for a mention and 1 for anything else.
        values.put(MessageField.MY_FEED_TYPE.getKey(), isMention ? 0 : 1);
        values.put(MessageField.MESSAGE_TYPE.getKey(), message.getMsgType());

        String msg;
        // A MULTI message has no single text, so its stored body is built from its undeleted media
        // children, looked up by sort key.
        if (message.getMsgType() == SSMGPB.MsgType.MULTI.getNumber()) {
            msg = MessageQueries.getUndeletedMediaChildContent(CommonApplication.getAppContext().getContentResolver(), message.getSortKey());
        } else {
            msg = message.getTextMessage();
        }
        values.put(MessageField.MESSAGE.getKey(), msg);

        // Parent time, parent id and parent sender are stored only when positive; otherwise those
        // keys are left out of the row.
        if (parentTime > 0)
            values.put(MessageField.PARENT_TIME.getKey(), parentTime);

        if (message.getParentMessageId() > 0)
            values.put(MessageField.PARENT_MSG_ID.getKey(), message.getParentMessageId());

        if (senderId > 0)
            values.put(MessageField.PARENT_SENDER_ID.getKey(), senderId);

        values.put(MessageField.IS_MENTIONED.getKey(), isMention);
        values.put(MessageField.IS_REPLY.getKey(), isReply);
        values.put(MessageField.IS_REACTION.getKey(), false);
        // Groups replies under their parent. A reply with parent id 42 gets key 42; a top-level
        // message with sort key 100 gets key 100.
        values.put(MessageField.MY_FEED_KEY.getKey(), (message.getParentMessageId() > 0) ? message.getParentMessageId() : message.getSortKey());

        try {
            // A null Uri from insert means no row was created and counts as failure, the same as
            // an exception.
            if (CommonApplication.getAppContext().getContentResolver().insert(ChannelMyFeedTable.contentUri, values) == null) {
                b = false;
            }
        } catch (Exception e) {
            Logger2.logError("insertMyFeedData : " + e.getMessage(), tag);
            b = false;
        }

        MessageEvents.getEventBus().post(new WorkspaceStatusEvent(WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_MESSAGE));

        return b;
    }

    /**
     * Rewrites the feed row whose MESSAGE_ID equals the message's sort key. Channel and workspace
     * columns are left untouched. It returns true even if no row matched, because the row count is
     * not checked.
     */
    @Override
    public boolean updateItem(MessageRecord2 message, long senderId, long parentTime, boolean isMention, boolean isReply) {
        boolean b = true;
        final ContentValues values = new ContentValues();
        values.put(MessageField.SENDER.getKey(), message.getSenderId());
        values.put(MessageField.MESSAGE_TIME.getKey(), message.getReceiveTime());
        values.put(MessageField.MY_FEED_TYPE.getKey(), isMention ? 0 : 1);

        String msg;
        if (message.getMsgType() == SSMGPB.MsgType.MULTI.getNumber()) {
            msg = MessageQueries.getUndeletedMediaChildContent(CommonApplication.getAppContext().getContentResolver(), message.getSortKey());
        } else {
            msg = message.getTextMessage();
        }
        values.put(MessageField.MESSAGE.getKey(), msg);
        values.put(MessageField.MESSAGE_TYPE.getKey(), message.getMsgType());

        if (parentTime > 0)
            values.put(MessageField.PARENT_TIME.getKey(), parentTime);

        if (message.getParentMessageId() > 0)
            values.put(MessageField.PARENT_MSG_ID.getKey(), message.getParentMessageId());

        if (senderId > 0)
            values.put(MessageField.PARENT_SENDER_ID.getKey(), senderId);

        values.put(MessageField.IS_MENTIONED.getKey(), isMention);
        values.put(MessageField.IS_REPLY.getKey(), isReply);
        values.put(MessageField.IS_REACTION.getKey(), false);
        values.put(MessageField.MY_FEED_KEY.getKey(), (message.getParentMessageId() > 0) ? message.getParentMessageId() : message.getSortKey());

        final String whereClause = MessageField.MESSAGE_ID.getKey() + "=?";
        final String[] whereArgs = {String.valueOf(message.getSortKey())};
        try {
            CommonApplication.getAppContext().getContentResolver().update(ChannelMyFeedTable.contentUri, values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger2.logError("updateMyFeedData : " + e.getMessage(), tag);
            b = false;
        }

        MessageEvents.getEventBus().post(new WorkspaceStatusEvent(WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_MESSAGE));

        return b;
    }

    /**
     * Removes every feed row. Exceptions are only logged, and no event is posted.
     */
    @Override
    public void clearCache() {
        try {
            CommonApplication.getAppContext().getContentResolver().delete(ChannelMyFeedTable.contentUri, null, null);
        } catch (Exception e) {
            Logger2.logError("deleteMyFeedData : " + e.getMessage(), tag);
        }
    }

    @Override
    public ArrayList<QueryOptions> queryItems(String where, String[] args, int limit) {
        // The limit is added to the sort-order string, giving "<time key> DESC LIMIT 20" for a
        // limit of 20; a limit of 0 or less returns all rows, newest first.
        String sortOrder = MessageField.MESSAGE_TIME.getKey() + " DESC";
        if (limit > 0) {
            sortOrder += " LIMIT " + limit;
        }

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().
                query(WorkspaceProvider.getMyFeedListUri(), null, where, args, sortOrder)) {
            return ChatDataMapper2.getInstance().readMessages(cursor);
        }
    }

    /**
     * Inserts each entry on its own, so one failure does not stop the rest. The result is false if
     * any insert failed and true for an empty list. No event is posted. Unlike insertItem, the
     * workspace id comes from the entry, not from the channel.
     */
    @Override
    public boolean saveThreadData(ArrayList<WorkspaceThreadDataResponseTeamsEntry> entryList) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

        boolean b = true;

        for (WorkspaceThreadDataResponseTeamsEntry entry : entryList) {

            final MessageInfo channelInfo = ChatDataMapper2.getInstance().loadChannel(entry.getChatroomId());

            final ContentValues values = new ContentValues();
            values.put(MessageField.SERVER_CHANNEL_ID.getKey(), entry.getChatroomId());
            values.put(MessageField.CLIENT_CHANNEL_ID.getKey(), channelInfo.getUpdatedTime());
            values.put(MessageField.MESSAGE_ID.getKey(), entry.getMsgId());
            values.put(MessageField.WORKSPACE_ID.getKey(), entry.getWorkspaceId());
            values.put(MessageField.SENDER.getKey(), entry.getSenderUserId());
            values.put(MessageField.MESSAGE_TIME.getKey(), entry.getTmsp_message());
            values.put(MessageField.MY_FEED_TYPE.getKey(), entry.getMyFeedType());
            values.put(MessageField.MESSAGE.getKey(), entry.getMsgBody());
            values.put(MessageField.MESSAGE_TYPE.getKey(), entry.getMsgType());

            if (entry.getParentMsgId() != null) {
                values.put(MessageField.PARENT_MSG_ID.getKey(), entry.getParentMsgId());
            }

            if (entry.getParentTimeStmp() != null) {
                values.put(MessageField.PARENT_TIME.getKey(), entry.getParentTimeStmp());
            }

            if (entry.getOriginSenderId() != null) {
                values.put(MessageField.PARENT_SENDER_ID.getKey(), entry.getOriginSenderId());
            }

            // Nullable flags from the server default to false.
            Boolean isMention = (entry.getMentioned() == null) ? false : entry.getMentioned();
            values.put(MessageField.IS_MENTIONED.getKey(), isMention);

            Boolean isReply = (entry.getReply() == null) ? false : entry.getReply();
            values.put(MessageField.IS_REPLY.getKey(), isReply);

            Boolean isReaction = (entry.getReaction() == null) ? false : entry.getReaction();
            values.put(MessageField.IS_REACTION.getKey(), isReaction);

            // Same grouping as insertItem: parent id when present, otherwise the entry's own
            // message id.
            values.put(MessageField.MY_FEED_KEY.getKey(), entry.getParentMsgId() != null ? entry.getParentMsgId() : entry.getMsgId());
            values.put(MessageField.MULTI_CHILD_CNT.getKey(), entry.getMultiChildCount());

            try {
                Uri insertUri = resolver.insert(ChannelMyFeedTable.contentUri, values);

                if (insertUri == null) {
                    b = false;
                }
            } catch (Exception e) {
                Logger2.logError("insertMyFeedList : " + e.getMessage(), tag);
                b = false;
            }
        }

        return b;
    }

    @Override
    public WebResponse<WorkspaceMyFeedResponseTeamsEntry> getMyFeed(WorkspaceMyFeedRequestEntry requestEntry) {
        WebResponse<WorkspaceMyFeedResponseTeamsEntry> webResponse = new WebResponse<>();

        // drop the placeholder channel id -1 before requesting
        if (requestEntry.getChannelsId() != null && requestEntry.getChannelsId().size() > 0) {
            // removeAll drops every -1, not just the first, and changes the caller's list in
            // place: [-1, 5, -1] becomes [5].
            List<Long> oldChannelId = new ArrayList();
            oldChannelId.add(-1L);

            requestEntry.getChannelsId().removeAll(oldChannelId);
        }

        // When no real ids remain, the response is NO_CONTENT and no request is made.
        if (requestEntry.getChannelsId() == null || requestEntry.getChannelsId().isEmpty()) {
            webResponse.setHttpResultCode(HttpResultCode.NO_CONTENT);
        } else {
            try {
                // When the policy value is true, no request is made and the response is returned
                // without a result code or entry. Any exception, including one from the cast, is
                // printed and the response is returned as it stands.
                boolean isPolicyCached = (boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_GET_MY_FEED_LIST);

                if (!isPolicyCached) {
                    WorkspaceChannelService workspaceController = ModuleRegistry.getInstance().getWorkspaceModule();

                    // The request's result is unwrapped with get() here, so the caller receives a
                    // filled response only after that call returns.
                    webResponse.setBlueHttpTextResponseEntry(workspaceController.requestMyFeedList(null, 0, requestEntry).get());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return webResponse;
    }

    /**
     * Same flow as getMyFeed, without the policy check.
     */
    @Override
    public WebResponse<WorkspaceThreadResponseTeamsEntry> getThreads(WorkspaceThreadRequestEntry requestEntry) {
        WebResponse<WorkspaceThreadResponseTeamsEntry> webResponse = new WebResponse<>();

        if (requestEntry.getChannelId() != null && requestEntry.getChannelId().size() > 0) {
            List<Long> oldChannelId = new ArrayList();
            oldChannelId.add(-1L);

            requestEntry.getChannelId().removeAll(oldChannelId);
        }

        if (requestEntry.getChannelId() == null || requestEntry.getChannelId().isEmpty()) {
            webResponse.setHttpResultCode(HttpResultCode.NO_CONTENT);
        } else {

            try {
                WorkspaceChannelService workspaceController = ModuleRegistry.getInstance().getWorkspaceModule();

                webResponse.setBlueHttpTextResponseEntry(workspaceController.requestThreadList(null, 0, requestEntry).get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return webResponse;
    }

}
