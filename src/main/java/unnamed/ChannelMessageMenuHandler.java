/*
 * Routes the actions of a channel message's bubble menu to the channel presenter, the host chat
 * view and helper dialogs. The actions are copy, edit, forward, share, pin, important, recall,
 * delete, download, translate and task. Menu clicks enter through onItemClicked, which dispatches
 * by item id in handleBubbleAction. Most actions first stop when isRecalledMessage reports the
 * message as gone, and destructive ones ask for confirmation before calling the presenter. Deletes
 * and edits that need the network check connectivity first and otherwise show an error popup.
 * Translation is asynchronous: translate stores the bubble's callback and setMetadata or reset
 * complete it later on the UI thread, so translate must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.knox.main.task.view.TaskViewActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.TextChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;

/**
 * Implements several listener interfaces so that one instance can be handed to the bubble menu
 * popup, the translation bubble, the task presenter path and the view-all-messages fragment.
 * Beyond its collaborators it keeps only the pending translation callback, the forward listener
 * and the task callback.
 */
public class ChannelMessageMenuHandler implements BubbleMenuPopup.MenuItemClickListener, TranslationBubble.TranslationProvider, TranslationBubble.LanguageListener, MediaActionListener, ChannelChatCallback2 {

    /**
     * Log tag passed with every Logger2 call in this class.
     */
    public static final String TAG = "a54";
    public final ChannelChatView2 host;
    /**
     * Read from the host once, at construction. Toasts and string lookups use it, so the host must
     * already have an activity when the handler is created.
     */
    public final Activity activity;
    public final ChannelInfoView chatPresenter;
    /**
     * Created with this handler as its receiver, so translation results come back to this class
     * through setMetadata and reset.
     */
    public final StatsReporter messageSender;
    /**
     * Set by translate and read by setTranslation and showTranslationError. It is null until the
     * first translate call.
     */
    public TranslationBubble.TranslationCallback callback;
    /**
     * Set by onChannelChatItem and not cleared in this class. While it is non-null, forward
     * snackbars anchor to its view instead of the host root view.
     */
    public ScreenShareView2 itemListener = null;
    /** The to-do presenter holds its callback weakly, so the handler keeps the one of the latest "send to task". */
    public ChatCallback taskCallback;

    public ChannelMessageMenuHandler(ChannelChatView2 host, ChannelInfoView chatPresenter) {
        this.host = host;
        this.activity = host.getActivity();
        this.chatPresenter = chatPresenter;
        this.messageSender = new TranslateRequestPresenter(this);
    }

    /**
     * Confirm action of announceMessage. The view argument is ignored, and only the message id
     * reaches onPinToggled.
     */
    private void dismissMessage(ChannelChatItem item, View view) {
        this.chatPresenter.onPinToggled(item.getMessageId());
    }

    /**
     * Confirm action of deleteFile for a top-level media message. It passes the sender id as the
     * second argument. A null file id makes deleteMessageOnServer take its local-only branch.
     */
    private void deleteMediaMessage(ChannelChatItem item, View view) {
        deleteMessageOnServer(item.getMessageId(), item.getSenderId(), item.getMediaMessageExtraEntity().getEspFileId());
    }

    /**
     * Confirm action for an important message. When the item is flagged important,
     * setImportantMessage(true, ...) runs first, then the presenter's delete notice, then the
     * module delete request, in that order. A null message id does nothing at all.
     */
    private void deleteImportantMessage(ChannelChatItem chatItem, View v) {
        if (chatItem.getMessageId() != null) {
            if (chatItem.isImportantMessage()) {
                setImportantMessage(chatItem.isImportantMessage(), chatItem.getMessageId());
            }
            chatPresenter.onMessageDeleted(chatItem.getMessageId());
            requestDelete(chatItem);
        }
    }

    /**
     * Same steps as deleteImportantMessage without the important-flag step; used for ordinary
     * messages.
     */
    private void deleteMessage(ChannelChatItem chatItem, View v) {
        if (chatItem.getMessageId() != null) {
            chatPresenter.onMessageDeleted(chatItem.getMessageId());
            requestDelete(chatItem);
        }
    }

    /**
     * Confirm action of showDeleteFileDialog. Inside deleteMessages, the collected id list only
     * decides whether the presenter is called or the message is removed locally.
     */
    private void deleteFileMessages(ChannelChatItem chatItem, ArrayList<String> espFileIdList, View v) {
        deleteMessages(chatItem.getMessageId(), chatItem.getSenderId(), chatItem.getMediaMessageExtraEntity().getEspFileId(), espFileIdList);
    }

    /**
     * Check-button action of the recall dialog. handleMessageType first sends the request that
     * matches the message type. For text messages whose dialog reports progress visible, the plain
     * text is then copied into the input field's status model and edit text. An empty text leaves
     * the input unchanged, and the dialog is dismissed in every case.
     */
    private void confirmRecall(final ChannelChatItem chatItem, boolean showTranslation,
                               final MessageBottomSheetDialog dialog, final DialogInterface dialogInterface, int checkValue) {

        handleMessageType(chatItem);
        if (showTranslation) {
            String origin = getTranslatedText(chatItem);
            if (dialog.isProgressVisible() && !TextUtils.isEmpty(origin)) {
                host.getInputEditText().getInputStatusModel().setText(origin);
                host.getInputEditText().setEditTextInputString(origin);
            }
        }
        dialog.dismiss();
    }

