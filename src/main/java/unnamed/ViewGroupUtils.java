/*
 * Chooses, by API level, how to get a view group's overlay and how to suppress its layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupUtils {
    public static boolean suppressLayoutSupported = true;

    public static ViewContainer getOverlay(ViewGroup viewGroup) {
        return Build.VERSION.SDK_INT >= 18 ? new OverlayWrapper2(viewGroup) : ViewGroupCollection.from(viewGroup);
    }

    /**
     * API 29 and up calls the public method, API 18 to 28 go through suppressLayoutCompat, and
     * older versions use LegacyViewGroupUtils.
     */
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
            return;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            suppressLayoutCompat(viewGroup, suppress);
        } else {
            LegacyViewGroupUtils.suppressLayout(viewGroup, suppress);
        }
    }

    @SuppressLint({"NewApi"})
    public static void suppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        // After the first NoSuchMethodError the static flag becomes false, and later calls do
        // nothing, so the failing lookup is not retried.
        if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError unused) {
                suppressLayoutSupported = false;
            }
        }
    }
}
