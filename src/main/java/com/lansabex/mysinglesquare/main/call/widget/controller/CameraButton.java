/*
 * Drives the button that turns the local camera on or off by broadcasting a MessageBus code; it
 * reads the video service but does not call it to switch. refreshUI chooses the icon and opacity
 * from call, meeting, sharing and video state, and runs on attach and for each subscribed code.
 * onClick mirrors the same checks before choosing which code to send. Registration is tied to
 * attach and detach, so a detached button neither listens nor refreshes.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.CommonUtils;
import unnamed.ClickGuard;
import unnamed.MessageBus;
import unnamed.MigratoryUtils;
import unnamed.TestLog;
import unnamed.ToastUtil;

public class CameraButton extends AppCompatImageButton implements View.OnClickListener, MessageBus.MessageReceiver {
    public final MessageBus.MessageCodes uiEvents = new MessageBus.MessageCodes(
            Arrays.asList(
                    20003,
                    20050,
                    20053,
                    20019,
                    20020,
                    20025,
                    20043,
                    20034,
                    20101,
                    20104,
                    20102,
                    20103,
                    20105
            )
    );

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Conditions are tested in priority order and the first match wins. An active call, no
     * meeting, or any share gives the dimmed off icon; otherwise the icon follows isVideoEnabled
     * at full opacity.
     */
    public final void refreshUI() {
        setAlpha(1.0f);
        if (CallEventListener.getInstance().isCallActive()) {
            TestLog.logWarning("refreshUI :: calling state :: " + Channel.getInstance().getCallState(), "[CameraButton] ");
            setImageResource(R.drawable.ic_video_chat_control_cam_off);
            setAlpha(0.3f);

        } else if (!CallEventListener.getInstance().isInMeeting2()) {
            // conference not start 상태.
            TestLog.logDebug("conference not start", "[CameraButton] ");
            setImageResource(R.drawable.ic_video_chat_control_cam_off);
            setAlpha(0.3f);

        } else if (CallEventListener.getInstance().isLocalScreenSharing() ||
                CallEventListener.getInstance().isRemoteScreenSharing() ||
                CallEventListener.getInstance().isLocalScreenSharing() ||
                CallEventListener.getInstance().isRemoteScreenSharing()) {
            // 공유 중일 때
            setImageResource(R.drawable.ic_video_chat_control_cam_off);
            setAlpha(0.3f);

        } else if (Channel.getInstance().getVideoService().isVideoEnabled()) {
            // 카메라 켜진 상태
            setImageResource(R.drawable.ic_video_chat_control_cam_on);
            setAlpha(1.0f);

        } else {
            // 카메라 꺼진 상태
            setImageResource(R.drawable.ic_video_chat_control_cam_off);
            setAlpha(1.0f);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        setOnClickListener(this);

        setImageResource(R.drawable.ic_video_chat_control_cam_off);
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
        TestLog.logWarning("handleUiEvent :: msg.what : " + message.what, "[CameraButton] ");
        // Only the subscribed codes trigger a refresh; the default branch ignores anything else
        // delivered here.
        switch (message.what) {
            case 20003:
            case 20025:
            case 20034:
            case 20043:
            case 20050:
            case 20053:
            case 20019:
            case 20020:
            case 20101:
            case 20102:
            case 20103:
            case 20104:
            case 20105:
                refreshUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A true result from the guard drops the click. The 800 ms window here is shorter than
        // ArButton's 1500 ms.
        if (ClickGuard.tryPostDelayed(800L)) {
            return;
        }

        if (!CallEventListener.getInstance().isInMeeting2()) {
            TestLog.logDebug("conference not start", "[CameraButton] ");
            return;
        }

        // Both VIDEO_ENABLE and AUDIO_ENABLE must be on. Otherwise the user gets a toast and no
        // code is sent.
        if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.VIDEO_ENABLE) || !CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_service_error_by_enable_square_service);
            return;
        }

        if (CallEventListener.getInstance().isCallActive()) {
            TestLog.logWarning("refreshUI :: calling state :: " + Channel.getInstance().getCallState(), "[CameraButton] ");
            return;
        }

        // Any share, local or remote, makes the click do nothing, which matches the dimmed state
        // that refreshUI shows in that case.
        if (!CallEventListener.getInstance().isLocalScreenSharing() &&
                !CallEventListener.getInstance().isRemoteScreenSharing() &&
                !CallEventListener.getInstance().isLocalScreenSharing() &&
                !CallEventListener.getInstance().isRemoteScreenSharing()) {
            // Warning : 다른 공유 중에는 카메라 전환을 하지 않음
            if (Channel.getInstance().getVideoService().isVideoEnabled()) {
                MigratoryUtils.logVchatEvent("m_chat_vcr_offvd");
                MessageBus.send(10001);
            } else {
                MigratoryUtils.logVchatEvent("m_chat_vcr_onvd");
                MessageBus.send(10000);
            }
        }
    }
}
