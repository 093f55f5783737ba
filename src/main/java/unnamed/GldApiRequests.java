/*
 * Builds GET requests to the GLD server for a feature policy, provisioning info and an app link
 * signature. Each request is wrapped in its own task type and offered to the SERVICE_QUEUE of
 * TeamsHttpQueueManager with the caller's priority and handler. Each method URL-encodes a non-null
 * email before adding it as a query argument, names the response class, and sets BlueXmlParser. It
 * returns the queue's Future without waiting on it. The policy and provisioning requests carry
 * device id, model, client version, platform and SDK level; the app link request carries device
 * id, email and app id.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;

import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpNetworkQueue;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.net.URLEncoder;
import java.util.concurrent.Future;

public class GldApiRequests {
    public static final String TAG = "qb2";


    public static Future<BlueHttpTextResponseEntry> getFeaturePolicy(Handler handler, int priority, String email) {
        BlueHttpTextRequestEntry.Builder requestBuilder;
        BlueHttpTextRequestEntry requestEntry = null;

        try {
            email = URLEncoder.encode(email, "UTF-8");
        } catch(Exception e) {
            if( Logger2.isErrorEnabled() ) {
                Logger2.logException(e, TAG);
            }
        }

        requestBuilder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.GLD, "/featurepolicy")
            .addGetArg("duid", DeviceInfo.getDuid())
            .addGetArg("model", DeviceInfo.getModel())
            .addGetArg("clientversion", AppVersionInfo.versionName)
            .addGetArg("platform", "android")
            .addGetArg("osversion", String.valueOf(Build.VERSION.SDK_INT))
            .addGetArg("email", email)
            .setClass(GLDFeaturePolicyTeamsEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        requestEntry = requestBuilder.build();

        FeaturePolicyTask2 task = new FeaturePolicyTask2(requestEntry);
        TeamsHttpQueueManager manager = TeamsHttpQueueManager.getInstance();
        TeamsHttpNetworkQueue queue = manager.getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE);
        // The request is queued, not executed here; the Future completes when the queue runs the
        // task.
        Future<BlueHttpTextResponseEntry> future = queue.offer(task, priority, handler);

        return future;
    }


    public static Future<BlueHttpTextResponseEntry> getProvInfo(Handler handler, int priority, String email) {
        BlueHttpTextRequestEntry.Builder requestBuilder;
        BlueHttpTextRequestEntry requestEntry = null;

        // A null email selects /prov/terms and leaves the email argument out; any other value
        // selects /prov and adds it.
        final String apiPath = (email == null) ? "/prov/terms" : "/prov";
        TeamsHttpServerWhat server = TeamsHttpServerWhat.GLD;

        // Logged at warning level on every call, whatever the log settings.
        Logger2.logWarning("GLD : " + server, TAG);
        requestBuilder = new BlueHttpTextRequestEntry.Builder(server, apiPath)
            .addGetArg("duid", DeviceInfo.getDuid())
            .addGetArg("model", DeviceInfo.getModel())
            .addGetArg("clientversion", AppVersionInfo.versionName)
            .addGetArg("platform", "android")
            .addGetArg("osversion", String.valueOf(Build.VERSION.SDK_INT))
            .setClass(GLDServerResponseTeamsEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);

        // The email is encoded only on this branch, so the null case never reaches URLEncoder.
        if (email != null) {
            String key = "email";

            try {
                email = URLEncoder.encode(email, "UTF-8");
            } catch(Exception e) {
                if( Logger2.isErrorEnabled() ) {
                    Logger2.logException(e, TAG);
                }
            }
            requestBuilder.addGetArg(key, email);
        }

        requestEntry = requestBuilder.build();

        ServerProvisionTask task = new ServerProvisionTask(requestEntry);
        TeamsHttpQueueManager manager = TeamsHttpQueueManager.getInstance();
        TeamsHttpNetworkQueue queue = manager.getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE);
        Future<BlueHttpTextResponseEntry> future = queue.offer(task, priority, handler);

        return future;
    }


    public static Future<BlueHttpTextResponseEntry> getAppLinkSignature(Handler handler, int priority, String email, String appId) {
        BlueHttpTextRequestEntry.Builder requestBuilder;
        BlueHttpTextRequestEntry requestEntry = null;

        try {
            // As in getFeaturePolicy, a failed encoding leaves the raw email in place; appId is
            // added without encoding.
            email = URLEncoder.encode(email,"UTF-8");
        } catch(Exception e) {
            if( Logger2.isErrorEnabled() ) {
                Logger2.logException(e, TAG);
            }
        }

        requestBuilder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.GLD, "/applink")
            .addGetArg("duid", DeviceInfo.getDuid())
            .addGetArg("email", email)
            .addGetArg("appid", appId)
            .setClass(GetLinkSignatureTeamsEntry.class)
            .setXmlParser(BlueXmlParser.class)
            .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        requestEntry = requestBuilder.build();

        AppLinkSignatureTask2 task = new AppLinkSignatureTask2(requestEntry);
        TeamsHttpQueueManager manager = TeamsHttpQueueManager.getInstance();
        TeamsHttpNetworkQueue queue = manager.getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE);
        Future<BlueHttpTextResponseEntry> future = queue.offer(task, priority, handler);

        return future;
    }

}
