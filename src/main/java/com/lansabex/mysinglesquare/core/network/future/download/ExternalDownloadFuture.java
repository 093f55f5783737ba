/*
 * A FutureTask that, when run, fetches a URL with HttpURLConnection into a per-item file under the
 * directory ExternalImageManager.getBaseDir returns for the variant and isOg flag, and yields the
 * HTTP status. The body is streamed to "<itemId>.temp" and then renamed to "<itemId>", so the
 * target only appears once the whole body has been written. A non-200 status is returned without
 * writing anything, and an empty body yields 204. Failing to create the directory or to rename
 * throws IOException, which get() reports as an ExecutionException.
 */
package com.lansabex.mysinglesquare.core.network.future.download;

import com.lansabex.mysinglesquare.core.resmanager.ExternalImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.Logger2;

/**
 * Downloads an image of an outside (public) URL, such as an Open Graph preview, into the image
 * cache: <cache>/og/<variant>/<itemId> when isOg, else <cache>/<variant>/<itemId>. The file is
 * written under a temporary name and renamed when complete. The result is the HTTP response code.
 */
public class ExternalDownloadFuture extends FutureTask<Integer> {
    private static final String TAG = ExternalDownloadFuture.class.getSimpleName();
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * The 15-second limit applies separately to connecting and to each read, not to the whole
     * download.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    public ExternalDownloadFuture(final long itemId, final String publicUrl, final long variant, final boolean isOg) {
        super(new Callable<Integer>() {
            @Override
            public Integer call() throws IOException {
                File dir = new File(ExternalImageManager.getBaseDir(variant, isOg));
                // mkdirs is only tried when the directory is missing, so an existing directory
                // passes.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File target = new File(dir, String.valueOf(itemId));
                // For itemId 42 the body goes to "42.temp" and is then renamed to "42".
                File temp = new File(dir, itemId + ".temp");

                HttpURLConnection connection = (HttpURLConnection) new URL(publicUrl).openConnection();
                try {
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    connection.setInstanceFollowRedirects(true);
                    // getResponseCode sends the request. Because redirects are followed, the code
                    // returned is the final response's.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Logger2.logWarning("external image " + code + " : " + publicUrl, TAG);
                        return code;
                    }
                    try (InputStream in = new BufferedInputStream(connection.getInputStream());
                         OutputStream out = new FileOutputStream(temp, false)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // An empty body leaves no target file; the temp file is deleted and 204 is
                    // returned instead of 200.
                    if (temp.length() == 0) {
                        temp.delete();
                        return HttpURLConnection.HTTP_NO_CONTENT;
                    }
                    // renameTo reports failure by returning false. The temp file is deleted so
                    // that the next attempt starts fresh.
                    if (!temp.renameTo(target)) {
                        temp.delete();
                        throw new IOException("cannot rename to " + target);
                    }
                    return code;
                } finally {
                    // The connection is released on every path, including the early returns and
                    // thrown exceptions.
                    connection.disconnect();
                }
            }
        });
    }
}
