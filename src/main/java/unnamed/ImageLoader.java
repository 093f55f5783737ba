/*
 * Builds one process-wide image loader on first use and wires its registries. The constructor
 * registers decoders from raw data to Bitmap, GIF and File results, and model-loader factories
 * that turn files, resource ids, strings, URIs, URLs and byte arrays into streams or file
 * descriptors. It also registers transcoders to drawables and center-crop and fit-center
 * transformations, all of which share one bitmap pool. get() lets manifest-declared modules adjust
 * the builder before construction and initialize the finished instance afterwards. Static helpers
 * resolve model loaders through that singleton, and the cache-clearing and trimming methods must
 * run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * 이미지 로딩 관리 유틸리티
 */
@SuppressWarnings("rawtypes")
public class ImageLoader {

    /**
     * Used by buildTarget to create the target that wraps an ImageView for a given transcode
     * class.
     */
    public final TargetFactory targetFactory = new TargetFactory();

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two threads from both building an instance; the instance field is
     * volatile so a fully assigned reference is seen across threads.
     */
    public static ImageLoader get(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // The application context is used so the singleton does not keep whichever
                    // Activity or other context the caller passed.
                    Context applicationContext = context.getApplicationContext();

                    ImageLoaderBuilder builder = new ImageLoaderBuilder(applicationContext);
                    List<ModuleLoader> modules = getModules(applicationContext);

                    // Every module edits the builder before build() runs, and only after the
                    // instance exists does each module receive it through initModule.
                    for (ModuleLoader module : modules) {
                        module.releaseModule(applicationContext, builder);
                    }

                    instance = builder.build();

                    for (ModuleLoader module : modules) {
                        module.initModule(applicationContext, instance);
                    }
                }
            }
        }

        return instance;
    }

    public static List<ModuleLoader> getModules(Context context) {
        // When the flag is false, no module hooks run and the builder's own settings are used
        // unchanged.
        return isManifestParsingEnabled
                ? new ManifestModuleParser(context).parse()
                : Collections.<ModuleLoader>emptyList();
    }

    public static RequestManager getRequestManager(Context context) {
        return RequestManagerRetriever.getInstance().get(context);
    }

    public static RequestManager getRequestManagerFor(FragmentActivity activity) {
        return RequestManagerRetriever.getInstance().get(activity);
    }

    /** Clears the request of the given target. */
    public static void clearRequest(ImageTarget<?> target) {
        // Request state is touched only on the main thread, and checkMainThread enforces this.
        MiscUtils.checkMainThread();
        TaskControl request = target.getRequest();
        if (request != null) {
            request.clear();
            // Detaching the cleared request means a second call finds null and does nothing.
            target.setRequest(null);
        }
    }

    /**
     * get() reads this only while it first creates the instance, so changing it afterwards has no
     * effect on the existing loader's modules.
     */
    public static boolean isManifestParsingEnabled = true;
    public final com.bumptech.glide.load.engine.Engine engine;
    public final BitmapPool3 bitmapPool;
    public final AsyncLoader memoryCache;
    public final ModelLoaderRegistry registry;

    public final DecoderRegistry decoderRegistry;
    public final CombinedResourceTransformation combinedCenterCrop;

    public final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();

    public final FitCenterBitmapTransform fitCenter;

    public final CombinedResourceTransformation combinedFitCenter;

    public final CenterCropTransformation centerCrop;

    public static volatile ImageLoader instance;

    @SuppressWarnings("WeakerAccess") // Public API
    public <R> ImageTarget<R> buildTarget(ImageView view, Class<R> transcodeClass) {
        return targetFactory.createTarget(view, transcodeClass);
    }

    public ImageLoader(com.bumptech.glide.load.engine.Engine engine, AsyncLoader memoryCache, BitmapPool3 bitmapPool,
                       Context context, ImageDecodeFormat decodeFormat) {
        this.engine = engine;
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;

        registry = new ModelLoaderRegistry(context);

        new Handler(Looper.getMainLooper());

        new MainHandlerHolder(memoryCache, bitmapPool, decodeFormat);

        decoderRegistry = new DecoderRegistry();

        StreamBitmapProvider streamBitmapProvider = new StreamBitmapProvider(bitmapPool, decodeFormat);
        // Decoders are looked up later by both the data class and the resource class, so this
        // InputStream-to-Bitmap entry and the InputStream-to-GifData entry below are separate
        // registrations.
        decoderRegistry.register(
                InputStream.class, Bitmap.class, streamBitmapProvider);

        /* FileDescriptor 에 대한 비트맵 디코딩 처리 */
        ParcelFileBitmapDecoder fileInputStream = new ParcelFileBitmapDecoder(bitmapPool, decodeFormat);
        decoderRegistry.register(ParcelFileDescriptor.class, Bitmap.class, fileInputStream);

        /* InputStream, FileDescriptor 디코더를 묶어서 비트맵 디코딩 처리 */
        ImageDataProvider bufferedBitmapLoader = new ImageDataProvider(streamBitmapProvider, fileInputStream);
        // StreamDescriptorPair input is decoded by combining the stream decoder and the
        // file-descriptor decoder registered just above.
        decoderRegistry.register(StreamDescriptorPair.class, Bitmap.class, bufferedBitmapLoader);

        /* stream 으로 들어온 데이터에 대한 GIF 처리 */
        ImageDecoderProvider gifFileDecoder = new ImageDecoderProvider(
                context, bitmapPool);
        decoderRegistry.register(InputStream.class, GifData.class, gifFileDecoder);

        /* MediaLoadProvider 는 BufferedBitmapLoader / GifStreamProducer 사용 */
        decoderRegistry.register(
                StreamDescriptorPair.class,
                GifOrBitmapWrapper.class,
                new MediaLoadProvider(bufferedBitmapLoader, gifFileDecoder, bitmapPool));

        InputStreamFileLoaderFactory inputStreamFactory = new InputStreamFileLoaderFactory();
        decoderRegistry.register(InputStream.class, File.class, inputStreamFactory);

        // These register calls go to the model-loader registry, not the decoder registry; each
        // maps a model type to a factory producing a file descriptor or a stream.
        register(File.class, ParcelFileDescriptor.class, new FileDescriptorLoader.Factory());
        register(File.class, InputStream.class, new FileUriStreamLoader.FileUriStreamLoaderFactory());

        // int.class and Integer.class are distinct Class objects, so both are registered for
        // resource-id models to make either form of lookup find a factory.
        Class intClass = int.class;
        register(intClass, ParcelFileDescriptor.class, new UriFileDescriptorLoader.ResourceIdFactory());
        register(intClass, InputStream.class, new UriStreamLoader.UriStreamLoaderFactory());

        register(Integer.class, ParcelFileDescriptor.class, new UriFileDescriptorLoader.ResourceIdFactory());
        register(Integer.class, InputStream.class, new UriStreamLoader.UriStreamLoaderFactory());

        register(String.class, ParcelFileDescriptor.class, new UriFileDescriptorLoader2.UriFileDescriptorLoaderFactory());
        register(String.class, InputStream.class, new StringStreamLoader.StringStreamLoaderFactory());

        register(Uri.class, ParcelFileDescriptor.class, new ParcelFileDescriptorLoader.UriFactory());
        register(Uri.class, InputStream.class, new UriStreamLoader2.UriStreamLoaderFactory());

        register(URL.class, InputStream.class, new UrlStreamLoader.UrlStreamLoaderFactory());
        register(UrlModel.class, InputStream.class, new ModelStreamLoader.StreamLoaderFactory());

        register(byte[].class, InputStream.class, new ByteArrayLoader.Factory());

        // Drawable transcoders share the pool, and the GIF-or-bitmap transcoder wraps its own
        // BitmapDrawableTranscoder for the bitmap case.
        transcoderRegistry.register(
                Bitmap.class, BitmapDrawableResource.class, new BitmapDrawableTranscoder(context.getResources(), bitmapPool));

        transcoderRegistry.register(GifOrBitmapWrapper.class, AnimatedDrawableBase.class,
                new GifBitmapWrapperDrawableTranscoder(
                        new BitmapDrawableTranscoder(context.getResources(), bitmapPool)));

        // Each crop mode exists both alone and wrapped in a CombinedResourceTransformation;
        // getDrawableLoader returns the center-crop pair and getFileLoader the fit-center pair.
        centerCrop = new CenterCropTransformation(bitmapPool);
        combinedCenterCrop = new CombinedResourceTransformation(bitmapPool, centerCrop);

        fitCenter = new FitCenterBitmapTransform(bitmapPool);
        combinedFitCenter = new CombinedResourceTransformation(bitmapPool, fitCenter);
    }

    /**
     * Returns a {@link ModelLoader} for the given model class or {@code null}.
     *
     * @param model The model class to load.
     * @param resourceClass The type of resource that the load will attempt to provide.
     * @param <T> The type of the model.
     * @param <Y> The type of the resource that the load will attempt to provide.
     */
    public static <T, Y> ModelResourceLoader<T, Y> getModelLoader(
            Class<T> model, Class<Y> resourceClass, Context context) {
        // A null model returns null without creating the singleton and logs only when the Glide
        // tag allows debug output.
        if (model == null) {
            if (Log.isLoggable("Glide", Log.DEBUG)) {
                Log.d("Glide", "Unable to load null model, setting placeholder only");
            }
            return null;
        }

        // A non-null model may create the singleton through get(context), and the lookup then runs
        // against its model-loader registry.
        return ImageLoader.get(context).getArrayPool().getModelLoader(model, resourceClass);
    }

    /**
     * Returns a {@link ModelLoader} for the given model class or {@code null}.
     */
    public static <T> ModelResourceLoader<T, ParcelFileDescriptor> getFileDescriptorLoader(
            Class<T> model, Context context) {
        // Fixes the resource class to ParcelFileDescriptor, so this resolves the factories
        // registered for file descriptors above.
        return getModelLoader(model, ParcelFileDescriptor.class, context);
    }

    public static <T> ModelResourceLoader<T, InputStream> getStreamLoader(
            Class<T> model, Context context) {
        // Fixes the resource class to InputStream, matching the stream factories registered above.
        return getModelLoader(model, InputStream.class, context);
    }

    @SuppressWarnings("WeakerAccess")
    public <T, Z> DecoderProvider<T, Z> getModelLoaders(Class<T> dataClass, Class<Z> resourceClass) {
        // Returns the decoder registered for this data and resource pair, not a model loader, and
        // can be null when no decoder is registered for that pair.
        return decoderRegistry.get(dataClass, resourceClass);
    }

    /**
     * Returns the transcoder registered for the given resource and transcode classes.
     */
    public <Z, R> ResourceTransformation2<Z, R> getResourceTranscoder(
            Class<Z> resourceClass, Class<R> transcodeClass) {
        return transcoderRegistry.get(resourceClass, transcodeClass);
    }

    /**
     * Resets the memory cache and then clears the bitmap pool, both on the main thread.
     */
    public void refresh() {
        MiscUtils.checkMainThread();
        memoryCache.reset();
        bitmapPool.clear();
    }

    public BitmapPool3 getBitmapPool() {
        return bitmapPool;
    }

    public CombinedResourceTransformation getDrawableLoader() {
        return combinedCenterCrop;
    }

    public CombinedResourceTransformation getFileLoader() {
        return combinedFitCenter;
    }

    public com.bumptech.glide.load.engine.Engine getEngine() {
        return engine;
    }

    public final ModelLoaderRegistry getArrayPool() {
        return registry;
    }

    public <T, Y> void register(
            Class<T> modelClass, Class<Y> dataClass, ItemPresenterFactory<T, Y> factory) {
        // putFactory hands back the factory previously stored for the same model and data pair,
        // and that factory's clear() is called so only the newest one stays in use.
        ItemPresenterFactory<?, ?> removed = registry.putFactory(modelClass, dataClass, factory);
        if (removed != null) {
            removed.clear();
        }
    }

    public void trimMemory(int level) {
        MiscUtils.checkMainThread();

        // The same trim level goes to both the memory cache and the bitmap pool, so each shrinks
        // according to its own handling of that level.
        memoryCache.setState(level);
        bitmapPool.onTrimMemory(level);
    }
}
