/*
 * Builds HTTP download requests for chat media, emoticons and themes, hands them to
 * FileDownloadManager, and turns the messages the manager sends back into MessagingEvents posts on
 * the main thread. Chat media goes from requestDownload or requestDownloadToDevice, optionally
 * through ServerTimeDownloadRequest to fetch the server time first, into requestFileDownload, then
 * makeMediaRequestEntry, then downloadMediaFile with downloadResultHandler. Emoticons and themes
 * go through makeDownloadRequestEntry and report progress to downloadProgressHandler. Static state
 * is shared by all downloads: lastDownloadTime is written when a media task starts and read when a
 * result arrives, and ServerTimeDownloadRequest.sharedHandler is created by the first request
 * object and reused after that. Every local file name is checked with isInsideDirectory before any
 * directory or File is created.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.entry.media.ThemeDownloadItemInfo;
import com.lansabex.common.network.http.AbstractHttpResponseParser;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadRequestEntry;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadResponseEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

import unnamed.MessagingEvents.MediaUploadEvent.MediaOperationType;
import unnamed.MessagingEvents.MediaUploadEvent.MediaUploadFailure;

/**
 * Holds only static members and one nested request type, so it has no per-instance state; both
 * handlers are bound to the main looper, so every event post from them happens on the UI thread.
 */
public class MediaDownloadHelper {

