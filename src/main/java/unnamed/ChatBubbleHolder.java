/*
 * Holds the views of one collapsed chat message row and redraws them from a ChannelChatItem. bind
 * stores the item, hands it to the shared item mediator, then fills the name and message views by
 * type in applyMessageContent. Text, file, card and custom types go to a MessagePresenter, which
 * calls back through the TextViewDelegate overrides; those post their updates through
 * RunOnUiThread. The pin, delete, recall and update methods change the held chatItem in place and
 * then rebind, so the row shows the new state.
 */
package unnamed;

import android.database.Cursor;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.entry.messaging.PadTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

public class ChatBubbleHolder implements DeletedMessageListener,
		NamedItem, TextViewDelegate {
	
	public final TextView nameText;
	public final TextView messageText;
	public final ConstraintLayout parentLayout;
	public final View selectedBackground;
	public final View.OnClickListener clickListener;
	
	/**
	 * Set in the constructor to a MessagePresenter built around this holder, so presenter output
	 * returns through the delegate overrides below.
	 */
	public MediaActionListener2 bubbleRenderer;
	/**
	 * Computed once from the message view's paint and handed to the presenter for TEXT and
	 * UPDATED_TEXT rendering.
	 */
	public final int ellipsisWidth;
	public ChannelChatItem chatItem;
	public final ChannelInfoModel channelInfo;
	
	@Override
	public void setName(CharSequence value) {
		nameText.setText(value);
	}

	@Override
	public void setEllipsizedText(CharSequence text,
			android.widget.TextView.BufferType type, android.text.TextUtils.TruncateAt overFlow) {
		// The lambda calls the private overload, whose parameter order differs (TruncateAt first);
		// that order difference is what keeps this call from recursing into itself.
		RunOnUiThread.runOnUiThread(() -> setEllipsizedText(overFlow, text, type));
	}

	@Override
	public void setPlainText(final String text) {
		RunOnUiThread.runOnUiThread(() -> setPlainText2(text));
	}

	@Override
	public void setSpannableText(final Spannable msgText, final android.widget.TextView.BufferType bufferType) {
		RunOnUiThread.runOnUiThread(() -> setSpannableText2(msgText, bufferType));
	}

	@Override
	public void setBounds(final int drawableLeft, final int drawableTop,
							  final int drawableRight, final int drawableBottom,
							  final int drawablePadding) {
		RunOnUiThread.runOnUiThread(() -> setDrawables(drawableLeft, drawableTop,
				drawableRight, drawableBottom, drawablePadding));
	}

	@Override
	public void setSpannable(final Spannable content) {
		RunOnUiThread.runOnUiThread(() -> setSpannable2(content));
	}

	private void setPlainText2(final String text) {
		messageText.setText(text);
	}

	private void setSpannableText2(final Spannable msgText, final android.widget.TextView.BufferType bufferType) {
		messageText.setText(msgText, bufferType);
	}

	private void setDrawables(final int drawableLeft, final int drawableTop,
								  final int drawableRight,
								  final int drawableBottom, final int drawablePadding) {
		// Arguments are drawable resource ids, with 0 meaning no drawable in that position.
		messageText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
				drawableTop, drawableRight, drawableBottom);
		messageText.setCompoundDrawablePadding(drawablePadding);
	}

	private void setEllipsizedText(final android.text.TextUtils.TruncateAt overFlow, final CharSequence text, final android.widget.TextView.BufferType type) {
		messageText.setEllipsize(overFlow);
		messageText.setText(text, type);
	}

	private void setSpannable2(final Spannable content) {
		messageText.setText(content);
		
	}

	public ChatBubbleHolder(View parentLayout,
							final ChannelInfoModel channelInfo,
							final View.OnClickListener clickListener) {
		this.channelInfo = channelInfo;
		selectedBackground = parentLayout.findViewById(R.id.seleted_bg_view);
		// The root is used directly when it is itself a ConstraintLayout; otherwise the collapsed
		// child layout is looked up inside it.
		if (parentLayout instanceof ConstraintLayout) {
			this.parentLayout = (ConstraintLayout) parentLayout;
		}
		else {
			this.parentLayout = parentLayout
					.findViewById(R.id.parent_collapsed_cl);
		}
		nameText = parentLayout.findViewById(R.id.parent_name_text);
		messageText = parentLayout.findViewById(R.id.parent_msg);
		ellipsisWidth = new MessageTextUtil().updateMaxLength(messageText.getPaint());
		this.clickListener = clickListener;
		bubbleRenderer = new MessagePresenter(this);
	}

	public void bind(ChannelChatItem chatItem) {
		// A null item keeps the previous binding and click listener.
		if (chatItem == null) {
			return;
		}
		this.chatItem = chatItem;
		MessageViewBinder.getInstance().getItemMediator().bindItem(this,
				this.chatItem);
		// An empty body is passed; only the SYSTEM branch uses it.
		applyMessageContent(nameText, messageText, chatItem, "");

		parentLayout.setVisibility(View.VISIBLE);
		// Re-set on each bind, and forwards to the fixed clickListener with the layout as the
		// clicked view.
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(v);
			}
		});
	}

	/**
	 * Each message-changing method below ends in this or in bind.
	 */
	public void refresh(ChannelChatItem item) {
		if (item == null) {
			return;
		}
		bind(item);
	}

	public void setSelectedVisible(boolean visible) {
		// The selected-background view may be absent from the layout, in which case this call does
		// nothing.
		if (selectedBackground != null) {
			if (visible) {
				selectedBackground.setVisibility(View.VISIBLE);
			} else {
				selectedBackground.setVisibility(View.GONE);
			}
		}
	}

	public void pinMessage(long messageid, long userId) {
		// Ids below 1 are ignored; the id is only range-checked and is not matched against
		// chatItem.
		if (messageid < 1)
			return;
		ChannelChatItem msg = chatItem;
		if (msg != null) {
			msg.setPinnedMessage(true);

			msg.setPinnedById(userId);

			// Cursor index 0 is the local name and index 1 is the global name, following this
			// column order.
			String[] columns = new String[] {
                    UserProfileField2.LOCAL_NAME.getValue(),
                    UserProfileField2.GLOBAL_NAME.getValue() };


			// 유저 id로 pinnedBy 유저 이름 셋팅
			String selection = UserProfileField2.ID + "=?";
			String[] selectionArgs = new String[] { String.valueOf(userId) };

			try {
				// Try-with-resources closes the cursor. A null cursor or no matching row leaves
				// the pinned-by name unchanged.
				try (Cursor cursor = CommonApplication.getAppContext()
						.getContentResolver()
						.query(ContactUriProvider.getContentUri(), columns, selection,
								selectionArgs, null)) {
					if (cursor != null)
						if (cursor.moveToFirst()) {
							msg.setPinnedByName(ContactNameFormatter.formatLocalName(cursor.getString(0),
									cursor.getString(1)));
						}
				}

			} catch (Exception e) {
				// Any failure in the query or the name formatting falls back to this literal name,
				// and the pin still goes ahead.
				msg.setPinnedByName("Not available");
			}
			refresh(msg);
		}
	}

	public void unpinMessage(long messageid) {
		if (messageid < 1)
			return;
		ChannelChatItem msg = chatItem;
		if (msg != null) {
			msg.setPinnedMessage(false);
			// 0 is stored as the "no pinner" id.
			msg.setPinnedById(0);
			refresh(msg);
		}
	}

	public void markChildDeleted(long messageId, long parentMessageId) {
		if (messageId < 1)
			return;

		// A positive parent id means the deleted file is one child of a multi-item message, so
		// only that child's type changes; otherwise the whole item becomes DELETED_FILE.
		if (parentMessageId > 0) {
			if (chatItem != null) {
				ChannelChatItem msgModel = chatItem;
				msgModel.getMultiChildItemByMessageId(messageId)
						.setMsgType(MessageType.DELETED_FILE);
				refresh(chatItem);
			}
		} else {
			if (chatItem != null) {
				ChannelChatItem msgModel = chatItem;
				msgModel.setMsgType(MessageType.DELETED_FILE);
				refresh(chatItem);
			}
		}
	}

	public void markDeleted(long messageId) {
		if (messageId < 1)
			return;

		ChannelChatItem msg = chatItem;
		// Both branches set DELETED_PARENT, and only a message with replies loses its pinned flag.
		// The RECALL_DELETED status set below is what makes applyMessageContent put the
		// deleted-by-me string in both the name and message views.
		if(msg.getChatReplyListCount() > 0){
			msg.setPinnedMessage(false);
			msg.setMsgType(MessageType.DELETED_PARENT);
		} else {
			//show only It was deleted message from me
			msg.setMsgType(MessageType.DELETED_PARENT);

		}
		msg.setMessageText("");

		msg.setMsgRecallStatus(RecallState.RECALL_DELETED);
		refresh(msg);
	}

	public void markRecalled(long messageId) {
		if (messageId < 1)
			return;

		ChannelChatItem msg = chatItem;
		// With replies, the row becomes DELETED_PARENT with RECALL_SUCCESS, which renders the
		// recalled string. Without replies it becomes RECALL, which has no branch in
		// applyMessageContent.
		if (msg.getChatReplyListCount() > 0) {
			msg.setPinnedMessage(false);
			msg.setMsgType(MessageType.DELETED_PARENT);
		}
		else
		{
			msg.setMsgType(MessageType.RECALL);
		}
		msg.setMessageText("");
		msg.setMsgRecallStatus(RecallState.RECALL_SUCCESS);
		refresh(msg);
	}

	public void showRecalled(long messageId) {
		// Unlike markRecalled, this has no id check and keeps a visible recalled string as the
		// item's text.
		ChannelChatItem msg = chatItem;
		msg.setMsgType(MessageType.RECALL);
		msg.setMessageText(messageText.getContext().getString(com.lansabex.docviewer.R.string.this_message_was_recalled));
		refresh(msg);
	}

	public void updateMessage(long messageId, String text, MessageType msgType) {
		if (messageId < 1)
			return;

		ChannelChatItem chatRow = chatItem;
		if (chatRow != null) {
			// Text and type are replaced together before rebinding, so applyMessageContent takes
			// the branch for the new type.
			chatRow.setMessageText(text);
			chatRow.setMsgType(msgType);
			bind(chatRow);
		}
	}

	@Override
	public void updateTextSize() {
		if (messageText == null) {
			return;
		}
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontSizeUtil.getFontSizePx());
	}


	public void updateQuickReaction(final String json, final long messageId) {
		if (messageId < 1) {
			return;
		}
		final ChannelChatItem msg = chatItem;
		if (msg != null) {
			// The JSON is stored as given, and the rebind redraws the row from the updated item.
			msg.setQuickReactionJson(json);
			bind(msg);
		}
	}

	public final void applyMessageContent(TextView nameText,
										  TextView messageText, ChannelChatItem messageModel, String msgBody) {

		// Drawables and padding are cleared first because only some branches set their own;
		// without this, a rebound row would keep the icon of its previous type.
		messageText.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, 0, 0);
		messageText
				.setCompoundDrawablePadding(0);

		// A type with no case here, such as RECALL, ends with no drawables and whatever text the
		// views already held.
		switch (messageModel.getMsgType()) {

			case TEXT:
			case UPDATED_TEXT:
				// The presenter gets the view's current text size and height plus the precomputed
				// ellipsis width. The chat type is always GROUPCHAT.
				bubbleRenderer.sendMedia(messageText.getContext(), messageModel.getMessageText(), messageModel.getSenderId(), messageText.getTextSize(), messageText.getHeight(),
						ellipsisWidth, ChatType.GROUPCHAT,
						channelInfo.getChannelStatus(),messageModel.getMsgType());
				break;

			case FILE:
				bubbleRenderer.onDownloaded(messageModel.getMediaContentType(), messageModel.getMessageText(), messageText.getTextSize());
				break;


			case UPDATED_ADAPTIVE_CARD:
			case ADAPTIVE_CARD:
			case UPDATED_APP:
			case APP:
				bubbleRenderer.deleteMedia(messageText.getContext(), messageModel.getSenderId());
				break;

			case UPDATED_PAD_EFSS:
			case PAD_EFSS:
				// A null parse leaves the message text as it was. If the pad status, trimmed and
				// compared ignoring case, is "deleted", the deleted-pad string is shown with no
				// icon. Any other status shows the title with the pad icon and 16px padding.
				PadMessageTeamsEntry padMessageTeamsEntry = MessageTextUtil.parsePadMessageEntry(messageModel.getMessageText());
				if(padMessageTeamsEntry != null)
				{
					PadTeamsEntry padTeamsEntry = padMessageTeamsEntry.pad;
					if (padTeamsEntry.getStatus().trim().equalsIgnoreCase("deleted")) {
						// These go through the delegate methods, so they are posted via
						// RunOnUiThread rather than set inline like the other branches.
						setEllipsizedText(CommonApplication.getAppContext().getString(R.string.pad_bubble_message_deleted), TextView.BufferType.SPANNABLE, TextUtils.TruncateAt.END);
					} else {
						setEllipsizedText(padTeamsEntry.getTitle(), TextView.BufferType.SPANNABLE,TextUtils.TruncateAt.END);
						setBounds(com.lansabex.docviewer.R.drawable.ic_pad, 0, 0, 0, 16);
					}
				}

				break;

			case DELETED_FILE:
				try{
					messageText.setText(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.file_is_deleted));
					messageText
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_comment_delete, 0, 0, 0);
					messageText
							.setCompoundDrawablePadding(16);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;

			case DELETED_PARENT:
				try{
					// Any recall status other than RECALL_SUCCESS or RECALL_DELETED leaves both
					// views as they were.
					if(messageModel.getMsgRecallStatus() == RecallState.RECALL_SUCCESS){
						messageText.setText(
								CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.message_is_recalled));
					}else{
						if(messageModel.getMsgRecallStatus() == RecallState.RECALL_DELETED) {
							nameText.setText(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.st_it_is_deleted_message_from_me));
							messageText.setText(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.st_it_is_deleted_message_from_me));
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				break;

			// The text is looked up by message id, not read from the item.
			case MULTI:
				messageText.setText(
						MessageTextUtil
								.getMessageTextById(messageModel
										.getMessageId()));
				break;

			case MEDIA:

				// Only STICON media sets text; other media types keep the view's current text.
				if (messageModel.getMediaContentType() == FileType.STICON) {
					messageText
							.setText(R.string.emoticons);
				}
				break;

			case SYSTEM:
				try {
					// Failures are printed and swallowed, so a system message that fails to bind
					// does not stop the rest of the binding.
					ChatNotiTextHelper.bindNotiBubble(messageText, messageModel, channelInfo, msgBody);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;

			case RTF:
				messageText.setCompoundDrawablesWithIntrinsicBounds(com.lansabex.docviewer.R.drawable.ic_file_table_small_with_background, 0, 0, 0);
				messageText.setCompoundDrawablePadding(16);
				messageText.setText(com.lansabex.docviewer.R.string.excel_document_content_view);
				break;

			case NCUSTOM:
				// Custom messages pass the raw text and the current text size to the presenter.
				bubbleRenderer.updateProgress(messageModel.getMessageText(), messageText.getTextSize());
				break;
		}
	}
}
