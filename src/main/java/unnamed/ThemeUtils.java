/*
 * Reads theme attributes and the stored text and night mode settings, and turns the night mode
 * setting into a dark mode value.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;

public class ThemeUtils {
    public static int getThemeColor(Context context, int type) {
        // An attribute that is missing yields 0, and the TypedArray is recycled before the method
        // returns.
        TypedArray a = context.obtainStyledAttributes(new int[]{type});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getThemeResourceId(Context context, int type) {
        TypedArray a = context.obtainStyledAttributes(new int[]{type});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        return resId;
    }

    /**
     * A stored night mode of 1 gives 1, and 0 follows the system, giving 1 only when the
     * configuration is in night mode; any other stored value gives 0. For example, 0 on a device
     * in light mode gives 0.
     */
    public static int getDarkModeValue(Context context) {
        int nightMode = getNightMode();
        int value = 1;
        if (nightMode == 1) {
            return 1;
        }
        if (getNightMode() == 0) {
            // Follow the system night mode
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    != Configuration.UI_MODE_NIGHT_YES ? 0 : value;
        }
        return 0;
    }

    public static int getTextMode() {
        // The cast requires the setting to hold an Integer.
        return (Integer) SettingsCategory.getInstance().getValue(SettingKey.SETTING_SCREEN_TEXT_MODE);
    }

    public static int getNightMode() {
        return (Integer) SettingsCategory.getInstance().getValue(SettingKey.SETTING_USE_NIGHT_MODE);
    }

    public static boolean setTextMode(int textMode) {
        return SettingsCategory
                .getInstance()
                .setValue(SettingKey.SETTING_SCREEN_TEXT_MODE, textMode);
    }

    public static boolean setNightMode(int nightMode) {
        return SettingsCategory
                .getInstance()
                .setValue(SettingKey.SETTING_USE_NIGHT_MODE, nightMode);
    }
}
