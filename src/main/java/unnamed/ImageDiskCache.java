package unnamed;

import android.content.Context;

import java.io.File;

/**
 * A disk cache that can cache images.
 *
 *
 */
public final class ImageDiskCache extends DirectoryDiskCacheFactory {

    /**
     * Creates an image disk cache with the default disk cache capacity (250 MB) and directory name.
     * @param context global context
     */
    public ImageDiskCache(final Context context) {
        // 262144000 bytes is 250 * 1024 * 1024, the 250 MB in the doc comment.
        this(context, "image_manager_disk_cache", 262144000);
    }

    /**
     * Creates an image disk cache with the given disk cache capacity and directory name.
     * @param context global context
     * @param name directory name
     * @param maxSize disk cache capacity
     */
    public ImageDiskCache(final Context context, final String name, final int maxSize) {
        super(new DirectoryDiskCacheFactory.CacheDirectoryProvider() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory != null) {
                    if (name != null) {
                        return new File(cacheDirectory, name);
                    }
                }
                // Falls back to the cache root when name is null. Returns null if the context has
                // no cache directory.
                return cacheDirectory;
            }
        }, maxSize);
    }
}
