/*
 * Uploads one log file to a fixed collector endpoint as the raw body of an HTTP POST, run as a
 * FutureTask that yields a Boolean. The callable only takes the text after the last "/" to decide
 * whether to upload; with a "/" it calls executePost and stores the outcome in the static success
 * field. executePost sets headers from lifecycle-module values, streams the file, and reads the
 * reply into the static resultMessage, which getResponseResultMsg exposes. Both fields are static,
 * so every instance reads and overwrites the same outcome and message.
 */
package com.lansabex.mysinglesquare.core.network.future.upload;

import android.text.TextUtils;

import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.ChatUtils;
import unnamed.AppVariant;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.Logger;

public class BrighticsLogUploadFuture extends FutureTask<Boolean> {

    private static final String TAG = BrighticsLogUploadFuture.class.getSimpleName();

    /**
     * Holds the outcome of the latest upload in this process; a path without "/" returns this
     * value unchanged, which is null if no upload has run yet.
     */
    private static Boolean success;
    /**
     * Holds the reply body of the latest upload from any instance: the error stream's text on a
     * non-200 code, the input stream's text on 200; the last writer wins.
     */
    private static String resultMessage;

    /**
     * Joined with BRIGHTICS_SEND_LOG in executePost to form the request URL.
     */
    private static final String CX_SERVER_URL = "https://logcollector.example";
    private static final String BRIGHTICS_SEND_LOG = "/log/knoxteams";

