/*
 * Mini-map overlay that draws a scaled-down page in the bottom-left corner, with an outline of the
 * part that is currently visible. update stores the page, its size, the visible rectangle, a
 * thumbnail tile and a drawing bitmap, then shows the overlay. show arms a one-second timer, and
 * the main-looper handler then fades the overlay out. onDraw fits the page into a square whose
 * side is mRectMaxSize, draws the thumbnail (rotated when needed) or a white fill, draws the
 * annotation bitmap when the page has diagrams, and finally draws the two outlines.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.annotation.DiagramManager;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.util.GraphicUtil;

/**
 * Draws a rectangle for a scroll view
 * 
 */
public class ScrollRectView extends View {
	@SuppressWarnings("unused")
	
	private static final int PADDING_BOTTOM_MIN = 15;
	private static final int PADDING_BOTTOM_MAX = 55;
	private static final int PADDING_LEFT = 15;	
	private static final int RECT_MAX_SIZE =100;
	private static final int INSIDE_RECT_COLOR = 0xffff6910;
	private static final int OUTSIDE_RECT_COLOR = 0xff2e3a57;
	/**
	 * The visible area in page coordinates, set by update.
	 */
	private final Rect VISIBLE_AREA_RECT = new Rect();
	/**
	 * The mini-map frame and the visible-area outline in canvas coordinates; both are recomputed
	 * on each draw.
	 */
	private final Rect SCROLL_AREA_RECT = new Rect();
	private final Rect DRAWING_SRC_RECT = new Rect();
	private final Rect SCROLL_CURRENT_AREA_RECT = new Rect();
	private final Paint mScrollPaint = new Paint();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final PointF mCurrentPageSize = new PointF();
	private boolean mInitialLayoutCalled = false;
	private final Point mOffset = new Point();
	private final Matrix mMatrix = new Matrix();
	private Context mContext;
	private boolean mIsDrawingMode = false;
	private int mOffsetLeft;
	private int mOffsetMax;
	private int mOffsetMin;
	private float mRectMaxSize;
	private static final long  MINI_MAP_POPUP_DURATION = 1000;
	private static final int EVENT_HIDE_RECT = -100;
	
	private int mDocumentId;
	private int mPageNo;
	private PDFTile mThumbnail;
	private Bitmap mDrawingBitmap;
	
