/*
 * Cache contract mapping a CacheKey to files, with a builder and a file-filter callback for
 * fetchFile.
 */
package unnamed;

import java.io.File;

public interface FileCache {

	public interface Builder {
	    FileCache build();
	}
	
	public interface FileFilter {
		boolean accept(File file);
	}
	
	File getCacheFile(final CacheKey key);
	void deleteFile(CacheKey key);
	void fetchFile(CacheKey key, FileFilter filter);
}
