/*
 * Callback that receives one value of type O and returns nothing.
 */
package unnamed;

import android.annotation.SuppressLint;

public interface ValueCallback2<O> {
    void accept(@SuppressLint({"UnknownNullness"}) O o);
}
