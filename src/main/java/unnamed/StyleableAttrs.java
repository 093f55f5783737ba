package unnamed;

/**
 * Styleable attribute arrays and their indexes, taken from the R fields of the same name.
 */
public final class StyleableAttrs {

    public static final int[] CommonTabLayout = R.styleable.CommonTabLayout;

    public static final int[] LayoutCheckBox = R.styleable.LayoutCheckBox;

    public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;

    public static final int[] ProgressView = R.styleable.ProgressView;
}
