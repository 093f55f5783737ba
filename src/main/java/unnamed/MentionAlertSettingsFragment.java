/*
 * Settings screen for mention alerts with an on/off switch, a ringtone row and a vibration row.
 * onCreate fetches the notification settings and the vibration name arrays and subscribes to
 * message 50000, which onDestroy undoes; onCreateView builds the rows from the stored values.
 * Toggling the switch saves the setting and sends 50000, and receiving 50000 refreshes the
 * ringtone name. The vibration row opens a bottom sheet whose choice is stored in
 * NotificationChannels. The ringtone and vibration rows are shown only while the switch is on.
 */
package unnamed;

import unnamed.MessageBus2.MessageCodes;
import unnamed.MessageBus2.MessageReceiver;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class MentionAlertSettingsFragment extends BaseToolbarFragment implements MessageReceiver {
	public static final String TAG = MentionAlertSettingsFragment.class.getSimpleName();
	/**
	 * Set in onCreate; onCreateView reads it, so a failure there leaves it null for the view code.
	 */
	public NotificationSettingsApi settings;

	public TextView ringtoneTitle;
	public TextView ringtoneValue;
	public LinearLayout ringtoneLayout;
	public View vibrationLayout;
	/**
	 * Row labels, indexed by selectedVibration.
	 */
	public String[] vibrationNames;
	/**
	 * Labels listed in the bottom sheet; a picked position indexes vibrationNames too, so the two
	 * arrays must line up.
	 */
	public String[] vibrationBtsNames;
	public TextView vibrationTitle;
	public TextView vibrationValue;
	public int selectedVibration = 0;
	public LinearLayout mentionSwitchLayout;
	public LayoutCheckBox mentionCheckBoxLayout;
	public CheckBox mentionCheckBox;

	/**
	 * Only message code 50000 is subscribed.
	 */
	public final MessageCodes eventKeys = new MessageCodes(
			Arrays.asList(
					50000
			)
	);

	@Override
	public void onMessage(Message message) {
		Logger2.logWarning("handleUiEvent() :: " + message.what, TAG);
		if (message.what == 50000) {
			// Code 50000 also arrives after this fragment's own switch change, so the ringtone
			// text is re-read then too.
			String currRingtone = RingtoneHelper.getRingtoneName(102);
			ringtoneValue.setText(currRingtone);
		}
	}

	public final void setupToolbar(View view) {
		// The back arrow delegates to the host activity's back handling.
		setupToolbar((Toolbar) view.findViewById(R.id.setting_toolbar), -1);
		setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public void onClick(View view) {
				MentionAlertSettingsFragment.this.getHostActivity().onBackPressed();
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			this.settings = ModuleManager.getInstance().getNotificationModule();
			this.vibrationNames = getResources().getStringArray(R.array.setting_alert_vibration);
			this.vibrationBtsNames = getResources().getStringArray(R.array.setting_alert_vibration_bts);

			MessageBus2.subscribe(this, eventKeys);

		} catch (Exception e) {
			Logger2.logError(e.toString(), TAG);
			if (getHostActivity() != null) {
				getHostActivity().finish();
			}
		}
	}

	@Override // androidx.fragment.app.Fragment
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// -1 stands for inflation without a parent view group.
		this.containerId = viewGroup != null ? viewGroup.getId() : -1;
		View inflate = layoutInflater.inflate(R.layout.layout_lifecycle_settings_mention, viewGroup, false);
		((LinearLayout) inflate.findViewById(R.id.layout_lifecycle_settings_mention_bg)).setOnTouchListener(new View.OnTouchListener() {
			@Override // android.view.View.OnTouchListener
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes touches on the background so they do not reach views
				// underneath.
				return true;
			}
		});
		this.mentionCheckBoxLayout = (LayoutCheckBox) inflate.findViewById(R.id.layout_mention_on);
		this.mentionSwitchLayout = (LinearLayout) this.mentionCheckBoxLayout.findViewById(com.lansabex.docviewer.R.id.layout);
		this.mentionSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public void onClick(View view) {
				if (MentionAlertSettingsFragment.this.mentionCheckBox != null) {
					// XOR with true negates the current state; the checkbox itself is not
					// clickable, so this row is the only toggle.
					applyMentionEnabled(MentionAlertSettingsFragment.this.mentionCheckBox.isChecked() ^ true);
				}
			}
		});
		this.mentionCheckBoxLayout.findViewById(R.id.bottom_line);
		TextView textView = (TextView) this.mentionCheckBoxLayout.findViewById(io.adaptivecards.R.id.title);
		TextView textView2 = (TextView) this.mentionCheckBoxLayout.findViewById(R.id.summary);
		this.mentionCheckBox = (CheckBox) this.mentionCheckBoxLayout.findViewById(io.adaptivecards.R.id.checkbox);
		textView.setText(R.string.settings_mention_title);
		textView2.setText(R.string.settings_mention_comment);
		// The stored state is applied before the listener is attached below, so it is not written
		// back or broadcast.
		this.mentionCheckBox.setChecked(this.settings.getMentionAlertON());
		this.mentionCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
		this.mentionCheckBox.setClickable(false);
		this.mentionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override // android.widget.CompoundButton.OnCheckedChangeListener
			public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
				if (Logger2.isVerboseEnabled()) {
					Logger2.logWarning("mention turn on : " + enabled, TAG);
				}
				// Runs only on a real state change, since CompoundButton skips the listener when
				// setChecked keeps the same value.
				MentionAlertSettingsFragment.this.settings.setMentionAlertON(enabled);
				MessageBus2.sendEmpty(50000);
			}
		});
		this.ringtoneLayout = (LinearLayout) inflate.findViewById(R.id.layout_change_mention_ringtone);
		this.ringtoneLayout.findViewById(R.id.divider);
		CommonUtils.applyHoverState(this.ringtoneLayout);
		ImageView imageView = (ImageView) this.ringtoneLayout.findViewById(R.id.move_arrow_image);
		this.ringtoneTitle = (TextView) this.ringtoneLayout.findViewById(io.adaptivecards.R.id.title);
		this.ringtoneValue = (TextView) this.ringtoneLayout.findViewById(R.id.set_value);
		this.ringtoneTitle.setText(R.string.settings_mention_ringtone);
		String ringtoneName = RingtoneHelper.getRingtoneName(102);
		this.ringtoneValue.setText(ringtoneName);
		this.ringtoneValue.setVisibility(View.VISIBLE);
		this.ringtoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public void onClick(View view) {
				// Uses the same 102 as getRingtoneName, and swaps the parent's fragment at this
				// fragment's id.
				RingtoneListFragment ringtoneListFragment = new RingtoneListFragment(102);
				replaceParentFragment(getId(), ringtoneListFragment);
			}
		});
		this.vibrationLayout = inflate.findViewById(R.id.layout_alert_method_vibration_mention);
		CommonUtils.applyHoverState(this.vibrationLayout);
		this.vibrationLayout.findViewById(R.id.divider);
		this.vibrationTitle = (TextView) this.vibrationLayout.findViewById(io.adaptivecards.R.id.title);
		this.vibrationValue = (TextView) this.vibrationLayout.findViewById(R.id.set_value);
		ImageView imageView2 = (ImageView) this.vibrationLayout.findViewById(R.id.move_arrow_image);
		this.vibrationTitle.setText(R.string.settings_alert_method_vibration);

		// Unboxed from the stored preference and used as an array index, so it must lie within
		// vibrationNames.
		this.selectedVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
		this.vibrationValue.setText(this.vibrationNames[this.selectedVibration]);
		this.vibrationValue.setVisibility(View.VISIBLE);
		this.vibrationLayout.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public void onClick(View view) {
				MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
				dialog.setTitleResId(R.string.settings_alert_method_vibration);
				ChatFilterAdapter chatConfFilterAdapter = new ChatFilterAdapter(vibrationBtsNames);
				chatConfFilterAdapter.setSelectedPosition(MentionAlertSettingsFragment.this.selectedVibration);
				dialog.setAdapter(chatConfFilterAdapter);
				dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
					@Override
					public void onItemClick(RecyclerView recyclerView, int position, View view) {
						ModuleManager.getInstance().getNotificationModule();
						MentionAlertSettingsFragment.this.selectedVibration = position;
						// Positions 0 and 2 store vibe-only false and 1 stores true; any other
						// position changes selectedVibration but stores nothing.
						if (position == 0) {
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, MentionAlertSettingsFragment.this.selectedVibration);
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, Boolean.FALSE);
						} else if (position == 1) {
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, MentionAlertSettingsFragment.this.selectedVibration);
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, Boolean.TRUE);
						} else if (position == 2) {
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, MentionAlertSettingsFragment.this.selectedVibration);
							NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, Boolean.FALSE);
						}
						// The label follows the picked position even when nothing was stored.
						MentionAlertSettingsFragment.this.vibrationValue.setText(MentionAlertSettingsFragment.this.vibrationNames[MentionAlertSettingsFragment.this.selectedVibration]);
						dialog.dismiss();
					}
				});
				dialog.show(MentionAlertSettingsFragment.this.getFragmentManager(), getToolbarTitle());
			}
		});
		// Syncs row visibility with the initial state; setChecked with the unchanged value fires
		// no listener.
		updateSettingsEnabled(this.mentionCheckBox.isChecked());
		setupToolbar(inflate);
		return inflate;
	}

	@Override // androidx.fragment.app.Fragment
	public void onDestroy() {
		super.onDestroy();
		// Balances the subscribe in onCreate so this fragment stops receiving messages.
		MessageBus2.unsubscribe(this);
	}

	/**
	 * Used by the row click; the listener saves and broadcasts, then updateSettingsEnabled sets
	 * the same value again, which does not refire it.
	 */
	public final void applyMentionEnabled(boolean enabled) {
		this.mentionCheckBox.setChecked(enabled);
		this.mentionCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
		updateSettingsEnabled(enabled);
	}

	@Override // unnamed.BaseToolbarFragment
	public String getToolbarTitle() {
		return getResources().getString(R.string.settings_mention_setting);
	}

	public final void updateSettingsEnabled(boolean enabled) {
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("setEnableSettings : " + enabled, TAG);
		}
		this.mentionCheckBox.setChecked(enabled);
		this.mentionCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
		// Both rows are visible only while mentions are enabled and removed from layout otherwise.
		if (enabled) {
			this.ringtoneLayout.setVisibility(View.VISIBLE);
			this.vibrationLayout.setVisibility(View.VISIBLE);
			return;
		}
		this.ringtoneLayout.setVisibility(View.GONE);
		this.vibrationLayout.setVisibility(View.GONE);
	}
}
