/*
 * Provides a call-screen image button that starts or stops the local user's screen share and shows
 * whether sharing is possible right now. It reads shared state from FlipMirrorManager,
 * CallEventListener and Channel, and it keeps no state of its own apart from the event filter.
 * While attached to a window, it is registered on MessageBus, and every filtered code simply
 * reruns refreshUI. onClick first passes a ClickGuard check, then checks feature flags and the
 * current call and share state. It then starts or stops the local share and redraws at once.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.CommonUtils;
import unnamed.ClickGuard;
import unnamed.FlipMirrorManager;
import unnamed.MessageBus;
import unnamed.MessageBus.MessageCodes;
import unnamed.MessageBus.MessageReceiver;
import unnamed.MigratoryUtils;
import unnamed.TestLog;
import unnamed.ToastUtil;

public class ScreenShareButton extends AppCompatImageButton implements View.OnClickListener, MessageReceiver {

    /**
     * Each of these 14 codes is also a case in onReceive2, and they all lead to refreshUI.
     */
    public final MessageCodes uiEventFilter = new MessageCodes(Arrays.asList(
            20019,
            20020,
            20021,
            20050,
            20053,
            20025,
            20034,
            20047,
            20043,
            20101,
            20105,
            20102,
            20103,
            20104
    ));

    public ScreenShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The checks run in order, and the first match wins. A flip connection, an active call, a
     * starting remote share or an unpaused call each override everything below them. For example,
     * no flip, no active call, paused=true and local share starting gives the "on" icon at full
     * alpha. If the local share is already running instead, the button shows a dimmed "off" icon.
     */
    public final void refreshUI() {
        TestLog.logVerbose("refreshUI : hostId : " + Channel.getInstance().getScreenShareService().getScreenShareHostId(), "ScreenShareButton");
        // Alpha is reset to full first because only some branches dim the button, and a 0.3 value
        // from an earlier refresh would otherwise remain.
        setAlpha(1f);
        if (FlipMirrorManager.getInstance().isFlipConnected()) {
            TestLog.logWarning("refreshUI :: DeviceUtils.isFlipConnected :: " + FlipMirrorManager.getInstance().isFlipConnected(), "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else if (CallEventListener.getInstance().isCallActive()) {
            TestLog.logWarning("refreshUI :: calling state :: " + Channel.getInstance().getCallState(), "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else if (CallEventListener.getInstance().isRemoteScreenShareStarting()) {
            TestLog.logWarning("refreshUI :: isParticipantScreenSharing", "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else if (!CallEventListener.getInstance().isCallPaused()) {
            TestLog.logWarning("refreshUI :: !ConfManager.getInstance().isActive()", "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else if (CallEventListener.getInstance().isLocalScreenShareStarting()) {
            TestLog.logWarning("refreshUI :: isMyScreenSharing", "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_on);
        } else if (CallEventListener.getInstance().isLocalScreenSharing()) {
            TestLog.logWarning("refreshUI :: isArMyScreenSharing", "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else if (CallEventListener.getInstance().isRemoteScreenSharing()) {
            TestLog.logWarning("refreshUI :: isArMyScreenSharing", "ScreenShareButton");
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
            setAlpha(0.3f);
        } else {
            // When nothing blocks sharing, the "off" icon is shown at full alpha, which marks the
            // button as tappable rather than disabled.
            setImageResource(R.drawable.ic_video_chat_control_screen_share_off);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnClickListener(this);
        MessageBus.register(this, uiEventFilter);
        refreshUI();
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard.tryPostDelayed(1500L) returns true, the click is dropped before the
        // analytics event is logged.
        if (ClickGuard.tryPostDelayed(1500L)) {
            return;
        }
        // This event is logged for every click that gets past the guard, including clicks that are
        // then refused below.
        MigratoryUtils.logVchatEvent("m_chat_vcr_sharescrn");
        if (!CallEventListener.getInstance().isCallPaused()) {
            TestLog.logVerbose("conference not start", "ScreenShareButton");
        }else if (CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.SHARE_ENABLE) && CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
            if (FlipMirrorManager.getInstance().isFlipConnected()) {
                TestLog.logInfo("refreshUI :: isFlipMirrorGranted", "ScreenShareButton");
                ToastUtil.showResToastDedup(getContext(), R.string.flip_mode_not_support_screenshare);
            } else if (CallEventListener.getInstance().isCallActive()) {
                TestLog.logWarning("refreshUI :: calling state :: " + Channel.getInstance().getCallState(), "ScreenShareButton");
            } else if (CallEventListener.getInstance().isLocalScreenSharing()) {

            } else if (CallEventListener.getInstance().isRemoteScreenSharing()) {

            } else if (CallEventListener.getInstance().isRemoteScreenShareStarting()) {

            } else {
                // Devices below API level 21 (LOLLIPOP) get an unsupported-OS toast instead of a
                // start or stop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Toast.makeText(getContext(), R.string.alert_msg_inmeet_unsupported_OS, Toast.LENGTH_SHORT).show();
                } else if (CallEventListener.getInstance().isLocalScreenShareStarting()) {
                    CallEventListener.getInstance().stopLocalScreenShare(1);
                } else {
                    CallEventListener.getInstance().startLocalScreenShare2();
                }
                // The button redraws immediately after the start or stop request, so the icon
                // changes without waiting for a bus event.
                refreshUI();
            }
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_service_error_by_enable_square_service);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // This mirrors the registration in onAttachedToWindow and removes the view from MessageBus
        // before the base class detaches it.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logVerbose("handleUiEvent :: " + msg.what, "ScreenShareButton");
        // The code is handled the same way for every filtered value, so adding a code needs both
        // an entry in uiEventFilter and a case here.
        switch (msg.what) {
            case 20019:
            case 20020:
            case 20021:
            case 20025:
            case 20034:
            case 20043:
            case 20047:
            case 20050:
            case 20053:
            case 20101:
            case 20102:
            case 20103:
            case 20104:
            case 20105:
                refreshUI();
                break;
        }


    }
}
