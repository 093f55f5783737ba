/*
 * Shows a document's pages in a horizontal pager backed by a ContentPageAdapter that setViewerInfo
 * builds; setViewerInfo must run before any other method that uses the adapter or the viewer info.
 * ViewerInfo holds the current document and page index, and the adapter reads the same object.
 * Navigation methods update it through setCurrentPageNumber before they move the pager item. While
 * attached to a window, the pager receives three UI event codes from DocEventHandler. One code
 * re-notifies the adapter when the shown document id is reopened, and the other two zoom the
 * current page view. Callers pass 1-based page numbers, while pager items are 0-based.
 */
package com.lansabex.docviewer.image;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.pdf.PdfPageViewGroup;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.ContentPageAdapter;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.Arrays;
import java.util.Collection;

public class ImageViewPager extends HorizonViewPager implements DocEventHandler.Callback {
	private static final String TAG = "PdfViewPager";
	/**
	 * These codes are passed with the filter when onAttachedToWindow registers, and each one has a
	 * case in handleUiEvent.
	 */
	private final DocEventHandler.EventFilter mEventFilter = new DocEventHandler.EventFilter(Arrays.asList(
			new Integer[]{70027,
			70086, 70087}
	));

	private ViewerInfo mViewerInfo;
	private ContentPageAdapter mAdapter;

	/**
	 * Holds the last page index passed to redrawIfCurrentPage, and 0 is also its starting value.
	 */
	private int lastBroadcastPageNum = 0;

