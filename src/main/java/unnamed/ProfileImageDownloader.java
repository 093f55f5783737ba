/*
 * Downloads a profile image as a FutureTask whose result is an HTTP status code. The callable
 * adjusts the URL's thumb separator, answers 204 for URLs over 250 characters, and otherwise, when
 * a lifecycle module is registered, sends an authorized GET, streams the body into <uid>.temp in
 * ProfileImageLoader2's image directory and renames that file to the result file. A 401 posts a
 * ResetEvent; once the result file exists, checkDownloadedFile decodes it and posts a
 * profile-changed event when no bitmap comes out. Most static helpers are thin aliases of one
 * another, so the real work sits in the bottom group.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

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

public class ProfileImageDownloader extends FutureTask<Integer> {
    public static final String TAG = ProfileImageDownloader.class.getSimpleName();

    /**
     * uid names the temp file and travels in the posted events, imageUrl is requested after
     * rewriting, and resultFile receives the download only through the rename.
     */
    public ProfileImageDownloader(final String uid, final String imageUrl, final File resultFile) {
        super(new Callable<Integer>() {
            @Override
            public Integer call() throws IOException {
                HttpURLConnection connection = null;
                BufferedInputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                try {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(">>>>> [HttpRequest]", getTag());
                    }
                    // createUrl may swap the thumb separator, so the connection's URL can differ
                    // from imageUrl; openConnection itself does not contact the server yet.
                    connection = (HttpURLConnection) createUrl(new URL(imageUrl), imageUrl).openConnection();

                    if (connection == null) {
                        Logger2.logError("HttpURLConnection is null." , getTag());
                    }
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" URL: " + connection.getURL().toString(), getTag());
                    }
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("<ID> size = " + connection.getURL().toString().length(), getTag());
                    }

                    // Checked before any network traffic, since only the URL string is measured; a
                    // 204 result here means nothing was downloaded.
                    if (isRequestTooLong(connection)) {
                        return HttpURLConnection.HTTP_NO_CONTENT;
                    }

                    ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
                    if (null == lifeCycleModule) {
                        // With no lifecycle module the task result is null rather than a status
                        // code; the finally block still runs, and the checks after the try are
                        // skipped.
                        return null;
                    }

                    setupConnection(connection, lifeCycleModule);
                    connection.connect();
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("<<<<< [HttpResponse]", getTag());
                    }
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning(" Response Code: " + connection.getResponseCode(), getTag());
                    }
                    // Any status but 200 ends the task with that code and writes no file; for
                    // example 404 returns 404, while 401 also posts a ResetEvent first.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning(" Response Message: " + connection.getResponseMessage(), getTag());
                        }
                        if(connection.getResponseCode() == 401){
                            MessageEvents.ResetEvent resetEvent = new MessageEvents.ResetEvent();
                            MessageEvents.getEventBus().post(resetEvent);
                        }
                        return connection.getResponseCode();
                    }
                    // The temp file is reused per uid; opening the stream with append set to false
                    // truncates any bytes left from an earlier attempt.
                    File tempDownloadFile = getTempFile(uid);
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    fileOutputStream = new FileOutputStream(tempDownloadFile, false);

                    // Each write is at most 1024 bytes, so a 3000-byte body takes at least three
                    // writes, such as 1024, 1024 and 952.
                    byte[] byteBuffer = new byte[1024];
                    copyToFile(inputStream, fileOutputStream, byteBuffer);
                    fileOutputStream.flush();
                    // The catch below passes this exception on, so the caller gets no status
                    // code for an empty download.
                    if (tempDownloadFile.length() <= 0) {
                        throw new IOException("Downloaded file has 0 length.");
                    } else {
                        Logger2.logError("IDF - tempDownloadFile size : " + tempDownloadFile.length(), getTag());
                    }

                    // renameTo moves the temp file into place; its outcome is only logged, and the
                    // resultFile.exists() check after the try decides whether the completion check
                    // runs.
                    boolean successRename = tempDownloadFile.renameTo(resultFile);

                    Logger2.logError("IDF - resultFile size : " + resultFile.length() + "  successRename:" + successRename, getTag());

                } catch (Exception e) {
                    e.printStackTrace();
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("IDF - Exception : " + e, getTag());
                    }
                    if (e instanceof SocketTimeoutException) {
                        Logger2.logError("IDF - SocketTimeoutException", getTag());
                    }
                    // IOExceptions, including SocketTimeoutException and the zero-length case, are
                    // rethrown and make the FutureTask fail; other exceptions are logged and
                    // swallowed, and the code after the try still runs.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                } finally {
                    // Runs on every exit, including the early returns; each helper ignores null
                    // and its own close errors, so cleanup cannot replace the exception already in
                    // flight.
                    disconnectQuietly(connection);
                    closeInputQuietly(inputStream);
                    closeOutputQuietly(fileOutputStream);
                }

                // Reached after a successful copy or a swallowed exception; any existing
                // resultFile, even one from an earlier download, goes to the bitmap check.
                if(!resultFile.exists()){
                    if(Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("file path is null", getTag());
                    }
                } else {
                    notifyDownloadComplete(resultFile, uid, imageUrl);
                }

                // Still null only when no connection object was obtained, for example when the
                // cast to HttpURLConnection fails; that path ends in an IOException instead of a
                // code.
                if (connection == null) {
                    throw new IOException("HttpURLConnection is null.");
                }

                // Both branches of fetchResponseCode return getResponseCode, so the file's state
                // does not change the result, which after a full download is 200.
                return resolveResponseCode(connection, resultFile);
            }
        });

    }

    /**
     * Close errors are swallowed so that cleanup in a finally block never replaces the download's
     * own exception.
     */
    public static void closeInputStream(final BufferedInputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    public static void closeFileStream(final FileOutputStream fileOutputStream) {
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    public static void disconnectConnection(final HttpURLConnection connection) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Receives resultFile, not the temp file; decodeFile returns null for a missing or undecodable
     * image, and only then is a PROFILE_CHANGED event posted with the uid, url and a true flag.
     */
    public static void checkDownloadedFile(final File tempDownloadFile, final String uid, final String url) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("File-download completed. length : " + tempDownloadFile.length(), getTag());
        }

        Bitmap bitmap = BitmapFactory.decodeFile(tempDownloadFile.getAbsolutePath());
        if (bitmap == null) {
            Logger2.logWarning("file isn't generated", getTag());
            MessageEvents.UserProfileEvent event = new MessageEvents.UserProfileEvent(MessageEvents.UserProfileEvent.UserProfileChangeType.PROFILE_CHANGED, uid, url, true);
            MessageEvents.getEventBus().post(event);
        }
    }

    /**
     * Returns the download URL; unless it is an epid URL, the thumb parameter separator is adjusted.
     *
     * @param urlPath the image URL as a string
     * @return The URL to download from.
     */
    public static URL createUrl(URL url, final String urlPath) throws MalformedURLException {
        // url is the fallback: rewriteUrl returns it unchanged only when the string contains epid,
        // and otherwise builds a new URL from urlPath.
        return rewriteUrl(url, urlPath);
    }

    public static Integer resolveResponseCode(HttpURLConnection connection, File tempDownloadFile) throws IOException {
        return fetchResponseCode(connection, tempDownloadFile);
    }

    public static boolean isRequestTooLong(HttpURLConnection connection) {
        return isUriTooLong(connection);
    }

    public static void setupConnection(HttpURLConnection connection, ITeamsLifeCycleModule lifeCycleModule) throws ProtocolException {
        configureRequest(connection, lifeCycleModule);
    }

    public static File getTempFile(String uid) throws IOException {
        return createTempFile(uid);
    }

    public static void copyToFile(BufferedInputStream inputStream, FileOutputStream fileOutputStream, byte[] byteBuffer) throws IOException {
        copyStream(inputStream, fileOutputStream, byteBuffer);
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        disconnectConnection(connection);
    }

    public static void closeInputQuietly(BufferedInputStream inputStream) {
        closeInputStream(inputStream);
    }

    public static void closeOutputQuietly(FileOutputStream fileOutputStream) {
        closeFileStream(fileOutputStream);
    }

    public static void notifyDownloadComplete(File tempDownloadFile, String uid, String imageUrl) {
        checkDownloadedFile(tempDownloadFile, uid, imageUrl);
    }

    public static Integer fetchResponseCode(HttpURLConnection connection, File tempDownloadFile) throws IOException {
        return !tempDownloadFile.exists() || tempDownloadFile.length() == 0
                ? connection.getResponseCode()
                : connection.getResponseCode();
    }

    public static File createTempFile(String uid) throws IOException {
        // Named <uid>.temp, so uid 42 gives 42.temp; the FileOutputStream opened later would
        // create the file even if createNewFile did not.
        File tempDownloadFile = new File(ProfileImageLoader2.getImageDirectory(), uid + ".temp");
        if (!tempDownloadFile.exists()) {
            tempDownloadFile.createNewFile();
        }
        return tempDownloadFile;
    }

    public static URL rewriteUrl(URL url, String imageUrl) throws MalformedURLException {
        // For example, a path under ors/v2/public such as /ors/v2/public/x?id=1?thumb=s becomes
        // /ors/v2/public/x?id=1&thumb=s, any other non-epid URL has every &thumb= turned into
        // ?thumb=, and epid URLs keep the given url.
        if (!imageUrl.contains("epid")) {
            if (imageUrl.contains("ors/v2/public")) {
                url = new URL(imageUrl.replace("?thumb=", "&thumb="));
            } else {
                url = new URL(imageUrl.replace("&thumb=", "?thumb="));
            }
        }
        return url;
    }

    public static boolean isUriTooLong(HttpURLConnection connection) {
        // Strictly over 250 characters of the full URL string: a 250-character URL proceeds, and a
        // 251-character one stops with 204.
        if (connection.getURL().toString().length() > 250) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("414 Error URI Too Long ", TAG);
            }
            return true;
        }
        return false;
    }

    public static void configureRequest(HttpURLConnection connection,
        ITeamsLifeCycleModule lifeCycleModule) throws ProtocolException {
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // The method string comes from the enum constant's name, so the request is a GET.
        connection.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET.name());

        // Every request carries the lifecycle module's authorization value and device id; a 401
        // reply is what triggers the ResetEvent in the callable.
        connection.setRequestProperty("Authorization", lifeCycleModule.getAuthorization());
        connection.setRequestProperty("x-device-id",
            Long.toString(lifeCycleModule.getDeviceId()));
        connection.setRequestProperty("x-device-type", "mobile");

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(" Request Method: " + connection.getRequestMethod(), TAG);
        }

        // 10 seconds to connect and 60 seconds per read; running out of either raises
        // SocketTimeoutException, which the callable logs and rethrows.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
    }

    public static void copyStream(BufferedInputStream inputStream, FileOutputStream fileOutputStream, byte[] byteBuffer) throws IOException {
        while (true) {
            // read blocks until data arrives, the stream ends or the read timeout fires; the
            // buffer is never empty, so a normal read returns at least one byte.
            int bytesRead = inputStream.read(byteBuffer);

            if (bytesRead == -1) {
                // download completed.
                break;
            } else {
                fileOutputStream.write(byteBuffer, 0, bytesRead);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }
}
