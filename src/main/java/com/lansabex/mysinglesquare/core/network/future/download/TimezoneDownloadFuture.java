/*
 * Downloads a country and city timezone list from the app proxy server into a text file in
 * internal storage, as a FutureTask whose result is a Boolean. The Callable built in the
 * constructor picks the URL suffix and file name from the language code, rejects URLs over 250
 * characters, sends a GET with authorization and device headers, and streams a 200 response body
 * into the file. A non-200 response gives false, and a 401 also posts an event on the shared bus.
 * The language code is a static field shared by every instance and is read only when the task
 * runs, so it must be set before run().
 */
package com.lansabex.mysinglesquare.core.network.future.download;

import android.util.Pair;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.EventBus;
import unnamed.MessagingEvents;
import unnamed.Logger;
import unnamed.ModuleManager;
import unnamed.MessengerStorage;

/**
 * @description TimezoneDownloadFuture Class
 * 국가 및 도시에 대한 목록 정보를 다운로드 하기 위해 사용
 */
public class TimezoneDownloadFuture extends FutureTask<Boolean> {
    private static final String TAG = TimezoneDownloadFuture.class.getSimpleName();

    /**
     * Static, so setLanguageCode on any instance changes the choice for every task created
     * afterwards or not yet run.
     */
    private static LANGUAGE_CODE mLanguageCode = LANGUAGE_CODE.DEFAULTE;

    /*
     *  Static Fields
     */
    private static final int BUFFER_SIZE = 1024; // in bytes

    /**
     * Computed once at class load; the download URL and the stored file both depend on the
     * language choice, not on this directory.
     */
    public static final String TIMEZONE_FILE_PATH = MessengerStorage.getInternalFilesDir() + File.separator;

    public static final String TIMEZONE_FILE_NAME_LOCAL = "TimezoneDataLocal.txt";
    public static final String TIMEZONE_FILE_NAME_GLOBAL = "TimezoneDataGlobal.txt";

    /*
     *  Public Classes
     */
    public enum LANGUAGE_CODE {
        DEFAULTE,
        LOCAL,
        GLOBAL
    }

    /**
     * Writes the shared static field; calling it after the task has started running has no effect
     * on that run.
     */
    public void setLanguageCode(LANGUAGE_CODE languageCode) {
        mLanguageCode = languageCode;
    }



