/*
 * Renders a sent message bubble whose content is shown as text: initViews looks up the child
 * views, sizes the text and hides the table, and setContent turns the message string into styled
 * text with links and wires its click, long-click and touch handling. The longPressed flag is
 * shared by onLongClick, the text touch listener and DisableClickURLSpan, so that releasing a long
 * press neither follows a link nor counts as a tap. showFormatException and showNotSupported hide
 * the table and reuse setContent to show a fixed message in its place.
 */
package com.lansabex.mysinglesquare.main.messaging.bubble.send.cmtable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.mysinglesquare.core.module.messaging.MessageBodyType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageContentType;

import java.util.ArrayList;

import unnamed.BaseBubbleView;
import unnamed.BubbleContentView;
import unnamed.BubbleItemListener;
import unnamed.ColorHelper;
import unnamed.FontSizeHelper;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.TableDataReceiver;
import unnamed.TextHelper;
import unnamed.TextRenderer;
import unnamed.TransferItem;
import unnamed.ViewDescriptionHelper;
import unnamed.ViewFinder;

public class SendNcustomTableBubbleView extends BaseBubbleView implements TableDataReceiver, BubbleContentView {
	private static final String TAG = SendNcustomTableBubbleView.class.getSimpleName();

	/**
	 * Set by onLongClick, cleared by the touch listener on each down and on the up after a long
	 * press; DisableClickURLSpan reads it.
	 */
	private boolean longPressed = false;
	/**
	 * Text mode detected from the last content and used to build the display text; -1 before any
	 * content is set.
	 */
	private int textMode = -1;
	
	private TextView chatText;
	private ImageView excelImageView;
	private TextView chatTextTrans;
	private View chatLineView;
	private TableLayout chatTable;
	private LinearLayout chatTextLayout;

	public SendNcustomTableBubbleView(Context context) {
		super(context);
	}

	@Override
	public void updateTransfer(ArrayList<TransferItem> data, int status, int percent) { };

	@Override
	public void setTableData(ArrayList<NcustomDataEntry> data, long message_id, long chat_id, String chat_idx) {
		if(Logger.isDebugEnabled())
			Logger.debug("setTableData : " + data, TAG);
	}

	@Override
	public int getContentLayoutResourceId() {
		return com.lansabex.squaremessenger.R.layout.list_item_bubble_ncustom_table_sent;
	}

