/*
 * Wraps one natively loaded PDF page handle and renders it into RGB_565 bitmaps through SPDFJNI.
 * createPage loads the handle and returns null on failure. The constructor reads the page's native
 * width and height once, and getPdfWidth/getPdfHeight swap them according to the stored rotation.
 * Rendering comes in two forms: whole-page renders for screennails and thumbnails, and tile
 * renders for one region of the page. Both are refused once closePage has set the closed flag, and
 * a bitmap whose render fails is recycled before the exception is rethrown.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Bitmap;
import android.util.Log;

import com.lansabex.docviewer.view.ViewerInfo;

public final class SPDFPage {

    /*Constants*/
    private static final String TAG = "[SPDFPage] ";
	private final static int ZERO = 0 ;
    
    //Page Number of pdf
    private final int mPdfPageNum;
    
    //Hold Page Handle 
    private final long mHandle;
    
    private final String mTitle ;

    //To check it is closed
    private boolean closed= false;
    
    public static int i;
    
    private int mRotate = ZERO;
    
    /**
     * Native page size, read once at construction; later changeRotate calls do not change it, only
     * how the getters report it.
     */
    private final float PDF_WIDTH;
    private final float PDF_HEIGHT;
    
    /* 
     * SPDFPage Constructor
     * 
     * title	: DocTitle
     * handle	: Page Handle
     * pdfPageNum	: Page Number of PDF
     * 
     * */
    private SPDFPage(String title, long handle, int pdfPageNum, int rotate){
        mHandle= handle;
        mPdfPageNum= pdfPageNum;
        mRotate = rotate;
        mTitle= title;
        
        // Both sizes are read from the handle, so it must already be loaded; createPage only
        // reaches the constructor with a nonzero handle.
        PDF_WIDTH  = (float)SPDFJNI.getPageWidthWrap(mHandle);
        PDF_HEIGHT = (float)SPDFJNI.getPageHeightWrap(mHandle);
    }
    
    /*
     * change Page Rotate
     * 
     *  rotate    : Page Rotate num
     * */
    public void changeRotate(int rotate)
    {
    	// Only the stored value changes; getPdfWidth and getPdfHeight use the new value on their
    	// next call, and later screennail and thumbnail renders pass it to native code.
    	mRotate = rotate;
    }
  
    /* 
     *  check it is closed
     *  
     * return closed
     * */
    public boolean isClosed() {
		return closed;
	}

    /* 
     *  create Page
     *  
     * pageNum    : page Number of PDF
     * return  SPDFPage, or null on failure
     * */
    public static SPDFPage createPage(SPDFDoc doc, String title, int pageNum, int rotate) {
        final long handle= SPDFJNI.loadPageWrap(title, doc.getHandle(), pageNum, doc.isStream());
        // A zero handle from the native loader means the page could not be loaded.
        if(handle== 0) {
            Log.e(TAG,"createPage::handle is 0!");
            return null;
        }
        if(pageNum< 0) {
            Log.e(TAG,"createPage::pageNum is less than 0 :: pageNum:"+ pageNum);
            return null;
        }
        
        return new SPDFPage(title, handle, pageNum, rotate);
    }
   
    /*  
     * render Page Bitmap 
     * 
     * pageWidth , pageHeight    : size of the page to be rendered
     * */
    private void renderPageBitmap(Bitmap bmp, int bmpWidth, int bmpHeight, int pageWidth, int pageHeight, int rotate) throws PDFException {
        // After closePage the native handle has been released, so rendering is refused with an
        // exception instead of reaching native code.
        if(closed) {
            Log.w(TAG, "renderBitmap::Try to render ClOSED PDF_PAGE::"+ mPdfPageNum+ "   : "+ bmpWidth + "/" + bmpHeight);
            throw new PDFException(PDFError.ERROR_RENDER_THUMBNAIL);
        }
        
        // The native renderer reports failure with a negative result; zero or more counts as
        // success.
        int ret= SPDFJNI.renderPageBitmap565Wrap(bmp, bmpWidth, bmpHeight, mHandle, pageWidth, pageHeight, rotate);
        if(ret < 0) {
            Log.e(TAG, "renderBitmap::Fail to render RES::" + ret);
            throw new PDFException(PDFError.ERROR_RENDER_THUMBNAIL);
        }
    }
    
    /* 
     * render Tile Bitmap  
     *   
     * startX , startY    : tile offset in the page
     * */
    private void renderTileBitmap(Bitmap bmp, int bmpWidth, int bmpHeight, int startX, int startY, int drawWidth, int drawHeight, int rotate) throws PDFException {
        
    	if(closed) {
            Log.w(TAG, "renderBitmap::Try to render ClOSED PDF_PAGE::"+ mPdfPageNum+ "   : "+ bmpWidth + "/" + bmpHeight);
            throw new PDFException(PDFError.ERROR_RENDER_TILE);
        }
        
        // Draws the region that starts at (startX, startY) of the page, scaled to drawWidth x
        // drawHeight, into a bmpWidth x bmpHeight bitmap; a negative result means failure.
        int ret= SPDFJNI.renderTileBitmap565Wrap(bmp, bmpWidth, bmpHeight, mHandle, startX, startY, drawWidth, drawHeight, rotate);
        if(ret < 0) {
            Log.e(TAG, "renderBitmap::Fail to render RES::" + ret);
            throw new PDFException(PDFError.ERROR_RENDER_TILE);
        }
    }

    /* 
     * close Page of PDF
     *                   
     * */
    public void closePage() {
        // The guard makes closing idempotent: the native close runs at most once per instance, and
        // repeated calls only log a warning.
        if(!closed) {
            SPDFJNI.closePageWrap(mTitle, mHandle, mPdfPageNum);
            closed= true;
        } else {
            Log.w(TAG, "closePage::Try to close CLOSED PDF_PAGE:"+ mPdfPageNum);
        }
    }
    
    /* 
     * decodeRegionWithRatio
     *   
     * tile
     * 
     * return Bitmap
     * */
    public Bitmap decodeRegionWithRatio(SPDFTile tile) throws PDFException {
    	
        // Reuse a pooled bitmap when one is available
        Bitmap cropped= SPDFLib.S_BITMAP_REUSE.poll();
        // An empty pool leads to a new 270x270 bitmap; pooled bitmaps are used as they are, and
        // the tile's own width and height go separately to the native render.
        if(cropped == null)
        {
        	cropped = Bitmap.createBitmap(270, 270, Bitmap.Config.RGB_565);
        }
        
        try {
	        /* Render to cropped Bitmap */
        	renderTileBitmap(cropped, tile.getWidth(), tile.getHeight(), tile.getTx(), tile.getTy(), tile.getCurrentPageWidth(), tile.getCurrentPageHeight(), tile.getRotation());
        } catch (PDFException e) {
        	// A bitmap from a failed render is recycled, not returned to the pool, so it is never
        	// handed out again.
        	if(cropped != null) cropped.recycle();
        	throw e;
        }
        return cropped;
    }
    
    /* 
     * decode ScreenNail
     *   
     * pageWidth , pageHeight  : page to be decoded 
     * 
     * return PDFTile
     * */
    public PDFTile decodeScreenNail(ViewerInfo viewerInfo, int pageWidth, int pageHeight) throws PDFException {
    	// The screennail cache supplies the target bitmap; the page is drawn at pageWidth x
    	// pageHeight into it, with the bitmap's own size as the output bounds.
    	PDFTile pdfTile = viewerInfo.getScreenNailCache().getReusableBitmap();
        try {
        	renderPageBitmap(pdfTile.getBitmap(), pdfTile.getBitmap().getWidth(), pdfTile.getBitmap().getHeight(), pageWidth, pageHeight, getRotate());
        	
        	// The draw size is recorded only after a successful render, so a tile whose render
        	// failed never carries the new size.
        	pdfTile.setDrawSize(pageWidth, pageHeight);
        	
        } catch (PDFException e) {
        	if(pdfTile != null) pdfTile.recycle();
        	throw e;
        }
        
        return pdfTile;
    }
    
    
    public Bitmap decodeThumbnail(int thumbnailWidth, int thumbnailHeight) throws PDFException {
    	// A new bitmap of exactly the requested size is made on each call and handed to the
    	// caller, who owns it.
    	Bitmap thumbnail = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.RGB_565);
        try {
        	renderPageBitmap(thumbnail, thumbnail.getWidth(), thumbnail.getHeight(), thumbnailWidth, thumbnailHeight, getRotate());
        } catch (PDFException e) {
        	if(thumbnail != null) thumbnail.recycle();
        	throw e;
        }
        
        return thumbnail;
    }

    /* 
     * Get Handle of Page
     *   
     * return mHandle
     * */
    public long getHandle() {
        return mHandle;
    }

    public float getPdfHeight() {
    	// Rotation 0 or 2 keeps the native orientation and any other value swaps the sides; for a
    	// native 600x800 page with rotation 1 this returns 600 and getPdfWidth returns 800.
    	if( mRotate == 0 || mRotate == 2 )
    	{
    		return PDF_HEIGHT;
    	}
    	return PDF_WIDTH;
    }

    /* 
     *   
     * return Pdf page number
     *  */
	public int getPdfPageNum() {
		return mPdfPageNum;
	}

    public float getPdfWidth() {
    	if( mRotate == 0 || mRotate == 2 )
    	{
    		return PDF_WIDTH;
    	}
    	return PDF_HEIGHT;
    }
    
    public int getRotate()
    {
    	return mRotate;
    }
    
    public String toString()
    {
    	// Gives, for example, "3#1" for page 3 with rotation 1.
    	return mPdfPageNum +"#"+mRotate;
    }
}
