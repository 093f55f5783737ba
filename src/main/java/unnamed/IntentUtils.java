/*
 * Static helpers for PendingIntent mutability flags and for checking intents.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class IntentUtils {

    /**
     * Adds FLAG_IMMUTABLE only from API 31 (VERSION_CODES.S) on; older versions get the flags
     * unchanged, and withMutableFlag works the same way.
     */
    public static int withImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static int withMutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }

    /**
     * True only when every bit of flag is set, so a combined mask needs all its bits and a flag of
     * 0 always matches.
     */
    public static boolean hasFlag(Intent intent, int flag) {
        return (intent.getFlags() & flag) == flag;
    }

    public static boolean hasActivityFor(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_ALL asks the platform to skip result filtering, so every matching activity counts.
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        return (activityList != null && activityList.size() > 0);
    }

}
