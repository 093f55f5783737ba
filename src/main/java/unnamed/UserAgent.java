package unnamed;

/**
 * Provides the User-Agent String.
 */
public final class UserAgent
{
	public UserAgent()
	{
	}

	/**
	 * @return The fixed User-Agent string.
	 */
	public static String getUserAgent()
	{
		// Returns the same constant on every call.
		return "okhttp/3.8.0";
	}



}
