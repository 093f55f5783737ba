package unnamed;

/**
 * Builds a key from a field and a user id.
 */
public interface NameFormatter
{
	/**
	 * Combines a field and a user id into one key. The format is up to the implementation.
	 */
	String buildKey(int field, long userId);
}
