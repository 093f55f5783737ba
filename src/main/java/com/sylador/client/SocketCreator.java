/*
 * Opens a plain or TLS client socket to a host and port after resolving the host on a helper
 * thread with a one-second limit. For TLS it prefers the Android certificate socket factory with a
 * handshake timeout, found by reflection, and otherwise uses the default JSSE factory. The default
 * factory checks hostnames by JSSE endpoint identification, and the Android path uses an explicit
 * verifier check after the handshake.
 */
package com.sylador.client;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketCreator {

    public static Socket connect(String host, int port, boolean isSecure, int connectTimeoutSec, int sslHandshakeTimeoutSec) throws IOException {

        InetAddress hostAddress = resolveHost(host);
        if (hostAddress == null) {
            throw new IOException("unable to resolve the host=" + host);
        }
        // getByAddress keeps the given host name with the resolved bytes, so the socket address
        // carries the name without a second lookup.
        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByAddress(host, hostAddress.getAddress()), port);

        // on Android, the SSL socket factory with a handshake timeout is used when available
        Socket s;
        boolean verifyAfterHandshake = false;
        if(isSecure) {
            SSLSocketFactory sslSocketFactory = null;
            try {
                Class SSLCertificateSocketFactoryClass = Class.forName("android.net.SSLCertificateSocketFactory", true, Thread.currentThread().getContextClassLoader());
                Method getDefault = SSLCertificateSocketFactoryClass.getMethod("getDefault", int.class);
                // getDefault takes milliseconds, hence the seconds are multiplied by 1000.
                sslSocketFactory = (SSLSocketFactory) getDefault.invoke(SSLCertificateSocketFactoryClass, sslHandshakeTimeoutSec*1000);
            } catch (Exception e) {
                // fall back to SSLSocketFactory.getDefault()
            }
            verifyAfterHandshake = (null != sslSocketFactory);
            if(null == sslSocketFactory){
                sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
                // no SSL handshake timeout is set in this case
            }

            SSLSocket sslSocket = (SSLSocket)sslSocketFactory.createSocket();
            s = sslSocket;
            if(!verifyAfterHandshake) {
                SSLParameters params = sslSocket.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(params);
            }

            String[] protocols = sslSocket.getEnabledProtocols();
            Set<String> enabledProtocols = new HashSet<String>();

            // remove the SSLv3 and SSLv2Hello protocols from the enabled protocols
            for(String p : protocols) {
                if(!p.equals("SSLv3") && !p.equals("SSLv2Hello")) {
                    enabledProtocols.add(p);
                }
            }

            sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[0]));
        } else {
            s = new Socket();
        }
        // Socket.connect takes milliseconds; a timeout of 0 seconds means no limit.
        s.connect(socketAddress, connectTimeoutSec * 1000);
        if(verifyAfterHandshake) {
            SSLSocket sslSocket = (SSLSocket) s;
            sslSocket.startHandshake();
            // The Android factory path sets no endpoint identification, so the host is checked
            // here against the session, and on failure the socket is closed before throwing.
            if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                s.close();
                throw new SSLPeerUnverifiedException("hostname verification failed for host=" + host);
            }
        }
        return s;
    }

    private static InetAddress resolveHost(String host) {
        // try to resolve the host, return null if it times out or it fails
        InetAddress hostAddress = null;
        try {
            HostResolver hostResolver = new HostResolver(host);
            Thread superThread = new Thread(hostResolver, "Resolver");
            superThread.start();
            // Waits at most one second. If the lookup is still running, getAddress returns null
            // and connect reports the host as unresolved, while the resolver thread continues on
            // its own.
            superThread.join(1000);

            hostAddress = hostResolver.getAddress();
        } catch (Exception e) {
            // no host address => cannot connect
        }
        return hostAddress;
    }

}
