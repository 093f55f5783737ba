package com.lansabex.docviewer.util;

import android.util.Log;

import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.pdf.SPDFDoc;

import unnamed.LruMap;

public class SPDFDocLruCache extends LruMap<String, SPDFDoc> {
	private static final String TAG = "SPDFDocLruCache";
	public SPDFDocLruCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	public int sizeOf(String key, SPDFDoc value) {
	    return 1;
	}
	
	public void add(String fileID, SPDFDoc spdfDoc) {
		// spdfDoc must not be null, because its title is read for the log before it is stored.
		Log.d(TAG, "PUT : k : " + fileID + " v:" + spdfDoc.getTitle());
		put(fileID, spdfDoc);
	}
	
	/**
	 * Runs for every entry that leaves the cache. It closes the dropped document and, when the key
	 * itself leaves the cache, removes the ContentsManager record that has the same file ID.
	 */
	@Override
	public void entryRemoved(boolean evicted, String key, SPDFDoc oldValue, SPDFDoc newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		if (oldValue != null && oldValue != newValue) {
			oldValue.closeDoc();
		}
		PdfContentInfo contentInfo = ContentsManager.getInstance().getPdfContentByFileId(key);
		if (contentInfo != null && newValue == null) {
			ContentsManager.getInstance().removeContent(contentInfo);
		}
	}
}
