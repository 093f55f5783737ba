package unnamed;

/**
 * Dimension resource ids of the document viewer. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class DimenResources {

    public static final int dvp1_btn_round_rect_width = R.dimen.dvp1_btn_round_rect_width;

    public static final int dvp1_conrol_ll_bottom_menu_height = R.dimen.dvp1_conrol_ll_bottom_menu_height;

    public static final int dvp1_conrol_rl_sheet_height = R.dimen.dvp1_conrol_rl_sheet_height;

    public static final int dvp1_minimap_bottom_margin = R.dimen.dvp1_minimap_bottom_margin;

    public static final int dvp1_minimap_left_margin = R.dimen.dvp1_minimap_left_margin;

    public static final int dvp1_tab_sheet_layout_height = R.dimen.dvp1_tab_sheet_layout_height;

    public static final int dvp1_tab_sheet_layout_width = R.dimen.dvp1_tab_sheet_layout_width;

    public static final int dvp1_tab_sheet_overlap_width = R.dimen.dvp1_tab_sheet_overlap_width;

    public static final int dvp1_tab_sheet_upper_line_width = R.dimen.dvp1_tab_sheet_upper_line_width;

    public static final int dvp_common_list_divider_height = R.dimen.dvp_common_list_divider_height;
}
