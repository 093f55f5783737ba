package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/** Tells file URIs that point into the app's assets ({@code file:///android_asset/...}). */
public final class UriUtils {
    public static final String ASSET_PATH_SEGMENT = "android_asset";
    public static final String ASSET_PREFIX = ContentResolver.SCHEME_FILE + ":///" + ASSET_PATH_SEGMENT + "/";
    public static final int ASSET_PREFIX_LENGTH = ASSET_PREFIX.length();

    private UriUtils() {
    }

    public static boolean isLocalContentUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && ASSET_PATH_SEGMENT.equals(uri.getPathSegments().get(0));
    }

    /** The path of an asset URI inside the assets folder. */
    public static String getPath(Uri uri) {
        return uri.toString().substring(ASSET_PREFIX_LENGTH);
    }
}
