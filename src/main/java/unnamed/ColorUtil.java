/*
 * Static wrappers that pass colour, drawable, permission and service calls on to the AndroidX
 * compat classes or straight to the context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Reads colours and drawables of the app's resources and checks permissions, the same on every API
 * level (through ContextCompat / AppCompatResources).
 */
public class ColorUtil {

    public static int getColor(Context context, int colorResId) {
        // ContextCompat resolves the colour against the context's theme on API 23 and up;
        // resolveColor below does exactly the same.
        return ContextCompat.getColor(context, colorResId);
    }

    public static int resolveColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        return ContextCompat.getColorStateList(context, colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * Vector drawables and drawables with theme tints are inflated through AppCompat.
     */
    public static Drawable loadDrawable(Context context, int drawableResId) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }

    public static Drawable getTintedDrawable(Context context, int drawableResId) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; checkPermission below is
        // identical.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void startService(Context context, Intent intent) {
        // This calls the context directly, so on API 26 and up starting a service from the
        // background can throw IllegalStateException; startForegroundService below goes through
        // ContextCompat instead.
        context.startService(intent);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // ContextCompat calls startForegroundService on API 26 and up and plain startService below
        // that; the started service must then call startForeground in time.
        ContextCompat.startForegroundService(context, intent);
    }
}
