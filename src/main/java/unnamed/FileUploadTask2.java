/*
 * Uploads the one file attached to a message, then sends the file message, reporting each stage
 * through SubscriptionRegistry. When a stored file id exists and isDownloadOtpAvailable accepts
 * it, run() skips the upload. Otherwise it requests a one-time key, posts the file as multipart
 * form data through executeUpload() and parses the returned file id. It then rewrites the stored
 * message content and copies the file locally. cancel() sets a flag and aborts the current call,
 * and run() turns the resulting IOException, or a late flag check, into a cancel event. Every path
 * ends in the finally block, which removes the task's entry from the upload task map and
 * dispatches a finish event.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.teams.contents.entry.FileUploadingRequestBody;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FileUploadTask2 extends FileTransferTask {
    public static final String TAG = FileUploadTask2.class.getSimpleName();
    public final long messageId;
    public final long threadId;
    public final String filePath;
    public final long channelId;
    public final long teamId;
    /**
     * Tracks the single file path. Its message ids are set once run() starts.
     */
    public final UploadProgress progressTracker;
    public final ConstraintEntry constraint;

    /**
     * Last published percentage, written from the upload progress callback.
     */
    public int progressPercent;
    /**
     * Set by executeUpload and read by cancel(). It is null until the upload starts, so an earlier
     * cancel only sets the flag, and run() reports the cancel once the upload returns.
     */
    public Call currentCall = null;
    /**
     * Starts true and is cleared as soon as run() begins, so isPending means run() has not started
     * yet.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Time of the last published progress update, used to throttle updates. Starting at 0 lets the
     * first update through.
     */
    public long lastProgressTime = 0;

    public FileUploadTask2(long teamId, long channelId, long messageId, long threadId, String filePath, ConstraintEntry constraint) {
        this.teamId = teamId;
        this.channelId = channelId;
        this.threadId = threadId;
        this.messageId = messageId;
        this.filePath = filePath;
        this.constraint = constraint;
        this.progressTracker = new UploadProgress(Collections.singletonList(filePath));
    }

    @Override
    public void run() {
        try {
            // Cleared first so the task stops counting as pending before any work or failure can
            // happen.
            running.set(false);
            SubscriptionRegistry.dispatchUploadStart(messageId, messageId);
            progressTracker.setMessageIds(Collections.singletonList(messageId));

            String espFileId = ModuleRegistry.getInstance().getContentModule().getESPFileId(messageId);

            // Reuses an existing file id that is still available: success is reported straight
            // away and the shared tail below sends the message with that id.
            if (!TextUtils.isEmpty(espFileId) && isDownloadOtpAvailable(teamId, channelId, messageId, espFileId)) {
                progressTracker.markCompleted(messageId);
                SubscriptionRegistry.dispatchUploadSuccess(messageId, messageId, espFileId);
            } else {
                final File fileSource = getCheckedUploadFileForOtp(filePath);
                String otpKey = requestUploadOtp(fileSource, teamId, channelId, messageId, threadId, messageId);

                File source = getCheckedUploadFile(filePath);
                MultipartBody multipartBody = buildRequestBody(source, messageId);
                final Response chatItem = executeUpload(otpKey, multipartBody);
                int code = chatItem.code();
                // The response body is read in full before the cancel flag is checked. A cancel
                // during the upload aborts the call, and executeUpload reports it as a cancel.
                String responseBody = chatItem.body().string();
                Logger2.logWarning("uploadContentTask : response code : " + chatItem.code(), TAG);
                Logger2.logWarning("uploadContentTask : responseBody : " + responseBody, TAG);

                if (isCancelled()) {
                    throw new CancellationException("uploadContentTask : cancelled !!");
                }

                // Only 200 counts as success; any other code, including other 2xx codes, takes the
                // failure branch.
                if (isSuccessCode(code)) {
                    // Expects a JSON body with a data object holding espFileId. A missing field
                    // throws JSONException, which the general handler below reports as an upload
                    // failure.
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject jsonObj = json.getJSONObject("data");
                    espFileId = jsonObj.getString("espFileId");

                    ModuleRegistry.getInstance().getContentModule().updateESPFileId(messageId, espFileId);

                    ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
                    WorkspaceChannelService channelService = ModuleRegistry.getInstance().getWorkspaceModule();
                    // The file message carries the proxy download URL built from the new id, plus
                    // the file's name, size, id and the task's constraint.
                    String fileContent = MediaMessageUtils.buildFileMessage(
                            MediaMessageUtils.getFileExtension3(source.getName()),
                            AttachmentFileUtils.toMessagingFileType(AttachmentFileUtils.getFileTypeFromName(source.getName())),
                            source.getName(),
                            "",
                            TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + espFileId,
                            source.getName(),
                            source.length(),
                            espFileId,
                            constraint);

                    // updateMessageContent takes the id returned by getClientChannelId, not
                    // channelId itself.
                    long clientChannelId = channelService.getClientChannelId(channelId);
                    MessageUpdater2.updateMessageContent(CommonApplication.getAppContext().getContentResolver(), clientChannelId, messageId, lifeCycleModule.getUserId(), fileContent);
                    copyFileToDownloadPath(channelId, source, espFileId);

                    progressTracker.markCompleted(messageId);
                    SubscriptionRegistry.dispatchUploadSuccess(messageId, messageId, espFileId);
                } else {
                    // A 406 carries an error object whose statusMsgCd becomes the failure code.
                    // Any other code is reported as text, for example "responseCode : 500". Both
                    // branches return early, so no message is sent, though the finally block still
                    // runs.
                    if (code == 406) {
                        JSONObject json = new JSONObject(responseBody);
                        JSONObject jsonObj = json.getJSONObject("error");
                        String errorMsgCode = jsonObj.getString("statusMsgCd");
                        SubscriptionRegistry.dispatchUploadFail(messageId, messageId, errorMsgCode);
                        return;
                    } else {
                        SubscriptionRegistry.dispatchUploadFail(messageId, messageId, "responseCode : " + code);
                        return;
                    }
                }
            }

            // Both the reuse path and the fresh upload path wait 1.5 seconds before sending the
            // file message. An interrupt only cuts the wait short and sending still happens.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendSingleFileMessage(messageId, messageId, espFileId, filePath);

        } catch (CancellationException e) {
            SubscriptionRegistry.dispatchUploadCancelled(messageId, messageId);
            Logger2.logError("uploadContentTask : CancellationException code : " + e, TAG);
        } catch (Exception e) {
            SubscriptionRegistry.dispatchUploadFail(messageId, messageId, e.getMessage());
            Logger2.logError("uploadContentTask : Exception code : " + e, TAG);
        } finally {
            ImageDownloadManager.getInstance().getUploadTasks().remove(messageId);
            SubscriptionRegistry.dispatchUploadFinished(messageId);
        }
    }

    /**
     * Posts the multipart body to the proxy's file endpoint, with the one-time key as a query
     * parameter and fixed tenant, repository and app headers. The call runs synchronously on the
     * current thread. It is stored before it executes, so cancel() can abort it mid-transfer. An
     * IOException after a cancel becomes CancellationException; any other IOException propagates
     * to run().
     */
    public final Response executeUpload(String otpKey, MultipartBody multipartBody) throws IOException {
        Request.Builder request = new Request.Builder()
                .url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files?otpKey=" + otpKey);
        request.header("tenant", "sds");
        request.header("repository", "file_repository");
        request.header("app", TeamsNetworkConstantCommon.getHeaderAppValue());

        // The one-time key is left out of the log.
        Logger2.logWarning("request url = " + TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files", TAG);
        request.post(multipartBody);

        Request newRequest = request.build();

        Call call = ImageDownloadManager.getInstance().buildHttpClient().newCall(newRequest);
        currentCall = call;
        try {
            return call.execute();
        } catch (IOException e) {
            if (isCancelled()) {
                throw new CancellationException("uploadContentTask : cancelled !!");
            }
            throw e;
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the call is aborted, so executeUpload sees it when the call fails.
        cancelled.set(true);
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    @Override
    public UploadProgress getProgress() {
        return progressTracker;
    }

    @Override
    public boolean isPending() {
        return running.get();
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The task id is the channel id, not the message id, so two uploads in the same channel report
     * the same id.
     */
    @Override
    public long getTaskId() {
        return channelId;
    }

    @Override
    public long getMessageId() {
        return messageId;
    }

    /**
     * One form part named file, whose filename is the file's own name.
     */
    public final MultipartBody buildRequestBody(File source, long messageId) {
        RequestBody fileBody = createFileBody(source, messageId);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", source.getName(), fileBody)
                .build();
    }

    public final RequestBody createFileBody(final File source, final long messageId) {
        final RequestBody fileBody = RequestBody.create(MediaType.parse("*/*"), source);
        return new FileUploadingRequestBody(source, fileBody, new FileUploadingRequestBody.UploadCallbacks() {

            @Override
            public void uploadStart() {
                // On a weak Wi-Fi signal, only a toast is posted to the main thread, and progress
                // tracking and the start event are skipped. Nothing here stops the upload.
                if(!DeviceUtils.isWifiSignalGood()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showConnectionError();
                        }
                    });
                } else {
                    progressTracker.start(FileUploadTask2.this.messageId);
                    progressTracker.setBytesWritten(0L);
                    SubscriptionRegistry.dispatchUploadStart(FileUploadTask2.this.messageId, messageId);
                }
            }
            @Override
            public void onProgressUpdate(long trackingId, long bytesWritten, long contentLength) {
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastProgressTime;

                // Rounds the share of bytes written, for example 512 of 2048 bytes gives 25.
                int percentage = Math.round((bytesWritten * 100.0f) / contentLength);

                // Publishes at most one update per 50 ms or so, except that 100 percent is always
                // published.
                if (timeDiff > 50 || percentage == 100) {
                    lastProgressTime = currentTime;
                    progressPercent = percentage;

                    Logger2.logWarning("UPLOAD PROGRESS = " + "| " + "contentLength = " + contentLength + " | bytesWritten = " + bytesWritten +  " messageId= " + FileUploadTask2.this.messageId, TAG);
                    SubscriptionRegistry.dispatchUploadProgressUpdate(FileUploadTask2.this.messageId, messageId, contentLength, bytesWritten);
                    progressTracker.addProgress(trackingId);
                    progressTracker.setContentLength(contentLength);
                    progressTracker.setBytesWritten(bytesWritten);
                }

                try {
                    // Every callback sleeps 200 ms on the thread writing the body, whether or not
                    // an update was published.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public final boolean isSuccessCode(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    private static void showConnectionError() {
        ToastUtil.showResToastDedup(CommonApplication.getAppContext(), StringResourceIds2.common_network_connection_unstable_check_connection);
    }
}