	/**
	 * Fades out and hides the mini-map
	 */
	private final Handler mLocalHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out));
			setVisibility(View.INVISIBLE);
		}
	};
		
	public ScrollRectView(Context context) {
		super(context);
		init(context);
	}
	public ScrollRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}	
	public ScrollRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Touches always pass through to the views below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ignore all touch events
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ignore all touch events
		return false;
	}
	
	private void init(Context context) {
		mContext = context;
		mScrollPaint.setStyle(Paint.Style.STROKE);

		mOffsetLeft = GraphicUtil.dpToPx(mContext, PADDING_LEFT);
		mOffsetMax = GraphicUtil.dpToPx(mContext, PADDING_BOTTOM_MAX);
		mOffsetMin = GraphicUtil.dpToPx(mContext, PADDING_BOTTOM_MIN);
		// The mini-map sits mOffsetLeft from the left edge and mOffsetMin above the bottom edge.
		mOffset.set(mOffsetLeft, mOffsetMin);
		mRectMaxSize = GraphicUtil.dpToPx(mContext, RECT_MAX_SIZE);
		mScrollPaint.setStrokeWidth( GraphicUtil.dpToPx(context, 1) );
	}
	
	private void refreshLayout() {
		mOffset.set(mOffsetLeft, mOffsetMin);
	}	
	
	/**
	 * Each call cancels the pending hide and restarts the one-second timer, so continuous updates
	 * keep the map on screen.
	 */
	private void show() {
		if(getVisibility() != View.VISIBLE) {
			setVisibility(VISIBLE);
		}
		clearAnimation();
		mLocalHandler.removeMessages(EVENT_HIDE_RECT);
		mLocalHandler.sendEmptyMessageDelayed(EVENT_HIDE_RECT, MINI_MAP_POPUP_DURATION); // 1s
	}
	
	/**
	 * Draws a mini-map
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The longer page side becomes mRectMaxSize, e.g. a 2000x1000 page with a 300 px limit
		// gives factor 6.67 and a 300x150 frame.
		float scaleFactor = Math.max(mCurrentPageSize.x, mCurrentPageSize.y) / mRectMaxSize;
		SCROLL_AREA_RECT.set(0, 0, Math.round(mCurrentPageSize.x / scaleFactor), Math.round(mCurrentPageSize.y / scaleFactor));
		SCROLL_CURRENT_AREA_RECT.set(Math.round(VISIBLE_AREA_RECT.left / scaleFactor), Math.round(VISIBLE_AREA_RECT.top / scaleFactor), Math.round(VISIBLE_AREA_RECT.right / scaleFactor), Math.round(VISIBLE_AREA_RECT.bottom / scaleFactor));
		// The visible-area outline is shifted by the same amount as the frame, so it stays inside
		// it.
		SCROLL_AREA_RECT.offset(mOffset.x, canvas.getHeight() - mOffset.y - SCROLL_AREA_RECT.height());
		SCROLL_CURRENT_AREA_RECT.offset(mOffset.x, canvas.getHeight() - mOffset.y - SCROLL_AREA_RECT.height());
		
		PDFTile scrollBitmap = mThumbnail;
		if(scrollBitmap != null && scrollBitmap.getBitmap() != null && !scrollBitmap.getBitmap().isRecycled()) {
			if(scrollBitmap.getRotation() == 0) {
				canvas.drawBitmap(scrollBitmap.getBitmap(), scrollBitmap.getDrawRect(), SCROLL_AREA_RECT, mBitmapPaint);
			} else {
				mMatrix.reset();
				// The rotated case uses a matrix instead of the tile's draw rectangle: scale the
				// bitmap's longer side to mRectMaxSize, then rotate about the origin.
				float scale = mRectMaxSize / (float)Math.max(scrollBitmap.getBitmap().getWidth(), scrollBitmap.getBitmap().getHeight());
				mMatrix.preScale(scale, scale, 0, 0);
				mMatrix.postRotate(scrollBitmap.getRotation(), 0, 0);
				
				// Rotating about the origin pushes the image into negative coordinates; these
				// shifts bring it back into the frame. Other angles get no shift.
				if(scrollBitmap.getRotation() == 90) {
					mMatrix.postTranslate(SCROLL_AREA_RECT.width(), 0);
				} else if(scrollBitmap.getRotation() == 180) {
					mMatrix.postTranslate(SCROLL_AREA_RECT.width(), SCROLL_AREA_RECT.height());
				} else if(scrollBitmap.getRotation() == 270 ) {
					mMatrix.postTranslate(0, SCROLL_AREA_RECT.height());
				}
				
				mMatrix.postTranslate(mOffset.x, canvas.getHeight() - mOffset.y - SCROLL_AREA_RECT.height());
				canvas.drawBitmap(scrollBitmap.getBitmap(), mMatrix, mBitmapPaint);
			}
		} else {
			mScrollPaint.setColor(Color.WHITE);
			mScrollPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(SCROLL_AREA_RECT, mScrollPaint);
			mScrollPaint.setStyle(Paint.Style.STROKE);
		}
		
		DiagramManager diagramManager = ContentsManager.getInstance().getDiagramManager(mDocumentId, mPageNo);
		if(diagramManager != null && diagramManager.getDiagramListSize() > 0) {
			// Source rectangle with the frame's aspect ratio and a longer side of 1280, e.g. a
			// 300x150 frame gives a factor of about 4.27 and a source of 1280x640.
			float scaleDrawFactor = Math.min(1280f / SCROLL_AREA_RECT.width(), 1280f / SCROLL_AREA_RECT.height());
			DRAWING_SRC_RECT.set(0, 0, (int)(SCROLL_AREA_RECT.width() * scaleDrawFactor), (int)(SCROLL_AREA_RECT.height() * scaleDrawFactor));
			if(mDrawingBitmap != null && !mDrawingBitmap.isRecycled())
				canvas.drawBitmap(mDrawingBitmap, DRAWING_SRC_RECT, SCROLL_AREA_RECT, mBitmapPaint);
		}
		
		// The outlines are drawn last so they lie on top of the bitmaps.
		mScrollPaint.setColor(OUTSIDE_RECT_COLOR);
		canvas.drawRect(SCROLL_AREA_RECT, mScrollPaint);
		mScrollPaint.setColor(INSIDE_RECT_COLOR);
		canvas.drawRect(SCROLL_CURRENT_AREA_RECT, mScrollPaint);
	}
	
	/**
	 * Hide a mini-map
	 */
	public void hide() {
		clearAnimation();
		mLocalHandler.removeMessages(EVENT_HIDE_RECT);
		if(getVisibility() == VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Set the drawing mode for a mini-map
	 * @param mode
	 */
	public void setDrawingMode(boolean mode) {
		mIsDrawingMode = mode;
		refreshLayout();
	}
	
	public void update(int documentId, int pageNumber, Point currentPageSize, Point trans, Rect clipRect, PDFTile tile, Bitmap drawingBitmap) {
		// Only the first update resets the offset.
		if(!mInitialLayoutCalled) {
			refreshLayout();
			mInitialLayoutCalled = true;
		}
		mDocumentId = documentId;
		mPageNo = pageNumber;
		mCurrentPageSize.set(currentPageSize.x, currentPageSize.y);
		VISIBLE_AREA_RECT.set(clipRect);
		// Turns the clip rectangle into page coordinates, e.g. clip (0,0,1080,1920) with trans
		// (-500,-200) gives (500,200,1580,2120).
		VISIBLE_AREA_RECT.offset(-trans.x, -trans.y);
		mThumbnail = tile;
		mDrawingBitmap = drawingBitmap; 
		invalidate();
		show();
	}
}
