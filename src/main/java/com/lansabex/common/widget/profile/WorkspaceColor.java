/*
 * Workspace palette mapping each entry to an RGB hex string without alpha; UNKNOWN repeats BG_0's
 * color.
 */
package com.lansabex.common.widget.profile;

import unnamed.DrawableIds;

public enum WorkspaceColor {
    BG_0(0, "#545A74", DrawableIds.ic_workspace_color_nor_six),
    BG_1(1, "#139F6A", DrawableIds.ic_workspace_color_nor__one),
    BG_2(2, "#E35A29", DrawableIds.ic_workspace_color_nor__two),
    BG_3(3, "#EAA846", DrawableIds.ic_workspace_color_nor_three),
    BG_4(4, "#845AEA", DrawableIds.ic_workspace_color_nor_four),
    BG_5(5, "#26B8CB", DrawableIds.ic_workspace_color_nor_seven),
    BG_6(6, "#ADBF2A", DrawableIds.ic_workspace_color_nor_five),
    BG_7(7, "#B5AB90", DrawableIds.ic_workspace_color_nor_11),
    BG_8(8, "#3D82BE", DrawableIds.ic_workspace_color_nor_eight),
    BG_9(9, "#EFC725", DrawableIds.ic_workspace_color_nor_nine),
    UNKNOWN(99, "#545A74", DrawableIds.ic_workspace_color_nor_six);

    public String hexColor;

    /**
     * Only the hex is kept; the code and drawable arguments are ignored, so getHexColor returns
     * the only data an entry carries.
     */
    WorkspaceColor(int ignoredIntValule, String hex, int ignoredDrawable) {
        this.hexColor = hex;
    }

    public String getHexColor() {
        return hexColor;
    }
}
