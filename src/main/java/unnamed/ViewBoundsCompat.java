/*
 * Sets a view's four edges by calling the platform's hidden setLeftTopRightBottom directly. A
 * NoSuchMethodError turns off a static flag shared by all instances, and after that every call
 * leaves the bounds unchanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewBoundsCompat extends ViewBoundsImpl {

  // setLeftTopRightBottom() hidden API
  public static boolean useNativeSetBounds = true;

  @Override
  @SuppressLint("NewApi")
  public void setBounds(View view, int left, int top, int right, int bottom) {

    if (useNativeSetBounds) {
      try {
        view.setLeftTopRightBottom(left, top, right, bottom);
      } catch (NoSuchMethodError nse) {
        useNativeSetBounds = false;
      }
    }
  }
}
