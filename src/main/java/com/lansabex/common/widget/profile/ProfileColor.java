/*
 * Palette of ten profile background colors plus UNKNOWN, each with a numeric code, an ARGB hex
 * string with full alpha, and an icon resource. fromHex turns a stored color string back into an
 * entry.
 */
package com.lansabex.common.widget.profile;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import unnamed.DrawableIds;

public enum ProfileColor {
    BG_0(0, "#FFBEC3CD", DrawableIds.ic_workspace_color_nor),
    BG_1(1, "#FF139F6A", DrawableIds.ic_workspace_color_nor__one),
    BG_2(2, "#FFE35A29", DrawableIds.ic_workspace_color_nor__two),
    BG_3(3, "#FFEAA846", DrawableIds.ic_workspace_color_nor_three),
    BG_4(4, "#FF845AEA", DrawableIds.ic_workspace_color_nor_four),
    BG_5(5, "#FFADBF2A", DrawableIds.ic_workspace_color_nor_five),
    BG_6(6, "#FF545A74", DrawableIds.ic_workspace_color_nor_six),
    BG_7(7, "#FF26B8CB", DrawableIds.ic_workspace_color_nor_seven),
    BG_8(8, "#FF3D82BE", DrawableIds.ic_workspace_color_nor_eight),
    BG_9(9, "#FFEFC725", DrawableIds.ic_workspace_color_nor_nine),
    UNKNOWN(99, "#FFBEC3CD", DrawableIds.ic_workspace_color_nor);

    public int code;
    public String hex;
    @DrawableRes
    public int iconRes;

    ProfileColor(int code, @NonNull String hex, @DrawableRes int iconRes) {
        this.code = code;
        this.hex = hex;
        this.iconRes = iconRes;
    }

    public static ProfileColor fromHex(@NonNull String hex) {
        // Case-insensitive scan in declaration order: "#ff139f6a" finds BG_1, and BG_0's hex,
        // which UNKNOWN shares, always resolves to BG_0. A string without the alpha pair, such as
        // "#139F6A", matches nothing and gives UNKNOWN.
        for(ProfileColor profileColor : ProfileColor.values()) {
            if(hex.equalsIgnoreCase(profileColor.hex)) {
                return profileColor;
            }
        }

        return ProfileColor.UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getHex() {
        return hex;
    }

    public int getIconRes() {
        return iconRes;
    }
}
