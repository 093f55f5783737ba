/*
 * Declares a one-method Binder interface with the usual Stub and Proxy pair. A caller converts the
 * bound IBinder with Stub.asInterface, then calls getCount. In the same process the call reaches
 * the implementation directly. Across processes, Proxy writes it into a transaction that the
 * remote Stub.onTransact reads and answers. Both sides must agree on DESCRIPTOR and the
 * transaction code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the phone's VoIP (FMC) app service that VoipServiceConnector binds to
 * (action com.smv.service.ISMVService): getCount() reports the VoIP app's call state.
 */
public interface IVoipService extends IInterface {

    /**
     * Serves both as the key asInterface looks up and as the token every call carries;
     * enforceInterface rejects a call whose token differs.
     */
    String DESCRIPTOR = "com.smv.service.ISMVService";

    int getCount() throws RemoteException;

    abstract class Stub extends Binder implements IVoipService {

        /**
         * Code of the only transaction; codes below FIRST_CALL_TRANSACTION are reserved for the
         * framework.
         */
        static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object as the local implementation, so asInterface on a same-process
            // binder returns it without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoipService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process; otherwise the calls must be
            // marshalled through a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVoipService) {
                return (IVoipService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code falls to Binder.onTransact, which handles framework codes and returns
            // false for unknown ones.
            if (code == TRANSACTION_getCount) {
                data.enforceInterface(DESCRIPTOR);
                int result = getCount();
                // Reply layout is an exception header, then the int; Proxy.getCount reads them in
                // the same order.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVoipService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCount, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of the result; after
                    // writeNoException it passes through.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from the shared pool via obtain and are returned on every
                    // path, including when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
