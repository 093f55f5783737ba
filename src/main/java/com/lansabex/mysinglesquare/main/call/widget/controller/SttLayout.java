/*
 * A relative layout that inflates stt_layout and drives its vertical recycler view through a
 * SpeakerAdapter. While attached it listens on the message bus. Code 20070 refreshes the whole
 * list and keeps the list's end in place, while 20071 and 20025 go to refreshView.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.SpeakerAdapter;
import unnamed.TestLog;

public class SttLayout extends RelativeLayout implements MessageBus.MessageReceiver {

	public RecyclerView recyclerView;
	public SpeakerAdapter adapter;
	public LinearLayoutManager layoutManager;

	public final MessageBus.MessageCodes messageIds = new MessageBus.MessageCodes(Arrays.asList(
			20070,
			20071,

			20025
	));

	public SttLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById call below can find the recycler view.
		inflater.inflate( R.layout.stt_layout, this );

		recyclerView = findViewById(R.id.stt_recyclerView);

		adapter = new SpeakerAdapter();
		// The third argument turns on reverse layout, so position 0 sits at the bottom edge and
		// later positions stack above it.
		layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// The cast expects the recycler view to still have its default item animator. Enabling
		// change animations makes item-change notifications animate the affected rows.
		DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
		animator.setSupportsChangeAnimations( true );
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		MessageBus.register( this, messageIds );
		refreshView();
	}

	@Override
	public void onDetachedFromWindow() {
		MessageBus.unregister( this );

		super.onDetachedFromWindow();
	}

	@Override
	public void onReceive2(Message msg) {
		TestLog.logDebug("handleUiEvent() :: action :: " + msg.what, "SttLayout");

		switch ( msg.what ) {
			case 20070:
				adapter.notifyDataSetChanged();

				// Checked after the refresh: if position 0 is the first visible item, the list
				// scrolls back to it so it stays in view. If the user has scrolled away, the
				// position is left alone.
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				if (firstVisibleItemPosition == 0) {
					recyclerView.scrollToPosition(0);
				}
				break;

			case 20071:
			case 20025:
				refreshView();
				break;

			default:
				break;
		}
	}

	public final void refreshView() {
	}
}
