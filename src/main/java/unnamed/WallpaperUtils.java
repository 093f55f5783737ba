/*
 * Chooses the chat room background drawable in priority order. An event background comes first
 * when enabled. Next is the room wallpaper setting, used only when the dark mode value is not 1. A
 * fixed color resource is the fallback.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lansabex.docviewer.R;

public class WallpaperUtils {

    public static Drawable getWallpaperDrawable(Context context) {

        // 이벤트 배경화면인 경우
        if (CommonUtils.isEventImageEnabled()) {
            Logger2.logError("wlColor = " + CommonUtils.isEventImageEnabled(), "checkBackgroundWallpaperView");
            // The event background gets 90dp and 44dp, each converted to rounded pixels for this
            // context.
            return new ChatBackgroundDrawable(context, 0, UiUtils.dpToPxRounded(context, 90.0F), UiUtils.dpToPxRounded(context, 44.0F));
        }
        // 다크모드 아닐때만 사용
        else if (ThemeUtils.getDarkModeValue(context) != 1) {
            Object wlSetting = SettingsCategory.getInstance().getValue(SettingKey.SETTING_ROOM_WALLPAPER);
            if (wlSetting != null) {
                String wlColor = (String) wlSetting;
                if (!TextUtils.isEmpty(wlColor)) {
                    // A value containing '/' is treated as an image path and drawn scaled.
                    // Anything else goes to Color.parseColor, which accepts forms such as
                    // "#FAFAFA" and throws IllegalArgumentException on unparseable text.
                    if (wlColor.contains("/")) {
                        Logger2.logError("wlColor = " + wlColor, "checkBackgroundWallpaperView");
                        return new ScaledImageDrawable(context, wlColor);
                    } else {
                        Logger2.logError("wlColor = " + wlColor, "checkBackgroundWallpaperView");
                        return new ColorDrawable(Color.parseColor(wlColor));
                    }
                }
            }
        }

        // Reached when the dark mode value is 1, or when the setting is null or empty.
        Logger2.logError("wlColor = ", "checkBackgroundWallpaperView");
        return new ColorDrawable(context.getResources().getColor(R.color.color_fafafa_212326));
    }

    public static boolean isResourceValid(Context context, int resid) {
        try {
            // getResourceName throws NotFoundException for an unknown id; the catch turns that
            // into false.
            String resourceName = context.getResources().getResourceName(resid);
            if (resourceName != null) {
                return true;
            } else {
                return false;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
