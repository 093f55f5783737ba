package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Whether the device has an app that takes shared text.
 */
public class AllowedAppChecker {

    public static boolean hasShareableApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
