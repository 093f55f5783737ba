/*
 * Builds a color filter from a color and a ColorBlendMode, choosing the API that the running
 * Android version offers: BlendModeColorFilter from API level Q onward, and PorterDuffColorFilter
 * below it.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

public class ColorFilterFactory {
    public static ColorFilter createColorFilter(int color, ColorBlendMode mode) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
            BlendMode blendMode = BlendModeMapper.toBlendMode(mode);
            // If the mapper returns null on either branch, control falls through to the final
            // null, so callers must handle a missing filter.
            if (blendMode != null) {
                return new BlendModeColorFilter(color, blendMode);
            }
        } else {
            // Pre-Q: PorterDuff 사용
            PorterDuff.Mode porterDuffMode = BlendModeMapper.toPorterDuffMode(mode);
            if (porterDuffMode != null) {
                return new PorterDuffColorFilter(color, porterDuffMode);
            }
        }

        return null; // 매핑 불가능한 모드
    }
}
