/*
 * Loads a channel's chat messages from the local message repository, fills gaps by asking the
 * server for timestamp bounds, and pushes the merged, sorted items to a ChannelChatView. Work that
 * touches the repository or the network is wrapped in Runnables by the create...Task factories and
 * queued through getExecutor2 on the static single-thread executor, so loads, gap fills, jumps and
 * event handling from every instance run one at a time. Event-bus handlers, registered in
 * showEmptyState and unregistered in hideProgress, drop events for other client channel ids and
 * queue the matching handler. The fetch...Timestamp helpers give null for failure, sometimes 0 for
 * no content, and otherwise a timestamp that the merge helpers use as range bounds. Sends,
 * forwards, pins and similar user actions go to the repository or the superclass.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * getView() is re-read and null-checked before each UI call throughout, so a task that finds no
 * view only skips its UI updates; repository queries before the check still run.
 */
public class ChannelMessagePresenter extends ChannelMessagePresenter3 implements ChannelChatCallback {
    public static final String TAG = "ed0";
    /**
     * Static and unbounded, so one queue serves every presenter instance and a submit is never
     * refused for capacity; tasks pile up here while the single worker is busy.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();
    // a single worker, so message tasks run one after another in submission order
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, taskQueue);
    /**
     * Taken from the same ChatMessageRepository.getInstance() call that the constructor hands to
     * the superclass; every query and request in this class goes through it.
     */
    public final ChatRoomApi messageRepository = ChatMessageRepository.getInstance();

    public ChannelMessagePresenter(ChannelChatView view) {
        super(view, ChatMessageRepository.getInstance());
    }

