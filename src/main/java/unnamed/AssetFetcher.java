/*
 * Opens an asset through the subclass's openData when parse is called, and keeps the opened value
 * in data so that close can release it later. Subclasses supply only how to open and how to close
 * the value type. close does nothing if no value was ever opened. A failure while closing is
 * swallowed and logged only at verbose level. The asset path also serves as the fetch identifier.
 */
package unnamed;

import com.bumptech.glide.Priority;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public abstract class AssetFetcher<T> implements Fetcher<T> {


    public final String assetPath;

    public final AssetManager assetManager;

    public T data;


    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }


    @Override
    public T parse(Priority source) throws IOException {
        // data is stored before returning so a later close can release exactly this value. If
        // openData throws, data keeps its previous value.
        data = openData(assetManager, assetPath);
        return data;
    }


    @Override
    public void close() {
        if (data == null) {
            // We never succeeded in opening the file.
            return;
        }

        try {
            close(data);
        } catch (IOException e) {
            if (Log.isLoggable("AssetUriFetcher", Log.VERBOSE)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }


    public abstract T openData(AssetManager assetManager, String assetPath) throws IOException;


    public abstract void close(T data) throws IOException;


    @Override
    public String getId() {
        return assetPath;
    }


    @Override
    public void cancel() {
        // Do Nothing.
    }
}
