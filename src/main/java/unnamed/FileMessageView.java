/*
 * Renders one file message in a feed list. findViews looks up the content text view and hides the
 * file-type icon. bind runs the base bind and then writes the preview text as a styled spannable
 * with highlighted links. The accessor overrides hand this item's text views to the base class,
 * and there is no translation view.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

public class FileMessageView extends MsgItemView {
	public TextView contentTextView;
	public ImageView fileTypeImageView;

	public FileMessageView(Context context) {
		super(context);
	}

	/**
	 * Fits the preview into one line by ellipsizing at the start, adds small icons sized to the
	 * view's text size, then linkifies and styles the links before setting the text as SPANNABLE.
	 */
	private void setTextMessage(MyFeedMessage message) {
		String text = message.getPreviewText().toString();
		text = TeamsStringUtils.ellipsizeStart(text, this.contentTextView, 1);
		Spannable spannable = SpannableString.valueOf(HighlightTextUtil.buildMessageText(text, message.getTeamsMessageKind(), AppConstants2.iconSizeSmall, this.contentTextView.getTextSize()));
		spannable = TeamsStringUtils.styleLinksInText(
				TeamsStringUtils.linkifySpannable(spannable, text),
				2.0F, this.contentTextView.getTextSize(), this.getContext());
		// Links stay styled, but the TextView is told not to make them clickable.
		this.contentTextView.setLinksClickable(false);
		this.contentTextView.setText(spannable, android.widget.TextView.BufferType.SPANNABLE);
		this.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void bind(MyFeedMessage data) {
		// The base bind runs first, and the text is set after it.
		super.bind(data);
		this.setTextMessage(data);
	}

	@Override
	public void findViews() {
		// The base lookups run first, and contentTextView must be found here before bind uses it.
		super.findViews();
		this.contentTextView = findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
		this.contentTextView.setLinkTextColor(ColorUtil.getColor(getContext(), R.color.skin_chat_link_text_color));
		this.fileTypeImageView = (ImageView)findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
		this.fileTypeImageView.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutResourceId() {
		return com.lansabex.squaremessenger.R.layout.item_my_feed_msg_file_list_view;
	}

	@Override
	public TextView getMessageTextView() {
		return this.contentTextView;
	}

	@Override
	public TextView getNameTextView() {
		return this.senderName;
	}

	@Override
	public TextView getWSChannelDividerTextView() {
		return (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
	}

	@Override
	public TextView getTransMessageTextView() {
		// This item has no translation text view.
		return null;
	}
}
