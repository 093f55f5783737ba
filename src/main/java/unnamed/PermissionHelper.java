/*
 * Chooses the required runtime permissions by API level once, when the class loads, then asks an
 * activity for only those not yet granted. The S and later list adds Bluetooth connect and storage
 * read; R adds phone numbers; older levels use the base four.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static String[] REQUIRED_PERMISSIONS;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS};
        } else {
            REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

        }
    }

    public static void requestMissingPermissions(Activity context) {
        List<String> requiredPermissions = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            // Only permissions not currently granted are collected, so granted ones are never
            // asked for again.
            if (ColorUtil.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(permission);
            }
        }
        // When every permission is already granted, no request is made.
        if (!requiredPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(context,
                    requiredPermissions.toArray(new String[requiredPermissions.size() - 1]), 0);
        }
    }

}
