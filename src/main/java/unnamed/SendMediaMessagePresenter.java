/*
 * Sends chatroom media messages, running each send on the inherited executor so the messaging
 * module is called off the caller's thread. Image sends start on the message bus: after attach
 * subscribes to codes 60009 and 60010, onMessage reads the current list from the shared
 * MediaPreviewViewModel. It hands that list either to a first-item URI send or to a per-item
 * validate-and-build loop, then clears the list. Every send builds a MediaMessageExtra, wraps it
 * in a MessageEntity2 with a command string, keys it with message id -1 and addresses the member
 * ids from the ChatroomMemberInfoManager. detach unsubscribes and clears the previews.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.ViewModelProvider;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendMediaMessagePresenter extends BasePresenter implements ChatMessageSender, MessageBus2.MessageReceiver {
    public static final String TAG = "tu5";

    public SendMediaMessagePresenter(ChatroomView chatroomView) {
        super(chatroomView);
        Logger2.logError("SendMediaMessagePresenter IChatroomContract :: " + chatroomView, TAG);

        // The view model is scoped to the chat fragment, so other users of that fragment scope
        // share this preview list. The observer registered here only logs each change.
        previewViewModel = new ViewModelProvider(getView().getChatFragment()).get(MediaPreviewViewModel.class);
        previewViewModel.getPreviewList().observe(getView().getChatFragment(), SendMediaMessagePresenter::observePreviewData);

    }

    /**
     * Set once in the constructor, read by onMessage and cleared by detach.
     */
    public MediaPreviewViewModel previewViewModel;
    /**
     * Passed to MessageBus2.subscribe in attach; onMessage acts on exactly these two codes and
     * ignores any other.
     */
    public final MessageBus2.MessageCodes eventTypes = new MessageBus2.MessageCodes(Arrays.asList(
            60010,
            60009
    ));

    /**
     * Only logs; no sending is triggered from here, since sends start in onMessage.
     */
    public static void observePreviewData(List<PreviewData> datas) {
        Logger2.logError("previewDataList observe :: " + datas, TAG);
    }

    /**
     * Sends only the first preview item, as its original image URI; later items are ignored, and
     * an empty list throws at get(0). The file name is the text after the last '/', e.g.
     * .../DCIM/a.jpg gives a.jpg, or the whole string when there is no slash because lastIndexOf
     * returns -1. The item's message text becomes the command string.
     */
    private void sendMediaUriImage(List<PreviewData> previewDataList, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo){
        Log.e("SendMessagePresenter","sendMediaUriImage "+previewDataList.get(0).getOriginalImageUri());
        MediaMessageExtra messageExtra = new MediaMessageExtra(previewDataList.get(0).getOriginalImageUri(), ChatMessageType.VIDEO.getCode());
        String fileName = previewDataList.get(0).getOriginalImageUri().substring(previewDataList.get(0).getOriginalImageUri().lastIndexOf('/')+1);
        fileName = ChatTextUtil.normalizeImageFileName(fileName);
        messageExtra.setInfo(fileName);
        // The chatroom goes to the base presenter before the message is built, the same order
        // every send path here follows.
        super.onChatroomUpdated(chatroomEntity);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(previewDataList.get(0).getMessage())
                .toString());
        entity.setExtras(messageExtra);

        // Every outgoing key built in this class uses message id -1, with the entity as payload.
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(entity);

        // getMemberIds(true) supplies the receivers; every send path uses the same flag.
        List<Long> receivers = chatroomMemberInfo.getMemberIds(true);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, receivers, messageKey);
    }


    /**
     * Generic media send with a caller-chosen type. Unlike the image paths, the command string is
     * built from null, so no text accompanies the media.
     */
    private void sendMediaMessage(ChatMessageType messageType, String fileUri, String info, ChatroomEntity chatroomEntity,
                                  ChatroomMemberInfoManager chatroomMemberInfo) {
        MediaMessageExtra messageExtra = MediaMessageExtra.create()
                .setType(messageType)
                .setFileUri(fileUri)
                .setInfo(info);
        super.onChatroomUpdated(chatroomEntity);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(null)
                .toString());
        entity.setExtras(messageExtra);

        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(entity);

        List<Long> receivers = chatroomMemberInfo.getMemberIds(true);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, receivers, messageKey);
    }
    /**
     * Same steps as sendMediaMessage, kept as a separate entry for file sends; only the log line
     * differs.
     */
    private void sendFileMediaMessage(ChatMessageType messageType, String fileUri, String info, ChatroomEntity chatroomEntity,
                                      ChatroomMemberInfoManager chatroomMemberInfo) {
        Log.e("SendMessagePresenter", "sendFileMediaMessage");
        MediaMessageExtra messageExtra = MediaMessageExtra.create()
                .setType(messageType)
                .setFileUri(fileUri)
                .setInfo(info);
        super.onChatroomUpdated(chatroomEntity);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(null)
                .toString());
        entity.setExtras(messageExtra);

        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(entity);

        List<Long> receivers = chatroomMemberInfo.getMemberIds(true);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, receivers, messageKey);
    }
    /**
     * Same steps as sendMediaMessage, used for voice sends; only the log line differs.
     */
    private void sendVoiceMediaMessage(ChatMessageType messageType, String fileUri, String info, ChatroomEntity chatroomEntity,
                                       ChatroomMemberInfoManager chatroomMemberInfo) {
        Log.e("SendMessagePresenter", "sendVoiceMediaMessage");
        MediaMessageExtra messageExtra = MediaMessageExtra.create()
                .setType(messageType)
                .setFileUri(fileUri)
                .setInfo(info);
        super.onChatroomUpdated(chatroomEntity);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(null)
                .toString());
        entity.setExtras(messageExtra);

        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(entity);

        List<Long> receivers = chatroomMemberInfo.getMemberIds(true);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, receivers, messageKey);
    }


    @Override
    public void sendMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info) {
        // Returns at once; the send runs later on executor with the captured arguments.
        executor.execute(() -> sendMediaMessage(messageType, fileUri, info, chatroomEntity, chatroomMemberInfo));
    }
    @Override
    public void sendFileMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info) {
        executor.execute(() -> sendFileMediaMessage(messageType, fileUri, info, chatroomEntity, chatroomMemberInfo));
    }


    /**
     * Both codes share one guard: nothing happens when the preview list is null or the view is
     * gone. When no other member is in the room, the input mode shows the no-contacts string
     * instead of sending, and the previews are cleared in both branches.
     */
    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            // This code sends only the first preview, through sendMediaUriImage.
            case 60009: {
                List<PreviewData> previewDataList = previewViewModel.getPreviewList().getValue();
                Log.e(TAG, "handleUiEvent previewDataList" + getView());
                Log.e(TAG, "handleUiEvent previewDataList" + previewDataList);
                if (previewDataList != null && getView() != null) {
                    if (getView().getChatroomMemberInfoManager().getMembersExcludingMe(false).size() > 0) {
                        sendPreviewImages(previewDataList, getView().getChatroomEntity(), getView().getChatroomMemberInfoManager());
                    } else {
                        getView().setInputMode(R.string.no_contacts);
                    }
                    // Runs right after the send is queued, not after it finishes.
                    previewViewModel.clearPreviewList();
                }
                break;
            }
            // This code validates and sends every preview, then resets each item's applied effects
            // before the list is cleared.
            case 60010: {
                List<PreviewData> previewDataList = previewViewModel.getPreviewList().getValue();
                Log.e(TAG, "handleUiEvent previewDataList" + getView());
                Log.e(TAG, "handleUiEvent previewDataList" + previewDataList);
                if (previewDataList != null && getView() != null) {
                    if (getView().getChatroomMemberInfoManager().getMembersExcludingMe(false).size() > 0) {
                        sendImages(previewDataList, getView().getChatroomEntity(), getView().getChatroomMemberInfoManager());
                    } else {
                        getView().setInputMode(R.string.no_contacts);
                    }
                    // sendImages renders edits synchronously in resolveImagePaths, so the effects
                    // are reset only after they were rendered.
                    previewDataList.stream().forEach(SendMediaMessagePresenter::resetPreviewEffects);
                    previewViewModel.clearPreviewList();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void attach() {
        Log.e(TAG,"attach");
        // Must run before onMessage can receive anything; pairs with detach.
        MessageBus2.subscribe(this, eventTypes);

    }

    @Override
    public void detach() {
        Log.e(TAG,"detach");
        // Unsubscribes first so no further code arrives, then drops pending previews.
        MessageBus2.unsubscribe(this);
        previewViewModel.clearPreviewList();
    }


    public static void resetPreviewEffects(PreviewData data) {
        data.resetAppliedEffects();
    }


    public final void sendMessagesAsync(ChatroomEntity chatroomEntity, List<MessageKey> messageKeys, List<Long> receivers) {
        // sendImages calls this even when every item failed validation; sendMultiMessage then
        // sends nothing.
        executor.execute(() -> sendMultiMessage(messageKeys, chatroomEntity, receivers));
    }

    public static void sendMultiMessage(List<MessageKey> messageKeys, ChatroomEntity chatroomEntity, List<Long> receivers) {
        // An empty key list sends nothing; a non-empty one goes to the messaging module in a
        // single call.
        if (messageKeys.size() > 0) {
            ModuleManager.getInstance().getMessagingModule().requestSendMultiMessage(null, -1, chatroomEntity, receivers, messageKeys);
        }
    }

    /**
     * Result codes of validateImageFile. NONE is 0 and every failure is positive, which
     * hasValidationError relies on.
     */
    private static class ImagePreviewue {
        public static final int NONE = 0;
        public static final int MAX_SIZE_OVERED = 1;
        public static final int NOT_SUPPORTED_FORMAT = 2;
        public static final int EMPTY_FILE = 3;
        public static final int OVER_MAX_ATTACHABLE_SIZE = 4;
    }
    public final void sendPreviewImages(List<PreviewData> previewDataList,
                                  ChatroomEntity chatroomEntity,
                                  ChatroomMemberInfoManager chatroomMemberInfo
    ) {
        // Queues sendMediaUriImage, so only the first item of the list is sent.
        executor.execute(() -> sendMediaUriImage(previewDataList, chatroomEntity, chatroomMemberInfo));
    }

    /**
     * Builds one key per preview item and sends them together. It returns without sending when the
     * view is gone or the room status is DESTRUCTED or EXPELLED. For each item, resolveImagePaths
     * yields a content URI or a file path. A content URI is sent without file validation, a file
     * path is validated and skipped on any error, and an item with neither yields no key.
     * Everything up to the final async send runs on the caller's thread.
     */
    public void sendImages(List<PreviewData> previewDataList,
                           ChatroomEntity chatroomEntity,
                           ChatroomMemberInfoManager chatroomMemberInfo) {
        Logger2.logError("sendImages",TAG);

        ChatroomView chatroomView = getView();

        if(chatroomView == null) {
            return;
        }

        ChatroomStatus status = chatroomEntity.getChatroomStatus();
        if(status == ChatroomStatus.DESTRUCTED ||
                status == ChatroomStatus.EXPELLED) {
            return;
        }

        super.onChatroomUpdated(chatroomEntity);

        List<MessageKey> messageKeyList = new ArrayList<>();
        List<Long> receivers = chatroomMemberInfo.getMemberIds(true);

        for (PreviewData previewData : previewDataList) {
            Logger2.logError("previewData "+previewData.getFileName(),TAG);
            Logger2.logError("previewData "+previewData.getMessage(),TAG);
            Logger2.logError("previewData "+previewData.getResultFilePath(),TAG);
            Logger2.logError("previewData "+previewData.getCropFilePath(),TAG);
            Logger2.logError("previewData "+previewData.getImageSize(),TAG);

            Pair<String, String> filePaths = resolveImagePaths(previewData);
            String filePath = filePaths.first;
            String contentUri = filePaths.second;

            String message = previewData.getMessage();
            ConstraintEntry constraints = previewData.getConstraints();

            Logger2.logError("filePath "+filePath+", contentUri "+contentUri,TAG);

            if (contentUri != null) {
                messageKeyList.add(this.createContentUriMessage(contentUri, message, constraints));
            } else if (filePath != null) {
                int validationResult = validateImageFile(filePath);
                if (hasValidationError(validationResult)) {
                    // The validation code is passed to scrollToPosition and the item is skipped;
                    // the remaining items are still processed.
                    chatroomView.scrollToPosition(validationResult);
                    continue;
                }
                messageKeyList.add(this.createFileImageMessage(filePath, message, validationResult, constraints));
            }
        }
        sendMessagesAsync(chatroomEntity, messageKeyList, receivers);
    }

    /**
     * Reads the last image quality setting at build time, so a GIF handled earlier in
     * resolveImagePaths may already have set it to original. The URI goes into the media URI
     * field, not the file URI.
     */
    public final MessageKey createContentUriMessage(String contentUri,
                                               String message,
                                               ConstraintEntry constraints
    ) {
        String qualitySetting = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);

        MediaMessageExtra extra = MediaMessageExtra.create();
        extra.setType(ChatMessageType.IMAGE);
        extra.setQualitySetting(qualitySetting);
        extra.setMediaUri(contentUri);
        extra.setConstraints(constraints);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(message).toString());
        entity.setExtras(extra);
        return MessageKey.ofMessageId(-1L).setPayload(entity);
    }


    public final boolean hasValidationError(int validationResult) {
        // Any code above NONE counts as an error, e.g. EMPTY_FILE (3) returns true and NONE (0)
        // returns false.
        return validationResult > ImagePreviewue.NONE;
    }

    /**
     * validationResult is only logged here; sendImages calls this only when it is NONE.
     */
    public final MessageKey createFileImageMessage(String filePath,
                                              String message,
                                              int validationResult,
                                              ConstraintEntry constraints) {
        String qualitySetting = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);

        MediaMessageExtra extra = MediaMessageExtra.create();
        extra.setType(ChatMessageType.IMAGE);
        extra.setQualitySetting(qualitySetting);
        extra.setConstraints(constraints);

        Logger2.logError("isAvailableSendImage returnValue " + validationResult, TAG);

        // if filePath has file:// ex : file:///
        if (filePath.startsWith("file")) {
            Uri uri = Uri.parse(filePath);
            filePath = uri.getPath();
        }

        File file = new File(filePath);
        // Uri.fromFile adds a file scheme back, so the stored value is a file URI whichever form
        // filePath had.
        extra.setFileUri(Uri.fromFile(file).toString());
        String fileName = ChatTextUtil.normalizeImageFileName(file.getName());
        extra.setInfo(fileName);

        MessageEntity2 entity = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(message).toString());
        entity.setExtras(extra);
        return MessageKey.ofMessageId(-1L).setPayload(entity);
    }

    /**
     * Has side effects: it renders, resizes and recreates the item's image and may change the
     * global quality setting. It returns (filePath, contentUri) with at most one non-null. That is
     * the crop path if set; otherwise the image data, taken as a content URI when it starts with
     * "content" and as a file path otherwise. Both are null when neither is present.
     */
    public final Pair<String, String> resolveImagePaths(PreviewData previewData) {
        // if edited
        ImageEditor.renderEditedImage(previewData);
        ImageEditor.resizeImage(previewData);
        ImageEditor.recreateImage(previewData);

        String filePath = previewData.getCropFilePath(); // crop된 데이터
        String contentUri = null;

        if (filePath == null) {
            String imageData = previewData.getImageData();
            if (imageData != null && imageData.startsWith("content")) {
                contentUri = imageData;
            } else {
                filePath = imageData;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        String contentFilePath = filePath == null ? contentUri : filePath;
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without returning
        // pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(contentFilePath, options);
        int inImageWidth = options.outWidth;
        int inImageHeight = options.outHeight;
        // For a .gif path or URI whose two dimensions are both under 10000, the stored quality is
        // set to original, e.g. 800x600 sets it, 12000x500 leaves it.
        if (
                (filePath != null && filePath.endsWith(".gif"))
                        || (contentUri != null && contentUri.endsWith(".gif"))
        ) {
            if (inImageWidth < 10000 && inImageHeight < 10000) {
                PolicyManager.getInstance().setValue(
                        PreferenceKey.LAST_IMAGE_QUALITY_SETTING,
                        "original"
                );
            }
        }

        return new Pair<>(filePath, contentUri);
    }




    /**
     * Checks in order and returns the first failure: size over 31457280 bytes, unsupported name,
     * empty file, size over the attachment limit. A null path returns NONE. The unsupported-format
     * and empty-file cases also show a message through the view, while the two size cases show
     * none. A missing file has length 0, so with an attachable name it yields EMPTY_FILE.
     */
    public final int validateImageFile(String filePath) {
        if (filePath != null) {

            Uri uri = Uri.parse(filePath);
            String luri = uri.getPath();
            File file = new File(luri);

            if (file.exists() && file.length() > 31457280L) {
                return ImagePreviewue.MAX_SIZE_OVERED;
            }

            if (!AttachmentUtils.isAttachableFile(file.getName(), ChatMessageType.IMAGE)) {
                getView().setInputMode(R.string.toast_supported_format);
                return ImagePreviewue.NOT_SUPPORTED_FORMAT;
            }

            if (file.length() == 0) {
                getView().setInputMode(com.lansabex.squaremessenger.R.string.toast_empty_file);
                return ImagePreviewue.EMPTY_FILE;
            }

            if (file.length() > AttachmentUtils.getMaxAttachSize()) {
                return ImagePreviewue.OVER_MAX_ATTACHABLE_SIZE;
            }

        }
        return ImagePreviewue.NONE;
    }

    @Override
    public void sendVoiceMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info) {
        // Same pattern as sendMedia, routed to sendVoiceMediaMessage.
        executor.execute(() -> sendVoiceMediaMessage(messageType, fileUri, info, chatroomEntity, chatroomMemberInfo));

    }
}
