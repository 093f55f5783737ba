/*
 * Exposes the ClearableEditText styleable array and six of its attribute indexes as public
 * constants, each read from the R.styleable field of the same name when the class initializes.
 */
package unnamed;

/**
 * Styleable attribute arrays and their indexes, taken from the R fields of the same name.
 */
public final class StyleableIds {

    public static final int[] ClearableEditText = R.styleable.ClearableEditText;

    /**
     * Each index is a position within the ClearableEditText array, so it fits only a TypedArray
     * obtained with that array.
     */
    public static final int ClearableEditText_android_hint = R.styleable.ClearableEditText_android_hint;

    public static final int ClearableEditText_android_imeOptions = R.styleable.ClearableEditText_android_imeOptions;

    public static final int ClearableEditText_android_inputType = R.styleable.ClearableEditText_android_inputType;

    public static final int ClearableEditText_android_maxLength = R.styleable.ClearableEditText_android_maxLength;

    public static final int ClearableEditText_android_minHeight = R.styleable.ClearableEditText_android_minHeight;

    public static final int ClearableEditText_sqLayout = R.styleable.ClearableEditText_sqLayout;
}
