/*
 * Static helpers that check, ignoring case, whether Build.MANUFACTURER or Build.BRAND equals a
 * fixed vendor string, and whether the package manager reports a fixed system feature.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class SamsungDeviceUtils {
    public static Context appContext;

    private static final String SAMSUNG_MANUFACTURER = "samsung";

    private static final String SAMSUNG_FEATURE_EXPERIENCE = "com.samsung.feature.samsung_experience_mobile";

    public static void setAppContext(final Context context) {
        SamsungDeviceUtils.appContext = context;
    }

    public static Context getAppContext() {
        return SamsungDeviceUtils.appContext;
    }

    public static boolean isSamsungDevice() {
        return SAMSUNG_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER) ||
                SAMSUNG_MANUFACTURER.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Reads the context stored by setAppContext, which must be called first; with no context set,
     * this throws a NullPointerException.
     */
    public static boolean hasSamsungExperience() {

        return getAppContext().getPackageManager()
                .hasSystemFeature(SAMSUNG_FEATURE_EXPERIENCE);
    }

}
