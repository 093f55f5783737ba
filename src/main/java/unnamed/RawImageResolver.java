/*
 * Answers adaptive-card image requests from the app's raw resources instead of fetching them over
 * the network. The URI path, without its leading slash and its last extension, is looked up as a
 * raw resource name, decoded, and passed through the loader's styleBitmap. Any exception along the
 * way, such as a missing resource or a path with no dot, is printed and answered with a result
 * built from a fixed no-image drawable. Both overloads follow the same steps; the maxWidth
 * overload only adds the width to its log line.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IResourceResolver;
import io.adaptivecards.renderer.http.HttpRequestResult;

import java.io.IOException;

public class RawImageResolver implements IResourceResolver {

    /**
     * The context is not stored; both methods use the application context instead.
     */
    public RawImageResolver(Context context) {
    }

    @Override
    public HttpRequestResult<Bitmap> resolveImageResource(final String uri, final GenericImageLoaderAsync imageLoader) {
        String LOG_TAG = "CustomResolver";
        Logger2.logWarning("resolveImageResource : " + uri, LOG_TAG);

        try {
            Uri uri_url = Uri.parse(uri);
            Logger2.logWarning("resolveImageResource : getHost : " + uri_url.getHost(), LOG_TAG);
            Logger2.logWarning("resolveImageResource : getPath : " + uri_url.getPath(), LOG_TAG);
            String filename = uri_url.getPath().substring(1, uri_url.getPath().lastIndexOf("."));
            Logger2.logWarning("resolveImageResource : filename : " + filename, LOG_TAG);

            Context context = CommonApplication.getAppContext();
            // getIdentifier returns 0 when no raw resource has this name, and decodeResource then
            // returns null, just as it does for content it cannot decode; the null check below
            // sends both cases to the fallback.
            int resourceId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

            if (bitmap == null) {
                throw new IOException("Failed to convert content to bitmap");
            }

            // Styling is applied only to a successfully decoded bitmap; the fallback image is
            // returned unstyled.
            bitmap = imageLoader.styleBitmap(bitmap);
            return new HttpRequestResult<>(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Context appContext = CommonApplication.getAppContext();
            // Uses the same fixed drawable for every failure, so callers cannot tell a missing
            // resource from a malformed URI.
            return new HttpRequestResult<>(UiUtils.drawableToBitmap(appContext, R.drawable.ic_icn_talk_no_image_36));
        }
    }

    @Override
    public HttpRequestResult<Bitmap> resolveImageResource(final String uri, final GenericImageLoaderAsync imageLoader, final int maxWidth) {
        String LOG_TAG = "CustomResolver";
        Logger2.logWarning("resolveImageResource : " + uri + "  maxWidth:" + maxWidth, LOG_TAG);

        try {

            Uri uri_url = Uri.parse(uri);
            Logger2.logWarning("resolveImageResource : getHost : " + uri_url.getHost(), LOG_TAG);
            Logger2.logWarning("resolveImageResource : getPath : " + uri_url.getPath(), LOG_TAG);
            String filename = uri_url.getPath().substring(1, uri_url.getPath().lastIndexOf("."));
            Logger2.logWarning("resolveImageResource : filename : " + filename, LOG_TAG);

            Context context = CommonApplication.getAppContext();
            int resourceId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

            if (bitmap == null) {
                throw new IOException("Failed to convert content to bitmap");
            }

            bitmap = imageLoader.styleBitmap(bitmap);
            return new HttpRequestResult<>(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Context appContext = CommonApplication.getAppContext();
            return new HttpRequestResult<>(UiUtils.drawableToBitmap(appContext, R.drawable.ic_icn_talk_no_image_36));
        }
    }
}
