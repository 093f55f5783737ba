/*
 * Interface for an object that can be cleared and builds loaders from a context and registry.
 */
package unnamed;

import android.content.Context;

public interface ItemPresenterFactory<T, Y> {

    void clear();
    ModelResourceLoader<T, Y> createItemView(Context context, ModelLoaderRegistry registry);
}
