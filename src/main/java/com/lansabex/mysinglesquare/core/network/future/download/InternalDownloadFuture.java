/*
 * Downloads an image over HTTP inside a FutureTask and writes it to local storage. Each of the
 * three constructors builds a Callable that follows the same path: build the URL, return 204 for
 * URLs longer than 250 characters, set GET headers and timeouts, connect, and return any non-200
 * code, posting a ReservedEvent on 401. On 200 the body is copied in 1024-byte chunks into a
 * profile file, into a temp file renamed onto a given result file, or into a cache file chosen by
 * EmoticonType. An empty body counts as a failure, and the connection and streams are released in
 * finally. Nothing happens until the task is run, and its Integer result is the response code.
 */
package com.lansabex.mysinglesquare.core.network.future.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lansabex.common.network.http.HttpRequestEntry.HttpRequestMethod;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager.EmoticonType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.MediaFileUtils;
import unnamed.ModuleManager;
import unnamed.MessagingEvents;
import unnamed.MessagingEvents.ContactEvent;
import unnamed.MessagingEvents.ContactEvent.ContactAction;
import unnamed.MessagingEvents.ReservedEvent;
import unnamed.Logger2;
import unnamed.MessengerStorage;

/**
 * Class for image download.
 *
 * Class creates new FutureTask that fetch image from the internet using given
 * parameter and then save that downloaded file into local file. After that it
 * produce proper event for further calculation.
 */
public class InternalDownloadFuture extends FutureTask<Integer> {

    private static final String TAG = InternalDownloadFuture.class.getSimpleName();
    /**
     * Size in bytes of the chunk writeFile moves per read; a 2500-byte body takes at least three
     * reads, for example 1024, 1024 and 452 bytes.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final int IMAGE_TYPE_EMOTICON_TAB = 0;
    private static final int IMAGE_TYPE_THEME_THUMB = 3;

    /**
     * Runs only after a download ended with a non-empty file. It logs the path and size, then
     * tries to decode the file as a Bitmap and, only when BitmapFactory returns null, posts a
     * PROFILE_CHANGED ContactEvent for userId and epid. The callers pass the request URL as epid,
     * and the second constructor passes fileName as userId.
     */
    private static void fireEvent(File file, String userId, String epid) {

        Logger2.logWarning("File-download completed. filePath: " + file.getAbsolutePath(), TAG);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("File-download completed. length : " + file.length(), TAG);
        }