    public TimezoneDownloadFuture() {
        super(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                String filePath = null;
                File file = null;
                HttpURLConnection urlConnection = null;
                FileOutputStream fileOutputStream = null;
                BufferedInputStream inputStream = null;

                try {
                    // The language value is appended by getServerUrlAndPath, so this string
                    // deliberately ends with "languageCode=".
                    String location = HttpServerWhat.APP_PROXY.getServerAddress()+ "/profile/s1/timezone/list?languageCode=";
                    String recentFilePath = TIMEZONE_FILE_PATH;
                    Logger.logWarning(">>>>> [HttpRequest]", TAG);

                    // For example, with DEFAULTE and a device language of "en", this gives a URL
                    // ending "languageCode=global" and a path ending "TimezoneDataGlobal.txt".
                    Pair<String, String> serverUrlAndPath = getServerUrlAndPath(location, recentFilePath);
                    String url = serverUrlAndPath.first;
                    String savePath = serverUrlAndPath.second;


                    Logger.logWarning("Timezone HttpRequest url : " + url, TAG);
                    Logger.logWarning("Timezone HttpRequest file : " + savePath, TAG);

                    URL u = new URL(url);
                    urlConnection = (HttpURLConnection) u.openConnection();

                    if (urlConnection == null) {
                        Logger.logError("HttpURLConnection is null.", TAG);
                    }

                    Logger.logWarning(" URL: " + urlConnection.getURL().toString(), TAG);
                    Logger.logError("<ID> size = " + urlConnection.getURL().toString().length(), TAG);

                    //URL length 체크
                    if (isLengthIsMoreThanDefine(urlConnection)) {
                        // Returning here still runs the finally block; the request is never sent
                        // and no file is touched.
                        return false;
                    }

                    // Headers and the request method must be set before connect(); they cannot be
                    // changed once the connection is open.
                    setUrlConnectionData(urlConnection);

                    urlConnection.connect();
                    Logger.logWarning("<<<<< [HttpResponse]", TAG);
                    Logger.logWarning(" Response Code: " + urlConnection.getResponseCode(), TAG);

                    // Any status other than 200, including other 2xx codes, is treated as a
                    // failure and nothing is written.
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                        Logger.logWarning(" Response Message: " + urlConnection.getResponseMessage(), TAG);

                        //Token Refresh
                        fireTokenExpiredEvent(urlConnection);
                        return false;
                    }

                    file = new File(savePath);
                    String path = file.getAbsolutePath();
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    // Append is false, so an existing file at this path is truncated; a failure
                    // from here on leaves no file, because the catch deletes it.
                    fileOutputStream = new FileOutputStream(file, false);

                    byte[] byteArray = new byte[BUFFER_SIZE];
                    writeFile(inputStream, fileOutputStream, byteArray);

                    // Turns an empty body into an IOException, so the catch deletes the
                    // zero-length file and the task yields false.
                    throwException(file);
                    filePath = path;
                } catch (Exception e) {
                    Logger.logError("IDF - Exception : " + e, TAG);
                    // File is still null if the failure came before the output file was created,
                    // and deleteDownloadedFile ignores null.
                    deleteDownloadedFile(file);
                    if (e instanceof SocketTimeoutException) {
                        Logger.logError("IDF - SocketTimeoutException", TAG);
                    }
                    file = null;
                } finally {
                    // The connection, input stream and output stream are each released separately,
                    // so a failure closing one does not skip the others.
                    disconnectUrlConnection(urlConnection);
                    closeBufferedInputStream(inputStream);
                    closeFileOutputStream(fileOutputStream);
                }

                // Reached only when no early return happened; after an exception both file and
                // filePath are null here.
                if (filePath == null || file == null) {
                    Logger.logWarning("file path is null", TAG);
                    // urlConnection is null only if the exception came before openConnection, for
                    // example a malformed URL, and then the task fails with an IOException instead
                    // of returning false.
                    if (urlConnection == null) {
                        throw new IOException("HttpURLConnection is null.");
                    }

                    // urlConnection 안 null일 때
                    if (file == null || file.length() == 0) {
                        // Because the catch nulls file, every path through the catch ends here as
                        // false.
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    Logger.logWarning("File-download completed. filePath: " + filePath + ", length : " + file.length(), TAG);
                    return true;
                }
            }
        });
    }


    /*
     *  Private Static Methods
     */
    private static String getAuthorization() {
        // Returns null if the lifecycle module lookup throws; the error is logged only when error
        // logging is enabled.
        String aAuthorization = null;
        try {
            aAuthorization = ModuleManager.getInstance().getLifeCycleModule().getAuthorization();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError(e.toString(), TAG);
            }
        }
        return aAuthorization;
    }

    private static Pair<String, String> getServerUrlAndPath(String url, String recentFilePath) {
        String filePath = null;

        // DEFAULTE chooses from the app's current locale; LOCAL and GLOBAL force the choice
        // regardless of locale.
        if (mLanguageCode == LANGUAGE_CODE.DEFAULTE) {
            try {
                Locale locale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
                String country = locale.getLanguage();
                // Only the language part is compared, so "ko" maps to local whatever the region,
                // and every other language maps to global.
                if("ko".equals(country)){
                    url += "local";
                    filePath = recentFilePath + TIMEZONE_FILE_NAME_LOCAL;
                } else{
                    url += "global";
                    filePath = recentFilePath + TIMEZONE_FILE_NAME_GLOBAL;
                }
            } catch (Exception e) {
                // If reading the locale fails, the global list is used as a fallback.
                url += "global";
                filePath = recentFilePath + TIMEZONE_FILE_NAME_GLOBAL;
                Logger.logError("Get Timezone List Exception", TAG);
            }
        } else if (mLanguageCode == LANGUAGE_CODE.LOCAL) {
            url += "local";
            filePath = recentFilePath + TIMEZONE_FILE_NAME_LOCAL;
        } else {
            url += "global";
            filePath = recentFilePath + TIMEZONE_FILE_NAME_GLOBAL;
        }

        return new Pair<>(url, filePath);
    }


    /**
     * Same pattern as getAuthorization: null on any exception from the lookup.
     */
    private static String getXDeviceId() {
        String aDeviceId = null;
        try {
            aDeviceId = ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError(e.toString(), TAG);
            }
        }
        return aDeviceId;
    }

    /**
     * URL 길이 체크
     */
    private static boolean isLengthIsMoreThanDefine(HttpURLConnection urlConnection) {
        // Measures the full URL string, including scheme, host and query; a URL of 251 or more
        // characters is rejected.
        if (urlConnection.getURL().toString().length() > 250) {
            if (Logger.isErrorEnabled()) {
                Logger.logError("414 Error URI Too Long ", TAG);
            }
            return true;
        }

        return false;
    }

    /**
     * Declares ProtocolException because setRequestMethod can throw it; the caller's catch handles
     * it like any other failure.
     */
    private static void setUrlConnectionData(HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET.name());
        urlConnection.setRequestProperty("Authorization", getAuthorization());
        urlConnection.setRequestProperty("x-device-id", getXDeviceId());
        urlConnection.setRequestProperty("x-device-type", "mobile");

        if (Logger.isVerboseEnabled()) {
            Logger.logWarning(" Request Method: " + urlConnection.getRequestMethod(), TAG);
        }

        // Both values are in milliseconds: 10 seconds to connect and 60 seconds between reads.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(60000);
    }

    /**
     * Only a 401 posts the event; other non-200 codes are just logged by the caller.
     */
    private static void fireTokenExpiredEvent(HttpURLConnection urlConnection) throws IOException {
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            MessagingEvents.ReservedEvent event = new MessagingEvents.ReservedEvent();

            EventBus eventHelper = MessagingEvents.getSharedHelper();
            eventHelper.post(event);
        }
    }

    /**
     * Exceptions from delete are swallowed, so cleanup never replaces the original failure.
     */
    private static void deleteDownloadedFile(File uri) {
        try {
            if (uri != null) {
                uri.delete();
            }
        } catch (Exception e) {
        }
    }

    private static void disconnectUrlConnection(HttpURLConnection urlConnection) {
        try {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies in chunks of up to the buffer size until read returns -1; a 2500-byte body is written
     * as 1024, 1024 and 452 bytes.
     */
    private static void writeFile(BufferedInputStream inputStream, FileOutputStream fileOutputStream, byte[] byteArray) throws IOException {
        int length;

        while (true) {
            length = inputStream.read(byteArray);

            if (length == -1) {
                break;
            } else {
                fileOutputStream.write(byteArray, 0, length);
            }
        }
    }

    /**
     * Null is allowed because the stream is created only after a 200 response.
     */
    private static void closeBufferedInputStream(BufferedInputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
        }
    }

    private static void closeFileOutputStream(FileOutputStream fileOutputStream) {
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes silently for any positive length and throws for zero, which the Callable relies on to
     * reject empty downloads.
     */
    private static void throwException(File uri) throws IOException {
        if (uri.length() > 0) {
            //Do Nothing
        } else {
            throw new IOException("Downloaded file has 0 length.");
        }
    }
}
