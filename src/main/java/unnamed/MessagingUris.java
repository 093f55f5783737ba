/*
 * Builds content URIs for users under the messaging provider: the base tusr path, or that path
 * with an id or caller-supplied segment appended.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.teams.messaging.provider.MessagingProvider;

public class MessagingUris {
    public static Uri getUserUri() {
        return MessagingProvider.getContentUri().buildUpon().appendEncodedPath("tusr").build();
    }

    public static Uri getUserUriById(long uid) {
        // For example, uid 42 appends the segment 42 after tusr.
        return getUserUri().buildUpon().appendEncodedPath(String.valueOf(uid)).build();
    }

    public static Uri getUserUriByPath(String path) {
        // appendEncodedPath does no escaping, so path must already be encoded.
        return getUserUri().buildUpon().appendEncodedPath(path).build();
    }
}
