package unnamed;

import android.net.Uri;

import com.lansabex.teams.buddy.provider.BuddyProvider;

/**
 * The person table (tusr) of the Teams buddy provider: one row per user with the profile columns
 * of UserProfileField2. Inserts through this URI add or update the person.
 */
public class ContactUriProvider {

    public static Uri getContentUri() {
        return BuddyProvider.getContentUri().buildUpon().appendPath("tusr").build();
    }
}
