/*
 * Shows one document page on a SurfaceView with panning, pinch zoom, quarter-turn rotation, memo
 * drawing, a minimap and hyperlink taps. H_initDocView picks the print type and native engine.
 * H_showPage, or the first surface creation, decodes the page image in prepareBMPPageView, which
 * sets page size, fit zoom, start viewport and an optional slide that onTimer runs. Touch handlers
 * change viewport and zoom under the mHolder lock. changeViewport then queues the screen rectangle
 * to CellRasterThread, which renders the cells the cache controller asks for. DrawThread repaints
 * whenever mScreenUpdated is set, and both threads exit once mTerminated is set before
 * reduceMemory joins them.
 */
package com.lansabex.docviewer.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.apis.data.DocPageItem;
import com.lansabex.docviewer.apis.data.HyperlinkInfo;
import com.lansabex.docviewer.apis.data.HyperlinkManager;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.view.IAnimationListener;
import com.lansabex.docviewer.apis.view.IDocViewContainer;
import com.lansabex.docviewer.apis.view.IDocViewMemoListener;
import com.lansabex.docviewer.cache.RefCountedBitmap;
import com.lansabex.docviewer.cache.VectorPageCellCacheController;
import com.lansabex.docviewer.jni.JNI;
import com.lansabex.docviewer.jni.JNIEvent;
import com.lansabex.docviewer.jni.JNIPDFS;
import com.lansabex.docviewer.memo.FreeDraw;
import com.lansabex.docviewer.memo.MemoJob;
import com.lansabex.docviewer.memo.PageJobList;
import com.lansabex.docviewer.util.DisplayUtil;
import com.lansabex.docviewer.util.LogUtil;
import com.lansabex.docviewer.util.LpTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocView2 extends SurfaceView implements JNIEvent, LpTimer.Callback {
    private static final String TAG = "HDocView";
    /**
     * getMaxZoomRate picks one of these three caps by mPrintType, and updateZoomingRate clamps
     * every pinch to it. The PDFS cap works out to 64/6, about 10.67.
     */
    private static final double MAX_VIFX_ZOOM_RATE = 1.28;
    private static final double MAX_PDFS_ZOOM_RATE = 64.0 / 6;
    private static final double MAX_BITMAP_ZOOM_RATE = 8.0;
    /**
     * getBasisRate divides these by DPI_CRITERION: 600/96 = 6.25 for print type 1 and 72/96 = 0.75
     * for print type 2. H_initMemoMode uses that ratio to size the memo bitmap.
     */
    private static final double DPI_VIFX_PAGE = 600.0;
    private static final double DPI_PDFS_PAGE = 72.0;
    private static final double DPI_CRITERION = 96.0;
    /**
     * mTouchStat takes one of these values. DRAG and ZOOM are set by doTouchEventOnView and
     * prepareZoom, and DRAW is set by doTouchEventOnMemo. Drawing code checks ZOOM to switch to
     * preview mapping and DRAW to use the pre-rendered memo background.
     */
    private static final int TOUCH_STAT_NONE = 0;
    private static final int TOUCH_STAT_DRAG = 1;
    private static final int TOUCH_STAT_ZOOM = 2;
    private static final int TOUCH_STAT_DRAW = 3;
    /**
     * These cap the longer side of the memo foreground bitmap in H_initMemoMode. The tablet cap
     * applies when ViewStaticParams reports a tablet.
     */
    private static final int MEMO_FOREGROUND_MAX_FIT_PHONE = 800;
    private static final int MEMO_FOREGROUND_MAX_FIT_TABLET = 1200;
    /**
     * Indexed by mFadeInLevel, which mTimFadeIn advances once per tick. The first four zero
     * entries keep a touch-shown minimap invisible briefly, and onTimer stops the timer at index
     * 11, so the last value reached is 255.
     */
    private static final int[] FADE_IN_LEVEL_ALPHA = { // 50 msec * 12 = 0.6 sec
            0, 0, 0, 0, 31, 63, 95, 127, 159, 191, 223, 255
    };
    /**
     * 0 means a plain bitmap page with no cells. 1 renders cells through mJniVIFX and 2 through
     * mJniPDFS. Type 2 cells are ARGB_8888, the others RGB_565.
     */
    public byte mPrintType;
    /**
     * Multiplies the zoom used for cell rendering and the cell rectangles. Below 1.0, drawCell
     * stretches the smaller cell bitmaps back to cell size on screen.
     */
    private double mSharpness = 1.0d;
    private Context mContext = null;
    private JNI mJniVIFX = null;
    private JNIPDFS mJniPDFS = null;
    /**
     * Stays false until vector data for the current page is handed over: onGetPageInfo sets it for
     * type 1, and onTimer or preparePageImage for type 2. changeViewport and the raster thread
     * request no cells while it is false.
     */
    private boolean mIsVectorImageLoaded = false;
    /**
     * While set, onTouchEvent and the gesture callbacks swallow input without acting on it.
     */
    private boolean mLocked = false;
    /**
     * Longer side of the minimap bitmap in pixels. surfaceCreated resets it to one seventh of the
     * smaller screen side, for example 154 on a 1080x1920 surface.
     */
    private int mMinimapFitSize = 200;
    /**
     * Screen origin in scaled page pixels, so a page point at (px, py) appears at (px*zoom - left,
     * py*zoom - top). The value is negative when the scaled page is narrower than the screen and
     * is centered.
     */
    private int mViewportLeft = 0;
    private int mViewportTop = 0;
    private int mLastZoomViewportLeft = 0;
    private int mLastZoomViewportTop = 0;
    private SurfaceHolder mHolder = null;
    private int mPageWidth;
    private int mPageHeight;
    /**
     * Set by H_onNewPageRequest. It chooses the slide direction in prepareBMPPageView and onTimer,
     * and the starting corner in fitToCorner.
     */
    private int mPageMoveType = 44;
    /**
     * Dirty flag that DrawThread polls about once a millisecond. Setting it is the only way to get
     * a frame drawn.
     */
    private boolean mScreenUpdated = false;
    private boolean mSuspended = false;
    private boolean mTerminated = false;
    /**
     * Set by setZoomRate and H_onNewPageRequest. The raster thread checks it before and after each
     * cell, resets the cache and clears it, so cells rendered at an old zoom or for an old page
     * are not kept.
     */
    private boolean mIsExpectedToClearReqCells = false;
    private GestureDetector mGestureDetector = null;
    /**
     * Cells snapshotted with an extra reference when a pinch is committed. clearLastZoomedCells
     * releases those references.
     */
    private HashMap<Point, RefCountedBitmap> mLastZoomedCells = null;
    private Bitmap mBmpBasePage = null;
    private Bitmap mBmpMinimap = null;
    private Bitmap mBmpDrawingBackground = null;
    private Bitmap mBmpMemoForeground = null;
    private int mTouchStat = TOUCH_STAT_NONE;
    private int mMouseX = 0;
    private int mMouseY = 0;
    /**
     * Midpoint of the two fingers in screen pixels when the pinch began. The page point under it
     * stays fixed while zooming.
     */
    private Point mZoomCenter = null;
    /**
     * Follows the current finger midpoint so a memo-mode pinch can also pan by the midpoint's
     * drift.
     */
    private Point mMovingZoomCenter = null; // only mIsZoomModeOnMemo == true
    /**
     * Live zoom during a pinch, clamped between fit and maximum. The cache controller keeps the
     * committed zoom until the fingers lift.
     */
    private double mNowZoomingRate = 0.0d;
    private double mOldZoomRate = 0.0d;
    /**
     * Viewport captured by prepareZoom. The pinch preview and the commit compute the new viewport
     * from these values rather than the moving one.
     */
    private int mOldViewportLeft = 0;
    private int mOldViewportTop = 0;
    /**
     * Finger spacing at pinch start and at the last update; their ratio scales the committed zoom.
     */
    private double mOldDist = 1.0d;
    private double mNewDist = 1.0d;
    private DrawThread mThrDraw = null;
    private CellRasterThread mThrCells = null;
    private boolean mIsPreparingNewPage = false;
    /**
     * Value 1 makes new memo strokes erasers; any other value draws with the pen color and width.
     */
    private int mDrawMode = 0;
    private VectorPageCellCacheController mCacheCtrl = null;
    /**
     * Encoded page image bytes. BitmapFactory decodes them into mBmpBasePage each time a page is
     * prepared.
     */
    private byte[] mBmpBuff = null;
    /**
     * True from initDocView until the first surfaceCreated finishes. It decides whether threads
     * start, and whether vector data loads immediately or after a slide.
     */
    private boolean mIsOnCreate = false;
    private LpTimer mTimAnimation = null;
    private int mAniCounter = 0;
    /**
     * Set when the container accepts a fling, and cleared at the end of prepareBMPPageView. While
     * set, touches, cell requests and raster work are dropped.
     */
    private boolean mInFling = false;
    private LpTimer mTimFadeIn = null;
    private int mFadeInLevel = 0;
    private BitmapFactory.Options mBitmapOptions = null;
    private SurfaceCallback mPageSurfaceHolder = null;
    private GestureListener mWSGestureListener = null;
    /**
     * Final viewport of the slide animation; onTimer steps mViewportLeft or mViewportTop toward
     * it.
     */
    private Point mTargetViewPort = null;
    /**
     * -1 is the packed ARGB value of opaque white, painted under everything each frame.
     */
    private int mBackgroundColor = -1;

    private boolean mNeedPDFSHyperlinkInfo = false;

    private PageJobList mPageJobList = null;
    private MemoJob mJob = null;
    private FreeDraw mNewAction = null;
    private int mMemoPenColor = Color.RED;
    private int mMemoPenWidth = 5;
    private int mMemoEraserWidth = 30;
    private boolean mIsMemoMode = false;
    private boolean mIsZoomModeOnMemo = false; // zoom gesture on memo mode
    /**
     * Number of pages that may hold memo jobs. Once reached, strokes can only be added to pages
     * that already have a job.
     */
    private int mMaxMemoPages = 50; // default
    /**
     * Makes onMemoPagesOverflow fire once per shown page; H_showPage resets it.
     */
    private boolean mIsOccuredMemoPagesOverflow = false;

    /**
     * Minimap frame geometry in screen pixels, written by calculateMinimapFrameSize. The indicator
     * fields below are in minimap bitmap pixels relative to the bitmap's top-left.
     */
    private int mMinimapFrameLeft = 0;
    private int mMinimapFrameTop = 0;
    private int mMinimapFrameWidth = 0;
    private int mMinimapFrameHeight = 0;
    private int mMinimapFrameLeftMargin = 0;
    private int mMinimapFrameBottomMargin = 0;
    private int mMinimapIndicatorLeft = 0;
    private int mMinimapIndicatorTop = 0;
    private int mMinimapIndicatorWidth = 0;
    private int mMinimapIndicatorHeight = 0;
    private int mMinimapMarginWidth = 0;
    private int mMinimapMarginHeight = 0;
    /**
     * When true, the minimap shows only during drag or zoom and fades in. When false, the
     * container's minimap setting decides.
     */
    private boolean mMinimapVisibeByTouch = false;
    private IAnimationListener mAnimationListener = null;
    private IDocViewContainer mDocViewContainer = null;
    private IDocViewMemoListener mDocViewMemoListener = null;

    /** Hyperlink */
    private final double HYPERLINK_DEFAULT_RATE = 1000000;
    /**
     * Touches are grown by this many pixels on each side, giving a 200x200 square that
     * isHyperLinkPoint intersects with link rectangles. Link base coordinates are millionths of
     * the page, scaled by HYPERLINK_DEFAULT_RATE.
     */
    private static final int HYPERLINK_DETECTION_RANGE_FROM_TOUCH_POINT = 100;

    /**
     * Hyperlink that has url index with view point
     */
    private ArrayList<Integer> mHyperLinkUrlIndexWithClickPoint = null;
    /**
     * Added to the minimap frame position by calculateMinimapFrameSize while the container's
     * toolbar is visible.
     */
    private int mScreenBottomMargin = 0;
    private int mScreenLeftMargin = 0;
    /**
     * Requested by H_showPage. prepareBMPPageView consumes it once by forcing fit zoom.
     */
    private boolean mIsDuePageFit = false;
    /**
     * A positive value makes print type 1 cells render through jnin_captureThick with this width.
     */
    private double mThickGlyphWidth = 0;
    /**
     * 기기 orientation과 별도로 유지되는 페이지 회전 상태 (0~3)
     */
    private int mStatusPageRotation = 0;

    /**
     * Message codes start at an offset, kept apart from other values a Handler might receive.
     */
    private static final int MSG_BEGIN = 10000;
    private static final int MSG_ANIMATION_ENDED = MSG_BEGIN + 1;
    private static final int MSG_PDFS_HYPERLINK_LOADED = MSG_BEGIN + 2;
    /**
     * A Handler built with no looper argument binds to the constructing thread's looper. Messages
     * posted from the timer or loading code are therefore handled on the thread that created the
     * view.
     */
    private final MessageHandler mHandler = new MessageHandler();
    /**
     * True only while onTimer runs loadPDFSData synchronously; H_isClosable reports false during
     * that window.
     */
    private boolean mIsPDFPageLoading = false;

    /**
     * Runs view callbacks on the creating thread. It reports the end of a slide, and it parses the
     * hyperlink JSON posted by getHyperlinkList before forwarding a non-empty list to the
     * container.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATION_ENDED:
                    if (mAnimationListener != null) {
                        mAnimationListener.slideAnimationEnded();
                    }
                    break;

                case MSG_PDFS_HYPERLINK_LOADED:
                    // The view may have been torn down between posting and handling; in that case
                    // the JSON is dropped.
                    if (mTerminated) break;
                    Bundle bundle = msg.getData();
                    String hyperlinkList = bundle.getString("hyperlinkList");
                    ArrayList<HyperlinkInfo> hyperlinks = HyperlinkManager.parseJSONData(hyperlinkList);
                    if (mDocViewContainer != null && hyperlinks != null && hyperlinks.size() > 0) {
                        mDocViewContainer.onLoadHyperlinkList(hyperlinks);
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * One cell request: the screen rectangle in scaled page pixels, queued by changeViewport and
     * consumed by CellRasterThread.
     */
    public class ViewportRect {
        public int left;
        public int top;
        public int width;
        public int height;

        public ViewportRect(int l, int t, int w, int h) {
            left = l;
            top = t;
            width = w;
            height = h;
        }
    }

    /**
     * Background consumer of viewport requests. For each request it asks the cache controller
     * which cells are needed, renders each through the native engine, rotates it to the page
     * rotation, and stores it in the controller for drawCells.
     */
    public class CellRasterThread extends Thread {
        public class CellRect {
            public int left;
            public int top;
            public int width;
            public int height;
        }

        /**
         * FIFO of viewport requests. It is guarded by this thread object's monitor, shared by
         * enqueue and processQueue.
         */
        public ArrayList<ViewportRect> pending = new ArrayList<ViewportRect>();

        /**
         * The thread ends when processQueue returns, after mTerminated is set or the thread is
         * interrupted.
         */
        @Override
        public void run() {
            processQueue();
        }

        public void enqueue(ViewportRect r) {
            synchronized (this) {
                pending.add(r);
            }
        }

        /**
         * Takes one request per pass. Around the rendering it re-checks the page-change, fling and
         * loaded flags and the cache-clear request, so work started for an outdated page or zoom
         * is discarded instead of stored.
         */
        private void processQueue() {
            while (!Thread.currentThread().isInterrupted()) {
                if (mTerminated) {
                    return;
                }

                ViewportRect r = null;
                synchronized (this) {
                    if (pending.size() > 0) {
                        r = pending.get(0);
                        pending.remove(0);
                    }
                }

                // With nothing queued, the thread polls again after a 1 ms sleep.
                if (r == null) {
                    pause();
                    continue;
                }

                // Handles a clear request from setZoomRate or H_onNewPageRequest before computing
                // cells, so the controller starts from an empty cache at the new zoom.
                synchronized (mHolder) {
                    if (mIsExpectedToClearReqCells) {
                        mCacheCtrl.reset();
                        mIsExpectedToClearReqCells = false;
                        mScreenUpdated = true;
                    }
                }

                // A page is being swapped, a fling is pending, or vector data is not set. The
                // request is dropped and the cache emptied so stale cells are not drawn over the
                // new page.
                if (mIsPreparingNewPage || mInFling || !mIsVectorImageLoaded) {
                    synchronized (mHolder) {
                        mCacheCtrl.reset();
                    }
                    pause();
                    continue;
                }

                ArrayList<Point> drawList = null;
                synchronized (mHolder) {
                    if (mIsExpectedToClearReqCells) {
                        mCacheCtrl.reset();
                        mIsExpectedToClearReqCells = false;
                        mScreenUpdated = true;
                    }
                    // The controller returns the cell indices to render for this viewport. Holding
                    // mHolder keeps DrawThread from iterating the cache while it changes.
                    drawList = mCacheCtrl.changeViewport(r.left, r.top, r.width, r.height);
                }

                for (int i = 0; i < drawList.size(); i++) {
                    if (mTerminated) {
                        return;
                    }
                    final Point cp = drawList.get(i);
                    CellRect cr = cellRectFor(cp);
                    // Edge cells can come out empty when the scaled page ends exactly on a cell
                    // boundary; they are skipped.
                    if (cr.width <= 0 || cr.height <= 0) {
                        LogUtil.logv(TAG, "updateCells invalid bmp size: " + cr.width + ", " + cr.height);
                        continue;
                    }

                    // Converts to render resolution. With a 256-pixel cell at left 512 and
                    // sharpness 0.5, the capture covers left 256 with a 128x128 bitmap; Math.max
                    // keeps both sizes at least 1.
                    cr.left *= mSharpness;
                    cr.top *= mSharpness;
                    cr.width = Math.max(1, (int) (cr.width * mSharpness));
                    cr.height = Math.max(1, (int) (cr.height * mSharpness));

                    Bitmap.Config config = Bitmap.Config.RGB_565;
                    if (mPrintType == 2) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    Bitmap bmp = Bitmap.createBitmap(cr.width, cr.height, config);

                    // Locks the view itself, the same monitor that beginLoadVIFXData and
                    // loadPDFSData hold while swapping the native page buffer. A capture therefore
                    // does not overlap a buffer change.
                    synchronized (DocView2.this) {
                        switch (mPrintType) {
                            case 1:
                                if (mThickGlyphWidth > 0) {
                                    // Thick
                                    mJniVIFX.jnin_captureThick(bmp, cr.left, cr.top, cr.width, cr.height,
                                            mCacheCtrl.getZoomRate() * mSharpness, mThickGlyphWidth);
                                } else {
                                    // Normal
                                    mJniVIFX.jnin_capture(bmp, cr.left, cr.top, cr.width, cr.height,
                                            mCacheCtrl.getZoomRate() * mSharpness);
                                }
                                break;

                            case 2:
                                mJniPDFS.jnin_pdfs_capture(bmp, cr.left, cr.top, cr.width, cr.height,
                                        mCacheCtrl.getZoomRate() * mSharpness);
                                break;
                        }

                        // The engine renders the unrotated page, so the cell is turned to match.
                        // cellRectFor already picked the matching unrotated source area.
                        if (mStatusPageRotation != 0) {
                            Bitmap newbmp = rotateBitmap(bmp, mStatusPageRotation);
                            bmp.recycle();
                            bmp = newbmp;
                        }
                    }

                    // Flags are re-checked because a new page or fling may have begun during the
                    // capture.
                    if (mIsPreparingNewPage || mInFling || !mIsVectorImageLoaded) {
                        synchronized (mHolder) {
                            mCacheCtrl.reset();
                        }
                        pause();
                        continue;
                    }

                    // Stores the cell under mHolder. If a clear was requested meanwhile, the cache
                    // is reset and the rest of this drawList is abandoned.
                    synchronized (mHolder) {
                        mCacheCtrl.enqueue(cp, bmp);
                        // 루프 도중이라도 jni contents 리셋 요청이 있으면 즉시 리셋
                        if (mIsExpectedToClearReqCells) {
                            mCacheCtrl.reset();
                            mIsExpectedToClearReqCells = false;
                            mScreenUpdated = true;
                            break;
                        }
                    }
                    mScreenUpdated = true;
                } // drawList
            } // while
        }

        /**
         * Short sleep used as the idle and back-off wait of processQueue.
         */
        private void pause() {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                LogUtil.loge(TAG, "", e);
            }
        }

        /**
         * Maps a cell index in the displayed, rotated grid to the rectangle the engine must render
         * in unrotated coordinates. Case 0 is direct: with a scaled page of 1000x1400 and
         * 256-pixel cells, cell (3,5) covers left 768, top 1280, size 232x120. For case 2, if the
         * controller's viewport cell is (3,5), column 0 reads from left 1000-256 = 744 and column
         * 3 from left 0 with width 1000-768 = 232.
         */
        private CellRect cellRectFor(Point cp) {
            CellRect cr = new CellRect();

            switch (mStatusPageRotation) {
                case 0:
                default:
                    cr.left = cp.x * mCacheCtrl.getCellWidth();
                    cr.top = cp.y * mCacheCtrl.getCellHeight();
                    cr.width =
                            Math.min(mCacheCtrl.getScaledWidth() - cr.left, mCacheCtrl.getCellWidth());
                    cr.height =
                            Math.min(mCacheCtrl.getScaledHeight() - cr.top, mCacheCtrl.getCellHeight());
                    break;

                case 1:
                    // In the 90° case a displayed column maps to an unrotated row counted from the
                    // far edge. The column equal to the controller's viewport cell x takes the
                    // leftover height starting at row 0.
                    boolean isLastTop = cp.x == mCacheCtrl.getViewportCell().x;
                    LogUtil.logv("Orrin", "isLastTop: " + isLastTop);

                    cr.left = cp.y * mCacheCtrl.getCellHeight();
                    cr.top =
                            isLastTop ? 0 : (mCacheCtrl.getScaledWidth() - (cp.x + 1) * mCacheCtrl.getCellWidth());
                    cr.width =
                            Math.min(mCacheCtrl.getScaledHeight() - cr.left, mCacheCtrl.getCellHeight());
                    cr.height =
                            isLastTop ? (mCacheCtrl.getScaledWidth() - cp.x * mCacheCtrl.getCellWidth())
                                    : mCacheCtrl.getCellWidth();
                    break;

                case 2:
                    // Both axes are mirrored, so the controller's viewport cell column and row
                    // take the leftover partial sizes at the unrotated origin.
                    boolean isLastCol = cp.x == mCacheCtrl.getViewportCell().x;
                    boolean isLastRow = cp.y == mCacheCtrl.getViewportCell().y;

                    cr.left =
                            isLastCol ? 0 : (mCacheCtrl.getScaledWidth() - (cp.x + 1) * mCacheCtrl.getCellWidth());
                    cr.top =
                            isLastRow ? 0 : (mCacheCtrl.getScaledHeight() - (cp.y + 1) * mCacheCtrl.getCellHeight());
                    cr.width =
                            isLastCol ? (mCacheCtrl.getScaledWidth() - cp.x * mCacheCtrl.getCellWidth())
                                    : mCacheCtrl.getCellWidth();
                    cr.height =
                            isLastRow ? (mCacheCtrl.getScaledHeight() - cp.y * mCacheCtrl.getCellHeight())
                                    : mCacheCtrl.getCellHeight();
                    break;

                case 3:
                    // Mirror of case 1: the displayed row is counted from the far unrotated edge,
                    // and the column maps directly onto the unrotated top.
                    boolean isLastTop2 = cp.y == mCacheCtrl.getViewportCell().y;
                    LogUtil.logv("Orrin", "isLastTop: " + isLastTop2);

                    cr.left =
                            isLastTop2 ? 0 : (mCacheCtrl.getScaledHeight() - (cp.y + 1) * mCacheCtrl.getCellHeight());
                    cr.top = cp.x * mCacheCtrl.getCellWidth();
                    cr.width =
                            isLastTop2 ? (mCacheCtrl.getScaledHeight() - cp.y * mCacheCtrl.getCellHeight())
                                    : mCacheCtrl.getCellHeight();
                    cr.height =
                            Math.min(mCacheCtrl.getScaledWidth() - cr.top, mCacheCtrl.getCellWidth());
                    break;
            }

            return cr;
        }
    }

    /**
     * Ties view setup to the surface lifecycle: threads and the first page start on creation, and
     * layout state is recomputed on resize.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        /**
         * wasPageFit is read before setViewport because the fit zoom depends on the viewport size.
         * A page fitted before the resize stays fitted after it, and a zoom below the new fit is
         * raised to it.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.logw(TAG, "surfaceChanged");
            synchronized (mHolder) {
                clearLastZoomedCells();
                boolean wasPageFit = H_isPageFit(false);
                mCacheCtrl.setViewport(getWidth(), getHeight());
                if (mCacheCtrl.getZoomRate() < mCacheCtrl.getFitZoomRate() || wasPageFit)
                    setZoomRate(mCacheCtrl.getFitZoomRate());
                constrainViewportInbound();
                changeViewport();
                calculateMinimapFrameSize();
                calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
                calculateHyperLinkRect();
                // The memo background bitmap is screen-sized, so it is rebuilt at the new size.
                if (mIsMemoMode) makeDrawingBackgroundImage();
                mScreenUpdated = true;
                LogUtil.logv(TAG, "mScreenUpdated = true;");
            }
        }

        /**
         * Clears mTerminated on every creation. Threads start and the first page is decoded only
         * while mIsOnCreate is set, so later recreations just reset hyperlink rectangles and
         * redraw.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.logv(TAG, " surfaceCreated");
            mTerminated = false;

            if (mIsOnCreate) {
                // Without page bytes the container gets an error code and no threads are started.
                if (mBmpBuff == null) {
                    if (mDocViewContainer != null)
                        mDocViewContainer.onRaiseError(300016);
                    return;
                }
                mThrDraw = new DrawThread();
                mThrDraw.setName("DrawThread");
                mThrDraw.start();

                // Print type 0 pages draw straight from the base bitmap, so no raster thread is
                // needed.
                if (mPrintType != 0) {
                    mThrCells = new CellRasterThread();
                    mThrCells.setName("RasterizingThread");
                    mThrCells.start();
                }

                mMinimapFitSize = Math.min(getWidth(), getHeight()) / 7;
                mViewportLeft = 0;
                mViewportTop = 0;
                mBmpBasePage = BitmapFactory.decodeByteArray(mBmpBuff, 0, mBmpBuff.length, mBitmapOptions);
                // mIsOnCreate is still true here, so the argument evaluates to false and the first
                // page appears without a slide.
                preparePageImage(!mIsOnCreate && !H_isInAnimation());
            }

            // hyperlink rect를 기본 영역으로 초기화
            initHyperLinkRect();

            // Clearing mIsOnCreate ends first-page handling; preparePageImage calls made after
            // this no longer load vector data immediately.
            synchronized (mHolder) {
                mScreenUpdated = true;
                mIsOnCreate = false;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.logv(TAG, "surfaceDestroyed");
        }
    }

    /**
     * Redraws the whole frame whenever mScreenUpdated is set. It holds mHolder from lockCanvas
     * through drawScreen, so viewport, cache and bitmaps stay consistent for one frame.
     */
    public class DrawThread extends Thread {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (mTerminated) return;
                if (!mScreenUpdated) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        LogUtil.loge(TAG, "", e);
                    }
                    continue;
                }

                Canvas canvas = null;
                try {
                    synchronized (mHolder) {
                        canvas = mHolder.lockCanvas(null);
                        if (canvas != null) {
                            drawScreen(canvas);
                        }
                        // The flag is cleared even when lockCanvas returns null, so that frame is
                        // skipped until the next update.
                        mScreenUpdated = false;
                    }
                } catch (Exception e) {
                    LogUtil.loge(TAG, "", e);
                } finally {
                    // Posting in finally returns the canvas to the surface even when drawScreen
                    // throws.
                    if (canvas != null) mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Each constructor defers to initDocView, so all three build the same state.
     */
    public DocView2(Context context) {
        super(context);
        LogUtil.logv(TAG, "HDocView (1)");
        initDocView(context);
    }

    public DocView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.logv(TAG, "HDocView (3)");
        initDocView(context);
    }

    public DocView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogUtil.logv(TAG, "HDocView (2)");
        initDocView(context);
    }

    /**
     * While locked, sliding or terminated, events are consumed and ignored. Otherwise memo mode
     * draws and view mode pans and zooms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logv(TAG, "onTouchEvent");
        if (mLocked || H_isInAnimation() || mTerminated) return true;
        if (mIsMemoMode) {
            return doTouchEventOnMemo(event);
        } else {
            return doTouchEventOnView(event);
        }
    }

    /**
     * Engine callback for print type 1, registered through setEvent. It marks the page data usable
     * and requests cells for the current viewport.
     */
    @Override
    public void onGetPageInfo(int pageNum, int pageCount) {
        LogUtil.logv(TAG, "onGetPageInfo");
        mIsVectorImageLoaded = true;
        changeViewport();
    }

    public VectorPageCellCacheController getCtrl() {
        return mCacheCtrl;
    }

    public PageJobList getPageJobList() {
        return mPageJobList;
    }

    /**
     * Shared by two timers. For the slide, the offset from the target after tick n is n(n+1)/2:
     * prepareBMPPageView starts at 1275 = 50*51/2, the first tick leaves 1225, and counter 0
     * leaves 0. The step shrinks by one pixel per tick, from 50 down to 1, easing into place.
     */
    @Override
    public void onTimer(LpTimer timer) {
        if (timer == mTimAnimation) {
            mAniCounter--;
            if (mTargetViewPort == null) {
                mTargetViewPort = fitToCorner();
            }

            int left = mTargetViewPort.x;
            int top = mTargetViewPort.y;

            // 42 slides from a larger left, 47 from a larger top, 46 from a smaller top, and any
            // other type from a smaller left, matching the starting offsets set in
            // prepareBMPPageView.
            switch (mPageMoveType) {
                case 42:
                    mViewportLeft = left + ((mAniCounter + 1) * mAniCounter) / 2;
                    break;

                case 47:
                    mViewportTop = top + ((mAniCounter + 1) * mAniCounter) / 2;
                    break;

                case 46:
                    mViewportTop = top - ((mAniCounter + 1) * mAniCounter) / 2;
                    break;

                default:
                    mViewportLeft = left - ((mAniCounter + 1) * mAniCounter) / 2;
                    break;
            }

            // Drawing resumes on the first tick even though the page is still moving.
            if (mIsPreparingNewPage) mIsPreparingNewPage = false;
            mScreenUpdated = true;

            // When the slide ends, the timer stops and the listener is told through the handler.
            // Only then is vector data handed to the engine, so cells for the new page start
            // rendering after the motion.
            if (mAniCounter <= 0) {
                mTimAnimation.enable(false);
                mHandler.sendEmptyMessage(MSG_ANIMATION_ENDED);

                if (mPrintType == 1) {
                    beginLoadVIFXData();
                } else if (mPrintType == 2) {
                    mIsPDFPageLoading = true;
                    loadPDFSData();
                    mIsPDFPageLoading = false;
                    mIsVectorImageLoaded = true;
                    changeViewport();
                }

                // make background which excluded memo action
                if (mIsMemoMode) {
                    if (mPageJobList != null && mDocViewContainer != null) {
                        mJob = mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum());
                        if (mJob == null && mBmpMemoForeground != null) {
                            mJob = new MemoJob(mBmpMemoForeground.getWidth(), mBmpMemoForeground.getHeight(),
                                    mPageWidth, mPageHeight);
                        }
                        mNewAction = null;
                    }
                    makeDrawingBackgroundImage();
                }

                synchronized (mHolder) {
                    mScreenUpdated = true;
                }
            }

        } else if (timer == mTimFadeIn) {
            // Stops at the last alpha index, 11 of 12, so drawMinimap stays within the table.
            if (++mFadeInLevel >= FADE_IN_LEVEL_ALPHA.length - 1) {
                finFadeIn();
            }
            synchronized (mHolder) {
                mScreenUpdated = true;
            }
        }

    }

    /**
     * Commits mNewAction to mJob. An eraser stroke on an empty job is dropped, so it does not
     * create a memo page. The job is registered before the action is added, so the count passed to
     * onMemoAction includes this page.
     */
    private void addMemoAction() {
        if (mJob.getActionList().size() == 0) {
            if (mNewAction.isErase())
                return;
        }

        if (mDocViewContainer == null)
            return;

        mPageJobList.setMemoJob(mDocViewContainer.getCurrentPageNum(), mJob);

        mJob.addAction(mNewAction);
        mDocViewContainer.onMemoAction(mPageJobList.numPages());
    }

    /**
     * Passes the current page's vector bytes to the print type 1 engine under the view lock that
     * the raster thread also holds. mIsVectorImageLoaded stays false until onGetPageInfo fires.
     */
    private void beginLoadVIFXData() {
        if (mDocViewContainer == null)
            return;
        if (mDocViewContainer.getCurrentPageItem() == null)
            return;
        byte[] vectorBuff = mDocViewContainer.getCurrentPageItem().getVectorPage();
        if (vectorBuff == null)
            return;

        synchronized (this) {
            mJniVIFX.jnin_setJBuf(vectorBuff);
        }
    }

    /**
     * Calculate document hyperlink rect when view port is changed, zoom.
     */
    private void calculateHyperLinkRect() {
        // Uses the committed viewport and zoom. During a pinch, doTouchEventOnView calls the
        // overload with preview values instead.
        calculateHyperLinkRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
    }

    /**
     * Builds a frame with the screen's aspect ratio that contains the minimap and centers it on
     * the slack axis. With screen 1080x1920 and minimap 110x154, the screen ratio 0.5625 is below
     * 0.714, so the frame is 110x195 with (195-154)/2 = 20 pixels above and below.
     */
    private void calculateMinimapFrameSize() {
        if (mBmpMinimap == null)
            return;

        mMinimapFrameLeft = mMinimapFrameLeftMargin;

        int scW = getWidth();
        int scH = getHeight();
        if (((double) scW / scH) < ((double) mBmpMinimap.getWidth() / mBmpMinimap.getHeight())) {
            mMinimapFrameWidth = mBmpMinimap.getWidth();
            mMinimapFrameHeight = (int) ((double) (mMinimapFrameWidth * scH) / scW);
            mMinimapFrameTop = getHeight() - mMinimapFrameHeight - mMinimapFrameBottomMargin;
            mMinimapMarginWidth = 0;
            mMinimapMarginHeight = (mMinimapFrameHeight - mBmpMinimap.getHeight()) / 2;
        } else {
            mMinimapFrameHeight = mBmpMinimap.getHeight();
            mMinimapFrameWidth = (int) ((double) (mMinimapFrameHeight * getWidth()) / getHeight());
            mMinimapFrameTop = getHeight() - mMinimapFrameHeight - mMinimapFrameBottomMargin;
            mMinimapMarginWidth = (mMinimapFrameWidth - mBmpMinimap.getWidth()) / 2;
            mMinimapMarginHeight = 0;
        }

        // A visible toolbar takes screen space, so the frame moves up and right by the configured
        // margins.
        if (mDocViewContainer != null && mDocViewContainer.isToolVisible()) {
            // adjust height
            mMinimapFrameTop -= getScreenBottomMargin();
            mMinimapFrameLeft += getScreenLeftMargin();
        }
    }

    /**
     * Divides viewport values by zoom to get page pixels, then scales them to minimap pixels. With
     * page width 1000, minimap width 100, zoom 2 and viewportLeft 600: left = 100*300/1000 = 30,
     * and width on a 1080 screen = 100*540/1000 = 54.
     */
    private void calculateMinimapIndicatorRect(int viewportLeft, int viewportTop, double zoom) {
        LogUtil.logv(TAG, "calculateMinimapIndicatorRect");
        if (mBmpMinimap == null)
            return;

        mMinimapIndicatorLeft = (int) ((mBmpMinimap.getWidth() * (viewportLeft / zoom)) / mPageWidth);
        mMinimapIndicatorTop = (int) ((mBmpMinimap.getHeight() * (viewportTop / zoom)) / mPageHeight);
        mMinimapIndicatorWidth =
                (int) (mBmpMinimap.getWidth() * (double) ((int) (getWidth() / zoom)) / mPageWidth);
        mMinimapIndicatorHeight =
                (int) (mBmpMinimap.getHeight() * (double) ((int) (getHeight() / zoom)) / mPageHeight);
    }

    /**
     * Queues one request for the whole screen rectangle unless no raster work applies: bitmap
     * page, page change or fling in progress, data not loaded, or zoom below the threshold.
     * Repeated calls queue separate requests.
     */
    private void changeViewport() {
        LogUtil.logv(TAG, "changeViewport");

        if (mPrintType == 0) return;

        if (mIsPreparingNewPage || mInFling) return;

        if (!mIsVectorImageLoaded) return;

        // 너무 작은 배율에서는 셀 렌더링을 요청하지 않는다.
        if (mCacheCtrl.getZoomRate() < 0.048) return;

        if (mThrCells != null) {
            mThrCells.enqueue(new ViewportRect(mViewportLeft, mViewportTop, getWidth(), getHeight()));
        }
    }

    /**
     * Releases the references that updateLastZoomedCells acquired. Every caller here holds mHolder
     * while calling it.
     */
    private void clearLastZoomedCells() {
        LogUtil.logv(TAG, "clearLastZoomedCells");
        for (Map.Entry<Point, RefCountedBitmap> x : mLastZoomedCells.entrySet())
            x.getValue().release();
        mLastZoomedCells.clear();
    }

    /**
     * Removes the page's job from the list before clearing its strokes. The clear runs under
     * mHolder so DrawThread does not render a half-cleared job, and the container then gets the
     * new page count.
     */
    private void clearMemoAction() {
        if (mDocViewContainer == null)
            return;
        MemoJob job = mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum());
        if (job == null)
            return;

        mPageJobList.removeMemoJob(mDocViewContainer.getCurrentPageNum());
        synchronized (mHolder) {
            job.clear();
        }

        mDocViewContainer.onMemoAction(mPageJobList.numPages());
    }

    /**
     * Clamps the viewport to the scaled page, then centers each axis where the page is smaller
     * than the screen. That centering overrides the clamp: with a 1080-pixel screen and an
     * 800-pixel page, the clamp gives -280, then centering sets -(1080-800)/2 = -140.
     */
    private void constrainViewportInbound() {
        LogUtil.logv(TAG, "constrainViewportInbound");
        mViewportLeft = Math.max(mViewportLeft, 0);
        mViewportLeft = Math.min(mViewportLeft, (int) (mPageWidth * mCacheCtrl.getZoomRate()) - getWidth());

        mViewportTop = Math.max(mViewportTop, 0);
        mViewportTop = Math.min(mViewportTop, (int) (mPageHeight * mCacheCtrl.getZoomRate()) - getHeight());

        if ((mPageWidth * mCacheCtrl.getZoomRate()) < getWidth()) {
            mViewportLeft = -(getWidth() - mCacheCtrl.getScaledWidth()) / 2;
        }
        if ((mPageHeight * mCacheCtrl.getZoomRate()) < getHeight()) {
            mViewportTop = -(getHeight() - mCacheCtrl.getScaledHeight()) / 2;
        }
    }

    /**
     * Memo-mode touch handling. One finger draws a FreeDraw stroke, and a second finger abandons
     * it and hands control to the pinch logic of doTouchEventOnView. Coordinates are screen
     * pixels; each stroke records zoom, memo ratio and viewport for conversion.
     */
    private boolean doTouchEventOnMemo(MotionEvent event) {
        LogUtil.logv(TAG, "doTouchEventOnMemo");
        boolean ret = true;
        int eventaction = event.getAction();
        int mX = (int) event.getX();
        int mY = (int) event.getY();
        mMouseX = mX;
        mMouseY = mY;

        switch (eventaction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.logd(TAG, "ACTION_DOWN");
                if (mTouchStat == TOUCH_STAT_NONE) {
                    synchronized (mHolder) {
                        mTouchStat = TOUCH_STAT_DRAW;

                        if (mDocViewContainer == null)
                            return true;
                        // A new stroke is refused when this page has no job and the memo page
                        // limit is reached. mTouchStat stays DRAW, so ACTION_UP reports the
                        // overflow.
                        if (!(mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum()) != null
                                || mPageJobList.numPages() < mMaxMemoPages))
                            return true;

                        // Drawing temporary path
                        if (mDrawMode == 1) {
                            mNewAction = new FreeDraw(0, mMemoEraserWidth, true);
                        } else {
                            mNewAction = new FreeDraw(mMemoPenColor, mMemoPenWidth, false);
                        }
                        mNewAction.setZoomRate(mCacheCtrl.getZoomRate());
                        mNewAction.setRateMemoPerPage(mJob.getRateMemoPerPage());
                        mNewAction.setViewportLeft(mViewportLeft);
                        mNewAction.setViewportTop(mViewportTop);
                        Point point = new Point(mX, mY);
                        mNewAction.addPoint(point);
                    }
                    break;
                }
                // falls through: a touch-down while another touch state is active starts zooming

            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtil.logd(TAG, "ACTION_POINTER_DOWN");

                if (mNewAction != null) {
                    synchronized (mHolder) {
                        mNewAction = null;
                        makeDrawingBackgroundImage();
                        invalidateMemoForeground();
                    }
                }
                prepareZoom(event);
                mIsZoomModeOnMemo = true;
                mMovingZoomCenter = getCenter(event);
                H_setMemoMode(false);
                break;

            // The lift point closes the stroke. It is committed unless the limit blocks it, in
            // which case the overflow listener fires once per shown page. mTouchStat returns to
            // NONE either way.
            case MotionEvent.ACTION_UP:
                LogUtil.logd(TAG, "ACTION_UP");

                if (mTouchStat == TOUCH_STAT_DRAW) {
                    synchronized (mHolder) {

                        if (mDocViewContainer == null)
                            return true;

                        if (mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum()) == null
                                && mPageJobList.numPages() >= mMaxMemoPages) {

                            if (!mIsOccuredMemoPagesOverflow) {
                                mIsOccuredMemoPagesOverflow = true;
                                mDocViewMemoListener.onMemoPagesOverflow();
                            }

                        } else {
                            if (mNewAction != null) {
                                Point mPoint = new Point(mX, mY);
                                mNewAction.addPoint(mPoint);
                                addMemoAction();
                            }
                        }

                        mNewAction = null;
                        mScreenUpdated = true;
                    }
                    mTouchStat = TOUCH_STAT_NONE;
                    mFadeInLevel = 0;
                    finFadeIn();
                }

                // background image update
                if (mPrintType != 0) {
                    makeDrawingBackgroundImage();
                }
                break;

            // Points are appended only while a stroke is active. DrawThread repaints the stroke
            // from the full point list on the next frame.
            case MotionEvent.ACTION_MOVE:
                LogUtil.logd(TAG, "ACTION_MOVE");
                if (mNewAction != null) {
                    if (mTouchStat == TOUCH_STAT_DRAW) {
                        synchronized (mHolder) {
                            Point mPoint = new Point(mX, mY);
                            mNewAction.addPoint(mPoint);
                            mScreenUpdated = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * View-mode touch handling. The gesture detector sees every event first and may consume it as
     * a double tap, accepted fling or confirmed tap. Otherwise a small state machine drags with
     * one finger and previews a pinch with two, committing on lift.
     */
    private boolean doTouchEventOnView(MotionEvent event) {
        LogUtil.logv(TAG, "doTouchEventOnView");
        if (mInFling) return true;
        if (mIsPreparingNewPage) return true;

        // Inform the gesture detector of the touch event
        if (mGestureDetector.onTouchEvent(event)) return true;

        int eventaction = event.getAction();
        int mX = (int) event.getX();
        int mY = (int) event.getY();
        LogUtil.loge(TAG, "doTouch: " + mTouchStat);

        switch (eventaction & MotionEvent.ACTION_MASK) {
            // A second touch-down during a pinch is ignored so a drag does not start mid-zoom.
            case MotionEvent.ACTION_DOWN:
                if (mTouchStat != TOUCH_STAT_ZOOM) // ZOOM 모드에서는 DRAG 제한
                {
                    mMouseX = mX;
                    mMouseY = mY;
                    mTouchStat = TOUCH_STAT_DRAG;
                    initFadeIn();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (mTouchStat != TOUCH_STAT_ZOOM) {
                    prepareZoom(event);
                }
                break;

            // Commits the pinch so the page point under the pinch center stays put. Example: zoom
            // 1.0 to 2.0, old left 100, center x 300: axis 400 becomes 800 and the new left is
            // 800-300 = 500. getZoomRate still returns the old zoom here because setZoomRate runs
            // afterwards.
            case MotionEvent.ACTION_POINTER_UP:
                LogUtil.logd(TAG, "ACTION_POINTER_UP");
                if (mTouchStat == TOUCH_STAT_ZOOM) {
                    LogUtil.logd(TAG, "TOUCH_STAT_ZOOM");
                    updateZoomingRate(spacing(event));
                    if (mNowZoomingRate != mCacheCtrl.getZoomRate()) {
                        // Current cells get an extra reference before the cache is reset. This
                        // keeps them alive for the new zoom.
                        updateLastZoomedCells();

                        int axisX = mOldViewportLeft + mZoomCenter.x;
                        int axisY = mOldViewportTop + mZoomCenter.y;
                        int dx = (int) (axisX * mNowZoomingRate / mCacheCtrl.getZoomRate());
                        int dy = (int) (axisY * mNowZoomingRate / mCacheCtrl.getZoomRate());

                        synchronized (mHolder) {
                            mCacheCtrl.reset();
                            setZoomRate(mNowZoomingRate);
                            mViewportLeft = dx - mZoomCenter.x;
                            mViewportTop = dy - mZoomCenter.y;

                            // In a memo-mode pinch, the drift of the finger midpoint also pans the
                            // page, as the preview drawing showed.
                            if (mIsZoomModeOnMemo) {
                                mViewportLeft += mZoomCenter.x - mMovingZoomCenter.x;
                                mViewportTop += mZoomCenter.y - mMovingZoomCenter.y;
                            }

                            mLastZoomViewportLeft = mViewportLeft;
                            mLastZoomViewportTop = mViewportTop;

                            constrainViewportInbound();
                            calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
                            calculateHyperLinkRect();
                            mScreenUpdated = true;
                        }
                        changeViewport();
                    }
                }
                mTouchStat = TOUCH_STAT_NONE;
                mFadeInLevel = 0;
                finFadeIn();
                break;

            // Applies the last drag delta, then clamps. Before that, ACTION_MOVE did not clamp, so
            // the page could be pulled past its edges until release.
            case MotionEvent.ACTION_UP:
                LogUtil.logd(TAG, "ACTION_UP");
                if (mDocViewContainer != null) mDocViewContainer.hideToolBarWithDelay();

                if (mTouchStat == TOUCH_STAT_DRAG) {
                    synchronized (mHolder) {
                        mViewportLeft += mMouseX - mX;
                        mViewportTop += mMouseY - mY;
                        constrainViewportInbound();
                        calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
                        calculateHyperLinkRect();
                        mScreenUpdated = true;
                    }
                    changeViewport();
                }
                mTouchStat = TOUCH_STAT_NONE;
                mFadeInLevel = 0;
                finFadeIn();

                if (mIsZoomModeOnMemo) {
                    mIsZoomModeOnMemo = false;
                    mMovingZoomCenter = null;
                    H_setMemoMode(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each axis scrolls only when the scaled page is larger than the screen there.
                // mMouseX and mMouseY advance only on such axes, so ACTION_UP adds no delta on a
                // fixed axis.
                if (mTouchStat == TOUCH_STAT_DRAG) {
                    LogUtil.logd(TAG, "TOUCH_STAT_DRAG");
                    synchronized (mHolder) {
                        if (mCacheCtrl.getScaledWidth() > getWidth()) {
                            mViewportLeft += mMouseX - mX;
                            mMouseX = mX;
                        }
                        if (mCacheCtrl.getScaledHeight() > getHeight()) {
                            mViewportTop += mMouseY - mY;
                            mMouseY = mY;
                        }
                        calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
                        calculateHyperLinkRect();
                        mScreenUpdated = true;
                    }
                    changeViewport();
                } else if (mTouchStat == TOUCH_STAT_ZOOM) {
                    LogUtil.logd(TAG, "TOUCH_STAT_ZOOM");
                    if (mIsZoomModeOnMemo) {
                        mMovingZoomCenter = getCenter(event); // used when zooming
                    }

                    // Preview only: the cache zoom and mViewportLeft stay unchanged during the
                    // pinch, so mOldZoomRate equals the committed zoom here. The tentative
                    // viewport is computed just for the minimap indicator and hyperlink
                    // rectangles.
                    if (spacing(event) > mNewDist || mNowZoomingRate != mCacheCtrl.getFitZoomRate()) {
                        updateZoomingRate(spacing(event));

                        synchronized (mHolder) {
                            int axis_x = mViewportLeft + mZoomCenter.x;
                            int axis_y = mViewportTop + mZoomCenter.y;
                            int new_x = (int) (axis_x * mNowZoomingRate / mOldZoomRate);
                            int new_y = (int) (axis_y * mNowZoomingRate / mOldZoomRate);
                            new_x -= mZoomCenter.x;
                            new_y -= mZoomCenter.y;

                            calculateMinimapIndicatorRect(new_x, new_y, mNowZoomingRate);
                            calculateHyperLinkRect(new_x, new_y, mNowZoomingRate);
                            mScreenUpdated = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Maps the visible rectangle onto the base bitmap, which may be smaller than the page. With a
     * 500-pixel bitmap for a 1000-pixel page at zoom 2, the rate is 0.25; viewportLeft 400 on a
     * 1080 screen reads bitmap columns 100 to 370. Filtering is applied only when the view is
     * still.
     */
    private void drawBackgroundBmpPage(Canvas c, boolean a_useDrawFilter) {
        LogUtil.logv(TAG, "drawBackgroundBmpPage");
        if (mBmpBasePage == null)
            return;

        double flat = 1;
        double bmp_xrate = (double) mBmpBasePage.getWidth() / mPageWidth / flat;
        double bmp_yrate = (double) mBmpBasePage.getHeight() / mPageHeight / flat;

        bmp_xrate /= mCacheCtrl.getZoomRate();
        bmp_yrate /= mCacheCtrl.getZoomRate();

        Rect src =
                new Rect((int) (mViewportLeft * bmp_xrate), (int) (mViewportTop * bmp_yrate),
                        (int) ((mViewportLeft + getWidth()) * bmp_xrate),
                        (int) ((mViewportTop + getHeight()) * bmp_yrate));
        Rect dst = new Rect(0, 0, getWidth(), getHeight());

        if (a_useDrawFilter) {
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        } else {
            if (c.getDrawFilter() != null) c.setDrawFilter(null);
        }

        c.drawBitmap(mBmpBasePage, src, dst, null);
    }

    /**
     * Renders the page without memo or minimap into a canvas. makeDrawingBackgroundImage uses it
     * for the off-screen memo background; it holds mHolder while reading cache state.
     */
    private void drawBackgroundPageImage(Canvas c) {
        synchronized (mHolder) {
            c.drawColor(mBackgroundColor);
            if (mPrintType != 0) drawRoughBackground(c);

            if (mPrintType != 0) {
                drawCells(c);
            } else {
                drawBitmapPage(c);
            }
        } // synchronized
    }

    /**
     * Draws a print type 0 page. During a pinch it uses the live zoom around the pinch center, as
     * the commit will; otherwise it draws the committed viewport.
     */
    private void drawBitmapPage(Canvas c) {
        LogUtil.logv(TAG, "drawBitmapPage");

        if (mTouchStat == TOUCH_STAT_ZOOM && mNowZoomingRate != mCacheCtrl.getZoomRate()) {
            double bmp_xrate = (double) mBmpBasePage.getWidth() / mPageWidth;
            double bmp_yrate = (double) mBmpBasePage.getHeight() / mPageHeight;

            bmp_xrate /= mNowZoomingRate;
            bmp_yrate /= mNowZoomingRate;

            double ratio = mNowZoomingRate / mCacheCtrl.getZoomRate();

            int axisX = mOldViewportLeft + mZoomCenter.x;
            int axisY = mOldViewportTop + mZoomCenter.y;
            double newSrcLeft = axisX * ratio - mZoomCenter.x;
            double newSrcTop = axisY * ratio - mZoomCenter.y;

            if (mIsZoomModeOnMemo) {
                newSrcLeft += mZoomCenter.x - mMovingZoomCenter.x;
                newSrcTop += mZoomCenter.y - mMovingZoomCenter.y;
            }

            Rect src =
                    new Rect((int) (newSrcLeft * bmp_xrate), (int) (newSrcTop * bmp_yrate),
                            (int) ((newSrcLeft + (double) getWidth()) * bmp_xrate),
                            (int) ((newSrcTop + (double) getHeight()) * bmp_yrate));
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            if (c.getDrawFilter() != null) c.setDrawFilter(null);
            c.drawBitmap(mBmpBasePage, src, dst, null);

        } else {
            // Filtering is turned on only when no touch is active and no slide is running.
            boolean isTouchStill = (mTouchStat == TOUCH_STAT_NONE && mAniCounter < 1);
            drawBackgroundBmpPage(c, isTouchStill);
        }
    }

    /**
     * Places a cell at its grid position minus the viewport and skips cells fully off screen. At
     * sharpness 1.0 or more the bitmap is drawn at its own size; below that it is stretched to
     * cell size, cut at the page's right and bottom edge.
     */
    private void drawCell(Canvas c, Bitmap cellImage, Point cellIndex) {
        LogUtil.logv(TAG, "drawCell");
        int x = cellIndex.x * mCacheCtrl.getCellWidth();
        int y = cellIndex.y * mCacheCtrl.getCellHeight();

        // 셀을 화면좌표로 변환
        int new_x = x - mViewportLeft;
        int new_y = y - mViewportTop;

        if (cellImage == null) return;

        // 비트맵이 바깥에 있는 경우 건너뜀(draw 시도 하지 않음)
        if ((new_x + mCacheCtrl.getCellWidth() < 0) || (new_x > getWidth())
                || (new_y + mCacheCtrl.getCellHeight() < 0) || (new_y > getHeight())) {
            return;
        }

        if (mSharpness >= 1.0) {
            c.drawBitmap(cellImage, new_x, new_y, null);
        } else {
            Rect rcSrc = new Rect(0, 0, cellImage.getWidth(), cellImage.getHeight());

            int nAreaWidth = Math.min(mCacheCtrl.getScaledWidth() - x, mCacheCtrl.getCellWidth());
            int nAreaHeight = Math.min(mCacheCtrl.getScaledHeight() - y, mCacheCtrl.getCellHeight());

            Rect rcDst = new Rect(new_x, new_y, nAreaWidth + new_x, nAreaHeight + new_y);

            c.drawBitmap(cellImage, rcSrc, rcDst, null);
        }
    }

    /**
     * During a pinch with a changed zoom, no cells are drawn; drawRoughBackground supplies the
     * scaled preview. Callers hold mHolder, so the cache map does not change during the loop.
     */
    private void drawCells(Canvas c) {
        LogUtil.logv(TAG, "drawCells");

        // 셀드로잉
        for (Map.Entry<Point, RefCountedBitmap> cp : mCacheCtrl.getCache().getCells().entrySet()) {
            Point cellIndex = cp.getKey();
            Bitmap cellImage = cp.getValue().getBitmap();

            if (cellImage == null) continue;
            if (mTouchStat == TOUCH_STAT_ZOOM && mNowZoomingRate != mCacheCtrl.getZoomRate()) continue;

            drawCell(c, cellImage, cellIndex);
        }
    }

    /**
     * Shows the eraser size at the touch point. Eraser width is in memo-bitmap pixels and is
     * converted to screen pixels along the page's longer side. Example: width 30, zoom 0.5, page
     * width 2000, bitmap width 800 gives 37.5, so the radius is 18.75.
     */
    private void drawEraserPointer(Canvas Canvas) {
        LogUtil.logv(TAG, "drawEraserPointer");
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(2);
        p.setStyle(Paint.Style.STROKE);

        float real_eraser_width;
        if (mPageWidth > mPageHeight) {
            real_eraser_width = (float) (((mMemoEraserWidth * getCtrl().getZoomRate()) * mPageWidth) / mBmpMemoForeground.getWidth());
        } else {
            real_eraser_width = (float) (((mMemoEraserWidth * getCtrl().getZoomRate()) * mPageHeight) / mBmpMemoForeground.getHeight());
        }
        real_eraser_width /= 2;
        Canvas.drawCircle(mMouseX, mMouseY, real_eraser_width, p);
    }

    /**
     * Strokes each segment with the action's width and places filled circles at both ends, which
     * rounds joins and caps. A one-point path gives a single dot. Eraser actions paint with CLEAR,
     * making pixels of the ARGB memo bitmap transparent.
     */
    private void drawFreeDrawPath(Canvas canvas, FreeDraw newaction) {
        LogUtil.logv(TAG, "drawFreeDrawPath");
        Point p;
        Paint paint = new Paint();

        if (newaction.isErase()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(newaction.getColor());
        }

        for (int i = 0; i < newaction.getPath().size(); i++) {
            p = newaction.getPath().get(i);

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1.0f);
            canvas.drawCircle(p.x, p.y, newaction.getWidth() / 2.0f, paint);

            if (i >= newaction.getPath().size() - 1)
                break;

            Point pp = newaction.getPath().get(i + 1);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(newaction.getWidth());
            canvas.drawLine(p.x, p.y, pp.x, pp.y, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1.0f);
            canvas.drawCircle(pp.x, pp.y, newaction.getWidth() / 2.0f, paint);
        }
    }

    /**
     * Draws the committed strokes of the current page's job, then the in-progress stroke on top.
     * Nothing is drawn when no job is registered for the page.
     */
    private void drawMemo(Canvas canvas) {
        LogUtil.logv(TAG, "drawMemo");
        if (mPageJobList == null)
            return;

        if (mDocViewContainer == null)
            return;

        MemoJob job = mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum());
        if (job == null)
            return;
        job.drawMemo(canvas);

        if (mNewAction != null)
            drawFreeDrawPath(canvas, mNewAction);
    }

    /**
     * The memo bitmap covers the whole page at its own resolution. It is mapped to the screen like
     * the base bitmap, using the live pinch zoom and center while a pinch is previewed.
     */
    private void drawMemoForeground(Canvas Canvas) {
        LogUtil.logv(TAG, "drawMemoForeground");
        double bmp_xrate = (double) mBmpMemoForeground.getWidth() / mPageWidth;
        double bmp_yrate = (double) mBmpMemoForeground.getHeight() / mPageHeight;

        double newOldViewportLeft = mViewportLeft;
        double newOldViewportTop = mViewportTop;
        if (mTouchStat == TOUCH_STAT_ZOOM && mNowZoomingRate != mCacheCtrl.getZoomRate()) {
            bmp_xrate /= mNowZoomingRate;
            bmp_yrate /= mNowZoomingRate;

            double ratio = mNowZoomingRate / mCacheCtrl.getZoomRate();

            int axisX = mOldViewportLeft + mZoomCenter.x;
            int axisY = mOldViewportTop + mZoomCenter.y;
            newOldViewportLeft = axisX * ratio - mZoomCenter.x;
            newOldViewportTop = axisY * ratio - mZoomCenter.y;

            if (mIsZoomModeOnMemo) {
                newOldViewportLeft += mZoomCenter.x - mMovingZoomCenter.x;
                newOldViewportTop += mZoomCenter.y - mMovingZoomCenter.y;
            }
        } else {
            bmp_xrate /= mCacheCtrl.getZoomRate();
            bmp_yrate /= mCacheCtrl.getZoomRate();
        }

        Rect src =
                new Rect((int) (newOldViewportLeft * bmp_xrate), (int) (newOldViewportTop * bmp_yrate),
                        (int) ((newOldViewportLeft + (double) getWidth()) * bmp_xrate),
                        (int) ((newOldViewportTop + (double) getHeight()) * bmp_yrate));
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        Canvas.drawBitmap(mBmpMemoForeground, src, dst, null);
    }

    /**
     * Skipped while memo tools are showing. Visibility follows either the touch-driven fade or the
     * container's minimap setting. Alpha 127 gives a gray background alpha of 68*128/256 = 34 and
     * image alpha 127; at 255 the values reach 68, 255 and 143.
     */
    private void drawMinimap(Canvas c) {
        LogUtil.logv(TAG, "drawMinimap");
        if (mDocViewContainer == null)
            return;

        // 노트필기 시에 미니맵 그리지 말라
        if (isMemoToolsVisible()) return;

        if (mMinimapVisibeByTouch) {
            // minimap fade in/out
            if (mTouchStat != TOUCH_STAT_DRAG && mTouchStat != TOUCH_STAT_ZOOM) {
                return;
            }
        } else {
            if (!mDocViewContainer.isMinimapEnable()) {
                return;
            }
        }

        if (mBmpMinimap == null)
            return;

        int alpha = 255;
        if (mMinimapVisibeByTouch) {
            alpha = FADE_IN_LEVEL_ALPHA[mFadeInLevel];
        }

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);

        // draw transparent background
        int centerGrayColor = 96;
        int grayBgAlpha = 68 * (alpha + 1) / 256;
        p.setColor(Color.argb(grayBgAlpha, centerGrayColor, centerGrayColor, centerGrayColor));
        Rect frame =
                new Rect(mMinimapFrameLeft, mMinimapFrameTop, mMinimapFrameLeft + mMinimapFrameWidth, mMinimapFrameTop
                        + mMinimapFrameHeight);
        c.drawRect(frame, p);

        // draw minimap image
        int imageAlpha = 255 * (alpha + 1) / 256;
        p.setAlpha(imageAlpha);
        c.drawBitmap(mBmpMinimap, mMinimapFrameLeft + mMinimapMarginWidth, mMinimapFrameTop + mMinimapMarginHeight, p);

        // draw outer frame
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2.0f);
        p.setColor(Color.argb(143 * (alpha + 1) / 256, centerGrayColor, centerGrayColor, centerGrayColor));
        c.drawRect(frame, p);

        // draw indicator
        p.setColor(Color.argb(imageAlpha, 42, 130, 240));
        p.setStrokeWidth(3.0f);
        c.drawRect(new Rect(mMinimapFrameLeft + mMinimapMarginWidth + mMinimapIndicatorLeft, mMinimapFrameTop
                + mMinimapMarginHeight + mMinimapIndicatorTop, mMinimapIndicatorWidth + mMinimapFrameLeft
                + mMinimapMarginWidth + mMinimapIndicatorLeft, mMinimapIndicatorHeight + mMinimapFrameTop
                + mMinimapMarginHeight + mMinimapIndicatorTop), p);
    }

    /**
     * Draws a 1-pixel black border around the scaled page in screen coordinates, shifted one pixel
     * out on the left and top. The rectangle follows the pinch preview when a zoom is in progress.
     */
    private void drawOutline(Canvas c) {
        double srcLeft, srcTop, srcRight, srcBottom;
        if (mTouchStat == TOUCH_STAT_ZOOM && mNowZoomingRate != mCacheCtrl.getZoomRate()) {
            double ratio = mNowZoomingRate / mCacheCtrl.getZoomRate();

            int axisX = mOldViewportLeft + mZoomCenter.x;
            int axisY = mOldViewportTop + mZoomCenter.y;
            double newSrcLeft = axisX * ratio - mZoomCenter.x;
            double newSrcTop = axisY * ratio - mZoomCenter.y;

            if (mIsZoomModeOnMemo) {
                newSrcLeft += mZoomCenter.x - mMovingZoomCenter.x;
                newSrcTop += mZoomCenter.y - mMovingZoomCenter.y;
            }

            srcLeft = -newSrcLeft;
            srcTop = -newSrcTop;
            srcRight = -newSrcLeft + mPageWidth * mNowZoomingRate;
            srcBottom = -newSrcTop + mPageHeight * mNowZoomingRate;

        } else {
            double offx = 0.0;
            double offy = 0.0;

            srcLeft = -mViewportLeft + offx;
            srcTop = -mViewportTop + offy;
            srcRight = -mViewportLeft + offx + mPageWidth * mCacheCtrl.getZoomRate();
            srcBottom = -mViewportTop + offy + mPageHeight * mCacheCtrl.getZoomRate();
        }

        Rect outline = new Rect((int) (srcLeft - 1), (int) (srcTop - 1), (int) srcRight, (int) srcBottom);
        Paint aOutlinePaint = new Paint();
        aOutlinePaint.setStyle(Paint.Style.STROKE);
        aOutlinePaint.setColor(Color.BLACK);
        aOutlinePaint.setStrokeWidth(1.0f);
        c.drawRect(outline, aOutlinePaint);
    }

    /**
     * 셀 렌더링 결과 아래에 깔리는 배경으로, 페이지 BMP를 현재 뷰포트에 맞춰 확대/축소하여 그린다.
     */
    private void drawRoughBackground(Canvas c) {
        // The base bitmap is the backdrop under cells and fills areas the raster thread has not
        // reached yet. During a pinch it alone shows the preview.
        LogUtil.logv(TAG, "drawRoughBackground");
        if (mBmpBasePage == null)
            return;

        double flat = 1;

        double bmp_xrate = (double) mBmpBasePage.getWidth() / mPageWidth / flat;
        double bmp_yrate = (double) mBmpBasePage.getHeight() / mPageHeight / flat;

        if (mTouchStat == TOUCH_STAT_ZOOM && mNowZoomingRate != mCacheCtrl.getZoomRate()) {
            bmp_xrate /= mNowZoomingRate;
            bmp_yrate /= mNowZoomingRate;

            double ratio = mNowZoomingRate / mCacheCtrl.getZoomRate();

            int axisX = mOldViewportLeft + mZoomCenter.x;
            int axisY = mOldViewportTop + mZoomCenter.y;
            double newSrcLeft = axisX * ratio - mZoomCenter.x;
            double newSrcTop = axisY * ratio - mZoomCenter.y;

            if (mIsZoomModeOnMemo) {
                newSrcLeft += mZoomCenter.x - mMovingZoomCenter.x;
                newSrcTop += mZoomCenter.y - mMovingZoomCenter.y;
            }

            Rect src =
                    new Rect((int) (newSrcLeft * bmp_xrate), (int) (newSrcTop * bmp_yrate),
                            (int) ((newSrcLeft + (double) getWidth()) * bmp_xrate),
                            (int) ((newSrcTop + (double) getHeight()) * bmp_yrate));
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            c.drawBitmap(mBmpBasePage, src, dst, null);

        } else {
            bmp_xrate /= mCacheCtrl.getZoomRate();
            bmp_yrate /= mCacheCtrl.getZoomRate();
            Rect src =
                    new Rect((int) (mViewportLeft * bmp_xrate), (int) (mViewportTop * bmp_yrate),
                            (int) ((mViewportLeft + getWidth()) * bmp_xrate),
                            (int) ((mViewportTop + getHeight()) * bmp_yrate));
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            c.drawBitmap(mBmpBasePage, src, dst, null);

            H_isPageFit(false);
        }
    }

    /**
     * Clears to the background color first, so a suspended view shows only that color. During a
     * memo stroke the pre-rendered page background is reused and the stroke is painted into the
     * memo bitmap each frame, avoiding a full page redraw per point.
     */
    private void drawScreen(Canvas c) {
        LogUtil.logv(TAG, "drawScreen");
        c.drawColor(mBackgroundColor);

        if (mSuspended) return;

        // 노트필기 시에는 백그라운드에서 미리 만들어놓은 페이지BMP를 그려주고, 그 위에 마킹만 덧붙임
        if (mTouchStat == TOUCH_STAT_DRAW) {
            if (mBmpDrawingBackground != null) {
                c.drawBitmap(mBmpDrawingBackground, 0, 0, null);
            }
            if (mBmpMemoForeground != null) {
                Canvas memo_fore_canvas = new Canvas(mBmpMemoForeground);
                if (mNewAction != null) {
                    drawFreeDrawPath(memo_fore_canvas, mNewAction);
                }
                if (mBmpMemoForeground != null) {
                    drawMemoForeground(c);
                }
            }
            drawOutline(c);

            if (mDrawMode == 1) {
                drawEraserPointer(c);
            }

        } else { // 바로 화면 그리는 경우

            if (mPrintType != 0) {
                drawRoughBackground(c);
                drawCells(c);
            } else {
                // A bitmap page being prepared shows only the background color. Vector pages keep
                // drawing their backdrop and cells.
                if (mIsPreparingNewPage) return;
                drawBitmapPage(c);
            }

            // 노트 툴 창이 보이고 있을 경우에만 그려준다.
            if (!mIsPreparingNewPage && mBmpMemoForeground != null && isMemoToolsVisible()) {
                drawMemoForeground(c);
            }

            drawOutline(c);

            drawMinimap(c);
        }
    }

    /**
     * Draws a cached cell scaled by nRate around the pinch center plus an offset. It follows the
     * same viewport formula as the pinch commit and skips cells outside the screen.
     */
    private void drawZoomedCell(Canvas canvas, Bitmap cell, Point cp, double nRate, int offX, int offY) {
        LogUtil.logv(TAG, "drawZoomedCell");
        double w = mCacheCtrl.getCellWidth() * nRate;
        double h = mCacheCtrl.getCellHeight() * nRate;

        int axisX = mOldViewportLeft + mZoomCenter.x;
        int axisY = mOldViewportTop + mZoomCenter.y;
        double new_x = axisX * nRate - mZoomCenter.x;
        double new_y = axisY * nRate - mZoomCenter.y;

        new_x += offX;
        new_y += offY;

        if (mIsZoomModeOnMemo) {
            new_x += mZoomCenter.x - mMovingZoomCenter.x;
            new_y += mZoomCenter.y - mMovingZoomCenter.y;
        }

        double x = cp.x * w;
        double y = cp.y * h;

        // 셀을 화면좌표로 변환
        x -= new_x;
        y -= new_y;

        // 비트맵이 바깥에 있는 경우 건너뜀(draw 시도 하지 않음)
        if ((x + w < 0) || (x > getWidth()) || (y + h < 0) || (y > getHeight())) return;

        Rect rcSrc = new Rect(0, 0, mCacheCtrl.getCellWidth(), mCacheCtrl.getCellHeight());
        Rect rcDst = new Rect((int) x, (int) y, (int) (x + w / mSharpness), (int) (y + h / mSharpness));

        Paint paint = new Paint();
        paint.setDither(true);

        canvas.drawBitmap(cell, rcSrc, rcDst, paint);
    }

    /**
     * Stopping the timer freezes mFadeInLevel. Callers set the level to 0 first, which gives alpha
     * 0 in the fade table.
     */
    private void finFadeIn() {
        if (mTimFadeIn != null) {
            mTimFadeIn.enable(false);
        }
    }

    /**
     * 새 페이지를 처음 보여줄 뷰포트 시작 위치를 정한다. 화면보다 작은 방향은 가운데 정렬한다.
     */
    private Point fitToCorner() {
        // For move types 47 and 42 the viewport starts at the far edge, the largest left or top;
        // other types start at 0. Rotations 1 and 2 flip the horizontal choice and rotations 2 and
        // 3 the vertical one. Example: scaled width 2000, screen 1080, rotation 0, type 42 gives x
        // = 920.
        Point p = new Point();

        boolean bForEuro = (mPageMoveType == 47 || mPageMoveType == 42);

        if (getWidth() >= mCacheCtrl.getScaledWidth()) {
            // 현재view의 w/h가 렌더링될 페이지의 w/h보다 크다면 가운데 오도록 정렬.
            p.x = -(getWidth() - mCacheCtrl.getScaledWidth()) / 2;
        } else {
            switch (mStatusPageRotation) {
                case 0:
                case 3:
                    p.x = bForEuro ? (mCacheCtrl.getScaledWidth() - getWidth()) : 0;
                    break;
                default:
                case 1:
                case 2:
                    p.x = bForEuro ? 0 : (mCacheCtrl.getScaledWidth() - getWidth());
                    break;
            }
        }

        if (getHeight() >= mCacheCtrl.getScaledHeight()) {
            p.y = -(getHeight() - mCacheCtrl.getScaledHeight()) / 2;

        } else {
            switch (mStatusPageRotation) {
                case 0:
                case 1:
                    p.y = bForEuro ? (mCacheCtrl.getScaledHeight() - getHeight()) : 0;
                    break;
                default:
                case 2:
                case 3:
                    p.y = bForEuro ? 0 : (mCacheCtrl.getScaledHeight() - getHeight());
                    break;
            }
        }

        return p;
    }

    /**
     * Ratio of the engine's page unit to the 96-dpi screen basis: 6.25 for type 1, 0.75 for type 2
     * and 1.0 for bitmap pages.
     */
    private double getBasisRate() {
        LogUtil.logv(TAG, "getBasisRate");
        switch (mPrintType) {
            case 1:
                return DPI_VIFX_PAGE / DPI_CRITERION;

            case 2:
                return DPI_PDFS_PAGE / DPI_CRITERION;

            default:
                return 1.0d;
        }
    }

    /**
     * Midpoint of the first two pointers, or the single pointer's position when only one is down.
     */
    private Point getCenter(MotionEvent event) {
        LogUtil.logv(TAG, "getCenter");
        Point center = new Point();
        if (event.getPointerCount() > 1) {
            center.x = (int) ((event.getX(0) + event.getX(1)) / 2);
            center.y = (int) ((event.getY(0) + event.getY(1)) / 2);
        } else {
            center.x = (int) event.getX(0);
            center.y = (int) event.getY(0);
        }
        return center;
    }

    /**
     * Reads the engine's hyperlink JSON and posts it to mHandler. Parsing and delivery happen on
     * the handler's thread, whatever thread loaded the page.
     */
    private void getHyperlinkList() {
        String jsonStr = mJniPDFS.jnin_pdfs_getHyperlinkList();
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("hyperlinkList", jsonStr);
        msg.setData(b);
        msg.what = MSG_PDFS_HYPERLINK_LOADED;
        mHandler.sendMessage(msg);
    }

    private double getMaxZoomRate() {
        switch (mPrintType) {
            case 1:
                return MAX_VIFX_ZOOM_RATE;

            case 2:
                return MAX_PDFS_ZOOM_RATE;

            default:
                return MAX_BITMAP_ZOOM_RATE;
        }
    }

    /**
     * Runs before any page exists: creates the cache controller, decode options, surface callback,
     * gesture detector and two disabled timers with intervals 10 and 50. Surface creation and
     * H_initDocView supply the rest.
     */
    private void initDocView(Context context) {
        LogUtil.logv(TAG, "initDocView");
        mContext = context;
        mPageJobList = null;

        mCacheCtrl = new VectorPageCellCacheController();

        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inSampleSize = 1;
        mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptions.inDither = true;

        mIsOnCreate = true;
        mPrintType = 0;
        mHolder = getHolder();
        mPageSurfaceHolder = new SurfaceCallback();
        mHolder.addCallback(mPageSurfaceHolder);
        mViewportLeft = 0;
        mViewportTop = 0;
        this.setFocusable(true);
        mWSGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(context, mWSGestureListener);
        mLastZoomedCells = new HashMap<Point, RefCountedBitmap>();
        mLastZoomedCells.clear();
        mJob = null;
        mNewAction = null;
        mTimAnimation = new LpTimer(this, 10, true);
        mTimAnimation.enable(false);
        mTimFadeIn = new LpTimer(this, 50, true);
        mTimFadeIn.enable(false);
    }

    /**
     * Restarts the fade only when the timer is idle, so repeated touch-downs do not restart the
     * fade-in.
     */
    private void initFadeIn() {
        if (mTimFadeIn != null && !mTimFadeIn.enabled()) {
            mFadeInLevel = 0;
            mTimFadeIn.enable(true);
        }
    }

    /**
     * Resets each link's draw bounds to its raw base bounds until calculateHyperLinkRect maps them
     * to the current viewport.
     */
    private void initHyperLinkRect() {
        LogUtil.logv(TAG, "initHyperLinkRect");
        if (mDocViewContainer == null) return;
        DocPageItem pageItem = mDocViewContainer.getCurrentPageItem();
        if (pageItem == null) return;
        int hyperLinkCnt = pageItem.getDocHyperLinkCnt();
        if (hyperLinkCnt <= 0) return;
        for (int i = 0; i < hyperLinkCnt; i++) {
            HyperlinkInfo data = pageItem.getDocHyperlinkInfo(i);
            if (data == null) continue;
            data.setDrawBound(data.getBaseLeft(), data.getBaseTop(), data.getBaseRight(), data.getBaseBottom());
        }
    }

    /**
     * Initializes the shared type 1 engine with the display size. The size check only logs and
     * changes nothing.
     */
    private JNI initJNIVIFX(Context context) {
        LogUtil.logv(TAG, "initJNIVIFX");
        Rect displayRect = DisplayUtil.getLCDSize(context);
        if (((displayRect.right - displayRect.left) < 480)
                || ((displayRect.bottom - displayRect.top) < 800)) {
            LogUtil.logv(TAG, "...");
        }
        JNI jniVIFX = JNI.getInstance();
        jniVIFX.init(context, (displayRect.right - displayRect.left), (displayRect.bottom - displayRect.top));
        return jniVIFX;
    }

    /**
     * The memo bitmap is reallocated only when its size changes and is then redrawn from the
     * page's committed strokes.
     */
    private void initMemoForground(int width, int height) {
        if (mBmpMemoForeground == null) {
            mBmpMemoForeground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            if (mBmpMemoForeground.getWidth() != width || mBmpMemoForeground.getHeight() != height) {
                mBmpMemoForeground.recycle();
                mBmpMemoForeground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        invalidateMemoForeground();
    }

    /**
     * Clears the memo bitmap to transparent and redraws the current page's strokes. Any
     * uncommitted stroke is redrawn only if mNewAction is still set.
     */
    private void invalidateMemoForeground() {
        if (mBmpMemoForeground == null)
            return;

        Canvas memo_fore_canvas = new Canvas(mBmpMemoForeground);

        Paint pt = new Paint();
        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        memo_fore_canvas.drawRect(new Rect(0, 0, mBmpMemoForeground.getWidth(), mBmpMemoForeground.getHeight()), pt);
        drawMemo(memo_fore_canvas);
    }

    /**
     * False when no memo listener is attached.
     */
    private boolean isMemoToolsVisible() {
        return mDocViewMemoListener != null && mDocViewMemoListener.isMemoToolsVisible();
    }

    /**
     * Checks that every cell from the top-left to the bottom-right visible index, inclusive, is
     * cached with a bitmap. Example: left 300, width 1080, 256-pixel cells, scaled width 2000
     * checks columns 1 through 5.
     */
    private boolean isViewportCellsFull() {
        LogUtil.logv(TAG, "isViewportCellsFull");
        int startX = Math.max(mViewportLeft, 0) / mCacheCtrl.getCellWidth();
        int startY = Math.max(mViewportTop, 0) / mCacheCtrl.getCellHeight();
        int endX = Math.min(mViewportLeft + getWidth(), mCacheCtrl.getScaledWidth()) / mCacheCtrl.getCellWidth();
        int endY = Math.min(mViewportTop + getHeight(), mCacheCtrl.getScaledHeight()) / mCacheCtrl.getCellHeight();
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                Point cellIndex = new Point(x, y);
                if (!mCacheCtrl.getCache().contains(cellIndex)
                        || mCacheCtrl.getCache().get(cellIndex).getBitmap() == null) { return false; }
            }
        }
        return true;
    }

    /**
     * Hands the current page's vector bytes to the PDFS engine under the view lock shared with the
     * raster thread, then requests hyperlinks if needed.
     */
    private void loadPDFSData() {
        if (mJniPDFS == null)
            return;

        synchronized (this) {
            if (mDocViewContainer == null || mDocViewContainer.getCurrentPageItem() == null)
                return;
            byte[] vectorBuff = mDocViewContainer.getCurrentPageItem().getVectorPage();
            if (vectorBuff == null)
                return;

            mJniPDFS.jnin_pdfs_setJBuf(vectorBuff);

            // hyperlink list is requested only when needed
            if (mNeedPDFSHyperlinkInfo) getHyperlinkList();
        }
    }

    /**
     * 현재 화면 크기의 비트맵에 페이지 배경을 그려둔다. 노트필기 중에는 이 비트맵을 배경으로 사용한다.
     */
    private void makeDrawingBackgroundImage() {
        // Reallocated only when the screen size changes. RGB_565 suffices because the page
        // background is opaque.
        if (mBmpDrawingBackground == null) {
            mBmpDrawingBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        } else {
            if (mBmpDrawingBackground.getWidth() != getWidth()
                    || mBmpDrawingBackground.getHeight() != getHeight()) {
                mBmpDrawingBackground.recycle();
                mBmpDrawingBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            }
        }
        Canvas canvas_back = new Canvas(mBmpDrawingBackground);
        drawBackgroundPageImage(canvas_back);
    }

    /**
     * Scales the base bitmap so its longer side equals mMinimapFitSize; a 1000x1400 page with fit
     * 154 gives 110x154. Math.max keeps both sizes at least 1 for extreme aspect ratios. Without a
     * base bitmap the container gets an error code.
     */
    private void makeMinimap() {
        LogUtil.logv(TAG, "makeMinimap");
        if (mBmpBasePage == null && mDocViewContainer != null) {
            mDocViewContainer.onRaiseError(300016);
            return;
        }
        int destWidth, destHeight;
        if (mPageWidth > mPageHeight) {
            destWidth = mMinimapFitSize;
            destHeight = (int) (mPageHeight * ((double) mMinimapFitSize / mPageWidth));
        } else {
            destHeight = mMinimapFitSize;
            destWidth = (int) (mPageWidth * ((double) mMinimapFitSize / mPageHeight));
        }
        destWidth = Math.max(1, destWidth);
        destHeight = Math.max(1, destHeight);
        if (mBmpMinimap != null) mBmpMinimap.recycle();
        mBmpMinimap = Bitmap.createScaledBitmap(mBmpBasePage, destWidth, destHeight, false);
        synchronized (mHolder) {
            mScreenUpdated = true;
        }
    }

    private void pageFit() {
        pageFit(false);
    }

    /**
     * Sets up a new page in a fixed order. The bitmap is decoded and the page size set, then
     * rotated with width and height swapped for quarter turns, before setPage, because the fit
     * zoom depends on it. Minimap, zoom, start viewport and overlays follow. mIsPreparingNewPage
     * is raised before locking so the raster thread drops requests meanwhile.
     */
    private void prepareBMPPageView(int aWidth, int aHeight, boolean animate) {
        LogUtil.logv("Orrin", "prepareBMPPageView: " + aWidth + ", " + aHeight);
        System.gc();

        mIsPreparingNewPage = true;
        synchronized (mHolder) {
            Bitmap orgImg =
                    BitmapFactory.decodeByteArray(mBmpBuff, 0, mBmpBuff.length, mBitmapOptions);
            mBmpBasePage = orgImg;

            // 비트맵 타입이 아니면 전달받은 페이지 크기를, 비트맵 타입이면 비트맵 크기를 사용한다.
            if (mPrintType != 0) {
                mPageWidth = aWidth;
                mPageHeight = aHeight;
            } else {
                mPageWidth = orgImg.getWidth();
                mPageHeight = orgImg.getHeight();
            }

            if (mStatusPageRotation != 0) {
                Bitmap newbmp = rotateBitmap(orgImg, mStatusPageRotation);
                orgImg.recycle();
                orgImg = newbmp;
                mBmpBasePage = orgImg;
            }

            if (mStatusPageRotation == 1 || mStatusPageRotation == 3) {
                // Do swapping: page is rotated 90 clockwise or counter clockwise
                int pageWidth = mPageHeight;
                mPageHeight = mPageWidth;
                mPageWidth = pageWidth;
            }

            // Page Width/Height가 설정된 이후에 수행해야 한다.
            mCacheCtrl.setPage(mPageWidth, mPageHeight);

            // H_initMemoMode may reset rotation and call refreshPage, which re-enters this method.
            // Java monitors are reentrant, so the nested lock on mHolder succeeds.
            if (isMemoToolsVisible()) {
                H_initMemoMode();
            }

            makeMinimap();

            // The zoom is raised to fit when below it, or when H_showPage asked for a fitted page;
            // the request is consumed here.
            if (mCacheCtrl.getZoomRate() < mCacheCtrl.getFitZoomRate() || mIsDuePageFit) {
                mIsDuePageFit = false;
                setZoomRate(mCacheCtrl.getFitZoomRate());
            }

            // 위에서 완결된 변수들을 기반으로 시작위치 결정할 수 있다.
            mTargetViewPort = fitToCorner();
            mViewportLeft = mTargetViewPort.x;
            mViewportTop = mTargetViewPort.y;

            calculateMinimapFrameSize();

            calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
            calculateHyperLinkRect();

            // Animation for every page
            if (animate) {
                if (mAnimationListener != null) {
                    mAnimationListener.slideAnimationStarted();
                }
                mAniCounter = 50;

                switch (mPageMoveType) {
                    case 47:
                        mViewportTop += 1275;
                        break;

                    case 46:
                        mViewportTop -= 1275;
                        break;

                    case 42:
                        mViewportLeft += 1275;
                        break;

                    default:
                        mViewportLeft -= 1275;
                        break;
                }
                mTimAnimation.enable(true);
            } else {
                mIsPreparingNewPage = false; // release preparing state for caller
            }
        }
        // The fling that turned the page is over once the new page is prepared, so touches and
        // cell requests resume.
        mInFling = false;
    }

    /**
     * Chooses the page size source by print type. For vector types, data goes to the engine here
     * only while mIsOnCreate is set; later pages get it from onTimer when the slide ends.
     */
    private void preparePageImage(boolean animate) {
        LogUtil.logv(TAG, "preparePageImage");
        mSuspended = false;
        if (mDocViewContainer == null) { return; }

        switch (mPrintType) {
            case 1:
                if (mDocViewContainer.getCurrentPageItem() != null) {
                    prepareBMPPageView(mDocViewContainer.getCurrentPageItem().getRealWidth(), mDocViewContainer
                            .getCurrentPageItem().getRealHeight(), animate);

                    if (mIsOnCreate) {
                        beginLoadVIFXData();
                    }
                }
                break;

            case 2:
                if (mDocViewContainer.getCurrentPageItem() != null) {
                    prepareBMPPageView(mDocViewContainer.getCurrentPageItem().getRealWidth(), mDocViewContainer
                            .getCurrentPageItem().getRealHeight(), animate);

                    if (mIsOnCreate) {
                        loadPDFSData();
                        mIsVectorImageLoaded = true;
                        changeViewport();
                    }
                }
                break;

            default:
                prepareBMPPageView(0, 0, animate);
                break;
        }
    }

    /**
     * Snapshots zoom, finger spacing, center and viewport at pinch start. Preview and commit both
     * compute from these fixed values.
     */
    private void prepareZoom(MotionEvent event) {
        LogUtil.logv(TAG, "prepareZoom");
        mOldZoomRate = mNowZoomingRate = mCacheCtrl.getZoomRate();
        mTouchStat = TOUCH_STAT_ZOOM;
        initFadeIn();
        mOldDist = mNewDist = spacing(event);
        mZoomCenter = getCenter(event);
        mOldViewportLeft = mViewportLeft;
        mOldViewportTop = mViewportTop;
    }

    /**
     * Joins both threads, which return because every caller sets mTerminated first. It then
     * recycles bitmaps, releases zoom snapshot references, and drops listeners, surface callback,
     * timers and cache controller. mPageJobList is kept.
     */
    private void reduceMemory() {
        try {
            if (mThrCells != null) mThrCells.join();
            if (mThrDraw != null) mThrDraw.join();
        } catch (InterruptedException e) {
            LogUtil.loge(TAG, "", e);
        } finally {
            mThrDraw = null;
            mThrCells = null;
        }
        if (mBmpBasePage != null) {
            mBmpBasePage.recycle();
            mBmpBasePage = null;
        }
        if (mBmpMinimap != null) {
            mBmpMinimap.recycle();
            mBmpMinimap = null;
        }
        if (mBmpDrawingBackground != null) {
            mBmpDrawingBackground.recycle();
            mBmpDrawingBackground = null;
        }
        if (mBmpMemoForeground != null) {
            mBmpMemoForeground.recycle();
            mBmpMemoForeground = null;
        }
        if (mBmpBuff != null) {
            mBmpBuff = null;
        }
        if (mLastZoomedCells != null) {
            if (mLastZoomedCells.size() > 0) {
                synchronized (mHolder) {
                    clearLastZoomedCells();
                }
            }
            mLastZoomedCells = null;
        }
        if (mHyperLinkUrlIndexWithClickPoint != null) {
            mHyperLinkUrlIndexWithClickPoint.clear();
            mHyperLinkUrlIndexWithClickPoint = null;
        }
        if (mAnimationListener != null) {
            mAnimationListener = null;
        }
        if (mDocViewContainer != null) {
            mDocViewContainer = null;
        }
        if (mDocViewMemoListener != null) {
            mDocViewMemoListener = null;
        }
        if (mTimFadeIn != null) {
            mTimFadeIn.enable(false);
            mTimFadeIn = null;
        }
        if (mHolder != null) {
            mHolder.removeCallback(mPageSurfaceHolder);
            mPageSurfaceHolder = null;
            mHolder = null;
        }
        if (mTimAnimation != null) {
            mTimAnimation.enable(false);
            mTimAnimation = null;
        }
        if (mCacheCtrl != null) {
            mCacheCtrl.reset();
            mCacheCtrl = null;
        }
    }

    /**
     * Rebuilds the current page without a slide and forces fit zoom, since rotation can change the
     * page's aspect ratio.
     */
    private void refreshPage() {
        preparePageImage(false);
        pageFit(true);
    }

    /**
     * Removes both engine singletons, not only the one for the current print type.
     */
    private void removeJNI() {
        LogUtil.logv(TAG, "removeJNI");
        JNI jniVIFX = JNI.getInstance();
        jniVIFX.removeInstance();
        mJniVIFX = null;

        JNIPDFS jniPDFS = JNIPDFS.getInstance();
        jniPDFS.removeInstance();
        mJniPDFS = null;
    }

    /**
     * Rotate the Bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap org, int rotation) {
        // Quarter turns map 1, 2, 3 to 90, 180 and 270 degrees, clockwise on screen; other values
        // give an unrotated copy. For 90 and 270 the result has width and height swapped, and
        // filtering is on.
        Matrix matrix = new Matrix();
        float degrees = 0.0f;
        switch (rotation) {
            case 1:
                degrees = 90.0f;
                break;

            case 2:
                degrees = 180.0f;
                break;

            case 3:
                degrees = 270.0f;
                break;

            case 0:
            default:
                degrees = 0.0f;
                break;
        }
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
    }

    /**
     * Double tap from fit zooms to twice the fit zoom and centers the tapped point. Example: fit
     * 0.5, viewport 0, tap x 540: the page point scales to 1080, and left = -(1080-2160)/2 = 540
     * puts it at screen center before clamping.
     */
    private void setDefaultZoomInScale(float mX, float mY) {
        double nRate = mCacheCtrl.getFitZoomRate() * 2;
        synchronized (mHolder) {
            double beforeRate = mCacheCtrl.getZoomRate();
            double axis_x = mX + mViewportLeft;
            double axis_y = mY + mViewportTop;
            setZoomRate(nRate);
            int new_x = (int) (axis_x * nRate / beforeRate);
            int new_y = (int) (axis_y * nRate / beforeRate);
            new_x = -(getWidth() - new_x * 2) / 2;
            new_y = -(getHeight() - new_y * 2) / 2;
            mViewportLeft = new_x;
            mViewportTop = new_y;

            constrainViewportInbound();
            calculateMinimapFrameSize();
            calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
            calculateHyperLinkRect();
            changeViewport();
            mScreenUpdated = true;
        }
    }

    private void setToolVisible(boolean visible) {
        if (mDocViewContainer != null) {
            mDocViewContainer.setToolbarVisible(visible);
        }

        synchronized (mHolder) {
            mScreenUpdated = true;
        }
    }

    /**
     * Changing zoom invalidates every rendered cell, so the raster thread is told to clear the
     * cache on its next check.
     */
    private void setZoomRate(double rate) {
        mIsExpectedToClearReqCells = true;
        mCacheCtrl.setZoomRate(rate);
    }

    private void showHyperLinkListDialog(ArrayList<Integer> hyperlinks) {
        if (mDocViewContainer != null) {
            mDocViewContainer.showHyperlinkListDialog(hyperlinks);
        }
    }

    /**
     * spacing of two Points <br>
     * Output is pixel distance of two points.
     * 
     * @param event
     * @return float [distance of points]
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers, or 0 with one pointer.
        LogUtil.logv(TAG, "spacing");
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0.0f;
        }
    }

    /**
     * Removes the last action. A job left empty is taken out of the page list, so the page no
     * longer counts toward mMaxMemoPages.
     */
    private void undoMemoAction() {
        if (mDocViewContainer == null) {
            return;
        }

        if (mPageJobList == null) {
            return;
        }

        MemoJob job = mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum());
        if (job == null) { return; }

        job.undo();

        if (job.getActionList().size() == 0) {
            mPageJobList.removeMemoJob(mDocViewContainer.getCurrentPageNum());
        }

        if (mDocViewContainer != null) mDocViewContainer.onMemoAction(mPageJobList.numPages());
    }

    /**
     * References are acquired before the map copy, so when the cache is reset for the new zoom
     * these bitmaps stay alive for mLastZoomedCells.
     */
    private void updateLastZoomedCells() {
        LogUtil.logv(TAG, "updateLastZoomedCells");
        synchronized (mHolder) {
            clearLastZoomedCells();
            for (Map.Entry<Point, RefCountedBitmap> x : mCacheCtrl.getCache().getCells().entrySet())
                x.getValue().acquire();
            mLastZoomedCells.putAll(mCacheCtrl.getCache().getCells());
        }
    }

    /**
     * Scales the committed zoom by the spacing ratio, then clamps to the fit and maximum rates.
     * Example: zoom 1.0, spacing 200 to 300 gives 1.5; for print type 1 that is capped to 1.28.
     */
    private void updateZoomingRate(double newDist) {
        LogUtil.logv(TAG, "updateZoomingRate");
        mNewDist = newDist;
        mNowZoomingRate = mCacheCtrl.getZoomRate() * mNewDist / mOldDist;
        mNowZoomingRate = Math.max(mCacheCtrl.getFitZoomRate(), mNowZoomingRate);
        mNowZoomingRate = Math.min(mNowZoomingRate, getMaxZoomRate());
    }

    /**
     * Stores the frame margins and recomputes the frame at once.
     */
    public void H_calculateMinimapFrameSize(int aMinimapFrameLeftMargin, int aMinimapFrameBottomMargin) {
        LogUtil.logv(TAG, "H_calculateMinimapFrameSize");
        mMinimapFrameLeftMargin = aMinimapFrameLeftMargin;
        mMinimapFrameBottomMargin = aMinimapFrameBottomMargin;
        calculateMinimapFrameSize();
    }

    /**
     * Clears the page's strokes, then rebuilds the background and memo bitmaps before requesting a
     * frame.
     */
    public void H_clearMemo() {
        LogUtil.logv(TAG, "H_clearMemo");
        if (mPageJobList == null || mDocViewContainer == null)
            return;
        clearMemoAction();
        makeDrawingBackgroundImage();
        invalidateMemoForeground();
        H_update();
    }

    /**
     * Drops jobs for every page under mHolder and reports the new count, then redraws the current
     * foreground.
     */
    public void H_clearMemoJob() {
        LogUtil.logv(TAG, "H_clearMemoJob");

        if (mPageJobList != null) {
            synchronized (mHolder) {
                mPageJobList.clear();
            }
            if (mDocViewContainer != null) {
                mDocViewContainer.onMemoAction(mPageJobList.numPages());
            }
        }

        invalidateMemoForeground();
        H_update();
    }

    /**
     * Frees the memo bitmap. H_initMemoMode allocates a new one.
     */
    public void H_finMemoMode() {
        LogUtil.logv(TAG, "H_finMemoMode");

        if (mBmpMemoForeground != null) {
            mBmpMemoForeground.recycle();
            mBmpMemoForeground = null;
        }
    }

    public int H_getDrawMode() {
        return mDrawMode;
    }

    public JNIPDFS H_getJNIPDFS() {
        return mJniPDFS;
    }

    public JNI H_getJNIVIFX() {
        return mJniVIFX;
    }

    public int H_getMemoEraserWidth() {
        return mMemoEraserWidth;
    }

    public int H_getMemoPenColor() {
        return mMemoPenColor;
    }

    public int H_getMemoPenWidth() {
        return mMemoPenWidth;
    }

    public double H_getSharpness() {
        return mSharpness;
    }

    /**
     * Stores page bytes and print type and creates the matching engine once per view. Threads
     * start later in surfaceCreated, which needs mBmpBuff set by this call.
     */
    public void H_initDocView(byte[] aBmpBuff, byte aPrintType) {
        LogUtil.logv(TAG, "H_initDocView");
        mPrintType = aPrintType;
        mBmpBuff = aBmpBuff;

        switch (aPrintType) {
            case 1:
                if (mJniVIFX == null) {
                    mJniVIFX = initJNIVIFX(mContext);
                    mJniVIFX.setEvent(this);
                }
                break;

            case 2:
                if (mJniPDFS == null) {
                    mJniPDFS = JNIPDFS.getInstance();
                    mJniPDFS.init();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Memos are drawn only on an unrotated page, so rotation is reset and the page rebuilt first.
     * The bitmap follows the page size in engine units, capped on the longer side. Example: type 2
     * page 1224x1584 gives 1632x2112, and the phone cap 800 makes it 618x800.
     */
    public void H_initMemoMode() {
        LogUtil.logv(TAG, "H_initMemoMode");

        if (mStatusPageRotation != 0) {
            mStatusPageRotation = 0;
            refreshPage();
        }

        float w = mPageWidth / (float) getBasisRate();
        float h = mPageHeight / (float) getBasisRate();
        float m = ViewStaticParams.getInstance().isTablet() ? MEMO_FOREGROUND_MAX_FIT_TABLET : MEMO_FOREGROUND_MAX_FIT_PHONE;

        if (w > m || h > m) {
            if (w > h) {
                h = m * mPageHeight / mPageWidth;
                w = m;
            } else {
                w = m * mPageWidth / mPageHeight;
                h = m;
            }
        }

        initMemoForground((int) w, (int) h);
    }

    /**
     * A PDFS page still loading in onTimer blocks closing.
     */
    public boolean H_isClosable() {
        if (mPrintType == 2) {
            if (mIsPDFPageLoading) {
                return false;
            }
        }
        return true;
    }

    /**
     * The slide runs while the counter is positive; prepareBMPPageView sets it to 50.
     */
    public boolean H_isInAnimation() {
        return mAniCounter > 0 ? true : false;
    }

    /**
     * These four report whether the viewport lies within the scaled page along each edge,
     * comparing against 0 or the scaled size minus the screen size.
     */
    public boolean H_isInboundBottom() {
        return mViewportTop <= (int) (mPageHeight * mCacheCtrl.getZoomRate() - getHeight());
    }

    public boolean H_isInboundLeft() {
        return mViewportLeft >= 0;
    }

    public boolean H_isInboundRight() {
        return mViewportLeft <= (int) (mPageWidth * mCacheCtrl.getZoomRate() - getWidth());
    }

    public boolean H_isInboundTop() {
        return mViewportTop >= 0;
    }

    public boolean H_isMemoMode() {
        return mIsMemoMode;
    }

    /**
     * Compares exact doubles. updateZoomingRate clamps with Math.max to the fit rate, so a pinch
     * all the way out yields exactly the fit value.
     */
    public boolean H_isPageFit(boolean isApplyTouchStat) {
        if (isApplyTouchStat && mTouchStat == TOUCH_STAT_ZOOM) {
            return mNowZoomingRate == mCacheCtrl.getFitZoomRate();
        } else {
            return mCacheCtrl.getZoomRate() == mCacheCtrl.getFitZoomRate();
        }
    }

    public boolean H_isPreparingNewPage() {
        return mIsPreparingNewPage;
    }

    public boolean H_isTerminated() {
        return mTerminated;
    }

    public void H_lock() {
        mLocked = true;
    }

    /**
     * Call before H_showPage: it cancels the type 1 engine's current job, stops cell requests
     * until new data loads, schedules a cache clear and records the slide direction.
     */
    public void H_onNewPageRequest(int aPgType) {
        LogUtil.logv(TAG, "H_onNewPageRequest");
        if (!(mJniVIFX == null)) {
            mJniVIFX.jnin_cancelCurrentPageJob();
        }
        mIsVectorImageLoaded = false;
        mIsExpectedToClearReqCells = true;
        mPageMoveType = aPgType;
    }

    /**
     * @return Boolean As a result of preparing to save memo
     */
    public boolean H_prepareToSaveMemo() {
        // Refused during any touch. Otherwise the view is terminated and its resources freed,
        // while mPageJobList stays for the caller to save.
        LogUtil.logv(TAG, "H_prepareToSaveMemo");
        LogUtil.logd(TAG, "mTouchStat: " + mTouchStat);
        if (mTouchStat != TOUCH_STAT_NONE) return false;

        mTerminated = true;
        reduceMemory();
        return true;
    }

    /**
     * Empties the cache and returns to fit if zoomed in, then re-registers this view for engine
     * callbacks.
     */
    public void H_restoreView() {
        LogUtil.logv(TAG, "H_restoreView");
        synchronized (mHolder) {
            mCacheCtrl.reset();
        }
        pageFit();
        if (mJniVIFX != null) {
            mJniVIFX.setEvent(this);
        }
    }

    /**
     * Cycles the rotation through 0 to 3 in the chosen direction and rebuilds the page at fit
     * zoom.
     */
    public void H_rotate90Degree(boolean bClockWise) {
        if (bClockWise) {
            if ((mStatusPageRotation == 3))
                mStatusPageRotation = 0;
            else
                mStatusPageRotation++;
        } else { // COUNTER CLOCKWISE;
            if ((mStatusPageRotation == 0))
                mStatusPageRotation = 3;
            else
                mStatusPageRotation--;
        }

        refreshPage();
    }

    public void H_setAnimationListener(IAnimationListener a_listener) {
        mAnimationListener = a_listener;
    }

    public void H_setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        H_update();
    }

    public void H_setDocViewContainer(IDocViewContainer aContainer) {
        mDocViewContainer = aContainer;
    }

    public void H_setDocViewMemoListener(IDocViewMemoListener a_listener) {
        mDocViewMemoListener = a_listener;
    }

    public void H_setDrawMode(int mode) {
        mDrawMode = mode;
    }

    public void H_setMaxMemoPages(int max) {
        mMaxMemoPages = max;
    }

    /**
     * Widths below 2 are raised to 2. H_setMemoPenWidth does the same.
     */
    public void H_setMemoEraserWidth(int width) {
        mMemoEraserWidth = Math.max(width, 2);
    }

    public void H_setMemoJobList(PageJobList aJobList) {
        mPageJobList = aJobList;
    }

    /**
     * Entering memo mode attaches the page's job, or a blank one sized to the memo bitmap, and
     * pre-renders the background. Leaving drops the job and any stroke in progress.
     */
    public void H_setMemoMode(boolean a_value) {
        LogUtil.logv(TAG, "H_setMemoMode");
        LogUtil.logd(TAG, "a_value: " + a_value);
        mIsMemoMode = a_value;
        mScreenUpdated = true;

        if (mIsMemoMode) {
            if (mPageJobList != null && mDocViewContainer != null) {
                mJob = mPageJobList.getMemoJob(mDocViewContainer.getCurrentPageNum());
                if (mJob == null && mBmpMemoForeground != null) {
                    mJob = new MemoJob(mBmpMemoForeground.getWidth(), mBmpMemoForeground.getHeight(),
                            mPageWidth, mPageHeight);
                }
                mNewAction = null;
            }
            makeDrawingBackgroundImage();
        } else {
            mJob = null;
            mNewAction = null;
            mScreenUpdated = true;
        }
    }

    public void H_setMemoPenColor(int color) {
        mMemoPenColor = color;
    }

    public void H_setMemoPenWidth(int width) {
        mMemoPenWidth = Math.max(width, 2);
    }

    public void H_setMinimapVisibleByTouch(boolean a_value) {
        mMinimapVisibeByTouch = a_value;
    }

    public void H_setNeedPDFSHyperlinkInfo(boolean need) {
        mNeedPDFSHyperlinkInfo = need;
    }

    public void H_setScreenBottomMargin(int a_margin) {
        mScreenBottomMargin = a_margin;
    }

    public void H_setScreenLeftMargin(int a_margin) {
        mScreenLeftMargin = a_margin;
    }

    /**
     * Cells rendered at the old sharpness are discarded and a new request is queued at once.
     */
    public void H_setSharpness(double sharpness) {
        synchronized (mHolder) {
            mSharpness = sharpness;
            mCacheCtrl.reset();
            changeViewport();
            mScreenUpdated = true;
        }
    }

    public void H_setThickGlyphWidth(double width) {
        mThickGlyphWidth = width;
    }

    /**
     * Flags are set before the lock so the raster thread stops work for the old page. The zoom
     * snapshot and cache are dropped, and the page is prepared with a slide unless this is the
     * first creation.
     */
    public void H_showPage(byte[] bmpBuff, byte printType, boolean a_isFitPage) {
        LogUtil.logv(TAG, "H_showPage");
        if (mTerminated)
            return;

        mIsOccuredMemoPagesOverflow = false;
        mIsVectorImageLoaded = false;

        mPrintType = printType;
        mIsPreparingNewPage = true;
        mIsDuePageFit = a_isFitPage;
        synchronized (mHolder) {
            clearLastZoomedCells();
            mCacheCtrl.reset();
        }

        mBmpBuff = bmpBuff;
        preparePageImage(!mIsOnCreate);
        H_update();
    }

    /**
     * drawScreen shows only the background color until preparePageImage clears this.
     */
    public void H_suspendView() {
        LogUtil.logv(TAG, "H_suspendView");
        mSuspended = true;
    }

    public void H_undoMemo() {
        LogUtil.logv(TAG, "H_undoMemo");
        undoMemoAction();
        makeDrawingBackgroundImage();
        invalidateMemoForeground();
        H_update();
    }

    /**
     * Terminates and frees everything; engines are removed only when asked. finalize passes false,
     * leaving shared engines in place.
     */
    public void H_uninit(boolean isRemoveJNI) {
        LogUtil.logv(TAG, "H_uninit: " + isRemoveJNI);
        mTerminated = true;
        reduceMemory();
        if ((mJniVIFX != null || mJniPDFS != null) && isRemoveJNI) {
            removeJNI();
        }
        mPageJobList = null;
        mBitmapOptions = null;
        mIsOnCreate = false;
        mPrintType = 0;
        mViewportLeft = 0;
        mViewportTop = 0;
        mWSGestureListener = null;
        mGestureDetector = null;
        if (mJob != null)
            mJob = null;
        if (mNewAction != null)
            mNewAction = null;
        mContext = null;
    }

    public void H_unlock() {
        mLocked = false;
    }

    public void H_update() {
        mScreenUpdated = true;
    }

    /**
     * Tear-down runs from finalization too, without removing engines.
     */
    @Override
    public void finalize() throws Throwable {
        LogUtil.logv(TAG, "finalize");
        H_uninit(false);
        super.finalize();
    }

    public IDocViewContainer getDocViewContainer() {
        return mDocViewContainer;
    }

    public int getScreenBottomMargin() {
        return mScreenBottomMargin;
    }

    public int getScreenLeftMargin() {
        return mScreenLeftMargin;
    }

    public int getViewportLeft() {
        return mViewportLeft;
    }

    public int getViewportTop() {
        return mViewportTop;
    }

    /** 실제 hotspot 클릭 시 호출 */
    public boolean isHyperLinkPoint(MotionEvent event) {
        // Collects indices of links whose screen rectangle meets the 200x200 square around the
        // touch. Links sharing an orderId with one already collected are skipped, so a link split
        // into several rectangles counts once. openBrowser reads the stored list.
        LogUtil.logv(TAG, "isHyperLinkPoint");
        if (mDocViewContainer == null) return false;
        DocPageItem pageItem = mDocViewContainer.getCurrentPageItem();
        if (pageItem == null || pageItem.getDocHyperLinkCnt() <= 0) return false;

        int hyperLinkCnt = pageItem.getDocHyperLinkCnt();
        int linkCount = 0;
        if (hyperLinkCnt > 0) {
            if (mHyperLinkUrlIndexWithClickPoint != null) {
                mHyperLinkUrlIndexWithClickPoint.clear();
            }
            mHyperLinkUrlIndexWithClickPoint = new ArrayList<Integer>();

            for (int i = 0; i < hyperLinkCnt; i++) {
                HyperlinkInfo data = pageItem.getDocHyperlinkInfo(i);
                if (data == null)
                    continue;
                boolean orderIdContinue = false;
                for (int j = 0; j < mHyperLinkUrlIndexWithClickPoint.size(); j++) {
                    HyperlinkInfo preData =
                            pageItem.getDocHyperlinkInfo(mHyperLinkUrlIndexWithClickPoint.get(j));
                    if (preData == null)
                        continue;
                    if (data.getOrderId() == preData.getOrderId()) {
                        orderIdContinue = true;
                        break;
                    }
                }
                if (orderIdContinue) continue;
                Rect rect = new Rect(data.getDrawLeft(), data.getDrawTop(), data.getDrawRight(), data.getDrawBottom());
                LogUtil.logd(TAG, "isHyperLinkPoint drawLeft = " + data.getDrawLeft()
                        + " drawTop = " + data.getDrawTop() + " drawRight = " + data.getDrawRight()
                        + " drawBottom = " + data.getDrawBottom());
                LogUtil.logd(TAG, "isHyperLinkPoint eventX = " + event.getX() + "eventY = "
                        + event.getY());
                int positionX = (int) event.getX();
                int positionY = (int) event.getY();
                if (rect.intersects(positionX - HYPERLINK_DETECTION_RANGE_FROM_TOUCH_POINT, positionY
                        - HYPERLINK_DETECTION_RANGE_FROM_TOUCH_POINT, positionX
                        + HYPERLINK_DETECTION_RANGE_FROM_TOUCH_POINT, positionY
                        + HYPERLINK_DETECTION_RANGE_FROM_TOUCH_POINT)) {
                    linkCount++;
                    mHyperLinkUrlIndexWithClickPoint.add(i);
                }
            }
        }
        if (linkCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Open browser.
     */
    public void openBrowser() {
        // Several matches open a choice dialog; one match opens its URL directly. It expects
        // isHyperLinkPoint to have returned true first.
        LogUtil.logv(TAG, "openBrowser");
        if (mHyperLinkUrlIndexWithClickPoint.size() >= 2) {
            showHyperLinkListDialog(mHyperLinkUrlIndexWithClickPoint);
        } else {
            if (mDocViewContainer != null) {
                HyperlinkManager.openUri(getContext(), mDocViewContainer.getCurrentPageItem()
                        .getDocHyperlinkInfo(mHyperLinkUrlIndexWithClickPoint.get(0)).getLinkUrl(),
                        mContext.getString(R.string.dv20_valid_activity_not_found));
            }

        }

    }

    /**
     * Base coordinates are millionths of the unrotated page. Each rotation maps them into the
     * rotated page, whose width and height are already swapped, then applies zoom and viewport.
     * Example, rotation 0: baseLeft 250000, width 1000, zoom 2, viewport left 100 gives 250*2-100
     * = 400. Rotation 1 takes the new left from 1000000 minus baseBottom.
     */
    private void calculateHyperLinkRect(int viewPortLeft, int viewPortTop, double aZoomRate) {
        LogUtil.logv(TAG, "calculateHyperLink");
        LogUtil.logd(TAG, "viewPortLeft = " + viewPortLeft + ", viewPortRight = "
                + viewPortTop + ", zoomRate = " + aZoomRate);
        LogUtil.logd(TAG, "pageWidth = " + mPageWidth + ", pageHeight = "
                + mPageHeight);

        if (mDocViewContainer == null) return;
        DocPageItem pageItem = mDocViewContainer.getCurrentPageItem();
        if (pageItem == null) return;
        int hyperLinkCnt = pageItem.getDocHyperLinkCnt();
        if (hyperLinkCnt <= 0) return;

        for (int i = 0; i < hyperLinkCnt; i++) {
            HyperlinkInfo data = pageItem.getDocHyperlinkInfo(i);
            if (data == null) continue;

            double baseLeft = 0, baseTop = 0, baseRight = 0, baseBottom = 0;

            switch (mStatusPageRotation) {
                case 1:
                    // 오른쪽으로 90도 회전한 상태
                    baseLeft = (HYPERLINK_DEFAULT_RATE - data.getBaseBottom()) / HYPERLINK_DEFAULT_RATE * mPageWidth;
                    baseTop = (data.getBaseLeft() / HYPERLINK_DEFAULT_RATE) * mPageHeight;
                    baseRight = (HYPERLINK_DEFAULT_RATE - data.getBaseTop()) / HYPERLINK_DEFAULT_RATE * mPageWidth;
                    baseBottom = (data.getBaseRight() / HYPERLINK_DEFAULT_RATE) * mPageHeight;
                    break;
                case 2:
                    // 뒤집힌 상태
                    baseLeft = (HYPERLINK_DEFAULT_RATE - data.getBaseRight()) / HYPERLINK_DEFAULT_RATE * mPageWidth;
                    baseTop = (HYPERLINK_DEFAULT_RATE - data.getBaseBottom()) / HYPERLINK_DEFAULT_RATE * mPageHeight;
                    baseRight = (HYPERLINK_DEFAULT_RATE - data.getBaseLeft()) / HYPERLINK_DEFAULT_RATE * mPageWidth;
                    baseBottom = (HYPERLINK_DEFAULT_RATE - data.getBaseTop()) / HYPERLINK_DEFAULT_RATE * mPageHeight;
                    break;
                case 3:
                    // 왼쪽으로 90도 회전한 상태 
                    baseLeft = (data.getBaseTop() / HYPERLINK_DEFAULT_RATE) * mPageWidth;
                    baseTop = (HYPERLINK_DEFAULT_RATE - data.getBaseRight()) / HYPERLINK_DEFAULT_RATE * mPageHeight;
                    baseRight = (data.getBaseBottom() / HYPERLINK_DEFAULT_RATE) * mPageWidth;
                    baseBottom = (HYPERLINK_DEFAULT_RATE - data.getBaseLeft()) / HYPERLINK_DEFAULT_RATE * mPageHeight;
                    break;
                case 0:
                default:
                    // 회전하지 않은 상태 
                    baseLeft = (data.getBaseLeft() / HYPERLINK_DEFAULT_RATE) * mPageWidth;
                    baseTop = (data.getBaseTop() / HYPERLINK_DEFAULT_RATE) * mPageHeight;
                    baseRight = (data.getBaseRight() / HYPERLINK_DEFAULT_RATE) * mPageWidth;
                    baseBottom = (data.getBaseBottom() / HYPERLINK_DEFAULT_RATE) * mPageHeight;
                    break;
            }

            data.setDrawBound((int) (baseLeft * aZoomRate - viewPortLeft),
                    (int) (baseTop * aZoomRate - viewPortTop),
                    (int) (baseRight * aZoomRate - viewPortLeft),
                    (int) (baseBottom * aZoomRate - viewPortTop));

            LogUtil.logd(TAG, "drawRect left = " + data.getDrawLeft() + ", top = "
                    + data.getDrawTop()
                    + ", drawRight = " + data.getDrawRight() + ", drawBottom = " + data.getDrawBottom());
        }
    }

    /**
     * Unless forced, only zooms out: a zoom already at or below fit is left unchanged.
     */
    private void pageFit(boolean a_force) {
        LogUtil.logv(TAG, "pageFit");

        if (a_force || mCacheCtrl.getZoomRate() > mCacheCtrl.getFitZoomRate()) {
            synchronized (mHolder) {
                clearLastZoomedCells();
                setZoomRate(mCacheCtrl.getFitZoomRate());
                constrainViewportInbound();
                changeViewport();
                calculateMinimapFrameSize();
                calculateMinimapIndicatorRect(mViewportLeft, mViewportTop, mCacheCtrl.getZoomRate());
                calculateHyperLinkRect();
                mScreenUpdated = true;
            }
        }
    }

    /**
     * GestureListener
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /** {@inheritDoc} */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Toggles between fit and twice fit around the tap point.
            if (mLocked)
                return true;

            if (H_isInAnimation()) return true;

            if (H_isPageFit(false)) {
                setDefaultZoomInScale(event.getX(), event.getY());
            } else {
                pageFit();
            }

            return true;
        }

        /** {@inheritDoc} */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false lets ACTION_DOWN fall through to the drag state machine.
            return false;
        }

        /** {@inheritDoc} */
        @Override
        public boolean onFling(MotionEvent event_start, MotionEvent event_end, float velocityX, float velocityY) {
            // Only a fling that ends a drag reaches the container. When the page is over 1.2
            // screens wide and still has about 50 pixels of room in the fling direction, false is
            // returned so the drag just scrolls. mInFling is set before the handoff and cleared if
            // the container declines.
            LogUtil.logw(TAG, "onFling");
            if (mLocked)
                return false;

            if (mTouchStat != TOUCH_STAT_DRAG) return false;
            if (mInFling) return false;
            if (H_isInAnimation()) return false;
            if (mIsPreparingNewPage)
                return false;

            // While the page can still scroll in the fling direction, the fling is not handled here.
            if (mCacheCtrl.getScaledWidth() > getWidth() * 1.2) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) { // 수평
                    if (velocityX < 0) {
                        float vpRight = mViewportLeft + (event_end.getX() - event_start.getX()) + 50;
                        if (vpRight <= (int) (mPageWidth * mCacheCtrl.getZoomRate() - getWidth()))
                            return false;
                    } else {
                        float vpLeft = mViewportLeft - (event_start.getX() - event_end.getX()) - 50;
                        if (vpLeft >= 0)
                            return false;
                    }
                } else { // 수직
                    if (mPageHeight * mCacheCtrl.getZoomRate() >= getHeight()) {
                        if (velocityY < 0) {
                            float vpBottom = mViewportTop + (event_end.getY() - event_start.getY()) + 50;
                            if (vpBottom <= (int) (mPageHeight * mCacheCtrl.getZoomRate() - getHeight())) return false;
                        } else {
                            float vpTop = mViewportTop - (event_start.getY() - event_end.getY()) - 50;
                            if (vpTop >= 0)
                                return false;
                        }
                    }
                }
            }

            mInFling = true;

            if (mDocViewContainer == null) return false;
            boolean consumed = mDocViewContainer.onFling(event_start, event_end, velocityX, velocityY);
            if (consumed == false) {
                mInFling = false;
            } else {
                mTouchStat = TOUCH_STAT_NONE;
                mFadeInLevel = 0;
                finFadeIn();
            }

            return consumed;
        }

        /** {@inheritDoc} */
        @Override
        public void onLongPress(MotionEvent e) {
            // A long press ends any drag and hides the touch-driven minimap before telling the
            // container.
            if (mLocked)
                return;

            mTouchStat = TOUCH_STAT_NONE;
            mFadeInLevel = 0;
            finFadeIn();

            if (mDocViewContainer != null) mDocViewContainer.onLongClick();
        }

        /** {@inheritDoc} */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling is handled by the ACTION_MOVE branch of doTouchEventOnView, so the
            // detector leaves it alone.
            return false;
        }

        /**
         * 하이퍼링크를 누른 경우 링크를 열고, 그렇지 않으면 도구바 표시 상태를 전환한다.
         * 
         * @param event [Motion event]
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // isHyperLinkPoint must run before openBrowser because it fills the index list that
            // openBrowser reads.
            if (mLocked) return true;

            // 노트필기 도구가 보이는 상태에서는 도구바를 숨기지 않는다.
            if (isMemoToolsVisible()) return true;

            if (mDocViewContainer == null) return true;

            boolean isClickedHyperLink = isHyperLinkPoint(event);
            if (isClickedHyperLink == false) {
                setToolVisible(!mDocViewContainer.isToolVisible());
            } else {
                openBrowser();
            }

            return true;
        }

        /** {@inheritDoc} */
        @Override
        public void onShowPress(MotionEvent e) {
        }

        /** {@inheritDoc} */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Single taps act only once confirmed, so a double tap does not also toggle the
            // toolbar.
            return false;
        }

    }
}
