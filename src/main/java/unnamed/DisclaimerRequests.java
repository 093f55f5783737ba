/*
 * Builds and queues four authenticated JSON calls to the disclaimer service on the app proxy:
 * agreed-terms info, the country list, one country's terms list, and posting a terms agreement.
 * Each method sets up a BlueHttpTextRequestEntry builder with the session's Authorization header,
 * JSON accept and content types, a target entry class for BlueJsonParser, and zipping turned off
 * in both directions. It then wraps the built entry in a request object and offers it to the
 * shared service queue together with the caller's int and Handler. The returned Future tracks that
 * queued call.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerAgreedInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

public class DisclaimerRequests {
    /**
     * The Authorization value is read from SessionManager at build time, so the request carries
     * the token current at that moment.
     */
    public static Future<BlueHttpTextResponseEntry> requestAgreedInfo(Handler handler, int i) {
        BlueHttpTextRequestEntry.Builder className = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/disclaimer/employee/memberadmin/int/v2/terms/info").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("Accept", "application/json").setHeaderContentType("application/json").setClass(GetDisclaimerAgreedInfoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false);
        // The int and Handler go to offer unchanged. The caller can wait on the returned Future or
        // cancel it.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(new GetDisclaimerAgreedInfoRequest(className.build()), i, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestCountryInfo(Handler handler, int i) {
        // The response class is an array of GetDisclaimerCountryInfoEntry, so this body is parsed
        // as a list, unlike the other three calls.
        BlueHttpTextRequestEntry.Builder className = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/disclaimer/employee/memberadmin/int/v2/cntry").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("Accept", "application/json").setHeaderContentType("application/json").setClass(GetDisclaimerCountryInfoEntry[].class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(new GetDisclaimerCountryInfoRequest(className.build()), i, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestCountryTermsList(Handler handler, int i, String countryCode) {
        // The placeholders are filled by plain text replacement. For example, countryCode "KR"
        // with a simple language of "en" gives ...?countryCode=KR&languageCode=en. countryCode
        // must be non-null, because String.replace throws on a null replacement.
        String path = "/disclaimer/employee/memberadmin/int/v2/cntry/terms/cn?countryCode={countryCode}&languageCode={languageCode}".replace("{countryCode}", countryCode).replace("{languageCode}", DeviceUtil.getSimpleLanguage());
        BlueHttpTextRequestEntry.Builder className = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("Accept", "application/json").setHeaderContentType("application/json").setClass(GetDisclaimerCountryTermsListEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false);
        // Unlike the other calls, this request is wrapped in DisclaimerTermsTask.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(new DisclaimerTermsTask(className.build()), i, handler);
    }

    public static Future<BlueHttpTextResponseEntry> postTermsAgreement(Handler handler, int i, Entry entry) {
        // Only this call sets POST. The other three leave the request method at the builder's
        // default.
        BlueHttpTextRequestEntry.Builder className = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/disclaimer/employee/memberadmin/int/v2/terms/agmt").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("Accept", "application/json").setHeaderContentType("application/json").setClass(PostDisclaimerTermsAgmtResponseEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false);
        // The agreement entry is passed to PostDisclaimerTermsAgmtRequest alongside the built
        // request, not to the builder.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(new PostDisclaimerTermsAgmtRequest(className.build(), entry), i, handler);
    }
}
