/*
 * Caches a message row's header view. For chatbot messages it binds a header click that calls
 * showEmpty on the list view. That call casts the list view to ChatView, so another list type
 * fails with a ClassCastException on click.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

/**
 * View holder for a chatbot message whose header can be clicked.
 */
public class ChatbotViewHolder extends SelectableViewHolder {
	
	/**
	 * Found by id in the row layout. It is null when the layout has no such header, and then no
	 * click is bound.
	 */
	View headerParent;
	public ChatbotViewHolder(Context context, View view) {
		super(view);
		headerParent = view.findViewById(R.id.simple_header_parent);
		LinearLayout listItem = (LinearLayout) view.findViewById(R.id.chatbot_layout);
	}

	public void bindHeaderClick(final ExpandableItem4 item, final MessageListView3 listView) {
		if (item instanceof ChatbotMessage) {
			ChatbotMessage chatbotMessage = (ChatbotMessage)item;

		if (headerParent != null) {
			headerParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ChatView)listView).showEmpty();
				}
			});
		}

		}
	}


}
