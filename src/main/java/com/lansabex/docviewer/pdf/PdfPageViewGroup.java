/*
 * Shows one document page as a full-size PdfPageView with an indeterminate progress bar centred
 * over it, and asks the content layer to open that page's drawable. The page is opened when it is
 * set, when its rotation changes, when the page view's size changes, or when it becomes the
 * viewer's current page without content. The opener is chosen by whether ContentsManager holds a
 * PdfContentInfo or an ImageContentInfo for mDocumentId. Both openers report back through
 * mOnInitializeListener, which toggles the attached flag and the progress bar and records
 * translate, page size and bounds. Only after initialization does it hook up mOnDrawingListener,
 * which forwards clicks and pen events to the registered listeners. setViewerInfo has to come
 * before any page is shown, because the attach path, the touch callback and redrawIfCurrentPage
 * all read mViewerInfo.
 */
package com.lansabex.docviewer.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.image.OpenImageRunnable;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.ImageContentInfo;
import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

public class PdfPageViewGroup extends RelativeLayout {

    private static final String TAG = "[ContentPageViewGroup] ";

    private OnContentPageEventListener mListener = null;

    private OnDrawingEventListener mDrawingListener = null;

    private int mDocumentId = -1;
    /**
     * Null means no page is shown: the init callback and the layout listener both bail out, and
     * setPage(null) lands here too.
     */
    private PageInfo mPageInfo = null;

    /**
     * Scale that maps the longer content side to 1280 units, set when initialization ends; for
     * example, 800x1200 content gives 1280 / 1200 ≈ 1.067.
     */
    private float mDrawingRatio = 1.0F;

    private int mRotation = 0;

    private PdfPageView mContentPageView;

    private ProgressBar mProgressBar;

    /**
     * mTranslate, mCurrentPageSize and mWindowBounds hold copies of the last geometry reported by
     * the drawable, and setPage(null) zeroes them.
     */
    private final Point mTranslate = new Point();

    private final Point mCurrentPageSize = new Point();

    private final Rect mWindowBounds = new Rect();

    /**
     * True from the end of initialization until the next start; redrawIfCurrentPage uses it to
     * avoid reopening a page that is already loaded.
     */
    private boolean mIsContentAttached = false;

    private ViewerInfo mViewerInfo;

    private final ContentDrawable.OnContentDrawableListener mOnInitializeListener = new ContentDrawable.OnContentDrawableListener() {

        @Override
        public void onEndInitialization(Point translate, Point pageSize, Rect bounds) {
            Log.i(TAG, "onEndInitialization()");

            // Initialization can finish after setPage cleared the page; returning here leaves the
            // progress bar showing and the drawing listener unset.
            if (mPageInfo == null) {
                Log.w(TAG, "onEndInitialization()::mPageInfo is NULL!!");
                return;
            }

            mIsContentAttached = true;
            stopProgressAnimation();

            mTranslate.set(translate.x, translate.y);
            mCurrentPageSize.set(pageSize.x, pageSize.y);
            mWindowBounds.set(bounds);

            float contentWidth = mContentPageView.getContentWidth();
            float contentHeight = mContentPageView.getContentHeight();

            // Whichever side is longer decides the ratio; a square page takes the width branch.
            if (contentWidth >= contentHeight) {
                mDrawingRatio = 1280.0F / contentWidth;
                float tmp = mDrawingRatio;
            } else {
                mDrawingRatio = 1280.0F / contentHeight;
                float tmp = mDrawingRatio;
            }

            // Pen and click forwarding is wired only once content exists, and
            // onStartInitialization unhooks it again, so input during a reload is not forwarded.
            mContentPageView.setOnDrawingListener(mOnDrawingListener);
        }

        @Override
        public void onError(Exception e) {
            Log.d(TAG, "onError()");
            // Only PDFException carries an error code; after any error the attached flag stays
            // false and the progress bar stays visible.
            if (e instanceof PDFException) {
                Log.e(TAG, " errorCode : " + ((PDFException)e).getErrorCode());
            }
        }

        @Override
        public void onStartInitialization() {
            mIsContentAttached = false;
            // Clears the previous image so a stale page or rotation is not shown while the new one
            // loads.
            mContentPageView.setImageDrawable(null);
            mContentPageView.setOnDrawingListener(null);
            startProgressAnimation();
        }

        @Override
        public void onTouched(Point translate, Point pageSize, boolean zoom, float currentScale, Rect bounds, PDFTile tile) {
            mTranslate.set(translate.x, translate.y);
            mCurrentPageSize.set(pageSize.x, pageSize.y);
            mWindowBounds.set(bounds);
            // The stored bounds become relative to the page origin: bounds left 100, top 50 with
            // translate (30, 20) give left 70, top 30. The listener below still receives the
            // unshifted bounds.
            mWindowBounds.offset(-translate.x, -translate.y);

            if (mListener != null) {
                // Reads the drawing bitmap from mViewerInfo, so setViewerInfo must have been
                // called before touches arrive.
                mListener.onPageMoved(zoom, mContentPageView.getPercentScale(), mTranslate, mCurrentPageSize, bounds, currentScale, mRotation, tile, mViewerInfo.getDrawingBitmap());
            }
        }
    };

