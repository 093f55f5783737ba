package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Loads a string model (a URL, a content or file URI, or a plain file path) through the loader for
 * URIs. An empty string loads nothing.
 */
public class DelegatingModelLoader<T> implements ModelResourceLoader<String, T> {
    public final ModelResourceLoader<Uri, T> uriLoader;

    public DelegatingModelLoader(ModelResourceLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public Fetcher<T> load(String model, int width, int height) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        Uri uri;
        if (model.startsWith("/")) {
            uri = Uri.fromFile(new File(model));
        } else {
            uri = Uri.parse(model);
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(model));
            }
        }
        return uriLoader.load(uri, width, height);
    }
}
