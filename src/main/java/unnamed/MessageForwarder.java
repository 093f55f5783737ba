/*
 * Routes forwarded and shared content to chatrooms, contacts and workspace channels, and sends
 * chat messages through the local database and a send task. The option callbacks validate on the
 * calling thread and queue the slow work on the shared single-thread executor2, so forwards run
 * one at a time in submission order. A contact forward first resolves a chatroom, possibly through
 * a blocking search, then branches like a chatroom forward. Chatroom sends converge on
 * sendMessageChecked and onSendMessage, while images go through buildPreviewList, ImagePreviewTask
 * and PreviewSendRunnable back into sendImageMessage. Workspace forwards set channelInfoModel,
 * which isFileSupported and forwardMediaToWorkspace later read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.navigation.forward.model.ImageDataForMultiShare;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageForwarder extends ChannelMessageSender implements ChatActionListener2 {
    public static final String logTag = "p92";

    /**
     * Unbounded FIFO queue shared by every instance, so queued forwards are never rejected for
     * lack of capacity.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue2 = new LinkedBlockingQueue<>();

    /**
     * Core and maximum size are both one, so forwards run strictly one after another on a single
     * worker thread. With an unbounded queue the pool never grows past that thread.
     */
    public static final Executor executor2 = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, taskQueue2);

    public MessageForwarder(Context context, ChatRoomView4 view) {
        super(context, view);
    }

    /**
     * Static entry point that PreviewSendRunnable uses to reach sendImageMessage on the given
     * forwarder.
     */
    public static void sendImage(MessageForwarder forwarder, ChatroomEntity chatroom, String localPath, String contentUri, String message, String qualitySetting) {
        forwarder.sendImageMessage(chatroom, localPath, contentUri, message, qualitySetting);
    }

    /**
     * Runs on executor2 and blocks on network futures, so it must stay off the main thread. A
     * contact with a user id goes straight to its chatroom. Otherwise the login id derived from
     * the email is searched, and the first result's user id is used. The finally block hides the
     * loading view on every return path, including the early ones.
     */
    private void runForwardContact(ContactItem2 contact, Bundle forwardArgs) {
        try {
            if (getView() != null)
                getView().showLoadingView();
            if (!TextUtils.isEmpty(contact.getUserId())) {
                ChatroomEntity chatroomEntity = getChatroomForUser(contact.getUserId());
                chatroomEntity.setTitle(contact.getDisplayName());
                forwardMessageToContact2(chatroomEntity, contact.getDisplayName(), forwardArgs);
                return;
            }
            String str1 = extractUserName(contact);
            Future<BlueHttpTextResponseEntry> future = SearchRequests.searchLoginIds(str1, 0, 500, null);
            try {
                // future.get() blocks this worker until the search finishes. An exception here is
                // caught below and only printed, with no toast.
                BlueHttpTextResponseEntry blueHttpTextResponseEntry = future.get();
                // A null response or a failed connection shows the network toast and ends the
                // forward.
                if (blueHttpTextResponseEntry == null || !blueHttpTextResponseEntry.isConnectionSuccess()) {
                    Logger2.logError("CALLBACK GET USER INFO FROM BEFORE FOWARD EMPLOYEE FAIL", logTag);
                    showToast(R.string.lifecycle_network_error);
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CALLBACK GET USER INFO FROM BEFORE FOWARD EMPLOYEE : ");
                stringBuilder.append(blueHttpTextResponseEntry.getHttpResultCode());
                Logger2.logError(stringBuilder.toString(), logTag);
                if (blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    try {
                        if (blueHttpTextResponseEntry.getHttpResponseObject() != null) {
                            // Only the first search result is used. An empty result list throws,
                            // and the inner catch logs it without a toast.
                            str1 = ((SearchResultListEntry) blueHttpTextResponseEntry.getHttpResponseObject()).userSearchResult.searchResultList.get(0).userID;
                            // The found id is passed to contactService.blockUser with code 1016.
                            // The forward continues only when that call connects and its result is
                            // not ERROR.
                            BlueHttpTextResponseEntry blueHttpTextResponseEntry1 = this.contactService.blockUser(null, 1016, new String[] { str1 }).get();
                            if (blueHttpTextResponseEntry1 != null && blueHttpTextResponseEntry1.isConnectionSuccess() && blueHttpTextResponseEntry1.getHttpResultCode() != HttpResultCode.ERROR) {
                                ChatroomEntity chatroomEntity = getChatroomForUser(str1);
                                chatroomEntity.setTitle(contact.getDisplayName());
                                forwardMessageToContact2(chatroomEntity, contact.getDisplayName(), forwardArgs);
                                return;
                            }
                            // A connected ERROR or a failed connection gets the mapped error
                            // toast, while a null result ends silently.
                            if (blueHttpTextResponseEntry1 != null)
                                handleErrorResponse(blueHttpTextResponseEntry1);
                        }
                    } catch (Exception exception) {
                        Logger2.logError("EXCEPTION: " + exception.toString(), logTag);
                    }
                } else if (blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logError("EXCEPTION: NO_CONTENT", logTag);
                } else if (blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    handleErrorResponse(blueHttpTextResponseEntry);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } finally {
            if (getView() != null)
                getView().hideLoadingView();
        }
    }

    /**
     * Runs on executor2. channelInfoModel must be stored before forwardToWorkspace, because
     * isFileSupported and forwardMediaToWorkspace read it while forwarding.
     */
    private void runForwardWorkspace(ChannelInfoModel channel, Attachment2 attachment) {
        try {
            if (getView() != null)
                getView().showLoadingView();
            requestChatAllowance(channel);
            ChannelEntity channelEntity = ChannelEntity.createWithClientId(channel.getClientChannelId()).setServerChannelId(channel.getServerChannelId());
            this.channelInfoModel = channel;
            forwardToWorkspace(channel, attachment, channelEntity);
        } finally {
            if (getView() != null)
                getView().hideLoadingView();
        }
    }

    /**
     * Queued by submitForwardToChatroom. The server chatroom id is not checked here; onSendMessage
     * creates the chatroom when the id is missing. Unlike forwardToChatroomDirect, NCUSTOM is
     * treated the same as TEXT.
     */
    private void runForwardChatroom(ChatroomEntity chatroom, Attachment2 attachment) {
        try {
            if (getView() != null)
                getView().showLoadingView();
            // Allow-chat is requested only when online and not already granted for this server
            // chatroom id. The send goes ahead either way.
            if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroom.getServerChatroomId()))
                this.messagingModule.requestAllowChat(null, -1, chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), false);
            // RTF content always gets its own header, which differs from the one
            // buildTextWithCommand adds, and is sent without extras.
            if (attachment.getMessageTypeCode() == MessageType.RTF.getCode()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("<!-- ");
                stringBuilder.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"CSV\"}}");
                stringBuilder.append(" -->");
                if (!TextUtils.isEmpty(attachment.getMessageText()))
                    stringBuilder.append(attachment.getMessageText());
                sendMessageChecked(chatroom, MessageType.RTF, stringBuilder.toString(), null, attachment.getForwardedBy());
                return;
            }
            if (attachment.getMessageTypeCode() == MessageType.TEXT.getCode() || attachment.getMessageTypeCode() == MessageType.NCUSTOM.getCode()) {
                // A text list is sent as separate messages, one per entry, each with its own
                // header.
                if (attachment.getTextList() != null) {
                    for (String str : attachment.getTextList())
                        onSendMessage(buildTextWithCommand(str), null, MessageType.TEXT.getCode(), chatroom, attachment.getForwardedBy());
                    return;
                }
                onSendMessage(buildTextWithCommand(attachment.getMessageText()), null, MessageType.TEXT.getCode(), chatroom, attachment.getForwardedBy());
                return;
            }
            // Every other type keeps its text and extras and passes through the file checks in
            // sendMessageChecked.
            sendMessageChecked(chatroom, MessageType.fromCode(attachment.getMessageTypeCode()), attachment.getMessageText(), attachment.getExtras(), attachment.getForwardedBy());
        } finally {
            if (getView() != null)
                getView().hideLoadingView();
        }
    }

    @Override
    public synchronized boolean onMessageOptionSelected(ContactItem2 contact, Bundle forwardArgs) {
        Logger2.logWarning("beforeForwardMessageFromContactAction()", logTag);
        if (!DeviceUtils.isWifiSignalGood()) {
            showToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return false;
        }
        if (contact == null)
            return false;
        executor2.execute(createForwardContactTask(contact, forwardArgs));
        return true;
    }

    @Override
    public void onSendMessage(String text, MediaMessageExtra extras, int param1Int, ChatroomEntity chatroom, long forwardedBy) {
        if (chatroom.getServerChatroomId() <= 0L) {
            createChatroom(chatroom);
            return;
        }
        // param1Int holds the message type only until this point. Below, it is reused for the
        // media prework result.
        MessageEntity2 messageEntity2 = new MessageEntity2(MessageType.fromCode(param1Int), text, extras);
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
        MessageStatus sendStatus = MessageSendScheduler.getSendStatus();
        messageEntity2.setSenderId(this.lifeCycleModule.getUserId());
        messageEntity2.setSendStatus(sendStatus);
        messageEntity2.setClientChatroomId(chatroom.getClientChatroomId());
        if (forwardedBy > 0L)
            messageEntity2.setForwardedBy(forwardedBy);
        long keyMessageId = messageKey.getMessageId();
        long messageId = keyMessageId;
        // The key is built with id -1, so whenever it reports a non-positive id, a fresh id from
        // MessageDataHelperTemp is assigned.
        if (keyMessageId <= 0L) {
            messageId = MessageDataHelperTemp.getInstance().createMessageId();
            messageKey.setMessageId(messageId);
        }
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        MessageType messageType2 = messageEntity2.getMessageType();
        text = messageEntity2.getText();
        ChatMediaManager chatMediaManager = ModuleManager.getInstance().getMediaModule();
        MessageType messageType1 = MessageType.MEDIA;
        // Prework result rules. Non-MEDIA messages get 0, and a STICON keeps 99. Other media whose
        // text already has an uploaded URL get 99 in a MONOLOGUE chat and 0 elsewhere. Media
        // without an uploaded URL get whatever setUploadMediaFile returns.
        param1Int = 99;
        if (messageType2 == messageType1) {
            if (messageEntity2.getExtras().getType() != ChatMessageType.STICON) {
                boolean uploaded = MediaMessageHelper.hasUploadedUrl(text);
                param1Int = (chatroom.getChatType() == ChatroomType.MONOLOGUE) ? 99 : 0;
                if (!uploaded)
                    param1Int = chatMediaManager.setUploadMediaFile(messageEntity2, chatroom.getClientChatroomId(), chatroom.getChatType(), messageId);
            }
        } else {
            param1Int = 0;
        }
        Logger2.logDebug(" requestSendMessage(), prework result:" + param1Int, logTag);
        try {
            // Any result other than 0, 2 or 99 marks the message FAILED before insertion, so it is
            // stored and announced but never sent. Every nonzero result also records a sent-media
            // row; for example, a STICON with 99 gets a row, while a text message with 0 does not.
            if (param1Int != 0 && param1Int != 2 && param1Int != 99)
                messageKey.getPayload().setSendStatus(MessageStatus.FAILED);
            MessageDbHelper.insertMessageKey(contentResolver, chatroom.getClientChatroomId(), messageKey);
            if (param1Int != 0)
                chatMediaManager.insertSentMessage(contentResolver, messageId, messageEntity2.getSenderId(), messageEntity2.getExtras().getFileUri(), messageEntity2.getExtras().getInfo(), messageEntity2.getExtras().getType());
        } catch (Exception exception) {
            // Database errors are only logged. The insert event is still posted and sending still
            // continues.
            Logger2.logException(exception, logTag);
        }
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, chatroom.getClientChatroomId(), messageKey));
        // FAILED messages stop here, after the database insert and the event.
        if (messageKey.getPayload().getSendStatus() == MessageStatus.FAILED) {
            Logger2.logDebug("ignore to send message, message send status is already FAILED", logTag);
            return;
        }
        // When the send finishes, the chatroom is opened in the view, if the view is still alive.
        SendMessageTask sendMessageTask = new SendMessageTask(chatroom, null) {
            @Override
            public void onPostExecute(Long param1Long) {
                super.onPostExecute(param1Long);
                if (MessageForwarder.this.getView() != null)
                    MessageForwarder.this.getView().showChatroom(chatroom);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        };
        // Uses the shared AsyncTask thread pool, so separate sends may run in parallel, unlike the
        // forwards queued on executor2.
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        sendMessageTask.executeOnExecutor(executor, messageKey);
    }

    /**
     * Prepends the HTML-comment command header unless the text already contains it. Null or empty
     * text yields the header alone. For example, "hi" becomes the header followed by "hi", and
     * text that already holds the header is returned unchanged.
     */
    public final String buildTextWithCommand(String text) {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(text) || (!TextUtils.isEmpty(text) && !text.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}"))) {
            stringBuilder.append("<!-- ");
            stringBuilder.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}");
            stringBuilder.append(" -->");
        }
        if (!TextUtils.isEmpty(text))
            stringBuilder.append(text);
        return stringBuilder.toString();
    }

    /**
     * Called from runForwardContact on executor2, so forward mode sends directly instead of
     * queuing again. forwardArgs must be non-null. Unlike onChatroomOptionSelected, this skips the
     * secure-chat and room-type checks.
     */
    public synchronized void forwardMessageToContact2(ChatroomEntity chatroom, String displayName, Bundle forwardArgs) {
        Logger2.logWarning("forwardMessageToContact()", logTag);
        if (!DeviceUtils.isWifiSignalGood()) {
            showToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        boolean bool2 = false;
        boolean bool3 = false;
        // bool2 is forward mode, bool1 its negation (share mode), and bool4 a share from the
        // portal. Missing keys count as false, so an empty bundle means share mode.
        if (forwardArgs.containsKey("key_is_forward_mode"))
            bool2 = forwardArgs.getBoolean("key_is_forward_mode");
        boolean bool1 = !bool2;
        boolean bool4 = bool3;
        if (forwardArgs.containsKey("key_is_shared_file_from_portal"))
            bool4 = forwardArgs.getBoolean("key_is_shared_file_from_portal");
        if (Logger2.isVerboseEnabled()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("forwardMessageToContact() for isForward[");
            stringBuilder.append(bool2);
            stringBuilder.append("], isShare[");
            stringBuilder.append(bool1);
            stringBuilder.append("]");
            Logger2.logWarning(stringBuilder.toString(), logTag);
        }
        Attachment2 attachment2 = ForwardableUtil.getForwardMessageFromBundle(chatroom, forwardArgs);
        if (!ForwardableUtil.canForwardVideo(chatroom, attachment2)) {
            showToast(R.string.not_supported_send_message);
            return;
        }
        // Portal shares skip the file-availability check.
        if (!bool4 && !ForwardableUtil.validateForwardFiles(forwardArgs)) {
            showToast(R.string.no_file_are_available);
            return;
        }
        // Portal share takes precedence over share mode, which takes precedence over forwarding.
        if (bool4) {
            sendSharedFileFromPortal(attachment2);
        } else if (bool1) {
            forwardSharedMedia(attachment2);
        } else {
            forwardToChatroomDirect(chatroom, attachment2, displayName);
        }
        // The broadcast goes out after whichever branch ran, including a direct forward that only
        // created the chatroom.
        ForwardableUtil.sendForwardBroadcast(forwardArgs, chatroom);
    }

    public final Runnable createForwardContactTask(ContactItem2 contact, Bundle forwardArgs) {
        return () -> runForwardContact(contact, forwardArgs);
    }

    public final ChatroomEntity getChatroomForUser(String userId) {
        // The current user's own id maps to the current chatroom; any other id is parsed as a
        // long, so a non-numeric id throws NumberFormatException. For example, with own id 42,
        // "42" returns getCurrentChatroom() and "7" returns getChatroom(7).
        return userId.equals(Long.toString(this.lifeCycleModule.getUserId().longValue())) ? getCurrentChatroom() : getChatroom(Long.parseLong(userId));
    }

    public final String extractUserName(ContactItem2 contact) {
        // Returns an empty string when the email is null, empty or lacks '@'. When
        // AppVariant.useShortUserName is set, only the part before the first '@' is kept.
        String str = contact.getEmail();
        if (str != null && !str.isEmpty() && str.contains("@")) {
            boolean bool = AppVariant.useShortUserName;
            if (bool)
                str = str.split("@")[0];
            return str;
        }
        return "";
    }

    public final Runnable createForwardWorkspaceTask(ChannelInfoModel channel, Bundle forwardArgs, Attachment2 attachment) {
        return () -> runForwardWorkspace(channel, attachment);
    }

    /**
     * Returns null when the view is gone or no longer alive, so callers skip UI work in both
     * cases.
     */
    @Override
    public ChatRoomView4 getView() {
        ChatRoomView4 chatRoomView4 = (ChatRoomView4) this.viewRef.get();
        if (chatRoomView4 != null && chatRoomView4.isViewAlive())
            return chatRoomView4;
        return null;
    }

    /**
     * Every cursor row overwrites the previous result, so the last row wins. A row lacking _size
     * or _id keeps the value read from an earlier row. Without an orientation column, orientation
     * stays null, whereas a null or empty cursor gives orientation "0" and size 0. For example,
     * one row with _id "7", _size 2048 and no orientation column yields id "7", size 2048 and
     * orientation null.
     */
    public final PreviewData buildPreviewData(Uri uri, Cursor cursor) {
        PreviewData previewData;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = null;
            String rowId = null;
            String orientation = null;
            long size = 0L;
            long rowSize = size;
            do {
                if (cursor.getColumnIndex("_size") != -1)
                    rowSize = cursor.getLong(cursor.getColumnIndex("_size"));
                if (cursor.getColumnIndex("_id") != -1)
                    rowId = cursor.getString(cursor.getColumnIndex("_id"));
                size = rowSize;
                id = rowId;
                if (cursor.getColumnIndex("orientation") != -1) {
                    orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                    size = rowSize;
                    id = rowId;
                }
                previewData = new PreviewData(uri.toString(), id, null, orientation, size);
            } while (cursor.moveToNext());
        } else {
            previewData = new PreviewData(uri.toString(), null, null, "0", 0L);
        }
        return previewData;
    }

    public final Runnable createForwardChatroomTask(ChatroomEntity chatroom, Attachment2 attachment) {
        return () -> runForwardChatroom(chatroom, attachment);
    }

    /**
     * The error object is cast to String, so a non-string object throws ClassCastException. Bodies
     * containing the listed codes get specific toasts. Empty bodies and all other bodies get the
     * generic network error.
     */
    public final void handleErrorResponse(BlueHttpTextResponseEntry response) {
        String errorBody = (String) response.getHttpResponseErrorObject();
        if (TextUtils.isEmpty(errorBody)) {
            showToast(R.string.lifecycle_network_error);
            return;
        }
        if (Logger2.isErrorEnabled())
            Logger2.logError(errorBody, logTag);
        if (errorBody.contains("BLUE-444401")) {
            showToast(R.string.lifecycle_email_not_verified);
        } else if (errorBody.contains("CFC-100005") || errorBody.contains("CFC-100002")) {
            showToast(R.string.contact_group_id_is_not_exist);
        } else {
            showToast(R.string.lifecycle_network_error);
        }
    }

    /**
     * Picks one path by checking, in order: a media URL with type code 100, the teams MULTI type,
     * a non-null multi-share list, then non-empty content split into media, teams FILE or text.
     * With no content and no text list, nothing is sent and no toast is shown.
     */
    public final void forwardToWorkspace(ChannelInfoModel channel, Attachment2 attachment, ChannelEntity channelEntity) {
        if (!TextUtils.isEmpty(attachment.getMediaUrl()) && attachment.getMessageTypeCode() == 100) {
            Logger2.logWarning("forwardMessageToWorkspace() 1 MEDIA ", logTag);
            forwardMediaToWorkspace(attachment);
        } else if (attachment.getMessageTypeCode() == com.lansabex.teams.core.module.messaging.MessageType.MULTI.getCode()) {
            Logger2.logWarning("forwardMessageToWorkspace() 2 channel to channel MULTI ", logTag);
            forwardMultiFiles(channel, attachment.getChannelChatItem());
        } else if (attachment.getMultiShareImages() != null) {
            Logger2.logWarning("forwardMessageToWorkspace() 3 THIS IS SHARE!!", logTag);
            forwardMediaToWorkspace(attachment);
        } else {
            if (attachment.getContent() != null && !attachment.getContent().isEmpty()) {
                Logger2.logWarning("forwardMessageToWorkspace() 2 ", logTag);
                if (ForwardableUtil.isMediaContentType(attachment.getMessageTypeCode())) {
                    Logger2.logWarning("forwardMessageToWorkspace() 2 chatroom MEDIA to channel FILE ", logTag);
                    forwardMediaFromChatroomToWorkspace(channel, attachment);
                } else if (attachment.getMessageTypeCode() == com.lansabex.teams.core.module.messaging.MessageType.FILE.getCode()) {
                    Logger2.logWarning("forwardMessageToWorkspace() 3 channel to channel FILE ", logTag);
                    forwardSingleFile(channel, attachment.getChannelChatItem());
                } else {
                    forwardTextToWorkspace(attachment, channelEntity);
                }
                return;
            }
            if (attachment.getTextList() != null)
                forwardTextListToWorkspace(attachment, channelEntity);
        }
    }

    public final boolean isForwardBlocked(ChannelInfoModel channel, Attachment2 attachment) {
        // Returns validateSendable's result unchanged. A true result makes onChannelOptionSelected
        // return false without queuing anything.
        if (validateSendable(channel, attachment))
            return true;
        return false;
    }

    public final boolean isFileSupported(File file) {
        // Depends on channelInfoModel being set, because allowed formats are checked against its
        // workspace tenant id. A rejection also shows the format toast.
        if (AttachmentFileUtils.isFileAllowed(file, this.channelInfoModel.getWorkspaceTenantId()))
            return true;
        showToast(com.lansabex.docviewer.R.string.toast_supported_format);
        return false;
    }

    /**
     * Only file-backed, non-STICON media are checked. An unsupported type, an empty file or a file
     * over the attach limit shows a toast and stops. A file over 31457280 bytes (30 MiB) whose
     * quality setting is null or "original" goes to the view's onRoomUpdated instead of being
     * sent, and nothing happens if the view is gone.
     */
    public final void sendMessageChecked(ChatroomEntity chatroom, MessageType messageType, String text, MediaMessageExtra extras, long forwardedBy) {
        boolean bool = false;
        if (extras != null && extras.getFileUri() != null && extras.getType() != ChatMessageType.STICON) {
            File file = new File(Uri.parse(extras.getFileUri()).getPath());
            // The large flag is set first but acts only after the rejection checks pass. For
            // example, a 40 MiB original-quality file within the attach limit goes to the view,
            // while the same file at another quality is sent.
            if (file.exists() && file.length() > 31457280L && (extras.getQualitySetting() == null || "original".equalsIgnoreCase(extras.getQualitySetting())))
                bool = true;
            if (!AttachmentUtils.isAttachableFile(file.getName(), extras.getType())) {
                showToast(com.lansabex.docviewer.R.string.toast_supported_format);
                return;
            }
            // File.length() is 0 for a missing file too, so a vanished file also gets the
            // empty-file toast.
            if (file.length() == 0L) {
                showToast(R.string.toast_empty_file);
                return;
            }
            if (file.length() > AttachmentUtils.getMaxAttachSize()) {
                // The limit is shown in whole MB by integer division; for example, 104857600 bytes
                // shows as 100.
                showErrorToast(CommonUtils.getStringFormatted(this.context, R.string.maximum_file_size_exceeded, new Object[] { Long.valueOf(AttachmentUtils.getMaxAttachSize() / 1048576L) }));
                return;
            }
        }
        if (bool) {
            if (getView() != null)
                getView().onRoomUpdated(chatroom, text, extras, messageType.getCode(), forwardedBy);
        } else {
            onSendMessage(text, extras, messageType.getCode(), chatroom, forwardedBy);
        }
    }

    public final void forwardTextToWorkspace(Attachment2 attachment, ChannelEntity channelEntity) {
        int i = Integer.parseInt(FeaturePolicy.getInstance().getPolicy(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));
        if (attachment.getContent().length() <= i) {
            Logger2.logWarning("forwardMessageToWorkspace() 2 chatroom TEXT or RTF ", logTag);
            sendChannelTextMessage(channelEntity, attachment.getContent().replaceAll("\uFEFF", ""), com.lansabex.teams.core.module.messaging.MessageType.fromCode(attachment.getMessageTypeCode()), attachment.getChannelChatItem(), attachment.getForwardedBy());
        } else {
            Logger2.logWarning("forwardMessageToWorkspace() 2 max length ", logTag);
            showErrorToast(String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), new Object[] { Integer.valueOf(i) }));
        }
    }

    public final void forwardTextListToWorkspace(Attachment2 attachment, ChannelEntity channelEntity) {
        // Each entry goes out as a separate TEXT message. The caller has already checked that the
        // list is non-null.
        for (String str : attachment.getTextList())
            sendChannelTextMessage(channelEntity, str, com.lansabex.teams.core.module.messaging.MessageType.TEXT, attachment.getChannelChatItem(), attachment.getForwardedBy());
    }

    /**
     * Collects file paths, and one matching constraint per path, in two parallel lists. It then
     * refreshes the view when a file is blocked, hands sets with a file over 30 MiB to the view's
     * showChannelInfo, or sends them through onChannelChatItems.
     */
    public final void forwardMediaToWorkspace(Attachment2 attachment) {
        List<String> arrayList = new ArrayList<>();
        List<ConstraintEntry> arrayList1 = new ArrayList<>();
        ArrayList<ImageDataForMultiShare> arrayList2 = attachment.getMultiShareImages();
        boolean blocked = false;
        boolean hasLargeFile;
        if (arrayList2 != null && attachment.getMultiShareImages().size() > 0) {
            hasLargeFile = false;
            for (int j = 0; j < attachment.getMultiShareImages().size(); j++) {
                // %20 is turned back into spaces before the URI path is read, so encoded file
                // names resolve to files on disk.
                String str = attachment.getMultiShareImages().get(j).getContent().replaceAll("%20", " ");
                File file = new File(Uri.parse(str).getPath());
                // The first file for which validateFile returns true stops the loop and blocks the
                // whole set.
                if (validateFile(file)) {
                    blocked = true;
                    break;
                }
                if (file.exists() && file.length() > 31457280L)
                    hasLargeFile = true;
                // Unsupported files are skipped with a toast while the loop continues, so the
                // lists may end up empty.
                if (isFileSupported(file)) {
                    arrayList.add(file.getAbsolutePath());
                    arrayList1.add(attachment.getConstraint());
                }
            }
        } else {
            String str = attachment.getMediaUrl().replaceAll("%20", " ");
            File file = new File(Uri.parse(str).getPath());
            boolean fileBlocked = validateFile(file);
            hasLargeFile = file.exists() && file.length() > 31457280L;
            // In the single-file case, an unsupported file ends the forward before the blocked
            // result is acted on.
            if (!isFileSupported(file))
                return;
            arrayList.add(file.getAbsolutePath());
            arrayList1.add(attachment.getConstraint());
            blocked = fileBlocked;
        }
        if (blocked) {
            if (getView() != null)
                getView().refreshView();
            return;
        }
        // The blocked check comes first, so a blocked set never reaches showChannelInfo.
        if (hasLargeFile) {
            if (getView() != null)
                getView().showChannelInfo(arrayList1, arrayList, this.channelInfoModel, null);
            return;
        }
        onChannelChatItems(arrayList1, arrayList, this.channelInfoModel, null);
    }

    public final void submitForwardToChatroom(ChatroomEntity chatroom, Attachment2 attachment) {
        // Queues runForwardChatroom on executor2, behind any earlier forwards.
        executor2.execute(createForwardChatroomTask(chatroom, attachment));
    }

    @Override
    public synchronized boolean onChannelOptionSelected(ChannelInfoModel channel, Bundle forwardArgs) {
        Logger2.logWarning("forwardOrShareMessageToWorkspace()", logTag);
        Attachment2 attachment2 = ForwardableUtil.getTeamsForwardMessageFromBundle(forwardArgs);
        if (isForwardBlocked(channel, attachment2))
            return false;
        executor2.execute(createForwardWorkspaceTask(channel, forwardArgs, attachment2));
        return true;
    }

    public final void forwardToChatroomDirect(ChatroomEntity chatroom, Attachment2 attachment, String displayName) {
        // A chatroom without a server id is only created, and nothing is forwarded in this call.
        // Unlike runForwardChatroom, NCUSTOM is not handled as text here, and no loading view is
        // shown.
        if (chatroom.getServerChatroomId() <= 0L) {
            createChatroom(chatroom);
        } else {
            // Allow-chat is requested only when online and not yet granted; the forward goes ahead
            // either way.
            if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroom.getServerChatroomId()))
                this.messagingModule.requestAllowChat(null, -1, chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), false);
            if (attachment.getMessageTypeCode() == MessageType.RTF.getCode()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("<!-- ");
                stringBuilder.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"CSV\"}}");
                stringBuilder.append(" -->");
                if (!TextUtils.isEmpty(attachment.getMessageText()))
                    stringBuilder.append(attachment.getMessageText());
                sendMessageChecked(chatroom, MessageType.RTF, stringBuilder.toString(), null, attachment.getForwardedBy());
                return;
            }
            if (attachment.getMessageTypeCode() == MessageType.TEXT.getCode()) {
                if (attachment.getTextList() != null) {
                    for (String text : attachment.getTextList())
                        onSendMessage(buildTextWithCommand(text), null, MessageType.TEXT.getCode(), chatroom, attachment.getForwardedBy());
                } else {
                    onSendMessage(buildTextWithCommand(attachment.getMessageText()), null, MessageType.TEXT.getCode(), chatroom, attachment.getForwardedBy());
                }
                return;
            }
            sendMessageChecked(chatroom, MessageType.fromCode(attachment.getMessageTypeCode()), attachment.getMessageText(), attachment.getExtras(), attachment.getForwardedBy());
        }
    }

    /**
     * Builds image extras from either a content URI, which takes priority, or a local path. When
     * both are null, the extras carry only type and quality. The message gets the command header,
     * and forwardedBy is 0, so it is not marked as forwarded.
     */
    public final void sendImageMessage(ChatroomEntity chatroom, String localPath, String contentUri, String message, String qualitySetting) {
        MediaMessageExtra mediaMessageExtra = MediaMessageExtra.create();
        mediaMessageExtra.setType(ChatMessageType.IMAGE);
        mediaMessageExtra.setQualitySetting(qualitySetting);
        if (contentUri == null) {
            if (localPath != null) {
                String path = localPath;
                if (localPath.startsWith("file"))
                    path = Uri.parse(localPath).getPath();
                File file = new File(path);
                mediaMessageExtra.setFileUri(Uri.fromFile(file).toString());
                mediaMessageExtra.setInfo(ChatTextUtil.normalizeImageFileName(file.getName()));
            }
        } else {
            mediaMessageExtra.setMediaUri(contentUri);
        }
        sendMessageChecked(chatroom, MessageType.MEDIA, buildTextWithCommand(message), mediaMessageExtra, 0L);
    }

    @Override
    public synchronized boolean onChatroomOptionSelected(ChatroomEntity chatroom, Bundle forwardArgs) {
        Logger2.logWarning("forwardMessageToChatRoom()", logTag);
        if (!DeviceUtils.isWifiSignalGood()) {
            showToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return false;
        }
        boolean bool2 = false;
        boolean bool3 = false;
        // Reads the flags the same way as forwardMessageToContact2: missing keys are false, so an
        // empty bundle means share mode.
        if (forwardArgs.containsKey("key_is_forward_mode"))
            bool2 = forwardArgs.getBoolean("key_is_forward_mode");
        boolean bool1 = !bool2;
        boolean bool4 = bool3;
        if (forwardArgs.containsKey("key_is_shared_file_from_portal"))
            bool4 = forwardArgs.getBoolean("key_is_shared_file_from_portal");
        if (Logger2.isVerboseEnabled()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("forwardMessageToChatRoom() for isForward[");
            stringBuilder.append(bool2);
            stringBuilder.append("], isShare[");
            stringBuilder.append(bool1);
            stringBuilder.append("]");
            Logger2.logWarning(stringBuilder.toString(), logTag);
        }
        Attachment2 attachment2 = ForwardableUtil.getForwardMessageFromBundle(chatroom, forwardArgs);
        if (!ForwardableUtil.canForwardVideo(chatroom, attachment2)) {
            showToast(R.string.not_supported_send_message);
            return false;
        }
        if (!ForwardableUtil.isViewerSupportedAttachment(chatroom, attachment2)) {
            showToast(R.string.not_supported_forwarding_files_to_secure_chat);
            return false;
        }
        if (!ForwardableUtil.isGroupOrMonologue(chatroom)) {
            showToast(R.string.not_supported_send_message_at_empty_room);
            return false;
        }
        if (!bool4 && !ForwardableUtil.validateForwardFiles(forwardArgs)) {
            showToast(R.string.no_file_are_available);
            return false;
        }
        if (bool4) {
            sendSharedFileFromPortal(attachment2);
        } else if (bool1) {
            forwardSharedMedia(attachment2);
        } else {
            submitForwardToChatroom(chatroom, attachment2);
        }
        ForwardableUtil.sendForwardBroadcast(forwardArgs, chatroom);
        return true;
    }

    public final void forwardMediaFromChatroomToWorkspace(ChannelInfoModel channel, Attachment2 attachment) {
        // Content that cannot be parsed into a media entry sends nothing and shows no toast.
        MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(attachment.getContent());
        if (mediaMessageTeamsEntry != null) {
            String str = ForwardableUtil.getMessageContentForForward(attachment, mediaMessageTeamsEntry);
            sendFileMessage(channel, ForwardableUtil.getMediaMessageExtra(attachment), str);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public synchronized void executePreviewTask(ChatroomEntity chatroom, PreviewData previewData) {
        if (previewData == null)
            return;
        (new ImagePreviewTask(this, chatroom)).execute(new PreviewData[] { previewData });
    }

    /**
     * Images take the preview pipeline. Other media get extras built here, and non-MEDIA messages
     * are sent with null extras; in every case except images, the content is sent with the command
     * header prepended.
     */
    public final void forwardSharedMedia(Attachment2 attachment) {
        MediaMessageExtra mediaMessageExtra;
        if (attachment.getMessageTypeCode() == MessageType.MEDIA.getCode()) {
            ChatMessageType chatMessageType = ChatMessageType.fromCode(attachment.getMediaTypeCode());
            String mediaUrl = attachment.getMediaUrl();
            String content = attachment.getContent();
            if (ChatMessageType.IMAGE == chatMessageType) {
                sendPreviewsForForward(attachment);
                return;
            }
            mediaMessageExtra = MediaMessageExtra.create();
            mediaMessageExtra.setType(chatMessageType);
            // Only file-scheme URLs become a file URI with type-specific info. Anything else is
            // passed on as a media URI.
            if (mediaUrl != null && mediaUrl.startsWith("file")) {
                mediaMessageExtra.setFileUri(mediaUrl);
                if (ChatMessageType.FILE == chatMessageType) {
                    mediaMessageExtra.setInfo(content);
                } else if (ChatMessageType.AUDIO == chatMessageType) {
                    mediaMessageExtra.setInfo(AttachmentUtils.getMediaDuration(mediaUrl));
                } else if (ChatMessageType.VIDEO == chatMessageType) {
                    mediaMessageExtra.setInfo(mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1));
                } else if (ChatMessageType.CONTACT == chatMessageType) {
                    mediaMessageExtra.setInfo(content);
                }
            } else {
                mediaMessageExtra.setMediaUri(mediaUrl);
            }
            // IMAGE has already returned above, so this clears the attachment's media URL for
            // every type except VIDEO.
            if (ChatMessageType.IMAGE != chatMessageType && ChatMessageType.VIDEO != chatMessageType)
                attachment.setMediaUrl(null);
        } else {
            mediaMessageExtra = null;
        }
        sendMessageChecked(attachment.getChatroom(), MessageType.fromCode(attachment.getMessageTypeCode()), buildTextWithCommand(attachment.getContent()), mediaMessageExtra, 0L);
    }

    /**
     * Multi-share images take priority over mediaUri. Each URI is queried and turned into
     * PreviewData, with per-image text from getMediaContent. A failed query is logged and that
     * image skipped. Try-with-resources closes each cursor, and a null cursor passes through and
     * yields default data.
     */
    public final ArrayList<PreviewData> buildPreviewList(Uri mediaUri, String message, ArrayList<ImageDataForMultiShare> multiShareImages) {
        ArrayList<PreviewData> arrayList = new ArrayList<>();
        if (multiShareImages != null && multiShareImages.size() > 0) {
            for (ImageDataForMultiShare imageDataForMultiShare : multiShareImages) {
                String str = imageDataForMultiShare.getContent();
                if (!TextUtils.isEmpty(str)) {
                    Uri uri = Uri.parse(str);
                    try (Cursor cursor = this.contentResolver.query(uri, null, null, null, null)) {
                        PreviewData previewData = buildPreviewData(uri, cursor);
                        if (!TextUtils.isEmpty(imageDataForMultiShare.getMediaContent()))
                            previewData.setMessage(imageDataForMultiShare.getMediaContent());
                        arrayList.add(previewData);
                    } catch (Exception exception) {
                        Logger2.logError(exception.getMessage(), logTag);
                    }
                }
            }
        } else if (mediaUri != null) {
            try (Cursor cursor = this.contentResolver.query(mediaUri, null, null, null, null)) {
                PreviewData previewData = buildPreviewData(mediaUri, cursor);
                if (!TextUtils.isEmpty(message))
                    previewData.setMessage(message);
                arrayList.add(previewData);
            } catch (Exception exception) {
                Logger2.logError(exception.getMessage(), logTag);
            }
        }
        return arrayList;
    }

    public final void sendPreviewsForForward(Attachment2 attachment) {
        Uri uri;
        // An empty media URL yields a null URI, leaving the multi-share list as the only source.
        if (!TextUtils.isEmpty(attachment.getMediaUrl())) {
            uri = Uri.parse(attachment.getMediaUrl());
        } else {
            uri = null;
        }
        ArrayList<PreviewData> arrayList = buildPreviewList(uri, attachment.getMessageText(), attachment.getMultiShareImages());
        // Each preview is prepared and sent as its own message.
        for (PreviewData previewData : arrayList)
            executePreviewTask(attachment.getChatroom(), previewData);
    }

    public final void sendSharedFileFromPortal(Attachment2 attachment) {
        if (Logger2.isVerboseEnabled()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("sendSharedFileFromPortal -  forwardMessageEntity : ");
            stringBuilder.append(attachment.toString());
            Logger2.logWarning(stringBuilder.toString(), logTag);
        }
        // Sends the portal file as MEDIA with empty text and the attachment's own extras. No
        // command header is added, and the message is not marked as forwarded.
        onSendMessage("", attachment.getMediaExtras(), MessageType.MEDIA.getCode(), attachment.getChatroom(), 0L);
    }
}
