package unnamed;

/**
 * Starts the highlight of a message view at the item's highlight time (0 for none).
 */
public class HighlightMediator {
    public void bindHighlight(HighlightTarget target, long highlightTime) {
        target.setIsHighLighted(highlightTime);
    }
}
