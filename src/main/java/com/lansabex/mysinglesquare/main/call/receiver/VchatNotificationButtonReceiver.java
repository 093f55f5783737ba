/*
 * Handles taps on call-notification buttons by matching the broadcast action against four fixed
 * strings. One action opens the meeting screen, one toggles the mic, one switches the speaker
 * according to the current audio path, and one ends the call. Any other action does nothing.
 */
package com.lansabex.mysinglesquare.main.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.sdk.Channel;

import unnamed.MessageBus;
import unnamed.MigratoryUtils;
import unnamed.TestLog;

public class VchatNotificationButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TestLog.logDebug("onReceive :: " + intent.getAction(), "[VchatNotificationButtonReceiver]");
        // Drops a null or empty action, which also keeps the equals calls below from running on
        // null.
        if(TextUtils.isEmpty(intent.getAction())) {
            TestLog.logInfo("onReceive :: intent.getAction() is Empty!", "[VchatNotificationButtonReceiver]");
            return;
        }

        if (intent.getAction().equals("com.lansabex.meeting.chatting.show")) {

            // Sent before the meeting screen opens; QRReaderActivity, UpcomingVChatListActivity
            // and VChatDetailActivity all finish on code 10015.
            MessageBus.send(10015);

            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
            // SINGLE_TOP reuses an existing MeetingActivity and clears anything above it.
            Intent broadcast = new Intent("com.lansabex.meeting.chatting.show");
            broadcast.setClass(CommonApplication.getAppContext(), MeetingActivity.class);
            broadcast.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    			| Intent.FLAG_ACTIVITY_NEW_TASK
                    			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(broadcast);
        }
        else if (intent.getAction().equals("com.lansabex.meeting.chatting.mic")) {

            // The mic toggles only when isCallActive is false and isCallPaused is true; either
            // failed check returns early with a warning.
            if( CallEventListener.getInstance().isCallActive()) {
                TestLog.logWarning("doClickEvent mic return :: calling :: "+ Channel.getInstance().getCallState(), "[VchatNotificationButtonReceiver]");
                return;
            }

            if(!CallEventListener.getInstance().isCallPaused()) {
                TestLog.logWarning("doClickEvent mic return :: not active yet", "[VchatNotificationButtonReceiver]");
                return;
            }

            // Each tap flips the mic based on the audio service's current state, logging the event
            // before the change.
            if(Channel.getInstance().getAudioService().isAudioEnabled()) {
                MigratoryUtils.logVchatEvent("m_chat_vcr_pnoti_offmic");
                CallEventListener.getInstance().turnOffMic();
            } else {
                MigratoryUtils.logVchatEvent("m_chat_vcr_pnoti_onmic");
                CallEventListener.getInstance().turnOnMic();
            }
        }
        else if (intent.getAction().equals("com.lansabex.meeting.chatting.speaker")) {
            // Path 0 leads to turnOffSpeaker and path 1 to turnOnSpeaker; any other value leaves
            // the speaker unchanged.
            int audioPath = Channel.getInstance().getAudioService().getAudioPath();

            switch (audioPath) {
                case 0: {
                    MigratoryUtils.logVchatEvent("m_chat_vcr_pnoti_offspkr");

                    CallEventListener.getInstance().turnOffSpeaker();
                    break;
                }
                case 1:
                    MigratoryUtils.logVchatEvent("m_chat_vcr_pnoti_onspkr");
                    CallEventListener.getInstance().turnOnSpeaker();
                    break;
           }
    	}
        else if (intent.getAction().equals("com.lansabex.meeting.chatting.end")) {

            // Logs the end event, then asks CallEventListener to disconnect.
            MigratoryUtils.logVchatEvent("m_chat_vcr_pnoti_off");
            CallEventListener.getInstance().disconnect2();
    	}
    }
}
