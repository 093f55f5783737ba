/*
 * Holds fixed int constants named after font attributes. alpha is assigned in a static initializer
 * instead of inline, so it is not a compile-time constant and other classes read its value at run
 * time rather than copying it.
 */
package unnamed;

public final class FontAttributes {

    public static final int alpha;
    public static final int font = 2130969090;
    public static final int fontProviderAuthority = 2130969092;
    public static final int fontProviderCerts = 2130969093;
    public static final int fontProviderFetchStrategy = 2130969094;
    public static final int fontProviderFetchTimeout = 2130969095;
    public static final int fontProviderPackage = 2130969096;
    public static final int fontProviderQuery = 2130969097;
    public static final int fontProviderSystemFontFamily = 2130969098;
    public static final int fontStyle = 2130969099;
    public static final int fontVariationSettings = 2130969100;
    public static final int fontWeight = 2130969101;
    public static final int ttcIndex = 2130969854;

    static {
        alpha = 2130968643;
    }

}
