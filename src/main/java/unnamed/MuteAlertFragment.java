/*
 * Shows and edits the do-not-disturb settings: an on/off switch, three modes (one hour from now,
 * until the next 7:00, or a start/end schedule), weekday toggles and a repeat switch. onCreateView
 * reads the stored mode, minute values, weekday flags and repeat flag into the views, and only
 * afterwards wires the listeners, so its own setChecked calls never reach the handlers. Each
 * change is written to two stores, the settings object from ModuleManager and the controller from
 * ModuleRegistry, while weekday flags and one copy of the mode live in NotificationChannels.
 * Schedule edits all funnel into saveMuteSchedule, and each setting change ends by sending the
 * empty message 50000.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;

import java.util.Calendar;

/**
 * Do-not-disturb (mute alert) settings screen: mute for one hour, until 7 am, or on a manual schedule.
 */
public class MuteAlertFragment extends BaseToolbarFragment implements TimePickerHelper.OnTimeChangedListener
{

    public LinearLayout dndPanel;      // Do not disturb panel
    /**
     * View references below are filled in by onCreateView and stay null until it has run, so no
     * handler or helper here may be called before the view exists.
     */
    public View hourRow;
    public View untilRow;
    public View manualRow;
    public LinearLayout manualLayout;
    public View startTimeRow;
    public View endTimeRow;
    public View startCalendar;
    public View endCalendar;
    public TextView hourTitle;
    public TextView untilTitle;
    public TextView manualTitle;
    public TextView startTimeTitle;
    public TextView endTimeTitle;
    public TextView startHourText;
    public TextView endHourText;
    public TextView startDotText;
    public TextView endDotText;
    public TextView startMinuteText;
    public TextView endMinuteText;
    public TextView sundayText;
    public ImageView sundaySel;
    public TextView mondayText;
    public ImageView mondaySel;
    public TextView tuesdayText;
    public ImageView tuesdaySel;
    public TextView wednesdayText;
    public ImageView wednesdaySel;
    public TextView thursdayText;
    public ImageView thursdaySel;
    public TextView fridayText;
    public ImageView fridaySel;
    public TextView saturdayText;
    public ImageView saturdaySel;
    /**
     * Reusable switch rows; their title, summary and checkbox are looked up inside each row by
     * shared ids rather than from the root view.
     */
    public LayoutCheckBox layoutDndOn;
    public LayoutCheckBox layoutRepeatOn;
    public TextView dndTitle;
    public TextView repeatTitle;
    public TextView dndSummary;
    public TextView repeatSummary;
    public CheckBox dndCheckBox;
    public CheckBox repeatCheckBox;

