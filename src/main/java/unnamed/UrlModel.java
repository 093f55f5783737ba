package unnamed;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.URL;

/**
 * An image URL with its request headers, the model that the image loaders fetch: Glide's GlideUrl
 * (escaped URL, headers, and the URL string as cache key).
 */
public class UrlModel extends GlideUrl {

    public UrlModel(URL url) {
        super(url);
    }

    public UrlModel(String url) {
        super(url);
    }

    public UrlModel(String url, com.bumptech.glide.load.model.Headers headers) {
        super(url, headers);
    }
}
