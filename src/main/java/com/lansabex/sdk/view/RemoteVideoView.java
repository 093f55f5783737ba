/*
 * Shows one remote user's video on a TextureView by pairing a ViETextureRenderer with a surface ID
 * from the business-logic adaptor. The ID is obtained when the view attaches to a window and
 * released when it detaches. start therefore only works after attachment; before that it returns 0
 * without starting anything. start switches to another user by stopping the previous stream first,
 * and stop, which also runs on detach, ends the current one. Resolution reports from the renderer
 * are relayed to the frame-size listener on the main handler.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.util.PaaSLog;

import org.webrtc.videoengine.ViETextureRenderer;

import unnamed.UiEventBus;

/**
 * 원격 사용자 영상 출력용 View
 */
public class RemoteVideoView extends TextureView implements ViETextureRenderer.OnChangedScreenResolutionListener {

    private static final String TAG = "[RemoteVideoView]";

    // 사용자 ID
    private String mUserId;

    // 복호화된 사용자 ID
    private String mDecUserId;

    // 출력용 렌더러
    private ViETextureRenderer mRenderer;

    // 프레임 사이즈 변경 리스너
    private OnFrameSizeChangedListener mSizeChangedListener;

    // View 가 윈도우에 붙어있는지?
    private boolean isAttached = false;

    /**
     * Holds Integer.MIN_VALUE until onAttachedToWindow replaces it with the adaptor's ID for
     * mRenderer. start reads it only after attachment, since it returns early otherwise.
     */
    private long mSurfaceId = Integer.MIN_VALUE;

    /**
     * 프레임 사이즈가 변경될 때 호출됨.
     */
    @FunctionalInterface
    public interface OnFrameSizeChangedListener
    {
        /**
         * @param width 프레임의 가로 크기
         * @param height 프레임의 세로 크기
         */
        void onFrameSizeChanged(int width, int height);
    }

    public RemoteVideoView(Context context) {
        super(context);
        init();
    }

    public RemoteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RemoteVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        logE(TAG+"init() hashCode:"+hashCode());
        // The renderer is created once per view and draws into this TextureView. Registering the
        // view as its listener lets resolution changes reach mSizeChangedListener.
        mRenderer = new ViETextureRenderer(this);
        logE(TAG+"init() mSurfaceId : " + mSurfaceId);
        mRenderer.setOnChangedScreenResolutionListener(this);
    }

    @Override
    public void OnChangedScreenResolutionListener(final int width, final int height) {
        if (mSizeChangedListener != null) {
            // The listener runs later on the main handler, not on the thread that reported the
            // resolution. The null check is repeated when the runnable runs.
            UiEventBus.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnFrameSizeChangedListener listener = mSizeChangedListener;
                    if (listener != null) {
                        listener.onFrameSizeChanged(width, height);
                    }
                }
            });
        }
    }

    /**
     * Returns the plain ID passed to start, not the getEnc form kept in mUserId. It is null before
     * start and after stop.
     */
    public String getUserId(){
        return mDecUserId;
    }

    public void logE(String msg){
        PaaSLog.e(msg);
    }

    @Override
    public void onAttachedToWindow() {
        logE(TAG+"onAttachedToWindow()"+hashCode());
        // A surface ID is requested again on every attach, so a view that is detached and
        // reattached asks the adaptor anew for the same renderer.
        mSurfaceId = PaasManager.getBizLogicAdaptor().getSurfaceId(mRenderer);
        isAttached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        logE(TAG+"onDetachedFromWindow()"+hashCode());
        isAttached = false;
        // The stream is stopped before its surface ID is cleared. isAttached is cleared first, so
        // a later start returns early until the view reattaches.
        stop();
        PaasManager.getBizLogicAdaptor().clearSurfaceId(mSurfaceId);
        super.onDetachedFromWindow();
    }

    public void setFixFrameRatio(boolean fix) {
        if (mRenderer != null) {
            mRenderer.setFixFrameRatio(fix);
        }
    }

    /**
     * 프레임 사이즈 변경 리스너 설정
     * @param listener 프레임 사이즈 변경 리스너
     */
    public void setOnFrameSizeChangedListener(
            OnFrameSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    /**
     * 이 View 가 출력할 사용자 지정
     * @param userId 출력할 사용자의 ID
     * @return 오류 코드
     */
    public int start(String userId) {
        // When the same user is already shown, this returns 0 with no service call. Passing null
        // while nothing is shown also matches, since TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(mDecUserId, userId)) {
            PaaSLog.d(TAG+"start() same userId - "+mUserId);
            return 0;
        }

        // When not attached there is no surface ID yet. The caller still gets 0, the same code as
        // success, and mDecUserId stays unchanged.
        if (!isAttached) {
            logE(TAG+"start() - NOT isAttachedToWindow!!");
            return 0;
        }

        if (!TextUtils.isEmpty(mDecUserId)) {
            PaaSLog.d(TAG+"start() stop previous userId : "+mUserId);
            Channel.getInstance().getVideoService().stopRemoteVideo(mDecUserId);
        }
        mDecUserId = userId;
        mUserId = PaasManager.getEnc(mDecUserId);
        PaaSLog.d(TAG+"start() userId : "+mUserId + "  mSurfaceId :" + mSurfaceId);
        // The stream starts on this view's surface and the service's return value is handed back.
        // The user's resolution is then set to the service's current video resolution, whatever
        // ret was.
        int ret = Channel.getInstance().getVideoService().startRemoteVideo(mSurfaceId, mDecUserId);
        Channel.getInstance().getVideoService().setRemoteVideoResolution(mDecUserId, Channel.getInstance().getVideoService().getVideoResolution());
        return ret;
    }

    /**
     * 이 VideoView 가 출력한 사용자 정보 리셋
     */
    public void stop() {
        logE(TAG+"stop()");
        if (!TextUtils.isEmpty(mDecUserId)) {
            Channel.getInstance().getVideoService().stopRemoteVideo(mDecUserId);
        }
        // Both IDs are cleared even when nothing was playing, so a following start with a non-null
        // ID is not caught by the same-user check.
        mUserId = null;
        mDecUserId = null;
    }
}
