/*
 * Fetches a web page in the background, extracts its Open Graph title, description and image, and
 * stores them as JSON on one chat message. doInBackground reads the url, message id and chatroom
 * id from its parameters and downloads the page with Jsoup. It picks each value with fallbacks,
 * writes the JSON to the message row through a content provider batch, and posts an
 * UPDATE_DB_OPENGRAPH_DATA event for the chatroom. When fetching, parsing or storing throws, the
 * row's open graph data is set to an empty string and the same event is posted with empty content.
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
import com.lansabex.teams.core.model.TeamsOpenGraphJsonEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OpenGraphFetchTask2 extends AsyncTask<Object, Void, String>
{
	public long messageId = 0;
	public long chatroomId = 0;
	public String url = "";
	public String openGraphJson = "";

	public OpenGraphFetchTask2()
	{

	}

	@Override
	public String doInBackground(Object... params)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// Parameters are positional: a String url, then the message id and chatroom id as Long. A
		// wrong type throws here, before the try block, so it is not caught below.
		url = (String) params[0];
		messageId = (Long) params[1];
		chatroomId = (Long) params[2];

		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
		{
			url = "https://" + url;
		}

		try
		{
			String metaTitle = "";
			String metaDescription = "";
			String metaSiteName = "";
			String metaImageUrl = "";
			final String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36 KnoxMessenger/"
					+ AppVersionInfo.versionName;
			Connection connection = Jsoup.connect(url);
			connection.sslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			Document doc = connection.userAgent(userAgent).get();
			Elements elementTitle = doc.getElementsByAttributeValue("property", "og:title");
			// hasAttr and attr act on the whole selection, so the content comes from the first
			// matching tag that has one.
			if (elementTitle.hasAttr("content"))
			{
				metaTitle = elementTitle.attr("content");
			}

			String pageTitle = doc.title();

			Elements elementDescription = doc.getElementsByAttributeValue("property", "og:description");
			if (elementDescription.hasAttr("content"))
			{
				metaDescription = elementDescription.attr("content");
			}

			// The meta description (name or property "description") is kept in metaSiteName and
			// used only as a fallback description.
			Elements elementMetaDescription = doc.select("meta[name=description], meta[property=description]");
			if (elementMetaDescription.hasAttr("content"))
			{
				metaSiteName = elementMetaDescription.attr("content");
			}

			Elements elementSiteName = doc.getElementsByAttributeValue("property", "og:image");
			if (elementSiteName.hasAttr("content"))
			{
				metaImageUrl = elementSiteName.attr("content");
				// A relative image path is resolved against the page url, e.g. img/a.png on a page
				// at /news/item gives /news/img/a.png. An unresolvable path ends up empty and no
				// image is stored.
				metaImageUrl = resolveUrl(metaImageUrl, url);
				if (metaImageUrl == null)
				{
					metaImageUrl = "";
				}
			}

			// The title falls back from og:title to the page title. The description falls back
			// from og:description to the meta description.
			TeamsOpenGraphJsonEntity openGraphJsonEntity = new TeamsOpenGraphJsonEntity();

			/* saved into Json */
			if (metaTitle != null && !metaTitle.isEmpty())
			{
				openGraphJsonEntity.setOgTitle(metaTitle);
			}
			else if (pageTitle != null && !pageTitle.isEmpty())
			{
				openGraphJsonEntity.setOgTitle(pageTitle);
			}

			if (metaDescription != null && !metaDescription.isEmpty())
			{
				openGraphJsonEntity.setOgDescription(metaDescription);
			}
			else if (metaSiteName != null && !metaSiteName.isEmpty())
			{
				openGraphJsonEntity.setOgDescription(metaSiteName);
			}

			if (!metaImageUrl.isEmpty())
			{
				openGraphJsonEntity.setOgImageUrl(metaImageUrl);
			}

			if (url != null && !url.isEmpty())
			{
				openGraphJsonEntity.setOgUrl(url);
			}

			this.openGraphJson = openGraphJsonEntity.makeJsonString();
			Log.e("Opengraph", "[OHW] jsting - " + openGraphJson);
			ContentValues values = new ContentValues();
			values.put(MessageColumn.OPENGRAPH_DATA.getColumnName(), openGraphJson);
			// The update selects the row by MESSAGE_ID and is applied as a batch of one operation
			// under the workspace provider's authority.
			operations.add(ContentProviderOperation.newUpdate(ChannelMessageUris.baseUri).withValues(values)
					.withSelection(MessageColumn.MESSAGE_ID + " =? ", new String[]{String.valueOf(messageId)}).build());

			if (operations.size() > 0)
			{
				try
				{
					CommonApplication.getAppContext().getContentResolver().applyBatch(WorkspaceProvider.getAuthority(), operations);

					// The event carries a MessageInfo2 whose content holds the new JSON as its
					// text message, so listeners receive the same data that was stored.
					MessageInfo2 messageInfo = MessageInfo2.forId(messageId);
					messageInfo = MessageInfo2.forId(messageId);
					MessageRecord2 msgRecord = new MessageRecord2();
					msgRecord.setTextMessage(openGraphJson);
					messageInfo.setContent(msgRecord);
					MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_OPENGRAPH_DATA,
							chatroomId, messageInfo));
				}
				catch (RemoteException e)
				{
					Logger2.logException(e, getClass().getSimpleName());
				}
				catch (OperationApplicationException e)
				{
					Logger2.logException(e, getClass().getSimpleName());
				}
			}
		}
		catch (Exception e)
		{
			// The stored open graph data is reset to an empty string, and listeners are notified
			// the same way as on success, with empty content.
			ContentValues values = new ContentValues();
			values.put(MessageColumn.OPENGRAPH_DATA.getColumnName(), "");

			CommonApplication.getAppContext().getContentResolver()
					.update(ChannelMessageUris.baseUri, values, MessageColumn.MESSAGE_ID.getColumnName() + " = ? ", new String[]{String.valueOf(messageId)});
			MessageInfo2 messageInfo = MessageInfo2.forId(messageId);
			MessageRecord2 msgRecord = new MessageRecord2();
			msgRecord.setTextMessage("");
			messageInfo.setContent(msgRecord);
			MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_OPENGRAPH_DATA,
					chatroomId, messageInfo));
			e.printStackTrace();
		}
		// The result is always null; the output goes to the database and the event instead.
		return null;
	}

	public final String resolveUrl(String url, String absoluteUrl)
	{
		if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0)
		{
			return url;
		}

		try
		{
			return new URI(absoluteUrl).resolve(url).toString();
		}
		catch (URISyntaxException e)
		{
			return null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public void onPostExecute(String param)
	{

	}
}
