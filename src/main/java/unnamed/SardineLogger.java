/*
 * Writes info messages to the Android log under a fixed tag.
 */
package unnamed;

import android.util.Log;

public class SardineLogger {

    public SardineLogger() {
    }

    public void logInfo(String msg) {
        Log.i("Sardine", msg);
    }
}
