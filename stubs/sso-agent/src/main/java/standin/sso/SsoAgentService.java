/*
 * Stand-in for the SSO agent app (host, package com.lansabex.sso.agent, bound with the action
 * com.lansabex.sso.agent.aidl). A plain stand-in that lets the app's SSO code run: it keeps the
 * callbacks the app registers, the shared lock-screen timestamps and one signed-in account, and
 * answers the binder calls of unnamed.SsoAgent (transaction codes 1 to 11 in the order of that
 * interface) with what unnamed.SsoAgentManager asks for through them: code 7 the shared lock
 * password, 10 whether the login is an AD login, 11 the signed-in user id, 4/5 the lock-screen
 * timestamps. Logging out tells every registered app that the session closed.
 * In a Robolectric test: ShadowApplication.setComponentNameAndServiceForBindService(
 *     new ComponentName("com.lansabex.sso.agent", SsoAgentService.class.getName()), new SsoAgentService.AgentBinder()).
 */
package standin.sso;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

public class SsoAgentService extends Service {

    public static final String DESCRIPTOR = "com.lansabex.sso.agent.ISSOAgent";
    public static final String CALLBACK_DESCRIPTOR = "com.lansabex.sso.agent.ISSOAgentCallback";

    /** The account the agent is signed in with; null until a test sets it. */
    public static volatile String userId;
    /** The lock-screen password shared by the apps of the agent (SsoAgentManager.requestLockPassword). */
    public static volatile String lockPassword;
    public static volatile String deviceId = "sso-device-1";
    /** "Y" when the agent's login is an AD login. */
    public static volatile String useAd = "N";

    private final AgentBinder binder = new AgentBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class AgentBinder extends Binder {
        public final Map<String, IBinder> callbacks = new LinkedHashMap<>();
        public final Map<Integer, Long> timestamps = new LinkedHashMap<>();
        public final Map<String, Boolean> credentials = new LinkedHashMap<>();

        public AgentBinder() {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 11) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    IBinder callback = data.readStrongBinder();
                    String pkg = data.readString();
                    synchronized (this) {
                        callbacks.put(pkg, callback);
                        credentials.put(pkg, Boolean.TRUE);
                    }
                    reply.writeNoException();
                    reply.writeInt(callback != null ? 1 : 0);
                    return true;
                }
                case 2: {
                    IBinder callback = data.readStrongBinder();
                    boolean removed;
                    synchronized (this) {
                        removed = callbacks.values().remove(callback);
                    }
                    reply.writeNoException();
                    reply.writeInt(removed ? 1 : 0);
                    return true;
                }
                case 3:
                    synchronized (this) {
                        credentials.remove(data.readString());
                    }
                    reply.writeNoException();
                    return true;
                case 4: {
                    Long value;
                    synchronized (this) {
                        value = timestamps.get(data.readInt());
                    }
                    reply.writeNoException();
                    reply.writeLong(value == null ? -1L : value);
                    return true;
                }
                case 5: {
                    int index = data.readInt();
                    long value = data.readLong();
                    synchronized (this) {
                        timestamps.put(index, value);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 6:
                    notifyAll(3, userId != null);
                    reply.writeNoException();
                    return true;
                case 7:
                    reply.writeNoException();
                    reply.writeString(lockPassword);
                    return true;
                case 8:
                    reply.writeNoException();
                    return true;
                case 9:
                    userId = null;
                    lockPassword = null;
                    notifyAll(4, false);
                    reply.writeNoException();
                    return true;
                case 10:
                    reply.writeNoException();
                    reply.writeString(useAd);
                    return true;
                default:
                    reply.writeNoException();
                    reply.writeString(userId);
                    return true;
            }
        }

        /**
         * Sends callback transaction code (3 = onStatusChanged(deviceId, login), 4 = onSessionClosed)
         * to every registered app.
         */
        private void notifyAll(int code, boolean login) {
            IBinder[] targets;
            synchronized (this) {
                targets = callbacks.values().toArray(new IBinder[0]);
            }
            for (IBinder target : targets) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                    if (code == 3) {
                        data.writeString(deviceId);
                        data.writeInt(login ? 1 : 0);
                    }
                    target.transact(code, data, reply, 0);
                } catch (RemoteException ignored) {
                    // an app that went away is skipped
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }
    }
}
