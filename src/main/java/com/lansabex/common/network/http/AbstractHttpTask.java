/*
 * Runs one HTTP exchange per call() on HttpURLConnection, with subclasses supplying the body, the
 * stream reading and the response object through abstract hooks. call() builds a fresh response
 * entry, gets the body from preRequest, and opens the connection via createHttpUrlConnection and
 * prepareHttpRequest. It then writes the body if output was enabled, copies the status and headers
 * in prepareHttpResponse, hands the input or error stream to the matching reader, and finally
 * calls postRequest. Connecting and the whole exchange are each retried up to the request entry's
 * retry count. The nested TLSSocketFactory, installed process-wide when the class loads, restricts
 * HTTPS sockets to TLS 1.1, 1.2 and, where supported, 1.3.
 */
package com.lansabex.common.network.http;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

import unnamed.AesCipherUtil;
import unnamed.DeviceUtils;
import unnamed.FileLogger;
import unnamed.IoUtils2;
import unnamed.LoggerHolder;
import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * Per-call state lives in instance fields, so running call() on one instance from two threads at
 * once would mix connections and response entries.
 */
public abstract class AbstractHttpTask<ContentType, ReqType extends HttpRequestEntry, ResType extends HttpResponseEntry>
        implements Callable<ResType> {

    /**
     * Set to the runtime subclass's simple name, so logs name the concrete task rather than this
     * base class.
     */
    public String TAG;

    /**
     * Body returned by preRequest; a non-null value is what turns on doOutput and so causes a body
     * to be written.
     */
    private ContentType mContent;

    private HttpURLConnection mConnection;

    private ReqType mHttpRequestEntry;

    /**
     * Replaced at the start of every attempt, so a retry never sees headers or errors left by a
     * failed earlier attempt.
     */
    private ResType mHttpResponsEntry;

    /**
     * Volatile so a cancelRequest from another thread is seen; it is checked once per attempt,
     * right after preRequest, so an attempt already past that point runs to completion.
     */
    private volatile boolean mIsRequestCancelled;

    public AbstractHttpTask(ReqType reqEntry) {
        mHttpRequestEntry = reqEntry;
        TAG = getClass().getSimpleName();
    }

    /**
     * Request properties must be set before connect(), because HttpURLConnection rejects property
     * changes once connected; the dump therefore also shows the request exactly as it will be
     * sent.
     */
    private HttpURLConnection connect() throws IOException {

        HttpURLConnection urlConnection = createHttpUrlConnection();
        prepareHttpRequest(urlConnection);

        if (LoggerHolder.logger.infoEnabled) {
            HttpUtils.dumpHttpRequest(TAG, urlConnection);
        }

        urlConnection.connect();
        return urlConnection;
    }

    private InputStream convertToGZIPInputStreamIfNeeded(HttpURLConnection connection,
                                                         InputStream inputStream)
            throws IOException {
        // The null check matters because getErrorStream can return null when there is no error
        // body. GZIPInputStream reads the gzip header in its constructor, so a body labelled gzip
        // but not compressed fails here with an IOException.
        if (inputStream != null && "gzip".equals(connection.getHeaderField("Content-Encoding"))) {
            return new GZIPInputStream(inputStream);
        } else {
            return inputStream;
        }
    }

    private OutputStream convertToGZIPOutputStreamIfNeeded(HttpURLConnection connection,
                                                           OutputStream oStream)
            throws IOException {
        // Reads back the request property set in prepareHttpRequest (or by a custom header), so
        // the body is compressed only when that header says gzip.
        if ("gzip".equals(connection.getRequestProperty("Content-Encoding"))) {
            return new GZIPOutputStream(oStream);
        } else {
            return oStream;
        }
    }

    public final void cancelRequest() {
        // When call() next sees the flag it breaks out of the retry loop, and postRequest still
        // runs with that attempt's fresh, empty response entry.
        mIsRequestCancelled = true;
    }

    public HttpURLConnection createHttpUrlConnection() throws IOException {

        // Query parameters from the request entry are merged into the URL by HttpUtils.composeUrl.
        // openConnection does not contact the server yet, and the cast fails with
        // ClassCastException for a non-HTTP scheme.
        URL url = new URL(HttpUtils
                .composeUrl(mHttpRequestEntry.getUrl(), mHttpRequestEntry.getParameterMap()));

        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG, StringUtils.concat("AHT - Connect to ", url.toString()));
        }

        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Called at the start of every attempt, so each retry gets a new entry.
     */
    public abstract ResType createHttpResponseEntryInstance(ReqType reqEntry);

    /**
     * The inner connect loop calls this each time an attempt's connects run out, even if the outer
     * loop then retries. The outer catch also calls it on the final attempt, so a connect failure
     * on the last attempt reaches it twice.
     */
    public abstract void handleExcpetionCase(Exception exception);

    public ContentType getContent() {
        return mContent;
    }

    public ReqType getHttpRequestEntry() {
        return mHttpRequestEntry;
    }

    public ResType getHttpResponseEntry() {
        return mHttpResponsEntry;
    }

    public final boolean isRequestCancelled() {
        return mIsRequestCancelled;
    }

    /**
     * Timeouts are applied only when positive; zero or negative values leave the connection's own
     * defaults in place.
     */
    public void prepareHttpRequest(HttpURLConnection connection) throws ProtocolException {

        // 기본 정보 설정
        connection.setRequestMethod(mHttpRequestEntry.getRequestMethod().name());

        // 타임아웃 설정
        if (mHttpRequestEntry.getConnectionTimeout() > 0) {
            connection.setConnectTimeout(mHttpRequestEntry.getConnectionTimeout());
        }

        if (mHttpRequestEntry.getReadTimeout() > 0) {
            connection.setReadTimeout(mHttpRequestEntry.getReadTimeout());
        }

        // GZIP 지원
        if (mHttpRequestEntry.isUseResponseGZip()) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        } else {
            // identity explicitly asks the server not to compress the response.
            connection.setRequestProperty("Accept-Encoding", "identity");
        }

        if (mContent != null) {
            // doOutput is tied to having a body; call() checks getDoOutput to decide whether to
            // write anything.
            connection.setDoOutput(true);

            // POST 데이터 전송 시 GZIP 압축해서 보내는 기능
            if (mHttpRequestEntry.isUseRequestGZip() && mHttpRequestEntry.getRequestMethod() == HttpRequestEntry.HttpRequestMethod.POST) {
                // Only POST bodies are compressed; with another method the flag is ignored and the
                // body goes out plain.
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
        }

        // HTTP Header 지정
        Map<String, String> headers = mHttpRequestEntry.getHeaderMap();

        // Custom headers are applied last, so an entry with the same name, such as
        // Accept-Encoding, replaces the value set above.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public void prepareHttpResponse(HttpURLConnection connection) throws IOException {

        // Asking for header fields makes HttpURLConnection send the request if needed and read the
        // response headers, after which the calls below read cached values.
        connection.getHeaderFields();
        Map<String, String> responseHeaders = mHttpResponsEntry.getHeaderList();

        Map<String, List<String>> headers = connection.getHeaderFields();

        if (connection.getHeaderFields() != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {

                String key = entry.getKey();

                // HttpURLConnection puts the status line under a null key, which this check skips.
                if (!TextUtils.isEmpty(key)) {
                    // getHeaderField(name) returns one value, the last one if the header repeats,
                    // so a multi-valued header such as Set-Cookie keeps only that value.
                    String value = connection.getHeaderField(key);
                    responseHeaders.put(key, value);
                }
            }
        }

        mHttpResponsEntry.setResponseCode(connection.getResponseCode());
        String contentType = connection.getContentType();

        // Content type is stored only when the server sent one; otherwise the entry keeps whatever
        // default it had.
        if (!TextUtils.isEmpty(contentType)) {
            mHttpResponsEntry.setResponseContentType(contentType);
        }
    }

    public void readFromErrorStream(final HttpURLConnection connection, InputStream errorStream)
            throws IOException, InterruptedException {

        // With no error body, or no error parser configured on the request, nothing is parsed and
        // the error object stays unset.
        if (errorStream != null) {

            AbstractHttpResponseParser parser = mHttpRequestEntry.getHttpErrorResponseParser();

            if (parser != null) {
                mHttpResponsEntry.setHttpResponseErrorObject(parser.parse(errorStream));
            }
        }
    }

    /**
     * Called only for status codes below 400, with the stream already unwrapped from gzip if
     * needed; call() closes the stream afterwards.
     */
    public abstract void readFromInputStream(final HttpURLConnection connection,
                                             final InputStream istream) throws IOException,
            InterruptedException;

    @Override
    public ResType call() throws OperationApplicationException, RemoteException, IOException,
            IllegalAccessException, InterruptedException, NoSuchFieldException, JSONException {

        // The bound is inclusive, so a retry count of 2 gives attempts r = 0, 1 and 2, three in
        // all.
        for (int r = 0; r <= mHttpRequestEntry.getRetryCount(); r++) {

            try {
                // 응답객체를 생성한다.
                mHttpResponsEntry = createHttpResponseEntryInstance(mHttpRequestEntry);

                // preRequest runs on every attempt, so the body is rebuilt rather than reused from
                // a failed attempt.
                mContent = preRequest();

                if (mIsRequestCancelled) {
                    break;
                }

                // A missing network fails this attempt with an IOException, which the outer catch
                // treats like any other failure and retries.
                if (!DeviceUtils.isNetworkAvailable()) {
                    throw new IOException("The network isn't available.");
                }

                int openCount = 0;
                // Same inclusive bound: with a retry count of 2, each of the 3 attempts may try up
                // to 3 connects, so up to 9 connects in total.
                for (; openCount <= mHttpRequestEntry.getRetryCount(); openCount++) {

                    try {
                        mConnection = connect();
                        break;
                    } catch (InterruptedIOException e) {

                        // Only the last connect attempt reports and rethrows; earlier failures are
                        // traced and the loop tries again at once, with no delay.
                        if (openCount == mHttpRequestEntry.getRetryCount()) {
                            if (LoggerHolder.logger.errorLogging) {
                                LoggerHolder.logger.warning(TAG, "AHT - Can't connect server.");
                            }

                            handleExcpetionCase(e);

                            throw e;
                        } else if (LoggerHolder.logger.noticeEnabled) {
                            LoggerHolder.logger.trace(TAG, StringUtils.concat("AHT - Retry connect to server. [", openCount + 1, "], Reason: ", e.getMessage()));
                        }
                    } catch (UnknownHostException e) {

                        if (openCount == mHttpRequestEntry.getRetryCount()) {
                            if (LoggerHolder.logger.errorLogging) {
                                LoggerHolder.logger.warning(TAG, "AHT - UnknownHostException.");
                            }
                            handleExcpetionCase(e);
                            throw e;
                        } else if (LoggerHolder.logger.noticeEnabled) {
                            LoggerHolder.logger.trace(TAG, StringUtils.concat("AHT - Retry connect to server. [", openCount + 1, "], Reason: ", e.getMessage()));
                        }
                    } catch (SSLException e) {

                        if (openCount == mHttpRequestEntry.getRetryCount()) {
                            if (LoggerHolder.logger.errorLogging) {
                                LoggerHolder.logger.warning(TAG, "AHT - SSLException : " + e);
                            }

                            handleExcpetionCase(e);

                            throw e;
                        } else if (LoggerHolder.logger.noticeEnabled) {
                            LoggerHolder.logger.trace(TAG, StringUtils.concat("AHT - Retry connect to server. [", openCount + 1, "], Reason: ", e.getMessage()));
                        }
                    } catch (Exception e) {

                        // Any other connect failure follows the same rule as the specific cases
                        // above.
                        if (openCount == mHttpRequestEntry.getRetryCount()) {
                            if (LoggerHolder.logger.errorLogging) {
                                LoggerHolder.logger.warning(TAG, "AHT - Exception : " + e);
                            }

                            handleExcpetionCase(e);

                            throw e;
                        } else if (LoggerHolder.logger.noticeEnabled) {
                            LoggerHolder.logger.trace(TAG, StringUtils.concat("AHT - Retry connect to server. [", openCount + 1, "], Reason: ", e.getMessage()));
                        }
                    }
                }

                // 서버와 연결에 성공했으므로 ConnectionSuccess를 True로 지정함.
                mHttpResponsEntry.setConnectionSuccess(true);

                if (LoggerHolder.logger.infoEnabled) {
                    LoggerHolder.logger.info(TAG, "AHT - Connection is established.");
                }

                // True only when prepareHttpRequest found a body.
                if (mConnection.getDoOutput()) {
                    OutputStream oStream = null;
                    try {
                        // getOutputStream is wrapped in GZIPOutputStream only when the
                        // Content-Encoding request property is gzip.
                        oStream = convertToGZIPOutputStreamIfNeeded(mConnection, mConnection.getOutputStream());
                        writeToOutputStream(mConnection, oStream);
                    } finally {
                        // Runs even when writing fails; a GZIPOutputStream writes its trailer only
                        // when finished or closed.
                        IoUtils2.closeOutputStream(oStream);
                    }
                }

                // Status and headers are read only after the body has been written, since reading
                // the response first would end the request without its body.
                prepareHttpResponse(mConnection);

                if (LoggerHolder.logger.infoEnabled) {
                    HttpUtils.dumpHttpResponse(TAG, mConnection);
                }

                InputStream inotstream = null;

                try {
                    // Input Stream은 한번만 Read한다.
                    if (mConnection.getResponseCode() >= 400) {
                        inotstream = convertToGZIPInputStreamIfNeeded(mConnection, mConnection.getErrorStream());
                        readFromErrorStream(mConnection, inotstream);

                        // Failures while writing this file log entry are caught and logged, so
                        // they never fail the request.
                        try {

                            String encryptedURL = mConnection.getURL() + "";
                            final FileLogger PrivateFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);

                            // The file log line holds the status code, status message and the URL
                            // after AesCipherUtil.encrypt.
                            PrivateFileLogger.writeInfo(TAG,
                                    "<HR>" + mConnection.getResponseCode() + ":" + mConnection.getResponseMessage() + ":[[[[[[[[[" + AesCipherUtil.encrypt("" + encryptedURL) + "]]]]]]]]]");
                        } catch (Exception e) {
                            Logger2.logError("Rest Response Exception " + e, TAG);
                        }

                    } else {
                        inotstream = convertToGZIPInputStreamIfNeeded(mConnection, mConnection.getInputStream());
                        readFromInputStream(mConnection, inotstream);
                    }
                } finally {
                    // Runs for every response, including when a reader threw, and logs through
                    // warning without checking any level flag.
                    String encryptedURL = mConnection.getURL() + "";
                    LoggerHolder.logger.warning(TAG, "<HR>" + mConnection.getResponseCode() + ":" + mConnection.getResponseMessage() + ":[[[[[[[[[" + AesCipherUtil.encrypt("" + encryptedURL) + "]]]]]]]]]");
                    // The stream is closed here, not by the readers.
                    IoUtils2.closeInputStream(inotstream);
                }

                // One full exchange is done, so the retry loop ends.
                break;
            } catch (Exception e) {

                // Catches anything from the attempt, including connect failures rethrown by the
                // inner loop and reader errors; on the last attempt it rethrows, and postRequest
                // is then skipped.
                if (r == mHttpRequestEntry.getRetryCount()) {
                    if (LoggerHolder.logger.errorLogging) {
                        LoggerHolder.logger.warning(TAG, "AHT - call Exception : " + e);
                    }

                    handleExcpetionCase(e);
                    throw e;
                } else if (LoggerHolder.logger.noticeEnabled) {
                    LoggerHolder.logger.trace(TAG, StringUtils.concat("AHT - Retry call server. [", r + 1, "], Reason: ", e
                            .getMessage()));
                }
            } finally {

                // Runs after every attempt, success or failure, so the connection is released
                // before any retry.
                if (null != mConnection) {
                    mConnection.disconnect();
                }
            }
        }

        // Reached only after a completed exchange or a cancellation.
        postRequest(mHttpResponsEntry);

        return mHttpResponsEntry;
    }

    public abstract void postRequest(ResType resEntry)
            throws OperationApplicationException, RemoteException, IOException;

    public abstract ContentType preRequest() throws IOException, IllegalAccessException,
            NoSuchFieldException, JSONException;

    public abstract void writeToOutputStream(final HttpURLConnection connection, final OutputStream oStream)
            throws IOException, InterruptedException;


    /**
     * Wraps another factory so that every socket it creates passes through enableTLSOnSocket;
     * cipher suites come straight from the wrapped factory.
     */
    public static class TLSSocketFactory extends SSLSocketFactory {

        public static final String TLSv1_3 = "TLSv1.3";
        public static final String TLSv1_2 = "TLSv1.2";
        public static final String TLSv1_1 = "TLSv1.1";
        private SSLSocketFactory internalSSLSocketFactory;

        public TLSSocketFactory(SSLSocketFactory factory) {
            this.internalSSLSocketFactory = factory;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return internalSSLSocketFactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return internalSSLSocketFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port,
                    autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost,
                    localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port,
                                   InetAddress localAddress, int localPort)
                throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port,
                    localAddress, localPort));
        }

        /**
         * Non-SSL sockets pass through unchanged. An SSL socket is limited to the listed versions:
         * one supporting up to TLS 1.2 gets {TLSv1.1, TLSv1.2}, and one also supporting 1.3 gets
         * all three.
         */
        private static Socket enableTLSOnSocket(Socket socket) {
            if (socket instanceof SSLSocket) {

                SSLSocket s = (SSLSocket) socket;

                if (isTLSServerEnabled(s)) {
                    s.setEnabledProtocols(new String[]{TLSv1_1, TLSv1_2, TLSv1_3});
                } else {
                    s.setEnabledProtocols(new String[]{TLSv1_1, TLSv1_2});
                }
            }
            return socket;
        }

        /**
         * Checks supported, not enabled, protocols for the exact name TLSv1.3.
         */
        private static boolean isTLSServerEnabled(SSLSocket sslSocket) {

            String[] protocol = sslSocket.getSupportedProtocols();

            for (String p : protocol) {

                if (p.equals(TLSv1_3)) {
                    return true;
                }
            }

            return false;
        }
    }

    static {

        try {
            // Runs once when the class loads and replaces the default factory for every
            // HttpsURLConnection opened afterwards in the process, not only those opened here.
            // Null arguments to init select the platform's default key managers, trust managers
            // and random source. On any exception the stack trace is printed and the default
            // factory is left as it was.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory(context.getSocketFactory()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
