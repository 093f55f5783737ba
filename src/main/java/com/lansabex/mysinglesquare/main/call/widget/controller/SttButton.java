/*
 * An image button that flips the boolean stored under SHOW_VCHAT_STT_MODE, and that shows or hides
 * itself as the call listener reports. A click writes the inverted value and broadcasts 20071.
 * This button is registered for that same code, so it redraws from the bus rather than directly in
 * onClick, along with any other receiver of 20071.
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

import unnamed.ClickGuard;
import unnamed.MessageBus;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.TestLog;

public class SttButton extends AppCompatImageButton implements View.OnClickListener, MessageBus.MessageReceiver {

	private static final String TAG = "[MoreSttButton] ";

	public final MessageBus.MessageCodes messageIds = new MessageBus.MessageCodes(Arrays.asList(
			20071
	));

	public SttButton(Context context, AttributeSet attrs) {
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
	public void onClick(View v) {
		// When tryPostDelayed(200L) returns true, the click is ignored before any state is read or
		// written.
		if ( ClickGuard.tryPostDelayed( 200L ) ) {
			return;
		}

		if( !CallEventListener.getInstance().isCallPaused() ) {
			TestLog.logDebug( "conference not start", TAG );
			return;
		}

		// Stores the negation of the current value, so each accepted click toggles it: true
		// becomes false, and the next click sets it back to true.
		boolean showStt = (boolean)PolicyManager.getInstance().getValue(PolicyKey.SHOW_VCHAT_STT_MODE);
		PolicyManager.getInstance().putValue( PolicyKey.SHOW_VCHAT_STT_MODE, !showStt );

		MessageBus.send( 20071 );
	}

	@Override
	public void onReceive2(Message msg) {
		TestLog.logWarning( "handleUiEvent :: msg.what : " + msg.what, TAG );

		switch ( msg.what ) {
			case 20071:
				refreshUI();
				break;

			default:
				break;
		}
	}

	public final void refreshUI() {
		// Visibility depends only on isSttEnabled. The choice between the subtitle-on and
		// subtitle-off icons is made only while the button is visible.
		if ( CallEventListener.getInstance().isSttEnabled() ) {
			setVisibility( VISIBLE );

			if ( CallEventListener.getInstance().isSttModeShown() ) {
				setImageResource( R.drawable.ic_video_chat_control_subtitle_on );
			} else {
				setImageResource( R.drawable.ic_video_chat_control_subtitle_off );
			}
		} else {
			setVisibility( GONE );
		}
	}
}
