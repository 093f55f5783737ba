/*
 * Holds one cached document page: its bitmap, vector and thumbnail bytes, its real size, its
 * embedded-document entries and its hyperlinks sorted by top edge. setBitmapPage and setVectorPage
 * store a full page and clear the thumbnail-only flag. setThumbnail stores only a thumbnail and
 * calls translateToThumbnail, the shared downgrade step that drops everything else. Whether that
 * step keeps the bitmap depends on the global JPEG-thumbnail setting, because without that support
 * the thumbnail image is kept in the bitmap slot. Both lists are created on their first add or
 * get.
 */
package com.lansabex.docviewer.apis.data;

import com.lansabex.docviewer.apis.data.params.ViewStaticParams;

import java.util.ArrayList;

public class DocPageItem {
	/**
	 * Set by translateToThumbnail and cleared by either full-page setter; the cache controller
	 * treats a page with this flag as still needing a full request.
	 */
	private boolean mIsIncludeOnlyThumnail = false;	
	
	private ArrayList<EmbeddedDocumentInfo> mEmbeddedDocumentList = null;
	
	private byte[] mThumbnail = null;
	private byte[] mBitmapPage = null;
	private byte[] mVectorPage = null;
	private int mRealWidth = 0;
	private int mRealHeight = 0;
	
	private ArrayList<HyperlinkInfo> mDocHyperLinkList = null;
		
	//construct
	public DocPageItem() {}
	
	/**
	 * A null link is stored as a fresh HyperlinkInfo, so the list always grows by exactly one per
	 * call.
	 */
	public void                   addDocHyperLink(HyperlinkInfo a_object)  { if(mDocHyperLinkList==null) mDocHyperLinkList = new ArrayList<HyperlinkInfo>();  mDocHyperLinkList.add( a_object==null?new HyperlinkInfo():a_object   ); }
	public void                   addEmbebedDocument(int a_orderID, String a_contentsType, String a_name)  { if(mEmbeddedDocumentList==null) mEmbeddedDocumentList = new ArrayList<EmbeddedDocumentInfo>(3);  mEmbeddedDocumentList.add( new EmbeddedDocumentInfo(a_orderID, a_contentsType, a_name)  ); }
	/**
	 * Unlike the getters, the clear and remove methods do not create the list, so they expect an
	 * earlier add to have run.
	 */
	public void                   clearDocHyperLink()  { mDocHyperLinkList.clear(); }
	public void                   clearEmbeddedDocument()  { mEmbeddedDocumentList.clear(); }
	public byte[]                 getBitmapPage()  { return mBitmapPage; }
	public int                    getDocHyperLinkCnt()  { return (mDocHyperLinkList!=null)? mDocHyperLinkList.size():0; }
	/**
	 * Never returns null: an empty list is created and kept on the first call, so later adds go
	 * into the list the caller already holds.
	 */
	public ArrayList<HyperlinkInfo>   getDocHyperLinkList()  { if(mDocHyperLinkList==null) mDocHyperLinkList = new ArrayList<HyperlinkInfo>();  return mDocHyperLinkList; }
	public HyperlinkInfo          getDocHyperlinkInfo(int a_index)  { if(mDocHyperLinkList==null) mDocHyperLinkList = new ArrayList<HyperlinkInfo>();  return mDocHyperLinkList.get(a_index); }
	public int                    getEmbeddedDocumentCnt()  { return (mEmbeddedDocumentList==null)? 0:mEmbeddedDocumentList.size(); }
	public EmbeddedDocumentInfo   getEmbeddedDocumentInfo(int a_index)  { return mEmbeddedDocumentList.get(a_index); }
	public int                    getRealHeight()  { return mRealHeight; }
	public int                    getRealWidth()  { return mRealWidth; }
	public byte[]                 getThumbnail()  { return mThumbnail; }
	public byte[]                 getVectorPage()  { return mVectorPage; }
	public boolean                isIncludeOnlyThumnail()  { return mIsIncludeOnlyThumnail; }
	
    /**
     * Bubble sort by mBaseTop ascending; only strictly larger tops are swapped, so links with
     * equal tops keep their order. Example with tops 30, 10, 20: the first pass gives 10, 30, 20
     * and the second gives 10, 20, 30.
     */
    public void                   rearrangeHyperLinkList()
                                  {
                                    for(int i=0;i<mDocHyperLinkList.size()-1;i++) {
                                        for(int k=mDocHyperLinkList.size()-1;k>i;k--) {
                                            if(mDocHyperLinkList.get(k-1).mBaseTop > mDocHyperLinkList.get(k).mBaseTop) {
                                                HyperlinkInfo tmp = mDocHyperLinkList.get(k-1);
                                                mDocHyperLinkList.set(k-1, mDocHyperLinkList.get(k));
                                                mDocHyperLinkList.set(k, tmp);
                                            }
                                        }
                                    }
                                  } 	
	 
	public void                   removedDocHyperLink(int a_index)  { mDocHyperLinkList.remove(a_index); }
	public void                   removedEmbedDocument(int a_index)  { mEmbeddedDocumentList.remove(a_index); }
	/**
	 * Leaves the vector page and real size untouched, so a vector page stored earlier stays next
	 * to the new bitmap.
	 */
	public void                   setBitmapPage(byte[] a_bitmapPage, byte[] a_thumbnail)
                                  { mIsIncludeOnlyThumnail = false;
		                            this.mBitmapPage = a_bitmapPage;
		                            this.mThumbnail = a_thumbnail;
	                              }  	
	public void                   setRealHeight(int a_realHeight)  { mRealHeight = a_realHeight; }
	public void                   setRealWidth(int a_realWidth)  { mRealWidth = a_realWidth; }
	/**
	 * Storing a thumbnail alone marks the page as thumbnail-only and discards vector data, size,
	 * links and embedded entries.
	 */
	public void                   setThumbnail(byte[] a_thumbnail)  { this.mThumbnail = a_thumbnail;  translateToThumbnail(); }
	public void                   setVectorPage(byte[] a_bitmapPage, byte[] a_vectorPage, byte[] a_thumbnail, final int a_width, final int a_height)
                                  { mIsIncludeOnlyThumnail = false;
		                            mBitmapPage = a_bitmapPage;
		                            mThumbnail = a_thumbnail;
		                            mVectorPage = a_vectorPage;
		                            this.mRealWidth  = a_width;
		                            this.mRealHeight = a_height;
                                  }	
	/**
	 * Keeps only the thumbnail. With JPEG thumbnail support the bitmap is dropped too; without it
	 * the bitmap slot holds the thumbnail image and is kept.
	 */
	public void                   translateToThumbnail() 
	                              {
                                    mIsIncludeOnlyThumnail = true;
                                    if (ViewStaticParams.getInstance().isSupportsJPEGThumbnail())
                                        mBitmapPage = null;
                                    mVectorPage = null;
                                    this.mRealHeight = 0;
                                    this.mRealWidth = 0;
                                    mEmbeddedDocumentList = null;
                                    mDocHyperLinkList = null;
                                  }
}
