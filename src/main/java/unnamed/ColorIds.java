package unnamed;

/**
 * Color resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class ColorIds {

    public static final int color_7eb4f6_2a82f0 = R.color.color_7eb4f6_2a82f0;

    public static final int color_88000000 = R.color.color_88000000;

    public static final int color_cc000000_ffffff = R.color.color_cc000000_ffffff;

    public static final int color_cc4a4444 = R.color.color_cc4a4444;

    public static final int color_fafafa = R.color.color_fafafa;

    public static final int color_fdfdfd_2b2b2f = R.color.color_fdfdfd_2b2b2f;

    public static final int color_ffffff_111111 = R.color.color_ffffff_111111;

    public static final int skin_edit_cursor_color = R.color.skin_edit_cursor_color;

    public static final int skin_search_hint_text_color = R.color.skin_search_hint_text_color;
}
