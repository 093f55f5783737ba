/*
 * Uploads one log file as a multipart/form-data POST to a service-desk endpoint behind the app
 * proxy, run as a FutureTask whose Boolean result reports success. The Callable built in the
 * constructor checks the path, then executePost builds the query URL with getServerURL, sets
 * headers, streams the file between boundary lines and reads the status code. On a non-200 reply
 * getResponseMessage reads the error body into a class-wide message that getResponseResultMsg
 * exposes. Exceptions inside executePost are caught and become false.
 */
package com.lansabex.mysinglesquare.core.network.future.upload;

import android.text.TextUtils;

import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.ModuleManager;
import unnamed.AppVariant;
import unnamed.Logger2;
import unnamed.ChatUtils;
import unnamed.SessionManager;

public class LogUploadFuture extends FutureTask<Boolean> {

    private static final String TAG = LogUploadFuture.class.getSimpleName();
    /**
     * Part delimiter; the Content-Type header and the opening and closing boundary lines in the
     * body must use this same value, or the server cannot split the body.
     */
    private static final String BOUNDARY = "SQAzU9LRBJdcX7ci";

    private static final String SERVICE_DESK_SEND_LOG = "/servicedesk/sendlog";

    private static Boolean mSuccess;
    /**
     * Static, so shared by every instance; written only when the server answers with a status
     * other than 200, and not cleared by a later success.
     */
    private static String mResultMsg;

