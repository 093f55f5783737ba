/*
 * Floating preview of the local camera, placed in a parent area, that can be dragged or flung
 * inside a bound rectangle, glides to the nearest corner, resizes when the orientation or video
 * state changes, and plays a 3D flip over a blurred snapshot while the camera side switches.
 * start, stop, pause and resume drive the LocalVideoView; a successful start or stop launches an
 * OrientationAnimation, which animates layout size and translation to
 * getExpectWidth/getExpectHeight. All placement is clamped to boundRect, which refreshBoundRect
 * derives from the parent size passed to onParentSizeChanged, so that call must happen before
 * positions mean anything. percentX/percentY hold the relative position, and orientationAnimating
 * plus the static flip flag block new animations, with pendingSnap deferring a corner snap until
 * they end.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.view.LocalVideoView;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.TestLog;
import unnamed.UiUtils;

public class TouchLocalVideoView extends RelativeLayout implements MessageBus.MessageReceiver {

	/**
	 * Static, so a flip running in any instance blocks start, stop, fling, scroll and snap in
	 * every instance.
	 */
	public static boolean runningFlipAnimation;

	/**
	 * Set by start and stop before the camera result is known; resume restarts the preview only
	 * while it is true.
	 */
	public boolean cameraOn = false;
	public boolean fixedViewMode = false;
	/**
	 * Changed only when LocalVideoView start/stop return 0; it selects the expected height (0 when
	 * false) and the visibility chosen in refreshUI.
	 */
	public boolean videoEnabled = false;
	/**
	 * Region, in parent coordinates, that the view's translation is clamped to; its contents are
	 * rebuilt by refreshBoundRect.
	 */
	public final RectF boundRect = new RectF();

	// video size & margin
	public int longSide = 0;
	/**
	 * Filled in initViews from 168dp and 98dp; portrait uses shortSide as width and longSide as
	 * height, landscape swaps them.
	 */
	public int shortSide = 0;

	public int portraitTopMargin = 0;
	public int portraitLeftMargin = 0;
	public int landscapeTopMargin = 0;
	public int landscapeLeftMargin = 0;

	// layout
	public boolean orientationAnimating = false;
	/**
	 * Set by the first onParentSizeChanged, which does the one-time initial placement.
	 */
	public boolean initialized = false;
	/**
	 * Guards the one-time resize in the LocalVideoView listener; only setSizeUpdatePending clears
	 * it.
	 */
	public boolean sizeUpdatePending = false;

	/**
	 * Placeholder 10-pixel size until onAttachedToWindow replaces it; it is used only for the
	 * initial placement.
	 */
	public int displayWidth = 10;
	public int displayHeight = 10;
	/**
	 * Cleared when the bound rectangle is smaller than the expected size, which disables both
	 * onScroll and onFling.
	 */
	public boolean scrollEnabled = true;

	// fixed position & size
	public float fixedX = 0;
	/**
	 * Saved by setFixedView so start and the first onParentSizeChanged can reapply the same fixed
	 * slot.
	 */
	public float fixedY = 0;
	/**
	 * The parent size passed to setFixedView, kept apart from parentWidth/parentHeight, which feed
	 * the bound rectangle.
	 */
	public int fixedParentWidth = 0;
	public int fixedParentHeight = 0;

	// messages
	public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(
			Arrays.asList(
					20001,
					20042,
					20034,
					20071,
					20114)
	);

	// views
	public ImageView cameraChangeButton;
	public ImageView flipAnimationView;
	/**
	 * Inflated in initViews from the constructor, so these views exist from construction onwards.
	 */
	public LocalVideoView localVideoView;
	public View localVideoFrame;

	/**
	 * Last size passed to onParentSizeChanged and the basis of refreshBoundRect; both are 0 before
	 * the first call.
	 */
	public int parentWidth = 0;
	public int parentHeight = 0;

	public TouchLocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Restarts the preview only if cameraOn. Unlike start, it neither touches videoEnabled nor
	 * animates.
	 */
	public void resume() {
		TestLog.logDebug(
				"resume()" + " mTurnOn:" + cameraOn, "[TouchLocalVideoView]");

		if (cameraOn) {
			int resultCode = localVideoView.start();
			TestLog.logDebug(
					"resume()" + " result:" + resultCode, 
					"[TouchLocalVideoView]");
		}
	}

	/**
	 * Locks the view into a fixed slot: the largest 9:16 (portrait) or 16:9 frame that fits the
	 * given size, centred in it, with a 5dp margin on every side. Example, portrait, size 360x800:
	 * ratio = min(360/9, 800/16) = 40, frame 360x640; with a 10px margin the layout becomes
	 * 380x660, tx = translationX + 0 - 10 and ty = translationY + 80 - 10.
	 */
	public void setFixedView(float translationX, float translationY, int parentWidth, int parentHeight) {
		TestLog.logDebug(
				"setFixedView : " + parentWidth + " / " + parentHeight, 
				"[TouchLocalVideoView]");

		// Cancels a queued show and any running animation, because either would move or resize the
		// view out of the fixed slot.
		getHandler().removeCallbacks(showRunnable);
		clearAnimation();
		
		this.fixedViewMode = true; 
		this.fixedX = translationX; 
		this.fixedY = translationY; 
		this.fixedParentWidth = parentWidth; 
		this.fixedParentHeight = parentHeight;
		
		float maxXRatio = CallEventListener.getInstance().isPortrait() ? 9F : 16F;
		float maxYRatio = CallEventListener.getInstance().isPortrait() ? 16F : 9F;
		int margin = UiUtils.dpToPxRounded(getContext(), 5);
		
		float ratio = Math.min(parentWidth / maxXRatio, parentHeight / maxYRatio); 
		int videoFrameWidth = Math.round(ratio * maxXRatio); 
		int videoFrameHeight = Math.round(ratio * maxYRatio); 
		
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = videoFrameWidth + margin * 2; 
		lp.height = videoFrameHeight + margin * 2; 
		setLayoutParams(lp); 
		float tx = translationX + (parentWidth - videoFrameWidth) / 2f - margin; 
		float ty = translationY + (parentHeight - videoFrameHeight) / 2f - margin; 
		
		// Passing false leaves percentX/percentY at the floating position, so releaseFixedView can
		// return the view there.
		setPosition("setFixedView", tx, ty, false); 
		
		refreshUI();
	}

	public void start() {
		TestLog.logDebug(
				"start()", 
				"[TouchLocalVideoView]");

		// Both guards return before cameraOn changes, so a call made during an animation is
		// dropped, not queued.
		if (orientationAnimating) {
			TestLog.logDebug(
					"start()" + "  mIsRunningOrientationAnimation is TRUE!", 
					"[TouchLocalVideoView]");

			return;
		}

		if (getIsRunningFlipAnimation()) {
			TestLog.logDebug(
					"start()" + "  mIsRunningFlipAnimation is TRUE!", 
					"[TouchLocalVideoView]");

			return;
		}

		// Set before the result is known, so resume retries the preview even after a failed start.
		cameraOn = true;

		int resultCode = localVideoView.start();
		TestLog.logDebug(
				"start()" + " resultCode:" + resultCode,
				"[TouchLocalVideoView]");

		if (resultCode == 0) {
			videoEnabled = true;

			refreshUI();
			clearAnimation();

			// In fixed mode the fixed size is reapplied; otherwise mode 3 grows the view from its
			// current size about its current centre.
			if (fixedViewMode) {
				setFixedView(fixedX, fixedY, fixedParentWidth, fixedParentHeight);
			} else {
				startAnimation(new OrientationAnimation(3));
			}
		}

	}

	/**
	 * Same guards as start. On success the view animates to height 0, because getExpectHeight
	 * returns 0 while video is disabled.
	 */
	public void stop() {
		TestLog.logDebug(
				"stop()", 
				"[TouchLocalVideoView]");

		if (orientationAnimating) {
			TestLog.logDebug(
					"stop()" + "  mIsRunningOrientationAnimation is TRUE!", 
					"[TouchLocalVideoView]");

			return;
		}

		if (getIsRunningFlipAnimation()) {
			TestLog.logDebug(
					"stop()" + "  mIsRunningFlipAnimation is TRUE!", 
					"[TouchLocalVideoView]");

			return;
		}

		// Cleared even if the stop below fails, so a later resume will not restart the preview.
		cameraOn = false;

		int resultCode = localVideoView.stop();

		if (resultCode == 0) {
			videoEnabled = false;

			clearAnimation();
			startAnimation(new OrientationAnimation(3));
		} else {
			TestLog.logInfo(
					"stop()" + " result : " + resultCode, 
					"[TouchLocalVideoView]");

		}
	}

	/**
	 * The width is not zeroed while video is disabled, so only the height collapses when the view
	 * hides.
	 */
	public int getExpectHeight() {
		if (videoEnabled) 
			return CallEventListener.getInstance().isPortrait() ? longSide : shortSide;
		else
			return 0;
	}

	public int getExpectWidth() {
		return CallEventListener.getInstance().isPortrait() ? shortSide : longSide;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		MessageBus.register(this, messageFilter);

		localVideoView.setCameraOrientation(CallEventListener.getInstance().getRotation2());

		if (CallEventListener.getInstance().isPortrait()) {
			displayWidth = shortSide;
			displayHeight = longSide;
		} else {
			displayWidth = longSide;
			displayHeight = shortSide;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Unregisters before super so no message reaches the view after it leaves the window.
		MessageBus.unregister(this);

		super.onDetachedFromWindow();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Runs from the constructor; resetting the static flip flag here also clears it for every
	 * other instance.
	 */
	public final void initViews() {
		setIsRunningFlipAnimation(false);

		longSide = UiUtils.dpToPxRounded(getContext(), 168);
		shortSide = UiUtils.dpToPxRounded(getContext(), 98);

		portraitTopMargin = UiUtils.dpToPxRounded(getContext(), 14);
		portraitLeftMargin = UiUtils.dpToPxRounded(getContext(), 10);
		landscapeTopMargin = UiUtils.dpToPxRounded(getContext(), 12);
		landscapeLeftMargin = UiUtils.dpToPxRounded(getContext(), 10);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View parentView = inflater.inflate(
				R.layout.touch_local_video_view, TouchLocalVideoView.this);

		localVideoView = (LocalVideoView) parentView.findViewById(R.id.local_video_view);
		localVideoView.setOnLocalVideoViewStateChangeListener(new LocalVideoView.LocalVideoViewStateChangeListener() {
			@Override
			public void onNeedToCheckMyVideoIsStatus() {
				// resize once to the expected size
				if (!sizeUpdatePending) {
					sizeUpdatePending = true;

					ViewGroup.LayoutParams lparams = getLayoutParams();
					lparams.width = getExpectWidth();
					lparams.height = getExpectHeight();
					setLayoutParams(lparams);
				}

				MessageBus.send(20003);
				MessageBus.send(20069);
			}
		});

		localVideoFrame = parentView.findViewById(R.id.local_video_view_frame);

		cameraChangeButton = (ImageView) parentView.findViewById(R.id.btn_camera_change);
		// The FlipAnimation constructor stops the local video and takes the blurred snapshot at
		// once, when the button is clicked, before any frame is drawn.
		cameraChangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimation(new FlipAnimation(TouchLocalVideoView.this));
			}
		});

		flipAnimationView = (ImageView)parentView.findViewById(R.id.iv_anim);
	}

	/**
	 * Moves the view by translation only; the layout position is untouched. With updatePercent
	 * set, it stores the position as a fraction of the free travel. Example: boundRect left 20,
	 * right 380, view width 100, tx 150 gives (150-20)/(360-100) = 0.5. The clamp keeps
	 * overshooting or out-of-bounds positions within 0..1.
	 */
	public final void setPosition(String who, float tx, float ty, boolean updatePercent) {
		setTranslationX(tx);
		setTranslationY(ty);

		if (updatePercent) {
			// remember the relative position inside the bound rect
			percentX = (tx - boundRect.left) / (boundRect.width() - getWidth());
			percentY = (ty - boundRect.top) / (boundRect.height() - getHeight());

			percentX = Math.min(1F, Math.max(0F, percentX));
			percentY = Math.min(1F, Math.max(0F, percentY));
		}
	}

	/**
	 * Always returns true, so the gesture counts as handled even when the fling is ignored in
	 * fixed mode, while scrolling is disabled or during an animation.
	 */
	public boolean onFling(float velocityX, float velocityY) {
		if (scrollEnabled && !fixedViewMode) {
			if (!orientationAnimating && !getIsRunningFlipAnimation()) {
				clearAnimation();
				startAnimation(new ScrollAnimation(velocityX, velocityY));
			}
		}
		return true;
	}

	public boolean onScroll(float velocityX, float velocityY) {
		if (scrollEnabled && !fixedViewMode) {
			if (!orientationAnimating && !getIsRunningFlipAnimation()) {
				// The arguments are subtracted from the current translation as pixel deltas, then
				// clamped so the whole view stays inside boundRect. Example: left bound 20,
				// translationX 50, velocityX 40 gives 10, which is clamped to 20.
				float left = Math.max(boundRect.left, Math.min(boundRect.right - getWidth(), getTranslationX() - velocityX));
				float top = Math.max(boundRect.top, Math.min(boundRect.bottom - getHeight(), getTranslationY() - velocityY));
				setPosition("onScroll", left, top, true);
				// Clearing after the move stops any fling or snap still running, so the finger
				// position wins.
				clearAnimation();
			}
		}

		return true;
	}

	/**
	 * Rebuilds the bound rectangle for the new parent size. The first call places the view; later
	 * calls re-show it at its remembered relative position.
	 */
	public void onParentSizeChanged(int parentWidth, int parentHeight) {
		TestLog.logDebug(
				"parentViewSizeChanged() mParentSize : " + parentWidth + "/" + parentHeight, 
				"[TouchLocalVideoView]");

		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;

		refreshBoundRect();
		
		TestLog.logDebug(
				"parentViewSizeChanged()" + " boundRect : " + boundRect, 
				"[TouchLocalVideoView]");

		if (!initialized) {
			initialized = true;
			
			TestLog.logDebug(
					"parentViewSizeChanged()" + " init Size : " + displayWidth + " / " + displayHeight, 
					"[TouchLocalVideoView]");
			
			if (fixedViewMode) {
				setFixedView(fixedX, fixedY, fixedParentWidth, fixedParentHeight); 
			} else {
				// Right edge on the bound's right edge and top at the bottom minus half the
				// height, so the lower half starts past the bound; percentY clamps to 1 in that
				// case.
				setPosition("parentViewSizeChanged initial Position", boundRect.right - displayWidth, boundRect.bottom - displayHeight / 2f, true);
			}
		} else {
			if (!fixedViewMode) {
				// Debounces: removing then reposting means a burst of size changes yields one
				// OrientationAnimation(1), which itself waits a further 400ms.
				getHandler().removeCallbacks(showRunnable);
				getHandler().postDelayed(showRunnable, 50); 
			}

			// Compares against the expected size, not the current one, so the check holds during a
			// resize.
			if ((boundRect.width() < getExpectWidth()) || (boundRect.height() < getExpectHeight())) {
				scrollEnabled = false;
			} else {
				scrollEnabled = true;
			}
		}
	}

	/**
	 * Stops the preview but leaves cameraOn and videoEnabled alone and starts no animation, so
	 * resume can restart the preview afterwards.
	 */
	public void pause() {
		TestLog.logDebug(
				"pause()" + " mTurnOn:" + cameraOn,
				"[TouchLocalVideoView]");

		int resultCode = localVideoView.stop();

		TestLog.logDebug(
				"pause()" + " result:" + resultCode, 
				"[TouchLocalVideoView]");
	}

	/**
	 * Sets boundRect from orientation, MeetingController visibility, STT mode and the fixed button
	 * panel by reserving space: in portrait 70dp at the top and 75dp for the button panel, plus
	 * the STT maximum height and 10dp; in landscape 50dp at the top, 70dp at the bottom, or the
	 * STT maximum width and 10dp on the right. It then insets the margins. Example, portrait,
	 * controller visible, no STT, fixed panel, parent 720x1280 at density 2: top 140, bottom 1130,
	 * then 20..700 by 168..1102.
	 */
	public final void refreshBoundRect() {
		boolean isPortraitMode = CallEventListener.getInstance().isPortrait();

		TestLog.logDebug(
				"refreshBoundRect()" + " isPortrait : " + isPortraitMode, 
				"[TouchLocalVideoView]");

		if (isPortraitMode) {
			if (MeetingController.isVisible()) {

				if (CallEventListener.getInstance().isSttModeShown()) {
					final float topGuide = UiUtils.dpToPxRounded(getContext(), 70);
					float buttonPanelBottom;
					
					if (MeetingController.hasFixedButtonPanel()) {
						buttonPanelBottom = parentHeight - UiUtils.dpToPxFloat(getContext(), 75) - UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_portrait_max_height) - UiUtils.dpToPxFloat(getContext(), 10); 
					} else if (!MeetingController.isVisible()) {
						buttonPanelBottom = parentHeight; 
					} else {
						buttonPanelBottom = parentHeight - UiUtils.dpToPxFloat(getContext(), 75) - UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_portrait_max_height) - UiUtils.dpToPxFloat(getContext(), 10);
					}
					// Keeps the bottom from rising above the top guide, so the rectangle's height
					// is not negative before the margins are applied.
					float bottomCapLine = Math.max(topGuide, buttonPanelBottom);

					this.boundRect.set(0, topGuide, parentWidth, bottomCapLine);

				} else {
					float bottomCapLine;
					if (MeetingController.hasFixedButtonPanel()) {
						bottomCapLine = parentHeight - UiUtils.dpToPxFloat(getContext(), 75);
					} else if (!MeetingController.isVisible()) {
						bottomCapLine = parentHeight; 
					} else {
						bottomCapLine = parentHeight - UiUtils.dpToPxFloat(getContext(), 75);
					}

					this.boundRect.set(0, UiUtils.dpToPxRounded(getContext(), 70), parentWidth, bottomCapLine);
				}

			} else {

				if (CallEventListener.getInstance().isSttModeShown()) {
					// Here the value is used as the bottom edge, leaving room below for the STT
					// panel's maximum height plus 10dp; it is floored at 0.
					float rightCapLine = Math.max(0f, parentHeight - UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_portrait_max_height) - UiUtils.dpToPxFloat(getContext(), 10));

					this.boundRect.set(0, 0, parentWidth, rightCapLine);
				} else {
					if (MeetingController.hasFixedButtonPanel()) {
						this.boundRect.set(0, 0, parentWidth, parentHeight - UiUtils.dpToPxFloat(getContext(), 75));
					} else {
						this.boundRect.set(0, 0, parentWidth, parentHeight);
					}

				}
			}

		} else {
			if (MeetingController.isVisible()) {

				if (CallEventListener.getInstance().isSttModeShown()) {
					// In landscape the STT panel takes width on the right, so this value trims the
					// right edge.
					float rightCapLine = Math.max(0f, parentWidth - UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_landscape_max_width) - UiUtils.dpToPxFloat(getContext(), 10));

					float bottomCapLine;
					if (!MeetingController.isVisible()) {
						bottomCapLine = 0;
					} else {
						bottomCapLine = parentHeight - UiUtils.dpToPxFloat(getContext(), 70);
					}

					this.boundRect.set(0, UiUtils.dpToPxRounded(getContext(), 50), rightCapLine, bottomCapLine);
				} else {
					float bottomCapLine;
					if (!MeetingController.isVisible()) {
						bottomCapLine = parentHeight; 
					} else {
						bottomCapLine = parentHeight - UiUtils.dpToPxFloat(getContext(), 70);
					}

					this.boundRect.set(0, UiUtils.dpToPxRounded(getContext(), 50), parentWidth, bottomCapLine);
				}

			} else {

				if (CallEventListener.getInstance().isSttModeShown()) {
					float rightCapLine = Math.max(0f, parentWidth - UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_landscape_max_width) - UiUtils.dpToPxFloat(getContext(), 10));
					this.boundRect.set(0, 0, rightCapLine, parentHeight);
				} else {
					float bottomCapLine;
					if (MeetingController.hasFixedButtonPanel()) {
						bottomCapLine = !MeetingController.isVisible() 
								? parentHeight
								: (parentHeight - UiUtils.dpToPxFloat(getContext(), 70));
						this.boundRect.set(0, UiUtils.dpToPxRounded(getContext(), 50), parentWidth, bottomCapLine);
					} else {
						this.boundRect.set(0, 0, parentWidth, parentHeight);
					}
				}
			}
		}

		// Margins are applied after every branch; a small parent can leave the rectangle empty,
		// which MagneticAnimation checks for.
		if (isPortraitMode) {
			boundRect.left += portraitLeftMargin;
			boundRect.right -= portraitLeftMargin;
			boundRect.top += portraitTopMargin;
			boundRect.bottom -= portraitTopMargin;
		} else {
			boundRect.left += landscapeLeftMargin;
			boundRect.right -= landscapeLeftMargin;
			boundRect.top += landscapeTopMargin;
			boundRect.bottom -= landscapeTopMargin;
		}
	}

	/**
	 * One shared instance, so removeCallbacks(showRunnable) cancels earlier posts; mode 1 places
	 * the view by percentX/percentY after a 400ms start offset.
	 */
	public final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			clearAnimation();
			Animation showAnim = new OrientationAnimation(1);
			showAnim.setStartOffset(400);
			startAnimation(showAnim);
		}
	};

	/**
	 * INVISIBLE keeps the view in layout, so its size and translation survive until it is shown
	 * again; the shadow frame stays hidden in fixed mode.
	 */
	public void refreshUI() {
		TestLog.logDebug(
				"refreshUI()" + " mIsVideoEnabled:" + videoEnabled, 
				"[TouchLocalVideoView]");

		if (videoEnabled) {
			setVisibility(View.VISIBLE);

			if (CallEventListener.getInstance().isPortrait()) {
				localVideoFrame.setBackgroundResource(R.drawable.ic_shadow_video_me);
			} else {
				localVideoFrame.setBackgroundResource(R.drawable.ic_shadow_video_me_land);
			}

			localVideoFrame.setVisibility(fixedViewMode ? View.GONE : View.VISIBLE);
			cameraChangeButton.setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);

			localVideoFrame.setVisibility(View.GONE);
			cameraChangeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceive2(Message message) {
		switch (message.what) {
		case 20001:
		case 20071:
		case 20114:
			if (!fixedViewMode) {
				snapToEdge();
			}
			break;
		case 20034:
			refreshUI();
			break;
		case 20042:
			localVideoView.setCameraOrientation(CallEventListener.getInstance().getRotation2());

			if (CallEventListener.getInstance().isPortrait()) {
				localVideoFrame.setBackgroundResource(R.drawable.ic_shadow_video_me);
			} else {
				localVideoFrame.setBackgroundResource(R.drawable.ic_shadow_video_me_land);
			}
			break;
		}
	}

	/**
	 * Returns to floating mode; the delayed OrientationAnimation(1) restores the expected size at
	 * the percentX/percentY saved before setFixedView, which did not change them.
	 */
	public void releaseFixedView() {
		TestLog.logDebug(
				"releaseFixedView", 
				"[TouchLocalVideoView]");

		fixedViewMode = false; 
		
		refreshUI();
		clearAnimation();
		
		getHandler().removeCallbacks(showRunnable); 
		getHandler().postDelayed(showRunnable, 50); 
	}

	/**
	 * Animates layout size and translation from their current values to the expected ones. Targets
	 * are computed in onAnimationStart, not in the constructor, so they reflect the bound
	 * rectangle and orientation when the animation actually begins, after any start offset. Mode 3
	 * keeps the centre; any other value places the view by the saved percentages.
	 */
	public class OrientationAnimation extends Animation implements Animation.AnimationListener {

		public final int who;
		public boolean started = false;
		public int startWidth, startHeight;
		public float startTx, startTy;
		/**
		 * MIN_VALUE marks targets not yet computed; started keeps applyTransformation from using
		 * them before onAnimationStart.
		 */
		public int targetWidth = Integer.MIN_VALUE;
		public int targetHeight = Integer.MIN_VALUE;
		public float targetTx, targetTy;

		public OrientationAnimation(int mWho) {
			this.who = mWho;
			TestLog.logDebug(
					"OrientationAnimation :: constructor()" + " " + this.hashCode() + "  who : " + this.who, 
					"[TouchLocalVideoView]");

			setAnimationListener(this);
			// When hiding, no interpolator is set, so the default one applies; with overshoot the
			// size briefly passes the target before settling.
			if (videoEnabled) {
				setDuration(350);
				setInterpolator(new OvershootInterpolator());
			} else {
				setDuration(250);
			}

			// refreshUI at the end of the animation shows these again.
			cameraChangeButton.setVisibility(View.GONE);
			localVideoFrame.setVisibility(View.GONE);
			// Visible even when hiding, so the collapse can be seen; refreshUI at the end applies
			// the final visibility.
			setVisibility(View.VISIBLE);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			if (started) {
				ViewGroup.LayoutParams lparams = getLayoutParams();
				lparams.width = (int) (startWidth + ((targetWidth - startWidth) * interpolatedTime));
				lparams.height = (int) (startHeight + ((targetHeight - startHeight) * interpolatedTime));
				
				setLayoutParams(lparams);

				float tx = startTx + ((targetTx - startTx) * interpolatedTime);
				float ty = startTy + ((targetTy - startTy) * interpolatedTime);
				// Updates the percentages on every frame, so an interrupted animation leaves them
				// matching where the view stopped.
				setPosition("OrientationAnimation", tx, ty, true);
			}
		}

		@Override
		public void onAnimationStart(Animation anim) {
			TestLog.logDebug(
					"OrientationAnimation :: onAnimationSt0art()" + " " + anim.hashCode()  + "  who : " + this.who, 
					"[TouchLocalVideoView]");

			orientationAnimating = true;

			refreshBoundRect();

			startWidth = getWidth();
			startHeight = getHeight();

			isPortraitAtStart = CallEventListener.getInstance().isPortrait();

			targetWidth = getExpectWidth();
			targetHeight = getExpectHeight();

			startTx = getTranslationX();
			startTy = getTranslationY();

			TestLog.logDebug(
					"OrientationAnimation :"
					+ " boundRect : "
					+ boundRect
					+ " orientation:"
					+ CallEventListener.getInstance().getRotation2(),
					"[TouchLocalVideoView]");

			TestLog.logDebug("OrientationAnimation :"
					+ " percentTx : " + percentX 
					+ " percentTy:" + percentY,
					"[TouchLocalVideoView]");

			// Keeps the centre fixed, then clamps into the bound. Example on stop in portrait:
			// height 336 to 0 gives targetTy = startTy + 168, so the view collapses onto its
			// middle line.
			if (who == 3) {
				targetTx = startTx + (startWidth - targetWidth) / 2f;
				targetTy = startTy + (startHeight - targetHeight) / 2f;

				targetTx = Math.max(boundRect.left, Math.min(boundRect.right - targetWidth, targetTx));
				targetTy = Math.max(boundRect.top, Math.min(boundRect.bottom - targetHeight, targetTy));
			} else {
				// Re-clamped because the setter helpers can store values outside 0..1.
				percentX = Math.min(1F, Math.max(0F, percentX));
				percentY = Math.min(1F, Math.max(0F, percentY));

				targetTx = boundRect.left
						+ ((boundRect.width() - getExpectWidth()) * percentX);
				targetTy = boundRect.top
						+ ((boundRect.height() - getExpectHeight()) * percentY);
			}

			started = true;
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			TestLog.logDebug(
					"OrientationAnimation :: onAnimationEnd()" + anim.hashCode(), 
					"[TouchLocalVideoView]");

			orientationAnimating = false;

			// Writes the exact targets, since the last interpolated frame may have stopped short
			// because of int truncation.
			ViewGroup.LayoutParams lparams = getLayoutParams();
			lparams.width = targetWidth;
			lparams.height = targetHeight;
			setLayoutParams(lparams);

			setPosition("OrientationAnimation", targetTx, targetTy, true);

			// If the orientation changed mid-animation, the targets are stale, so another pass
			// starts with mode 0; a pending snap then waits for that pass to end.
			if (CallEventListener.getInstance().isPortrait() != isPortraitAtStart) {
				TouchLocalVideoView.this.clearAnimation();

				TouchLocalVideoView.this.startAnimation(
						new OrientationAnimation(0));
			} else if (pendingSnap) {
				refreshUI();
				snapToEdge();
			} else {
				refreshUI();
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim) { }

		public boolean isPortraitAtStart;
	}

	/**
	 * Glides the view after a fling with an ease-out curve, keeping it inside the bound when the
	 * fling starts inside. The start translation is captured at construction.
	 */
	public class ScrollAnimation extends Animation {

		public final RectF limitBounds = new RectF();
		public final float startTx = getTranslationX();
		public final float startTy = getTranslationY();
		public final int stepCount;
		public final double directionX;
		public final double directionY;

		public ScrollAnimation(float xVelocity, float yVelocity) {
			this.limitBounds.set(boundRect);
			// Shrinks the bound by the expected size, so limitBounds is the range of valid
			// top-left translations.
			this.limitBounds.right = this.limitBounds.right - getExpectWidth();
			this.limitBounds.bottom = this.limitBounds.bottom - getExpectHeight();

			final double distance = Math.hypot(xVelocity, yVelocity);
			this.directionX= xVelocity / distance;
			this.directionY= yVelocity / distance;

			// Duration grows with the cube root of speed and distance with speed times duration.
			// Example: velocity (3000, 4000) gives speed 5000, duration round(50 x 17.10) = 855ms,
			// stepCount round(5000 x 855 / 4000) = 1069px, direction (0.6, 0.8).
			final int duration = (int) Math.round(50 * Math.pow(Math.abs(distance), 1d / 3d));
			stepCount = (int) Math.round(distance * duration / 4000d);

			setDuration(duration);
			setInterpolator(new LinearInterpolator());
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Ease-out quartic 1 - (1 - t)^4: at t = 0.5 the view has covered 93.75% of the
			// distance.
			float curveX = 1F - (float)Math.pow(1 - interpolatedTime, 4);
			setPosition("ScrollAnimation", computeX(curveX), computeY(curveX), true);
		}

		public final float computeX(float i) {
			// Rounded to whole pixels. The limit applies only when the view starts on the inner
			// side of it in the direction of travel; otherwise the raw value is returned.
			float x = (int) Math.round(startTx + (stepCount * i * directionX));

			if (directionX > 0 && startTx <= limitBounds.right) {
				return x <= limitBounds.right ? x : limitBounds.right;
			} else if (directionX < 0 && startTx >= limitBounds.left) {
				return x >= limitBounds.left ? x : limitBounds.left;
			} else {
				return x;
			}
		}

		public final float computeY(float i) {
			float y = (int) Math.round(startTy + (stepCount * i * directionY));

			if (directionY > 0 && startTy <= limitBounds.bottom) {
				return y <= limitBounds.bottom ? y : limitBounds.bottom;
			} else if (directionY < 0 && startTy >= limitBounds.top) {
				return y >= limitBounds.top ? y : limitBounds.top;
			} else {
				return y;
			}
		}
	}

	/**
	 * Glides the view to the nearest corner of the bound rectangle over 300ms. The corner is
	 * picked by comparing the view's centre, using its expected size, with the bound's centre.
	 * Example: bound 20..700 (centre 360), tx 100, width 196, view centre 198, so targetX = 20. An
	 * empty bound sends the view to 0,0.
	 */
	public class MagneticAnimation extends Animation {

		public final float startTranslationX;
		public final float startTranslationY;
		public final int targetWidth;
		public final int targetHeight;
		public final float targetX;
		public final float targetY;

		public MagneticAnimation() {
			refreshBoundRect();

			TestLog.logDebug(
					"MagneticAnimation :"
					+ " boundRect : "
					+ boundRect,
					"[TouchLocalVideoView]");

			startTranslationX = getTranslationX();
			startTranslationY = getTranslationY();

			targetWidth = getExpectWidth();
			targetHeight = getExpectHeight();

			if (boundRect.isEmpty()) { 
				targetX = 0;
				targetY = 0;
			} else {
				if (startTranslationX + (targetWidth / 2f) < boundRect.left + (boundRect.width() / 2f)) {
					targetX = boundRect.left;
				} else {
					targetX = boundRect.right - targetWidth;
				}

				if (startTranslationY + (targetHeight / 2f) < boundRect.top + (boundRect.height() / 2f)) {
					targetY = boundRect.top;
				} else {
					targetY = boundRect.bottom - targetHeight;
				}
			}

			setDuration(300);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			if (interpolatedTime >= 1f) {
				// The size jumps to the expected size only on the final frame; earlier frames move
				// the view without resizing it.
				ViewGroup.LayoutParams lparams = getLayoutParams();
				lparams.width = targetWidth;
				lparams.height = targetHeight;
				setLayoutParams(lparams);

				setPosition("MagneticAnimation", targetX, targetY, true);
			} else {
				float tx = startTranslationX + ((targetX - startTranslationX) * interpolatedTime);
				float ty = startTranslationY + ((targetY - startTranslationY) * interpolatedTime);
				setPosition("MagneticAnimation", tx, ty, true);
			}
		}
	}

	/**
	 * During an orientation or flip animation the snap is recorded in pendingSnap instead;
	 * OrientationAnimation's end and the flip's delayed task perform it. Fixed mode never records
	 * one.
	 */
	public final void snapToEdge() {
		if (!orientationAnimating && !getIsRunningFlipAnimation()) {
			pendingSnap = false;
			clearAnimation();
			startAnimation(new MagneticAnimation());
		} else {
			pendingSnap = !fixedViewMode;
			TestLog.logDebug(
					"mIsRunningOrientationAnimation " + " is running!", 
					"[TouchLocalVideoView]");
		}
	}

	public static void callSnapToEdge(TouchLocalVideoView localView) {
		localView.snapToEdge();
	}

	public boolean pendingSnap = false;
	/**
	 * Defaults of 1 place a view that has not been moved at the bottom-right of the bound.
	 */
	public float percentX = 1F;
	public float percentY = 1F;

	/**
	 * Rotates the view 0 to 180 degrees about the Y axis while the camera side switches. A blurred
	 * snapshot of the last frame covers the preview until the flip ends. fillAfter holds the final
	 * rotation until the delayed task clears it.
	 */
	public class FlipAnimation extends Animation implements Animation.AnimationListener {
		public final float startDegrees = 0f;
		public final float endDegrees = 180f;
		public final float pivotX;
		public final float pivotY;
		public Camera camera;
		public Drawable blurredDrawable = null;

		public FlipAnimation(final View v) {
			// Pivot is taken from v's position, which includes its translation, plus half its
			// size.
			pivotX = v.getX() + v.getWidth() / 2f;
			pivotY = v.getY() + v.getHeight() / 2f;

			// The local video stops at construction, so the snapshot below freezes the last frame
			// for the overlay.
			Channel.getInstance().getVideoService().stopLocalVideo(false);

			Bitmap scaledResult = localVideoView.getBitmap();
			scaledResult = blurBitmap(v.getContext(), scaledResult, 20);
			blurredDrawable = new BitmapDrawable(v.getResources(), scaledResult);

			flipAnimationView.setBackground(blurredDrawable);
			flipAnimationView.setVisibility(View.VISIBLE);

			cameraChangeButton.setVisibility(View.INVISIBLE);

			this.setAnimationListener(this);
			this.setInterpolator(new OvershootInterpolator());
			this.setDuration(500);
			this.setFillAfter(true);

			// Set last, after the overlay is shown; it stays set until 100ms after the animation
			// ends.
			setIsRunningFlipAnimation(true);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The Camera is created here, when the animation is initialized for a view, and is
			// reused on every frame.
			camera = new Camera();
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Below 1% progress no rotation is written, leaving the transformation as it is.
			if (interpolatedTime < 0.01f) {
				return;
			}

			final float degrees = startDegrees + ((endDegrees - startDegrees) * interpolatedTime);
			final Matrix matrix = t.getMatrix();

			// save/restore stops the rotation from accumulating across frames; the two
			// translations turn the rotation about the pivot instead of the origin.
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The camera side switches and the video restarts only in a meeting; outside one,
			// neither call is made here.
			if (CallEventListener.getInstance().isInMeeting2()) {
				TestLog.logDebug(
						"Camera onAnimationEnd()" + " :: inmeeting", 
						"[TouchLocalVideoView]");

				Channel.getInstance().getVideoService().switchCameraSide(CallEventListener.getInstance().getRotation2());
				Channel.getInstance().getVideoService().startLocalVideo(false);
			} else { 
				TestLog.logDebug(
						"Camera onAnimationEnd()" + " :: not inmeeting", 
						"[TouchLocalVideoView]");
			}
			
			// After 100ms the held rotation is cleared, the overlay is hidden and the flag is
			// released, and only then is a deferred snap run.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clearAnimation();
					
					flipAnimationView.setVisibility(View.GONE);
					cameraChangeButton.setVisibility(View.VISIBLE);
					
					setIsRunningFlipAnimation(false);
					
					if (pendingSnap) {
						refreshUI();
						callSnapToEdge(TouchLocalVideoView.this);
					}
				}
			}, 100);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Blurs a copy with RenderScript's intrinsic blur, whose radius must be above 0 and at
		 * most 25; on API 16 and below the input is returned unblurred. All RenderScript objects
		 * are destroyed before returning.
		 */
		public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
			int sdk_version = Build.VERSION.SDK_INT;

			if (sdk_version > 16){  
				Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
				RenderScript rs = RenderScript.create(context);  
				Allocation allIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);  
				Allocation allOut = Allocation.createTyped(rs, allIn.getType());  
				ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				blurScript.setRadius(radius);  
				blurScript.setInput(allIn);  
				blurScript.forEach(allOut);  
				allOut.copyTo(newBitmap);                          
				allIn.destroy();
				allOut.destroy();
				blurScript.destroy();
				rs.destroy();
				return newBitmap;  
			} else {  
				return bitmap;  
			}  
		}  
	}

	/**
	 * Accessors for the static flip flag shared by all instances.
	 */
	public static void setIsRunningFlipAnimation(boolean running) {
		runningFlipAnimation = running;
	}

	public static boolean getIsRunningFlipAnimation(){
		return runningFlipAnimation;
	}

	/**
	 * Static accessors for other classes; the setters return the value they store.
	 */
	public static boolean isSizeUpdatePending(TouchLocalVideoView localView) {
		return localView.sizeUpdatePending;
	}

	public static boolean setSizeUpdatePending(TouchLocalVideoView localView, boolean pending) {
		return localView.sizeUpdatePending = pending;
	}

	public static void callRefreshBoundRect(TouchLocalVideoView localView) {
		localView.refreshBoundRect();
	}

	public static boolean isPendingSnap(TouchLocalVideoView localView) {
		return localView.pendingSnap;
	}

	public static void callSetPosition(TouchLocalVideoView localView, String who, float tx, float ty, boolean updatePercent) {
		localView.setPosition(who, tx, ty, updatePercent);
	}

	public static LocalVideoView getLocalVideoView(TouchLocalVideoView localView) {
		return localView.localVideoView;
	}

	public static ImageView getFlipAnimationView(TouchLocalVideoView localView) {
		return localView.flipAnimationView;
	}

	public static RectF getBoundRect(TouchLocalVideoView localView){
		return localView.boundRect;
	}

	public static boolean isVideoEnabled(TouchLocalVideoView localView) {
		return localView.videoEnabled;
	}

	public static ImageView getCameraChangeButton(TouchLocalVideoView localView) {
		return localView.cameraChangeButton;
	}

	public static View getLocalVideoFrame(TouchLocalVideoView localView) {
		return localView.localVideoFrame;
	}
	public static boolean setOrientationAnimating(TouchLocalVideoView localView, boolean animating){
		return localView.orientationAnimating = animating;
	}

	public static float getPercentX(TouchLocalVideoView localView){
		return localView.percentX;
	}

	public static float setPercentX(TouchLocalVideoView localView, float percentX){
		return localView.percentX = percentX;
	}

	public static float getPercentY(TouchLocalVideoView localView){
		return localView.percentY;
	}

	public static float setPercentY(TouchLocalVideoView localView, float percentY){
		return localView.percentY = percentY;
	}
}
