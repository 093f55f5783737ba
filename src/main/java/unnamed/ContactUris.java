/*
 * Builds content Uris under the buddy provider: the contacts Uri adds a ctct segment, and the
 * all-persons Uri extends it further.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.teams.buddy.provider.BuddyProvider;

public class ContactUris {
	public static Uri getAllPersonsUri () {
		return getContactsUri().buildUpon().appendEncodedPath("PATH_ALL_PERSON").build();
	}

	/**
	 * Returns the contacts content Uri of {@link BuddyProvider}.
	 */
	public static Uri getContactsUri () {
		return BuddyProvider.getContentUri().buildUpon().appendPath("ctct").build();
	}
}
