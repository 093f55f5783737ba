package unnamed;

/**
 * Contract for a named feature that reports whether it is supported.
 */
public interface FeatureSupport {
    /**
     * Checks if the feature is supported
     *
     * @return true if the feature is supported, false otherwise
     */
    boolean isSupported();

    /**
     * Gets the name of the feature
     *
     * @return name of the feature
     */
    String getName();
}
