/*
 * Describes one tile request: its cell in the tile grid, its zoom level, its content rect and the
 * decoder to read it from. decode reads that region at a reduced sample size, rotates it to the
 * display orientation and draws it into a bitmap borrowed from BitmapPool. getBitmap and
 * getSrcRect then give the renderer what to draw. Equality is by the packed tile key.
 */
package com.lansabex.docviewer.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;

import com.lansabex.docviewer.view.ViewerInfo;

public final class ImageTile {
	private final int mContentWidth;
	private final int mContentHeight;
	private final Rect mTileRect;
	
	private final int mHorizontalPos;
	private final int mVerticalPos;
	
	private final int mLevel;
	private final int mPageNo;
	private final BitmapRegionDecoder mDecoder;
	private final ViewerInfo mViewerInfo;
	private final int mRotation;
	
	private final Rect mSrcRect = new Rect();
	private final int mInstanceId;
	
	private Bitmap mBitmap = null;
	
	public ImageTile(int instanceId, int contentWidth, int contentHeight, Rect rect, int horizontalPos, int verticalPos, int level, int pageNo, BitmapRegionDecoder decoder, ViewerInfo viewerInfo, int imageRotation) {
		mInstanceId = instanceId;
		mContentWidth = contentWidth;
		mContentHeight = contentHeight;
		mTileRect = new Rect();
		// Copies the rect, so the caller can keep reusing its own instance.
		mTileRect.set(rect);
		mHorizontalPos = horizontalPos;
		mVerticalPos = verticalPos;
		mLevel = level;
		mPageNo = pageNo;
		mDecoder = decoder;
		mViewerInfo = viewerInfo;
		mRotation = imageRotation;
	}
	
	public void decode() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Sample size is 2 to the power of the level. A level-2 tile covering 1080 content pixels
		// decodes to about 270 pixels per side.
		options.inSampleSize = (1 << mLevel);
		
		// The tile rect is in displayed, rotated coordinates, and these branches map it to the
		// source image. Example at 180 degrees with 4000x3000 content: tile 0,0,1080,1080 becomes
		// 2920,1920,4000,3000. The rect is rewritten in place, so a second decode call would remap
		// it again.
		if (mRotation == 90) {
			mTileRect.set(mTileRect.top, mContentWidth - mTileRect.right, mTileRect.bottom, mContentWidth - mTileRect.left);
		}
		else if (mRotation == 180) {
			mTileRect.set(mContentWidth - mTileRect.right, mContentHeight - mTileRect.bottom, mContentWidth - mTileRect.left, mContentHeight - mTileRect.top);
		}
		else if (mRotation == 270) {
			mTileRect.set(mContentHeight - mTileRect.bottom, mTileRect.left, mContentHeight - mTileRect.top, mTileRect.right);
		}
		
		Bitmap bitmap;
		// Uses the same lock as ImageRenderDrawable.detach. Checking isRecycled inside the lock
		// keeps a recycled decoder from being read.
		synchronized (mDecoder) {
			if(!mDecoder.isRecycled()) {
				bitmap = mDecoder.decodeRegion(mTileRect, options);
			}
			else {
				bitmap = null;
			}
		}// synchronized
		// On a failed decode or a recycled decoder, mBitmap stays null, so getBitmap returns null.
		if (bitmap == null) {
			return;
		}
		
		Matrix matrix = new Matrix();
		// Rotating about the origin moves the image into negative coordinates. Translating by the
		// rotated size brings it back so it starts at 0,0.
		if (mRotation == 90) {
			matrix.postRotate(90);
			matrix.postTranslate(bitmap.getHeight(), 0);
		}
		else if (mRotation == 180) {
			matrix.postRotate(180);
			matrix.postTranslate(bitmap.getWidth(), bitmap.getHeight());
		}
		else if (mRotation == 270) {
			matrix.postRotate(270);
			matrix.postTranslate(0, bitmap.getWidth());
		}
		
		mBitmap = BitmapPool.getInstance().borrow();
		if (Build.VERSION.SDK_INT >= 29) {
			mBitmap.setColorSpace(bitmap.getColorSpace());
		}
		
		final Canvas canvas = new Canvas(mBitmap);
		
		canvas.drawBitmap(bitmap, matrix, null);
		
		// For 90 and 270 degrees the drawn width and height are swapped. mSrcRect records the area
		// of the pooled bitmap that holds the image.
		if (mRotation == 90 || mRotation == 270) {
			mSrcRect.set(0, 0, bitmap.getHeight(), bitmap.getWidth());
		}
		else {
			mSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		
        // The decoded bitmap is only needed for the copy into the pooled one, so it is recycled
        // here.
        if(!bitmap.isRecycled()) {
            bitmap.recycle();
        }
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj instanceof ImageTile) {
			ImageTile other = (ImageTile) obj;
			// Tiles with the same instance id, column, row and level are equal, which lets the
			// decode queue reject duplicates.
			return this.getKey() == other.getKey();
		}
		else {
			return false;
		}
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public int getCurrentPage() {
		return mViewerInfo.getCurrentPageNo();
	}

	public long getKey() {
        return makeTileKey(mInstanceId, mHorizontalPos, mVerticalPos, mLevel);
    }
	
	public int getPageNo() {
		return mPageNo;
	}
	
	public Rect getSrcRect() {
		return mSrcRect;
	}

	@Override
	public int hashCode() {
		// While column, row and level each fit in 16 bits, equal keys mean equal instance ids, so
		// equal tiles hash alike.
		return mInstanceId;
	}
    
    public static long makeTileKey(int instanceId, int x, int y, int level) {
        long result = instanceId;
        // Packs column, row and level into 16 bits each below the instance id. Example: id 1,
        // column 2, row 3, level 1 gives 0x0001000200030001. The values must be non-negative and
        // below 65536, or the fields overlap.
        result = (result << 16) | x;
        result = (result << 16) | y;
        result = (result << 16) | level;
        return result;
    }
}
