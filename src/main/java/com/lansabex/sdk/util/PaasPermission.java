package com.lansabex.sdk.util;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import unnamed.ColorUtil;

/**
 * Helper Class to request necessary system permissions. It only request permissions if the target platform is Android Marshmallow or above.
 */
public class PaasPermission {

    /**
     * Permission request code to determine if permission to enter the conference is granted/rejected.
     */
    public static final int PERMISSION_ENTER_CONFERENCE = 415;
    /**
     * Android Marshmallow (API 23) version code.
     */
    public static final int SDK_MARSHMALLOW = Build.VERSION_CODES.M;
    private static final String TAG = "[PaaSChannel][PaasPermission]";
    /**
     * getPermissionList returns this array itself, so a caller that changes it changes it for
     * later calls too.
     */
    private static String[] sPermissionList = {permission.CAMERA, permission.RECORD_AUDIO, permission.READ_PHONE_STATE, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Constructor for this class, can't instantiate this.
     */
    private PaasPermission() {
    }

    /**
     * Checks whether the requested permissions are granted and requests the missing ones.<p>
     * Returns true if the target platform is below Android Marshmallow.<p>
     * Returns false if there is a System permission which is not yet granted by user.
     *
     * @param context Current activity context.
     * @return True if all requested permissions are granted or if Android version is below Android
     * Marshmallow. False if any permission still has to be requested.
     */
    public static boolean checkPermissionGranted(String[] permissions, Activity context, int requestCode) {
        // Below API 23 permissions are granted at install time, so the method reports true without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PaaSLog.e(TAG + "checkPermissionGranted() - all granted : LOW API");
            return true;
        }

        ArrayList<String> permissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            // Only the missing permissions are collected, so the system dialog asks only for
            // those.
            if (ColorUtil.checkSelfPermission(context.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }

        // An empty permissions array falls through to true with no request.
        if (!permissionList.isEmpty()) {
            String[] list = new String[permissionList.size()];

            for (int i = 0; i < permissionList.size(); i++) {
                list[i] = permissionList.get(i);
                PaaSLog.e(TAG + "checkPermissionGranted() - request Permission : " + list[i]);
            }

            // The request is asynchronous. False means the answer is pending, not denied; pass the
            // Activity's grantResults to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(context, list, requestCode);
            return false;
        }
        PaaSLog.e(TAG + "checkPermissionGranted() - all granted");
        return true;
    }

    public static String[] getPermissionList() {
        return sPermissionList;
    }

    /**
     * called after requestPermission() (for checking to granted permission)
     *
     * @param grantResults result array
     * @return all permission are granted or not
     */
    public static boolean onRequestPermissionsResult(int[] grantResults) {
        // Stops at the first denial and logs its index. An empty array returns false.
        if (grantResults.length == 0) {
            PaaSLog.e(TAG + "onRequestPermissionsResult() - CANCELLED");
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                PaaSLog.e(TAG + "onRequestPermissionsResult() - DENIED : " + i);
                return false;
            }
        }
        PaaSLog.e(TAG + "onRequestPermissionsResult() - GRANTED");
        return true;
    }
}
