/*
 * Draws two circles centred on the touch point during an accept or reject drag. A translucent
 * outer circle grows toward maxRadius, and an opaque inner circle's radius follows the drag
 * distance. Callers use startDrag first, then updateDrag as the finger moves and cancelDrag on
 * release. Each onDraw advances the animation one step and calls invalidate again while anything
 * is still changing. When the inner circle passes dragLimit, onDraw ends the drag and reports
 * accept or reject to the listener.
 */
package com.lansabex.mysinglesquare.main.call.widget.incoming;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.UiUtils;

/**
 * 수락/거절 드래그 시 원형 배경을 그리는 뷰이다.
 */
public class IncomingBackgroundView extends View {

	public final Paint outerPaint = new Paint();
	public final Paint innerPaint = new Paint();

	public int maxRadius;
	public int startRadius;
	public int dragLimit;
	public int minRadius;
	public int animStep;

	public float radius;
	public float dragRadius;
	public float touchX;
	public float touchY;

	public boolean dragging;
	public boolean fading;
	public boolean accepted;

	public DragCompleteListener dragListener = null;

	public IncomingBackgroundView(Context context, AttributeSet attrs) {
		super( context, attrs );

		// The -1000 start coordinates keep the circles off screen until startDrag supplies a real
		// touch point.
		touchX = touchY = -1000;
		dragging = fading = accepted = false;
		initSizes();
	}

	public final void initSizes() {
		// 드래그시에 나타나는 최대원 크기 dp
		maxRadius = UiUtils.dpToPxRounded( getContext(), 110f );
		// 드래그 시작시에 나타나는 원크기 dp
		startRadius = UiUtils.dpToPxRounded( getContext(), 80f );
		// 푸드득거리는 안쪽원 사이즈 dp
		dragLimit = UiUtils.dpToPxRounded( getContext(), 110f );
		// 사라질 때 원 사이즈 dp
		minRadius = UiUtils.dpToPxRounded( getContext(), 30f );

		// 애니메이션 스텝 사이즈 dp
		animStep = UiUtils.dpToPxRounded( getContext(), 6f );

		innerPaint.setStyle( Paint.Style.FILL );
		innerPaint.setColor( 0xFF1B273F );

		outerPaint.setStyle( Paint.Style.FILL );
	}

	/**
	 * 초기 드래그 처리
	 */
	public void startDrag( boolean isAcceptDrag, float x, float y ) {
		fading = false;
		accepted = isAcceptDrag;
		innerPaint.setAlpha( 255 );

		if( isAcceptDrag ) {
			outerPaint.setColor( 0x5500FF00 );
		} else {
			outerPaint.setColor( 0x55FF0000 );
		}

		dragRadius = minRadius;
		radius = startRadius;
		dragging = true;

		touchX = x;
		touchY = y;

		invalidate();
	}

	/**
	 * 드래그 길이에 따라 변동처리
	 */
	public void updateDrag(float dragDistance) {
		// The inner circle is drawn only when the distance is positive. With minRadius at 30dp and
		// dragLimit at 110dp, the drag completes after more than 80dp of travel, in rounded
		// pixels.
		dragRadius = minRadius + dragDistance;
		invalidate();
	}

	/**
	 * 드래그 취소처리
	 */
	public void cancelDrag() {
		dragging = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw( canvas );

		boolean running = false;

		// draw outer alpha circle
		if( !fading && radius > minRadius ) {
			canvas.drawCircle( touchX, touchY, radius, outerPaint );
		}

		// draw inner circle circle
		if( dragRadius > minRadius ) {
			canvas.drawCircle( touchX, touchY, dragRadius, innerPaint );
		}

		if( dragging ) {
			// The outer circle grows by one animStep per frame. From 80dp in 6dp steps it reaches
			// 110dp after five frames, is clamped there, and stops requesting frames for itself.
			radius += animStep;
			if( radius >= maxRadius ) {
				radius = maxRadius;
			} else {
				running = true;
			}

			// Completion is checked only here, so it happens on the frame after updateDrag pushes
			// the inner radius past the limit. The callback fires only if a listener is set, and
			// only then does fading start.
			if( dragRadius > dragLimit ) {
				dragging = false;
				dragRadius = radius = minRadius;
				running = true;

				if( dragListener != null ) {
					fading = true;
					if ( accepted ) {
						dragListener.onDragAccepted();
					} else {
						dragListener.onDragRejected();
					}
				}
			}
		} else {
			radius -= animStep;
			if( radius > minRadius ) {
				running = true;
			} else {
				radius = minRadius;
			}
			if( fading ) {
				// Fading lowers the inner alpha by 10 per frame. From 255 it takes 25 steps to
				// reach 5; the next step would go negative, so the fade stops at 5.
				int alpha = innerPaint.getAlpha() - 10;
				if( alpha >= 0 ) {
					innerPaint.setAlpha( alpha );
					running = true;
				}
			} else {
				dragRadius -= animStep * 2;
				if( dragRadius > minRadius ) {
					running = true;
				} else {
					dragRadius = minRadius;
				}
			}
		}

		if( running ) {
			invalidate();
		}
	}

	public void setOnDragCompleteListener(DragCompleteListener listener) {
		dragListener = listener;
	}

	public interface DragCompleteListener {
		void onDragAccepted();
		void onDragRejected();
	}
}
