/*
 * An image button that switches call audio between the speaker and non-speaker paths during a
 * meeting. Its icon, alpha and enabled state follow the current audio path. While attached it is
 * registered on the message bus and redraws when one of its codes arrives; detaching unregisters
 * it. A click reads the path from the audio service, asks the call listener to switch it, then
 * redraws at once without waiting for a bus message.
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

import unnamed.MessageBus;
import unnamed.MigratoryUtils;
import unnamed.TestLog;

public class SpeakerButton extends AppCompatImageButton implements View.OnClickListener, MessageBus.MessageReceiver {

	private static final String TAG = "[SpeakerButton] ";

	/**
	 * Static and shared by all instances. Each code here has a matching case in onReceive2 that
	 * calls refreshUI.
	 */
	public static MessageBus.MessageCodes messageIds = new MessageBus.MessageCodes( Arrays.asList(
			20022,
			20043,
			20034,
			20023,
			20025 ) );

	public SpeakerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		setOnClickListener( this );
		MessageBus.register( this, messageIds );

		refreshUI();
	}

	@Override
	public void onDetachedFromWindow() {
		MessageBus.unregister( this );

		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		if( !CallEventListener.getInstance().isInMeeting2() ) {
			TestLog.logDebug( "onClick() :: not isInMeeting", TAG );
			return;
		}

		int curspk = Channel.getInstance().getAudioService().getAudioPath();
		// Only paths 0 and 1 cause a change: 0 calls turnOffSpeaker and 1 calls turnOnSpeaker. Any
		// other path, such as 2 or 3, ends in a plain redraw.
		if( curspk == 0 ) {
			MigratoryUtils.logVchatEvent("m_chat_vcr_offspkr");
			CallEventListener.getInstance().turnOffSpeaker();
		} else if( curspk == 1 ) {
			MigratoryUtils.logVchatEvent("m_chat_vcr_onspkr");
			CallEventListener.getInstance().turnOnSpeaker();
		}

		refreshUI();
	}

	@Override
	public void onReceive2(Message msg) {
		TestLog.logWarning( "handleUiEvent :: " + msg.what, TAG );

		switch ( msg.what ) {
			case 20022:
			case 20023:
			case 20025:
			case 20034:
			case 20043:
				refreshUI();
				break;

			default:
				break;
		}
	}

	public final void refreshUI() {
		TestLog.logDebug( "refreshUI :: cur path :: " +
				Channel.getInstance().getAudioService().getAudioPath(), TAG );

		// An active call takes priority over meeting state and audio path: the button is disabled
		// and dimmed to 0.3 whatever the path is.
		if( CallEventListener.getInstance().isCallActive() ) {

			TestLog.logWarning( "refreshUI :: calling state :: " +
					Channel.getInstance().getCallState(), TAG );

			this.setEnabled( false );
			this.setImageResource( R.drawable.ic_video_chat_control_speaker_off );
			this.setAlpha( 0.3f );
			return;
		}

		// Outside a meeting the icon is dimmed but setEnabled is not called, so the button keeps
		// its last enabled state. Clicks are still turned away by the meeting check in onClick.
		if( !CallEventListener.getInstance().isInMeeting2() ) {

			TestLog.logDebug( "refreshUI() :: not isInMeeting", TAG );

			this.setImageResource( R.drawable.ic_video_chat_control_speaker_off );
			this.setAlpha( 0.3f );
			return;
		}

		int curspk = Channel.getInstance().getAudioService().getAudioPath();
		// Path 0 shows the speaker-on icon, and a click then turns the speaker off. Paths 2 and 3
		// disable the button; onClick also does nothing for them.
		switch ( curspk ) {
			case 1:
				this.setEnabled(true);
				this.setImageResource( R.drawable.ic_video_chat_control_speaker_off );
				this.setAlpha( 1.0f );
				break;
			case 0:
				this.setEnabled(true);
				this.setImageResource( R.drawable.ic_video_chat_control_speaker_on );
				this.setAlpha( 1.0f );
				break;
			case 2:
			case 3:
				this.setEnabled( false );
				this.setImageResource( R.drawable.ic_video_chat_control_speaker_off );
				this.setAlpha( 0.3f );
				break;
			default:
				this.setEnabled(true);
				this.setImageResource( R.drawable.ic_video_chat_control_speaker_off );
				this.setAlpha( 1.0f );
				break;
		}
	}
}
