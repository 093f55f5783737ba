/*
 * Builds and runs the chat-room bottom-sheet dialogs (the more-options menu, leave, rename,
 * nickname, confirm and alert prompts, and the speech-language picker), and filters member lists
 * for a member bottom sheet. Each show method sets up a MessageBottomSheetDialog and sends button
 * or row clicks to a static handler. The handler closes the dialog and reports the choice to the
 * caller's listener, usually as a view tag. The leave, rename and nickname views keep the caller's
 * Bundle as their tag; on confirm, a collect method writes the result into that same Bundle before
 * the listener receives the content view. The language picker passes the selected index from the
 * spinner to the confirm handler through the static pendingTag field.
 */
package unnamed;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatroomBundleUtils {

	/**
	 * Last language index picked in a language spinner. Because it is static it is shared by every
	 * language dialog; it starts at 0 and is read by onVoiceLanguageConfirm.
	 */
	public static Integer pendingTag = 0;

	/**
	 * Spinner adapter over a fixed string array. The closed spinner shows items in the neutral
	 * grey, while the open drop-down paints the row equal to selectedItem in the highlight colour.
	 */
	public static class LanguageSpinnerAdapter extends ArrayAdapter<String> {
		public Context context;
		public String[] items;

		public LayoutInflater inflater;

		/**
		 * Compared case-insensitively in getDropDownView. It is set once in the constructor and
		 * later spinner selections do not change it, so the highlight stays on the item that was
		 * current when the dialog opened.
		 */
		public String selectedItem;

		public LanguageSpinnerAdapter(Context context, String[] items, String selectedItem) {
			super(context, android.R.layout.simple_list_item_1, items);
			this.context = context;
			this.items = items;
			this.selectedItem = selectedItem;

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count comes from the same array that was handed to the super constructor.
			return items.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Reuses ArrayAdapter's simple_list_item_1 row, which is a TextView, so the superclass
			// handles convertView recycling.
			TextView result = (TextView) super.getView(position, convertView, parent);
			if (result == null) {
				result = new TextView(context);
			}
			// selectedItem must be non-null, since equalsIgnoreCase is called on it.
			if (selectedItem.equalsIgnoreCase(items[position])) {
				result.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
			} else {
				result.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_767676));
			}
			result.setText(items[position]);
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, with no parent, and ignores convertView. The row
			// layout must contain a TextView with id text1.
			View view = inflater.inflate(R.layout.language_spiner_layout, null);

			TextView result = view.findViewById(R.id.text1);
			result.setText(items[position]);
			result.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_767676));

			return view;
		}
	}

	/**
	 * Precondition: dialog_item_select must be 0 or 1, because it indexes the two-entry language
	 * array both for the highlighted item and for the initial selection. On OK the listener
	 * receives the custom view, tagged with pendingTag as the chosen index.
	 */
	public static void showVoiceLanguageDialog(Context context, FragmentManager fm, int dialog_item_select,
											   View.OnClickListener onClickListener) {

		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM,
				MessageBottomSheetDialog.FooterType.BUTTON);
		View view = View.inflate(context, R.layout.layout_voice_language_option_bottom_sheet, null);
		String[] LanguageCharSequence = new String[]{
				context.getString(R.string.trans_korean),
				context.getString(R.string.trans_english)
		};
		Spinner spinner = (Spinner) view.findViewById(R.id.langauge_spinner);
		spinner.setAdapter(new LanguageSpinnerAdapter(context, LanguageCharSequence, LanguageCharSequence[dialog_item_select]));
		spinner.setSelection(dialog_item_select);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Each pick stores its position in the shared static field. The confirm handler
				// reads that field later instead of asking the spinner.
				ChatroomBundleUtils.setPendingTag(i);
				ChatroomBundleUtils.passThroughText(LanguageCharSequence[i]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		ImageView spinnerBtn = (ImageView) view.findViewById(R.id.spinner_button);
		// The arrow image opens the same drop-down that tapping the spinner itself opens.
		spinnerBtn.setOnClickListener(v -> openLanguageSpinner(spinner, v));

		dialogFragment.setTitleResId(R.string.chatinfo_stt_settings);
		dialogFragment.setScrollable(false);
		dialogFragment.setCustomView(view);
		// The check button confirms. The button registered through setPositiveButton is labelled
		// cancel and only dismisses. Both close the sheet through dialogFragment.dismiss().
		dialogFragment.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok,
				(dialogInterface, i) -> onVoiceLanguageConfirm(view, onClickListener, dialogFragment, dialogInterface, i));
		dialogFragment.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel,
				(dialogInterface, i) -> dismissLanguageDialog(dialogFragment, dialogInterface, i));
		dialogFragment.show(fm, "voiceLanTypeDialogFragment");
	}

	public static void onVoiceLanguageConfirm(View view, View.OnClickListener onClickListener,
			MessageBottomSheetDialog dialogFragment, DialogInterface dialogInterface, int which) {
		// the selected language index travels as the view's tag
		view.setTag(pendingTag);
		// The tag is set before the listener runs so the listener can read it, and the sheet is
		// dismissed only afterwards. The tag is the last index stored by setPendingTag, from
		// whichever language spinner set it.
		onClickListener.onClick(view);
		dialogFragment.dismiss();
	}

	public static void dismissLanguageDialog(MessageBottomSheetDialog dialogFragment,
			DialogInterface dialogInterface, int which) {
		dialogFragment.dismiss();
	}

	/**
	 * Row holder for the icon-and-text menu rows used by showRecyclerMenu. The row layout must
	 * provide mobile_icon and presence_status_mobile.
	 */
	public static class PresenceOptionHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView statusText;

		public PresenceOptionHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.mobile_icon);
			statusText = view.findViewById(R.id.presence_status_mobile);
		}

		/**
		 * Inflates with the parent so the row gets layout params, but with attachToRoot false,
		 * because RecyclerView attaches the row itself.
		 */
		public static PresenceOptionHolder createViewHolder(ViewGroup parent, int viewType) {
			return new PresenceOptionHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.bottom_sheet_presence_option_item, parent, false));
		}
	}

	/**
	 * Sets the OK colour and the field's enabled state when the nickname switch flips. Switched
	 * on: OK is blue only if the field has text whose trimmed form differs, ignoring case, from
	 * the current nickname. Switched off: OK turns blue when the room already has a nickname,
	 * since turning it off is a change to save. With no nickname, typed text keeps OK disabled.
	 */
	public static void applyRenameButtonState(NonePasteEditText editText, ChatroomEntity chatroomEntity,
											   MessageBottomSheetDialog dialog, TextView letterCount,
											   CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			// The length test uses the untrimmed text, so a field of only spaces passes it.
			// Example: nickname "Team" with field "team " gives a trimmed match ignoring case, so
			// OK is DISABLED; field "Crew" gives BLUE.
			if (editText.getText().toString().length() > 0
					&& !editText.getText().toString().trim().equalsIgnoreCase(chatroomEntity.getNicknameTitle()))
				dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
			else {
				dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
			}
			// While the field is editable the letter counter uses the active grey; when it is
			// locked, the counter uses the faded colour in the other branch.
			letterCount.setTextColor(
					ColorUtil.getColor(letterCount.getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
		} else {
			if (chatroomEntity != null && !TextUtils.isEmpty(chatroomEntity.getNicknameTitle())) {

				dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);

			} else if (editText.getText().toString().trim().length() > 0
					&& !editText.getText().toString().trim().equalsIgnoreCase(chatroomEntity.getNicknameTitle())) {
				dialog.setButtonColor(Dialog.BUTTON_POSITIVE,
						MessageBottomSheetDialog.ButtonColor.DISABLED);
			} else if (editText.getText().toString().trim().length() == 0
					&& !editText.getText().toString().trim().equalsIgnoreCase(chatroomEntity.getNicknameTitle())) {
				dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
			} else {
				dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
			}

			letterCount.setTextColor(
					ColorUtil.getColor(letterCount.getContext(), com.lansabex.docviewer.R.color.color_cccccc_3c3d43));
		}
		// Turning the switch off keeps any typed text but stops editing. collectNickNameResult
		// ignores that text and stores an empty nickname.
		editText.setEnabled(isChecked);
	}

	/**
	 * Shows the confirm sheet for LEAVE_CHAT_ROOM, CHATROOM_RENAME or CHATROOM_NICKNAME_RENAME.
	 * The bundle must carry the chatroom entity, and for leave also the member info manager. The
	 * custom view keeps the bundle as its tag so onMoreOptionConfirm can write the result into it.
	 */
	public static void showMoreOptionDialog(Context context,
											FragmentManager fm, ChatInfoMenuItem optionItem,
											Bundle bundle,
											View.OnClickListener onClickListener) {

		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(
				MessageBottomSheetDialog.BodyType.CUSTOM,
				MessageBottomSheetDialog.FooterType.BUTTON
		);
		dialogFragment.setLockScreenFlag(true);
		dialogFragment.setScrollable(false);
		// The confirm button is labelled with the item's positiveButtonRes and runs
		// onMoreOptionConfirm. The second button uses negativeButtonRes and only cancels.
		dialogFragment.setCheckButtonRes(optionItem.positiveButtonRes, (dialogInterface, i) -> {
			onMoreOptionConfirm(optionItem, dialogFragment, onClickListener, dialogInterface, i);
		});
		dialogFragment.setPositiveButton(optionItem.negativeButtonRes,
				(dialogInterface, i) -> closeDialogCancel(dialogInterface, i));

		View view = null;

		switch (optionItem) {
			case LEAVE_CHAT_ROOM:
				// Leaving is destructive, so its confirm button is red.
				dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
				dialogFragment.setTitle(optionItem.getLabel());
				dialogFragment.setScrollable(false);
				view = createLeaveChatroomView(context, bundle);
				break;
			case CHATROOM_RENAME:
				dialogFragment.setTitle(optionItem.getLabel());
				dialogFragment.setScrollable(false);
				// The rename view is prefilled with the room's current title. The bundle must hold
				// a non-null entity here, because getTitle is called on it.
				ChatroomEntity chatroomEntity = getChatroomEntityFrom(bundle);
				view = createRenameView(context, bundle, dialogFragment, chatroomEntity.getTitle());
				break;
			case CHATROOM_NICKNAME_RENAME : {
				// The nickname confirm button starts disabled. The view's text watcher and switch
				// listener turn it blue once the input differs from the current nickname.
				dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
				dialogFragment.setTitle(optionItem.getLabel());
				dialogFragment.setScrollable(false);
				view = createNickNameView(context, bundle, dialogFragment);
				break;
			}
		}

		// Any option without a case above leaves view null, so no dialog is shown.
		if (view == null) {
			return;
		}

		dialogFragment.setCustomView(view);
		// The option's label is also used as the fragment tag.
		dialogFragment.show(fm,optionItem.getLabel());
	}

	/**
	 * One-button notice: the message goes in the footer text and OK only dismisses.
	 */
	public static void showSimpleAlert(FragmentManager fm, String title, String message) {
		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
				MessageBottomSheetDialog.FooterType.BUTTON);
		dialogFragment.setTitle(title);
		dialogFragment.setFooterText(message);
		dialogFragment.setScrollable(false);
		dialogFragment.setLockScreenFlag(false);
		dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
		dialogFragment.setCheckButtonRes(R.string.ok, (dialogInterface, i) -> {
			dismissAlert(dialogInterface, i);
		});
		dialogFragment.show(fm, title);
	}


	/**
	 * Offers four fixed entries. itemPickListener receives the row position: 0 chat, 1 video chat,
	 * 2 secret chat, 3 announcement, following the order of txtRes.
	 */
	public static void showCreateNewChatMenu(Context context,
			FragmentManager fm,
			ItemPickListener itemPickListener) {

		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(
				MessageBottomSheetDialog.BodyType.RECYCLER,
				MessageBottomSheetDialog.FooterType.NONE);
		dialogFragment.setTitle(context.getString(R.string.start_a_new_chat));

		// txtRes and iconDrawables are parallel lists, so the same position gives a row's title
		// and its icon. They must keep the same length and order.
		List<Integer> txtRes = new ArrayList<>();
		txtRes.add(R.string.menu_chat);
		txtRes.add(R.string.menu_video_chat);
		txtRes.add(R.string.menu_secret_chat);
		txtRes.add(R.string.menu_announcement);

		List<Integer> iconDrawables = new ArrayList<>();
		iconDrawables.add(R.drawable.ic_icn_menu_list_chat);
		iconDrawables.add(R.drawable.icn_menu_list_voicevideochat);
		iconDrawables.add(R.drawable.icn_menu_list_scret);
		iconDrawables.add(R.drawable.icn_menu_list_notice);

		// The adapter's size comes from txtRes. iconDrawables is read at the same position, so it
		// must be at least as long.
		DelegatingAdapter<?> adapter = new DelegatingAdapter<>(
				txtRes.size(),
				new DelegatingAdapter.ViewHolderDelegate() {
					@Override
					public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
						View menuItemView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.item_create_new_chat, parent, false);
						return new MsgBoxFragment.MenuItemViewHolder(menuItemView);
					}

					@Override
					public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
						MsgBoxFragment.MenuItemViewHolder menuItemHolder = (MsgBoxFragment.MenuItemViewHolder) holder;
						menuItemHolder.icon.setImageResource(iconDrawables.get(position));
						menuItemHolder.title.setText(txtRes.get(position));
					}
				});

		dialogFragment.setAdapter(adapter);
		dialogFragment.setContentItem((recyclerView, position, itemView) -> {
			onCreateChatMenuItemClick(itemPickListener, dialogFragment, recyclerView, position, itemView);
		});
		dialogFragment.show(fm, "showCreateNewChatMenu");
	}


	/**
	 * Two-button confirm. Each button cancels the sheet and then calls onClickListener with a new
	 * Button tagged with the string resource id R.string.btn_ok or R.string.softkey_cancel. The
	 * listener therefore branches on getTag() rather than on the view itself.
	 */
	public static void showConfirmDialog(FragmentManager fm, String title, String message,
										 View.OnClickListener onClickListener) {

		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
				MessageBottomSheetDialog.FooterType.BUTTON);
		dialogFragment.setTitle(title);
		dialogFragment.setFooterText(message);
		dialogFragment.setLockScreenFlag(true);
		dialogFragment.setScrollable(false);
		dialogFragment.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok),
				(dialogInterface, i) -> {
			onOkClick(onClickListener, dialogInterface, i);
		});
		dialogFragment.setNegativeButton(CommonApplication.getAppContext().getString(R.string.softkey_cancel),
				(dialogInterface, i) -> {
			onCancelClick(onClickListener, dialogInterface, i);
		});
		dialogFragment.show(fm, "dialog");
	}

	/**
	 * Same shape as showConfirmDialog, but the accept button tags R.string.assign; cancel again
	 * tags R.string.softkey_cancel.
	 */
	public static void showAssignHostDialog(FragmentManager fm, String title, String message, final View.OnClickListener onClickListener) {
		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
				MessageBottomSheetDialog.FooterType.BUTTON);
		dialogFragment.setTitle(title);
		dialogFragment.setFooterText(message);
		dialogFragment.setLockScreenFlag(true);
		dialogFragment.setScrollable(false);
    dialogFragment.setOkButton(CommonApplication.getAppContext().getString(R.string.assign),
        (dialogInterface, i) -> onAssignHostClick(onClickListener, dialogInterface, i));
    dialogFragment.setNegativeButton(CommonApplication.getAppContext().getString(R.string.softkey_cancel),
        (dialogInterface, i) -> onCancelAssignClick(onClickListener, dialogInterface, i));
    dialogFragment.show(fm, "dialog");
  }

	/**
	 * Informational sheet with only an OK button, which cancels the dialog. Nothing is reported
	 * back.
	 */
	public static void showContactRuleDialog(final Context context, final FragmentManager fm) {
		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
				MessageBottomSheetDialog.FooterType.BUTTON);
		dialogFragment.setTitle(context.getString(R.string.contact_transport_rule_popup_title));
		dialogFragment.setFooterText(context.getString(R.string.contact_transport_rule_popup_content));
		dialogFragment.setLockScreenFlag(true);
		dialogFragment.setScrollable(false);
    dialogFragment.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok),
        (dialogInterface, i) -> closeContactRuleDialog(dialogInterface, i));
		dialogFragment.show(fm, "dialog");
	}


	/**
	 * Cancel dismisses silently. OK dismisses and then calls confirmListener.onConfirm(), so the
	 * listener runs after the sheet has been asked to close. context is used only to resolve the
	 * button labels.
	 */
	public static void showTagDialog(Context context, String title, String message, FragmentManager fm, ConfirmListener confirmListener) {
		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(
				MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		dialogFragment.setTitle(title);
		dialogFragment.setFooterText(message);
		dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
		dialogFragment.setScrollable(false);
		dialogFragment.setNegativeButton(CommonUtils.getStringSafe(context, R.string.btn_cancel),
				(dialog, which) -> dismissPopup(dialog, which));
		dialogFragment.setOkButton(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.dialog_ok),
				(dialog, which) -> onDialogConfirmed(confirmListener, dialog, which));
		dialogFragment.show(fm, "TAG");
	}

	/**
	 * Callback for showTagDialog's OK button; it takes no arguments.
	 */
	public interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * Menu sheet with one icon-and-text row per menu item. Tapping a row dismisses the sheet and
	 * passes the row view, tagged with its ChatInfoMenuItem, to onClickListener. A null menuItems
	 * array gives an empty list.
	 */
	public static void showRecyclerMenu(Context context,
										FragmentManager fm,
										String title,
										int maxTextLength,
										ChatInfoMenuItem[] menuItems,
										View.OnClickListener onClickListener) {

		MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(
				MessageBottomSheetDialog.BodyType.RECYCLER,
				MessageBottomSheetDialog.FooterType.NONE);
		DelegatingAdapter<?> adapter = new DelegatingAdapter<>(
				menuItems == null ? 0 : menuItems.length,
				new DelegatingAdapter.ViewHolderDelegate() {
					@Override
					public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
						return PresenceOptionHolder.createViewHolder(parent, viewType);
					}

					@Override
					public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
						PresenceOptionHolder holder = (PresenceOptionHolder) viewHolder;
						// Each row's text view carries its ChatInfoMenuItem as the tag.
						holder.statusText.setTag(menuItems[position]);
						holder.statusText.setText(CommonApplication.getAppContext().getString(menuItems[position].titleRes));
						holder.icon.setImageResource(menuItems[position].iconRes);
					}
				});

		dialogFragment.setAdapter(adapter);

		// Zero means no length badge. Example: with maxTextLength 20, text_in_bracket is formatted
		// with 20 and drawn bold and centred in MainTextColor_1 at 17 dip.
		if (maxTextLength != 0) {
			TextDrawable textDrawable = new TextDrawable(context);
			textDrawable.setText(
					String.format(CommonApplication.getAppContext().getString(R.string.text_in_bracket), maxTextLength));
			textDrawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
			textDrawable.setTextColor(
					ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
			textDrawable.setTextSize(COMPLEX_UNIT_DIP, 17.0F);
			textDrawable.setFakeBold(true);
			// Four slots are passed with only index 2 filled; the other three stay null.
			Drawable[] drawables = new Drawable[4];
			drawables[2] = textDrawable;
			dialogFragment
					.setIcons(drawables);
		}

		dialogFragment.setTitle(title);
		dialogFragment.setLockScreenFlag(true);
		dialogFragment.setScrollable(false);
		dialogFragment.setContentItem((recyclerView, position, itemView) -> {
			onMoreItemClick(dialogFragment, menuItems, onClickListener, recyclerView, position, itemView);
		});
		dialogFragment.show(fm, title);
	}

	/**
	 * Receives the zero-based row position tapped in showCreateNewChatMenu.
	 */
	public interface ItemPickListener {
		void onIndexSelected(int index);
	}

	/**
	 * Reads the entity stored under "key_chatroom_entity". Bundle.getParcelable returns null when
	 * the key is absent.
	 */
	public static ChatroomEntity getChatroomEntityFrom(Bundle bundle) {
		ChatroomEntity chatroomEntity =
				bundle.getParcelable("key_chatroom_entity");
		return chatroomEntity;
	}

	/**
	 * Adds the shortcut only for rooms with a positive server id. An id of 0 or below adds
	 * nothing.
	 */
	public static void addCreateShortcutOption(List<ChatInfoMenuItem> list, ChatroomEntity chatroomEntity) {
		if (0L < chatroomEntity.getServerChatroomId()) {
			list.add(ChatInfoMenuItem.CREATE_SHORTCUT);
		}
	}

	/**
	 * Builds the leave-confirmation body. The delete-room switch is offered only to the owner of a
	 * room that is not one-to-one, monologue or one of the four listed broadcast types. In every
	 * other case the switch group is hidden and the switch forced on, so
	 * collectDeleteChatroomResult reports true. The bundle must carry both the entity and the
	 * member info manager.
	 */
	public static View createLeaveChatroomView(Context context, Bundle bundle) {

		View view = View.inflate(context,
				R.layout.layout_owner_leave_chatroom_bottom_sheet, null);
		SwitchCompat switchCompat = view.findViewById(R.id.delete_chat_room_switch);
		Group deleteChatSwitchGroup = view.findViewById(R.id.delete_chat_room_switch_group);
		ChatroomEntity chatroomEntity = getChatroomEntityFrom(bundle);
		ChatroomMemberInfoManager chatroomMemberInfoManager = getChatroomMemberInfoManager(bundle);
		if (chatroomEntity.getChatType() == ChatroomType.ONETOONE ||
				chatroomEntity.getChatType() == ChatroomType.MONOLOGUE ||
				chatroomEntity.getChatType() == ChatroomType.BROADCAST_R ||
				chatroomEntity.getChatType() == ChatroomType.BROADCAST ||
				chatroomEntity.getChatType() == ChatroomType.BROADCAST_SINGLE ||
				chatroomEntity.getChatType() == ChatroomType.BROADCAST_SINGLE_R ||
				chatroomMemberInfoManager.getOwnerId() != ModuleManager.getInstance().getLifeCycleModule().getUserId())
		{

			deleteChatSwitchGroup.setVisibility(View.GONE);
			switchCompat.setChecked(true);
		} else {
			deleteChatSwitchGroup.setVisibility(View.VISIBLE);
		}
		// Keeping the bundle as the tag lets collectDeleteChatroomResult add its flag to the same
		// Bundle the caller passed in.
		view.setTag(bundle);
		return view;
	}

	/**
	 * Reads the member info manager stored under "KEY_CR_M_INFO"; returns null if the key is
	 * absent.
	 */
	public static ChatroomMemberInfoManager getChatroomMemberInfoManager(Bundle bundle) {
		ChatroomMemberInfoManager chatroomMemberInfoManager =
				bundle.getParcelable("KEY_CR_M_INFO");
		return chatroomMemberInfoManager;
	}

	/**
	 * Trims the name field and wraps it in a new ChatListItem whose entity is created from client
	 * id -1 and carries only the new title. The item is stored under "KEY_NEW_CHATLIST_ITEM" in
	 * the Bundle held as the view's tag, so the view must come from createRenameView. That same
	 * Bundle object is modified and returned.
	 */
	public static Bundle collectRenameResult(View view) {
		EditText nameEdit = view.findViewById(R.id.rename_chat_room_edt);
		ChatListItem chatListItem = ChatListItem.create();
		chatListItem.setChatroomEntity(ChatroomEntity.fromClientId(-1L));
		chatListItem.getChatroomEntity().setTitle(nameEdit.getText().toString().trim());
		Bundle bundle = (Bundle)view.getTag();
		bundle.putParcelable("KEY_NEW_CHATLIST_ITEM", chatListItem);
		return bundle;
	}

	/**
	 * Stores the delete switch state under "KEY_DELETE_CHAT_ROOM" in the tag Bundle, changing it
	 * in place. The view must come from createLeaveChatroomView.
	 */
	public static Bundle collectDeleteChatroomResult(View view) {
		SwitchCompat switchCompat = view.findViewById(R.id.delete_chat_room_switch);
		boolean isDeleteChatRoom = switchCompat.isChecked();
		Bundle bundle = (Bundle)view.getTag();
		bundle.putBoolean("KEY_DELETE_CHAT_ROOM", isDeleteChatRoom);
		return bundle;
	}

	/**
	 * Evaluated once, when the class is initialized. It holds the user id from that moment.
	 */
	public static final String currentUserId
			= String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());

	/**
	 * For group and secure rooms, adds in this order: shortcut (when the server id is positive);
	 * assign host (for the owner or when the entity reports isLoaded()); remove participants;
	 * rename (owner only); then nickname rename. The list keeps that order.
	 */
	public static void addGroupOptions(final List<ChatInfoMenuItem> list,
										final ChatroomEntity chatroomEntity,
										final boolean isOwner) {

		addCreateShortcutOption(list, chatroomEntity);

		if ((isOwner || chatroomEntity.isLoaded())) {
			list.add(ChatInfoMenuItem.ASSIGN_HOST);
		}

		list.add(ChatInfoMenuItem.REMOVE_PARTICIPANTS);

		if (isOwner) {
			list.add(ChatInfoMenuItem.CHATROOM_RENAME);
		}

		list.add(ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME);
	}

	/**
	 * Same as addGroupOptions but without assign host.
	 */
	public static void addBroadcastOptions(final List<ChatInfoMenuItem> list,
											final ChatroomEntity chatroomEntity,
											final boolean isOwner) {

		addCreateShortcutOption(list, chatroomEntity);

		list.add(ChatInfoMenuItem.REMOVE_PARTICIPANTS);

		if (isOwner) {
			list.add(ChatInfoMenuItem.CHATROOM_RENAME);
		}

		list.add(ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME);
	}

	/**
	 * && binds tighter than ||, so any non-broadcast room returns true at once. A broadcast room
	 * returns true unless it is an owner that can only speak or a receiver that can only listen.
	 * Example: owner, listen false, speech true gives (false||false||false) for the first clause,
	 * so false. Owner with both true gives true.
	 */
	public static boolean needsSpeechSettings(final boolean isOwner,
											   final boolean supportListen,
											   final boolean supportSpeech,
											   final ChatroomEntity chatroomEntity) {
		return (!chatroomEntity.getChatType().isBroadcast()) ||
			(!isOwner || supportListen || !supportSpeech) && // not an owner that can only speak
			(isOwner || !supportListen || supportSpeech);    // not a receiver that can only listen
	}

	/**
	 * Builds the more-options menu for a room. Listening counts only if the device has a speech
	 * recognizer and the CHAT_VOICE_LISTEN policy is on; without a recognizer the policy is stored
	 * as false. Items are added by room type, then the speech setting if needsSpeechSettings
	 * allows it, then LEAVE_CHAT_ROOM last, so the returned array always holds at least that one
	 * item.
	 */
	public static ChatInfoMenuItem[] buildMoreOptions(
			final ChatroomEntity chatroomEntity,
			final boolean isOwner,
			final Context context) {

		final List<ChatInfoMenuItem> list = new ArrayList<>();

		boolean listen = false;
		if (SpeechRecognizer.isRecognitionAvailable(context)) {
			// This unboxing cast requires the stored policy value to be a non-null Boolean; the
			// same holds for CHAT_VOICE_SPEECH below.
			listen = (boolean)PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_LISTEN);
		} else {
			Logger2.logError("SR not available",
					"prepareMoreBottomSheetOptionV2");
			PolicyManager.getInstance().put(PreferenceKey.CHAT_VOICE_LISTEN, false);
		}
		final boolean supportSpeech = (boolean)PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_SPEECH);
		// The member-type check runs only for its side effect; nothing it returns is used here.
		if (MigratoryUtils.shouldShowWorkspaceTab()) {
			AccountManager2.getInstance().getMemberTypeChecker().checkMemberType();
		}

		// Types not listed here, for example BROADCAST_R, add no type-specific items and go
		// straight to the speech and leave items.
		switch (chatroomEntity.getChatType()) {
			case ONETOONE:
			case MONOLOGUE:
			case CPAAS_SINGLE:
			case BROADCAST_SINGLE_R:
			case BROADCAST_SINGLE: {
				addCreateShortcutOption(list, chatroomEntity);
				break;
			}

			case GROUPCHAT:
			case SECURE: {
				addGroupOptions(list, chatroomEntity, isOwner);
				break;
			}

			case BROADCAST: {
				addBroadcastOptions(list, chatroomEntity, isOwner);
				break;
			}
		}

		// Add speech-to-text preference if appropriate.
		if ((supportSpeech || listen) &&
				needsSpeechSettings(isOwner, listen, supportSpeech, chatroomEntity)) {
			// Example: a ONETOONE room with speech on and no recognizer has listen false and
			// supportSpeech true. A non-broadcast type passes needsSpeechSettings, so the setting
			// is added.
			list.add(ChatInfoMenuItem.SPEECH_TO_TEXT_SETTINGS);
		}

		list.add(ChatInfoMenuItem.LEAVE_CHAT_ROOM);
		return list.toArray(new ChatInfoMenuItem[list.size()]);
	}

	/**
	 * closeContactRuleDialog and closeDialogCancel use cancel(), which on a Dialog also fires any
	 * cancel listener before dismissing. dismissAlert and dismissPopup use dismiss().
	 */
	public static void closeContactRuleDialog(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}

	public static void closeDialogCancel(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}

	public static void dismissAlert(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}

	public static void dismissPopup(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
	}

	/**
	 * Dismisses first and then calls back; confirmListener must be non-null.
	 */
	public static void onDialogConfirmed(ConfirmListener confirmListener, final DialogInterface dialogInterface, final int which ) {
		dialogInterface.dismiss();
		confirmListener.onConfirm();
	}

	/**
	 * Reports the tapped position before dismissing, so the listener runs while the sheet is still
	 * showing.
	 */
	public static void onCreateChatMenuItemClick(ItemPickListener itemPickListener,
			MessageBottomSheetDialog dialogFragment, RecyclerView parent, int position, View itemView) {
		itemPickListener.onIndexSelected(position);
		dialogFragment.dismiss();
	}
	/**
	 * The Button is created only to carry the tag and is never added to a layout. The dialog is
	 * cancelled before the listener runs.
	 */
	public static void onOkClick(View.OnClickListener onClickListener, DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		Button button = new Button(CommonApplication.getAppContext());
		button.setTag(R.string.btn_ok);
		onClickListener.onClick(button);
	}

	public static void onCancelClick(View.OnClickListener onClickListener, DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		Button button = new Button(CommonApplication.getAppContext());
		button.setTag(R.string.softkey_cancel);
		onClickListener.onClick(button);
	}

  /**
   * Reports acceptance with the R.string.assign tag, after cancelling the dialog.
   */
  public static void onAssignHostClick(final View.OnClickListener onClickListener, final DialogInterface dialogInterface, final int which) {
    dialogInterface.cancel();
    final Button button = new Button(CommonApplication.getAppContext());
    button.setTag(R.string.assign);
    onClickListener.onClick(button);
  }

  /**
   * Reports the cancel with the R.string.softkey_cancel tag, the same tag that onCancelClick uses.
   */
  public static void onCancelAssignClick(final View.OnClickListener onClickListener, final DialogInterface dialogInterface, final int which) {
    dialogInterface.cancel();
    final Button button = new Button(CommonApplication.getAppContext());
    button.setTag(R.string.softkey_cancel);
    onClickListener.onClick(button);
  }


	public static void onMoreItemClick(MessageBottomSheetDialog dialogFragment,
			ChatInfoMenuItem[] items,
			View.OnClickListener onClickListener, RecyclerView parent, int position,
			View itemView) {
		// The clicked row is tagged with its ChatInfoMenuItem before the listener runs, so the
		// listener learns the choice from getTag().
		dialogFragment.dismiss();
		// The row view is recycled by RecyclerView. bindViewHolder tags only its statusText child,
		// so the row itself is tagged here just before the listener reads it.
		itemView.setTag(items[position]);
		onClickListener.onClick(itemView);
	}

	public static void onMoreOptionConfirm(ChatInfoMenuItem optionItem,
			MessageBottomSheetDialog dialogFragment, View.OnClickListener onClickListener,
			DialogInterface dialogInterface, int which) {
		// Dismiss dialog, collect result
		dialogInterface.cancel();

		// Each collect call writes into the Bundle held as the content view's tag, so its return
		// value is not needed; the listener receives the content view and reads that Bundle from
		// getTag(). Options other than these three skip collection and still reach the listener.
		switch (optionItem) {
			case LEAVE_CHAT_ROOM: {
				collectDeleteChatroomResult(dialogFragment.getContentView());
				break;
			}
			case CHATROOM_RENAME: {
				collectRenameResult(dialogFragment.getContentView());
				break;
			}
			case CHATROOM_NICKNAME_RENAME: {
				collectNickNameResult(dialogFragment.getContentView());
				break;
			}
		}

		onClickListener.onClick(dialogFragment.getContentView());
	}

	/**
	 * With the switch on, the trimmed field text becomes the nickname title. With it off, the
	 * nickname title is set to an empty string whatever the field still holds. The result goes
	 * under "KEY_NEW_CHATLIST_ITEM" in the tag Bundle, as in collectRenameResult.
	 */
	public static Bundle collectNickNameResult(View view) {
		SwitchCompat switchCompat = view.findViewById(R.id.use_chat_room_nick_name_swc);
		EditText nameEdit = view.findViewById(R.id.nick_name_chat_room_edt);
		ChatListItem chatListItem = ChatListItem.create();
		chatListItem.setChatroomEntity(ChatroomEntity.fromClientId(-1L));
		if(switchCompat.isChecked())
			chatListItem.getChatroomEntity().setNicknameTitle(nameEdit.getText().toString().trim());
		else
			chatListItem.getChatroomEntity().setNicknameTitle("");
		Bundle bundle = (Bundle)view.getTag();
		bundle.putParcelable("KEY_NEW_CHATLIST_ITEM", chatListItem);
		return bundle;
	}

	/**
	 * Builds the nickname editor. The switch starts on only when the room already has a nickname;
	 * its listener runs applyRenameButtonState, and the field is editable only while the switch is
	 * on. Two input filters cap input at 30 characters and reject blocked characters. A text
	 * watcher keeps the counter, error line and OK colour in step with the text.
	 */
	public static View createNickNameView(Context context, final Bundle bundle, final MessageBottomSheetDialog dialog) {
		View view = View.inflate(context, R.layout.layout_nick_name_chatroom_bottom_sheet, null);
		SwitchCompat switchCompat = view.findViewById(R.id.use_chat_room_nick_name_swc);
		NonePasteEditText editText = view.findViewById(R.id.nick_name_chat_room_edt);

		final View _underLineView = view.findViewById(R.id.edt_txt_underline_view);
		final TextView letterCount = view.findViewById(R.id.tv_letter_count);
		final TextView errorTextView = view.findViewById(R.id.error_TV);

		editText.setHint(R.string.chatinfo_chatroom_nickname);

		final ChatroomEntity chatroomEntity = getChatroomEntityFrom(bundle);
		switchCompat.setChecked(chatroomEntity != null && !TextUtils.isEmpty(chatroomEntity.getNicknameTitle()));
		switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> applyRenameButtonState(editText, chatroomEntity, dialog, letterCount, compoundButton, isChecked));

		editText.setEnabled(switchCompat.isChecked());

		// The same limit is used by both filters, the counter text and the watcher's under-limit
		// check.
		int MAX_LENGTH = 30;
		letterCount.setText(String.format(CommonUtils.getStringSafe(context, R.string.input_charecter_length),
				editText.getText().length(), MAX_LENGTH));

		// Android applies the filters in array order, and each one sees the previous one's output.
		// The first sets the over-limit error state and drops insertions with blocked characters.
		// The second rejects surrogates, non-spacing marks and other symbols with a toast, then
		// repeats the length cap and the blocked-character check with a toast.
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(MAX_LENGTH) {
					public CharSequence filter(CharSequence src, int start,
											   int end, Spanned dst, int dstart, int dend) {

						// LengthFilter returns null to keep src as is, a shortened copy when only
						// part fits, or nothing when no room is left.
						CharSequence result = super.filter(src, start, end, dst, dstart, dend);

						// Reads the field text before this edit, so the error appears once the
						// field already holds 30 characters and more input arrives.
						if (editText.getText().toString().length() >= MAX_LENGTH){
							_underLineView.setBackgroundColor(ColorUtil.getColor(_underLineView.getContext(),
									com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
							errorTextView.setText(com.lansabex.docviewer.R.string.toast_text_max_Length);
							errorTextView.setTextColor(ColorUtil.getColor(errorTextView.getContext(),
									com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
							errorTextView.setVisibility(View.VISIBLE);
						}

						if(src != null){
							String blockCharacterSet = "\\/\":*?<>|";
							// contains(src) catches a blocked character typed alone;
							// hasBlockedChar catches one inside a longer insertion. Returning the
							// empty string discards the whole insertion, so pasting "a:b" inserts
							// nothing.
							if (blockCharacterSet.contains(src) || hasBlockedChar(src, start, end, blockCharacterSet)) {
								//Block Condition
								return "";
							}
						}
						return result;
					}

				},
				new InputFilter.LengthFilter(MAX_LENGTH){
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// Each char is checked on its own. An emoji arrives as two surrogate
						// chars, so the SURROGATE test catches it; combining accents are
						// NON_SPACING_MARK.
						for (int i = start; i < end; i++) {
							int type = Character.getType(source.charAt(i));
							if (   type == Character.SURROGATE
									|| type == Character.NON_SPACING_MARK
									|| type == Character.OTHER_SYMBOL) {
								ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
								return "";
							}
						}
						CharSequence result = super.filter(source, start, end, dest, dstart, dend);

						if(!TextUtils.isEmpty(source)) {
							String blockCharacterSet = "\\/\":*?<>|";
							if (blockCharacterSet.contains(source) || hasBlockedChar(source, start, end, blockCharacterSet)) {
								ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
								return "";
							}
						}
						return result;
					}
				}
		});

		editText.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						ChatroomBundleUtils.passThroughInt(String.valueOf(charSequence).length());
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						String str = String.valueOf(charSequence);
						// Below the limit, the error colour and message are cleared, undoing what
						// the first filter set at 30 characters.
						if(str.length() < MAX_LENGTH) {
							_underLineView.setBackgroundColor(ColorUtil.getColor(_underLineView.getContext(),
									com.lansabex.docviewer.R.color.color_a5a5a5));
							errorTextView.setVisibility(View.GONE);
						}
					}

					@Override
					public void afterTextChanged(final Editable editable) {
						// Posted so the update runs after the current edit has been applied. OK
						// turns blue only if the trimmed text is non-empty and differs, ignoring
						// case, from the current nickname. Example: nickname "Team" with input
						// "team" leaves OK disabled.
						editText.post(() -> {
							letterCount.setText(String.format(CommonUtils.getStringSafe(context, R.string.input_charecter_length),
									editable.toString().length(), MAX_LENGTH));

							if (editable.toString().trim().length() > 0
									&& !editText.getText().toString().trim().equalsIgnoreCase(chatroomEntity.getNicknameTitle())) {
								// The underline's enabled flag is the opposite of the OK state:
								// false while OK is blue, true while it is disabled.
								_underLineView.setEnabled(false);
								dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
							} else {
								_underLineView.setEnabled(true);
								dialog.setButtonColor(Dialog.BUTTON_POSITIVE,
										MessageBottomSheetDialog.ButtonColor.DISABLED);
							}
						});
					}
				}
		);

		// Runs after the watcher is attached, so setting the text fires the watcher and sets the
		// counter and OK colour. The cursor is then moved to the end.
		if (chatroomEntity != null && !TextUtils.isEmpty(chatroomEntity.getNicknameTitle())) {
			editText.setText(chatroomEntity.getNicknameTitle());
			editText.setSelection(editText.getText().length());
		}
		view.setTag(bundle);
		return view;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static int passThroughInt(int a) {
		return a;
	}

	/**
	 * Scans only the inserted range [start, end) and returns true at the first char found in
	 * blockCharacterSet. An empty range returns false.
	 */
	static boolean hasBlockedChar(CharSequence s, int start, int end, String blockCharacterSet) {
		for (int i = start; i < end; i++) {
			if (blockCharacterSet.indexOf(s.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the rename editor. It works like the nickname editor but has no switch, and a clear
	 * button empties the field. The OK colour depends only on whether the trimmed text is
	 * non-empty, not on whether it differs from the old title. defaultName is set before any
	 * filter or watcher exists.
	 */
	public static View createRenameView(Context context, Bundle bundle, MessageBottomSheetDialog dialog, String defaultName) {
		View view = View.inflate(context, R.layout.layout_chatroom_rename, null);
		NonePasteEditText editText = view.findViewById(R.id.rename_chat_room_edt);

		final View _underLineView = view.findViewById(R.id.edt_txt_underline_view);
		final TextView letterCount = view.findViewById(R.id.tv_letter_count);
		final TextView alert_duplicated_name = view.findViewById(R.id.alert_duplicated_name);

		editText.setHint(R.string.name_of_chat_room);
		editText.setText(defaultName);
		editText.setSelection(editText.getText().length());

		int MAX_LENGTH = 30;
		// The counter shows defaultName's length at once, before the watcher is attached.
		letterCount.setText(String.format(CommonUtils.getStringSafe(context, R.string.input_charecter_length),
				editText.getText().length(), MAX_LENGTH));

		View editTextClearButton = view.findViewById(R.id.status_edit_alert_input_clear);
		// clearNameInput sets empty text, which runs the watcher; that hides the clear button and
		// disables OK.
		editTextClearButton.setOnClickListener(v -> clearNameInput(editText, v));

		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(MAX_LENGTH) {
					public CharSequence filter(CharSequence src, int start,
											   int end, Spanned dst, int dstart, int dend) {

						CharSequence result = super.filter(src, start, end, dst, dstart, dend);

						if ( editText.getText().toString().length() >= MAX_LENGTH){
							_underLineView.setBackgroundColor(ColorUtil.getColor(_underLineView.getContext(),
									com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
							alert_duplicated_name.setText(com.lansabex.docviewer.R.string.toast_text_max_Length);
							alert_duplicated_name.setTextColor(ColorUtil.getColor(alert_duplicated_name.getContext(),
									com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
							alert_duplicated_name.setVisibility(View.VISIBLE);
						}

						if(src != null){
							String blockCharacterSet = "\\/\":*?<>|";
							if (blockCharacterSet.contains(src) || hasBlockedChar(src, start, end, blockCharacterSet)) {
								//Block Condition
								return "";
							}
						}
						return result;
					}

				},
				new InputFilter.LengthFilter(MAX_LENGTH){
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						for (int i = start; i < end; i++) {
							int type = Character.getType(source.charAt(i));
							if (   type == Character.SURROGATE
									|| type == Character.NON_SPACING_MARK
									|| type == Character.OTHER_SYMBOL) {
								ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
								return "";
							}
						}
						CharSequence result = super.filter(source, start, end, dest, dstart, dend);

						if(!TextUtils.isEmpty(source)) {
							String blockCharacterSet = "\\/\":*?<>|";
							if (blockCharacterSet.contains(source) || hasBlockedChar(source, start, end, blockCharacterSet)) {
								ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
								return "";
							}
						}
						return result;
					}
				}
		});

		editText.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						// Uses the text as it was before the change; onTextChanged then sets the
						// button again from the new text.
						if (charSequence.toString().length() > 0) {
							editTextClearButton.setVisibility(View.VISIBLE);
						} else {
							editTextClearButton.setVisibility(View.GONE);
						}
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						String str = String.valueOf(charSequence);
						if(str.length() < MAX_LENGTH) {
							_underLineView.setBackgroundColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_a5a5a5_797979));
							alert_duplicated_name.setVisibility(View.GONE);
						}
						// Trimmed, so a field holding only spaces hides the clear button.
						if (str.trim().length() > 0) {
							editTextClearButton.setVisibility(View.VISIBLE);
						} else{
							editTextClearButton.setVisibility(View.GONE);
						}
					}

					@Override
					public void afterTextChanged(final Editable editable) {
						editText.post(() -> {
							letterCount.setText(String.format(CommonUtils.getStringSafe(context, R.string.input_charecter_length),
									editable.toString().length(), MAX_LENGTH));
							// Example: "  " disables OK, while "Room" turns it blue even when it
							// equals the old title.
							if (editable.toString().trim().length() > 0) {
								_underLineView.setEnabled(false);
								dialog.setButtonColor(Dialog.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
							} else {
								_underLineView.setEnabled(true);
								dialog.setButtonColor(Dialog.BUTTON_POSITIVE,
										MessageBottomSheetDialog.ButtonColor.DISABLED);
							}
						});
					}
				}
		);

		final ChatroomEntity chatroomEntity = getChatroomEntityFrom(bundle);
		// Setting the title here, with the filters and watcher attached, runs the watcher so the
		// clear button, counter and OK colour match the starting text.
		if (chatroomEntity != null && !TextUtils.isEmpty(chatroomEntity.getTitle())) {
			editText.setText(chatroomEntity.getTitle());
			editText.setSelection(editText.getText().length());
		}
		view.setTag(bundle);
		return view;
	}


	/**
	 * Stores the index in the shared static field and returns it unchanged.
	 */
	public static Integer setPendingTag(Integer value) {
			pendingTag = value;
			return value;
	}

	public static String passThroughText(String lanTypeTxt) {
		return lanTypeTxt;
	}

	/**
	 * Empties the field and gives it focus; the view argument is not read.
	 */
	public static void clearNameInput(NonePasteEditText editText,
											   View view) {
		editText.setText("");
		editText.requestFocus();
	}

	/**
	 * performClick opens the spinner's drop-down as if it had been tapped.
	 */
	public static void openLanguageSpinner(Spinner spinner, View v) {
		spinner.performClick();
	}

	/**
	 * Reads back the item written by collectRenameResult or collectNickNameResult; returns null if
	 * neither has run on this Bundle.
	 */
	public static ChatListItem getNewChatListItem(Bundle bundle) {
		ChatListItem newChatListItem =
				bundle.getParcelable("KEY_NEW_CHATLIST_ITEM");
		return newChatListItem;
	}

	/**
	 * Returns the members other than the current user that also appear in emails, as bottom-sheet
	 * items flagged fixed. Matching compares the member's numeric user id, turned into a string,
	 * with getMemberId() of each entry. The result follows the order of getMembersExcludingMe, and
	 * members without a matching entry are left out. emails is not modified, since the search runs
	 * on a copy.
	 */
	public static List<BottomSheetMemberItem> filterFixedMembers(
			ChatroomMemberInfoManager chatroomMemberInfoManager,
			List<ChatMemberItem> emails) {

		final List<ChatroomMemberEntity> membersExcludingMe =
				chatroomMemberInfoManager.getMembersExcludingMe(true);
		final List<ChatMemberItem> fixedMemberList =
				new ArrayList<>(membersExcludingMe.size());
		final List<ChatMemberItem> liveMemberList = new ArrayList<>(emails);

		for (final ChatroomMemberEntity chatroomMemberEntity : membersExcludingMe) {
			String memberId = Long.toString(chatroomMemberEntity.getUserId());

			// Each match is removed from the working copy and the inner loop stops, so an entry is
			// matched at most once. Example: members [7, 9] and emails [9, 3, 7] give fixed [7,
			// 9].
			for (final Iterator<ChatMemberItem> iterator = liveMemberList.iterator(); iterator.hasNext();) {
				ChatMemberItem liveMemberItem = iterator.next();

				if (memberId.equals(liveMemberItem.getMemberId())) {
					fixedMemberList.add(liveMemberItem);
					iterator.remove();
					break;
				}
			}
		}

		List<BottomSheetMemberItem> bottomSheetMembers = new ArrayList<>();

		for (final ChatMemberItem chatMemberItem : fixedMemberList) {
			BottomSheetMemberItem memberItem = MemberItemMapper.fromChatMemberItem(chatMemberItem);
			memberItem.setFixed(true);
			bottomSheetMembers.add(memberItem);
		}

  	return bottomSheetMembers;
	}

	/**
	 * Matches members to entries the same way as filterFixedMembers, but does not flag items as
	 * fixed. Entries whose join date ContactUtils.isExcluded accepts are kept only when type is 0.
	 * Example: matches A (excluded) and B (not excluded) give [A, B] for type 0 and [B] for type
	 * 1.
	 */
	public static ArrayList<BottomSheetMemberItem> filterMemberItems(int type,
	     ChatroomMemberInfoManager chatroomMemberInfoManager,
	     List<ChatMemberItem> liveEmails) {

		final List<ChatroomMemberEntity> chatroomMemberEntities =
				chatroomMemberInfoManager.getMembersExcludingMe(true);
		final List<ChatMemberItem> fixedMemberList =
				new ArrayList<>(chatroomMemberEntities.size());
		final List<ChatMemberItem> liveMemberList = new ArrayList<>(liveEmails);

		for (final ChatroomMemberEntity chatroomMemberEntity : chatroomMemberEntities) {
			String memberId = Long.toString(chatroomMemberEntity.getUserId());

			for (final Iterator<ChatMemberItem> iterator = liveMemberList.iterator(); iterator.hasNext();) {
				ChatMemberItem liveMemberItem = iterator.next();

				if (memberId.equals(liveMemberItem.getMemberId())) {
					fixedMemberList.add(liveMemberItem);
					iterator.remove();
					break;
				}
			}
		}

		// Only type 0 keeps the excluded entries; any other value drops them.
		final boolean includeFixed = type == 0;
		ArrayList<BottomSheetMemberItem> bottomSheetMemberItems = new ArrayList<>();
		for (ChatMemberItem chatMemberItem : fixedMemberList) {

			if(ContactUtils.isExcluded(chatMemberItem.getJoinDate())) {
				if(includeFixed) {
					bottomSheetMemberItems.add(MemberItemMapper.fromChatMemberItem(chatMemberItem));
				}
			} else {
				bottomSheetMemberItems.add(MemberItemMapper.fromChatMemberItem(chatMemberItem));
			}
		}

		return bottomSheetMemberItems;
	}
}