    private final PdfPageView.OnDrawingListener mOnDrawingListener = new PdfPageView.OnDrawingListener() {

        @Override
        public void onClick() {
            Log.i(TAG, "::onClick");

            if (mListener != null) {
                // The click reaches the page listener even when no content is attached; the flag
                // is only logged.
                mListener.onPageClicked(mPageInfo);
            }

            if (!mIsContentAttached) {
                Log.i(TAG, "Content is not attached yet!");
            }

        }

        @Override
        public void onDraw(MotionEvent event) {

            if (mDrawingListener != null) {
                mDrawingListener.onDrawing(event.getX(), event.getY());
            }

        }

        @Override
        public void onDrawEnd(MotionEvent event) {

            Log.i(TAG, "::onDrawEnd");
            if (mDrawingListener != null) {
                mDrawingListener.onEndDrawing();
            }
        }

        // An interrupted stroke ends drawing the same way as a normal end; add and inkId are only
        // logged.
        @Override
        public void onDrawInterrupted(boolean add, String inkId) {
            Log.i(TAG, "::onDrawInterrupted :: " + inkId + "   add::" + add);

            if (mDrawingListener != null) {
                mDrawingListener.onEndDrawing();
            }

        }

        @Override
        public void onDrawStart(MotionEvent event) {
            Log.i(TAG, "::onDrawStart");

            if (mDrawingListener != null) {
                mDrawingListener.onStartDrawing();
            }

        }

    };

    public PdfPageViewGroup(Context context) {
        super(context);
        init(context);
    }

    public PdfPageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PdfPageViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 페이지 컨텐츠 드로어블 연결
     */
    private void attachContentDrawable() {

        if (mPageInfo == null) {
            Log.w(TAG, "::attachContentDrawable::mPageInfo is null");
            return;
        }

        // The document is looked up by id on every attach, so an id that ContentsManager no longer
        // knows makes this return without touching the current image or progress bar.
        ContentsManager contentsManager = ContentsManager.getInstance();

        ContentInfo contentInfo = contentsManager.getContents(mDocumentId);

        if (contentInfo == null) {
            Log.w(TAG, "::attachContentDrawable::contentInfo is null");
            return;
        }

        if (contentInfo instanceof PdfContentInfo) {

            Log.d(TAG, "::attachContentDrawable::CONTENTS_FORMAT_PDF : pageNo:" + mPageInfo.getPageNo() + " rotation:" + mRotation);
            // PDFs open by content id, page number and the current mRotation, so a rotation change
            // re-renders through this same call.
            PdfFileDrawable.openPdfPageDrawable(
                    mContentPageView,
                    mViewerInfo,
                    contentInfo.getContentId(),
                    mPageInfo.getPageNo(),
                    mRotation,
                    mOnInitializeListener);

        } else if (contentInfo instanceof ImageContentInfo) {

            Log.d(TAG, "::attachContentDrawable::ImageFileDrawable");
            ImageContentInfo imageContentInfo = (ImageContentInfo) contentInfo;

            // Images open through mHandler with the PageInfo itself and no rotation argument.
            OpenImageRunnable.openPage(mHandler, mViewerInfo, mContentPageView, mPageInfo.getPageNo(), mPageInfo, false, mOnInitializeListener);
        }
    }

