/*
 * Routes user actions on channel chat messages to screens, dialogs and the channel callbacks held
 * in the fields. The host chat view is held only weakly, and most handlers call hostRef.get()
 * directly; only onSenderOpened, onReactionSelected and getAliveHost check it for null. A long
 * press runs onMessageBubbleLongPress, then prepareAndShowMessage, then showMessageDetails, which
 * builds a BubbleMenuPopup, registers this object as its reaction listener and gives it to the
 * host; the chosen reaction comes back through onReactionSelected. A profile tap runs
 * onSmartAction, then showMemberMenu, then findMember, which checks the host's member list before
 * querying a content provider. An open poll is passed to channelActions with this object as
 * TextCallback, and onText then opens the poll screen.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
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

import org.json.JSONObject;

/**
 * Acts as the message listener, the reaction listener of the popups it builds, and the text
 * callback for poll lookups.
 */
public class ChatItemClickListener2 implements ChatMessageListener2, BubbleMenuPopup.ReactionSelectListener, TextCallback {

    /**
     * The host is held weakly, so it can be collected while this listener still exists, and get()
     * then returns null.
     */
    public final WeakReference<ChannelChatView2> hostRef;
    /**
     * Receives mention names through onError.
     */
    public final ChannelActionCallback documentHandler;
    /**
     * Receives progress, JSON payloads, tag arrays, range updates and poll requests produced by
     * the handlers below.
     */
    public final ChannelInfoView channelActions;
    /**
     * Fixed channel data used for ids, security level and channel type; openChannelPoll reads the
     * host's channel info instead.
     */
    public final ChannelInfoModel channelInfo;

    public ChatItemClickListener2(ChannelInfoModel channelInfo,
                                  ChannelInfoView channelActions,
                                  ChannelChatView2 host,
                                  ChannelActionCallback documentHandler) {
        this.channelInfo = channelInfo;
        this.channelActions = channelActions;
        this.documentHandler = documentHandler;
        hostRef = new WeakReference<>(host);
    }

