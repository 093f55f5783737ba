/*
 * Downloads one attachment, identified by espFileId, into a per-channel download directory,
 * resuming a partial temp file with an HTTP Range request when one exists. run drives the whole
 * path: it asks an OTP endpoint for a one-time key through createOtpRequest, addOtpBody and
 * parseOtpResponse. It then streams the file through createDownloadRequest into the temp file,
 * with reportProgress and checkCancellation applied to each chunk, and renames the temp file onto
 * the final path. A finished or already present file goes to onFileExists, which exports or shares
 * it when an exportPath was given. The atomic fields are read by the task callbacks while run
 * updates them.
 */
package unnamed;

import okhttp3.RequestBody;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadTask2 extends PeriodicTask {
    public static final String TAG = FileDownloadTask2.class.getSimpleName();
    /**
     * Set by prepare and polled by run and checkCancellation, so a cancel takes effect before the
     * download starts or between 128 KiB chunks.
     */
    public final AtomicBoolean cancelled;
    public final long channelId;
    public final String espFileId;
    /**
     * Target name for export, or null from the six-argument constructor, in which case
     * onFileExists only logs.
     */
    public final String exportPath;
    /**
     * Expected total size in bytes, used as the percentage denominator and to detect completion in
     * reportProgress and checkCancellation.
     */
    public final long fileSize;
    public final long messageId;
    public final long multiChildMessageId;
    /**
     * Last whole-number percentage, updated on every chunk in run.
     */
    public final AtomicInteger progress;
    /**
     * Selects shareFile over exportFile in onFileExists.
     */
    public final boolean shareVia;
    /**
     * Starts true and is cleared at the start of run once the cancel check passes.
     */
    public final AtomicBoolean running;
    public final long workspaceId;

    @Override
    public void prepare() {

        // Only raises the cancel flag; a running download notices it at its next check.
        this.cancelled.set(true);
    }

    @Override
    public int getPriority() {
        return this.progress.get();
    }

    @Override
    public long getDelayMillis() {
        return this.channelId;
    }

    @Override
    public boolean isRepeating() {
        return this.cancelled.get();
    }

    @Override
    public boolean isCancelled() {
        return this.running.get();
    }

    /**
     * Tolerates null. run calls it after a complete download and again in finally, and the second
     * close of these stream types has no further effect.
     */
    public final void closeInput(BufferedInputStream input) throws IOException {
        if (input != null) {
            input.close();
        }
    }

    public final void closeOutput(FileOutputStream output) throws IOException {
        if (output != null) {
            output.close();
        }
    }

    /**
     * Builds the OTP request without sending it. Authorization and device id come from the
     * lifecycle module, and the remaining headers are fixed values. addOtpBody later supplies its
     * method and body.
     */
    public final Request.Builder createOtpRequest(ITeamsLifeCycleModule lifecycleModule) {
        return new Request.Builder().url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/content/api/v1/file/otp?api=download_file").header("Authorization", lifecycleModule.getAuthorization()).header("x-device-type", "mobile").header("x-device-id", String.valueOf(lifecycleModule.getDeviceId())).header("Content-Type", "application/json").header("tenant", "sds").header("repository", "file_repository").header("app", TeamsNetworkConstantCommon.getHeaderAppValue()).header("Client-Addr", "172.18.97.201").header("Client-Type", "mobile").header("Cache-Control", "no-cache");
    }

    /**
     * Builds a GET for the file itself, with the OTP key as a query parameter. When a temp file
     * from an earlier attempt exists, a Range header asks only for the rest: a 4000-byte temp file
     * yields bytes=4000-, and a 206 reply is then appended in run.
     */
    public final Request.Builder createDownloadRequest(String otpKey, File tempFile) {
        Request.Builder request = new Request.Builder().url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + this.espFileId + "?otpKey=" + otpKey).header("tenant", "sds").header("repository", "file_repository").header("app", TeamsNetworkConstantCommon.getHeaderAppValue());
        if (tempFile.exists()) {
            long fileLength = tempFile.length();
            Logger2.logWarning("run :: Exist downloadOriginalContentTask File :: size : " + fileLength, TAG);
            request.header("Range", "bytes=" + fileLength + "-");
        }
        return request;
    }

    /**
     * Turns the builder into a POST whose JSON body names the channel, workspace and message and
     * lists this single espFileId in a one-element array; it must run before build() in run.
     */
    public final void addOtpBody(Request.Builder request) throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("channelId", this.channelId);
        requestBody.put("workspaceId", this.workspaceId);
        requestBody.put("messageId", this.messageId);
        JSONArray espFileIds = new JSONArray();
        espFileIds.put(this.espFileId);
        requestBody.put("espFileIds", espFileIds);
        request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString()));
        Logger2.logWarning("Get download otp : requestBody.toString() : " + requestBody.toString(), TAG);
    }

    /**
     * Copies the finished file into a folder chosen by media type from the sanitized name's
     * extension: an image extension selects the image folder, and anything unrecognized selects
     * the file folder. Nothing happens when the name is null or sanitizes to empty.
     */
    public final void exportFile(File tempFile, String fileName) {
        fileName = toFileName(fileName);
        if (tempFile != null && fileName != null && !fileName.isEmpty()) {
            String baseName = IoUtils2.getBaseName(fileName);
            String extension = IoUtils2.getExtension(fileName);

            AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileType(extension);
            String storageType;
            switch (fileType) {
                case IMAGE:
                    storageType = MessengerStorage.getOrCreateStorageDir("image");
                    break;
                case VIDEO:
                    storageType = MessengerStorage.getOrCreateStorageDir("video");
                    break;
                case AUDIO:
                    storageType = MessengerStorage.getOrCreateStorageDir("audio");
                    break;
                default:
                    storageType = MessengerStorage.getOrCreateStorageDir("file");
                    break;
            }

            String filePath = storageType + File.separator + fileName;
            File exportFile = null;

            // Pick the first free name, adding a numeric suffix when the file already exists
            for (int k = 0; k < 100; k++) {
                exportFile = new File(filePath);
                if (!exportFile.exists()) {
                    break;
                }
                // With report.pdf already present, the next names tried are report_0.pdf,
                // report_1.pdf and so on, with up to 100 candidates checked.
                filePath = storageType + File.separator + baseName + "_" + k + "." + extension;
            }

            try {
                // From API 29 the copy goes through saveFileToDirectory, and the toast shows its
                // returned path with the external storage root stripped. Older versions copy
                // straight to exportFile and show storageType plus the name.
                if (Build.VERSION.SDK_INT >= 29) {
                    String destinationPath = MediaFileUtils.saveFileToDirectory(tempFile.getAbsolutePath(), storageType, exportFile.getName());
                    String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String msgPath = destinationPath.replace(externalStoragePath, "");
                    String msg = CommonApplication.getAppContext().getString(StringResourceIds2.download_complete_path, msgPath);
                    ToastUtil.showToastSafely(CommonApplication.getAppContext(), msg);
                } else {
                    MediaFileUtils.copyFile(tempFile, exportFile);
                    String msgPath = storageType + File.separator + exportFile.getName();
                    String msg = CommonApplication.getAppContext().getString(StringResourceIds2.download_complete_path, msgPath);
                    showToast(msg);
                }

                // Both branches then broadcast a media-scanner request for exportFile so the copy
                // is indexed.
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(exportFile));
                CommonApplication.getAppContext().sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = CommonApplication.getAppContext().getString(StringResourceIds2.download_failed);
                showToast(msg);
            }
        }
    }

    /**
     * Returns true, after notifying subscribers, only when a cancel was requested and the byte
     * count has not reached fileSize. A cancel that arrives just as the last byte is counted is
     * ignored, and the download finishes.
     */
    public final boolean checkCancellation(long totalBytesRead) {
        if (this.cancelled.get() && this.fileSize != totalBytesRead) {
            Logger2.logWarning("run :: Cancel", TAG);
            SubscriptionRegistry.dispatchDownloadProgress(this.messageId, this.multiChildMessageId);
            return true;
        }
        return false;
    }


    public String getEspFileId() {
        return this.espFileId;
    }

    /**
     * Reads the body once as a string and parses it as JSON before checking the status, so a body
     * that is not JSON throws JSONException into run's catch. On 200 it returns result.otpKey. On
     * any other code it shows a toast if the body contains a specific error code, dispatches an
     * update and returns null, which makes run stop.
     */
    public final String parseOtpResponse(Response response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JSONException, IOException {
        int responseCode = response.code();
        Logger2.logWarning("Get download otp : response code : " + response.code(), TAG);

        String bodyString = response.body().string();
        Logger2.logWarning("Get download otp : bodyString length : " + bodyString.length(), TAG);

        JSONObject jsonObject = new JSONObject(bodyString);

        if (responseCode == 200) {
            return jsonObject.getJSONObject("result").getString("otpKey");
        } else {
            if (bodyString.contains("CN-40007")) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), StringResourceIds2.file_extension_not_found);
            }
            SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
            return null;
        }
    }

    /**
     * Receives the final file, either because it already existed or after a successful rename.
     * With no exportPath it only logs; otherwise shareVia chooses between copying the file to
     * Downloads and exporting it to the media folders.
     */
    public final void onFileExists(File downloadedFile) {
        Logger2.logWarning("run :: Already Exist Original File", TAG);
        if (!TextUtils.isEmpty(this.exportPath)) {
            if (this.shareVia) {
                Logger2.logWarning("run :: sharevia file : " + this.exportPath, TAG);
                shareFile(downloadedFile, this.exportPath);
            } else {
                Logger2.logWarning("run :: export file : " + this.exportPath, TAG);
                exportFile(downloadedFile, this.exportPath);
            }
        }
    }

    /**
     * Keeps only the last path component, so a/b/report.pdf becomes report.pdf. A bare . or ..
     * becomes empty, which both callers treat as nothing to do.
     */
    private static String toFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }

    /**
     * Copies the file into the public Downloads directory, using the same numbered-name search as
     * exportFile, and dispatches the copy's location to subscribers. Unlike exportFile, a success
     * shows no toast and sends no media-scan broadcast.
     */
    public final void shareFile(File tempFile, String fileName) {
        fileName = toFileName(fileName);
        if (tempFile != null && fileName != null && !fileName.isEmpty()) {
            String baseName = IoUtils2.getBaseName(fileName);
            String extension = IoUtils2.getExtension(fileName);

            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
            File exportFile = null;

            for (int k = 0; k < 100; k++) {
                exportFile = new File(filePath);
                if (!exportFile.exists()) {
                    break;
                }
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + baseName + "_" + k + "." + extension;
            }

            try {
                MediaFileUtils.copyFile(tempFile, exportFile);
                SubscriptionRegistry.dispatchDownloadComplete(this.messageId, this.multiChildMessageId, exportFile);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = CommonApplication.getAppContext().getString(StringResourceIds2.download_failed);
                showToast(msg);
            }
        }
    }

    /**
     * Reached from run's fall-through paths. It shows the failure toast only when an export was
     * expected, because the export step never ran.
     */
    public final void onExportError() {
        if (!TextUtils.isEmpty(this.exportPath)) {
            Logger2.logWarning("run :: error to export file : " + this.exportPath, TAG);
            String msg = CommonApplication.getAppContext().getString(StringResourceIds2.download_failed);
            showToast(msg);
        }
    }

    /**
     * Throttles progress events. It dispatches when more than 50 ms have passed since the last
     * report or when the byte count has reached fileSize, then returns the new report time;
     * otherwise it returns the old one. Because run starts lastProgressUpdate at 0, the first
     * chunk always reports.
     */
    public final long reportProgress(long totalBytesRead, long lastProgressUpdate, long currentTime, long timeSinceLastUpdate, int progressPercent) {
        if (timeSinceLastUpdate > 50 || this.fileSize <= totalBytesRead) {
            Logger2.logWarning("download progress  : " + progressPercent + "%  mMessageId:" + this.messageId + " mMultiChildMessageId:" + this.multiChildMessageId + " mEspFileId:" + getEspFileId(), TAG);
            SubscriptionRegistry.dispatchDownloadRange(this.messageId, this.multiChildMessageId, this.fileSize, totalBytesRead);
            return currentTime;
        }
        return lastProgressUpdate;
    }

    @Override
    public void run() {
        // Every exit, including the early returns, passes through the outer finally, which removes
        // this espFileId from the manager's task map and dispatches the error event for the
        // message.
        try {
            // A cancel requested before the start ends the task without any network call.
            if (this.cancelled.get()) {
                Logger2.logWarning("run :: Cancel", TAG);
                SubscriptionRegistry.dispatchDownloadProgress(this.messageId, this.multiChildMessageId);
                return;
            }
            this.running.set(false);
            SubscriptionRegistry.dispatchDownloadStatus(this.messageId, this.multiChildMessageId);
            String downloadDir = ChannelSubscriptionManager.getDownloadDir(this.channelId);
            File file = new File(downloadDir + File.separator + this.espFileId);
            // When the final file already exists, the download is skipped and the file goes
            // straight to onFileExists.
            if (file.exists()) {
                SubscriptionRegistry.dispatchDownloadFinished(this.messageId, this.multiChildMessageId, file.getAbsoluteFile(), this.shareVia);
                onFileExists(file);
                return;
            }

            ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();

            String otpKey;
            try {
                Request.Builder request = createOtpRequest(lifecycleModule);
                addOtpBody(request);
                Request requestWrapper = request.build();

                Response otpResponse = ChannelSubscriptionManager.getInstance().buildHttpClient().newCall(requestWrapper).execute();
                otpKey = parseOtpResponse(otpResponse);

                // parseOtpResponse has already notified subscribers when it returns null.
                if (otpKey == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
                return;
            }

            // Catches an empty key that came back in a 200 response.
            if (TextUtils.isEmpty(otpKey)) {
                SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
                return;
            }

            File tempFile = new File(ChannelSubscriptionManager.getTempFilePath(this.channelId, this.espFileId));

            BufferedInputStream input;
            FileOutputStream output;
            try {
                Request.Builder downloadRequest = createDownloadRequest(otpKey, tempFile);
                Request downloadRequestWrapper = downloadRequest.build();

                Response downloadResponse = ChannelSubscriptionManager.getInstance().buildHttpClient().newCall(downloadRequestWrapper).execute();
                int responseCode = downloadResponse.code();
                Logger2.logWarning("downloadOriginalContentTask : response code : " + downloadResponse.code(), TAG);

                // Only 200 (full) and 206 (partial) bodies are written. Any other code closes the
                // response and falls through to onExportError.
                if (responseCode != 200 && responseCode != 206) {
                    Logger2.logWarning("downloadOriginalContentTask : responseCode : " + responseCode + " response error : " + downloadResponse.body().toString(), TAG);
                    downloadResponse.close();
                    SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
                } else {
                    long totalBytesRead = 0;
                    long lastProgressUpdate = 0;

                    input = null;
                    output = null;

                    try {
                        input = new BufferedInputStream(downloadResponse.body().byteStream());
                        // Only a partial (206) response continues the existing temp file
                        output = new FileOutputStream(tempFile, responseCode == 206);

                        // Counting starts from the bytes already on disk so that percentages cover
                        // the whole file. Resuming 4000 bytes of a 10000-byte file, a first
                        // 2000-byte chunk gives 6000 and 60%.
                        if (responseCode == 206) {
                            totalBytesRead = tempFile.length();
                        }

                        // Reads in 128 KiB chunks. The next read happens before progress is
                        // computed, so the -1 check sits at the top of each pass.
                        byte[] buffer = new byte[131072];
                        int bytesRead = input.read(buffer);

                        while (true) {
                            if (bytesRead == -1) {
                                break;
                            }

                            totalBytesRead += bytesRead;
                            output.write(buffer, 0, bytesRead);
                            bytesRead = input.read(buffer);

                            long currentTime = System.currentTimeMillis();
                            // The float percentage is rounded to the nearest whole number: 2500 of
                            // 10000 bytes gives 25.0 and then 25.
                            int progressPercent = Math.round(totalBytesRead * 100.0F / this.fileSize);
                            this.progress.set(progressPercent);

                            long timeSinceLastUpdate = currentTime - lastProgressUpdate;
                            lastProgressUpdate = reportProgress(totalBytesRead, lastProgressUpdate, currentTime, timeSinceLastUpdate, progressPercent);

                            // Returning here skips the rename and leaves the partial temp file for
                            // a later Range resume. The finally blocks still close the streams and
                            // clean up.
                            if (checkCancellation(totalBytesRead)) {
                                return;
                            }
                        }

                        // The streams are closed before the rename so that all bytes are on disk
                        // under the temp name.
                        output.flush();
                        closeInput(input);
                        closeOutput(output);

                        // Removes any old file at the final path so that renameTo has a free
                        // target.
                        file.delete();
                        boolean renameSuccess = tempFile.renameTo(file);

                        if (renameSuccess) {
                            Logger2.logWarning("downloadOriginalContentTask : renameSuccess success", TAG);
                            // Drops any bitmap cached under this espFileId.
                            ChannelSubscriptionManager.getInstance().getBitmapCache().remove(this.espFileId);
                            SubscriptionRegistry.dispatchDownloadFinished(this.messageId, this.multiChildMessageId, file, this.shareVia);
                            onFileExists(file);
                            return;
                        } else {
                            SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        closeInput(input);
                        closeOutput(output);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SubscriptionRegistry.dispatchDownloadUpdate(this.messageId, this.multiChildMessageId);
            }

            onExportError();
        } finally {
            ChannelSubscriptionManager.getInstance().getDownloadTasks().remove(this.espFileId);
            SubscriptionRegistry.dispatchDownloadError(this.messageId);
        }
    }

    /**
     * Posts the toast to the main looper, so it can be called from any thread, including the one
     * running the download.
     */
    public final void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * With no export path, a completed download is only reported and never copied.
     */
    public FileDownloadTask2(long workspaceId2, long channelId2, long messageId2, long multiChildMessageId2, String espFileId2, long fileSize2) {
        this.progress = new AtomicInteger(0);
        this.running = new AtomicBoolean(true);
        this.cancelled = new AtomicBoolean(false);
        this.workspaceId = workspaceId2;
        this.channelId = channelId2;
        this.espFileId = espFileId2;
        this.messageId = messageId2;
        this.multiChildMessageId = multiChildMessageId2;
        this.fileSize = fileSize2;
        this.exportPath = null;
        this.shareVia = false;
    }

    /**
     * Same as the six-argument form but with an exportPath, which makes onFileExists export the
     * file after download.
     */
    public FileDownloadTask2(long workspaceId2, long channelId2, long messageId2, long multiChildMessageId2, String espFileId2, long fileSize2, String exportPath2) {
        this.progress = new AtomicInteger(0);
        this.running = new AtomicBoolean(true);
        this.cancelled = new AtomicBoolean(false);
        this.workspaceId = workspaceId2;
        this.channelId = channelId2;
        this.espFileId = espFileId2;
        this.messageId = messageId2;
        this.multiChildMessageId = multiChildMessageId2;
        this.fileSize = fileSize2;
        this.exportPath = exportPath2;
        this.shareVia = false;
    }

}
