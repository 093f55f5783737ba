/*
 * Builds bottom-sheet dialogs and the share UI for chat messages. Each show method creates a
 * MessageBottomSheetDialog, sets its title, body and buttons, and shows it on the chatroom's child
 * fragment manager under its own tag. The positive handlers run the caller's View.OnClickListener
 * with a view taken from the dialog and then dismiss. The negative handlers only dismiss. The
 * share flow pairs a four-row adapter with onShareOptionSelected, which switches on the same
 * positions.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

import java.util.Map;

public class MessageDialogHelper {

	public static void showSaveImportantDialog(@NonNull ChatroomView view, Map<String, String> pushMessage, final View.OnClickListener action) {
		// Integer.parseInt throws NumberFormatException when this remote-config value is not a
		// plain integer.
		String savePeriod = RemoteConfigFlags.getImportantMessageKeepDays();

		String warningMessage = String.format(view.getHostActivity().getString(R.string.st_important_msg_are_kept_for_3_days), Integer.parseInt(savePeriod));
		// A missing "gpbMsgType" key makes parseInt throw NumberFormatException. Media messages
		// replace the formatted text with a fixed string that shows no period.
		if (MessageType.fromMsgType(Integer.parseInt(pushMessage.get("gpbMsgType"))) == MessageType.MEDIA) {
			warningMessage = view.getHostActivity().getString(R.string.st_important_media_msg_are_kept_for_30_days);
		}

		MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		messageDialog.setTitleResId(R.string.st_important_msg_save);
		messageDialog.setMessage(warningMessage);
		// The checkbox starts unchecked.
		messageDialog.setCheckBox(false, CommonApplication.getAppContext().getString(R.string.do_not_show_again));
		messageDialog.setPositiveButton(R.string.save, onSaveConfirmed(messageDialog, action));
		messageDialog.setNegativeButton(R.string.cancel, onSaveCancelled());
		messageDialog.show(view.getChildFragmentManager3(), "showMessageRecallDialog");

	}

	@NonNull
	private static DialogInterface.OnClickListener onSaveConfirmed(final MessageBottomSheetDialog messageDialog, final View.OnClickListener action) {
		return (dialogInterface, i) -> {
			if (messageDialog.isBodyVisible()) {
				PolicyManager.getInstance().put(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN, true);
			}
			action.onClick(messageDialog.getView());
			dialogInterface.dismiss();
		};
	}

	@NonNull
	private static DialogInterface.OnClickListener onSaveCancelled() {
		// Cancel handlers only close the sheet.
		return (dialogInterface, i) -> {
			dialogInterface.dismiss();
		};
	}

	@NonNull
	private static DialogInterface.OnClickListener onReservedConfirmed(final View.OnClickListener action, final MessageBottomSheetDialog messageDialog) {
		return (dialogInterface, i) -> { action.onClick(messageDialog.getView()); dialogInterface.dismiss(); };
	}

	@NonNull
	private static DialogInterface.OnClickListener onReservedCancelled() {
		return (dialogInterface, i) -> {
			dialogInterface.dismiss();
		};
	}

	@NonNull
	private static DialogInterface.OnClickListener onModifyConfirmed(final View.OnClickListener action, final MessageBottomSheetDialog messageDialog) {
		return (dialogInterface, i) -> { action.onClick(messageDialog.getView()); dialogInterface.dismiss(); };
	}

	@NonNull
	private static DialogInterface.OnClickListener onModifyCancelled() {
		return (dialogInterface, i) -> {
			dialogInterface.dismiss();
		};
	}

	@NonNull
	private static DialogInterface.OnClickListener onDeleteConfirmed(final View.OnClickListener action, final MessageBottomSheetDialog dialog) {
		return (dialogInterface, i) -> { action.onClick(dialog.getContentView()); dialogInterface.dismiss(); };
	}

	@NonNull
	private static DialogInterface.OnClickListener onDeleteCancelled() {
		return (dialogInterface, i) -> {
			dialogInterface.dismiss();
		};
	}

	/**
	 * The message is shown as given, with no truncation, unlike the reserved-message dialog.
	 */
	public static void showMessageModifyDialog(ChatroomView view, String messageContent, final View.OnClickListener action) {

		final MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		messageDialog.setTitleResId(R.string.chat_room_message_delete_popup_title_message_modify_title);
		messageDialog.setMessage(messageContent);
		messageDialog.setSubMessage(R.string.chat_room_message_delete_popup_content_message_modify_2);
		messageDialog.setPositiveButton(R.string.chat_room_message_delete_popup_title_message_modify, onModifyConfirmed(action, messageDialog));
		messageDialog.setNegativeButton(R.string.cancel, onModifyCancelled());
		messageDialog.show(view.getChildFragmentManager3(), "showMessageModifyDialog");
	}

	public static void showReservedModifyDialog(ChatroomView view, CharSequence messageContent, MessageInfo4 messageInfo, final View.OnClickListener action) {

		// Long text is cut to its first 100 characters with "..." added, then quoted and followed
		// by a blank line. A 150-character message shows 100 characters plus "...", and a message
		// of exactly 100 is kept whole.
		String content = "\"" + (100 < messageContent.length() ? messageContent.toString().substring(0, 100) + "..." : messageContent) + "\"\n\n";

		content += view.getHostActivity().getString(R.string.st_reserved_messgae_modify_confirm_message);

		final MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		messageDialog.setTitleResId(R.string.chat_view_menu_reserved_modify);
		messageDialog.setMessage(content);
		messageDialog.setPositiveButton(R.string.ok, onReservedConfirmed(action, messageDialog));
		messageDialog.setNegativeButton(R.string.cancel, onReservedCancelled());
		messageDialog.show(view.getChildFragmentManager3(), "showReservedMessageConfirmDialog");
	}

	public static void showShareDialog(View btn, ChatroomView view, MessageContext messageContext, String messageContent) {

		// A recycler body with no footer, so the user picks an option by tapping a row.
		MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);

		// The item count of 4 must match the positions handled here and in onShareOptionSelected.
		// A position outside 0 to 3 is left unbound.
		DelegatingAdapter<ImageSharer.IconTextHolder> adapter = new DelegatingAdapter<>(4, new DelegatingAdapter.ViewHolderDelegate() {
			@Override
			public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (holder instanceof ImageSharer.IconTextHolder) {

					switch (position) {
						case 0:
							((ImageSharer.IconTextHolder) holder).bind(R.drawable.ic_chat_mail_nor, R.string.send_to_knox_mail);
							break;
						case 1:
							((ImageSharer.IconTextHolder) holder).bind(R.drawable.ic_chat_efss_nor, R.string.send_to_knox_efss);
							break;
						case 2:
							((ImageSharer.IconTextHolder) holder).bind(R.drawable.ic_chat_memo_nor, R.string.send_to_knox_memo);
							break;
						case 3:
							((ImageSharer.IconTextHolder) holder).bind(R.drawable.ic_chat_task_disabled_nor, R.string.send_to_knox_task);
							break;
					}
				}
			}

			@Override
			public ImageSharer.IconTextHolder createViewHolder(ViewGroup parent, int viewType) {
				return ImageSharer.createIconTextHolder(parent);
			}
		});

		dialog.setTitleResId(R.string.share);
		dialog.setAdapter(adapter);
		dialog.setOnItemClickListener((view1, position, contentView) -> onShareOptionSelected(dialog, view, messageContext, btn, messageContent, view1, position, contentView));
		dialog.show(view.getChildFragmentManager3(), "showMessageShareDialog");
	}

	public static void onShareOptionSelected(MessageBottomSheetDialog dialog, ChatroomView view, MessageContext messageContext, View btn, String messageContent, RecyclerView view1, int position, View contentView) {
		// Dismisses first, so the sheet is closed before any toast, snackbar or share screen
		// appears.
		dialog.dismiss();

		// Position 0 shares the message text and media, 1 shows a coming-soon toast, 2 sends the
		// content to the memo target, and 3 shows the task snackbar.
		switch (position) {
			case 1:
				showComingSoon(btn, contentView);
				break;
			case 2:
				ImageSharer.sendToMemo(view.getHostActivity(), messageContent);
				break;

			case 3:
				showAssignedTaskSnackbar(btn);
				break;
			case 0:
				ImageSharer.shareMessage(view.getHostActivity(), messageContext.text, messageContext.mediaPath, messageContext.messageType, messageContext.mediaType);
				break;
		}
	}

	/// Coming Soon
	public static void showComingSoon(View view, View contentView) {
		// Only the first view's context is used, to show the toast.
		ToastUtil.showStringResToast(view.getContext(), R.string.comming_soon);
	}

	public static void showAssignedTaskSnackbar(View obj) {
		// Long-duration snackbar anchored to the given view. Its action shows the coming-soon
		// toast.
		Snackbar snackbar = Snackbar.make(obj, obj.getContext().getString(R.string.assigned_as_task), Snackbar.LENGTH_LONG);
		snackbar.setTextColor(ColorUtil.getColor(obj.getContext(), com.lansabex.docviewer.R.color.color_ffffff_111111));
		snackbar.setActionTextColor(ColorUtil.getColor(obj.getContext(), com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));
		snackbar.setAction(R.string.chat_popup_view, view -> showComingSoon(obj, view));
		// These casts depend on Material's snackbar layout, whose first child is the content
		// layout.
		Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
		SnackbarContentLayout textLayout = (SnackbarContentLayout) layout.getChildAt(0);
		// The background moves from the outer layout to the inner content layout, and the outer
		// layout turns transparent.
		textLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);
		layout.setBackgroundColor(Color.TRANSPARENT);

		// 12dp on the sides and 56dp at the bottom, all converted to pixels with rounding.
		layout.setPadding(UiUtils.dpToPxRounded(obj.getContext(), 12)
				, 0
				, UiUtils.dpToPxRounded(obj.getContext(), 12)
				, UiUtils.dpToPxRounded(obj.getContext(), 56));

		snackbar.show();
	}

	public static void showReservedCancelDialog(ChatroomView view, String messageContent, final View.OnClickListener action) {
		// Uses a CUSTOM body, so the message goes into an inflated layout rather than setMessage.
		MessageBottomSheetDialog messageDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
		messageDialog.setTitleResId(R.string.chat_view_menu_reserved_cancel);

		// Inflated with no parent. The dialog attaches it through setCustomView.
		View customView = View.inflate(view.getHostActivity(), R.layout.layout_delete_schedule_msg_dialog, null);

		TextView contentMessage = customView.findViewById(R.id.layout_bottom_sheet_dialog_message);
		contentMessage.setText(messageContent);

		// A red positive button labelled delete, whose handler passes the content view to the
		// action.
		messageDialog.setButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
		messageDialog.setPositiveButton(R.string.delete, onDeleteConfirmed(action, messageDialog));
		messageDialog.setNegativeButton(R.string.cancel, onDeleteCancelled());
		messageDialog.setCustomView(customView);
		messageDialog.show(view.getChildFragmentManager3(), "showReservedCancelDialog");
	}
}
