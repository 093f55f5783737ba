/*
 * Wraps one color int in a ColorStateList that uses that color for every state.
 */
package unnamed;

import android.content.res.ColorStateList;

import androidx.annotation.ColorInt;

public class ColorStateUtils {

    public static ColorStateList fromColor(@ColorInt int color) {
        return ColorStateList.valueOf(color);
    }
}
