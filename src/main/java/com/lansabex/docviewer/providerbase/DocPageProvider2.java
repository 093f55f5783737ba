/*
 * Holds the viewing state of one opened document and builds the requests sent for it.
 * H_initRequestData must run first: it walks the request's node tree to the node that names the
 * document, reads the current page and sheet from that node, fills a DocPagesCacheCtrl with the
 * first page's images, and creates the memo job list when memos are allowed. Each combine request
 * clones mRequestInfo and rewrites only the clone's end-point container, with a page selection
 * from setPageList or a memo bundle from getMemoPageList. H_openEmbeddedDoc builds a second
 * request for an embedded document in the same node shape that H_initRequestData walks.
 */
package com.lansabex.docviewer.providerbase;

import android.content.Context;
import android.graphics.Point;

import com.lansabex.docviewer.apis.common.DVConstants;
import com.lansabex.docviewer.apis.data.DocPageItem;
import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;
import com.lansabex.docviewer.apis.data.EmbeddedDocumentInfo;
import com.lansabex.docviewer.apis.data.HyperlinkInfo;
import com.lansabex.docviewer.apis.data.HyperlinkManager;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDODocInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.data.response.ResDOSheetInfo;
import com.lansabex.docviewer.apis.network.IReqCombinePagesAndSendResEvent;
import com.lansabex.docviewer.apis.network.IReqCombinePagesResEvent;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.document.model.Bundle2;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.DocumentInfo;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.PageSelection;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.document.model.Section;
import com.lansabex.docviewer.memo.FreeDraw;
import com.lansabex.docviewer.memo.MemoAction;
import com.lansabex.docviewer.memo.MemoJob;
import com.lansabex.docviewer.memo.PageJobList;
import com.lansabex.docviewer.netbase.CombinePagesRequest;
import com.lansabex.docviewer.netbase.CombinePagesRouter;
import com.lansabex.docviewer.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocPageProvider2
{
	private static final String TAG = "H_DocPageProvider";

	private DocPagesCacheCtrl mDocPagesCacheCtrl = null;

	/**
	 * Built by H_initRequestData only when the first page lists embedded entries; otherwise it
	 * keeps what H_set1stPageItem stored, or null.
	 */
	private DocPageItem m1stPageItem = null;

	/**
	 * Both start at 1 and are overwritten by H_initRequestData, from the target resource's version
	 * and the sheet's page count.
	 */
	private int mCurrentPage = 1;
	private int mNumPages = 1;
	private int mRequestedPageNum = -1;
	private boolean mIsRequestWaiting = false;

	/**
	 * Steps taken from the request's target node to mTarget, counted up parent links and then down
	 * embedded-resource links.
	 */
	private int mDepth = 0;
	private String mDocId = null;
	/**
	 * Print type code: 1 gives the name "vector", 2 gives "pdfs", and any other value gives
	 * "bitmap" wherever this class names a selection, bundle or label.
	 */
	private byte mPrintType = 0;

	private boolean mIsMultisheet = false;
	private int mRequestedSheetIndex = 0;
	private int mCurrentSheetIndex = 0;

	private boolean mInEmbeddedDoc = false;
	private boolean mInRequestingEmbeddedDoc = false;
	private ArrayList<EmbeddedDocumentInfo> mEmbeddedDocumentInfos = null;

	private boolean mIsTablet = false;

	private RequestInfo mRequestInfo = null;
	private RequestInfo mRequestInfoEmbedded = null;

	/**
	 * The node that names the shown document, found by H_initRequestData; H_openEmbeddedDoc writes
	 * the current page into its resource version.
	 */
	private Node mTarget = null;

	private ResDODocInfo mDocInfo = null;
	private ResDOPageInfo mCurrentPageInfo = null;

	/**
	 * Both are read from ViewStaticParams and then forced false when the document is embedded.
	 */
	private boolean mIsDocPageAvailableMemo = false;
	private boolean mIsAvailableCombinedPDF = false;
 
	/**
	 * Memo strokes keyed by page; null when memos were not allowed at init.
	 */
	private PageJobList mPageJobList = null;

	private Node H_getTarget()
	{
		return this.mTarget;
	}

	/**
	 * Packs every memo page into a Bundle2 by reusing model fields: one Section per page and one
	 * DocumentInfo per stroke. Returns null when there is no job list, which H_requestCombineMemo
	 * then attaches as the bundle.
	 */
	private Bundle2 getMemoPageList()
	{
		if (this.mPageJobList == null) {
			return null;
		}
		Bundle2 bundle = new Bundle2();
		switch (this.mPrintType)
		{
		case 1:
			bundle.setName("vector");

			break;
		case 2:
			bundle.setName("pdfs");

			break;
		default:
			bundle.setName("bitmap");
		}
		bundle.setSections(new ArrayList());
		this.mPageJobList.initKeySet();
		while (this.mPageJobList.hasNext())
		{
			int page = this.mPageJobList.next();

			LogUtil.logw("H_DocPageProvider", "page: " + Integer.toString(page));
			Section section = new Section();
			section.setStartPage(page);
			MemoJob job = this.mPageJobList.getMemoJob(page);

			// The Section's page-range and depth fields carry the memo canvas width and height,
			// not page numbers.
			section.setEndPage(job.getMemoWidth());
			section.setDepth(job.getMemoHeight());
			section.setDocuments(new ArrayList());

			ArrayList<MemoAction> actionList = job.getActionList();
			Iterator actionIterator = actionList.iterator();
			while (actionIterator.hasNext())
			{
				MemoAction action = (MemoAction) actionIterator.next();
				DocumentInfo docs = new DocumentInfo();
				// Every action is cast to FreeDraw, so the job list must hold only FreeDraw
				// actions.
				FreeDraw item = (FreeDraw) action;
				int color = item.getColor();
				Integer colorInteger = Integer.valueOf(color);
				// Colour is written as 8 hex digits of the int, alpha first; 0xFF0000FF becomes
				// "#ff0000ff", and negative ints keep all 8 digits.
				String hexColorString = String.format("#%08x", new Object[] { colorInteger });
				docs.setAuthor(hexColorString);
				int penThickness = item.getWidth();
				docs.setPageCount(penThickness);
				boolean isErase = item.isErase();
				if (isErase) {
					docs.setTitle("eraser");
				} else {
					docs.setTitle("pen");
				}
				docs.setTags(new ArrayList());

				// points are written as "x,y" pairs, 25 points per string
				int count = 0;
				StringBuilder strBuilder = new StringBuilder();
				ArrayList<Point> path = item.getPath();
				while (count < path.size())
				{
					Point point = path.get(count);
					strBuilder.append(point.x);
					strBuilder.append(",");
					strBuilder.append(point.y);
					// With 30 points, point 24 closes the first string with no trailing comma, and
					// points 25 to 29 form a second string that is added after the loop.
					if (count % 25 == 24)
					{
						docs.getTags().add(strBuilder.toString());
						strBuilder = new StringBuilder();
					}
					else if (count < path.size() - 1)
					{
						strBuilder.append(",");
					}
					count++;
				}
				// Adds the last partial group; a path that is empty or a multiple of 25 points
				// long leaves the builder empty, so no extra tag is added.
				if (strBuilder.length() > 0) {
					docs.getTags().add(strBuilder.toString());
				}
				section.getDocuments().add(docs);
			}
			bundle.getSections().add(section);
		}
		return bundle;
	}

	/**
	 * Turns the cloned request's end-point container into a page selection: the resource is
	 * removed and the pages are copied in order, so [2, 5] with print type 1 becomes "vector"
	 * pages [2, 5].
	 */
	private void setPageList(RequestInfo req, List<Integer> requestPages)
	{
		Node target = req.getEndPointTarget();
		target.getContainer().setResource(null);

		PageSelection pageSelection = new PageSelection();
		switch (this.mPrintType)
		{
		case 1:
			pageSelection.setName("vector");

			break;
		case 2:
			pageSelection.setName("pdfs");

			break;
		default:
			pageSelection.setName("bitmap");
		}
		pageSelection.setPages(new ArrayList());

		pageSelection.getPages().clear();
		pageSelection.getPages().addAll(requestPages);
		target.getContainer().setSelection(pageSelection);
	}

	private void setRequestInfoEmbedded(RequestInfo requestInfoEmbedded)
	{
		this.mRequestInfoEmbedded = requestInfoEmbedded;
	}

	public void H_clearMemo()
	{
		LogUtil.logv("H_DocPageProvider", "H_clearMemo");
		this.mPageJobList.clear();
	}

	public DocPageItem H_get1stPageItem()
	{
		return this.m1stPageItem;
	}

	public int H_getCurrentPage()
	{
		return this.mCurrentPage;
	}

	public ResDOPageInfo H_getCurrentPageInfo()
	{
		return this.mCurrentPageInfo;
	}

	public int H_getCurrentSheetIndex()
	{
		return this.mCurrentSheetIndex;
	}

	public int H_getDepth()
	{
		return this.mDepth;
	}

	public String H_getDocId()
	{
		return this.mDocId;
	}

	public ResDODocInfo H_getDocInfo()
	{
		return this.mDocInfo;
	}

	public DocPagesCacheCtrl H_getDocPagesCacheCtrl()
	{
		return this.mDocPagesCacheCtrl;
	}

	public ArrayList<EmbeddedDocumentInfo> H_getEmbeddedDocumentInfos()
	{
		return this.mEmbeddedDocumentInfos;
	}

	public int H_getNumPages()
	{
		return this.mNumPages;
	}

	public PageJobList H_getPageJobList()
	{
		return this.mPageJobList;
	}

	public byte H_getPrintType()
	{
		return this.mPrintType;
	}

	public RequestInfo H_getRequestInfo()
	{
		return this.mRequestInfo;
	}

	public RequestInfo H_getRequestInfoEmbedded()
	{
		return this.mRequestInfoEmbedded;
	}

	public int H_getRequestedPageNum()
	{
		return this.mRequestedPageNum;
	}

	public int H_getRequestedSheetIndex()
	{
		return this.mRequestedSheetIndex;
	}

	/**
	 * Order matters: the memo list is created from the ViewStaticParams flag before inEmbeddedDoc
	 * is applied, the images are popped once from ViewStaticParams, and the cache must exist
	 * before page 1 data and hyperlinks are stored.
	 */
	public void H_initRequestData(Context context, RequestInfo requestInfo, ResDODocInfo docInfo, ResDOSheetInfo sheetInfo, ResDOPageInfo currentPageInfo, boolean inEmbeddedDoc, IReqShowPageResEvent reqShowPageResEvent)
	{
		LogUtil.logv("H_DocPageProvider", "H_initRequestData");
		this.mIsTablet = ViewStaticParams.getInstance().isTablet();
		this.mIsDocPageAvailableMemo = ViewStaticParams.getInstance().isAvailableMemo();
		this.mIsAvailableCombinedPDF = ViewStaticParams.getInstance().isAvailableCombinedPDF();

		this.mPageJobList = (H_isDocPageAvailableMemo() ?new PageJobList() : null);

		this.mRequestInfo = requestInfo;
		this.mTarget = requestInfo.getTargetInfo();
		String key = this.mTarget.getKey();
		// A "pack" target hangs below its document node, so the walk climbs to the root; two
		// parents add 2 to mDepth.
		if ("pack".equals(key)) {
			while (this.mTarget.getParent() != null)
			{
				this.mTarget = this.mTarget.getParent();
				this.mDepth += 1;
			}
		}
		String rstrName = this.mTarget.getContainer().getResource().getName();
		// An "embedded" resource points to a nested document node; the walk follows these links to
		// the innermost one, one depth step each.
		if ("embedded".equals(rstrName)) {
			while (this.mTarget.getContainer().getResource().getNode() != null)
			{
				this.mTarget = this.mTarget.getContainer().getResource().getNode();
				this.mDepth += 1;
			}
		}
		// The resource version holds the page to show; H_openEmbeddedDoc stores the current page
		// there before the request is cloned.
		this.mCurrentPage = this.mTarget.getContainer().getResource().getVersion();
		this.mCurrentSheetIndex = this.mTarget.getContainer().getCount();

		this.mDocInfo = docInfo;
		this.mDocId = this.mDocInfo.getDocId();
		this.mIsMultisheet = this.mDocInfo.isMultiSheet();

		H_setNumPages(sheetInfo.getNumPages());

		this.mCurrentPageInfo = currentPageInfo;
		if ((this.mCurrentPageInfo != null) && (this.mCurrentPageInfo.getEmbeddedEntryList().size() > 0))
		{
			this.m1stPageItem = new DocPageItem();
			for (int i = 0; i < this.mCurrentPageInfo.getEmbeddedEntryList().size(); i++) {
				this.m1stPageItem.addEmbebedDocument(this.mCurrentPageInfo.getEmbeddedEntryList().get(i).getOrderId(), this.mCurrentPageInfo.getEmbeddedEntryList().get(i).getDocType(), this.mCurrentPageInfo.getEmbeddedEntryList().get(i).getFileName());
			}
		}
		// popImages fills the holder's vector, bitmap and thumbnail buffers that were waiting in
		// ViewStaticParams for page 1.
		ViewStaticParams.ImageBufHolder imageBufHolder = new ViewStaticParams.ImageBufHolder();
		ViewStaticParams.getInstance().popImages(imageBufHolder);
		byte[] vector = imageBufHolder.mVector;
		byte[] bmp = imageBufHolder.mBMP;
		byte[] thumb = imageBufHolder.mThumbnail;

		this.mPrintType = DVConstants.getPrintTypeFromString(this.mCurrentPageInfo.getPrintType());
		this.mDocPagesCacheCtrl = new DocPagesCacheCtrl(context, this.mDocId, this.mCurrentSheetIndex, H_getNumPages(), this.mPrintType, this.mRequestInfo, reqShowPageResEvent);
		// Print types 1 and 2 store vector data together with the page size; any other type stores
		// only the bitmap and thumbnail.
		switch (this.mPrintType)
		{
		case 1:
		case 2:
			int wInt = this.mCurrentPageInfo.getWidth();
			int hInt = this.mCurrentPageInfo.getHeight();
			this.mDocPagesCacheCtrl.setVectorPageData(1, bmp, vector, thumb, wInt, hInt);

			break;
		default:
			this.mDocPagesCacheCtrl.setBitmapPageData(1, bmp, thumb, false);
		}
		this.mInEmbeddedDoc = inEmbeddedDoc;
		// Memo and combined-PDF support are turned off inside an embedded document, whatever
		// ViewStaticParams allowed.
		this.mIsDocPageAvailableMemo = (H_isDocPageAvailableMemo() && (!this.mInEmbeddedDoc));
		this.mIsAvailableCombinedPDF = (H_isAvailableCombinedPDF() && (!this.mInEmbeddedDoc));

		this.mDocPagesCacheCtrl.setPageNum(1);
		if ((this.mCurrentPageInfo != null) && (this.mCurrentPageInfo.getHyperlinkEntryList().size() > 0))
		{
			ArrayList<HyperlinkInfo> hyperLinkInfos = new ArrayList();
			HyperlinkManager.moveHyperlinkList(this.mCurrentPageInfo.getHyperlinkEntryList(), hyperLinkInfos);
			// Hyperlinks are moved into a new list and keyed by mCurrentPage, while the cache
			// itself is set to page 1.
			this.mDocPagesCacheCtrl.setHyperLinkDocInfo(this.mCurrentPage, hyperLinkInfos);
		}
	}

	public boolean H_isAvailableCombinedPDF()
	{
		return this.mIsAvailableCombinedPDF;
	}

	public boolean H_isDocPageAvailableMemo()
	{
		return this.mIsDocPageAvailableMemo;
	}

	public boolean H_isInEmbeddedDoc()
	{
		return this.mInEmbeddedDoc;
	}

	public boolean H_isInRequestingEmbeddedDoc()
	{
		return this.mInRequestingEmbeddedDoc;
	}

	public boolean H_isMultiSheet()
	{
		return this.mIsMultisheet;
	}

	public boolean H_isRequestWaiting()
	{
		return this.mIsRequestWaiting;
	}

	public boolean H_isTablet()
	{
		return this.mIsTablet;
	}

	/**
	 * Builds mRequestInfoEmbedded for the embedded file: the innermost document node of the copy
	 * becomes an "embedded" host, and a new hidden "doc" node for the file is attached below it.
	 * This is the shape H_initRequestData later walks. If cloning fails, the error is only logged
	 * and the steps below run on whatever mRequestInfoEmbedded already holds.
	 */
	public void H_openEmbeddedDoc(int orderId, String url)
	{
		LogUtil.logv("H_DocPageProvider", "H_openEmbeddedDoc");
		try
		{
			H_getTarget().getContainer().getResource().setVersion(H_getCurrentPage());
			setRequestInfoEmbedded(H_getRequestInfo().clone());
		}
		catch (CloneNotSupportedException e)
		{
			LogUtil.loge("H_DocPageProvider", "Open embedded doc error", e);
		}
		// Shown name is order id and url joined by a dot, so order 3 with url "xlsx" gives
		// "3.xlsx".
		H_getRequestInfoEmbedded().setShownDocName(Integer.toString(orderId) + "." + url);
		Node target = H_getRequestInfoEmbedded().getTargetInfo();
		String key = target.getKey();
		// Same walk as in H_initRequestData, up parents for "pack" and down embedded links, but
		// without counting depth.
		if ("pack".equals(key)) {
			while (target.getParent() != null) {
				target = target.getParent();
			}
		}
		String rstrName = target.getContainer().getResource().getName();
		if ("embedded".equals(rstrName)) {
			while (target.getContainer().getResource().getNode() != null) {
				target = target.getContainer().getResource().getNode();
			}
		}
		// The host node is made visible and unlocked, and its resource is renamed "embedded" and
		// disabled, so the walk will step into docNode.
		target.setHidden(false);
		target.getContainer().setLocked(false);
		target.getContainer().getResource().setName("embedded");
		target.getContainer().getResource().setEnabled(false);
		target.getContainer().getResource().setLabel(null);

		Node docNode = new Node();
		docNode.setKey("doc");
		docNode.setAlias("embedded");
		docNode.setOrder(orderId);
		docNode.setUrl(url);
		docNode.setHidden(true);
		docNode.setCaption("");

		Container2 container = new Container2();
		container.setCount(0);
		container.setLocked(true);

		Resource resource = new Resource();
		// The new document starts at page 1, and its label names the print type set in
		// ViewStaticParams.
		resource.setVersion(1);
		resource.setName("output");
		resource.setEnabled(true);

		Label label = new Label();
		byte printType = ViewStaticParams.getInstance().getPrintType();
		switch (printType)
		{
		case 1:
			label.setText("vector");

			break;
		case 2:
			label.setText("pdfs");

			break;
		default:
			label.setText("bitmap");
		}
		resource.setLabel(label);
		container.setResource(resource);

		docNode.setContainer(container);
		docNode.setParent(null);
		target.getContainer().getResource().setNode(docNode);

		// Marks a request as pending; the caller clears these flags when the reply arrives.
		H_setRequestWaiting(true);
		H_setInRequestingEmbeddedDoc(true);
	}

	/**
	 * Sends the memo strokes for combining: the cloned end point carries only the bundle, with
	 * selection and resource removed. If cloning fails, only a stack trace is printed and no
	 * request or callback follows.
	 */
	public void H_requestCombineMemo(Context context, IReqCombinePagesResEvent reqCombinePagesResEvent)
	{
		try
		{
			RequestInfo requestInfo = this.mRequestInfo.clone();
			Bundle2 bundle = getMemoPageList();
			requestInfo.getEndPointTarget().getContainer().setBundle(bundle);
			requestInfo.getEndPointTarget().getContainer().setSelection(null);
			requestInfo.getEndPointTarget().getContainer().setResource(null);

			CombinePagesRequest.requestCombinePages(context, requestInfo, reqCombinePagesResEvent);
		}
		catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Asks for the listed pages to be combined through CombinePagesRouter; the bundle is cleared
	 * so that only the page selection is sent.
	 */
	public void H_requestCombinePages(Context context, List<Integer> requestPages, IReqCombinePagesResEvent reqCombinePagesResEvent)
	{
		try
		{
			RequestInfo requestInfo = this.mRequestInfo.clone();
			setPageList(requestInfo, requestPages);
			requestInfo.getEndPointTarget().getContainer().setBundle((Bundle2) null);

			CombinePagesRouter.requestCombinePages(context, requestInfo, reqCombinePagesResEvent);
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	public void H_set1stPageItem(DocPageItem docPageItem)
	{
		this.m1stPageItem = docPageItem;
	}

	public void H_setCurrentPage(int currentPage)
	{
		this.mCurrentPage = currentPage;
	}

	public void H_setCurrentPageInfo(ResDOPageInfo currentPageInfo)
	{
		this.mCurrentPageInfo = currentPageInfo;
	}

	public void H_setCurrentSheetIndex(int currentSheetIndex)
	{
		this.mCurrentSheetIndex = currentSheetIndex;
	}

	public void H_setEmbeddedDocumentInfos(ArrayList<EmbeddedDocumentInfo> embeddedDocumentInfos)
	{
		this.mEmbeddedDocumentInfos = embeddedDocumentInfos;
	}

	public void H_setInRequestingEmbeddedDoc(boolean inRequestingEmbeddedDoc)
	{
		this.mInRequestingEmbeddedDoc = inRequestingEmbeddedDoc;
	}

	public void H_setNumPages(int numPages)
	{
		this.mNumPages = numPages;
	}

	public void H_setRequestWaiting(boolean isRequestWaiting)
	{
		this.mIsRequestWaiting = isRequestWaiting;
	}

	public void H_setRequestedPageNum(int requestedPageNum)
	{
		this.mRequestedPageNum = requestedPageNum;
	}

	public void H_setRequestedSheetIndex(int requestedSheetIndex)
	{
		this.mRequestedSheetIndex = requestedSheetIndex;
	}

	/**
	 * Same as the other H_requestCombinePages, but first stores msisdn in CommonStaticParams for
	 * the send step and leaves the clone's bundle as it was.
	 */
	public void H_requestCombinePages(Context context, List<Integer> requestPages, String msisdn, IReqCombinePagesAndSendResEvent reqCombinePagesAndSendResEvent) {
		try {
			RequestInfo requestInfo = this.mRequestInfo.clone();
			CommonStaticParams.getInstance().setAdditionalInfo(msisdn);
			setPageList(requestInfo, requestPages);

			CombinePagesRouter.requestCombinePages(context, requestInfo, reqCombinePagesAndSendResEvent);
		}
		catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
	}
}
