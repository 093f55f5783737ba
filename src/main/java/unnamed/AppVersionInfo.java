/*
 * Holds the package version name and code, a flag that is set when the running package name equals
 * one fixed value, and the platform SDK level. All of them are filled in once by the static block,
 * the first time the class is used.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lansabex.common.CommonApplication;

/**
 * Package version and platform info, read once when the class is loaded.
 */
public class AppVersionInfo {

    public static final String TAG = "rf6";
    public static String versionName;
    public static int versionCode;

    /**
     * The static block never assigns this, so it stays 0 unless other code sets it.
     */
    public static int buildFlag;

    public static boolean isTeamsApp;

    public static final int sdkVersion;

    static {
        try {
            PackageInfo packageInfo = CommonApplication.getAppContext().getPackageManager().getPackageInfo(CommonApplication.getAppContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;


            if (CommonApplication.getAppContext().getPackageName().equals("com.lansabex.teams")) {
                isTeamsApp = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            if(Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
        }

        // This runs after the try block, so sdkVersion is set even when the package lookup fails.
        sdkVersion = Build.VERSION.SDK_INT;
    }

}
