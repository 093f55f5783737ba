package unnamed;

import android.content.Context;

/**
 * Interface for module setup with a context.
 */
public interface ModuleLoader {

    /**
     * Initializes the module with the given context and image loader.
     *
     * @param context the context
     * @param imageLoader the image loader
     */
    void initModule(Context context, ImageLoader imageLoader);

    /**
     * Called with the given context and module options.
     *
     * @param context the context
     * @param options the module options
     */
    void releaseModule(Context context, ImageLoaderBuilder options);
}
