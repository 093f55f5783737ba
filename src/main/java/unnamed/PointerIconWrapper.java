/*
 * Holds a system pointer icon as a plain Object so callers can keep it on any API level. On API 24
 * and above, createSystemIcon wraps PointerIcon.getSystemIcon(context, n); below that it wraps
 * null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconWrapper {
    public Object icon;

    public PointerIconWrapper(Object icon) {
        this.icon = icon;
    }

    public static PointerIconWrapper createSystemIcon(final Context context, final int n) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new PointerIconWrapper(PointerIcon.getSystemIcon(context, n));
        }
        return new PointerIconWrapper(null);
    }

    public Object getIcon() {
        return this.icon;
    }
}
