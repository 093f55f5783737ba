/*
 * Stand-in for the EMM agent app (host, e.g. package com.lansabex.emm.emmagent). A plain stand-in
 * that lets the app's EMM code run: it answers the binder calls of unnamed.EmmAgentApi
 * (descriptor com.lansabex.emm.emmagent.core.api.IEMMAgentAPI; codes 5 getStatus, 9 getPolicyValue,
 * 23 setPolicyValue, 109 getStatusWithFlag) from an in-memory policy table. Nothing is enforced on
 * the device; a test sets the policy values and the status it wants the app to see.
 * In a Robolectric test: ShadowApplication.setComponentNameAndServiceForBindService(
 *     new ComponentName("com.lansabex.emm.emmagent", EmmAgentService.class.getName()), new EmmAgentService.AgentBinder()).
 */
package standin.emm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmmAgentService extends Service {

    public static final String DESCRIPTOR = "com.lansabex.emm.emmagent.core.api.IEMMAgentAPI";

    public static final Map<String, String> policies = new ConcurrentHashMap<>();
    /** What getStatus answers; a test sets it. */
    public static volatile String status = "";
    /** What a policy ask without a key answers (the trigger list, under "ArrayData"); a test sets it. */
    public static volatile String arrayData;

    private final AgentBinder binder = new AgentBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class AgentBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(status);
                    return true;
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = key == null ? arrayData : policies.get(key);
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                case 23: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = data.readString();
                    String previous = value == null ? policies.remove(key) : policies.put(key, value);
                    reply.writeNoException();
                    reply.writeString(previous);
                    return true;
                }
                case 109: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    data.readInt();
                    String value = policies.get(key);
                    reply.writeNoException();
                    reply.writeString(value != null ? value : status);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
