/*
 * Builds authenticated HTTP requests to three key endpoints on the APP_PROXY server and offers
 * them to the security queue of TeamsHttpQueueManager, returning the queue's Future. Each request
 * method first obtains the authorization string and returns null without queuing anything when it
 * is empty. Every request carries JSON content headers, the device id and a mobile device type,
 * and is offered with the caller's Handler and request code. The two static getters wrap the
 * lifecycle-module lookups so that a failure becomes a logged null rather than an exception.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.GetPublicKeysTeamsEntry;
import com.lansabex.common.entry.messaging.TeamsGetKeys;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.List;
import java.util.concurrent.Future;

public class SecurityKeyApi {
    public static final String TAG = "nl2";

    /**
     * Any exception while reaching the lifecycle module, including a null module, is logged when
     * error logging is on and turned into null. The request methods treat that null like an empty
     * authorization.
     */
    public static String getAuthorization3() {
        try {
            final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            return lifecycleModule.getAuthorization();
        } catch(Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
            return null;
        }
    }

    /**
     * Follows the same pattern as getAuthorization3. A null result still reaches the header
     * builders below, where String.valueOf turns it into the text "null".
     */
    public static Long getDeviceId5() {
        try {
            final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            return lifecycleModule.getDeviceId();
        } catch(Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
            return null;
        }
    }

    /**
     * Unlike the other two request methods, this one calls the lifecycle module directly, so an
     * exception from that lookup propagates to the caller instead of becoming null.
     */
    public static Future<BlueHttpTextResponseEntry> requestKeys(final Handler responseHandler, final int requestCode) {
        final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        final Long deviceId = lifecycleModule.getDeviceId();
        final String authorization = lifecycleModule.getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        // This is a GET with BlueJsonParser as the parser and TeamsGetKeys as the result class;
        // the device id header is built from the module value read above.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/key/getkeys")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setXmlParser(BlueJsonParser.class)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(deviceId))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setClass(TeamsGetKeys.class)
                .addHeaderArg("Authorization", authorization);

        BlueHttpTextRequestEntry entry = builder.build();
        // The built entry is wrapped in GetKeysTimeTask before queuing, and the returned Future
        // lets the caller wait on or cancel the request.
        GetKeysTimeTask request = new GetKeysTimeTask(entry);
        TeamsHttpQueueManager queueManager = TeamsHttpQueueManager.getInstance();
        return queueManager.getQueue(TeamsHttpQueueManager.HttpQueueType.SECURITY_QUEUE).offer(request, requestCode, responseHandler);
    }

    /**
     * idsHolder is handed to GetPublicKeysTask together with the built entry. This method does not
     * inspect it, so an empty or null list is passed through unchanged.
     */
    public static Future<BlueHttpTextResponseEntry> requestPublicKeys(final Handler responseHandler, final int requestCode, final List<IdListHolder> idsHolder) {
        final String authorization = SecurityKeyApi.getAuthorization3();
        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/key/getpubkeys")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-id", String.valueOf(SecurityKeyApi.getDeviceId5()))
                .addHeaderArg("x-device-type", "mobile")
                .setClass(GetPublicKeysTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false);

        BlueHttpTextRequestEntry requestEntry = builder.build();
        GetPublicKeysTask request = new GetPublicKeysTask(requestEntry, idsHolder);
        TeamsHttpQueueManager queueManager = TeamsHttpQueueManager.getInstance();
        return queueManager.getQueue(TeamsHttpQueueManager.HttpQueueType.SECURITY_QUEUE).offer(request, requestCode, responseHandler);
    }

    public static Future<BlueHttpTextResponseEntry> setPublicKeys(final Handler responseHandler, final int requestCode) {
        final String authorization = SecurityKeyApi.getAuthorization3();
        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        // Unlike the other two requests, this one sets no result class, and it is offered to the
        // queue with an extra true argument.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/key/setpubkeys")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-id", String.valueOf(SecurityKeyApi.getDeviceId5()))
                .addHeaderArg("x-device-type", "mobile")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false);

        BlueHttpTextRequestEntry requestEntry = builder.build();
        SetPublicKeysTask2 request = new SetPublicKeysTask2(requestEntry);
        TeamsHttpQueueManager queueManager = TeamsHttpQueueManager.getInstance();
        return queueManager.getQueue(TeamsHttpQueueManager.HttpQueueType.SECURITY_QUEUE).offer(request, requestCode, responseHandler, true);
    }
}
