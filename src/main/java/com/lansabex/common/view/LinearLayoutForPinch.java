/*
 * When the pinch-to-change-font-size policy is on, turns touches over its children into scale,
 * scale-end, tap and swipe-up callbacks; moves are not reported. onInterceptTouchEvent feeds each
 * event to a ScaleGestureDetector, detects taps, and claims the gesture once a second pointer
 * lands. After that, onTouchEvent keeps feeding the same detector. The pinching flag is cleared on
 * UP, CANCEL, scale end, or a new DOWN.
 */
package com.lansabex.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.ScaleGestureCompat;

public class LinearLayoutForPinch extends LinearLayout implements ScaleGestureDetector.OnScaleGestureListener {

	public PinchTextScaleCallback listener = null;

	/**
	 * Only onScale3 must be implemented; the other callbacks default to doing nothing.
	 */
	public abstract static class PinchTextScaleCallback {
		public abstract void onScale3(float scale);

		public void onScaleEnd3(){
		}

		public void onTap(){
		}

		public void onSwipeUp(){
		}
	}

	public LinearLayoutForPinch(Context context, AttributeSet attrs) {
		super(context, attrs);

		initDetector(context);
	}

	public ScaleGestureDetector detector;

	public final void initDetector(Context context) {
		detector = new ScaleGestureDetector(context, this);
		// With quick scale off, double-tap-and-drag does not start scaling, so only multi-finger
		// pinches do.
		ScaleGestureCompat.setQuickScaleEnabled(detector, false);
	}

	public boolean pinching = false;

	public final void endPinch() {
		pinching = false;
		requestDisallowInterceptTouchEvent(false);
	}

	public final PointF lastActionDownPosition = new PointF();
	public PointF getLastActionDownPosition() {
		return lastActionDownPosition;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		lastActionDownPosition.x = ev.getRawX();
		// Set on every intercepted event, even when the policy is off, so it holds the latest raw
		// screen position.
		lastActionDownPosition.y = ev.getRawY();

		boolean usePinchZoomToChangeFontSize = (Boolean)PolicyManager.getInstance().getValue(PolicyKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE);
		if(!usePinchZoomToChangeFontSize) return false;

		int action = (ev.getAction() & MotionEvent.ACTION_MASK);//같은 레이아웃내의 현재 액션을 얻어낸다.
		detector.onTouchEvent(ev);

		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downTime = System.currentTimeMillis();
		} else if (action == MotionEvent.ACTION_UP) {
			float deltaX = Math.abs(ev.getX() - downX);
			float deltaY = Math.abs(ev.getY() - downY);
			// Uses wall-clock time. Down at (40,60) and up at (44,57) after 300 ms is a tap; a 5
			// px move or a 400 ms hold is not.
			long deltaTime = System.currentTimeMillis() - downTime;

			// 5px, 400ms delta
			if (deltaX < 5 && deltaY < 5 && deltaTime < 400) {
				if (listener != null) {
					listener.onTap();
				}
			}
		}

		// A DOWN that arrives with pinching still set resets it before the new gesture proceeds.
		if (action == MotionEvent.ACTION_DOWN && pinching) {
			endPinch();
			return false;
		} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {//어찌됐건 액션업이면 항상 핀치를 종료시킨다.
			endPinch();
			return false;
		} else if (pinching) {
			return true;
		} else {
			if (ev.getPointerCount() > 1) {//손가락이 2개 이상의 터치
				pinching = true;
				requestDisallowInterceptTouchEvent(true);
				return true;
			} else {
				requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}
	}

	public float downX, downY;
	public long downTime;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public long scaleStartTime;

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		endPinch();

		if (listener != null) {
			listener.onScaleEnd3();
		}

		// 10초 이상 & 상단 좌표 기준
		long delta = detector.getEventTime() - scaleStartTime;
		// Swipe-up needs a scale gesture lasting over 10000 ms that ends with its focus above the
		// view's top edge, e.g. begin at 500 and end at 11000 with a negative focusY.
		if (10000 < delta) {
			if (detector.getFocusY() < 0) {
				if (listener != null) {
					listener.onSwipeUp();
				}
			}
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scaleStartTime = detector.getEventTime();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Returning true below marks the event handled, so each reported factor is the change
		// since the previous onScale call.
		if (listener != null) {
			listener.onScale3(detector.getScaleFactor());
		}
		return true;
	}

	public void setOnPinchTextScaleChanged(PinchTextScaleCallback listener) {
		this.listener = listener;
	}
}