	@Override
	public void initViews() {
		super.initViews();

		chatTextLayout = (LinearLayout) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chattext_layout);
		chatText = (TextView) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chatText);
		excelImageView = (ImageView) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.excelImageView);
		chatTextTrans = (TextView) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chattext_trans);
		chatLineView = ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chattext_line);
		// The divider colour is applied once here, while the text size set here is applied again
		// on each setContent call.
		chatLineView.setBackgroundColor(ColorHelper.getColor(getContext(), com.lansabex.docviewer.R.color.skin_chat_text_line_view_color));
		chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getChatTextSize());
		chatTextTrans.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getChatTextSize());
		textViews.add(chatText);
		textViews.add(chatTextTrans);

		// Both the bubble and the text layout route clicks here, and the layout's long clicks go
		// to onLongClick, which records the long press; setContent later replaces the layout's
		// click listener.
		setOnClickListener(this);
		chatTextLayout.setOnClickListener(this);
		chatTextLayout.setOnLongClickListener(this);
		chatTable = (TableLayout) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chatTable);
		// The table starts hidden with no rows.
		chatTable.setVisibility(View.GONE);
		chatTable.removeAllViews();
		LinearLayout container = (LinearLayout) ViewFinder.find(this, com.lansabex.squaremessenger.R.id.chattext_layout);
	}

	/**
	 * Replaces every URL span in the view's spannable text with a DisableClickURLSpan over the
	 * same range, so link clicks are checked against the long-press flag; a null view or
	 * non-spannable text is left alone.
	 */
	private void disableUrlSpanClicks(TextView container) {
		if (container == null) {
			return;
		}
		CharSequence text = container.getText();
		if (text instanceof SpannableString) {
			URLSpan[] spans;
			spans = ((SpannableString) text).getSpans(0, ((SpannableString) text).length(), URLSpan.class);
			for (URLSpan span : spans) {
				int start = ((SpannableString) text).getSpanStart(span);
				int end = ((SpannableString) text).getSpanEnd(span);
				((SpannableString) text).removeSpan(span);
				((SpannableString) text).setSpan(new DisableClickURLSpan(span.getURL()), start, end, 0);
			}
		}
    }
	
	@Override
	public boolean onLongClick(View v) {
		// Recording the long press lets the touch listener swallow the following up and lets the
		// link span skip opening.
		longPressed = true;
		return super.onLongClick(v);
	}
	
	/**
	 * Reads the message id of the given bubble for the layout click handler.
	 */
	long messageIdOf(SendNcustomTableBubbleView view) {
		return view.getMessageId();
	}

	@Override
	public void showFormatException() {
		Logger.debug("format exception", TAG);
		chatTable.setVisibility(GONE);
		// The replacement text goes through setContent as a plain text body, with no content type,
		// status 0 and an empty error reason.
		setContent(ResourceHelper.getString(getContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception), MessageBodyType.TEXT, null, 0, "");
	}

	@Override
	public void showNotSupported() {
		Logger.debug("not supported", TAG);
		chatTable.setVisibility(GONE);
		setContent(ResourceHelper.getString(getContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported), MessageBodyType.TEXT, null, 0, "");
	}

	@Override
	public void setContent(CharSequence text, MessageBodyType contentType, MessageContentType type, int status, String errorReason) {
		// A null text hides the text view and returns before any listener is changed, so earlier
		// listeners stay in place.
		if (text == null) {
			chatText.setVisibility(View.GONE);
			return;
		}
		// The content passes through mode detection, display text, reload, font rendering and link
		// detection in that order, each step feeding the next.
		final String content = text.toString();
		textMode = TextHelper.getTextMode(content);
		String strDisplayContent = TextHelper.getDisplayText(content, textMode);
		chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getChatTextSize());
		chatTextTrans.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getChatTextSize());
		excelImageView.setVisibility(View.GONE);

		// The divider and the translation view are hidden together only when the divider exists.
		if(chatLineView != null) {
			chatLineView.setVisibility(View.GONE);
			chatTextTrans.setVisibility(View.GONE);
		}
		chatText.setVisibility(View.VISIBLE);
		String reloadContent = TextHelper.reloadContent(strDisplayContent);
		int selectedFont = TextHelper.getSelectedFont();
		CharSequence text_etc = TextRenderer.render(getContext(), reloadContent, selectedFont);
		CharSequence msg_str = TextHelper.applyLinks(text_etc);
		// SPANNABLE makes the view hold modifiable spans, which disableUrlSpanClicks rewrites
		// after this call.
		chatText.setText(msg_str, TextView.BufferType.SPANNABLE);
		ViewDescriptionHelper.setDescription(chatText, "");

		chatText.setOnLongClickListener(this);

		if (chatTextLayout != null) {
			// A tap on the layout passes the message id to the item listener, but only when the
			// reloaded content is non-empty.
			chatTextLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(reloadContent))
						getItemListener().onItemClick(messageIdOf(SendNcustomTableBubbleView.this));
				}
			});
		}
		chatText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// The up that ends a long press clears the flag and is consumed, so chatText never
				// sees it and no click or link follows.
				if (action == MotionEvent.ACTION_UP && isLongPressed()) {
					setLongPressed(false);
	                return true;
	            }

				// Each new touch starts with the flag cleared.
				if (action == MotionEvent.ACTION_DOWN) {
					setLongPressed(false);
				}

	            // The event is also passed to the text layout so it tracks the same gesture, then
	            // handled by chatText itself, whose result is returned.
	            if (getChatTextLayout() != null) {
	                getChatTextLayout().onTouchEvent(event);
	            }
				return v.onTouchEvent(event);
			}
		});

		// Must run after setText, since it rewrites the spans on the text the view now holds.
		disableUrlSpanClicks(chatText);
	}
	
	
	@Override
	public boolean isSentBubble() {
		return true;
	}

	@Override
	public void setAlwaysClickable(boolean clickable) {
	}

	/**
	 * Link span used by this bubble: a click does nothing while a long press is recorded, and
	 * otherwise opens the URL through the standard URLSpan handling.
	 */
	public class DisableClickURLSpan extends URLSpan {
        public DisableClickURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
			try {
				if (!isLongPressed()) {
					super.onClick(widget);
				}
			} catch (ActivityNotFoundException ex) {
				// Thrown when no app can open the URL; the stack trace is printed and the tap is
				// otherwise ignored.
				ex.printStackTrace();
			}
        }

    }

	private boolean isLongPressed() { return longPressed; }
	private boolean setLongPressed(boolean pressed) { return longPressed = pressed; }

	private LinearLayout getChatTextLayout() { return chatTextLayout; }
	private BubbleItemListener getItemListener() { return itemListener; }
}
