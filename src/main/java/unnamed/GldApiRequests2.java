/*
 * Builds GET requests to the GLD server for the feature policy, the provisioning terms and an app
 * link signature, and enqueues each one on the shared service HTTP queue. Every request carries
 * the device token. The first two also carry the device model, client version, platform and OS SDK
 * level. Each request names its response class and an XML parser and is wrapped in its own task
 * type. Each method returns the queue's Future, and the result is also delivered to the given
 * handler under the caller's what code.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;

import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.net.URLEncoder;
import java.util.concurrent.Future;

public class GldApiRequests2 {
    public static final String TAG;

    static {
        TAG = "rb2";
    }

    public static Future<BlueHttpTextResponseEntry> requestFeaturePolicy(Handler handler, int what, String userId) {
        try {
            // URL-encodes the user id before it becomes a query argument. If encoding throws, the
            // exception is logged and the raw value is sent; for example, a null id throws here
            // and null is passed on.
            userId = URLEncoder.encode(userId, "UTF-8");
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        // osversion is the numeric SDK level, for example "33" rather than a release name.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.GLD, "/featurepolicy")
            .addGetArg("duid", DeviceUtil.getDeviceToken())
            .addGetArg("model", DeviceUtil.getDeviceModel2())
            .addGetArg("clientversion", AppConfig.versionName)
            .addGetArg("platform", "android")
            .addGetArg("osversion", String.valueOf(Build.VERSION.SDK_INT))
            .addGetArg("email", userId)
            .setClass(GLDFeaturePolicyEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        FeaturePolicyTask task = new FeaturePolicyTask(builder.build());
        // Offered to SERVICE_QUEUE, the same queue used by the other two requests; the handler is
        // told of the result under what.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE)
            .offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestProvisioningTerms(Handler handler, int what, String zone) {
        String path = "/prov";
        // A null zone selects /prov/terms and adds no email argument; any other zone uses /prov
        // and sends the encoded zone.
        if (zone == null) {
            path = "/prov/terms";
        }

        HttpServerWhat server = HttpServerWhat.GLD;
        // Logged at warning level on every call.
        Logger2.logWarning("GLD : " + server, TAG);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(server, path)
            .addGetArg("duid", DeviceUtil.getDeviceToken())
            .addGetArg("model", DeviceUtil.getDeviceModel2())
            .addGetArg("clientversion", AppConfig.versionName)
            .addGetArg("platform", "android")
            .addGetArg("osversion", String.valueOf(Build.VERSION.SDK_INT))
            .setClass(GLDServerResponseEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        if (zone != null) {
            try {
                zone = URLEncoder.encode(zone, "UTF-8");
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
            // The zone travels under the email parameter name.
            builder.addGetArg("email", zone);
        }

        ServerListTask task = new ServerListTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE)
            .offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestAppLink(Handler handler, int what, String userId, String url) {
        try {
            userId = URLEncoder.encode(userId, "UTF-8");
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.GLD, "/applink")
            .addGetArg("duid", DeviceUtil.getDeviceToken())
            .addGetArg("email", userId)
            .addGetArg("appid", url)
            .setClass(GetLinkSignatureEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        AppLinkSignatureTask task = new AppLinkSignatureTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE)
            .offer(task, what, handler);
    }
}
