/*
 * Blocks web requests by host name. A one-off background executor reads the bundled asset list
 * line by line into a shared synchronized set. isBlockedUrl parses a URL with OkHttp and checks
 * its host, and then each parent domain, against that set. createBlockedResponse supplies an empty
 * text/plain response to return in place of a blocked resource. Until loading finishes, lookups
 * see only the entries added so far.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public  class AdBlocker {
    private static final String TAG = "r9";

    /**
     * Shared between the loader thread and the callers of isBlockedUrl, hence the synchronized
     * wrapper. Entries are the raw lines of the asset, stored untrimmed.
     */
    private static final Set<String> blockedDomains = Collections.synchronizedSet(new HashSet<>());

    public static WebResourceResponse createBlockedResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    public static void loadBlockListAsync(Context context) {
        ExecutorService bgThread = Executors.newSingleThreadExecutor();
        bgThread.execute(() -> loadBlockListSafely(context));
        // shutdown lets the queued load finish and then lets the thread end. Each call builds a
        // new executor, so a second call reads the file again into the same set, where duplicates
        // collapse.
        bgThread.shutdown();
    }

    public static boolean isBlockedUrl(String url) {
        okhttp3.HttpUrl urlObject = okhttp3.HttpUrl.parse(url);
        // An unparsable URL yields an empty host, which isBlockedDomain reports as not blocked.
        String domain = urlObject != null ? urlObject.host() : "";
        return isBlockedDomain(domain);
    }

    // checks the domain itself and then each of its parent domains
    private static boolean isBlockedDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        // Only names that contain a dot are looked up. For example, "a.ads.example.com" checks
        // itself, then "ads.example.com", then "example.com", and stops at "com" without checking
        // it.
        int index = domain.indexOf(".");
        if (index >= 0) {
            if (blockedDomains.contains(domain)) {
                return true;
            }

            // Steps past the first dot to drop the leftmost label. For "x.", the index equals the
            // length, so the search ends with false.
            index++;
            if (index < domain.length()) {
                return isBlockedDomain(domain.substring(index));
            }
        }

        return false;
    }

    private static void loadBlockListSafely(Context context) {
        try {
            loadBlockList(context);
        } catch (IOException e) {
            // An IOException while opening or reading the asset is logged, and whatever lines were
            // already added stay in the set.
            Logger2.logException(e, TAG);
        }
    }

    private static void loadBlockList(Context context) throws IOException {
        InputStream inputStream = context.getAssets().open("ads_block_list.txt");
        okio.BufferedSource fileReader = okio.Okio.buffer(okio.Okio.source(inputStream));

        String line;
        while ((line = fileReader.readUtf8Line()) != null) {
            blockedDomains.add(line);
        }
        fileReader.close();
        inputStream.close();
    }
}
