package unnamed;

/**
 * Bitmap decode formats, ordered from highest quality to lowest quality.
 */
public enum ImageDecodeFormat {
    /**
     * Always decode to ARGB_8888.
     */
    @Deprecated
    ALWAYS_ARGB_8888,

    /**
     * Prefer ARGB_8888 when decoding.
     */
    PREFER_ARGB_8888,

    /**
     * Prefer RGB_565 when decoding.
     */
    PREFER_RGB_565;

    /** Default format: {@link #PREFER_RGB_565}. */
    public static final ImageDecodeFormat DEFAULT = PREFER_RGB_565;
}
