/*
 * Runs one request against the server and reports its outcome to a caller-supplied Handler as a
 * Message: 0 for success, 2 for an invalid password, 3 for an error, 4 for a cancel. start resets
 * the retry flag and hands off to the subclass's doRequest2. The inherited connection flow then
 * calls onPrepare, buildBody (XML from the RequestInfo), onConnected (posts message 1) and
 * onResponse. onResponse reads the response headers and, on success, the body, which the caller
 * fetches through disconnect. A response without x-returnCode triggers exactly one retry through
 * retryHandler and a new RequestThread; a second such response throws DVException 300008.
 */
package com.lansabex.docviewer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.util.AESDVCipher;
import com.lansabex.docviewer.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class PackConnection extends RequestConnection {
    private static final String THREAD_NAME = "ReqConnPackCommon";

    /**
     * errorCode, failed and passwordInvalid are reset in onPrepare and refilled from the response
     * headers in notifyResult.
     */
    private int errorCode = 0;
    private boolean failed = false;
    private boolean passwordInvalid = false;
    /**
     * This is the caller's result channel; while it is null, sendAndReceive, notifyResult,
     * onErrorCode and onError send nothing.
     */
    private Handler handler = null;

    /**
     * Lets the anonymous retryHandler reach the private startRetryThread of its outer instance.
     */
    public static void runRetry(PackConnection pc) {
        pc.startRetryThread();
    }

    // Message 5 asks for the request to be sent again
    @SuppressLint("HandlerLeak")
    private final Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {

                PackConnection.runRetry(PackConnection.this);
            }
        }
    };

    /**
     * Set when the retry thread starts and cleared in start. It allows only one retry and stops
     * onConnected from posting message 1 again.
     */
    private boolean retried = false;

    /**
     * This is filled only on the success path of notifyResult and stays null before that or after
     * clearResponseBody.
     */
    private byte[] responseBody = null;
    private final RequestInfo requestInfo;

    /**
     * Returns the RequestInfo passed to the constructor; headers are read from it and the
     * evaporable flag is written back to it.
     */
    public RequestInfo doRequest() {
        return requestInfo;
    }

    public abstract void doRequest2();

    public PackConnection(Context context, RequestInfo ri) {
        super(context);

        requestInfo = ri;
    }

    /**
     * Posts message 1 to the handler; onConnected calls this only while no retry has happened.
     */
    public void sendAndReceive() {
        if (handler != null) {
            Message msg = new Message();

            msg.what = 1;

            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the stored response body rather than closing anything, and gives null if no
     * successful response has been read.
     */
    public byte[] disconnect() {
        return responseBody;
    }

    public void clearResponseBody() {
        responseBody = null;

        // System.gc is only a hint to the runtime after the large body reference is dropped.
        System.gc();
    }

    public abstract void addHeaders() throws DVException, IOException, ParseException,
        ParserConfigurationException, SAXException;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call renews the transaction id through renewSessionId. x-contentsId is added only when
     * the shared value is non-null and non-empty, so "" leaves the header out.
     */
    @Override
    public ArrayList<String[]> getHeaderList() {
        ArrayList<String[]> hl = new ArrayList<String[]>();
        hl.add(new String[] { "x-protocolVer",
            doRequest().getHeader().getApiVersion() });
        hl.add(new String[] { "x-reqId",
            String.valueOf(doRequest().getHeader().getType()) });
        hl.add(new String[] { "x-reqName",
            doRequest().getHeader().getName() });
        hl.add(new String[] { "x-trxId",
            doRequest().getHeader().renewSessionId() });
        hl.add(new String[] { "x-sessionId",
            doRequest().getHeader().getRequestId() });
        hl.add(new String[] {
            "x-evaporable",
            doRequest().getIsEvaporable() ? "Y"
                : "N" });
        hl.add(new String[] { "x-languageCode",
            CommonStaticParams.getInstance().getLanguageCode() });
        hl.add(new String[] { "x-transMethod",
            String.valueOf(NetworkStaticParams.getInstance().getTransMethod()) });
        if (CommonStaticParams.getInstance().getContentsId() != null &&
            CommonStaticParams.getInstance().getContentsId().length() > 0) {
            hl.add(new String[] { "x-contentsId",
                CommonStaticParams.getInstance().getContentsId() });
        }
        hl.add(new String[] { "Connection",
            "Keep-Alive" });
        return hl;
    }

    @Override
    public void onPrepare() {
        // Clears the previous run's outcome so a reused connection does not report stale failure
        // or password flags.
        errorCode = 0;
        failed = false;
        passwordInvalid = false;
    }

    @Override
    public void start() {
        super.start();
        // Cleared after super.start, so every fresh start gets its own single retry.
        retried = false;

        // The subclass hook runs last, after the retry flag has been cleared.
        doRequest2();
    }

    @Override
    public byte[] buildBody() throws DVException {
        try {
            RequestXmlBuilder xb = new RequestXmlBuilder(doRequest());
            // UTF-8 is a charset every Java platform must support; the catch maps the checked
            // exception to DVException 300001.
            return xb.toXmlString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new DVException(300001, getContext());
        }
    }

    @Override
    public void onConnected() {
        // After a retry, message 1 is not posted again, so the handler sees it at most once per
        // start.
        if (!retried)
            sendAndReceive();
    }

    private void notifyResult() throws DVException, IOException, ParseException,
        ParserConfigurationException, SAXException {
        LogUtil.logv(THREAD_NAME, "notifyResult");
        String errorMsg = "";
        // Returning here skips header inspection entirely, so no retry or result happens without a
        // handler.
        if (handler == null) {
            return;
        }
        // A missing x-returnCode is treated as a connection failure rather than a server answer.
        String rc = getConnection().getHeaderField("x-returnCode");
        if (null == rc)
        {
            if (retried) {
                throw new DVException(300008,
                    getContext());
            } else {
                LogUtil.logw(THREAD_NAME,
                    "Connection failure. Retrying connection.");
                // The Handler was created without a Looper argument, so message 5 is processed on
                // the looper of the thread that built this object, which then starts the retry
                // thread.
                retryHandler.sendEmptyMessage(5);
                return;
            }
        }

        // Any code other than "S" marks failure. Only a nonzero x-errorCode turns that into
        // message 3; for example, "E" with x-errorCode absent gives 0 and falls through to the
        // success path.
        if (!rc.equals("S")) {
            failed = true;
        }

        this.errorCode = getConnection().getHeaderFieldInt("x-errorCode",
            0);
        try {
            // A missing header makes getHeaderField return null, and the resulting exception is
            // caught and turned into false.
            passwordInvalid = getConnection().getHeaderField(
                "x-invalidPassword").equals("Y");
        } catch (Exception e) {
            passwordInvalid = false;
        }

        try {
            // The error text arrives Base64-encoded and is decoded as UTF-8; a missing header or
            // bad encoding leaves it as "".
            errorMsg = getConnection().getHeaderField("x-errorString");
            if (errorMsg.length() > 0)
                errorMsg = new String(Base64.decode(errorMsg,
                    Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            errorMsg = "";
        }

        try {
            String eva = getConnection().getHeaderField("x-evaporable");
            // Only an exact "Y" marks the request evaporable; a missing header falls into the
            // catch and sets false.
            doRequest().setIsEvaporable(
                eva.equals("Y"));
        } catch (Exception e) {
            doRequest().setIsEvaporable(false);
        }

        try {
            String contentsId = getConnection()
                .getHeaderField("x-contentsId");
            // The contents id is stored into the shared params only if it is present and the
            // request was not cancelled. getHeaderList then sends it on later requests.
            if (contentsId != null && contentsId.length() > 0 &&
                !cancelled) {
                CommonStaticParams.getInstance().setContentsId(contentsId);
            }
        } catch (Exception e) {
        }

        Message msg = new Message();

        // Outcomes are chosen in a fixed priority: cancel, then password, then server error, then
        // success.
        if (cancelled) {
            LogUtil.logw(THREAD_NAME, "Planned To Cancel.");
            msg.what = 4;
        } else if (passwordInvalid) {
            LogUtil.logw(THREAD_NAME, "msg.what = MSG_PASSWORD_REQUIRED");
            msg.what = 2;
        } else if (failed && this.errorCode != 0) {
            setErrorMessage(msg, errorCode, errorMsg);
        } else {
            // Transfer method 0 copies the body as received; any other value reads it through a
            // cipher.
            if (NetworkStaticParams.getInstance().getTransMethod() == 0) {
                byte[] buffer = new byte[4096];
                InputStream is = getConnection().getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int bytesRead;
                // The stream is copied in 4096-byte chunks until read returns -1.
                while ((bytesRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                is.close();
                responseBody = baos.toByteArray();

                baos.close();
            } else {
                // Body is passed through a cipher keyed by the transaction id header
                byte[] buffer = new byte[4096];
                InputStream is = getConnection().getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // The cipher key comes from the x-trxId header of this response, not from the
                // value sent in the request.
                String transPassword = getConnection().getHeaderField(
                    "x-trxId");
                CipherOutputStream cipherOutputStream;
                Cipher cipher;
                try {
                    // Every cipher setup failure is mapped to the same DVException 300008.
                    cipher = AESDVCipher.getCipher(transPassword);
                } catch (NoSuchAlgorithmException e) {
                    throw new DVException(300008,
                        getContext());
                } catch (NoSuchPaddingException e) {
                    throw new DVException(300008,
                        getContext());
                } catch (InvalidKeyException e) {
                    throw new DVException(300008,
                        getContext());
                } catch (InvalidAlgorithmParameterException e) {
                    throw new DVException(300008,
                        getContext());
                }
                cipherOutputStream = new CipherOutputStream(baos, cipher);

                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    cipherOutputStream.write(buffer, 0, bytesRead);
                }

                is.close();
                baos.flush();
                // Closing the CipherOutputStream runs the cipher's final step and writes the last
                // block into baos, so toByteArray must come after this close.
                cipherOutputStream.close();
                responseBody = baos.toByteArray();

                baos.close();
            }
            // addHeaders runs only on the success path, after the body is stored and before
            // message 0 is sent.
            addHeaders();

            msg.what = 0;
        }

        // Every path that reaches here sends exactly one message.
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse() throws DVException, IOException {
        try {
            notifyResult();
        } catch (ParserConfigurationException e) {
            LogUtil.loge(THREAD_NAME, "Connection error", e);
            throw new DVException(300008, getContext());
        } catch (ParseException e) {
            LogUtil.loge(THREAD_NAME, "Connection error", e);
            throw new DVException(300008, getContext());
        } catch (SAXException e) {
            LogUtil.loge(THREAD_NAME, "Connection error", e);
            throw new DVException(300008, getContext());
        }
    }

    private void startRetryThread() {
        // Setting this before the thread starts makes the retried run throw instead of retrying
        // again, and stops onConnected from posting message 1.
        retried = true;

        new RequestConnection.RequestThread().start();
    }

    /**
     * The message text is looked up from the error code through DVCommon.
     */
    public void setClientError(Message msg, int errorCode) {
        setErrorMessage(msg, errorCode,
            DVCommon.getClientErrorMessage(errorCode, getContext()));
    }

    public void setErrorMessage(Message msg, int errorCode, String message) {
        // Error messages use what 3, carry the code in arg1 and carry the text under the Bundle
        // key "errorMessage".
        msg.what = 3;
        msg.arg1 = errorCode;
        Bundle b = new Bundle();
        b.putString("errorMessage", message);
        msg.setData(b);
    }

    /**
     * Failures raised before a server answer reach the handler as message 3 with client-side text.
     */
    @Override
    public void onErrorCode(int errorCode) {
        if (this.handler != null) {
            Message msg = new Message();

            setClientError(msg, errorCode);

            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (this.handler != null) {
            Message msg = new Message();

            setErrorMessage(msg, errorCode, errorMsg);

            this.handler.sendMessage(msg);
        }
    }
}
