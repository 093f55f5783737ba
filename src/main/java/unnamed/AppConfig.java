/*
 * Holds process-wide static settings: version and brand values computed once in the static
 * initializer, plus mutable flags and counters for offline, paused, busy, sync and retry state.
 * The initializer reads the package info through CommonApplication's app context, so that context
 * must already be available the first time any member of AppConfig is touched. Brand values come
 * from the AppVariant flags, and the remaining fields are plain public statics that other code
 * reads and assigns.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lansabex.common.CommonApplication;

/**
 * Maintain Application Specific Configuration
 */
public class AppConfig {
    public static final String TAG = "rn";
    public static String versionName;
    public static int versionCode;
    public static String brandName;
    public static boolean isKnoxBrand;
    public static boolean isDemo;
    public static boolean isRestricted;
    public static boolean isInitialized = true;

    public static String portalHost;
    public static String appScheme;


    public static boolean isOffline = false;                  // offline
    public static boolean isPaused = false;
    public static boolean isBusy = false;
    public static long lastSyncTime = 0;
    public static long lastUpdateTime = 0;
    public static boolean isEnabled = false;
    public static int retryCount = 0;
    public static boolean isVisible = false;
    public static boolean wifiRetry = false;                  // memo sync: retry once on Wi-Fi after an SSL or timeout failure
    /**
     * Captured once at class load, so it is the device's platform API level for the whole process.
     */
    public final static int sdkVersion = Build.VERSION.SDK_INT;

    static {
        // The brand block sits inside the same try as the package lookup, so a
        // NameNotFoundException skips it too, leaving version and brand fields at their defaults
        // (null, 0, false).
        try {
            PackageManager packageManager = CommonApplication.getAppContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(CommonApplication.getAppContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;

            // Checked in order and the first true flag wins; each branch sets isKnoxBrand true,
            // and if no flag is set brandName, portalHost and appScheme stay null and isKnoxBrand
            // stays false.
            if (AppVariant.knoxTeams) {
                brandName = "KnoxTeams";
                isKnoxBrand = true;
                portalHost = "knoxportalteams";
                appScheme = "knoxteams";
            } else if (AppVariant.knoxMessenger) {
                brandName = "KnoxMessenger";
                isKnoxBrand = true;
                portalHost = "squareformysingle";
                appScheme = "knoxmessenger";
            } else if (AppVariant.brityMessenger) {
                brandName = "BrityMessenger";
                isKnoxBrand = true;
                portalHost = "squaremessenger";
                appScheme = "squarescheme";
            }

        } catch (PackageManager.NameNotFoundException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Static synchronized, so setBusy and setPaused share the lock on the AppConfig class object.
     */
    public static synchronized void setBusy(boolean isBusy) {
        AppConfig.isBusy = isBusy;
    }

    public static synchronized void setPaused(boolean isPaused) {
        AppConfig.isPaused = isPaused;
    }

    public static boolean isActive = true;
}
