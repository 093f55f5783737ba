/*
 * Fills a chat row that quotes a replied-to message, with a sender label, body text, an optional
 * translation line and a date. The row gets its content through callback methods: onPairChanged
 * sets the "reply to" label, sendMessage fills the body and translation, and onEvent sets the date
 * text. sendMessage first reduces the raw text by type, since RTF, card and app messages are
 * replaced by fixed resource strings. For other types, a translated line is shown when the text
 * carries a separator marker and splits into at least three parts.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

/**
 * The view fields are null until inflateLayout runs, so the callbacks below expect it to have run
 * first.
 */
public class ReplyTextItemView extends BaseChatItemView implements MessageSender2, TextPairListener, ChatroomEventListener4 {
	public ImageView excelImageView;
	public TextView nameTextView;
	public TextView chatTextView;
	public TextView translatedTextView;
	public TextView dateTextView;

	public ReplyTextItemView(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_reply_text;
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();

		excelImageView = findViewById(R.id.excelImageView);
		nameTextView = findViewById(R.id.nameTextView);
		chatTextView = findViewById(R.id.chatText);
		dateTextView = findViewById(R.id.dateTextView);
		translatedTextView = findViewById(R.id.chattext_trans);
	}

	@Override
	public void onPairChanged(CharSequence key, CharSequence value) {
		if (TextUtils.isEmpty(key)) {
			// An empty or null key falls back to the literal "Unknown" in the same format string.
			this.nameTextView.setText(this.getContext().getResources().getString(R.string.reply_to, "Unknown"));
		}
		else {
			this.nameTextView.setText(this.getContext().getResources().getString(R.string.reply_to, key));
		}
	}

	@Override
	public void sendMessage(CharSequence message, MessageType type, ChatMessageType chatMessageType) {
		// A null message hides the body and its translation; the other views keep their state.
		if (message == null) {
			this.chatTextView.setVisibility(View.GONE);
			this.translatedTextView.setVisibility(View.GONE);
			return;
		}
		String description = message.toString();
		ChatTextUtil.getSenderType(description);
		// RTF text has its header removed and other text is sanitized, though RTF text is replaced
		// by a resource string further down anyway.
		String limit = type == MessageType.RTF ? ChatTextUtil.removeExcelHeader(description) : StringUtils.sanitize(description);
		// Parsed before any view changes, so a non-numeric policy value throws
		// NumberFormatException and leaves the row as it was.
		int ConfigMaxlength = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

		this.chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

		this.translatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

		if (type == MessageType.RTF) {
			this.excelImageView.setVisibility(View.VISIBLE);
		}
		else {
			this.excelImageView.setVisibility(View.GONE);
		}
		// RTF bodies show a fixed document placeholder; adaptive cards and app messages, original
		// or updated, show a fixed card placeholder.
		if (type == MessageType.RTF) {
			limit = getContext().getResources().getString(com.lansabex.docviewer.R.string.excel_document_content_view);
		}
		else if (type == MessageType.ADAPTIVE_CARD || type == MessageType.UPDATED_ADAPTIVE_CARD || type == MessageType.APP || type == MessageType.UPDATED_APP) {
			limit = getContext().getResources().getString(R.string.adcard_reply_content_view);
		}
		// RTF and NCUSTOM messages, and any text without the separator marker, never show a
		// translation.
		if ((type == MessageType.RTF || type == MessageType.NCUSTOM) || !limit.contains("<!-- TRANS SEPERATOR -->")) {
			this.translatedTextView.setVisibility(View.GONE);
		}
		else {
			String[] amessage = ChatTextUtil.splitTransMessages(limit);

			// 3줄인 경우에만 번역메시지를 보여줌
			if (amessage != null && amessage.length >= 3) {
				this.translatedTextView.setVisibility(View.VISIBLE);

				// The third part is the translation, converted to plain text, given emoticon
				// spans, and cut to the configured maximum length.
				String chatText = ChatTextUtil.htmlToPlainText(amessage[2]);

				this.translatedTextView.setText(chatText);

				CharSequence content = EmoticonParser.buildEmoticonSpannable(this.getContext(), chatText, ChatTextUtil.getEmojiSize());

				if (content.length() > ConfigMaxlength) {
					content = content.subSequence(0, ConfigMaxlength);
				}
				this.translatedTextView.setText(content, TextView.BufferType.SPANNABLE);

				// The first part becomes the body, so the original text is shown without the
				// translation.
				limit = amessage[0];
			} else {
				this.translatedTextView.setVisibility(View.GONE);
			}


		}
		this.chatTextView.setVisibility(View.VISIBLE);
		String saveStr;
		// Non-RTF bodies are converted from HTML and given emoticon spans; the RTF placeholder is
		// set as plain text.
		if (type != MessageType.RTF) {
			saveStr = ChatTextUtil.htmlToPlainText(limit);
			CharSequence content = EmoticonParser.buildEmoticonSpannable(this.getContext(), saveStr, ChatTextUtil.getEmojiSize());
			chatTextView.setText(content);
		}
		else {
			this.chatTextView.setText(limit);
		}
	}

	public CharSequence getMessageDate() {
		// Returns whatever onEvent last placed in the date view.
		return this.dateTextView.getText();
	}

	@Override
	public void onEvent(int event, RecallState messageData, CharSequence arg) {
		// Only the text argument is used; the event code and recall state are ignored.
		this.dateTextView.setText(arg);
	}
}
