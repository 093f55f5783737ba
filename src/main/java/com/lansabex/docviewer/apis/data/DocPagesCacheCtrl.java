/*
 * Keeps the pages of one document sheet in memory around the viewed page and fetches missing ones
 * one request at a time. Full pages are cached for the current page plus or minus three, and
 * thumbnails for an optional preview range. setPageNum and setPreviewPagesRange move these
 * windows, evict or downgrade items, rebuild the request queue nearest-first and start sending
 * when idle. Completion callbacks store results through the set methods, which ignore pages
 * outside the windows, and then send the next queued request. mDownloadingPage links these steps:
 * 0 means idle.
 */
package com.lansabex.docviewer.apis.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.lansabex.docviewer.request.ShowPageRequest;
import com.lansabex.docviewer.request.ThumbnailRequest;
import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.util.LogUtil;
import com.lansabex.docviewer.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DocPagesCacheCtrl
{ 
    private static final String TAG = DocPagesCacheCtrl.class.getSimpleName(); 
    /**
     * The document id and sheet index decide which completion callbacks belong to this cache;
     * results for others are not stored.
     */
    private String                            mDocId               = null;
    private int                               mNumPages            = 0;
    private int                               mSheetIndex          = 0;
    
    private byte                              mPrintType           = 0;
    private Context                           mContext             = null;
    private RequestInfo                       mRequestInfo         = null;
    
    private IReqShowPageResEvent              mReqShowPageResEvent = null;
    private int                               mCurrentPageNum      = 1;
    
    /**
     * Half-width of the full-page window: with current page 10 the window covers pages 7 to 13.
     */
    private final int                         mPageCacheRange      = 3;  //prev, current, next  is cache range
    /**
     * Inclusive preview (thumbnail) range; both 0 means no preview range, which is how the queue
     * rebuild checks for it.
     */
    private  int                              mPrevBeginPageNum    = 0;
    private  int                              mPrevEndPageNum      = 0;
    
    /**
     * Cached items keyed by 1-based page number.
     */
    private HashMap<Integer, DocPageItem>     mCacheMap            = null;

    private com.lansabex.docviewer.request.ShowPageRequest     mReqShowPage         = null;
    private com.lansabex.docviewer.request.ThumbnailRequest mReqShowElement      = null;

    /**
     * Pending requests as (page, request type) pairs, either REQ_PAGE_WHOLE_INFO or
     * REQ_PAGE_THUMBNAIL; the queue is rebuilt from scratch on every window change.
     */
    private Queue<android.util.Pair<Integer, Integer> >  mRequestPagesQueue = null;
    
    
    /**
     * The node whose container resource receives the page number and sheet index before requests
     * are sent; it is resolved once in the constructor.
     */
    private Node
        mainTarget = null;
    
    /**
     * Page of the request in flight, or 0 when none; pages start at 1, so 0 cannot clash with a
     * real page.
     */
    private int
        
        mDownloadingPage      = 0;
    /**
     * Set by setOnConnectionError; makes the next send check the network first.
     */
    private boolean          mOnConnectionError = false;
      
    //construct
    @SuppressLint("UseSparseArrays")
    public DocPagesCacheCtrl(Context a_context, 
    						 String a_docId, 
    		                 int a_sheetIndex, 
    		                 int a_numPages, 
    		                 byte a_printType,
    		                 RequestInfo a_requestInfo, 
                             IReqShowPageResEvent a_event
    		      		    )
    {
        mDocId = a_docId; 
        mSheetIndex = a_sheetIndex;
        mNumPages = a_numPages;
        mPrintType = a_printType;
        mRequestInfo = a_requestInfo;

        mReqShowPageResEvent = a_event;
        mContext = a_context;
        mRequestPagesQueue = new LinkedList<android.util.Pair<Integer,Integer>>();
        mCacheMap = new HashMap<Integer, DocPageItem>();
        
        // For a "pack" target, climb the parents up to the root node.
        mainTarget = mRequestInfo.getTargetInfo();
        if("pack".equals(mainTarget.getKey())) {
        	while(mainTarget.getParent() != null) mainTarget = mainTarget.getParent();
        }
        
        // For an embedded resource, follow the resource nodes outward until one has none.
        if("embedded".equals(mainTarget.getContainer().getResource().getName())) {
        	while(mainTarget.getContainer().getResource().getNode() != null) mainTarget = mainTarget.getContainer().getResource().getNode();
        }
         
        // Pauses the constructing thread for 50 ms; an interrupt only ends the pause early.
        try{Thread.sleep(50);}catch(InterruptedException e) { }
    }

    /**
     * True if the page lies within current ±3 or within the preview range. With no preview range
     * (0, 0), the second test matches only page 0, which never occurs.
     */
    private boolean isInCacheCondition(int a_pageNum)  {    
    	return ( (a_pageNum >= (mCurrentPageNum - mPageCacheRange)) && (a_pageNum <= (mCurrentPageNum + mPageCacheRange)) ) || ((a_pageNum >= mPrevBeginPageNum) && (a_pageNum <= mPrevEndPageNum));
    }

    /**
     * Checks the slot where a thumbnail is stored in each mode: the thumbnail slot with JPEG
     * support, the bitmap slot without it. A page that is already being fetched is also skipped.
     */
    private boolean isNeedToRequestThumbnail(int a_pageNum) {
        if (ViewStaticParams.getInstance().isSupportsJPEGThumbnail())
        {
            if (getThumbnailImage(a_pageNum) != null)
                return false;
            if (mDownloadingPage != 0 && mDownloadingPage == a_pageNum)
                return false;
        }
        else
        {
            if (getBitmapImage(a_pageNum) != null)
                return false;
            if (mDownloadingPage != 0 && mDownloadingPage == a_pageNum)
                return false;
        }
        
        return true;    	
    }
       
    /**
     * Evictions are collected first and removed after the loop, because removing from mCacheMap
     * while iterating its key set would throw ConcurrentModificationException.
     */
    private void rearrangeCacheMap() { 
    	ArrayList<Integer>  deletableList = new ArrayList<Integer>();

        for(Integer pageNum : mCacheMap.keySet() ) {
        	if( !isInCacheCondition(pageNum) )  { deletableList.add(pageNum); continue; }
        	
        	// Here the page is kept only because of the preview range, so its full data is reduced
        	// to a thumbnail.
        	if( pageNum > mCurrentPageNum+mPageCacheRange || pageNum < mCurrentPageNum-mPageCacheRange ) {    		
        		mCacheMap.get(pageNum).translateToThumbnail();        		
        	}
        }
        
        for(int i=0;i< deletableList.size();i++)
            mCacheMap.remove(deletableList.get(i));
   
        rearrangeRequestPageQueue();
    }
    
    /**
     * The current page goes first, then next and previous pages alternate by distance. Example:
     * current page 5 of 6 gives 5, 6, 4, 3, 2, since 7 and 8 are past the end.
     */
    private void rearrangeRequestPageQueue()  {  
        mRequestPagesQueue.clear();

        if(isNeedToRequestPage(mCurrentPageNum))
        	mRequestPagesQueue.add(new Pair<Integer, Integer>(mCurrentPageNum, ResultInfo.REQ_PAGE_WHOLE_INFO));

        /*
         * current page과의 사이에 다른 페이지가 없으므로, 가까운 페이지부터 요청되도록 한다.
         */
        for(int k = 1; k <= mPageCacheRange; k++) {
            int nextwardPageNum = mCurrentPageNum + k;
            if(nextwardPageNum <= mNumPages && isNeedToRequestPage(nextwardPageNum))
            	mRequestPagesQueue.add(new Pair<Integer, Integer>(mCurrentPageNum + k, ResultInfo.REQ_PAGE_WHOLE_INFO));
            
            int prevwardPageNum = mCurrentPageNum - k;
        	if(prevwardPageNum > 0 && isNeedToRequestPage(prevwardPageNum))
        		mRequestPagesQueue.add(new Pair<Integer, Integer>(mCurrentPageNum - k, ResultInfo.REQ_PAGE_WHOLE_INFO));
            
        }
        
        // Preview pages are queued as thumbnail requests after all full-page requests. Pair
        // equality compares both page and type, so a page already queued with either type is
        // skipped.
        if (mPrevBeginPageNum > 0 && mPrevEndPageNum > 0) {
            for (int i = mPrevBeginPageNum; i <= mPrevEndPageNum; ++i) {
                if (!isNeedToRequestThumbnail(i))
                    continue;
                
                if (mRequestPagesQueue.contains(new Pair<Integer, Integer>(i, ResultInfo.REQ_PAGE_WHOLE_INFO)))
                    continue;
                
                if (mRequestPagesQueue.contains(new Pair<Integer, Integer>(i, ResultInfo.REQ_PAGE_THUMBNAIL)))
                    continue;
                
                mRequestPagesQueue.add(new Pair<Integer, Integer>(i, ResultInfo.REQ_PAGE_THUMBNAIL));
            }
        }
    }
    
    /**
     * Sends only the head of the queue; the next request goes out when a completion callback calls
     * this method again.
     */
    private void tryToRequestPage() { 
    	if(mRequestPagesQueue.size() > 0) {
    		if(mOnConnectionError==true) {
    			// While the network is still down, report error 300012, mark the cache idle and
    			// keep the queue for a later attempt.
    			if(!NetUtil.checkNetworkIsEnabled(mContext))   {  mDownloadingPage = 0;  mReqShowPageResEvent.onError(300012, DVCommon.getClientErrorMessage(300012, mContext)); return; }
    			else {
    				mOnConnectionError=false; 
    			}
    		}

    		android.util.Pair<Integer, Integer> targetPageItem = mRequestPagesQueue.poll();
    		mDownloadingPage = targetPageItem.first;

            final int requestType = targetPageItem.second;
            // The request constructors get no page number, only mRequestInfo, so the page is
            // recorded here on the resource of mainTarget, which was derived from that same
            // request info.
            mainTarget.getContainer().getResource().setVersion(mDownloadingPage);

    		// Thumbnail entries use ThumbnailRequest; any other type sends a full-page
    		// ShowPageRequest.
    		if (requestType == ResultInfo.REQ_PAGE_THUMBNAIL)
    		{
    			mReqShowElement = new com.lansabex.docviewer.request.ThumbnailRequest(mContext, mRequestInfo, mReqShowPageResEvent);
    			mReqShowElement.start();
    		}
    		else
    		{
    			mReqShowPage = new com.lansabex.docviewer.request.ShowPageRequest(mContext, mRequestInfo, mReqShowPageResEvent);
    			mReqShowPage.start();    			
    		}
    	}
    	else
    		mDownloadingPage = 0;
    }    
    
    //(public+) method
    public void cancelRequest() {
    	if(mReqShowPage != null) 	mReqShowPage.cancel();
        if(mReqShowElement != null) mReqShowElement.cancel();            
    }
    
    /**
     * Resets the preview range and drops all cached pages and pending requests; the current page
     * and mDownloadingPage keep their values.
     */
    public void clear() {
        mPrevBeginPageNum = 0;
        mPrevEndPageNum = 0;
    	mCacheMap.clear();
    	mRequestPagesQueue.clear();

    	System.gc(); 
    	Runtime.getRuntime().gc();        
    }  
    
    public void clearRequestPagesQueue() {
    	mRequestPagesQueue.clear();
    }
    
    /**
     * Cancels any request objects still held, then empties the cache through clear.
     */
    public void close(boolean a_isNewDoc) {
		if(mReqShowPage != null) 	mReqShowPage.cancel();
	    if(mReqShowElement != null) mReqShowElement.cancel();           
	    clear();
	}
    
    public boolean downloadingPageExist() {
    	if(mDownloadingPage==0) return false;
    	return true;
    }

    /**
     * This and the other image getters return null when the page is not cached.
     */
    public byte[] getBitmapImage(int a_pageNum)   {
    	DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem == null) return null;
    	
		return pageItem.getBitmapPage();
    }
    
    /**
     * Returns null only when the page is not cached; for a cached page without links, the item
     * creates and returns an empty list.
     */
    public ArrayList<HyperlinkInfo> getDocHyperLinkList(int a_pageNum) {
    	DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem == null) return null;
    	
		return (pageItem.getDocHyperLinkList()==null? null : pageItem.getDocHyperLinkList());
    }
    
    public int getDownloadingPage() {
    	return mDownloadingPage;
    }
    
    public DocPageItem getItem(int a_pageNum) {
    	return mCacheMap.get(a_pageNum);
    }
    
    public byte getPrintType() {
    	return mPrintType;
    }
    
    public byte[] getThumbnailImage(int a_pageNum)  {
    	DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem == null) return null;
    	
		return pageItem.getThumbnail();
    }
    
    public byte[] getVectorImage(int a_pageNum)  {
    	DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem == null) return null;
    	
		return pageItem.getVectorPage();
    }    

    
    /**
     * True when the page is absent, is thumbnail-only, or has no bitmap and is not the page now
     * downloading.
     */
    public boolean isNeedToRequestPage(int a_pageNum)  {        
    	DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem==null) return true;
    	
    	if(pageItem.isIncludeOnlyThumnail()==true) return true;
    	
    	if(getBitmapImage(a_pageNum)==null && (mDownloadingPage==0 || mDownloadingPage!=a_pageNum) ) return true;
    	
    	return false;
    }
    
    /**
     * Drops the request references and marks the cache idle without cancelling anything.
     */
    public void resetRequest()      { mReqShowPage = null; mReqShowElement = null; mDownloadingPage = 0; }
    
	/**
	 * Closes as for a new document, then marks the cache idle, clears the queue and pauses for 50
	 * ms.
	 */
	public void newDoc() {
            
        close(true);
    	mDownloadingPage  = 0; 
     	mRequestPagesQueue.clear(); 
     	
     	
     	try{Thread.sleep(50);}catch(InterruptedException e) { }
    }
        
                                                
    /**
     * Results for another document or sheet are discarded, but the next queued request is still
     * sent.
     */
    public void onShowElementComplete(String a_docId, 
                                      int a_sheetIndex, 
                                      int a_pageNum, 
                                      byte[] a_thumbnail
                                     )         {  
                                                    LogUtil.logv(TAG, "onShowElementComplete: " + a_pageNum);
                                                    	
                                                    // check a document, sheet
                                                    if(mDocId.equals(a_docId) && mSheetIndex==a_sheetIndex) {
                                                        // In JPEG mode the thumbnail goes into its own slot.
                                                        // Otherwise it goes into the bitmap slot with
                                                        // a_isThumbnail true, so the page is still flagged
                                                        // thumbnail-only.
                                                        if (ViewStaticParams.getInstance().isSupportsJPEGThumbnail())
                                                        {
                                                            setBitmapPageData(a_pageNum, null, a_thumbnail, true);
                                                        }
                                                        else
                                                        {
                                                            setBitmapPageData(a_pageNum, a_thumbnail, null, true);
                                                        }                                                          
                                                    }
                                                    tryToRequestPage();
                                                }
                                                	   
	public void onShowPageComplete(String a_docId, int a_sheetIndex, byte a_printType, int a_pageNum, byte[] a_data_BMP, byte[] a_data_Vector, byte[] a_data_Thumbnail, int a_numPages, ResDOPageInfo a_resDOPageInfo, boolean value) {  
		// When value is true, the delivered page becomes current even if the document check fails,
		// but the windows are not recomputed here.
		if(value)
			mCurrentPageNum  = a_pageNum;
		// check a document, sheet
	 	if(mDocId.equals(a_docId) && mSheetIndex==a_sheetIndex) {
	 		// Print type 0 stores a bitmap page; any other value stores a vector page sized from
	 		// a_resDOPageInfo.
	 		mNumPages = a_numPages;	 		
	 		if(a_printType==0)  { setBitmapPageData(a_pageNum, a_data_BMP, a_data_Thumbnail, false);  }	 		
	 		else                { setVectorPageData(a_pageNum, a_data_BMP, a_data_Vector, a_data_Thumbnail, a_resDOPageInfo.getWidth(), a_resDOPageInfo.getHeight());

                LogUtil.logd(TAG, "onPrintPageComplete 1-1 setVectorPageData   mNumPages   :" + mNumPages);
                LogUtil.logd(TAG, "onPrintPageComplete 1-2 a_vifBuffer.length   :" + a_data_Vector.length);	 		    
	 		}
	 	}
	 	tryToRequestPage();
	}
    
	public void setBitmapPageData(int a_pageNum, byte[] a_data_BMP, byte[] a_data_thumbnail, boolean a_isThumbnail) {
		// Pages outside both windows are dropped silently.
		if( !isInCacheCondition(a_pageNum) ) return;	
		
		DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem == null) pageItem = new DocPageItem();
		
        // No bitmap means thumbnail only: setThumbnail also clears vector data, size and links.
        if(a_data_BMP == null) 
        {
        	pageItem.setThumbnail(a_data_thumbnail);
        } 
        else 
        {
			pageItem.setBitmapPage(a_data_BMP, a_data_thumbnail); 
			// A thumbnail delivered in the bitmap slot is downgraded right after it is stored.
			if(a_isThumbnail) pageItem.translateToThumbnail();
		}
		
        mCacheMap.put(a_pageNum, pageItem);	        
	}

    public void setEmbeddedDocInfo(int a_pageNum, DocPageItem a_pageItem) {
		if( !isInCacheCondition(a_pageNum)  ) return;
		
		DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem==null) pageItem = new DocPageItem();
    	
   	    // Only the first embedded list is kept; a page that already has entries ignores later
   	    // calls.
   	    if(pageItem.getEmbeddedDocumentCnt() > 0)	return;   	    
   	    
        for(int i = 0; i < a_pageItem.getEmbeddedDocumentCnt(); i++) 
        {
           	int orderID = a_pageItem.getEmbeddedDocumentInfo(i).getOrderID();
           	String type = a_pageItem.getEmbeddedDocumentInfo(i).getContentsType();
           	String name = a_pageItem.getEmbeddedDocumentInfo(i).getName();
           	pageItem.addEmbebedDocument(orderID, type, name);
        }   

        mCacheMap.put(a_pageNum, pageItem);	        
	}
	
	public void setEvent(IReqShowPageResEvent a_reqShowPageResEvent)  { mReqShowPageResEvent = a_reqShowPageResEvent; }
	
	public void setHyperLinkDocInfo(int a_pageNum, ArrayList<HyperlinkInfo> a_hyperLinkDocInfo) {    	
		if(isInCacheCondition(a_pageNum)==false ) return;
		
		DocPageItem pageItem = mCacheMap.get(a_pageNum);
    	if(pageItem==null) pageItem = new DocPageItem();
    	
   	    // As with embedded entries, only the first link list is kept; links are then sorted by top
   	    // edge.
   	    if(pageItem.getDocHyperLinkCnt() > 0) return;
   	    
   	    for(int i = 0; i < a_hyperLinkDocInfo.size(); i++) pageItem.addDocHyperLink(a_hyperLinkDocInfo.get(i));

        pageItem.rearrangeHyperLinkList();
        
        mCacheMap.put(a_pageNum, pageItem);	        
	}
	
    public void setNumPages(int a_numPages)   { LogUtil.logv(TAG, "setNumPages: " + a_numPages); mNumPages = a_numPages; }

    /**
     * The network is checked on the next send, not here.
     */
    public void setOnConnectionError() { 
    		                                LogUtil.logw(TAG, "setOnConnectionError!");  mOnConnectionError=true; 
    		                             }
    
    /**
     * Moves the full-page window, evicts items and rebuilds the queue. Sending starts only when no
     * request is in flight; otherwise the running request's callback continues the queue.
     */
    public void setPageNum(int a_pageNum) { 
        LogUtil.logv(TAG, "setPageNum: " + a_pageNum);
    	mCurrentPageNum = a_pageNum;
    	rearrangeCacheMap();
    	
        if(mDownloadingPage==0) tryToRequestPage();
    }

  /**
   * Moves the thumbnail window, with the same eviction, queue rebuild and idle check as
   * setPageNum.
   */
  public void setPreviewPagesRange(int p_prevBeginPageNum, int p_prevEndPageNum)   {
      LogUtil.logv(TAG, "setPreviewPagesRange: " + p_prevBeginPageNum + ", " + p_prevEndPageNum);

      mPrevBeginPageNum = p_prevBeginPageNum;
      mPrevEndPageNum = p_prevEndPageNum;
      
      rearrangeCacheMap();
      
      if (mDownloadingPage == 0) tryToRequestPage();
  }
  
  public void setPrintType(byte printType)   { LogUtil.logv(TAG, "setPrintType: " + printType); mPrintType = printType; }	
    
    public void setSheetIndex(int a_sheetIndex) { 
                                                    LogUtil.logv(TAG, "setSheetIndex: " + a_sheetIndex);
                                                    // The sheet index is written as the container's
                                                    // count before the field itself is updated.
                                                    mainTarget.getContainer().setCount(a_sheetIndex);  mSheetIndex = a_sheetIndex; 
                                                }    
    	
    /**
     * Stores bitmap, vector data, thumbnail and real size together and clears the thumbnail-only
     * flag.
     */
    public void setVectorPageData(int a_pageNum, byte[] a_data_BMP, byte[] a_data_Vector, byte[] a_data_Thumbnail, final int  a_width, final int a_height) {
	    if(isInCacheCondition(a_pageNum)==false ) return; 
	    
		DocPageItem pageItem = mCacheMap.get(a_pageNum);
		if(pageItem==null) pageItem = new DocPageItem();
				
		pageItem.setVectorPage(a_data_BMP, a_data_Vector, a_data_Thumbnail, a_width, a_height);
		
        mCacheMap.put(a_pageNum, pageItem);	        	
	}

    /**
     * The arrays are parallel; a_orderID sets how many entries are read, so the other two arrays
     * must be at least as long.
     */
    public void setEmbeddedDocInfo(int a_pageNum, 
                                   int [] a_orderID, 
			                       String[] a_typeString, 
			                       String[] a_name)
    { 
    	if( isInCacheCondition(a_pageNum) ==false) return;   	
    	
		DocPageItem pageItem = mCacheMap.get(a_pageNum);
		if(pageItem==null) pageItem = new DocPageItem();
    		
	    if(pageItem.getEmbeddedDocumentCnt() > 0 )	 return;	    
   	    
        for(int i = 0; i < a_orderID.length; i++) {
        	int orderID = a_orderID[i];
        	String type = a_typeString[i];
        	String name = a_name[i];
        	pageItem.addEmbebedDocument(orderID, type, name);
        }   

        
        mCacheMap.put(a_pageNum, pageItem);
    }
}
