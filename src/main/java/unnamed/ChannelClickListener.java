/*
 * Handles taps, long presses and callbacks from channel chat message bubbles, sending each one to
 * a dialog, fragment, activity, or one of the two controller callbacks. The channel view is held
 * only through a weak reference, and most handlers reach the activity, fragment manager or
 * presenter through it. A long press copies the item, computes a set of flags in
 * processMessageClick and passes them to showMessageDialog. That method builds the bubble menu and
 * registers this listener, so reaction picks come back through onReactionSelected. Opening a poll
 * takes two steps: onPollClick hands this listener to the message controller as a text callback,
 * and onText later opens the poll detail screen on the UI thread.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.main.widget.AppMessageDialogActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelClickListener implements ChatMessageListener2, BubbleMenuPopup.ReactionSelectListener, TextCallback {
    /**
     * Receives message-level requests such as retries, adaptive card payloads, reply progress,
     * reactions and poll lookups.
     */
    public ChannelChatCallback messageController;
    /**
     * Receives mention clicks through onError.
     */
    public ChannelActionCallback channelController;
    /**
     * Channel snapshot given at construction; most handlers read ids, type code and security level
     * from it, while logPollEvent reads the view's current channel info instead.
     */
    public final ChannelInfoModel channelInfo;
    /**
     * Built in the constructor and passed to ChannelAppActionHelper when app action responses
     * arrive.
     */
    public final SlashCommandListener actionHelper;
    /**
     * Weak so the listener does not keep the channel view alive. Only getActivityIfAlive,
     * onSenderOpened and onReactionSelected check it for null; the other methods expect the view
     * to still be present when they run.
     */
    public final WeakReference<ChannelDrawerView4> activityRef;

    public ChannelClickListener(ChannelInfoModel info, ChannelDrawerView4 view, ChannelChatCallback messageCallback, ChannelActionCallback actionCallback) {
        this.activityRef = new WeakReference<>(view);
        this.channelInfo = info;
        this.messageController = messageCallback;
        this.channelController = actionCallback;
        // The helper gets this same weak reference, so it loses the view at the same moment this
        // listener does.
        this.actionHelper = new ChannelActionHandler(this, this.activityRef);
    }

    /**
     * Opens the poll detail screen for a poll body, sliding in from bottom to top. Ids, status,
     * type code and member count come from the view's channel info at call time, and the external
     * flag is derived from the workspace tenant id.
     */
    private void logPollEvent(String body) {
        ChannelInfoModel info = this.activityRef.get().getChannelInfo();
        PollDetailFragment fragment = PollDetailFragment.newInstanceWithExternal(
            PollPurpose.PURPOSE_POLL_TO_CHANNEL,
            String.valueOf(info.getServerChannelId()),
            String.valueOf(info.getClientChannelId()),
            body,
            info.getChannelStatus(),
            info.getChannelTypeCode().getValue(),
            info.getChannelActiveMemberCount(),
            FeatureGate.isExternalMember(info.getWorkspaceTenantId())
        );
        FragmentTransitions.applyAnimationByKey(
                this.activityRef.get().getFragment(),
                fragment,
                "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
    }

    /**
     * Only dismisses the sheet; the dialog interface and button position are ignored.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int position) {
        dialog.dismiss();
    }

    /**
     * Asks the messaging module to delete a failed message, then removes it from the presenter's
     * list. When no messaging module is registered nothing happens, not even the local removal.
     */
    public void deleteFailedMessage(ChannelChatItem item) {
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        if (module != null) {
            // The boolean marks a top-level message: parent id 0 sends true with 0, while parent
            // id 57 sends false with 57.
            module.requestDeleteFailedMessage(
                    item.getSenderId(),
                    item.getClientChannelId(),
                    item.getServerChannelId(),
                    item.getMessageId(),
                    item.getParentMessageId() <= 0,
                    item.getParentMessageId());
            this.activityRef.get().getPresenter().removeFailedItemById(item.getMessageId());
        }
    }
    /**
     * Returns the view only while it is still referenced and reports its chat as ready; callers
     * must handle null.
     */
    public final ChannelDrawerView4 getActivityIfAlive() {
        ChannelDrawerView4 activity = this.activityRef.get();
        if (activity == null || !activity.isChatReady()) {
            return null;
        }
        return activity;
    }

    /**
     * isForce picks the controller call: true sends onItemChannelChanged, false sends onItemBound,
     * both with this channel's info.
     */
    public void retryMessage(ChannelChatItem item, boolean isForce) {
        if (isForce) {
            this.messageController.onItemChannelChanged(item, this.channelInfo);
        } else {
            this.messageController.onItemBound(item, this.channelInfo);
        }
    }

    /**
     * Builds the bubble context menu from flags computed by the caller and hands it to the view.
     * Besides the flags, buildBubble gets a constant false in one slot, the channel chat room tab,
     * and workspace and user tenant ids from TenantPolicyUtil. Registering this listener routes
     * reaction picks from the menu to onReactionSelected.
     */
    public void showMessageDialog(ChannelMessageView view, ChannelChatItem item, boolean isAdaptiveCard, boolean isFromAdaptive, boolean isSender, boolean isAppMessage, boolean isMention, boolean isPinned, boolean isImportant, boolean isEmoticon, boolean isReply, boolean isParent, MessageType msgType, boolean isOnlyVisible, boolean isDeleted, boolean isExternal, String extension) throws Exception{
        BubbleMenuPopup popup = MessageBubbleConfigurer.buildBubble(
                view,
                item,
                item.getMessageId(),
                msgType,
                isDeleted,
                isFromAdaptive,
                isSender,
                isMention,
                isPinned,
                isImportant,
                isEmoticon,
                isReply,
                isAppMessage,
                isAdaptiveCard,
                false,
                isParent,
                isOnlyVisible,
                RoomTab.ChannelChat,
                TenantPolicyUtil.getWsTenantId(item.getServerWorkspaceId()),
                TenantPolicyUtil.getUserTenantId(),
                isExternal,
                extension);
        popup.setReactionSelectListener(this);
        this.activityRef.get().setListener(popup);
    }

    /**
     * Shows an alert with the error title and the no-existing-member text; onSmartAction calls it
     * for members of type 1.
     */
    public final void showNoExistingMemberError() {
        DialogHelper2.showAlertDialog(
                this.activityRef.get().getFragmentManager(),
                this.activityRef.get().getActivity().getString(R.string.error),
                this.activityRef.get().getActivity().getString(R.string.no_existing_member));
    }

    /**
     * Computes the flags for the long-press menu and passes them to showMessageDialog. It returns
     * early when isMessageEditable holds for the item's time, or when the view's selected chat
     * item is an updated message. Example: a reply with parent 42 whose parent is recalled gives
     * isReply true and isDeleted true.
     */
    public void processMessageClick(ChannelMessageView view, ChannelChatItem item, boolean isAdaptiveCard) throws Exception {
        if (this.isMessageEditable(item.getUserMessageTime())) return;
        if (this.activityRef.get().getSelectedChatItem().isUpdatedMessage()) {
            return;
        }
        // True when the current user owns the channel; longValue unboxes the owner id for the
        // comparison.
        boolean isAdaptiveCardX = (MemberUtils.getCurrentUserId() == (this.channelInfo.getChannelOwnerId()).longValue());
        // The current user counts as sender either by sender id or by app message requester id.
        boolean isSender = MemberUtils.getCurrentUserId() == item.getSenderId() || MemberUtils.getCurrentUserId() == item.getAppMsgRequesterId();
        // These locals hold, in order, whether the item is forwarded, pinned or important, and
        // whether its normalized text is a known emoticon.
        boolean isAppMessage = item.isForwardedMessage();
        boolean isMention = item.isPinnedMessage();
        boolean isPinned = item.isImportantMessage();
        boolean isImportant = AppConstants2.isKnownEmoticon(StringUtils.normalize(item.getMessageText()));
        // Holds whether the message is not recalled, judged for the sender flag above; it is
        // recomputed if the app branch changes that flag.
        boolean isEmoticon = MessageTextUtil.isNotRecalled(isSender, item.getMsgRecallStatus());
        boolean isReply = false;
        // Any positive parent id marks a reply; zero or negative means a top-level message.
        if (item.getParentMessageId() > 0) {
            isReply = true;
        }
        MessageType msgType = item.getMsgType();
        boolean isOnlyVisible = item.isOnlyVisibleToYou();
        boolean isDeleted = false;
        if (isReply) {
            // A parent that is not in the presenter's message map counts as not deleted.
            ChannelChatItem parentItem = this.activityRef.get().getPresenter().getMessageMap().get(item.getParentMessageId());
            isDeleted = parentItem != null && (parentItem.getMsgRecallStatus() == RecallState.RECALL_SUCCESS || parentItem.getMsgType() == MessageType.DELETED_PARENT);
        }
        String info = null;
        boolean hasAttachment = false;
        boolean isSticon = false;
        // Only file, app-style and sticon messages change the attachment, sticon and extension
        // values; every other type keeps null and false.
        if (msgType == MessageType.FILE) {
            String fileInfo = MediaMessageUtils.getInfo2(item.getMessageText());
            // hasAttachment needs non-null text and a non-empty file id parsed from it.
            hasAttachment = item.getMessageText() != null && MediaMessageUtils.getEspFileId(item.getMessageText()) != null
                    && !MediaMessageUtils.getEspFileId(item.getMessageText()).isEmpty();
            // The extension comes from the info string parsed out of the message text.
            info = MediaMessageUtils.getFileExtension3(fileInfo);
        } else if (msgType == MessageType.APP || msgType == MessageType.UPDATED_APP || msgType == MessageType.ADAPTIVE_CARD || msgType == MessageType.UPDATED_ADAPTIVE_CARD) {
            // App messages count only the requester as the sender
            if (item.getAppMsgRequesterId() > 0) {
                // The override applies only when a requester id above zero is set; isEmoticon
                // depends on isSender, so it is recomputed right after.
                isSender = MemberUtils.getCurrentUserId() == item.getAppMsgRequesterId();
                isEmoticon = MessageTextUtil.isNotRecalled(isSender, item.getMsgRecallStatus());
            }
        } else if (msgType == MessageType.MEDIA && item.getMediaContentType() == FileType.STICON) {
            // A sticon counts as having an attachment only when a media entry can be parsed from
            // its text.
            hasAttachment = MediaMessageUtils.getMediaMessageEntry2(item.getMessageText()) != null;
            isSticon = true;
        }
        this.showMessageDialog(view, item, isAdaptiveCard, isAdaptiveCardX, isSender, hasAttachment, isAppMessage, isMention, isPinned, isImportant, isEmoticon, isReply, msgType, isOnlyVisible, isDeleted, isSticon, info);
    }

    @Override
    public void onAvatarClick(View openGraphView, long messageId, String openGraphInfo) {
        Log.d("ChannelClickListener", "onOpenGraphClickListener");
        try {
            // The open graph info string is used directly as the URL for the in-app web activity;
            // a missing handler activity is only printed.
            String url = openGraphInfo;
            this.activityRef.get().getActivity().startActivity(InternalWebActivity.createLaunchIntent(this.activityRef.get().getActivity(), url));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the selected strings unchanged to the message controller; the log line only records
     * the call.
     */
    @Override
    public void onTagsSelected(String[] dataList) {
        Logger2.logError("onClickAdaptiveCardActionCreateChatroom", "ChannelClickListener");
        this.messageController.onStringsReceived(dataList);
    }

    /**
     * Forwards the submitted JSON payload unchanged to the message controller.
     */
    @Override
    public void onPayloadReceived(JSONObject json) {
        Logger2.logError("onClickAdaptiveCardActionSubmit", "ChannelClickListener");
        this.messageController.onJsonReceived(json);
    }

    /**
     * Passes the app action response to ChannelAppActionHelper with the given ids, this channel's
     * server id, the view and actionHelper; onReactionRemoved makes the same call.
     */
    @Override
    public void onReactionAdded(String responseJson, long serverChannelId, long clientChannel) {
        Logger2.logError("onClickDirectActionButton : responseJson : " + responseJson, "ChannelClickListener");
        ChannelAppActionHelper.handleActions(responseJson, serverChannelId, clientChannel, this.channelInfo.getServerChannelId(), this.activityRef.get(), this.actionHelper);
    }

    /**
     * Shows a text bottom sheet using the two strings as title and footer, with one OK button that
     * only closes it.
     */
    @Override
    public void onLinkOpened(String title, String content) {
        MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageDialog.setTitle(title);
        messageDialog.setFooterText(content);
        messageDialog.setCheckButtonRes(R.string.ok, (dialogInterface, position) -> {
            ChannelClickListener.dismissDialog(messageDialog, dialogInterface, position);
        });
        messageDialog.show(this.activityRef.get().getFragmentManager(), "ChannelClickListener");
    }

    /**
     * Opens non-empty data in the spreadsheet web view fragment with a slide animation. Empty or
     * null data does nothing, and when storage is unavailable an error is shown instead.
     */
    @Override
    public void onTextCopied(String excelData) {
        Log.d("ChannelClickListener", "onExcelClickListener");
        if (!TextUtils.isEmpty(excelData)) {
            if (!MessengerStorage.isStorageAvailable()) {
                this.activityRef.get().showError(com.lansabex.docviewer.R.string.sdcard_not_found);
                return;
            }
            ExcelWebViewFragment fragment = ExcelWebViewFragment.newInstance(excelData);
            FragmentTransitions.applySlideAnimation(this.activityRef.get().getFragment(), fragment);
        }
    }

    /**
     * Launches a VIEW intent for the string parsed as a URI, so the system picks the app that
     * handles it. Empty data or a collected view does nothing, and a missing handler is only
     * printed.
     */
    @Override
    public void onSenderOpened(String data) {
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(data));
            if (this.activityRef.get() != null) {
                try {
                    this.activityRef.get().getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the read-count screen for the message when the read status policy value equals YES in
     * any letter case; any other value, including null, only logs.
     */
    @Override
    public void onMessageEdit(ChannelChatItem itemData) {
        Log.d("ChannelClickListener", "onReadCountClickListener item");
        String policyResult = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_ENABLE_READ_STATUS_CHECK);
        if ("YES".equalsIgnoreCase(policyResult)) {
            KeyboardUtils.toggleSoftKeyboard(this.activityRef.get().getActivity());
            Bundle readCountBundle = new Bundle();
            readCountBundle.putLong("EXTRA_MESSAGE_ID", itemData.getMessageId());
            readCountBundle.putLong("EXTRA_CLIENT_CHANNEL_ID", itemData.getClientChannelId());
            readCountBundle.putLong("EXTRA_SERVER_CHANNEL_ID", itemData.getServerChannelId());
            Fragment readCountFragment = new ChannelReadCountFragment();
            readCountFragment.setArguments(readCountBundle);
            // The fragment is added over the full-screen container and pushed on the back stack
            // under its tag, so Back removes it with the same slide animations.
            FragmentTransaction fragmentTransaction = this.activityRef.get().getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
            String tag = ChannelReadCountFragment.TAG;
            fragmentTransaction.add(R.id.fragment_container_full_screen, readCountFragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            Log.e("ChannelClickListener", "onReadCountClickListener item Policy");
        }
    }

    /**
     * Shows the reaction popup anchored to the bubble. When isMessageEditable holds for the item's
     * time, a deduplicated toast is shown and no popup is built.
     */
    @Override
    public void onMessageBubbleBound(ViewGroup uniqueId, ChannelChatItem channelChatItem) {
        if (this.isMessageEditable(channelChatItem.getUserMessageTime())) {
            ToastUtil.showResToastDedup(uniqueId.getContext(), R.string.reaction_click_disable_over_duration_msg);
            return;
        }
        try {
            ChatType channelType = this.channelInfo.getChannelTypeCode();
            BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(this.activityRef.get().getActivity());
            // The anchor flag is false only for secure channels; any exception while building is
            // printed and no popup is shown.
            builder.setAnchor((channelType != ChatType.SECURE), uniqueId).setData(channelChatItem).setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);
            BubbleMenuPopup menuPopup = builder.build();
            menuPopup.setReactionSelectListener(this);
            this.activityRef.get().setListener(menuPopup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the reply count to onProgress together with this channel's server id.
     */
    @Override
    public void onReplyCountChanged(long parentId,int replyCount) {
        this.messageController.onProgress(this.channelInfo.getServerChannelId(), parentId, replyCount);
    }

    /**
     * Only logs the action and position.
     */
    @Override
    public void onAttachmentAction(Object method, int position, long uniqueId, long channelId) {
        Logger2.logError("onClickTeamsActionButton : responseJson : " + (Action) method + " | " + position, "ChannelClickListener");
    }

    /**
     * Launches AppMessageDialogActivity for a result with request code 103. The action must be an
     * ActionDialog; it travels as a parcelable inside a bundle stored under the same key as the
     * intent extra.
     */
    @Override
    public void onAttachmentAction(Object action, int position) {
        Log.d("ChannelClickListener", "onAppMessageClickListener");
        ActionDialog dialog = (ActionDialog) action;
        Bundle dialogBundle = new Bundle();
        dialogBundle.putParcelable("key_app_message_action_dialog", dialog);
        Intent intent = new Intent(this.activityRef.get().getActivity(), AppMessageDialogActivity.class);
        intent.putExtra("key_app_message_action_dialog", dialogBundle);
        this.activityRef.get().getActivity().startActivityForResult(intent, 103);
    }

    /**
     * Asks for confirmation before deleting a failed message. Cancel only dismisses; Delete
     * dismisses first and then calls deleteFailedMessage, and any exception there is logged only
     * when error logging is enabled.
     */
    @Override
    public void onMessageDelete(ChannelChatItem item) {
        String titleText = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.channel_message_delete_popup_title_message_delete_1);
        String deleteString = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chat_room_message_delete_popup_content_message_delete_3);
        MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageDialog.setTitle(titleText);
        messageDialog.setFooterText(deleteString);
        messageDialog.setNegativeButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.softkey_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                dialogInterface.dismiss();
            }
        });
        messageDialog.setOkButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                try {
                    messageDialog.dismiss();
                    ChannelClickListener.this.deleteFailedMessage(item);
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, "ChannelClickListener");
                    }
                }
            }
        });
        messageDialog.show(this.activityRef.get().getFragmentManager(), "ChannelClickListener");
        Logger2.logError("onClickDeleteFailedMessage", "ChannelClickListener");
    }

    /**
     * Plays a recorded audio file in a voice dialog; the secure flag comes from the channel type
     * combined with the audio file type.
     */
    @Override
    public void onCardAction(String filePath, String fileName, long clientChannelId) {
        boolean isSecure = MediaMessageUtils.isSecureMediaType(this.channelInfo.getChannelTypeCode(), FileType.AUDIO);
        VoiceRecordDialog voiceDialog = new VoiceRecordDialog(this.activityRef.get().getActivity(), filePath, fileName, isSecure, clientChannelId);
        voiceDialog.show();
    }

    /**
     * True only when the channel security level equals A in any letter case and
     * AppUtil.isWithinLocalBackup accepts the channel type and the passed value. The callers in
     * this class pass the message time and treat true as a block.
     */
    @Override
    public boolean isMessageEditable(long messageId) {
        return this.channelInfo.getChannelSecurityLevel().equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(this.channelInfo.getChannelTypeCode(), messageId);
    }

    /**
     * Shows ActionDialogFragment with a bundle holding this channel's server id, workspace id and
     * the action dialog.
     */
    @Override
    public void onClickActionButton(ActionDialog dialog, int position) {
        Intent intent = new Intent();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putLong("KEY_SERVER_CHANNEL_ID", this.channelInfo.getServerChannelId());
        dialogBundle.putLong("KEY_WORKSPACE_ID", this.channelInfo.getServerWorkspaceId());
        dialogBundle.putParcelable("key_app_message_action_dialog", (dialog));
        intent.putExtra("key_app_message_action_dialog", dialogBundle);
        ActionDialogFragment fragment = ActionDialogFragment.newInstance(dialogBundle);
        fragment.show(this.activityRef.get().getFragmentManager(), "com.lansabex.teamsmain");
    }

    /**
     * When the poll is not visible, asks the controller for it and passes this listener, whose
     * onText opens the detail screen. When the poll is visible, the remove confirmation is shown
     * instead.
     */
    @Override
    public void onPollClick(String pollId, boolean pollVisibility, long userId) {
        Logger2.logWarning("onPollClickListener()" + pollVisibility, "ChannelClickListener");
        if (!pollVisibility) {
            this.messageController.onMessageDelivered(pollId, userId, this);
        } else {
            PollDialogHelper.showConfirmDialog(
                    this.activityRef.get().getActivity(),
                    this.activityRef.get().getFragmentManager(),
                    CommonUtils.getStringSafe(this.activityRef.get().getActivity(), com.lansabex.docviewer.R.string.poll_detail_option_remove),
                    CommonUtils.getStringSafe(this.activityRef.get().getActivity(), R.string.poll_delete_dialog_content),
                    false);
        }
    }

    @Override
    public void onMessageForward(ChannelChatItem itemData) {

    }

    /**
     * Opens the thread view for a message. Analytics are logged first, so they fire even when the
     * method returns early. For a reply, the thread opens on its parent as found in the presenter,
     * and a missing parent ends the call. A top-level message recalled as deleted with no replies
     * also ends it.
     */
    @Override
    public void onMessageReply(ChannelChatItem itemData) {
        Log.d("ChannelClickListener", "onBackgroundClickListener");

        boolean isReply = (itemData.getParentMessageId() > 0) ? true : false;
        if (isReply) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMsgRpse");
        } else {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMsgMse");
        }

        if (this.activityRef.get().getSelectedChatItem().isUpdatedMessage()) {
            return;
        }

        ChannelChatItem mockChatItem = itemData;
        if (isReply) {
            mockChatItem = this.activityRef.get().getPresenter().getItemById(itemData.getParentMessageId());
            if (mockChatItem == null) {
                Log.d("ChannelClickListener", "onBackgroundClickListener parent message is null!");
                return;
            }
        } else {
            if (itemData.getMsgRecallStatus() == RecallState.RECALL_DELETED && itemData.getReplyCount() < 1) {
                Log.d("ChannelClickListener", "onBackgroundClickListener parent message without reply is deleted !");
                return;
            }
        }

        // Example: an item with parent 42 resolves to item 42, whose own parent id is 0 or less,
        // so newInstance opens the thread rooted at 42. newReplyInstance is used only when the
        // resolved item itself has a parent.
        long replyId = mockChatItem.getParentMessageId();
        ChannelThreadFragment threadFragment = replyId <= 0L ?
                ChannelThreadFragment.newInstance(this.channelInfo.getServerChannelId(), mockChatItem.getMessageId(), mockChatItem.getUserMessageTime(), false, false, true) :
                ChannelThreadFragment.newReplyInstance(this.channelInfo.getServerChannelId(), mockChatItem.getParentMessageId(), mockChatItem.getMessageId(), false, true);

        ChannelDrawerView4 drawerView4 = this.activityRef.get();
        // The thread is shown only when the view is a ChannelChatFragment; any other view gets
        // nothing.
        if (drawerView4 instanceof ChannelChatFragment) {
            drawerView4.hideToolbar();
            drawerView4.setChatMode(threadFragment);
        }
    }
    /**
     * Forwards this channel's two ids plus the two given values to onRangeUpdate.
     */
    @Override
    public void onViewHolderRecycled(long serverChannelId, int clientChannelId) {
        this.messageController.onRangeUpdate(this.channelInfo.getServerChannelId(), this.channelInfo.getClientChannelId(), serverChannelId, clientChannelId);
    }

    @Override
    public void onReactionRemoved(String responseJson, long message, long server) {
        Logger2.logError("onClickTeamsActionButton : responseJson : " + responseJson, "ChannelClickListener");
        ChannelAppActionHelper.handleActions(responseJson, message, server, this.channelInfo.getServerChannelId(), this.activityRef.get(), this.actionHelper);
    }

    /**
     * Sends the picked reaction code for the message to the controller, then hides the keyboard.
     * Nothing happens if the view is gone or the item is not a ChannelChatItem, and a weak Wi-Fi
     * signal shows an error instead of sending.
     */
    @Override
    public void onReactionSelected(Object itemData, ReactionType reactionType) {
        if (this.activityRef.get() == null) {
            return;
        }
        if (!(itemData instanceof ChannelChatItem)) {
            return;
        }
        ChannelChatItem channelChatItem = (ChannelChatItem) itemData;
        if (!DeviceUtils.isWifiSignalGood()) {
            this.activityRef.get().showError(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        this.messageController.onRangeUpdate(channelChatItem.getServerChannelId(), channelChatItem.getClientChannelId(), channelChatItem.getMessageId(), reactionType.getCode());
        CommonUtils.hideKeyboardForFocus(this.activityRef.get().getActivity());
    }

    /**
     * Passes the mention text to the channel controller's onError.
     */
    @Override
    public void onMentionClicked(String text) {
        this.channelController.onError(text);
    }

    /**
     * Posts the poll opening to the UI thread, since logPollEvent starts a fragment transition.
     */
    @Override
    public void onText(String text) {
        RunOnUiThread.runOnUiThread(() -> {
            this.logPollEvent(text);
        });
    }

    /**
     * processMessageClick and the menu receive a deep copy rather than the listed item. The
     * toolbar is hidden only while the view is alive and ready, isOwner becomes
     * processMessageClick's third argument, and any exception is printed.
     */
    @Override
    public void onMessageBubbleLongPress(ChannelMessageView channelMessageView, ChannelChatItem itemData, boolean isOwner) {
        ChannelChatItem newItem = new ChannelChatItem();
        newItem.deepCopy(itemData);
        ChannelDrawerView4 activityIfAlive = this.getActivityIfAlive();
        if (activityIfAlive != null) {
            activityIfAlive.hideToolbar();
        }

        try {
            this.processMessageClick(channelMessageView, newItem, isOwner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a profile, bot page or contact info for a tapped user, checking in order. A secure
     * grade does nothing, and an external current user opens the profile directly. A chatbot with
     * the app directory feature opens the bot web view, which needs good Wi-Fi. Otherwise the
     * member is looked up. Only ActivityNotFoundException is caught.
     */
    @Override
    public void onSmartAction(View view, long userId, CharSequence item, String isVisible, String email) {
        Log.d("ChannelClickListener", "onProfileClickListener");
        try {
            KeyboardUtils.hideSoftKeyboard(this.activityRef.get().getActivity());
            if (CommonUtils.isSecureGrade()) {
                return;
            }
            if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
                MemberUtils.openMemberProfile(view, new MemberItem(userId));
                return;
            }
            if (ContactUtils.isChatbot(isVisible) && FeatureGate.usesAppDirectory()) {
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(this.activityRef.get().getActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                AppBotWebViewFragment botWebFragment = AppBotWebViewFragment.newChannelInstance(Long.toString(userId), ContactUtils.isAppOrBot(isVisible), this.channelInfo.getServerChannelId());
                // The bot fragment is handed over only when the activity implements
                // ListActionCallback.
                if (this.activityRef.get().getActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) this.activityRef.get().getActivity()).onItemMoved(botWebFragment);
                }
                return;
            }
            MemberItem memberItem = null;
            ArrayList<MemberItem> channelMemberItemList = this.activityRef.get().getChannelMemberItemList();
            // The lookup relies on MemberItem equality for an item built from the id alone; the
            // drawer list is searched before the database.
            if (channelMemberItemList.contains(new MemberItem(userId))) {
                memberItem = channelMemberItemList.get(channelMemberItemList.indexOf(new MemberItem(userId)));
            } else {
                // Members not loaded in the drawer are looked up in the local database
                ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                // try-with-resources closes the cursor; when there is no row, memberItem stays
                // null and nothing opens.
                try (Cursor memCursor = ModuleRegistry.getInstance().getWorkspaceModule().getChannelMember(contentResolver, this.channelInfo.getClientChannelId(), userId)) {
                    if (memCursor != null && memCursor.getCount() > 0) {
                        memCursor.moveToFirst();
                        memberItem = new MemberItem(userId);
                        // The member type column is stored through setChannelCount and read back
                        // below to choose what to open.
                        memberItem.setChannelCount(memCursor.getInt(memCursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())));
                    }
                }

            }
            if (memberItem != null) {
                // Type 4 opens the member profile, type 1 shows the missing-member error, and any
                // other type opens contact info.
                if (memberItem.getChannelCount() == 4) {
                    MemberUtils.openMemberProfile(view, memberItem);
                } else if (memberItem.getChannelCount() == 1) {
                    // Type 1 marks a member who no longer exists
                    this.showNoExistingMemberError();
                } else {
                    MemberUtils.openContactInfo(view, memberItem, this.activityRef.get().getFragmentManager());
                }
            }
        } catch (ActivityNotFoundException e) {
            Logger2.logError("onProfileClickListener", "ChannelClickListener");
        }
    }

    /**
     * Delegates link opening to ChannelAppActionHelper along with the view.
     */
    @Override
    public void onChannelOpened(String openText, long value) {
        ChannelAppActionHelper.openLink(openText, value, this.activityRef.get());
    }
}
