package unnamed;

/**
 * Attribute resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class AttrResources {

    public static final int mainClearableEditTextStyle = R.attr.mainClearableEditTextStyle;
}
