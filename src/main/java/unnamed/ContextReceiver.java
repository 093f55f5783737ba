/*
 * Contract for objects that are handed an Android Context through a single onAttach callback.
 */
package unnamed;

import android.content.Context;

public interface ContextReceiver {
    void onAttach(Context context);
}
