package unnamed;

/**
 * Marks a state that is not completed yet: the active state and the cancel handlers that wait on
 * it.
 */
public interface ChatBaseListener {
}
