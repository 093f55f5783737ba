/*
 * Turns bubble context-menu choices on channel chat messages into actions: detail, copy, edit,
 * forward, announce, download, pin, delete, recall, translate and share. onItemClicked is the
 * entry point. It stores the tapped view's context, hides the toolbar and routes by menu id to one
 * public method per action. Most of those methods first check checkIsRecalled against the adapter,
 * then show a confirm dialog whose lambda calls a private on...Confirmed handler, and that handler
 * passes the message ids to the injected ChannelChatCallback or the messaging module. Translation
 * is asynchronous: translate stores the caller's callback, and the presenter's reset or
 * setMetadata later completes it on the UI thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.TextChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Serves as the bubble menu listener, translation provider and language listener, and also
 * receives the presenter's and task presenter's callbacks. Every UI access goes through
 * activityRef.get(), so the host view must still be alive when a callback runs.
 */
public class ChannelBubbleItemClickListener implements BubbleMenuPopup.MenuItemClickListener, TranslationBubble.TranslationProvider, TranslationBubble.LanguageListener, MediaActionListener, ChatCallback, ChannelChatCallback2 {
    /**
     * Set by onChannelChatItem and never cleared here. While it is non-null, showForwardSheet
     * anchors its result snackbar to this view instead of the host root view.
     */
    public ScreenShareView2 listener = null;
    private static final int TRANSLATE_TEXT_MAX_LENGTH = 300;
    /**
     * Built in the constructor with this class as its callback. Its results arrive back through
     * reset and setMetadata.
     */
    public final StatsReporter presenter;
    /**
     * Adapter whose items checkIsRecalled looks up by id and from which deleted failed messages
     * are removed.
     */
    public final ChannelChatAdapter messageStore;
    /**
     * Held weakly so that this listener does not keep the chat screen alive.
     */
    public final WeakReference<ChannelDrawerView4> activityRef;
    /**
     * Holds only the latest translate request's callback, so a second request before the first
     * answers replaces it and both answers go to the newer bubble.
     */
    public TranslationBubble.TranslationCallback translationCallback;
    public final ChannelInfoModel channel;
    /**
     * Assigned from the clicked view in onItemClicked. announceMessage, saveImportantMessage,
     * showRecallDialog, performShareAction and showTranslationError read it, so it is null until
     * the first menu click.
     */
    public Context context;
    public final ChannelChatCallback chatActions;

    /**
     * Stores the collaborators and creates the translation presenter. No UI work happens until a
     * menu item is clicked.
     */
    public ChannelBubbleItemClickListener(ChannelDrawerView4 viewRef, ChannelChatAdapter msgs, ChannelInfoModel channel, ChannelChatCallback chatCb) {
        this.activityRef = new WeakReference<>(viewRef);
        this.messageStore = msgs;
        this.channel = channel;
        this.chatActions = chatCb;
        this.presenter = new TranslateRequestPresenter(this);
    }

    /**
     * Confirm handler of the announce dialog. It passes false to updateImportantMessage, which
     * routes to onPinToggled.
     */
    private void onUnmarkImportantClicked(ChannelChatItem item, View v) {
        updateImportantMessage(false, item.getMessageId());
    }

    /**
     * Confirm handler of the single-file delete dialog. The file id decides in deleteMessage
     * whether the callback or a local database delete is used.
     */
    private void onDeleteFileConfirmed(ChannelChatItem item, View v) {
        deleteMessage(item.getMessageId(), item.getSenderId(), item.getMediaMessageExtraEntity().getEspFileId());
    }

    /**
     * A null message id means the item never got a server id, so nothing is sent. An important
     * message first goes through setMessageImportant(true, ...) and is then recalled on the
     * server.
     */
    private void onDeleteConfirmed(ChannelChatItem item, View v) {
        if (item.getMessageId() != null) {
            if (item.isImportantMessage()) {
                setMessageImportant(item.isImportantMessage(), item.getMessageId());
            }

            recallMessage(item);
        }
    }

    /**
     * Confirm handler for multi-file deletes. mediaEntities is the id list built in
     * deleteMediaFiles, and an empty list falls through to the local delete.
     */
    private void onDeleteMediaConfirmed(ChannelChatItem item, ArrayList<String> mediaEntities, View v) {
        deleteMessageWithAttachments(item.getMessageId(), item.getSenderId(), item.getMediaMessageExtraEntity().getEspFileId(), mediaEntities);
    }

