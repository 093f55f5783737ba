/*
 * Declares a Binder interface with four calls for user information, user lookup and security
 * tokens, plus the client side that reaches a service over IPC. Stub.asInterface turns an IBinder
 * into this interface, returning the in-process implementation when one is registered under the
 * descriptor and otherwise wrapping the binder in Proxy2. Each Proxy2 method writes the descriptor
 * token and its arguments, makes a blocking transact with its own code, and rethrows any exception
 * the service wrote. It then reads a non-zero flag followed by the parcelable, or returns null.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telravio.auth.aidl.AuthUserInformation;
import com.telravio.auth.aidl.SecurityTokenDetailsResponse;
import com.telravio.auth.aidl.SecurityTokenResponse;
import com.telravio.auth.aidl.UserLookupResult;

public interface EnterpriseSecurityProvider extends IInterface {

    public abstract class Stub extends Binder implements EnterpriseSecurityProvider {
        public static EnterpriseSecurityProvider asInterface(IBinder iBinder) {
            // A null binder gives null instead of a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.telravio.auth.aidl.IEnterpriseSecurityProvider");
            // The instanceof check keeps a local object of an unrelated type from being cast; such
            // an object gets a proxy instead.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof EnterpriseSecurityProvider)) ? new Proxy2(iBinder) : (EnterpriseSecurityProvider) queryLocalInterface;
        }

        public static class Proxy2 implements EnterpriseSecurityProvider {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public AuthUserInformation getUserInformation() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.telravio.auth.aidl.IEnterpriseSecurityProvider");
                    // Flags 0 makes a two-way call that waits for the reply; the code must match
                    // the one the service dispatches for this method.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    // The service writes an int before the object; 0 means it sent no object and
                    // null is returned.
                    return obtain2.readInt() != 0 ? com.telravio.auth.aidl.AuthUserInformation.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public UserLookupResult lookupUsers(String[] strArr) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.telravio.auth.aidl.IEnterpriseSecurityProvider");
                    // Parcel writes a null array as a length of -1, so null reaches the service as
                    // null rather than as an empty array.
                    obtain.writeStringArray(strArr);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? UserLookupResult.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public SecurityTokenResponse getSecurityToken(String str, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.telravio.auth.aidl.IEnterpriseSecurityProvider");
                    obtain.writeString(str);
                    // The boolean travels as an int, 1 or 0, and must be written after the string
                    // because the service reads fields in write order.
                    obtain.writeInt(z ? 1 : 0);
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? SecurityTokenResponse.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public SecurityTokenDetailsResponse getSecurityTokenDetails(String str, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.telravio.auth.aidl.IEnterpriseSecurityProvider");
                    obtain.writeString(str);
                    obtain.writeInt(z ? 1 : 0);
                    // Same argument layout as getSecurityToken; only the code 4 tells the service
                    // which call this is.
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? SecurityTokenDetailsResponse.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    AuthUserInformation getUserInformation() throws RemoteException;

    SecurityTokenResponse getSecurityToken(String str, boolean z) throws RemoteException;

    SecurityTokenDetailsResponse getSecurityTokenDetails(String str, boolean z) throws RemoteException;

    UserLookupResult lookupUsers(String[] strArr) throws RemoteException;
}
