package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Color filter that tints with the given color using {@link PorterDuff.Mode#SRC_ATOP}.
 */
public class TintColorFilter extends PorterDuffColorFilter {
    /**
     * SRC_ATOP keeps the drawn content's alpha, so the tint covers only non-transparent pixels.
     */
    public TintColorFilter(int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
