/*
 * Channel chat input widget built on IntegratedInputEditText. It turns typed text, GIF stickers,
 * emoticons, keyboard-inserted content, picked files, camera captures and media previews into
 * sends through one ChannelSendPresenter, and opens pickers, camera screens, the poll list and the
 * conference flows for the current channel. Shared state ties the paths together: channelInfoModel
 * is the target of every send, parentChannelChatItem marks thread replies, updatedChannelChatItem
 * marks an edit in progress, and memberItems and mentionedUserIds feed mentions. setFragment must
 * run before anything that shows a dialog or fragment, and setChannelInfo must run before sending
 * or opening pickers. Drafts are saved in releaseResources and read back in restoreDraftText, and
 * many UI updates are posted through RunOnUiThread.
 */
package com.lansabex.teams.main.channel.chat.view.input;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.knox.main.input.keyboard.view.IntegratedInputEditText;
import com.lansabex.knox.main.input.keyboard.view.gallery.ImageTakeActivity;
import com.lansabex.knox.main.input.keyboard.view.gallery.VideoTakeActivity;
import com.lansabex.mysinglesquare.main.messaging.view.AcCreateNumberSelectActivity;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionDialogFragment;
import unnamed.AppVariant;
import unnamed.AttachmentControllerImpl;
import unnamed.AttachmentFileUtils;
import unnamed.AttachmentUtils;
import unnamed.BaseFragment2;
import unnamed.ChannelActionCallback;
import unnamed.ChannelMemberItem;
import unnamed.ChannelSendPresenter;
import unnamed.ChatAttachmentHelper;
import unnamed.ChatTrayItem;
import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.ContactUtils;
import unnamed.DeviceUtils;
import unnamed.EmoticonParser;
import unnamed.AppConstants2;
import unnamed.FeatureGate;
import unnamed.FileItem2;
import unnamed.FragmentTransitions;
import unnamed.HighlightTextUtil;
import unnamed.ImageEditor;
import unnamed.Logger2;
import unnamed.MediaPreviewViewModel;
import unnamed.MentionSpanFormatter;
import unnamed.MentionSpanUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageItem;
import unnamed.ChannelSendApi;
import unnamed.MessageTextUtil;
import unnamed.MessengerStorage;
import unnamed.ModuleRegistry;
import unnamed.MultimediaFileExplorerFragment;
import unnamed.NameCache;
import unnamed.OutgoingMessage;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.PollListFragment2;
import unnamed.PollPurpose;
import unnamed.PrefKey4;
import unnamed.PreferenceKey;
import unnamed.ProfileImageLoader2;
import unnamed.ReplyMessageCache;
import unnamed.StringUtils;
import unnamed.TBuddyManager;
import unnamed.TeamsPolicyProvider;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;
import unnamed.ToastUtil;
import unnamed.ViewCallback;

/**
 * Integrated input edittext for channels.
 */
