/*
 * Uploads one or more files as a single task and then sends the chat message that refers to them.
 * run() walks messageInfos, filePaths and constraints by the same index. For each file it either
 * reuses an earlier server file id or gets an OTP and posts the file through uploadFile(). It then
 * stores the returned id and rewrites the local message content. Progress flows from the
 * FileUploadingRequestBody callbacks into the shared UploadProgress. cancel() may be called from
 * another thread: it sets cancelled and aborts the current call, which uploadFile() turns into a
 * CancellationException.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.teams.contents.entry.FileUploadingRequestBody;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FileUploadTask3 extends FileTransferTask {

    public static final String TAG = FileUploadTask3.class.getSimpleName();
    /**
     * Message ids, one per file; index i here matches filePaths.get(i) and constraints.get(i). The
     * three lists are stored as passed and are cleared by run() after a full pass.
     */
    public final List<Long> messageInfos;
    public final List<ConstraintEntry> constraints;
    public final List<String> filePaths;
    public final long userId;
    public final long teamId;
    public final long sessionId;
    /**
     * Holds the messageId constructor argument, not an element of messageIds; it keys dispatched
     * events and the entry removed from the upload task map.
     */
    public final long taskId;
    public final UploadProgress progress;
    /**
     * True until run() starts, which is what isPending() reports.
     */
    public final AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Set by cancel(); read after an upload response has come back or the aborted call failed.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * The HTTP call for the file being uploaded now; uploadFile() replaces it for each file.
     */
    public Call call = null;
    /**
     * Time of the last progress dispatch, used to throttle onProgressUpdate.
     */
    public long lastProgressTime = 0;

    public FileUploadTask3(final long userId, final long teamId, final long messageId, final List<Long> messageIds, final long sessionId, final List<String> paths, final List<ConstraintEntry> constraints) {
        this.userId = userId;
        this.teamId = teamId;
        this.sessionId = sessionId;
        this.messageInfos = messageIds;
        this.filePaths = paths;
        this.constraints = constraints;
        this.taskId = messageId;
        this.progress = new UploadProgress(paths);
    }


    @Override
    public UploadProgress getProgress() {
        return this.progress;
    }

    @Override
    public long getTaskId() {
        // Returns teamId; the constructor's messageId is exposed by getMessageId() instead.
        return this.teamId;
    }

    @Override
    public long getMessageId() {
        return this.taskId;
    }


    @Override
    public boolean isCancelled() {
        return this.cancelled.get();
    }


    @Override
    public boolean isPending() {
        return this.idle.get();
    }


    @Override
    public void run() {
        try {
            this.idle.set(false);
            final List<String> espIds = new ArrayList<>();
            this.progress.setMessageIds(this.messageInfos);
            // Kept outside the loop so the catch blocks can report the file that was being handled
            // when the exception came.
            long messageId = 0L;
            try {
                for (int i = 0; i < this.messageInfos.size(); i++) {
                    messageId = this.messageInfos.get(i);
                    SubscriptionRegistry.dispatchUploadStart(this.taskId, messageId);
                    final FileDownloadRepository contentModule = ModuleRegistry.getInstance().getContentModule();
                    final String espFileId = contentModule.getESPFileId(messageId);
                    // skips the upload when an earlier upload of this file can be reused
                    if (!TextUtils.isEmpty(espFileId) && this.isDownloadOtpAvailable(this.userId, this.teamId, this.taskId, espFileId)) {
                        espIds.add(espFileId);
                        this.progress.markCompleted(messageId);
                        // The reused file counts its full size toward progress, since no byte
                        // callbacks will come for it.
                        this.progress.addProgress(contentModule.getFileSize(messageId));
                        SubscriptionRegistry.dispatchUploadSuccess(this.taskId, messageId, espFileId);
                        continue;
                    }
                    // The OTP is requested before the upload file is checked again at the next
                    // line; either call may throw, which ends the whole task through the catch
                    // below.
                    final String otp = requestUploadOtp(getCheckedUploadFileForOtp(this.filePaths.get(i)), this.userId, this.teamId, this.taskId, this.sessionId, messageId);
                    final File attachedFile3 = getCheckedUploadFile(this.filePaths.get(i));
                    // If cancel() aborts this call, uploadFile reports it as a cancellation.
                    final Response response = uploadFile(otp, buildRequestBody(attachedFile3, messageId));
                    final int code = response.code();
                    // The body is read in full before the cancel check, so a cancel that lands
                    // after the response arrived still ends as a cancellation.
                    final String responseBody = response.body().string();
                    Logger2.logDebug("uploadContentTask : response code : " + response.code(), TAG);
                    Logger2.logDebug("uploadContentTask : responseBody : " + responseBody, TAG);
                    if (this.isCancelled()) {
                        throw new CancellationException("uploadContentTask : cancelled !!");
                    }
                    if (!this.isHttpOk(code)) {
                        // A 406 reply carries a status code at error.statusMsgCd, which is passed
                        // on as the failure reason. Any other non-200 code reports only the
                        // number. Both paths return at once, so later files are not uploaded and
                        // the lists are not cleared, but the finally block still runs.
                        if (code == 406) {
                            final JSONObject jObject = new JSONObject(responseBody);
                            final String errMsg = jObject.getJSONObject("error").getString("statusMsgCd");
                            SubscriptionRegistry.dispatchUploadFail(this.taskId, this.messageInfos.get(i), errMsg);
                            return;

                        } else {

                            SubscriptionRegistry.dispatchUploadFail(this.taskId, this.messageInfos.get(i), "responseCode : " + code);
                            return;
                        }

                    }
                    final JSONObject jObject = new JSONObject(responseBody);
                    final JSONObject data = jObject.getJSONObject("data");
                    // The server's espFileId is stored per message so a later retry can reuse it
                    // through getESPFileId at the top of the loop.
                    final String msgId = data.getString("espFileId");
                    espIds.add(msgId);
                    final FileDownloadRepository fileDownloadRepository = ModuleRegistry.getInstance().getContentModule();
                    fileDownloadRepository.updateESPFileId(messageId, msgId);
                    final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
                    final WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
                    // The download link is built as the proxy address plus /esp/files/ plus the
                    // new id, and constraints.get(i) is the constraint for this same file.
                    final String content = MediaMessageUtils.buildFileMessage(MediaMessageUtils.getFileExtension3(attachedFile3.getName()),
                            AttachmentFileUtils.toMessagingFileType(AttachmentFileUtils.getFileTypeFromName(attachedFile3.getName())),
                            attachedFile3.getName(), "", TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + msgId, attachedFile3.getName(),
                            attachedFile3.length(), msgId, constraints.get(i));
                    final long workspaceChannelId = workspaceModule.getClientChannelId(this.teamId);
                    MessageUpdater2.updateMessageContent(CommonApplication.getAppContext().getContentResolver(), workspaceChannelId, messageId, lifecycleModule.getUserId(), content);
                    copyFileToDownloadPath(this.teamId, attachedFile3, msgId);

                    this.progress.markCompleted(messageId);
                    SubscriptionRegistry.dispatchUploadSuccess(taskId, messageId, msgId);
                }
            } catch (final CancellationException e) {
                SubscriptionRegistry.dispatchUploadCancelled(taskId, messageId);
                return;
            } catch (final Exception e) {
                Logger2.logError("uploadContentTask : Exception code : " + e, TAG);
                SubscriptionRegistry.dispatchUploadFail(taskId, messageId, e.getMessage());
                return;
            }

            try {
                // A 1.5 s pause before the message is sent; an interrupt is only printed and
                // sending still goes ahead.
                Thread.sleep(1500);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            // Every loop pass either adds one id or leaves run(), so this holds after a full pass.
            // Two or more files go out as one MULTI message built from database rows; one file is
            // sent with the first list entries.
            if (messageInfos.size() == espIds.size()) {
                if(messageInfos.size() > 1) {
                    sendMultiMessage();
                } else {
                    sendSingleFileMessage(taskId, messageInfos.get(0), espIds.get(0), filePaths.get(0));
                }
            }
            // These clear the caller's lists, since the constructor kept the references.
            this.messageInfos.clear();
            this.constraints.clear();
            this.filePaths.clear();
        } catch (final CancellationException e) {
            // Reached only by exceptions from the sending step, so the task id is reported in
            // place of a message id.
            SubscriptionRegistry.dispatchUploadCancelled(this.taskId, this.taskId);
        } catch (final Exception e) {
            SubscriptionRegistry.dispatchUploadFail(this.taskId, this.taskId, e.getMessage());
        } finally {
            // Runs on every exit, including the early returns, so the task is always removed from
            // the upload task map and the finished event always fires.
            ImageDownloadManager.getInstance().getUploadTasks().remove(this.taskId);
            SubscriptionRegistry.dispatchUploadFinished(this.taskId);
        }
    }


    @Override
    public void cancel() {
        // The call is null before the first upload. Only the current file's call is aborted. The
        // flag is set first, so uploadFile sees it when the aborted call fails.
        this.cancelled.set(true);
        if (this.call != null) {
            this.call.cancel();
        }
    }


    public final Response uploadFile(final String otp, final MultipartBody build) throws IOException {
        // The OTP goes in the query string. The logged URL below leaves it out.
        final Request.Builder builder = new Request.Builder().url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files?otpKey=" + otp).addHeader("tenant", "exampletenant").addHeader("repository", "file_repository").addHeader("app", TeamsNetworkConstantCommon.getHeaderAppValue());
        Logger2.logDebug("request url = " + TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files", FileUploadTask3.TAG);
        final Request request = builder.post(build).build();
        // Stored before execute() so cancel() can abort this request while it blocks.
        this.call = ImageDownloadManager.getInstance().buildHttpClient().newCall(request);
        try {
            return this.call.execute();
        } catch (IOException e) {
            // An abort by cancel() surfaces here as an IOException. Because cancelled is set
            // first, it is rethrown as the unchecked CancellationException, and run() reports a
            // cancellation instead of a failure.
            if (isCancelled()) {
                throw new CancellationException("uploadContentTask : cancelled !!");
            }
            throw e;
        }
    }


    public final boolean isHttpOk(final int responseCode) {
        // Only 200 counts as success; any other 2xx code takes the failure path in run().
        return responseCode == 200;
    }


    public final MultipartBody buildRequestBody(final File file, final long messageId) {
        final RequestBody body = createFileRequestBody(file, messageId);
        // A single form part named "file" carries the file under its own name, with the
        // progress-reporting body.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), body).build();
    }


    public final RequestBody createFileRequestBody(final File file, final long messageId) {
        final RequestBody body = RequestBody.create(MediaType.parse("*/*"), file);
        return new FileUploadingRequestBody(file, body, new FileUploadingRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(final long percentage, final long bytesWritten, final long contentLength) {
                final long currentTime = System.currentTimeMillis();
                final long elapsedTime = currentTime - FileUploadTask3.this.lastProgressTime;
                // The percentage is rounded, so bytesWritten 995 of contentLength 1000 gives 99.5,
                // which rounds to 100. That update is dispatched even if less than 50 ms has
                // passed, so the last update is not dropped by the throttle.
                final int progress = Math.round(bytesWritten * 100.0F / contentLength);
                if (50 < elapsedTime || progress == 100) {
                    FileUploadTask3.this.lastProgressTime = currentTime;
                    Logger2.logDebug("UPLOAD PROGRESS = | contentLength = " + contentLength + " | bytesWritten = " + bytesWritten + " messageId= " + FileUploadTask3.this.taskId, FileUploadTask3.TAG);
                    SubscriptionRegistry.dispatchUploadProgressUpdate(FileUploadTask3.this.taskId, messageId, contentLength, bytesWritten);
                    FileUploadTask3.this.progress.addProgress(percentage);
                    FileUploadTask3.this.progress.setContentLength(contentLength);
                    FileUploadTask3.this.progress.setBytesWritten(bytesWritten);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void uploadStart() {
                // On a weak Wi-Fi signal the toast is posted to the main thread, because this
                // callback runs on the upload thread. progress.start() and the byte reset are then
                // skipped for this file.
                if(!DeviceUtils.isWifiSignalGood()){
                    new Handler(Looper.getMainLooper()).post(() -> showConnectionUnstableToast());
                } else{
                    FileUploadTask3.this.progress.start(FileUploadTask3.this.taskId);
                    FileUploadTask3.this.progress.setBytesWritten(0);
                }
            }
            private void showConnectionUnstableToast(){
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), StringResourceIds2.common_network_connection_unstable_check_connection);
            }
        });
    }

    public final void sendMultiMessage() {
        // Reads the task's own message row for its parent message and channel ids. The child rows
        // are read separately in buildMultiMessageParams. Any exception is only logged, so a
        // failed send never reaches run()'s catch blocks.
        try(Cursor c = MessageQueries.queryWorkspaceMessageById(CommonApplication.getAppContext().getContentResolver(), taskId)){
            if (c != null && c.moveToFirst()) {
                long parentMessageId = c.getLong(c.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
                long serverChannelId = c.getLong(c.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName()));
                int clientChannelId = c.getInt(c.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName()));
                ChannelEntity channel = ChannelEntity.createWithClientId(clientChannelId);
                channel.setServerChannelId(serverChannelId);

                MessageInfo2 messageInfo2 = MessageInfo2.forId(taskId);
                MessageRecord2 record = new MessageRecord2(MessageType.MULTI, "");
                record.setParentMessageId(parentMessageId);
                List<SSMGPB.MultiMessageParam> param = buildMultiMessageParams(taskId);
                record.setMultiMessageParams(param);
                messageInfo2.setContent(record);
                ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, 0, channel, null, messageInfo2);
            }
        }catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * The ChatMessageParam builder here only gathers the child params, and only its list is
     * returned. The rows come from taskId, not from msgId.
     */
    public final List<SSMGPB.MultiMessageParam> buildMultiMessageParams(long msgId) {
        SSMGPB.ChatMessageParam.Builder chatMessageParam = SSMGPB.ChatMessageParam.newBuilder()
                .setMsgId(msgId)
                .setMsgType(SSMGPB.MsgType.FILE);

        FileDownloadRepository contentRepository = ModuleRegistry.getInstance().getContentModule();
        MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
        try (Cursor c = messagingRequestApi.getMultiChildList(CommonApplication.getAppContext().getContentResolver(), taskId)) {
            while (c != null && c.moveToNext()) {
                long multiMsgId = c.getLong(c.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                String fileId = contentRepository.getESPFileId(multiMsgId);
                String chatMsg = c.getString(c.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                SSMGPB.MultiMessageParam.Builder chatMessageParams = SSMGPB.MultiMessageParam.newBuilder()
                        .setChatMsg(chatMsg)
                        .setMsgId(multiMsgId)
                        .setMsgType(SSMGPB.MsgType.FILE)
                        .setFileId(Long.valueOf(fileId));
                chatMessageParam.addMultiMessageParams(chatMessageParams);
            }
        } catch (Exception e1) {
            Logger2.logError("getMultiChildList e: " + e1, TAG);
        }

        if (chatMessageParam.getMultiMessageParamsList() != null) {
            return chatMessageParam.getMultiMessageParamsList();
        }
        return new ArrayList<>();
    }

}
