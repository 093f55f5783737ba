package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.ChannelInterface;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.VideoServiceImpl;
import com.lansabex.sdk.listener.ConnectListener;
import com.lansabex.sdk.util.PaaSLog;

/**
 * This class is implementation of android.view.TextureView to display local Video.
 * LocalVideoView를 구성하는 View는 Activity의 생명주기와 같이 관리되도록 해야 한다.
 * 이 Class는 start() 요청 후 통화 연결된 상태에서 Surface를 얻게 되면 onSurfaceTextureAvailable() 에서 local video를 자동으로 시작한다.
 * 서페이스를 날리면 onSurfaceTextureDestroyed() 함수가 호출되는데 이경우 Local Video를 자동으로 멈춘다.
 * Local Video는 LocalVideoView.start() 함수를 이용해서 시작해야 한다.
 */
public class LocalVideoView extends TextureView implements TextureView.SurfaceTextureListener, ConnectListener {

    /**
     * TAG
     */
    private static final String TAG = "[LocalVideoView]";
    /**
     * Listener.
     */
    private LocalVideoViewStateChangeListener listener;
    /**
     * Local Surface Id.
     */
    private long mSurfaceId = -2147483648L;
    /**
     * Whether local video need to start or not.
     */
    private boolean needToStartVideo;

    /**
     * The four-argument TextureView constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocalVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        listener = null;
        needToStartVideo = false;
        init();
    }

    public LocalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listener = null;
        needToStartVideo = false;
        init();
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = null;
        needToStartVideo = false;
        init();
    }

    public LocalVideoView(Context context) {
        super(context);
        listener = null;
        needToStartVideo = false;
        init();
    }

    /**
     * Initialization
     */
    private void init() {
        logE(TAG + "init()" + "  hashCode:" + hashCode());
        // Makes this view its own surface listener, so the surface callbacks below run here.
        setSurfaceTextureListener(this);
    }

    /**
     * Writes an error-level log message.
     */
    public void logE(String msg) {
        PaaSLog.e(msg);
    }

    /**
     * Called when localVideoView is attached.
     */
    @Override
    public void onAttachedToWindow() {
        logE(TAG + "onAttachedToWindow()");
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so onConnected arrives only while the view
        // is attached.
        Channel.getInstance().addConnectListener(this);
    }

    /**
     * 연결 성공시 BizAdaptor를 통해 mSurfaceId를 할당받는다.
     * ex) 이 값은 Surface를 구분하기 위해 필요하다.
     */
    @Override
    public void onConnected(String currentSipId) {
        logE(TAG + "onConnected()");
        // The id is set here and again in onSurfaceTextureAvailable, covering both orders of
        // connection and surface creation. This path starts video only for a pending start()
        // when the surface already exists.
        mSurfaceId = PaasManager.getBizLogicAdaptor().getSurfaceId(this);
        ((VideoServiceImpl) Channel.getInstance().getVideoService()).setLocalSurfaceId(mSurfaceId);
        ((VideoServiceImpl) Channel.getInstance().getVideoService()).setLocalSurfaceTexture(this);
        if (needToStartVideo && isAvailable()) {
            needToStartVideo = false;
            int resultCode = Channel.getInstance().getVideoService().startLocalVideo(true);
            if (resultCode == 0 && listener != null) {
                listener.onNeedToCheckMyVideoIsStatus();
            }
        }
    }

    /**
     * Called when LocalVideoView is disconnected.
     */
    @Override
    public void onDisconnected(String reason) {
    }

    /**
     * Called when connecting failed.
     */
    @Override
    public void onConnectFailure(int resultCode) {
    }


    /**
     * Called when LocalVideoView is registered.
     */
    @Override
    public void onRegistered() {
    }

    /**
     * Called when registering failed.
     *
     * @param resultCode Result code.
     */
    @Override
    public void onRegisterFailure(int resultCode) {
    }


