package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

/**
 * Leads the user to the app's settings page, where launchers that keep home-screen shortcuts
 * off let the user allow them.
 */
public class ShortcutPermissionHelper {
    public static final String TAG = ShortcutPermissionHelper.class.getSimpleName();

    public static void requestPermission(Activity activity, FragmentManager fragmentManager) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e, TAG);
        }
    }
}