    public LogUploadFuture(final String filePath) {
        super(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String fileName = null;
                Boolean success = false;
                // Only a path containing "/" is uploaded. Otherwise the upload is skipped and
                // call() returns false.
                if (filePath.contains("/")) {
                    // Example: "/data/logs/a.txt" has its last "/" at index 10, so startIndex is
                    // 11 and fileName is "a.txt".
                    int startIndex = filePath.lastIndexOf("/") + 1;
                    fileName = filePath.substring(startIndex);
                }

                if (fileName != null) {
                    // The extracted name only gates the upload; the posted part always carries the
                    // fixed file name written in executePost. A path ending in "/" gives an empty
                    // but non-null name and still posts.
                    success = executePost(filePath);
                }

                return success;
            }
        });
    }

    private static Boolean executePost(final String filePath) {
        File file = new File(filePath);
        // length() is 0 for a missing file; x-file-size then reads 0 and the later FileInputStream
        // throws, which the catch turns into false.
        long fileSize = file.length();
        boolean result = false;

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        FileInputStream fis = null;

        try {
            // An encoding error or a failed lifecycle-module lookup inside getServerURL lands in
            // the catch below and yields false.
            String serverURL = getServerURL();
            Logger2.logError("[LUE] SERVER URL ERROR : " + AppVariant.getPackageName(), TAG);
            Logger2.logError("[LUE] SERVER URL ERROR : " + serverURL, TAG);

            if (TextUtils.isEmpty(serverURL)) {
                String url = ChatUtils.shorten(HttpServerWhat.APP_PROXY.getServerAddress());
                Logger2.logError("[LUE] SERVER URL ERROR : " + url, TAG);
                return false;
            }

            URL url = new URL(serverURL);
            conn = (HttpURLConnection) url.openConnection();

            if (conn != null) {
                conn.setRequestMethod(HttpRequestEntry.HttpRequestMethod.POST.name());
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                String authorization = SessionManager.getAuthorization();
                conn.setRequestProperty("Authorization", authorization);
                conn.setRequestProperty("x-device-id", String.valueOf(SessionManager.getDeviceId()));
                conn.setRequestProperty("x-device-type", "mobile");
                conn.setRequestProperty("x-file-size", Long.toString(fileSize));
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Every request property must be set before connect(); HttpURLConnection refuses
                // header changes once connected.
                conn.connect();
            } else {
                Logger2.logError("[LUE] CONNECTION ERROR", TAG);
                return false;
            }

            // Copying in 1 KB chunks keeps memory use fixed however large the log file is.
            int bufferSize = 1024;

            fis = new FileInputStream(file);
            dos = new DataOutputStream(conn.getOutputStream());

            byte[] buffer = new byte[bufferSize];

            int len;
            // Part header: boundary line, a disposition naming the form field "file", then a blank
            // line that separates headers from the raw file bytes.
            dos.writeBytes("--" + BOUNDARY + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; " + "name=\"file\";" + "filename=\"knox.inf\"" + "\r\n");
            dos.writeBytes("\r\n");
            Logger2.logError("[LUE] Data Start", TAG);
            while ((len = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            Logger2.logError("[LUE] Data end", TAG);

            // CRLF ends the file data so the closing delimiter starts on its own line.
            dos.writeBytes("\r\n");
            // multipart의 마지막 코드는 "--붙인이름--"로 끝나야 함
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            dos.flush();

            Logger2.logError("LUE Res Start ", LogUploadFuture.class.getSimpleName());

            // Blocks until the server's status arrives; an I/O failure here is caught and gives
            // false.
            int responseCode = conn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                is = conn.getErrorStream();
                mResultMsg = getResponseMessage(is);
                Logger2.logError("[LUE] RESP ERROR : " + responseCode + " : " + mResultMsg, TAG);
                return false;
            } else {
                Logger2.logError("LUE Res End ", LogUploadFuture.class.getSimpleName());

                result = true;
            }
        } catch (Exception e) {
            Logger2.logError("LUE Exception: " + e, LogUploadFuture.class.getSimpleName());
            result = false;
        } finally {
            // Runs after the early returns too; each resource is closed in its own try so one
            // failing close does not skip the others.
            Logger2.logError("LUE Finally - disconnect", LogUploadFuture.class.getSimpleName());
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignore) {
                }
            }

            Logger2.logError("LUE Finally - fis", LogUploadFuture.class.getSimpleName());
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {
                }
            }

            Logger2.logError("LUE Finally - dos", LogUploadFuture.class.getSimpleName());
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignore) {
                }
            }

            Logger2.logError("LUE Finally - end", LogUploadFuture.class.getSimpleName());
        }
        return result;
    }

    private static String getResponseMessage(final InputStream is) {
        StringBuilder sb = new StringBuilder();
        // Reads with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        Logger2.logError("LUE Msg Start", LogUploadFuture.class.getSimpleName());

        try {
            String line;
            // Each line gets a trailing newline, so the lines "a" and "b" give "a\nb\n"; an empty
            // stream gives "".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            Logger2.logError(e.getMessage(), TAG);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        }

        Logger2.logError("LUE Msg End", LogUploadFuture.class.getSimpleName());
        return sb.toString();
    }

    /**
     * Example result: proxy address + "/servicedesk/sendlog?region=KR&filename=<encoded
     * name>&title=<encoded title>"; URLEncoder turns spaces into "+" and "[Log]" into "%5BLog%5D".
     */
    private static String getServerURL() throws UnsupportedEncodingException {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        String fileName = "knox.inf";
        StringBuilder sb = new StringBuilder();
        sb.append(HttpServerWhat.APP_PROXY.getServerAddress());
        sb.append(SERVICE_DESK_SEND_LOG);
        sb.append("?region=");
        sb.append(URLEncoder.encode("KR", "UTF-8"));
        sb.append("&filename=");
        sb.append(URLEncoder.encode(fileName, "UTF-8"));
        sb.append("&title=");

        // The flags are checked in order and the first true one picks the title prefix followed by
        // the user's email id; if none is set the title parameter is left empty.
        if (AppVariant.knoxTeams) {
            sb.append(URLEncoder.encode("[Log][Knox Teams for Android Mobile] " + lifeCycleModule.getEmailId(), "UTF-8"));
        } else if (AppVariant.knoxMessenger) {
            sb.append(URLEncoder.encode("[Log][Knox Messenger for Android Mobile] " + lifeCycleModule.getEmailId(), "UTF-8"));
        } else if (AppVariant.brityMessenger) {
            sb.append(URLEncoder.encode("[Log][NexOffice Messenger for Android Mobile] " + lifeCycleModule.getEmailId(), "UTF-8"));
        }

        return sb.toString();
    }

    /**
     * Null until some upload gets a non-200 reply; afterwards it holds the error body of the
     * latest such reply from any instance.
     */
    public String getResponseResultMsg() {
        return mResultMsg;
    }
}
