/*
 * Declares abstract hooks for building headers, applying TLS connection specs, handling sockets
 * and pooled connections, and comparing addresses, all reached through one shared static instance.
 */
package unnamed;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionBridge {
    /**
     * Public and mutable, and callers dereference it directly. An implementation must be assigned
     * before any hook is called, or the call throws NullPointerException.
     */
    public static ConnectionBridge INSTANCE;
    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addLineWithValue(Headers.Builder builder, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isTls);

    public abstract int getHttpCodeOf(ChatItem.Status status);

    public abstract boolean tryAcquire(ConnectionPool pool, okhttp3.internal.connection.RealConnection connection);

    public abstract Socket openSocket(ConnectionPool pool, Address address, Exchange exchange);

    public abstract boolean equalAddress(Address address1, Address address2);

    public abstract okhttp3.internal.connection.RealConnection acquireConnection(ConnectionPool pool, Address address, Exchange exchange, RequestInfo2 info);

    public abstract void releaseConnection(ConnectionPool pool, okhttp3.internal.connection.RealConnection connection);

    public abstract ListenerRegistry getConnectionPool(ConnectionPool pool);
}