	public ImageViewPager(Context context) {
		super(context);
		init();
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private Collection<View> getAllContentPageViewList() {
		return mAdapter.getAllViews();
	}

	/**
	 * Setup shared by both constructors: a 10dp gap between pages, with one page kept alive on
	 * each side of the current one.
	 */
	private void init() {
		setPageMargin(GraphicUtil.dpToPx(getContext(), 10));

		setWillNotDraw(true);
		setWillNotCacheDrawing(true);

		setOffscreenPageLimit(1);
	}

	private void refreshCurrentContentPageView() {
		Log.d(TAG, "ContentView::refreshDrawings");
		PdfPageViewGroup view = getCurrentContentPageViewGroup();
		if (view != null) {
			view.refreshContentsDrawing();
			view.refreshDrawings();
		}
	}

	/**
	 * Stores the 0-based index in ViewerInfo. It redraws only when the index differs from the last
	 * one redrawn, so calls with 4, 4, 5 redraw twice. Index 0 redraws on every call because 0 is
	 * also the unset value.
	 */
	private void setCurrentPageNumber(int pageNo) {
		mViewerInfo.setCurrentPageNo(pageNo);

		if(lastBroadcastPageNum == 0||lastBroadcastPageNum!=pageNo){
			mAdapter.redrawIfCurrentPage();
			lastBroadcastPageNum = pageNo;
		}
	}

	public void addContentPageEventListener(PdfPageViewGroup.OnContentPageEventListener listener) {
		mAdapter.setOnContentPageEventListener(listener);
	}

	public void addDrawingEventListener(PdfPageViewGroup.OnDrawingEventListener listener) {
		mAdapter.setOnDrawingEventListener(listener);
	}

	public void flush() {
		Log.i(TAG, " flush()");
		if (mAdapter != null) {
			mAdapter.flush();
		}
	}

	public PdfPageView getCurrentContentPageView() {
		// Null when the adapter has no PdfPageViewGroup showing for the current item.
		PdfPageViewGroup view = getCurrentContentPageViewGroup();
		if (view != null) {
			return view.getContentPageView();
		}
		return null;
	}

	public PdfPageViewGroup getCurrentContentPageViewGroup() {
		// Returns null when the adapter shows nothing at the current item or shows something other
		// than a PdfPageViewGroup.
		Object view = mAdapter.getShowingView(getCurrentItem());
		return view instanceof PdfPageViewGroup ? (PdfPageViewGroup) view : null;
	}

	public int getCurrentDocumentId() {
		// 0 stands for no document loaded.
		if (mViewerInfo.getContentInfo() == null) {
			return 0;
		}
		return mViewerInfo.getContentInfo().getContentId();
	}

	public int getPageNumber() {
		// Converts to 1-based, so item 0 is page 1.
		return getCurrentItem() + 1;
	}

	public ViewerInfo getViewerInfo() {
		return mViewerInfo;
	}

	@Override
	public void handleUiEvent(int what, Message msg) {
		Log.d(TAG, "handleMessage(what:" + what + ")");
		switch (what) {
			case 70027:
				Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!");
				// Ignored unless a document is loaded and the message carries an Integer document
				// id.
				if (mViewerInfo.getContentInfo() == null || msg == null || !(msg.obj instanceof Integer)) {
					break;
				}
				int contentId = (int) msg.obj;
				// Only a reopen of the document already shown refreshes the adapter, and other ids
				// are dropped.
				if (mViewerInfo.getContentInfo().getContentId() == contentId) {
					Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!");
					mAdapter.notifyDataSetChanged();
					Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!" + getCurrentItem());
				}
				break;
			case 70086:
				if (getCurrentContentPageView() != null) {
					getCurrentContentPageView().zoomInCenter();
				}
				break;
			case 70087:
				if (getCurrentContentPageView() != null) {
					getCurrentContentPageView().zoomOutCenter();
				}
				break;
		}
	}

	public void interruptWriting() {
		Log.w(TAG, "HCY::interruptWriting");

		Collection<View> views = getAllContentPageViewList();

		// Stops writing on every adapter view that is a PdfPageViewGroup, not only the visible
		// one, and then refreshes drawings for the current page only.
		for (View v : views) {
			if (v instanceof PdfPageViewGroup) {
				PdfPageView contentPageView = ((PdfPageViewGroup) v).getContentPageView();
				contentPageView.interruptWriting(false);
			}
		}

		PdfPageViewGroup contentPageViewGroup = getCurrentContentPageViewGroup();
		if (contentPageViewGroup != null) {
			contentPageViewGroup.refreshDrawings();
		}
	}

	public void jumpToPageByFastScroller(int pageNo) {
		Log.d(TAG, "HCY : jumpToPageByFastScroller() pageNo : " + pageNo);

		// pageNo is 1-based, so 5 becomes item 4. ViewerInfo is updated even when the pager
		// already shows that item, and in that case the stored page position is kept and no scroll
		// happens.
		int prevPageNo = pageNo - 1;

		setCurrentPageNumber(prevPageNo);

		if (mViewerInfo.getContentInfo() != null && prevPageNo == getCurrentItem()) {
			Log.w(TAG, "jumpToPageByFastScroller() SKIP pageNo : " + pageNo);
			return;
		}

		mViewerInfo.getPagePosition().clear();
		setCurrentItem(prevPageNo);
	}

	public void jumpToPageByMyself(int pageNoFromOne) {
		Log.d(TAG, "HCY : jumpToPageByMyself() pageNoFromOne : " + pageNoFromOne);
		// Interrupts any drawing in progress, then updates only ViewerInfo and the redraw check;
		// the pager item itself does not move here.
		ContentsManager.getInstance().interruptDrawing();
		setCurrentPageNumber(pageNoFromOne - 1);
	}

	@Override
	public void onAttachedToWindow() {
		// Registers before super. onDetachedFromWindow unregisters and clears the ViewerInfo
		// cache.
		DocEventHandler.registerReceiver(this, mEventFilter);
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		Log.i(TAG, " onDetachedFromWindow()");
		super.onDetachedFromWindow();
		DocEventHandler.unregisterReceiver(this);
		mViewerInfo.clearCache();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollToItem();
			// size the tile cache to the number of 270px tiles covering the view, with some margin
			int cols = (int) Math.ceil((r - l) / 270.0f) + 1;
			int rows = (int) Math.ceil((b - t) / 270.0f) + 1;
			// For a 1080x1920 layout this gives cols 5 and rows 9, and 45 × 1.3 = 58.5 is
			// truncated to 58.
			int tileCacheSize = (int) (cols * rows * 1.3f);
			mViewerInfo.resizeTileCache(tileCacheSize);
		}
	}

