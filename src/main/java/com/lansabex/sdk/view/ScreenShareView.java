/*
 * Shows a remote screen-share stream inside a FrameLayout, drawing it on either a texture-based
 * surface or a GL surface, with a drawing overlay and a remote-cursor overlay on top. resume()
 * binds the view to the conference's current share session and builds a ViEScreenRenderer and
 * surface id on first use. stop(), onDestroyView() and a change of sharer tear that binding down
 * through destroyScreenShareSurface. While attached, the view receives UiEventBus events for
 * leave, cursor and drawing-mode changes. Touch gestures from the texture surface come back
 * through DrawingTouchEventListener and are passed on to the drawing view, the cursor view and an
 * optional ScreenShareViewListener. The fields mActorId, mDecActorId, isDestroyed and
 * mIsResumedOnce carry the state shared by all of these paths.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.AudioServiceImpl;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.interfaces.ScreenShareViewInterface;
import com.lansabex.sdk.listener.DrawingTouchEventListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.videoengine.OnChangedScreenResolutionListener;
import org.webrtc.videoengine.ViEAndroidGLES20;
import org.webrtc.videoengine.ViEScreenRenderer;
import org.webrtc.videoengine.VieAccMatrix;

import unnamed.MouseEventSource;
import unnamed.LayoutIds;
import unnamed.UiEventBus;
import unnamed.ViewIds;
import unnamed.ConferenceParticipant;

public class ScreenShareView extends FrameLayout implements ScreenShareViewInterface, DrawingTouchEventListener, UiEventBus.UiEventListener{

	private final static String TAG = "[ScreenShareParticipantView] ";
	
	/**
	 * Texture-based render target, used when mUseGLSurface is false; it is also the only surface
	 * that delivers drawing and single-tap callbacks to this view.
	 */
	private ScreenShareTextureView 						mTvScreenShareSurface;
	private ViEAndroidGLES20 							mGLSurfaceView;
	private ScreenShareParticipantDrawingView 			mDrawingView;
	private ScreenShareCursorView 						mCursorView;
	
	/**
	 * Holds the getEnc form of the sharer id, while mDecActorId holds the getDec form; both are
	 * set together and cleared together, and an empty mActorId makes the next resume() adopt the
	 * current host.
	 */
	private String mActorId = null;
	private String mDecActorId = null;
	
	/**
	 * Set by resume() and cleared by destroyScreenShareSurface; stop() and onDestroyView() tear
	 * the surface down only while it is true.
	 */
	private boolean mIsResumedOnce = false;
	/**
	 * True before attach and after teardown; it suppresses UI events and makes
	 * destroyScreenShareSurface a no-op, so a second teardown does nothing.
	 */
	private boolean isDestroyed = true;
	private boolean mUseGLSurface = false;
	
	private int mShareScreenWidth = 0;
	private int mShareScreenHeight = 0;
	
	/**
	 * Id obtained from the biz-logic adaptor for the current renderer; it is passed to the
	 * add/remove draw-item calls on the screen share manager.
	 */
	private long mSurfaceId;
	
	private float mZoomRatio = 1;
	
	private ViEScreenRenderer mScreenRenderer;
	
	private ScreenShareViewListener mScreenShareViewListener = null;
	
	// leave, stalled, unstalled, use drawing, unuse drawing, screen share metadata
	private final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(Arrays.asList(
			104, 740, 
			741, 70014, 
			70015, 711
			));
	
	public interface ScreenShareViewListener {
		void onScreenShareViewFrameSizeChanged(int width, int height);
		
		void onDrawStart(); 
		void onDrawing(MotionEvent event);
		void onDrawEnd();
		void onSingleTapConfirmed();
		
		void onMove(Point startPoint, Point endPoint, Rect lastBoundary, float lastZoom, int align, int marginNavigationBar);
	}
	/**
	 * Every constructor inflates the same child layout through initView, so the child views exist
	 * before any other method runs.
	 */
	public ScreenShareView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(inflater);
	}
	
	public ScreenShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(inflater);
	}
	
	public ScreenShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(inflater);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScreenShareView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(inflater);
	}
	
	private void initView(LayoutInflater inflater) {
		logE(TAG + "initView()");
		
		// Inflated with attachToRoot false and added at the end of initView, so the listeners are
		// wired up before the tree joins this layout.
		RelativeLayout parentView = (RelativeLayout) inflater.inflate(LayoutIds.sdk_screen_share_participant_view, this, false);
		parentView.setWillNotDraw(true);
		
		mTvScreenShareSurface = (ScreenShareTextureView) parentView.findViewById(ViewIds.screenshare_surface_area);
		mGLSurfaceView		  = (ViEAndroidGLES20) parentView.findViewById(ViewIds.screenshare_glsurface_area); 
		mDrawingView 	      = (ScreenShareParticipantDrawingView) parentView.findViewById(ViewIds.screenshare_participant_draw_area);
		mCursorView           = (ScreenShareCursorView) parentView.findViewById(ViewIds.screenshare_cursor);
		parentView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Only a real change of bounds forwards the parent size, so repeated layout passes
				// with the same rectangle do not reset the texture view.
				boolean	layoutChanged = 
						left != oldLeft
						|| right != oldRight
						|| top != oldTop
						|| bottom != oldBottom;
				
				if(layoutChanged && mTvScreenShareSurface != null) {
					// Example: the layout moves from (0,0,1080,1920) to (0,0,1920,1080), and
					// setParentViewSize receives 1920 by 1080.
					mTvScreenShareSurface.setParentViewSize(right - left, bottom - top);
				}
			}
		});
		
		mTvScreenShareSurface.setOnDrawingListener(this);
		mTvScreenShareSurface.setOnSingleTapListener(new ScreenShareTextureView.SingleTapListener() {
			
			@Override
			public void onSingleTapConfirmed() {
				if(mScreenShareViewListener != null){
					mScreenShareViewListener.onSingleTapConfirmed();
				}
			}
		});
		
		this.addView(parentView);
	}
	
	/**
	 * Registration here is matched by the unregister call in onDestroyView, which
	 * onDetachedFromWindow triggers.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		logE(TAG + "onAttachedToWindow()");
		isDestroyed = false;
		UiEventBus.register(this, mEventFilter);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// onDestroyView runs while isDestroyed is still as it was, so an active surface is torn
		// down before the flag is forced to true.
		logE(TAG + "onDetachedFromWindow()");
		onDestroyView();
		isDestroyed = true;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void handleUiEvent(int eventType, Message message) {
		// Events are dropped while detached or torn down, and when the manager is gone, because
		// the handlers below call into PaasManager.
		if(isDestroyed == true){
			return;
		}
		
		if(PaasManager.isManagerAlive() == false) {
			PaaSLog.d(TAG + "Manager is not available!!!");
			return;
		}
		
		switch(eventType) {
		// These two events are only logged; the view takes no action on them.
		case 740:
			PaaSLog.d(TAG + "::BI_RESPONSE_NOTIFY_SCREEN_SHARE_STALLED::");
			break;
		case 741:
			PaaSLog.d(TAG + "::BI_RESPONSE_NOTIFY_SCREEN_SHARE_UNSTALLED::");
			break;
		case 711:
			onPushScreenShareMouseInfo();
			break;
		case 104:
			onPushLeaveChannel(message);
			break;
		case 70015:
			// Drawing mode on the overlay is switched only by these two events.
			mDrawingView.setDrawingMode(false);
			break;
		case 70014:
			mDrawingView.setDrawingMode(true);
			break;
		}
	}
	private void onPushLeaveChannel(Message message) {
		logE(TAG + "onPushLeaveChannel()");
		
		ConferenceParticipant leaveMember = null;
		
		// message.obj is cast to NotifyLeave without a type check, so this path expects every
		// event 104 to carry that type.
		ActorData leaveData  = ((NotifyLeave) message.obj).getActorData();
		
		if (leaveData != null) {
			leaveMember	= PaasManager.getConferenceManager().findMember(leaveData.getActorId());
		}
		
		// The ids are cleared only when the leaving member is the current sharer and its status is
		// not 1; the next resume() then adopts whoever hosts the share.
		if(leaveMember != null && !TextUtils.isEmpty(leaveMember.getActorId()) && leaveMember.getStatus() != 1){
			if(leaveMember.getActorId().equals(mActorId)){
				PaaSLog.d(TAG + ":: requestNotifyScreenSharePause BI_RESPONSE_NOTIFY_MEETING_INFO actorId ::" + mActorId);
				PaasManager.getScreenShareManager().getStrokeCount();
				mActorId = null;
				mDecActorId = null;
			}	
		}else{
			PaaSLog.d(TAG + "Invalid MemberInfo!!!!");
		}
	}

	private void onPushScreenShareMouseInfo() {
		// Cursor updates are skipped while the draw settings report a pause; otherwise the cursor
		// is made visible, if needed, before it is first moved.
		if(!PaasManager.getScreenShareManager().getDrawSettings().isPause()) {
			if(mCursorView != null && mCursorView.getVisibility() != View.VISIBLE) {
				mCursorView.setVisibility(View.VISIBLE);
			}
			VieAccMatrix accMatrix;
			// The matrix comes from whichever surface is active, so the cursor follows that
			// surface's current zoom and pan.
			if(mUseGLSurface && mGLSurfaceView != null) {
				accMatrix = mGLSurfaceView.getAccMatrix();
			} else {
				accMatrix = mTvScreenShareSurface.getAccMatrix();
			}
			
			if(mCursorView != null) {
				MouseEventSource mouseEvent = Channel.getInstance().getScreenShareService().getMouseInfo();
				// The fourth argument is true on this path and false on the gesture path in
				// onMoveScreen.
				mCursorView.onMove(accMatrix.getScale(), accMatrix.getTranslationX(), accMatrix.getTranslationY(), true, mouseEvent);
			}
		}
	}
	
	/**
	 * Each drawing callback updates the overlay first and then notifies the listener, so the
	 * listener sees the stroke after it has been drawn locally.
	 */
	@Override
	public void onDrawStart(MotionEvent event) {
		if(mDrawingView != null) {
			mDrawingView.onDrawStart(event);
		}
		
		if(mScreenShareViewListener != null) mScreenShareViewListener.onDrawStart();
	}

	@Override
	public void onDraw(MotionEvent event) {
		if(mDrawingView != null) {
			mDrawingView.onDrawing(event);
		}
		
		if(mScreenShareViewListener != null) mScreenShareViewListener.onDrawing(event);
	}

	@Override
	public void onDrawEnd(MotionEvent event) {
		if(mDrawingView != null) {
			mDrawingView.onDrawEnd(event);
		}
		
		if(mScreenShareViewListener != null) mScreenShareViewListener.onDrawEnd();
	}
	
	@Override
	public void onDrawInterrupted(boolean endDrawing, String actor) {
		if(mDrawingView != null) {
			mDrawingView.onDrawInterrupted(endDrawing, actor);
		}
		
		// An interrupted stroke is reported to the listener as a normal onDrawEnd.
		if(mScreenShareViewListener != null) mScreenShareViewListener.onDrawEnd();
	}
	
	@Override
	public void onMoveScreen(Point startPoint, Point endPoint, Rect lastBoundary, float lastZoom, int align, int marginNavigationBar) {
		
		if(mDrawingView != null) {
			mDrawingView.onMove(startPoint.x, startPoint.y, endPoint.x, endPoint.y, align, marginNavigationBar);
		}
		
		// This path always reads the texture surface's matrix, because only that surface forwards
		// move gestures to this view.
		VieAccMatrix accMatrix = mTvScreenShareSurface.getAccMatrix();
		if(mCursorView != null) {
			MouseEventSource mouseEvent = Channel.getInstance().getScreenShareService().getMouseInfo();
			mCursorView.onMove(accMatrix.getScale(), accMatrix.getTranslationX(), accMatrix.getTranslationY(), false, mouseEvent);
		}
		
		if(mScreenShareViewListener != null) mScreenShareViewListener.onMove(startPoint, endPoint, lastBoundary, lastZoom, align, marginNavigationBar);
	}
	
	/**
	 * destroyScreenShareSurface is called with true, so the texture canvas is not cleared; the
	 * listener is unregistered even if no resume ever happened.
	 */
	public void onDestroyView() {
		logE(TAG + "onDestroyView():"+hashCode());
		if (mIsResumedOnce) {
			destroyScreenShareSurface(true);
		}
		UiEventBus.unregister(this);
	}
	
	public void stop() {
		logE(TAG + "stop()");
		if (mIsResumedOnce) {
			destroyScreenShareSurface(false);
		}
	}

	/**
	 * Returns -20001 when the manager is not alive and -20017 when no sharer id is set; otherwise
	 * it returns the screen share manager's result for mActorId.
	 */
	public int pause() {
		logE(TAG + "pause()");
		
		if (PaasManager.isManagerAlive() == false) {
			return -20001;
		}
		
		if(TextUtils.isEmpty(PaasManager.getScreenShareManager().getDrawSettings().getSharerId())) {
			return -20017;
		}
		
		logE(TAG + ":: requestNotifyScreenSharePause actorId ::" + mActorId);
		return PaasManager.getScreenShareManager().setUserName(mActorId);
	}
	
	public int resume() {
		logE(TAG + "resume():" +hashCode());
		// Set before any check, so a later stop() or onDestroyView() attempts a teardown even when
		// this call fails early.
		mIsResumedOnce = true;
		
		if (PaasManager.isManagerAlive() == false) {
			return -20001;
		}
		
		ConferenceParticipant screenShareHost = PaasManager.getScreenShareManager().getShareSession();
		
		// With no share session, the surface is torn down and -20011 is returned.
		if(screenShareHost == null) {
			logE(TAG + "resume() :: not exist screenShareHost");
			if(TextUtils.isEmpty(mActorId) == false) {
				PaaSLog.d(TAG + "resume() :: UNEXPECTED ERROR!!! : actorId : " + mActorId);
			}
			destroyScreenShareSurface(false);
			
			return -20011;
		} else {
			// Touch is turned off only while the draw-settings status equals 3.
			if(PaasManager.getScreenShareManager().getDrawSettings().getStatus() == 3){
				setEnabletouch(false);
			} else {
				setEnabletouch(true);
			}
			logE(TAG + "resume() :: exist screenShareHost : actorId : " + screenShareHost.getActorId());
		}
		
		// The first resume, or the first one after a teardown, builds a renderer on the surface
		// type last chosen, which is the texture view by default.
		if(mScreenRenderer == null) {
			PaaSLog.d(TAG + "resume() :: mScreenRenderer is null :: MAKE SURFACE!!");
			makeScreenShareSurface(mUseGLSurface);
		}
		
		// When no sharer is bound yet, the host's id is adopted and its getDec form is cached.
		// Example: after a teardown both ids are null, so this branch runs and 0 is returned.
		if(TextUtils.isEmpty(mActorId)) {
			mActorId = screenShareHost.getActorId();
			mDecActorId = PaasManager.getDec(mActorId);
			PaaSLog.d(TAG + "resume() :: requestNotifyScreenShareStart actorId ::" + mActorId);
			
			PaasManager.getScreenShareManager().removeDrawItem(mSurfaceId, mActorId);
			
			if(mUseGLSurface) {
				if(mGLSurfaceView != null) {
					mGLSurfaceView.setTransform();
				}
			} else if (mTvScreenShareSurface != null){
				mTvScreenShareSurface.setTransform();
			}
			
			
			if (((AudioServiceImpl) Channel.getInstance().getAudioService()).isAutoControl() && PaasManager.getScreenShareManager().getDrawSettings().isAudioShare()) {
				PaasManager.getVoipManager().startRemoteAudioShare(mActorId);
			}
			
			return 0;
		} else {
			// Same host: resumeScreenShare re-adds the draw item. Different host: the surface is
			// torn down and -20011 is returned; both ids and the renderer are now null, so a
			// further resume() builds a new surface and adopts the new host.
			if(TextUtils.equals(mActorId, screenShareHost.getActorId())) {
				PaaSLog.d(TAG + "resume() :: Same ScreenShareHost");
				
				resumeScreenShare();
				
				return 0;
			} else {
				PaaSLog.d(TAG + "resume() :: ScreenShareHost CHANGED!!");
				PaaSLog.d(TAG + "resume() :: PRE ScreenShareHost : " + mActorId);
				PaaSLog.d(TAG + "resume() :: NEW ScreenShareHost : " + screenShareHost.getActorId());
				
				destroyScreenShareSurface(false);
				
				return -20011;
			}
			
		}
	}
	
	public void setScreenShareViewListener(ScreenShareViewListener screenShareViewListener) {
		this.mScreenShareViewListener = screenShareViewListener;
	}
	
	/**
	 * Writes the flag directly on both surfaces, including the hidden one, so switching surface
	 * type keeps the same touch setting.
	 */
	public void setEnabletouch(boolean enableTouch) {
		if(mGLSurfaceView!=null){
			mGLSurfaceView.mEnableTouch = enableTouch;
		}
		
		if(mTvScreenShareSurface!=null){
			mTvScreenShareSurface.mEnableTouch = enableTouch;
		}
	}
	
	public void makeScreenShareSurface() {
		makeScreenShareSurface(false);
	}
	
	/**
	 * Shows one surface and hides the other, then binds a new renderer to the visible one;
	 * mUseGLSurface records the choice for every later call that routes by surface type.
	 */
	public void makeScreenShareSurface(boolean useGLSurface) {
		logE(TAG + "makeScreenShareSurface:"+hashCode()+", useGLSurface : " + useGLSurface);
		mUseGLSurface = useGLSurface;
		
		if (useGLSurface){
			mTvScreenShareSurface.setVisibility(View.GONE);
			mGLSurfaceView.setVisibility(View.VISIBLE);
			mScreenRenderer = new ViEScreenRenderer(mGLSurfaceView);
			mGLSurfaceView.initTouch();
		} else {
			// Drawing callbacks are registered again only for the texture surface; the GL surface
			// is never given this view as drawing listener.
			mTvScreenShareSurface.setOnDrawingListener(this);
			mTvScreenShareSurface.setVisibility(View.VISIBLE);
			mGLSurfaceView.setVisibility(View.GONE);
			mScreenRenderer = new ViEScreenRenderer(mTvScreenShareSurface);
			mTvScreenShareSurface.initTouch();
		}
		
		// The surface id is tied to this renderer instance, so each rebuild gets its id anew.
		mSurfaceId = PaasManager.getBizLogicAdaptor().getSurfaceId(mScreenRenderer);
		mScreenRenderer.setOnChangedScreenResolutionListener(new OnChangedScreenResolutionListener() {
			
			@Override
			public void onChangedScreenResolution(int width, int height) {
				// The texture view is given the incoming frame size only in texture mode; the
				// listener is told in both modes.
				if(!mUseGLSurface && mTvScreenShareSurface != null) {
					mTvScreenShareSurface.setIntrinsicSize(width, height);
				}
				if(mScreenShareViewListener != null) mScreenShareViewListener.onScreenShareViewFrameSizeChanged(width, height);
			}
		});
		
		// Marks the view live again, so the next destroyScreenShareSurface does its work.
		isDestroyed = false;
	}
	
	/**
	 * Fills the texture canvas with PorterDuff CLEAR to erase the last frame; any exception is
	 * logged and ignored so teardown continues.
	 */
	private void clearSurface() {
		try {
			ScreenShareTextureView canvasSurface = mTvScreenShareSurface;
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	 
			Canvas canvas = canvasSurface.lockCanvas(null);
			if (canvas != null)
				canvas.drawPaint(paint);
			canvasSurface.unlockCanvasAndPost(canvas);
		} catch (Exception e){
			Log.e(TAG + "clearSurface exception");
		}
	}

	/**
	 * The flag only controls whether the texture canvas is cleared; the renderer is terminated and
	 * released either way. Afterwards the view is marked destroyed and the resumed flag and both
	 * ids are reset.
	 */
	private void destroyScreenShareSurface(boolean willKeepRenderer) {
		logE(TAG + "destroyScreenShareSurface() isDestroyed : "+isDestroyed+ "   :"+hashCode());
		if (isDestroyed){
			PaaSLog.w(TAG + "destroyScreenShareSurface()::isDestroyed");
			return;

		}
		
		if (mScreenRenderer != null) {
			mScreenRenderer.terminateRenderer();
			mScreenRenderer = null;
		}
		
		if(willKeepRenderer == false) {
			clearSurface();
		}
		
		isDestroyed = true;
		
		if (PaasManager.getVoipManager() != null) {
			logE(TAG + "destroyScreenShareSurface()::requestNotifyScreenShareEnd:"+hashCode());
			PaasManager.getScreenShareManager().getStrokeCount();
		}
		mIsResumedOnce = false;
		mActorId = null;
		mDecActorId = null;
	}
	
	/**
	 * Does nothing if the manager is gone; otherwise it re-adds the draw item for the current
	 * surface and sharer, starts remote audio when auto control and audio sharing are both on, and
	 * resets the active surface's transform.
	 */
	private void resumeScreenShare() {
		if (PaasManager.isManagerAlive() == false) {
			return;
		}
		PaaSLog.d(TAG + ":: requestNotifyScreenShareResume");
		PaasManager.getScreenShareManager().addDrawItem(mSurfaceId, mActorId);
		
		if (((AudioServiceImpl) Channel.getInstance().getAudioService()).isAutoControl() && PaasManager.getScreenShareManager().getDrawSettings().isAudioShare()) {
			PaasManager.getVoipManager().startRemoteAudioShare(mActorId);
		}
		
		if(mUseGLSurface) {
			if(mGLSurfaceView != null) {
				mGLSurfaceView.setTransform();
			}
		} else if (mTvScreenShareSurface != null){
			mTvScreenShareSurface.setTransform();
		}
	}
	
	@Override
	public long getSurfaceId() {
		return mSurfaceId;
	}
	
	/**
	 * Reads from the GL surface in GL mode and from the texture surface otherwise; it falls back
	 * to 1.0 when neither surface exists.
	 */
	public float getScale() {
		float scale = 1.0f;
		if(mUseGLSurface && mGLSurfaceView != null) {
			scale = mGLSurfaceView.getScale();
		} else if (mTvScreenShareSurface != null){
			scale = mTvScreenShareSurface.getScale();
		}
		return scale;
	}
	
	@Override
	public float getTranslationX() {
		float translationX = 0.0f;
		if(mUseGLSurface && mGLSurfaceView != null) {
			translationX = mGLSurfaceView.getTranslationX();
		} else if (mTvScreenShareSurface != null){
			translationX = mTvScreenShareSurface.getTranslationX();
		}
		return translationX;
	}
	
	@Override
	public float getTranslationY() {
		float translationY = 0.0f;
		if(mUseGLSurface && mGLSurfaceView != null) {
			translationY = mGLSurfaceView.getTranslationY();
		} else if (mTvScreenShareSurface != null){
			translationY = mTvScreenShareSurface.getTranslationY();
		}
		return translationY;
	}
	
	/**
	 * Returns the getDec form of the id, while setActorId stores the caller's value there and the
	 * getEnc form in mActorId.
	 */
	public String getActorId() {
		return mDecActorId;
	}
	
	@Override
	public void setActorId(String actorId) {
		mDecActorId = actorId;
		if(null==actorId){
			mActorId = null;
		}else{
			mActorId = PaasManager.getEnc(actorId);
		}
	}
	
	/**
	 * In GL mode both surfaces are rescaled, because the texture surface is updated whatever the
	 * mode; the same holds for scale() and move().
	 */
	public void setInitialScale(float screenWidth, float screenHeight) {
		if(mUseGLSurface && mGLSurfaceView != null) {
			mGLSurfaceView.zoomOutToInitialScale(screenWidth, screenHeight);
		}
		if (mTvScreenShareSurface != null){
			mTvScreenShareSurface.zoomOutToInitialScale(screenWidth, screenHeight);
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		if(mScreenRenderer != null) {
			mScreenRenderer.setBackgroundColor(color);
		}
	}
	
	public void scale(float scale, float focusX, float focusY) {
		if(mUseGLSurface && mGLSurfaceView != null) {
			mGLSurfaceView.setScale(scale, focusX, focusY);
		} 
		if (mTvScreenShareSurface != null){
			mTvScreenShareSurface.setScale(scale, focusX, focusY);
		}
			
	}
	
	public void move(float x, float y) {
		if(mUseGLSurface && mGLSurfaceView != null) {
			mGLSurfaceView.move(x, y);
		} 
		if (mTvScreenShareSurface != null){
			mTvScreenShareSurface.move(x, y);
		}
	}
	
	/**
	 * Only the texture surface receives these constraints; the GL surface is not given them.
	 */
	public void setEnableNestedScroll(final AtomicBoolean constraintHorizontal, final AtomicBoolean constraintVertical) {
		mTvScreenShareSurface.setEnableNestedScroll(constraintHorizontal, constraintVertical);
	}
	
	public void logE(String log) {
		PaaSLog.e(log);
	}

	

}
