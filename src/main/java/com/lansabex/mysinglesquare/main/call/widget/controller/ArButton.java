/*
 * Drives an image button that starts or stops the local user's AR screen share through the Channel
 * screen-share service, once ARCore reports itself installed. refreshUI derives visibility, icon
 * and opacity from CallEventListener, feature flags and the camera flip flag. It runs on attach,
 * on every subscribed MessageBus code and at the end of every click. onClick applies a chain of
 * early-return checks before touching ARCore. Its finally block sets turningOn, posts a
 * main-thread message that clears the flag one second later, and refreshes the button; this
 * happens on every path, including early returns and exceptions.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.ar.core.ArCoreApk;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.CommonUtils;
import unnamed.ClickGuard;
import unnamed.MessageBus;
import unnamed.TestLog;
import unnamed.ToastUtil;

public class ArButton extends AppCompatImageButton implements View.OnClickListener, MessageBus.MessageReceiver {
    // 클릭 직후 1초 동안 재클릭을 막는 플래그
    public boolean turningOn = false;
    /**
     * Runs on the main looper, so turningOn is cleared on the same thread that reads it in
     * onClick; the content of the message is ignored.
     */
    public final Handler turnOnResetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            turningOn = false;
        }
    };

    public final MessageBus.MessageCodes uiEvents = new MessageBus.MessageCodes(
            Arrays.asList(
                    20101,
                    20104,
                    20105,
                    20102,
                    20103,
                    20019,
                    20020,
                    20021,
                    20050,
                    20053,
                    20025,
                    20034,
                    20047,
                    20043,
                    20069
            )
    );

    public ArButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void refreshUI() {
        TestLog.logDebug("refreshUI : hostId : " + Channel.getInstance().getScreenShareService().getScreenShareHostId(), "ArButton");
        TestLog.logDebug("refreshUI : isVideoEnabled : " + Channel.getInstance().getVideoService().isVideoEnabled(), "ArButton");

        // Alpha is reset first so that dimming from an earlier refresh does not persist once the
        // conditions behind it are gone.
        setAlpha(1.0f);
        // The button is hidden when either the VIDEO_ENABLE feature is off or AR drawing is
        // disabled; every other path leaves it visible.
        if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.VIDEO_ENABLE) || !CallEventListener.getInstance().isArDrawingEnabled()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // There are three outcomes. While the local user shares, the on icon shows at full
            // opacity. While someone else shares or no meeting is active, the off icon is dimmed
            // to 0.3. Otherwise the off icon shows at full opacity.
            if (CallEventListener.getInstance().isLocalScreenSharing()) {
                // AR 화면 공유자
                TestLog.logWarning("refreshUI :: isArMyScreenSharing", "ArButton");
                setImageResource(R.drawable.ic_video_chat_control_ar_on);

            } else if (CallEventListener.getInstance().isLocalScreenSharing() ||
                    CallEventListener.getInstance().isRemoteScreenSharing() ||
                    CallEventListener.getInstance().isRemoteScreenSharing() ||
                    !CallEventListener.getInstance().isInMeeting2()) {
                setImageResource(R.drawable.ic_video_chat_control_ar_off);
                setAlpha(0.3f);

            } else {
                setImageResource(R.drawable.ic_video_chat_control_ar_off);
                setAlpha(1.0f);
            }

            // A running camera flip dims the button to 0.3 whichever branch ran above; onClick
            // also refuses to start a share during the same flip.
            if (TouchLocalVideoView.getIsRunningFlipAnimation()) {
                TestLog.logWarning("refreshUI :: 내 카메라 방향 전환 중", "ArButton");
                setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnClickListener(this);
        MessageBus.register(this, uiEvents);

        refreshUI();
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message message) {
        TestLog.logDebug("handleUiEvent :: " + message.what, "ArButton");
        // Every subscribed code leads to the same refresh, so the switch only separates subscribed
        // codes from anything else delivered here.
        switch (message.what) {
            case 20101:
            case 20102:
            case 20103:
            case 20104:
            case 20105:
            case 20019:
            case 20020:
            case 20021:
            case 20025:
            case 20034:
            case 20043:
            case 20047:
            case 20050:
            case 20053:
            case 20069:
                refreshUI();
                break;
            default:
                TestLog.logDebug("Useless event: ", "ArButton");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The checks below return from inside the try, so the finally block still runs after each
        // of them and after any exception.
        try {
            long delay = 1500L;
            // A true result from the guard ends the click at once. The window here is 1500 ms,
            // against 800 ms in CameraButton.
            if (ClickGuard.tryPostDelayed(delay)) {
                return;
            }

            if (!CallEventListener.getInstance().isInMeeting2()) {
                TestLog.logDebug("onClick :: conference not start", "ArButton");
                return;
            }

            if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.SHARE_ENABLE) || !CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
                ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_service_error_by_enable_square_service);
                return;
            }

            // Only a share started by someone else blocks the click; the local user's own share
            // falls through, so a later click can stop it.
            if (!CallEventListener.getInstance().isLocalScreenSharing() &&
                    (CallEventListener.getInstance().isRemoteScreenSharing() ||
                    CallEventListener.getInstance().isRemoteScreenSharing())) {
                // 다른 공유를 하고 있을 때..
                return;
            }

            if (turningOn) {
                TestLog.logInfo("onClick :: mIsTurningOn", "ArButton");
                return;
            }

            if (CallEventListener.getInstance().isCallActive()) {
                TestLog.logWarning("onClick :: calling state :: " + Channel.getInstance().getCallState(), "ArButton");
                return;
            }

            if (TouchLocalVideoView.getIsRunningFlipAnimation()) {
                TestLog.logInfo("onClick :: 카메라가 회전 중이라 AR공유 시작을 스킵합니다.", "ArButton");
                return;
            }

            // On an unsupported device the user gets a toast, code 20106 is broadcast, and the
            // install request below is skipped.
            final ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(getContext());
            if (availability.isUnsupported()) {
                TestLog.logDebug("onClick :: AR Core 지원되지 않는 단말", "ArButton");
                ToastUtil.showResToastDedup(getContext(), R.string.vchat_ar_sharing_not_supported);
                MessageBus.send(20106);
                return;
            }

            final Activity activity = GlobalApplication.getResumedActivity();
            if(activity == null) {
                return;
            }

            // Passing true lets ARCore show its install prompt. INSTALL_REQUESTED means that flow
            // was launched and nothing is shared yet. requestInstall can throw, and the exception
            // then lands in the catch below.
            ArCoreApk.InstallStatus installStatus = ArCoreApk.getInstance().requestInstall(activity, true);
            switch (installStatus) {
                case INSTALL_REQUESTED:
                    TestLog.logDebug("onClick :: 이미 AR Core 설치가 요청됨", "ArButton");
                    break;

                case INSTALLED:
                    TestLog.logDebug("onClick :: 이미 AR Core 설치되어있음", "ArButton");

                    // With ARCore present, the same click toggles the share. An active local share
                    // is stopped; otherwise the video state is updated and code 10001 is sent
                    // before the share starts.
                    if (CallEventListener.getInstance().isLocalScreenSharing()) {
                        TestLog.logDebug("onClick :: 내가 AR 공유자 공유 중", "ArButton");
                        Channel.getInstance().getScreenShareService().stopLocalARShare(1);

                    } else {
                        TestLog.logDebug("onClick :: AR공유 시작!", "ArButton");
                        CallEventListener.getInstance().updateVideoEnabledState();
                        MessageBus.send(10001);

                        Channel.getInstance().getScreenShareService().startLocalARShare(100, 100);
                    }
                    break;

                default:
                    TestLog.logDebug("onClick : error", "ArButton");
                    break;
            }
        } catch (Exception e) {
            TestLog.logDebug("onClick() : Exception", "ArButton");
            // Any exception in the try, including one from checkAvailability or requestInstall,
            // produces this same toast.
            ToastUtil.showResToastDedup(getContext(), R.string.vchat_ar_arcore_installation_too_rapidly);
        } finally {
            // Set even when a check above returned early, so any click in the next second is
            // dropped by the turningOn check.
            turningOn = true;
            turnOnResetHandler.sendEmptyMessageDelayed(0, 1000L);
            refreshUI();
        }
    }
}
