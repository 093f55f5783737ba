/*
 * Binder interface in the AIDL pattern with one remote call, getCount. Stub.asInterface returns
 * the local object when the binder lives in this process and otherwise wraps it in Proxy.
 * Proxy.getCount writes the interface token into a request Parcel, sends transaction code 1, and
 * reads a possible remote exception and then the int result from the reply. If transact returns
 * false and a default implementation is set, that implementation answers instead. Both Parcels are
 * recycled in finally.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmvService extends IInterface {

    int getCount() throws RemoteException;

    abstract class Stub extends Binder implements SmvService {

        private static final String DESCRIPTOR = "com.smv.service.ISMVService";
        private static final int TRANSACTION_getCount = 1;

        public static SmvService asInterface(final IBinder binder) {
            // A null binder yields null rather than a Proxy.
            if (binder == null) {
                return null;
            }

            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof SmvService)) {
                return (SmvService) iInterface;
            }
            return new Proxy(binder);
        }

        public static SmvService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements SmvService {

            /**
             * Null until assigned; while it is null, a false result from transact falls through to
             * readException.
             */
            public static SmvService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getCount() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getCount, obtain, obtain2, 0) &&
                            SmvService.Stub.getDefaultImpl() != null) {
                        return SmvService.Stub.getDefaultImpl().getCount();
                    }

                    // readException rethrows any exception the remote side wrote to the reply,
                    // before the int is read.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
