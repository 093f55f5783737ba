package unnamed;

/**
 * Common type of the core factories that each stack (messenger and teams) hands out.
 */
public interface ChatDataProvider {
}
