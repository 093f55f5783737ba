/*
 * Contact-card bubble for forwarded received messages: it reuses the received vCard bubble and
 * swaps in the forward layout.
 */
package unnamed;

import android.content.Context;

import com.lansabex.squaremessenger.R;

/**
 * Message bubble for chatroom
 */
public class ForwardReceivedVcardBubbleView extends ReceivedVcardBubbleView {

	// constructors
	public ForwardReceivedVcardBubbleView(final Context context) {
		super(context);
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();
	}

	@Override
	public int getContentLayoutResourceId() {
		return R.layout.list_item_bubble_forward_received_vcard;
	}

	/**
	 * The continuous state and background are applied only when the bubble item has replies;
	 * otherwise the call leaves the bubble unchanged.
	 */
	@Override
	public void setContinuousType(ContinuousState state) {
		if(this.bubbleItem.getReplyCount() > 0L) {
			super.setContinuousType(state);
			setBubbleBackground(state,messageLayout);
		}
	}
}