        // The decoded Bitmap is used only for the null check and is not kept.
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bm == null) {
            Logger2.logWarning("file isn't generated", TAG);
            ContactEvent event = new ContactEvent(ContactAction.PROFILE_CHANGED, userId, epid, true);
            MessagingEvents.getSharedHelper().post(event);
        }
    }

    /**
     * Saves a profile image as <profile dir>/<userId>/<fileName>.jpeg_, overwriting any file
     * already there. Exceptions inside the request or copy are logged and swallowed: the partial
     * file is deleted, no event fires, and the call still returns the connection's response code.
     * If the connection was never opened, the call throws IOException instead.
     */
    public InternalDownloadFuture(final String userId, final String fileName, final String publicURL) {
        super(new Callable<Integer>() {

            @Override
            public Integer call() throws IOException {
                File file = null;

                HttpURLConnection urlConnection = null;
                BufferedInputStream bufferedInputStream = null;
                FileOutputStream fileOutputStream = null;

                try {

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(">>>>> [HttpRequest]", TAG);
                    }
                    // getPublicUrl swaps the thumb separator between "?thumb=" and "&thumb=",
                    // depending on whether the URL contains "ors/v2/public".
                    urlConnection = (HttpURLConnection) getPublicUrl(publicURL).openConnection();

                    if (urlConnection == null) {
                        Logger2.logError("HttpURLConnection is null.", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" URL: " + urlConnection.getURL().toString(), TAG);
                    }

                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("<ID> size = " + urlConnection.getURL().toString().length(), TAG);
                    }

                    // Checked before any header is set and before connect(), so an over-long URL
                    // returns 204 without sending the token or opening a socket.
                    if (isLengthIsMoreThanDefine(urlConnection)) {
                        return 204;
                    }

                    // Headers must be set before connect(); HttpURLConnection rejects
                    // setRequestProperty once connected.
                    setUrlConnectionData(urlConnection);

                    urlConnection.connect();

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("<<<<< [HttpResponse]", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" Response Code: " + urlConnection.getResponseCode(), TAG);
                    }

                    // HttpURLConnection keeps the response code after the first read, so the
                    // repeated getResponseCode calls here do not send new requests.
                    if (urlConnection.getResponseCode() != 200) {

                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning(" Response Message: " + urlConnection.getResponseMessage(), TAG);
                        }

                        // On a non-200 response the body is never read and no file is created;
                        // only a 401 posts the ReservedEvent.
                        fireTokenExpiredEvent(urlConnection);
                        return urlConnection.getResponseCode();
                    }

                    String separator = File.separator;
                    // With userId "u1" and fileName "abc" the target is <profile
                    // dir>/u1/abc.jpeg_. The u1 subdirectory is not created here; if it is
                    // missing, FileOutputStream throws and the catch path runs.
                    file = new File(MessengerStorage.getKmProfileDir() + separator + userId + separator + fileName
                            + ".jpeg_");
                    bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                    // The false flag truncates an existing file instead of appending to it.
                    fileOutputStream = new FileOutputStream(file, false);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    writeFile(bufferedInputStream, fileOutputStream, buffer);

                    // Throwing here sends an empty download through the catch below, so the
                    // zero-length file is deleted like any other failure.
                    if (file.length() <= 0) {
                        throw new IOException("Downloaded file has 0 length.");
                    }

                } catch (Exception e) {
                    // Every exception from the try ends here, including the zero-length one.
                    // Setting file to null is what makes the code after finally skip fireEvent.
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, TAG);
                    }
                    deleteDownloadedFile(file);
                    file = null;

                } finally {
                    // Each helper ignores null and swallows its own exception, so all three run
                    // even when an earlier one fails or the resource was never created.
                    disconnectUrlConnection(urlConnection);
                    closeBufferedInputStream(bufferedInputStream);
                    closeFileOutputStream(fileOutputStream);
                }

                // file is non-null only when the copy finished with at least one byte written.
                if (file != null) {
                    fireEvent(file, userId, publicURL);
                } else {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("file path is null", TAG);
                    }
                }
                // urlConnection stays null only when building or opening the URL failed, for
                // example with MalformedURLException from getPublicUrl. The task then fails with
                // IOException rather than returning a code.
                if (urlConnection == null) {
                    throw new IOException("HttpURLConnection is null.");
                }
                // This is the stored response code, 200 on the success path. It reflects the HTTP
                // exchange, not whether the file was written.
                return urlConnection.getResponseCode();
            }
        });
    }

    /**
     * Downloads into <fileName>.temp in the profile image directory, then renames that file onto
     * resultFile. Unlike the first constructor, exceptions are rethrown, so FutureTask.get()
     * reports them wrapped in ExecutionException, and the temp file is deleted first.
     */
    public InternalDownloadFuture(final String fileName, final String publicURL, final File resultFile) {

        super(new Callable<Integer>() {

            @Override
            public Integer call() throws IOException {

                HttpURLConnection urlConnection = null;
                BufferedInputStream bufferedInputStream = null;
                FileOutputStream fileOutputStream = null;
                File downloadedTempFile = null;
                try {

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(">>>>> [HttpRequest] " + " resultFile : " + resultFile.getAbsolutePath(), TAG);
                    }
                    // new URL throws MalformedURLException inside the try, which the catch below
                    // passes on to the caller.
                    urlConnection = (HttpURLConnection) getUrl(new URL(publicURL), publicURL).openConnection();

                    if (urlConnection == null) {
                        Logger2.logError("HttpURLConnection is null.", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" URL: " + urlConnection.getURL().toString(), TAG);
                    }

                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("<ID> size = " + urlConnection.getURL().toString().length(), TAG);
                    }

                    if (isLengthIsMoreThanDefine(urlConnection)) {
                        return 204;
                    }

                    setUrlConnectionData(urlConnection);

                    urlConnection.connect();

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("<<<<< [HttpResponse]", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" Response Code: " + urlConnection.getResponseCode(), TAG);
                    }

                    if (urlConnection.getResponseCode() != 200) {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning(" Response Message: " + urlConnection.getResponseMessage(), TAG);
                        }

                        fireTokenExpiredEvent(urlConnection);
                        return urlConnection.getResponseCode();
                    }

                    // getTempFile creates the file if it is absent. A temp file left by an earlier
                    // run is reused and truncated by the stream opened below.
                    downloadedTempFile = getTempFile(fileName);
                    bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                    fileOutputStream = new FileOutputStream(downloadedTempFile, false);
                    byte[] buffer = new byte[BUFFER_SIZE];

                    writeFile(bufferedInputStream, fileOutputStream, buffer);
                    fileOutputStream.flush();

                    // Checked before the rename, so an empty body never replaces resultFile.
                    if (downloadedTempFile.length() <= 0) {
                        throw new IOException("Downloaded file has 0 length.");
                    }

                    Logger2.logError("IDF - tempDownloadFile size : " + downloadedTempFile.length(), TAG);
                    // The rename result is only logged. Whether an event fires is decided later by
                    // resultFile.exists(), which is also true for a file that existed before this
                    // download.
                    boolean successRename = downloadedTempFile.renameTo(resultFile);
                    Logger2.logError("IDF - resultFile size : " + resultFile.length() + "  successRename:" + successRename, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("IDF - Exception : " + e, TAG);
                    }
                    if (e instanceof SocketTimeoutException) {
                        Logger2.logError("IDF - SocketTimeoutException", TAG);
                    }
                    // The output stream is closed before the temp file is deleted. The finally
                    // block closes it again, which has no effect on a FileOutputStream that is
                    // already closed.
                    closeFileOutputStream(fileOutputStream);
                    deleteDownloadedFile(downloadedTempFile);
                    // Precise rethrow lets this catch-all Exception be thrown under the
                    // IOException clause, because the try block throws only IOException and
                    // unchecked exceptions. The code after finally is skipped.
                    throw e;

                } finally {
                    disconnectUrlConnection(urlConnection);
                    closeBufferedInputStream(bufferedInputStream);
                    closeFileOutputStream(fileOutputStream);
                }

                // fileName is passed in the userId position of fireEvent.
                if (resultFile.exists()) {
                    fireEvent(resultFile, fileName, publicURL);
                } else {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("file path is null", TAG);
                    }
                }
                if (urlConnection == null) {
                    throw new IOException("HttpURLConnection is null.");
                }
                // Non-200 codes returned earlier, so this is the stored code from a 200 exchange.
                return getResponseCode(urlConnection, resultFile);
            }
        });

    }

    /**
     * Downloads an emoticon, theme or other image into a cache path chosen by imgType and fileId,
     * with headers built from serverTime. Failures are logged and swallowed as in the first
     * constructor. The only side effect besides the file is a temporary pathCache entry for
     * fileId. No event is posted.
     */
    public InternalDownloadFuture(final String fileId, final String publicURL, final String serverTime, final EmoticonType imgType) {

        super(new Callable<Integer>() {

            @Override
            public Integer call() throws IOException {

                HttpURLConnection urlConnection = null;
                BufferedInputStream bufferedInputStream = null;
                FileOutputStream fileOutputStream = null;

                String directory = MessengerStorage.getOrCreateStorageDir("down");
                File fileDownload = null;

                String filePath = null;

                try {

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(">>>>> [HttpRequest]", TAG);
                    }
                    // getUrlForImageType appends the os and size query for emoticon and theme
                    // types and leaves ETC URLs unchanged.
                    urlConnection = (HttpURLConnection) getUrlForImageType(publicURL, imgType).openConnection();

                    if (urlConnection == null) {
                        Logger2.logError("HttpURLConnection is null.", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" URL: " + urlConnection.getURL().toString(), TAG);
                    }

                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("<ID> size = " + urlConnection.getURL().toString().length(), TAG);
                    }

                    if (isLengthIsMoreThanDefine(urlConnection)) {
                        return 204;
                    }

                    // This overload also sends serverTime and, for file-service URLs, passes every
                    // header value through encryptSeededText.
                    setUrlConnectionData(urlConnection, serverTime);

                    urlConnection.connect();

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("<<<<< [HttpResponse]", TAG);
                    }

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" Response Code: " + urlConnection.getResponseCode(), TAG);
                    }

                    if (urlConnection.getResponseCode() != 200) {

                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning(" Response Message: " + urlConnection.getResponseMessage(), TAG);
                        }

                        fireTokenExpiredEvent(urlConnection);
                        return urlConnection.getResponseCode();
                    }

                    // For an imgType outside the listed groups, getDownloadFilePath returns null.
                    // Nothing is then written, and the call returns 200 with no file.
                    fileDownload = getDownloadFilePath(null, imgType, fileId);
                    // The empty-string entry exists for fileId only while the copy runs; the early
                    // returns above happen before it is added. It is removed in the catch block
                    // and again after finally.
                    DownloadImageManager.pathCache.put(fileId, "");

                    if (fileDownload != null) {
                        // filePath is set before the copy, so the check after finally also needs
                        // fileDownload, which the catch block resets to null.
                        directory = fileDownload.getAbsolutePath();
                        filePath = directory;

                        bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                        fileOutputStream = new FileOutputStream(fileDownload, false);
                        byte[] buffer = new byte[BUFFER_SIZE];

                        writeFile(bufferedInputStream, fileOutputStream, buffer);

                        if (fileDownload.length() <= 0) {
                            throw new IOException("Downloaded file has 0 length.");
                        }
                    }
                } catch (Exception e) {
                    // On failure the entry is dropped here. The removal after finally repeats it,
                    // which has no further effect on the map.
                    DownloadImageManager.pathCache.remove(fileId);
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("IDF - Exception : " + e, TAG);
                    }
                    deleteDownloadedFile(fileDownload);
                    fileDownload = null;

                } finally {
                    disconnectUrlConnection(urlConnection);
                    closeBufferedInputStream(bufferedInputStream);
                    closeFileOutputStream(fileOutputStream);
                }

                // Unlike the other constructors this path only decodes and logs; a null Bitmap
                // triggers no event.
                if (filePath != null && fileDownload != null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("File-download completed. filePath: " + filePath + ", length : " + fileDownload.length(), TAG);
                    }

                    Bitmap bm = BitmapFactory.decodeFile(filePath);
                    if (bm == null) {
                        Logger2.logWarning("file isn't generated", TAG);
                    }
                } else {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("file path is null", TAG);
                    }
                }
                DownloadImageManager.pathCache.remove(fileId);

                if (urlConnection == null) {
                    throw new IOException("HttpURLConnection is null.");
                }
                return urlConnection.getResponseCode();
            }
        });
    }

    /**
     * Used from finally and catch blocks, so it accepts null and swallows close errors rather than
     * replacing the exception already in flight.
     */
    private static void closeBufferedInputStream(BufferedInputStream closable) {

        if (closable != null) {
            try {
                closable.close();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Same contract as closeBufferedInputStream, for the output side.
     */
    private static void closeFileOutputStream(FileOutputStream closable) {

        if (closable != null) {
            try {
                closable.close();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * File.delete reports most failures by returning false, which is ignored here; a missing file
     * is also ignored.
     */
    private static void deleteDownloadedFile(File fileToDelete) {

        if (fileToDelete != null) {
            try {
                fileToDelete.delete();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Ignores null so it can run even when openConnection was never reached.
     */
    private static void disconnectUrlConnection(HttpURLConnection urlConnection) {

        if (urlConnection != null) {
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Only status 401 posts the ReservedEvent; other codes are left to the caller's return value.
     * The IOException from getResponseCode propagates into the caller's try block.
     */
    private static void fireTokenExpiredEvent(HttpURLConnection urlConnection) throws IOException {

        if (urlConnection.getResponseCode() == 401) {
            ReservedEvent event = new ReservedEvent();
            MessagingEvents.getSharedHelper().post(event);
        }
    }

    /**
     * Returns null when the lifecycle module lookup throws. The callers cast the result to String
     * for the x-access-token header.
     */
    private static Object getAccessToken() {

        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }

    /**
     * Returns null on failure. setUrlConnectionData casts the value to Long and unboxes it for
     * Long.toString, so a null device id throws NullPointerException, which the constructors'
     * catch blocks handle.
     */
    private static Object getDeviceID() {

        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }

    /**
     * Uses the first two characters of fileName as a subdirectory and creates it if needed. For
     * "ab12" it returns <cache>/emoticon_dir/ab/. Names shorter than two characters throw
     * StringIndexOutOfBoundsException. Callers append File.separator to the trailing slash, and
     * java.io.File collapses the doubled separator.
     */
    private static String getDownloadEmoticonPath(String fileName) {

        String path = MessengerStorage.getCacheDir() + "/emoticon_dir";
        String subDirName = fileName.substring(0, 2);
        String downloadImagePath = path + "/" + subDirName + "/";
        File file = new File(downloadImagePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return downloadImagePath;
    }

    /**
     * Same layout as getDownloadEmoticonPath, under <cache>/etc. The mkdirs result is not checked,
     * so a failure shows up later when the file is opened.
     */
    private static String getDownloadEtcPath(String fileName) {

        String path = MessengerStorage.getCacheDir() + "/etc";
        String subDirName = fileName.substring(0, 2);
        String downloadImagePath = path + "/" + subDirName + "/";
        File file = new File(downloadImagePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return downloadImagePath;
    }

    /**
     * The six emoticon types share the emoticon directory, and THEME_THUMB and ETC each get their
     * own directory. In every case the file name is fileId inside its two-character subdirectory.
     * When no branch matches, fd is returned as passed in.
     */
    private static File getDownloadFilePath(File fd, EmoticonType imgType, String fileId) {

        if (imgType == EmoticonType.EMOTICON_TAB_NORMAL || imgType == EmoticonType.EMOTICON_TAB_HOVER
                || imgType == EmoticonType.EMOTICON_THUMB_DETAIL || imgType == EmoticonType.EMOTICON_THUMB_LIST
                || imgType == EmoticonType.EMOTICON_LARGE || imgType == EmoticonType.EMOTICON_SMALL) {

            fd = new File(getDownloadEmoticonPath(fileId) + File.separator + fileId);

        } else if (imgType == EmoticonType.THEME_THUMB) {

            fd = new File(getDownloadThemePath(fileId) + File.separator + fileId);
        } else if (imgType == EmoticonType.ETC) {

            fd = new File(getDownloadEtcPath(fileId) + File.separator + fileId);
        }

        return fd;
    }

    /**
     * Same layout as getDownloadEmoticonPath, under <cache>/theme_dir.
     */
    private static String getDownloadThemePath(String fileName) {

        String path = MessengerStorage.getCacheDir() + "/theme_dir";
        String subDirName = fileName.substring(0, 2);
        String downloadImagePath = path + "/" + subDirName + "/";
        File file = new File(downloadImagePath);
        if (!file.exists()) {
            file.mkdirs();	// if folder is not existed, make folders include parent folders
        }

        return downloadImagePath;
    }

    private static URL getPublicUrl(String url) throws MalformedURLException {

        URL publicURL = null;
        if (url != null && url.contains("ors/v2/public")) {
            publicURL = new URL(url.replace("?thumb=", "&thumb="));
        } else {
            publicURL = new URL(url.replace("&thumb=", "?thumb="));
        }

        return publicURL;
    }

    private static Integer getResponseCode(HttpURLConnection urlConnection, File downloadedFile) throws IOException {

        if (downloadedFile.exists() && downloadedFile.length() != 0) {
            return urlConnection.getResponseCode();
        }

        return urlConnection.getResponseCode();
    }

    /**
     * createNewFile throws IOException when the profile image directory does not exist; the second
     * constructor's catch block rethrows it.
     */
    private static File getTempFile(String fileName) throws IOException {

        File downloadedTempFile = new File(ProfileImageLoader.getProfileImageDir(), fileName + ".temp");
        if (!downloadedTempFile.exists()) {
            downloadedTempFile.createNewFile();
        }

        return downloadedTempFile;
    }

    private static URL getUrl(URL url, String publicURL) throws MalformedURLException {

        if (!publicURL.contains("epid")) {
            if (publicURL.contains("ors/v2/public")) {

                url = new URL(publicURL.replace("?thumb=", "&thumb="));

            } else {

                url = new URL(publicURL.replace("&thumb=", "?thumb="));
            }
        }

        return url;
    }

    private static URL getUrlForImageType(String url, EmoticonType imgType) throws MalformedURLException {

        URL returnURL = new URL(url);

        if (imgType == EmoticonType.EMOTICON_TAB_NORMAL || imgType == EmoticonType.EMOTICON_TAB_HOVER
                || imgType == EmoticonType.EMOTICON_THUMB_DETAIL || imgType == EmoticonType.EMOTICON_THUMB_LIST
                || imgType == EmoticonType.EMOTICON_LARGE) {
            returnURL = new URL(url + "?os=Android&size=large");

        } else if (imgType == EmoticonType.EMOTICON_SMALL) {
            returnURL = new URL(url + "?os=Android&size=small");

        } else if (imgType == EmoticonType.THEME_THUMB) {
            returnURL = new URL(url + "?os=Android&size=large");
        } else if (imgType == EmoticonType.ETC) {
            returnURL = new URL(url);
        }

        return returnURL;
    }

    private static Object getUserID() {

        try {
            return ModuleManager.getInstance().getLifeCycleModule().getUserId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return null;
    }

    /**
     * A URL of exactly 250 characters passes and 251 fails. The log line names 414, but the
     * constructors turn a true result into a return value of 204.
     */
    private static boolean isLengthIsMoreThanDefine(HttpURLConnection urlConnection) {

        if (urlConnection.getURL().toString().length() > 250) {

            if (Logger2.isErrorEnabled()) {
                Logger2.logError("414 Error URI Too Long ", TAG);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a GET with caching off and the token, device id and device type headers. It must run
     * before connect(). Timeouts are in milliseconds: 10 seconds to connect and 60 seconds per
     * read.
     */
    private static void setUrlConnectionData(HttpURLConnection urlConnection) throws ProtocolException {

        urlConnection.setDoInput(true);    //  true indicates the server returns a response
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod(HttpRequestMethod.GET.name());
        urlConnection.setRequestProperty("x-access-token", (String) getAccessToken());
        urlConnection.setRequestProperty("x-device-id", Long.toString((Long) getDeviceID()));
        urlConnection.setRequestProperty("x-device-type", "mobile");

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(" Request Method: " + urlConnection.getRequestMethod(), TAG);
        }

        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(60000);
    }

    /**
     * For URLs containing "/file/v1s/file/", the resourceId is the last path segment without its
     * query, so ".../file/v1s/file/abc?x=1" gives "abc". Each header value is passed to
     * encryptSeededText with that resourceId. x-request-time is set only on this branch; other
     * URLs get the same plain headers as the one-argument overload, and serverTime is not used.
     */
    private static void setUrlConnectionData(HttpURLConnection connection, String serverTime) throws ProtocolException {

        connection.setDoInput(true);    //  true indicates the server returns a response
        connection.setUseCaches(false);
        connection.setRequestMethod(HttpRequestMethod.GET.name());

        String requestUrl = connection.getURL().toString();
        if (requestUrl.contains("/file/v1s/file/")) {
            int startIndex = requestUrl.lastIndexOf("/") + 1;
            String resourceId;
            if (requestUrl.contains("?")) {
                resourceId = requestUrl.substring(startIndex, requestUrl.lastIndexOf("?"));
            } else {
                resourceId = requestUrl.substring(startIndex);
            }
            connection.setRequestProperty("x-access-token", MediaFileUtils.encryptSeededText((String) getAccessToken(), resourceId));
            connection.setRequestProperty("x-device-id", MediaFileUtils.encryptSeededText(Long.toString((Long) getDeviceID()), resourceId));
            connection.setRequestProperty("x-device-type", MediaFileUtils.encryptSeededText("mobile", resourceId));
            connection.setRequestProperty("x-request-time", MediaFileUtils.encryptSeededText(serverTime, resourceId));
            if (Logger2.isVerboseEnabled()) {
                // only header names are logged; the values carry the access token
                Logger2.logWarning(" Request Property: " + connection.getRequestProperties().keySet(), TAG);
            }
        } else {
            connection.setRequestProperty("x-access-token", (String) getAccessToken());
            connection.setRequestProperty("x-device-id", Long.toString((Long) getDeviceID()));
            connection.setRequestProperty("x-device-type", "mobile");
        }

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(" Request Method: " + connection.getRequestMethod(), TAG);
        }

        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
    }

    /**
     * offset holds the number of bytes the last read returned. Writing only that many bytes keeps
     * a short final read from copying stale bytes left in the buffer. The method neither flushes
     * nor closes either stream, because the callers own them.
     */
    private static void writeFile(BufferedInputStream bufferedInputStream, FileOutputStream fileOutputStream,
            byte[] buffer) throws IOException {

        int offset = 0;
        while ((offset = bufferedInputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, offset);
        }
    }
}
