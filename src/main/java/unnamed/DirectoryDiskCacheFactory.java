/*
 * Creates the loader's FileCache on demand. build asks the provider for a directory at that
 * moment, makes sure the directory exists and wraps it in an LruFileCache. The DiskLruCache itself
 * opens only on the first get, delete or fetch. Keys are hashed to hex names before every call
 * into DiskLruCache. I/O failures are logged and become a null file or a no-op rather than being
 * thrown.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the loader's disk cache in a directory: an LRU cache of files (Glide's DiskLruCache) of
 * at most the given size, each file named by the SHA-256 of its key.
 */
public class DirectoryDiskCacheFactory implements FileCache.Builder {
    public static final String TAG = "DiskLruCacheWrapper";

    public interface CacheDirectoryProvider {
        File getCacheDirectory();
    }

    public final CacheDirectoryProvider cacheDirectoryProvider;
    public final int diskCacheSize;

    public DirectoryDiskCacheFactory(CacheDirectoryProvider cacheDirectoryProvider, int diskCacheSize) {
        this.cacheDirectoryProvider = cacheDirectoryProvider;
        this.diskCacheSize = diskCacheSize;
    }

    @Override
    public FileCache build() {
        File cacheDir = cacheDirectoryProvider.getCacheDirectory();
        // No directory means no cache: build returns null and callers must cope with that.
        if (cacheDir == null) {
            return null;
        }
        // mkdirs also returns false for a directory that already exists, so this fails only when
        // the path is still missing or is not a directory.
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            return null;
        }
        return new LruFileCache(cacheDir, diskCacheSize);
    }

    /** The cache files of one directory. */
    public static class LruFileCache implements FileCache {
        public final File directory;
        public final int maxSize;
        public DiskLruCache diskLruCache;

        public LruFileCache(File directory, int maxSize) {
            this.directory = directory;
            this.maxSize = maxSize;
        }

        public synchronized DiskLruCache getDiskCache() throws IOException {
            if (diskLruCache == null) {
                // App version 1 and one value per entry, which is why every file access uses index
                // 0.
                diskLruCache = DiskLruCache.open(directory, 1, 1, maxSize);
            }
            return diskLruCache;
        }

        public static String safeKey(CacheKey key) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                key.updateDigest(digest);
                StringBuilder sb = new StringBuilder();
                // SHA-256 gives 32 bytes, so each name is 64 lower-case hex characters.
                for (byte b : digest.digest()) {
                    // Masking stops negative bytes from sign-extending: byte -1 becomes 255 and
                    // prints as ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // Every Java platform must provide SHA-256; either failure comes out as an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public File getCacheFile(CacheKey key) {
            try {
                DiskLruCache.Value value = getDiskCache().get(safeKey(key));
                return value != null ? value.getFile(0) : null;
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Unable to get from disk cache", e);
                }
                return null;
            }
        }

        @Override
        public void deleteFile(CacheKey key) {
            try {
                getDiskCache().remove(safeKey(key));
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Unable to delete from disk cache", e);
                }
            }
        }

        /** Lets the filter write the entry's file; the entry is kept only if the filter accepts it. */
        @Override
        public void fetchFile(CacheKey key, FileFilter filter) {
            try {
                DiskLruCache.Editor editor = getDiskCache().edit(safeKey(key));
                // DiskLruCache returns no editor while another edit of the same key is open, so
                // this call then does nothing.
                if (editor == null) {
                    return;
                }
                try {
                    if (filter.accept(editor.getFile(0))) {
                        editor.commit();
                    }
                } finally {
                    // Also discards the written file when the filter throws, so a half-written
                    // entry never stays in the cache.
                    editor.abortUnlessCommitted();
                }
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Unable to put to disk cache", e);
                }
            }
        }
    }
}
