/*
 * Builds link-preview data for a message. requestLinkList downloads the page with Jsoup, reads the
 * Open Graph title, description and image with the HTML title and meta description as fallbacks,
 * turns the image path into an absolute address, and fills a TeamsOpenGraphJsonEntity. It then
 * returns that entity's JSON string together with the count in a LinkInfo. requestLinkListResponse
 * instead asks the messaging module and wraps either its response or the exception message in a
 * WebResponse. The shared instance lives in InstanceHolder and is created when that class is first
 * used.
 */
package unnamed;

import android.util.Log;

import com.lansabex.common.entry.messaging.LinkListBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.model.TeamsOpenGraphJsonEntity;

import java.net.URI;
import java.net.URISyntaxException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OpenGraphFetcher implements LinkListApi {

    /**
     * Always returns the same instance from InstanceHolder.
     */
    public static OpenGraphFetcher getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public LinkInfo requestLinkList(String messageText, int count) {
        String url = messageText;
        // need http protocol
        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
        {
            url = "https://" + url;
        }

        // Stays empty when fetching or parsing throws, so the caller then gets a LinkInfo holding
        // an empty JSON string instead of an exception.
        String jsting = "";
        // The browser-style user agent ends with the app's version name.
        String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36 KnoxMessenger/" + AppVersionInfo.versionName;

        try {
            // Blocks until the page is downloaded and parsed; network and HTTP errors land in the
            // catch below.
            Document doc = Jsoup.connect(url).userAgent(userAgent).get();
            String title = getMetaContent(doc.getElementsByAttributeValue("property", "og:title"));
            String htmlTitle = doc.title();
            TeamsOpenGraphJsonEntity ogg = new TeamsOpenGraphJsonEntity();
            String description = getMetaContent(doc.getElementsByAttributeValue("property", "og:description"));
            // This fallback description accepts either meta name=description or meta
            // property=description.
            String htmlDescription = getMetaContent(doc.select("meta[name=description], meta[property=description]"));
            String useForImageGrabbing =getMetaContent(doc.getElementsByAttributeValue("property", "og:image"));
            // Base URL을 기준으로 상대주소에서 절대주소로 변환합니다.
            if(!useForImageGrabbing.equalsIgnoreCase(""))
            {
                String realAbsoluteURL = resolveUrl(useForImageGrabbing, url);
                if(realAbsoluteURL != null)
                {
                    useForImageGrabbing = realAbsoluteURL;
                }
                else
                {
                    useForImageGrabbing = "";
                }
            }


            fillEntity(url, title, useForImageGrabbing, description, htmlTitle, htmlDescription ,ogg);
            jsting = ogg.makeJsonString();
            Log.e("Opengraph", "[OHW] jsting - " + jsting);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Built on both the success and the failure path, and count is passed through unchanged.
        LinkInfo gi = new LinkInfo();
        gi.setJsonString(jsting);
        gi.setCount(count);

        return gi;
    }

    @Override
    public WebResponse<LinkListBaseResponseTeamsEntry> requestLinkListResponse(String messageText, int count) {
        WebResponse<LinkListBaseResponseTeamsEntry> webResponse = new WebResponse<LinkListBaseResponseTeamsEntry>();
        try {
            // Passes 0 as the middle argument and blocks on get() for the messaging module's
            // result. Any exception is stored as the response's network error instead of being
            // thrown to the caller.
            webResponse.setBlueHttpTextResponseEntry(ModuleRegistry.getInstance().getMessagingModule().requestLinkList(messageText, 0, count).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * @param elements - Jsoup으로 파싱해온 Http문서에서 로드한 HTML태그에서 content의 내용을 가져옵니다.
     * @return - content로 불러온 내용
     */
    public final String getMetaContent(Elements elements)
    {
        // Jsoup's Elements.hasAttr is true when any matched element has content, and attr returns
        // the first such value. With no match, or no content attribute, the result is an empty
        // string, never null.
        String returnString = "";
        if(elements.hasAttr("content"))
        {
            returnString = elements.attr("content");
        }
        return returnString;
    }

    /**
     * 텍스트로 받은 주소가 상대주소일 경우 Base 전체 주소를 이용해서 절대 주소로 변환합니다.
     * 텍스트로 받은 주소가 http관 붙어있으면 그냥 리턴.
     *
     * @param url 웹 브라우저에서 쓰이는 상대 주소
     * @param rootUrl 웹 브라우저에서 쓰이는 전체 주소
     * @return 절대 주소. 변환에 실패하면 null
     */
    public final String resolveUrl(String url, String rootUrl){
        String returnURL = null;

        if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
            returnURL = url;
        } else {
            // Returns null when rootUrl does not parse or url contains characters that URI.resolve
            // rejects, for example a space.
            try {
                // Base URL을 기준으로 상대주소에서 절대주소로 변환해주는 기능
                URI uri = new URI(rootUrl);
                returnURL = uri.resolve(url).toString();
            } catch (URISyntaxException | IllegalArgumentException e) {
                Logger2.logError(e.getMessage(), "getFullPath");
            }
        }
        
        return returnURL;
    }

    /**
     * Open Graph values take priority. An empty og:title falls back to htmltitle and an empty
     * og:description falls back to htmldescription, and each value is set only when non-empty. The
     * image and URL are set only when non-empty, so for absent values this method leaves the
     * entity untouched.
     */
    public final void fillEntity(String url, String title, String imgurl
            , String description, String htmltitle, String htmldescription, TeamsOpenGraphJsonEntity ogg) {

        if (title != null && !title.isEmpty()) {
            ogg.setOgTitle(title);
        } else if (htmltitle != null && !htmltitle.isEmpty())
            ogg.setOgTitle(htmltitle);

        if (description != null && !description.isEmpty()) {
            ogg.setOgDescription(description);
        } else if (htmldescription != null && !htmldescription.isEmpty())
            ogg.setOgDescription(htmldescription);

        if (imgurl != null && !imgurl.isEmpty()) {
            ogg.setOgImageUrl(imgurl);
        }

        if (url != null && !url.isEmpty()) {
            ogg.setOgUrl(url);
        }
    }

    /**
     * Holding the instance in a nested class defers its creation until getInstance first reads
     * INSTANCE.
     */
    public static class InstanceHolder {
        public static final OpenGraphFetcher INSTANCE = new OpenGraphFetcher();
    }
}
