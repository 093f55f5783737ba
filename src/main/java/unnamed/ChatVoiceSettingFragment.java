/*
 * Builds a settings screen with two switches for speech-to-text chat input: one turns listening
 * on, and a second, shown only while listening is on, controls the enter-key option. Both switches
 * read and write their values through PolicyManager under CHAT_VOICE_LISTEN and
 * CHAT_VOICE_ENTERKEY. onCreateView binds the rows and then calls applyEnterKeyState with the
 * stored listen value. Checking the listen switch stores the new value and goes through
 * setListenState into applyEnterKeyState again. If the device reports no speech recognizer, both
 * rows are hidden and listening is stored as off.
 */
package unnamed;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

public class ChatVoiceSettingFragment extends BaseToolbarFragment {

	public static final String TAG = ChatVoiceSettingFragment.class.getSimpleName();

	/**
	 * Set only in the constructor and onCreateView, so it keeps the value read at view creation
	 * even after the switch is toggled.
	 */
	public boolean listenEnabled;
	public boolean enterKeyEnabled;

	public View enterKeyContainer;
	public TextView enterKeyTitle;
	public TextView enterKeySummary;
	public CheckBox enterKeyCheckBox;
	public LayoutCheckBox enterKeyLayout;

	public ChatVoiceSettingFragment(){
		super();
		listenEnabled = false;
		enterKeyEnabled = false;
	}

	/**
	 * Static entry used by the listen switch listener; it only forwards to applyEnterKeyState.
	 */
	public static void setListenState(ChatVoiceSettingFragment self, boolean enabled)
	{
		self.applyEnterKeyState(enabled);
	}

	/**
	 * Dereferences the enter-key view fields, so it may only run after onCreateView has bound
	 * them. Both branches end by reloading the stored value into the checkbox and posting message
	 * 20009.
	 */
	public final void applyEnterKeyState(boolean enabled) {
		if (!enabled) {
			// Turning listening off forces the stored enter-key value to true, so the box shows as
			// checked when listening is turned back on.
			PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_ENTERKEY, true);
			enterKeyCheckBox.setEnabled(false);
			enterKeyContainer.setEnabled(false);
			enterKeyTitle.setEnabled(false);
			enterKeySummary.setEnabled(false);
			enterKeyContainer.setVisibility(View.GONE);
		} else {
			enterKeyContainer.setVisibility(View.VISIBLE);
			enterKeyCheckBox.setEnabled(true);
			enterKeyContainer.setEnabled(true);
			enterKeyTitle.setEnabled(true);
			enterKeySummary.setEnabled(true);
		}
		// Read after the branch so the checkbox reflects the value just written. The cast unboxes,
		// so the stored value must be a Boolean.
		enterKeyEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_ENTERKEY);
		enterKeyCheckBox.setChecked(enterKeyEnabled);
		MessageBus2.sendEmpty(20009);
	}

	public final void initToolbar(View root)
	{
		this.setupToolbar((Toolbar)root.findViewById(R.id.setting_toolbar), -1);
		this.setNavigationIconAndListener(R.drawable.topbar_ic_back_nor,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHostActivity().onBackPressed();
			}
		});
	}

	@Override
	public String getToolbarTitle() {
		return getResources().getString(R.string.chatroom_voice_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to -1 when the fragment is inflated without a parent container.
		this.containerId = (container != null ? container.getId() : -1);
		View v = inflater.inflate(R.layout.layout_chatroom_voice_setting, container, false);
		LayoutCheckBox listenLayout = v.findViewById(R.id.layout_stt);
		TextView listenViewTitle = (TextView)listenLayout.findViewById(io.adaptivecards.R.id.title);
		TextView listenViewSummary = (TextView)listenLayout.findViewById(R.id.summary);
		listenViewTitle.setText(R.string.chatroom_voice_stt);
		listenViewSummary.setText(R.string.chatroom_voice_stt_summary);
		CheckBox listenCheckBox = (CheckBox)listenLayout.findViewById(io.adaptivecards.R.id.checkbox);
		// Read and applied before the listener is attached, so setChecked here does not write the
		// value back.
		listenEnabled = (boolean)PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_LISTEN);
		listenCheckBox.setChecked(listenEnabled);
		listenCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(),com.lansabex.docviewer.R.drawable.skin_onoff_selector));
		listenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_LISTEN, isChecked);
				setListenState(ChatVoiceSettingFragment.this, isChecked);
			}
		});
		// The enter-key fields are assigned here, ahead of the applyEnterKeyState call below that
		// uses them.
		enterKeyLayout = (LayoutCheckBox)v.findViewById(R.id.layout_stt_enterkey);
		enterKeyContainer = (LinearLayout)enterKeyLayout.findViewById(com.lansabex.docviewer.R.id.layout);
		enterKeyTitle = (TextView)enterKeyLayout.findViewById(io.adaptivecards.R.id.title);
		enterKeySummary = (TextView)enterKeyLayout.findViewById(R.id.summary);
		enterKeyTitle.setText(R.string.chatroom_voice_stt_enterkey);
		enterKeySummary.setText(R.string.chatroom_voice_stt_enterkey_summary);
		enterKeyCheckBox = (CheckBox)enterKeyLayout.findViewById(io.adaptivecards.R.id.checkbox);
		enterKeyCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
		enterKeyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_ENTERKEY, isChecked);
			}
		});
		enterKeyEnabled = (boolean)PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_ENTERKEY);
		// With listening stored off, this hides the enter-key row and resets its stored value to
		// true.
		applyEnterKeyState(listenEnabled);
		// Checked after both rows are set up. When no recognizer is available, this overrides
		// them: both rows are hidden and listening is stored as false.
		boolean srA = SpeechRecognizer.isRecognitionAvailable(getHostActivity());
		Logger2.logError("srA " + srA, TAG);
		if (srA) {
			listenLayout.setVisibility(View.VISIBLE);
			enterKeyLayout.setVisibility(View.VISIBLE);
		} else {
			listenLayout.setVisibility(View.GONE);
			enterKeyLayout.setVisibility(View.GONE);
			applyEnterKeyState(false);
			PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_LISTEN, false);
		}
		this.initToolbar(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onResume() {
		super.onResume();
	}
}
