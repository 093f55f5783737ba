/*
 * Shows the end-call button and keeps it usable only while a meeting is in progress. On attach it
 * sets its click listener and icon, subscribes to two bus codes and refreshes. Each of those
 * messages calls refreshUi again, and detaching unsubscribes.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.TestLog;

public class EndButton extends AppCompatImageButton
        implements View.OnClickListener, MessageBus.MessageReceiver
{
    private static class HE
    {
        public static final int CALL_DISCONNECTED = 20023;
        public static final int MEETING_INFO_CHANGED = 20034;
    }
    public static final String TAG = EndButton.class.getSimpleName();

    /**
     * Passed to MessageBus.register so that this view receives only the disconnect and
     * meeting-info codes handled in onReceive2.
     */
    public MessageBus.MessageCodes eventFilter;

    public EndButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        eventFilter = new MessageBus.MessageCodes(Arrays.asList(
                HE.CALL_DISCONNECTED
                , HE.MEETING_INFO_CHANGED
        ));
    }

    public final void refreshUi()
    {
        TestLog.logDebug("refreshUI", TAG);

        // Enabled at full opacity only while CallEventListener reports a meeting; otherwise
        // disabled and dimmed to 0.3 alpha.
        if(CallEventListener.getInstance().isInMeeting2())
        {
            TestLog.logInfo("refreshUI :: " + "isInMeeting", TAG);
            setEnabled(true);
            setAlpha(1.0f);
        }
        else
        {
            setEnabled(false);
            setAlpha(0.3f);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setOnClickListener(this);
        setImageResource(R.drawable.ic_video_chat_control_end_call);
        MessageBus.register(this, eventFilter);
        refreshUi();
    }

    @Override
    public void onClick(View v)
    {
        TestLog.logDebug("onClick", TAG);

        // Disabled before disconnecting so repeated taps are ignored until a later refreshUi
        // enables it again.
        setEnabled(false);

        CallEventListener.getInstance().disconnect2();
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Unregisters before the view is torn down, so no bus message reaches a detached view.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message msg)
    {
        TestLog.logWarning("handleUiEvent :: " + msg.what, TAG);

        switch(msg.what)
        {
            case HE.CALL_DISCONNECTED : // fall through
            case HE.MEETING_INFO_CHANGED :
                refreshUi();
                break;
        }
    }
}