    @Override
    public void onMessageReply(ChannelChatItem item) {
            // Only logs an analytics event: a positive parent message id selects the first event
            // name, and zero or a negative id selects the second.
            if (item.getParentMessageId() > 0) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMsgRpse");
            } else {
                MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMsgMse");
            }
        }

    @Override
    public void onMessageForward(ChannelChatItem item) {

    }

    @Override
    public void onMessageEdit(ChannelChatItem item) {
        // Acts only when the policy value equals "YES" in any letter case; a null value makes
        // equalsIgnoreCase return false, so nothing happens.
        if ("YES".equalsIgnoreCase((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_ENABLE_READ_STATUS_CHECK))) {
            Bundle data = new Bundle();
            data.putLong("EXTRA_MESSAGE_ID", item.getMessageId());
            data.putLong("EXTRA_CLIENT_CHANNEL_ID", item.getClientChannelId());
            data.putLong("EXTRA_SERVER_CHANNEL_ID", item.getServerChannelId());
            ChannelReadCountFragment channelReadCountFragment = new ChannelReadCountFragment();
            channelReadCountFragment.setArguments(data);
            // A split activity receives the read-count fragment through onItemMoved; otherwise the
            // fragment is added full screen with slide animations and put on the back stack, so
            // Back removes it.
            if (hostRef.get().getActivity() instanceof AbstractSplitActivity) {
                ((AbstractSplitActivity) hostRef.get().getActivity()).onItemMoved(channelReadCountFragment);
            } else {
                FragmentTransaction fragmentTransaction = hostRef.get().getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
                fragmentTransaction.add(R.id.fragment_container_full_screen, channelReadCountFragment, ChannelReadCountFragment.TAG).addToBackStack(ChannelReadCountFragment.TAG).commit();
            }
        }
    }

    @Override
    public void onReplyCountChanged(long messageId, int replyCount) {
        // Passes the fixed server channel id along with the message id and the new reply count.
        channelActions.onProgress(channelInfo.getServerChannelId(), messageId, replyCount);
    }

    @Override
    public void onMentionClicked(String fieldName) {
        // The mention text goes unchanged to the document handler's onError.
        documentHandler.onError(fieldName);
    }

    @Override
    public void onAttachmentAction(Object action, int buttonId, long messageId, long chatId) {
        // The cast throws ClassCastException for any object that is not an Action; otherwise the
        // action and button id are only logged.
        Action responseJson = (Action) action;
        Logger2.logError("onClickTeamsActionButton : responseJson : " + responseJson + " | " + buttonId, "ChatItemClickListener");
    }

    @Override
    public void onAttachmentAction(Object object, int itemType) {

        // The dialog is put in the bundle under the same key that openScreen receives as its third
        // argument.
        ActionDialog actionDialog = (ActionDialog) object;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_app_message_action_dialog", actionDialog);
        hostRef.get().openScreen(AppMessageDialogActivity.class, bundle, "key_app_message_action_dialog");
    }

    @Override
    public void onClickActionButton(ActionDialog actionDialog, int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bundle carries the server channel id, the workspace id and the dialog, and
        // ActionDialogFragment is built from that bundle alone.
        bundle.putLong("KEY_SERVER_CHANNEL_ID", channelInfo.getServerChannelId());
        bundle.putLong("KEY_WORKSPACE_ID", channelInfo.getServerWorkspaceId());
        bundle.putParcelable("key_app_message_action_dialog", actionDialog);
        intent.putExtra("key_app_message_action_dialog", bundle);
        ActionDialogFragment.newInstance(bundle).show(hostRef.get().getFragmentManager(), "com.lansabex.teamsmain");
    }

    @Override
    public void onReactionAdded(String emojiKey, long messageId, long channelId) {
    }

    @Override
    public void onReactionRemoved(String emojiKey, long messageId, long channelId) {
    }

    @Override
    public boolean isMessageEditable(long creationTimeMillis) {
        // True only for security level "A" (any letter case) when AppUtil.isWithinLocalBackup
        // accepts the time. onMessageBubbleBound and prepareAndShowMessage both stop early on a
        // true result.
        return channelInfo.getChannelSecurityLevel().equalsIgnoreCase("A") &&
                AppUtil.isWithinLocalBackup(channelInfo.getChannelTypeCode(), creationTimeMillis);
    }

    @Override
    public void onChannelOpened(String scheme, long channelId) {
    }

    @Override
    public void onLinkOpened(String url, String title) {
        // The url becomes the dialog title and fragment tag, and the title becomes the footer text
        // (see showOkDialog).
        showOkDialog(hostRef.get().getFragmentManager(), url, title);
    }

    @Override
    public void onSenderOpened(String senderName) {
        // A null or empty value does nothing. Otherwise the value is parsed as a URI and offered
        // to any ACTION_VIEW handler. A missing handler is only printed.
        if (!TextUtils.isEmpty(senderName)) {
            Intent senderOfiice = new Intent(Intent.ACTION_VIEW);
            senderOfiice.setData(Uri.parse(senderName));
            if (hostRef.get() != null) {
                try {
                    hostRef.get().getActivity().startActivity(senderOfiice);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAvatarClick(View view, long messageId, String fileData) {
        Log.d("ChatItemClickListener", "messageThread onOpenGraphClickListener");
        try {
            // Opens the internal web activity with fileData; only ActivityNotFoundException is
            // caught, and it is printed.
            final Intent intentOpengraph = InternalWebActivity.createLaunchIntent(hostRef.get().getActivity(), fileData);
            hostRef.get().getActivity().startActivity(intentOpengraph);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPayloadReceived(JSONObject data) {
        Logger2.logError("onClickAdaptiveCardActionSubmit", "ChatItemClickListener");
        // Logged, then passed unchanged to channelActions.
        channelActions.onJsonReceived(data);
    }

    @Override
    public void onTagsSelected(String[] mention) {
        Logger2.logError("onClickAdaptiveCardActionCreateChatroom", "ChatItemClickListener");
        // Logged, then the array is passed unchanged to channelActions.
        channelActions.onStringsReceived(mention);
    }

    @Override
    public void onViewHolderRecycled(long messageId, int position) {
        // The same onRangeUpdate callback that onReactionSelected uses, here with the adapter
        // position as the last argument.
        channelActions.onRangeUpdate(channelInfo.getServerChannelId(), channelInfo.getClientChannelId(), messageId, position);
    }

    @Override
    public void onCardAction(String filePath, String fileName, long messageId) {
        // The secure flag comes from the fixed group-chat and audio pair and not from this
        // message's channel type.
        boolean isSecureData = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO);
        VoiceRecordDialog dialog = new VoiceRecordDialog(hostRef.get().getActivity(), filePath, fileName, isSecureData, messageId );
        dialog.show();
    }

    @Override
    public void onTextCopied(String downloadUrl) {
        Log.d("ChatItemClickListener", "onExcelClickListener");
        // A null or empty url does nothing. Without storage an error is shown; otherwise the Excel
        // viewer fragment slides in over the host fragment.
        if (TextUtils.isEmpty(downloadUrl)) return;
        if (!MessengerStorage.isStorageAvailable()) {
            hostRef.get().showError(com.lansabex.docviewer.R.string.sdcard_not_found);
        } else {
            ExcelWebViewFragment fragment = ExcelWebViewFragment.newInstance(downloadUrl);
            FragmentTransitions.applySlideAnimation(hostRef.get().getFragment(), fragment);
        }
    }

    @Override
    public void onPollClick(String downloadUrl, boolean isVoteClosed, final long messageId) {
        Logger2.logWarning("onPollClickListener()" + isVoteClosed, "ChatItemClickListener");
        // A closed vote shows a confirmation dialog. An open vote sends the url to channelActions
        // with this object as callback, which leads to onText.
        if (isVoteClosed) {
            PollDialogHelper.showConfirmDialog(hostRef.get().getActivity(), hostRef.get().getFragmentManager(),
                    CommonUtils.getStringSafe(hostRef.get().getActivity(), com.lansabex.docviewer.R.string.poll_detail_option_remove),
                    CommonUtils.getStringSafe(hostRef.get().getActivity(), R.string.poll_delete_dialog_content)
                    , false);
        } else {
            channelActions.onMessageDelivered(downloadUrl, messageId, this);
        }
    }


    @Override
    public void onSmartAction(View view, long messageId, CharSequence email, String Id, String displayName) {
        Log.d("ChatItemClickListener", "onProfileClickListener");
        try {
            // The keyboard is hidden before any of the checks below, so it is hidden even when the
            // method returns early.
            KeyboardUtils.hideSoftKeyboard(hostRef.get().getActivity());

            if (CommonUtils.isSecureGrade()) {
                return;
            }
            final boolean isExternalMember = AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser();

            // An external user always gets the profile of a MemberItem built from messageId, and
            // no other checks run.
            if (isExternalMember) {
                MemberUtils.openMemberProfile(view, new MemberItem(messageId));
                return;
            }
            // For a chatbot id with the app directory enabled, a weak Wi-Fi signal only shows a
            // toast. Otherwise the bot web fragment goes to the activity, but only when the
            // activity is a ListActionCallback. Both paths return.
            if (ContactUtils.isChatbot(Id) && FeatureGate.usesAppDirectory()) {
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(hostRef.get().getActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                AppBotWebViewFragment appBotWebViewFragment = AppBotWebViewFragment.newChannelInstance(Long.toString(messageId),
                        ContactUtils.isAppOrBot(Id), channelInfo.getServerChannelId());

                if (hostRef.get().getActivity() instanceof ListActionCallback) {
                    ListActionCallback listActionCallback = (ListActionCallback) hostRef.get().getActivity();
                    listActionCallback.onItemMoved(appBotWebViewFragment);
                }
                return;
            }

            // Every other case is handled by the member lookup, which uses messageId as the member
            // id.
            showMemberMenu(view, messageId);
        } catch (ActivityNotFoundException e) {
            Logger2.logError("onProfileClickListener", "ChatItemClickListener");
        }
    }

    @Override
    public void onMessageBubbleBound(ViewGroup parent, ChannelChatItem message) {
        // A true result from isMessageEditable shows a toast and opens no popup.
        if (isMessageEditable(message.getUserMessageTime())) {
            ToastUtil.showResToastDedup(parent.getContext(), R.string.reaction_click_disable_over_duration_msg);
            return;
        }
        try {
            ChatType chatType = channelInfo.getChannelTypeCode();
            BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(hostRef.get().getActivity());
                    // The anchor flag is false only for SECURE channels.
                    builder.setAnchor(chatType != ChatType.SECURE, parent).setData(message).setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);
            BubbleMenuPopup popup = builder.build();
            popup.setReactionSelectListener(this);
            // The host displays the popup; any exception while building it is printed and the
            // popup is dropped.
            hostRef.get().onPostAction(popup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReactionSelected(Object target, ReactionType reactionType) {
        // Stops when the host is gone, when the target is not a ChannelChatItem, or when the Wi-Fi
        // signal is weak (an error is shown in that last case).
        if (hostRef.get() == null) {
            return;
        }
        if (!(target instanceof ChannelChatItem)) {
            return;
        }
        ChannelChatItem message = (ChannelChatItem) target;
        if (!DeviceUtils.isWifiSignalGood()) {
            hostRef.get().showError(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // The reaction code is passed in the slot that onViewHolderRecycled fills with a position;
        // the message's own channel ids are used, not the fixed channelInfo.
        channelActions.onRangeUpdate(message.getServerChannelId(), message.getClientChannelId(), message.getMessageId(), reactionType.getCode());
        CommonUtils.hideKeyboardForFocus(hostRef.get().getActivity());
    }

    private void openChannelPoll(String downloadUrl) {
        // Reads channel data from the host rather than from the channelInfo field. Ids are passed
        // as strings, and the external-member flag comes from the workspace tenant id.
        ChannelInfoModel channelInfoModel = hostRef.get().getChannelInfo();
        PollDetailFragment fragment = PollDetailFragment.newInstanceWithExternal(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                String.valueOf(channelInfoModel.getServerChannelId()),
                String.valueOf(channelInfoModel.getClientChannelId()),
                downloadUrl,
                channelInfoModel.getChannelStatus(),
                channelInfoModel.getChannelTypeCode().getValue(),
                channelInfoModel.getChannelActiveMemberCount(),
                FeatureGate.isExternalMember(channelInfoModel.getWorkspaceTenantId())
        );

        // The poll detail fragment is shown with the bottom-to-top animation key.
        FragmentTransitions.applyAnimationByKey(hostRef.get().getFragment(), fragment, "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
    }

    @Override
    public void onText(String poll) {

        // The poll string is handed to openChannelPoll as its download url through
        // RunOnUiThread.runOnUiThread.
        RunOnUiThread.runOnUiThread(() -> {
            openChannelPoll(poll);
        });
    }

    @Override
    public void onMessageDelete(ChannelChatItem message) {
        // Strings are resolved with the application context, so this part does not touch the host.
        String title = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.channel_message_delete_popup_title_message_delete_1);
        String body = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chat_room_message_delete_popup_content_message_delete_3);

        final MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        bottomSheetDialog.setTitle(title);
        bottomSheetDialog.setFooterText(body);
        // Cancel only dismisses. Delete dismisses the sheet and then requests deletion of the
        // failed message.
        bottomSheetDialog.setNegativeButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.softkey_cancel),
    (dialog, which) -> dismissDialog(dialog, which));
        bottomSheetDialog.setOkButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.delete),
                (dialog, which) -> dismissAndDelete(bottomSheetDialog, message, dialog, which));
        bottomSheetDialog.show(hostRef.get().getFragmentManager(), "ChatItemClickListener");
        Logger2.logError("onClickDeleteFailedMessage", "ChatItemClickListener");
    }

    private void dismissAndDelete(MessageBottomSheetDialog bottomSheetDialog, ChannelChatItem message, DialogInterface dialogAlert, int which) {
        try {
    // Dismissal comes before the delete request; an exception from either step is logged only when
    // error logging is enabled.
    bottomSheetDialog.dismiss();
            deleteFailedMessage(message);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, "ChatItemClickListener");
        }
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Shared by the cancel button and the OK button of showOkDialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onMessageBubbleLongPress(ChannelMessageView view, ChannelChatItem message, boolean showDetails) {

        // The popup is built from a copy filled by deepCopy, not from the item passed in.
        ChannelChatItem cloneItem = new ChannelChatItem();
        cloneItem.deepCopy(message);
        // onClear runs only when the host still exists and reports the chat as ready.
        final ChannelChatView2 channelChatView = getAliveHost();
        if (channelChatView != null) {
            channelChatView.onClear();
        }
        try {
            // Any exception while building the popup is printed, and no popup appears.
            prepareAndShowMessage(view, cloneItem, showDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFailedMessage(ChannelChatItem message) {
        // Without a messaging module nothing is requested. The fifth argument is true when the
        // parent id is zero or negative.
        MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingApi != null) {
            messagingApi.requestDeleteFailedMessage(message.getSenderId(),
                    message.getClientChannelId(),
                    message.getServerChannelId(),
                    message.getMessageId(),
                    message.getParentMessageId() <= 0,
                    message.getParentMessageId());
        }
    }

    public final MemberItem findMember(long memberId) {
        // Looks up the cached member by equality with a new MemberItem for the id, using contains
        // and then indexOf.
        if (hostRef.get().getChannelMemberItemList().contains(new MemberItem(memberId))) {
            return hostRef.get().getChannelMemberItemList().get(hostRef.get().getChannelMemberItemList().indexOf(new MemberItem(memberId)));
        } else {
            MemberItem memberItem = null;
            Context context = CommonApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            // On a cache miss the channel member is queried by client channel id and member id. A
            // null cursor or zero rows gives null.
            Cursor c = ModuleRegistry.getInstance().getWorkspaceModule().getChannelMember(contentResolver, channelInfo.getClientChannelId(), memberId);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        memberItem = new MemberItem(memberId);
                        // The first row's MEMBER_TYPE column is stored as the item's channel
                        // count, which showMemberMenu then branches on.
                        memberItem.setChannelCount(c.getInt(c.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())));
                    }
                } finally {
                    // The cursor is closed in finally, even when reading the column throws.
                    c.close();
                }
            }
            return memberItem;
        }
    }

    /**
     * Returns null when the host was collected or is not chat-ready, so callers need only one null
     * check.
     */
    public final ChannelChatView2 getAliveHost() {
        ChannelChatView2 host = hostRef.get();
        if (host != null && host.isChatReady()) {
            return host;
        }
        return null;
    }

    public final void showOkDialog(FragmentManager fragmentManager, String link, String title) {
        // The link is both title and tag, the title text is the footer, and the single OK button
        // only dismisses.
        final MessageBottomSheetDialog dlgConfirm = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
    dlgConfirm.setTitle(link);
    dlgConfirm.setFooterText(title);
    dlgConfirm.setScrollable(false);
    dlgConfirm.setLockScreenFlag(false);
    dlgConfirm.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dlgConfirm.setCheckButtonRes(R.string.ok, (dialog, which) -> dismissDialog(dialog, which));
    dlgConfirm.show(fragmentManager, link);
    }

    public final void showNoMemberError() {
        DialogHelper2.showAlertDialog(hostRef.get().getFragmentManager(), hostRef.get().getActivity().getString(R.string.error), hostRef.get().getActivity().getString(R.string.no_existing_member));
    }

    public final void showMemberMenu(View view, long messageId) {
        // A null member and a count of 1 both show the no-member error. A count of 4 opens the
        // profile, and any other value opens contact info.
        MemberItem item = findMember(messageId);
        if (item != null) {
            int count = item.getChannelCount();
            if (count == 4) {
                MemberUtils.openMemberProfile(view, item);
            } else if (count == 1) {
                showNoMemberError();
            } else {
                MemberUtils.openContactInfo(view, item, hostRef.get().getFragmentManager());
            }
        } else {
            showNoMemberError();
        }
    }


    public void prepareAndShowMessage(ChannelMessageView channelMessageView, ChannelChatItem item, boolean showDetails) throws Exception {

        String messageText;
        boolean isOwner;
        boolean isMine;
        boolean isRecallable;
        boolean isTranslatable;
        boolean isBestFriend;
        boolean isPinned;
        boolean isImportant;
        boolean isFileToShow = false;
        boolean isParentDeleted = false;
        boolean isOnlyVisibleToYou;
        boolean isSticon = false;
        String ext = null;

        // Stops when isMessageEditable returns true or when the host is in editing mode; no popup
        // is shown in either case.
        if(isMessageEditable(item.getUserMessageTime()))
            return;

        if (hostRef.get().isEditing()) return;

        isOwner = (MemberUtils.getCurrentUserId() == channelInfo.getChannelOwnerId());
        // Mine when the current user is the sender or the app-message requester.
        isMine = MemberUtils.getCurrentUserId() == item.getSenderId() || MemberUtils.getCurrentUserId() == item.getAppMsgRequesterId();
        messageText = item.getMessageText();
        isBestFriend = item.isForwardedMessage();
        isPinned = item.isPinnedMessage();
        isImportant = item.isImportantMessage();
        // isTranslatable is true when the normalized text is a known emoticon.
        isTranslatable = AppConstants2.isKnownEmoticon(StringUtils.normalize(messageText));
        isRecallable = MessageTextUtil.isNotRecalled(isMine, item.getMsgRecallStatus());
        MessageType type = item.getMsgType();
        isOnlyVisibleToYou = item.isOnlyVisibleToYou();

        ChannelChatItem parentItem = hostRef.get().getCurrentChatItem();

        // The parent counts as deleted when the host's current item was recalled or has type
        // DELETED_PARENT.
        if (parentItem != null && (parentItem.getMsgRecallStatus() == RecallState.RECALL_SUCCESS || parentItem.getMsgType() == MessageType.DELETED_PARENT)) {
            isParentDeleted = true;
        }
        if (type == MessageType.FILE) {
            String espFileId = MediaMessageUtils.getInfo2(messageText);
            // A file is shown only when the text is non-null and yields a non-null, non-empty ESP
            // file id. The extension comes from the id returned by getInfo2.
            isFileToShow = (item.getMessageText() != null && MediaMessageUtils.getEspFileId(item.getMessageText()) != null && !MediaMessageUtils.getEspFileId(item.getMessageText()).isEmpty());
            ext = MediaMessageUtils.getFileExtension3(espFileId);
        } else if (type == MessageType.APP || type == MessageType.UPDATED_APP ||
                type == MessageType.ADAPTIVE_CARD || type == MessageType.UPDATED_ADAPTIVE_CARD) {

            // app messages are attributed to the requester when one is set
            if (item.getAppMsgRequesterId() > 0) {
                isMine = MemberUtils.getCurrentUserId() == item.getAppMsgRequesterId();
                // Recallability is recomputed because isMine may have just changed.
                isRecallable = MessageTextUtil.isNotRecalled(isMine, item.getMsgRecallStatus());
            }
        } else if(type == MessageType.MEDIA && item.getMediaContentType() != null && item.getMediaContentType()== FileType.STICON) {
                String url = MediaMessageUtils.getUploadedUrl2(messageText);
                isFileToShow = url != null;
                isSticon = true;
            }

        // showNumber is always passed as true from here.
        showMessageDetails(channelMessageView, item, showDetails, isOwner, isMine,
                isFileToShow,
                isBestFriend, isPinned, isImportant, isTranslatable, isRecallable, true, type, isOnlyVisibleToYou, isParentDeleted, isSticon, ext);
    }

    public void showMessageDetails(ChannelMessageView channelMessageView, ChannelChatItem message,
                                      boolean showDetails, boolean isOwner, boolean isMine,
                                      boolean isFileToShow,
                                      boolean isBestFriend, boolean isPinned, boolean isImportant,
                                      boolean isTranslatable, boolean isRecallable,
                                      boolean showNumber, MessageType msgType, boolean isOnlyVisibleToYou, boolean isParentDeleted, boolean isSticon, String ext)
            throws Exception {
        // Passes false for the flag after showDetails, the MessageDetails tab, and the workspace
        // and user tenant ids, so the popup builder can pick the menu entries.
        BubbleMenuPopup popup = MessageBubbleConfigurer.buildBubble(
                channelMessageView, message,
                message.getMessageId(), msgType, isParentDeleted, isOwner, isMine, isBestFriend, isPinned,
                isImportant, isTranslatable, isRecallable, isFileToShow,
                showDetails, false, showNumber, isOnlyVisibleToYou, RoomTab.MessageDetails,
                TenantPolicyUtil.getWsTenantId(message.getServerWorkspaceId()), TenantPolicyUtil.getUserTenantId(), isSticon, ext);
        // Registered as listener in the same way as in onMessageBubbleBound, so reactions chosen
        // from either popup reach onReactionSelected.
        popup.setReactionSelectListener(this);
        hostRef.get().onPostAction(popup);
    }
}
