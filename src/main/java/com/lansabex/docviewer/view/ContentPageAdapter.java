/*
 * Supplies one PdfPageViewGroup per page of the content held by the shared ViewerInfo, and relays
 * what those pages report. Each page view is wired with this adapter as its page-event and
 * drawing-event listener. The adapter forwards each callback to at most one outside listener of
 * each kind, and drops it when none is set. changedDrawingMode and redrawIfCurrentPage fan out to
 * every view returned by getAllViews, skipping views of other types.
 */
package com.lansabex.docviewer.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.pdf.PdfPageViewGroup;
import com.lansabex.docviewer.pdf.PdfPageViewGroup.OnContentPageEventListener;
import com.lansabex.docviewer.pdf.PdfPageViewGroup.OnDrawingEventListener;

public class ContentPageAdapter extends CachedPageAdapter implements OnContentPageEventListener, OnDrawingEventListener {

    private static final String TAG = "[ContentPageAdapter]";

    private OnContentPageEventListener mPageEventListener = null;
    private OnDrawingEventListener mDrawingEventListener = null;
	/**
	 * Shared with every page view created in getView, so they all read the same current
	 * ContentInfo.
	 */
	private final ViewerInfo mViewerInfo;


    public ContentPageAdapter(ViewerInfo viewerInfo) {
    	mViewerInfo = viewerInfo;
	}

	public void changedDrawingMode() {
        for (View pageView : getAllViews()) {
            if (pageView instanceof PdfPageViewGroup) {
                ((PdfPageViewGroup) pageView).changedDrawingMode();
            }
        }
    }

    @Override
    public int getCount() {
        ContentInfo contentInfo = mViewerInfo.getContentInfo();
        // With no content loaded the count is zero, so the pager shows nothing until ContentInfo
        // is set.
        if(contentInfo == null)
        	return 0;
        return mViewerInfo.getContentInfo().getTotalPages();
    }

    @Override
    public View getView(View convertView, int position, ViewGroup parent) {
    	
        Log.d(TAG, "getView(" + position + ")");
        
        PdfPageViewGroup contentPageDrawer = (PdfPageViewGroup) convertView;
        
        // A recycled view already carries its ViewerInfo and listeners, so only a newly made view
        // is wired, which registers this adapter once per view.
        if (contentPageDrawer == null) {
        	contentPageDrawer = new PdfPageViewGroup(parent.getContext());
        	contentPageDrawer.setViewerInfo(mViewerInfo);
        	contentPageDrawer.setOnContentPageEventListener(this);
			contentPageDrawer.setOnDrawingEventListener(this);
        }
        
        ContentInfo contentInfo = mViewerInfo.getContentInfo();
        // Without content, setPage is skipped and only the position below is updated.
        if(contentInfo != null) {
        	PageInfo pageInfo = contentInfo.getPageInfo(position);
        	Log.d(TAG, "getView(" + position + ") : pageInfo: " + pageInfo.getPageNo());
        	contentPageDrawer.setPage(pageInfo, contentInfo.getContentId());
			contentPageDrawer.setVisibility(View.VISIBLE);
        }else {
        	Log.d(TAG, "getView(" + position + ") mContentView.mContentInfo is NULL!!");
        }
        
        // The position is stored even when no content is loaded, so the inner page view knows
        // which slot it fills.
        contentPageDrawer.getContentPageView().setPosition(position);
        return contentPageDrawer;
    }

    @Override
    public void onDrawing(float x, float y) {
        if (mDrawingEventListener != null) {
            mDrawingEventListener.onDrawing(x, y);
        }
    }

    @Override
    public void onEndDrawing() {
        if (mDrawingEventListener != null) {
            mDrawingEventListener.onEndDrawing();
        }
    }

    @Override
    public void onPageClicked(PageInfo pageInfo) {
        // A null page is ignored before logging, so this method never passes null to the outside
        // listener.
        if(pageInfo == null) return;
        Log.i(TAG, "onPageClicked() pageno : " + pageInfo.getPageNo());
        if (mPageEventListener != null) {
            mPageEventListener.onPageClicked(pageInfo);
        }
    }

    @Override
    public void onPageMoved(boolean movedToRight, int lastPage, Point startPageToPoint, Point endPageToPoint, Rect screenRect, float scale, int rotation, PDFTile tile, Bitmap pageBitmap) {
        if (mPageEventListener != null) {
            mPageEventListener.onPageMoved(movedToRight, lastPage, startPageToPoint, endPageToPoint, screenRect, scale, rotation, tile, pageBitmap);
        }
    }

    @Override
    public void onStartDrawing() {
        if (mDrawingEventListener != null) {
            mDrawingEventListener.onStartDrawing();
        }
    }

    /**
     * The call goes to every cached page view; the adapter does not track which one is current.
     */
    public void redrawIfCurrentPage() {
        for (View pageView : getAllViews()) {
            if (pageView instanceof PdfPageViewGroup) {
                ((PdfPageViewGroup) pageView).redrawIfCurrentPage();
            }
        }
    }

    /**
     * Passing null stops forwarding of page events, while the page views keep reporting to this
     * adapter.
     */
    public void setOnContentPageEventListener(OnContentPageEventListener listener) {
        mPageEventListener = listener;
    }

    public void setOnDrawingEventListener(OnDrawingEventListener listener) {
        mDrawingEventListener = listener;
    }
}
