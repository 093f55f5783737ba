/*
 * Finds a URL in a sent text message whose host falls under a configured, comma-separated domain
 * list, and asks the lifecycle module for metadata on that URL. requestEdmMetaInfo filters the
 * message and calls findAllowedDomain, which matches each extracted URL using hostOf and
 * getAllowedDomainList. The request carries the static responseHandler. Its main-looper callback
 * turns result codes 60301 and 60122 into a TimedMessage posted on the messaging event helper.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.EdmMetaInfoEntry;
import com.lansabex.common.entry.lifecycle.EdmMetaInfoResultEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class EdmUtils {

    public final static Handler responseHandler;

    static {
        // Built once in the static initializer on the main looper, so every response handled here
        // runs on the UI thread and all requests share this one instance.
        responseHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
                if (entry != null) {
                    if (entry.isConnectionSuccess()) {
                        Logger2.logWarning("ResponseCode : " + entry.getResponseCode(), "EdmUtils");
                        // Both casts below depend on this check; any other response or custom
                        // object type is ignored.
                        boolean instances = entry.getHttpResponseObject() instanceof EdmMetaInfoResultEntry
                                && entry.getCustomObject() instanceof EdmMetaInfoEntry;
                        if (instances) {
                            EdmMetaInfoEntry customObject = (EdmMetaInfoEntry) entry.getCustomObject();
                            EdmMetaInfoResultEntry resultEntry = (EdmMetaInfoResultEntry) entry.getHttpResponseObject();
                            Logger2.logWarning("ResponseCode : " + resultEntry, "EdmUtils");

                            if (resultEntry.resultCode == 60301 || resultEntry.resultCode == 60122) {
                                // chatroomId is a String here and must parse as a long, or
                                // parseLong throws inside handleMessage.
                                final MessagingEvents.TimedMessage ndMessage = new MessagingEvents.TimedMessage(Long.parseLong(customObject.chatroomId),
                                        resultEntry.resultCode, resultEntry.getErrorMessage());
                                MessagingEvents.getSharedHelper().post(ndMessage);
                            }
                        }

                    }
                }
            }
        };
    }

    /**
     * Returns the first URL in msg whose host is an allowed domain or a subdomain of one, or null
     * when none is.
     */
    public static String findAllowedDomain(String msg) {
        // config
        final List<String> allowedEdmDomainList = getAllowedDomainList();
        // extract urls
        for (String url : StringUtils.extractUrls(msg)) {
            // Hosts are compared in lowercase, and URLs that yield no host are skipped.
            final String host = hostOf(url);
            if (host == null) {
                continue;
            }
            for (String domain : allowedEdmDomainList) {
                final String d = domain.toLowerCase(Locale.ROOT);
                // Requiring the dot stops look-alikes: for domain "Example.com", d is
                // "example.com", so "mail.example.com" matches but "badexample.com" does not.
                if (host.equals(d) || host.endsWith("." + d)) {
                    return url;
                }
            }
        }
        return null;
    }

    private static String hostOf(String url) {
        final Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        final String host = uri.getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    public static List<String> getAllowedDomainList() {
        final String configValue = ConfigManager.getInstance().getValue(PolicyKey2.ALLOWED_EDM_DOMAIN_LIST.name());
        // StringTokenizer skips empty tokens, so "a.com,,b.com" gives two entries, and tokens are
        // not trimmed. A null config value makes the constructor throw.
        final StringTokenizer st = new StringTokenizer(configValue, ",");
        final List<String> list = new ArrayList<>();
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list;
    }

    public static void requestEdmMetaInfo(long chatroomId, MessageEntity2 item) {
        // Only successfully sent TEXT messages are checked.
        if (item.sendStatus != MessageStatus.SUCCESS) {
            return;
        }
        if (item.messageType != MessageType.TEXT) {
            return;
        }
        final String msg = item.text;
        // domain check
        final String domain = findAllowedDomain(msg);
        // domain holds the whole matched URL, not just its host, and that URL is what edmMetaInfo
        // receives; null or empty means no allowed link was found.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        // Passing responseHandler routes the reply into the static handler above.
        ModuleManager.getInstance().getLifeCycleModule().edmMetaInfo(responseHandler, 0, Long.toString(chatroomId), domain);
    }

}
