/*
 * Wraps an IBinder so holders are equal and hash alike exactly when their binders are, letting
 * them serve as map or set keys.
 */
package unnamed;

import android.os.IBinder;

public class BinderHolder implements WindowIdInterface {
    public final IBinder binder;

    public BinderHolder(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof BinderHolder) && ((BinderHolder) obj).binder.equals(this.binder);
    }

    @Override
    public int hashCode() {
        return this.binder.hashCode();
    }
}
