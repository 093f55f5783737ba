/*
 * Negotiates ALPN on SSL sockets by calling SSLParameters.setApplicationProtocols and
 * SSLSocket.getApplicationProtocol through Method handles found by reflection. create resolves
 * both methods once and returns null when either is missing, so callers must check the result for
 * null. Protocols must be configured before the handshake for selectProtocol to report an agreed
 * protocol.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Uses ALPN through SSLParameters/SSLSocket methods looked up by reflection.
 */
public final class AlpnSocketSupport extends NetworkPlatform {

    public final Method setProtocolsMethod;
    public final Method getProtocolMethod;

    public AlpnSocketSupport(Method setProtocolsMethod, Method getProtocolMethod) {
        this.setProtocolsMethod = setProtocolsMethod;
        this.getProtocolMethod = getProtocolMethod;
    }

    /**
     * Returns null if this platform doesn't expose required APIs.
     */
    public static AlpnSocketSupport create() {
        try {
            Method setProtocolsMethod = SSLParameters.class.getMethod("setApplicationProtocols", new Class[]{String[].class});
            Method getProtocolMethod = SSLSocket.class.getMethod("getApplicationProtocol");
            return new AlpnSocketSupport(setProtocolsMethod, getProtocolMethod);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String peerDomain, List<Protocol> protocols) {
        try {
            // getSSLParameters hands back a copy, so the changed parameters must be written back
            // with setSSLParameters or the protocol list has no effect.
            SSLParameters params = sslSocket.getSSLParameters();
            List<String> protocolStrings = NetworkPlatform.toProtocolStrings(protocols);
            // The array is wrapped in an Object[] so that invoke passes it as the single String[]
            // argument instead of spreading it as varargs.
            setProtocolsMethod.invoke(params, new Object[]{protocolStrings.toArray(new String[protocolStrings.size()])});
            sslSocket.setSSLParameters(params);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            // Any access or invocation failure is treated as unreachable and rethrown as
            // AssertionError, which drops the cause.
            throw new AssertionError();
        }
    }

    @Override
    public String selectProtocol(SSLSocket sslSocket) {
        try {
            String protocol = (String) getProtocolMethod.invoke(sslSocket);
            // getApplicationProtocol gives null before the handshake and an empty string when no
            // protocol was agreed; both cases become null here.
            return protocol == null || protocol.equals("") ? null : protocol;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            throw new AssertionError();
        }
    }

}
