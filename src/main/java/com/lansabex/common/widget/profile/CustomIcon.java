/*
 * Maps numeric icon codes, which arrive as strings, to drawable resource ids. fromString parses
 * the text and scans every constant for an equal code. Empty, non-numeric or unmatched input
 * yields UNKNOWN, which reuses the group drawable.
 */
package com.lansabex.common.widget.profile;

import android.text.TextUtils;

import unnamed.DrawableIds;
import unnamed.Logger2;

public enum CustomIcon {
    GROUP(0, DrawableIds.ic_custom_group),
    SIREN(1, DrawableIds.ic_custom_siren),
    LIGHTING(2, DrawableIds.ic_custom_lighting),
    VIP(3, DrawableIds.ic_custom_vip),
    NEWS(4, DrawableIds.ic_custom_news),
    CONFERENCE(5, DrawableIds.ic_custom_conference),
    GLOBAL(6, DrawableIds.ic_custom_global),
    TRIP(7, DrawableIds.ic_custom_trip),
    HOUSE(8, DrawableIds.ic_custom_house),
    BUILDING(9, DrawableIds.ic_custom_building),
    IDEA(10, DrawableIds.ic_custom_idea),
    MEAL(11, DrawableIds.ic_custom_meal),
    COFFEE(12, DrawableIds.ic_custom_coffee),
    CAMPING(13, DrawableIds.ic_custom_camping),
    BEACH(14, DrawableIds.ic_custom_beach),
    /**
     * UNKNOWN uses code 99, outside the 0–14 run, so it is only returned by fromString when no
     * other constant matches. For example, "99" parses and matches UNKNOWN itself.
     */
    UNKNOWN(99, DrawableIds.ic_custom_group), ;

    public static final String TAG = CustomIcon.class.getSimpleName();
    public int code;
    public int iconRes;

    CustomIcon(int code, int iconRes) {
        this.code = code;
        this.iconRes = iconRes;
    }

    public static CustomIcon fromString(String code) {
        if (TextUtils.isEmpty(code)) return UNKNOWN;

        try {
            int icon = Integer.parseInt(code);
            for (CustomIcon customIcon : values()) {
                if (customIcon.code == icon) {
                    return customIcon;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return UNKNOWN;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCode() {
        return code;
    }
}
