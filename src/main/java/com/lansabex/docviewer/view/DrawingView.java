/*
 * Drawing layer for one document page that turns touch positions into annotation diagrams and
 * shows the stroke while it is being drawn. onDrawStart, onDrawMove and onDrawEnd (or
 * onDrawInterrupted) must be called in that order for each stroke. Each touch point is mapped into
 * page coordinates using the pan offset and page size last set by onMove and the content size set
 * by setContentInfo. A finished diagram goes to the page's DiagramManager, and refershDrawingData
 * then asks the manager to redraw everything. onDraw paints the viewer's cached drawing bitmap
 * plus the live path, and only when this view's page is the viewer's current page.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lansabex.docviewer.annotation.Diagram;
import com.lansabex.docviewer.annotation.DiagramManager;
import com.lansabex.docviewer.annotation.shape.AlphaPen;
import com.lansabex.docviewer.annotation.shape.Pen;
import com.lansabex.docviewer.annotation.shape.StraightLine;
import com.lansabex.docviewer.annotation.shape.ThickPen;
import com.lansabex.docviewer.model.ContentsManager;

import java.util.ArrayList;

public class DrawingView extends View {
	public final static String TAG = "[DrawingView] ";

	public final static int DEGREE_0 = 0;
	public final static int DEGREE_90 = 90;

	public final static int ZERO = 0;
	/**
	 * Used to draw the viewer's drawing bitmap with bitmap filtering.
	 */
	private static final Paint BITMAP_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Shared by every instance because it is static; onDrawStart sets its width and colour at the
	 * start of each stroke.
	 */
	private static final Paint CURRENT_PATH_PAINT = new Paint();

	public final static int LASER_POINTER_THRESHOLD_MS = 100;
	public final static int LINE_REVISION_DEGREE = 5;
	public final static int LINE_REVISION_LENGTH = 15;

	private float startX = 0;
	private float startY = 0;
	private float prevX = 0;
	private float prevY = 0;

	/**
	 * Page-to-screen transform for the drawing bitmap: scale by the zoom ratio, then shift by the
	 * pan offset (see onMove).
	 */
	private final Matrix mMatrix = new Matrix();

	public float mContentWidth = 0;
	public float mContentHeight = 0;

	// Whiteboard size : depend on the device
	public int mWhiteBoardWidth = 0;
	public int mWhiteBoardHeight = 0;

	/**
	 * Page size on screen and its top-left offset, both set by onMove; they define the clip
	 * rectangle and the screen-to-page mapping.
	 */
	private final Point mCurrentPageSize = new Point();
	private final Point mTraslate = new Point();

	private int mDocumentId = -1;
	private int mPageNo = 0;
	private int mPageRotation = 0;

	// Annotation diagram manager
	private DiagramManager mDiagramManager = null;
	/**
	 * The diagram being built by the current stroke; it is null when no stroke is active.
	 */
	private Diagram mDiagram = null;

	/**
	 * Live stroke in screen coordinates; it is drawn by onDraw and cleared when the stroke ends.
	 */
	private final Path mPath = new Path();
	private ViewerInfo mViewerInfo;

	/**
	 * Screen pixels per content unit, computed in onDrawStart; touch coordinates are divided by it
	 * to get page coordinates.
	 */
	private float mDrawScaleRatio = 1f;
	private long mLastEventTime=0;

	private static int mCountPointerPerPath = 0;

	static {
		CURRENT_PATH_PAINT.setFilterBitmap(false);
		CURRENT_PATH_PAINT.setAntiAlias(true);
		CURRENT_PATH_PAINT.setStrokeJoin(Paint.Join.ROUND);
		CURRENT_PATH_PAINT.setStrokeCap(Paint.Cap.ROUND);
		CURRENT_PATH_PAINT.setStyle(Paint.Style.STROKE);
		CURRENT_PATH_PAINT.setDither(true);
	}

	/**
	 * Create a new diagram
	 */
	private Diagram createDiagram(int drawType, int drawrColor) {
		// With no manager the diagram can never be stored, so a placeholder cyan Pen is returned
		// so that callers can still add points.
		if (mDiagramManager == null) {
			return new Pen("UNKNOWN", 9000, Color.CYAN);
		}
		int screenWidth, screenHeight;

		// Swap width and height for rotated pages
		if (mPageRotation == DEGREE_0 || mPageRotation == 180) {
			screenWidth = Math.round(mContentWidth);
			screenHeight = Math.round(mContentHeight);
		} else {
			screenWidth = Math.round(mContentHeight);
			screenHeight = Math.round(mContentWidth);
		}

		long timeStamp = System.currentTimeMillis();

		Diagram diagram;
		// Tool codes map to shapes: 1 to Pen, 2 to ThickPen, 16 to AlphaPen and 8 to StraightLine;
		// any other code gives a cyan Pen.
		if (drawType == 1) {
			diagram = new Pen("sample.user", timeStamp, drawrColor);
		} else if (drawType == 2) {
			diagram = new ThickPen("sample.user", timeStamp, drawrColor);
		} else if (drawType == 16) {
			diagram = new AlphaPen("sample.user", timeStamp, drawrColor);
		} else if (drawType == 8) {
			diagram = new StraightLine("sample.user", timeStamp, drawrColor);
		} else {
			diagram = new Pen("sample.user", timeStamp, Color.CYAN);
		}

		diagram.setScreenWidth(screenWidth);
		diagram.setScreenHeight(screenHeight);
		diagram.setPointList(new ArrayList<>());

		return diagram;
	}

	/**
	 * Revise the created line
	 */
	private PointF reviseLineDegree(float x, float y) {

		// Snaps a line end to horizontal or vertical when it is within LINE_REVISION_DEGREE of
		// that axis and its off-axis distance is at most LINE_REVISION_LENGTH screen units scaled
		// by the ratio. Example at ratio 1: start (0,0), end (100,6) gives atan2(6,100) of about
		// 3.4 degrees, and 6 is at most 15, so y becomes 0.
		float offsetX = Math.abs(x - startX);
		float offsetY = Math.abs(y - startY);
		double byOffsetX = Math.atan2(offsetY, offsetX);
		byOffsetX = byOffsetX * 180.0 / Math.PI;

		if (byOffsetX <= LINE_REVISION_DEGREE && offsetY <= LINE_REVISION_LENGTH * mDrawScaleRatio)
			y = startY;
		else if (byOffsetX >= 90 - LINE_REVISION_DEGREE && offsetX <= LINE_REVISION_LENGTH * mDrawScaleRatio)
			x = startX;

		return createPoint(x, y);
	}

	/**
	 * Hand the finished diagram over to the diagram manager
	 */
	private void sendDrawData() {
		Log.d(TAG, "::sendDrawData");
		// Both guards just log, so a stroke that was dropped earlier (mDiagram set to null) is
		// silently skipped.
		if (mDiagramManager == null) {
			Log.w(TAG, "sendDrawData :: mDiagramManager is NULL");
			return;
		}
		if (mDiagram == null) {
			Log.w(TAG, "sendDrawData :: mDiagram is NULL");
			return;
		}
		mDiagramManager.addToDiagram(mDiagram);
		// Cleared so that the same diagram cannot be added twice.
		mDiagram = null;
	}

	public DrawingView(Context context) {
		super(context);
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Create a point
	 */
	public PointF createPoint(float x, float y) {
		PointF temp = new PointF();
		temp.x = x;
		temp.y = y;
		return temp;
	}

	/**
	 * Handle Erase Event
	 */
	public void erase() {
		if (mDiagramManager == null)
			return;
		// Removes every diagram on this page, then redraws.
		mDiagramManager.clearDiagramList();
		refershDrawingData();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Views for other pages draw nothing; anything outside the page rectangle is clipped away.
		if (mPageNo != mViewerInfo.getCurrentPageNo())
			return;
		canvas.clipRect(mTraslate.x, mTraslate.y, mTraslate.x + mCurrentPageSize.x, mTraslate.y + mCurrentPageSize.y);

		if (mViewerInfo.getDrawingBitmap() != null && !mViewerInfo.getDrawingBitmap().isRecycled()) {
			// The cached bitmap is drawn only when this page has diagrams.
			if (mDiagramManager != null && !mDiagramManager.isEmptyDiagram()) {
				canvas.drawBitmap(mViewerInfo.getDrawingBitmap(), mMatrix, BITMAP_PAINT);
			}
		}

		if (!mPath.isEmpty()) {
			canvas.drawPath(mPath, CURRENT_PATH_PAINT);
		}
	}

	/**
	 * If the touch up event began drawing
	 */
	public void onDrawEnd(MotionEvent event) {
		Log.d(TAG, "::onDrawEnd :: mDiagram");
		if (mDiagramManager == null) {
			mPath.reset();
			invalidate();
			return;
		}

		float endX = event.getX();
		float endY = event.getY();
		// Beyond 500 diagrams on the page the stroke is discarded, not stored.
		if (mDiagramManager.getDiagramListSize() > 500) {
			mDiagram = null;
		} else {
			// For straight lines the end point is snapped the same way as the preview drawn in
			// onDrawMove.
			if (DrawingToolWidget.mCurrentDrawType == 8) {
				PointF temp = reviseLineDegree(endX, endY);
				endX = temp.x;
				endY = temp.y;
			}
			if (mDiagram != null)
				mDiagram.getPointList().add(createPoint(Math.round((endX - mTraslate.x) / mDrawScaleRatio), Math.round((endY - mTraslate.y) / mDrawScaleRatio)));

			sendDrawData();
			refershDrawingData();
		}

		mPath.reset();

		invalidate();
	}

	/**
	 * Ends a stroke early. With isSendData the last move position is used as the end point and the
	 * diagram is stored; otherwise it is thrown away. When over the limit, mDiagram is nulled
	 * first, so sendDrawData stores nothing.
	 */
	public void onDrawInterrupted(boolean isSendData) {
		Log.d(TAG, "::onDrawInterrupted :: add ::" + isSendData);
		if (mDiagramManager == null) {
			mPath.reset();
			invalidate();
			return;
		}
		if (isSendData) {
			if (mDiagramManager.getDiagramListSize() > 500) {
				mDiagram = null;
			} else {
				if (DrawingToolWidget.mCurrentDrawType == 8) {
					PointF temp = reviseLineDegree(prevX, prevY);
					prevX = temp.x;
					prevY = temp.y;
				}
				if (mDiagram != null)
					mDiagram.getPointList().add(createPoint(Math.round((prevX - mTraslate.x) / mDrawScaleRatio), Math.round((prevY - mTraslate.y) / mDrawScaleRatio)));
			}
			sendDrawData();
		}
		refershDrawingData();
		mPath.reset();

		mDiagram = null;

		invalidate();
	}

	/**
	 * If the touch move event began drawing
	 */
	public void onDrawMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Freehand tools record every move point and smooth the live path with a quadratic curve
		// through the previous touch, ending at the midpoint between the previous and current
		// touches.
		if (DrawingToolWidget.mCurrentDrawType == 1
				|| DrawingToolWidget.mCurrentDrawType == 2
				|| DrawingToolWidget.mCurrentDrawType == 16) {
			if (mDiagram != null) {
				mDiagram.getPointList().add(createPoint( Math.round((x - mTraslate.x) / mDrawScaleRatio), Math.round((y - mTraslate.y) / mDrawScaleRatio)));
				mPath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2);
			}
		} else if (DrawingToolWidget.mCurrentDrawType == 8) {
			PointF temp = reviseLineDegree(x, y);

			mPath.reset();
			mPath.moveTo(startX, startY);
			mPath.lineTo(temp.x, temp.y);
		}

		prevX = x;
		prevY = y;

		invalidate();
	}

	/**
	 * If the touch down event began drawing
	 */
	public void onDrawStart(MotionEvent event) {
		Log.d(TAG, "::onDrawStart");

		startX = event.getX();
		startY = event.getY();
		// Requires onMove to have set the page size and setContentInfo a non-zero content width;
		// e.g. a page shown 2000 px wide with content 1000 wide gives ratio 2.
		mDrawScaleRatio = mCurrentPageSize.x / mContentWidth;

		// Pen, Thick, line
		if (DrawingToolWidget.mCurrentDrawType == 1
				|| DrawingToolWidget.mCurrentDrawType == 2
				|| DrawingToolWidget.mCurrentDrawType == 8) {
			mDiagram = createDiagram(DrawingToolWidget.mCurrentDrawType, DrawingToolWidget.mCurrentColor);
			mDiagram.getPointList().add(createPoint((startX - mTraslate.x) / mDrawScaleRatio, (startY - mTraslate.y) / mDrawScaleRatio));
			mPath.reset();
			mPath.moveTo(startX, startY);
			// The line width scales with the zoom, so the stroke keeps the same thickness relative
			// to the page.
			CURRENT_PATH_PAINT.setStrokeWidth(7f * mDrawScaleRatio);
			// The colour is shifted left one byte, its bytes are reversed, and it is forced
			// opaque, e.g. 0x00112233 becomes 0xFF332211.
			CURRENT_PATH_PAINT.setColor(0xFF000000 | Integer.reverseBytes(DrawingToolWidget.mCurrentColor << 8));

			// Translucent pen
		} else if (DrawingToolWidget.mCurrentDrawType == 16) {
			mDiagram = createDiagram(DrawingToolWidget.mCurrentDrawType, DrawingToolWidget.mCurrentColor);
			mDiagram.getPointList().add(createPoint(Math.round((startX - mTraslate.x) / mDrawScaleRatio), Math.round((startY - mTraslate.y) / mDrawScaleRatio)));
			mPath.reset();
			mPath.moveTo(startX, startY);
			CURRENT_PATH_PAINT.setStrokeWidth(7f * mDrawScaleRatio);
			// Same byte swap as above, but with alpha 0x64 so the translucent pen shows what lies
			// underneath.
			CURRENT_PATH_PAINT.setColor(0x64000000 | Integer.reverseBytes(DrawingToolWidget.mCurrentColor << 8));

		}

		// The previous point starts at the touch-down point, so the first quadTo curves from
		// there.
		prevX = startX;
		prevY = startY;
		invalidate();

	}

	/**
	 * Update the Layout
	 */
	public void onMove(Point traslate, Point pageSize, float zoomRatio) {
		mCurrentPageSize.set(pageSize.x, pageSize.y);
		mTraslate.set(traslate.x, traslate.y);

		mMatrix.reset();
		mMatrix.postScale(zoomRatio, zoomRatio);
		mMatrix.postTranslate(traslate.x, traslate.y);

		invalidate();
	}

	/**
	 * Handle Redo Event
	 */
	public void redo() {
		if (mDiagramManager == null) {
			return;
		}

		// The redraw happens only when the manager reports that something changed.
		if (mDiagramManager.redo()) {
			refershDrawingData();
		}
	}

	/**
	 * Refresh the diagram data
	 */
	public void refershDrawingData() {
		Log.d(TAG, "DEV :: refershDrawingData() :: " + mDocumentId);
		if (mDiagramManager == null)
			return;
		Log.d(TAG, "DEV :: refershDrawingData() :: getCurrentPageNumber" + mViewerInfo.getCurrentPageNo());
		// Redraws only for the page on screen. The view is made visible once diagrams exist, but
		// is not hidden again when they run out.
		if (mPageNo == mViewerInfo.getCurrentPageNo()) {
			mDiagramManager.allDrawData(mViewerInfo,mWhiteBoardWidth, mWhiteBoardHeight, mContentWidth, mContentHeight, mPageRotation);
			if (mDiagramManager.getDiagramListSize() > 0) {
				setVisibility(VISIBLE);
			}
		} else {
			Log.d(TAG, "DEV::refershDrawingData() SKIPPED :: pageNo :: " + mPageNo + "/" + mViewerInfo.getCurrentPageNo());

		}

		invalidate();

	}

	/**
	 * Set the data into the screen
	 */
	public void setContentInfo(int documentId, int pageNumber, float contentWidth, float contentHeight, int whiteBoardWidth, int whiteBoardHeight, int pageRotation) {
		mDocumentId = documentId;
		mPageNo = pageNumber;
		mWhiteBoardWidth = whiteBoardWidth;
		mWhiteBoardHeight = whiteBoardHeight;

		mContentWidth = contentWidth;
		mContentHeight = contentHeight;
		startX = 0;
		startY = 0;
		prevX = 0;
		prevY = 0;

		mMatrix.reset();
		mTraslate.set(ZERO, ZERO);
		mCurrentPageSize.set(ZERO, ZERO);

		mPageRotation = pageRotation;

		// May be null, in which case the drawing, undo, redo and erase calls do nothing.
		mDiagramManager = ContentsManager.getInstance().getDiagramManager(mDocumentId, mPageNo);
	}

	public void setViewerInfo(ViewerInfo viewerInfo) {
		mViewerInfo = viewerInfo;
	}

	/**
	 * Handle Undo Event
	 */
	public void undo() {
		if (mDiagramManager == null) {
			return;
		}

		if (mDiagramManager.undo()) {
			refershDrawingData();
		}
	}

	/**
	 * To Disable the Drawing View
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
