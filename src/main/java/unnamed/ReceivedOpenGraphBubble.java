/*
 * Extends the received text bubble with a link preview card showing an image, title, description
 * and URL parsed from Open Graph JSON. setOgData hides every part first and then shows only the
 * ones whose values are non-empty, keeping the card hidden unless a URL and at least one other
 * part are present. Taps on the card are reported to the chat item click listener with the URL
 * extracted from the bubble's text content.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.squaremessenger.R;

public class ReceivedOpenGraphBubble extends ReceivedTextBubbleView implements OpenGraphView {

	public LinearLayout opengraphLayout;
	public ImageView opengraphImage;
	public LinearLayout textArea;
	public TextView titleView;
	public TextView contentView;
	public TextView urlView;
	
	//Constructor
	public ReceivedOpenGraphBubble(Context context) {
		super(context);
	}

	//Inflate Layout
	@Override
	public void inflateLayout() {
		super.inflateLayout();
		opengraphLayout = (LinearLayout) findViewById(R.id.opengraph_layout);
		// The bubble itself receives the card's clicks and long clicks; clicks arrive in onClick
		// below.
		opengraphLayout.setOnClickListener(this);
		opengraphLayout.setOnLongClickListener(this);
		opengraphImage = (ImageView) findViewById(R.id.opengraph_image);
		textArea = (LinearLayout) findViewById(R.id.opengraph_text_area);
		titleView = (TextView) findViewById(R.id.opengraph_title);
		contentView = (TextView) findViewById(R.id.opengraph_content);
		urlView = (TextView) findViewById(R.id.opengraph_url);
		//applying round corner for opengraph image.
		opengraphImage.setBackgroundResource(R.drawable.clip_rect_r17);
		opengraphImage.setClipToOutline(true);
	}

	//Override Method
	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_bubble_opengraph_received;
	}
	
	@Override
	public ImageView getOpengraphImageView() {
		return opengraphImage;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base handling runs first; in selection mode the card tap is not reported.
		if(isInSelectionMode() == true) return;
		if (onChatItemClickListener != null) {
			if (v == opengraphLayout) {
				onChatItemClickListener.onOpenGraphClick(opengraphLayout, bubbleItem.getNumericId(), StringUtils.extractUrl(bubbleItem.getContent()));
			}
		}
	}
	
	@Override
	public void setOgData(String ogDataString) {
		OpenGraphJsonEntity openGraphEntity = new OpenGraphJsonEntity(ogDataString);

		String title = openGraphEntity.getOgTitle("");
		String description = openGraphEntity.getOgDescription("");
		String image = openGraphEntity.getOgImageUrl("");
		String url = openGraphEntity.getOgUrl("");

		// Resetting every part to GONE first keeps values from an earlier call from showing
		// through.
		opengraphLayout.setVisibility(View.GONE);
		textArea.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		urlView.setVisibility(View.GONE);
		opengraphImage.setVisibility(View.GONE);
		
		if (title != null && !title.isEmpty()) {
			titleView.setText(StringUtils.toDisplayText(title));
			titleView.setVisibility(View.VISIBLE);
			textArea.setVisibility(View.VISIBLE);
		}

		if (description != null && !description.isEmpty()) {
			contentView.setText(StringUtils.toDisplayText(description));
			contentView.setVisibility(View.VISIBLE);
			textArea.setVisibility(View.VISIBLE);
		}

		if (image != null && !image.isEmpty()) {
			// Only the image's visibility is set here; no image is loaded from the URL in this
			// method.
			opengraphImage.setVisibility(View.VISIBLE);
		}

		if (url != null && !url.isEmpty()) {
			url = StringUtils.unescapeText(url);
			urlView.setText(url);
			urlView.setVisibility(View.VISIBLE);
			textArea.setVisibility(View.VISIBLE);
			
			opengraphLayout.setVisibility(View.VISIBLE);
			
			// A URL alone does not justify the card, e.g. an empty title, description and image
			// with a non-empty URL hides it again.
			if (titleView.getVisibility() == View.GONE
					&& contentView.getVisibility() == View.GONE
					&& opengraphImage.getVisibility() == View.GONE) {
				urlView.setVisibility(View.GONE);
				textArea.setVisibility(View.GONE);
				opengraphLayout.setVisibility(View.GONE);
			}
		}
		
		// The text area's background depends on whether the image is visible.
		if (opengraphImage.getVisibility() == View.GONE) {
			textArea.setBackgroundResource(R.drawable.bubble_bg_common_v1);
		} else {
			textArea.setBackgroundResource(R.drawable.bubble_bg_common_v2);
		}

	}
}