    /**
     * 초기 설정
     */
    private void init(Context context) {
        Log.i(TAG, "view init()");
        mContentPageView = new PdfPageView(context);
        mContentPageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(mContentPageView);
        mContentPageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // A pure move is ignored; only a size change with an unchanged left/top reopens
                // the page at the new size. If position and size both change, nothing is reopened.
                if (left != oldLeft || top != oldTop ) {

                } else {
                    if (right != oldRight || bottom != oldBottom) {
                        if (mPageInfo == null) {
                            return;
                        }
                        Log.i(TAG, "addOnLayoutChangeListener :: FULL SCREEN Changedd()" + mContentPageView.hashCode());
                        attachContentDrawable();
                    }
                }
            }
        });

        // The bar is added after the page view, so in this RelativeLayout it draws on top of the
        // page.
        mProgressBar = new ProgressBar(context);

        Resources res = context.getResources();

        LayoutParams params = new LayoutParams(res.getDimensionPixelSize(R.dimen.conference_document_page_progressbar_width), res
                .getDimensionPixelSize(R.dimen.conference_document_page_progressbar_height));

        params.addRule(CENTER_IN_PARENT);

        mProgressBar.setIndeterminate(true);
        // Hidden until an initialization starts or setPage clears the page.
        mProgressBar.setVisibility(View.GONE);

        addView(mProgressBar, params);
    }

    /**
     * 프로그래스 바 애니메이션 시작
     */
    private void startProgressAnimation() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 프로그래스 바 애니메이션 종료
     */
    private void stopProgressAnimation() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void changedDrawingMode() {

        mContentPageView.changedDrawingMode();

    }

    public PdfPageView getContentPageView() {
        return mContentPageView;
    }

    /**
     * 페이지 정보 리턴
     */
    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    /**
     * 페이지 로테이션 값 리턴
     */
    public int getPageRotation() {
        return mRotation;
    }

    public boolean isContentAttached() {
        return mIsContentAttached;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void redrawIfCurrentPage() {
        if (getPageInfo() == null) {
            Log.d(TAG, "KTW::ContentPageView::onReceive::contentPageView.getPageInfo() is null");
            return;
        }

        Log.d(TAG, "KTW::ContentPageView::onReceive::mCurrentPage " + mViewerInfo.getCurrentPageNo() + " / " + getPageInfo().getPageNo());
        // Only the group holding the viewer's current page loads missing content here, so
        // neighbouring pages are not opened. The invalidate below runs in every case.
        if (mViewerInfo.getCurrentPageNo() == getPageInfo().getPageNo() && !isContentAttached()) {
            attachContentDrawable();

        }
        getContentPageView().invalidate();
    }

    public void refreshContentsDrawing() {
        mContentPageView.invalidate();
    }

    public void refreshDrawings() {
    }

    /**
     * 컨텐츠 페이지 리스너 설정
     * @param listener
     */
    public void setOnContentPageEventListener(OnContentPageEventListener listener) {
        mListener = listener;
    }

    /**
     * 드로잉 이벤트 리스너 설정
     * @param listener
     */
    public void setOnDrawingEventListener(OnDrawingEventListener listener) {
        mDrawingListener = listener;
    }

    /**
     * 페이지 셋팅
     * @param pageInfo
     */
    public void setPage(PageInfo pageInfo, int documentId) {

        // Both values are stored before the check. The else branch runs when the document is
        // unknown or pageInfo is null, and it resets geometry, ratio and rotation but leaves
        // mIsContentAttached as it was.
        mDocumentId = documentId;
        mPageInfo = pageInfo;

        if (ContentsManager.getInstance().getContents(documentId) != null && pageInfo != null) {
            // Rotation is taken from PageInfo on every setPage, replacing any value set through
            // setPageRotation.
            mRotation = mPageInfo.getRotation();
            attachContentDrawable();
        } else {
            Log.d(TAG, "setPage(null)");
            mPageInfo = null;
            mTranslate.set(0, 0);
            mCurrentPageSize.set(0, 0);
            mDrawingRatio = 1.0F;
            mRotation = 0;
            mWindowBounds.setEmpty();
            mContentPageView.setImageDrawable(null);
            startProgressAnimation();
        }

    }



    /**
     * Bound to the main looper, so image-loader messages are handled on the UI thread. Messages
     * with a null obj are dropped and the rest get default Handler handling.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message data) {
            if (data.obj == null) {
                return;
            }

            super.handleMessage(data);
        }
    };

    /**
     * 페이지 로테이션 설정
     * @param rotation
     */
    public void setPageRotation(int rotation) {
        Log.i(TAG, "setPageRotation rotation : " + rotation + " mRotation : " + mRotation);
        // An unchanged rotation does not reload the page.
        if (rotation != mRotation) {
            mRotation = rotation;
            attachContentDrawable();
        }
    }

    public void setViewerInfo(ViewerInfo viewerInfo) {
        mViewerInfo = viewerInfo;
        // The same ViewerInfo is shared with the page view.
        mContentPageView.setViewerInfo(viewerInfo);
    }


    /**
     * 컨텐츠 페이지 이벤트 리스너 객체
     */
    public interface OnContentPageEventListener {
        public void onPageClicked(PageInfo pageInfo);

        /**
         * Carries the geometry from onTouched, the page view's percent scale, this group's
         * rotation, the tile, and the viewer's drawing bitmap.
         */
        public void onPageMoved(boolean zoom, int scalePercent, Point translate, Point pageSize, Rect bounds, float currentScale, int rotation,
                                PDFTile tile, Bitmap sourceBitmap);
    }

    public interface OnDrawingEventListener {
        public void onDrawing(float x, float y);

        public void onEndDrawing();

        public void onStartDrawing();
    }
}