	public void setContentInfo(ContentInfo contentInfo) {
		Log.i(TAG, "setContentInfo() contentInfo : " + contentInfo + "  ViewPagerHash::" + hashCode());

		final ContentInfo prevContentInfo = mViewerInfo.getContentInfo();
		// A document with the same id as the current one is ignored. In every other case,
		// including when either value is null, the page position is cleared, drawing mode is
		// exited and the adapter rebuilds its pages.
		if (prevContentInfo != null && contentInfo != null &&
				prevContentInfo.getContentId() == contentInfo.getContentId()) {
			Log.w(TAG, "setContentInfo() same contentInfo : " + contentInfo);
			return;
		}

		mViewerInfo.getPagePosition().clear();
		mViewerInfo.setContentInfo(contentInfo);

		ContentsManager.getInstance().exitDrawingMode();

		mAdapter.notifyDataSetChanged();
	}

	public void setOffDrawingMode() {
		mViewerInfo.setOffDrawingMode();
		// The mode lives in ViewerInfo, and the adapter is notified after ViewerInfo changes.
		mAdapter.changedDrawingMode();
	}

	public void setOnDrawingMode() {
		mViewerInfo.setOnDrawingMode();
		mAdapter.changedDrawingMode();
	}

	public void setViewerInfo(ViewerInfo viewerInfo) {
		mViewerInfo = viewerInfo;
		// Creates a new adapter each time, so listeners added before this call stay on the old
		// adapter.
		mAdapter = new ContentPageAdapter(viewerInfo);
		setAdapter(mAdapter);
	}

	public void toNextPage() {
		if (mViewerInfo.getContentInfo() == null) {
			return;
		}

		int current = getCurrentItem();
		Log.d(TAG, "[Mouse] toNextPage() current : " + current);
		// Stops at the last item; with 10 pages, item 9 shows a toast and returns.
		if ((mViewerInfo.getContentInfo().getTotalPages() - 1) <= current) {
			Toast.makeText(getContext(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
			return;
		}

		int pageNo = current + 1;
		setCurrentPageNumber(pageNo);
		Log.d(TAG, "[Mouse] toNextPage() pageNo : " + pageNo);

		// Skips the scroll when the pager already sits on the target item. A page-by-page move
		// calls clearLeftTop, while the jump methods clear the whole position.
		if (mViewerInfo.getContentInfo() != null && pageNo == getCurrentItem()) {
			Log.d(TAG, "[Mouse] toNextPage() return");
			return;
		}
		mViewerInfo.getPagePosition().clearLeftTop();

		ContentsManager.getInstance().exitDrawingMode();

		setCurrentItem(pageNo);
	}

	public void toPrevPage() {
		if (mViewerInfo.getContentInfo() == null) {
			return;
		}

		int current = getCurrentItem();
		// The toast and the return are separate checks: item 0 shows the toast, and any index at
		// or below 0 returns.
		if (current == 0) {
			Toast.makeText(getContext(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
		}

		Log.d(TAG, "[Mouse] toPrevPage() current : " + current);
		if (current <= 0) {
			return;
		}
		int pageNo = current - 1;

		setCurrentPageNumber(pageNo);
		Log.d(TAG, "[Mouse] toPrevPage() pageNo : " + pageNo);

		if (mViewerInfo.getContentInfo() != null && pageNo == getCurrentItem()) {
			Log.d(TAG, "[Mouse] toPrevPage() return");
			return;
		}
		mViewerInfo.getPagePosition().clearLeftTop();

		ContentsManager.getInstance().exitDrawingMode();
		setCurrentItem(pageNo);
	}

}