    /**
     * Confirm action of showUnpinDialog; only the message id reaches onGetChannel.
     */
    private void unpinMessage(ChannelChatItem chatItem, View v) {
        chatPresenter.onGetChannel(chatItem.getMessageId());
    }

    private void showToast(@StringRes int stringRes) {
        ToastUtil.showStringResToast(activity, stringRes);
    }

    /**
     * Failure path of a translation: shows a toast and completes the stored callback with an empty
     * string. It therefore relies on translate having set callback first.
     */
    private void showTranslationError() {
        ToastUtil.showStringResToast(activity, R.string.translation_error_others);
        callback.onTranslated("");
    }

    private void setTranslation(String translation) {
        callback.onTranslated(translation);
    }

    /**
     * Row click of the share dialog: closes the dialog, stores the chosen option as the clicked
     * view's tag and reads it back for executeShareAction. position indexes shareList, which has
     * the same order as the adapter rows.
     */
    private void onShareItemSelected(MessageBottomSheetDialog dlg, ArrayList<ChannelActions.KnoxSendOption> shareList,
                                     ChannelChatItem item, String origin, RecyclerView v, int position, View selected) {
        dlg.dismiss();

        selected.setTag(shareList.get(position));
        executeShareAction((ChannelActions.KnoxSendOption) selected.getTag(), item, origin);
    }

    private void openChatView(View snackbar) {
        TaskViewActivity.launch(host.getActivity());
    }

    /**
     * Performs one share option. The mail option shares the message text, and the memo option
     * receives origin, the raw safe text captured by showShareDialog. The task option converts the
     * text through getShareText and hands it to translateMessage, which creates the task. Options
     * without a case do nothing.
     */
    public final void executeShareAction(ChannelActions.KnoxSendOption option, ChannelChatItem item, String origin) {

        switch (option) {
            case SEND_TO_KNOX_MAIL:
                ImageSharer.shareText(host.getActivity(), item.getMessageText());
                break;
            case SEND_TO_KNOX_EFSS:
                ToastUtil.showStringResToast(activity, R.string.comming_soon);
                break;
            case SEND_TO_KNOX_MEMO:
                ImageSharer.sendToMemo(host.getActivity(), origin);
                break;
            case SEND_TO_KNOX_TASK:
                String shareText = getShareText(item);
                translateMessage(shareText);
                break;
            default:
                break;
        }
    }

    /**
     * Maps menu item ids to actions; an id without a case is ignored. Only showTextTranslation
     * receives clickView, which it uses as the bubble's anchor.
     */
    public final void handleBubbleAction(MenuItem2 menuItem, View clickView, ChannelChatItem data, ChannelMessageView channelMessageView) {
        // Dispatch by the bubble menu action id
        switch (menuItem.getId()) {
            case 29:
                openTaskDialog(data);
                break;
            case 19:
                setImportant(data);
                break;
            case 18:
                saveImportantMessage(data);
                break;
            case 8:
                downloadMessage(data);
                break;
            case 6:
                forwardMessage(data);
                break;
            case 9:
                showShareMenu(data);
                break;
            case 21:
                modifyMessage(data);
                break;
            case 2:
                copyMessageText(data);
                break;
            case 27:
                openMessageDetail(data);
                break;
            case 22:
                announceMessage(data);
                break;
            case 23:
                showUnpinDialog(data);
                break;
            case 3:
                recallMessage(data);
                break;
            case 5:
                deleteFile(data);
                break;
            case 30:
                showDeleteFileDialog(data);
                break;
            case 4:
                showDeleteMessageDialog(data);
                break;
            case 11:
                showTextTranslation(clickView, data);
                break;
        }
    }

    /**
     * Returns true when the message, or its parent if parentId > 0, should not be acted on;
     * callers stop on true. For example, messageId 10 with parentId 4 decides by item 4 alone. A
     * missing item or RECALL_SUCCESS shows a deduplicated "recalled" toast, while RECALL_DELETED
     * returns true without a toast.
     */
    public final boolean isRecalledMessage(long messageId, long parentId) {
        ChannelChatItem targetMsg = host.findChatItem(messageId);
        if (parentId > 0) {
            targetMsg = host.findChatItem(parentId);
        }

        if (targetMsg == null) {
            Logger2.logWarning("checkIsRecallMsgByMsgId :: parent msg is null(recalled)", TAG);
            ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.message_is_recalled);
            return true;
        }

