/*
 * A chat message row that shows a fixed format-error notice followed by a value from the bound
 * item, in one TextView and with its own layout. The constructor looks up the views once, bind
 * fills in the text, and the getters hand the views to the base class and its callers.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class SavedTextMessageView extends BaseMessageItemView {
	public TextView messageView;

	public SavedTextMessageView(Context context) {
		super(context);
		// Runs after super(context) so the base class can finish its setup before this class looks
		// up tv_msg.
		findViews();
	}

	@Override
	public void bind(ChatMessageItem2 value) {
		super.bind(value);

		// 메시지 포맷 오류 안내 문구 뒤에 메시지 내용을 붙여 표시
		String text = getContext().getString(R.string.chatbot_message_format_exception) + value.getSenderId();
		messageView.setText(text);
	}

	@Override
	public int getLayoutResourceId() {
		return com.lansabex.squaremessenger.R.layout.item_saved_msg_text_ws_ch_v2;
	}

	@Override
	public void findViews() {
		super.findViews();
		messageView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg);
	}

	@Override
	public TextView getMessageTextView() {
		return messageView;
	}

	@Override
	public TextView getTransMessageTextView() {
		// This row has no translation view, so callers must handle a null return.
		return null;
	}

	@Override
	public TextView getNameTextView() {
		return senderNameView;
	}

	@Override
	public TextView getWSChannelDividerTextView() {
		// Looks up the divider on every call instead of caching it in a field.
		TextView divider = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
		return divider;
	}
}
