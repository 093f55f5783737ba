/*
 * Asks AppOpsManager only on API 23 and later, where it notes a proxied op without throwing and
 * maps a permission to its op name; on older releases it returns MODE_IGNORED or null instead.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {
    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager appOpsMgr =
                context.getSystemService(AppOpsManager.class);
            return appOpsMgr.noteProxyOpNoThrow(op, proxiedPackageName);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

 
    public static String opForPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return AppOpsManager.permissionToOp(permission);
        } else {
            return null;
        }
    }
}