    /**
     * Called when LocalVideoView is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        logE(TAG + "onDetachedFromWindow()");
        // Runs before the super call. If no id was ever assigned, mSurfaceId still holds its
        // initial value.
        PaasManager.getBizLogicAdaptor().clearSurfaceId(mSurfaceId);
        super.onDetachedFromWindow();
        Channel.getInstance().removeConnectListener(this);
    }

    /**
     * Called when disconnecting failed.
     */
    @Override
    public void onDisconnectFailure() {
    }

    /**
     * 연결된 상태에서 서페이스가 생긴 경우 surface id를 설정하고, start()가 요청되어 있었다면 local video를 시작한다.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        logE(TAG + "onSurfaceTextureAvailable() size : " + width + "/" + height + " hash:"+hashCode());

        // When not connected nothing is set here, and a pending start stays pending.
        if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.CONNECTED) {
            logE(TAG + "onSurfaceTextureAvailable() already connected");

            mSurfaceId = PaasManager.getBizLogicAdaptor().getSurfaceId(this);
            ((VideoServiceImpl) Channel.getInstance().getVideoService()).setLocalSurfaceId(mSurfaceId);
            ((VideoServiceImpl) Channel.getInstance().getVideoService()).setLocalSurfaceTexture(this);

            // The surface id is registered even without start(). Video starts only if start() was
            // called before the surface existed.
            if(!needToStartVideo) return;
            needToStartVideo = false;

            int resultCode = Channel.getInstance().getVideoService().startLocalVideo(true);

            PaaSLog.d(TAG + "onSurfaceTextureAvailable() connected : resultCode : " + resultCode);
            // The listener hears only a successful start (result 0).
            if (resultCode == 0) {
                if (listener != null) {
                    listener.onNeedToCheckMyVideoIsStatus();
                }
            }
        } else {
            logE(TAG + "onSurfaceTextureAvailable() NOT connected");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        logE(TAG + "onSurfaceTextureSizeChanged() size: " + width + "/" + height);
    }

    /**
     * Local video 가 꺼진 후 자동으로 다시 시작하지 않는다.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        logE(TAG + "onSurfaceTextureDestroyed()");
        // Stops only if video is enabled, and needToStartVideo is left unchanged.
        if (Channel.getInstance().getVideoService().isVideoEnabled()) {
            logE(TAG + "onSurfaceTextureDestroyed() : videoenabled call stop!");
            Channel.getInstance().getVideoService().stopLocalVideo(true);
        }
        if (listener != null) {
            listener.onNeedToCheckMyVideoIsStatus();
        }
        // True lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Set orientation.
     */
    public void setCameraOrientation(int orientation) {
        logE(TAG + "setCameraOrientation()" + "  orientation : " + orientation);
        Channel.getInstance().getVideoService().setCameraOrientation(orientation);
    }

    public void setOnLocalVideoViewStateChangeListener(LocalVideoViewStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Start Local video.
     *
     * @return int status.
     */
    public int start() {
        logE(TAG + "start()");
        int result = 0;

        // If there is no surface yet, the start is deferred to onSurfaceTextureAvailable and 0 is
        // returned, so 0 does not mean video is running.
        if (isAvailable()) {
            result = Channel.getInstance().getVideoService().startLocalVideo(true);

            if(result == 0) {
               if(listener != null) {
                    listener.onNeedToCheckMyVideoIsStatus();
                }
            }
        } else {
            needToStartVideo = true;
            if(listener != null) {
                listener.onNeedToCheckMyVideoIsStatus();
            }
        }

        return result;
    }

    /**
     * Stop Local video.
     *
     * @return int status.
     */
    public int stop() {
        logE(TAG + "stop()");

        // Cancels any deferred start so a later surface does not start video.
        needToStartVideo = false;

        // Called whether or not video was started. The listener is notified regardless of the
        // result.
        int result = Channel.getInstance().getVideoService().stopLocalVideo(true);

        if(listener != null) {
            listener.onNeedToCheckMyVideoIsStatus();
        }

        return result;
    }

    /**
     * Notified when the local video state should be checked again.
     */
    public interface LocalVideoViewStateChangeListener{
        public void onNeedToCheckMyVideoIsStatus();
    }

}
