/*
 * Sets up a model request builder whose loading reads either an InputStream or a
 * ParcelFileDescriptor for the model. The constructor builds its load provider through
 * createLoadProvider before keeping both loaders in fields. createLoadProvider wraps the two
 * loaders in a StreamDescriptorLoader, takes a decoder for StreamDescriptorPair input from the
 * ImageLoader, and uses the given transcoder or else one looked up for the resource and transcoded
 * classes.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Request builder whose load provider reads a model through a stream loader and a file descriptor loader.
 */
public class ModelStreamBuilder<ModelType> extends ModelRequestBuilder<ModelType> {
    public final ModelResourceLoader<ModelType, InputStream> modelStreamLoader;
    public final ModelResourceLoader<ModelType, ParcelFileDescriptor> fdLoader;

    public ModelStreamBuilder(Class<ModelType> modelClass, ModelResourceLoader<ModelType, InputStream> streamModelLoader,
            ModelResourceLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader, Context context,
            ImageLoader optionsApplier, AnimationQueue requestTracker, EventListener2 lifecycle,
            RequestController.Options optionsApplier2) {
        // No transcoder is passed, so the GifOrBitmapWrapper to AnimatedDrawableBase transcoder
        // always comes from the ImageLoader.
        super(context, modelClass,
        		createLoadProvider(optionsApplier, streamModelLoader, fileDescriptorModelLoader,
                        GifOrBitmapWrapper.class, AnimatedDrawableBase.class, null),
                optionsApplier, requestTracker, lifecycle);
        this.modelStreamLoader = streamModelLoader;
        fdLoader = fileDescriptorModelLoader;
    }
    
    public static <A, Z, R> ResourceLoadProvider<A, StreamDescriptorPair, Z, R> createLoadProvider(
            ImageLoader optionsApplier,
            ModelResourceLoader<A, InputStream> streamLoader,
            ModelResourceLoader<A, ParcelFileDescriptor> fileDescriptorLoader, Class<Z> resourceClass,
            Class<R> transcodedClass,
            ResourceTransformation2<Z, R> transcoder) {
        // A provider is built when at least one loader exists; with both missing it returns null.
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }

        if (transcoder == null) {
            transcoder = optionsApplier.getResourceTranscoder(resourceClass, transcodedClass);
        }
        // Decoders are looked up for StreamDescriptorPair input, the type StreamDescriptorLoader
        // produces from the two loaders.
        DecoderProvider<StreamDescriptorPair, Z> descriptorDecoder = optionsApplier.getModelLoaders(StreamDescriptorPair.class, resourceClass);
        StreamDescriptorLoader streamFinder = new StreamDescriptorLoader<>(streamLoader, fileDescriptorLoader);
        return new ResourceLoadProvider<>(streamFinder, transcoder, descriptorDecoder);
    }

}