    /**
     * The three mode radios are made unclickable, so only the enclosing rows react to taps and the
     * select methods decide which radio is checked.
     */
    public RadioButton hourRadio;
    public RadioButton untilRadio;
    public RadioButton manualRadio;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // containerId is inherited state; with no container it falls back to View.NO_ID.
        containerId = (container != null)? container.getId() : View.NO_ID;
        View v = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_dnd_notifications_settings, container, false);

        // One read of the settings store drives all initial state below: mode, schedule minutes
        // and repeat flag.
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        layoutDndOn = v.findViewById(com.lansabex.squaremessenger.R.id.layout_dnd_on);
        LinearLayout titleWrapper = layoutDndOn.findViewById(com.lansabex.docviewer.R.id.layout);
        dndTitle = layoutDndOn.findViewById(io.adaptivecards.R.id.title);
        dndSummary = layoutDndOn.findViewById(com.lansabex.squaremessenger.R.id.summary);
        dndCheckBox = layoutDndOn.findViewById(io.adaptivecards.R.id.checkbox);
        dndTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_title);
        dndSummary.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_summary);
        View bar = layoutDndOn.findViewById(com.lansabex.squaremessenger.R.id.bottom_line);

        // Both switches get the same on/off drawable, loaded with the application context rather
        // than the fragment's.
        dndCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));

        dndPanel = v.findViewById(com.lansabex.squaremessenger.R.id.layout_dnd_panel);
        // Mode 0 means off, 1 one hour, 2 until 7:00, 3 manual schedule, matching the values the
        // select methods store.
        int muteAlertType = settings.getMuteAlertType();
        if (muteAlertType == 0) //var mutealerttype 가 0이면
        {
            dndCheckBox.setChecked(false);
            dndPanel.setVisibility(View.GONE);
        }
        else
        {
            dndCheckBox.setChecked(true);
            dndPanel.setVisibility(View.VISIBLE);
        }

        hourRow = v.findViewById(com.lansabex.squaremessenger.R.id.setting_layout_dnd_hour);
        hourTitle = hourRow.findViewById(com.lansabex.squaremessenger.R.id.setting_title_dnd_hour);
        hourRadio = hourRow.findViewById(com.lansabex.squaremessenger.R.id.setting_radio_dnd_hour);
        hourTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_for_un_hour);
        hourRadio.setClickable(false);
        if (muteAlertType == 1)
        {
            hourRadio.setChecked(true);
        }
        else
        {
            hourRadio.setChecked(false);
        }

        untilRow = v.findViewById(com.lansabex.squaremessenger.R.id.setting_layout_dnd_until);
        untilTitle = untilRow.findViewById(com.lansabex.squaremessenger.R.id.setting_title_dnd_until);
        untilRadio = untilRow.findViewById(com.lansabex.squaremessenger.R.id.setting_radio_dnd_until);
        untilTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_until_7_am);
        untilRadio.setClickable(false);
        if (muteAlertType == 2)
        {
            untilRadio.setChecked(true);
        }
        else
        {
            untilRadio.setChecked(false);
        }


        manualRow = v.findViewById(com.lansabex.squaremessenger.R.id.setting_layout_dnd_manual);
        manualTitle = manualRow.findViewById(com.lansabex.squaremessenger.R.id.setting_title_dnd_manual);
        manualRadio = manualRow.findViewById(com.lansabex.squaremessenger.R.id.setting_radio_dnd_manual);
        manualTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_set_a_schedule);
        // The schedule block (start/end times, weekdays, repeat) is only visible in mode 3.
        manualLayout = v.findViewById(com.lansabex.squaremessenger.R.id.layout_manual);
        manualRadio.setClickable(false);
        if (muteAlertType == 3)
        {
            manualRadio.setChecked(true);
            manualLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            manualRadio.setChecked(false);
            manualLayout.setVisibility(View.GONE);
        }




        // Schedule times are stored as minutes since midnight; for example 1350 splits into hour
        // 22 and minute 30.
        int startHour = settings.getMuteManuallyStartMinutes() / 60;
        int startMin = settings.getMuteManuallyStartMinutes() % 60;

        int endHour = settings.getMuteManuallyEndMinutes() / 60;
        int endMin = settings.getMuteManuallyEndMinutes() % 60;

        startTimeRow = v.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_layout);
        startTimeTitle = startTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_title);
        startHourText = startTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_content_hour);
        startMinuteText = startTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_content_min);
        startDotText = startTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_content_dot);
        // The start and end calendar views are found from the root view, not from their rows;
        // toggleTimePicker later reads their visibility.
        startCalendar = v.findViewById(com.lansabex.squaremessenger.R.id.layout_starttime_calander);
        startTimeTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_start_time);
        // %02d pads to two digits, so hour 7 shows as "07" and minute 0 as "00".
        startHourText.setText(String.format("%02d", startHour));
        startMinuteText.setText(String.format("%02d", startMin));

        endTimeRow = v.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_layout);
        endTimeTitle = endTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_title);
        endHourText = endTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_content_hour);
        endMinuteText = endTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_content_min);
        endDotText = endTimeRow.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_content_dot);
        endCalendar = v.findViewById(com.lansabex.squaremessenger.R.id.layout_endtime_calander);

        endTimeTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_end_time);
        endHourText.setText(String.format("%02d", endHour));
        endMinuteText.setText(String.format("%02d", endMin));

        sundayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_sunday);
        sundaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_sunday_sel);
        mondayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_monday);
        mondaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_monday_sel);
        tuesdayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_tuesday);
        tuesdaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_tuesday_sel);
        wednesdayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_wednesday);
        wednesdaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_wednesday_sel);
        thursdayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_thursday);
        thursdaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_thursday_sel);
        fridayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_friday);
        fridaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_friday_sel);
        saturdayText = v.findViewById(com.lansabex.squaremessenger.R.id.btn_saturday);
        saturdaySel = v.findViewById(com.lansabex.squaremessenger.R.id.btn_saturday_sel);

        layoutRepeatOn = v.findViewById(com.lansabex.squaremessenger.R.id.layout_repeat_on);
        LinearLayout repeatWrapper = layoutRepeatOn.findViewById(com.lansabex.docviewer.R.id.layout);
        repeatTitle = layoutRepeatOn.findViewById(io.adaptivecards.R.id.title);
        repeatSummary = layoutRepeatOn.findViewById(com.lansabex.squaremessenger.R.id.summary);
        repeatCheckBox = layoutRepeatOn.findViewById(io.adaptivecards.R.id.checkbox);
        repeatCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        repeatTitle.setText(com.lansabex.squaremessenger.R.string.st_do_not_disturb_repeat);
        repeatSummary.setVisibility(View.GONE);

        // Runs before the repeat checkbox is set from storage, because with no weekdays it hides
        // the repeat row and writes repeat = false to the settings store.
        updateDayViews();

        if (settings.getMuteAlertRepeat())
        {
            repeatCheckBox.setChecked(true);
        }
        else
        {
            repeatCheckBox.setChecked(false);
        }

        // Listeners are attached only after every initial setChecked above; attaching them earlier
        // would run the handlers and rewrite the stored settings just from opening the screen.
        setupListeners();

        // The toolbar is set up last, once the view hierarchy it is found in has been inflated.
        initToolbar(v);

        return v;
    }



	public final void initToolbar(View v)
	{
        Toolbar pToolbar = (Toolbar) v.findViewById(com.lansabex.squaremessenger.R.id.setting_toolbar);
        // The back arrow delegates to the host activity's back handling, so leaving the screen
        // never saves anything extra; each change has already been stored.
        setupToolbar(pToolbar, -1);
        setNavigationIconAndListener(com.lansabex.squaremessenger.R.drawable.topbar_ic_back_nor, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getHostActivity().onBackPressed();
            }
        });
    }

    @Override
    public String getToolbarTitle()
    {
        // The toolbar title reuses the same string as the do-not-disturb switch title.
        return getResources().getString(com.lansabex.squaremessenger.R.string.st_do_not_disturb_title);
    }




    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    // 1 hour
    public final void selectOneHour()
    {
        // Radio states and the schedule panel are updated before anything is stored, so the UI
        // reflects the choice even if a store call fails afterwards.
        hourRadio.setChecked(true);
        untilRadio.setChecked(false);
        manualRadio.setChecked(false);
        manualLayout.setVisibility(View.GONE);
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        long muteAlertStart = System.currentTimeMillis();
        // One hour is 3,600,000 ms; the long cast makes the product long before it is added to the
        // current time.
        long muteAlertEnd = muteAlertStart + (1 * 60 * 60 * (long) 1000);
        settings.setMuteAlertTime(muteAlertStart, muteAlertEnd);
        settings.setMuteAlertType(1);
        settings.setMuteAlertRepeat(false);
        // Passing null as the weekday list clears any manual schedule days; the second argument is
        // the time of this change.
        settings.setMuteAlertDay(null, System.currentTimeMillis());

        // The controller receives the same values as the settings object, in the same order, so
        // the two stores agree.
        NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
        controller.setMuteAlertTime(muteAlertStart, muteAlertEnd);
        controller.setMuteAlertType(1);
        controller.setMuteAlertRepeat(false);
        controller.setMuteAlertDay(null, System.currentTimeMillis());

        MessageBus2.sendEmpty(50000);
    }

    public final void selectUntilSevenAm()
    {
        untilRadio.setChecked(true);
        hourRadio.setChecked(false);
        manualRadio.setChecked(false);
        manualLayout.setVisibility(View.GONE);
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();

        // Calendar.getInstance() captures the current instant in the default time zone; this
        // branch decides whether today's 7:00 is still ahead.
        Calendar today = Calendar.getInstance();
        // from 7 am on, the end is 7 am of the next day
        if (today.get(Calendar.HOUR_OF_DAY) >= 7)
        {
            today.add(Calendar.DATE, 1);
            // tomorrow names the same object as today, not a copy. After the add, today holds
            // tomorrow's date at the current clock time, so the start stored is the current time.
            Calendar tomorrow = today;
            Calendar tomorrowSevenAm = Calendar.getInstance();
            // Only year, month, day, hour and minute are set on a fresh instance, so the target is
            // 7:00 on the chosen date; at 23:30 on 31 December, add(DATE, 1) has already rolled
            // the year over.
            tomorrowSevenAm.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 7, 0);
            settings.setMuteAlertTime(System.currentTimeMillis(), tomorrowSevenAm.getTimeInMillis());
            settings.setMuteAlertType(2);
            settings.setMuteAlertRepeat(false);
            settings.setMuteAlertDay(null, System.currentTimeMillis());
            controller.setMuteAlertTime(System.currentTimeMillis(), tomorrowSevenAm.getTimeInMillis());
        }
        else
        {
            // Before 7:00, for example at 05:40, the end is 07:00 the same day and the start is
            // the instant captured in today.
            Calendar todaySevenAm = Calendar.getInstance();
            todaySevenAm.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 7, 0);
            settings.setMuteAlertTime(today.getTimeInMillis(), todaySevenAm.getTimeInMillis());
            settings.setMuteAlertType(2);
            settings.setMuteAlertRepeat(false);
            settings.setMuteAlertDay(null, System.currentTimeMillis());
            controller.setMuteAlertTime(today.getTimeInMillis(), todaySevenAm.getTimeInMillis());
        }

        // These controller writes are shared by both branches; only the time window differs
        // between them.
        controller.setMuteAlertType(2);
        controller.setMuteAlertRepeat(false);
        controller.setMuteAlertDay(null, System.currentTimeMillis());

        MessageBus2.sendEmpty(50000);

    }

    public final void selectManual()
    {
        // The mode is written to NotificationChannels here, the key setDndEnabled reads;
        // saveMuteSchedule then writes mode 3 to the other two stores.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 3);
        hourRadio.setChecked(false);
        untilRadio.setChecked(false);
        manualRadio.setChecked(true);
        manualLayout.setVisibility(View.VISIBLE);
        // Refreshes the weekday markers and repeat row before saving, since saveMuteSchedule reads
        // the weekday list and repeat flag from the settings store.
        updateDayViews();
        saveMuteSchedule();
        MessageBus2.sendEmpty(50000);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the OK item closes the screen; returning false for all items leaves the event
        // unconsumed.
        if (item.getItemId() == com.lansabex.squaremessenger.R.id.menu_ok)
        {
            getHostActivity().onBackPressed();
        }
        return false;
    }


    private void onDndSwitchChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Fires only on user toggles or later setChecked calls, since the listener is attached
        // after the initial state is set.
        setDndEnabled(isChecked);
    }

    public final void setDndEnabled(boolean isEnabled)
    {
        if (!isEnabled)
        {
            // Turning off hides all options and stores mode 0 with repeat off and no weekdays; the
            // schedule minutes are left as they were.
            dndPanel.setVisibility(View.GONE);
            NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
            NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
            settings.setMuteAlertRepeat(false);
            settings.setMuteAlertDay(null, System.currentTimeMillis());
            settings.setMuteAlertType(0);
            controller.setMuteAlertRepeat(false);
            controller.setMuteAlertDay(null, System.currentTimeMillis());
            controller.setMuteAlertType(0);
        }
        else
        {
            dndPanel.setVisibility(View.VISIBLE);
            // The mode is read from NotificationChannels, not from the settings store used in
            // onCreateView; the cast unboxes it, so the stored value must be an Integer.
            int muteAlertType = (int) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
            switch (muteAlertType)
            {
                // For modes 1 to 3 only the radios change; nothing is written to the stores, so
                // the saved window from the earlier choice stays as it was.
                case 1:
                    hourRadio.setChecked(true);
                    untilRadio.setChecked(false);
                    manualRadio.setChecked(false);
                    break;
                case 2:
                    hourRadio.setChecked(false);
                    untilRadio.setChecked(true);
                    manualRadio.setChecked(false);
                    break;
                case 3:
                    hourRadio.setChecked(false);
                    untilRadio.setChecked(false);
                    manualRadio.setChecked(true);
                    break;
                // With no mode stored (0 or unknown), switching on defaults to one hour;
                // selectOneHour starts a new one-hour window from now and stores mode 1.
                case 0:
                default:
                    hourRadio.setChecked(true);
                    untilRadio.setChecked(false);
                    manualRadio.setChecked(false);
                    selectOneHour();
                    break;
            }
        }
        // Sent in both directions; in the default case selectOneHour has already sent the same
        // message once.
        MessageBus2.sendEmpty(50000);
    }


    private void onHourClick(View view)
    {
        selectOneHour();
    }

    private void onUntilClick(View view)
    {
        selectUntilSevenAm();
    }
    private void onManualClick(View view)
    {
        selectManual();
    }

    /**
     * Thursday uses the key spelled TUR, which updateDayViews also uses, so both read the same
     * flag.
     */
    private void onThursdayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, thursdaySel, thursdayText);
    }

    private void onFridayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, fridaySel, fridayText);
    }

    private void onSaturdayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, saturdaySel, saturdayText);
    }

    private void onRepeatChanged(CompoundButton buttonView, boolean isChecked)
    {
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
        // The new repeat flag is stored before saveMuteSchedule, which reads it back through
        // TimeWindow and stores what TimeWindow reports.
        settings.setMuteAlertRepeat(isChecked);
        controller.setMuteAlertRepeat(isChecked);

        saveMuteSchedule();
    }

    private void onSundayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, sundaySel, sundayText);
    }

    private void onMondayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, mondaySel, mondayText);
    }

    private void onTuesdayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, tuesdaySel, tuesdayText);
    }

    private void onWednesdayClick(View view)
    {
        toggleDay(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, wednesdaySel, wednesdayText);
    }

    private void onStartTimeClick(View view)
    {
        // 0 selects the start-time picker and 1 the end-time picker, the same codes
        // TimePickerHelper returns to onTimeChanged.
        toggleTimePicker(0);
    }

    private void onEndTimeClick(View view)
    {
        toggleTimePicker(1);
    }

    public final void updateRepeatVisibility()
    {
        // The weekday list comes from the settings store; with no days selected repeat is switched
        // off and hidden. Once listeners exist, unchecking a checked box here also fires
        // onRepeatChanged.
        if (ModuleManager.getInstance().getNotificationModule().getMuteAlertDay().size() < 1)
        {
            repeatCheckBox.setChecked(false);
            repeatCheckBox.setEnabled(false);
            layoutRepeatOn.setVisibility(View.GONE);
        }
        else
        {
            repeatCheckBox.setEnabled(true);
            layoutRepeatOn.setVisibility(View.VISIBLE);
        }
    }

    // 0: start time picker, 1: end time picker
    public final void toggleTimePicker(int nTimePickerType)
    {
        if (nTimePickerType == 0)
        {
            // Visibility of the calendar view is the only open/closed state; the helper object
            // created below is not kept.
            if (startCalendar.getVisibility() == View.VISIBLE)
            {
                startCalendar.setVisibility(View.GONE);
                // Closing restores the theme text color on hour, dot and minute; opening colors
                // all three with the highlight color so the active time stands out.
                startHourText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
                startDotText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
                startMinuteText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
            }
            else
            {
                // The helper is given the manual layout and this fragment as its
                // OnTimeChangedListener, tagged with the picker type so the callback knows which
                // time changed.
                new TimePickerHelper(manualLayout, this, 0);
                startHourText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
                startDotText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
                startMinuteText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
            }
        }
        else if (nTimePickerType == 1)
        {
            if (endCalendar.getVisibility() == View.VISIBLE)
            {
                endCalendar.setVisibility(View.GONE);
                endHourText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
                endDotText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
                endMinuteText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
            }
            else
            {
                new TimePickerHelper(manualLayout, this, 1);
                endHourText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
                endDotText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
                endMinuteText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
            }
        }
    }

    public final void toggleDay(AlertPrefKey key, ImageView imageView, TextView textView)
    {
        // The flag is cast and unboxed, so the stored value must be a Boolean; each tap inverts
        // it, shows or hides the marker and switches the text color.
        if ((boolean) NotificationChannels.getInstance().getValue(key))
        {
            imageView.setVisibility(View.INVISIBLE);
            textView.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
            NotificationChannels.getInstance().setValue(key, false);
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
            NotificationChannels.getInstance().setValue(key, true);
        }

        // The repeat row is refreshed before saving, so saveMuteSchedule sees any repeat flag that
        // onRepeatChanged cleared.
        updateRepeatVisibility();
        saveMuteSchedule();
    }

    public final void updateDayViews()
    {
        // All seven flags are read before any view changes; each one only picks the marker
        // visibility and text color for its day.
        boolean sunday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN);
        boolean monday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON);
        boolean tuesday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE);
        boolean wednesday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED);
        boolean thursday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR);
        boolean friday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI);
        boolean saturday = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT);
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        // Same rule as updateRepeatVisibility, but this also writes repeat = false to the settings
        // store, not just to the checkbox.
        if (settings.getMuteAlertDay().size() < 1)
        {
            repeatCheckBox.setChecked(false);
            repeatCheckBox.setEnabled(false);
            layoutRepeatOn.setVisibility(View.GONE);
            settings.setMuteAlertRepeat(false);
        }
        else
        {
            repeatCheckBox.setEnabled(true);
            layoutRepeatOn.setVisibility(View.VISIBLE);
        }

        if (sunday)
        {
            sundaySel.setVisibility(View.VISIBLE);
            sundayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            // INVISIBLE rather than GONE keeps the space for the marker, so the weekday row does
            // not shift when a day is toggled.
            sundaySel.setVisibility(View.INVISIBLE);
            sundayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (monday)
        {
            mondaySel.setVisibility(View.VISIBLE);
            mondayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            mondaySel.setVisibility(View.INVISIBLE);
            mondayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (tuesday)
        {
            tuesdaySel.setVisibility(View.VISIBLE);
            tuesdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            tuesdaySel.setVisibility(View.INVISIBLE);
            tuesdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (wednesday)
        {
            wednesdaySel.setVisibility(View.VISIBLE);
            wednesdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            wednesdaySel.setVisibility(View.INVISIBLE);
            wednesdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (thursday)
        {
            thursdaySel.setVisibility(View.VISIBLE);
            thursdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            thursdaySel.setVisibility(View.INVISIBLE);
            thursdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (friday)
        {
            fridaySel.setVisibility(View.VISIBLE);
            fridayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            fridaySel.setVisibility(View.INVISIBLE);
            fridayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }

        if (saturday)
        {
            saturdaySel.setVisibility(View.VISIBLE);
            saturdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_ffffff_eaeaea));
        }
        else
        {
            saturdaySel.setVisibility(View.INVISIBLE);
            saturdayText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_959595));
        }
    }

    public final void setupListeners()
    {
        // Time rows open or close their picker; weekday labels toggle their own flag; both
        // switches write to the stores when checked or unchecked.
        dndCheckBox.setOnCheckedChangeListener(this::onDndSwitchChanged);

        hourRow.setOnClickListener(this::onHourClick);
        untilRow.setOnClickListener(this::onUntilClick);
        manualRow.setOnClickListener(this::onManualClick);
        startTimeRow.setOnClickListener(this::onStartTimeClick);
        endTimeRow.setOnClickListener(this::onEndTimeClick);

        sundayText.setOnClickListener(this::onSundayClick);
        mondayText.setOnClickListener(this::onMondayClick);
        tuesdayText.setOnClickListener(this::onTuesdayClick);
        wednesdayText.setOnClickListener(this::onWednesdayClick);

        thursdayText.setOnClickListener(this::onThursdayClick);
        fridayText.setOnClickListener(this::onFridayClick);
        saturdayText.setOnClickListener(this::onSaturdayClick);

        repeatCheckBox.setOnCheckedChangeListener(this::onRepeatChanged);
    }

    // Normalizes the manual schedule and stores it in both settings stores
    public final void saveMuteSchedule()
    {
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
        // Hours and minutes are rebuilt from the stored minutes since midnight, along with the
        // weekday list and repeat flag, so the saved result depends only on stored values and not
        // on the views.
        TimeWindow timeWindow = TimeWindow.of(settings.getMuteManuallyStartMinutes() / 60,
                settings.getMuteManuallyStartMinutes() % 60,
                settings.getMuteManuallyEndMinutes() / 60,
                settings.getMuteManuallyEndMinutes() % 60,
                settings.getMuteAlertDay(),
                settings.getMuteAlertRepeat());
        // A window that crosses midnight, for example 22:00 to 06:00, has its start after its end,
        // so the end moves ahead one day.
        if (timeWindow.getStartMillis() > timeWindow.getEndMillis())
        {
            timeWindow.shiftEndByDay();
        }
        else if (timeWindow.getEndMillis() < System.currentTimeMillis())
        {
            Logger2.logDebug("end time is expired. set to next day","Mute Manually");
            timeWindow.shiftStartByDay();
            timeWindow.shiftEndByDay();
        }
        // Instants, repeat flag, weekdays and mode 3 go to the settings store and then the same
        // values to the controller.
        settings.setMuteAlertTime(timeWindow.getStartMillis(), timeWindow.getEndMillis());
        settings.setMuteAlertRepeat(timeWindow.isEnabled());
        settings.setMuteAlertDay(timeWindow.getWeekdays(), System.currentTimeMillis());
        settings.setMuteAlertType(3);

        controller.setMuteAlertTime(timeWindow.getStartMillis(), timeWindow.getEndMillis());
        controller.setMuteAlertRepeat(timeWindow.isEnabled());
        controller.setMuteAlertDay(timeWindow.getWeekdays(), System.currentTimeMillis());
        controller.setMuteAlertType(3);

        // Converted back to minutes since midnight, for example 06:00 becomes 360, so the stored
        // minute values match the window that was saved.
        int startManuallyMinutes = timeWindow.getStartHour() * 60 + timeWindow.getStartMinute();
        int endManuallyMinutes = timeWindow.getEndHour() * 60 + timeWindow.getEndMinute();
        settings.setMuteManuallyMinutes(startManuallyMinutes, endManuallyMinutes);
        // Manual schedules are always stored with the GMT flag off, in both stores.
        settings.setMuteGmtEnable(false);
        controller.setMuteManuallyMinutes(startManuallyMinutes, endManuallyMinutes);
        controller.setMuteGmtEnable(false);

        MessageBus2.sendEmpty(50000);

    }

    @Override
    public void onTimeChanged(int hour, int minute, int timePickerType)
    {
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
        if (timePickerType == 0)
        {
            startHourText.setText(String.format( "%02d", hour));
            startMinuteText.setText(String.format( "%02d", minute));
            // Only the edited end changes; the other end is read back from the settings store, so
            // 22:30 as the start stores 1350 and keeps the old end minutes.
            settings.setMuteManuallyMinutes(((hour * 60) + minute), settings.getMuteManuallyEndMinutes());
            // The controller gets the end value read from the settings store, so both stores end
            // up with the same pair.
            controller.setMuteManuallyMinutes(((hour * 60) + minute), settings.getMuteManuallyEndMinutes());
        }
        else if (timePickerType == 1)
        {
            endHourText.setText(String.format( "%02d", hour));
            endMinuteText.setText(String.format("%02d", minute));
            settings.setMuteManuallyMinutes(settings.getMuteManuallyStartMinutes(), ((hour * 60) + minute));
            controller.setMuteManuallyMinutes(settings.getMuteManuallyStartMinutes(), ((hour * 60) + minute));
        }
        // Saving right away turns the new minutes into a fresh start/end window, including the
        // overnight and already-passed adjustments.
        saveMuteSchedule();
    }
}
