package unnamed;

import java.io.File;

/**
 * An implementation of {@link FileCache} that does nothing.
 */
public class NoOpFileCache implements FileCache {
    @Override
    public File getCacheFile(CacheKey key) {
        // Always a miss, so callers must handle a null file.
        return null;
    }

    @Override
    public void putCache(CacheKey key, FileCache.FileFilter filter) {
        // No-op
    }

    @Override
    public void deleteFile(CacheKey key) {

    }
}
