/*
 * A RelativeLayout that inflates its own layout and shows one video stream, remote or local, in a
 * TextureView placed inside an inner FrameLayout. makeRemoteSurface wraps the TextureView in a
 * ViETextureRenderer and registers the renderer for a surface id. makeLocalSurface instead hands
 * the TextureView and its id to VideoServiceImpl and listens for the texture, so that
 * onSurfaceTextureAvailable can start local video once and fit the area to 16:9. The actor id is
 * kept both as given and in the form PaasManager.getEnc returns, and CPaasCore.isReady() picks
 * which form getActorId reports. exit drops the actor and paints the current surface transparent.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.ChannelInterface;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.VideoService;
import com.lansabex.sdk.VideoServiceImpl;
import com.lansabex.sdk.interfaces.VideoIndex;
import com.lansabex.sdk.interfaces.VideoViewInterface;
import com.lansabex.sdk.util.PaaSLog;

import org.webrtc.videoengine.ViETextureRenderer;

import unnamed.LayoutIds;
import unnamed.CPaasCore;
import unnamed.ViewIds;

public class VideoView extends RelativeLayout implements VideoViewInterface, ViETextureRenderer.OnChangedScreenResolutionListener, TextureView.SurfaceTextureListener {
    private static final String TAG = "[MainVideoView]";
    /**
     * The form of the actor id returned by PaasManager.getEnc; setRemoteVideoResolution always
     * uses this form.
     */
    private String mActorId;
    /**
     * The actor id exactly as passed to setActorId.
     */
    private String mDecActorId;
    /**
     * Id that getBizLogicAdaptor returned for the most recent surface; stays 0 until a
     * make*Surface call.
     */
    private long mSurfaceId;

    private FrameLayout mFlSurfaceArea;
    /**
     * Only LOCAL turns on aspect fitting and the local video start.
     */
    private VideoIndex mVideoIndex = VideoIndex.REMOTE;

    /**
     * Replaced by each make*Surface call, so it always refers to the newest surface.
     */
    public TextureView mSurfaceView;
    /**
     * Set only by makeRemoteSurface; a local surface leaves any earlier renderer in place.
     */
    public ViETextureRenderer mRenderer;

    /**
     * Once-only guard for initLocalSurfaceTexture; nothing in this class sets it back to false.
     */
    private boolean mLocalSurfaceCreated = false;

    @Override
    public void OnChangedScreenResolutionListener(int videoWidth, int videoHeight) {
    }

    public FrameLayout getSurfaceArea() {
        return mFlSurfaceArea;
    }

    public VideoView(Context context) {
        super(context);
        initView(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, which is this view, so the cast holds.
        RelativeLayout mainVideoView = (RelativeLayout) inflater.inflate(LayoutIds.sdk_main_video_view, this, true);

        mFlSurfaceArea = mainVideoView.findViewById(ViewIds.fl_video_surface_area);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change counts: moving from (0,0,100,200) to (10,0,110,200) keeps
                // 100x200 and is ignored.
                boolean isViewChanged = (oldRight - oldLeft != right - left) || (oldBottom - oldTop != bottom - top);
                if (isViewChanged) {
                    if (getVideoIndex() == VideoIndex.LOCAL) {
                        setAspectRatio();
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        if(mSurfaceView != null) {
            // Stops texture callbacks from reaching this view once it leaves the window.
            mSurfaceView.setSurfaceTextureListener(null);
        }
        super.onDetachedFromWindow();
    }

    public void initSurface() {
        if(mFlSurfaceArea != null) {
            // Removes the old surfaces without requesting a new layout pass.
            mFlSurfaceArea.removeAllViewsInLayout();
        }
    }

    public void setVideoIndex(VideoIndex videoIndex) {
        this.mVideoIndex = videoIndex;
    }

    @Override
    public VideoIndex getVideoIndex() {
        return mVideoIndex;
    }

    public boolean isEmpty() {
        // True when the id that getActorId picks is null or empty.
        return TextUtils.isEmpty(getActorId());
    }

    public String getActorId() {
        if (CPaasCore.isReady()) {
            return mDecActorId;
        } else {
            return mActorId;
        }
    }

    public boolean isUser(String actorId) {
        return TextUtils.equals(actorId, getActorId());
    }

    public void setActorId(String decActorId) {
        mDecActorId = decActorId;
        // A null id clears both stored forms, so isEmpty becomes true.
        if (decActorId == null) {
            mActorId = null;
        } else {
            mActorId = PaasManager.getEnc(decActorId);
        }
    }

    public void makeRemoteSurface(Activity activity) {
        if (activity == null) {
            return;
        }
        mSurfaceView = new TextureView(activity);
        mRenderer = new ViETextureRenderer(mSurfaceView);
        getSurfaceArea().addView(mSurfaceView);

        // The remote id is obtained for the renderer, while the local path asks for an id for the
        // TextureView itself.
        setSurfaceId(PaasManager.getBizLogicAdaptor().getSurfaceId(mRenderer));

        mRenderer.setOnChangedScreenResolutionListener(this);

        // The measured size is used only for the log line below.
        mSurfaceView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PaaSLog.d("[MainVideoView]" + "(" + mSurfaceView.getMeasuredWidth() + ", " + mSurfaceView.getMeasuredHeight() + ")");
        PaaSLog.d("[MainVideoView]remote surfaceview is created now! surface : " + mSurfaceView + ", index : " + getVideoIndex().toString() +  " surfaceId : " + getSurfaceId());
    }

    /**
     * Returns false only for a null activity; videoService must be a VideoServiceImpl, or the
     * casts throw ClassCastException.
     */
    public boolean makeLocalSurface(Activity activity, VideoService videoService) {
        if(activity == null) {
            return false;
        }
        mSurfaceView = new TextureView(activity);

        // The id has to be stored first, because setLocalSurfaceId reads it back through
        // getSurfaceId.
        setSurfaceId(PaasManager.getBizLogicAdaptor().getSurfaceId(mSurfaceView));
        ((VideoServiceImpl) videoService).setLocalSurfaceTexture(mSurfaceView);
        ((VideoServiceImpl) videoService).setLocalSurfaceId(getSurfaceId());

        // The listener is registered before addView, so the callback arrives once the view is
        // attached and its texture exists.
        mSurfaceView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
        getSurfaceArea().addView(mSurfaceView);
        mSurfaceView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return true;

    }

    private void setSurfaceId(long surfaceId) {
        mSurfaceId = surfaceId;
    }

    public long getSurfaceId() {
        return mSurfaceId;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PaaSLog.e("[MainVideoView]surface : onSurfaceTextureAvailable()");
        if(getVideoIndex() == VideoIndex.LOCAL) {
            initLocalSurfaceTexture();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves the SurfaceTexture unreleased by TextureView, so whoever else
        // holds it must release it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void initLocalSurfaceTexture() {
        PaaSLog.e("[MainVideoView]initSurface()");
        // The flag is set even when the channel is not connected, so a later texture callback
        // starts nothing.
        if(!isLocalSurfaceCreated()) {
            setLocalSurfaceCreated(true);
            // Local video starts only when the channel is CONNECTED and video is enabled; aspect
            // fitting then follows the start.
            if(Channel.getInstance().getConnectedState() ==  ChannelInterface.ConnectState.CONNECTED) {
                if(Channel.getInstance().getVideoService().isVideoEnabled()) {
                    Channel.getInstance().getVideoService().startLocalVideo(true);
                    setAspectRatio();
                }
            } else {
                PaaSLog.e("[MainVideoView]initSurface() -- create surface");
            }
        }

    }

    public void setLocalSurfaceCreated(boolean isCreated) {
        mLocalSurfaceCreated = isCreated;
    }

    public boolean isLocalSurfaceCreated() {
        return mLocalSurfaceCreated;
    }

    public void exit() {
        // The actor is cleared first, and then the surface is blanked.
        setActorId(null);
        clearSurface();
    }

    public void setAspectRatio() {
        android.content.res.Configuration configuration = getContext().getResources().getConfiguration();
        // Remote views keep whatever size the layout gives them.
        if (getVideoIndex() != VideoIndex.LOCAL) { // VALID Only for local
            return;
        }

        PaaSLog.e("[MainVideoView]setAspectRatio - , orientation : " + configuration.orientation);
        // The surface area's parent is this RelativeLayout, so its params are
        // RelativeLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) mFlSurfaceArea.getLayoutParams();
        int holderWidth = getWidth();
        int holderHeight = getHeight();
        // In landscape a 1920x1000 holder gives 1920*9/16 = 1080, which is not below 1000, so the
        // area becomes 1000*16/9 = 1777 by 1000; integer division truncates.
        if (configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            int portHeight = holderWidth * 9 / 16;
            if (portHeight < holderHeight) {
                lp.width = holderWidth;
                lp.height = holderWidth * 9 / 16;
            } else {
                lp.width = holderHeight * 16/ 9;
                lp.height = holderHeight;
            }
        } else {
            // In portrait a 1080x2000 holder gives 2000*9/16 = 1125, which is not below 1080, so
            // the area becomes 1080 by 1080*16/9 = 1920.
            int portWidth =  holderHeight * 9 / 16;
            if (portWidth < holderWidth) {
                lp.width = holderHeight * 9 / 16;
                lp.height = holderHeight;
            } else {
                lp.width = holderWidth;
                lp.height = holderWidth * 16 / 9;
            }
        }
        mFlSurfaceArea.setLayoutParams(lp);
    }

    public int setRemoteVideoResolution(int resolution) {
        // Returns -20017 when no encoded id is stored; otherwise the value from setParameter is
        // returned unchanged.
        if (TextUtils.isEmpty(mActorId)) {
            return -20017;
        }
        // The requested resolution is turned into a layer value before it goes to the VoIP
        // manager.
        int remoteVideoResolution = PaasManager.getConferenceManager().resolutionToLayer(resolution);

        return PaasManager.getVoipManager().setParameter(mActorId, remoteVideoResolution);
    }

    private void clearSurface() {
        // Only the first child is cleared, and it must be a TextureView; lockCanvas gives null
        // when no surface is available.
        if (getSurfaceArea().getChildCount() > 0) {
            TextureView textureView = (TextureView) getSurfaceArea().getChildAt(0);
            Paint clearPaint = new Paint();
            // CLEAR mode sets every pixel to fully transparent, which erases the last frame.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Canvas canvas = textureView.lockCanvas(null);
            if (canvas != null) {
                canvas.drawPaint(clearPaint);
            }
            textureView.unlockCanvasAndPost(canvas);
        }
    }
}
