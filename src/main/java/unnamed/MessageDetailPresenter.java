/*
 * Keeps a message thread screen in step with messaging events for one channel. The public handlers
 * take events and hop to the UI thread, or, for send status, pass through a static single-thread
 * executor and then the main handler. The apply methods drop events for other channels, then send
 * each change to one of two places. If the message id matches currentChatItem, the change goes to
 * chatDbWriter and chatCacheWriter. Otherwise it goes to the matching chatAdapter row. New replies
 * to the current item are built from the event record, filled in from the contact provider and a
 * multi-child query, then added to the adapter and to the current item's reply list.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.MessageEvents.ChannelEvent;
import unnamed.MessageEvents.ChannelMemberEvent;
import unnamed.MessageEvents.ImportantMessageEvent;
import unnamed.MessageEvents.MessageEvent;
import unnamed.MessageEvents.MessageSendEvent;
import unnamed.MessageEvents.PinnedMessageEvent;

public class MessageDetailPresenter {

    /**
     * Static, so every presenter shares one handler on the main looper; onSendStatusChanged posts
     * through it so its content query and navigator calls run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ChannelChatView2 chatMessageView;
    private final ChannelInfoModel channelInfo;
    /**
     * chatDbWriter holds the chatReader argument and chatCacheWriter holds the messageCache
     * argument. Handlers call both, in that order, when an event targets currentChatItem. Any
     * other message id goes to chatAdapter instead.
     */
    private final ChannelChatViewManager chatDbWriter;
    private final ChatBubbleHolder chatCacheWriter;
    private final ChatAdapter chatAdapter;
    /**
     * Held weakly so the presenter does not keep a closed screen alive; getActivity is the only
     * reader and filters out finishing or destroyed activities.
     */
    private final WeakReference<Activity> activityRef;
    private final ITeamsLifeCycleModule lifeCycleModule;
    private final MessagingRequestApi messageRepository;
    /**
     * The queue and the executor are static, so all presenter instances share them. Core and
     * maximum size are both 1 and the queue has no bound, so tasks run one at a time in submission
     * order. The 60000 ms keep-alive does not apply to the core thread unless core time-out is
     * enabled, which it is not here.
     */
    private static final LinkedBlockingQueue<Runnable> messageQueue = new LinkedBlockingQueue<>();
    private static final Executor sendExecutor = new ThreadPoolExecutor(
            1, 1, 60000, TimeUnit.MILLISECONDS, messageQueue
    );

    /**
     * Root message of the thread on screen; may be null. isCurrentMessage and
     * isReplyToCurrentMessage return false while it is null, and setCurrentChatItem can replace it
     * between events.
     */
    private ChannelChatItem currentChatItem = null;
    /**
     * A copy taken in the constructor; it only chooses which main activity
     * handleChannelDeletedOnOtherDevice opens.
     */
    private boolean isExternalUser = false;
    private ChannelInfoView chatNavigator;

    public MessageDetailPresenter(
            Activity activity,
            Context context,
            ChannelInfoModel channelInfo,
            LinkedHashSet<Long> expansionSet,
            ChannelChatItem currentChatItem,
            ChannelChatViewManager chatReader,
            ChatBubbleHolder messageCache,
            ChatAdapter chatAdapter,
            ChannelChatView2 chatMessageView,
            ChannelInfoView roomNavigator
    ) {
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
        this.channelInfo = channelInfo;
        this.chatMessageView = chatMessageView;
        this.currentChatItem = currentChatItem;
        this.chatDbWriter = chatReader;
        this.chatCacheWriter = messageCache;
        this.chatAdapter = chatAdapter;
        this.lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // The external-user check is read once here, so a later change in account type is not seen
        // by this presenter.
        this.isExternalUser = AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser();
        this.messageRepository = ModuleRegistry.getInstance().getMessagingModule();
        this.chatNavigator = roomNavigator;
    }

    @MethodMarker
    public void onChannelChanged(ChannelEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyChannelChange(event));
    }

    private void applyChannelChange(ChannelEvent event) {
        // Nothing happens without channel info, or when the event carries no channel with this
        // client channel id. Event types other than the three below are ignored.
        if (channelInfo == null) return;

        ChannelEntity eventChannel = event.findChannel(channelInfo.getClientChannelId());
        if (eventChannel == null) return;

        switch (event.getType()) {
            case UPDATE_DB_CHANNEL_STATUS:
                handleChannelStatusChanged(eventChannel);
                break;

            case DELETE_DB_FROM_OTHER_DEVICE:
                handleChannelDeletedOnOtherDevice(eventChannel);
                break;

            case UPDATE_DB_RELOAD_CHANNEL:
                // Only the chat type code is copied from the reloaded entity; notifyDataSetChanged
                // then redraws every row, since any row may render by channel type.
                channelInfo.setChannelTypeCode(eventChannel.getChatType().getValue());
                chatAdapter.notifyDataSetChanged();
                break;
        }
    }

    @MethodMarker
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyChannelMemberChange(event));
    }

    private void applyChannelMemberChange(MessageEvents.ChannelMemberEvent event) {
        switch (event.getType()) {
            // A member joining or leaving changes the member count that
            // onMessageReadCountRefreshed turns into the current item's read count, so the list
            // reload and the recount go together.
            case INSERT_DB:
            case MARK_AS_DELETE:
                chatMessageView.requestMembers();
                onMessageReadCountRefreshed(event);
                break;

            case UPDATE_DB_OWNER_CHANGED:
                // Only the first member is read, so the event must carry at least one.
                ChannelMemberEntity updated = event.getMembers().get(0);
                channelInfo.setChannelOwnerId(updated.getUserId());
                chatMessageView.requestMembers();
                break;
        }
    }

    @MethodMarker
    public void onNotiImportantMessage(ImportantMessageEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyImportantMessage(event));
    }

    private void applyImportantMessage(ImportantMessageEvent event) {
        // Returns unless the event's getChannelId() equals this channel's server id. The flagged
        // message id comes from getMessageId().
        if (channelInfo.getServerChannelId() != event.getChannelId()) return;

        switch (event.getType()) {
            // For the current item the flag is set on the object itself and both writers refresh
            // it. For any other id only the adapter row flips. Example: current id 10, event id 11
            // gives chatAdapter.setImportantMessage(true, 11).
            case MESSAGE_IMPORTANT:
                if (isCurrentMessage(event.getMessageId())) {
                    currentChatItem.setImportantMessage(true);
                    chatDbWriter.refreshItem(currentChatItem);
                    chatCacheWriter.refresh(currentChatItem);
                } else {
                    chatAdapter.setImportantMessage(true, event.getMessageId());
                }
                break;

            case MESSAGE_UNIMPORTANT:
                if (isCurrentMessage(event.getMessageId())) {
                    currentChatItem.setImportantMessage(false);
                    chatDbWriter.refreshItem(currentChatItem);
                    chatCacheWriter.refresh(currentChatItem);
                } else {
                    chatAdapter.setImportantMessage(false, event.getMessageId());
                }
                break;
        }
    }

    @MethodMarker
    public void onNotiPinnedMessage(PinnedMessageEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyPinnedMessage(event));
    }

    private void applyPinnedMessage(PinnedMessageEvent event) {
        // Returns unless getMessageId() equals this channel's client id. The pinned message id is
        // then taken from getChannelId(), and the pinner from getOwnerId().
        if (channelInfo.getClientChannelId() != event.getMessageId()) return;

        switch (event.getType()) {
            case MESSAGE_PINNED:
                if (isCurrentMessage(event.getChannelId())) {
                    chatDbWriter.onMessagePinned(event.getChannelId(), event.getOwnerId());
                    chatCacheWriter.pinMessage(event.getChannelId(), event.getOwnerId());
                } else {
                    chatAdapter.pinMessage(event.getChannelId(), event.getOwnerId());
                }
                break;

            case MESSAGE_UNPINNED:
                if (channelInfo.getClientChannelId() != event.getMessageId()) return;
                if (isCurrentMessage(event.getChannelId())) {
                    chatDbWriter.onMessageUnpinned(event.getChannelId());
                    chatCacheWriter.unpinMessage(event.getChannelId());
                } else {
                    chatAdapter.unpinMessage(event.getChannelId());
                }
                break;
        }
    }

    @MethodMarker
    public void onMessageChanged(MessageEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyMessageChange(event));
    }

    private void applyMessageChange(MessageEvent event) {
        // Each event type goes to one handler; types not listed are ignored. Reaction updates are
        // applied inline, one updateMessageStatus call per target.
        switch (event.getType()) {
            case UPDATE_DB_MSG_SEND_STATUS:
                onSendStatusUpdated(event);
                break;

            case UPDATE_DB:
                onMessagesUpdated(event);
                break;

            case UPDATE_DB_MSG_READ_COUNT:
                onReadCountUpdated(event);
                break;

            case INSERT_DB:
                onMessagesInserted(event);
                break;

            case MESSAGE_RECALLED:
                onMessageRecalled(event);
                break;

            case DELETE_DB:
            case DELETE_DB_LOCAL:
                onMessageDeleted(event);
                break;

            case UPDATE_DB_OPENGRAPH_DATA:
                onOpenGraphUpdated(event);
                break;

            case DELETED_PARENT:
                onParentDeleted(event);
                break;

            case DELETED_PARENT_LOCAL:
                onParentDeletedLocal(event);
                break;

            case DELETED_FILE:
                onFileDeleted(event);
                break;

            case UPDATE_DB_MSG_REACTION_DATA:
                event.getTargets().stream().forEach(this::updateMessageStatus);
                break;
        }
    }

    private void handleChannelDeletedOnOtherDevice(ChannelEntity entity) {
        // Only acts when the deleted channel's server id is this one. It shows a toast and opens
        // the main screen chosen by isExternalUser. FLAG_ACTIVITY_CLEAR_TOP closes activities
        // above an existing instance of that screen. Then it tells the view its data changed.
        if (entity.getServerChannelId() == channelInfo.getServerChannelId()) {
            ToastUtil.showLongToast(context, context.getString(R.string.toast_channel_deleted_other_device));

            Intent nextActivity = new Intent();

            if (isExternalUser) {
                nextActivity.setClassName(
                        AppVariant.getPackageName(),
                        "com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity"
                );
            } else {
                nextActivity.setClassName(
                        AppVariant.getPackageName(),
                        "com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity"
                );
            }

            nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(nextActivity);
            chatMessageView.onDataChanged();
        }
    }

    private void handleChannelStatusChanged(ChannelEntity entity) {
        MemberState state = entity.getChannelStatus();

        // EXPELLED or DESTRUCTED refreshes the view, and NORMAL reopens the current item (skipped
        // when it is null). Any other state does nothing.
        if (state == MemberState.EXPELLED || state == MemberState.DESTRUCTED) {
            chatMessageView.refresh();
        } else if (state == MemberState.NORMAL) {
            if (currentChatItem != null) {
                chatMessageView.onChatItemClicked(currentChatItem);
            }
        }
    }

    @MethodMarker
    public void onSendStatusChanged(MessageSendEvent event) {
        // Events for another channel, with a negative sort key, or with no send info return before
        // logging. Everything up to execute runs on the calling thread.
        if (event.getMessage().getClientChannelId() != channelInfo.getClientChannelId()) return;
        if (event.getMessage().getSortKey() < 0) return;
        if (event.getSendInfo() == null) return;

        Logger2.logWarning("onSendStatusChanged messageId:" + event.getMessage().getSortKey() +
                " channelId:" + event.getMessage().getClientChannelId() + "  sendStatus:" + event.getSendInfo(), "MessageDetailEventBus");

        // The executor task only posts to the main handler. The single worker keeps the posts in
        // the order the events arrived, and the query and navigator calls then run on the main
        // thread.
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // The event is dropped when the activity has been collected, is finishing
                        // or is destroyed.
                        if (activity == null) return;

                        long parentMsgId = 0;
                        ContentResolver cr = activity.getContentResolver();

                        ModuleRegistry.getInstance().getWorkspaceModule();

                        // Looks up the row whose MESSAGE_ID equals the event's sort key and reads
                        // only PARENT_MESSAGE_ID. Try-with-resources closes the cursor even if a
                        // navigator call throws.
                        try (Cursor cursor = getMessageRepository(MessageDetailPresenter.this).queryChatMessage(
                                cr,
                                new String[]{MessageColumn.PARENT_MESSAGE_ID.getValue()},
                                MessageColumn.MESSAGE_ID + "=?",
                                new String[]{String.valueOf(event.getMessage().getSortKey())},
                                null
                        )) {
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                parentMsgId = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getValue()));
                            }

                            // parentMsgId stays 0 when no row is found. Example: a missing row or
                            // a parent of 0 calls onChannelUpdated, while a parent of 42 calls
                            // onChannelJoined; both get the sort key.
                            if (parentMsgId <= 0)
                                getChatNavigator(MessageDetailPresenter.this).onChannelUpdated(getChannelInfo(MessageDetailPresenter.this), event.getMessage().getSortKey());
                            else
                                getChatNavigator(MessageDetailPresenter.this).onChannelJoined(getChannelInfo(MessageDetailPresenter.this), event.getMessage().getSortKey());
                        }
                    }
                });
            }
        });
    }

    private void onMessagesUpdated(MessageEvent event) {
        // A null or empty target list is ignored. Otherwise showLoading is called once before the
        // targets are applied.
        if (!CollectionUtil.isEmpty(event.getTargets())) {
            List<MessageInfo2> targets = event.getTargets();

            chatMessageView.showLoading();
            targets.stream().forEach(this::updateMessageProperties);
        }
    }

    private void updateMessageProperties(MessageInfo2 target) {
        // Text and type are copied from the record. The current item goes through both writers;
        // any other id updates only its adapter row.
        MessageRecord2 record = target.getContent();

        if (isCurrentMessage(target.getMessageId())) {
            chatDbWriter.updateMessageType(target.getMessageId(), record.getTextMessage(), record.getType());
            chatCacheWriter.updateMessage(target.getMessageId(), record.getTextMessage(), record.getType());
        } else {
            chatAdapter.updateMessage(target.getMessageId(), record.getTextMessage(), record.getType());
        }
    }

    private void updateMessageStatus(MessageInfo2 target) {
        // The reaction JSON travels as the content text. The content's sort key, not
        // getMessageId(), is the id matched against the current item.
        String reactionJson = target.getContent().getTextMessage();
        long messageParentId = target.getContent().getSortKey();
        long localChannelId = target.getContent().getClientChannelId();
        long serverChannelId = target.getContent().getServerChannelId();

        if (isCurrentMessage(messageParentId)) {
            chatDbWriter.onQuickReactionChanged(reactionJson, messageParentId);
            chatCacheWriter.updateQuickReaction(reactionJson, messageParentId);
        } else {
            chatAdapter.updateQuickReaction(reactionJson, messageParentId);
        }
    }

    private void onReadCountUpdated(MessageEvent event) {
        Logger2.logWarning("updateMessagesReadCount", "MessageDetailEventBus");
        // Each non-empty target list leads to one refreshReadCount call per target.
        if (!CollectionUtil.isEmpty(event.getTargets())) {
            event.getTargets().stream().forEach(target -> refreshReadCount(event, target));
        }
    }

    private void refreshReadCount(MessageEvent event, MessageInfo2 target) {
        // Events with sequence -1 are skipped. getChatroomId() is compared with the client channel
        // id.
        if (event.getSequence() == -1) return;
        if (event.getChatroomId() != channelInfo.getClientChannelId()) return;

        // The count is recomputed for the current item, once per target; nothing is done while
        // currentChatItem is null.
        if (currentChatItem == null) return;
        int readCount = chatNavigator.getMemberCount(currentChatItem.getMessageId());
        chatDbWriter.onReadCountChanged(currentChatItem.getMessageId(), readCount);
    }

    private void onMessagesInserted(MessageEvent event) {
        // Only inserts into this client channel count. A null target list is skipped, and targets
        // that are not replies to the current item are dropped by the filter.
        if (channelInfo.getClientChannelId() != event.getChatroomId()) return;

        List<MessageInfo2> messages = event.getTargets();

        if (messages != null) {
            // Every target that is a reply to the current item is inserted.
            messages.stream()
                    .filter(this::isReplyToCurrentMessage)
                    .forEach(this::insertNewMessage);
        }
    }

    private void onSendStatusUpdated(MessageEvent event) {
        // The view is cleared when at least one target passes isSendSuccess; an empty list clears
        // nothing.
        if (anyMessageSendSuccess(event.getTargets())) {
            chatMessageView.onClear();
        }
    }

    private void onOpenGraphUpdated(MessageEvent event) {
        // Only the first target is read, and an empty list returns. For another message the row's
        // position is taken before its data changes, so only that one row is notified. Any
        // exception is printed and the event is dropped.
        try {
            List<MessageInfo2> list = event.getTargets();
            if (list.size() <= 0) return;

            if (isCurrentMessage(list.get(0).messageId)) {
                currentChatItem.setOpenGraphDataJson(list.get(0).content.getTextMessage());
                chatDbWriter.refreshItem(currentChatItem);
                chatCacheWriter.refresh(currentChatItem);
            } else {
                ChannelChatItem chatItem = chatAdapter.findItem(list.get(0).messageId);
                int index = chatAdapter.getPosition(chatItem);

                chatItem.setOpenGraphDataJson(list.get(0).content.getTextMessage());
                chatAdapter.notifyItemChanged(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onMessageDeleted(MessageEvent event) {
        // Only the first target is read. The current item is shown as recalled through both
        // writers. Any other id is removed from the adapter and from the current item's child
        // list, and loading is hidden. Any exception, including an empty target list, is printed
        // and swallowed.
        try {
            if (chatAdapter != null) {
                long msgId = event.getTargets().get(0).messageId;
                if (isCurrentMessage(msgId)) {
                    chatDbWriter.onMessageRecalled(msgId);
                    chatCacheWriter.showRecalled(msgId);
                } else {
                    chatAdapter.removeMessage(msgId);
                    // Remove from the current item's children list
                    currentChatItem.removeChildMessage(new ChannelChatItem(msgId));
                    chatMessageView.hideLoading();
                }
            }
            // The screen is told its data changed when the root has nothing left to show. Example:
            // a DELETED_PARENT item with 0 replies qualifies. A RECALL item qualifies only with
            // parent id 0 and a null or empty reply list, so a RECALL with parent id 5 does not.
            if (
                    (currentChatItem.getMsgType() == MessageType.DELETED_PARENT &&
                            currentChatItem.getChatReplyList().size() == 0) ||
                            (currentChatItem.getParentMessageId() == 0L &&
                                    currentChatItem.getMsgType() == MessageType.RECALL &&
                                    (currentChatItem.getChatReplyList() == null ||
                                            currentChatItem.getChatReplyList().size() == 0))
            ) {
                chatMessageView.onDataChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onMessageRecalled(MessageEvent event) {
        // Same flow as onMessageDeleted, except that the current-item branch also calls
        // onChatItemUpdated so the view redraws the root.
        try {
            if (chatAdapter != null) {
                long msgId = event.getTargets().get(0).messageId;
                if (isCurrentMessage(msgId)) {
                    chatDbWriter.onMessageRecalled(msgId);
                    chatCacheWriter.showRecalled(msgId);
                    chatMessageView.onChatItemUpdated(currentChatItem);
                } else {
                    chatAdapter.removeMessage(msgId);
                    // Remove from the current item's children list
                    currentChatItem.removeChildMessage(new ChannelChatItem(msgId));
                    chatMessageView.hideLoading();
                }
            }
            if (
                    (currentChatItem.getMsgType() == MessageType.DELETED_PARENT &&
                            currentChatItem.getChatReplyList().size() == 0) ||
                            (currentChatItem.getParentMessageId() == 0L &&
                                    currentChatItem.getMsgType() == MessageType.RECALL &&
                                    (currentChatItem.getChatReplyList() == null ||
                                            currentChatItem.getChatReplyList().size() == 0))
            ) {
                chatMessageView.onDataChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void insertNewMessage(MessageInfo2 target) {
        long messageId = target.getMessageId();
        MessageRecord2 record = target.getContent();

        // A positive forwardedBy marks the item forwarded and sets the original poster's name.
        // Example: forwardedBy 0 gives not forwarded, with a null poster.
        ChannelChatItem childMessage = new ChannelChatItem()
                .setMsgType(record.getType())
                .setSenderLocalName(record.getSenderName())
                .setClientChannelId(record.getClientChannelId())
                .setServerChannelId(record.getServerChannelId())
                .setServerWorkspaceId(channelInfo.getServerWorkspaceId())
                .setMessageText(record.getTextMessage())
                .setMessageId(messageId)
                .setMessageStatus(record.getStatus())
                .setSenderId(record.getSenderId())
                .setForwardedById(record.getForwardedBy())
                .setForwardedMessage(record.getForwardedBy() > 0)
                .setOrignalPoster(record.getForwardedBy() > 0 ? record.getForwardedByName() : null)
                .setPinnedMessage(record.isPinned())
                .setUserMessageTime(record.getReceiveTime())
                .setParentMessageId(record.getParentMessageId())
                .setMultiParentMessageId(record.getMultiParentMessageId());

        // Media extra is set only when present, leaving the item's default otherwise.
        if (record.getMediaExtra() != null) {
            childMessage.setMediaMessageExtraEntity(record.getMediaExtra());
        }

        // Runs after the builder, so a contact row found here overwrites the sender name taken
        // from the record.
        fillSenderInfo(childMessage, record);

        try {
            // If the pinner's name lookup throws, the fixed text "Not available" is used instead.
            if (record.isPinned()) {
                childMessage.setPinnedByName(ContactNameFormatter.getLocalOrGlobalName(record.getPinnedById()));
            }
        } catch (Exception ex) {
            childMessage.setPinnedByName("Not available");
        }

        try {
            // Loads the children whose multi-parent id is this message, passing the workspace id
            // as roomId. A failure here, including a null preference value failing to unbox, is
            // only logged, and the item is still added without children.
            ArrayList<ChatMessage2> iObserver = queryMultiChildMessages(
                    childMessage.mServerWorkspaceId,
                    messageId,
                    getEnglishNameDisplayPref()
            );

            if (iObserver.size() > 0) {
                for (int i = 0; i < iObserver.size(); i++) {
                    childMessage.addMultiChildMessage(new ChannelChatItem(iObserver.get(i)));
                }
            }

        } catch (Exception ex) {
            Logger2.logError("insertNewMessages :" + ex, "MessageDetailEventBus");
        }

        // The adapter gets the item first. It is then appended to the current item's reply list,
        // which is created when null, and position 0 is redrawn.
        chatAdapter.addMessage(childMessage);

        chatMessageView.hideLoading();

        if (currentChatItem != null) {
            if (currentChatItem.getChatReplyList() == null) {
                List<ChannelChatItem> subList = new ArrayList<>();
                subList.add(childMessage);
                currentChatItem.setChatReplyList(subList);
            } else {
                currentChatItem.getChatReplyList().add(childMessage);
            }
            chatAdapter.notifyItemChanged(0);
        }
    }

    private void onFileDeleted(MessageEvent messageEvent) {
        List<MessageInfo2> list = messageEvent.getTargets();
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        // Looks up the multi-parent id through the app context's resolver. A positive id means the
        // file is a child, so the current-item test uses the parent. Otherwise it uses the message
        // itself. Either branch passes parentId on. Example: file 7 with parent 3 while item 3 is
        // current calls chatDbWriter.onFileDeleted(7, 3).
        long parentId = MessageQueries.getMultiParentMessageId(cr, list.get(0).messageId);

        if (parentId > 0) {
            if (isCurrentMessage(parentId)) {
                chatDbWriter.onFileDeleted(list.get(0).messageId, parentId);
                chatCacheWriter.markChildDeleted(list.get(0).messageId, parentId);
                chatMessageView.onChatItemUpdated(currentChatItem);
            } else {
                chatAdapter.markFileDeleted(list.get(0).messageId, parentId);
            }
        } else {
            if (isCurrentMessage(list.get(0).messageId)) {
                chatDbWriter.onFileDeleted(list.get(0).messageId, parentId);
                chatCacheWriter.markChildDeleted(list.get(0).messageId, parentId);
                chatMessageView.onChatItemUpdated(currentChatItem);
            } else {
                chatAdapter.markFileDeleted(list.get(0).messageId, parentId);
            }
        }
    }

    private void onParentDeleted(MessageEvent messageEvent) {
        List<MessageInfo2> list = messageEvent.getTargets();

        // Only the first target is read. The current item is marked recalled in both writers and
        // redrawn; any other id is marked in the adapter.
        if (isCurrentMessage(list.get(0).messageId)) {
            chatDbWriter.onRecallSuccess(list.get(0).messageId);
            chatCacheWriter.markRecalled(list.get(0).messageId);
            chatMessageView.onChatItemUpdated(currentChatItem);
        } else {
            chatAdapter.markParentDeleted(list.get(0).messageId);
        }
    }

    private void onParentDeletedLocal(MessageEvent messageEvent) {
        List<MessageInfo2> list = messageEvent.getTargets();

        // Local variant: both writers mark the current item deleted, but unlike onParentDeleted no
        // onChatItemUpdated call follows.
        if (isCurrentMessage(list.get(0).messageId)) {
            chatDbWriter.onParentDeleted(list.get(0).messageId);
            chatCacheWriter.markDeleted(list.get(0).messageId);
        } else {
            chatAdapter.markParentDeletedLocal(list.get(0).messageId);
        }
    }

    public ArrayList<ChatMessage2> queryMultiChildMessages(
            long roomId,
            long multiParentMessageId,
            int englishNameDisplayPref
    ) {
        // Queries the workspace URI for this multi-parent id with no projection or selection, and
        // converts each row in cursor order. A null or empty cursor yields an empty list. The
        // finally block closes the cursor even when a row conversion throws, and that exception
        // reaches the caller.
        final WorkspaceChannelService wService = ModuleRegistry.getInstance().getWorkspaceModule();
        final ArrayList<ChatMessage2> messages = new ArrayList<>();
        Cursor cursor = null;

        try {
            Uri uri = wService.getUriForQueryChannelMultiChildMessagesByMultiParentMessageId(multiParentMessageId);
            cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ChatMessage2 chatMessage = buildMessageFromCursor(cursor, roomId, englishNameDisplayPref);
                    messages.add(chatMessage);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    private boolean isSendSuccess(MessageInfo2 info) {
        // Needs a non-empty file id and SUCCESS status. Example: an empty file id with SUCCESS is
        // false.
        return info.getContent().mEspFileId != null &&
                !info.getContent().mEspFileId.isEmpty() &&
                info.getContent().getStatus() == SendStatus.SUCCESS;
    }

    private void onMessageReadCountRefreshed(ChannelMemberEvent event) {
        Logger2.logWarning("refreshMessageForReadCount", "MessageDetailEventBus");

        // Acts only for this client channel with a current item set; the navigator's member count
        // for that item is written as its read count.
        if (event.getChannelId() == channelInfo.getClientChannelId() && currentChatItem != null) {
            int readCount = chatNavigator.getMemberCount(
                    currentChatItem.getMessageId()
            );

            chatDbWriter.onReadCountChanged(currentChatItem.getMessageId(), readCount);
        }
    }

    private Integer getEnglishNameDisplayPref() {
        // Returns the policy value cast to Integer, so a null value comes back as null.
        return (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
    }

    public void setCurrentChatItem(ChannelChatItem item) {
        this.currentChatItem = item;
    }

    private void fillSenderInfo(ChannelChatItem childMessage, MessageRecord2 record) {
        // Looks up the sender's contact row by id. The indexes 0 to 6 below follow this
        // projection's order, so any reorder here must be matched there.
        String[] projection = new String[]{
                UserProfileField2.LOCAL_NAME.getValue(),
                UserProfileField2.GLOBAL_NAME.getValue(),
                UserProfileField2.POSITION.getValue(),
                UserProfileField2.DIVISION.getValue(),
                UserProfileField2.COMPANY.getValue(),
                UserProfileField2.MEMBER_TYPE.getValue(),
                UserProfileField2.TENANT_ID.getValue()
        };

        String selection = UserProfileField2.ID + "=?";
        String[] selectionArgs = {String.valueOf(record.getSenderId())};

        try {
            try (Cursor cursor = context.getContentResolver().query(
                    ContactUriProvider.getContentUri(),
                    projection,
                    selection,
                    selectionArgs,
                    null
            )) {
                // With no matching row the item keeps the values from the record.
                if (cursor != null && cursor.moveToFirst()) {
                    childMessage.setSenderLocalName(cursor.getString(0));
                    childMessage.setSenderGlobalName(cursor.getString(1));
                    childMessage.setSenderPosition(cursor.getString(2));
                    childMessage.setSenderDesignation(cursor.getString(3));
                    childMessage.setSenderCompany(cursor.getString(4));
                    childMessage.setMemberType(cursor.getInt(5));
                    childMessage.setTenantId(cursor.getInt(6));
                }
            }
        } catch (Exception ex) {
            // On any failure the name becomes the fixed text "Not Available in server" and the
            // exception is logged.
            childMessage.setSenderLocalName("Not Available in server");

            Logger2.logException(ex, "MessageDetailEventBus");
        }
    }

    public ChatMessage2 buildMessageFromCursor(Cursor cursor, long serverChannelId, int englishNameDisplayPref) {
        // Each value is read by column name through getColumnIndex. The cursor must sit on a row
        // and include every named column. serverChannelId is stored with setEndTime. setRead is
        // true when ONLY_VISIBLE_USER_ID equals the lifecycle module's user id.
        ITeamsLifeCycleModule lifeCycleService = ModuleRegistry.getInstance().getLifecycleModule();

        ChatMessage2 message = new ChatMessage2()
                .setDeliveryState(
                        MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getValue())))
                )
                .setNickname(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setSubject(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setLocation(cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue())))
                .setDescription(cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())))
                .setSummary(cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())))
                .setWidth(cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())))
                .setHeight(cursor.getInt(cursor.getColumnIndex(UserProfileField2.TENANT_ID.getValue())))
                .setCaption(cursor.getString(cursor.getColumnIndex(UserProfileField2.USR_TYPECD.getValue())))
                .setPreview(cursor.getString(cursor.getColumnIndex(UserProfileField2.EPID.getValue())))
                .setMessageId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getValue())))
                .setViewTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getValue())))
                .setStartTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getValue())))
                .setPath(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getValue())))
                .setTimestamp(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getValue())))
                .setOrder(cursor.getLong(cursor.getColumnIndex(MessageColumn.APP_MSG_REQUESTER_ID.getValue())))
                .setSenderId(cursor.getString(cursor.getColumnIndex(MessageColumn.OPENGRAPH_DATA.getValue())))
                .setDeleted(cursor.getLong(cursor.getColumnIndex(MessageColumn.FORWARDED_BY.getValue())) > 0)
                .setReadTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.FORWARDED_BY.getValue())))
                .setFileUrl(cursor.getString(cursor.getColumnIndex(MessageColumn.FORWARDED_BY_NAME.toString())))
                .setEdited(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_PINNED.getValue())) == 1)
                .setSendTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.PINNED_BY_ID.getValue())))
                .setContent(cursor.getString(cursor.getColumnIndex(MessageColumn.PINNED_BY_NAME.getValue())))
                .setMessageType(RecallState.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.RECALL.getValue()))))
                .setMediaType(SendStatus.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.STATUS_CODE.getValue()))))
                .setMediaExtra(ChannelUtil.readMediaMessageExtra(cursor))
                .setEndTime(serverChannelId)
                .setFileSize(cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getValue())))
                .setIndex(cursor.getInt(cursor.getColumnIndex(MessageColumn.READ_COUNT.getValue())))
                .setReadCount(cursor.getInt(cursor.getColumnIndex(MessageColumn.TOTAL_CHILD_COUNT.getValue())))
                .setDuration(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getValue())))
                .setSendSuccess(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_FAVORITED.getValue())) == 1)
                .setLocalId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_KEY.getValue())))
                .setExpireTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID.getValue())))
                .setRead(cursor.getLong(cursor.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID.getValue())) == lifeCycleService.getUserId())
                .setUrl(cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())))
                .setMentionIds(MemberUtils.parseIdList(cursor.getString(cursor.getColumnIndex(MessageColumn.MENTION_USER_IDS.getValue()))))
                .setLastUpdated(cursor.getLong(cursor.getColumnIndex(MessageColumn.MULTI_PARENT_MSG_ID.getValue())))
                .setRoomId(cursor.getString(cursor.getColumnIndex(MessageColumn.REACTION_DATA.getValue())))
                .setVisible(cursor.getInt(cursor.getColumnIndex(MessageColumn.NEED_SHOW.getValue())) == 1);

        // getSendTime holds the PINNED_BY_ID value here. When it is positive, the PINNED_BY_NAME
        // text given to setContent is replaced by MessageConverter's display name for that id
        // under the given preference.
        if (message.getSendTime() > 0) {
            String senderInfo = MessageConverter.getDisplayName(
                    message.getSendTime(),
                    englishNameDisplayPref
            );

            message.setContent(senderInfo);
        }

        // Likewise getReadTime holds FORWARDED_BY, and when it is positive the name stored with
        // setFileUrl is replaced by the display name.
        if (message.getReadTime() > 0) {
            String forwarderInfo = MessageConverter.getDisplayName(
                    message.getReadTime(),
                    englishNameDisplayPref
            );

            message.setFileUrl(forwarderInfo);
        }

        // Set after the builder chain, taken from the IS_MSG_GAP column.
        message.setRetryAttempt(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_MSG_GAP.getValue())));

        return message;
    }

    Activity getActivity() {
        // Returns null when the weak reference is cleared, or the activity is finishing or
        // destroyed; callers must drop their work then.
        synchronized (activityRef) {
            Activity activity = activityRef.get();

            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }

            return activity;
        }
    }

    private static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Static accessors that read fields of the given presenter; the anonymous runnables in
     * onSendStatusChanged reach its state through them.
     */
    private static MessagingRequestApi getMessageRepository(MessageDetailPresenter presenter) {
        return presenter.messageRepository;
    }

    private static ChannelInfoModel getChannelInfo(MessageDetailPresenter presenter) {
        return presenter.channelInfo;
    }

    private static ChannelInfoView getChatNavigator(MessageDetailPresenter presenter) {
        return presenter.chatNavigator;
    }

    private boolean isCurrentMessage(long messageId) {
        // Example: with current id 10, an id of 10 is true, 11 is false, and anything is false
        // while no item is set.
        return currentChatItem != null &&
                currentChatItem.getMessageId() == messageId;
    }

    /**
     * A parent id of 0 marks a top-level message, which never matches. A null currentChatItem
     * never matches either.
     */
    private boolean isReplyToCurrentMessage(MessageInfo2 target) {
        return currentChatItem != null &&
                target.getContent().getParentMessageId() > 0 &&
                target.getContent().getParentMessageId() ==
                        currentChatItem.getMessageId();
    }

    private boolean anyMessageSendSuccess(List<MessageInfo2> messageInfos) {
        // True as soon as one message passes isSendSuccess; an empty list gives false.
        return messageInfos.stream().anyMatch(this::isSendSuccess);
    }
}
