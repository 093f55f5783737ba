/*
 * Downloads a UrlModel over HTTP. parse calls loadDataWithRedirects with the model's URL and
 * headers. Each call opens a new HttpURLConnection, returns the body stream on 2xx, and follows a
 * 3xx Location itself by calling again with a higher count. The latest connection and stream are
 * kept in fields so close can release them once the caller has read. cancel only sets a flag,
 * which is checked after the connection is made.
 */
package unnamed;

import com.bumptech.glide.Priority;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens the stream of a {@link UrlModel} over HTTP with the model's headers, following up to
 * five redirects.
 */
public class UrlStreamFetcher implements Fetcher<InputStream> {
    public static final String TAG = "UrlStreamFetcher";
    public static final int MAXIMUM_REDIRECTS = 5;
    public static final int TIMEOUT_MS = 2500;

    public final UrlModel urlModel;
    public HttpURLConnection urlConnection;
    public InputStream stream;
    public volatile boolean isCancelled;

    public UrlStreamFetcher(UrlModel urlModel) {
        this.urlModel = urlModel;
    }

    @Override
    public InputStream parse(Priority source) throws IOException {
        return loadDataWithRedirects(urlModel.toURL(), 0, null, urlModel.getHeaders());
    }

    public InputStream loadDataWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws IOException {
        // The first request has count 0, so requests at counts 0 to 4 go out, and a fifth redirect
        // throws before it connects.
        if (redirects >= MAXIMUM_REDIRECTS) {
            throw new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!");
        }
        // Only a redirect back to the URL just left is caught here; longer cycles stop at the
        // redirect limit.
        if (lastUrl != null && url.toString().equals(lastUrl.toString())) {
            throw new IOException("In re-direct loop");
        }
        urlConnection = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            urlConnection.addRequestProperty(header.getKey(), header.getValue());
        }
        urlConnection.setConnectTimeout(TIMEOUT_MS);
        urlConnection.setReadTimeout(TIMEOUT_MS);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // Automatic following is off, so every hop passes the checks above and gets the headers
        // again.
        urlConnection.setInstanceFollowRedirects(false);

        urlConnection.connect();
        // If cancel came during connect, the method returns null instead of a stream, and the
        // connection stays in urlConnection for close to release.
        if (isCancelled) {
            return null;
        }
        final int statusCode = urlConnection.getResponseCode();
        if (statusCode / 100 == 2) {
            stream = urlConnection.getInputStream();
            return stream;
        } else if (statusCode / 100 == 3) {
            String redirectUrlString = urlConnection.getHeaderField("Location");
            if (TextUtils.isEmpty(redirectUrlString)) {
                throw new IOException("Received empty or null redirect url");
            }
            // Resolving against the current URL lets a relative Location such as /img/a.png work.
            URL redirectUrl = new URL(url, redirectUrlString);
            urlConnection.disconnect();
            return loadDataWithRedirects(redirectUrl, redirects + 1, url, headers);
        } else {
            if (statusCode == -1) {
                throw new IOException("Unable to retrieve response code from HttpUrlConnection.");
            }
            throw new IOException("Request failed " + statusCode + ": " + urlConnection.getResponseMessage());
        }
    }

    @Override
    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Failed to close stream", e);
                }
            }
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    @Override
    public String getId() {
        return urlModel.getCacheKey();
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }
}
