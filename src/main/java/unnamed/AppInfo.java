/*
 * Reads the running app's package metadata once, when the class is first loaded, into static
 * fields that other code reads directly. If the package lookup fails, the exception is logged and
 * the fields keep their defaults: empty strings for the names and zero for the numbers. Either
 * way, the values held afterwards are logged as a warning.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lansabex.common.CommonApplication;

public class AppInfo {

    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode;
    public static long firstInstallTime;
    public static long lastUpdateTime;

    static {
        try {
            Context context = CommonApplication.getAppContext();
            // Flags value 0 asks for no extra package details, only the basic fields copied below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            firstInstallTime = packageInfo.firstInstallTime;
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch(PackageManager.NameNotFoundException e) {
            Logger2.logException(e, AppInfo.class.getSimpleName());
        }

        Logger2.logWarning("AppPackageName:" + packageName + ", AppVersionName: " + versionName + ", AppVersionCode: " + versionCode
                        + ", AppFirstInstallTime: " + firstInstallTime + ", AppLastUpdateTime: " + lastUpdateTime,
                        AppInfo.class.getSimpleName());
    }
}
