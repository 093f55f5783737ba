package unnamed;

/**
 * The listener a welcome message view keeps for clicks on it; the welcome bubble hands it one
 * that reacts to nothing.
 */
public interface ChatItemClickListener {
}