    /**
     * The tag passed to every Logger2 call in this class and returned by getTag.
     */
    public static final String TAG = "yw3";
    /**
     * Assigned once in the static block below; it is the progress target handed to
     * FileDownloadManager for emoticon and theme downloads, always with message code 29.
     */
    public static final Handler downloadProgressHandler;
    /**
     * One value shared by all media downloads. requestFileDownload updates it only when a new task
     * is actually created, so it holds the start time of the most recently started media download,
     * not necessarily the one that is finishing.
     */
    public static long lastDownloadTime;
    /**
     * Result handler for chat media downloads started by requestFileDownload. Codes 27 and 28
     * carry a MediaFileDownloadResponseEntry in obj. Code 29 carries the task's path string in
     * obj, the transferred byte count in arg1 and the total byte count in arg2.
     */
    public static Handler downloadResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ignores null messages so that msg.what is never read on a null reference.
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Codes 27 and 28 share one block. msg.what is checked again inside it to pick the
                // log line and the outcome.
                case 27: // download finished
                case 28: { // download failed
                    // download is finished and notify to module
                    MediaFileDownloadResponseEntry responseEntry = (MediaFileDownloadResponseEntry) msg.obj;

                    if (msg.what == 27) {
                        Logger2.logWarning("MEDIA_FILE_DOWNLOAD_SUCCESSED : " + responseEntry.getResponseCode(), TAG);
                    } else{
                        Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED", TAG);

                    }

                    // The request entry is cast back to MediaFileDownloadRequestEntry, the type
                    // requestFileDownload hands to the manager, to recover the message id, room
                    // id, local URI and URL that were stored when the request was built.
                    long messageIdToDownload = ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getMessageId();
                    long roomIdDownload = ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getRoomId();
                    Uri downloadUri = ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getUri();
                    String downloadUriToString = downloadUri.toString();
                    String actitvityPhotoUrl = ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getUrl();
                    float bytes = (float)(new File(downloadUri.getPath()).length());
                    long totalDownloadTime = System.currentTimeMillis() - getLastDownloadTime();
                    // Starts as the success type and stays that way for code 27; the failure
                    // branch below overwrites it.
                    MediaOperationType downloadRequestType = MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED;
                    MediaUploadFailure downloadStatus = null;

                    // On success, a database UPDATE_DB MessageEvent is posted before the
                    // MediaUploadEvent, so listeners see the message update request ahead of the
                    // download outcome.
                    if (msg.what == 27) {
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB, roomIdDownload,
                                MessageKey.ofMessageId(messageIdToDownload)));
                        downloadStatus = null;
                    }
                    else {
                        // download failed
                        downloadStatus = MediaUploadFailure.DOWNLOAD_FAILED_FINISHED;
                        downloadRequestType = MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED;

                        // Only HTTP 400 responses are inspected further. The error object is the
                        // String produced by the error parser that requestFileDownload attaches,
                        // and any other status keeps plain MEDIA_MSG_DOWNLOAD_FAILED.
                        if (responseEntry.getResponseCode() == 400) {
                            Object objDown = responseEntry.getHttpResponseErrorObject();
                            String strError = null;
                            if (objDown != null && objDown instanceof String) {
                                strError = (String) objDown;
                                // getErrorCode returns "" rather than null for missing or
                                // malformed JSON, so equals is safe to call. For example, a body
                                // of {"errorCode":"CFI-10007"} gives
                                // MEDIA_MSG_DOWNLOAD_FAILED_EXPIRED, and a body with no errorCode
                                // key leaves the plain failed type.
                                if (getErrorCode(strError).equals("CFI-10007")) {
                                    downloadRequestType = MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED_EXPIRED;
                                }
                                else if (getErrorCode(strError).equals("CFI-10020")) {
                                    downloadRequestType = MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED_THUMBNAIL_NOT_CREATED;
                                }
                            }
                        }
                    }
                    // Exactly one MediaUploadEvent is posted for either outcome: on success its
                    // status is null and its type is SUCCESSED, and on failure its status is
                    // DOWNLOAD_FAILED_FINISHED with the type chosen above.
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(messageIdToDownload, roomIdDownload,
                            downloadRequestType, downloadStatus, downloadUriToString));
                    break;
                }
                case 29: // download progress
                    // download is in progress and transfer progress to caller
                    String path = (String) msg.obj;
                    // Progress messages identify their task by the path string, not by message id,
                    // so the lookup must use the same key the manager registered the task under.
                    FileDownloadManager.MediaFileTaskHolder taskHolder = FileDownloadManager.getInstance().getMediaFileTask(path);

                    // Progress is dropped when the task is no longer registered, has been
                    // cancelled, isSecure reports true, or the total size is unknown.
                    if (taskHolder != null && !taskHolder.getTask().isRequestCancelled() && !taskHolder.isSecure() && msg.arg2 > 0) {
                        // arg1 over arg2 as a percentage, e.g. 512 of 2048 gives 25.
                        int mediaDownloadProgress = (int) (((float) msg.arg1 / (float) msg.arg2) * 100);
                        // download is in progress and transfer progress to caller
                        taskHolder.setRetryCount(mediaDownloadProgress);

                        // The progress event carries only the message id and the percentage, with
                        // no room id.
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(taskHolder.getMessageId(),
                                MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS, mediaDownloadProgress));
                    }
                    break;
                default: {
                    break;
                }
            }
        }
    };

    static {
        // Progress handler for theme downloads. Here obj is a boxed Long task id rather than a
        // path, and only code 29 is handled.
        downloadProgressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case 29: { // download progress
                        long id = (Long) msg.obj;
                        // The id is the first argument given to downloadTheme, so progress reaches
                        // the ThemeTaskHolder registered under that id.
                        FileDownloadManager.ThemeTaskHolder taskHolder = FileDownloadManager.getInstance().getThemeTask(id);

                        // The check arg2 > 0 keeps the division defined. For example, arg1 300 and
                        // arg2 1200 give 25, which is passed to onProgress; cancelled or
                        // unregistered tasks get nothing.
                        if (taskHolder != null && taskHolder.getTask().isRequestCancelled() == false && msg.arg2 > 0) {
                            // download is in progress and transfer progress to caller
                            taskHolder.onProgress((int) (((float) msg.arg1 / (float) msg.arg2) * 100));
                        }
                        break;
                    }
                    default: {
                    }
                        break;
                }
            }
        };
    }

    /**
     * Holds every argument of a pending media download while the current server time is fetched.
     * requestServerTime2 asks the media module for the time with sharedHandler, code 100 and this
     * object; the handler then reads the object back and calls requestFileDownload with the stored
     * fields plus the server time.
     */
    public static class ServerTimeDownloadRequest {
        /**
         * Static and created lazily by the first constructor call. Its handler reads everything
         * from msg.obj and nothing from the instance that created it, so one handler serves every
         * request object.
         */
        public static Handler sharedHandler = null;
        /**
         * Filled only through setServerTime. The code-100 handler parses it with Long.parseLong,
         * so it must hold a positive decimal string for the server-time path to be taken.
         */
        public String serverTime;
        public int downloadType;
        public String url; // 미디어 다운로드 URL
        public boolean isThumbnail; // 썸네일 여부
        public long messageId; // 메시지 ID
        public ChatMessageType contentType; // 미디어 타입
        public long roomId; // 다운로드 원본 메시지가 속한 방 ID
        public ChatroomType chatType;
        public boolean saveToDevice; // store media on the device
        public String extraInfo;

        public ServerTimeDownloadRequest(int downloadType, String url, boolean isThumbnail, long messageId, ChatMessageType contentType, long roomId,
                                         ChatroomType chatType, boolean saveToDevice, String extraInfo) {
            this.downloadType = downloadType;
            this.url = url;
            this.isThumbnail = isThumbnail;
            this.messageId = messageId;
            this.contentType = contentType;
            this.roomId = roomId;
            this.chatType = chatType;
            this.saveToDevice = saveToDevice;
            this.extraInfo = extraInfo;
            // Only the first instance builds the handler; later instances reuse it.
            if (sharedHandler == null) {
                sharedHandler = createResultHandler();
            }
        }

        /**
         * @return Returns the chatType.
         */
        public ChatroomType getChatType() {
            return chatType;
        }

        /**
         * @return Returns the downloadType.
         */
        public int getDownloadType() {
            return downloadType;
        }

        /**
         * @return Returns the isThumbnail.
         */
        public boolean isThumbnail() {
            return isThumbnail;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        /**
         * @return Returns the url.
         */
        public String getUrl2() {
            return url;
        }

        /**
         * @return Returns the contentType.
         */
        public ChatMessageType getContentType() {
            return contentType;
        }

        /**
         * @return Returns the messageId.
         */
        public long getMessageId2() {
            return messageId;
        }

        /**
         * @return Returns the roomId.
         */
        public long getRoomId2() {
            return roomId;
        }

        public String getServerTime() {
            return serverTime;
        }

        /**
         * Builds the main-looper handler that finishes a server-time round trip. Either way, a
         * download is requested once per code-100 message that carries a
         * ServerTimeDownloadRequest.
         */
        public final Handler createResultHandler() {
            return new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    switch (msg.what) {
                        case 100: { // server time callback
                            long currentTime;
                            try {
                                Object o = msg.obj;
                                // instanceof also fails for a null obj, so such messages are
                                // skipped without a download.
                                if (o instanceof ServerTimeDownloadRequest) {
                                    boolean isWorking = false;
                                    ServerTimeDownloadRequest redownloadRequest = (ServerTimeDownloadRequest) o;
                                    if (redownloadRequest != null) {
                                        // A null or non-numeric server time counts as 0 and falls
                                        // through to the device-clock fallback.
                                        try {
                                            currentTime = Long.parseLong(redownloadRequest.getServerTime());
                                        } catch (NumberFormatException e) {
                                            currentTime = 0;
                                        }
                                        // A positive parsed time means the server answered. Its
                                        // original string, not the parsed long, becomes the
                                        // request time passed to requestFileDownload.
                                        if (currentTime > 0) {
                                            Logger2.logDebug(
                                                    "DownloadrequestServerTime() MSG_ID:" + redownloadRequest.getMessageId2() + " RESULT:" + redownloadRequest.getServerTime(),
                                                    TAG);
                                            requestFileDownload(
                                                    redownloadRequest.getDownloadType(),
                                                    redownloadRequest.getUrl2(),
                                                    redownloadRequest.isThumbnail(),
                                                    redownloadRequest.getMessageId2(),
                                                    redownloadRequest.getContentType(),
                                                    redownloadRequest.getRoomId2(),
                                                    redownloadRequest.getChatType(),
                                                    redownloadRequest.isSaveToDevice(),
                                                    redownloadRequest.getExtraInfo(),
                                                    redownloadRequest.getServerTime());

                                            isWorking = true;
                                        }
                                    }

                                    // Fallback path: when the server time is missing, non-numeric
                                    // or not positive, the download still proceeds, using the
                                    // device clock in milliseconds as the request time.
                                    if (isWorking == false) {
                                        Logger2.logError("down notifyFail()", TAG);
                                        requestFileDownload(
                                                redownloadRequest.getDownloadType(),
                                                redownloadRequest.getUrl2(),
                                                redownloadRequest.isThumbnail(),
                                                redownloadRequest.getMessageId2(),
                                                redownloadRequest.getContentType(),
                                                redownloadRequest.getRoomId2(),
                                                redownloadRequest.getChatType(),
                                                redownloadRequest.isSaveToDevice(),
                                                redownloadRequest.getExtraInfo(),
                                                Long.toString(System.currentTimeMillis()));
                                    }
                                }
                            } catch (Exception e) {
                                // Catches anything thrown while starting the download, including a
                                // NumberFormatException from the sender id parse in
                                // requestFileDownload, so the main-thread handler only logs it.
                                Logger2.logException(e, TAG);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            };
        }

        public boolean isSaveToDevice() {
            return saveToDevice;
        }

        /**
         * Request the current server time for the media download
         */
        public void requestServerTime2() {

            Logger2.logWarning("requestServerTime()", TAG);

            try {
                // Passes sharedHandler, code 100 and this object, which match the case label and
                // the instanceof check in createResultHandler. If this call throws, the error is
                // logged only when error logging is on, and no download is started.
                ModuleManager.getInstance().getMediaModule().callCurrentTime(sharedHandler, 100, this);
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError(e.toString(), TAG);
                }
            }
        }

        /**
         * Called with the fetched time before the code-100 message is handled; the handler reads
         * it back through getServerTime.
         */
        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;

        }

    }

    /**
     * Get tag
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    public static long getLastDownloadTime() {
        return lastDownloadTime;

    }

    /**
     * Thin wrapper over parseErrorCode, used by the result handler to read codes from 400
     * responses.
     */
    public static String getErrorCode(String strJson) {
        return parseErrorCode(strJson);
    }

    /**
     * request the media download, fetching the current server time first for secured file URLs
     *
     * @param downloadType   type of download item
     * @param url            URL of the image to download
     * @param isThumbnail    whether the thumbnail is downloaded
     * @param messageId      message ID
     * @param contentType    attachment type
     * @param roomId         current room ID
     * @param chatType       chat room type
     */
    public static void requestDownload(final int downloadType, final String url, final boolean isThumbnail,
                                       final long messageId, final ChatMessageType contentType, final long roomId, final ChatroomType chatType) {

        // Only URLs whose uploaded form contains /file/v1s/file/ go through the server-time round
        // trip, because makeMediaRequestEntry sends x-request-time only for those. Other URLs
        // download at once with the device clock, saveToDevice false and no extra info.
        String uploadURL = MediaMessageHelper.getUploadedUrl(url);
        if (uploadURL != null && uploadURL.contains("/file/v1s/file/")) {
            (new ServerTimeDownloadRequest(downloadType, url, isThumbnail, messageId, contentType, roomId, chatType, false, null)).requestServerTime2();
        } else {
            requestFileDownload(downloadType, url, isThumbnail, messageId, contentType, roomId, chatType, false, null, Long.toString(System.currentTimeMillis()));
        }
    }

    /**
     * request the media download to be saved to the device, fetching the current server time first for secured file URLs
     *
     * @param url            URL of the image to download
     * @param isThumbnail    whether the thumbnail is downloaded
     * @param messageId      message ID
     * @param contentType    attachment type
     * @param roomId         current room ID
     * @param chatType       chat room type
     * @param mediaExtraInfo extra media information
     */
    public static void requestDownloadToDevice(final String url, final boolean isThumbnail,
                                               final long messageId, final ChatMessageType contentType,
                                               final long roomId, final ChatroomType chatType, final String mediaExtraInfo) {

        // Same routing as requestDownload, but it always uses download type 0, sets saveToDevice
        // to true and forwards the caller's extra info.
        String uploadURL = MediaMessageHelper.getUploadedUrl(url);
        if (uploadURL != null && uploadURL.contains("/file/v1s/file/")) {
            (new ServerTimeDownloadRequest(0, url, isThumbnail, messageId, contentType,
                    roomId, chatType, true,
                    mediaExtraInfo)).requestServerTime2();
        } else {
            requestFileDownload(0, url, isThumbnail, messageId, contentType, roomId, chatType, true, mediaExtraInfo, Long.toString(System.currentTimeMillis()));
        }
    }

    /**
     * Get the URI of file if the file exists in the file path
     *
     * @param path     file path
     * @param fileName file name
     * @return the decoded file URI, or null if the file does not exist
     */
    public static String getLocalFileUri(String path, String fileName) {
        // Returns null when the file is absent. Uri.decode undoes the percent-encoding that
        // Uri.fromFile applies, so a file named "a b.jpg" comes back with a literal space instead
        // of %20.
        String returnUrl = null;
        File localFile = new File(path, fileName);

        if (localFile.exists()) {
            returnUrl = Uri.decode(Uri.fromFile(localFile).toString());
        }

        return returnUrl;
    }

    /**
     * get the directory to download file for emoticon
     *
     * @param roomId room id
     * @return directory path
     */
    public static String getRoomDownloadDirectory(final long roomId) {
        // Keeps a trailing separator. For example, roomId 42 gives <emoticon dir>/42/, which
        // becomes the path argument of makeDownloadRequestEntry.
        return MessengerStorage.getEmoticonDir() + File.separator + String.valueOf(roomId) + File.separator;
    }

    /**
     * For example, roomId 7 with isThumbnail true gives <files dir>/7/thumbnail/, and false gives
     * <files dir>/7/. Thumbnails and full media therefore never share a directory.
     */
    public static String getDownloadPath(final long roomId, final boolean isThumbnail) {
        String filePath = MessengerStorage.getMessengerFilesDir() + "/" + roomId + "/";
        if (isThumbnail) {
            filePath += "thumbnail/";
        }
        return filePath;
    }

    public static String getThemeDownloadDirectory() {
        return MessengerStorage.getOrCreateStorageDir("down");
    }

    /**
     * parse error code from error message string
     *
     * @param errorMessage JSON error response body
     * @return error code
     */
    public static String parseErrorCode(String errorMessage) {
        // Null or empty input returns "" without trying to parse, so callers always get a non-null
        // string.
        if (TextUtils.isEmpty(errorMessage)) {
            return "";
        }

        String errorCode = "";

        try {
            // Malformed JSON and bodies that are not JSON objects throw JSONException, which is
            // caught below and leaves errorCode as "".
            JSONObject jsonResponse = new JSONObject(errorMessage);

            if (jsonResponse.has("errorCode")) {
                errorCode = jsonResponse.getString("errorCode");
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        return errorCode;
    }

    /**
     * Get local file object
     *
     * @param path     file path
     * @param fileName file name
     * @return file object
     */
    public static File getOrCreateFile(final String path, final String fileName) {
        // Creates the whole directory chain when it is missing and ignores the result of mkdirs.
        // Only the File object for the file is returned; the file itself is not created here.
        File dirObj = new File(path);

        if (dirObj.exists() == false) {
            dirObj.mkdirs();
        }

        return new File(dirObj, fileName);
    }

    /**
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before
     * comparing. For example, base /data/x with name "../y" resolves to /data/y and returns false.
     * Adding the separator to the prefix stops /data/xy from matching /data/x, and any IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(final String path, final String fileName) {
        try {
            File base = new File(path).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the request entry for emoticon (type 5) and theme (type 6) packages. Headers are sent
     * in plain form, and no message or room id is set, because these downloads report through
     * downloadProgressHandler rather than the media result handler.
     */
    public static MediaFileDownloadRequestEntry makeDownloadRequestEntry(final int downloadType, final String url, final String path, final String filename) {
        String fileUrl = url;
        File localFile = null;
        String downFName = "";

        Log.e("theme", "[MediaFileDownload] makeRequestEntry - downloadType : " + downloadType + ", url : " + url + ", downloadPath : " + path + ", fileName : " + filename);
        // The default query is appended with "?" only when the URL contains the emoticon or theme
        // file path; any other URL is used unchanged.
        if (downloadType == 5) { // emoticon
            if (fileUrl != null && fileUrl.contains("file/v1/emoticon")) {
                // add default query parameters
                fileUrl += "?os=Android&size=default";
            }
        } else if (downloadType == 6) { // theme
            if (fileUrl != null && fileUrl.contains("file/v1/theme")) {
                // add default query parameters
                fileUrl += "?os=Android&size=default";
            }
        }


        // add http request header
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        MediaFileDownloadRequestEntry requestEntry = new MediaFileDownloadRequestEntry();
        requestEntry.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET);
        requestEntry.addHeader("x-access-token", lifeCycle.getAccessToken());
        requestEntry.addHeader("x-device-id", String.valueOf(lifeCycle.getDeviceId()));
        requestEntry.addHeader("x-device-type", "mobile");

        // set the url and download configurations
        requestEntry.setUrl(fileUrl);

        // The extension follows the type. For example, mediaName "pack1" gives "pack1.zip" for
        // type 5 and "pack1.apk" for type 6.
        if (downloadType == 5) {
            downFName = filename + ".zip";
        } else if (downloadType == 6) {
            downFName = filename + ".apk";
        }
        // The name is validated before getOrCreateFile runs, so a rejected name creates no
        // directories. Callers stop when they get null.
        if (!isInsideDirectory(path, downFName)) {
            Logger2.logError("invalid file name : " + downFName, TAG);
            return null;
        }
        localFile = getOrCreateFile(path, downFName);

        requestEntry.setLocalFile(localFile);

        // Connection and read timeouts are both 30000 ms, the same values makeMediaRequestEntry
        // uses.
        requestEntry.setConnectionTimeout(30000);

        requestEntry.setReadTimeout(30000);
        requestEntry.setDownloadPath(path);
        requestEntry.setUri(Uri.fromFile(localFile));
        requestEntry.setDownFName(downFName);
        return requestEntry;
    }

    /**
     * Builds the request entry for a chat media file. It returns null, before any directory is
     * created, when the name is empty, when the name resolves outside path, or when the enabled
     * MediaUrlHelper cannot build a file parameter.
     */
    public static MediaFileDownloadRequestEntry makeMediaRequestEntry(final String filename, final boolean isThumbnail, final ChatMessageType contentType,
                                                                       final String url, final String path, final long messageId, final long roomId, ChatroomType chatType,
                                                                       long senderId, boolean saveToDevice, String extraInfo, String serverTime) {
        String downFName = filename;
        if (TextUtils.isEmpty(filename)) {
            Logger2.logError("file name is null. messageId : " + messageId, TAG);
            return null;
        }
        if (!isInsideDirectory(path, downFName)) {
            Logger2.logError("invalid file name. messageId : " + messageId, TAG);
            return null;
        }

        MediaFileDownloadRequestEntry requestEntry = new MediaFileDownloadRequestEntry();

        // add the file parameter when enabled
        if (MediaUrlHelper.enabled == true) {
            String fileParameter = MediaUrlHelper.buildFileUrl(filename, isThumbnail, messageId);
            if (fileParameter == null) {
                return null;
            }

            requestEntry.addParameter("param", fileParameter);
        }

        // add http request header
        requestEntry.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET);
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        // For secured URLs, the seed is the last path segment without its query, e.g.
        // ".../file/v1s/file/abc?x=1" gives "abc". Every header value, including the request time,
        // is passed through MediaFileUtils.encryptSeededText with that seed. Only this branch sends
        // x-request-time.
        if (url.contains("/file/v1s/file/")) {
            String seedString = "";

            if(url.contains("?")) {
                seedString = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?"));
            }else{
                seedString = url.substring(url.lastIndexOf("/") + 1);
            }

            requestEntry.addHeader("x-access-token", MediaFileUtils.encryptSeededText(lifeCycle.getAccessToken(), seedString));
            requestEntry.addHeader("x-device-id", MediaFileUtils.encryptSeededText(String.valueOf(lifeCycle.getDeviceId()), seedString));
            requestEntry.addHeader("x-device-type", MediaFileUtils.encryptSeededText("mobile", seedString));
            requestEntry.addHeader("x-request-time", MediaFileUtils.encryptSeededText(serverTime, seedString));
        } else {
            // Non-secured URLs get the three headers in plain form and no x-request-time, so the
            // serverTime argument has no effect on this branch.
            requestEntry.addHeader("x-access-token", lifeCycle.getAccessToken());
            requestEntry.addHeader("x-device-id", String.valueOf(lifeCycle.getDeviceId()));
            requestEntry.addHeader("x-device-type", "mobile");
        }

        // Thumbnail requests add the query parameter thumb=480x480; full downloads send no size.
        if (isThumbnail == true) {
            requestEntry.addParameter("thumb", "480x480");
        }

        // set the url and download configurations
        requestEntry.setUrl(url);
        // The directory is created only at this point, after every early return above.
        File localFile = getOrCreateFile(path, downFName);
        requestEntry.setLocalFile(localFile);
        requestEntry.setConnectionTimeout(30000);
        requestEntry.setReadTimeout(30000);
        requestEntry.setMessageId(messageId);
        requestEntry.setRoomId(roomId);
        requestEntry.setIsThunbmail(isThumbnail);
        requestEntry.setContentType(contentType);
        requestEntry.setDownloadPath(path);
        requestEntry.setDownFName(downFName);
        requestEntry.setUri(Uri.fromFile(localFile));
        requestEntry.setSaveToDevice(saveToDevice);
        requestEntry.setMediaExtraInfo(extraInfo);
        requestEntry.setSenderId(senderId);
        // Check is upload file format is secure.
        if (MediaMessageHelper.isSecureVisualMedia(chatType, contentType)) {
            requestEntry.setNeedDecrypt(true);
        }
        return requestEntry;
    }

    /**
     * start downloading the service task for emoticon
     *
     * @param stickerId     sticker id
     * @param downloadType  type of download item
     * @param url           download URL
     * @param chatId        id used for the download directory
     * @param mediaName     file name without extension
     * @param eDownloadInfo emoticon download information
     */
    public static void downloadEmoticon(long stickerId, final int downloadType, final String url, final long chatId, String mediaName,
                                        EmoticonDownloadItemInfo eDownloadInfo) {
        // check url
        if (MigratoryUtils.isProdServer() && MediaFileUtils.isValidDownloadUrl(url) == false) {
            Logger2.logError("invalid url : " + url, TAG);
            return;
        }

        // Files go under a directory named after chatId, and the name gets the extension chosen by
        // downloadType.
        MediaFileDownloadRequestEntry requestEntry = makeDownloadRequestEntry(downloadType, url, getRoomDownloadDirectory(chatId), mediaName);
        if (requestEntry == null) {
            return;
        }

        // On HTTP errors the response body is read into a String, 1024 chars at a time, as UTF-8.
        // The method returns "" when the stream is null or a read fails, and the stream is closed
        // in every case.
        requestEntry.setHttpErrorResponseParser(new AbstractHttpResponseParser() {
            @Override
            public Object parse(InputStream inputStream) throws IOException {
                if (inputStream != null) {
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, TAG);
                        }
                        return "";
                    } finally {
                        inputStream.close();
                    }

                    return writer.toString();
                } else {
                    return "";
                }
            }
        });
        // A null result means a download with the same key is already running, so the call ends
        // here.
        Object downloadTask = FileDownloadManager.getInstance().downloadEmoticon(stickerId, 29, downloadProgressHandler,
                requestEntry, eDownloadInfo);

        if (downloadTask == null) {
            Logger2.logWarning("this download is already running and do nothing.", TAG);
            return;
        }
    }

    /**
     * start downloading the service task or save the current download in the task manager
     *
     * @param downloadType      type of download item
     * @param rawURL            URL of the image to download
     * @param isThumbnail       whether the thumbnail is downloaded
     * @param messageId         message ID
     * @param contentType       attachment type
     * @param conversationId    current conversation ID
     * @param chatType          chat room type
     * @param saveToDevice      whether the media is saved to the device
     * @param extraInfo         extra media information
     * @param serverTime        request time sent to the server
     */
    public static void requestFileDownload(final int downloadType, final String rawURL, final boolean isThumbnail,
                                            final long messageId, final ChatMessageType contentType, final long conversationId,
                                            ChatroomType chatType, boolean saveToDevice, String extraInfo, String serverTime) {
        // Turns a raw message URL into a media request and starts it. Each rejection before the
        // task starts either posts a failure event or returns silently, as marked below.
        Logger2.logWarning("requestDownloadFile() MSG_ID:" + messageId + " SERVER_TIME:" + serverTime + ", chatType: " + chatType, TAG);
        // An empty URL has no message to attach the failure to, so it is reported with no message
        // id. Thumbnail requests still post nothing.
        if (TextUtils.isEmpty(rawURL)) {
            notifyDownloadFailedWithoutMessage(MediaUploadFailure.DOWNLOAD_FAILED_EMPTY_URL, isThumbnail);
            Logger2.logError("rawURL is null", TAG);
            return;
        }

        // The file name and the uploaded URL are both derived from the raw URL, and the name is
        // used as the local file name.
        String downFName = MediaMessageHelper.getFileName(rawURL);
        String url = MediaMessageHelper.getUploadedUrl(rawURL);
        // When media logging is on, the extra info comes from the raw URL and replaces the
        // caller's value.
        if(AppVariant.mediaLogEnabled == true){
            extraInfo = MediaMessageHelper.getMediaExtraInfo(rawURL);
        }

        String requestSender = MediaMessageHelper.getFileSender(rawURL);
        // A download ends silently, with no event, when the URL names a sender that is not a valid
        // client type and isDownloadTypeRestricted reports false for the URL.
        if (requestSender != null) {
            boolean validClient = MediaMessageHelper.isValidClientType(requestSender);
            if ((validClient == false) && (MediaMessageHelper.isDownloadTypeRestricted(rawURL) == false)) {
                return;
            }
        }
        // URL validation applies only on the production server; other servers accept any URL
        // that could be parsed.
        if (url == null || (MigratoryUtils.isProdServer() && MediaFileUtils.isValidDownloadUrl(url) == false)) {
            notifyDownloadFailed(messageId, contentType, MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL, isThumbnail);
            Logger2.logError("invalid url : " + url, TAG);
            return;
        }

        String originSender = MediaMessageHelper.getSenderId(rawURL);
        // An empty sender yields 0. A sender that is not numeric makes Long.parseLong throw out of
        // this method.
        long senderId = !TextUtils.isEmpty(originSender) ? Long.parseLong(originSender) : 0;
        long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        // Files from any other user get a prefix, so "img.jpg" becomes "dwn_img.jpg"; a sender of
        // 0 also gets the prefix unless the user id is 0.
        if(senderId != myUserId){
            downFName = "dwn_"+downFName;
        }
        MediaFileDownloadRequestEntry requestEntry;

        requestEntry = makeMediaRequestEntry(downFName, isThumbnail, contentType, url, getDownloadPath(conversationId, isThumbnail), messageId, conversationId, chatType, senderId, saveToDevice, extraInfo, serverTime);

        // Every null from makeMediaRequestEntry posts the same DOWNLOAD_FAILED_FINISHED failure,
        // whatever the cause was.
        if (requestEntry == null) {
            notifyDownloadFailed(messageId, contentType, MediaUploadFailure.DOWNLOAD_FAILED_FINISHED, isThumbnail);
            return;
        }
        // Same body reader as in downloadEmoticon. The String it returns is what the result
        // handler parses for errorCode on HTTP 400.
        requestEntry.setHttpErrorResponseParser(new AbstractHttpResponseParser() {
            @Override
            public Object parse(InputStream inputStream) throws IOException {
                if (inputStream != null) {
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, TAG);
                        }
                        return "";
                    } finally {
                        inputStream.close();
                    }

                    return writer.toString();
                } else {
                    return "";
                }
            }
        });
        // The task is keyed by message id, conversation id and the thumbnail flag, and results
        // arrive at downloadResultHandler under codes 27, 28 and 29.
        Object downloadTask = FileDownloadManager.getInstance().downloadMediaFile(messageId, conversationId, isThumbnail,
                29, downloadResultHandler, requestEntry);

        if (downloadTask == null) {
            Logger2.logWarning("this download is already running and do nothing.", TAG);
        } else {
            // Only a newly started task updates the shared start time, so a duplicate request does
            // not reset it.
            lastDownloadTime = System.currentTimeMillis();
        }
    }

    /**
     * Start downloading the service task for theme
     *
     * @param id            theme task id
     * @param downloadType  type of download item
     * @param url           download URL
     * @param themeId       theme id
     * @param mediaName     file name without extension
     * @param mDownloadInfo theme download information
     */
    public static void downloadTheme(long id, final int downloadType,
                                     final String url, final long themeId,
                                     final String mediaName, ThemeDownloadItemInfo mDownloadInfo) {

        // check url
        if (MigratoryUtils.isProdServer() && MediaFileUtils.isValidDownloadUrl(url) == false) {
            Logger2.logError("invalid url : " + url, TAG);
            return;
        }

        // All themes go to the single "down" storage directory. The id argument, not themeId, is
        // the key that downloadProgressHandler uses to look up progress.
        MediaFileDownloadRequestEntry requestEntry = makeDownloadRequestEntry(downloadType, url, getThemeDownloadDirectory(), mediaName);

        if (requestEntry == null) {
            return;
        }

        requestEntry.setHttpErrorResponseParser(new AbstractHttpResponseParser() {
            @Override
            public Object parse(InputStream inputStream) throws IOException {
                if (inputStream != null) {
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, TAG);
                        }
                        return "";
                    } finally {
                        inputStream.close();
                    }

                    return writer.toString();
                } else {
                    return "";
                }
            }
        });

        // A null result means a theme download with this id is already running.
        Object downloadTask = FileDownloadManager.getInstance().downloadTheme(id, 29, downloadProgressHandler, requestEntry, mDownloadInfo);

        if (downloadTask == null) {// this download is already running
            Logger2.logWarning("this download is already running and do nothing.", TAG);
            return;
        }
    }

    /**
     * Notify about media download failure.
     *
     * @param messageId         - message id to be marked as failed download
     * @param contentType       - content type of failed download media
     * @param downloadFailure   - reason of failure
     * @param isThumbnail       - true if media download failed is thumbnail
     */
    public static void notifyDownloadFailed(long messageId, ChatMessageType contentType, MediaUploadFailure downloadFailure,
                                             boolean isThumbnail) {
        // Thumbnail failures post nothing, so they do not change the download state of the
        // message.
        if (isThumbnail == true) {
            // do not reset download message state by thumbnail download failure
            return;
        }

        MessagingEvents.MediaUploadEvent downloadEvent;

        // The failure event carries only the message id, the failed type and the reason;
        // contentType is accepted but not used here.
        downloadEvent = new MessagingEvents.MediaUploadEvent(messageId, MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED, downloadFailure);

        MessagingEvents.getSharedHelper().post(downloadEvent);
    }

    /**
     * Notify about media download failure.
     *
     * @param downloadFailure   - reason of failure
     * @param isThumbnail       - true if media download failed is thumbnail
     */
    public static void notifyDownloadFailedWithoutMessage(MediaUploadFailure downloadFailure, boolean isThumbnail) {
        // Reports with message id -1 and no content type, and the thumbnail rule of
        // notifyDownloadFailed still applies.
        notifyDownloadFailed(-1L, null, downloadFailure, isThumbnail);
    }

}
