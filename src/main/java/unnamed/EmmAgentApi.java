/*
 * Client side of a Binder interface for reading and writing string policy values and status
 * strings held by another process. asInterface returns the local implementation when one lives in
 * the same process, and otherwise wraps the IBinder in EmmAgentApiProxy. Each proxy method writes
 * the interface token and its arguments into a pooled Parcel and sends it with a fixed transaction
 * code. If transact reports that the code was not handled and a default implementation is set, the
 * call goes there instead. Otherwise the method rethrows any remote exception and returns the
 * reply string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EmmAgentApi extends IInterface {
    String getPolicyValue(String prefId) throws RemoteException;

    String getStatus() throws RemoteException;

    String getStatusWithFlag(String prefId, boolean force) throws RemoteException;

    String setPolicyValue(String prefId, String value) throws RemoteException;

    public static abstract class EmmAgentApiStub extends Binder implements EmmAgentApi {
        /**
         * A null binder yields null. If queryLocalInterface finds an EmmAgentApi object, it is
         * returned directly and calls stay in-process. Any other binder is wrapped in a new proxy
         * on every call.
         */
        public static EmmAgentApi asInterface(IBinder obj) {
            IInterface queryLocalInterface;
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface2 = obj.queryLocalInterface("com.lansabex.emm.emmagent.core.api.IEMMAgentAPI");
            if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof EmmAgentApi) || (queryLocalInterface = queryLocalInterface2) == null) {
                return new EmmAgentApiProxy(obj);
            }
            return (EmmAgentApi) queryLocalInterface;
        }

        /**
         * Returns the static fallback held on the proxy class. While sDefaultImpl is null,
         * unhandled transactions are not redirected and fall through to readException.
         */
        public static EmmAgentApi getDefaultImpl() {
            return EmmAgentApiProxy.sDefaultImpl;
        }

        public static class EmmAgentApiProxy implements EmmAgentApi {
            public static EmmAgentApi sDefaultImpl;
            /**
             * Binder of the remote service. Every method call goes through it, and asBinder
             * returns it.
             */
            public IBinder remote;

            public EmmAgentApiProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getPolicyValue(String prefId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token comes first and the arguments follow in a fixed order, because the
                    // receiving side reads the parcel in that same sequence. Code 9 selects this
                    // method on the remote side.
                    _data.writeInterfaceToken("com.lansabex.emm.emmagent.core.api.IEMMAgentAPI");
                    _data.writeString(prefId);
                    // Binder.transact returns false when the remote did not handle the code. Only
                    // then, and only with a default implementation present, is the call delegated.
                    boolean _status = this.remote.transact(9, _data, _reply, 0);
                    if (!_status && EmmAgentApiStub.getDefaultImpl() != null) {
                        return EmmAgentApiStub.getDefaultImpl().getPolicyValue(prefId);
                    }
                    // readException rethrows any exception the remote wrote into the reply before
                    // the string result is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the early return to the
                    // default implementation and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String setPolicyValue(String prefId, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lansabex.emm.emmagent.core.api.IEMMAgentAPI");
                    _data.writeString(prefId);
                    _data.writeString(value);
                    boolean _status = this.remote.transact(23, _data, _reply, 0);
                    if (!_status && EmmAgentApiStub.getDefaultImpl() != null) {
                        return EmmAgentApiStub.getDefaultImpl().setPolicyValue(prefId, value);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getStatusWithFlag(String prefId, boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lansabex.emm.emmagent.core.api.IEMMAgentAPI");
                    _data.writeString(prefId);
                    // The flag is sent as an int: true becomes 1 and false becomes 0.
                    _data.writeInt(force ? 1 : 0);
                    boolean _status = this.remote.transact(109, _data, _reply, 0);
                    if (!_status && EmmAgentApiStub.getDefaultImpl() != null) {
                        return EmmAgentApiStub.getDefaultImpl().getStatusWithFlag(prefId, force);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lansabex.emm.emmagent.core.api.IEMMAgentAPI");
                    // This call sends only the interface token, with no arguments after it.
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (!_status && EmmAgentApiStub.getDefaultImpl() != null) {
                        return EmmAgentApiStub.getDefaultImpl().getStatus();
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