    // Callable 함수부분을 오버라이드 해서 전달함. 결과값을 Future 타입으로 리턴.
    public BrighticsLogUploadFuture(final String filePath) {
        super(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String fileName = null;

                // The name only gates the upload: "/logs/a.txt" yields "a.txt" and the upload
                // runs, while "a.txt" has no "/" and nothing is sent.
                if (filePath.indexOf("/") != -1)                    {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }


                Boolean result = success;
                if (fileName != null) {
                    result = executePost(filePath);
                    success = result;

                }
                return result;
            }
        }
        );
    }

    private static String getAuthorization() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getAuthorization();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.logError(e.toString(), TAG);
        }
        return null;
    }


    /**
     * 로그 파일을 서버로 전송한다.
     *
     * @param filePath 업로드할 파일 경로
     * @return true: 업로드 성공, false: 업로드 실패
     */
    private static Boolean executePost(String filePath) {
        // Starts false and becomes true only after a 200 reply has been read; every early return
        // and the catch give false.
        Boolean bReturnValue = false;
        HttpURLConnection urlConnection = null;
        FileInputStream fis = null;
        int responseCode;
        String crntMsg;
        DataOutputStream dos = null;
        String fileName = null;

        File file = null;


        file = new File(filePath);

        if (filePath.indexOf("/") != -1) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        }


        try {
            String serverURL = CX_SERVER_URL + BRIGHTICS_SEND_LOG;
            ModuleRegistry.getInstance().getLifecycleModule();
            Logger.logError("[BLUE] serverURL : " + serverURL, TAG);

            if (TextUtils.isEmpty(serverURL)) {
                if (Logger.isErrorEnabled())
                    Logger.logError("[BLUE] SERVER URL ERROR : " + ChatUtils.shorten(TeamsHttpServerWhat.APP_PROXY.getServerAddress()), TAG);
                return false;
            }

            URL url = new URL(serverURL);

            urlConnection = (HttpURLConnection) (url.openConnection());
            if (urlConnection == null) {
                if (Logger.isErrorEnabled())
                    Logger.logError("[BLUE] CONNECTION ERROR", TAG);
                return false;
            }

            urlConnection.setRequestMethod(HttpRequestEntry.HttpRequestMethod.POST.name());
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // getAccessToken picks its source from AppVariant.useRegistryModule and yields null
            // when the lookup throws.
            urlConnection.setRequestProperty("x-access-token", getAccessToken());
            // The Object from getDeviceID is cast to Long and sent as a decimal string; the cast
            // runs inside the try, so any exception here leads to the catch and a false result.
            urlConnection.setRequestProperty("x-device-id", Long.toString((Long) getDeviceID()));
            urlConnection.setRequestProperty("x-device-type", "mobile");
            // The length is taken from the file before any bytes are written, so the header
            // reflects the file's size at this moment.
            urlConnection.setRequestProperty("Content-Length", Long.toString(file.length()));


            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            urlConnection.connect();

            fis = new FileInputStream(file);

            dos = new DataOutputStream(urlConnection.getOutputStream());

            int bytes = -1;
            byte[] buffer = new byte[1024];

            Logger.logError("[BLUE] Data Start", TAG);


            // write data
            while ((bytes = fis.read(buffer)) != -1) {

                dos.write(buffer, 0, bytes);
            }


            Logger.logError("[BLUE] Data end", TAG);
            dos.flush();


            Logger.logError("[BLUE] Res Start ", BrighticsLogUploadFuture.class.getSimpleName());

            // Reading the status code finishes the request, so it must follow the flush of the
            // body.
            responseCode = urlConnection.getResponseCode();
            crntMsg = urlConnection.getResponseMessage();


            // Only exactly 200 counts as success; a 201 or 204 takes this branch, reads the error
            // stream and returns false.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                resultMessage = getResponseMessage(urlConnection.getErrorStream());
                if (Logger.isErrorEnabled())
                    Logger.logError("[BLUE] RESP ERROR : " + responseCode + " : " + resultMessage, TAG);
                return false;
            } else { // request was processed successfully, get the return message.
                resultMessage = getResponseMessage(urlConnection.getInputStream());
                bReturnValue = true;
            }

            Logger.logError("[BLUE] Res End, " + "code: " + responseCode + ", msg: " + crntMsg + ", result: " + resultMessage, BrighticsLogUploadFuture.class.getSimpleName());

        } catch (Exception ex) {
            Logger.logError("[BLUE] Exception: " + ex, BrighticsLogUploadFuture.class.getSimpleName());
            return false;
        } finally {
            Logger.logError("[BLUE] Finally - disconnect", BrighticsLogUploadFuture.class.getSimpleName());
            // The finally block runs on every exit, including the early returns and the catch, so
            // the connection and both streams are released; failures while closing are ignored.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception ex) {
                }
            }

            Logger.logError("[BLUE] Finally - fis", BrighticsLogUploadFuture.class.getSimpleName());
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {

                }
            }

            Logger.logError("[BLUE] Finally - dos", BrighticsLogUploadFuture.class.getSimpleName());
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ex) {
                }
            }

            Logger.logError("[BLUE] Finally - end", BrighticsLogUploadFuture.class.getSimpleName());
        }
        return bReturnValue;
    }

    /**
     * Returns the shared static message, so it reflects whichever upload finished last, not
     * necessarily this task's.
     */
    public String getResponseResultMsg() {
        return resultMessage;
    }


    /**
     * Yields null when the lifecycle module cannot be reached, after logging the exception.
     */
    private static Object getDeviceID() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getDeviceId();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.logError(e.toString(), TAG);
        }
        return null;
    }


    // Response Stream을 읽어서 String 객체로 변환
    private static String getResponseMessage(InputStream in) {
        // Joins the body line by line, adding "\n" after each line, so a body "ok" becomes "ok\n";
        // an IOException mid-read keeps the lines read so far, and the reader is closed in every
        // case.
        StringBuilder response = new StringBuilder();
        // No charset is given, so the platform default charset decodes the bytes.
        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
        String line;
        Logger.logError("[BLUE] Msg Start", BrighticsLogUploadFuture.class.getSimpleName());
        try {
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append("\n");
            }
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) Logger.logError(e.getMessage(), TAG);
        } finally {
            try {
                rd.close();
            } catch (IOException e) {
                if (Logger.isErrorEnabled()) Logger.logError(e.getMessage(), TAG);
            }
        }
        Logger.logError("[BLUE] Msg End", BrighticsLogUploadFuture.class.getSimpleName());
        return response.toString();
    }

    private static String getAccessToken() {
        // The flag decides whether the token comes from ModuleRegistry or ModuleManager; in both
        // branches an exception is logged at info level and null is returned.
        if (AppVariant.useRegistryModule)
        {
            try {
                return ModuleRegistry.getInstance().getLifecycleModule().getAccessToken();
            } catch (Exception e) {
                Logger.logInfo(e.getMessage(), TAG);
            }
        }
        else
        {
            try {
                return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
            } catch (Exception e) {
                Logger.logInfo(e.getMessage(), TAG);
            }
        }
        return null;
    }
}