    /**
     * Check-button handler of the recall sheet. The message is dispatched first. Then, if the
     * sheet's isProgressVisible flag is set and the message is text, its non-empty original text
     * is written into both the input status model and the edit text so it can be sent again. The
     * sheet is always dismissed.
     */
    private void onRecallConfirmed(ChannelChatItem item, MessageBottomSheetDialog dialog, boolean isText, String messageText, DialogInterface dialog2, int which) {
        dispatchDelete(item);
        if (dialog.isProgressVisible() && isText) {
            if (!TextUtils.isEmpty(messageText)) {
                activityRef.get().getInputEditText().getInputStatusModel().setText(messageText);
                activityRef.get().getInputEditText().setEditTextInputString(messageText);
            }
        }
        dialog.dismiss();
    }

    /**
     * Shared cancel handler. It only dismisses.
     */
    public static void onDialogCancel(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Confirm handler of the unpin dialog. It passes true to updateImportantMessage, which routes
     * to onChannelDeleted.
     */
    private void onUnpinConfirmed(ChannelChatItem item, View v) {
        updateImportantMessage(true, item.getMessageId());
    }

    /**
     * A null task is ignored. Otherwise the snackbar is built from the host's root view and
     * activity.
     */
    private void onTaskAssigned(MediaItem task2) {
        if (task2 == null) {
            return;
        }
        showAssignedTaskSnackbar(activityRef.get(), activityRef.get().getRootView(), activityRef.get().getActivity());
    }

    /**
     * Failure path of a translation: a toast, then the stored callback gets an empty string so the
     * bubble is not left waiting.
     */
    private void showTranslationError() {
        ToastUtil.showStringResToast(context, R.string.translation_error_others);
        translationCallback.onTranslated("");
    }

    private void onTranslationResult(String result) {
        translationCallback.onTranslated(result);
    }

    private void onShareTargetSelected(MessageBottomSheetDialog dialog, ArrayList<ChannelActions.KnoxSendOption> knoxSendOptions, ChannelChatItem item, String sanitizedText, RecyclerView view, int position, View holder) {
        dialog.dismiss();
        holder.setTag(knoxSendOptions.get(position));
        performShareAction((ChannelActions.KnoxSendOption) holder.getTag(), item, sanitizedText);
    }

    /**
     * With a server file id the delete goes to the chat callback. Without one, the message is
     * deleted from the local database, and it leaves the adapter only when at least one row was
     * removed, so a zero count leaves the list unchanged.
     */
    public void deleteMessage(long currentMsgId, long senderId, String espFileId) {
        if (espFileId != null) {
            chatActions.onMessageReceived(currentMsgId, senderId, espFileId);
        } else {
            // no file id: remove the failed message from the local database
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            int result = ModuleRegistry.getInstance().getWorkspaceModule().deleteFaildMessageFromDB(resolver, currentMsgId);
            if (result > 0) {
                messageStore.removeItemById(currentMsgId);
            }
        }
    }

    /**
     * Only the ids and file id reach the callback. The item argument is not used.
     */
    public void resendMessage(long currentMsgId, long senderId, String espFileId, ChannelChatItem item) {
        chatActions.onMessageEdited(currentMsgId, senderId, espFileId);
    }

    /**
     * Same split as deleteMessage, but keyed on the attachment list. A null or empty list, for
     * example a file message with no child files, takes the local database path.
     */
    public void deleteMessageWithAttachments(long currentMsgId, long senderId, String espFileId, ArrayList<String> espFiles) {
        if (espFiles != null && espFiles.size() > 0) {
            chatActions.onReplyAdded(currentMsgId, senderId, espFileId);
        } else {
            // no attachments: remove the failed message from the local database
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            int result = ModuleRegistry.getInstance().getWorkspaceModule().deleteFaildMessageFromDB(resolver, currentMsgId);
            if (result > 0) {
                messageStore.removeItemById(currentMsgId);
            }
        }
    }

    public void retryMessage(long currentMsgId, long senderId) {
        chatActions.onReadMarkerChanged(currentMsgId, senderId);
    }

    public final void recallMessage(ChannelChatItem item) {
        MessagingRequestApi req = ModuleRegistry.getInstance().getMessagingModule();
        if (req != null) {
            // The boolean tells the server whether this is a root message: true when
            // parentMessageId is 0 or less, false for a reply, whose parent id is sent as well. A
            // null messaging module means no request is sent.
            req.requestDeleteMessage(item.getSenderId(), item.getClientChannelId(), item.getServerChannelId(), item.getMessageId(), item.getParentMessageId() <= 0, item.getParentMessageId());
        }
    }

    /**
     * pinMessage passes true (onNotificationToggled). saveImportantMessage and onDeleteConfirmed
     * also reach this method, through the save path with false (onMessageDeleted) and the
     * important-delete path with true.
     */
    public void setMessageImportant(boolean toggle, Long messageId) {
        if (toggle) {
            chatActions.onNotificationToggled(messageId);
        } else {
            chatActions.onMessageDeleted(messageId);
        }
    }

    /**
     * The returned string is parsed as an integer number of days by saveImportantMessage. Level
     * "A" (matched in any case) uses the local backup setting, and any other level asks the tenant
     * policy with the channel's tenant id.
     */
    public final String getSecurityLabel() {
        String level = channel.getChannelSecurityLevel();
        if (level.equalsIgnoreCase("A")) {
            return FeatureSettings.getLocalBackupDuration();
        } else {
            return TenantPolicyUtil.getRetentionPeriod(level, channel.getWorkspaceTenantId());
        }
    }

    /**
     * Keeps only the original part of a translated message. If splitTranslations yields ["Hello",
     * "Hola"], "Hello" is kept. One part or null leaves the text whole, and the result is then
     * stripped of HTML.
     */
    public final String getTranslatableText(ChannelChatItem item) {
        String text = StringUtils.normalize(item.getMessageText());

        if (!TextUtils.isEmpty(text)) {
            String[] parts = TeamsStringUtils.splitTranslations(text);
            if (parts != null && parts.length >= 2) {
                text = parts[0];
            }
        }

        return ChatTextUtil.htmlToPlainText(text);
    }

    /**
     * Unlike getTranslatableText, keeps every part. Parts ["A", "B", "C"] become "A\r\nB\r\nC"
     * before HTML stripping. Text without the separator marker is only stripped.
     */
    public final String getFullTranslatableText(ChannelChatItem item) {
        String text = StringUtils.normalize(item.getMessageText());

        if (text.contains("<!-- TRANS SEPERATOR -->")) {
            String[] parts = TeamsStringUtils.splitTranslations(text);

            if (parts != null && parts.length >= 2) {
                StringBuilder builder = new StringBuilder();
                builder.append(parts[0]);

                for (int i = 1; i < parts.length; i++) {
                    builder.append("\r\n");
                    builder.append(parts[i]);
                }
                text = builder.toString();
            }
        }

        return ChatTextUtil.htmlToPlainText(text);
    }

    public final void openMessageDetail(ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        // Root messages (parent id 0 or less) open their own thread at the message time. Replies
        // open the parent's thread focused on this reply.
        ChannelThreadFragment fragment = item.getParentMessageId() <= 0 ? ChannelThreadFragment.newInstance(channel.getServerChannelId(), item.getMessageId(), item.getUserMessageTime(), false, false, true) : ChannelThreadFragment.newReplyInstance(channel.getServerChannelId(), item.getParentMessageId(), item.getMessageId(), false, true);
        // The fragment is only shown when the host is a ChannelChatFragment, and is otherwise
        // dropped silently.
        if (activityRef.get() instanceof ChannelChatFragment) {
            activityRef.get().setChatMode(fragment);
        }
    }

    public final void showSendToMenu(ChannelChatItem item) {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxShr");
        // Stays UNKNOWN when the host has no channel entity, which counts as not secure below.
        ChatType roomType = ChatType.UNKNOWN;
        if (activityRef.get().getChannelEntity() != null) {
            roomType = activityRef.get().getChannelEntity().getChatType();
        }
        TextBubbleContextMenuHandler handler = new TextBubbleContextMenuHandler(activityRef.get().getHostContext(), item, roomType);
        // Called before the isForwardable, isCopyable and isTextMessage queries below.
        handler.getReplyContent();
        boolean isSecureChat = roomType == ChatType.SECURE;
        // The memo option needs a non-secure room, a forwardable message that is not a reserved
        // send, and either memo or policy-based PIMS enabled.
        boolean canCreateMemo = !isSecureChat && handler.isForwardable() && handler.getMessageStatus() != SendStatus.RESERVED.getCode() && (MemoUtils.isMemoEnabled() || MemoUtils.isPimsEnabledByPolicy());
        // A task can be made from any text message, whatever the room type.
        boolean canCreateTask = handler.isTextMessage();
        showSendToShareDialog(item, handler.isCopyable(), canCreateMemo, canCreateTask);
    }

    /**
     * Task-creation results can arrive off the main thread, so the snackbar work is posted to the
     * UI thread.
     */
    @Override
    public void onMessageAdded(MediaItem task2) {
        RunOnUiThread.runOnUiThread(() -> onTaskAssigned(task2));
    }

    public final void copyMessageText(ChannelChatItem item) {
        // Blocked by device policy or an already-recalled message, nothing is copied.
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }

        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        // Every U+FEFF character is removed so that invisible zero-width marks do not end up in
        // the clipboard.
        ClipboardHelper.copyText(activityRef.get().getActivity(), item.getMessageText().replaceAll("\uFEFF", ""), false);
    }