        int sendStatus = targetMsg.getMsgRecallStatus().getCode();
        if (sendStatus == RecallState.RECALL_SUCCESS.getCode()) {
            Logger2.logWarning("checkIsRecallMsgByMsgId :: msg status is recall success :: " + sendStatus, TAG);
            ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.message_is_recalled);
            return true;
        }

        if (sendStatus == RecallState.RECALL_DELETED.getCode()) {
            Logger2.logWarning("checkIsRecallMsgByMsgId :: msg status is delete success :: " + sendStatus, TAG);
            return true;
        }
        return false;
    }

    /**
     * Deletes a media message; without a file id it is only removed locally.
     */
    public void deleteMessageOnServer(final long messageId, final long multiParentId, String espFileId) {

        // To check current network status
        if (DeviceUtils.isNetworkAvailable()) {

            // Send request to server
            if (espFileId != null) {
                // Any non-null file id, even an empty one, goes to the presenter; only null takes
                // the local path.
                this.chatPresenter.onMessageReceived(messageId, multiParentId, espFileId);
            } else {
                // Delete message from DB
                if (DeletedFileDbHelper.deleteByMessageId(CommonApplication.getAppContext().getContentResolver(), messageId) > 0) {
                    // Remove it from chat timeline
                    host.onChannelSelected(messageId);
                    // Fire event
                    MessageInfo2 messageInfo = MessageInfo2.forId(messageId);
                    // Reached only when deleteByMessageId removed at least one row. Zero rows
                    // leave both the timeline and the event bus untouched.
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETE_DB, host.getChannelInfo().getClientChannelId(), messageInfo));
                }

            }
        } else {
            // Show toast popup
            host.showError(R.string.popup_no_network_connection);
        }
    }

    /**
     * Sends an edit through the presenter when online and otherwise shows the no-network popup.
     * handleMessageType calls it for FILE messages, with a file id string as newText.
     */
    public void editMessage(final long messageId, final long senderId, String newText) {

        if (DeviceUtils.isNetworkAvailable()) {

            this.chatPresenter.onMessageEdited(messageId, senderId, newText);

        } else {
            // Show toast popup
            host.showError(R.string.popup_no_network_connection);
        }
    }

    /**
     * Deletes file messages; without file ids the message is only removed locally.
     */
    public void deleteMessages(final long messageId, final long multiParentId, final String espFileId, final ArrayList<String> tasksToken) {

        // To check current network status
        if (DeviceUtils.isNetworkAvailable()) {

            // A null or empty list takes the local path. For example, showDeleteFileDialog on a
            // parent without children passes an empty list, so the message is only removed
            // locally. The presenter call receives espFileId, not the list.
            if (tasksToken != null && tasksToken.size() > 0) {
                this.chatPresenter.onReplyAdded(messageId, multiParentId, espFileId);

            } else {
                // Delete message from DB
                if (DeletedFileDbHelper.deleteByMessageId(CommonApplication.getAppContext().getContentResolver(), messageId) > 0) {
                    // Remove it from chat timeline
                    host.onChannelSelected(messageId);

                    // Fire event
                    MessageInfo2 messageInfo = MessageInfo2.forId(messageId);
                    // Same row-count condition as in deleteMessageOnServer.
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETE_DB, host.getChannelInfo().getClientChannelId(), messageInfo));
                }

            }
        } else {
            // Show toast popup
            host.showError(R.string.popup_no_network_connection);
        }
    }

    /**
     * Called by handleMessageType for MULTI messages, with the sender id as the second argument.
     * When offline it shows the no-network popup.
     */
    public void deleteMultiMessages(final long messageId, final long multiParentId) {

        // To check current network status
        if (DeviceUtils.isNetworkAvailable()) {
            this.chatPresenter.onReadMarkerChanged(messageId, multiParentId);

        } else {
            // Show toast popup
            host.showError(R.string.popup_no_network_connection);
        }
    }

    /**
     * Asks the messaging module to delete the message. The fifth argument is true for top-level
     * messages, whose parent id is zero or negative. If the registry has no messaging module,
     * nothing is sent and nothing is shown.
     */
    public final void requestDelete(ChannelChatItem message) {

        MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule != null) {
            messagingModule.requestDeleteMessage(message.getSenderId(), message.getClientChannelId(), message.getServerChannelId(), message.getMessageId(),
                    message.getParentMessageId() <= 0, message.getParentMessageId());
        }
    }

    /**
     * true goes to onMemberRemovedById and false to onChannelLeft. deleteImportantMessage and
     * setImportant pass true, and saveImportantMessage passes false.
     */
    public final void setImportantMessage(boolean isImportant, final Long messageId) {
        if (isImportant) {
            this.chatPresenter.onMemberRemovedById(messageId);
        } else {
            this.chatPresenter.onChannelLeft(messageId);
        }
    }


    /**
     * Shows the forward bottom sheet for a channel chat item.
     *
     * @param item      Channel Chat Item that is supposed to be forwarded
     * @param isForward flag passed on to the forward sheet
     */
    public final void showForwardSheet(ChannelChatItem item, Boolean isForward) {
        // Any exception while building or showing the sheet is printed and swallowed, so a failure
        // leaves no sheet and no message.
        try {
            ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment.newChannelMessageForwardInstance(isForward, item, true);
            // Both callbacks log the same analytics event. They show the result snackbar on the
            // listener view set by onChannelChatItem, or on the host root view when none is set.
            forwardBottomSheetFragment.setForwardCallback(new ChannelRouter() {
                @Override
                public void openChannel(Context context, ChannelInfoModel channelInfoModel) {
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                    if (getItemListener(ChannelMessageMenuHandler.this) != null)
                        ForwardableUtil.showChannelForwardSnackbar(getItemListener(ChannelMessageMenuHandler.this).getView(), context, channelInfoModel);
                    else
                        ForwardableUtil.showChannelForwardSnackbar(getHost(ChannelMessageMenuHandler.this).getRootView(), context, channelInfoModel);

                }

                @Override
                public void openChatroom(Context context, ChatroomEntity chatroomEntity) {
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                    if (getItemListener(ChannelMessageMenuHandler.this) != null)
                        ForwardableUtil.showChatroomForwardSnackbar(getItemListener(ChannelMessageMenuHandler.this).getView(), context, chatroomEntity);
                    else
                        ForwardableUtil.showChatroomForwardSnackbar(getHost(ChannelMessageMenuHandler.this).getRootView(), context, chatroomEntity);
                }
            });
            forwardBottomSheetFragment.show(getFragmentManager(), "BottomSheetForwardFragment");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public final FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    /**
     * Builds plain text from a message that may carry translations. If the text contains the
     * separator marker and splits into at least two parts, the parts are joined with CRLF, so
     * parts p0, p1, p2 give p0\r\np1\r\np2. Otherwise the text stays whole. Either way it is then
     * converted from HTML to plain text.
     */
    public final String getTranslatedText(ChannelChatItem chatItem) {
        String translatedText = StringUtils.toSafeString(chatItem.getMessageText());
        if (translatedText != null && translatedText.contains("<!-- TRANS SEPERATOR -->")) {
            String[] sentenceSplit = TeamsStringUtils.splitTranslations(translatedText);
            if (sentenceSplit != null && sentenceSplit.length >= 2) {
                StringBuilder translated = new StringBuilder(sentenceSplit[0]);
                for (int i = 1; i < sentenceSplit.length; i++) {
                    translated.append("\r\n").append(sentenceSplit[i]);
                }
                translatedText = translated.toString();
            }
        }
        return ChatTextUtil.htmlToPlainText(translatedText);
    }

    /**
     * Same steps as getTranslatedText. Its result is the task text built by executeShareAction.
     */
    public final String getShareText(ChannelChatItem chatItem) {
        String translatedText = StringUtils.toSafeString(chatItem.getMessageText());
        if (translatedText.contains("<!-- TRANS SEPERATOR -->")) {
            String[] sentenceSplit = TeamsStringUtils.splitTranslations(translatedText);
            if (sentenceSplit != null && sentenceSplit.length >= 2) {
                StringBuilder translated = new StringBuilder(sentenceSplit[0]);
                for (int i = 1; i < sentenceSplit.length; i++) {
                    translated.append("\r\n").append(sentenceSplit[i]);
                }
                translatedText = translated.toString();
            }
        }
        return ChatTextUtil.htmlToPlainText(translatedText);
    }

    public final String getString2(@StringRes int id) {
        return activity.getString(id);
    }

    /**
     * Builds the share dialog's options from a TextBubbleContextMenuHandler. The chat type stays
     * UNKNOWN when the host has no channel entity. getReplyContent runs before the handler's flags
     * are read. The forward flag needs a non-SECURE chat, a forwardable message whose status is
     * not RESERVED, and memo or PIMS enabled by policy. The task option is offered for text
     * messages only.
     */
    public final void showShareMenu(ChannelChatItem data) {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxShr");
        ChatType chatType = ChatType.UNKNOWN;
        if (host.getChannelEntity() != null) {
            chatType = host.getChannelEntity().getChatType();
        }
        TextBubbleContextMenuHandler handler = new TextBubbleContextMenuHandler(activity, data, chatType);
        handler.getReplyContent();

        boolean isForwardable = chatType != ChatType.SECURE && (handler.isForwardable()) && (handler.getMessageStatus() != SendStatus.RESERVED.getCode()) &&
                (MemoUtils.isMemoEnabled() || MemoUtils.isPimsEnabledByPolicy());
        boolean isTranslatable = handler.isTextMessage();

        showShareDialog(data, handler.isCopyable(), isForwardable, isTranslatable);
    }

    /**
     * Tied to the host's chat readiness.
     */
    @Override
    public boolean isActive() {
        return host.isChatReady();
    }

    /**
     * Stores the bubble's callback before starting the request, because setMetadata and reset
     * complete that callback. The source and target languages passed on are read from the host's
     * channel entity.
     */
    @Override
    public void translate(String origin, String localeKo, String localeEn, TranslationBubble.TranslationCallback translationCallback) {
        callback = translationCallback;
        ChannelEntity channelEntity = host.getChannelEntity();
        messageSender.reportEvent(origin, channelEntity.getLanguageOrDefaultKo(), channelEntity.getLanguageOrDefaultEn());
    }

    /**
     * Opens the language picker with the channel's current languages and default flag. When
     * ClickGuard.tryPostDelayed(500L) returns true, the method returns without showing a sheet.
     * The given listener receives the choice.
     */
    @Override
    public void setLanguageListener(TranslationBubble.LanguageListener listener) {
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }

        ChannelEntity channelEntity = host.getChannelEntity();
        LanguagePickerSheet.showTranslationSheet(getFragmentManager(), channelEntity.getLanguageOrDefaultKo(), channelEntity.getLanguageOrDefaultEn(), channelEntity.isDefaultOn(),
                host.getActivity(), listener);
    }

    /**
     * Opens the reactions fragment for the message with a slide animation, but only when the Wi-Fi
     * signal check passes. Otherwise it shows a deduplicated unstable-connection toast.
     */
    public final void openMessageDetail(ChannelChatItem data) {

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        ReactionsFragment messageDetail = ReactionsFragment.newInstanceForChannel(data.getMessageId(), data.getServerChannelId(), data.getClientChannelId());
        FragmentTransitions.applySlideAnimation(host.getFragment(), messageDetail);
    }

    /**
     * Remembers listener before forwarding, so the forward snackbar anchors to its view. The
     * listener also stays in place for later forwards.
     */
    @Override
    public void onChannelChatItem(ChannelChatItem item, ScreenShareView2 listener) {
        this.itemListener = listener;
        forwardMessage(item);
    }

    /**
     * Guarded against rapid repeats and recalled messages. Every U+FEFF character is removed from
     * the text before it is copied.
     */
    public final void copyMessageText(final ChannelChatItem data) {

        // Block if double typed or a lot typed consecutively.
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }

        // To check is recalled message
        if (isRecalledMessage(data.getMessageId(), data.getMultiParentMessageId())) {
            return;
        }

        // To copy to clipboard
        ClipboardHelper.copyText(activity, data.getMessageText().replaceAll("\ufeff", ""), false);
    }

    /**
     * Stores the chosen source language as the channel entity's option key and the target as its
     * option value. A null entity drops the change.
     */
    @Override
    public void onLanguagesChanged(final String localeKo, final String localeEn) {
        ChannelEntity channelEntity = host.getChannelEntity();
        if (channelEntity == null) {
            return;
        }

        channelEntity.setOptionKey(localeKo);
        channelEntity.setOptionValue(localeEn);
    }

    /**
     * After the repeat guard and the recall check, hands the item to host.onChatItemRemoved.
     */
    public final void modifyMessage(final ChannelChatItem data) {

        // Block if double typed or a lot typed consecutively.
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_modify)) {
            return;
        }

        // To check is recalled message
        if (isRecalledMessage(data.getMessageId(), data.getMultiParentMessageId())) {
            return;
        }

        host.onChatItemRemoved(data);
    }

    /**
     * Entry point from the bubble popup. A click is ignored unless its data is a ChannelChatItem
     * and its view a ChannelMessageView.
     */
    @Override
    public void onItemClicked(MenuItem2 menuItem, View clickView, Object data) {
        if (data instanceof ChannelChatItem && clickView instanceof ChannelMessageView) {
            handleBubbleAction(menuItem, clickView, (ChannelChatItem) data, (ChannelMessageView) clickView);
        }
    }

    /**
     * Recalled messages are rejected. The analytics entry carries the current time in
     * milliseconds, and the sheet is opened with isForward false.
     */
    public final void forwardMessage(ChannelChatItem data) {

        // To check is recalled message
        if (isRecalledMessage(data.getMessageId(), data.getMultiParentMessageId())) {
            return;
        }

        // Send analytics log
        MigratoryUtils.uploadAnalyticsLog("Vc", "WsMsgfwd," + System.currentTimeMillis());

        // To show forward sheet for chatitem forward
        showForwardSheet(data, false);
    }

    /**
     * The preview text is passed only for TEXT and UPDATED_TEXT messages and is null for other
     * types. The message type is converted between the two enums by its numeric code, and
     * confirming goes to dismissMessage.
     */
    public final void announceMessage(final ChannelChatItem item) {

        // To check is recalled message
        if (isRecalledMessage(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();

        Activity activity = this.activity;
        String title = getString2(R.string.menu_announce);
        String message = getString2(R.string.announce_warning_message);
        String messageText = item.getMsgType() == MessageType.TEXT || item.getMsgType() == MessageType.UPDATED_TEXT ? item.getParsedMessageText() : null;
        com.lansabex.mysinglesquare.core.module.messaging.MessageType messageType = com.lansabex.mysinglesquare.core.module.messaging.MessageType.fromCode(item.getMsgType().getCode());
        String positiveLabel = getString2(R.string.ok);
        String negativeLabel = getString2(R.string.cancel);
        MessageBottomSheetDialog.ButtonColor buttonColor = MessageBottomSheetDialog.ButtonColor.BLUE;
        DialogHelper2.showAnnounceDialog(fragmentManager, activity, title, message, messageText, messageType, positiveLabel, negativeLabel, buttonColor, v ->
                dismissMessage(item, v));

    }

    /**
     * delete file from multiple chat message
     */
    public final void deleteFile(final ChannelChatItem item) {

        // A child of a multi message (parent id > 0) goes to the file dialog, which uses its own
        // file id. A top-level message gets a plain confirm and is deleted through
        // deleteMediaMessage.
        if (item.getMultiParentMessageId() > 0) {
            showDeleteFileDialog(item);
        } else {
            DialogHelper2.showConfirmDialog(
                    getFragmentManager(),
                    getString2(R.string.delete_file),
                    getString2(R.string.delete_file_warning),
                    getString2(R.string.delete),
                    getString2(R.string.cancel),
                    MessageBottomSheetDialog.ButtonColor.RED,
                    v -> deleteMediaMessage(item, v));
        }
    }

    /**
     * Shows confirm dialog for delete message.
     */
    public final void showDeleteMessageDialog(final ChannelChatItem item) {
        // Important messages get an extra warning paragraph and go to deleteImportantMessage,
        // which also changes the important flag before deleting.
        if (item.isImportantMessage()) {
            DialogHelper2.showConfirmDialog(
                    getFragmentManager(),
                    getString2(com.lansabex.docviewer.R.string.channel_message_delete_popup_title_message_delete_1),
                    getString2(com.lansabex.docviewer.R.string.channel_message_delete_popup_content_message_delete_1) + "\n\n" + getString2(com.lansabex.docviewer.R.string.channel_message_delete_popup_content_message_delete_2),
                    getString2(R.string.ok),
                    getString2(R.string.cancel),
                    MessageBottomSheetDialog.ButtonColor.RED,
                    v -> deleteImportantMessage(item, v));
        } else {
            DialogHelper2.showConfirmDialog(
                    getFragmentManager(),
                    getString2(com.lansabex.docviewer.R.string.channel_message_delete_popup_title_message_delete_1),
                    getString2(com.lansabex.docviewer.R.string.channel_message_delete_popup_content_message_delete_1),
                    getString2(R.string.ok),
                    getString2(R.string.cancel),
                    MessageBottomSheetDialog.ButtonColor.RED,
                    v -> deleteMessage(item, v));
        }
    }

    /**
     * Collects the file ids to delete. A child (parent id > 0) contributes its own file id, and a
     * parent contributes the file id of each child. For example, a parent with three children
     * yields three ids. A parent with no child list yields an empty list, so deleteMessages
     * removes the message locally only. The list is built before the dialog opens, so it reflects
     * the children at that moment.
     */
    public final void showDeleteFileDialog(ChannelChatItem item) {
        final ArrayList<String> espFileIdList = new ArrayList<>();
        if (item.getMultiParentMessageId() > 0) {
            espFileIdList.add(item.getMediaMessageExtraEntity().getEspFileId());
        } else {
            if (item.getMultiChildList() != null && item.getMultiChildList().size() > 0) {
                for (int i = 0; i < item.getMultiChildList().size(); i++) {
                    espFileIdList.add(item.getMultiChildList().get(i).getMediaMessageExtraEntity().getEspFileId());
                }
            }
        }
        DialogHelper2.showConfirmDialog(
                getFragmentManager(),
                getString2(R.string.delete_file),
                getString2(R.string.delete_file_warning),
                getString2(R.string.delete),
                getString2(R.string.cancel),
                MessageBottomSheetDialog.ButtonColor.RED,
                view -> deleteFileMessages(item, espFileIdList, view)
        );
    }

    /**
     * The toast is posted to the UI thread, so this may be called from any thread.
     */
    @Override
    public void setProgress(final int strResId) {
        RunOnUiThread.runOnUiThread(() -> showToast(strResId));
    }

    /**
     * Chooses the recall request by type: MULTI goes to deleteMultiMessages, FILE to editMessage,
     * and every other type to sendMessage. For FILE, the id string is "-1" when the text yields no
     * media entry and "" when the entry has no media. In all other cases it is the media's file
     * id.
     */
    public final void handleMessageType(ChannelChatItem chatItem) {
        if (chatItem.getMsgType() == MessageType.MULTI) {
            deleteMultiMessages(chatItem.getMessageId(), chatItem.getSenderId());
        } else if (chatItem.getMsgType() == MessageType.FILE) {
            MediaMessageTeamsEntry mediaMessage = MediaMessageUtils.getMediaMessageEntry2(chatItem.getMessageText());
            String espfileId = mediaMessage != null ?
                    mediaMessage.media != null ? mediaMessage.media.espFileId : "" : "-1";
            editMessage(chatItem.getMessageId(), chatItem.getSenderId(), espfileId);
        } else {
            sendMessage(chatItem);
        }
    }

    /**
     * Downloads only messages in SUCCESS status, using the media's file id and size plus info
     * derived from the message text. Other statuses are only trace-logged.
     */
    public final void downloadMessage(ChannelChatItem data) {
        if (data.getMessageStatus() == SendStatus.SUCCESS) {
            String info = MediaMessageUtils.getInfo2(data.getMessageText());

            ImageDownloadManager.getInstance().requestDownloadAndExportSameId(
                    data.getServerWorkspaceId(),
                    data.getServerChannelId(),
                    data.getMessageId(),
                    data.getMediaMessageExtraEntity().getEspFileId(),
                    data.getMediaMessageExtraEntity().getSize(),
                    info
            );
        } else {
            Logger2.logTrace("BUBBLE_ACTION_DOWNLOAD MessageStatus : " + data.getMessageStatus(), TAG);
        }
    }

    /**
     * Delivers a translation failure on the UI thread.
     */
    @Override
    public void reset() {
        RunOnUiThread.runOnUiThread(this::showTranslationError);
    }

    /**
     * Builds the recall confirmation dialog. TEXT and UPDATED_TEXT messages get a preview of their
     * plain text. The checkbox subtitle appears only when four things hold: the chat is not
     * read-only, the item is not a parent message, the message is text, and the device check
     * passes.
     */
    public final void recallMessage(final ChannelChatItem item) {

        boolean showTranslation = false;
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

        if (item.getMsgType() == MessageType.TEXT || item.getMsgType() == MessageType.UPDATED_TEXT) {
            showTranslation = true;
        }

        String footerMessage = getString2(R.string.chat_room_message_delete_popup_content_send_cancel_1);
        String checkMessage = null;
        if (!host.isReadOnly() && !item.isParentMessage() && showTranslation && DeviceUtil.isCleanDevice()) {
            checkMessage = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chat_room_message_delete_popup_checkbox_send_again);
            dialog.setSubtitle(checkMessage);
        }

        String origin = getTranslatedText(item);
        if (origin != null && showTranslation) {
            dialog.setCheckText(EmoticonParser.buildReplySpannable(activity, origin,
                    com.lansabex.mysinglesquare.core.module.messaging.MessageType.fromCode(item.getMsgType().getCode())));
        }

        dialog.setTitleResId(R.string.message_recall_confirm_dialog_title);
        dialog.setFooterText(footerMessage);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        // The lambda needs an effectively final copy, because showTranslation is reassigned above.
        final boolean finalShowTranslation = showTranslation;
        // The recall runs from the check button. The positive slot is labelled cancel and only
        // closes the dialog.
        dialog.setCheckButtonRes(R.string.message_recall_confirm_dialog_ok_btn, (dialogInterface, i) -> confirmRecall(item, finalShowTranslation, dialog, dialogInterface, i));
        dialog.setPositiveButton(R.string.cancel, (dialog2, button) -> ignoreDialog(dialog2, button));
        dialog.show(getFragmentManager(), "showDeleteDialog");
    }

    /**
     * The button only closes the dialog.
     */
    public static void ignoreDialog(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Recalled messages are rejected; confirming goes to unpinMessage.
     */
    public final void showUnpinDialog(ChannelChatItem item) {

        // To check is recalled message
        if (isRecalledMessage(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        DialogHelper2.showConfirmDialog(
                getFragmentManager(),
                getString2(R.string.unpinned_from_noticeboard),
                getString2(R.string.unpinned_message_warning_text),
                getString2(R.string.unpin),
                getString2(R.string.cancel),
                MessageBottomSheetDialog.ButtonColor.BLUE,
                v -> unpinMessage(item, v));
    }

    /**
     * Unlike saveImportantMessage, this path shows no dialog and passes true.
     */
    public final void setImportant(ChannelChatItem item) {
        // To check is recalled message
        if (isRecalledMessage(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }
        setImportantMessage(true, item.getMessageId());
    }

    /**
     * Shows the retention notice only when the do-not-show-again preference is false and the
     * channel's security level matches "A" in any case. Either way, the message ends up passed to
     * setImportantMessage with false. With the notice it happens when OK is clicked, and without
     * it immediately.
     */
    public final void saveImportantMessage(final ChannelChatItem item) {

        // To check is recalled message
        if (isRecalledMessage(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        // Send analytics log
        MigratoryUtils.uploadAnalyticsLog("Vc", "WsMsgsave");

        if (!(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN) &&
                host.getChannelInfo().getChannelSecurityLevel().equalsIgnoreCase("A")

        ) {
            String backupDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
            // Integer.parseInt needs the remote value to be a decimal integer string; anything
            // else throws NumberFormatException out of this method.
            String description = String.format(activity.getString(R.string.st_important_msg_are_kept_for_3_days), Integer.parseInt(backupDuration));
            DialogHelper2.showCheckboxDialog(getFragmentManager(),
                    activity,
                    activity.getString(R.string.important),
                    description,
                    activity.getString(R.string.do_not_show_again),
                    true,
                    activity.getString(R.string.btn_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setImportantFlag(ChannelMessageMenuHandler.this, false, item.getMessageId());
                        }
                    });
        } else {
            setImportantMessage(false, item.getMessageId());
        }
    }

    /**
     * Default recall path of handleMessageType; it passes the whole item to onChatItemAdded.
     */
    public final void sendMessage(ChannelChatItem data) {
        chatPresenter.onChatItemAdded(data);
    }

    /**
     * Creates a to-do presenter whose callback shows the assigned-task snackbar on success and
     * host toasts for text messages, both on the UI thread. The presenter is created before the
     * text is checked. The text must be non-empty and at most 300 characters long: 300 passes, and
     * 301 shows the max-length toast with 300 filled in.
     */
    public final void translateMessage(String text) {
        TodoListPresenter todoApiPresenter = new TodoListPresenter(taskCallback = new ChatCallback() {
            @Override
            public void onMessageAdded(MediaItem item) {
                RunOnUiThread.runOnUiThread(() -> showTaskSnackbarFor(item));
            }

            @Override
            public boolean isActive() {
                return getHost(ChannelMessageMenuHandler.this).isChatReady();
            }

            @Override
            public void onWarning(String warningMessage) {

            }

            @Override
            public void onMessagesLoaded(ArrayList<MediaItem> list) {

            }

            @Override
            public void onTextChanged2(String text) {
                RunOnUiThread.runOnUiThread(() -> showToastMessage(text));
            }

            @Override
            public void onFilesSelected(ArrayList<ExpandableItem3> items, boolean isSelected) {

            }

            private void showToastMessage(String text) {
                getHost(ChannelMessageMenuHandler.this).showToast(text);
            }

            private void showTaskSnackbarFor(MediaItem item) {
                // A null item shows no snackbar.
                if (item == null) {
                    return;
                }

                showTaskSnackbar(ChannelMessageMenuHandler.this, getHost(ChannelMessageMenuHandler.this).getRootView(), getHost(ChannelMessageMenuHandler.this).getActivity());
            }
        });

        // Length Validation
        if (TextUtils.isEmpty(text)) {
            host.showError(R.string.failed);
        } else if (text.length() > 300) {
            host.showToast(String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), 300));
        } else {
            todoApiPresenter.onStatus(text);
        }
    }

    /**
     * Each enabled flag adds one option, in a fixed order. The clipboard flag adds the mail
     * option, the forward flag the memo option and the task flag the task option. With only copy
     * and task allowed, the rows are mail and task, and position 1 maps to task. The adapter's
     * count is fixed at the list size when the adapter is built.
     */
    public final void showShareDialog(ChannelChatItem chatItem, boolean showClipboard,
                                      boolean showForward, boolean showTask) {
        final ArrayList<ChannelActions.KnoxSendOption> shareList = new ArrayList<>();
        if (showClipboard) {
            shareList.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_MAIL);
        }

        if (showForward) {
            shareList.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_MEMO);
        }
        if (showTask) {
            shareList.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_TASK);
        }

        final MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        DelegatingAdapter adapter = new DelegatingAdapter(shareList.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @SuppressWarnings("unchecked")
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder instanceof ImageSharer.IconTextHolder) {
                    ((ImageSharer.IconTextHolder) viewHolder).bind(shareList.get(position).getIconRes(), shareList.get(position).getTitleRes());
                }
            }

            @Override
            public ImageSharer.IconTextHolder createViewHolder(ViewGroup parent, int viewType) {
                return ImageSharer.createIconTextHolder(parent);
            }
        });

        dlg.setTitleResId(R.string.bubble_menu_send);
        dlg.setAdapter(adapter);

        // The raw safe text, without HTML conversion, is captured once and passed on to the memo
        // option.
        final String origin = StringUtils.toSafeString(chatItem.getMessageText());
        dlg.setContentItem((RecyclerView parent, int position, View selected) ->
                onShareItemSelected(dlg, shareList, chatItem, origin, parent, position, selected));
        dlg.show(host.getFragmentManager(), "showMessageShareDialog");
    }

    /**
     * Posts the translated text to the UI thread; only translation reaches the callback.
     */
    @Override
    public void setMetadata(String translation, String arg) {
        RunOnUiThread.runOnUiThread(() -> setTranslation(translation));
    }

    /**
     * Shows the "assigned as task" snackbar, whose action launches TaskViewActivity. The casts
     * assume the snackbar view is a SnackbarLayout whose first child is the SnackbarContentLayout.
     * The outer layout is made transparent and padded 12dp on each side and 56dp at the bottom, so
     * only the custom drawable on the content shows.
     */
    public final void showAssignedSnackbar(View rootView, Context context) {
        Snackbar snackbar = Snackbar.make(rootView, context.getString(R.string.assigned_as_task), Snackbar.LENGTH_LONG);
        snackbar.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_111111));
        snackbar.setActionTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));
        snackbar.setAction(R.string.chat_popup_view, v -> openChatView(v));

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        SnackbarContentLayout messageLayout = (SnackbarContentLayout) layout.getChildAt(0);
        messageLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(DisplayUtils.dpToPxRounded(context, 12.0F), 0, DisplayUtils.dpToPxRounded(context, 12.0F),
                DisplayUtils.dpToPxRounded(context, 56.0F));
        snackbar.show();
    }

    /**
     * Shows the translation bubble for the first part of a split message, or for the whole text,
     * as plain text. It anchors to the bubble's text view when the holder is a
     * TextChannelMessageView. This handler supplies the translations and receives language
     * changes. Exceptions are printed and swallowed.
     */
    public final void showTextTranslation(View holder, final ChannelChatItem data) {
        try {
            String message;
            String[] splitTranslations = ChatTextUtil.splitTransMessages(data.getMessageText());
            if (splitTranslations != null && splitTranslations.length >= 2) {
                message = ChatTextUtil.htmlToPlainText(splitTranslations[0]);
            } else {
                message = ChatTextUtil.htmlToPlainText(data.getMessageText());
            }

            View anchor = holder;
            if (holder instanceof TextChannelMessageView) {
                anchor = ((TextChannelMessageView) holder).getBubbleTextView();
            }

            TranslationBubble.Builder.create()
                    .anchor(anchor)
                    .message(message)
                    .provider(this)
                    .sourceLanguage(host.getChannelEntity().getLanguageOrDefaultKo())
                    .targetLanguage(host.getChannelEntity().getLanguageOrDefaultEn())
                    .listener(this)
                    .build()
                    .show3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the view-all fragment with a slide animation and registers this handler as its channel
     * chat sender.
     */
    public final void openTaskDialog(ChannelChatItem data) {
        ViewAllMessageFragment messageDetail = ViewAllMessageFragment.newChannelInstance(data);
        messageDetail.setChannelChatSender(this);
        FragmentTransitions.applySlideAnimation(host.getFragment(), messageDetail);
    }

    /**
     * Static accessors like this one let the anonymous callbacks reach the handler's members.
     */
    public static ChannelChatView2 getHost(ChannelMessageMenuHandler handler) {
        return handler.host;
    }

    public static void showTaskSnackbar(ChannelMessageMenuHandler handler, View rootView, Context context) {
        handler.showAssignedSnackbar(rootView, context);
    }

    public static ScreenShareView2 getItemListener(ChannelMessageMenuHandler handler) {
        return handler.itemListener;
    }

    /**
     * Called from saveImportantMessage's OK click, which passes false.
     */
    public static void setImportantFlag(ChannelMessageMenuHandler handler, boolean isImportant, Long messageId) {
        handler.setImportantMessage(isImportant, messageId);
    }
}
