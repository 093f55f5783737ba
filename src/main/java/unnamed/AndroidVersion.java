/*
 * Reports whether the device runs Android R (API 30) or later.
 */
package unnamed;

import android.os.Build;

public class AndroidVersion {

    @Deprecated
    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

}
