/*
 * Builds content URIs for a "ctct" area of the buddy provider. Each public method takes the base
 * URI and appends one fixed path segment, so every returned URI is the provider URI, then ctct,
 * then that segment.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

public class CtctUris {
    public static Uri allGroupPersonUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_ALL_GROUP_PERSON").build();
    }

    public static Uri allGroupsUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_ALL_GROUPS").build();
    }

    public static Uri allGroupsWithMemberUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_ALL_GROUPS_WITH_MEMBER").build();
    }

    public static Uri allPersonUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_ALL_PERSON").build();
    }

    public static Uri groupMembersUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_GROUP_MEMBERS").build();
    }

    public static Uri groupUri() {
        return baseUri().buildUpon().appendEncodedPath("PATH_GROUP").build();
    }

    /**
     * appendPath encodes its segment, while the other methods use appendEncodedPath, which adds
     * their fixed segments as given.
     */
    public static Uri baseUri() {
        return BuddyProvider.getContentUri().buildUpon().appendPath("ctct").build();
    }
}
