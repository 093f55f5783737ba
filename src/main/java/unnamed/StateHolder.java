/*
 * Exposes an object's state as a Parcelable, to read and restore.
 */
package unnamed;

import android.os.Parcelable;

public interface StateHolder {

    Parcelable getState();

    void setState(Parcelable state);

}
