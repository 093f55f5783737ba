/*
 * Picks one platform implementation at class load and offers hooks for socket setup, protocol
 * negotiation, certificate chain cleaning and logging, with plain defaults that subclasses
 * override. findPlatform() tries the Android, ALPN socket and JDK variants in that order, takes
 * the first whose create() returns non-null and otherwise falls back to this base class. The
 * static helpers turn a protocol list into names or into a length-prefixed byte form, leaving out
 * HTTP_1_0 in both.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class NetworkPlatform {
    public static final NetworkPlatform platform = findPlatform();
    /**
     * Named after HttpClient; its level decides whether createAllocationStack records stacks.
     */
    public static final Logger logger = Logger.getLogger(HttpClient.class.getName());

    /**
     * HTTP_1_0 is dropped, so [HTTP_1_0, HTTP_1_1] yields only the string for HTTP_1_1.
     */
    public static List<String> toProtocolStrings(List<Protocol> protocols) {
        List<String> result = new ArrayList<>(protocols.size());
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) continue;
            result.add(protocol.toString());
        }
        return result;
    }

    /**
     * Each name is written as one length byte followed by its UTF-8 bytes, so a name of two ASCII
     * characters becomes three bytes: 2, then those two characters.
     */
    public static byte[] encodeProtocols(List<Protocol> protocols) {
        Buffer2 buffer = new Buffer2();
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) continue;
            buffer.writeByte(protocol.toString().length());
            buffer.writeUtf8(protocol.toString());
        }
        return buffer.readByteArray();
    }

    public static NetworkPlatform findPlatform() {
        AndroidPlatform android = AndroidPlatform.create();
        if (android != null) return android;

        AlpnSocketSupport sunJsse = AlpnSocketSupport.create();
        if (sunJsse != null) return sunJsse;

        JdkPlatform jdkWithJettyBoot = JdkPlatform.create();
        if (jdkWithJettyBoot != null) {
            return jdkWithJettyBoot;
        }

        // Fall back to the plain platform.
        return new NetworkPlatform();
    }

    public static NetworkPlatform getInstance() {
        return platform;
    }

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        return new CertificateChainCleaner2(CertificateFinder.fromTrustManager(trustManager));
    }

    public void configureTlsSocket(SSLSocket sslSocket) {
    }

    /**
     * Hook for setting up protocol negotiation on {@code sslSocket} before the TLS handshake.
     * Does nothing on this platform.
     */
    public void configureProtocols(SSLSocket sslSocket, String hostname, List<Protocol> projection) {
    }

    /**
     * null means no protocol was negotiated; this base class never negotiates one.
     */
    public String selectProtocol(SSLSocket socket) {
        return null;
    }

    /**
     * A plain blocking connect. connectTimeout is in milliseconds, and 0 means no timeout, as in
     * Socket.connect.
     */
    public void connectSocket(Socket socket, InetSocketAddress address, int connectTimeout)
            throws IOException {
        socket.connect(address, connectTimeout);
    }

    /**
     * Returns an object recording where an HTTP call was allocated, or null when FINE logging
     * is disabled.
     */
    public Object createAllocationStack(String callToString) {
        if (logger.isLoggable(Level.FINE)) {
           return new Throwable(callToString);
        }
        return null;
    }

    /**
     * Logs at {@code level} with optional {@code t} stack trace.
     */
    public void log(int level, String message, Throwable t) {
        // Log.WARN maps to WARNING; every other level, errors included, is logged as INFO.
        Level okhttpLevel = level == Log.WARN ? Level.WARNING : Level.INFO;
        logger.log(okhttpLevel, message, t);
    }

    /**
     * Logs {@code message} as a warning, adding a hint on enabling allocation traces when none
     * was recorded.
     */
    public void logWithAllocationHint(String message, Object allocationStackTrace) {
        // The hint is added only when no stack was recorded, that is, when FINE logging was off as
        // the call was created. Otherwise the recorded Throwable goes along as the cause, so the
        // argument must be a Throwable or null.
        log(Log.WARN, message + (allocationStackTrace == null
                ? " To see where this was allocated, set the OkHttpClient logger level to "
                + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);"
                : ""), (Throwable) allocationStackTrace);
    }

    /**
     * This base class allows cleartext traffic to every host.
     */
    public boolean isCleartextPermitted(String hostname) {
        return true;
    }
}
