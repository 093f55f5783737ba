/*
 * Runs a reservation date and time selector made of three NumberPicker wheels: a date index over
 * eight days, hours 0 to 23, and minutes in ten-minute steps. It also handles three quick-pick
 * buttons and an optional line that shows the chosen moment in another time zone. selectedCalendar
 * is the shared state: every wheel change, mouse scroll or quick pick rewrites it, refreshes the
 * text views and the time zone line, then notifies the callback. The constructor must run
 * setupViews before initState, because initState positions wheels that setupViews looks up and
 * wires. minDateMillis and maxDateMillis bound the eight-day window that the date and hour
 * handlers check before crossing midnight.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ColorUtil;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.TimeUtil;

public class ReserveDateTimePicker {
    /**
     * Which quick button is highlighted; CHANGE_SPINNER stands for a manual wheel move and clears
     * all three highlights.
     */
    public enum QuickOption {
        ADD_3_HOUR,
        SET_NEXT_9AM,
        ADD_1_WEEK,
        CHANGE_SPINNER,
    }

    public enum ReserveErrorType {
        EXCEED_CURRENT_TIME,
        EXCEED_RESERVE_LIMIT_5_MIN,
        EXCEED_MODIFY_LIMIT_5_MIN,
    }

    /**
     * -1 means a new reservation measured from the current time; any other value is the
     * epoch-millisecond time of an existing reservation being edited, and initState and
     * setupDateRange branch on it.
     */
    public long reservedTime;

    //region public method
    public void setCallback(ReserveDateTimePicker.ReserveDateTimePickerCallback callback) {
        // Must be set before the user touches the wheels or buttons, because every change handler
        // calls callback.onDateTimeChanged directly.
        this.callback = callback;
    }
    //endregion public method

    //region variable
    public Calendar originalCalendar;
    /**
     * nowCalendar is the current moment, except when editing, where initState moves it to today at
     * the reservation's hour and minute so the gap in whole days can be computed. originalCalendar
     * above is the reserved time when editing, or the current time rounded up to ten minutes for a
     * new reservation.
     */
    public Calendar nowCalendar;
    /**
     * minDateMillis is midnight at the start of the wheel's first day and maxDateMillis is
     * midnight just after its eighth day; a candidate time t is accepted when minDateMillis <= t <
     * maxDateMillis.
     */
    public long minDateMillis, maxDateMillis;
    public ReserveDateTimePickerCallback callback;
    /**
     * Source of truth for the chosen moment, read by updateDisplay and the text views; quick
     * options replace the instance instead of mutating it.
     */
    public Calendar selectedCalendar;

    public NumberPicker datePicker;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;

    /**
     * dateLabels has eight entries for wheel indexes 0..7. hourLabels index i stands for hour i,
     * with index 0 shown as " 24". minuteLabels index i means i*10 minutes.
     */
    public String[] dateLabels, hourLabels, minuteLabels;
    public TextView dateText;
    public TextView hourText;
    public TextView minuteText;

    public TextView btn1Week;
    public TextView btn3Hour;
    public TextView btnTomorrow9;

    /**
     * Both use the default locale and zone and serve for showing and for parsing the hour and
     * minute text; parsing also refills their internal Calendar.
     */
    public SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    public SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    /**
     * showTimezone gates both updateDisplay and the visibility of timezoneGroup; timezoneId goes
     * to TimeZone.getTimeZone, and timezoneName is shown verbatim.
     */
    public boolean showTimezone = false;
    public String timezoneId = "";
    public String timezoneName = "";
    public Group timezoneGroup;
    public TextView timezoneText;
    //endregion variable

    //region constructor
    public ReserveDateTimePicker() {
    }

    public ReserveDateTimePicker(@NonNull View view, Context context, long reservedTime, boolean showTimezone, String timezoneId, String timezoneName) {
        this.reservedTime = reservedTime;
        // Eight slots match the date wheel range 0..7 that both range setups configure.
        dateLabels = new String[8];
        hourLabels = new String[]{" 24", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        minuteLabels = new String[]{"00", "10", "20", "30", "40", "50",};

        this.showTimezone = showTimezone;
        this.timezoneId = timezoneId;
        this.timezoneName = timezoneName;

        // setupViews only finds views and attaches listeners; initState then computes the
        // calendars and sets wheel values, which depends on those views existing.
        setupViews(view);
        initState();
    }

    public final void setupViews(View root) {
        findViews(root);

        setupDatePicker();
        setupHourPicker();
        setupMinutePicker();
        setupQuickButtons();

        updateTimezoneVisibility();

        // A transparent divider drawable hides the selection lines of each wheel; setDividerColor
        // swaps it in by reflection.
        setDividerColor(datePicker, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.transparent));
        setDividerColor(hourPicker, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.transparent));
        setDividerColor(minutePicker, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.transparent));
    }
    //endregion constructor

    public final void setupDateRange() {
        // Labels eight consecutive days starting today, then derives the range bounds. For a new
        // reservation it also picks the initial time. nowCalendar, selectedCalendar and
        // originalCalendar must already be set, which initState does before calling here.
        for (int i = 0; i < dateLabels.length; i++) {
            dateLabels[i] = "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd EE");

        // Cloned so advancing the label cursor leaves nowCalendar unchanged.
        Calendar c = (Calendar) nowCalendar.clone();

        for (int i = 0; i < 8; i++) {
            //datePicker.setDisplayedValues값은 배열로 세팅하지만 실제 main라벨로 사용되는것은 setMaxValue와 setMinValue의 range내의 값으로 구성
            Date date = c.getTime();
            dateLabels[i] = sdf.format(date);
            c.add(Calendar.DATE, 1);
        }

        //오늘 기준 최대 +7로 타이트하게
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // After the loop c is eight days ahead, so truncating it gives the first instant past the
        // last label: with today as day D, the max is midnight starting D+8, which allows D
        // through D+7.
        maxDateMillis = c.getTimeInMillis();

        Calendar now = (Calendar) nowCalendar.clone();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Today's midnight, so any time on the first label passes the lower bound.
        minDateMillis = now.getTimeInMillis();

        datePicker.setMinValue(0);
        datePicker.setMaxValue(7);
        datePicker.setDisplayedValues(dateLabels);
        // With wrapping off the wheel stops at both ends, so an index jump in onDateChanged always
        // equals a real day difference.
        datePicker.setWrapSelectorWheel(false);

        //init
        if (reservedTime == -1) {
            // New reservation: at least five minutes ahead, rounded up to a ten-minute mark. For
            // example, 14:37 becomes 14:42, then 14:50; 14:40 becomes 14:45, then 14:50.
            selectedCalendar.add(Calendar.MINUTE, 5);

            int rem = selectedCalendar.get(Calendar.MINUTE) % 10;
            if (rem != 0) {
                selectedCalendar.add(Calendar.MINUTE, 10 - rem);
            }
            // If rounding crossed midnight (23:57 becomes 00:02, then 00:10 the next day), the
            // date wheel moves to index 1, tomorrow.
            if (selectedCalendar.get(Calendar.DATE) != nowCalendar.get(Calendar.DATE)) {
                datePicker.setValue(1);
            }

            // originalCalendar is only rounded up, without the five-minute lead: 14:37 becomes
            // 14:40, and 14:40 stays as it is.
            int originalRem = originalCalendar.get(Calendar.MINUTE) % 10;
            if (originalRem != 0) {
                originalCalendar.add(Calendar.MINUTE, 10 - originalRem);
            }
        }
        hourPicker.setValue(selectedCalendar.get(Calendar.HOUR_OF_DAY));
        // Minute wheel index is minute / 10, so 50 maps to index 5.
        minutePicker.setValue(selectedCalendar.get(Calendar.MINUTE) / 10);
    }

    /**
     * Date wheel wrapping stays off here as well, and mouse scrolling is routed through
     * onDateScroll.
     */
    public final void setupDatePicker() {
        datePicker.setWrapSelectorWheel(false);
        datePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onDateChanged(picker, oldVal, newVal));

        setDateMotionListener();
    }

    private void onDateChanged(NumberPicker picker, int oldVal, int newVal) {
        // Adds the index delta as days and keeps the time of day; moving from index 2 to 5 adds
        // three days.
        selectedCalendar.add(Calendar.DATE, (newVal - oldVal));
        updateQuickButtons(QuickOption.CHANGE_SPINNER);
        updateDisplay();
        dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
        dateText.setTag(selectedCalendar.get(Calendar.YEAR));
        callback.onDateTimeChanged();
    }

    public final void setDateMotionListener() {
        datePicker.setOnGenericMotionListener((v, event) -> onDateScroll(v, event));
    }

    /**
     * Handles generic-motion scrolling such as a mouse wheel. Returning true for every generic
     * motion event stops the picker's own handling. NumberPicker.setValue does not fire the
     * value-changed listener, so this method moves both the wheel and selectedCalendar itself.
     */
    private boolean onDateScroll(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // A negative AXIS_VSCROLL adds one day; any other value subtracts one.
            boolean scrollingUp = vScroll < 0;

            if (scrollingUp) {
                // 아래로 스크롤 → 날짜 +1 (뒤로 이동)
                Calendar next = (Calendar) selectedCalendar.clone();
                next.add(Calendar.DATE, 1);
                // Checked with the full time, not the midnight: on index 7 the next day lands at
                // or past maxDateMillis and the move is ignored.
                if (next.getTimeInMillis() < maxDateMillis) {
                    datePicker.setValue(datePicker.getValue() + 1);
                    selectedCalendar.add(Calendar.DATE, 1);
                }
            } else {
                // 위로 스크롤 → 날짜 -1 (앞으로 이동)
                Calendar prev = (Calendar) selectedCalendar.clone();
                prev.add(Calendar.DATE, -1);
                // Any hour on the first day is still at or after its midnight, so only stepping
                // before the first day is refused.
                if (prev.getTimeInMillis() >= minDateMillis) {
                    datePicker.setValue(datePicker.getValue() - 1);
                    selectedCalendar.add(Calendar.DATE, -1);
                }
            }

            // The refresh and callback run even when an edge refused the move.
            updateQuickButtons(QuickOption.CHANGE_SPINNER);
            updateDisplay();
            dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
            dateText.setTag(selectedCalendar.get(Calendar.YEAR));
            callback.onDateTimeChanged();
        }
        return true;
    }

    /**
     * Hour wrapping is not turned off, unlike the date wheel, so onHourChanged can see the 23 to 0
     * and 0 to 23 jumps it uses to change days.
     */
    public final void setupHourPicker() {
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hourLabels);

        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(picker, oldVal, newVal));

        setHourMotionListener();
    }

    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        // Wrapping forward past 23 moves the date one day ahead when the next day is still in the
        // window. For example, 23:40 on index 2 becomes 00:40 on index 3.
        if (oldVal == 23 && newVal == 0) {
            Calendar next = (Calendar) selectedCalendar.clone();
            next.add(Calendar.DATE, 1);
            if (next.getTimeInMillis() < maxDateMillis) {
                //오늘 기준 +7로 타이트하게
                datePicker.setValue(datePicker.getValue() + 1);
                selectedCalendar.add(Calendar.DATE, 1);
            }
        } else if (oldVal == 0 && newVal == 23) {
            Calendar prev = (Calendar) selectedCalendar.clone();
            prev.add(Calendar.DATE, -1);
            if (prev.getTimeInMillis() >= minDateMillis) {
                datePicker.setValue(datePicker.getValue() - 1);
                selectedCalendar.add(Calendar.DATE, -1);
            }
        }

        updateQuickButtons(QuickOption.CHANGE_SPINNER);
        // Runs after any day shift, so the new hour lands on the shifted day.
        selectedCalendar.set(Calendar.HOUR_OF_DAY, newVal);
        updateDisplay();
        hourText.setText(hourFormat.format(selectedCalendar.getTime()));
        callback.onDateTimeChanged();
    }

    /**
     * Scroll handling for the hour wheel. shiftCal previews the time one hour later or earlier,
     * and only a midnight crossing inside the window touches the date wheel. For example, 23:40 on
     * index 2 scrolled forward becomes index 3, hour 0, and 00:40.
     */
    private boolean onHourScroll(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            Calendar shiftCal = (Calendar) selectedCalendar.clone();
            int originHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            boolean scrollingUp = vScroll < 0;
            if (scrollingUp) {
                shiftCal.add(Calendar.HOUR_OF_DAY, 1);
                int newHour = shiftCal.get(Calendar.HOUR_OF_DAY);

                if (originHour == 23 && newHour == 0 && shiftCal.getTimeInMillis() < maxDateMillis) {
                    // 날짜 변경 확인 후 day picker 조작
                    datePicker.setValue(datePicker.getValue() + 1);
                    hourPicker.setValue(0);
                    selectedCalendar.add(Calendar.DATE, 1);
                } else {
                    hourPicker.setValue(hourPicker.getValue() + 1);
                }
            } else {
                shiftCal.add(Calendar.HOUR_OF_DAY, -1);
                int newHour = shiftCal.get(Calendar.HOUR_OF_DAY);

                if (originHour == 0 && newHour == 23 && shiftCal.getTimeInMillis() >= minDateMillis) {
                    datePicker.setValue(datePicker.getValue() - 1);
                    hourPicker.setValue(23);
                    selectedCalendar.add(Calendar.DATE, -1);
                } else {
                    hourPicker.setValue(hourPicker.getValue() - 1);
                }
            }

            updateQuickButtons(QuickOption.CHANGE_SPINNER);
            // Only the hour of day is copied, because any day change was already applied to
            // selectedCalendar above.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, shiftCal.get(Calendar.HOUR_OF_DAY));
            updateDisplay();
            hourText.setText(hourFormat.format(selectedCalendar.getTime()));
            callback.onDateTimeChanged();
        }
        return true;
    }

    public final void setHourMotionListener() {
        hourPicker.setOnGenericMotionListener((v, event) -> onHourScroll(v, event));
    }

    /**
     * Range setup for editing a reservation daysFromNow days ahead. The window starts daysFromNow
     * days before the reserved day, at midnight, and puts the reservation at index daysFromNow.
     * With daysFromNow = 3 the labels cover today through today+7 and the wheel sits at index 3.
     * The index must fit the wheel's 0..7 range.
     */
    public final void setupDateRangeWithOffset(int daysFromNow) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd EE");
        Calendar originCal = (Calendar) originalCalendar.clone();
        originCal.add(Calendar.DATE, -daysFromNow);
        Calendar c = (Calendar) originCal.clone();

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        minDateMillis = c.getTimeInMillis();

        String[] dateLabels = new String[8];
        for (int i = 0; i < 8; i++) {
            // This local array shadows the dateLabels field, so the field keeps its previous
            // contents.
            dateLabels[i] = sdf.format(originCal.getTime());
            originCal.add(Calendar.DATE, 1);
        }

        originCal.set(Calendar.HOUR_OF_DAY, 0);
        originCal.set(Calendar.MINUTE, 0);
        originCal.set(Calendar.SECOND, 0);
        originCal.set(Calendar.MILLISECOND, 0);

        maxDateMillis = originCal.getTimeInMillis();

        datePicker.setMinValue(0);
        datePicker.setMaxValue(7);
        datePicker.setDisplayedValues(dateLabels);
        datePicker.setValue(daysFromNow);
        datePicker.setWrapSelectorWheel(false);

        // Rounds up to a ten-minute mark so the minute index fits the wheel: 10:25 becomes 10:30,
        // index 3. initState afterwards restores the exact reserved time in selectedCalendar.
        int minuteRem = selectedCalendar.get(Calendar.MINUTE) % 10;
        if (minuteRem != 0) {
            selectedCalendar.add(Calendar.MINUTE, 10 - minuteRem);
        }

        hourPicker.setValue(selectedCalendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selectedCalendar.get(Calendar.MINUTE) / 10);
    }

    public final void setupMinutePicker() {
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(5);
        minutePicker.setDisplayedValues(minuteLabels);

        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinuteChanged(picker, oldVal, newVal));

        setMinuteMotionListener();
    }

    /**
     * Index times ten gives the minute, so index 4 sets minute 40; the hour is never carried.
     */
    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        updateQuickButtons(QuickOption.CHANGE_SPINNER);
        selectedCalendar.set(Calendar.MINUTE, newVal * 10);
        updateDisplay();
        minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));
        callback.onDateTimeChanged();
    }

    /**
     * Wraps the minute wheel by hand at both ends without touching the hour: scrolling forward
     * from 50 gives 00 in the same hour, and scrolling back from 00 gives 50.
     */
    private boolean onMinuteScroll(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            int current = minutePicker.getValue();
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            boolean scrollingUp = vScroll < 0;

            if (scrollingUp) {
                int next = current + 1;
                if (next > minutePicker.getMaxValue()) {
                    minutePicker.setValue(0);
                } else {
                    minutePicker.setValue(next);
                }
            } else {
                int prev = current - 1;
                if (prev < minutePicker.getMinValue()) {
                    minutePicker.setValue(5);
                } else {
                    minutePicker.setValue(prev);
                }
            }

            updateQuickButtons(QuickOption.CHANGE_SPINNER);
            selectedCalendar.set(Calendar.MINUTE, minutePicker.getValue() * 10);
            updateDisplay();
            minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));
            callback.onDateTimeChanged();
        }
        return true;
    }

    public final void setMinuteMotionListener() {
        minutePicker.setOnGenericMotionListener((v, event) -> onMinuteScroll(v, event));
    }

    /**
     * Looks up NumberPicker's declared field named mSelectionDivider by reflection and replaces
     * its drawable with a solid ColorDrawable. If no such field exists nothing changes, and a
     * failed set is only logged.
     */
    public final void setDividerColor(NumberPicker picker, int color) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    Logger2.logError("setNumberPickerDividerColor error ==> " + e.getMessage(), "ReserveDateTimePickerDialog");
                }
            }
        }
    }

    public final void setupQuickButtons() {
        btn3Hour.setOnClickListener(view -> on3HourClick(view));

        btnTomorrow9.setOnClickListener(view -> onTomorrow9Click(view));

        btn1Week.setOnClickListener(view -> on1WeekClick(view));
    }

    /**
     * Exactly one button is selected for a quick option, and none for CHANGE_SPINNER, which every
     * manual change passes.
     */
    public final void updateQuickButtons(QuickOption currentState) {
        switch (currentState) {
            case ADD_3_HOUR:
                btn3Hour.setSelected(true);
                btnTomorrow9.setSelected(false);
                btn1Week.setSelected(false);
                break;
            case SET_NEXT_9AM:
                btn3Hour.setSelected(false);
                btnTomorrow9.setSelected(true);
                btn1Week.setSelected(false);
                break;
            case ADD_1_WEEK:
                btn3Hour.setSelected(false);
                btnTomorrow9.setSelected(false);
                btn1Week.setSelected(true);
                break;
            case CHANGE_SPINNER:
                btn3Hour.setSelected(false);
                btnTomorrow9.setSelected(false);
                btn1Week.setSelected(false);
                break;
        }
    }

    public final boolean applyQuickOption(QuickOption option) {
        // Base time is now with seconds cleared and minutes rounded up to the next ten-minute
        // mark, for example 14:37 to 14:40. The date indexes set below treat index 0 as today.
        Calendar base = Calendar.getInstance();
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        int mRem = base.get(Calendar.MINUTE) % 10;
        if (mRem != 0) base.add(Calendar.MINUTE, 10 - mRem);

        switch (option) {
            case ADD_3_HOUR:
                Calendar targetTime = (Calendar) base.clone();
                int baseHour = targetTime.get(Calendar.HOUR_OF_DAY);
                targetTime.add(Calendar.HOUR_OF_DAY, 3);
                //21 ~ 23시 sensitive
                boolean isBaseSensitive = (baseHour == 21 || baseHour == 22 || baseHour == 23);
                int targetHour = targetTime.get(Calendar.HOUR_OF_DAY);
                boolean isTargetCrossingDay = (targetHour == 0 || targetHour == 1 || targetHour == 2);
                if (isBaseSensitive && isTargetCrossingDay) {
                    datePicker.setValue(1);
                } else {
                    datePicker.setValue(0);
                }
                hourPicker.setValue(targetTime.get(Calendar.HOUR_OF_DAY));
                // Adding three hours keeps the minute, so the base minute fills the minute wheel.
                minutePicker.setValue(base.get(Calendar.MINUTE) / 10);
                selectedCalendar = (Calendar) targetTime.clone();
                updateDisplay();
                dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
                dateText.setTag(selectedCalendar.get(Calendar.YEAR));
                hourText.setText(hourFormat.format(selectedCalendar.getTime()));
                minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));

                break;
            case SET_NEXT_9AM:
                // True only when base is strictly after 09:00 on its own day; a base of exactly
                // 09:00 stays on today.
                boolean isNeedToAddOneDay = isPastNineAm(base);

                Logger2.logWarning("isNeedToAddOneDay : " + isNeedToAddOneDay, "ReserveDateTimePickerDialog");

                if (isNeedToAddOneDay) {
                    base.add(Calendar.DATE, 1);
                }

                // Checks the actual current time, not base. From 08:56:00.000 to 08:59:59.999 base
                // rounds to 09:00, so the target would be today 09:00, less than four minutes
                // ahead; the pick is refused, the highlights are cleared and nothing else changes.
                if (isWithinReserveWindow()) {
                    updateQuickButtons(QuickOption.CHANGE_SPINNER);
                    if (callback != null) {
                        callback.onReserveRejected();
                    }
                    return false;
                }

                base.set(Calendar.HOUR_OF_DAY, 9);
                base.set(Calendar.MINUTE, 0);
                base.set(Calendar.SECOND, 0);
                base.set(Calendar.MILLISECOND, 0);

                if (isNeedToAddOneDay) {
                    // Index 1 when moved to tomorrow. Otherwise the date wheel goes to index 0,
                    // today.
                    datePicker.setValue(1);
                } else {
                    datePicker.setValue(0);
                }
                hourPicker.setValue(base.get(Calendar.HOUR_OF_DAY));
                minutePicker.setValue(0);
                selectedCalendar = (Calendar) base.clone();
                updateDisplay();
                dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
                dateText.setTag(selectedCalendar.get(Calendar.YEAR));
                hourText.setText(hourFormat.format(selectedCalendar.getTime()));
                minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));
                break;
            case ADD_1_WEEK:
                // Adding one WEEK_OF_MONTH moves the date seven days with the same rounded time;
                // from index 0 the wheel lands on index 7.
                base.add(Calendar.WEEK_OF_MONTH, 1);
                datePicker.setValue(datePicker.getValue() + 7);
                hourPicker.setValue(base.get(Calendar.HOUR_OF_DAY));
                minutePicker.setValue(base.get(Calendar.MINUTE) / 10);
                selectedCalendar = (Calendar) base.clone();
                updateDisplay();
                dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
                dateText.setTag(selectedCalendar.get(Calendar.YEAR));
                hourText.setText(hourFormat.format(selectedCalendar.getTime()));
                minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));
                break;
        }
        // Reached by all three quick options, but not by the rejected 9 AM path, which returns
        // earlier.
        callback.onDateTimeChanged();
        return true;
    }

    private void on1WeekClick(View v) {
        QuickOption quickOption = QuickOption.ADD_1_WEEK;
        applyQuickOption(quickOption);
        updateQuickButtons(quickOption);
    }

    /**
     * Highlights only on success, because the rejection path has already cleared all buttons.
     */
    private void onTomorrow9Click(View v) {
        QuickOption quickOption = QuickOption.SET_NEXT_9AM;
        if (applyQuickOption(quickOption)) {
            updateQuickButtons(quickOption);
        }
    }

    private void on3HourClick(View v) {
        QuickOption quickOption = QuickOption.ADD_3_HOUR;
        applyQuickOption(quickOption);
        updateQuickButtons(quickOption);
    }

    /**
     * Inclusive bounds on today's date in the default time zone, covering 08:56:00.000 through
     * 08:59:59.999.
     */
    public final boolean isWithinReserveWindow() {
        // 시작 시각: 08시 56분 00초
        Calendar startWindow = Calendar.getInstance();
        startWindow.set(Calendar.HOUR_OF_DAY, 8);
        startWindow.set(Calendar.MINUTE, 56);
        startWindow.set(Calendar.SECOND, 0);
        startWindow.set(Calendar.MILLISECOND, 0);

        // 종료 시각: 08시 59분 59초 999ms
        Calendar endWindow = Calendar.getInstance();
        endWindow.set(Calendar.HOUR_OF_DAY, 8);
        endWindow.set(Calendar.MINUTE, 59);
        endWindow.set(Calendar.SECOND, 59);
        endWindow.set(Calendar.MILLISECOND, 999);

        long now = System.currentTimeMillis();
        return now >= startWindow.getTimeInMillis() && now <= endWindow.getTimeInMillis();
    }

    public final boolean isPastNineAm(Calendar baseCal) {
        // Builds 09:00 on baseCal's own date, so the comparison depends only on the time of day.
        Calendar nineCal = Calendar.getInstance();
        nineCal.setTimeInMillis(baseCal.getTimeInMillis());
        nineCal.set(Calendar.HOUR_OF_DAY, 9);
        nineCal.set(Calendar.MINUTE, 0);
        nineCal.set(Calendar.SECOND, 0);
        nineCal.set(Calendar.MILLISECOND, 0);

        return nineCal.getTimeInMillis() < baseCal.getTimeInMillis();
    }

    /**
     * Only when the time zone line is shown. It formats selectedCalendar in the target zone as
     * "(zone display name) name time". The Korean locale uses the kk hour field (1 to 24, so
     * midnight shows as 24); other locales use a 12-hour clock with AM/PM. An unrecognised
     * timezoneId gives GMT from TimeZone.getTimeZone.
     */
    public final void updateDisplay() {
        if(!showTimezone) {
            Logger2.logWarning("getConvertGmtTimeData() :: " + showTimezone, "ReserveDateTimePickerDialog");
            return;
        }

        SimpleDateFormat format = null;
        if(Locale.getDefault().equals(Locale.KOREA)) {
            format = new SimpleDateFormat("yyyy년 MM월 dd일(EE) kk:mm");
        } else {
            format = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
        }
        TimeZone tz = TimeZone.getTimeZone(timezoneId);
        format.setTimeZone(tz);

        StringBuffer tempReceiverBuffer = new StringBuffer();
        tempReceiverBuffer.append("(").append(tz.getDisplayName()).append(") ").append(timezoneName).append(" ").append(format.format(selectedCalendar.getTime()));
        timezoneText.setText(tempReceiverBuffer.toString());
    }

    /**
     * Only month and day come from dateString. Year, time and zone stay as of now. The pattern follows
     * the UI language and must match how dateString was produced.
     */
    public Calendar parseDate(String dateString) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = null;
        try {
            if (DeviceUtils.isKoreanLanguage()) {
                format = new SimpleDateFormat("MM/dd EE", Locale.getDefault());
            } else {
                format = new SimpleDateFormat("EEE, MM-dd", Locale.getDefault());
            }
            // The returned Date is ignored; the fields read below come from the formatter's
            // internal Calendar, which parse fills.
            format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.set(Calendar.MONTH, format.getCalendar().get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, format.getCalendar().get(Calendar.DAY_OF_MONTH));

        return calendar;
    }

    public int parseHour(String hourString) {
        try {
            // The result is read from hourFormat's internal Calendar, which this shared formatter
            // keeps between parse and format calls.
            hourFormat.parse(hourString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourFormat.getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public int parseMinute(String minuteString) {
        try {
            // Same approach as parseHour: the minute comes from minuteFormat's internal Calendar
            // after parsing.
            minuteFormat.parse(minuteString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minuteFormat.getCalendar().get(Calendar.MINUTE);
    }

    public final void updateTimezoneVisibility() {
        if(showTimezone) {
            timezoneGroup.setVisibility(View.VISIBLE);
        } else {
            timezoneGroup.setVisibility(View.GONE);
        }
    }

    public final void findViews(@NonNull View view) {
        // Every setup method dereferences these views, so this lookup has to run first, as
        // setupViews does.
        datePicker = view.findViewById(com.lansabex.squaremessenger.R.id.date_picker);

        hourPicker = view.findViewById(com.lansabex.squaremessenger.R.id.np_hour);
        minutePicker = view.findViewById(com.lansabex.squaremessenger.R.id.np_minute);

        dateText = view.findViewById(com.lansabex.squaremessenger.R.id.text_schedule_date);
        hourText = view.findViewById(com.lansabex.squaremessenger.R.id.text_schedule_time_hour);
        minuteText = view.findViewById(com.lansabex.squaremessenger.R.id.text_schedule_time_min);

        btn1Week = view.findViewById(com.lansabex.squaremessenger.R.id.btn_1_week_later);
        btn3Hour = view.findViewById(com.lansabex.squaremessenger.R.id.btn_3_hour_later);
        btnTomorrow9 = view.findViewById(com.lansabex.squaremessenger.R.id.btn_tomorrow_9);

        timezoneGroup = view.findViewById(com.lansabex.squaremessenger.R.id.receiver_timezone_group);
        timezoneText = view.findViewById(com.lansabex.squaremessenger.R.id.receiver_timezone_value_text);
    }

    /**
     * Creates the three calendars and chooses the range setup: the eight days from today for a new
     * reservation, or a window keeping the edited reservation at its offset. Seconds are cleared
     * on selectedCalendar so rounding and comparisons work on whole minutes.
     */
    public final void initState() {
        nowCalendar = Calendar.getInstance();
        originalCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

        if (reservedTime == -1) {
            setupDateRange();
        } else {
            //수정일때
            originalCalendar.setTimeInMillis(reservedTime);
            selectedCalendar.setTimeInMillis(reservedTime);
            nowCalendar.set(Calendar.SECOND, 0);
            nowCalendar.set(Calendar.MILLISECOND, 0);
            nowCalendar.set(Calendar.HOUR_OF_DAY, originalCalendar.get(Calendar.HOUR_OF_DAY));
            nowCalendar.set(Calendar.MINUTE, originalCalendar.get(Calendar.MINUTE));
            // nowCalendar now shares the reservation's hour and minute, so the gap divides into
            // whole days. For example, a reservation three days ahead at 10:20, edited at 15:00,
            // gives exactly 3.
            long days = (reservedTime - nowCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            if (days == 0) {
                setupDateRange();
            } else {
                setupDateRangeWithOffset((int) days);
            }
            // Restores the exact reservation, undoing any minute rounding done by
            // setupDateRangeWithOffset, so the text views show the stored time.
            selectedCalendar.setTimeInMillis(reservedTime);
        }

        updateDisplay();
        dateText.setText(TimeUtil.formatWeekday(selectedCalendar.getTime()));
        dateText.setTag(selectedCalendar.get(Calendar.YEAR));
        hourText.setText(hourFormat.format(selectedCalendar.getTime()));
        minuteText.setText(minuteFormat.format(selectedCalendar.getTime()));
    }

    //region inner interface
    public interface ReserveDateTimePickerCallback {
        /**
         * onDateTimeChanged follows every applied change from the wheels, scrolling and quick
         * options; onReserveRejected comes only from the refused next-9 AM pick.
         */
        void onDateTimeChanged();
        void onReserveRejected();
    }
    //endregion inner interface
}
