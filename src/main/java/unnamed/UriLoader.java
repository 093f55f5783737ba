/*
 * Routes a Uri to a fetcher. Local schemes go to file or resource fetchers that the subclass
 * builds, http and https URIs are wrapped as UrlModel and passed to the delegate loader, and any
 * other scheme yields null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public abstract class UriLoader<Data> implements ModelResourceLoader<Uri, Data> {
    public final Context context;
    public final ModelResourceLoader<UrlModel, Data> dataFetcher;

    public UriLoader(Context context, ModelResourceLoader<UrlModel, Data> urlLoader) {
        this.context = context;
        this.dataFetcher = urlLoader;
    }

    /**
     * Returns null rather than throwing when there is no delegate or the remote scheme is not http
     * or https, so callers must handle a null fetcher. Local content URIs are turned into a path
     * first.
     */
    @Override
    public final Fetcher<Data> load(Uri uri, int width, int height) {
        Fetcher fetcher;
        String scheme = uri.getScheme();
        if (isLocalScheme(scheme)) {
            if (UriUtils.isLocalContentUri(uri)) {
                String path = UriUtils.getPath(uri);
                fetcher = buildFileFetcher(context, path);
            } else {
                fetcher = buildResourceFetcher(context, uri);
            }
        } else if (dataFetcher == null) {
            fetcher = null;
        } else if (!"http".equals(scheme) && !"https".equals(scheme)) {
            fetcher = null;
        } else {
            fetcher = dataFetcher.load(new UrlModel(uri.toString()), width, height);
        }
        return fetcher;
    }

    public abstract Fetcher<Data> buildFileFetcher(Context context, String path);

    public abstract Fetcher<Data> buildResourceFetcher(Context context, Uri uri);

    /**
     * The match is exact and case-sensitive, and a null scheme is not local.
     */
    public static boolean isLocalScheme(String scheme) {
        if ("file".equals(scheme)
                || "content".equals(scheme)
                || "android.resource".equals(scheme)) {
            return true;
        } else {
            return false;
        }
    }
}
