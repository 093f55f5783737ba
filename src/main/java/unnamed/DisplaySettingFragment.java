package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

/**
 * Display settings page of the settings screen: pinch zoom in a chat room changes the font size,
 * and profile pictures are shown in chat rooms. Each switch is stored as soon as it changes.
 */
public class DisplaySettingFragment extends BaseToolbarFragment {

    public static final String TAG = DisplaySettingFragment.class.getSimpleName();

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.settings_display);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.containerId = (container != null ? container.getId() : -1);
        View v = inflater.inflate(R.layout.layout_chatroom_voice_setting, container, false);
        VoiceChatSettingFragment.bindSwitch((LayoutCheckBox) v.findViewById(R.id.layout_stt), R.string.setting_display_pinch_zoom_font_size,
                PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE);
        VoiceChatSettingFragment.bindSwitch((LayoutCheckBox) v.findViewById(R.id.layout_stt_enterkey), R.string.setting_display_chatroom_profile_images,
                PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        setupToolbar((Toolbar) v.findViewById(R.id.setting_toolbar), -1);
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, view -> getHostActivity().onBackPressed());
        return v;
    }
}
