/*
 * Uploads one chat media attachment to a file server as a Runnable and, on success, rewrites the
 * stored message and sends it to its chatroom. run() resolves the local file from the content URI.
 * buildUploadRequest then chooses an encrypted octet-stream body for secure visual media or a
 * typed plain body, adds auth headers (seeded-encrypted with a fetched server time when a remote
 * flag is on), and run() executes the call. A 200 response yields a download_url, which is folded
 * into new message content, written to the database and passed through sendSingleFile,
 * insertContentMessage and requestSendMedia to the messaging module. cancel() cancels the live
 * call and sets a flag that is checked before and after the upload; the finally block in run()
 * always removes the task from the manager's upload map.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.media.task.entry.MediaUploadingRequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaTask implements Runnable {

    public static final String TAG = UploadMediaTask.class.getSimpleName();

    /**
     * Assigned in run() just before execute(). A cancel() before that point only sets the flag,
     * which getUploadFile then sees.
     */
    public Call call = null;

    /**
     * Last throttled percentage written by the progress callback, normally 0 to 100.
     */
    public int progress;
    public final ChatroomType message;
    public final long chatRoomId;
    public final long serverChatRoomId;
    public final long messageId;

    /**
     * True until run() begins. isPending() reports whether the task has started.
     */
    public final AtomicBoolean pending = new AtomicBoolean(true);
    /**
     * Atomic because cancel() and run() can be called from different threads.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Built over a one-element list holding the content URI, so it tracks a single item.
     */
    public final UploadProgress uploadTracker;

    /**
     * Time in milliseconds of the last reported progress, used to throttle reports in
     * onProgressUpdate.
     */
    public long lastProgressTime = 0L;
    public final MessageEntity2 messageInfo;
    public final MediaMessageExtra extras;
    public final String contentUri;
    public final ChatMessageType mediaType;

    /**
     * buildUploadRequest later writes the file name, size and encrypted file into extras, and
     * run() reads them back when it builds the message content.
     */
    public UploadMediaTask(final ChatroomType message, long clientChatRoomId, long serverChatRoomId, long messageId, MessageEntity2 messageInfo) {
        this.message = message;
        this.chatRoomId = clientChatRoomId;
        this.serverChatRoomId = serverChatRoomId;
        this.messageId = messageId;
        this.messageInfo = messageInfo;
        this.extras = messageInfo.getExtras();
        this.contentUri = messageInfo.getExtras().getFileUri();
        this.mediaType = messageInfo.getExtras().getType();

        this.uploadTracker = new UploadProgress(
                Collections.singletonList(contentUri)
        );
    }

    /**
     * If the call is in flight, OkHttp makes execute() throw an IOException, which run() handles
     * in its general Exception branch. The CancellationException path runs only when the flag is
     * seen by getUploadFile or by the check after the response.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isPending() {
        return pending.get();
    }

    /**
     * Example: IMAGE with "JPG" is lowercased to "jpg" and looked up in MimeTypeMap as
     * "image/jpeg". AUDIO with "m4a" gives "audio/m4a" without a lookup. CONTACT ignores the
     * extension.
     */
    public final String getMimeType(final ChatMessageType resType, String fileType) {
        // The result is "" for an unhandled type or a null extension. For IMAGE and VIDEO,
        // an extension unknown to MimeTypeMap also gives "".
        String mimeType = "";

        switch (resType) {
            case IMAGE:
            case VIDEO:
                if (fileType != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
                    if (mimeType == null) {
                        mimeType = "";
                    }
                }
                break;
            case AUDIO:
                if (fileType != null) {
                    mimeType = "audio/" + fileType.toLowerCase();
                }
                break;
            case CONTACT:
                mimeType = "text/x-vcard";
                break;
            case FILE:
                if (fileType != null) {
                    mimeType = AttachmentUtils.getMimeType(fileType.toLowerCase());
                }
                break;
        }

        return mimeType;
    }

    /**
     * Blocking GET for the server's current time, sent with plain auth headers. Any non-200 code
     * or empty value throws SecurityException, which leaves buildUploadRequest and fails the
     * upload in run()'s general catch.
     */
    public final String fetchServerTime() throws IOException, JSONException {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        Request.Builder requestBody = new Request.Builder()
                .url(HttpServerWhat.FILE_NEW.getServerAddress() + "/file/v1/getCurrentTime")
                .addHeader("Authorization", lifeCycleModule.getAuthorization())
                .addHeader("x-access-token", lifeCycleModule.getAccessToken())
                .addHeader("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeader("x-device-type", "mobile")
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json");
        requestBody.get();
        Logger2.logWarning("Get upload current time" + " : requestBody.toString() : " + requestBody.toString(), TAG);

        Request request = requestBody.build();

        final Response resFetchTime = MediaTransferManager.getInstance().createHttpClient().newCall(request).execute();
        final int responseCodeFetchTime = resFetchTime.code();
        Logger2.logWarning("Get upload serverTime" + " : response code : " + resFetchTime.code(), TAG);

        // string() reads the whole body and closes it, so it is read once, before the code check.
        String responseBodyFetchTime = resFetchTime.body().string();

        String serverTime = null;
        if (responseCodeFetchTime == 200) {
            JSONObject json = new JSONObject(responseBodyFetchTime);
            serverTime = json.getString("serverTime");
            Logger2.logWarning("Get upload serverTime" + " : response code : " + serverTime, TAG);
        }

        // Covers both a non-200 response, where serverTime stays null, and a 200 whose serverTime
        // field is empty.
        if (TextUtils.isEmpty(serverTime)) {
            throw new SecurityException("getOtpKey : otpKey is empty");
        }

        return serverTime;
    }

    /**
     * buildUploadRequest passes messageId as the second argument here, and that value reaches
     * TransferNotifier.notifyUploadChunk as its second argument.
     */
    public final RequestBody createRequestBody(File uploadFile, long chatRoomId) {
        return createUploadBody(uploadFile, chatRoomId);
    }

    /**
     * Returns an unbuilt builder, which run() builds and executes. The order matters: the body and
     * URL come first, then the auth headers, whose seeded encryption needs the final upload file
     * name.
     */
    public final Request.Builder buildUploadRequest(final File uploadFile) throws IOException, JSONException {
        final Request.Builder requestBody = new Request.Builder();

        // fileType feeds only the Content-Type of the non-secure branch.
        final String fileType = AttachmentUtils.getFileExtensionForType(uploadFile, extras.getType());
        File encryptedPhotoFile = extras.getEncryptedFile();

        // The plain file's name and size are recorded first. The secure branch overwrites them
        // with the encrypted file's values, so the message content describes the bytes actually
        // sent.
        extras.setFileName(uploadFile.getName());
        extras.setFileSize(uploadFile.length());

        if (MediaMessageHelper.isSecureVisualMedia(message, mediaType)) {
            requestBody.addHeader("Content-Type", "application/octet-stream");

            // An encrypted file kept in extras from an earlier attempt is reused, and the steps
            // below are skipped. A name starting with "enc_" marks a file that is already locally
            // encrypted. Otherwise encryptFile makes one and deletes the original if it succeeds.
            // prepareEncryptedFile then produces the enc_send_ copy that is uploaded.
            if (encryptedPhotoFile == null) {
                File file = uploadFile;
                if (!uploadFile.getName().startsWith("enc_")) {
                    file = encryptFile(file, chatRoomId);
                }
                encryptedPhotoFile = prepareEncryptedFile(file, chatRoomId);
                extras.setEncryptedFile(encryptedPhotoFile);
            }

            // The URL, length header and POST body are set only when an encrypted file is
            // available.
            if (encryptedPhotoFile != null) {
                // The encrypted query flag tells the server whether the body bytes are encrypted.
                requestBody.url(ImageFileUtils.buildFileUrl(encryptedPhotoFile.getName()) + "?encrypted=" + Boolean.TRUE.toString());
                requestBody.addHeader("Content-Length", String.valueOf(encryptedPhotoFile.length()));

                extras.setFileName(encryptedPhotoFile.getName());
                extras.setFileSize(encryptedPhotoFile.length());

                requestBody.post(createRequestBody(encryptedPhotoFile, messageId));
            }
        } else {
            requestBody.url(ImageFileUtils.buildFileUrl(uploadFile.getName()) + "?encrypted=" + Boolean.FALSE.toString());
            requestBody.addHeader("Content-Type", getMimeType(mediaType, fileType));
            requestBody.addHeader("Content-Length", String.valueOf(uploadFile.length()));
            requestBody.post(createRequestBody(uploadFile, messageId));
        }

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // With the flag on, every auth header value passes through encryptSeededText, seeded by
        // the same file name used in the URL, and an x-request-time header carries the time
        // returned by the extra blocking request fetchServerTime.
        if (RemoteConfigFlags.isAttachmentEncryptionEnabled()) {
            String serverTime = fetchServerTime();

            // In the secure case the encrypted file's name is the one placed in the URL, so the
            // seed matches it.
            String uploadFileName = MediaMessageHelper.isSecureVisualMedia(message, mediaType) ?
                    encryptedPhotoFile.getName() : uploadFile.getName();

            requestBody.addHeader("Connection", "Close");
            requestBody.addHeader("x-access-token", MediaFileUtils.encryptSeededText(lifeCycleModule.getAccessToken(), uploadFileName));
            requestBody.addHeader("x-device-id", MediaFileUtils.encryptSeededText(String.valueOf(lifeCycleModule.getDeviceId()), uploadFileName));
            requestBody.addHeader("x-device-type", MediaFileUtils.encryptSeededText("mobile", uploadFileName));
            requestBody.addHeader("x-request-time", MediaFileUtils.encryptSeededText(serverTime, uploadFileName));
        } else {
            requestBody.addHeader("Connection", "Close");
            requestBody.addHeader("x-access-token", lifeCycleModule.getAccessToken());
            requestBody.addHeader("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()));
            requestBody.addHeader("x-device-type", "mobile");
        }

        return requestBody;
    }

    public final RequestBody createUploadBody(final File uploadFile, final long chatRoomId) {
        final RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), uploadFile);

        return new MediaUploadingRequestBody(uploadFile, requestBody, new MediaUploadingRequestBody.UploadCallbacks() {

            @Override
            public void onProgressUpdate(long chunksize, long bytesWritten, long contentLength) {
                // Reports when more than 50 ms have passed since the last report, or at 100%.
                // Example: contentLength 2000, bytesWritten 1500 gives round(75.0) = 75, which is
                // skipped if the last report was 30 ms ago, while 2000 of 2000 gives 100 and is
                // always reported. With contentLength 0 the float division gives NaN or Infinity,
                // which Math.round maps to 0 or Integer.MAX_VALUE.
                final long currentTime = System.currentTimeMillis();
                final long timeElapsed = currentTime - lastProgressTime;
                int progress = Math.round(bytesWritten * 100.0F / contentLength);
                if (50 < timeElapsed || progress == 100) {
                    lastProgressTime = currentTime;
                    UploadMediaTask.this.progress = progress;
                    Logger2.logWarning("UPLOAD PROGRESS = " + "| contentLength = " + contentLength + " | bytesWritten = " + bytesWritten + " " + "messageId= " + messageId, TAG);
                    TransferNotifier.notifyUploadChunk(messageId, chatRoomId, contentLength, bytesWritten);

                    // Only chunks from reported callbacks are added to the tracker. Chunks from
                    // throttled callbacks are not.
                    uploadTracker.addProgress(chunksize);
                    uploadTracker.setContentLength(contentLength);
                    uploadTracker.setBytesWritten(bytesWritten);
                }

                // Runs after every callback, on the thread writing the body, so each chunk write
                // is followed by a 200 ms pause.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void uploadStart() {
                // The Handler on the main Looper puts the toast on the UI thread. On a weak
                // signal, tracker start and the notification are skipped, but the body write still
                // proceeds.
                if (!DeviceUtils.isWifiSignalGood()) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), StringResourceIds.common_network_connection_unstable_check_connection);
                        }
                    });
                    return;
                }
                uploadTracker.start(messageId);
                uploadTracker.setBytesWritten(0);
                TransferNotifier.notifyUploadPaused(messageId, chatRoomId);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public long getServerChatRoomId() {
        return serverChatRoomId;
    }

    @Override
    public void run() {
        try {
            // Cleared first, so isPending() turns false as soon as a worker thread picks up the
            // task.
            pending.set(false);

            TransferNotifier.notifyUploadPaused(messageId, messageId);
            uploadTracker.setMessageIds(Collections.singletonList(messageId));

            // getUploadFile checks the cancel flag before anything is sent, so an early cancel
            // ends in finishUpload rather than an error.
            final File requestFile = getUploadFile(contentUri);
            final Request.Builder requestBody = buildUploadRequest(requestFile);
            call = MediaTransferManager.getInstance().createHttpClient().newCall(requestBody.build());

            Logger2.logWarning("Uploading Request >>> Connect to : " + call.request().url(), TAG);
            Logger2.logWarning("Uploading Request >>> Body contentType: " + call.request().body().toString(), TAG);

            // Blocks the current thread until the server answers or the call is cancelled.
            final Response response = call.execute();
            final int responseCode = response.code();
            // The body is read before the cancel check, so a cancel that arrives while the
            // response is being received still discards the result.
            String responseBodyString = response.body().string();
            Logger2.logWarning("Uploading Response >>> Code : " + response.code(), TAG);
            Logger2.logWarning("Uploading Response >>> Body : " + responseBodyString, TAG);
            // A cancel seen here wins even over a 200: the message content is not updated and the
            // task ends through finishUpload.
            if (isCancelled()) {
                throw new CancellationException("UploadMediaTask : cancelled !!");
            }

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // A missing download_url or malformed JSON throws JSONException, which ends in
                    // the general catch as an upload error.
                    JSONObject jsonResult = new JSONObject(responseBodyString);
                    String responseBody = jsonResult.getString("download_url");

                    String uploadFileName = null;
                    Logger2.logWarning("UploadMediaTask : responseBody : " + Uri.parse(responseBody).getLastPathSegment(), TAG);
                    ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    ChatroomService4 chatbotService = ModuleManager.getInstance().getMessagingModule();

                    String content = MediaMessageHelper.createFileMessage(
                            MediaFileUtils.getFileExtension2(requestFile.getName()),
                            AttachmentUtils.toMessageType(AttachmentUtils.getFileTypeFromName(requestFile.getName())),
                            this.extras.getInfo(),
                            this.messageInfo.getText(),
                            responseBody,
                            this.extras.getFileName(),
                            this.extras.getFileSize(),
                            this.extras.getConstraints());
                    Logger2.logWarning("UploadMediaTask : content " + content + ", extras " + this.extras, TAG);

                    // The server room id is mapped to the client room id. The content update is
                    // keyed by that id, messageId and the current user id.
                    long clientChatroomId = chatbotService.getClientChatRoomIdOfChatRoom(
                            serverChatRoomId,
                            true
                    );
                    int updateCount = MessageDbUpdater.updateMessageContent(
                            CommonApplication.getAppContext().getContentResolver(),
                            clientChatroomId,
                            messageId,
                            lifeCycleModule.getUserId(),
                            content
                    );
                    Logger2.logWarning("UploadMediaTask : updateContent updatedCOunt " + updateCount, TAG);

                    // When no row was updated, an error is reported, and uploadFileName stays
                    // null. sendSingleFile then returns at once through its TextUtils.isEmpty
                    // check, so the message is sent only after a successful database update.
                    if (updateCount < 1) {
                        MediaTransferManager.getInstance().finishUploadWithError("responseCode : update to mediamessage fail", chatRoomId, serverChatRoomId, messageId);
                    } else {
                        uploadFileName = requestFile.getName();
                        uploadTracker.markCompleted(messageId);
                        TransferNotifier.notifyUploadRetry(messageId, messageId, uploadFileName);
                    }
                    sendSingleFile(
                            messageId,
                            messageId,
                            uploadFileName,
                            contentUri,
                            messageInfo.getForwardedBy()
                    );
                    break;
                // For 406, the reason is read from the nested error.statusMsgCd field and passed
                // on as the error text.
                case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                    JSONObject jsonResultNotAcceptable = new JSONObject(responseBodyString);
                    String errorBodyString = jsonResultNotAcceptable.getJSONObject("error")
                            .getString("statusMsgCd");

                    MediaTransferManager.getInstance()
                            .finishUploadWithError(
                                    errorBodyString,
                                    chatRoomId,
                                    serverChatRoomId,
                                    messageId
                            );
                    break;
                // For 400, the top-level errorCode is passed on as the error text. The three
                // listed codes lead to the same report as any other.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    JSONObject errorBadRes = new JSONObject(responseBodyString);
                    String errorBadResBodyString = errorBadRes.getString("errorCode");
                    if (errorBadResBodyString.equals("CFI-10011")) {

                    } else if (errorBadResBodyString.equals("CFI-10005")) {

                    } else if (errorBadResBodyString.equals("CFI-10019")) {

                    }
                    MediaTransferManager.getInstance().finishUploadWithError(errorBadResBodyString, chatRoomId, serverChatRoomId, messageId);
                    break;
                default:
                    // Other codes are reported as their decimal text, for example 500 becomes
                    // "500".
                    String errorBodyString2 = "" + responseCode;
                    MediaTransferManager.getInstance().finishUploadWithError(errorBodyString2, chatRoomId, serverChatRoomId, messageId);
                    break;
            }

        } catch (CancellationException e) {
            Logger2.logWarning("UploadMediaTask : CancellationException ", TAG);
            MediaTransferManager.getInstance().finishUpload(chatRoomId, serverChatRoomId, messageId);
        } catch (Exception e) {
            Logger2.logWarning("UploadMediaTask : Exception " + e.getMessage(), TAG);
            MediaTransferManager.getInstance().finishUploadWithError(e.getMessage(), chatRoomId, serverChatRoomId, messageId);
        } finally {
            Logger2.logWarning("UploadMediaTask : :finally ", TAG);
            // Runs on every exit, so the manager never keeps a finished task under this messageId.
            MediaTransferManager.getInstance().getUploadTasks().remove(messageId);
            TransferNotifier.notifyUploadFinished(messageId);
        }
    }

    public File getUploadFile(String contentUri) throws FileNotFoundException {
        if (isCancelled()) {
            Logger2.logWarning("uploadContentTask : 1 cancelled !!", TAG);
            throw new CancellationException("getUploadFileAndCheckCancelledForUpload");
        }

        final File file = new File(Uri.parse(contentUri).getPath());
        if (!file.exists()) {
            throw new FileNotFoundException("getUploadFileAndCheckCancelledForUpload");
        }
        return file;
    }

    /**
     * Builds a MEDIA message from the stored content and this task's extras, fills a chatroom
     * entity from the database row matching the server room id, and hands both to the messaging
     * module.
     */
    public final void requestSendMedia(final ContentResolver resolver, final long messageId, final String content, final long forwardedBy) {
        MessageEntity2 messageInfo = new MessageEntity2(MessageType.MEDIA, content);
        messageInfo.setExtras(extras);
        if (forwardedBy > 0) {
            messageInfo.setForwardedBy(forwardedBy);
        }
        String chatroomTitleOfName = "";
        long clientChatroomId = 0;
        final ChatroomEntity messagingChatroomEntity = ChatroomEntity.fromClientId(getServerChatRoomId());
        try (
                Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI,
                        new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue(), ChatroomField.TITLE_NAME.getValue()},
                        ChatroomField.SERVER_CHATROOM_ID.getValue() + " = ?",
                        new String[]{String.valueOf(getServerChatRoomId())},
                        null)
        ) {
            // With no matching row, the title stays "" and the client room id stays 0.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatroomTitleOfName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            }
        }

        messagingChatroomEntity.setClientChatroomId(clientChatroomId);
        messagingChatroomEntity.setServerChatroomId(getServerChatRoomId());
        messagingChatroomEntity.setTitle(chatroomTitleOfName);
        messagingChatroomEntity.setChatType(message);

        MessageKey messageKey = MessageKey.ofMessageId(messageId).setPayload(messageInfo);

        // Explicit member ids are gathered only for a room without a server id, read by client
        // room id. For a room already on the server, targets stays null.
        List<Long> targets = null;
        if (messagingChatroomEntity.getServerChatroomId() <= 0) {
            targets = ChatroomMemberQueries.getPersonIdsByChatroom(resolver, messagingChatroomEntity.getClientChatroomId());
        }

        if (messagingChatroomEntity.getServerChatroomId() <= 0) {
            ChatroomMemberQueries.getChatroomPersonIds(
                    resolver,
                    messagingChatroomEntity.getClientChatroomId()
            );
        }

        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();

        chatroomService.requestSendMediaMessage(messagingChatroomEntity, targets, messageKey);
    }

    /**
     * Returns early on an empty name, which run() relies on to skip sending after a failed
     * database update. getUploadFile rechecks the cancel flag and the file, so either exception
     * can still reach run()'s handlers.
     */
    public void sendSingleFile(final long messageId, final long position, final String fileName, final String fileUri, final long forwardedBy) throws FileNotFoundException {
        Logger2.logError("sendMessageForSingleFileCase : " + fileName, TAG);
        if (TextUtils.isEmpty(fileName))
            return;

        getUploadFile(fileUri);

        insertContentMessage(messageId, forwardedBy);
    }

    /**
     * Example: "enc_123.jpg" maps to "enc_send_123.jpg" in the same folder, and an existing file
     * with that name is returned as it is. Otherwise the file is decrypted locally, re-encrypted
     * for the chatroom and renamed. If the rename fails, the crypto module's own path is returned.
     * A null at any step, or a missing security module, yields null.
     */
    public static File prepareEncryptedFile(final File uploadFile, final long chatRoomId) {
        if (uploadFile == null) {
            return null;
        }

        String encryptedFileName = uploadFile.getName().replace("enc_", "enc_send_");

        File encryptedFile = new File(uploadFile.getParentFile(), encryptedFileName);
        if (encryptedFile.exists()) {
            return encryptedFile;
        }

        File decryptedFile = null;
        ChatRoomCryptoApi chatRoomCryptoService = ModuleManager.getInstance().getSecurityModule();
        if (chatRoomCryptoService != null) {
            try {
                decryptedFile = chatRoomCryptoService.getLocalDecryptedFile(chatRoomId, uploadFile);
                if (decryptedFile == null) {
                    return null;
                }
                String encryptedFilePath = chatRoomCryptoService.getEncryptedFile(chatRoomId, decryptedFile);
                if (encryptedFilePath == null) {
                    return null;
                }

                File resultFile = new File(encryptedFilePath);

                /**
                 * rename
                 * enc_send_xxx
                 */
                if (resultFile.renameTo(encryptedFile)) {
                    return encryptedFile;
                }
                return resultFile;
            } finally {
                // The plaintext copy is deleted on every path once it exists, including early
                // returns and exceptions.
                if (decryptedFile != null && !decryptedFile.delete()) {
                    Logger2.logError("failed to delete decryptedFile : " + decryptedFile.getName(), TAG);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * The original file is deleted only when an encrypted file came back. On a null result or an
     * exception the original stays and no file is returned.
     */
    public static File encryptFile(final File file, long chatRoomId) {
        ChatRoomCryptoApi chatRoomCryptoService = ModuleManager.getInstance().getSecurityModule();
        if (chatRoomCryptoService != null) {
            File encryptedFile = null;
            try {
                encryptedFile = chatRoomCryptoService.getLocalEncryptedFile(chatRoomId, file);
            } finally {
                if (encryptedFile != null && !file.delete()) {
                    Logger2.logError("failed to delete file : " + file.getName(), TAG);
                }
            }

            return encryptedFile;
        } else {
            return null;
        }
    }

    /**
     * A RESERVED status returns false before any query. The first cursor row is taken as the
     * room's current last message, and an empty cursor leaves time 0 and id 0, so any later time
     * wins. Example: stored (time 1000, id 5) with incoming (1000, 7) updates; incoming (1000, 3)
     * returns true for UPDATE without writing and false for INSERT. Exceptions are logged and give
     * false.
     */
    public final boolean updateChatroomLastMessage(final ContentResolver resolver, final long clientChatroomId, final long messageId, final long receive_time, ChatMessageQueries.SaveAction saveAction, final MessageStatus sendStatus) {

        try {
            if (sendStatus == MessageStatus.RESERVED) {
                return false;
            }
            long lastMessageId = 0L;
            long receiveTime = 0L;
            try (Cursor cursor = ChatroomQueries.queryMessages(resolver, clientChatroomId)) {
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        lastMessageId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
                        receiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                    }
                }
            }

            boolean needUpdateLastMessage = false;
            // A later receive time wins; on equal times the larger message id wins.
            if (receiveTime < receive_time) {
                needUpdateLastMessage = true;
            } else if (receiveTime == receive_time) {
                if (lastMessageId < messageId) {
                    needUpdateLastMessage = true;
                } else {
                    if (saveAction == ChatMessageQueries.SaveAction.UPDATE) {
                        return true;
                    }
                }
            }

            if (needUpdateLastMessage) {
                final ContentValues cv = new ContentValues();
                cv.put(ChatroomField.LAST_MESSAGE_ID.getValue(), messageId);
                int updatedCount = resolver.update(ChatroomTable.CONTENT_URI, cv, ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ", new String[]{String.valueOf(clientChatroomId)});
                if (updatedCount > 0) {
                    return true;
                }
            }
            // Returns true when an update was needed, even if no row matched, so true means the
            // message should be last, not that a row was written.
            return needUpdateLastMessage;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }

    /**
     * Reads back the content that run() stored, sends the message, then advances the room's
     * last-message pointer as a successful insert. If no row matches, nothing happens.
     */
    public final void insertContentMessage(final long messageId, final long forwardedBy) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = ChatMessageQueries.getChatMessageById(resolver, messageId)) {

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                    long receiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                    // Read as int and widened to long when passed on.
                    int clientChatroomId = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));

                    Logger2.logWarning("uploadContentTask !!" + content, TAG);
                    requestSendMedia(resolver, messageId, content, forwardedBy);
                    updateChatroomLastMessage(resolver, clientChatroomId, messageId, receiveTime, ChatMessageQueries.SaveAction.INSERT, MessageStatus.SUCCESS);
                }
            }
        }
    }
}
