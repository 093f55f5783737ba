/*
 * Builder that loads resources through a given model loader, with the transcode step fixed to
 * identity so the loaded resource type is also the result type.
 */
package unnamed;

import android.content.Context;

public class ModelLoadBuilder<ModelType, DataType, ResourceType> extends BaseModelBuilder<ModelType, DataType, ResourceType, ResourceType> {
    public final ModelResourceLoader<ModelType, DataType> loader;

    /**
     * Wraps the loader and transcoder together with the imageLoader's model loaders for the data
     * class cls and resource class cls2.
     */
    public static <A, T, Z, R> ResourceLoadProvider<A, T, Z, R> buildProvider(ImageLoader imageLoader, ModelResourceLoader<A, T> modelResourceLoader, Class<T> cls, Class<Z> cls2, ResourceTransformation2<Z, R> transcoder2) {
        return new ModelResourceProvider<>(modelResourceLoader, transcoder2, imageLoader.getModelLoaders(cls, cls2));
    }

    public ModelLoadBuilder(Context context, ImageLoader imageLoader, Class<ModelType> cls, ModelResourceLoader<ModelType, DataType> modelResourceLoader, Class<DataType> cls2, Class<ResourceType> cls3, AnimationQueue animationQueue, EventListener2 eventListener2, RequestConfig.Factory factory) {
        super(context, cls, buildProvider(imageLoader, modelResourceLoader, cls2, cls3, IdentityTransformation.getInstance()), cls3, imageLoader, animationQueue, eventListener2);
        // The loader is kept alongside the provider built from it.
        this.loader = modelResourceLoader;
    }
}
