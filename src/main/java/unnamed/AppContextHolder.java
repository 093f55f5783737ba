/*
 * Holds one process-wide Context in a static field; readers get null until setAppContext runs.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
