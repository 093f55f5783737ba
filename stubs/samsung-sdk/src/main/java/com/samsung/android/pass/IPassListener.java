/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.pass;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the result of a Pass operation as a JSON bundle (see ResultDataArgs).
 */
public interface IPassListener extends IInterface {
    void onResult(String bundle) throws RemoteException;

    abstract class Stub extends Binder implements IPassListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
