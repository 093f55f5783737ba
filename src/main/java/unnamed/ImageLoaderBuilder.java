/*
 * Fills in every dependency the caller left null with a default, then assembles an ImageLoader
 * from the result. Callers set the public fields first and then call build; fields that are
 * already set are kept as they are. The memory cache and the bitmap pool are both sized from one
 * MemorySizeCalculator built for the application context. The Engine default is built with Glide's
 * own executors and internal-cache disk factory, not with this builder's executor or disk-cache
 * fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ExecutorService;

public class ImageLoaderBuilder {

    public final Context context;
    public Engine glideEngine;
    public ExecutorService diskIoExecutor;
    public ExecutorService sourceExecutor;
    public FileCache.Builder diskCacheFactory;
    public BitmapPool3 memoryCache;
    public AsyncLoader bitmapPool;
    public ImageDecodeFormat defaultOptions;

    public ImageLoaderBuilder(Context context) {
        // Keeps the application context rather than the one passed in, so the loader holds no
        // reference to a short-lived Activity.
        this.context = context.getApplicationContext();
    }

    public ImageLoader build() {

        if (diskIoExecutor == null) {
            // One disk I/O thread per available processor, never fewer than one; for example, 8
            // cores gives an 8-thread pool.
            final int bestThreadCount = Math.max(1, Runtime.getRuntime()
                    .availableProcessors());
            diskIoExecutor = new LoaderThreadPoolExecutor(
                    bestThreadCount);
        }

        if (sourceExecutor == null) {
            sourceExecutor = new LoaderThreadPoolExecutor(1);
        }


        final MemorySizeCalculator cacheSizes = new MemorySizeCalculator.Builder(context).build();
        if (memoryCache == null) {
            // Below API 11 a NullBitmapPool is used; from API 11 the pool is sized by the
            // calculator's memory cache size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final int maxSize = cacheSizes.getMemoryCacheSize();
                memoryCache = new SizedBitmapPool(maxSize);
            } else {
                memoryCache = new NullBitmapPool();
            }
        }


        if (bitmapPool == null) {
            final int size = cacheSizes.getBitmapPoolSize();
            bitmapPool = new SizedAsyncLoader(size);
        }

        if (diskCacheFactory == null) {
            diskCacheFactory = new ImageDiskCache(context);
        }

        if (glideEngine == null) {
            // The resource cache gets the same byte budget as memoryCache above, so both draw on
            // one size figure.
            glideEngine = new Engine(new LruResourceCache(cacheSizes.getMemoryCacheSize()), new InternalCacheDiskCacheFactory(context),
                    GlideExecutor.newDiskCacheExecutor(), GlideExecutor.newSourceExecutor(),
                    GlideExecutor.newUnlimitedSourceExecutor(), GlideExecutor.newAnimationExecutor(), false);
        }

        if(defaultOptions == null) {
            defaultOptions = ImageDecodeFormat.DEFAULT;
        }

        // Only the engine, bitmapPool, memoryCache, context and defaultOptions are handed to the
        // loader.
        return new ImageLoader(glideEngine, bitmapPool, memoryCache, context, defaultOptions);
    }
}
