/*
 * Enables or disables quick-scale on a ScaleGestureDetector only on KitKat and later; on older
 * versions the call does nothing.
 */
package unnamed;

import android.os.Build;
import android.view.ScaleGestureDetector;

/**
 * Compat class for ScaleGestureDetector
 */
public final class ScaleGestureCompat {

  public static void setQuickScaleEnabled(ScaleGestureDetector scaleGestureDetector, boolean value) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      scaleGestureDetector.setQuickScaleEnabled(value);
    }
  }
}
