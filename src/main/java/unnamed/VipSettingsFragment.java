/*
 * Builds the VIP rows from a shared row layout. onCreate loads the notification module and the
 * vibration label arrays and subscribes to the bus, onCreateView wires the switch, VIP list,
 * ringtone and vibration rows, and onDestroy unsubscribes. The switch itself is not clickable: a
 * tap on its row flips it, the change listener saves the setting and posts the event, and
 * setSettingsEnabled shows or hides the dependent rows. A vibration choice is stored in
 * NotificationChannels as an index plus a vibe-only flag.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

/**
 * Settings screen for VIP alerts: a master switch plus VIP list, ringtone and vibration rows that
 * are shown only while the switch is on. It listens on MessageBus2 for its own switch-change event
 * and the ringtone list's pick to refresh the ringtone label.
 */
public class VipSettingsFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver {

    public static final String TAG = VipSettingsFragment.class.getSimpleName();

    /**
     * Sent by this fragment whenever the VIP switch changes, and by the ringtone list when a tone is
     * picked. The same fragment receives it in onMessage.
     */
    private static final int EVENT_MARK_ALL_RECEIVED = 50000;

    public LayoutCheckBox vipCheckBox;

    public LinearLayout vipLayout;

    public LinearLayout vipListLayout;
    public TextView vipListTitle;
    public TextView vipListValue;

    public LinearLayout ringtoneLayout;
    public TextView ringtoneTitle;
    public TextView ringtoneValue;

    /**
     * Both arrays are indexed by vibrationIndex. vibrationLabels feeds the row text and
     * vibrationBtsValues feeds the bottom-sheet list, so both must list the same choices in the
     * same order.
     */
    public String[] vibrationLabels;
    public String[] vibrationBtsValues;

    public TextView vibrationTitle;
    public TextView vibrationValue;

    /**
     * Position of the current vibration choice in both arrays, loaded from NotificationChannels in
     * onCreateView and updated on each pick.
     */
    public int vibrationIndex = 0;

    public CheckBox vipSwitch;

    public View vibrationLayout;

    /**
     * Fetched in onCreate. onCreateView reads and writes the VIP flag through it, so it must be
     * set before the view is built.
     */
    public NotificationSettingsApi settings;

    /**
     * The filter is limited to the one code that onMessage handles.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(EVENT_MARK_ALL_RECEIVED));


    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.setting_toolbar);
        this.setupToolbar(toolbar, -1);
        this.setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
    }

    /**
     * setChecked fires the change listener only when the state actually changes, and the listener
     * then saves the value and posts the bus event. setSettingsEnabled repeats setChecked with the
     * same value, which does not fire the listener again.
     */
    private void updateVipSwitch(boolean turnVipOn) {
        vipSwitch.setChecked(turnVipOn);
        vipSwitch.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        setSettingsEnabled(turnVipOn);
    }

