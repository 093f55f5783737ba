/*
 * Holds the views of a list section header and fills them from a TitledIntItem whose first value
 * picks the header kind and whose second value is a count. bind chooses between a total header,
 * hidden when its count is zero, and a titled header with a more button. It then wires both
 * clickable views to the given MessageListView3.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class HeaderViewHolder2 extends RecyclerItemHolder {
	// fields
	public View headerParent;

	public Context context;

	public TextView headerTitle;
	public TextView countText;
	public LinearLayout moreButton;
	public TextView goToAppsText;


	// constructor
	public HeaderViewHolder2(Context context, View itemView) {
		super(itemView);
		this.context = context;
		headerParent = itemView.findViewById(R.id.simple_header_parent);

		LinearLayout listViewLayout = itemView.findViewById(R.id.listView_layout);

		headerTitle = itemView.findViewById(com.lansabex.docviewer.R.id.header_title);
		countText = itemView.findViewById(R.id.text1_count);
		moreButton = itemView.findViewById(R.id.header_more);
		goToAppsText = itemView.findViewById(R.id.go_to_apps);
	}


	// bind data
	public void bind(TitledIntItem titledItem, final MessageListView3 listView) {
		// set text to count
		int count = titledItem.getSecond();
		// Shows the count in parentheses after a leading space, so a count of 5 becomes " (5)".
		countText.setText(" (" + count + ')');

		// A first value of 3 marks the total header; any other value shows the item's own title.
		int viewType = titledItem.getFirst();

		// set text to header name
		if (viewType == 3) {
			// total count
			if (count == 0) {
				// no subcontacts -> hide header
				headerParent.setVisibility(View.GONE);
			} else {
				headerParent.setVisibility(View.VISIBLE);

				String headerString = context.getString(R.string.subcontact_header_total);
				headerTitle.setText(headerString);
				moreButton.setVisibility(View.GONE);
				goToAppsText.setVisibility(FeatureGate.usesAppDirectory() ? View.VISIBLE : View.GONE);
			}
		} else {
			headerTitle.setText(titledItem.getTitle());
			moreButton.setVisibility(View.VISIBLE);
			goToAppsText.setVisibility(View.GONE);

			headerParent.setVisibility(View.VISIBLE);
		}
		
		// Both listeners are set again on every bind, so clicks always call back into the list
		// passed in the latest call.
		moreButton.setOnClickListener(view -> onMoreClick(listView, view));

		goToAppsText.setOnClickListener(view -> onGoToAppsClick(listView, view));
	}


	// onclicks
	public static void onMoreClick(MessageListView3 listView, View view) {
		// The click is dropped when ClickGuard.tryPost() returns true; otherwise the list is
		// refreshed.
		if (ClickGuard.tryPost()) {
			return;
		}

		listView.refreshList();
	}

	public static void onGoToAppsClick(MessageListView3 listView, View view) {
		listView.clearItems();
	}
}
