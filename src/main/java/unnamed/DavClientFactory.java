package unnamed;

import java.net.ProxySelector;

/**
 * Hands out the WebDAV clients. Requests carry their own Authorization header, so the clients
 * hold no user name.
 */
public class DavClientFactory {
    private static DavClient instance;

    public static synchronized DavClient getInstance() {
        if (instance == null) {
            instance = new HttpWebClient(null, null, ProxySelector.getDefault());
        }
        return instance;
    }

    public static DavClient getClient() {
        return getInstance();
    }

    public static ChatDataStore create() {
        return new HttpWebClient(null, null, ProxySelector.getDefault());
    }
}
