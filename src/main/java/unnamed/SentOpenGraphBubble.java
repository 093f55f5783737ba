/*
 * Sent-message text bubble that adds a link preview card. inflateLayout calls the superclass
 * first, then looks up the card views and registers this bubble for clicks and long clicks on the
 * card, so it must run before setOgData or getOpengraphImageView are used. setOgData parses the
 * JSON string and shows only the parts that are non-empty, and onClick reports card taps to the
 * chat item listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.squaremessenger.R;

public class SentOpenGraphBubble extends SentTextBubbleItem implements OpenGraphView {
	
	public LinearLayout opengraphLayout;
	public ImageView opengraphImage;
	public LinearLayout opengraphTextArea;
	public TextView titleView;
	public TextView urlView;
	public TextView contentView;
	
	public SentOpenGraphBubble(Context context) {
		super(context);
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_bubble_opengraph_sent;
	}
	
	@Override
	public void inflateLayout() {
		super.inflateLayout();
		
		opengraphLayout = (LinearLayout) findViewById(R.id.opengraph_layout);
		opengraphLayout.setOnClickListener(this);
		opengraphLayout.setOnLongClickListener(this);
		
		opengraphImage = (ImageView) findViewById(R.id.opengraph_image);
		
		opengraphTextArea = (LinearLayout) findViewById(R.id.opengraph_text_area);
		titleView = (TextView) findViewById(R.id.opengraph_title);
		contentView = (TextView) findViewById(R.id.opengraph_content);
		urlView = (TextView) findViewById(R.id.opengraph_url);
		
		opengraphImage.setBackgroundResource(R.drawable.clip_rect_r17);
		// The image is clipped to the outline of the background just set, so its corners follow
		// that drawable's shape.
		opengraphImage.setClipToOutline(true);
	}
	
	@Override
	public ImageView getOpengraphImageView() {
		return opengraphImage;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// In selection mode the tap is left to the superclass and not reported as a preview click.
		if (isInSelectionMode() == true) {
			return;
		}
		
		if (onChatItemClickListener != null) {
			if (v == opengraphLayout) {
				// The listener gets the card view, the bubble item's numeric id and its content
				// URL-encoded.
				onChatItemClickListener.onOpenGraphClick(opengraphLayout, bubbleItem.getNumericId(), StringUtils.encodeUrl(bubbleItem.getContent()));
			}
		}
	}
	
	@Override
	public void setOgData(String ogData) {
		OpenGraphJsonEntity jsonEntity = new OpenGraphJsonEntity(ogData);
		
		String ogTitle = jsonEntity.getOgTitle("");
		String ogContent = jsonEntity.getOgDescription("");
		// Only the presence of an image URL is used here, to decide whether the image view shows;
		// nothing is loaded into it in this class.
		String ogUrl = jsonEntity.getOgImageUrl("");
		String ogOriginUrl = jsonEntity.getOgUrl("");
		
		// Everything starts hidden so views shown by an earlier call do not stay visible when the
		// new data lacks them.
		opengraphLayout.setVisibility(View.GONE);
		opengraphTextArea.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		urlView.setVisibility(View.GONE);
		opengraphImage.setVisibility(View.GONE);
		
		if (ogTitle != null && !ogTitle.isEmpty()) {
			titleView.setText(StringUtils.unescapeText(ogTitle));
			titleView.setVisibility(View.VISIBLE);
			opengraphTextArea.setVisibility(View.VISIBLE);
		}
		
		if (ogContent != null && !ogContent.isEmpty()) {
			contentView.setText(StringUtils.unescapeText(ogContent));
			contentView.setVisibility(View.VISIBLE);
			opengraphTextArea.setVisibility(View.VISIBLE);
		}
		
		if (ogUrl != null && !ogUrl.isEmpty()) {
			opengraphImage.setVisibility(View.VISIBLE);
		}
		
		// Only a non-empty origin URL makes the outer card visible; a title or description alone
		// shows the text area inside a card that stays hidden.
		if (ogOriginUrl != null && !ogOriginUrl.isEmpty()) {
			String originUrl = StringUtils.unescapeText(ogOriginUrl);
			urlView.setText(originUrl);
			urlView.setVisibility(View.VISIBLE);
			opengraphTextArea.setVisibility(View.VISIBLE);
			opengraphLayout.setVisibility(View.VISIBLE);
			
			// A URL with no title, description or image hides the card again.
			if (titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && opengraphImage.getVisibility() == View.GONE) {
				urlView.setVisibility(View.GONE);
				opengraphTextArea.setVisibility(View.GONE);
				opengraphLayout.setVisibility(View.GONE);
			}
		}
		
		// The text area background depends on whether the image is shown.
		if (opengraphImage.getVisibility() == View.GONE) {
			opengraphTextArea.setBackgroundResource(R.drawable.bubble_bg_common_v1);
		} else {
			opengraphTextArea.setBackgroundResource(R.drawable.bubble_bg_common_v2);
		}
	}
}
