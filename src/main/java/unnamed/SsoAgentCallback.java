/*
 * Binder callback through which a remote SSO agent reports account results, errors, login status
 * changes, session closure and token expiry. Stub unmarshals incoming transactions. For each code
 * from 1 to 5 it checks the interface token, reads the arguments from the Parcel in a fixed order,
 * calls the matching method and writes a no-exception reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface   SsoAgentCallback extends IInterface {
    void onAccountResult(String resultCode, String accountIdSerial) throws RemoteException;

    void onErrorReport(String deviceId, String clientId, String resultCode) throws RemoteException;

    void onSessionClosed();

    void onStatusChanged(String deviceId, boolean isLogin);

    void onTokenExpired(String tokenEventCode);

    abstract   class Stub extends Binder implements SsoAgentCallback {
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.lansabex.sso.agent.ISSOAgentCallback");
        }

        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes must match the sender's numbering: 3 is onStatusChanged and 4 is
            // onSessionClosed, which is not the order the methods are declared in.
            switch (code) {
                case 1:
                    data.enforceInterface("com.lansabex.sso.agent.ISSOAgentCallback");
                    // The strings are read in the exact order the sender wrote them; reading them
                    // in another order would swap the arguments.
                    onAccountResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.lansabex.sso.agent.ISSOAgentCallback");
                    onErrorReport(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.lansabex.sso.agent.ISSOAgentCallback");
                    // The boolean arrives as an int, and any nonzero value means true.
                    onStatusChanged(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.lansabex.sso.agent.ISSOAgentCallback");
                    onSessionClosed();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.lansabex.sso.agent.ISSOAgentCallback");
                    onTokenExpired(data.readString());
                    reply.writeNoException();
                    return true;
                // This code matches IBinder.INTERFACE_TRANSACTION, which returns the descriptor
                // without enforcing it.
                case 1598968902:
                    reply.writeString("com.lansabex.sso.agent.ISSOAgentCallback");
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override 
        public IBinder asBinder() {
            return this;
        }
    }
}
