/*
 * Vertical pager of document pages that builds a ContentPageAdapter from a ViewerInfo and keeps
 * the viewer's current page number in step with fast-scroller jumps, mouse paging and page changes
 * made elsewhere. While attached to a window it receives three DocEventHandler UI events. One
 * reloads the adapter when the opened document matches the current one; the other two zoom the
 * current page in or out. setViewerInfo has to run before layout, listener registration or
 * navigation, since those use mViewerInfo and mAdapter. On every size change the tile cache is
 * resized to fit the screen.
 */
package com.lansabex.docviewer.pdf;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.ContentPageAdapter;
import com.lansabex.docviewer.view.VerticalViewPager;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.Arrays;
import java.util.Collection;

public class PdfViewPager extends VerticalViewPager implements DocEventHandler.Callback {

	private static final String TAG = "PdfViewPager";

	/**
	 * Limits handleUiEvent callbacks to the three codes its switch handles.
	 */
	private final DocEventHandler.EventFilter mEventFilter = new DocEventHandler.EventFilter(Arrays.asList(
			70027,
			70086,
			70087
	));

	private ViewerInfo mViewerInfo;
	private ContentPageAdapter mAdapter;
	/**
	 * Last page index for which a redraw was triggered; 0 also means none, so index 0 always
	 * triggers a redraw.
	 */
	private int lastBroadcastPageNum = 0;

	public PdfViewPager(Context context) {
		super(context);
		init();
	}

	public PdfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PdfViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private Collection<View> getAllContentPageViewList() {
		return mAdapter.getAllViews();
	}

	private void init() {
		setPageMargin(GraphicUtil.dpToPx(getContext(), 10));
		setWillNotDraw(true);
		setWillNotCacheDrawing(true);
		// Keeps one page on each side of the current one alive in the adapter.
		setOffscreenPageLimit(1);
	}

	private void refreshCurrentContentPageView() {
		Log.d(TAG, "ContentView::refreshDrawings");

		PdfPageViewGroup pageViewGroup = getCurrentContentPageViewGroup();

		if (pageViewGroup != null) {
			pageViewGroup.refreshContentsDrawing();
			pageViewGroup.refreshDrawings();
		}
	}

	private void setCurrentPageNumber(int pageIndex) {
		mViewerInfo.setCurrentPageNo(pageIndex);

		// Moving to index 3 when 3 was the last one redraws nothing, moving to 4 redraws, and
		// index 0 always redraws.
		if (lastBroadcastPageNum == 0 || lastBroadcastPageNum != pageIndex) {
			mAdapter.redrawIfCurrentPage();
			lastBroadcastPageNum = pageIndex;
		}
	}


	/**
	 * 컨텐츠 페이지 리스너 등록
	 * @param listener
	 */
	public void addContentPageEventListener(PdfPageViewGroup.OnContentPageEventListener listener) {
		mAdapter.setOnContentPageEventListener(listener);
	}

