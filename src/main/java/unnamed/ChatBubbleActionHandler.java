/*
 * Turns chat bubble context-menu choices, reaction picks and translation-bubble events into
 * actions on a chat room screen: copy, delete, recall, edit, forward, share, save, marking
 * messages important, handling reserved messages and translation. onItemClicked is the main entry.
 * It stores the clicked view's Context in the context field, then dispatches by menu id either to
 * the room view's multi-select flow or to a single-message method here. Message data comes from
 * bubbleModel. Server requests go through actionHandler or bubbleModel, and their answers come
 * back through Handler callbacks that refresh presenter and show a notice on the view. Most
 * network actions first call DeviceUtils.isWifiSignalGood and stop with a toast when it returns
 * false.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles context menu, reaction and translation actions on chat bubbles.
 */
public class ChatBubbleActionHandler
    implements BubbleMenuPopup.MenuItemClickListener,
    TranslationBubble.TranslationProvider,
    TranslationBubble.LanguageListener,
    EventReporter,
    BubbleMenuPopup.ReactionSelectListener,
    MediaActionListener,
    BubbleBinder {
  /**
   * Tag for log calls. forwardMessage and forwardFromItem also use it as the fragment tag when
   * they show the forward bottom sheet.
   */
  public static final String LOG_TAG = "vj0";

  /**
   * Held weakly so this handler does not keep the room view alive. onReactionSelected,
   * onLanguagesChanged and isActive test get() for null before they use it.
   */
  public final WeakReference<ChatroomView> viewRef;
  /**
   * Source of the message data used here (display text, forward payload, important-message data,
   * reply data, reserved-message data) and of the calls that recall, mark, unmark or cancel a
   * message.
   */
  public final TextBubbleContextMenuHandler bubbleModel;
  public final ImportantMessagePresenter presenter;
  /**
   * Built in the constructor from the room view and this handler. It receives reactions, confirmed
   * deletes, important-message requests, scheduled-item updates during recall and reserved-message
   * resends.
   */
  public final ChatroomListener4 actionHandler;
  /**
   * Built from this handler. translate passes each text, source and source id to its reportEvent.
   */
  public final StatsReporter translator;
  /**
   * Assigned only in onItemClicked, from the clicked view. The toasts, dialogs and string lookups
   * that read it therefore rely on a menu click having come first.
   */
  public Context context;
  /**
   * Replaced on every translate call. showTranslationResult and showTranslationError always answer
   * whichever callback was stored last.
   */
  public TranslationBubble.TranslationCallback translationCallback;

  public ChatBubbleActionHandler(ChatroomView chatRoomView
      , TextBubbleContextMenuHandler bubbleModel
      , ImportantMessagePresenter presenter) {
    // Both collaborators below are built here rather than passed in, and each is bound to this
    // handler.
    this.viewRef = new WeakReference<>(chatRoomView);
    this.bubbleModel = bubbleModel;
    this.presenter = presenter;
    this.actionHandler = new ChatBubbleMenuPresenter(chatRoomView, this);
    this.translator = new TranslateRequestPresenter(this);
  }

  /* ===========================
   * Public API
   * =========================== */

  @Override
  public void onReactionSelected(Object data, com.lansabex.knox.main.reaction.ReactionType reactionType) {
    // Does nothing when the view has been released or the payload is not a BubbleItem.
    if (viewRef.get() == null) {
      return;
    }
    if (!(data instanceof BubbleItem)) {
      return;
    }

    BubbleItem bubbleItem = (BubbleItem) data;
    Logger2.logWarning("onBubbleReactionItemClick :: bubbleItem : " + bubbleItem.getNumericId() + "  bubbleReaction:" + reactionType, LOG_TAG);

    // On a weak connection the reaction is dropped and the view shows the unstable-network message
    // instead; nothing is sent.
    if (!DeviceUtils.isWifiSignalGood()) {
      viewRef.get().setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }

    // Sends the reaction by its numeric code through actionHandler, and only then clears the
    // view's input.
    actionHandler.onBubbleAction(bubbleItem, reactionType.getCode());
    viewRef.get().clearInput();
  }

  @Override
  public void onItemClicked(MenuItem2 menuItem, View view, Object data) {
    // Saved before any check, because the methods dispatched below and their dialog callbacks
    // build toasts and strings through this field.
    context = view.getContext();
    // Ignores the click unless the view is a BaseItemView and the payload is a BubbleItem; the two
    // casts below depend on this.
    if (!isBubbleEvent(data, view)) return;

    BubbleItem bubbleItem = (BubbleItem) data;
    BaseItemView bubbleView = (BaseItemView) view;

    // Ids without a case are ignored. For copy, save, forward and share, the view runs its
    // multi-select flow when bubbleItem.canReply accepts the matching multi-select code; otherwise
    // the single-message method in this class runs.
    switch (menuItem.getId()) {
      case 1:
        startReply();
        break;
      case 2:
        ListMode.MultiSelectAction copyAction = ListMode.MultiSelectAction.MULTI_SELECT_COPY;
        if (bubbleItem.canReply(copyAction.getCode())) {
          // On the view path the copy-block rule is checked here. copyMessage runs the same check
          // itself.
          if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) return;
          viewRef.get().onBubbleAction(copyAction, bubbleItem, bubbleView);
          break;
        }
        copyMessage();
        break;
      case 4:
        ListMode.MultiSelectAction delAction = ListMode.MultiSelectAction.MULTI_SELECT_DELETE;
        // Delete goes to the multi-select flow only for TEXT content. Every other content type
        // opens the delete confirmation dialog.
        if (bubbleItem.canReply(delAction.getCode()) && bubbleItem.getContentType() == MessageType.TEXT) {
          viewRef.get().onBubbleAction(delAction, bubbleItem, bubbleView);
          break;
        }
        deleteBubble(bubbleItem);
        break;
      case 8:
        saveToMyStorage();
        break;
      case 7:
        ListMode.MultiSelectAction saveAction = ListMode.MultiSelectAction.MULTI_SELECT_SAVE;
        if (bubbleItem.canReply(saveAction.getCode())) {
          viewRef.get().onBubbleAction(saveAction, bubbleItem, bubbleView);
          break;
        }
        saveToMyCenter(bubbleItem);
        break;
      case 6:
        ListMode.MultiSelectAction fwdAction = ListMode.MultiSelectAction.MULTI_SELECT_FORWARD;
        if (bubbleItem.canReply(fwdAction.getCode())) {
          viewRef.get().onBubbleAction(fwdAction, bubbleItem, bubbleView);
          break;
        }
        forwardMessage(bubbleItem);
        break;
      case 9:
        ListMode.MultiSelectAction shareAction = ListMode.MultiSelectAction.MULTI_SELECT_SHARE;
        if (bubbleItem.canReply(shareAction.getCode())) {
          viewRef.get().onBubbleAction(shareAction, bubbleItem, bubbleView);
          break;
        }
        shareBubble(bubbleView);
        break;
      case 21:
        editMessage(bubbleItem);
        break;
      case 3:
        recallBubble(bubbleItem);
        break;
      case 18:
        reportMessage();
        break;
      case 19:
        // Removes the important mark, using the bubble's numeric id as the message id.
        unmarkImportantOnUiThread(bubbleItem.getNumericId());
        break;
      case 11:
        translateBubble(bubbleItem, bubbleView);
        break;
      case 24:
        resendReserved();
        break;
      case 25:
        showReservedMessageInfo(bubbleItem);
        break;
      case 26:
        showCancelReserveDialog();
        break;
      case 20:
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxMts");
        // Switches the chat list into multi-select mode.
        viewRef.get().showBubbleDialog(ListMode.MULTI_SELECT);
        break;
      case 27:
        openMessageInfo(bubbleItem);
        break;
      case 29:
        // Opens ViewAllMessageFragment for this bubble with the current room's chat type.
        openSecureMessageInfo(viewRef.get().getChatroomEntity().getChatType(), bubbleItem);
        break;
      default:
        break;
    }
  }

  public final boolean isBubbleEvent(Object data, View view) {
    // True only when both casts done in onItemClicked are valid.
    return isBubbleView(view) && isBubbleItem(data);
  }

  public final boolean isBubbleItem(Object data) {
    return data instanceof BubbleItem;
  }

  public final boolean isBubbleView(View view) {
    return view instanceof BaseItemView;
  }

  /**
   * 번역 버블을 통해 번역 설정 나오게
   */
  @Override
  public void setLanguageListener(TranslationBubble.LanguageListener listener) {
    // Returns at once when ClickGuard.tryPostDelayed(500L) returns true. Otherwise it opens the
    // language sheet seeded with the room's current source and target languages and its
    // notification flag, and the sheet reports choices to listener.
    if (ClickGuard.tryPostDelayed(500L)) return;
    ChatroomEntity chatRoom = viewRef.get().getChatroomEntity();
    LanguagePickerSheet.showTranslationSheet(viewRef.get().getChildFragmentManager3(),
        chatRoom.getLanguageKo(),
        chatRoom.getLanguageEn(),
        chatRoom.isNotificationEnabled(),
        viewRef.get().getHostActivity(),
        listener);
  }

  /**
   * 번역 요청
   */
  @Override
  public void translate(String message, String source, String sourceId, TranslationBubble.TranslationCallback callback) {
    // Stored for setMetadata and reset, which answer through it on the UI thread. The request
    // itself goes to translator.reportEvent.
    translationCallback = callback;
    translator.reportEvent(message, source, sourceId);
  }

  @Override
  public void onLanguagesChanged(String sourceLanguage, String targetLanguage) {
    // Writes the source language to optionLabel and the target language to optionTid, then hands
    // the entity back to the view. A released view or a null entity leaves everything unchanged.
    if (viewRef.get() != null) {
      ChatroomEntity chatRoom = viewRef.get().getChatroomEntity();
      if (chatRoom == null) return;
      chatRoom.setOptionLabel(sourceLanguage);
      chatRoom.setOptionTid(targetLanguage);
      viewRef.get().setChatroomEntity(chatRoom);
    }
  }

  @Override
  public void report(final Map<String, String> requestMessage, final long messageId) {
    // Marks the message at once when FeatureGate.isCloudSession is true or the preference
    // IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN is set. Otherwise the save-important dialog is
    // shown, and its confirm action runs onImportantSaveConfirmed.
    if (FeatureGate.isCloudSession()) {
      markImportantOnUiThread(requestMessage, messageId);
    } else if ((boolean) PolicyManager.getInstance()
        .getValue(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN)) {
      markImportantOnUiThread(requestMessage, messageId);
    } else {
      MessageDialogHelper.showSaveImportantDialog(viewRef.get(), requestMessage
          , v -> onImportantSaveConfirmed(requestMessage, messageId, v));
    }
  }

  @Override
  public void bindBubble(BubbleItem chatItem, Context context, BaseItemView bubble) {
    // Forwards the bubble's raw content through forwardFromItem; only chatItem is read.
    forwardFromItem(chatItem);
  }

  public void forwardBubble(BubbleItem chatItem, Context context, BaseItemView bubble) {
    // Unlike bindBubble, forwards using bubbleModel's forward payload.
    forwardMessage(chatItem);
  }

  @Override
  public void stop() {
    // Asks the view to show the popup for exceeding the important-message count.
    viewRef.get().onAttachmentAdded(PopupType.EXCEED_IMPORTANT_MSG_CNT);
  }

  @Override
  public void reset() {
    // Posted to the UI thread because it shows a toast and answers the callback. The callback gets
    // an empty string on failure.
    RunOnUiThread.runOnUiThread(() -> {
      showTranslationError();
    });
  }

  @Override
  public void setProgress(int progress) {
    RunOnUiThread.runOnUiThread(() -> {
      // The int is used as a string resource id for the toast.
      showToast(progress);
    });
  }

  @Override
  public void setMetadata(String key, String val) {
    RunOnUiThread.runOnUiThread(() -> {
      // Delivers key to the stored callback as the translated text.
      showTranslationResult(key);
    });
  }

  @Override
  public boolean isActive() {
    // True only while the view is still referenced and reports itself attached.
    return (viewRef.get() != null && viewRef.get().isAttached());
  }

  /* ===========================
   * Domain Logic
   * =========================== */

  public final boolean checkAttachmentLimits(MessageContext messageContext, String filePath, long fileSize) {
    // An empty path means there is no attachment to check, so the message passes.
    if (TextUtils.isEmpty(filePath)) return true;
    if (!AttachmentUtils.isAttachableFile(filePath, messageContext.mediaType)) {
      ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.toast_supported_format);
      return false;
    }
    // The toast shows the limit in whole megabytes by integer division. For example, a
    // 104857600-byte limit is shown as 100.
    if (fileSize > AttachmentUtils.getMaxAttachSize()) {
      ToastUtil.showFormattedResToast(context, R.string.maximum_file_size_exceeded, AttachmentUtils.getMaxAttachSize() / 1024 / 1024);
      return false;
    }
    return true;
  }

  /**
   * Builds the recall dialog text. It starts with the preview, quoted and shortened by
   * truncateQuote, followed by the base notice. A space-separated note is added for a video-chat
   * reservation event, and another when the item is scheduled.
   */
  public final String buildSendCancelMessage(Context context, BubbleItem bubbleItem) {
    MessageType messageType = bubbleItem.getContentType();
    String content = bubbleItem.getContent();
    String previewText = bubbleItem.getPreviewText().toString();
    String message = truncateQuote(previewText)
        + CommonUtils.getStringSafe(context, R.string.chat_room_message_delete_popup_content_send_cancel_1);

    if (messageType == MessageType.NCUSTOM && VchatReserveChecker.isVchatReserveEvent(content)) {
      message += " " + CommonUtils.getStringSafe(context, R.string.st_scheduled_meeting_is_not_canceled);
    }
    if (bubbleItem.isScheduled()) {
      message += " " + CommonUtils.getStringSafe(context, R.string.st_import_msg_also_was_deleted_in_the_list);
    }
    return message;
  }

  /**
   * A FILE media type gets only the file warning, with no further notes. For other messages the
   * text depends on the room and the sender: outside MONOLOGUE rooms, isSentByMe picks one of two
   * strings, and MONOLOGUE rooms use a third. The reservation note is joined with a space and the
   * scheduled note with a newline.
   */
  public final String buildDeleteMessage(BubbleItem bubbleItem, MessageType messageType, String content, ChatroomType chatroomType) {
    String message;
    if (bubbleItem.getMediaType() != null && bubbleItem.getMediaType().getCode() == ChatMessageType.FILE.getCode()) {
      message = context.getString(R.string.delete_file_warning);
    } else {
      if (chatroomType != ChatroomType.MONOLOGUE) {
        if (bubbleItem.isSentByMe(bubbleItem)) {
          message = CommonUtils.getStringSafe(context, R.string.chat_room_message_delete_popup_content_message_delete_4);
        } else {
          message = CommonUtils.getStringSafe(context, R.string.chat_room_message_delete_popup_content_message_delete_1);
        }
      } else {
        message = CommonUtils.getStringSafe(context, R.string.chat_room_message_delete_popup_content_message_delete_2);
      }
      if (messageType == MessageType.NCUSTOM && VchatReserveChecker.isVchatReserveEvent(content)) {
        message = message + " " + CommonUtils.getStringSafe(context, R.string.st_scheduled_meeting_is_not_canceled);
      }
      if (bubbleItem.isScheduled()) {
        message = message + "\n" + context.getString(R.string.st_import_msg_also_was_deleted_in_the_list);
      }
    }
    return message;
  }

  /**
   * Cancel only closes the sheet.
   */
  public static void onDeleteCancelled(final DialogInterface dialog, final int which) {
    // Passed as a method reference to the delete dialog's negative button.
    dialog.dismiss();
  }

  public static void onRecallCancelled(final DialogInterface dialog, final int which) {
    // Same as onDeleteCancelled, for the recall dialog's negative button.
    dialog.dismiss();
  }

  /**
   * Confirm action of the save-important dialog opened by report.
   */
  private void onImportantSaveConfirmed(Map<String, String> requestData, long messageId, View view) {
    markImportantOnUiThread(requestData, messageId);
  }

  public final void markImportantOnUiThread(final Map<String, String> requestData, final long messageId) {
    // Posted so that markImportantAsync creates its Handler on the UI thread.
    RunOnUiThread.runOnUiThread(() -> {
      markImportantAsync(requestData, messageId);
    });
  }

  private void markImportantAsync(Map<String, String> requestData, long messageId) {
    String jsonData = buildImportantJson(requestData);
    // The no-argument Handler binds to the Looper of the thread that creates it, which is why this
    // runs inside runOnUiThread; on a thread without a Looper the constructor throws. When
    // registImportantMessage answers, presenter refreshes the message and the view shows a
    // confirmation.
    bubbleModel.registImportantMessage(new Handler() {
      @Override
      public void handleMessage(Message msg) {
        presenter.onMessageUpdated(messageId);
        viewRef.get().onSubmit(R.string.message_marked_as_important);
      }
    }, -1, jsonData);
  }

  private void unmarkImportant(long messageId) {
    // Runs only inside unmarkImportantOnUiThread's runnable, for the same Looper reason as
    // markImportantAsync. On completion the message is refreshed and a removal notice is shown.
    bubbleModel.cancelImportantMessage(new Handler() {
      @Override
      public void handleMessage(Message msg) {
        presenter.onMessageUpdated(messageId);
        viewRef.get().onSubmit(R.string.message_remove_from_important);
      }
    }, -1);
  }

  private void applyEditedMessage(String originalContent, View view) {
    try {
      if (!DeviceUtils.isWifiSignalGood()) {
        ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        return;
      }

      // Keeps only the original part of a translated message. When it is non-empty, the message is
      // recalled, its text is put in the input box and bus event 60007 is sent. An empty result
      // leaves the message as it is, and any exception is logged rather than thrown.
      String editedContent = extractFirstPart(originalContent);
      if (!TextUtils.isEmpty(editedContent)) {
        bubbleModel.recallMessage();
        viewRef.get().getInputStatusModel().setText(editedContent);
        MessageBus2.sendEmpty(60007);
      }
    } catch (Exception e) {
      Logger2.logException(e, LOG_TAG);
    }
  }

  private void cancelReservedMessage(MessageInfo4 info, View view) {
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }
    // Reads the current status by message id. Only a message still RESERVED is cancelled; any
    // other status shows a failure toast.
    int messageStatus = ModuleManager.getInstance().getMessagingModule().getReserveMsgStatusById(info.messageId);
    if (messageStatus == MessageStatus.RESERVED.getValue()) {
      bubbleModel.cancelReservedMessage();
    } else {
      ToastUtil.showResToastDedup(context, R.string.toast_setting_communication_failed);
    }
  }

  private void showToast(int resId) {
    ToastUtil.showStringResToast(context, resId);
  }

  private void showTranslationError() {
    ToastUtil.showStringResToast(context, R.string.translation_error_others);
    // Still answers the callback, with an empty string, so the caller gets a reply even on
    // failure.
    translationCallback.onTranslated("");
  }

  private void showTranslationResult(String key) {
    translationCallback.onTranslated(key);
  }

  public final String buildImportantJson(Map<String, String> requestData) {
    JSONObject jsonData = new JSONObject();
    try {
      // Numeric fields are parsed from the strings that reportMessage stored. A missing or
      // non-numeric value throws NumberFormatException, which the JSONException catch does not
      // handle, so it propagates to the caller.
      jsonData.put("messageId", Long.parseLong(requestData.get("messageId")));
      jsonData.put("gpbMsgType", Integer.parseInt(requestData.get("gpbMsgType")));
      jsonData.put("senderId", Long.parseLong(requestData.get("senderId")));
      jsonData.put("sentTime", Long.parseLong(requestData.get("sentTime")));
      // RTF content is stored as it is; any other type is wrapped by
      // CommonUtils.wrapWithClmoCommand.
      if (MessageType.fromMsgType(Integer.parseInt(requestData.get("gpbMsgType"))) == MessageType.RTF) {
        jsonData.put("content", requestData.get("content"));
      } else {
        jsonData.put("content", CommonUtils.wrapWithClmoCommand(requestData.get("content")));
      }
      jsonData.put("senderLocalName", requestData.get("senderLocalName"));
      jsonData.put("senderGlobalName", requestData.get("senderGlobalName"));
      jsonData.put("senderProfileUrl", requestData.get("senderProfileUrl"));
    } catch (JSONException e) {
      Logger2.logWarning("makeImportantJsonData()" + e, LOG_TAG);
    }
    return jsonData.toString();
  }

  public final String buildShareText(MessageContext messageContext, BubbleItem bubbleItem) {
    // Chooses the text for the forward sheet. File, document and video payloads without the
    // separator return unchanged, and contacts become plain text.
    if (isFileOrDocument(messageContext)) {
      // For files and documents, the payload in text is returned unchanged.
      return messageContext.text;
    }
    if (messageContext.mediaType != null && messageContext.mediaType.getCode() == ChatMessageType.CONTACT.getCode()) {
      return ChatTextUtil.toPlainText(messageContext.text);
    }

    String result = "";
    // Only TEXT messages get a header: the chat id in brackets, falling back to the numeric
    // message id when the chat id is empty, then the time as yyyy-MM-dd HH:mm and a newline.
    if (messageContext.messageType == MessageType.TEXT) {
      String messageId = bubbleItem.getChatId();
      if (TextUtils.isEmpty(messageId)) {
        messageId = String.valueOf(bubbleItem.getMessageId());
      }
      result += "[" + messageId + "] ";
      // SimpleDateFormat uses the device's default locale and time zone.
      result += new SimpleDateFormat("yyyy-MM-dd HH:mm").format(bubbleItem.getTimestamp()) + "\n";
    }

    // NCUSTOM content uses its display message. Other types use the media text, with null mapped
    // to an empty string.
    if (messageContext.messageType == MessageType.NCUSTOM) {
      result += ChatTextUtil.getDisplayMessage(messageContext.text);
    } else {
      result += StringUtils.nullToEmpty(ChatTextUtil.getMediaText(messageContext.text));
    }

    result = StringUtils.normalizeText(result);
    String[] messageList = ChatTextUtil.splitTransMessages(result);
    // A split with at least three parts is read as the original at index 0 and the translation at
    // index 2. Any video reaching this point contains the separator, because videos without it
    // returned earlier, so only its original is kept. Every other type keeps both parts, joined by
    // a newline.
    if (messageList != null && messageList.length >= 3) {
      String baseText = ChatTextUtil.htmlToPlainText(messageList[0]);
      String afterText = ChatTextUtil.htmlToPlainText(messageList[2]);
      if (messageContext.mediaType != null && messageContext.mediaType.getCode() == ChatMessageType.VIDEO.getCode()) {
        if (messageContext.text.contains("<!-- TRANS SEPERATOR -->")) {
          result = baseText;
        } else {
          result = baseText + "\n" + afterText;
        }
      } else {
        result = baseText + "\n" + afterText;
      }
    } else {
      result = ChatTextUtil.htmlToPlainText(result);
    }
    return result;
  }

  /**
   * Follows the same path as buildShareText but adds no TEXT header, and it applies an RTF size
   * limit. When the limit is hit it returns null, which saveToMyCenter treats as a stop.
   */
  public final String buildSaveContent(MessageContext messageContext) {
    String result;
    if (isFileOrDocument(messageContext)) {
      result = messageContext.text;
    } else if (isContactContent(messageContext)) {
      result = ChatTextUtil.toPlainText(messageContext.text);
    } else {
      result = StringUtils.normalizeText(StringUtils.nullToEmpty(ChatTextUtil.getMediaText(messageContext.text)));
      String[] messageList = ChatTextUtil.splitTransMessages(result);
      if (messageList != null && messageList.length >= 3) {
        String baseText = ChatTextUtil.htmlToPlainText(messageList[0]);
        String afterText = ChatTextUtil.htmlToPlainText(messageList[2]);
        if (messageContext.mediaType != null && messageContext.mediaType.getCode() == ChatMessageType.VIDEO.getCode()) {
          if (messageContext.text.contains("<!-- TRANS SEPERATOR -->")) {
            result = baseText;
          } else {
            result = baseText + "\n" + afterText;
          }
        } else {
          result = baseText + "\n" + afterText;
        }
      } else {
        result = ChatTextUtil.htmlToPlainText(result);
        // Counts UTF-8 bytes, not characters. 20000 Hangul syllables take 60000 bytes and fail,
        // while 20000 ASCII letters pass. Text split into translation parts is not checked.
        if (messageContext.messageType == MessageType.RTF && result.getBytes(StandardCharsets.UTF_8).length > 40960) {
          Logger2.logWarning("forwardContent length:" + result.getBytes(StandardCharsets.UTF_8).length, LOG_TAG);
          ToastUtil.showResToastDedup(viewRef.get().getHostActivity(), R.string.toast_excel_max_size);
          result = null;
        }
      }
    }
    return result;
  }

  public final boolean isFileOrDocument(MessageContext messageContext) {
    // A video counts as a file unless its text carries the translation separator. For video, text
    // must be non-null, because contains is called on it.
    return messageContext.mediaType != null
        && (messageContext.mediaType.getCode() == ChatMessageType.FILE.getCode()
        || messageContext.mediaType.getCode() == ChatMessageType.DOCUMENT.getCode()
        || (messageContext.mediaType.getCode() == ChatMessageType.VIDEO.getCode()
        && !messageContext.text.contains("<!-- TRANS SEPERATOR -->")));
  }

  public final boolean isContactContent(MessageContext messageContext) {
    return messageContext.mediaType != null && messageContext.mediaType.getCode() == ChatMessageType.CONTACT.getCode();
  }

  public final String truncateQuote(String quoteText) {
    // split drops trailing empty strings, so "a\n\n\n" counts as one line.
    String[] list = quoteText.split("\n");
    // With more than three lines, the first three are kept and "..." is always added. For example,
    // "a\nb\nc\nd" becomes "a\nb\nc...". In either branch, text longer than 100 characters is cut
    // to 100 before the ellipsis.
    if (list.length > 3) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < 3; i = i + 1) {
        // An empty first line adds nothing and leaves the builder empty, so the next line is
        // joined without a newline.
        if (!builder.toString().equals("")) {
          builder.append("\n");
        }
        builder.append(list[i]);
      }
      quoteText = builder.toString();
      if (100 < quoteText.length()) {
        quoteText = quoteText.substring(0, 100) + "...";
      } else {
        quoteText = quoteText + "...";
      }
    } else {
      if (100 < quoteText.length()) {
        quoteText = quoteText.substring(0, 100) + "...";
      }
    }
    // Wraps the result in double quotes and adds a blank line, ready to go in front of the dialog
    // notice.
    return "\"" + quoteText + "\"\n\n";
  }

  public final String extractFirstPart(String text) {
    // Returns the plain original of a translated message. When the split gives fewer than three
    // parts, the whole text is returned as plain text.
    String[] messageList = ChatTextUtil.splitTransMessages(text);
    if (messageList != null && messageList.length >= 3) {
      return ChatTextUtil.htmlToPlainText(messageList[0]);
    }
    return ChatTextUtil.htmlToPlainText(text);
  }

  /**
   * 중요 메시지 action
   */
  public final void reportMessage() {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxSv");
    if (bubbleModel == null) return;
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }

    ImportantMessageData data = bubbleModel.getImportantMessageData();
    Map<String, String> requestData = new HashMap<>();
    // The keys are the ones buildImportantJson reads. Numeric values are stored as strings and
    // parsed back there.
    requestData.put("messageId", String.valueOf(data.getMessageId()));
    requestData.put("gpbMsgType", String.valueOf(data.getMsgType()));
    requestData.put("senderId", String.valueOf(data.getSenderId()));
    requestData.put("sentTime", String.valueOf(data.getSentTime()));
    requestData.put("content", data.getContent());
    requestData.put("senderLocalName", data.getSenderLocalName());
    requestData.put("senderGlobalName", data.getSenderGlobalName());
    requestData.put("senderProfileUrl", data.getSenderProfileUrl());
    // Hands the request to actionHandler rather than marking the message here.
    actionHandler.onMessagesReceived(requestData, data.getMessageId());
  }

  public final void unmarkImportantOnUiThread(final long messageId) {
    // The checks run on the calling thread; only the server request is posted to the UI thread.
    if (bubbleModel == null) return;
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }
    RunOnUiThread.runOnUiThread(() -> {
      unmarkImportant(messageId);
    });
  }

  /**
   * 복사
   */
  public final void copyMessage() {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_copy");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxCp");
    if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) return;

    // With no bubbleModel, nothing is copied and no broadcast is sent.
    if (bubbleModel != null) {
      // A translated message is copied as original, newline, translation. U+FEFF characters are
      // removed from each part, or from the whole text when it is not split.
      String[] messageList = ChatTextUtil.splitTransMessages(bubbleModel.getDisplayText());
      if (messageList != null && messageList.length >= 3) {
        String targetText = ChatTextUtil.htmlToPlainText(messageList[0]);
        String resultText = ChatTextUtil.htmlToPlainText(messageList[2]);
        CopyPasteEditText.copyToClipboard(context, targetText.replaceAll("\uFEFF", "") + "\n" + resultText.replaceAll("\uFEFF", ""));
      } else {
        String message = ChatTextUtil.htmlToPlainText(bubbleModel.getDisplayText());
        CopyPasteEditText.copyToClipboard(context, message.replaceAll("\uFEFF", ""));
      }
      // After copying, an ACTION_COPY broadcast is sent only to the package returned by
      // BuildFlavor.getMailPackage. The same timestamp goes into the broadcast and into
      // COPY_PASTE_INNER_CHECK_TIME, so both hold one identical value.
      Intent innerCopyPastePkt = new Intent("com.lansabex.mms.ui.ACTION_COPY");
      innerCopyPastePkt.setPackage(BuildFlavor.getMailPackage());
      long copyPasteTime = System.currentTimeMillis();
      innerCopyPastePkt.putExtra("time", copyPasteTime);
      CommonApplication.getAppContext().sendBroadcast(innerCopyPastePkt);
      MessagingModule.getInstance().setValue(PreferenceKey3.COPY_PASTE_INNER_CHECK_TIME, copyPasteTime);
    }
  }

  /**
   * 삭제
   */
  public final void deleteBubble(BubbleItem bubbleItem) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_del");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxDel");
    // The delete itself happens only after confirmation, in deleteMessageConfirmed.
    showDeleteDialog(bubbleItem);
  }

  /**
   * 나의(개인)저장소 저장
   */
  public final void saveToMyStorage() {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_savemycr");
    // Stops when ensureStoragePermission returns false.
    if (!ChatroomDialogs.ensureStoragePermission(viewRef.get().getChatFragment())) {
      return;
    }
    final ChatMediaManager mediaModel = ModuleManager.getInstance().getMediaModule();
    if (bubbleModel != null) {
      final FileDownloadInfo files = bubbleModel.getMediaSharingData();
      if (files != null) {
        // A remote file is downloaded to the device unless another download is running (a toast is
        // shown) or this file id is already downloading (nothing happens). A local file is copied
        // by FileSaveTask. A null media module skips the remote case.
        if (files.isRemote) {
          if (mediaModel != null) {
            if (mediaModel.isDownloadingAnything()) {
              ToastUtil.showResToastDedup(context, R.string.chatroom_file_download_limited_message);
            } else {
              if (!mediaModel.isDownloading(files.fileId)) {
                mediaModel.downloadMediaFileWithUIAndSaveToDevice(files.downloadUrl, files.fileId,
                    files.displayName, viewRef.get().getChatroomEntity().getClientChatroomId(),
                    viewRef.get().getChatroomEntity().getChatType(), files.fileSize);
              }
            }
          }
        } else {
          new FileSaveTask(files.localPath, files.fileName, files.mimeType).execute();
        }
      }
    }
  }

  /**
   * 수정
   */
  public final void editMessage(BubbleItem bubbleItem) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_edit");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEd");
    if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_modify)) return;

    // Captured now, so the dialog's confirm action works on the text as it was when editMessage
    // ran.
    final String message = bubbleModel != null ? bubbleModel.getBodyText() : "";
    String content = CommonUtils.getAppString(R.string.chat_room_message_delete_popup_content_message_modify_1);

    // A scheduled item gets a note that it is also removed from the list, since confirming the
    // edit recalls the original.
    if (bubbleItem.isScheduled()) {
      content += " " + CommonUtils.getAppString(R.string.st_import_msg_also_was_deleted_in_the_list);
    }

    MessageDialogHelper.showMessageModifyDialog(viewRef.get(), content, v -> {
      applyEditedMessage(message, v);
    });
  }

  /**
   * 전달
   */
  public final void forwardMessage(BubbleItem bubbleItem) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_fwd");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxFw");

    if (bubbleModel != null) {
      final MessageContext messageContext = bubbleModel.getForwardPayload();
      final long senderId = bubbleModel.getSenderId();
      final ConstraintEntry constraintEntry = bubbleItem.getConstraintEntry();
      String filePath = "";
      String fileName = "";
      String fileUrl = "";
      long fileSize = 0;

      // Without text, the file fields stay empty with size 0, so checkAttachmentLimits passes at
      // once.
      if (messageContext.text != null && messageContext.text.length() > 0) {
        // The share text goes out as filePath, while the name, size and URL are parsed from the
        // raw payload text.
        filePath = buildShareText(messageContext, bubbleItem);
        fileName = MediaMessageHelper.getFileName(messageContext.text);
        fileSize = MediaMessageHelper.getFileSize(messageContext.text);
        fileUrl = MediaMessageHelper.getUploadedUrl(messageContext.text);
      }

      // The file name, not a path, is what gets checked for format and size.
      if (!checkAttachmentLimits(messageContext, fileName, fileSize)) return;

      // A MEDIA message whose type AttachmentUtils reports as disabled is refused with a toast.
      if (messageContext.messageType == MessageType.MEDIA && !AttachmentUtils.isTypeEnabled(messageContext.mediaType)) {
        ToastUtil.showResToastDedup(context, R.string.not_supported_share_file);
        return;
      }

      ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment
          .newMessageForwardInstance(
              viewRef.get().getChatroomEntity().getChatType(),
              messageContext.messageType,
              filePath,
              messageContext.mediaPath,
              messageContext.mediaType,
              fileName,
              fileSize,
              fileUrl,
              senderId,
              constraintEntry);
      // The room view's presenter receives the forward sheet's result.
      forwardBottomSheetFragment.setForwardCallback(viewRef.get().getPresenter());
      forwardBottomSheetFragment.show(viewRef.get().getChildFragmentManager3(), LOG_TAG);
    }
  }

  /**
   * 전달 (버블 항목의 내용으로)
   */
  public final void forwardFromItem(BubbleItem bubbleItem) {
    // Unlike forwardMessage, uses the bubble's raw content as filePath, skips
    // checkAttachmentLimits and passes null for the media path.
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_fwd");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxFw");

    if (bubbleModel != null) {
      final long senderId = bubbleModel.getSenderId();
      final ConstraintEntry constraintEntry = bubbleItem.getConstraintEntry();
      String filePath = "";
      String fileName = "";
      String fileUrl = "";
      long fileSize = 0;

      if (bubbleItem.getContent() != null && bubbleItem.getContent().length() > 0) {
        filePath = bubbleItem.getContent();
        fileName = MediaMessageHelper.getFileName(bubbleItem.getContent());
        fileSize = MediaMessageHelper.getFileSize(bubbleItem.getContent());
        fileUrl = MediaMessageHelper.getUploadedUrl(bubbleItem.getContent());
      }

      if (bubbleItem.getContentType() == MessageType.MEDIA && !AttachmentUtils.isTypeEnabled(bubbleItem.getMediaType())) {
        ToastUtil.showResToastDedup(context, R.string.not_supported_share_file);
        return;
      }

      ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment
          .newMessageForwardInstance(
              viewRef.get().getChatroomEntity().getChatType(),
              bubbleItem.getContentType(),
              filePath,
              null,
              bubbleItem.getMediaType(),
              fileName,
              fileSize,
              fileUrl,
              senderId,
              constraintEntry);
      forwardBottomSheetFragment.setForwardCallback(viewRef.get().getPresenter());
      forwardBottomSheetFragment.show(viewRef.get().getChildFragmentManager3(), LOG_TAG);
    }
  }

  /**
   * 메시지 정보
   */
  public final void openMessageInfo(BubbleItem bubbleItem) {
    if (!DeviceUtils.isWifiSignalGood()) {
      // The network toast is shown on the host activity, not through the context field.
      ToastUtil.showResToastDedup(viewRef.get().getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      return;
    }
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxRact");
    showMessageInfoFragment(bubbleItem);
  }

  /**
   * 전송취소
   */
  public final void recallBubble(BubbleItem bubbleItem) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msglt_recall");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxRcal");
    String mediaPath = "";

    if (bubbleModel != null) {
      MessageContext messageContext = bubbleModel.getForwardPayload();
      // An empty or null media path is passed to the dialog as "".
      if (messageContext.mediaPath != null && messageContext.mediaPath.length() > 0) {
        mediaPath = messageContext.mediaPath;
      }
    }
    // The dialog is shown even when bubbleModel is null; mediaPath then stays empty.
    showRecallDialog(bubbleItem, mediaPath);
  }

  /**
   * 답장
   */
  public final void startReply() {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxRe");
    // The quote comes from bubbleModel, so bubbleModel must be non-null here. The list then
    // returns to NORMAL mode.
    viewRef.get().getInputStatusModel().setQuoteTarget(bubbleModel.getReplyData());
    viewRef.get().getInputStatusModel().setReplyMode(true);
    viewRef.get().showBubbleDialog(ListMode.NORMAL);
  }

  public final void translateBubble(BubbleItem bubbleItem, BaseItemView bubble) {
    try {
      String content;
      // Special content is translated from bubbleModel's reply data instead of the bubble's own
      // content.
      if (MessageTextUtils.isSpecialContent(bubbleItem.getContent())) {
        content = MessageTextUtils.getSpecialContent(bubbleModel.getReplyData().content);
      } else {
        content = bubbleItem.getContent();
      }

      // The limit counts String length in UTF-16 units. Content of 5001 units or more stops here
      // with a message on the view.
      if (content.length() > 5000) {
        String toastMsg = CommonUtils.getStringFormatted(viewRef.get().getHostActivity(), R.string.translation_text_max_Length, 5000);
        viewRef.get().onSubmit(toastMsg);
        return;
      }

      String[] messageList = ChatTextUtil.splitTransMessages(content);
      String baseMessage;
      // Only the original part of a translated message is offered for translation.
      if (messageList != null && messageList.length >= 3) {
        baseMessage = ChatTextUtil.htmlToPlainText(messageList[0]);
      } else {
        baseMessage = ChatTextUtil.htmlToPlainText(content);
      }
      View anchor;
      // The popup anchors to the bubble's container when the view type has one; other views anchor
      // it themselves.
      if (bubble instanceof BaseBubbleView) {
        anchor = ((BaseBubbleView) bubble).getContainer();
      } else if (bubble instanceof BaseSentBubbleView) {
        anchor = ((BaseSentBubbleView) bubble).getContainer();
      } else {
        anchor = bubble;
      }

      // This handler is both provider, so the bubble's requests reach translate, and listener, so
      // language changes reach onLanguagesChanged.
      TranslationBubble.Builder.create()
          .anchor(anchor)
          .message(baseMessage)
          .provider(this)
          .sourceLanguage(viewRef.get().getChatroomEntity().getLanguageKo())
          .targetLanguage(viewRef.get().getChatroomEntity().getLanguageEn())
          .listener(this)
          .build()
          .show3();
    } catch (Exception e) {
      // On any exception the stack trace is printed and no translation bubble is shown.
      e.printStackTrace();
    }
  }

  public final void showMessageInfoFragment(BubbleItem bubbleItem) {
    // Slides the reactions screen into the room info container and adds it to the back stack.
    replaceFragmentWithAnimation("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT",
        R.id.fragment_container_chat_room_info,
        ReactionsFragment.newInstance(bubbleItem),
        ReactionsFragment.TAG);
  }

  public final void openSecureMessageInfo(ChatroomType chatroomType, BubbleItem bubbleItem) {
    showSecureMessageInfoFragment(chatroomType, bubbleItem);
  }

  public final void showSecureMessageInfoFragment(ChatroomType chatroomType, BubbleItem bubbleItem) {
    ViewAllMessageFragment resMessageFragment
        = ViewAllMessageFragment.newBubbleInstance(chatroomType, bubbleItem);
    // ViewAllMessageFragment gets this handler as its bubble chat sender.
    resMessageFragment.setBubbleChatSender(this);
    replaceFragmentWithAnimation("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT"
        , R.id.fragment_container_chat_room_info
        , resMessageFragment
        , ViewAllMessageFragment.TAG);
  }

  public final void replaceFragmentWithAnimation(String animationName, int container, BaseFragment2 fragment, String fragmentTag) {
    FragmentTransaction ft = viewRef.get().getChildFragmentManager3().beginTransaction();
    int[] animations = FragmentTransitions.getAnimationIds(animationName);
    // The array is read as enter, exit, pop-enter and pop-exit animations, so it must hold at
    // least four ids.
    ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
    ft.replace(container, fragment, fragmentTag);
    ft.addToBackStack(fragmentTag); /// 백스택 설정
    // commit schedules the transaction to run later. It throws if the fragment manager's state has
    // already been saved.
    ft.commit();
  }

  /**
   * 전송취소 메시지 액션
   */
  public final void recallMessage(final long messageId) {
    // When the recall request answers, presenter refreshes the message and the view shows a
    // recalled notice. The Handler is created here, so callers post this method to the UI thread,
    // as confirmRecall does.
    bubbleModel.recallMessageWithCallback(new Handler() {
      @SuppressLint("HandlerLeak")
      @Override
      public void handleMessage(Message msg) {
        presenter.onMessageUpdated(messageId);
        viewRef.get().onSubmit(R.string.message_recalled);
      }
    }, -1);
  }


  /**
   * delete dialog 관련 Action 처리
   */

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void showDeleteDialog(BubbleItem bubbleItem) {
    final MessageType messageType = bubbleItem.getContentType();
    final String content = bubbleItem.getContent();
    // The body text comes from buildDeleteMessage, using the current room's chat type.
    final String message = buildDeleteMessage(bubbleItem, messageType, content, viewRef.get().getChatroomEntity().getChatType());
    final MessageBottomSheetDialog dialog =
        MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
            MessageBottomSheetDialog.FooterType.BUTTON);

    // File messages get a file title; all other messages get the generic delete title.
    int titleResId = (bubbleItem.getMediaType() != null && bubbleItem.getMediaType().getCode() == ChatMessageType.FILE.getCode())
        ? R.string.delete_file
        : R.string.chat_room_message_delete_popup_title_message_delete;

    dialog.setTitleResId(titleResId);
    dialog.setFooterText(message);
    dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
    // The confirm button closes the dialog and passes the delete to deleteMessageConfirmed.
    dialog.setCheckButtonRes(R.string.delete, (dialog1, which) -> {
      deleteMessageConfirmed(bubbleItem, messageType, content, dialog1, which);
    });
    dialog.setNegativeButton(context.getString(R.string.cancel), ChatBubbleActionHandler::onDeleteCancelled);
    dialog.show(viewRef.get().getChildFragmentManager3(), "showDeleteDialog");
  }

  private void deleteMessageConfirmed(BubbleItem bubbleItem, MessageType messageType, String content, DialogInterface dialog, int which) {
    // Dismissed first, so the dialog closes even when the network check stops the delete or an
    // exception is logged.
    dialog.dismiss();
    try {
      if (!DeviceUtils.isWifiSignalGood()) {
        ToastUtil.showResToastDedup(this.context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        return;
      }
      long messageId = bubbleItem.getParentId();
      long senderId = bubbleItem.getSenderId();
      long unreadCount = bubbleItem.getNumericId();
      final boolean scheduled = bubbleItem.isScheduled();
      long timestamp = bubbleItem.getTimestamp();
      // Arguments reach onMessageSaved in this order: parent id, sender id, numeric id, scheduled
      // flag, content type, content, timestamp.
      actionHandler.onMessageSaved(messageId, senderId, unreadCount, scheduled, messageType, content, timestamp);
    } catch (Exception e) {
      Logger2.logException(e, LOG_TAG);
    }
  }

  public final void showRecallDialog(final BubbleItem bubbleItem, final String nuserId) {
    MessageBottomSheetDialog dialog =
        MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
            MessageBottomSheetDialog.FooterType.BUTTON);
    dialog.setScrollable(false);
    dialog.setTitleResId(R.string.chat_room_message_delete_popup_title_send_cancel);
    // The body comes from buildSendCancelMessage.
    dialog.setFooterText(buildSendCancelMessage(context, bubbleItem));

    // The secondary checkbox line is added only when isMyTextMessage and DeviceUtil.isCleanDevice
    // are both true.
    if (bubbleItem.isMyTextMessage() && DeviceUtil.isCleanDevice()) {
      dialog.setFooterSecondary(false, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chat_room_message_delete_popup_checkbox_send_again));
    }

    dialog.setCheckButtonRes(R.string.chat_room_message_delete_popup_title_send_cancel, (dialog1, which) -> {
      confirmRecall(bubbleItem, dialog, dialog1, which);
    });
    dialog.setNegativeButton(context.getString(R.string.cancel), ChatBubbleActionHandler::onRecallCancelled);
    dialog.show(viewRef.get().getChildFragmentManager3(), "showMessageRecallDialog");
  }

  private void confirmRecall(BubbleItem bubbleItem, MessageBottomSheetDialog dialog, DialogInterface dialog1, int which) {
    try {
      if (!DeviceUtils.isWifiSignalGood()) {
        // A weak network only shows a toast. The dialog is still dismissed at the end, also after
        // a logged exception.
        ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
      } else {
        if (bubbleItem.isScheduled()) {
          // A scheduled item also sends its numeric id and timestamp to actionHandler before the
          // recall.
          actionHandler.onUnreadCountChanged(bubbleItem.getNumericId(), bubbleItem.getTimestamp());
        }
        // When the footer is visible, the message is recalled and its original text put back in
        // the input box, as in applyEditedMessage. Otherwise a plain recall is posted to the UI
        // thread, so recallMessage creates its Handler there.
        if (dialog.isFooterVisible()) {
          String message = extractFirstPart(bubbleItem.getDisplayText());
          if (!TextUtils.isEmpty(message)) {
            bubbleModel.recallMessage();
            viewRef.get().getInputStatusModel().setText(message);
            MessageBus2.sendEmpty(60007);
          }
        } else {
          RunOnUiThread.runOnUiThread(() -> {
            recallFromItem(bubbleItem);
          });
        }
      }
    } catch (Exception e) {
      Logger2.logException(e, LOG_TAG);
    }
    dialog.dismiss();
  }

  public final void resendReserved() {
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
    } else {
      MessageInfo4 info = bubbleModel.getThreadData();
      // Passes the reserved message's id, content and reserved time to actionHandler.
      actionHandler.onMemberChanged(info.messageId, info.content, info.reservedTime);
    }
  }

  /**
   * 예약전송메시지 취소하기
   */
  public final void showCancelReserveDialog() {
    final MessageInfo4 info = bubbleModel.getThreadData();
    // For translated content the quote only removes the separator marker and leaves the rest as it
    // is; other content is converted from HTML to plain text.
    String message = "\"" + (info.content.contains("<!-- TRANS SEPERATOR -->")
        ? info.content.replace("<!-- TRANS SEPERATOR -->", "")
        : ChatTextUtil.htmlToPlainText(info.content)) + "\"\n\n"
        + CommonUtils.getStringSafe(context, R.string.st_cancel_reserve_message);

    MessageDialogHelper.showReservedCancelDialog(viewRef.get(), message, v -> {
      // Confirming runs cancelReservedMessage, which rechecks the network and the reserved status
      // first.
      cancelReservedMessage(info, v);
    });
  }

  /**
   * 예약전송메시지 수정하기
   */
  public final void showReservedMessageInfo(BubbleItem bubbleItem) {
    final MessageInfo4 info = bubbleModel.getThreadData();
    MessageDialogHelper.showReservedModifyDialog(viewRef.get(), bubbleItem.getPreviewText(), info, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Translated content uses the stored plainContent. The view then gets the reserved time,
        // the message id and the text.
        String message = info.content.contains("<!-- TRANS SEPERATOR -->") ? info.plainContent : ChatTextUtil.htmlToPlainText(info.content);
        viewRef.get().onMessageSent(info.reservedTime, info.messageId, message);
      }
    });
  }

  private void recallFromItem(BubbleItem bubbleItem) {
    recallMessage(bubbleItem.getNumericId());
  }

  /**
   * share
   */
  public final void shareBubble(View view) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msgrcl_sh");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxShr");
    // sendToMemo requires a non-SECURE room, a shareable message that is not RESERVED, and memo or
    // PIMS enabled by policy.
    boolean sendToMemo = viewRef.get().getChatroomEntity().getChatType() != ChatroomType.SECURE
        && bubbleModel != null
        && bubbleModel.isShareable()
        && bubbleModel.getMessageStatus() != MessageStatus.RESERVED.getValue()
        && (MemoUtils.isMemoEnabled() || MemoUtils.isPimsEnabledByPolicy());
    // Copyable content that can also go to memo opens a share dialog; copyable-only content is
    // shared to other apps; memo-only content sends the display text to memo; anything else is
    // only logged.
    if (bubbleModel.isCopyable() && sendToMemo) {      // 이미지, 파일  (다른 앱 공유 or Memo 공유)
      MessageDialogHelper.showShareDialog(view, viewRef.get(),
          bubbleModel.getShareData(), bubbleModel.getDisplayText());
    } else if (bubbleModel.isCopyable()) {
      ImageSharer.shareMessage(viewRef.get().getHostActivity(), bubbleModel.getShareData().text,
          bubbleModel.getShareData().mediaPath, bubbleModel.getShareData().messageType,
          bubbleModel.getShareData().mediaType);
    } else if (sendToMemo) {  // 편집 가능한 텍스트
      ImageSharer.sendToMemo(viewRef.get().getHostActivity(), bubbleModel.getDisplayText());
    } else {
      Logger2.logError("BUBBLE_ACTION_SHARE Error!!", LOG_TAG);
    }
  }

  public final void saveToMyCenter(BubbleItem bubbleItem) {
    MigratoryUtils.logVchatEvent("m_chat_cr_msgrcl_svmyctr");
    MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxtMe");

    if (bubbleModel != null) {
      MessageContext messageContext = bubbleModel.getForwardPayload();
      String fileName = "";
      long fileSize = 0;
      String fileUrl = "";
      String message = "";

      if (messageContext.text != null && messageContext.text.length() > 0) {
        fileName = MediaMessageHelper.getFileName(messageContext.text);
        fileSize = MediaMessageHelper.getFileSize(messageContext.text);
        fileUrl = MediaMessageHelper.getUploadedUrl(messageContext.text);
        message = buildSaveContent(messageContext);

        // buildSaveContent returns null only for oversized RTF text, and it has already shown its
        // toast.
        if (message == null) return;
      }

      if (!checkAttachmentLimits(messageContext, fileName, fileSize)) return;

      if (!DeviceUtils.isWifiSignalGood()) {
        ToastUtil.showResToastDedup(viewRef.get().getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        return;
      }

      MessageType messageType = messageContext.messageType;
      MediaMessageExtra extra = null;
      // Only MEDIA messages build an extra, carrying the file details and constraints.
      if (messageType == MessageType.MEDIA) {
        // With no mediaType, code 0 is passed to fromCode.
        int content = 0;
        if (messageContext.mediaType != null) {
          content = messageContext.mediaType.getCode();
        }
        ChatMessageType type = ChatMessageType.fromCode(content);
        ConstraintEntry constraintEntry = bubbleItem.getConstraintEntry();
        extra = MediaMessageExtra.create();
        extra.setType(type);
        extra.setFileName(fileName);
        extra.setServerFileUrl(fileUrl);
        extra.setFileUri(messageContext.mediaPath);
        extra.setFileSize(fileSize);
        extra.setConstraints(constraintEntry);

        // FILE turns the text into its info string and stores it in extra; VIDEO keeps only its
        // message text; AUDIO and CONTACT store the text in extra; IMAGE wraps it with
        // wrapWithClmoCommand.
        if (ChatMessageType.FILE == type) {
          message = MediaMessageHelper.getInfo(message);
          extra.setInfo(message);
        } else if (ChatMessageType.VIDEO == type) {
          message = MediaMessageHelper.getMessageText(message);
        } else if (ChatMessageType.AUDIO == type) {
          extra.setInfo(message);
        } else if (ChatMessageType.CONTACT.getCode() == content) {
          extra.setInfo(message);
        } else if (content == ChatMessageType.IMAGE.getCode()) {
          message = CommonUtils.wrapWithClmoCommand(message.isEmpty() ? "" : message);
        }

        // Only image and video messages keep their text
        if (ChatMessageType.IMAGE != type && ChatMessageType.VIDEO != type) {
          message = null;
        }
      }
      // Non-MEDIA messages go out as built, with a null extra. A FILE message, for example, goes
      // out with message null and its info only in extra.
      presenter.sendMessageToMe(message, messageType.getCode(), extra);
    }
  }
}
