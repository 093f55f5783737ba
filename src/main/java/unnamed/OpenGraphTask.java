/*
 * Fetches a page with jsoup on the AsyncTask background thread and builds its Open Graph JSON. If
 * a tag is missing, it falls back to the page title and the plain description meta tag. The
 * listener gets the result on the UI thread, tagged with the list position that came in with the
 * URL.
 */
package unnamed;

import android.os.AsyncTask;

import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches the Open Graph data of a link shown in a list row and hands the JSON (og_title, og_url,
 * og_img, og_description; "" when the page cannot be read) to the listener with the row position.
 * Params: url (String), position (Integer).
 */
public class OpenGraphTask extends AsyncTask<Object, Void, String> {
    public static final String TAG = OpenGraphTask.class.getSimpleName();

    public final StatusListener listener;
    /**
     * The position is written in doInBackground and read in onPostExecute; AsyncTask orders these
     * two calls. It stays -1 if doInBackground fails before it is set, and then no callback is
     * made.
     */
    public int position = -1;

    public OpenGraphTask(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Object... params) {
        String url = (String) params[0];
        position = (Integer) params[1];
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = "https://" + url;
        }
        try {
            String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36 KnoxTeams/" + AppConfig.versionName;
            Connection connection = Jsoup.connect(url);
            // The connection uses the platform's default HTTPS socket factory.
            connection.sslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
            Document doc = connection.userAgent(userAgent).get();

            OpenGraphJsonEntity entity = new OpenGraphJsonEntity();
            String title = contentOf(doc, "og:title");
            // If there is no og:title, the document's title element is used instead.
            entity.setOgTitle(!title.isEmpty() ? title : doc.title());
            String description = contentOf(doc, "og:description");
            if (description.isEmpty()) {
                // This fallback reads the plain description meta tag, matched by either its name
                // or its property attribute.
                description = doc.select("meta[name=description], meta[property=description]").attr("content");
            }
            if (!description.isEmpty()) {
                entity.setOgDescription(description);
            }
            String image = contentOf(doc, "og:image");
            if (!image.isEmpty()) {
                String resolved = resolveUrl(image, url);
                if (resolved != null) {
                    entity.setOgImageUrl(resolved);
                }
            }
            // The URL stored is the one requested (after any scheme was added), not the page's own
            // og:url.
            entity.setOgUrl(url);
            return entity.makeJsonString();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            // Any failure (bad URL, network error or parse error) gives an empty string, which the
            // listener still receives.
            return "";
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (listener != null && position >= 0) {
            listener.onStatusChanged(result != null ? result : "", position);
        }
    }

    private static String contentOf(Document doc, String property) {
        Elements tags = doc.getElementsByAttributeValue("property", property);
        // If several tags match, the content comes from the first one that has a content
        // attribute. If none has one, the result is empty.
        return tags.hasAttr("content") ? tags.attr("content") : "";
    }

    private static String resolveUrl(String leaf, String root) {
        if (leaf.startsWith("http://") || leaf.startsWith("https://")) {
            return leaf;
        }
        try {
            return new URI(root).resolve(leaf).toString();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }
}
