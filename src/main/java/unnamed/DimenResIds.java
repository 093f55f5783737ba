package unnamed;

/**
 * Dimension resource ids of the memo tool box. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class DimenResIds {

    public static final int dvp1_memo_tool_box_pen_cell_margin = R.dimen.dvp1_memo_tool_box_pen_cell_margin;

    public static final int dvp1_memo_tool_box_pen_cell_stroke_width_selected = R.dimen.dvp1_memo_tool_box_pen_cell_stroke_width_selected;

    public static final int dvp1_memo_tool_box_pen_img_pointer_height = R.dimen.dvp1_memo_tool_box_pen_img_pointer_height;

    public static final int dvp1_memo_tool_box_pen_img_pointer_width = R.dimen.dvp1_memo_tool_box_pen_img_pointer_width;

    public static final int dvp1_memo_tool_box_round_rect_width = R.dimen.dvp1_memo_tool_box_round_rect_width;
}
