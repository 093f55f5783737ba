package unnamed;

import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

/**
 *  유저 관련 URI
 */
public class UserUris {

    /**
     *  유저 관련 기본 URI 생성 (provider URI 뒤에 "usr" 경로)
     */
    public static Uri getBaseUri() {
        return MessagingProvider.getContentUri().buildUpon().appendEncodedPath("usr").build();
    }

    public static Uri getIdUri(final long aSessionId) {
        // The id becomes a decimal path segment, so 42 gives the base URI followed by /42.
        return getBaseUri().buildUpon().appendEncodedPath(String.valueOf(aSessionId)).build();
    }

    public static Uri getPathUri(final String aSourcePath) {
        // The path is appended as already encoded and nothing is escaped, so slashes add segments.
        return getBaseUri().buildUpon().appendEncodedPath(aSourcePath).build();
    }
}
