/*
 * A fixed-capacity map of rendered tiles keyed by string, starting at a limit of 10 and changed
 * through setSize; each tile handed to entryRemoved as the outgoing value is destroyed.
 */
package com.lansabex.docviewer.util;

import com.lansabex.docviewer.pdf.SPDFTile;
import com.lansabex.docviewer.view.ViewerInfo;

import unnamed.LruMap;

public class SPDFTileLruCache extends LruMap<String, SPDFTile> {
	public SPDFTileLruCache() {
		super(10);
	}
	
	public SPDFTile createTile(String fileName, ViewerInfo info) {
		return new SPDFTile(fileName, info);
	}
	
	public SPDFTile getCacheTile(String key) {
		return get(key);
	}
	
	public void putCacheTile(String key, SPDFTile tileBlock) {
		put(key, tileBlock);
	}
	
	public void setSize(int size) {
		resize(size);
	}
	
	@Override
	public int sizeOf(String key, SPDFTile value) {
		return 1;
	}
	
	@Override
	public void entryRemoved(boolean evicted, String key,
			SPDFTile oldValue, SPDFTile newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		if (oldValue != null) {
			oldValue.destroy();
		}
	}
}
