/*
 * Checks a permission in two stages: first the grant for a given pid and uid, then, if the
 * permission has an app op, whether that op is allowed for a package. The result is
 * PERMISSION_DENIED, PERMISSION_GRANTED, or -2 when the permission is granted but its op is not
 * allowed.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtil {

    public static int checkPermissionAndOp(Context context, String permission,
                                           int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid)
                == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        } else {
            String appOp = AppOpsHelper.opForPermission(permission);
            if (appOp == null) {
                // Permissions without an app op are decided by the grant check alone.
                return PackageManager.PERMISSION_GRANTED;
            }
            if (packageName == null) {
                // When no package name is given, the first package for the uid is used; a uid with
                // no packages is denied.
                String[] packageNames = context.getPackageManager()
                        .getPackagesForUid(uid);
                if (packageNames == null || packageNames.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packageNames[0];
            }
            // -2: permission granted but its app op is not allowed
            return AppOpsHelper.noteProxyOp(context, appOp, packageName)
                    == AppOpsManager.MODE_ALLOWED ?
                    PackageManager.PERMISSION_GRANTED : -2;

        }

    }

    /**
     * Checks the current process, using its own pid, uid and package name.
     */
    public static int checkPermission(Context context, String permission) {
        return checkPermissionAndOp(context, permission,
                Process.myPid(), Process.myUid(),  context.getPackageName());
    }
}
