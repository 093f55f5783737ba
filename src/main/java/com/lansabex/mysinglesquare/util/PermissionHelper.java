/*
 * Wraps Android runtime permissions. PermissionType values map to Manifest permission strings,
 * which are checked through ColorUtil.checkSelfPermission with the application context and
 * requested through an Activity or a Fragment. The grant methods chain the two steps: they return
 * true only when the permission is already held; otherwise they start a request and return false.
 * The user's answer arrives later in the caller's permission-result callback under the same
 * requestCode. Below API 23 every check reports granted, while checkAllPermissions hands a
 * version-dependent list to PaasPermission. Exceptions in the check and request paths are logged
 * and swallowed.
 */
package com.lansabex.mysinglesquare.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.sdk.util.PaasPermission;

import unnamed.ColorUtil;
import unnamed.Logger2;

public class PermissionHelper {
    public static final String TAG = "a";

    /**
     * The checked list grows with the platform level. S and above add BLUETOOTH_CONNECT and
     * READ_PHONE_NUMBERS, R adds READ_PHONE_NUMBERS, and lower levels check the five base
     * permissions. requestCode is passed through unchanged.
     */
    public static boolean checkAllPermissions(Fragment fragment, int requestCode) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // The fragment is used only to reach its host activity; the result and the handling of
        // requestCode come from PaasPermission.checkPermissionGranted.
        return PaasPermission.checkPermissionGranted(permissions, fragment.getActivity(), requestCode);
    }

    /**
     * Returns false both for a null activity and when a request has just started, so false alone
     * does not tell these apart. True means the permission is already held and no request is
     * shown.
     */
    public static boolean grantPermission2(Activity activity, PermissionType permissionType, int requestCode) {
        Logger2.logWarning("grantPermission()", TAG);
        if (activity == null) {
            return false;
        }

        // Checking first avoids starting a request for a permission already held.
        if (isPermissionGranted2(permissionType)) {
            return true;
        }

        requestPermission2(activity, permissionType, requestCode);
        return false;

    }

    /**
     * Same return values as grantPermission2, but the request goes through the fragment, so the
     * answer reaches the fragment's onRequestPermissionsResult.
     */
    public static boolean grantPermissionForFragment(Fragment fragment, PermissionType permissionType, int requestCode) {
        Logger2.logWarning("grantPermission()", TAG);
        if (fragment == null) {
            return false;
        }

        if (isPermissionGranted2(permissionType)) {
            return true;
        }

        requestPermissionForFragment2(fragment, permissionType, requestCode);
        return false;

    }

    /**
     * Maps each PermissionType to a single Manifest permission. For READ_EXTERNAL_STORAGE only the
     * read permission is checked, and for CALL_PHONE only CALL_PHONE, although the activity
     * request asks for a second permission in both cases. A null or unmatched type, a denied
     * permission and a thrown exception all give false.
     */
    public static boolean isPermissionGranted2(PermissionType permissionType) {
        Logger2.logWarning("isPermissionGranted()", TAG);
        // Runtime permissions exist only from API 23, so earlier platforms count as granted
        // without a check.
        if (!needsPermissionCheck()) {
            return true;
        }

        try {
            if (PermissionType.BLUETOOTH_CONNECT == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.READ_PHONE_NUMBERS == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.READ_PHONE_STATE == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.READ_EXTERNAL_STORAGE == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.READ_CONTACTS == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }

            } else if (PermissionType.CAMERA == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.CALL_PHONE == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (PermissionType.WRITE_CONTACTS == permissionType) {
                if (ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }

        } catch (Exception e) {
            // A failure during the check is reported as not granted instead of propagating.
            Logger2.logException(e, TAG);
        }
        return false;
    }

    /**
     * True from API 23 (M). The warning log runs on every call, including each
     * isPermissionGranted2 call.
     */
    public static boolean needsPermissionCheck() {
        Logger2.logWarning("checkNeedPermission()", TAG);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Starts the system request and returns at once; the outcome comes to the activity's
     * onRequestPermissionsResult with requestCode. A null activity or an unmatched type requests
     * nothing.
     */
    public static void requestPermission2(Activity activity, PermissionType permissionType, int requestCode) {
        Logger2.logWarning("requestPermission()", TAG);
        if (activity == null) {
            return;
        }

        try {
            if (PermissionType.BLUETOOTH_CONNECT == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, requestCode);
                Logger2.logDebug("requestPermission() BLUETOOTH_CONNECT RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_PHONE_NUMBERS == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, requestCode);
                Logger2.logDebug("requestPermission() READ_PHONE_NUMBERS RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_PHONE_STATE == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
                Logger2.logDebug("requestPermission() READ_PHONE_STATE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_EXTERNAL_STORAGE == permissionType) {
                // The storage type asks for read and write together in one request.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                Logger2.logDebug("requestPermission() READ_EXTERNAL_STORAGE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_CONTACTS == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
                Logger2.logDebug("requestPermission() READ_CONTACTS RequestCode:" + requestCode, TAG);
            } else if (PermissionType.CAMERA == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
                Logger2.logDebug("requestPermission() CAMERA RequestCode:" + requestCode, TAG);
            } else if (PermissionType.CALL_PHONE == permissionType) {
                // CALL_PHONE is requested together with READ_PHONE_STATE here, while the fragment
                // path asks for CALL_PHONE alone.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, requestCode);
                Logger2.logDebug("requestPermission() CALL_PHONE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.WRITE_CONTACTS == permissionType) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS}, requestCode);
                Logger2.logDebug("requestPermission() CALL_PHONE RequestCode:" + requestCode, TAG);
            }
        } catch (Exception e) {
            // Exceptions from the request are logged and swallowed, so the caller gets no signal
            // that no request was shown.
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Same mapping as requestPermission2, but through Fragment.requestPermissions, so the result
     * reaches the fragment's onRequestPermissionsResult; requestCode is passed unchanged.
     */
    public static void requestPermissionForFragment2(Fragment fragment, PermissionType permissionType, int requestCode) {
        Logger2.logWarning("requestPermissionForFragment()", TAG);
        if (fragment == null) {
            return;
        }

        try {
            if (PermissionType.BLUETOOTH_CONNECT == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() BLUETOOTH_CONNECT RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_PHONE_NUMBERS == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() READ_PHONE_NUMBERS RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_PHONE_STATE == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() READ_PHONE_STATE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_EXTERNAL_STORAGE == permissionType) {
                // Read and write storage are requested together, as in the activity path.
                fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() READ_EXTERNAL_STORAGE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.READ_CONTACTS == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() READ_CONTACTS RequestCode:" + requestCode, TAG);
            } else if (PermissionType.CAMERA == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() CAMERA RequestCode:" + requestCode, TAG);
            } else if (PermissionType.CALL_PHONE == permissionType) {
                // Only CALL_PHONE here, while the activity path also adds READ_PHONE_STATE.
                fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() CALL_PHONE RequestCode:" + requestCode, TAG);
            } else if (PermissionType.WRITE_CONTACTS == permissionType) {
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, requestCode);
                Logger2.logDebug("requestPermissionForFragment() WRITE_CONTACTS RequestCode:" + requestCode, TAG);
            }

        } catch (Exception e) {
            // Logged and swallowed, as in requestPermission2.
            Logger2.logException(e, TAG);
        }


    }

    /**
     * Each constant has a branch in isPermissionGranted2, requestPermission2 and
     * requestPermissionForFragment2. A constant missing from those branches falls through: from
     * API 23 it is reported as not granted, and it is never requested.
     */
    public enum PermissionType {
        BLUETOOTH_CONNECT, READ_PHONE_NUMBERS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, READ_CONTACTS, CAMERA, CALL_PHONE, WRITE_CONTACTS;
    }
}
