/*
 * Reads a web page's link preview data in the background and stores it on one chat message.
 * doInBackground takes a URL string, then the message id and room id as boxed Longs. It fetches
 * the page with Jsoup and picks a title, description and image. It writes them as JSON into the
 * message's row through a ContentProvider batch. A successful write posts an update event for the
 * room. Failures inside the fetch are printed or logged, and the task returns null either way.
 */
package unnamed;

import javax.net.ssl.HttpsURLConnection;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Description : Fetches the Open Graph metadata of a link and stores it on the message
 */

public class OpenGraphFetchTask3 extends AsyncTask<Object, Void, String> {
    /**
     * Set from params at the start of doInBackground. url then holds the normalized address, used
     * both as the base for image paths and as ogUrl.
     */
    public long messageId = 0;
    public long roomId = 0;
    public String url = "";
    public String openGraphJson = "";

    @Override
    public String doInBackground(Object... params) {
        ArrayList<ContentProviderOperation> operation = new ArrayList<>();

        this.url = (String) params[0];
        // These casts unbox Long values, and they run before the try block. An Integer, or a null
        // at any of the three positions, throws out of doInBackground instead of being logged.
        this.messageId = (long) params[1];
        this.roomId = (long) params[2];

        String title = "";
        String onlyTitle = "";
        String description = "";
        String image = "";
        String onlyDescription = "";

        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = "https://" + url;
        }

        try {
            String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36 KnoxTeams/" + AppConfig.versionName ;
            Connection connection = Jsoup.connect(url);
            connection.sslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
            Document doc = connection.userAgent(userAgent).get();
            Elements ogTags = doc.getElementsByAttributeValue("property", "og:title");

            // hasAttr is true when any matched tag has a content attribute, and attr returns that
            // value from the first such tag, so with several og:title tags the first one wins.
            if (ogTags.hasAttr("content")) {
                title = ogTags.attr("content");
            }

            onlyTitle = doc.title();

            Elements ogDesc = doc.getElementsByAttributeValue("property", "og:description");
            if (ogDesc.hasAttr("content")) {
                description = ogDesc.attr("content");
            }

            Elements ogDescOnly = doc.select("meta[name=description], meta[property=description]");
            if (ogDescOnly.hasAttr("content")) {
                onlyDescription = ogDescOnly.attr("content");
            }

            Elements ogImg = doc.getElementsByAttributeValue("property", "og:image");
            if (ogImg.hasAttr("content")) {
                // A relative image path is made absolute against the page URL. If it can't be
                // parsed, the image becomes empty and is not stored.
                image = resolveUrl(ogImg.attr("content"), url);
                if (image == null) {
                    image = "";
                }
            }

            OpenGraphJsonEntity entity = new OpenGraphJsonEntity();

            // Open Graph values come first, with the page title and the plain description meta tag
            // as fallbacks. A field with neither is left unset on the entity.
            if (title != null && !title.isEmpty()) {
                entity.setOgTitle(title);
            } else if (onlyTitle != null && !onlyTitle.isEmpty()) {
                entity.setOgTitle(onlyTitle);
            }

            if (description != null && !description.isEmpty()) {
                entity.setOgDescription(description);
            } else if (onlyDescription != null && !onlyDescription.isEmpty()) {
                entity.setOgDescription(onlyDescription);
            }

            if (!image.isEmpty()) {
                entity.setOgImageUrl(image);
            }

            if (url != null && !url.isEmpty()) {
                entity.setOgUrl(url);
            }

            openGraphJson = entity.makeJsonString();
            Log.e("Opengraph", "[DEV] jsting - " + openGraphJson);

            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageKey.OPENGRAPH_DATA.getValue(), this.openGraphJson);
            // Updates only the row whose message id matches, passing the id as a bound selection
            // argument.
            operation.add(ContentProviderOperation.newUpdate(ChatMessageUris.baseUri).withValues(contentValues).withSelection(ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(this.messageId)}).build());

            if (operation.size() > 0) {
                try {
                    CommonApplication.getAppContext().getContentResolver().applyBatch(MessagingProvider.getAuthority(), operation);
                    // update message list
                    MessageKey messageKey = MessageKey.ofMessageId(this.messageId);
                    // Posted only after applyBatch returns, so listeners for this room see the
                    // stored preview. If the provider throws, the error is logged and no event is
                    // posted.
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_OPENGRAPH_DATA, this.roomId, messageKey));
                } catch (RemoteException e) {
                    Logger2.logException(e, this.getClass().getSimpleName());
                } catch (OperationApplicationException e) {
                    Logger2.logException(e, this.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            // Network, parse and serialization failures all end here, and the message keeps no
            // preview data.
            e.printStackTrace();
        }

        return null;
    }


    public final String resolveUrl(String leaf, String root) {
        String url = leaf; // 리턴할 URL 값 저장할 변수
        if (leaf.indexOf("http://") == 0 || leaf.indexOf("https://") == 0) {
            return url;
        }
        try {
            URI uri = new URI(root);
            URI newUrl = uri.resolve(leaf);
            url = newUrl.toString();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        return url;
    }

    @Override
    public void onPostExecute(String s) {
    }
}
