package unnamed;

/**
 * Dimension resource ids of the font size levels. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class FontSizeRes {

    public static final int font_size_big_text = R.dimen.font_size_big_text;

    public static final int font_size_huge = R.dimen.font_size_huge;

    public static final int font_size_large = R.dimen.font_size_large;

    public static final int font_size_normal = R.dimen.font_size_normal;

    public static final int font_size_small = R.dimen.font_size_small;

    public static final int font_size_tiny = R.dimen.font_size_tiny;

    public static final int font_size_ultra_tiny = R.dimen.font_size_ultra_tiny;
}
