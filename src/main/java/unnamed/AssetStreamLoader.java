/*
 * Supplies an asset as an InputStream: the superclass takes the manager and path, and this
 * subclass opens and closes the stream.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link AssetFetcher} for InputStreams.
 */
public class AssetStreamLoader extends AssetFetcher<InputStream> {
    public AssetStreamLoader(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    public InputStream openData(AssetManager assetManager, String assetPath) throws IOException {
        // Each call opens a new stream, which the caller releases through close.
        return assetManager.open(assetPath);
    }

    @Override
    public void close(InputStream data) throws IOException {
        data.close();
    }
}
