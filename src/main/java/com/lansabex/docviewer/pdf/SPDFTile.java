/*
 * Describes one rectangular region of a PDF page and renders it as a Callable task, then stores
 * itself in the viewer's tile cache under its key. The setters must fill in the document, page,
 * offset, size, rotation and current page drawing size before call runs. call gets or opens the
 * page and drops the task if the page is no longer the viewer's current page, its rotation
 * differs, or the key is already cached; otherwise it renders via SPDFPage.decodeRegionWithRatio.
 * Equality and hashing use only the key, and destroy hands the bitmap back to the shared reuse
 * pool.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Bitmap;
import android.util.Log;

import com.lansabex.docviewer.view.ViewerInfo;

import java.util.concurrent.Callable;

public final class SPDFTile implements Callable<Void> {
	
	//Document Object
    private SPDFDoc mDoc;
    
    //Page Number of PDF
    private int mPdfPageNum;
    
	private final ViewerInfo mViewerInfo;
	
	//KEY of the Tile
	private final String mKey;
    
    //Page Length
    private int mWidth;
    private int mHeight;
    /**
     * Offset of the tile within the page drawn at mCurrentPageWidth x mCurrentPageHeight, passed
     * as startX/startY to the native tile render.
     */
    private int mTx;
    private int mTy;
    private int mRotation;
    private int mCurrentPageWidth;
    private int mCurrentPageHeight;
    private float mScale;
    private Bitmap mBitmapTile;
    private int mDocumentId;
    
    private boolean mIsScalingCacheTile = false;

    
    public SPDFTile( String key, ViewerInfo viewerInfo ){
        this.mKey = key;
        mViewerInfo = viewerInfo;
    }

    public void destroy()
    {
    	// The bitmap goes back to SPDFLib.S_BITMAP_REUSE so decodeRegionWithRatio can poll it for
    	// another tile; clearing the field afterwards stops this tile from still holding it.
    	if(mBitmapTile != null)
    		SPDFLib.S_BITMAP_REUSE.add(mBitmapTile);
    	
    	mBitmapTile = null;
    	mIsScalingCacheTile = false;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else if(o instanceof SPDFTile) {
            // Only keys are compared, which keeps equals consistent with hashCode.
            return mKey.equals(((SPDFTile)o).mKey);
        } else {
            return false;
        }
    };
    
    public Bitmap getBitmap() {
		return mBitmapTile;
	}

    public int getCurrentPageHeight() {
		return mCurrentPageHeight;
	}

	public int getCurrentPageWidth() {
		return mCurrentPageWidth;
	}
    
    public SPDFDoc getDoc() {
		return mDoc;
	}

	public int getDocumentId() {
		return mDocumentId;
	}

	public int getHeight() {
        return mHeight;
    }
    
    public String getKey(){
        return mKey;
    }

    public int getPdfPageNum() {
		return mPdfPageNum;
	}

	public int getRotation() {
		return mRotation;
	}

	public float getScale() {
		return mScale;
	}
    
    public int getTx() {
		return mTx;
	}

	public int getTy() {
		return mTy;
	}

	public int getWidth() {
        return mWidth;
    }
    
    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
    
    public boolean isScalingCacheTile() {
		return mIsScalingCacheTile;
	}

	public void setCurrentPageHeight(int currentPageHeight) {
		mCurrentPageHeight = currentPageHeight;
	}

	public void setCurrentPageWidth(int currentPageWidth) {
		mCurrentPageWidth = currentPageWidth;
	}

	public void setDoc(SPDFDoc doc) {
		mDoc = doc;
	}

	public void setDocumentId(int documentId) {
		mDocumentId = documentId;
	}
    
	public void setHeight(int height) {
        mHeight = height;
    }
    
    public void setPdfPageNum(int pdfPageNum) {
		mPdfPageNum = pdfPageNum;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	public void setScale(float scale) {
		mScale = scale;
	}
	
	/**
	 * Takes no argument; the flag is cleared only by destroy or at the start of a render in call.
	 */
	public void setScalingCacheTile() {
		mIsScalingCacheTile  = true;
	}
	
	public void setTx(int Tx) {
		mTx = Tx;
	}

	public void setTy(int ty) {
		mTy = ty;
	}
	
	public void setWidth(int width) {
        mWidth = width;
    }

    /* 
     * open page (with rotate) and render this tile into the tile cache
     * return null
     * */
	@Override
	public Void call() throws PDFException {
    	// The viewer may have moved to another page before this task ran; such a task does
    	// nothing.
    	if(mPdfPageNum!=mViewerInfo.getCurrentPageNo())
		{
			Log.d("PDFIUM_ERROR", "ERROR 1");
			return null;
		}
        /* Get Cached Page */
        SPDFPage currentPage= mDoc.getCachedPage(mPdfPageNum);
        
        /* Page is null or Page is closed */
        if(currentPage== null || currentPage.isClosed()) {
            // A missing or closed cached page is reopened with this tile's rotation.
            currentPage= mDoc.openPage(mPdfPageNum, mRotation);
        }
        
        if(currentPage== null) {
        	Log.d("PDFIUM_ERROR", "ERROR Page is NULL!");
            return null;
        }
        
        if(currentPage.isClosed()) {
        	Log.d("PDFIUM_ERROR", "ERROR Page is Closed");
        	return null;
        }
        
        /* PDF rotate value must be same with current rotate value */
        if(currentPage.getRotate() != mRotation) {
        	Log.d("PDFIUM_ERROR", "ERROR : rotate : " + currentPage.getRotate() + "/" + mRotation);
            return null;
        }
        
        // Another task with the same key may already have filled the cache, so the render is
        // skipped.
        if(mViewerInfo.getTileCache().getCacheTile(mKey) != null)
        {
        	return null;
        }
        
        // The current page is checked again because opening a page happens between the two checks.
        if(mPdfPageNum != mViewerInfo.getCurrentPageNo())
        {
        	Log.d("PDFIUM_ERROR", "ERROR 6");
        	return null;
        }
        
        /* Get BitmapTile */
        Bitmap bmpCroppedTile;
        try {
        	// Rendering a fresh bitmap makes this a normal tile, so any earlier scaling mark is
        	// cleared first.
        	mIsScalingCacheTile = false;
	        bmpCroppedTile = mBitmapTile = currentPage.decodeRegionWithRatio(this);
        } catch(PDFException e) {
        	Log.d("PDFIUM_ERROR", "ERROR 4");
			throw e;
        }
        
        if( bmpCroppedTile != null ) 
        {
        	// The tile object itself, not only its bitmap, is cached, so its key, offset and scale
        	// travel with the bitmap.
        	mViewerInfo.getTileCache().putCacheTile(mKey, this);
        }
        
    	return null;
    }
}
