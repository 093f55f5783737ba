/*
 * Binder stub for the install-service callback descriptor that reads a Bundle from the incoming
 * parcel for transaction codes 1, 2 and 3.
 */
package com.google.ar.core.dependencies;

import android.os.Bundle;
import android.os.Parcel;

public abstract class j_2 extends e_2 implements k {
    public j_2() {
        super("com.google.android.play.core.install.protocol.IInstallServiceCallback");
    }

    /**
     * Codes 1 and 2 pass the decoded Bundle to c and b respectively; any code other than 1 to 3
     * returns false without reading the parcel.
     */
    @Override
    public final boolean a(int i, Parcel parcel) {
        if (i == 1) {
            c((Bundle) f_2.a(parcel, Bundle.CREATOR));
        } else if (i == 2) {
            b((Bundle) f_2.a(parcel, Bundle.CREATOR));
        } else if (i != 3) {
            return false;
        } else {
            Bundle bundle = (Bundle) f_2.a(parcel, Bundle.CREATOR);
        }
        return true;
    }
}
