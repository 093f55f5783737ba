/*
 * Drives a three-wheel date, hour and minute picker and three shortcut buttons used to choose a
 * future schedule time. The chosen moment lives in selectedCalendar and is kept in step with the
 * wheels and the date, hour and minute text views. The constructor stores the times and labels,
 * then setup binds views and listeners before initTimes computes the earliest allowed slot, the
 * upper bound maxTime and the date list. Wheel changes, mouse-wheel scrolls and button clicks all
 * write into selectedCalendar, and hour wrap-arounds also move the date wheel while the day stays
 * within minTime and maxTime. NumberPicker.setValue does not fire the value-change listener, so
 * every programmatic setValue here is paired with a direct update of selectedCalendar or the
 * labels.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScheduleTimePicker {

    public final static String TAG = "mk5";

    /**
     * datePicker's value is a day offset from the first listed date, hourPicker's value equals the
     * hour of day, and minutePicker's value is the minute divided by five.
     */
    public NumberPicker datePicker, hourPicker, minutePicker;
    public TextView dateText, hourText, minuteText;
    public TextView add3HourButton, tomorrow9Button, add3DayButton;

    /**
     * Rounded up to the next five-minute mark at least five minutes past the current time, with
     * seconds and milliseconds cleared; see initTimes.
     */
    public Calendar earliestCalendar; // 예약 시작 가능 시간 (스케줄 최소 5분 정도 앞 설정함)
    /**
     * The single record of the chosen moment. The listeners, scroll handlers and applyAction all
     * mutate or replace it, and the text views are formatted from it.
     */
    public Calendar selectedCalendar; // picker를 time에 의해 셋팅 후의 값
    /**
     * Holds maxTime as a Calendar. Only its time-of-day fields are read, to measure whole days up
     * to maxTime.
     */
    public Calendar scheduledCalendar; // 만료조건 시간을 기준으로 설정
    public Calendar nowCalendar; // 기준이 되는 시작 시간

    /**
     * minTime is the inclusive lower bound and maxTime the exclusive upper bound that scrollDate,
     * scrollHour and changeHour check before moving the date.
     */
    public long minTime, maxTime;
    /**
     * An alarmTime of 0 means a new schedule. A positive value means the wheels open on that
     * earlier choice.
     */
    public long startTime, alarmTime; // 현재 시간, 선택할 시간
    public String accountId;
    public long accountSeq;
    /**
     * Chooses which MessageDateUtil method computes maxTime in initTimes.
     */
    public boolean useDefaultLimit;
    public String[] hourLabels, minuteLabels;

    /**
     * May stay null; every call site checks it before notifying.
     */
    public TimeRejectListener rejectListener;

    public ScheduleTimePicker(View view, long startTime, long prevAlarmTime, String accountId, long accountSeq,
                              boolean useDefaultLimit) {
        this.startTime = startTime;
        this.alarmTime = prevAlarmTime;
        // The index equals HOUR_OF_DAY, so index 0 (hour 0) is displayed as " 24" and index 13 as
        // "13".
        this.hourLabels = new String[]{" 24",  "1",  "2",  "3",  "4",  "5",  "6",  "7",
                        "8",  "9", "10", "11", "12", "13", "14", "15",
                        "16", "17", "18", "19", "20", "21", "22", "23"};
        // Index times five gives the minute, so the last index, 11, stands for 55.
        this.minuteLabels = new String[]{"00", "05", "10", "15", "20", "25", "30", "35",
                                         "40", "45", "50", "55"};

        this.accountId = accountId;
        this.accountSeq = accountSeq;
        this.useDefaultLimit = useDefaultLimit;

        // Must come after the label arrays are assigned, because bindViews sizes the hour and
        // minute wheels from their lengths.
        setup(view);
    }

    /**
     * Leaves every field at its default. Labels, times and account values must be assigned before
     * setup is called, since bindViews reads hourLabels.length.
     */
    public ScheduleTimePicker() {
    }

    /**
     * Hides a shortcut whose target would land at or after maxTime. The 3-hour and 3-day cases use
     * the same rounded base time and comparison as applyAction, so a hidden button matches a click
     * that would be rejected.
     */
    public final void updateButtonVisibility(PickerAction type) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);
        // Rounds up to a five-minute mark: at 10:02 the base becomes 10:07 and then 10:10; at
        // 10:00 it becomes 10:05 and then, being already on a mark, 10:10.
        int difMinute = calendar.get(Calendar.MINUTE) % 5;
        if (difMinute != 0) {
            calendar.add(Calendar.MINUTE, 5 - difMinute);
        } else {
            calendar.add(Calendar.MINUTE, 5);
        }
        switch (type) {
            case ADD_3_HOUR:
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                if (this.maxTime <= calendar.getTimeInMillis()) {
                    add3HourButton.setVisibility(View.GONE);
                } else {
                    add3HourButton.setVisibility(View.VISIBLE);
                }
                break;

            case SET_NEXT_9_AM:
                boolean isNeedToNextDay = needsNextDay(calendar);
                Logger2.logWarning("isNeedToAddOneDay : " + isNeedToNextDay, TAG);
                if (isNeedToNextDay) {
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The 9 AM button's visibility depends only on the quiet window, not on the target
                // computed above.
                if (isInQuietWindow()) {
                    tomorrow9Button.setVisibility(View.GONE);
                } else {
                    tomorrow9Button.setVisibility(View.VISIBLE);
                }
                break;

            case ADD_3_DAY:
                calendar.add(Calendar.DATE, 3);
                // Seconds are cleared before the comparison, as applyAction does for the same
                // case.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (this.maxTime <= calendar.getTimeInMillis()) {
                    add3DayButton.setVisibility(View.GONE);
                } else {
                    add3DayButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds the list of selectable dates from the first date to maxTime's day and sets minTime to
     * midnight of the first date. It then positions the wheels and text on the previous alarm when
     * there is one, otherwise on the earliest slot. It relies on earliestCalendar,
     * scheduledCalendar and maxTime having been set by initTimes.
     */
    public final void setupDatePicker() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd EEE");

        Calendar dateCalendar;
        Calendar calendar = Calendar.getInstance();
        // The first listed date is the earliest slot's day when startTime is before it, otherwise
        // startTime's day. In the else branch the fresh calendar is reused, and the label loop
        // below advances it.
        if (this.startTime < this.earliestCalendar.getTimeInMillis()) {
            dateCalendar = (Calendar) this.earliestCalendar.clone();
        } else {
            dateCalendar = calendar;
            dateCalendar.setTimeInMillis(this.startTime);
        }
        // Counts whole days from the first listed date, taken at maxTime's time of day, to maxTime,
        // plus one for the first date itself. A first date of day D at 10:00 and a maxTime of D+2
        // at 23:59 give 2 + 1 = 3 entries.
        Calendar countCalendar = (Calendar) dateCalendar.clone();
        countCalendar.set(Calendar.HOUR_OF_DAY, this.scheduledCalendar.get(Calendar.HOUR_OF_DAY));
        countCalendar.set(Calendar.MINUTE, this.scheduledCalendar.get(Calendar.MINUTE));
        countCalendar.set(Calendar.SECOND, this.scheduledCalendar.get(Calendar.SECOND));
        countCalendar.set(Calendar.MILLISECOND, this.scheduledCalendar.get(Calendar.MILLISECOND));
        int dateCount = (int) ((this.maxTime - countCalendar.getTimeInMillis()) / 1000) / 86400 + 1;

        String[] labels = new String[dateCount];       // 가변 날짜 Label
        String[] tmpLabels = new String[dateCount];    // 가변 날짜 Label

        // 최소값을 결정할 시간 가져오기 위해
        Calendar tmpCalendar = (Calendar) dateCalendar.clone();
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);
        // Midnight is used, so date moves may step back to any time on the first listed date.
        this.minTime = tmpCalendar.getTimeInMillis();

        // Each pass formats the current day and advances one day, so label i is the first date
        // plus i days.
        for (int i = 0; i < dateCount; i++) {
            tmpLabels[i] = dateFormat.format(dateCalendar.getTime());
            dateCalendar.add(Calendar.DATE, 1);
        }

        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

        if (this.alarmTime > 0) {
            Calendar prevCalendar = Calendar.getInstance();
            prevCalendar.setTimeInMillis(this.alarmTime);
            Calendar endTmpCalendar = (Calendar) prevCalendar.clone();
            endTmpCalendar.set(Calendar.HOUR_OF_DAY, this.scheduledCalendar.get(Calendar.HOUR_OF_DAY));
            endTmpCalendar.set(Calendar.MINUTE, this.scheduledCalendar.get(Calendar.MINUTE));
            endTmpCalendar.set(Calendar.SECOND, this.scheduledCalendar.get(Calendar.SECOND));
            endTmpCalendar.set(Calendar.MILLISECOND, this.scheduledCalendar.get(Calendar.MILLISECOND));

            // 만료까지 몇일 남았는지
            long term = (this.maxTime - endTmpCalendar.getTimeInMillis()) / 1000;
            // Whole days from the alarm's date, taken at maxTime's clock time, to maxTime. For
            // example, a maxTime of D+2 23:59 and an alarm of D+1 14:00 give 86400 seconds, which
            // is 1 day.
            int alarmDifDay = (int) term / 86400;
            Logger2.logWarning("alarmDifDay : " + alarmDifDay, TAG);

            datePicker.setMinValue(0);
            datePicker.setMaxValue(dateCount - 1);
            datePicker.setDisplayedValues(tmpLabels);
            // Counts back from the last label because both the list end and alarmDifDay are
            // measured against maxTime. With 3 dates and alarmDifDay 1, index 1 is selected, the
            // label for D+1.
            datePicker.setValue((dateCount - 1) - alarmDifDay);

            hourPicker.setValue(prevCalendar.get(Calendar.HOUR_OF_DAY));
            // The minute index truncates: an alarm at 10:37 gives index 7 ("35") on the wheel,
            // while minuteText below still shows "37" from prevCalendar.
            minutePicker.setValue(prevCalendar.get(Calendar.MINUTE) / 5);

            // Updated in place to the exact alarm moment, including its seconds.
            this.selectedCalendar.setTimeInMillis(this.alarmTime);

            dateText.setText(dateFormat.format(prevCalendar.getTime()));
            // The year goes in the tag because the "MM/dd EEE" label carries none.
            dateText.setTag(prevCalendar.get(Calendar.YEAR));

            hourText.setText(hourFormat.format(prevCalendar.getTime()));
            minuteText.setText(minuteFormat.format(prevCalendar.getTime()));

        } else {    // 신규 예약
            datePicker.setMinValue(0);
            datePicker.setMaxValue(dateCount - 1);
            datePicker.setDisplayedValues(tmpLabels);
            // A new schedule opens on index 0, the first listed date.
            datePicker.setValue(0);

            // 시간설정을 위한 기준시간
            hourPicker.setValue(this.earliestCalendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(this.earliestCalendar.get(Calendar.MINUTE) / 5);

            // A copy is stored so later edits to the selection never move earliestCalendar.
            this.selectedCalendar = (Calendar) this.earliestCalendar.clone();

            dateText.setText(dateFormat.format(this.earliestCalendar.getTime()));
            dateText.setTag(this.earliestCalendar.get(Calendar.YEAR));

            hourText.setText(hourFormat.format(this.earliestCalendar.getTime()));
            minuteText.setText(minuteFormat.format(this.earliestCalendar.getTime()));
        }
    }

    // ------------------------------------------------------------------------------------------
    // --------------------------------------------- Sub Util Method
    public final void setDividerColor(NumberPicker picker, int color) {
        // Scans NumberPicker's own declared fields for one named mSelectionDivider and replaces it
        // with a flat ColorDrawable. If no such field exists nothing changes, and exceptions from
        // the assignment are caught and logged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    Logger2.logError("setNumberPickerDividerColor error ==> " + e.getMessage(), TAG);
                }
            }
        }
    }

    /**
     * datepicker에서 item선택을 불가능하게 한다.
     */
    public final void showLastDateOnly() {
        // Single-date mode: the date wheel holds one entry, the earliest slot's date.
        Logger2.logWarning("setShowLastDate()", TAG);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd EEE");

        // 최소값을 결정할 시간 가져오기 위해
        this.minTime = this.earliestCalendar.getTimeInMillis();

        String[] dateStrings = new String[1];
        dateStrings[0] = dateFormat.format(this.earliestCalendar.getTime());

        datePicker.setMinValue(0);
        datePicker.setMaxValue(0);
        datePicker.setDisplayedValues(dateStrings);
        datePicker.setValue(0);

        // A new schedule takes the earliest slot's hour and minute. An edit takes the alarm's
        // clock time but keeps the earliest slot's date.
        if (alarmTime == 0) {
            hourPicker.setValue(this.earliestCalendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(this.earliestCalendar.get(Calendar.MINUTE) / 5);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmTime);
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(calendar.get(Calendar.MINUTE) / 5);
        }
        // Built from the earliest date plus the wheel values. An alarm at 16:42 therefore becomes
        // 16:40 on that date, with seconds already zero from earliestCalendar.
        this.selectedCalendar = (Calendar) this.earliestCalendar.clone();
        this.selectedCalendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        this.selectedCalendar.set(Calendar.MINUTE, minutePicker.getValue() * 5);
    }

    // action 수행 후 날짜 레이블 갱신
    public final void updateDateLabels(Calendar calendar) {
        // Refreshes the three text views from a calendar after a shortcut has set the wheels.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd EEE");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

        dateText.setText(dateFormat.format(calendar.getTime()));
        dateText.setTag(calendar.get(Calendar.YEAR));

        hourText.setText(hourFormat.format(calendar.getTime()));
        minuteText.setText(minuteFormat.format(calendar.getTime()));
    }

    /**
     * Schedule 시간 선택 후. 페이지 하단부분에 에 있는 button 선택 또는 Spinner를 driven에 의해 넘어 갔을 때
     * 설정할 수 없는 시간이다. 에러 메시지 출력
     *
     * @param type schedule view 하단부에 있는 버튼을 누르거나, spinner가 driven 되었더라도 유효한 값 구한다.
     */
    public final boolean applyAction(PickerAction type) {
        // Base time rounded the same way as earliestCalendar, but with seconds kept.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 5);
        int difMinute = now.get(Calendar.MINUTE) % 5;
        if (difMinute != 0) {
            now.add(Calendar.MINUTE, 5 - difMinute);
        } else {
            now.add(Calendar.MINUTE, 5);
        }

        // calendar becomes the candidate target. now is kept separate so that, once the checks
        // pass, the wheels can be set from it.
        Calendar calendar = (Calendar) now.clone();
        switch (type) {
            case ADD_3_HOUR:
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                calendar.add(Calendar.HOUR_OF_DAY, 3);
                // maxTime is exclusive: a target exactly equal to it is rejected.
                if (this.maxTime <= calendar.getTimeInMillis()) { // 시간제한조건이 넘어서면 error 발생
                    setSelectedButton(PickerAction.REFRESH_BTN_VIEW);

                    if (ScheduleTimePicker.this.rejectListener != null) {
                        ScheduleTimePicker.this.rejectListener.onTimeRejected(ValidationError.EXCEED_LIMIT_TIME, ScheduleTimePicker.this.startTime);
                    }
                    return false;
                } else {
                    // The date index moves to 1 only when the hour crosses midnight: 22:10 plus 3
                    // hours is 01:10, index 1, while 15:10 becomes 18:10, index 0. The index
                    // counts from the first listed date.
                    boolean fromLateNight = nowHour == 21 || nowHour == 22 || nowHour == 23;
                    int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                    boolean toDawn = targetHour == 0 || targetHour == 1 || targetHour == 2;
                    if (fromLateNight && toDawn) {
                        datePicker.setValue(1);
                    } else {
                        datePicker.setValue(0);
                    }
                    hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
                    // Adding whole hours leaves the minute unchanged, so reading it from now gives
                    // the target's minute.
                    minutePicker.setValue(now.get(Calendar.MINUTE) / 5);
                    this.selectedCalendar = (Calendar) calendar.clone();
                    updateDateLabels(calendar);
                }
                break;

            case SET_NEXT_9_AM:
                // Decided on the rounded base: at 14:00 the base is about 14:10, past 09:00, so
                // the target is tomorrow 09:00; at 07:00 the base is 07:10, so the target is today
                // 09:00.
                boolean isNeedToNextDay = needsNextDay(now);
                Logger2.logWarning("isNeedToAddOneDay : " + isNeedToNextDay, TAG);
                if (isNeedToNextDay) {
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The checks run in order, and the first match picks the error: quiet window, then
                // a target at or before the real clock, then a target at or after maxTime. At
                // 08:57 the base is 09:05, already past 09:00, and the quiet window rejects before
                // a next-day target is used.
                if (isInQuietWindow()) {
                    setSelectedButton(PickerAction.REFRESH_BTN_VIEW);

                    if (ScheduleTimePicker.this.rejectListener != null) {
                        ScheduleTimePicker.this.rejectListener.onTimeRejected(ValidationError.EXCEED_5_MIN_CURRENT_TIME, ScheduleTimePicker.this.startTime);
                    }
                    return false;
                } else if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    setSelectedButton(PickerAction.REFRESH_BTN_VIEW);

                    if (ScheduleTimePicker.this.rejectListener != null) {
                        ScheduleTimePicker.this.rejectListener.onTimeRejected(ValidationError.EXCEED_CURRENT_TIME, ScheduleTimePicker.this.startTime);
                    }
                    return false;
                }

                if (this.maxTime <= calendar.getTimeInMillis()) {
                    setSelectedButton(PickerAction.REFRESH_BTN_VIEW);

                    if (ScheduleTimePicker.this.rejectListener != null) {
                        ScheduleTimePicker.this.rejectListener.onTimeRejected(ValidationError.EXCEED_LIMIT_TIME, ScheduleTimePicker.this.startTime);
                    }
                    return false;
                }
                // now is moved to the same 09:00 target as calendar, and the wheels and selection
                // are then read from it.
                if (isNeedToNextDay) {
                    now.add(Calendar.DATE, 1);
                }

                now.set(Calendar.HOUR_OF_DAY, 9);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);

                if (isNeedToNextDay) {
                    // Index 1 for tomorrow and 0 for today, counted from the first listed date.
                    datePicker.setValue(1);
                } else {
                    datePicker.setValue(0);
                }
                hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
                minutePicker.setValue(now.get(Calendar.MINUTE) / 5);
                this.selectedCalendar = (Calendar) now.clone();

                updateDateLabels(now);
                break;

            case ADD_3_DAY:
                // The target is the rounded base plus three days, with seconds cleared before the
                // limit check.
                calendar.add(Calendar.DATE, 3);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (this.maxTime <= calendar.getTimeInMillis()) { // 시간제한조건이 넘어서면 error 발생
                    setSelectedButton(PickerAction.REFRESH_BTN_VIEW);

                    if (ScheduleTimePicker.this.rejectListener != null) {
                        ScheduleTimePicker.this.rejectListener.onTimeRejected(ValidationError.EXCEED_LIMIT_TIME, ScheduleTimePicker.this.startTime);
                    }
                    return false;
                } else {
                    // now is moved by the same three days, so the wheels receive the target's hour
                    // and minute.
                    now.add(Calendar.DATE, 3);
                    // Index 3 is the third day after the first listed date.
                    datePicker.setValue(3);
                    hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
                    minutePicker.setValue(now.get(Calendar.MINUTE) / 5);
                    this.selectedCalendar = (Calendar) now.clone();
                    updateDateLabels(now);
                }
                break;
        }
        // Reached only when no check rejected the action; the click handlers then highlight the
        // matching button.
        return true;
    }

    // ==================================== Listeners
    // mouse scroll datepicker
    public final void scrollDate(MotionEvent event) {
        // Only mouse-wheel events are handled. A negative vertical axis value moves the date
        // forward.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {        // when wheel scroll
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {  // scroll up
                Calendar nextCalendar = (Calendar) this.selectedCalendar.clone();
                nextCalendar.add(Calendar.DATE, 1);
                // The limit compares the full moment, so the time of day matters: a selection of
                // D+1 10:00 against a maxTime of D+2 09:00 stays put, because D+2 10:00 is not
                // below the limit.
                if (nextCalendar.getTimeInMillis() < this.maxTime) { // 최대값 제한을 넘으면 증가하지 않는다.
                    datePicker.setValue(datePicker.getValue() + 1);
                    this.selectedCalendar.add(Calendar.DATE, 1);

                }
            } else {      // scroll down
                Calendar nextCalendar = (Calendar) this.selectedCalendar.clone();
                nextCalendar.add(Calendar.DATE, -1);
                // minTime is inclusive, so stepping back onto exactly minTime is allowed.
                if (nextCalendar.getTimeInMillis() >= this.minTime) { // 최소값 제한을 넘으면 감소하지 않는다.
                    datePicker.setValue(datePicker.getValue() - 1);
                    this.selectedCalendar.add(Calendar.DATE, -1);
                }
            }
            // Every wheel event clears the shortcut highlights, even one that was blocked by a
            // limit.
            setSelectedButton(PickerAction.CHANGE_SPINNER);
        }
    }

    /**
     * Steps the hour by one per wheel event. Going forward from 23 to 0, or back from 0 to 23,
     * crosses midnight and moves the date wheel and selectedCalendar by a day when the new moment
     * stays within the limits.
     */
    public final void scrollHour(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {   // when wheel scroll
            Calendar nextCalendar = (Calendar) this.selectedCalendar.clone();
            int oldHour = this.selectedCalendar.get(Calendar.HOUR_OF_DAY);
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {  // scroll up
                nextCalendar.add(Calendar.HOUR_OF_DAY, 1);
                int newHour = nextCalendar.get(Calendar.HOUR_OF_DAY);
                // Taken only on a forward wrap whose next-day moment is still before maxTime.
                if (oldHour == 23 && newHour == 0 && nextCalendar.getTimeInMillis() < this.maxTime) { // 최대값 제한을 넘으면 증가하지 않는다.
                    datePicker.setValue(datePicker.getValue() + 1);
                    hourPicker.setValue(0);
                    this.selectedCalendar.add(Calendar.DATE, 1);
                } else {
                    hourPicker.setValue(hourPicker.getValue() + 1);
                }
            } else {      // scroll down
                nextCalendar.add(Calendar.HOUR_OF_DAY, -1);
                int newHour = nextCalendar.get(Calendar.HOUR_OF_DAY);
                // Taken only on a backward wrap whose previous-day moment is at or after minTime.
                if (oldHour == 0 && newHour == 23 && nextCalendar.getTimeInMillis() >= this.minTime) { // 최소값 제한을 넘으면 감소하지 않는다.
                    datePicker.setValue(datePicker.getValue() - 1);
                    hourPicker.setValue(23);
                    this.selectedCalendar.add(Calendar.DATE, -1);

                } else {
                    hourPicker.setValue(hourPicker.getValue() - 1);
                }
            }
            setSelectedButton(PickerAction.CHANGE_SPINNER);
            // The hour is copied from nextCalendar after any day change above, so D 23:30 scrolled
            // forward becomes D+1 00:30.
            this.selectedCalendar.set(Calendar.HOUR_OF_DAY, nextCalendar.get(Calendar.HOUR_OF_DAY));
        }
    }

    /**
     * Called from the hour wheel's listener, where wheel values are hours. A jump from 23 to 0 is
     * read as passing midnight forward and 0 to 23 as passing it backward. Any other change keeps
     * the date.
     */
    public final void changeHour(int oldVal, int newVal) {
        if (oldVal == 23 && newVal == 0) {
            Calendar nextCalendar = (Calendar) this.selectedCalendar.clone();
            nextCalendar.add(Calendar.DATE, 1);
            // The test adds a whole day before the hour changes: for a selection of D 23:30 it
            // checks D+1 23:30 against maxTime, then the hour set below yields D+1 00:30.
            if (nextCalendar.getTimeInMillis() < this.maxTime) { // 최대값 제한을 넘으면 증가하지 않는다.
                datePicker.setValue(datePicker.getValue() + 1);
                this.selectedCalendar.add(Calendar.DATE, 1);
            }
        } else if (oldVal == 0 && newVal == 23) {
            Calendar nextCalendar = (Calendar) this.selectedCalendar.clone();
            nextCalendar.add(Calendar.DATE, -1);
            if (nextCalendar.getTimeInMillis() >= this.minTime) { // 최소값 제한을 넘으면 감소하지 않는다.
                datePicker.setValue(datePicker.getValue() - 1);
                this.selectedCalendar.add(Calendar.DATE, -1);
            }
        }
        setSelectedButton(PickerAction.CHANGE_SPINNER);
        // Set after the day adjustment so the hour lands on the correct date.
        this.selectedCalendar.set(Calendar.HOUR_OF_DAY, newVal);
    }

    /**
     * 현재 시간이 오전 9시 직전 구간(08:56:00 부터)이면 true return
     */
    public final boolean isInQuietWindow() {
        // The bounds are today's 08:56:00.000 and 08:59:59.999, both inclusive, compared with the
        // system clock.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 56);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 8);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        long now = System.currentTimeMillis();
        return now >= start.getTimeInMillis() && now <= end.getTimeInMillis();
    }

    /**
     * Steps the minute index by one per wheel event, wrapping 55 to 00 and 00 to 55 without
     * carrying into the hour.
     */
    public final void scrollMinute(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            int val = minutePicker.getValue();
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {  // scroll up
                val++;
                if (val > minutePicker.getMaxValue()) {
                    minutePicker.setValue(0);
                } else {
                    minutePicker.setValue(val);
                }
            } else {      // scroll down
                val--;
                if (val < minutePicker.getMinValue()) {
                    // 11 is the last index, minute 55.
                    minutePicker.setValue(11);
                } else {
                    minutePicker.setValue(val);
                }
            }
            setSelectedButton(PickerAction.CHANGE_SPINNER);
            // The index times five gives the minute.
            this.selectedCalendar.set(Calendar.MINUTE, minutePicker.getValue() * 5);
        }
    }

    /**
     * In applyAction the quiet window maps to EXCEED_5_MIN_CURRENT_TIME, a target not after the
     * real clock maps to EXCEED_CURRENT_TIME, and a target at or after maxTime maps to
     * EXCEED_LIMIT_TIME.
     */
    public enum ValidationError {
        PAST_TIME,
        EXCEED_CURRENT_TIME,
        EXCEED_LIMIT_TIME,
        EXCEED_5_MIN_CURRENT_TIME
    }

    public interface TimeRejectListener {
        /**
         * In the shown calls makeTime receives startTime, not the rejected target.
         */
        void onTimeRejected(ValidationError errType, long makeTime);
    }

    // ------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------- public Logic Method

    public Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd EEE");
            dateFormat.parse(date);

            calendar.set(Calendar.MONTH, dateFormat.getCalendar().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, dateFormat.getCalendar().get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Reads the hour back from the formatter's internal calendar after parsing. A ParseException
     * is printed and not rethrown.
     */
    public int parseHour(String hour) {
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        try {
            hourFormat.parse(hour);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourFormat.getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Reads the minute back the same way as parseHour. A ParseException is printed and not
     * rethrown.
     */
    public int parseMinute(String minute) {
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        try {
            minuteFormat.parse(minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minuteFormat.getCalendar().get(Calendar.MINUTE);
    }

    /**
     * now가 그날 오전 9시를 지났으면 true (다음날 오전 9시로 설정해야 함)
     */
    public final boolean needsNextDay(Calendar now) {
        // Works on a copy so the caller's calendar is left untouched. The comparison is strict:
        // exactly 09:00:00.000 gives false, and 09:00:00.001 gives true.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() < now.getTimeInMillis();
    }

    /**
     * bindViews must run first, because initTimes sets wheel values, button visibility and text
     * through the bound views.
     */
    public void setup(View view) {
        this.bindViews(view);
        this.initTimes();
    }

    /**
     * The three shortcut buttons' selected states are exclusive: each case sets at most one of
     * them.
     */
    public final void setSelectedButton(PickerAction type) {
        switch (type) {
            case ADD_3_HOUR:
                this.add3HourButton.setSelected(true);
                this.tomorrow9Button.setSelected(false);
                this.add3DayButton.setSelected(false);
                break;

            case SET_NEXT_9_AM:
                this.add3HourButton.setSelected(false);
                this.tomorrow9Button.setSelected(true);
                this.add3DayButton.setSelected(false);
                break;

            case ADD_3_DAY:
                this.add3HourButton.setSelected(false);
                this.tomorrow9Button.setSelected(false);
                this.add3DayButton.setSelected(true);
                break;

            case CHANGE_SPINNER:
            case REFRESH_BTN_VIEW:
                this.add3HourButton.setSelected(false);
                this.tomorrow9Button.setSelected(false);
                this.add3DayButton.setSelected(false);
                break;
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ScheduleTimePicker setRejectListener(TimeRejectListener listener) {
        this.rejectListener = listener;
        return this;
    }

    /**
     * ACTION Type
     */
    public enum PickerAction {
        ADD_3_HOUR,
        SET_NEXT_9_AM,
        ADD_3_DAY,
        CHANGE_SPINNER,
        REFRESH_BTN_VIEW
    }

    /**
     * Needs startTime, the account values and useDefaultLimit already set, and the views already
     * bound. It ends by choosing single-date or multi-date mode.
     */
    public final void initTimes() {
        // 기준이 되는 기준시간
        this.nowCalendar = Calendar.getInstance();
        this.nowCalendar.setTimeInMillis(this.startTime);

        // 최초 기준시간 셋팅, 스케줄 최소 5분 정도 앞 설정함.
        this.earliestCalendar = Calendar.getInstance();
        // Example: at 14:03 the slot is 14:08 rounded up to 14:10; at 14:05 it is 14:10, already
        // on a mark, so another five minutes give 14:15.
        this.earliestCalendar.add(Calendar.MINUTE, 5);
        int minuteDiff = this.earliestCalendar.get(Calendar.MINUTE) % 5;
        if (minuteDiff != 0) {
            this.earliestCalendar.add(Calendar.MINUTE, 5 - minuteDiff);
        } else {
            this.earliestCalendar.add(Calendar.MINUTE, 5);
        }
        this.earliestCalendar.set(Calendar.SECOND, 0);
        this.earliestCalendar.set(Calendar.MILLISECOND, 0);

        // 선택된 기준시간 셋팅
        this.selectedCalendar = Calendar.getInstance();
        // Starts at the current moment with seconds cleared. setupDatePicker or showLastDateOnly
        // then sets it to the real starting selection.
        this.selectedCalendar.set(Calendar.SECOND, 0);
        this.selectedCalendar.set(Calendar.MILLISECOND, 0);

        // 최대값이 될 시간을 결정(현재 time 값도 포함)
        if (this.useDefaultLimit) {
            this.maxTime = MessageDateUtil.endOfDefaultDay(this.startTime);
        } else {
            this.maxTime = MessageDateUtil.endOfRetentionDay(this.startTime, this.accountId, this.accountSeq);
        }
        this.scheduledCalendar = Calendar.getInstance(); // 만료시간을 기준으로 현재시 설정
        this.scheduledCalendar.setTimeInMillis(this.maxTime);

        // 최대값이 될 시간을 결정, 만료조건 시간을 기준으로 현재시 설정
        Calendar nowTmpCalendar = (Calendar) this.nowCalendar.clone();
        nowTmpCalendar.set(Calendar.SECOND, 0);
        nowTmpCalendar.set(Calendar.MILLISECOND, 0);
        // startTime's date at maxTime's hour and minute, so the difference below counts whole days
        // only.
        nowTmpCalendar.set(Calendar.HOUR_OF_DAY, this.scheduledCalendar.get(Calendar.HOUR_OF_DAY));
        nowTmpCalendar.set(Calendar.MINUTE, this.scheduledCalendar.get(Calendar.MINUTE));

        long maxLimitDateTime = this.scheduledCalendar.getTimeInMillis();
        long currentDateTime = nowTmpCalendar.getTimeInMillis();
        long difTime = (maxLimitDateTime - currentDateTime);
        long difTimeSec = difTime / 1000;
        // Example: a start of D 15:00 with a maxTime of D 23:59 gives 0 days, while a maxTime of
        // D+2 23:59 gives 2. Leftover seconds under a day, such as those of a maxTime at 23:59:59,
        // are dropped by the division.
        long difDay = difTimeSec / 86400;   // 하루 단위로
        Logger2.logWarning("difTime :: " + difDay, TAG);

        // Only the 3-day button's visibility is computed at startup.
        this.updateButtonVisibility(PickerAction.ADD_3_DAY);

        // With no whole day before maxTime, only one date is offered.
        if (difDay == 0) { // 오늘만 보여준다.
            showLastDateOnly();
        } else {
            setupDatePicker();
        }
    }

    /**
     * The text views are bound last. The listeners read them only when an event fires, after
     * binding has finished.
     */
    public final void bindViews(View view) {
        this.datePicker = view.findViewById(R.id.date_picker);
        // Without wrapping, the date list never loops from its last date back to its first.
        this.datePicker.setWrapSelectorWheel(false);
        this.datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The selection shifts by the index difference, so a jump from index 0 to 2 adds
                // two days and keeps the time of day.
                ScheduleTimePicker.this.selectedCalendar.add(Calendar.DATE, newVal - oldVal);
                setSelectedButton(PickerAction.CHANGE_SPINNER);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd EEE");
                dateText.setText(dateFormat.format(ScheduleTimePicker.this.selectedCalendar.getTime()));
                dateText.setTag(ScheduleTimePicker.this.selectedCalendar.get(Calendar.YEAR));

            }
        });
        this.datePicker.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                scrollDate(event);
                Log.e(TAG, "onGenericMotion: ");
                // Returning true consumes the event, so the picker's own wheel handling does not
                // also run after scrollDate.
                return true;
            }
        });

        this.hourPicker = view.findViewById(R.id.np_hour);
        this.hourPicker.setMinValue(0);
        // Range 0 to 23, so wheel values equal hours of day.
        this.hourPicker.setMaxValue(this.hourLabels.length - 1);
        this.hourPicker.setDisplayedValues(this.hourLabels);
        this.hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e(TAG, "onValueChange: " + oldVal + " | " + newVal);
                // changeHour may move the date before the hour text is refreshed from
                // selectedCalendar.
                changeHour(oldVal, newVal);

                SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
                hourText.setText(hourFormat.format(ScheduleTimePicker.this.selectedCalendar.getTime()));
            }
        });
        this.hourPicker.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                scrollHour(event);
                return true;
            }
        });

        this.minutePicker = view.findViewById(R.id.np_minute);
        this.minutePicker.setMinValue(0);
        // Range 0 to 11, one step per five minutes.
        this.minutePicker.setMaxValue(this.minuteLabels.length - 1);
        this.minutePicker.setDisplayedValues(this.minuteLabels);
        this.minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e(TAG, "onValueChange: " + oldVal + " | " + newVal);
                setSelectedButton(PickerAction.CHANGE_SPINNER);
                ScheduleTimePicker.this.selectedCalendar.set(Calendar.MINUTE, newVal * 5);  // 5분 단위

                SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
                minuteText.setText(minuteFormat.format(ScheduleTimePicker.this.selectedCalendar.getTime()));
            }
        });
        this.minutePicker.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                scrollMinute(event);
                return true;
            }
        });

        // 3시간 뒤 선택시
        this.add3HourButton = view.findViewById(R.id.btn_3_hour_later);
        this.add3HourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is highlighted only after a successful action; a rejection has
                // already cleared all highlights.
                if (applyAction(PickerAction.ADD_3_HOUR)) {
                    setSelectedButton(PickerAction.ADD_3_HOUR);
                }
            }
        });

        // 내일 아침 9시
        this.tomorrow9Button = view.findViewById(R.id.btn_tomorrow_9);
        this.tomorrow9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyAction(PickerAction.SET_NEXT_9_AM)) {
                    setSelectedButton(PickerAction.SET_NEXT_9_AM);
                }
            }
        });

        // 3일 뒤 조건
        this.add3DayButton = view.findViewById(R.id.btn_1_week_later);
        this.add3DayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyAction(PickerAction.ADD_3_DAY)) {
                    setSelectedButton(PickerAction.ADD_3_DAY);
                }
            }
        });

        // 화면 배경색으로 설정해서 gone된 것처럼 보이게만 한다.
        setDividerColor(this.datePicker,
                ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.transparent));
        setDividerColor(this.hourPicker,
                ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.transparent));
        setDividerColor(this.minutePicker,
                ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.transparent));

        // The year tag on dateText is written wherever the date label changes.
        this.dateText = view.findViewById(R.id.text_schedule_date);
        this.hourText = view.findViewById(R.id.text_schedule_time_hour);
        this.minuteText = view.findViewById(R.id.text_schedule_time_min);
    }
}
