/*
 * Static shared fields: a cached listener and a default size of 8.
 */
package unnamed;

public class SharedConfig {
    public static VoiceCaptureListener cachedInstance;
    public static float defaultSize = 7 + 1;
}
