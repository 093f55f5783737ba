/*
 * Combines three NumberPickers (day, month, year) into a date selector whose state lives in the
 * year, month and day fields. The month field is 0-based, as in Calendar, while the month picker
 * shows it 1-based. A user change on any picker goes through bindListeners to the matching
 * on...Changed handler. That handler updates its field, narrows the lower pickers through
 * updateMonthRange and updateDayRange, resets values that fell out of range, and then calls
 * notifyListener. Both range updates read minDate and maxDate without null checks, so initDate, or
 * setDateRange with both bounds, must run before the user moves a picker.
 */
package com.lansabex.mysinglesquare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.ColorInt;

import com.lansabex.squaremessenger.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class DatePickerView extends FrameLayout {
    public final NumberPicker dayPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker yearPicker;
    /**
     * Bounds of the selectable range. They are null until ensureDateRange, setDateRange or
     * setMinDate assigns them, and the passed Calendar objects are kept by reference, not copied.
     */
    public Calendar maxDate;
    public Calendar minDate;
    public OnDateChangedListener onDateChangedListener;
    /**
     * Current selection: month is 0-based like Calendar.MONTH, and day is the day of month
     * starting at 1.
     */
    public int year;
    public int month;
    public int day;

    @SuppressLint("DefaultLocale")
    public DatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the pickers become children of this FrameLayout and
        // the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.date_picker_view, this, true);

        dayPicker = findViewById(R.id.day);
        monthPicker = findViewById(R.id.month);
        yearPicker = findViewById(R.id.year);

        // Both formatters pad to two digits, so 3 is shown as 03; the year picker keeps its
        // default display.
        monthPicker.setFormatter(value -> DatePickerView.formatMonth(value));
        dayPicker.setFormatter(value -> DatePickerView.formatDay(value));

        hideDividers(); // 눈금제거

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        // Temporary year range until setDateRange or setMinDate replaces it with the years of the
        // bounds.
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(Integer.MAX_VALUE);

        bindListeners();

        // setEnabled is overridden to reach the three pickers, so a view created disabled also
        // disables its children here.
        if (!isEnabled())
            setEnabled(false);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static String formatMonth(int month) {
        return String.format("%02d", month);
    }

    public static String formatDay(int day) {
        return String.format("%02d", day);
    }

    /**
     * The day range is recomputed before notifying, so the listener receives the day after
     * clamping.
     */
    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        // picker is 1-base, monthCalendar is 0-base
        month = newVal - 1;
        // Example: with day 31, switching to April (newVal 4, month 3) leaves 30 days, so the
        // picker value moves off 31 and clampDay sets day to 1.
        clampDay();
        notifyListener();
    }

    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        year = newVal;
        // remember the month value to detect clamping
        int dayRangeLength = monthPicker.getValue();
        // change range according current year value
        updateMonthRange();
        // if the month value was clamped ==> adjust month (picker is 1-base, month is 0-base)
        if (dayRangeLength != monthPicker.getValue()) {
            // Example: minDate is in May 2020, the month picker shows 2, and the year is switched
            // to 2020. The month minimum becomes 5, so the picker no longer reads 2, and month
            // becomes 4 (May) with the picker showing 5. The reset goes to the range minimum, not
            // the nearest valid month.
            month = monthPicker.getMinValue() - 1;
            monthPicker.setValue(month + 1);
        }
        // Runs after the month fix because the day range depends on both the year and the final
        // month.
        clampDay();
        notifyListener();
    }

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        // No range update is needed, since day is the lowest unit.
        day = newVal;
        notifyListener();
    }

    /**
     * Calendar.MONTH is already 0-based, matching the month field. The listener is not called
     * here, only on later user changes. Missing bounds get defaults first, and setDateRange then
     * pushes ranges and values into all three pickers.
     */
    public void initDate(Calendar calendar, OnDateChangedListener listener) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        onDateChangedListener = listener;
        ensureDateRange();
        setDateRange(minDate, maxDate);
    }

    public int getDayOfMonth() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public final void notifyListener() {
        if (onDateChangedListener != null) {
            // notify with year, month and day
            onDateChangedListener.onDateChanged(this, year, month, day);
            // notify with a calendar
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            onDateChangedListener.onCalendarChanged(this, calendar);
        }
    }

    public final void hideDividers() {
        ArrayList<NumberPicker> numberPickers = new ArrayList<>(Arrays.asList(dayPicker, monthPicker, yearPicker));
        setDividerColor(numberPickers, Color.TRANSPARENT);
    }

    /**
     * Fills only the bounds that are missing, with year 1 and Integer.MAX_VALUE. Each default
     * keeps today's month and day, so in those boundary years the month and day limits follow
     * today's date.
     */
    public final void ensureDateRange() {
        if (minDate == null) {
            minDate = Calendar.getInstance();
            minDate.set(Calendar.YEAR, 1);
        }

        if (maxDate == null) {
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.YEAR, Integer.MAX_VALUE);
        }
    }

    /**
     * Does nothing unless both bounds are given. The year value is applied after its new range,
     * and then the month range is updated before the day range, because the day range needs the
     * final month.
     */
    public void setDateRange(Calendar calendarMin, Calendar calendarMax) {
        if (calendarMin != null && calendarMax != null) {
            minDate = calendarMin;
            maxDate = calendarMax;

            yearPicker.setMinValue(calendarMin.get(Calendar.YEAR));
            yearPicker.setMaxValue(calendarMax.get(Calendar.YEAR));
            yearPicker.setValue(year);

            updateMonthRange();
            updateDayRange();
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(DatePickerView view, int year, int month, int day);

        void onCalendarChanged(DatePickerView view, Calendar dateTime);
    }

    public final void setDividerColor(ArrayList<NumberPicker> pickers, @ColorInt int color) {
        if (pickers == null || pickers.size() == 0)
            return;
        // Finds the picker's divider field by name through reflection and gives each picker a new
        // transparent-color drawable; if no field has that name, nothing changes. The loop stops
        // at the first match. An exception is printed, and the remaining pickers are skipped.
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            if (!pf.getName().equals("mSelectionDivider"))
                continue;
            // Needed to write a field that is not public.
            pf.setAccessible(true);
            try {
                for (NumberPicker picker : pickers)
                    pf.set(picker, new ColorDrawable(color));
            } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    public final void bindListeners() {
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMonthChanged(picker, oldVal, newVal));
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onYearChanged(picker, oldVal, newVal));
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onDayChanged(picker, oldVal, newVal));
    }

    /**
     * Compares the day picker's value before and after updateDayRange. Any change means the old
     * day fell outside the new range, and day then resets to the range minimum, not to the nearest
     * valid day.
     */
    public final void clampDay() {
        // remember the day value to detect clamping
        int dayRangeLength = dayPicker.getValue();
        // update day range
        updateDayRange();
        // if the day value was clamped ==> adjust day value
        if (dayRangeLength != dayPicker.getValue()) {
            day = dayPicker.getMinValue();
            dayPicker.setValue(day);
        }
    }

    /**
     * Recomputes the day limits from year and month, whatever the day: February 2024 gives 29. The
     * day field itself is not changed here.
     */
    public final void updateDayRange() {
        // days
        Calendar tempDate = Calendar.getInstance();
        // Day 1 keeps the Calendar inside the chosen month: with day 31 and month 1 (February), it
        // would roll into March.
        tempDate.set(year, month, 1);
        int maxDays = tempDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // set min/max value keeping the previous value
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(maxDays);

        // min/max date
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            // min and max are in the same year
            if (month == minDate.get(Calendar.MONTH)) {
                // current month is the month of minDate
                dayPicker.setMinValue(minDate.get(Calendar.DAY_OF_MONTH));
            }
            if (month == maxDate.get(Calendar.MONTH)) {
                // current month is the month of maxDate
                dayPicker.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH));
            }
        } else if (year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH)) {
            // current selected year and month are in the same year and month as minDate
            dayPicker.setMinValue(minDate.get(Calendar.DAY_OF_MONTH));
        } else if (year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH)) {
            // current selected year and month are in the same year and month as maxDate
            dayPicker.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH));
        }

        // Reapplies day against the new limits; clampDay detects the resulting value change.
        dayPicker.setValue(day);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // super.setEnabled does not reach child views, so each picker is set explicitly.
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
    }

    /**
     * Changes only the lower bound. The calendar must not be null, and maxDate must already be
     * set, since updateMonthRange and updateDayRange read it.
     */
    public void setMinDate(Calendar calendar) {
        minDate = calendar;

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setValue(year);

        updateMonthRange();
        updateDayRange();
    }

    public void setWrapSelectorWheelForMonth(boolean wrapSelectorWheel) {
        monthPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    public void setWrapSelectorWheelForYear(boolean wrapSelectorWheel) {
        yearPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    /**
     * Resets to 1..12 and narrows only in the boundary years. Calendar.MONTH is 0-based, so a
     * minDate in March (2) gives a minimum of 3.
     */
    public final void updateMonthRange() {
        // month
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        if (year == minDate.get(Calendar.YEAR)) {
            // current year is minYear research min month
            monthPicker.setMinValue(minDate.get(Calendar.MONTH) + 1);
        }

        if (year == maxDate.get(Calendar.YEAR)) {
            // current year is maxYear research max month
            monthPicker.setMaxValue(maxDate.get(Calendar.MONTH) + 1);
        }

        // if current month value is to be clamped
        monthPicker.setValue(month + 1);
    }
}
