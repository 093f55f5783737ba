/*
 * Binds one chat list row. bindBubble reads the message at the given position and its neighbours,
 * then passes slices of that data through a fixed sequence of bind and apply helpers. Each helper
 * checks whether the row view implements a particular interface. Only when it does, the helper
 * forwards data either to the view itself or to one of the helper objects held in the final
 * fields. unbindView runs the matching teardown for the same interfaces. One shared instance owns
 * the helpers, so any state those helpers keep is shared by every row bound through it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.ChatListItem2;

import java.util.ArrayList;

public final class BubbleViewBinder {

    /**
     * Shared instance returned by getInstance. The helper fields below are created once, together
     * with it.
     */
    public static final BubbleViewBinder INSTANCE = new BubbleViewBinder();

    public static BubbleViewBinder getInstance() {
        return INSTANCE;
    }

    /**
     * Each helper serves views of one interface; for example dateBinder handles DateSettable and
     * messageStateBinder handles EventListener3. bindBubble and unbindView reach a helper only
     * when the view implements that interface.
     */
    public final TimeBinder dateBinder = new TimeBinder();
    public final MessageTimeBinder dateTextBinder = new MessageTimeBinder();
    public final AlarmScheduler messageStateBinder = new AlarmScheduler();
    public final MessageSender3 profileBinder = new MessageSender3();
    public final MessageSendStatusMapper unreadBinder = new MessageSendStatusMapper();
    public final ImageDrawer imageBinder = new ImageDrawer();
    public final SticonDrawer contentImageBinder = new SticonDrawer();
    public final AttachmentSender attachmentBinder = new AttachmentSender();
    public final ReadStatusUpdater youtubeBinder = new ReadStatusUpdater();
    public final NotiMessageFormatter notiBinder = new NotiMessageFormatter();
    public final OpenGraphPreviewHelper openGraphBinder = new OpenGraphPreviewHelper();
    public final NcustomMsgHandler ncustomBinder = new NcustomMsgHandler();
    public final VchatReserveNotifier deviceBinder = new VchatReserveNotifier();
    public final ReplyMessageBinder replyBinder = new ReplyMessageBinder();
    public final AdaptiveCardHelper sdsfwBinder = new AdaptiveCardHelper();

    /**
     * Fills one row. position indexes arrayList, and its entries carry the message. periodTime
     * goes to both bindBubbleItem and bindTimeText, and viewCache goes only to the card renderer.
     * The calls below run in a fixed order, so a view implementing several interfaces receives its
     * updates in that order; onStateChanged, for example, comes after the time text and before the
     * reply and continuity settings.
     */
    public void bindBubble(Context context, MessageStore messageStore, BaseItemView abstractChatItemView, int position, ArrayList<ChatListItem2> arrayList, ImageLoader2 imageLoader2, ChatroomType chatroomType, int totalCount, boolean ble, long periodTime, int stateCode, int currentTime, ViewCache viewCache) {
        // ArrayList.get throws IndexOutOfBoundsException when position is outside the list, before
        // any view is touched.
        BubbleItem bubbleItem = (arrayList.get(position)).message;
        // Both neighbours are null at the list ends. They feed the read receipt, the system notice
        // flag and the continuity type.
        BubbleItem nextBubbleItem = getNextItem(position, arrayList);
        BubbleItem prevBubbleItem = getPreviousItem(position, arrayList);

        int type = bubbleItem.getTypeCode();
        // sendStatus and resultCode both read getSendStatus. resultCode goes to read receipt,
        // image, time info, send status and read status binding, while sendStatus goes only to
        // applyHuState.
        int sendStatus = bubbleItem.getSendStatus();
        int resultCode = bubbleItem.getSendStatus();
        long timestamp = bubbleItem.getTimestamp();
        bubbleItem.getContent();
        String senderId = String.valueOf(bubbleItem.getSenderId());
        String chatId = bubbleItem.getChatId();
        String messageId = bubbleItem.getMessageId();
        String title = bubbleItem.getTitle();
        String subtitle = bubbleItem.getSubtitle();
        String description = bubbleItem.getDescription();
        int messageStateCode = bubbleItem.getMessageStateCode();
        int sequenceNumber = bubbleItem.getSequenceNumber();
        String senderName = bubbleItem.getSenderName();
        // Local names differ from the getters they read. sortKey is getNumericId, clientKey is
        // getShareUrl, serverKey is getExtraInfo, localPath is getReplyPolicy, fileUrl is
        // getParentId and filePath is getLocalPath. Follow the getter, not the name, when tracing
        // a value into the helpers.
        long sortKey = bubbleItem.getNumericId();
        String clientKey = bubbleItem.getShareUrl();
        String serverKey = bubbleItem.getExtraInfo();
        String localPath = bubbleItem.getReplyPolicy();
        long fileUrl = bubbleItem.getParentId();
        String filePath = bubbleItem.getLocalPath();
        String remotePath = bubbleItem.getRemotePath();
        ChatMessageType mediaType = bubbleItem.getMediaType();
        ConstraintEntry constraintEntry = bubbleItem.getConstraintEntry();
        // Holds getOpenGraphData and is read only by bindOpenGraph.
        String ogvMimeType = bubbleItem.getOpenGraphData();
        boolean important = bubbleItem.isScheduled();
        // Derived from the sender id alone. The same flag goes to image, attachment, read status
        // and time text binding.
        boolean onlyVisibleToYou = ChatTextUtil.isOtherUser(senderId);
        RecallState messageState = bubbleItem.getMessageState();
        // Type code of the following message, or MessageType.UNDEFINED's code for the last row. It
        // is passed to the system notice formatter as its client type.
        int clientType = (nextBubbleItem == null) ? MessageType.UNDEFINED.getCode() : nextBubbleItem.getTypeCode();

        // The base view gets the whole item first, together with whether messageStore reports
        // ready, before any interface-specific binder runs.
        abstractChatItemView.bindBubbleItem(bubbleItem, position, periodTime, chatroomType, messageStore.isReady());

        // size is the last index. The flag is true only when the final entry is a HEADER and sits
        // directly after this row. For example, with 10 entries, position 8 and entry 9 a header,
        // the flag is true; position 7 gives false.
        int size = arrayList.size() - 1;
        boolean isLastBeforeHeader = (arrayList.get(size).type == ChatListItem2.ItemType.HEADER && size == position + 1);
        bindReadReceipt(abstractChatItemView, isLastBeforeHeader, nextBubbleItem, resultCode, timestamp);

        bindSystemNoti(messageStore, abstractChatItemView, position, chatroomType, bubbleItem, nextBubbleItem, timestamp, senderId, chatId, clientType);

        bindMessageView(abstractChatItemView, bubbleItem);

        bindImage(abstractChatItemView, imageLoader2, chatroomType, bubbleItem, resultCode, timestamp, messageStateCode, sortKey, clientKey, fileUrl, filePath, remotePath, mediaType, onlyVisibleToYou);

        bindAttachment(abstractChatItemView, chatroomType, bubbleItem, fileUrl, filePath, remotePath, mediaType, onlyVisibleToYou, constraintEntry);

        ReplyMsgEntry replyMsgEntry = bubbleItem.getReplyEntry();

        applyClientType(abstractChatItemView, bubbleItem);

        applyHuState(abstractChatItemView, bubbleItem, sendStatus, mediaType);

        applyLtState(abstractChatItemView);

        // Only refreshes quick reactions on the base view.
        recycleView(abstractChatItemView);

        bindMedia(abstractChatItemView, ble, senderId, serverKey, localPath, fileUrl);
        bindTimeInfo(abstractChatItemView, resultCode, timestamp, messageState);

        // Keyed by the item's numeric id. unbindView cancels through the same helper.
        scheduleAlarm(messageStore, abstractChatItemView, sortKey);

        bindTextPair(abstractChatItemView, chatId, messageId, title, subtitle, description);

        bindSendStatus(abstractChatItemView, resultCode);

        bindReadStatus(abstractChatItemView, chatroomType, totalCount, resultCode, sequenceNumber, senderName, onlyVisibleToYou, messageState);

        bindOpenGraph(abstractChatItemView, type, sortKey, fileUrl, ogvMimeType);

        bindNcustomMessage(abstractChatItemView, bubbleItem, type, sortKey, fileUrl);
        applyRoomType(abstractChatItemView, bubbleItem);
        bindNotification(abstractChatItemView, bubbleItem, type, timestamp);
        applyImportant(abstractChatItemView, important);

        bindTimeText(context, abstractChatItemView, periodTime, bubbleItem, sortKey, onlyVisibleToYou);

        // A zero or negative stateCode pushes no state change to the view.
        if (stateCode > 0) abstractChatItemView.onStateChanged(stateCode, currentTime);

        bindReply(abstractChatItemView, chatroomType, bubbleItem, replyMsgEntry);

        applyOnlyVisible(abstractChatItemView, bubbleItem);

        // Computed from the item and both neighbours, so the first and last rows pass a null
        // neighbour.
        applyContinuousType(abstractChatItemView, bubbleItem, nextBubbleItem, prevBubbleItem);

        // Runs last, after every other binder has updated the view.
        bindFragment(context, abstractChatItemView, viewCache, bubbleItem, sortKey);
    }

    /**
     * Reads indexes 0 and 1 of getPreviewTexts, so for MessageActionListener views that array
     * needs at least two entries. Index 0 and index 1 become the first and last arguments of
     * sendMessage, and i is the send status passed in by bindBubble.
     */
    public final void applyHuState(BaseItemView abstractChatItemView, BubbleItem bubbleItem, int i, ChatMessageType mediaType) {
        if (abstractChatItemView instanceof MessageActionListener) {
            String[] previewTexts = bubbleItem.getPreviewTexts();
            ((MessageActionListener) abstractChatItemView).sendMessage(previewTexts[0], bubbleItem.getContentType(), mediaType, i, previewTexts[1]);
        }
    }

    public final void applyLtState(BaseItemView abstractChatItemView) {
        if (abstractChatItemView instanceof RefreshCallback) ((RefreshCallback) abstractChatItemView).refresh();
    }

    public final void applyContinuousType(BaseItemView abstractChatItemView, BubbleItem bubbleItem, BubbleItem nextBubbleItem, BubbleItem prevBubbleItem) {
        if (abstractChatItemView instanceof ContinuousTypeListener) ((ContinuousTypeListener) abstractChatItemView).setContinuousType(BubbleItem.getContinuousType(bubbleItem, nextBubbleItem, prevBubbleItem));
    }

    /**
     * The flag comes from the item's isScheduled value in bindBubble.
     */
    public final void applyImportant(BaseItemView abstractChatItemView, boolean ble) {
        if (abstractChatItemView instanceof BubbleTouchListener) ((BubbleTouchListener) abstractChatItemView).setImportantMessage(ble);
    }

    /**
     * Takes a plain View rather than a BaseItemView. The value passed is getUserId2, not the
     * onlyVisibleToYou flag computed in bindBubble.
     */
    public final void applyOnlyVisible(View view, BubbleItem bubbleItem) {
        if (view instanceof BubbleStateCallback) ((BubbleStateCallback) view).setOnlyVisibleToYou(bubbleItem.getUserId2());
    }

    /**
     * The client type passed is getContentLength. bindReply forwards the same value.
     */
    public final void applyClientType(BaseItemView abstractChatItemView, BubbleItem bubbleItem) {
        if (abstractChatItemView instanceof ClientTypeSetter) ((ClientTypeSetter) abstractChatItemView).setClientType(bubbleItem.getContentLength());
    }

    public final void recycleView(BaseItemView abstractChatItemView) {
        abstractChatItemView.refreshQuickReactions();
    }

    /**
     * Teardown counterpart of bindBubble. A view implementing several interfaces gets every
     * matching clear, recycle, cancel or unbind step, in the listed order, and BaseItemView
     * release runs last, after all helper steps.
     */
    public void unbindView(View view, ImageLoader2 imageLoader2) {
        if (view instanceof MediaCallback) ((MediaCallback) view).onMediaDone();
        if (view instanceof ChatMessageView) this.contentImageBinder.recycle((ChatMessageView) view);
        if (view instanceof ReactionListener) this.imageBinder.clearImage((ReactionListener) view, imageLoader2);
        if (view instanceof ChatroomCallback) this.attachmentBinder.clearAttachment((ChatroomCallback) view);
        if (view instanceof EventListener3) this.messageStateBinder.cancel((EventListener3) view);
        if (view instanceof OpenGraphView) this.openGraphBinder.clearOpenGraphPreview((OpenGraphView) view);
        if (view instanceof InnerReplyHost) this.replyBinder.unbind((InnerReplyHost) view);
        if (view instanceof BaseItemView) ((BaseItemView) view).release();
    }

    /**
     * For the last row there is no next item, so the next timestamp falls back to 0. The helper
     * also receives the before-header flag and the send status.
     */
    public final void bindReadReceipt(BaseItemView abstractChatItemView, boolean beforeHeader, BubbleItem nextBubbleItem, int sendStatus, long timestamp) {
        if (abstractChatItemView instanceof DateSettable) {
            long nextTimestamp = (nextBubbleItem == null) ? 0L : nextBubbleItem.getTimestamp();
            this.dateBinder.bindDateSettable(abstractChatItemView.getContext(), (DateSettable) abstractChatItemView, beforeHeader, sendStatus, nextTimestamp, timestamp);
        }
    }

    /**
     * Receives bindBubble's fileUrl, filePath and remotePath in that order, under the parameter
     * names filePath, localPath and remotePath.
     */
    public final void bindAttachment(BaseItemView abstractChatItemView, ChatroomType chatroomType, BubbleItem bubbleItem, long filePath, String localPath, String remotePath, ChatMessageType mediaType, boolean onlyVisibleToYou, ConstraintEntry constraintEntry) {
        if (abstractChatItemView instanceof ChatroomCallback)
            this.attachmentBinder.sendAttachment((ChatroomCallback) abstractChatItemView, remotePath, mediaType, localPath, bubbleItem.getContent(), filePath, onlyVisibleToYou, chatroomType, constraintEntry);
    }

    /**
     * Forwards the item together with its content, the numeric id, the share url and the parent
     * id, plus the time, send status and state code.
     */
    public final void bindImage(BaseItemView abstractChatItemView, ImageLoader2 imageLoader2, ChatroomType chatroomType, BubbleItem bubbleItem, int resultCode, long timestamp, int messageStateCode, long sortKey, String clientKey, long fileUrl, String filePath, String remotePath, ChatMessageType mediaType, boolean onlyVisibleToYou) {
        if (abstractChatItemView instanceof ReactionListener)
            this.imageBinder.bindImageContent((ReactionListener) abstractChatItemView, imageLoader2, bubbleItem, remotePath, sortKey, clientKey, filePath, mediaType, fileUrl, bubbleItem.getContent(), onlyVisibleToYou, chatroomType, timestamp, resultCode, messageStateCode);
    }

    public final void bindMessageView(BaseItemView abstractChatItemView, BubbleItem bubbleItem) {
        if (abstractChatItemView instanceof ChatMessageView)
            this.contentImageBinder.bindSticon((ChatMessageView) abstractChatItemView, bubbleItem.getContent());
    }

    /**
     * isSystem is true only when this is not the first row and the next message's content type
     * code equals SYSTEM's. The last row has no next item, so getClientType yields UNDEFINED's
     * code for it. The formatter also receives a fixed false and null.
     */
    public final void bindSystemNoti(MessageStore messageStore, BaseItemView abstractChatItemView, int position, ChatroomType chatroomType, BubbleItem bubbleItem, BubbleItem nextBubbleItem, long timestamp, String senderId, String chatId, int clientType) {
        if (abstractChatItemView instanceof ChatroomEventListener2) {
            boolean isSystem = (position != 0 && getClientType(nextBubbleItem) == MessageType.SYSTEM.getCode());
            this.notiBinder.formatSystemNoti(messageStore, abstractChatItemView.getContext(), (ChatroomEventListener2) abstractChatItemView, bubbleItem.getContent(), chatroomType, chatId, senderId, false, null, clientType, isSystem, timestamp);
        }
    }

    /**
     * The fragment manager comes from the view's own context. It stays null when that context is
     * not a FragmentActivity, for example a wrapper around one, and renderCard then gets null. The
     * separately passed context goes to renderCard as well.
     */
    public final void bindFragment(Context context, BaseItemView abstractChatItemView, ViewCache viewCache, BubbleItem bubbleItem, long numericId) {
        if (abstractChatItemView instanceof AdaptiveCardRenderer2) {
            FragmentManager fragmentManager = null;
            if (abstractChatItemView.getContext() instanceof FragmentActivity)
                fragmentManager = ((FragmentActivity) abstractChatItemView.getContext()).getSupportFragmentManager();
            this.sdsfwBinder.renderCard(numericId, context, (AdaptiveCardRenderer2) abstractChatItemView, fragmentManager, bubbleItem.getDisplayText(), viewCache);
        }
    }

    /**
     * The scheduler gets the view's context, the store and the numeric id.
     */
    public final void scheduleAlarm(MessageStore messageStore, BaseItemView abstractChatItemView, long sortKey) {
        if (abstractChatItemView instanceof EventListener3)
            this.messageStateBinder.schedule(abstractChatItemView.getContext(), (EventListener3) abstractChatItemView, messageStore, sortKey);
    }

    /**
     * Forwards the recall state along with the send status and the timestamp.
     */
    public final void bindTimeInfo(BaseItemView abstractChatItemView, int resultCode, long timestamp, RecallState messageState) {
        if (abstractChatItemView instanceof ChatroomEventListener4)
            this.dateTextBinder.bindTime(abstractChatItemView.getContext(), (ChatroomEventListener4) abstractChatItemView, timestamp, resultCode, messageState);
    }

    /**
     * All five strings pass through unchanged, with the view's context.
     */
    public final void bindTextPair(BaseItemView abstractChatItemView, String chatId, String messageId, String title, String subtitle, String description) {
        if (abstractChatItemView instanceof TextPairListener)
            this.profileBinder.send(abstractChatItemView.getContext(), (TextPairListener) abstractChatItemView, chatId, messageId, title, subtitle, description);
    }

    /**
     * The argument order changes here: type first, then the view, the open graph data, the numeric
     * id and the parent id.
     */
    public final void bindOpenGraph(BaseItemView abstractChatItemView, int type, long sortKey, long fileUrl, String ogvMimeType) {
        if (abstractChatItemView instanceof OpenGraphView)
            this.openGraphBinder.bindOpenGraphPreview(type, (OpenGraphView) abstractChatItemView, ogvMimeType, sortKey, fileUrl);
    }

    /**
     * important is bindBubble's ble argument. serverKey and localPath hold the item's getExtraInfo
     * and getReplyPolicy values.
     */
    public final void bindMedia(BaseItemView abstractChatItemView, boolean important, String senderId, String serverKey, String localPath, long fileUrl) {
        if (abstractChatItemView instanceof MediaCallback) {
            // False for a null path. Otherwise StringUtils.isNotEmpty decides.
            boolean hasLocalPath = (localPath != null) ? StringUtils.isNotEmpty(localPath) : false;
            ((MediaCallback) abstractChatItemView).onMediaUpdate(important, serverKey, fileUrl, senderId, hasLocalPath);
        }
    }

    /**
     * When MigratoryUtils.isDebugMode() returns true, the join-time variant runs and also receives
     * senderName; otherwise senderName is dropped. The type argument is the send status code from
     * bindBubble.
     */
    public final void bindReadStatus(BaseItemView abstractChatItemView, ChatroomType chatroomType, int totalCount, int type, int sequenceNumber, String senderName, boolean onlyVisibleToYou, RecallState messageState) {
        if (abstractChatItemView instanceof ChatMessageSink) {
            if (MigratoryUtils.isDebugMode()) {
                this.youtubeBinder.updateReadStatusWithJoinTime(abstractChatItemView.getContext(), (ChatMessageSink) abstractChatItemView, chatroomType, totalCount, type, sequenceNumber, senderName, messageState, onlyVisibleToYou);
            } else {
                this.youtubeBinder.updateReadStatus(abstractChatItemView.getContext(), (ChatMessageSink) abstractChatItemView, chatroomType, totalCount, type, sequenceNumber, messageState, onlyVisibleToYou);
            }
        }
    }

    /**
     * The helper gets the content length and parent id straight from the item, next to the reply
     * entry read in bindBubble.
     */
    public final void bindReply(BaseItemView abstractChatItemView, ChatroomType chatroomType, BubbleItem bubbleItem, ReplyMsgEntry replyMsgEntry) {
        if (abstractChatItemView instanceof InnerReplyHost) {
            this.replyBinder.bindReply((InnerReplyHost) abstractChatItemView, bubbleItem.getContentLength(), replyMsgEntry, bubbleItem.getParentId(), chatroomType);
        }
    }

    /**
     * Only the send status code and the view's context reach the mapper.
     */
    public final void bindSendStatus(BaseItemView abstractChatItemView, int sendStatus) {
        if (abstractChatItemView instanceof SendStatusListener)
            this.unreadBinder.updateSendStatus(abstractChatItemView.getContext(), (SendStatusListener) abstractChatItemView, sendStatus);
    }

    /**
     * Both conditions must hold: the view must be a MessageListView2 and the type code must map to
     * NCUSTOM. Other message types skip the dispatcher. The dispatcher also receives a fixed
     * false.
     */
    public final void bindNcustomMessage(BaseItemView abstractChatItemView, BubbleItem bubbleItem, int type, long sortKey, long fileUrl) {
        if (abstractChatItemView instanceof MessageListView2 && MessageType.fromCode(type) == MessageType.NCUSTOM)
            this.ncustomBinder.dispatchMessage(abstractChatItemView.getContext(), (MessageListView2) abstractChatItemView, bubbleItem.getNcustomEntry(), sortKey, type, false, fileUrl);
    }

    /**
     * NCUSTOM messages get notifyScheduledMeeting with the display text. Every other type gets
     * notifyVchatMessage with the content and timestamp.
     */
    public final void bindNotification(BaseItemView abstractChatItemView, BubbleItem bubbleItem, int type, long timestamp) {
        if (abstractChatItemView instanceof ChatMessageListener3) {
            if (MessageType.fromCode(type) == MessageType.NCUSTOM) {
                this.deviceBinder.notifyScheduledMeeting(abstractChatItemView.getContext(), (ChatMessageListener3) abstractChatItemView, bubbleItem.getDisplayText());
            } else {
                this.deviceBinder.notifyVchatMessage(abstractChatItemView.getContext(), (ChatMessageListener3) abstractChatItemView, bubbleItem.getContent(), timestamp);
            }
        }
    }

    /**
     * Uses the content type's code, not getTypeCode. A missing neighbour yields UNDEFINED's code.
     */
    public final int getClientType(BubbleItem bubbleItem) {
        return (bubbleItem == null) ? MessageType.UNDEFINED.getCode() : bubbleItem.getContentType().getCode();
    }

    /**
     * Null at position 0. Otherwise it returns the message of the entry just before this one.
     */
    public final BubbleItem getPreviousItem(int position, ArrayList<ChatListItem2> arrayList) {
        return (position == 0) ? null : (arrayList.get(position - 1)).message;
    }

    /**
     * Null when position is the last index; for example, a list of 5 gives null at position 4.
     */
    public final BubbleItem getNextItem(int position, ArrayList<ChatListItem2> arrayList) {
        return (position == arrayList.size() - 1) ? null : (arrayList.get(position + 1)).message;
    }

    /**
     * The item's display text is delivered through onResult.
     */
    public final void applyRoomType(BaseItemView abstractChatItemView, BubbleItem bubbleItem) {
        if (abstractChatItemView instanceof StringListener)
            ((StringListener) abstractChatItemView).onResult(bubbleItem.getDisplayText());
    }

    /**
     * timestamp here is bindBubble's periodTime. dismiss starts true and turns false only when
     * sortKey equals it. For example, sortKey 42 with periodTime 42 shows the cached view without
     * onDismiss, while 41 and 42 show it and then call onDismiss.
     */
    public final void bindTimeText(Context context, BaseItemView abstractChatItemView, long timestamp, BubbleItem bubbleItem, long sortKey, boolean onlyVisibleToYou) {
        if (abstractChatItemView instanceof AppMessageListener) {
            boolean dismiss = true;


            // The first argument is the inverse of onlyVisibleToYou. The numeric id goes in as a
            // decimal string, beside the item's own getSortKey and content.
            AppMessageData cacheUtils = MsgCacheUtil.getCachedData(!onlyVisibleToYou, Long.toString(sortKey), bubbleItem.getSortKey(), bubbleItem.getContent());
            if (sortKey == timestamp) dismiss = false;
            ((AppMessageListener) abstractChatItemView).onMessageAction(cacheUtils.getView(context, dismiss), cacheUtils.getText());
            if (dismiss) ((AppMessageListener) abstractChatItemView).onDismiss();
        }
    }
}
