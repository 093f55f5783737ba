package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * The bitmap that holds the screen-share drawings already made (redrawn by CoreController.refresh
 * and painted under the stroke being drawn), and the largest zoom of the shared screen.
 */
public final class BackgroundCache {

    public static Bitmap bitmap;

    private BackgroundCache() {
    }

    /**
     * The largest zoom scale of a shared screen on this device: 8, or twice the display density on
     * denser displays.
     */
    public static float getDefaultSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(8f, metrics.density * 2f);
    }

    /**
     * @return a cleared bitmap of the given size, reusing the current one when its size matches
     */
    public static synchronized Bitmap obtain(int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(0);
        }
        return bitmap;
    }
}