    public final void modifyMessage(ChannelChatItem item) {
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_modify)) {
            return;
        }

        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        // The host puts the message into edit mode. This only runs after the policy and recall
        // checks pass.
        activityRef.get().showChatItem(item);
    }

    public final void forwardMessage(ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        MigratoryUtils.uploadAnalyticsLog("Vc", "WsMsgfwd," + System.currentTimeMillis());
        // Called with tooltipFlag false. The forward sheet itself decides targets and reports back
        // through ChannelRouter.
        showForwardSheet(item, false);
    }

    @Override
    public boolean isActive() {
        // True only while the host is still alive and reports its chat as ready.
        return activityRef.get() != null &&
                activityRef.get().isChatReady();
    }


    public final void announceMessage(ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        // Uses the context field, so this relies on onItemClicked having run first.
        FragmentManager fragMgr = activityRef.get().getFragmentManager();
        Context ctx = context;
        String title = activityRef.get().getActivity().getString(R.string.menu_announce);
        String message = activityRef.get().getActivity().getString(R.string.announce_warning_message);
        String content = null;
        // Only TEXT and UPDATED_TEXT messages show their parsed text in the dialog. Other types
        // pass null content and rely on the type argument.
        if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.TEXT || item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) {
            content = item.getParsedMessageText();
        }

        MessageType type = MessageType.fromCode(item.getMsgType().getCode());

        DialogHelper2.showAnnounceDialog(fragMgr, ctx, title, message, content, type, activityRef.get().getActivity().getString(R.string.ok), activityRef.get().getActivity().getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, v -> onUnmarkImportantClicked(item, v));
    }

    public final void downloadFile(ChannelChatItem item) {
        // A download only starts for a successfully sent message. Other statuses are only logged.
        if (item.getMessageStatus() == SendStatus.SUCCESS) {
            // The extra value read from the message text goes with the server ids, file id and
            // size to the download manager.
            String rand = MediaMessageUtils.getInfo2(item.getMessageText());
            ImageDownloadManager.getInstance().requestDownloadAndExportSameId(item.getServerWorkspaceId(), item.getServerChannelId(), item.getMessageId(), item.getMediaMessageExtraEntity().getEspFileId(), item.getMediaMessageExtraEntity().getSize(), rand);
        } else {
            Logger2.logTrace("BUBBLE_ACTION_DOWNLOAD MessageStatus : " + item.getMessageStatus(), "BubbleItemClickListener");
        }
    }

    @Override
    public void translate(String text, String fromLang, String toLang, TranslationBubble.TranslationCallback callback) {
        // The callback must be stored before the request, because the answer can arrive on another
        // thread through reset or setMetadata.
        translationCallback = callback;
        presenter.reportEvent(text, fromLang, toLang);
    }

    public final void showDeleteFileDialog(ChannelChatItem item) {
        // A child of a multi-file message goes through deleteMediaFiles, which deletes just its
        // own file id. Other files use the single-file dialog.
        if (item.getMultiParentMessageId() > 0) {
            deleteMediaFiles(item);
        } else {
            DialogHelper2.showConfirmDialog(activityRef.get().getFragmentManager(), activityRef.get().getActivity().getString(R.string.delete_file), activityRef.get().getActivity().getString(R.string.delete_file_warning), activityRef.get().getActivity().getString(R.string.delete), activityRef.get().getActivity().getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, v -> onDeleteFileConfirmed(item, v));
        }
    }

    @Override
    public void setLanguageListener(TranslationBubble.LanguageListener listener) {
        // The sheet is not shown when ClickGuard.tryPostDelayed(500L) returns true.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }

        // The stored language pair and the default-on flag from the channel entity fill the picker
        // sheet.
        ChannelEntity channel = activityRef.get().getChannelEntity();

        LanguagePickerSheet.showTranslationSheet(activityRef.get().getFragmentManager(), channel.getLanguageOrDefaultKo(), channel.getLanguageOrDefaultEn(), channel.isDefaultOn(), activityRef.get().getActivity(), listener);
    }

    /**
     * Keeps the chosen pair on the channel entity, source as option key and target as option
     * value, so the next picker and bubble start from it. With no entity the choice is dropped.
     */
    @Override
    public void onLanguagesChanged(String fromLang, String toLang) {
        ChannelEntity entity = activityRef.get().getChannelEntity();

        if (entity == null) {
            return;
        }

        entity.setOptionKey(fromLang);
        entity.setOptionValue(toLang);
    }

    public final void showDeleteConfirm(ChannelChatItem item) {
        FragmentManager fragMgr = activityRef.get().getFragmentManager();
        String title = activityRef.get().getActivity().getString(com.lansabex.docviewer.R.string.channel_message_delete_popup_title_message_delete_1);
        // The second warning paragraph is appended only for important messages, because deleting
        // those also changes their important state.
        String content = activityRef.get().getActivity().getString(com.lansabex.docviewer.R.string.channel_message_delete_popup_content_message_delete_1) + (item.isImportantMessage() ? "\n\n" + activityRef.get().getActivity().getString(com.lansabex.docviewer.R.string.channel_message_delete_popup_content_message_delete_2) : "");
        DialogHelper2.showConfirmDialog(fragMgr, title, content, activityRef.get().getActivity().getString(R.string.ok), activityRef.get().getActivity().getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, v -> onDeleteConfirmed(item, v));
    }

    /**
     * The listener is kept before forwarding so that the forward result snackbar appears on that
     * listener's view.
     */
    @Override
    public void onChannelChatItem(ChannelChatItem item, ScreenShareView2 listener) {
        this.listener = listener;
        forwardMessage(item);
    }

    /**
     * Chooses the removal path for a recall. MULTI messages go to retryMessage, files other than
     * stickers go to resendMessage with a file id parsed from the message text, and everything
     * else goes to onItemUpdated.
     */
    public final void dispatchDelete(ChannelChatItem item) {
        if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.MULTI) {
            retryMessage(item.getMessageId(), item.getSenderId());
        } else if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.FILE && item.getMediaContentType() != FileType.STICON) {
            MediaMessageTeamsEntry media = MediaMessageUtils.getMediaMessageEntry2(item.getMessageText());
            // The file id passed on has three cases: "-1" if the message text could not be parsed,
            // "" if it parsed without media, otherwise the media's own file id.
            String info = "-1";

            if (media != null) {
                info = (media.media != null) ? media.media.espFileId : "";
            }
            resendMessage(item.getMessageId(), item.getSenderId(), info, item);
        } else {
            chatActions.onItemUpdated(item);
        }
    }

    public final void deleteMediaFiles(ChannelChatItem item) {
        // Collects the file ids to delete. A child gives its own id, a parent with children gives
        // one id per child, and anything else gives an empty list, which leads to the local-delete
        // path.
        ArrayList<String> mediaEntities = new ArrayList<>();
        if (item.getMultiParentMessageId() > 0) {
            mediaEntities.add(item.getMediaMessageExtraEntity().getEspFileId());
        } else if (item.getMultiChildList() != null && item.getMultiChildList().size() > 0) {
            for (int i = 0; i < item.getMultiChildList().size(); i++) {
                mediaEntities.add(item.getMultiChildList().get(i).getMediaMessageExtraEntity().getEspFileId());
            }
        }
        DialogHelper2.showConfirmDialog(activityRef.get().getFragmentManager(), activityRef.get().getActivity().getString(R.string.delete_file), activityRef.get().getActivity().getString(R.string.delete_file_warning), activityRef.get().getActivity().getString(R.string.delete), activityRef.get().getActivity().getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, v -> onDeleteMediaConfirmed(item, mediaEntities, v));
    }

    public final void showRecallDialog(ChannelChatItem item) {
        // Only TEXT messages count as text here, so UPDATED_TEXT messages get no preview and no
        // re-send subtitle.
        boolean isText = false;
        String messageText = getTranslatableText(item);
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

        if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.TEXT) {
            isText = true;
        }

        final String footerContent = CommonUtils.getStringSafe(activityRef.get().getActivity(), R.string.chat_room_message_delete_popup_content_send_cancel_1);
        final boolean isTextMsg = isText;

        dialog.setTitleResId(R.string.message_recall_confirm_dialog_title);
        dialog.setFooterText(footerContent);

        // The preview is built with the context field, which onItemClicked sets before this runs.
        if (messageText != null && isTextMsg) {
            CharSequence spannable = EmoticonParser.buildReplySpannable(context, messageText, MessageType.fromCode(item.getMsgType().getCode()));
            dialog.setCheckText(spannable);
        }
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);

        // The re-send subtitle is added only for text messages when DeviceUtil.isCleanDevice() is
        // true.
        if (isTextMsg && DeviceUtil.isCleanDevice()) {
            dialog.setSubtitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chat_room_message_delete_popup_checkbox_send_again));
        }

        // The check button carries the recall action. The positive button below is used for
        // cancel.
        dialog.setCheckButtonRes(R.string.message_recall_confirm_dialog_ok_btn, (dialog2, which) -> onRecallConfirmed(item, dialog, isTextMsg, messageText, dialog2, which));

        dialog.setPositiveButton(R.string.cancel, ChannelBubbleItemClickListener::onDialogCancel);

        dialog.show(activityRef.get().getFragmentManager(), "showDeleteDialog");
    }

    public final void unpinMessage(ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        DialogHelper2.showConfirmDialog(activityRef.get().getFragmentManager(), activityRef.get().getActivity().getString(R.string.unpinned_from_noticeboard), activityRef.get().getActivity().getString(R.string.unpinned_message_warning_text), activityRef.get().getActivity().getString(R.string.unpin), activityRef.get().getActivity().getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, v -> onUnpinConfirmed(item, v));
    }

    /**
     * Pinning needs no confirmation, unlike unpinMessage.
     */
    public final void pinMessage(ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        setMessageImportant(true, item.getMessageId());
    }

    public final void saveImportantMessage(final ChannelChatItem item) {
        if (checkIsRecalled(item.getMessageId(), item.getMultiParentMessageId())) {
            return;
        }

        MigratoryUtils.uploadAnalyticsLog("Vc", "WsMsgsave");
        // Once the user has chosen "do not show again", the message is saved right away without
        // the retention dialog.
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN)) {
            setMessageImportant(false, item.getMessageId());
            return;
        }

        String duration = getSecurityLabel();

        try {
            if (!TextUtils.isEmpty(duration)) {
                // A non-numeric retention value throws and is only logged, so no dialog is shown
                // and the message is not saved. A numeric "3" is formatted into the kept-for-days
                // text as 3.
                int retentionPeriod = Integer.parseInt(duration);
                String message = String.format(context.getString(R.string.st_important_msg_are_kept_for_3_days), retentionPeriod);

                FragmentManager fragMgr = activityRef.get().getFragmentManager();

                // Saving happens only in the OK handler. With an empty duration no dialog is shown
                // and nothing is saved.
                DialogHelper2.showCheckboxDialog(fragMgr, context, context.getString(R.string.important), message, context.getString(R.string.do_not_show_again), true, context.getString(R.string.btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setMessageImportant(false, item.getMessageId());
                    }
                });
            }
        } catch (NumberFormatException e) {
            Logger2.logException(e, "BubbleItemClickListener");
        }
    }

    @Override
    public void onTextChanged2(String text) {
        activityRef.get().showToast(text);
    }


    @Override
    public void onItemClicked(MenuItem2 action, View v, Object item) {
        // Assigned before the type check so that the context field follows the latest click even
        // when the click is then ignored.
        context = v.getContext();
        // Both the item and the view must be channel types. Anything else is ignored after the
        // context update.
        if (!(item instanceof ChannelChatItem && v instanceof ChannelMessageView)) {
            return;
        }

        ChannelChatItem msg = (ChannelChatItem) item;
        ChannelMessageView messageView = (ChannelMessageView) v;
        // Hidden for every handled click, before the action runs.
        activityRef.get().hideToolbar();

        // dispatch by bubble menu action id
        switch (action.getId()) {
            case 1: {
                openMessageDetail(msg);
                break;
            }

            case 2: {
                copyMessageText(msg);
                break;
            }

            case 6: {
                forwardMessage(msg);
                break;
            }

            case 21: {
                modifyMessage(msg);
                break;
            }

            case 22: {
                announceMessage(msg);
                break;
            }

            case 8: {
                downloadFile(msg);
                break;
            }

            case 29: {
                openActionDialog(msg);
                break;
            }

            case 11: {
                showTextSelection(v, msg);
                break;
            }

            case 27: {
                showMessageInfo(msg.getMessageId(), msg.getServerChannelId(), msg.getClientChannelId());
                break;
            }

            case 18: {
                saveImportantMessage(msg);
                break;
            }

            case 23: {
                unpinMessage(msg);
                break;
            }

            case 19: {
                pinMessage(msg);
                break;
            }

            case 30: {
                deleteMediaFiles(msg);
                break;
            }

            case 4: {
                showDeleteConfirm(msg);
                break;
            }

            case 5: {
                showDeleteFileDialog(msg);
                break;
            }

            case 3: {
                showRecallDialog(msg);
                break;
            }

            case 9: {
                showSendToMenu(msg);
                break;
            }
        }
    }

    public final void openActionDialog(ChannelChatItem item) {
        // The fragment sends its results back through this listener.
        ViewAllMessageFragment fragment = ViewAllMessageFragment.newChannelInstance(item);
        fragment.setChannelChatSender(this);
        FragmentTransitions.applySlideAnimation(activityRef.get().getFragment(), fragment);
    }

    public final void performShareAction(ChannelActions.KnoxSendOption option, ChannelChatItem item, String sanitizedText) {
        // The mail option shares the raw message text, the memo option the normalized text, and
        // the task option the full translatable text, which is checked for length first. The
        // remaining option only shows a coming-soon toast.
        switch (option) {
            case SEND_TO_KNOX_MAIL:
                ImageSharer.shareText(activityRef.get().getActivity(), item.getMessageText());
                break;
            case SEND_TO_KNOX_MEMO:
                ImageSharer.sendToMemo(activityRef.get().getActivity(), sanitizedText);
                break;
            case SEND_TO_KNOX_TASK:
                String translatableText = getFullTranslatableText(item);
                showTranslateEditor(translatableText);
                break;
            case SEND_TO_KNOX_EFSS:
                ToastUtil.showStringResToast(context, R.string.comming_soon);
                break;
        }
    }

    /**
     * Accepts 1 to 300 characters. An empty string shows a failure toast, 301 characters show the
     * formatted limit message with 300, and 300 characters are passed to the task presenter.
     */
    public final void showTranslateEditor(String translation) {
        // This local presenter is separate from the translation presenter field and reports back
        // to this listener as its callback.
        TodoListPresenter presenter = new TodoListPresenter(this);

        if (TextUtils.isEmpty(translation)) {
            ToastUtil.showResToastDedup(activityRef.get().getActivity(), R.string.failed);
        } else if (translation.length() > TRANSLATE_TEXT_MAX_LENGTH) {
            String errMsg = String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), TRANSLATE_TEXT_MAX_LENGTH);
            ToastUtil.showToastSafely(activityRef.get().getActivity(), errMsg);
        } else {
            presenter.onStatus(translation);
        }
    }

    @Override
    public void setProgress(@StringRes int msgId) {
        activityRef.get().showError(msgId);
    }

    @Override
    public void reset() {
        // The presenter's failure signal. It is moved to the UI thread because it shows a toast
        // and completes the pending translation.
        RunOnUiThread.runOnUiThread(this::showTranslationError);
    }

    @Override
    public void setMetadata(String data, String tag) {
        // Only data reaches the translation callback. The tag is not used.
        RunOnUiThread.runOnUiThread(() -> onTranslationResult(data));
    }

    /**
     * The option list order sets the row positions: a row's position is the index into items that
     * onShareTargetSelected reads. With only memo and task enabled, position 0 is memo and
     * position 1 is task.
     */
    public final void showSendToShareDialog(ChannelChatItem item, boolean isCopyable, boolean isSaveEnabled, boolean isPimsEnabled) {
        ArrayList<ChannelActions.KnoxSendOption> items = new ArrayList<>();

        if (isCopyable) {
            items.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_MAIL);
        }
        if (isSaveEnabled) {
            items.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_MEMO);
        }
        if (isPimsEnabled) {
            items.add(ChannelActions.KnoxSendOption.SEND_TO_KNOX_TASK);
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        DelegatingAdapter<DelegatingAdapter.ViewHolderDelegate> adapter = new DelegatingAdapter<>(items.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Rows whose holder is not the icon-text holder stay unbound.
                if (holder instanceof ImageSharer.IconTextHolder) {
                    ImageSharer.IconTextHolder iconHolder = (ImageSharer.IconTextHolder) holder;
                    iconHolder.bind(items.get(position).getIconRes(), items.get(position).getTitleRes());
                }
            }

            @Override
            public ImageSharer.IconTextHolder createViewHolder(ViewGroup parent, int viewType) {
                return ImageSharer.createIconTextHolder(parent);
            }
        });

        dialog.setTitleResId(R.string.bubble_menu_send);
        dialog.setAdapter(adapter);

        // Normalized once here and passed to the memo option on selection.
        String text = StringUtils.normalize(item.getMessageText());

        dialog.setContentItem((view, position, v) -> onShareTargetSelected(dialog, items, item, text, view, position, v));

        dialog.show(activityRef.get().getFragmentManager(), "showMessageShareDialog");
    }

    public final void showMessageInfo(Long currentMsgId, long serverChannelId, long clientChannelId) {
        // Reaction and read info needs the network, so a weak Wi-Fi signal only shows the
        // unstable-connection toast.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(activityRef.get().getActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        ReactionsFragment fragment = ReactionsFragment.newInstanceForChannel(currentMsgId, serverChannelId, clientChannelId);
        FragmentTransitions.applySlideAnimation(activityRef.get().getFragment(), fragment);
    }

    @Override
    public void onWarning(String warning) {
        // do nothing
    }

    public final void showAssignedTaskSnackbar(ChannelDrawerView4 activityManager, View rootView, Context context) {
        final Snackbar task = Snackbar.make(rootView, context.getString(R.string.assigned_as_task), Snackbar.LENGTH_LONG);

        task.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_111111));
        task.setActionTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));

        task.setAction(R.string.chat_popup_view, v -> openTaskView(activityManager, v));

        // The first child of the snackbar layout is the content layout, so the cast relies on the
        // Material snackbar's layout structure.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) task.getView();

        SnackbarContentLayout contentView = ((SnackbarContentLayout) snackbarLayout.getChildAt(0));
        contentView.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);

        // Zero is fully transparent ARGB, so only the rounded drawable on the content view shows.
        snackbarLayout.setBackgroundColor(0);

        // 12 dp side padding and 56 dp bottom padding keep the bar inset and above the bottom of
        // the screen.
        int leftRight = UiUtils.dpToPxRounded(context, 12f);
        int bottom = UiUtils.dpToPxRounded(context, 56f);
        snackbarLayout.setPadding(leftRight, 0, leftRight, bottom);

        task.show();
    }

    /**
     * The action opens the task screen from the host activity. The clicked view is not used.
     */
    public static void openTaskView(ChannelDrawerView4 activityManager, View v) {
        TaskViewActivity.launch(activityManager.getActivity());
    }

    @Override
    public void onMessagesLoaded(ArrayList<MediaItem> messages) {
        // do nothing
    }

    @Override
    public void onFilesSelected(ArrayList<ExpandableItem3> files, boolean isForwardable) {
        // do nothing
    }

    public final void showTextSelection(View v, ChannelChatItem item) {
        try {
            // Translated messages show only their original first part in the bubble. Without two
            // parts the whole text is used.
            String[] parts = ChatTextUtil.splitTransMessages(item.getMessageText());
            String content = parts != null && parts.length >= 2 ? parts[0] : item.getMessageText();
            String target = ChatTextUtil.htmlToPlainText(content);

            View anchor = v;
            // Text bubbles anchor the bubble to their inner text view, and other bubbles use the
            // whole view.
            if (v instanceof TextChannelMessageView) {
                anchor = ((TextChannelMessageView) v).getBubbleTextView();
            }

            // This class is both the provider, answering translate, and the listener, receiving
            // language changes. Languages start from the channel entity's stored pair.
            TranslationBubble.Builder.create()
                    .anchor(anchor)
                    .message(target)
                    .provider(this)
                    .sourceLanguage(activityRef.get().getChannelEntity().getLanguageOrDefaultKo())
                    .targetLanguage(activityRef.get().getChannelEntity().getLanguageOrDefaultEn())
                    .listener(this)
                    .build().show3();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true routes to onChannelDeleted (unpin confirm) and false to onPinToggled (announce
     * confirm).
     */
    public void updateImportantMessage(boolean toggle, Long messageId) {
        if (toggle) {
            chatActions.onChannelDeleted(messageId);
        } else {
            chatActions.onPinToggled(messageId);
        }
    }

    public void showForwardSheet(ChannelChatItem msg, Boolean tooltipFlag) {
        try {
            ForwardBottomSheetFragment sheet = ForwardBottomSheetFragment.newChannelMessageForwardInstance(tooltipFlag, msg, true);
            sheet.setForwardCallback(new ChannelRouter() {
                @Override
                public void openChannel(Context ctx, ChannelInfoModel channel) {
                    // Both callbacks choose the snackbar anchor the same way: the view of the
                    // listener set by onChannelChatItem, otherwise the host root view.
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                    if (listener != null) {
                        ForwardableUtil.showChannelForwardSnackbar(listener.getView(), ctx, channel);
                    } else {
                        ForwardableUtil.showChannelForwardSnackbar(activityRef.get().getRootView(), ctx, channel);
                    }
                }

                @Override
                public void openChatroom(Context ctx, ChatroomEntity room) {
                    MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                    if (listener != null) {
                        ForwardableUtil.showChatroomForwardSnackbar(listener.getView(), ctx, room);
                    } else {
                        ForwardableUtil.showChatroomForwardSnackbar(activityRef.get().getRootView(), ctx, room);
                    }
                }
            });
            sheet.show(activityRef.get().getFragmentManager(), "BottomSheetForwardFragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a child of a multi message (parent id above 0) the parent's state decides, since the
     * lookup is replaced by the parent. An item missing from the adapter counts as recalled, so
     * every guarded action shows the recalled error and stops.
     */
    public boolean checkIsRecalled(long currentMsgId, long parentMsgId) {
        String tag = "BubbleItemClickListener";
        ChannelChatItem item = messageStore.getItemById(currentMsgId);

        if (parentMsgId > 0) {
            item = messageStore.getItemById(parentMsgId);
        }

        if (item == null) {
            Logger2.logWarning("checkIsRecallMsgByMsgId :: parent msg is null(recalled)", tag);
            activityRef.get().showError(com.lansabex.docviewer.R.string.message_is_recalled);
            return true;
        }

        int msgStatus = item.getMsgRecallStatus().getCode();
        // Only RECALL_SUCCESS blocks the action. Other recall states let it proceed.
        if (msgStatus == RecallState.RECALL_SUCCESS.getCode()) {
            Logger2.logWarning("checkIsRecallMsgByMsgId :: msg status is recall success :: " + msgStatus, tag);
            activityRef.get().showError(com.lansabex.docviewer.R.string.message_is_recalled);
            return true;
        }

        return false;
    }
}
