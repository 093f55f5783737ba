package unnamed;

/**
 * Interface for those objects which has name.
 */
public interface NamedItem {
    /**
     * Takes a CharSequence, so styled text can be passed.
     */
    void setName(CharSequence name);
}
