/*
 * Looks up the installed version code of a package through the application context's
 * PackageManager.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import java.util.concurrent.ConcurrentHashMap;

public class PackageVersionUtils {

    static {
        Uri.parse("kis://issuelist");
        Uri.parse("kis://notification");
        new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    /**
     * Returns 0 when the lookup throws, for example when the package is not installed; in either
     * case the result is written to the error log.
     */
    public static int getVersionCode(String packageName) {
        PackageManager packageManager = CommonApplication.getAppContext().getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION).versionCode;
        } catch (Exception e) {
            Logger2.logError("AddOn Version Exception", "AddOn");
        }
        Logger2.logError("AddOn version : " + versionCode, "AddOn");

        return versionCode;
    }
}
