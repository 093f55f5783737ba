/*
 * Supplies bitmaps to the adaptive-cards renderer. Both resolveImageResource overloads log and
 * delegate to loadImage, which ignores maxWidth. Thumbnail URLs are served from
 * ImageDownloadManager by their last path segment. Other URLs are fetched over HttpURLConnection,
 * with access headers added only when the host matches a configured proxy address, and decoded as
 * SVG or as a raster image. Every result goes through the loader's styleBitmap, and a null styled
 * bitmap becomes an IOException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.caverock.androidsvg.SVG;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import io.adaptivecards.objectmodel.AdaptiveBase64Util;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IResourceResolver;
import io.adaptivecards.renderer.http.HttpRequestResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CustomImageResourceResolver implements IResourceResolver {

    public CustomImageResourceResolver(Context context) {
    }

    @Override
    public HttpRequestResult<Bitmap> resolveImageResource(final String url, GenericImageLoaderAsync genericImageLoaderAsync) throws IOException {
        Logger2.w("resolveImageResource : " + url, "CustomResolver");

        return loadImage(url, genericImageLoaderAsync);
    }

    @Override
    public HttpRequestResult<Bitmap> resolveImageResource(String url, GenericImageLoaderAsync genericImageLoaderAsync,
                                                          int maxWidth) throws IOException {
        Logger2.w("resolveImageResource : " + url + "  maxWidth:" + maxWidth, "CustomResolver");
        return loadImage(url, genericImageLoaderAsync);
    }

    public final HttpRequestResult<Bitmap> loadImage(final String url, GenericImageLoaderAsync genericImageLoaderAsync) throws IOException {
        // A substring match anywhere in the URL; for ".../content/api/v1/file/thumbnail/abc" the
        // file key becomes "abc".
        final boolean isThumbnail = url.contains("content/api/v1/file/thumbnail");

        if (isThumbnail) {
            String fileKey = url.substring(url.lastIndexOf("/") + 1);
            // Loaded synchronously on the calling thread, with no HTTP request made for
            // thumbnails.
            Bitmap bitmap = ImageDownloadManager.getInstance().loadBitmapSync(fileKey);
            Bitmap styledBitmapResult = genericImageLoaderAsync.styleBitmap(bitmap);
            if (styledBitmapResult == null) {
                throw new IOException("Failed to convert content to bitmap");
            }

            return new HttpRequestResult<Bitmap>(styledBitmapResult);
        }

        // First guess from the URL ending; the Content-Type check after connecting can still
        // switch it to true.
        boolean isSvg = isSvgUrl(url);

        // The string returned by ExtractDataFromUri, not the raw url, is what gets parsed and
        // opened; an invalid one makes new URL throw MalformedURLException, which is an
        // IOException.
        String base64Image = AdaptiveBase64Util.ExtractDataFromUri(url);

        URL urlResolved = new URL(base64Image);

        final HttpURLConnection httpURLConnection = (HttpURLConnection) urlResolved.openConnection();
        httpURLConnection.setRequestMethod("GET");

        String proxyAddress1 = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        String proxyAddress2 = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS2);
        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        // The token and device headers are sent only when the lifecycle module exists and the
        // resolved host equals one of the two proxy hosts; every other host gets a plain GET.
        if (module != null && !TextUtils.isEmpty(url)
                && (isProxyHost(urlResolved, proxyAddress1) || isProxyHost(urlResolved, proxyAddress2))) {
            httpURLConnection.setRequestProperty("x-access-token", module.getAccessToken());
            httpURLConnection.setRequestProperty("x-device-id", Long.toString(module.getDeviceId()));
            httpURLConnection.setRequestProperty("x-device-type", "mobile");
        }

        httpURLConnection.connect();

        // Header names compare case-insensitively, and the value list's text only needs to contain
        // "svg", e.g. "[image/svg+xml]".
        for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey())
                    && entry.getValue() != null
                    && entry.getValue().toString().contains("svg")) {
                isSvg = true;
                break;
            }
        }

        Bitmap bitmap = null;

        // The finally disconnects in both branches, including when SVG conversion throws.
        try {
        if (isSvg) {
            try {
                Context context = CommonApplication.getAppContext();
                final float scaleFactor = context.getResources().getDisplayMetrics().density;

                SVG svg = SVG.getFromInputStream(new BufferedInputStream(httpURLConnection.getInputStream()));
                // The canvas is filled white, then scaled by display density, so document units
                // are multiplied by density when drawn: at density 2 a 24-unit-wide document
                // covers 48 pixels.
                bitmap = Bitmap.createBitmap(
                        UiUtils.dpToPxRounded(context, svg.getDocumentWidth()),
                        UiUtils.dpToPxRounded(context, svg.getDocumentHeight()),
                        Bitmap.Config.ARGB_8888);

                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawRGB(255, 255, 255);
                bitmapCanvas.scale(scaleFactor, scaleFactor);
                svg.renderToCanvas(bitmapCanvas);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException("Failed to convert svg to bitmap");
            }

            // Try loading as jpg/png
        } else {
            // decodeStream returns null for data it cannot decode; the null check below looks only
            // at styleBitmap's result.
            bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream());
        }
        } finally {
            httpURLConnection.disconnect();
        }

        Bitmap styledBitmapResult = genericImageLoaderAsync.styleBitmap(bitmap);
        if (styledBitmapResult == null) {
            throw new IOException("Failed to convert content to bitmap");
        }

        return new HttpRequestResult<Bitmap>(styledBitmapResult);
    }

    private static boolean isProxyHost(URL target, String proxyAddress) {
        if (TextUtils.isEmpty(proxyAddress) || TextUtils.isEmpty(target.getHost())) {
            return false;
        }
        String authority = proxyAddress.trim();
        int schemeEnd = authority.indexOf("://");
        if (schemeEnd >= 0) {
            authority = authority.substring(schemeEnd + 3);
        }
        int pathStart = authority.indexOf('/');
        if (pathStart >= 0) {
            authority = authority.substring(0, pathStart);
        }
        int userInfoEnd = authority.lastIndexOf('@');
        if (userInfoEnd >= 0) {
            authority = authority.substring(userInfoEnd + 1);
        }
        int portStart = authority.lastIndexOf(':');
        // The bracket test keeps IPv6 literals whole: in "[::1]" the last ':' comes before ']' so
        // nothing is cut, while "[::1]:80" loses ":80".
        if (portStart >= 0 && authority.indexOf(']') < portStart) {
            authority = authority.substring(0, portStart);
        }
        return !authority.isEmpty() && authority.equalsIgnoreCase(target.getHost());
    }

    /**
     * Only the lowercased ending is checked, so "icon.SVG" is true but "icon.svg?v=2" is false.
     */
    public final boolean isSvgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String urlLower = url.toLowerCase();
        return urlLower.endsWith("svg");
    }
}
