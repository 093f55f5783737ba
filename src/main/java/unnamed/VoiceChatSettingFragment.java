/*
 * Builds two switch rows from one layout and binds each row to a PolicyManager key through
 * bindSwitch. The toolbar is set up with a back arrow that hands back handling to the host
 * activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

/**
 * Video chat settings page of the settings screen: whether incoming video chats notify, and the
 * video chat interrupt mode. Each switch is stored as soon as it changes.
 */
public class VoiceChatSettingFragment extends BaseToolbarFragment {

    public static final String TAG = VoiceChatSettingFragment.class.getSimpleName();

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.settings_vchat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the parent container id, or -1 when the view is inflated without a parent.
        this.containerId = (container != null ? container.getId() : -1);
        View v = inflater.inflate(R.layout.layout_chatroom_voice_setting, container, false);
        // The first row stores the notification flag; the second, below, stores the interrupt mode
        // flag.
        bindSwitch((LayoutCheckBox) v.findViewById(R.id.layout_stt), R.string.settings_notification,
                PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION);
        bindSwitch((LayoutCheckBox) v.findViewById(R.id.layout_stt_enterkey), R.string.setting_content_vchat_interrupt_mode,
                PreferenceKey.SHOW_VCHAT_INTERRUPT_MODE);
        setupToolbar((Toolbar) v.findViewById(R.id.setting_toolbar), -1);
        // The back arrow does the same as the system back action of the host activity.
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, view -> getHostActivity().onBackPressed());
        return v;
    }

    /**
     * The box shows the stored value before its listener is attached, so opening the page writes
     * nothing.
     */
    public static void bindSwitch(LayoutCheckBox row, int titleRes, final PreferenceKey key) {
        ((TextView) row.findViewById(io.adaptivecards.R.id.title)).setText(titleRes);
        // The summary line is hidden, so each row shows only its title and switch.
        row.findViewById(R.id.summary).setVisibility(View.GONE);
        CheckBox checkBox = row.findViewById(io.adaptivecards.R.id.checkbox);
        // The stored value is cast to boolean, so a non-Boolean value throws ClassCastException
        // and a null value throws NullPointerException on unboxing.
        checkBox.setChecked((boolean) PolicyManager.getInstance().getValue(key));
        checkBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        // Every toggle is written at once; there is no save step or undo.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> PolicyManager.getInstance().putValue(key, isChecked));
    }
}