    /**
     * Static and touches the resumed Activity and fragments; resolveMembersForChat reaches it
     * through RunOnUiThread. Unmatched names are toasted even when no activity is resumed, and the
     * chat fragment is built but only shown if the activity implements ListActionCallback.
     */
    public static void openCreateChat(ArrayList<String> nullUserList, ArrayList<ChatroomMemberEntity> matchedUserList) {
        if (!nullUserList.isEmpty()) {
            StringBuilder nullUserNameBuilder = new StringBuilder();
            // Each name is followed by a space, so two unmatched names a and b give the text "Not
            // Member : a b ".
            nullUserNameBuilder.append("Not Member : ");
            for (String strNameItem : nullUserList) {
                nullUserNameBuilder.append(strNameItem).append(" ");
            }
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), nullUserNameBuilder.toString());
        }
        final Activity activity = CommonApplication.getResumedActivity();
        if (activity == null) {
            return;
        }
        ChatroomType type;

        // More than one matched member makes a group chat; exactly one makes a one-to-one chat.
        // The caller returns early when nothing matched, so the zero case never reaches here.
        if (1 < matchedUserList.size()) {
            type = ChatroomType.GROUPCHAT;
        }
        else {
            type = ChatroomType.ONETOONE;
        }

        final CreateChatItem item = new CreateChatItem.Builder(type, matchedUserList).build();
        final ChatroomFragment fragment = ChatroomFragment.newInstanceForCreateChat(item);

        if (activity instanceof ListActionCallback) {
            ListActionCallback callback = (ListActionCallback) activity;
            callback.replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * Runs on the worker thread. It first reads the 30 newest local messages; if that window has
     * no 1003 gap item and is short, it widens it with a server timestamp. If the target id is in
     * the window it is shown; otherwise the target's message id is resolved, a server timestamp
     * for it is fetched, and up to 1000 local messages from that bound are shown. Every failure
     * path shows the load error and clears the loading indicator.
     */
    private void jumpToChildMessage(ChannelInfoModel channelInfoModel, long messageId, List<UnreadChatItem> messageChains) {
        long lastActualMessageId;
        setLoading(true);
        ArrayList<ChannelChatItem> chattingMsgList;
        int chattingMsgLimitSize = 30;
        LinkedHashMap<Long, ChannelChatItem> recentMessageMap = buildRecentMessageMap(channelInfoModel, chattingMsgLimitSize);
        // The message key (not the id) of the last entry in the map's order, or 0 when the local
        // query returned nothing; it anchors the server request below.
        lastActualMessageId = getLastMessageKey(recentMessageMap);
        boolean isMessageGapNotFound = containsNoGap(recentMessageMap);
        // A window that already holds a 1003 gap item, or holds the full 30 items, is used as it
        // is without any server call.
        if (isMessageGapNotFound && recentMessageMap.size() < chattingMsgLimitSize) {
            Long lastTimeStamp = fetchTimestampForJump(channelInfoModel, lastActualMessageId);
            if (lastTimeStamp == null) {
                showLoadError();
                setLoading(false);
                return;
            }
            // Both values equal lastTimeStamp: min against Long.MAX_VALUE and max against
            // Long.MIN_VALUE return the argument, so a timestamp of 1700 gives 1700 for both
            // bounds.
            long netLastTS = Math.min(Long.MAX_VALUE, lastTimeStamp);
            long startTS = Math.max(Long.MIN_VALUE, lastTimeStamp);
            chattingMsgList = mergeRecentAndRange(channelInfoModel, netLastTS, startTS, chattingMsgLimitSize);
            // The map is rebuilt in the merged list's sorted order; a repeated message id keeps
            // its first position and takes the later item as its value.
            recentMessageMap.clear();
            for (ChannelChatItem channelChatItem : chattingMsgList) {
                recentMessageMap.put(channelChatItem.getMessageId(), channelChatItem);
            }
        }
        if (recentMessageMap.containsKey(messageId)) {
            showJumpResult(messageId, messageChains, recentMessageMap);
            return;
        }
        // Despite the method name, the returned value is a message id, local first and then from
        // the server; zero or below means it could not be found.
        long jumpResultMessageId = resolveJumpTimestamp(channelInfoModel, messageId);
        if (jumpResultMessageId <= 0) {
            Logger2.logError("[jumpToChildMessage] Fail to get Jump message Info!!", TAG);
            showLoadError();
            setLoading(false);
            return;
        }
        Logger2.logWarning("[jumpToChildMessage] Success to get Jump Message Info!!", TAG);

        Long lastTimeStamp = fetchJumpTimestamp(channelInfoModel, jumpResultMessageId);
        if (lastTimeStamp != null) {
            long netStartTS = Long.MAX_VALUE;
            netStartTS = Math.min(netStartTS, lastTimeStamp);
            // The jump window starts at the server timestamp and passes 1000 as the last argument,
            // where jumpToParentMessage passes 10000.
            LinkedHashMap<Long, ChatMessage2> messageIdList = messageRepository.getMessageMap(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), EnglishNameDisplayPref.getEnglishNameDisplay(), netStartTS, 1000);
            LinkedHashMap<Long, ChannelChatItem> channelItemMapList = convertToChatItemMap(messageIdList);
            showJumpResult(messageId, messageChains, channelItemMapList);
        }
        else {
            showLoadError();
            setLoading(false);
        }
    }

    /**
     * Keeps the input map's iteration order and keys; entries whose value is null are skipped, so
     * the result can be smaller than the input.
     */
    public final LinkedHashMap<Long, ChannelChatItem> convertToChatItemMap(LinkedHashMap<Long, ChatMessage2> messageIdList) {
        Set<Long> messageIdSet = messageIdList.keySet();
        LinkedHashMap<Long, ChannelChatItem> channelItemMapList = new LinkedHashMap<>();
        for (Long messageId : messageIdSet) {
            ChatMessage2 chatMessage2 = messageIdList.get(messageId);
            if (chatMessage2 != null) {
                ChannelChatItem channelChatItem = new ChannelChatItem(chatMessage2);
                channelItemMapList.put(messageId, channelChatItem);
            }
        }
        return channelItemMapList;
    }

    /**
     * The loading indicator is cleared even when no view is attached, in which case setLoading
     * does nothing.
     */
    public final void showJumpResult(long messageId, List<UnreadChatItem> messageChains, LinkedHashMap<Long, ChannelChatItem> recentMessageMap) {
        if (getView() != null) {
            getView().showChatItemsWithMembers(recentMessageMap, messageId, messageChains);
        }
        setLoading(false);
    }

    /**
     * Same shape as jumpToChildMessage, but returns at once with no view, takes the local window
     * with Long.MAX_VALUE as upper bound, cuts it before the first 2001 or 2002 gap item, and
     * resolves the target through the parent ids passed in rather than through
     * resolveJumpTimestamp. Its final window passes 10000 as the last argument to getMessageMap.
     */
    private void jumpToParentMessage(ChannelInfoModel channelInfoModel, long messageId, long clientParentMessageId, long msgmDamoDifference) {
        if (getView() == null) return;
        getView().setLoadingIndicator(true);
        long lastActualMessageId = Long.MAX_VALUE;
        ArrayList<ChannelChatItem> chattingMsgList;
        Integer isEnglishNameDisplay = EnglishNameDisplayPref.getEnglishNameDisplay();
        int chattingMsgLimitSize = 30;
        List<ChatMessage2> chatMessageList = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, lastActualMessageId, chattingMsgLimitSize);
        LinkedHashMap<Long, ChannelChatItem> recentMessageMap = buildMapUntilGap(toChannelChatItems(chatMessageList));
        lastActualMessageId = getLastMessageKey(recentMessageMap);
        boolean isMessageGapNotFound = containsNoGap(recentMessageMap);
        if (isMessageGapNotFound && recentMessageMap.size() < chattingMsgLimitSize) {
            // fetchPreviousTimestamp gives null only when an exception was caught, so an empty
            // server answer still continues with Long.MAX_VALUE as the bound.
            Long lastTimeStamp = fetchPreviousTimestamp(channelInfoModel, lastActualMessageId);
            if (lastTimeStamp == null) {
                if (getView() != null) {
                    getView().showError(R.string.loading_previous_error_messages);
                    getView().setLoadingIndicator(false);
                }
                return;
            }
            long netLastTS = Math.min(Long.MAX_VALUE, lastTimeStamp);
            long startTS = Math.max(Long.MIN_VALUE, lastTimeStamp);
            chattingMsgList = mergeMessagesSorted(channelInfoModel, netLastTS, startTS, chattingMsgLimitSize);
            recentMessageMap.clear();
            for (ChannelChatItem channelChatItem : chattingMsgList) {
                recentMessageMap.put(channelChatItem.getMessageId(), channelChatItem);
            }
        }
        if (recentMessageMap.containsKey(messageId)) {
            showJumpToParentResult(messageId, recentMessageMap);
            return;
        }
        // The request is skipped only when both parent values are unset; a positive
        // clientParentMessageId or a nonzero msgmDamoDifference alone is enough to query the
        // server.
        if (clientParentMessageId <= 0 && msgmDamoDifference == 0) {
            Logger2.logError("[jumpToParentMessage] Fail to get Jump message Info!!", TAG);
            showLoadError();
            setLoading(false);
            return;
        }
        Long lastTimeStamp = fetchPreviousParentTimestamp(channelInfoModel, messageId, clientParentMessageId, msgmDamoDifference);
        if (lastTimeStamp != null) {
            long netStartTS = Long.MAX_VALUE;
            netStartTS = Math.min(netStartTS, lastTimeStamp);
            LinkedHashMap<Long, ChatMessage2> messageIdList = messageRepository.getMessageMap(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, netStartTS, 10000);
            LinkedHashMap<Long, ChannelChatItem> channelItemMapList = convertToChatItemMap(messageIdList);
            showJumpToParentResult(messageId, channelItemMapList);
        }
        else {
            showLoadError();
            setLoading(false);
        }
    }

    /**
     * Unlike showJumpResult it needs no message chains, and the indicator is cleared only through
     * the view it just used.
     */
    public final void showJumpToParentResult(long messageId, LinkedHashMap<Long, ChannelChatItem> recentMessageMap) {
        if (getView() != null) {
            getView().showChatItemsMap(recentMessageMap, messageId);
            getView().setLoadingIndicator(false);
        }
    }

    /**
     * Gives null on network error, on a failed result or on any exception; a success becomes the
     * smallest top-level timestamp in the answer, or Long.MAX_VALUE when it has none.
     */
    public final Long fetchPreviousParentTimestamp(ChannelInfoModel channelInfoModel, long messageId, long clientParentMessageId, long msgmDamoDifference) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> response = messageRepository.getFavoriteMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), clientParentMessageId, msgmDamoDifference, messageId);
        try {
            if (!response.isNetworkError() && isSuccess(response)) {
                netStartTS = extractMinTimestamp(response);
            }
            else {
                netStartTS = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * Asks the local repository first. Only when that gives zero or below is the server's thread
     * info requested and its msgkey parsed, for example "12345" becoming 12345. An unparsable key
     * or any failure is caught and logged, and the local value, still zero or below, is returned.
     */
    public final long resolveJumpTimestamp(ChannelInfoModel channelInfoModel, long messageId) {
        long lastActualMessageId = messageRepository.getLastMessageId(channelInfoModel.getClientChannelId(), messageId);
        if (lastActualMessageId <= 0) {
            WebResponse<ChatThreadsInfoListTeamsEntry> threadsInfoList = messageRepository.getChatThreads(channelInfoModel.getServerChannelId(), messageId);
            try {
                if (!threadsInfoList.isNetworkError() && isSuccess(threadsInfoList)) {
                    ChatThreadsInfoListTeamsEntry chatThreadsInfoListTeamsEntry = threadsInfoList.getResponseBody();
                    if (chatThreadsInfoListTeamsEntry != null && chatThreadsInfoListTeamsEntry.message != null && !TextUtils.isEmpty(chatThreadsInfoListTeamsEntry.message.msgkey)) {
                        lastActualMessageId = Long.parseLong(chatThreadsInfoListTeamsEntry.message.msgkey);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastActualMessageId;
    }

    /**
     * Returns the list's last element, or the lastItem passed in when the list is empty, so
     * loadMessagesAroundItem falls back to the flagged item itself.
     */
    public final ChannelChatItem findLastItem(ChannelChatItem lastItem, ArrayList<ChannelChatItem> recentChatList) {
        for (ChannelChatItem item : recentChatList) {
            lastItem = item;
        }
        return lastItem;
    }

    private void loadAroundItem(ChannelChatItem item, ChannelInfoModel channelInfoModel) {
        loadMessagesAroundItem(item, channelInfoModel);
    }

    /**
     * Reads up to 50 local messages older than the item's user message time, cut after the first
     * 2001 gap item. With no 1003 gap item and fewer than 50 rows it asks the server for an older
     * bound. A null answer shows an error, 0 means the server had nothing and just clears the
     * indicator without showing the local rows, and any other value merges and re-cuts the list
     * before it is shown.
     */
    public final void loadMessagesAroundItem(ChannelChatItem item, ChannelInfoModel channelInfoModel) {
        long lastActualMessageId = item.getUserMessageTime();
        int chattingMsgLimitSize = 50;
        Integer isEnglishNameDisplay = EnglishNameDisplayPref.getEnglishNameDisplay();
        List<ChatMessage2> previousChatMsgList = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, lastActualMessageId, chattingMsgLimitSize);
        ArrayList<ChannelChatItem> chattingMsgList = truncateAtGap(toChannelChatItems(previousChatMsgList));
        ChannelChatItem lastItem = findLastItem(item, chattingMsgList);
        boolean isMessageGapNotFound = hasNoGapItemsWithFilter(chattingMsgList);
        // The local query above has already run when the view turns out to be gone; only the UI
        // steps and the server call are skipped.
        if (getView() == null) return;
        if (isMessageGapNotFound && chattingMsgList.size() < chattingMsgLimitSize) {
            getView().setLoadingIndicator(true);
            Long timeStamp = fetchPreviousMoreTimestamp(channelInfoModel, lastItem);
            if (timeStamp == null) {
                if (getView() != null) {
                    getView().showError(R.string.loading_previous_error_messages);
                    getView().setLoadingIndicator(false);
                }
                return;
            }
            if (timeStamp == 0) {
                if (getView() != null) {
                    getView().setLoadingIndicator(false);
                }
                return;
            }
            long netLastTS = Math.min(Long.MAX_VALUE, timeStamp);
            long startTS = Math.max(Long.MIN_VALUE, timeStamp);
            ArrayList<ChannelChatItem> mergedChatList = mergeMessagesForMore(channelInfoModel, lastItem, netLastTS, startTS, chattingMsgLimitSize);
            // Clearing affects only the old list object, which is then discarded; the merged,
            // re-cut list takes its place.
            chattingMsgList.clear();
            chattingMsgList = truncateAtGap(mergedChatList);
        }
        if (getView() != null) {
            getView().showOlderChatItems(chattingMsgList);
            getView().setLoadingIndicator(false);
        }
    }

    /**
     * Unlike extractMinTimestamp it keeps the timestamp of the last top-level message in response
     * order, not the smallest: top-level messages at 500 then 300 give 300. NO_CONTENT gives 0 so
     * the caller can tell an empty server answer from a failure. A success with no top-level
     * message, a network error or an exception gives null.
     */
    public final Long fetchPreviousMoreTimestamp(ChannelInfoModel channelInfoModel, ChannelChatItem lastItem) {
        Long netStartTS = null;
        WebResponse<ChatMessageInfoListTeamsEntry> olderMessages_recentMessages = messageRepository.getMessagesSince(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), lastItem.getMessageKey(), lastItem.getMessageId(), lastItem.getUserMessageTime());
        try {
            if (!olderMessages_recentMessages.isNetworkError() && isSuccess(olderMessages_recentMessages)) {
                ChatMessageInfoListTeamsEntry body = olderMessages_recentMessages.getResponseBody();
                if (body != null && body.messages != null) {
                    Logger2.logWarning("[previousMoreMessage] Request previous messageList : Received count :" + body.messages.size(), TAG);
                    for (ChatMessageInfoTeamsEntry message : body.messages) {
                        if (TextUtils.isEmpty(message.parentmsgid)) {
                            netStartTS = message.msgtmsp;
                        }
                    }
                }
            }
            else if (olderMessages_recentMessages.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                return 0L;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return netStartTS;
    }

    /**
     * Shows the error text only; every caller pairs it with setLoading(false) to clear the
     * indicator.
     */
    public final void showLoadError() {
        if (getView() != null) {
            getView().showError(R.string.loading_previous_error_messages);
        }
    }

    /**
     * The event's sort key is used as the message id. If getClientRoomId for that id is zero or
     * below the row is read with getLatestMessage, otherwise with getMessage, and the result is
     * appended to the view.
     */
    private void loadSentMessage(MessageEvents.MessageSendEvent messageSendEvent, ChannelInfoModel channelInfoModel) {
        ChatMessage2 message;
        ChannelChatItem channelChatItem;
        if (messageRepository.getClientRoomId(messageSendEvent.getMessage().getSortKey()) <= 0) {
            message = messageRepository.getLatestMessage(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), messageSendEvent.getMessage().getSortKey(), EnglishNameDisplayPref.getEnglishNameDisplay());
            channelChatItem = new ChannelChatItem(message);
        } else {
            message = messageRepository.getMessage(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), messageSendEvent.getMessage().getSortKey(), EnglishNameDisplayPref.getEnglishNameDisplay());
            channelChatItem = new ChannelChatItem(message);
        }
        showSentItem(channelChatItem);
    }

    public final void showSentItem(ChannelChatItem channelChatItem) {
        if (getView() != null) {
            getView().addChatItem(channelChatItem);
        }
    }

    /**
     * NO_CONTENT maps to null here, which fetchPreviousGapMessages reports as an error. Network
     * errors and failed results also give null; only a success goes to extractMinTimestamp.
     */
    public final Long fetchPreviousGapTimestamp(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> recentMessages = messageRepository.getMessageInfoPage(loadingItem.getMessageKey(), channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), loadingItem.getUserMessageTime(), loadingItem.getMessageId());
        try {
            // NO_CONTENT is tested before the network and success checks, so it takes this branch
            // whatever isNetworkError reports.
            if (recentMessages.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                Logger2.logTrace("[getPreviousGapMessageList] NO_CONTENT", TAG);
                netStartTS = null;
            }
            else if (!recentMessages.isNetworkError() && isSuccess(recentMessages)) {
                netStartTS = extractMinTimestamp(recentMessages);
            }
            else {
                netStartTS = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * Builds each item straight from the event's message record rather than re-reading it from the
     * database, then adds sender details, the forwarder and pinner names and child messages. Items
     * keep the event's target order and are appended in one call, even when the list is empty.
     */
    private void buildInsertedMessages(MessageEvents.MessageEvent messageEvent, ChannelInfoModel channelInfoModel) {
        List<MessageInfo2> messageInfo2s = messageEvent.getTargets();
        final ArrayList<ChannelChatItem> channelItemList = new ArrayList<>();
        for (MessageInfo2 messageItem : messageInfo2s) {
            long messageId = messageItem.getMessageId();
            // The content's message key, stored on the item as its message key further down.
            long msgDamoDifference = messageItem.getContent().getMessageKey();
            MessageRecord2 messageRecord2 = messageItem.getContent();
            ChannelChatItem channelChatItem = new ChannelChatItem()
                    .setMsgType(messageRecord2.getType())
                    .setSenderLocalName(messageRecord2.getSenderName())
                    .setClientChannelId(messageRecord2.getClientChannelId())
                    .setServerChannelId(messageRecord2.getServerChannelId())
                    .setServerWorkspaceId(channelInfoModel.getServerWorkspaceId())
                    .setMessageText(messageRecord2.getTextMessage())
                    .setMessageId(messageId)
                    .setMessageStatus(messageRecord2.getStatus())
                    .setSenderId(messageRecord2.getSenderId())
                    .setForwardedById(messageRecord2.getForwardedBy())
                    .setForwardedMessage(messageRecord2.getForwardedBy() > 0)
                    .setOrignalPoster(messageRecord2.getForwardedBy() > 0 ? messageRecord2.getForwardedByName() : null)
                    .setPinnedMessage(messageRecord2.isPinned())
                    .setParentMessageId(messageRecord2.getParentMessageId())
                    .setUserMessageTime(messageRecord2.getReceiveTime())
                    .setMessageKey(msgDamoDifference)
                    .setOnlyVisibleToYou(messageRecord2.isOnlyVisibleToYou())
                    .setAppMsgRequesterId(messageRecord2.getAppMsgRequesterId())
                    .setMentionedUserIds(messageRecord2.getMentionUserIds() != null ? new ArrayList<>(messageRecord2.getMentionUserIds()) : new ArrayList<>())
                    .setMultiParentMessageId(messageRecord2.getMultiParentMessageId());

            if (messageRecord2.getMediaExtra() != null) {
                channelChatItem.setMediaMessageExtraEntity(messageRecord2.getMediaExtra());
            }

            // The sender's record is read by sender id; bindSenderInfo then overwrites the sender
            // local name already set from the event record above.
            final ChatMessage2 messageSender = messageRepository.getMessageById(messageRecord2.getSenderId());
            bindSenderInfo(channelChatItem, messageSender);

            try {
                if (messageRecord2.getForwardedBy() > 0) {
                    channelChatItem.setOrignalPoster(ContactNameFormatter.getLocalOrGlobalName(messageRecord2.getForwardedBy()));
                }
            }
            catch (Exception e) {
                channelChatItem.setOrignalPoster(CommonApplication.getAppContext().getString(R.string.not_available));
            }

            try {
                // A pinned message gets the pinner's resolved name; if the lookup throws, the
                // not_available string is used instead. Unpinned messages leave the pinned-by name
                // untouched.
                if (messageRecord2.isPinned())
                    channelChatItem.setPinnedByName(ContactNameFormatter.getLocalOrGlobalName(messageRecord2.getPinnedById()));
            }
            catch (Exception e) {
                channelChatItem.setPinnedByName(CommonApplication.getAppContext().getString(R.string.not_available));
            }

            try {
                // Child messages are read by workspace id and this message id; an exception is
                // only logged, and the item is still added without children.
                ArrayList<ChatMessage2> messageList = messageRepository.getMessagesPage(channelChatItem.mServerWorkspaceId, messageId, EnglishNameDisplayPref.getEnglishNameDisplay());
                if (messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        channelChatItem.addMultiChildMessage(new ChannelChatItem(messageList.get(i)));
                    }
                }
            }
            catch (Exception e) {
                Logger2.logError("insertNewMessages :" + e, TAG);
            }
            channelItemList.add(channelChatItem);
        }
        if (getView() != null) {
            getView().appendChatItems(channelItemList);
        }
    }

    /**
     * Copies ten fields of the sender's record onto the item, replacing any value set earlier; the
     * record is read without a null check.
     */
    public final void bindSenderInfo(ChannelChatItem channelItem, ChatMessage2 sender) {
        channelItem.setSenderLocalName(sender.getNickname());
        channelItem.setSenderProfileImage(sender.getUrl());
        channelItem.setSenderGlobalName(sender.getSubject());
        channelItem.setSenderPosition(sender.getLocation());
        channelItem.setSenderDesignation(sender.getDescription());
        channelItem.setSenderCompany(sender.getSummary());
        channelItem.setMemberType(sender.getWidth());
        channelItem.setTenantId(sender.getHeight());
        channelItem.setSenderUserTypeCd(sender.getCaption());
        channelItem.setSenderEpId(sender.getPreview());
    }

    /**
     * Takes the smallest msgtmsp among messages whose parentmsgid is null or empty, so replies are
     * ignored: top-level 900 and 800 with a reply at 700 give 800. A missing body, a missing list
     * or no top-level message gives Long.MAX_VALUE, never null.
     */
    public final Long extractMinTimestamp(WebResponse<ChatMessageInfoListTeamsEntry> recentMessages) {
        ChatMessageInfoListTeamsEntry body = recentMessages.getResponseBody();
        long timeStamp = Long.MAX_VALUE;
        if (body != null) {
            List<ChatMessageInfoTeamsEntry> messages = body.messages;
            if (messages != null) {
                for (ChatMessageInfoTeamsEntry message : messages) {
                    if (TextUtils.isEmpty(message.parentmsgid))
                        timeStamp = Math.min(timeStamp, message.msgtmsp);
                }
            }
        }
        return timeStamp;
    }

    /**
     * The response goes straight to extractMinTimestamp without a network or result check; only an
     * exception, such as from a null response, gives null.
     */
    public final Long fetchPreviousTimestamp(ChannelInfoModel channelInfoModel, long lastActualMessageId) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> olderMessages_recentMessages = messageRepository.getMessagesAround(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), lastActualMessageId);
        try {
            netStartTS = extractMinTimestamp(olderMessages_recentMessages);
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * Same request and handling as fetchPreviousTimestamp; this copy serves jumpToChildMessage.
     */
    public final Long fetchTimestampForJump(ChannelInfoModel channelInfoModel, long lastActualMessageId) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> olderMessages_recentMessages = messageRepository.getMessagesAround(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), lastActualMessageId);
        try {
            netStartTS = extractMinTimestamp(olderMessages_recentMessages);
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * Requests by the resolved jump message id and, unlike the two helpers above, gives null on
     * network error or a failed result before reading any timestamp.
     */
    public final Long fetchJumpTimestamp(ChannelInfoModel channelInfoModel, long jumpResultMessageId) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> chatMessageInfoListTeamsEntryWebResponse = messageRepository.getUnreadMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), jumpResultMessageId);
        try {
            if (!chatMessageInfoListTeamsEntryWebResponse.isNetworkError() && isSuccess(chatMessageInfoListTeamsEntryWebResponse))
                netStartTS = extractMinTimestamp(chatMessageInfoListTeamsEntryWebResponse);
            else
                netStartTS = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * A non-null server timestamp becomes the second range argument, with the placeholder's user
     * message time first, the reverse of fetchPreviousGapMessages. The fetched rows replace the
     * single loading placeholder; a null timestamp shows an error instead.
     */
    private void fetchNextGapMessages(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        List<ChannelChatItem> channelChatItems;
        Long timeStamp = fetchNextGapTimestamp(loadingItem, channelInfoModel);
        if (timeStamp != null) {
            // Math.max against Long.MIN_VALUE returns the timestamp itself, so startTS equals it.
            long startTS = Long.MIN_VALUE;
            startTS = Math.max(startTS, timeStamp);
            List<ChatMessage2> chattingMessages = messageRepository.getPendingMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), loadingItem.getUserMessageTime(), startTS, EnglishNameDisplayPref.getEnglishNameDisplay());
            channelChatItems = toChannelChatItems(chattingMessages);
            if (getView() != null) {
                getView().replaceChatItem(channelChatItems, loadingItem);
            }
        } else {
            if (getView() != null) {
                getView().showError(R.string.loading_previous_error_messages);
                getView().setLoadingIndicator(false);
            }
        }
    }

    /**
     * As in fetchPreviousGapTimestamp, NO_CONTENT, network errors and failed results give null;
     * only a success goes to extractMinTimestamp.
     */
    public final Long fetchNextGapTimestamp(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        Long netStartTS;
        WebResponse<ChatMessageInfoListTeamsEntry> recentMessages =
                messageRepository.getMessageInfoList(channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(),
                        loadingItem.getUserMessageTime(), loadingItem.getMessageId(), loadingItem.getMessageKey());
        try {
            if (recentMessages.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                Logger2.logTrace("[getNextGapMessageList] NO_CONTENT", TAG);
                netStartTS = null;
            }
            else if (!recentMessages.isNetworkError() && isSuccess(recentMessages)) {
                netStartTS = extractMinTimestamp(recentMessages);
            }
            else {
                netStartTS = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * A null model does nothing. A positive server channel id asks the buddy module for the access
     * period, and a positive client channel id runs onUnreadCleared's member-state check; either,
     * both or neither can run.
     */
    public final void refreshChannelAccess(ChannelInfoModel channelInfoModel) {
        if (channelInfoModel != null) {
            if (channelInfoModel.getServerChannelId() > 0) {
                ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByChannelId(null, -1, channelInfoModel.getServerChannelId());
            }

            if (channelInfoModel.getClientChannelId() > 0) {
                onUnreadCleared(channelInfoModel.getClientChannelId());
            }
        }
    }

    /**
     * The server timestamp becomes the start bound and the placeholder's user message time the end
     * bound of the local range query; the rows found replace the placeholder through
     * replaceChatItems. A null timestamp, which includes NO_CONTENT here, shows an error and
     * clears the indicator.
     */
    private void fetchPreviousGapMessages(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        List<ChannelChatItem> channelChatItems;
        Long timeStamp = fetchPreviousGapTimestamp(loadingItem, channelInfoModel);
        if (timeStamp != null) {
            // Math.min against Long.MAX_VALUE returns the timestamp itself, so startTS equals it.
            long startTS = Long.MAX_VALUE;
            startTS = Math.min(startTS, timeStamp);
            long endTS = loadingItem.getUserMessageTime();
            List<ChatMessage2> chattingMessages = messageRepository.getPendingMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), startTS, endTS, EnglishNameDisplayPref.getEnglishNameDisplay());
            channelChatItems = toChannelChatItems(chattingMessages);
            if (getView() != null) {
                getView().replaceChatItems(channelChatItems, loadingItem);
            }
        } else {
            if (getView() != null) {
                getView().showError(R.string.loading_previous_error_messages);
                getView().setLoadingIndicator(false);
            }
        }
    }

    /**
     * Serves MESSAGE_RECALLED and DELETE_DB_LOCAL events. A recalled message sent by the current
     * user shows the message_recalled text; every target, whoever sent it, is passed to
     * showChatroomUnread. DELETE_DB_LOCAL adds a second text, even when the target list is empty.
     */
    private void handleDeletedMessages(MessageEvents.MessageEvent messageEvent, MessageEvents.MessageEvent.MessageEventType messageEventType) {
        List<MessageInfo2> messageList = messageEvent.getTargets();
        if (getView() != null) {
            if (!messageList.isEmpty()) {
                for (MessageInfo2 messageData : messageList) {
                    MessageRecord2 messageRecord2 = messageData.content;
                    if (messageRecord2 != null && messageRecord2.getSenderId() == MemberUtils.getCurrentUserId()) {
                        getView().showError(R.string.message_recalled);
                    }
                    getView().showChatroomUnread(messageData.messageId);
                }
            }

            if (messageEventType == MessageEvents.MessageEvent.MessageEventType.DELETE_DB_LOCAL) {
                getView().showError(R.string.st_no_important_messages);
            }
        }
    }

    /**
     * Re-reads each target from the repository, choosing getLatestMessage or getMessage by
     * getClientRoomId as loadSentMessage does, but keyed by the target's message id. Rows that
     * come back null are skipped, so the list can be shorter than the targets.
     */
    private void updateMessagesInDb(MessageEvents.MessageEvent messageEvent, ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType) {
        List<MessageInfo2> messageList = messageEvent.getTargets();
        ArrayList<ChannelChatItem> channelItemList = new ArrayList<>();
        for (MessageInfo2 messageItem : messageList) {
            ChatMessage2 message;
            if (messageRepository.getClientRoomId(messageItem.getMessageId()) <= 0) {
                message = messageRepository.getLatestMessage(
                        channelInfoModel.getClientChannelId(),
                        channelInfoModel.getServerWorkspaceId(),
                        messageItem.getMessageId(),
                        EnglishNameDisplayPref.getEnglishNameDisplay());
            }
            else {
                message = messageRepository.getMessage(
                        channelInfoModel.getClientChannelId(),
                        channelInfoModel.getServerWorkspaceId(),
                        messageItem.getMessageId(),
                        EnglishNameDisplayPref.getEnglishNameDisplay());
            }
            if (message != null) {
                ChannelChatItem chatItem = new ChannelChatItem(message);
                channelItemList.add(chatItem);
            }
        }
        dispatchUpdateByType(messageEventType, channelItemList);
    }

    /**
     * UPDATE_DB refreshes items only when some were found. Both DELETED_PARENT types show the list
     * even when empty, and the local variant adds a text. onMessageChanged routes only these three
     * types here, so the default branch is not reached from it.
     */
    public final void dispatchUpdateByType(MessageEvents.MessageEvent.MessageEventType messageEventType, ArrayList<ChannelChatItem> channelItemList) {
        if (getView() == null) {
            return;
        }
        switch (messageEventType) {
            case UPDATE_DB:
                if (!channelItemList.isEmpty()) {
                    getView().updateChatItems(channelItemList);
                }
                break;
            case DELETED_PARENT:
            case DELETED_PARENT_LOCAL:
                getView().showSearchResultItems(channelItemList);
                if (messageEventType == MessageEvents.MessageEvent.MessageEventType.DELETED_PARENT_LOCAL) {
                    getView().showError(R.string.st_no_important_messages);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only UPDATE_DB_MSG_READ_COUNT does anything. The range comes from the event's sequence and
     * revision, not from any target, and the loop breaks after the first query, so five targets
     * with sequence 40 and revision 90 make one query over 40 to 90. A sequence of -1 or an empty
     * target list makes none, and an empty result shows nothing.
     */
    private void updateReadCount(MessageEvents.MessageEvent messageEvent, MessageEvents.MessageEvent.MessageEventType messageEventType, ChannelInfoModel channelInfoModel) {
        List<MessageInfo2> messageList = messageEvent.getTargets();
        ArrayList<ChannelChatItem> channelItemList = new ArrayList<>();
        if (messageEventType == MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_READ_COUNT) {
            for (MessageInfo2 messageItem : messageList) {
                List<ChannelChatItem> messageItemList;
                if (messageEvent.getSequence() != -1) {
                    long startTS = messageEvent.getSequence();
                    long endTS = messageEvent.getRevision();
                    List<ChatMessage2> beforeMessages = messageRepository.getMessagesBefore(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), startTS, endTS, EnglishNameDisplayPref.getEnglishNameDisplay());
                    messageItemList = toChannelChatItems(beforeMessages);
                    channelItemList.addAll(messageItemList);
                    break;
                }
            }
        }
        if (messageEventType == MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_READ_COUNT && getView() != null) {
            if (channelItemList.isEmpty()) return;
            getView().showNewChatItems(channelItemList);
        }
    }

    private void handleRemovedMessages(MessageEvents.MessageEvent messageEvent) {
        removeDeletedMessages(messageEvent);
    }

    /**
     * The view is checked once before the loop; each target's message id is removed from the view
     * in event order.
     */
    public final void removeDeletedMessages(MessageEvents.MessageEvent messageEvent) {
        List<MessageInfo2> messageList = messageEvent.getTargets();
        if (getView() != null) {
            for (MessageInfo2 messageData : messageList) {
                getView().removeChatItem(messageData.messageId);
            }
        }
    }

    @Override
    public void onStringsReceived(String[] straryNameTokenInput) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.popup_no_network_connection);
            return;
        }

        if (getView() != null) {
            getView().showProgressDialog();
        }
        getExecutor().execute(createResolveMembersTask(straryNameTokenInput));
    }

    /**
     * Looks up each token as a chatroom member and splits the tokens into matched members and
     * unmatched names. When AppVariant.stripEmailDomain is set, a token with '@' keeps only the
     * text before its first '@'. No match shows a failure toast; otherwise the create-chat screen
     * is opened through RunOnUiThread. The finally block clears the view's selection on every
     * path, including the early return and a logged exception.
     */
    private void resolveMembersForChat(String[] straryNameTokenInput) {
        try {
            ArrayList<String> nullUserList = new ArrayList<>();
            ArrayList<ChatroomMemberEntity> matchedUserList = new ArrayList<>();
            for (String tokenItem : straryNameTokenInput) {
                String strEachName = tokenItem;
                if (tokenItem != null && !tokenItem.isEmpty() && tokenItem.contains("@") && AppVariant.stripEmailDomain) {
                    strEachName = tokenItem.split("@")[0];
                }

                ChatroomMemberEntity memberEntity = ChatroomMemberLookup.findChatroomMember(strEachName);
                if (memberEntity != null) {
                    matchedUserList.add(memberEntity);
                }
                else {
                    nullUserList.add(strEachName);
                }
            }
            if (matchedUserList.isEmpty()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.blocked_chatbot_popup_title_message_fail);
                return;
            }
            else {
                RunOnUiThread.runOnUiThread(() -> openCreateChat(nullUserList, matchedUserList));
            }
        }
        catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        finally {
            ChannelChatView view = getView();
            if (view != null) {
                view.clearSelection();
            }
        }
    }

    @Override
    public String resolveDisplayName(long serverChannelId, ChatType chatType) {
        return messageRepository.getRoomTitle(serverChannelId, chatType);
    }

    @Override
    public void onMessageSent(ChatType chatType, long messageId) {
        ChannelEventRegistry.dispatch(chatType, messageId);
    }

    @Override
    public void onItemChannelChanged(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        Logger2.logWarning("[getPreviousGapMessageList]", TAG);
        if (checkNetwork()) {
            getExecutor2().execute(createPreviousGapTask(loadingItem, channelInfoModel));
        }
    }

    @Override
    public void onLoadStarted() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule != null) {
            Logger2.logError("ShowL-" + lifeCycleModule.getShowLock(), TAG);
            if (!lifeCycleModule.getShowLock()) {
                onErrorShown();
                if (DeviceUtils.isScreenOn()) {
                    NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
                    if (getChannelInfo() != null) {
                        notificationController.addChannelIsShown(getChannelInfo().getClientChannelId());
                    }
                }
                hideLoading();
            }
        }
    }

    @Override
    public void onItemBound(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        Logger2.logWarning("[getNextGapMessageList]", TAG);
        if (checkNetwork()) {
            getExecutor2().execute(createNextGapTask(loadingItem, channelInfoModel));
        }
    }

    /**
     * Returns the one static executor, so tasks from every instance share its single worker and
     * queue.
     */
    public static Executor getExecutor2() {
        return executor;
    }

    @Override
    public void onScrollToBottom() {
        if (checkNetwork()) {
            getExecutor2().execute(() -> refreshChannel());
        }
    }

    @Override
    public void onUnreadCleared(long channelId) {
        MemberState memberState = ModuleRegistry.getInstance().getWorkspaceModule().getChannelStatus(CommonApplication.getAppContext().getContentResolver(), channelId);
        if (memberState == MemberState.EXPELLED || memberState == MemberState.DESTRUCTED || memberState == MemberState.EXPELLED_BY_SYSTEM) {
            if (getView() != null) {
                getView().setRefreshing(false);
            }
        }
    }

    @Override
    public void onChannelDeleted(Long channelId) {
        super.unpinMessageAsync(channelId);
    }

    @Override
    public void onNotificationToggled(Long channelId) {
        super.unmarkImportantAsync(channelId);
    }

    @Override
    public void onMessageDeleted(Long channelId) {
        // This Long overload is separate from onMessageDeleted(ChannelInfoModel, type, event),
        // which queues the removal of items from the view.
        super.markImportantAsync(channelId);
    }

    @Override
    public void onReplyAdded(long messageId, long parentMsgId, String translationMessage) {
        super.onReplyAdded(messageId, parentMsgId, translationMessage);
    }

    @Override
    public void onMessageEdited(long messageId, long messageKey, String parentMsgId) {
        super.deleteMessageRemoteAsync(messageId, messageKey, parentMsgId);
    }

    @Override
    public void onErrorShown() {
        final ChannelChatView view = getView();
        if (view == null) {
            return;
        }
        ChannelEventRegistry.subscribe(view.getListenerKey(), (messageId, beforeEtcResultCode, afterEtcResultCode) -> view.onEtcResultChanged(messageId, beforeEtcResultCode, afterEtcResultCode));
    }

    @Override
    public void onChannelHidden(long channelId) {
        super.onChannelHidden(channelId);
    }

    @Override
    public void onChannelOpened(ChannelInfoModel channelInfoModel) {
        super.applyChannelInfo(channelInfoModel);
        refreshChannelAccess(channelInfoModel);
    }

    @Override
    public void onPinToggled(Long channelId) {
        super.onPinToggled(channelId);
    }

    @Override
    public void onItemUpdated(ChannelChatItem replyItem) {
        super.sendChatItemAsync(replyItem);
    }

    @Override
    public void onMessageReceived(long messageId, long parentMessageId, String message) {
        super.onMessageReceived(messageId, parentMessageId, message);
    }

    @Override
    public void onChannelLeft(long channelId) {
        ModuleRegistry.getInstance().getNotificationModule().removeChannelIsShown(channelId);
    }

    @Override
    public void onItemAdded(ChannelChatItem channelChatItem) {
        if (checkNetwork()) {
            boolean isMultiParent;
            if (channelChatItem.getParentMessageId() > 0 || channelChatItem.getChatReplyList().isEmpty()) {
                isMultiParent = false;
            }
            else {
                isMultiParent = true;
            }
            messageRepository.sendTextMessage(channelChatItem.getMessageId(),
                    channelChatItem.getUserMessageTime(),
                    isMultiParent,
                    channelChatItem.getMediaMessageExtraEntity().getEspFileId(),
                    getServerChannelId(),
                    getClientChannelId(),
                    channelChatItem.getParentMessageId(),
                    getMessagingService());
        }
    }

    @Override
    public void onItemReplaced(ChannelChatItem channelChatItem, ChannelChatItem channelChatItemfirstMultiMessage) {
        if (checkNetwork()) {
            boolean isMultiParent;
            if (channelChatItem.getMultiChildList().size() > 0) {
                ArrayList<Long> deletedFiles = new ArrayList<>();
                for (ChannelChatItem channelChatItemData : channelChatItem.getMultiChildList()) {
                    //비어 있지 않는지 확인하고 이것은 주어진 파일이 있는 것을 의미합니다.
                    //EspFileId자원 아이디를 추출하여 변환합니다.
                    if (!TextUtils.isEmpty(channelChatItemData.getEspFileId()) && channelChatItemData.getMsgType() == MessageType.DELETED_FILE) {
                        deletedFiles.add(Long.parseLong(channelChatItemData.getEspFileId()));
                    }
                }
                if (channelChatItem.getParentMessageId() > 0 || channelChatItem.getChatReplyList().isEmpty()) {
                    isMultiParent = false;
                }
                else {
                    isMultiParent = true;
                }
                long clientRoomId = 0;
                messageRepository.forwardMessages(channelChatItem.getMessageId(), channelChatItem.getMessageKey(), channelChatItem.getUserMessageTime(), isMultiParent, deletedFiles, getServerChannelId(), getClientChannelId(), channelChatItem.getParentMessageId(), clientRoomId , getMessagingService());
            }
            else {
                ArrayList<Long> deletedFiles = new ArrayList<>();
                if (!TextUtils.isEmpty(channelChatItemfirstMultiMessage.getEspFileId()) && channelChatItemfirstMultiMessage.getMsgType() == MessageType.DELETED_FILE) {
                    deletedFiles.add(Long.parseLong(channelChatItemfirstMultiMessage.getEspFileId()));
                }
                if (channelChatItem.getParentMessageId() > 0 || channelChatItem.getChatReplyList().isEmpty()) {
                    isMultiParent = false;
                }
                else {
                    isMultiParent = true;
                }
                long clientRoomId = 0;
                messageRepository.forwardMessages(channelChatItem.getMessageId(), channelChatItem.getMessageKey(), channelChatItem.getUserMessageTime(), isMultiParent, deletedFiles, getServerChannelId(), getClientChannelId(), channelChatItem.getParentMessageId(), clientRoomId, getMessagingService());
            }
        }
    }

    @Override
    public void onItemFlagged(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        Logger2.logWarning("previousMoreMessage", TAG);
        if (checkNetwork()) {
            getExecutor2().execute(createAroundItemTask(loadingItem, channelInfoModel));
        }
    }

    public void onMessagesUpdated(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        // The event carries the channel's client id in getChatroomId. Events for other channels are
        // dropped before any task is queued.
        if (channelInfoModel.getClientChannelId() != messageEvent.getChatroomId())
            return;
        Logger2.logWarning("updateMessages", TAG);
        getExecutor2().execute(createUpdateTask(channelInfoModel, messageEventType, messageEvent));
    }

    /**
     * The task removes each target's id from the view; the channel info and event type passed in
     * serve only the channel filter.
     */
    public void onMessageDeleted(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        if (channelInfoModel.getClientChannelId() != messageEvent.getChatroomId()) return;
        getExecutor2().execute(createRemoveMessagesTask(channelInfoModel, messageEventType, messageEvent));
    }

    /**
     * Queued for MESSAGE_RECALLED and DELETE_DB_LOCAL; the task is handleDeletedMessages.
     */
    public void onMessageRecalled(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        if (channelInfoModel.getClientChannelId() != messageEvent.getChatroomId()) return;
        Logger2.logWarning("deletedMessage", TAG);
        getExecutor2().execute(createDeletedTask(channelInfoModel, messageEventType, messageEvent));
    }

    /**
     * Events for other channels return before logging; matching ones queue updateReadCount.
     */
    public void onReadCountUpdated(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        if (channelInfoModel.getClientChannelId() != messageEvent.getChatroomId()) return;
        Logger2.logWarning("updateMessagesReadCount", TAG);
        getExecutor2().execute(createUpdateReadTask(channelInfoModel, messageEventType, messageEvent));
    }

    /**
     * Matching events queue buildInsertedMessages with the event's targets.
     */
    public void onMessagesInserted(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent messageEvent) {
        if (channelInfoModel.getClientChannelId() != messageEvent.getChatroomId()) return;
        Logger2.logWarning("insertNewMessages", TAG);
        getExecutor2().execute(createInsertTask(channelInfoModel, messageEvent));
    }

    /**
     * Repeats the checks in onSendStatusChanged through isInvalidSendStatus, so a direct call is
     * filtered the same way before loadSentMessage is queued.
     */
    public void handleSendStatus(ChannelInfoModel channelInfoModel, MessageEvents.MessageSendEvent messageSendEvent) {
        if (isInvalidSendStatus(channelInfoModel, messageSendEvent)) {
            return;
        }
        getExecutor2().execute(createSentMessageTask(channelInfoModel, messageSendEvent));
    }

    /**
     * True when the message belongs to another client channel, its sort key is negative, or the
     * event has no send info: a sort key of -1 is refused while 0 passes.
     */
    public final boolean isInvalidSendStatus(ChannelInfoModel channelInfoModel, MessageEvents.MessageSendEvent messageSendEvent) {
        return messageSendEvent.getMessage().getClientChannelId() != channelInfoModel.getClientChannelId()
                || messageSendEvent.getMessage().getSortKey() < 0
                || messageSendEvent.getSendInfo() == null;
    }

    @Subscribe
    public void onMessageChanged(MessageEvents.MessageEvent messageEvent) {
        MessageEvents.MessageEvent.MessageEventType messageEventType = messageEvent.type;
        Logger2.logWarning("onMessageChanged : " + messageEventType, TAG);
        ChannelChatView view = getView();
        if (view == null) {
            return;
        }
        ChannelInfoModel channelInfoModel = view.getChannelInfoModel();
        switch (messageEventType) {
            case UPDATE_DB:
            case DELETED_PARENT:
            case DELETED_PARENT_LOCAL:
                onMessagesUpdated(channelInfoModel, messageEventType, messageEvent);
                break;
            case INSERT_DB:
                onMessagesInserted(channelInfoModel, messageEvent);
                break;
            case UPDATE_DB_MSG_READ_COUNT:
                onReadCountUpdated(channelInfoModel, messageEventType, messageEvent);
                break;
            case MESSAGE_RECALLED:
            case DELETE_DB_LOCAL:
                onMessageRecalled(channelInfoModel, messageEventType, messageEvent);
                break;
            case DELETE_DB:
                onMessageDeleted(channelInfoModel, messageEventType, messageEvent);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onSendStatusChanged(MessageEvents.MessageSendEvent messageSendEvent) {
        ChannelChatView view = getView();
        if (view == null) {
            return;
        }
        ChannelInfoModel channelInfoModel = view.getChannelInfoModel();
        if (messageSendEvent.getMessage().getClientChannelId() != channelInfoModel.getClientChannelId()) {
            return;
        }
        if (messageSendEvent.getMessage().getSortKey() < 0) {
            return;
        }
        if (messageSendEvent.getSendInfo() == null) {
            return;
        }
        Logger2.logWarning("onSendStatusChanged messageId:" + messageSendEvent.getMessage().getSortKey() + " channelId:" + messageSendEvent.getMessage().getClientChannelId() + "  sendStatus:" + messageSendEvent.getSendInfo(), TAG);
        handleSendStatus(channelInfoModel, messageSendEvent);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (getView() != null) {
            KeyguardManager keyguardManager = (KeyguardManager) getView().getContext2().getSystemService(Context.KEYGUARD_SERVICE);
            boolean isAppInBackground = AppUtil.isAppInBackground(CommonApplication.getAppContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger2.logError("channel KeyR- " + keyguardManager.inKeyguardRestrictedInputMode() + "//isKL()- " + keyguardManager.isKeyguardLocked() + " //isDS()- " + keyguardManager.isDeviceSecure() + " //isDL()- " + keyguardManager.isDeviceLocked() + "//isbackground- " + isAppInBackground, TAG);
            }
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                if (!isAppInBackground) {
                    onLoadStarted();
                }
            }
            else {
                handleKeyguardUnlock(keyguardManager, isAppInBackground, refreshing);
            }
        }
    }

    @Override
    public void hideProgress() {
        // Stops delivery to the @Subscribe methods below.
        MessageEvents.getEventBus().unregister(this);
    }

    @Override
    public void showEmptyState() {
        // Starts delivery to the @Subscribe methods below.
        MessageEvents.getEventBus().register(this);
    }

    /**
     * Does nothing below API 23. The two tests differ on isDeviceSecure, so for a steady device
     * state at most one of them calls onLoadStarted. An insecure, unlocked device needs refreshing
     * to be true; a secure one that is unlocked does not. Both need the app in the foreground.
     */
    public final void handleKeyguardUnlock(KeyguardManager keyguardManager, boolean isAppInBackground, boolean refreshing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!keyguardManager.isDeviceSecure() && !keyguardManager.isDeviceLocked() && !isAppInBackground & refreshing) {
                onLoadStarted();
            }
            if (keyguardManager.isDeviceSecure() && !keyguardManager.isDeviceLocked() && !isAppInBackground) {
                onLoadStarted();
            }
        }
    }

    /**
     * True when no value has gap 1003, including for an empty map; the loop does not stop early,
     * but the result is the same.
     */
    public final boolean containsNoGap(LinkedHashMap<Long, ChannelChatItem> recentMessageMap) {
        boolean isMessageGapNotFound = true;
        for (Map.Entry<Long, ChannelChatItem> entry : recentMessageMap.entrySet()) {
            ChannelChatItem value = entry.getValue();
            if (value.getMessageGap() == 1003) {
                isMessageGapNotFound = false;
            }
        }
        return isMessageGapNotFound;
    }

    /**
     * The size test is redundant with the stream but harmless: an empty list gives true, and so
     * does a list with no 1003 item.
     */
    public final boolean hasNoGapItems(ArrayList<ChannelChatItem> recentChatList) {
        return recentChatList.size() <= 0 || !recentChatList.stream().filter(e -> isLoadingGap(e)).findAny().isPresent();
    }

    public static boolean isLoadingGap(ChannelChatItem item) {
        return item.getMessageGap() == 1003;
    }

    /**
     * Same test as hasNoGapItems through an identical static predicate; loadMessagesAroundItem
     * uses this one.
     */
    public final boolean hasNoGapItemsWithFilter(ArrayList<ChannelChatItem> recentChatList) {
        return recentChatList.size() <= 0 || !recentChatList.stream().filter(e -> isLoadingPlaceholder(e)).findAny().isPresent();
    }

    public static boolean isLoadingPlaceholder(ChannelChatItem e) {
        return e.getMessageGap() == 1003;
    }

    /**
     * Returns the message key of the last entry in iteration order, not its id; an empty map gives
     * 0.
     */
    public final long getLastMessageKey(LinkedHashMap<Long, ChannelChatItem> recentMessageMap) {
        long lastActualMessageId = 0;
        for (Map.Entry<Long, ChannelChatItem> entry : recentMessageMap.entrySet()) {
            ChannelChatItem value = entry.getValue();
            lastActualMessageId = value.getMessageKey();
        }
        return lastActualMessageId;
    }

    /**
     * Shows or hides the view's loading indicator; with no view nothing happens.
     */
    public final void setLoading(boolean b) {
        if (getView() != null) {
            getView().setLoadingIndicator(b);
        }
    }

    /**
     * Marks the channel read on the repository with the ids and messaging service held by the
     * superclass.
     */
    private void refreshChannel() {
        messageRepository.markAsRead(getServerChannelId(), getClientChannelId(), getMessagingService());
    }

    @Override
    public ChannelChatView getView() {
        return (ChannelChatView) super.getView();
    }

    @Override
    public void onSyncDone(long lastChatMessageKey, long serverChatRoomId) {
        long lastReadId = messageRepository.getLastReadId(lastChatMessageKey, serverChatRoomId);
        if (getView() != null) {
            getView().showLoadingFor(lastReadId);
        }
    }

    @Override
    public void onChannelInfoChanged(ChannelInfoModel channelInfoModel) {
        Logger2.logWarning("[doInitialQuery]", TAG);
        getExecutor2().execute(createInitialLoadTask(channelInfoModel));
    }

    /**
     * Each run renames the worker thread. It reads the 30 newest local messages, cut after the
     * first 2001 gap item. With no 1003 gap item and fewer than 30 rows, the local rows are shown
     * at once and then widened with a server bound. The final list and a cleared indicator are
     * shown on every path that still has a view, including after an error.
     */
    private void loadInitialMessages(ChannelInfoModel channelInfoModel) {
        Thread.currentThread().setName("ChannelMessagePresenter");
        int chattingMsgLimitSize = 30;
        if (getView() == null) return;
        getView().setLoadingIndicator(true);
        ArrayList<ChannelChatItem> chattingMsgList = queryRecentMessages(channelInfoModel, chattingMsgLimitSize);
        boolean isMessageGapNotFound = hasNoGapItems(chattingMsgList);
        if (isMessageGapNotFound && chattingMsgList.size() < chattingMsgLimitSize) {
            // A copy is shown because chattingMsgList is cleared and refilled below; showing the
            // original would hand the view a list that changes under it.
            ArrayList<ChannelChatItem> localMessageList = new ArrayList<>(chattingMsgList);
            if (getView() != null) {
                getView().showChatItems(localMessageList);
            }
            // Null is an error; 0 (NO_CONTENT) and negative values skip the merge and leave the
            // local rows. Long.MAX_VALUE, from an answer with no top-level message, is positive
            // and is used as a bound.
            Long timeStamp = fetchInitialTimestamp(channelInfoModel);
            if (timeStamp != null) {
                if (timeStamp > 0) {
                    long startTS = Long.MAX_VALUE;
                    startTS = Math.min(startTS, timeStamp);
                    long endTS = Math.max(Long.MIN_VALUE, timeStamp);
                    ArrayList<ChannelChatItem> chattingMsgList1 = mergeMessagesSorted(channelInfoModel, startTS, endTS, chattingMsgLimitSize);
                    chattingMsgList.clear();
                    for (ChannelChatItem channelChatItem : chattingMsgList1) {
                        chattingMsgList.add(channelChatItem);
                        // As in queryRecentMessages, the 2001 gap item is kept and the copy stops
                        // after it.
                        if (channelChatItem.getMessageGap() == 2001) {
                            break;
                        }
                    }
                    messageRepository.setChatType(getClientChannelId(), getMessagingService());
                }
            }
            else {
                if (getView() != null) {
                    getView().showError(R.string.loading_previous_error_messages);
                    getView().setLoadingIndicator(false);
                }
            }
        }
        if (getView() != null) {
            getView().showChannelChatList(chattingMsgList);
            getView().setLoadingIndicator(false);
        }
    }

    /**
     * Each factory only wraps a call in a Runnable; nothing runs until the executor takes the
     * task, and the arguments are those captured when it was queued.
     */
    public Runnable createResolveMembersTask(String[] straryNameTokenInput) {
        return () -> resolveMembersForChat(straryNameTokenInput);
    }

    public final Runnable createUpdateTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        return () -> updateMessagesInDb(messageEvent, channelInfoModel, messageEventType);
    }

    public final Runnable createDeletedTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        return () -> handleDeletedMessages(messageEvent, messageEventType);
    }

    public final Runnable createSentMessageTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageSendEvent messageSendEvent) {
        return () -> loadSentMessage(messageSendEvent, channelInfoModel);
    }

    public final Runnable createRemoveMessagesTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        return () -> handleRemovedMessages(messageEvent);
    }

    public final Runnable createInsertTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent messageEvent) {
        return () -> buildInsertedMessages(messageEvent, channelInfoModel);
    }

    public final Runnable createNextGapTask(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        return () -> fetchNextGapMessages(loadingItem, channelInfoModel);
    }

    public final Runnable createPreviousGapTask(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        return () -> fetchPreviousGapMessages(loadingItem, channelInfoModel);
    }

    public final Runnable createUpdateReadTask(ChannelInfoModel channelInfoModel, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageEvents.MessageEvent messageEvent) {
        return () -> updateReadCount(messageEvent, messageEventType, channelInfoModel);
    }

    public final Runnable createAroundItemTask(ChannelChatItem loadingItem, ChannelInfoModel channelInfoModel) {
        return () -> loadAroundItem(loadingItem, channelInfoModel);
    }

    public final Runnable createJumpParentTask(long messageId, long clientParentMessageId, long msgDamoDifference, ChannelInfoModel channelInfoModel) {
        return () -> jumpToParentMessage(channelInfoModel, messageId, clientParentMessageId, msgDamoDifference);
    }

    public final Runnable createJumpChildTask(long messageId, List<UnreadChatItem> messageChains, ChannelInfoModel channelInfoModel) {
        return () -> jumpToChildMessage(channelInfoModel, messageId, messageChains);
    }

    /**
     * This and the two overrides below only pass through to the superclass; onReadMarkerChanged
     * calls super.onMessageEdited with the same id and key.
     */
    @Override
    public void onMessageRemoved(long channelId) {
        super.onMessageRemoved(channelId);
    }

    @Override
    public void onReadMarkerChanged(long messageId, long messageKey) {
        super.onMessageEdited(messageId, messageKey);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    public final Runnable createInitialLoadTask(ChannelInfoModel channelInfoModel) {
        return () -> loadInitialMessages(channelInfoModel);
    }

    @Override
    public void onMembersLoaded(long messageId, List<UnreadChatItem> messageChains, ChannelInfoModel channelInfoModel) {
        Logger2.logWarning("[jumpToChildMessage]", TAG);
        if (checkNetwork()) {
            getExecutor2().execute(createJumpChildTask(messageId, messageChains, channelInfoModel));
        }
        else {
            onChannelInfoChanged(channelInfoModel);
        }
    }

    @Override
    public void onChannelUpdated(long messageId, long clientParentMessageId, long msgDamoDifference, ChannelInfoModel channelInfoModel) {
        if (checkNetwork()) {
            getExecutor2().execute(createJumpParentTask(messageId, clientParentMessageId, msgDamoDifference, channelInfoModel));
        }
        else {
            onChannelInfoChanged(channelInfoModel);
        }
    }

    /**
     * Offline gives null without any request. NO_CONTENT gives 0, meaning nothing more on the
     * server. Any other response, including a failed one, goes to extractMinTimestamp unchecked;
     * only an exception gives null.
     */
    public final Long fetchInitialTimestamp(ChannelInfoModel channelInfoModel) {
        Long netStartTS;
        if (checkNetwork()) {
            WebResponse<ChatMessageInfoListTeamsEntry> recentMessages = messageRepository.getMessageInfos(channelInfoModel.getServerChannelId(), channelInfoModel.getClientChannelId());
            try {
                if (recentMessages.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logTrace("[getTimeStampForInitialQuery] NO_CONTENT", TAG);
                    netStartTS = 0L;
                }
                else {
                    netStartTS = extractMinTimestamp(recentMessages);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                netStartTS = null;
            }
        }
        else {
            netStartTS = null;
        }
        return netStartTS;
    }

    /**
     * Uses Long.MAX_VALUE as the upper bound and keeps items up to and including the first 2001
     * gap item: gap values 0, 0, 2001, 0 keep the first three.
     */
    public final ArrayList<ChannelChatItem> queryRecentMessages(ChannelInfoModel channelInfoModel, int chattingMsgLimitSize) {
        ArrayList<ChannelChatItem> chattingMsgList = new ArrayList<>();
        Integer isEnglishNameDisplay = EnglishNameDisplayPref.getEnglishNameDisplay();
        long lastActualMessageId = Long.MAX_VALUE;
        List<ChatMessage2> recentMsg = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, lastActualMessageId, chattingMsgLimitSize);
        List<ChannelChatItem> recentChatList = toChannelChatItems(recentMsg);
        Logger2.logWarning("[doInitialQuery] Query Recent Message : recentChatList Count : " + recentChatList.size(), TAG);
        for (ChannelChatItem chatItem : recentChatList) {
            chattingMsgList.add(chatItem);
            if (chatItem.getMessageGap() == 2001) {
                Logger2.logWarning("[doInitialQuery] Query Recent Message : recentChatList has MSG_GAP_PREVIOUS", TAG);
                break;
            }
        }
        return chattingMsgList;
    }

    /**
     * Uses the current time as the upper bound, unlike queryRecentMessages. Items are keyed by
     * message id, so a repeated id keeps its first position and the later item as value, and no
     * gap item stops the loop.
     */
    public final LinkedHashMap<Long, ChannelChatItem> buildRecentMessageMap(ChannelInfoModel channelInfoModel, int chattingMsgLimitSize) {
        LinkedHashMap<Long, ChannelChatItem> recentMessageMap = new LinkedHashMap<>();
        Integer isEnglishNameDisplay = EnglishNameDisplayPref.getEnglishNameDisplay();
        long lastActualMessageId = System.currentTimeMillis();
        List<ChatMessage2> recentMsg = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, lastActualMessageId, chattingMsgLimitSize);
        List<ChannelChatItem> recentChatList = toChannelChatItems(recentMsg);
        for (ChannelChatItem chatItem : recentChatList) {
            recentMessageMap.put(chatItem.getMessageId(), chatItem);
        }
        return recentMessageMap;
    }

    /**
     * Stops before the first 2001 or 2002 gap item and leaves it out, unlike truncateAtGap, which
     * keeps the 2001 item: a, b(2002), c gives only a.
     */
    public final LinkedHashMap<Long, ChannelChatItem> buildMapUntilGap(List<ChannelChatItem> recentChatList) {
        LinkedHashMap<Long, ChannelChatItem> recentMessageMap = new LinkedHashMap<>();
        for (ChannelChatItem chatItem : recentChatList) {
            if (chatItem.getMessageGap() == 2002 || chatItem.getMessageGap() == 2001) {
                break;
            }
            recentMessageMap.put(chatItem.getMessageId(), chatItem);
        }
        return recentMessageMap;
    }

    /**
     * Joins the newest rows with the range query's rows, recent rows first. distinct keeps the
     * first of equal items by ChannelChatItem's equals, and the sort uses its Comparable order.
     * The range query takes no limit, so the result can exceed chattingMsgLimitSize.
     */
    public final ArrayList<ChannelChatItem> mergeMessagesSorted(ChannelInfoModel channelInfoModel, long netStartTS, long startTS, int chattingMsgLimitSize) {
        Integer isEnglishNameDisplay = EnglishNameDisplayPref.getEnglishNameDisplay();
        long lastActualMessageId = Long.MAX_VALUE;
        List<ChatMessage2> recentMessages = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), isEnglishNameDisplay, lastActualMessageId, chattingMsgLimitSize);
        List<ChannelChatItem> recentChatList = toChannelChatItems(recentMessages);
        List<ChatMessage2> chattingMessages = messageRepository.getPendingMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), netStartTS, startTS, EnglishNameDisplayPref.getEnglishNameDisplay());
        List<ChannelChatItem> chattingChatItems = toChannelChatItems(chattingMessages);
        ArrayList<ChannelChatItem> chattingMsgList1 = new ArrayList<>();
        chattingMsgList1.addAll(recentChatList);
        chattingMsgList1.addAll(chattingChatItems);
        ArrayList<ChannelChatItem> chattingMsgList = chattingMsgList1.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
        Collections.sort(chattingMsgList);
        return chattingMsgList;
    }

    /**
     * Same merge as mergeMessagesSorted but with the current time as upper bound for the recent
     * part.
     */
    public final ArrayList<ChannelChatItem> mergeRecentAndRange(ChannelInfoModel channelInfoModel, long netLastTS, long startTS, int chattingMsgLimitSize) {
        List<ChatMessage2> recentMsg = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), EnglishNameDisplayPref.getEnglishNameDisplay(), System.currentTimeMillis(), chattingMsgLimitSize);
        List<ChannelChatItem> recentChatList = toChannelChatItems(recentMsg);
        List<ChatMessage2> chattingMessages = messageRepository.getPendingMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), netLastTS, startTS, EnglishNameDisplayPref.getEnglishNameDisplay());
        List<ChannelChatItem> chattingChatItems = toChannelChatItems(chattingMessages);
        ArrayList<ChannelChatItem> chattingMsgList1 = new ArrayList<>();
        chattingMsgList1.addAll(recentChatList);
        chattingMsgList1.addAll(chattingChatItems);
        ArrayList<ChannelChatItem> chattingMsgList = chattingMsgList1.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
        Collections.sort(chattingMsgList);
        return chattingMsgList;
    }

    /**
     * The recent part is bounded by the last item's user message time; sorting in the stream gives
     * the same order as Collections.sort above.
     */
    public final ArrayList<ChannelChatItem> mergeMessagesForMore(ChannelInfoModel channelInfoModel, ChannelChatItem lastItem, long netLastTS, long startTS, int chattingMsgLimitSize) {
        List<ChatMessage2> recentMsg = messageRepository.getMessagesInRange(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), EnglishNameDisplayPref.getEnglishNameDisplay(), lastItem.getUserMessageTime(), chattingMsgLimitSize);
        List<ChannelChatItem> recentChatList = toChannelChatItems(recentMsg);
        List<ChatMessage2> chattingMessages = messageRepository.getPendingMessages(channelInfoModel.getClientChannelId(), channelInfoModel.getServerWorkspaceId(), netLastTS, startTS, EnglishNameDisplayPref.getEnglishNameDisplay());
        List<ChannelChatItem> chattingChatItems = toChannelChatItems(chattingMessages);
        ArrayList<ChannelChatItem> chattingMsgList1 = new ArrayList<>();
        chattingMsgList1.addAll(recentChatList);
        chattingMsgList1.addAll(chattingChatItems);
        ArrayList<ChannelChatItem> chattingMsgList = chattingMsgList1.stream().distinct().sorted().collect(Collectors.toCollection(ArrayList::new));
        return chattingMsgList;
    }

    /**
     * Copies items up to and including the first 2001 gap item: gap values 0, 2001, 0 give the
     * first two. Without such an item the whole list is copied.
     */
    public final ArrayList<ChannelChatItem> truncateAtGap(List<ChannelChatItem> chattingChatItems) {
        ArrayList<ChannelChatItem> chattingMsgList = new ArrayList<>();
        for (ChannelChatItem channelChatItem : chattingChatItems) {
            chattingMsgList.add(channelChatItem);
            if (channelChatItem.getMessageGap() == 2001)
                break;
        }
        return chattingMsgList;
    }

    /**
     * Wraps each row in a ChannelChatItem and drops items equal to an earlier one, keeping
     * first-seen order.
     */
    public List<ChannelChatItem> toChannelChatItems(List<ChatMessage2> chattingMessages) {
        return chattingMessages.stream().map(e -> new ChannelChatItem(e)).distinct().collect(Collectors.toList());
    }
}
