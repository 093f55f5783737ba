package unnamed;

/**
 * A view that re-applies the chat font size when the user changes it.
 */
public interface FontSizeTarget {

    void updateFontSize();
}
