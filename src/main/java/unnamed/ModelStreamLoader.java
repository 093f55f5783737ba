/*
 * Turns a UrlModel into a UrlStreamFetcher after passing the model through a ModelCache. The
 * factory gives every loader it creates the same cache, which it constructs with 500.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class ModelStreamLoader implements ModelResourceLoader {
  public final ModelCache<UrlModel, UrlModel> modelCache;
  public ModelStreamLoader(ModelCache<UrlModel, UrlModel> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public Fetcher load(Object t, int width, int height) {
    return buildStreamLoadData((UrlModel) t, width, height);
  }

  public Fetcher<InputStream> buildStreamLoadData(UrlModel model, int width, int height) {
    UrlModel url = model;
    if (modelCache != null) {
      // Width and height are always keyed as 0, so the requested size never affects the lookup. On
      // a miss the model is stored as its own value and used directly.
      url = modelCache.get(url, 0, 0);
      if (url == null) {
        modelCache.put(model, 0, 0, url = model);
      }
    }
    return new UrlStreamFetcher(url);
  }

  public static class StreamLoaderFactory implements ItemPresenterFactory<UrlModel, InputStream> {
    public final ModelCache<UrlModel, UrlModel> modelCache = new ModelCache<>(500);

    @Override
    public void clear() {

    }

    @Override
    public ModelResourceLoader<UrlModel, InputStream> createItemView(Context context,
                                                                     ModelLoaderRegistry multiFactory) {
      return new ModelStreamLoader(modelCache);
    }
  }
}
