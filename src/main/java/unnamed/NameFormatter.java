package unnamed;

/**
 * Gives the display name of a contact.
 */
public interface NameFormatter
{
	/**
	 * The contact's name in the given first-language order.
	 */
	String getDisplayName(int firstLanguageOrder, long contactId);
}
