/*
 * Shows a bottom sheet of checkboxes that choose which parts of a notification popup are shown:
 * sender name, picture and, for users who are not external, message content. Selections are
 * tracked by display string in selectedNames. initDataList3 fills that list from three
 * PolicyManager booleans, and the adapter adds or removes names as boxes are toggled. OK writes
 * each preference back from that list and then calls the listener. When the lock setting is on,
 * the message row is disabled and its preference is always written as false.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class PopupContentSettingsDialog extends BottomSheetDialogFragment {
	private static final String TAG = PopupContentSettingsDialog.class.getSimpleName();
	/**
	 * Both lists are handed by reference to CheckBoxAdapter, so adapter toggles are exactly what
	 * the OK handler reads.
	 */
	private final ArrayList<String> optionNames = new ArrayList<>();
	private final ArrayList<String> selectedNames = new ArrayList<>();
	private BottomSheetDialog2.Builder dialogLayout;
	private RecyclerView dialogListView;
	private CheckBoxAdapter dialogListAdapter;
	private LinearLayoutManager dialogListManager;
	/**
	 * Stays false unless the lifecycle module reports the lock as enabled when the dialog is
	 * created.
	 */
	private boolean lockEnable;

	/**
	 * Must be set through setListener before OK is pressed, because the OK handler calls it
	 * directly.
	 */
	private OnConfirmListener listener = null;

	public static PopupContentSettingsDialog newInstance(MessageBottomSheetDialog.BodyType body, MessageBottomSheetDialog.FooterType footer) {
		Bundle args = new Bundle();
		// The enum names are stored as strings and turned back into BottomSheetTypes values with
		// valueOf, so the names must match between the two enum types.
		args.putString("KEY_BODY", body.toString());
		args.putString("KEY_FOOT", footer.toString());
		PopupContentSettingsDialog fragment = new PopupContentSettingsDialog();
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(OnConfirmListener viewListener){
		listener = viewListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialogLayout = new BottomSheetDialog2.Builder();
		dialogLayout.setContentType(BottomSheetTypes.BodyType.valueOf(getArguments().getString("KEY_BODY")));
		dialogLayout.setFooterType(BottomSheetTypes.FooterType.valueOf(getArguments().getString("KEY_FOOT")));
		// Click-dismiss is off, so each button dismisses the sheet itself after doing its work.
		dialogLayout.setDismissOnClick(false);
		if(ModuleManager.getInstance().getLifeCycleModule().getLockEnable()){
			lockEnable = true;
		}
		dialogLayout.setTitle(getString(R.string.settings_notificaton_popup_content_title));
		dialogLayout.setCustomView(createContentView());
		dialogLayout.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// 알림 팝업 발신자 이름 설정
				if (selectedNames.contains(getString(R.string.popup_content_setting_name_title))) {
					PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, true);
				} else {
					PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, false);
				}

				// 알림 팝업 사진 설정
				if (selectedNames.contains(getString(R.string.popup_content_setting_picture_title))) {
					PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, true);
				} else {
					PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, false);
				}

				// 알림 팝업 메시지 내용 설정
				if(!lockEnable) {
					if (selectedNames.contains(getString(R.string.popup_content_setting_message_title))) {
						PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, true);
					} else {
						PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, false);
					}
				}else{
					PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, false);
				}
				// The listener runs after all three preferences are written, so it can read the
				// new values.
				listener.onConfirm();
				dismiss();
			}
		});
		dialogLayout.setNegativeButton(getResources().getString(R.string.softkey_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dismiss();
			}
		});
		return dialogLayout.create(requireContext());
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Turns off dialog mode before the superclass saves state.
		setShowsDialog(false);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		Logger.logWarning("show()", TAG);
		// Showing goes through FragmentUtils.showFragment instead of the default DialogFragment
		// show.
		FragmentUtils.showFragment(manager, this, tag);
	}

	private View createContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edit_popup_content, null);
		dialogListView = view.findViewById(R.id.drawer_list);
		dialogListManager = new LinearLayoutManager(getContext());
		dialogListView.setLayoutManager(dialogListManager);
		// The adapter is created before initDataList3 runs, because that method notifies it after
		// filling the lists.
		dialogListAdapter = new CheckBoxAdapter(optionNames, selectedNames);
		dialogListView.setAdapter(dialogListAdapter);
		// 알림 팝업 내용 설정 옵션 추가
		initDataList3();
		return view;
	}

	private void initDataList3() {
		Logger.logWarning("initDataList()", TAG);
		boolean isExternal = MemberUtils.isExternalUser();
		// Both lists are cleared first so that repeated calls do not duplicate entries.
		optionNames.clear();
		optionNames.add(getString(R.string.popup_content_setting_name_title));
		optionNames.add(getString(R.string.popup_content_setting_picture_title));
		if(!isExternal) {
			optionNames.add(getString(R.string.popup_content_setting_message_title));
		}
		selectedNames.clear();

		// The stored values are cast to Boolean and unboxed, so each key has to hold a Boolean.
		boolean showName =  (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_NAME);
		boolean showPicture =  (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
		boolean showMessage =  (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
		if (showName) {
			selectedNames.add(getString(R.string.popup_content_setting_name_title));
		}
		if (showPicture) {
			selectedNames.add(getString(R.string.popup_content_setting_picture_title));
		}
		if (showMessage) {
			// A stored true for message content is ignored for external users, so the option is
			// never preselected when it isn't listed.
			if(!isExternal) {
				selectedNames.add(getString(R.string.popup_content_setting_message_title));
			}
		}
		dialogListAdapter.notifyDataSetChanged();
	}

	public class CheckBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final ArrayList<String> names;
		private final ArrayList<String> selected;

		public CheckBoxAdapter(ArrayList<String> names, ArrayList<String> selected) {
			this.names = names;
			this.selected = selected;
		}

		@Override
		public int getItemCount() {
			// A null name list counts as zero rows.
			if (names != null) {
				return names.size();
			}

			return 0;
		}

		/**
		 * Adds or removes the row's name only when the membership actually changes, so the list
		 * never holds duplicates; each change rebinds all rows.
		 */
		private void updateSelection(int position, boolean checked) {
			if (names != null && selected != null) {
				String name = names.get(position);
				boolean duplicated = selected.contains(name);

				if (checked) {
					if (!duplicated) {
						selected.add(name);
						notifyDataSetChanged();
					}
				} else {
					if (duplicated) {
						selected.remove(name);
						notifyDataSetChanged();
					}
				}
			}
		}

		/**
		 * Linear search by equality; an empty or null name is never reported as selected.
		 */
		private boolean isNameSelected(String name) {
			boolean result = false;

			if (selected != null && !TextUtils.isEmpty(name)) {
				for (String s : selected) {
					if (name.equals(s)) {
						result = true;
						break;
					}
				}
			}

			return result;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			CheckBoxViewHolder viewHolder;
			if (names != null && holder != null) {
				String name = names.get(position);
				if (TextUtils.isEmpty(name)) return;

				if (holder instanceof CheckBoxViewHolder) {
					viewHolder = (CheckBoxViewHolder) holder;
					viewHolder.getTitleView().setText(name);
					// The listener is cleared before setting the checked state, so rebinding a
					// recycled holder does not call updateSelection for the wrong row.
					viewHolder.getCheckBox().setOnCheckedChangeListener(null);
					viewHolder.getCheckBox().setChecked(isNameSelected(name));
					// With the lock on, the message row is unchecked and disabled while no
					// listener is attached, so selectedNames is left unchanged and the row cannot
					// be toggled.
					if(lockEnable && name.equalsIgnoreCase(getString(R.string.popup_content_setting_message_title))) {
						viewHolder.getCheckBox().setEnabled(false);
						viewHolder.getCheckBox().setChecked(false);
						viewHolder.itemView.setEnabled(false);
						viewHolder.getTitleView().setEnabled(false);
					}else{
						viewHolder.getCheckBox().setEnabled(true);
						viewHolder.itemView.setEnabled(true);
						viewHolder.getTitleView().setEnabled(true);
					}

					viewHolder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							// The bound position is captured here, which stays correct because
							// every change calls notifyDataSetChanged and rebinds.
							updateSelection(position, b);
						}
					});
					viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap anywhere on the row toggles the checkbox, which in turn fires
							// the listener above.
							viewHolder.getCheckBox().toggle();
						}
					});
				}
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.tab_add_mailbox_row, parent, false);
			// Gives each row the theme's selectable background so that taps show feedback.
			view.setBackgroundResource(ThemeUtils.getThemeResourceId(getContext(), android.R.attr.selectableItemBackground));
			return new CheckBoxViewHolder(view);
		}

		/**
		 * Holds the row's checkbox and title views, looked up once at creation.
		 */
		private class CheckBoxViewHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private CheckBox checkBox;

			public CheckBoxViewHolder(View itemView) {
				super(itemView);
				checkBox = itemView.findViewById(io.adaptivecards.R.id.checkbox);
				titleView = itemView.findViewById(io.adaptivecards.R.id.title);
			}

			public TextView getTitleView() {
				return titleView;
			}

			public CheckBox getCheckBox() {
				return checkBox;
			}
		}
	}

	/**
	 * Called from the OK handler after the preferences are stored and before the sheet dismisses.
	 */
	public interface OnConfirmListener {
		void onConfirm();
	}

}
