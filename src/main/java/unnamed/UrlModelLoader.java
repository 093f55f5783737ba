package unnamed;

import java.net.URL;

/** Loads a URL by delegating to a loader for {@link UrlModel}. */
public class UrlModelLoader<T> implements ModelResourceLoader<URL, T> {

    public final ModelResourceLoader<UrlModel, T> loader;

    public UrlModelLoader(ModelResourceLoader<UrlModel, T> loader) {
        this.loader = loader;
    }

    @Override
    public Fetcher<T> load(URL url, int width, int height) {
        // Wraps the URL in a UrlModel; width and height pass through unchanged.
        return loader.load(new UrlModel(url), width, height);
    }
}
