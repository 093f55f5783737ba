/*
 * Settings screen for keyword alerts: a master on/off row plus three sub-rows for the keyword
 * list, ringtone and vibration, which are shown only while the switch is on. onCreate fetches the
 * notification settings module, loads the vibration label arrays and subscribes to the message
 * bus. onCreateView wires each row. Toggling the switch persists the flag and broadcasts code
 * 50000, which this same fragment receives in onMessage to refresh the ringtone label. onDestroy
 * undoes the subscription.
 */
package unnamed;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class KeywordSettingsFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver {
    public static final String     TAG = KeywordSettingsFragment.class.getSimpleName();
    public CustomLoadingView       loadingView;
    // 50000: sent when the keyword alert switch changes
    public final MessageBus2.MessageCodes eventRegistration = new MessageBus2.MessageCodes(Arrays.asList(50000));

    public TextView                ringtoneTitle;
    public TextView                ringtoneValue;
    public TextView                keywordListTitle;
    public TextView                keywordListValue;
    public CheckBox                keywordCheckBox;

    public LayoutCheckBox          keywordSwitchLayout;
    public LinearLayout            keywordSwitchClickArea;
    public LinearLayout            ringtoneLayout;
    public LinearLayout            keywordListLayout;
    public View                    vibrationLayout;

    public NotificationSettingsApi settings;
    public TextView                vibrationTitle;
    public TextView                vibrationValue;
    public String[]                vibrationLabels;
    public String[]                vibrationBtsLabels;
    /**
     * Current vibration choice, used as an index into both vibrationLabels and vibrationBtsLabels,
     * so both arrays must be at least this long.
     */
    public int                     vibrationIndex    = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while fetching the module, loading resources or subscribing is logged and
        // closes the host activity instead of leaving a half-initialized screen.
        try {
            settings = ModuleManager.getInstance().getNotificationModule();
            vibrationLabels = getResources().getStringArray(R.array.setting_alert_vibration);
            vibrationBtsLabels = getResources().getStringArray(R.array.setting_alert_vibration_bts);

            MessageBus2.subscribe(this, eventRegistration);
        } catch (Exception e) {
            Logger2.logError(e.toString(), TAG);
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the keyword-list row can add its fragment into the same container; it falls back
        // to NO_ID when there is no parent.
        containerId = container != null ? container.getId() : View.NO_ID;
        View baseView = inflater.inflate(R.layout.layout_lifecycle_settings_keyword, container, false);
        LinearLayout linearLayout = (LinearLayout) baseView.findViewById(R.id.layout_lifecycle_settings_keyword_bg);
        loadingView = baseView.findViewById(R.id.loading_view);

        // block background event
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //#1. KEYWORD ON
        keywordSwitchLayout = baseView.findViewById(R.id.layout_keyword_on);

        keywordSwitchClickArea = keywordSwitchLayout.findViewById(com.lansabex.docviewer.R.id.layout);
        // The checkbox itself is made non-clickable further down, so this row is the only way to
        // toggle it. The click passes the inverted current state to applyKeywordEnabled.
        keywordSwitchClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keywordCheckBox != null)
                    applyKeywordEnabled(keywordCheckBox.isChecked() ? false : true);
            }
        });

        //#2. CHANGE key word list
        keywordListLayout = baseView.findViewById(R.id.layout_change_keyword_list);

        View keywordListDivider = keywordListLayout.findViewById(R.id.divider);
        CommonUtils.applyHoverState(keywordListLayout);

        keywordListTitle = keywordListLayout.findViewById(io.adaptivecards.R.id.title);
        keywordListValue = keywordListLayout.findViewById(R.id.set_value);
        keywordListValue.setVisibility(View.VISIBLE);
        ImageView keywordListMoveImage = keywordListLayout.findViewById(R.id.move_arrow_image);

        keywordListTitle.setText(R.string.settings_keyword_list);
        keywordListValue.setText(R.string.settings_keyword_list_comment);

        // Pushes the keyword message list over this screen in the same container and adds it to
        // the back stack, so Back returns here. The four animation ids are used in
        // setCustomAnimations order: enter, exit, popEnter, popExit.
        keywordListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeywordMsgSettingsFragment keywordMsgSettingsFragment = new KeywordMsgSettingsFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                int[] resIDs = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
                fragmentTransaction.setCustomAnimations(resIDs[0], resIDs[1], resIDs[2], resIDs[3]);
                fragmentTransaction.add(containerId, keywordMsgSettingsFragment,
                                            KeywordMsgSettingsFragment.TAG);
                fragmentTransaction.addToBackStack(KeywordMsgSettingsFragment.TAG);
                fragmentTransaction.commit();
            }
        });

        //#3. SETTINGS menu
        View     keywordLayoutDivider = keywordSwitchLayout.findViewById(R.id.bottom_line);
        TextView keywordTitle         = keywordSwitchLayout.findViewById(io.adaptivecards.R.id.title);
        TextView keywordComment       = keywordSwitchLayout.findViewById(R.id.summary);
        keywordCheckBox = keywordSwitchLayout.findViewById(io.adaptivecards.R.id.checkbox);

        keywordTitle.setText(R.string.settings_keyword_title);
        keywordComment.setText(R.string.settings_keyword_comment);
        // Set before the change listener is attached, so showing the stored state neither writes
        // it back nor broadcasts 50000.
        keywordCheckBox.setChecked(settings.getKeywordAlertON());
        keywordCheckBox.setClickable(false);
        // Fires only when the checked value actually changes. It saves the new flag and sends
        // 50000 to bus subscribers, this fragment included.
        keywordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Keyword turn on : " + isChecked, TAG);
                }

                settings.setKeywordAlertON(isChecked);
                MessageBus2.sendEmpty(50000);
            }
        });

        //#4. KEYWORD notification ringtone
        ringtoneLayout = baseView.findViewById(R.id.layout_change_keyword_ringtone);

        View ringtoneDivider = ringtoneLayout.findViewById(R.id.divider);
        CommonUtils.applyHoverState(ringtoneLayout);
        ImageView ringtoneMoveImage = ringtoneLayout.findViewById(R.id.move_arrow_image);

        ringtoneTitle = ringtoneLayout.findViewById(io.adaptivecards.R.id.title);
        ringtoneValue = ringtoneLayout.findViewById(R.id.set_value);

        ringtoneTitle.setText(R.string.settings_keyword_ringtone);
        // The same code 101 is passed to RingtoneListFragment below and to the refresh in
        // onMessage, so all three refer to one ringtone slot.
        String ringtoneName = RingtoneHelper.getRingtoneName(101);
        ringtoneValue.setText(ringtoneName);
        ringtoneValue.setVisibility(View.VISIBLE);

        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RingtoneListFragment ringtoneListFragment = new RingtoneListFragment(101);
                // Unlike the keyword list, which is added on top, the ringtone picker replaces a
                // fragment through replaceParentFragment using this fragment's id.
                replaceParentFragment(getId(), ringtoneListFragment);
            }
        });

        //#5. KEYWORD Vibration
        vibrationLayout = baseView.findViewById(R.id.layout_alert_method_vibration_keyword);
        CommonUtils.applyHoverState(vibrationLayout);
        View vibrationLayoutDivider = vibrationLayout.findViewById(R.id.divider);
        vibrationTitle = vibrationLayout.findViewById(io.adaptivecards.R.id.title);
        vibrationValue = vibrationLayout.findViewById(R.id.set_value);
        ImageView vibrationMovearrowImage = vibrationLayout.findViewById(R.id.move_arrow_image);

        vibrationTitle.setText(R.string.settings_alert_method_vibration);
        // The stored preference is unboxed as an Integer and used directly as an array index, so a
        // stored value outside the label array's range would throw here.
        vibrationIndex = (Integer) NotificationChannels.getInstance()
                .getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        vibrationValue.setText(vibrationLabels[vibrationIndex]);

        vibrationValue.setVisibility(View.VISIBLE);
        vibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a bottom sheet listing vibrationBtsLabels with the current index
                // preselected. The row itself shows the matching entry of vibrationLabels, so the
                // two arrays are read by the same position.
                final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
                dialog.setTitleResId(R.string.settings_alert_method_vibration);

                ChatFilterAdapter adapter = new ChatFilterAdapter(vibrationBtsLabels);
                adapter.setSelectedPosition(vibrationIndex);
                dialog.setAdapter(adapter);
                dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(final RecyclerView recyclerView, int position, final View clicked) {
                        NotificationSettingsApi notiModule = ModuleManager.getInstance().getNotificationModule();
                        vibrationIndex = position;
                        // Each of positions 0 to 2 stores the index. Only position 1 also sets the
                        // vibe-only flag to true, and the other two clear it.
                        switch (position) {
                            case 2:
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, vibrationIndex);
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, false);
                                break;
                            case 1:
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, vibrationIndex);
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, true);
                                break;
                            case 0:
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, vibrationIndex);
                                NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, false);
                                break;
                        }

                        vibrationValue.setText(vibrationLabels[vibrationIndex]);
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), getToolbarTitle());
            }
        });

        // Applies the initial row visibility. setChecked here passes the value the checkbox
        // already holds, so the change listener does not fire.
        setEnableSettings(keywordCheckBox.isChecked());
        initToolbar(baseView);
        return baseView;
    }

    public final void initToolbar(View view) {
        Toolbar tb = view.findViewById(R.id.setting_toolbar);
        setupToolbar(tb, -1);

        // The back icon delegates to the host activity, which pops this fragment off the back
        // stack when one exists.
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                getHostActivity().onBackPressed();
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.settings_keyword_setting);
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent() :: " + msg.what, TAG);
        // Only 50000 is handled. The ringtone name is re-read from RingtoneHelper rather than
        // taken from the message.
        switch (msg.what) {
            case 50000: {
                String ringtoneName = RingtoneHelper.getRingtoneName(101);
                ringtoneValue.setText(ringtoneName);
            }
            break;
        }
    }

    public final void applyKeywordEnabled(boolean enable) {
        // If the value differs, this setChecked triggers the change listener, which persists the
        // flag and broadcasts. setEnableSettings then sets the same value again, which is a no-op,
        // and updates the row visibility.
        keywordCheckBox.setChecked(enable);
        keywordCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        setEnableSettings(enable);
    }

    /**
     * Also called once at view creation. Besides syncing the checkbox, it shows the ringtone,
     * keyword list and vibration rows when enabled and removes them from layout with GONE when
     * disabled.
     */
    public final void setEnableSettings(boolean enable) {

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setEnableSettings : " + enable, TAG);
        }
        keywordCheckBox.setChecked(enable);
        keywordCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        if (enable) {
            ringtoneLayout.setVisibility(View.VISIBLE);
            keywordListLayout.setVisibility(View.VISIBLE);
            vibrationLayout.setVisibility(View.VISIBLE);
        } else {
            ringtoneLayout.setVisibility(View.GONE);
            keywordListLayout.setVisibility(View.GONE);
            vibrationLayout.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }
}
