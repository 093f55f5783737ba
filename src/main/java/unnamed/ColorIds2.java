package unnamed;

/**
 * Color resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class ColorIds2 {

    public static final int color_111111_eaeaea = R.color.color_111111_eaeaea;

    public static final int color_767676_959595 = R.color.color_767676_959595;
}
