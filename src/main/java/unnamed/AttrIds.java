package unnamed;

/**
 * Attribute resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class AttrIds {

    public static final int HintTextColor = R.attr.HintTextColor;

    public static final int MainTextColor_2 = R.attr.MainTextColor_2;

    public static final int mainClearableEditTextStyle = R.attr.mainClearableEditTextStyle;
}