    /**
     * Called at the end of onCreateView and on each tap of the switch row. It re-applies the
     * checked state and the drawable, then shows or hides the three dependent rows together.
     */
    private void setSettingsEnabled(boolean isVipOn) {
        if (LogUtil.isVerboseEnabled()) {
            LogUtil.logWarning("setEnableSettings : " + isVipOn, TAG);
        }

        vipSwitch.setChecked(isVipOn);
        vipSwitch.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));

        if (isVipOn) {
            ringtoneLayout.setVisibility(View.VISIBLE);
            vipListLayout.setVisibility(View.VISIBLE);
            vibrationLayout.setVisibility(View.VISIBLE);
        } else {
            ringtoneLayout.setVisibility(View.GONE);
            vipListLayout.setVisibility(View.GONE);
            vibrationLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.settings_vip_setting);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure here is logged and the host activity is finished, because onCreateView
        // dereferences settings and the label arrays.
        try {
            settings = ModuleManager.getInstance().getNotificationModule();
            vibrationLabels = getResources().getStringArray(R.array.setting_alert_vibration);
            vibrationBtsValues = getResources().getStringArray(R.array.setting_alert_vibration_bts);

            // Paired with the unsubscribe in onDestroy, so the subscription spans the whole
            // fragment lifetime, not only the view's lifetime.
            MessageBus2.subscribe(this, eventFilter);
        } catch (Exception e) {
            LogUtil.logError(e.toString(), TAG);
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the container's id, or -1 when the view is inflated without a parent.
        containerId = container != null ? container.getId() : -1;
        View rootView = inflater.inflate(R.layout.layout_lifecycle_settings_vip, container, false);

        LinearLayout layoutBg = rootView.findViewById(R.id.layout_lifecycle_settings_vip_bg);
        // Consuming every touch on the background stops taps from falling through to the views
        // beneath this fragment.
        layoutBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        vipCheckBox = rootView.findViewById(R.id.layout_vip_on);
        vipLayout = vipCheckBox.findViewById(com.lansabex.docviewer.R.id.layout);
        // The row handles taps instead of the switch. The switch is made non-clickable below, so
        // this is the only path that flips it.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vipSwitch != null) {
                    updateVipSwitch(!vipSwitch.isChecked());
                }
            }
        });

        View bottomLine = vipCheckBox.findViewById(R.id.bottom_line);
        TextView vipTitle = vipCheckBox.findViewById(io.adaptivecards.R.id.title);
        TextView vipSummary = vipCheckBox.findViewById(R.id.summary);
        vipSwitch = vipCheckBox.findViewById(io.adaptivecards.R.id.checkbox);

        vipTitle.setText(R.string.settings_vip_title);
        vipSummary.setText(R.string.settings_vip_comment);

        // The initial state comes from the stored setting. The change listener is attached
        // afterwards, so this setChecked neither saves the value nor posts an event.
        vipSwitch.setChecked(settings.getVipAlertON());
        vipSwitch.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        vipSwitch.setClickable(false);
        vipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (LogUtil.isVerboseEnabled()) {
                    LogUtil.logWarning("Vip turn on : " + isChecked, TAG);
                }
                // Each change writes the flag and posts the bus event, and in onMessage that event
                // only refreshes the ringtone label.
                settings.setVipAlertON(isChecked);

                MessageBus2.sendEmpty(EVENT_MARK_ALL_RECEIVED);
            }
        });

        vipListLayout = rootView.findViewById(R.id.layout_change_vip_list);

        View line1 = vipListLayout.findViewById(R.id.divider);
        CommonUtils.applyHoverState(vipListLayout);

        vipListTitle = vipListLayout.findViewById(io.adaptivecards.R.id.title);
        vipListValue = vipListLayout.findViewById(R.id.set_value);
        vipListValue.setVisibility(View.VISIBLE);
        ImageView vipListArrowImage = vipListLayout.findViewById(R.id.move_arrow_image);

        vipListTitle.setText(R.string.settings_vip_list);
        vipListValue.setText(R.string.settings_vip_list_comment);

        vipListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VipListSettingsFragment vipListFragment = new VipListSettingsFragment();
                // The new screen replaces this page in the settings container (as NotificationSettingsFragment opens this one).
                replaceParentFragment(getId(), vipListFragment);
            }
        });

        ringtoneLayout = rootView.findViewById(R.id.layout_change_vip_ringtone);
        View line2 = ringtoneLayout.findViewById(R.id.divider);
        CommonUtils.applyHoverState(ringtoneLayout);

        ImageView ringtoneChangeArrow = ringtoneLayout.findViewById(R.id.move_arrow_image);
        ringtoneTitle = ringtoneLayout.findViewById(io.adaptivecards.R.id.title);
        ringtoneValue = ringtoneLayout.findViewById(R.id.set_value);

        ringtoneTitle.setText(R.string.settings_vip_ringtone);

        // The same ringtone id, 103, is passed to RingtoneListFragment and read again in
        // onMessage, so all three places must agree.
        String ringtoneName = RingtoneHelper.getRingtoneName(103);
        ringtoneValue.setText(ringtoneName);
        ringtoneValue.setVisibility(View.VISIBLE);

        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RingtoneListFragment ringtoneFragment = new RingtoneListFragment(103);
                replaceParentFragment(getId(), ringtoneFragment);
            }
        });

        vibrationLayout = rootView.findViewById(R.id.layout_alert_method_vibration_vip);
        CommonUtils.applyHoverState(vibrationLayout);
        View vibrationBottomLine = vibrationLayout.findViewById(R.id.divider);

        vibrationTitle = vibrationLayout.findViewById(io.adaptivecards.R.id.title);
        vibrationValue = vibrationLayout.findViewById(R.id.set_value);
        ImageView vibrationArrowImage = vibrationLayout.findViewById(R.id.move_arrow_image);

        vibrationTitle.setText(R.string.settings_alert_method_vibration);

        // The stored value is unboxed and used directly as an array index, so it must be a
        // non-null Integer within the bounds of vibrationLabels.
        this.vibrationIndex = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP);

        vibrationValue.setText(this.vibrationLabels[this.vibrationIndex]);
        vibrationValue.setVisibility(View.VISIBLE);

        vibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
                dialogFragment.setTitleResId(R.string.settings_alert_method_vibration);

                ChatFilterAdapter vibrationListAdapter = new ChatFilterAdapter(vibrationBtsValues);
                // The sheet opens with the current choice preselected, and its positions map one
                // to one onto vibrationLabels.
                vibrationListAdapter.setSelectedPosition(vibrationIndex);
                dialogFragment.setAdapter(vibrationListAdapter);
                dialogFragment.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View view) {
                        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
                        // The position is stored before the switch, so a position outside 0 to 2
                        // still updates the label but saves nothing.
                        vibrationIndex = position;

                        // All three cases save the index. Only position 1 sets the vibe-only flag
                        // to true, while 0 and 2 set it to false.
                        switch (position) {
                            case 0:
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, vibrationIndex);
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, Boolean.FALSE);
                                break;
                            case 1:
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, vibrationIndex);
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, Boolean.TRUE);
                                break;
                            case 2:
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, vibrationIndex);
                                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, Boolean.FALSE);
                                break;
                        }

                        vibrationValue.setText(vibrationLabels[vibrationIndex]);
                        dialogFragment.dismiss();
                    }
                });

                // The toolbar title doubles as the dialog's fragment tag.
                dialogFragment.show(getFragmentManager(), VipSettingsFragment.this.getToolbarTitle());
            }
        });

        // Brings row visibility in line with the initial switch state, since visibility otherwise
        // changes only on taps of the switch row.
        setSettingsEnabled(vipSwitch.isChecked());
        initToolbar(rootView);

        return rootView;
    }

    /**
     * Runs when the VIP switch changes or a ringtone is picked, and re-reads the ringtone name for id 103.
     */
    @Override
    public void onMessage(Message msg) {
        LogUtil.logWarning("handleUiEvent() :: " + msg.what, TAG);

        switch (msg.what) {
            case EVENT_MARK_ALL_RECEIVED:
                // The name is read again here rather than taken from the message, because the
                // message is sent empty.
                String ringtoneName = RingtoneHelper.getRingtoneName(103);
                ringtoneValue.setText(ringtoneName);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Ends the subscription started in onCreate.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }


}
