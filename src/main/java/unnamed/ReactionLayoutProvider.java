package unnamed;

/**
 * A bubble with a reaction row whose text follows the chat text size.
 */
public interface ReactionLayoutProvider {

    void onTextSizeChanged();
}
