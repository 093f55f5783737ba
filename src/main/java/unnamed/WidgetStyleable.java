package unnamed;

/**
 * Styleable attribute arrays and their indexes, taken from the R fields of the same name.
 */
public final class WidgetStyleable {

    public static final int[] ClearableEditText = R.styleable.ClearableEditText;
}