	/**
	 * 드로잉 이벤트 리스너 등록
	 * @param listener
	 */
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
		PdfPageViewGroup pageViewGroup = getCurrentContentPageViewGroup();
		return pageViewGroup == null ? null : pageViewGroup.getContentPageView();
	}

	public PdfPageViewGroup getCurrentContentPageViewGroup() {
		// getShowingView can return another type or null, and both yield null here.
		Object view = mAdapter.getShowingView(getCurrentItem());
		return view instanceof PdfPageViewGroup ? (PdfPageViewGroup) view : null;
	}

	public int getCurrentDocumentId() {
		// 0 stands for "no document" when no content is set.
		return mViewerInfo.getContentInfo() != null ? mViewerInfo.getContentInfo().getContentId() : 0;
	}

	/**
	 * 현재 페이지 번호를 얻는다.
	 */
	public int getPageNumber() {
		// Converts the zero-based pager item to a one-based page number.
		return getCurrentItem() + 1;
	}

	/**
	 * UI 이벤트를 수신한다.
	 *
	 * @param message
	 */
	@Override
	public void handleUiEvent(int eventCode, Message message) {

		Log.d(TAG, "handleMessage(what:" + eventCode + ")");

		switch (eventCode) {
			case 70027:

				Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!");
				// Only an open event for the document already shown, carrying its id as an
				// Integer, refreshes the adapter; any other id is ignored.
				if (mViewerInfo.getContentInfo() == null || message == null) {
					break;
				}
				if (message.obj instanceof Integer == false) {
					break;
				}

				int docId = (Integer) message.obj;

				if (mViewerInfo.getContentInfo().getContentId() != docId) {
					break;
				}
				Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!");
				mAdapter.notifyDataSetChanged();
				Log.d(TAG, "UI_EVENT_NEW_DOC_OPEN :: notifyDataSetChanged!!" +getCurrentItem());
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
		Log.w(TAG, "KTW::interruptWriting");
		for (View contentPageViewGroup : getAllContentPageViewList()) {
            if (contentPageViewGroup instanceof PdfPageViewGroup) {
                ((PdfPageViewGroup) contentPageViewGroup).getContentPageView().interruptWriting(false);
            }
        }
		PdfPageViewGroup cuurentViewGroup = getCurrentContentPageViewGroup();
		if (cuurentViewGroup != null) {
			cuurentViewGroup.refreshDrawings();
		}
	}

	/**
	 * 해당 페이지를 표시한다.
	 *
	 * @param pageNo
	 */
	public void jumpToPageByFastScroller(int pageNo) {

		Log.d(TAG, "KTW : jumpToPageByFastScroller() pageNo : " + pageNo);

		// The page number is updated even when the jump is skipped; the saved page position is
		// cleared only when the pager actually moves.
		setCurrentPageNumber(pageNo - 1);

		if (mViewerInfo.getContentInfo() != null && pageNo - 1 == getCurrentItem()) {
			Log.w(TAG, "jumpToPageByFastScroller() SKIP pageNo : " + pageNo);
			return;
		}

		mViewerInfo.getPagePosition().clear();

		setCurrentItem(pageNo - 1);

	}

	public void jumpToPageByMyself(int pageNoFromOne) {

		Log.d(TAG, "KTW : jumpToPageByMyself() pageNoFromOne : " + pageNoFromOne);

		// Stops any drawing in progress and updates the current page, but does not call
		// setCurrentItem.
		ContentsManager.getInstance().interruptDrawing();
		setCurrentPageNumber(pageNoFromOne - 1);
	}

	@Override
	public void onAttachedToWindow() {
		// Receives UI events only while attached; detaching unregisters and clears the viewer's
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

			int w = (r - l);
			int h = (b - t);
			// 화면을 덮는 타일 수에 여유분을 더해 타일 캐시 크기를 정한다.
			int count = ((int)Math.ceil(w / 270.0F) + 1) * ((int)Math.ceil(h / 270.0F) + 1);
			// For example, 1080x1920 gives (4 + 1) * (8 + 1) = 45 tiles, and with 30% headroom the
			// cache size becomes 58.
			mViewerInfo.resizeTileCache((int)(count * 1.3F));
		}
	}


	/**
	 *  컨텐트 인포 셋팅
     * @param contentInfo
     */
	public void setContentInfo(ContentInfo contentInfo) {

        Log.i(TAG, "setContentInfo() contentInfo : " + contentInfo + "  ViewPagerHash::" + hashCode());

        ContentInfo oldContentInfo = mViewerInfo.getContentInfo();
        // Setting the same document id again keeps the current page and position; a null on either
        // side counts as a new document.
        if (oldContentInfo != null && contentInfo != null && oldContentInfo.getContentId() == contentInfo.getContentId()) {
            Log.w(TAG, "setContentInfo() same contentInfo : " + contentInfo);
            return;
        }

        // The saved position is cleared and drawing mode exited before notifyDataSetChanged, so
        // the rebuilt pages start fresh.
        mViewerInfo.getPagePosition().clear();
        mViewerInfo.setContentInfo(contentInfo);
        ContentsManager.getInstance().exitDrawingMode();
        mAdapter.notifyDataSetChanged();
    }

	/**
	 * 드로잉이 없는 모드
	 */
	public void setOffDrawingMode() {
		mViewerInfo.setOffDrawingMode();
		mAdapter.changedDrawingMode();
	}

	/**
	 * 드로잉이 없는 모드 안함
	 */
	public void setOnDrawingMode() {
		mViewerInfo.setOnDrawingMode();
		mAdapter.changedDrawingMode();
	}

	public void setViewerInfo(ViewerInfo viewerInfo) {
		mViewerInfo = viewerInfo;

		// A new adapter is made on each call, so listeners added earlier stay on the old adapter
		// and must be added again.
		mAdapter = new ContentPageAdapter(viewerInfo);
		setAdapter(mAdapter);
	}

	/**
	 * 마우스로 다음 페이지로 넘어간다.
	 */
	public void toNextPage() {

		if (mViewerInfo.getContentInfo() == null) {
			return;
		}

		int currentPageNo = getCurrentItem();

		Log.d(TAG, "[Mouse] toNextPage() current : " + currentPageNo);

		// With 10 pages, index 9 is the last, so the toast shows and nothing moves.
		if (mViewerInfo.getContentInfo().getTotalPages() - 1 <= currentPageNo) {
			Toast.makeText(getContext(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
			return;
		}

		int pageNo = currentPageNo + 1;

		setCurrentPageNumber(pageNo);

		Log.d(TAG, "[Mouse] toNextPage() pageNo : " + pageNo);

		if (mViewerInfo.getContentInfo() != null && pageNo == getCurrentItem()) {
			Log.d(TAG, "[Mouse] toNextPage() return");
			return;
		}

		// Mouse paging clears only the left-top offset, whereas the fast-scroller jump clears the
		// whole saved position.
		mViewerInfo.getPagePosition().clearLeftTop();
		ContentsManager.getInstance().exitDrawingMode();
		setCurrentItem(pageNo);

	}

	/**
	 * 마우스로 이전 페이지로 넘어간다.
	 */
	public void toPrevPage() {

		if (mViewerInfo.getContentInfo() == null) {
			return;
		}

		int currentPageNo = getCurrentItem();

		// On the first page the toast shows and the check below returns.
		if (currentPageNo == 0) {
			Toast.makeText(getContext(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
		}

		Log.d(TAG, "[Mouse] toPrevPage() current : " + currentPageNo);

		if (currentPageNo <= 0) {
			return;
		}

		int pageNo = currentPageNo - 1;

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
