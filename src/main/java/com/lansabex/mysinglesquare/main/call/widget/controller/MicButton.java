/*
 * Shows a round microphone toggle for a call, drawing its icon and dimming from the shared
 * CallEventListener and Channel singletons. While the view is attached to a window, it listens on
 * MessageBus for a fixed set of codes. Most of those codes trigger refreshUI, and one code feeds a
 * level value to the inherited setValue. A click asks CallEventListener to turn the mic on or off
 * but does not redraw, so the icon changes only when refreshUI runs, on attach or on a filtered
 * code.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.MessageBus.MessageCodes;
import unnamed.MessageBus.MessageReceiver;
import unnamed.MigratoryUtils;
import unnamed.TestLog;

public class MicButton extends CircleFillView implements View.OnClickListener, MessageReceiver {
    public static final String TAG = MicButton.class.getSimpleName();

    /**
     * This list is passed to MessageBus.register as the filter, and each code in it also appears
     * as a case in onReceive2.
     */
    public final MessageCodes uiEventFilter = new MessageCodes(Arrays.asList(
            20002,
            20035,
            20034,
            20043,
            20025
    ));

    public MicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mic counts as usable only when there is no active call and the call is paused. For
     * example, active=false, paused=true and audio on gives voice_on at full alpha. Any other
     * state gives voice_off at alpha 0.3.
     */
    public final void refreshUI() {
        TestLog.logVerbose("refreshUI :: " + Channel.getInstance().getAudioService().isAudioEnabled(), TAG);
        // Full alpha is restored first so that a 0.3 dimming left over from an earlier refresh
        // does not stay on the enabled icons.
        setAlpha(1f);
        if ((!CallEventListener.getInstance().isCallActive() && CallEventListener.getInstance().isCallPaused())) {
            if (Channel.getInstance().getAudioService().isAudioEnabled()) {
                setImageResource(R.drawable.ic_video_chat_control_voice_on);
            } else {
                setImageResource(R.drawable.ic_video_chat_control_voice_off);
            }
        } else {
            TestLog.logWarning("refresh mic return :: calling :: " + Channel.getInstance().getCallState(), TAG);
            setImageResource(R.drawable.ic_video_chat_control_voice_off);
            setAlpha(0.3f);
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
    public void onClick(View v) {
        TestLog.logVerbose("onClick :: " + Channel.getInstance().getAudioService().isAudioEnabled(), TAG);
        // The guards follow refreshUI's test: an active call only logs, and a call that is not
        // paused returns silently. Only the paused state toggles the mic, choosing the direction
        // from the current audio state.
        if (CallEventListener.getInstance().isCallActive()) {
            TestLog.logWarning("onClick mic return :: calling :: " + Channel.getInstance().getCallState(), TAG);
        }else if (!CallEventListener.getInstance().isCallPaused()){
            return;
        }else if (Channel.getInstance().getAudioService().isAudioEnabled()) {
            MigratoryUtils.logVchatEvent("m_chat_vcr_offmic");
             CallEventListener.getInstance().turnOffMic();
        }else{
            MigratoryUtils.logVchatEvent("m_chat_vcr_onmic");
            CallEventListener.getInstance().turnOnMic();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // This pairs with the register call in onAttachedToWindow, so each attach and detach cycle
        // registers once and unregisters once.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message msg) {
        switch (msg.what) {
            case 20002:
            case 20025:
            case 20043:
            case 20034:
                refreshUI();
                break;
            case 20035:
                // arg1 goes to setValue only while there is no active call and audio is on, so the
                // fill does not move while the mic is shown as off or dimmed.
                if (!CallEventListener.getInstance().isCallActive() && Channel.getInstance().getAudioService().isAudioEnabled()) {
                    setValue(msg.arg1);
                }
                break;
        }
    }
}
