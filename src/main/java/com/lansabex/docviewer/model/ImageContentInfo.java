/*
 * Builds image-list content whose pages are the given file paths, one PageInfo per path in list
 * order, and createFileImageListInfo also registers it with ContentsManager.
 */
package com.lansabex.docviewer.model;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ImageContentInfo extends ContentInfo {

	private static final String TAG = "ImageContentInfo";

	public static ImageContentInfo createFileImageListInfo(ArrayList<String> images){
		ImageContentInfo contentInfo = null;
		contentInfo = new ImageContentInfo(images);
		ContentsManager.getInstance().addContent(contentInfo);
		
		return contentInfo;
	}
//------------------------------------------------------------------------------
//
// Constructor
//
//------------------------------------------------------------------------------	
	public ImageContentInfo (ArrayList<String> images) {
		// The id is this title's hashCode, so it depends only on the image count; two lists of
		// equal size get the same id and replace each other in ContentsManager.
		super(ContentType.IMAGE, "Image List size : " + images.size());
		
		for (int i = 0; i < images.size(); i++) {
			String image = images.get(i);
			// Keeps the text after the last separator, so "/a/b/c.png" gives "c.png"; a path with
			// no separator is kept whole because lastIndexOf returns -1.
			String title = image.substring(image.lastIndexOf(File.separator) + 1);
			mPageList.add(new PageInfo(title, i, 0, image));
		}

		// for debugging
		for (PageInfo pageInfo : mPageList) {
			Log.d(TAG, "PageInfo : " + pageInfo);
		}
	}
	
	@Override
	public void destroy() {
		
	}

}
