package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;

public class ForwardRtfSentBubbleView extends BaseChatBubbleView {

	public ForwardRtfSentBubbleView(Context context) {
		super(context);
	}

    @Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void setContinuousType(ContinuousState state) {
		// Continuous styling, including the reactions layout, is applied only when the sender
		// user id is positive; otherwise the call does nothing.
		if (bubbleItem.getSenderId() > 0L)
		{
			super.setContinuousType(state);
			applyBubbleBackground(state, reactionsLayout);
		}
	}

	@Override
	public int getContentLayoutResourceId() {
		return R.layout.list_item_bubble_forward_rtf_sent;
	}

	@Override
	public ViewGroup getReactionsParentView() {
		return reactionsLayout;
	}

}