public class ChannelIntegratedInputEditText extends IntegratedInputEditText
    implements MultimediaFileExplorerFragment.SelectionListener {

  /**
   * Used as the fragment tag for the bottom sheets this class shows through the fragment's child
   * manager.
   */
  public static final String TAG = ChannelIntegratedInputEditText.class.getSimpleName();

  /**
   * Channel information model.
   */
  public ChannelInfoModel channelInfoModel;

  /**
   * Parent message.
   */
  public ChannelChatItem parentChannelChatItem;

  /**
   * Updated channelChatItem model
   */
  public ChannelChatItem updatedChannelChatItem;

  /**
   * Mentioned user id list.
   */
  public ArrayList<Long> mentionedUserIds = new ArrayList<>();

  /**
   * Channel member item list on drawer.
   */
  public ArrayList<MemberItem> memberItems = new ArrayList<>();

  /**
   * Media preview view model.
   */
  public MediaPreviewViewModel attachmentViewModel;

  /**
   * Workspace tenant id.
   */
  public long workspaceTenantId;

  /**
   * Tenant id stored in preferences.
   */
  public long prefTenantId;

  /**
   * Every send path goes through this presenter: text, emoticons, files, edits and slash commands.
   * It is built with this view, and each call passes channelInfoModel, plus parentChannelChatItem
   * when the call takes it.
   */
  public final ChannelSendApi messageSender = new ChannelSendPresenter(this);

  /**
   * Passed into tray building in getAttachMenuList and set through setIsShowCallIcon.
   */
  public boolean showCallIcon = false;

  /**
   * While true, canShowSendButton returns false, isSecureForAttach returns true, and the tray is
   * built in its edit variant. This flag is separate from isUpdatingMessage, which depends only on
   * updatedChannelChatItem.
   */
  public boolean isEditMode = false;

  /**
   * Web conference presenter interface.
   */
  public ChannelActionCallback webConferencePresenter;

  /**
   * Host context of {@link ChannelIntegratedInputEditText}.
   */
  public Context hostContext;

  /**
   * The given context is kept as hostContext for strings, toasts and activity starts. Several
   * methods return early when it is null.
   */
  public ChannelIntegratedInputEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    hostContext = context;
  }

  /**
   * OK callback for the web conference policy alert dialog.
   */
  private void onCautionDialogConfirmed(MessageBottomSheetDialog alertDialog, DialogInterface dialogInterface, int which) {
    // When isProgressVisible reports true, the caution preference is stored as false, so later
    // checkWebConferenceCaution calls skip the dialog and start the conference at once.
    if (alertDialog.isProgressVisible()) {
      PolicyManager.getInstance().setValue(PreferenceKey.WEB_CONFERENCE_SHOW_CAUTION_DIALOG, false);
    }
    alertDialog.dismiss();
    // The dialog is dismissed before the conference starts, and the conference is always a web
    // conference ("WC").
    startConference("WC");
  }

  /**
   * Cancel only dismisses the dialog, so no conference starts and the caution preference keeps its
   * value.
   */
  public static void onCautionDialogCancelled(MessageBottomSheetDialog alertDialog, DialogInterface dialogInterface, int which) {
    alertDialog.dismiss();
  }

  /**
   * Hide progress.
   */
  private void hideProgressOnUiThread() {
    // Reached through hideProgress, which posts this to the UI thread.
    ChatAttachmentHelper.hideProgress(getContext());
  }

  /**
   * Reset webconference flag.
   */
  private void resetWebConferenceFlag() {
    // Posted 2000 ms after startConference sets the guard. Clearing the flag lets the next start
    // request through.
    if (null == hostContext) {
      return;
    }

    isWebConferenceStarting = false;
  }

  /**
   * Clear input text.
   */
  private void clearInputAndDisableSend() {
    // Reached through dismiss on the UI thread. Send is disabled together with the clear so an
    // empty field cannot be submitted.
    inputEdit.setText("");
    suggestionPopup.setSendEnabled(false);
  }

  /**
   * Handles the chosen document option.
   *
   * @param documentClickView clicked option view
   */
  private void onDocumentChosen(View documentClickView) {
    // The clicked option is identified by comparing its tag with the localized labels. A tag that
    // matches neither label does nothing.
    if (hostContext.getString(R.string.file).equals(documentClickView.getTag())) {
      openDocPicker();
    } else if (hostContext.getString(R.string.audio_file).equals(documentClickView.getTag())) {
      openAudioPicker();
    }

  }

  /**
   * Handles the chosen camera option.
   *
   * @param view clicked option view
   */
  private void onCameraChosen(View view) {
    // Same tag matching as for documents, here for the photo and video labels. Any other tag is
    // ignored.
    if (hostContext.getString(R.string.take_a_photo).equals(view.getTag())) {
      openImageCamera();
    } else if (hostContext.getString(R.string.shoot_a_video).equals(view.getTag())) {
      openVideoCamera();
    }
  }

  /**
   * onFilesSelected, send the previewItems.
   *
   * @param visible true, files selected false,otherwise
   */
  private void onFilesSelected(Boolean visible) {
    // Observed from the attachment view model's visible flag. True sends the current preview list;
    // false is ignored. A null list value is tolerated, because sendPreviewData checks for null.
    if (visible) {
      sendPreviewData(attachmentViewModel.getPreviewList().getValue());
    }
  }

  /**
   * Show options dialog.
   *
   * @param bundle bundle
   */
  private void showGalleryDialog(Bundle bundle) {
    // Reached from restoreState on the UI thread. Progress is hidden first so it does not stay
    // under the action sheet built from the bundle.
    ChatAttachmentHelper.hideProgress(hostContext);
    ActionDialogFragment bottomSheetDialogFragment = ActionDialogFragment.newInstance(bundle);
    bottomSheetDialogFragment.show(fragment.getChildFragmentManager(),
            TAG);
  }

  /**
   * Dismisses the dialog.
   */
  public static void dismissDialogOnOk(DialogInterface dialog, int which) {
    // OK handler for showConfirmDialog; it only dismisses.
    dialog.dismiss();
  }

  /**
   * OK handler for showErrorDialog; it only dismisses.
   */
  public static void dismissDialogOnButton(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Show error dialog.
   *
   * @param resourceId resourceId
   * @param titleResourceId titleResourceId
   */
  private void showErrorDialog(int resourceId, int titleResourceId) {
    // A resourceId of -1 selects the audio-conference failure text joined directly, with no
    // separator, to the try-again text. Any other value is read as a string resource.
    String message = resourceId == -1
            ? hostContext.getString(R.string.st_open_audio_conference_failed) + hostContext.getString(R.string.try_again_later)
            : hostContext.getString(resourceId);

    MessageBottomSheetDialog bottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
    bottomSheet.setTitleResId(titleResourceId);
    bottomSheet.setFooterText(message);
    // The only button closes the sheet; nothing else happens on OK.
    bottomSheet.setCheckButtonRes(R.string.ok, (dialog, which) -> dismissDialogOnButton(dialog, which));
    bottomSheet.show(fragment.getChildFragmentManager(),
            TAG);
  }

  /**
   * Show keyboard panel.
   */
  private void showKeyboardPanel(boolean isQwertyPop) {
    // Reached from setMuted on the UI thread. The flag and the fragment's child manager go to the
    // meeting join dialog helper.
    ChatAttachmentHelper.showMeetingJoinDialog(isQwertyPop, hostContext,
            fragment.getChildFragmentManager());
  }

  private void showToastResId(int resId) {
    // Reached from setProgress. Progress is hidden before the toast, so a failure toast also ends
    // any spinner.
    ChatAttachmentHelper.hideProgress(hostContext);
    ToastUtil.showToast(hostContext, resId);
  }

  private void showToastText(String message) {
    ToastUtil.showTextToast(hostContext, message);
  }

  /**
   * showConfirmDialogFromText
   *
   * @param title title
   * @param message message
   */
  private void showConfirmDialogFromText(String title, String message) {
    // Reached from showConfirmDialogOnUi so the sheet is built on the UI thread.
    showConfirmDialog(title, message);
  }

  @Override
  public void sendMessage() {
    // The base class runs first. The text is then HTML-encoded, the translation appended, and the
    // result sanitized. The branches are checked in order: GIF, emoticon, keyboard content, edit,
    // then slash command or plain text. Only the last two branches use the built text.
    super.sendMessage();

    String message = StringUtils.sanitize(appendTranslationText(TextUtils.htmlEncode(inputEdit.getText().toString())));
    if (inputStatus.isGifInput()) {
      String gifMessage = TextUtils.htmlEncode(stickerText.getText().toString());
      // A GIF send takes the sticker caption, encoded on its own, and ignores the input field and
      // any translation.
      messageSender.sendText(gifMessage, channelInfoModel, mentionedUserIds, parentChannelChatItem);
    } else if (inputStatus.isEmoticonInput()) {
      // The emoticon comes from the sticker image's tag, so that tag must hold an
      // EmoticonDetailItem whenever emoticon input is active.
      EmoticonDetailItem emoticon = (EmoticonDetailItem) stickerImageView.getTag();
      messageSender.sendEmoticon(emoticon, channelInfoModel, mentionedUserIds, parentChannelChatItem);
    } else if (inputStatus.isContentInput()) {
      // Keyboard-inserted content is stored as the tag of the live message image. It goes through
      // sendFileFromUri, which copies it to a file and checks its size.
      InputContentInfoCompat contentInfo = (InputContentInfoCompat) liveMsgImageView.getTag();
      sendFileFromUri(contentInfo);
    } else  if (isUpdatingMessage()) {
      // An edit is sent with the edited item's message id. Clearing the item afterwards resets the
      // editing text and clears the input.
      OutgoingMessage outgoingMessage = createUpdatedMessage(MessageType.UPDATED_TEXT, message);
      messageSender.sendEditedMessage(outgoingMessage, channelInfoModel, mentionedUserIds, updatedChannelChatItem.getMessageId());
      setUpdatedChannelChatItem(null);
    } else {
      // This can disable send for the selected suggestion. It runs before the selection check
      // below, which decides between a command and a plain message.
      updateSlashCommandState(message.trim());
      // With a suggestion selected, the text is sent as a slash command request with the current
      // user id and the server workspace and channel ids, and no chat message is created.
      if (suggestionPopup != null && suggestionPopup.hasSelection() && suggestionPopup.getSelectedItem() != null) {
        long userId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        messageSender.requestSlashCommand(userId, suggestionPopup.getSelectedItem(), message.trim(),
                suggestionPopup.getSelectedItems(), channelInfoModel.getServerWorkspaceId(),
                channelInfoModel.getServerChannelId());
      } else {
        // Whitespace-only input sends nothing; for example "   " trims to length 0.
        if (message.trim().length() > 0) {
          OutgoingMessage outgoingMessage = createNewMessage(MessageType.TEXT, message);
          messageSender.sendMessage(outgoingMessage, channelInfoModel, mentionedUserIds, parentChannelChatItem);
        }
      }
    }
  }

  /**
   * Returns the original text unchanged unless translation mode is on and the translation field is
   * not empty. With showBefore off, only the encoded translation is sent. With it on, both are
   * joined by the separator, e.g. "a&amp;b" and "x" give "a&amp;b<!-- TRANS SEPERATOR -->x". That
   * literal is also matched in setUpdatedChannelChatItem, so both places must change together.
   */
  public final String appendTranslationText(String originalText) {

    String message = originalText;
    // The check reads the input status lock, which is the same flag setHintText uses to show the
    // translation-mode hint.
    if (inputStatus.isLocked()) {
      String transText = transEdit.getText().toString();
      if (!transText.isEmpty()) {
        if (!inputStatus.isShowBefore()) {
          message = TextUtils.htmlEncode(transText);
        } else {
          // The separator is added after encoding, so its own angle brackets stay literal while
          // both texts around it are encoded.
          message = message + "<!-- TRANS SEPERATOR -->" + TextUtils.htmlEncode(transText);
        }
      }
    }

    return message;
  }

  /**
   * Acts only when the popup has a selected item, and it can only disable send, never enable it.
   * Items with both a command and a keyword are checked against the typed text. Type-0 items are
   * matched against a name list. Any other selected item disables send.
   */
  public final void updateSlashCommandState(String message) {
    if (suggestionPopup != null && suggestionPopup.hasSelection() && suggestionPopup.getSelectedItem() != null) {
      if (suggestionPopup.getSelectedItem().getCommand() != null && suggestionPopup.getSelectedItem().getKeyword() != null) {
        // The first test disables send whenever the popup does not contain the text. The empty
        // branch is therefore reached only when the popup contains the text, the text starts with
        // "/", and it includes the trimmed command and keyword; the send state is then left
        // unchanged.
        if (message.contains("/") && !suggestionPopup.containsItem(message)) {
          suggestionPopup.setSendEnabled(false);
        } else if (message.contains("/") && message.indexOf('/') == 0
                && message.contains(suggestionPopup.getSelectedItem().getCommand().trim())
                && message.contains(suggestionPopup.getSelectedItem().getKeyword().trim())) {

        } else {
          // No commands are entered or non command typed by user
          suggestionPopup.setSendEnabled(false);
        }
      } else if (suggestionPopup.getSelectedItem().getItemType() == 0 && message.contains(" ")) {
        // The caller in sendMessage passes trimmed text, so a contained space always sits inside
        // the text and the split yields a second element. For example, "/app Bob" gives ["/app",
        // "Bob"] and the filter "Bob".
        String[] strings = message.split(" ");
        String strFilter = strings[1];

        // An app picked from the list has no keyword (only the name-list apps have one).
        if (suggestionPopup.getSelectedItem().getKeyword() != null && suggestionPopup.getSelectedItem().getKeyword().contains(",")) {
          // The keyword is a comma-separated list of names, each trimmed and compared without
          // case. On the first match the selected item becomes a type-1 item: its command becomes
          // the old keyword, its keyword becomes the old keyword plus a space and the name, and
          // its parameter and placeholder are emptied. Send is then disabled and the loop stops.
          String[] strAr = suggestionPopup.getSelectedItem().getKeyword().split(",");

          MessageItem tempMessageItem = suggestionPopup.getSelectedItem();

          for (String userName : strAr) {
            userName = userName.trim();

            String userNameNew = userName;
            if (strFilter.equalsIgnoreCase(userNameNew)) {
              suggestionPopup.getSelectedItem()
                      .setId(tempMessageItem.getId())
                      .setItemType(1)
                      .setCommand(tempMessageItem.getKeyword())
                      .setKeyword(tempMessageItem.getKeyword() + " " + userNameNew)
                      .setTitle(tempMessageItem.getTitle())
                      .setSubtitle(tempMessageItem.getSubtitle())
                      .setParameter("")
                      .setPlaceholder("");

              suggestionPopup.setSendEnabled(false);
              break;
            }
          }
        }
      } else {
        // No commands are entered or non command typed by user
        suggestionPopup.setSendEnabled(false);
      }
    }
  }


  /**
   * Convert member item list from {@link MemberItem} to {@link MentionMemberItem}.
   *
   * @param channelMemberItems Selectable member list.
   * @return List of {@link MentionMemberItem}.
   */
  public ArrayList<MentionMemberItem> toMentionMemberItems(ArrayList<MemberItem> channelMemberItems) {
    // Builds a new list and leaves the input untouched. The current user is recognized by the
    // string form of the user id. The input list must be non-null.
    ArrayList<MentionMemberItem> mentionMemberItems = new ArrayList<>();
    for (MemberItem channelMemberItem : channelMemberItems) {
      // Remove myself.
      if (!ContactUtils.isCurrentUser(String.valueOf(channelMemberItem.getUserId()))) {
        mentionMemberItems.add(new MentionMemberItem(channelMemberItem));
      }
    }
    return mentionMemberItems;
  }

  public CharSequence buildMentionText(String text, ArrayList<MemberItem> memberList, ArrayList<Long> mentionIds, long spaceId, boolean isMessageBubble) {
    // Highlight mentions and create hyperlink spans.
    int iconSize = inputEdit.getHeight();

    return MentionSpanFormatter.getInstance().formatMessageWithMentions(getContext(),
            text, spaceId, iconSize, inputEdit.getTextSize(), MessageType.TEXT, memberList, mentionIds, isMessageBubble);
  }

  @Override
  public void dismissPopups() {
    // Here, dismissing popups runs the web conference caution check, which either shows the
    // caution sheet or starts a conference at once.
    checkWebConferenceCaution();
  }

  @Override
  public void openAudioPicker() {
    // Without storage a message is shown through setProgress, which hides progress and shows a
    // toast, and no explorer opens.
    if (!MessengerStorage.isStorageAvailable()) {
      setProgress(com.lansabex.docviewer.R.string.sdcard_not_found);
      return;
    }
    // The explorer reports picked files through onSelectionConfirmed, because this view registers
    // itself as the listener below. The last argument differs between callers: 5 here, 6 in
    // showAttachMenu and 2 in openDocPicker.
    MultimediaFileExplorerFragment multimediaFileExplorerFragment = MultimediaFileExplorerFragment
        .newInstance(channelInfoModel.getWorkspaceTenantId(), CommonUtils.getDefaultLimit(), 5);
    multimediaFileExplorerFragment.setSelectionListener(this);
    replaceFragment(multimediaFileExplorerFragment);
  }

  /**
   * Isconference starting flag
   */
  public boolean isWebConferenceStarting = false;

  /**
   * Start conference.
   */
  public void startConference(String conferenceType) {
    // Checks run in order: host context, Wi-Fi quality, then the guard. For example, a second tap
    // 500 ms after the first returns at the guard, and a tap after 2000 ms starts again.
    if (hostContext == null) {
      return;
    }
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showToast(hostContext, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }
    if (isWebConferenceStarting) {
      return;
    }
    // Set delay before flag is reset
    getHandler().postDelayed(this::resetWebConferenceFlag, 2000);
    isWebConferenceStarting = true;
    // A new controller is made for each start and replaces the previous one.
    webConferencePresenter = new AttachmentControllerImpl(this);
    // For "WC", the feature flag picks between the controller with true and the UI listener. Any
    // other type, such as "AC" from startAudioConference, goes to the controller with false.
    if (conferenceType.equals("WC")) {
      if (AppVariant.featureFlagI) {
        webConferencePresenter.onChannelChanged(channelInfoModel, true);
      } else {
        uiEventListener.onChannelInfoUpdated(channelInfoModel);
      }
    } else {
      // Audio conference
      webConferencePresenter.onChannelChanged(channelInfoModel, false);

    }
  }

  public void onListButtonClicked() {
    // With a good Wi-Fi signal, the bottom panel and keyboard are hidden before the listener gets
    // -1L. Otherwise a deduplicated toast is shown and nothing opens.
    if (DeviceUtils.isWifiSignalGood()) {
      hideBottomPanelIfShown();
      hideKeyboard2();
      if (inputAreaListener != null) {
        inputAreaListener.onReserveTimeClicked(-1L);
      }

    } else {
      ToastUtil.showResToastDedup(hostContext, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
    }
  }

  /**
   * Check whether there is any external members.
   */
  public final boolean hasAnyMemberWithFlag(ArrayList<MemberItem> memberItems) {
    // Returns true at the first member whose email fallback is set, and false for an empty list.
    // Feeds the poll list opened in stopRecording.
    for (MemberItem memberItem : memberItems) {
      if (memberItem.getEmailFallback()) {
        return true;
      }
    }
    return false;
  }

  public void setInputEnabled(boolean enabled) {
    ChatAttachmentHelper.hideKeyboard(inputEdit, enabled);
  }

  /**
   * Edit state depends only on whether an item to update is set, independent of the isEditMode
   * field.
   */
  public final boolean isUpdatingMessage() {
    return null != updatedChannelChatItem;
  }

  @Override
  public void stopRecording() {
    // Here this override opens the channel poll list rather than handling recording. It needs
    // channelInfoModel and uses memberItems to report whether any member has the email fallback
    // flag.
    PollListFragment2 pollListFragment = PollListFragment2.newInstanceWithExternalMember(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
            channelInfoModel.getServerChannelId(),
            channelInfoModel.getClientChannelId(),
            channelInfoModel.getChannelTypeCode().getValue(), channelInfoModel.getChannelStatus(),
            channelInfoModel.getChannelActiveMemberCount(),
            channelInfoModel.getChannelOwnerId(),
            true,
            hasAnyMemberWithFlag(memberItems),
            FeatureGate.isExternalMember(channelInfoModel.getWorkspaceTenantId()));
    FragmentTransitions.applySlideAnimation(fragment, pollListFragment);
  }

  @Override
  public void showAttachMenu() {
    if (!MessengerStorage.isStorageAvailable()) {
      setProgress(com.lansabex.docviewer.R.string.sdcard_not_found);
      return;
    }
    // Same flow as openAudioPicker with a different explorer mode. Picked files come back through
    // onSelectionConfirmed.
    MultimediaFileExplorerFragment multimediaFileExplorerFragment = MultimediaFileExplorerFragment
        .newInstance(channelInfoModel.getWorkspaceTenantId(), CommonUtils.getDefaultLimit(), 6);
    multimediaFileExplorerFragment.setSelectionListener(this);
    replaceFragment(multimediaFileExplorerFragment);
  }

  @Override
  public void setSendButtonState(boolean enable) {
    // The enabled state goes to the channel menu button in the binding.
    binding.channelMenuButton.setEnabled(enable);
  }

  @Override
  public void releaseResources() {
    // Channel drafts are keyed by the client channel id, and thread-reply drafts by the parent
    // message id. Without a parent message, a thread draft is neither saved nor removed; without a
    // channel, no draft is.
    if (channelInfoModel == null) {
      return;
    }
    if (!inputStatus.isThreadView()) {
      if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
        // The draft text is stored under the client channel id. For a selected suggestion, the
        // keyword then the command are stored in that order, and restoreDraftText reads index 0 as
        // the keyword and index 1 as the command.
        NameCache.getInstance().putName(channelInfoModel.getClientChannelId(), inputEdit.getText().toString());
        //Save edittext value in case top menu option is selected
        if (suggestionPopup != null && suggestionPopup.hasSelection() && suggestionPopup.getSelectedItem() != null) {
          ArrayList<String> menuItemsList = new ArrayList<>();
          menuItemsList.add(suggestionPopup.getSelectedItem().getKeyword());
          menuItemsList.add(suggestionPopup.getSelectedItem().getCommand());
          NameCache.getInstance().putNames(channelInfoModel.getClientChannelId(), menuItemsList);
        }
      } else {
        // An empty input drops the stored draft and the last slash-command preference together.
        NameCache.getInstance().removeName(channelInfoModel.getClientChannelId());
        TeamsPolicyProvider.getInstance().remove(PolicyKey.PREF_LAST_MSG_SLASH);
      }
    } else {
      if (parentChannelChatItem == null) {
        return;
      }
      // Thread replies are stored in, or removed from, the reply cache by parent message id.
      if (inputEdit.getText().length() > 0) {
        ReplyMessageCache.saveReply(parentChannelChatItem.getMessageId(),
                inputEdit.getText().toString());
      } else {
        ReplyMessageCache.removeSavedReply(parentChannelChatItem.getMessageId());
      }
    }
  }

  /**
   * Opens number selection for a new audio conference, limited to the configured maximum
   * participant count and marked as authorized to create.
   */
  public void onCreateAudioConference(long serverChatRoomId) {
    int maxParticipantsSize = CommonUtils.getMaxVchatMembers();
    Intent intent = new Intent(hostContext, AcCreateNumberSelectActivity.class);
    intent.putExtra("key_server_chatroom_id", serverChatRoomId);
    intent.putExtra("key_ac_create_max_actor_count", maxParticipantsSize);
    intent.putExtra("key_ac_create_has_ac_auth", true);
    hostContext.startActivity(intent);
  }

  @Override
  public void dismiss() {
    // The clear is posted to the UI thread because callers may run elsewhere.
    RunOnUiThread.runOnUiThread(this::clearInputAndDisableSend);
  }

  @Override
  public void setMuted(boolean show) {
    // The flag is passed on to the meeting join dialog on the UI thread.
    RunOnUiThread.runOnUiThread(() ->showKeyboardPanel(show));
  }

  /**
   * openDocPicker
   */
  @Override
  public void openDocPicker() {
    // Without read-storage permission, permission is requested with code 202 and nothing opens in
    // this call. hostContext must be an Activity for the cast. On Android 10 or later the system
    // picker opens with multiple selection and request code 9; on older versions the in-app
    // explorer opens.
    if (ColorUtil.checkPermission(
            hostContext, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // No Permission.
      ActivityCompat.requestPermissions((Activity) hostContext,
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
          202);

    } else { // Permission Granted
      if (ChatAttachmentHelper.isAndroid10OrLater()) {
        Intent intent = ChatAttachmentHelper.createDocumentPickerIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment
                .startActivityForResult(intent, 9);
      } else {
        MultimediaFileExplorerFragment multimediaFileExplorerFragment = MultimediaFileExplorerFragment
                .newInstance(channelInfoModel.getWorkspaceTenantId(),
                        CommonUtils.getDefaultLimit(), 2);
        multimediaFileExplorerFragment.setSelectionListener(this);
        replaceFragment(multimediaFileExplorerFragment);
      }
    }
  }

  @Override
  public boolean canShowSendButton() {
    // Send is shown only when the attachment scope allows this user, the view is not in edit mode,
    // and the extension policy text contains "jpg" or "mp4" as a substring. For example, "jpg,png"
    // passes and "pdf" fails.
    TenantPolicyManager resManager = TenantPolicyManager.getInstance();
    String attachPolicy = resManager.getPolicyByTenantId(
        TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), workspaceTenantId);
    String attachScope = resManager.getPolicyByTenantId(
        TenantPolicyKey.RESTRICT_USER_UPLOAD_ATTACHMENT_USER_SCOPE.getCode(), workspaceTenantId);

    return ChatAttachmentHelper.isAttachmentAllowed(attachScope,
            workspaceTenantId, prefTenantId)
           && !isEditMode && (attachPolicy.contains("jpg")
                              || attachPolicy.contains("mp4"));
  }

  @Override
  public void onMentionClick(ViewCallback callback, MentionMemberItem mentionMemberItem) {

    // External users load their profile image from the external image field; all other users use
    // the regular profile image.
    if (mentionMemberItem.isExternalUser()) {
      ProfileImageLoader2.loadExternalUserProfileImage(callback,
          String.valueOf(mentionMemberItem.getUserId()), mentionMemberItem.getExternalProfileImage());
    } else {

      ProfileImageLoader2.loadProfileImage(callback,
          String.valueOf(mentionMemberItem.getUserId()),
          mentionMemberItem.getProfileImage());
    }
  }

  @Override
  public void onSubmitCompleted() {
    // Puts the editing text back into the fields with the caret at the end. Text with the
    // translation separator is split into the original, which goes to the input, and the
    // translation, which goes to the translation field. A split with fewer than two parts leaves
    // both fields unchanged.
    if (MentionSpanFormatter.getInstance().hasTransSeparator(inputStatus.getEditingText())) {
      String[] messages = MessageTextUtil.splitTransSeparator(inputStatus.getEditingText());
      if (messages == null || messages.length < 2) {
        return;
      }
      String message = messages[0];
      String translationMessage = messages[1];

      transEdit.setText(translationMessage, TextView.BufferType.SPANNABLE);
      inputEdit.setText(message, TextView.BufferType.SPANNABLE);
      inputEdit.setSelection(inputEdit.getText().length());
    } else  {
      inputEdit.setText(inputStatus.getEditingText(), TextView.BufferType.SPANNABLE);
      inputEdit.setSelection(inputEdit.getText().length());
    }
  }

  @Override
  public void openDocs() {
    ArrayList<String> optionList = ChatAttachmentHelper.getFileOptionLabelsForUser(
            channelInfoModel.getWorkspaceTenantId());

    // A single option skips the dialog: the file label opens the document picker, and any other
    // single label opens the audio picker. Two or more options open a dialog handled by
    // onDocumentChosen.
    if (optionList.size() == 1) {
      if (optionList.get(0).equals(hostContext.getString(R.string.file))) {
        openDocPicker();
      } else {
        openAudioPicker();
      }
    } else {
      super.showOptionsDialog(fragment.getChildFragmentManager(),
              hostContext.getString(R.string.document),
              optionList.toArray(new CharSequence[0]),
              view -> onDocumentChosen(view));
    }
  }

  @Override
  public void setSource(String phoneNumber) {
    // The string is parsed as-is, so it must already carry the tel: scheme for ACTION_CALL to dial
    // it.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
    hostContext.startActivity(intent);
  }

  /**
   * Create OutgoingMessage of type text.
   * @param messageType  message type.
   * @param message  message.
   * @return OutgoingMessage.
   */
  public final OutgoingMessage createNewMessage(MessageType messageType, String message) {
    // Mentions are read from the current editable text. Without a mention input the message
    // carries an empty mention list.
    ArrayList<MentionMemberItem> mentionMemberItems = new ArrayList<>();
    if (mentionInput != null) {
      mentionMemberItems.addAll(mentionInput.filterMembers(inputEdit.getEditableText()));
    }
    return new OutgoingMessage(messageType, message, mentionMemberItems, 0);
  }

  @Override
  public boolean isActive() {
    // Active means a fragment is set, it is neither being removed nor detached, and a host context
    // exists.
    return (this.fragment != null && !this.fragment.isRemoving()) && this.hostContext != null
           && !this.fragment.isDetached();
  }

  /**
   * Create OutgoingMessage for updated message.
   * @param messageType  message type.
   * @param message  message.
   * @return OutgoingMessage.
   */
  public final OutgoingMessage createUpdatedMessage(MessageType messageType, String message) {
    // Unlike createNewMessage, this reads mentionInput without a null check, so it needs a mention
    // input to be set.
    ArrayList<MentionMemberItem> mentionMemberItems = new ArrayList<>();
    mentionMemberItems.addAll(mentionInput.filterMembers(inputEdit.getEditableText()));
    OutgoingMessage outgoingMessage = new OutgoingMessage(messageType, message, mentionMemberItems, 0);
    // With an item under edit, thread id, sequence, pinned flag and message id are copied from
    // that item onto the outgoing message.
    if (null != updatedChannelChatItem) {
      outgoingMessage.setThreadId(updatedChannelChatItem.getParentMessageId());
      outgoingMessage.setSequence(updatedChannelChatItem.getUserMessageTime());
      outgoingMessage.setPinned(updatedChannelChatItem.isPinnedMessage());
      outgoingMessage.setMessageId(updatedChannelChatItem.getPinnedById());
    }
    return outgoingMessage;
  }

  @Override
  public void setProgress(int stringResId) {
    // The toast is posted to the UI thread, and showToastResId hides progress before showing it.
    RunOnUiThread.runOnUiThread(() -> showToastResId(stringResId));
  }

  public void sendEntries(List<String> fileList, List<ConstraintEntry> entryList) {
    // Constraints and paths are matched by index, so both lists must have the same order and
    // length.
    messageSender.sendFiles(entryList, fileList, channelInfoModel, parentChannelChatItem);
  }

  public void showConfirmDialogOnUi(String title, String message) {
    RunOnUiThread.runOnUiThread(() -> showConfirmDialogFromText(title, message));
  }

  @Override
  public void hideProgress() {
    // The progress helper is only called on the UI thread.
    RunOnUiThread.runOnUiThread(this::hideProgressOnUiThread);
  }

  public final String getPreviewImagePath(PreviewData previewData) {
    // The three image steps run in this order on the preview data before its path is read.
    ImageEditor.renderEditedImage(previewData);
    ImageEditor.resizeImage(previewData);
    ImageEditor.recreateImage(previewData);
    String filePath;
    // A crop path wins over the image data. Image data starting with "content" is resolved to a
    // file's absolute path, and a plain path such as "/sdcard/a.jpg" is returned unchanged.
    if (previewData.getCropFilePath() == null) {
      filePath = previewData.getImageData();
      if (filePath != null && filePath.startsWith("content")) {
        filePath = AttachmentFileUtils.resolveUriString(filePath).file
            .getAbsolutePath();
      }
    } else {
      filePath = previewData.getCropFilePath();
    }
    return filePath;
  }

  /**
   * Open video camera.
   */
  public void openVideoCamera() {
    // A true result from the storage check ends the call. The camera permission is then requested
    // with code 103, and the capture result returns to the fragment with request code 7.
    if(ensureStoragePermission()) return;

    if(!PermissionHelper.grantPermission2((Activity) fragment.getContext(),
            PermissionHelper.PermissionType.CAMERA, 103)) {
      return;
    }
    Intent captureIntent = new Intent(fragment.getContext(),
            VideoTakeActivity.class);
    captureIntent.putExtra("tenantId", channelInfoModel.getWorkspaceTenantId());
    captureIntent.putExtra("isEnterFromTeams", true);
    fragment.startActivityForResult(captureIntent,
            7);
  }


  /**
   * Reverses releaseResources: the channel draft or the thread reply is read back, then the
   * translation settings from the channel options are applied. Thread view without a parent
   * returns before the translation step.
   */
  public void restoreDraftText() {
    if (channelInfoModel == null) {
      return;
    }

    if (!inputStatus.isThreadView()) {
      String rawText = NameCache.getInstance().getName(channelInfoModel.getClientChannelId());
      if (rawText != null) {
        // The stored draft is rebuilt with the message-text highlighting at the large icon size
        // before it is shown.
        CharSequence spannableText = HighlightTextUtil.buildMessageText(rawText,
                MessageType.TEXT, AppConstants2.iconSizeLarge, inputEdit.getTextSize());

        inputEdit.setText(spannableText, TextView.BufferType.SPANNABLE);
      }
      //Set edittext value for the last selected item of top menu
      if (NameCache.getInstance().getNames(channelInfoModel.getClientChannelId()) != null && (suggestionPopup != null && suggestionPopup.getSelectedItem() != null)) {
        ArrayList<String> groupMessageItems = NameCache.getInstance().getNames(
                channelInfoModel.getClientChannelId());
        suggestionPopup.getSelectedItem().setKeyword(groupMessageItems.get(0));

        suggestionPopup.getSelectedItem()
                .setCommand(groupMessageItems.get(1));

        String strIndicatorSpan;
        // The indicator uses the command only when no keyword was restored; for example, keyword
        // "weather" gives "/weather".
        if (suggestionPopup.getSelectedItem().getKeyword() == null) {
          strIndicatorSpan = "/" + suggestionPopup.getSelectedItem().getCommand();
        } else {
          strIndicatorSpan = "/" + suggestionPopup.getSelectedItem().getKeyword();
        }

        int start = 0, end = 0;
        String strMsgMatchingCriteria = inputEdit.getText().toString();
        // When the text has newlines and does not start with "/", the offsets are taken from a
        // copy with the newlines removed.
        if (strMsgMatchingCriteria.contains("\n")
            && strMsgMatchingCriteria.indexOf('/') != 0) {

          strMsgMatchingCriteria = strMsgMatchingCriteria.replaceAll("\n", "");

          if (strMsgMatchingCriteria.indexOf('/') == 0
              && strMsgMatchingCriteria.contains(strIndicatorSpan)) {
            start = strMsgMatchingCriteria.indexOf(strIndicatorSpan) + 1;
            end = strIndicatorSpan.length() + start - 1;
          }
        } else if (strMsgMatchingCriteria.indexOf('/') == 0
                   && strMsgMatchingCriteria.contains(strIndicatorSpan)
                   && strMsgMatchingCriteria.indexOf(strIndicatorSpan) == 0) {
          // For the text "/weather seoul" and the indicator "/weather", start = 0 + 1 = 1 and end
          // = 8 + 1 - 1 = 8, so the bold span covers "weather" without the slash.
          start = strMsgMatchingCriteria.indexOf(strIndicatorSpan) + 1;
          end = strIndicatorSpan.length() + start - 1;
        }

        // A match always gives a start of at least 1, so zero offsets mean no match and no bold
        // span.
        if (start != 0 && end != 0) {
          inputEdit.getText().setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The cached menu names are cleared after use, so the selection is restored only once.
        NameCache.getInstance().putNames(channelInfoModel.getClientChannelId(), null);
      }

    } else { // For thread reply
      if (parentChannelChatItem == null) {
        return;
      }
      String messageText = ReplyMessageCache.getMessageByParentId(
              parentChannelChatItem.getMessageId());
      if(!TextUtils.isEmpty(messageText)) {
        inputEdit.setText(messageText, TextView.BufferType.SPANNABLE);
      }
    }

    // The defaults are translation off, "ko" as source, "en" as target and the original shown.
    // When translation is on, the input is also locked into translation mode.
    if (channelInfoModel.getOptionList().getTransEnabled(false)) {
      inputStatus.setSticky(channelInfoModel.getOptionList().getTransEnabled(false));
      inputStatus.setSourceLanguage(channelInfoModel.getOptionList().getTransSource("ko"));
      inputStatus.setTargetLanguage(channelInfoModel.getOptionList().getTransTarget("en"));
      inputStatus.setShowBefore(channelInfoModel.getOptionList().getTransOriginMsgEnabled(true));
      inputStatus.setLocked(true);
    }
  }

  @Override
  public void requestTranslation(boolean isTranslateOn, String srcLanguage, String tarLanguage, boolean isShowBefore) {
    // Returns without changes when there is no channel or the client channel id is 0 or less.
    if (channelInfoModel == null) {
      return;
    }

    long channelId = channelInfoModel.getClientChannelId();
    if (channelId <= 0) {
      return;
    }

    // The settings are written to the channel options first, then to the input status, and finally
    // reported with the channel id.
    channelInfoModel.getOptionList().setTransEnabled(isTranslateOn);
    channelInfoModel.getOptionList().setTransSource(srcLanguage);
    channelInfoModel.getOptionList().setTransTarget(tarLanguage);
    channelInfoModel.getOptionList().setTransOriginMsgEnabled(isShowBefore);

    inputStatus.setSticky(isTranslateOn);
    inputStatus.setSourceLanguage(srcLanguage);
    inputStatus.setTargetLanguage(tarLanguage);
    inputStatus.setShowBefore(isShowBefore);

    translator.reportCall(channelId, isTranslateOn, srcLanguage, tarLanguage, isShowBefore);
  }

  public final void sendFileFromUri(InputContentInfoCompat inputContentInfo) {
    // The inserted content is first saved to a file. A missing file has length 0, so it also gets
    // the empty-file toast.
    String uriPath = ChatAttachmentHelper.saveInputContentToFile(hostContext, inputContentInfo);
    File fileToCheck = new File(Uri.parse(uriPath).getPath());

    if (fileToCheck.length() == 0) {
      ToastUtil.showResToastDedup(hostContext, R.string.toast_empty_file);
      return;
    }
    if (fileToCheck.length() > AttachmentUtils.getMaxAttachSize()) {
      // The limit is shown in whole megabytes through integer division; for example, 104857600
      // bytes shows as 100.
      ToastUtil.showFormattedToast(hostContext, R.string.maximum_file_size_exceeded, AttachmentUtils.getMaxAttachSize() / (1024 * 1024));
      return;
    }
    if (fileToCheck.exists() && !TextUtils.isEmpty(fileToCheck.getAbsolutePath())) {
      messageSender.sendFile(fileToCheck.getAbsolutePath(), channelInfoModel, parentChannelChatItem);
    }
  }

  @Override
  public void showMessage(String message) {
    RunOnUiThread.runOnUiThread(() -> showToastText(message));
  }

  /**
   * Send preview data.
   *
   * @param previewDataList previewDataList
   */
  public final void sendPreviewData(List<PreviewData> previewDataList) {
    // Does nothing for a null or empty list. Each preview adds its resolved path and its
    // constraints at the same index.
    if (previewDataList != null && !previewDataList.isEmpty()) {
      List<String> filePathList = new ArrayList<>();
      List<ConstraintEntry> fileConstraintList = new ArrayList<>();

      for (PreviewData previewData : previewDataList) {
        filePathList.add(getPreviewImagePath(previewData));
        fileConstraintList.add(previewData.getConstraints());
      }

      messageSender.sendFiles(fileConstraintList, filePathList, channelInfoModel, parentChannelChatItem);

      // The preview list is cleared after sending so the same items are not sent again.
      if (attachmentViewModel != null) {
        attachmentViewModel.clearPreviewList();
      }
    }
  }

  /**
   * Init attachment view model.
   */
  public final void initAttachmentViewModel() {
    // Creates the view model once, scoped to the fragment, and attaches the observer only on that
    // first call. Reached from setFragment.
    if (attachmentViewModel == null) {
      attachmentViewModel = new ViewModelProvider(fragment)
          .get(MediaPreviewViewModel.class);
      observeAttachmentViewModel();
    }
  }

  /**
   * Observer attachment view model.
   */
  public final void observeAttachmentViewModel() {
    // The view lifecycle owner ties the observer to the fragment's view, so the view must exist
    // when this runs.
    attachmentViewModel.getVisible()
        .observe(fragment.getViewLifecycleOwner(),
            this::onFilesSelected);
  }

  @Override
  public void openGallery() {
    ArrayList<String> cameraLabels = ChatAttachmentHelper.getCameraMenuLabels(
            channelInfoModel.getWorkspaceTenantId());
    // A single camera label skips the dialog: the photo label opens the photo camera, and any
    // other opens the video camera. Several labels open a dialog handled by onCameraChosen.
    if (cameraLabels.size() == 1) {
      if (cameraLabels.get(0).equals(hostContext.getString(R.string.take_a_photo))) {
        openImageCamera();
      } else {
        openVideoCamera();
      }
    } else {
      super.showOptionsDialog(fragment.getChildFragmentManager(),
              hostContext.getString(com.lansabex.docviewer.R.string.camera),
              cameraLabels.toArray(new CharSequence[0]), view -> onCameraChosen(view));
    }
  }

  /**
   * The sheet has a title, body text, a blue OK button that only dismisses, and a dismiss listener
   * that does nothing.
   */
  public final void showConfirmDialog(String title, String message) {
    MessageBottomSheetDialog bottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
    bottomSheet.setTitle(title);
    bottomSheet.setFooterText(message);
    bottomSheet.setScrollable(false);
    bottomSheet.setLockScreenFlag(false);
    bottomSheet.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
    bottomSheet.setCheckButtonRes(R.string.ok, (dialog, which) -> dismissDialogOnOk(dialog, which));
    bottomSheet.setOnDismissListener((dialogInterface -> onDialogCancelled(dialogInterface)));

    bottomSheet.show(fragment.getChildFragmentManager(),
            TAG);
  }

  public static void onDialogCancelled(DialogInterface dialogInterface) {
  }

  public void openImageCamera() {
    // Same checks as the video camera, but the permission request uses hostContext as the
    // Activity, and the capture result returns with request code 3.
    if(ensureStoragePermission()) return;

    if(!PermissionHelper.grantPermission2((Activity) hostContext,
            PermissionHelper.PermissionType.CAMERA, 103)) {
      return;
    }
    Intent captureIntent = new Intent(fragment.getContext(), ImageTakeActivity.class);
    captureIntent.putExtra("tenantId", channelInfoModel.getWorkspaceTenantId());
    captureIntent.putExtra("isEnterFromTeams", true);
    fragment.startActivityForResult(captureIntent,
            3);
  }

  @Override
  public void onSizeChanged(int titleId, int messageId) {
    // messageId is passed as showErrorDialog's resource and titleId as its title. A messageId of
    // -1 shows the audio-conference failure text.
    RunOnUiThread.runOnUiThread(() -> showErrorDialog(messageId, titleId));
  }

  @Override
  public void setMentionUsed(boolean isUsed) {
    // Nothing to do.
  }

  /**
   * Set mention member list.
   *
   * @param mentionedUserIds mentioned user ids
   * @param memberItems channel members
   */
  public void setMentionedMembers(ArrayList<Long> mentionedUserIds, ArrayList<MemberItem> memberItems) {
    // The given lists themselves are stored, not copies. Refreshing the mention list and restoring
    // the draft here means the draft comes back once members are known.
    this.mentionedUserIds = mentionedUserIds;
    this.memberItems = memberItems;
    if (mentionInput != null) {
      mentionInput.showMentions(toMentionMemberItems(this.memberItems),false);
    }

    restoreDraftText();
  }

  /**
   * Set channel item.
   *
   * @param itemModel Channel item model
   */
  public void setChannelInfo(ChannelInfoModel itemModel) {
    this.channelInfoModel = itemModel;
    inputStatus.setChannelInfo(itemModel);
    // Both tenant ids are used by canShowSendButton and getAttachMenuList. The preference tenant
    // id is read as an Integer and widened to long.
    workspaceTenantId = channelInfoModel.getWorkspaceTenantId();
    prefTenantId = (Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID);
  }

  /**
   * Files picked in the multimedia explorer go out to the channel.
   */
  @Override
  public void onSelectionConfirmed(List<FileItem2> selectedFiles) {
    // Files confirmed in any explorer opened by this view go out as one send.
    onFileItemsSelected(selectedFiles);
  }

  public void onFileItemsSelected(List<FileItem2> fileItemList) {
    List<String> filePathList = new ArrayList<>();
    List<ConstraintEntry> fileConstraintList = new ArrayList<>();
    // Paths and constraints are collected at matching indexes for the presenter.
    for (FileItem2 selectedItem : fileItemList) {
      filePathList.add(selectedItem.getFilePath());
      fileConstraintList.add(selectedItem.getConstraints());
    }
    messageSender.sendFiles(fileConstraintList, filePathList, channelInfoModel, parentChannelChatItem);
  }

  public boolean isExtraMenuEnabled() {
    // Both menu switches return the same value: on only when the app directory is not in use.
    return !FeatureGate.usesAppDirectory();
  }

  public boolean isExtraShortcutEnabled() {
    return !FeatureGate.usesAppDirectory();
  }

  /**
   * The following hooks have empty bodies in this channel input.
   */
  public void onInputCleared() {
  }

  public void shareLocation(String location, String name) {
  }

  public void onContactShareClicked() {
  }

  public void onStickerClicked() {
  }

  public void onTodoClicked() {

  }

  public void onCalendarClicked() {
  }

  public void onMembersUpdated(List<ChannelMemberItem> memberItems) {
  }

  @Override
  public void startAudioConference() {
    // An audio conference skips the caution sheet that checkWebConferenceCaution shows before web
    // conferences.
    startConference("AC");
  }

  @Override
  public boolean isSecureMode() {
    // Always false for channel input.
    return false;
  }

  public void onLocationClicked() {

  }

  public void onVoiceMessageClicked() {

  }

  public void onBoardClicked() {
  }

  public boolean isBotChat() {
    return false;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  public void setUsingSlashCommand(boolean isUsingSlashCommand) {
    // No-op.
  }

  public void setText(String text) {
    // Sets the text through the input's own setEditText rather than the standard setText.
    inputEdit.setEditText(text);
  }

  /**
   * Set text to edit text.
   * @param inputText the inputText
   */
  public void setEditTextInputString(String inputText) {
    // Emoticon spans are built first. Mention highlights are added only when members are known, so
    // an empty member list leaves names unhighlighted.
    CharSequence inputCharSequence = EmoticonParser.buildEmoticonSpannable(hostContext, inputText, AppConstants2.iconSizeLarge);


    if (memberItems.size() > 0) {
      inputCharSequence = MentionSpanUtils.highlightMentions(
              hostContext, inputCharSequence, toMentionMemberItems(memberItems), false);
    }
    inputEdit.setText(inputCharSequence, TextView.BufferType.SPANNABLE);
    //Need to maintain caret position
    inputEdit.setSelection(inputEdit.getText().length());

    // The caret is already at the end when the keyboard is shown after a delay.
    showKeyboardDelayed();
  }

  @Override
  public void setFragment(BaseFragment2 baseFragment) {
    super.setFragment(baseFragment);
    // The view model is set up after super stores the fragment, because it is scoped to that
    // fragment.
    initAttachmentViewModel();
  }

  public void setHintText(String hint) {
    // In translation mode the fixed translation hint replaces the given hint.
    if (inputStatus.isLocked()) {
      inputEdit.setHint(hostContext.getString(R.string.chat_enter_message_hint_in_trans_mode));
    } else {
      inputEdit.setHint(hint);
    }
  }

  @Override
  public void onTextEdited(Editable editable) {
    // The member list is refreshed before each query update so mentions follow the latest members.
    if (mentionInput != null) {
      mentionInput.setMembers(toMentionMemberItems(memberItems));
      mentionInput.updateQuery(editable, false);
    }
  }

  public ArrayList<MemberItem> getChannelMemberItemList() {
    // Always null here; the members are held in memberItems.
    return null;
  }

  public void setOuterPaste(boolean outerPaste) {
    inputEdit.setOuterPaste(outerPaste);
  }

  public void setParentMessage(ChannelChatItem parentMessage) {
    parentChannelChatItem = parentMessage;
  }

  public void setPasteResult(String content) {
    inputEdit.setPasteResult(content);
  }

  public void setChannelThreadView(boolean isFromThread) {
    // Thread view changes where drafts are kept and which tray items appear, so the send button is
    // updated right away.
    inputStatus.setThreadView(isFromThread);
    updateSendButton();
  }

  /**
   * Set updated channel item, for setting edit input area.
   *
   * @param channelChatItem updated channel chat item
   */
  public void setUpdatedChannelChatItem(ChannelChatItem channelChatItem) {
    // Null ends editing, empties the editing text and clears the input. Otherwise the item is
    // marked as updated and its text is loaded: RTF, NCUSTOM or text without the separator goes
    // into the input alone with translation unlocked; other text is split into the original and
    // the translation.
    updatedChannelChatItem = channelChatItem;
    if (null == updatedChannelChatItem) {
      inputStatus.setEditingText("");
      clearInputText();
    } else {
      updatedChannelChatItem.setAsUpdatedMessage(true);
      String messageText = updatedChannelChatItem.getMessageText();
      if (channelChatItem.getMsgType() == MessageType.RTF
          || channelChatItem.getMsgType() == MessageType.NCUSTOM
          || !messageText.contains("<!-- TRANS SEPERATOR -->")) {
        CharSequence updatedText = buildMentionText(messageText, memberItems,
                updatedChannelChatItem.getMentionedUserIds(), updatedChannelChatItem.getSenderId(),
                true);
        inputStatus.setLocked(false);
        inputStatus.setEditingText(messageText);
        setEditTextInputString(updatedText);
      } else {
        String[] messages = MessageTextUtil.splitTransSeparator(messageText);
        // A split with fewer than two parts returns with the item already marked as updated but
        // with the fields unchanged.
        if (messages == null || messages.length < 2) {
          return;
        }
        String message = messages[0];
        String translationMessage = messages[1];

        CharSequence updatedText = buildMentionText(message, memberItems,
            updatedChannelChatItem.getMentionedUserIds(), updatedChannelChatItem.getSenderId(), true);
        CharSequence updatedTransText = buildMentionText(translationMessage, memberItems,
            updatedChannelChatItem.getMentionedUserIds(), updatedChannelChatItem.getSenderId(), true);
        inputStatus.setLocked(true);
        // Loading a translated message turns translation on for the channel with the current
        // languages and show-before setting.
        requestTranslation(true, inputStatus.getSourceLanguage(), inputStatus.getTargetLanguage(), inputStatus.isShowBefore());

        // The editing text keeps the full text with its separator, which onSubmitCompleted later
        // splits again.
        inputStatus.setEditingText(messageText);
        setTransEditTextInputString(updatedTransText);
        setEditTextInputString(updatedText);

      }
    }
  }

  @Override
  public void restoreState(Bundle bundle) {
    // The gallery action sheet is built from the bundle on the UI thread.
    RunOnUiThread.runOnUiThread(() -> showGalleryDialog(bundle));
  }

  @Override
  public ArrayList<ChatTrayItem> getAttachMenuList() {
    return ChatAttachmentHelper.buildTrayItemsForUser(workspaceTenantId, prefTenantId,
            isEditMode, showCallIcon, inputStatus.isThreadView());
  }

  @Override
  public void openTranslation() {
    // The new state is the inverse of the stored translation flag. Turning it on in landscape,
    // except on desktop, shows a toast and changes nothing. Turning it on also hides the panel or
    // keyboard and locks the input; turning it off does not unlock here.
    boolean isTranslationOn = !channelInfoModel.getOptionList().getTransEnabled(channelInfoModel.getOptionList().getTransEnabled(false));
    String srcLanguage = channelInfoModel.getOptionList().getTransSource("ko");
    String tarLanguage = channelInfoModel.getOptionList().getTransTarget("en");
    boolean isShowBefore = channelInfoModel.getOptionList().getTransOriginMsgEnabled(true);
    if (isTranslationOn && !CommonUtils.isPortraitOrDesktop()) {
      ToastUtil.showResToastDedup(hostContext, R.string.translate_preview_landscape_message);
      return;
    }
    requestTranslation(isTranslationOn, srcLanguage, tarLanguage, isShowBefore);
    setLanguageLabel(true, ChatAttachmentHelper.toTranslateLanguage(inputStatus.getSourceLanguage()));
    setLanguageLabel(false, ChatAttachmentHelper.toTranslateLanguage(inputStatus.getTargetLanguage()));
    if (isTranslationOn) {
      hideBottomPanelOrKeyboard();
      inputStatus.setLocked(true);
    }
    // Field limits are updated after every toggle that gets past the landscape check.
    updateMaxLengths();
  }

  public void setIsEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  public void setIsShowCallIcon(boolean isShowCallIcon) {
    showCallIcon = isShowCallIcon;
  }

  /**
   * Check if web conference policy is enabled. If enabled, show confirm dialog.
   */
  public void checkWebConferenceCaution() {
    // When the preference is true, the caution sheet is shown and its OK starts a "WC" conference.
    // When false, the conference starts at once.
    if((boolean) PolicyManager.getInstance().getValue(PreferenceKey.WEB_CONFERENCE_SHOW_CAUTION_DIALOG)){
      //If Flag is True, then on click of ok button start web conference/audio conference
      MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
      alertDialog.setTitleResId(R.string.st_knox_meeting);
      alertDialog.setScrollable(false);
      alertDialog.setFooterResId(R.string.web_conference_dialog_caution_content1);
      alertDialog.setSubtitle(getContext().getString(R.string.do_not_show_again)); // Setting the second text

      // The check button carries OK and the positive button carries Cancel. The OK handler can
      // turn the preference off.
      alertDialog.setCheckButtonRes(R.string.btn_ok, (dialog, which) -> onCautionDialogConfirmed(alertDialog, dialog, which));
      alertDialog.setPositiveButton(R.string.btn_cancel, (dialog, which) -> onCautionDialogCancelled(alertDialog, dialog, which));

      alertDialog.show(fragment.getChildFragmentManager(), "webconference_dialog");
    } else {
      startConference("WC");
    }
  }

  /**
   * Replace fragment from left to right.
   * @param fragment new fragment to push to back stack.
   */
  public void replaceFragment(BaseFragment2 fragment) {
    // The parameter shadows the field, so this.fragment is the host whose child manager runs the
    // transaction.
    FragmentTransaction trn = this.fragment.getChildFragmentManager().beginTransaction();
    int[] animationResources = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
    // The four animation ids are used as enter, exit, pop-enter and pop-exit.
    trn.setCustomAnimations(animationResources[0],
        animationResources[1], animationResources[2], animationResources[3]);
    trn.replace(R.id.fragment_container_full_screen, fragment, fragment.className);
    // Adding the fragment to the back stack under its class name lets the back key return to the
    // chat.
    trn.addToBackStack(fragment.className);
    trn.commit();
  }

  @Override
  public void resetTransInput() {
    // Only the translation field is cleared; the main input keeps its text.
    if (transEdit != null) {
      transEdit.setText("");
    }
  }

  /**
   * The channel has no audio conference yet: the number selection for a new one opens.
   */
  @Override
  public void onReset() {
    RunOnUiThread.runOnUiThread(() -> onCreateAudioConference(channelInfoModel.getServerChannelId()));
  }

  /**
   * True when the device has no hardware keyboard, so the emoticon key is shown.
   */
  @Override
  public boolean isKeyboardPhone() {
    return getResources().getConfiguration().keyboard != Configuration.KEYBOARD_QWERTY;
  }

  @Override
  public boolean isMentionPickerShown() {
    // True only when a mention input exists and is showing.
    return mentionInput != null && mentionInput.isShowing();
  }

  /**
   * While a message is being edited the attach tray offers no attachments.
   */
  @Override
  public boolean isSecureForAttach() {
    return isEditMode;
  }

  /**
   * A recorded voice message (its file and play time) goes to the channel as a file.
   */
  @Override
  public void insertLink(String path, String playTime) {
    // Nothing is sent without a channel or with an empty path. The file goes to the thread when a
    // parent message is set.
    if (channelInfoModel == null || TextUtils.isEmpty(path)) {
      return;
    }
    messageSender.sendFile(path, channelInfoModel, parentChannelChatItem);
  }
}
