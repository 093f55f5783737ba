/*
 * Shows the local microphone icon as on or off from the call and audio state. It subscribes to
 * four bus codes while attached, and each of them calls refreshUi. refreshUi picks the icon from
 * CallEventListener call flags and the audio service state, and logs that state.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.TestLog;

public class LocalMicView extends AppCompatImageView
        implements MessageBus.MessageReceiver
{
    private static class HE
    {
        public static final int AUDIO_SESSION_STATE_CHANGED = 20002;
        public static final int CALL_OUTGOING_PROCEEDING = 20025;
        public static final int MEETING_INFO_CHANGED = 20034;
        public static final int AUDIO_MUTE_CHANGED = 20043;
    }

    public static final String TAG = LocalMicView.class.getSimpleName();

    /**
     * The four codes that onReceive2 handles; registered on attach and unregistered on detach.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(
            HE.AUDIO_SESSION_STATE_CHANGED
            , HE.MEETING_INFO_CHANGED
            , HE.AUDIO_MUTE_CHANGED
            , HE.CALL_OUTGOING_PROCEEDING
    ));

    public LocalMicView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void refreshUi()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("refreshUI :: ");
        sb.append(Channel.getInstance().getAudioService().isAudioEnabled());
        TestLog.logDebug(sb.toString(), TAG);

        // The off icon is shown whenever the call is active or not paused. Only when the call is
        // inactive and paused does the audio-enabled flag choose the icon.
        if(CallEventListener.getInstance().isCallActive() || !CallEventListener.getInstance().isCallPaused())
        {
            sb.delete(0, sb.length());
            sb.append("refresh mic return :: calling :: ");
            sb.append(Channel.getInstance().getCallState());
            TestLog.logWarning(sb.toString(), TAG);
            setImageResource(R.drawable.ic_video_chat_screen_mic_off);
        }
        else
        {
            // Audio enabled shows the on icon, and disabled shows the off icon.
            if(Channel.getInstance().getAudioService().isAudioEnabled())
                setImageResource(R.drawable.ic_video_chat_screen_mic_on);
            else
                setImageResource(R.drawable.ic_video_chat_screen_mic_off);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Subscribes before the first refresh, so changes that come after this point are also
        // reflected.
        MessageBus.register(this, eventFilter);
        refreshUi();
    }

    @Override
    public void onDetachedFromWindow()
    {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message msg)
    {
        switch(msg.what)
        {
            case HE.AUDIO_SESSION_STATE_CHANGED :    // fall through
            case HE.CALL_OUTGOING_PROCEEDING :
            case HE.MEETING_INFO_CHANGED :           // fall through
            case HE.AUDIO_MUTE_CHANGED :
                // Every handled code leads to the same full refresh, since the icon depends only
                // on the current call and audio state.
                refreshUi();
                break;
        }
    }
}
