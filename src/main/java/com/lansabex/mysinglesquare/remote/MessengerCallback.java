/*
 * Binder plumbing for a one-way callback that lets this app push a string into another process.
 * asInterface turns a received IBinder into a MessengerCallback. It returns the local object when
 * the binder is in the same process and a MessengerCallbackProxy otherwise. The proxy packs
 * onDataChanged into a one-way transaction that carries the descriptor string.
 */
package com.lansabex.mysinglesquare.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessengerCallback extends IInterface {

    void onDataChanged(String data) throws RemoteException;

    abstract class MessengerCallbackStub extends Binder implements MessengerCallback {

        public static MessengerCallback getDefaultImpl() {
            return MessengerCallbackProxy.defaultImpl;
        }

        /**
         * Null in gives null out. queryLocalInterface only finds an object in the same process
         * that registered this exact descriptor; any other binder is wrapped in a proxy.
         */
        public static MessengerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.lansabex.mysinglesquare.remote.IMessengerServiceCallback");
            if (iInterface != null && iInterface instanceof MessengerCallback) {
                return (MessengerCallback) iInterface;
            }
            return new MessengerCallbackProxy(obj);
        }

        /**
         * The receiving side must dispatch this same code, FIRST_CALL_TRANSACTION plus 1, or the
         * call is not recognised.
         */
        static final int TRANSACTION_onDataChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static class MessengerCallbackProxy implements MessengerCallback {
            public IBinder remote;

            public MessengerCallbackProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataChanged(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lansabex.mysinglesquare.remote.IMessengerServiceCallback");
                    _data.writeString(data);
                    // FLAG_ONEWAY returns without waiting and without a reply parcel, so the
                    // sender never blocks on the remote process and gets no result back; if
                    // transact reports false and defaultImpl is set, the call goes to defaultImpl
                    // instead.
                    boolean result = remote.transact(TRANSACTION_onDataChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && MessengerCallbackStub.getDefaultImpl() != null) {
                        MessengerCallbackStub.getDefaultImpl().onDataChanged(data);
                        return;
                    }
                } finally {
                    // The parcel is recycled on every path, including when transact throws.
                    _data.recycle();
                }
            }

            public static MessengerCallback defaultImpl;
        }
    }
}
