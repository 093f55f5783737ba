/*
 * Binder client and server base for the agent interface. asInterface returns the implementation
 * itself when it lives in this process, and otherwise a Proxy. The Proxy turns each method into
 * one Parcel that starts with DESCRIPTOR, sends it under that method's transaction code, and reads
 * the result from the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the SSO agent app (package com.lansabex.sso.agent, bound with the action
 * com.lansabex.sso.agent.aidl). The app registers an SsoAgentCallback for its package and asks
 * the agent for the shared login state, the lock-screen timestamps and the user's credentials.
 */
public interface SsoAgent extends IInterface {

    /**
     * Each request starts with this exact string, and queryLocalInterface looks it up. The agent's
     * side must use the identical value.
     */
    String DESCRIPTOR = "com.lansabex.sso.agent.ISSOAgent";

    boolean registerCallback(SsoAgentCallback callback, String packageName) throws RemoteException;

    boolean unregisterCallback(SsoAgentCallback callback) throws RemoteException;

    void deleteCredential(String packageName) throws RemoteException;

    long getTimestamp(int index) throws RemoteException;

    void setTokenExpiry(int index, long value) throws RemoteException;

    void refreshSession() throws RemoteException;

    String getUserId() throws RemoteException;

    void getAppId() throws RemoteException;

    void logout() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getAccessToken() throws RemoteException;

    /**
     * Transaction codes 1 to 11 map to the methods above in their order.
     */
    abstract class SsoAgentStub extends Binder implements SsoAgent {

        /**
         * The remote side dispatches on these numbers. Changing or renumbering one sends the call
         * to a different remote method.
         */
        public static final int TRANSACTION_registerCallback = 1;
        public static final int TRANSACTION_unregisterCallback = 2;
        public static final int TRANSACTION_deleteCredential = 3;
        public static final int TRANSACTION_getTimestamp = 4;
        public static final int TRANSACTION_setTokenExpiry = 5;
        public static final int TRANSACTION_refreshSession = 6;
        public static final int TRANSACTION_getUserId = 7;
        public static final int TRANSACTION_getAppId = 8;
        public static final int TRANSACTION_logout = 9;
        public static final int TRANSACTION_getDeviceId = 10;
        public static final int TRANSACTION_getAccessToken = 11;

        public SsoAgentStub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface find this object, so in-process
            // callers skip marshalling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static SsoAgent asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Here calls are plain method calls, and exceptions propagate directly instead of
            // through a reply parcel.
            if (local instanceof SsoAgent) {
                return (SsoAgent) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The app side: each call is one transaction to the agent.
         */
        public static class Proxy implements SsoAgent {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The transaction is synchronous because flags are 0. readException rethrows an
             * exception the remote side wrote into the reply. data is always recycled, while reply
             * is recycled here only on failure; on success the caller owns it and must recycle it
             * after reading.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                // The token must come first. A server checking it with enforceInterface rejects
                // parcels that lack it.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean registerCallback(SsoAgentCallback callback, String packageName) throws RemoteException {
                Parcel data = begin();
                // A null callback is sent as a null binder instead of failing locally.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeString(packageName);
                Parcel reply = call(TRANSACTION_registerCallback, data);
                // The boolean travels as an int, and any non-zero value means true.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean unregisterCallback(SsoAgentCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = call(TRANSACTION_unregisterCallback, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void deleteCredential(String packageName) throws RemoteException {
                Parcel data = begin();
                data.writeString(packageName);
                // Void methods still receive a reply so that a remote exception is rethrown. The
                // reply is then recycled without being read.
                call(TRANSACTION_deleteCredential, data).recycle();
            }

            @Override
            public long getTimestamp(int index) throws RemoteException {
                Parcel data = begin();
                data.writeInt(index);
                Parcel reply = call(TRANSACTION_getTimestamp, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public void setTokenExpiry(int index, long value) throws RemoteException {
                Parcel data = begin();
                data.writeInt(index);
                data.writeLong(value);
                call(TRANSACTION_setTokenExpiry, data).recycle();
            }

            @Override
            public void refreshSession() throws RemoteException {
                // Methods with no arguments send just the interface token.
                call(TRANSACTION_refreshSession, begin()).recycle();
            }

            @Override
            public String getUserId() throws RemoteException {
                return readString(TRANSACTION_getUserId);
            }

            @Override
            public void getAppId() throws RemoteException {
                call(TRANSACTION_getAppId, begin()).recycle();
            }

            @Override
            public void logout() throws RemoteException {
                call(TRANSACTION_logout, begin()).recycle();
            }

            @Override
            public String getDeviceId() throws RemoteException {
                return readString(TRANSACTION_getDeviceId);
            }

            @Override
            public String getAccessToken() throws RemoteException {
                return readString(TRANSACTION_getAccessToken);
            }

            /**
             * This serves the no-argument methods that return a String. The result can be null if
             * the remote side wrote null.
             */
            private String readString(int code) throws RemoteException {
                Parcel reply = call(code, begin());
                String result = reply.readString();
                reply.recycle();
                return result;
            }
        }
    }
}
