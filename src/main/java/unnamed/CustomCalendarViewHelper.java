/*
 * Configures a month-scrolling calendar widget for picking a single day. setup or setupWithDate
 * installs binders that style each day cell and month header, then sets a month range that starts
 * at the current month. The chosen day is kept in selectedDate, which is shared by both setup
 * paths, the day click handler and the Today button. Each change is reported to the DateListener
 * and followed by a full calendar refresh, so both the old and the new selection restyle. The
 * disable flags and referenceCalendar are read while cells bind, and setup also reads
 * referenceCalendar, so they must be set before setup.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.squaremessenger.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomCalendarViewHelper {
    public Context context;

    public DateListener listener;
    /**
     * This is null until a day is clicked, Today is pressed or setupWithDate parses a date. setup
     * does not assign it, so a null value is possible there.
     */
    public LocalDate selectedDate;

    public CalendarView calendarView;
    /**
     * These flags are read on every day bind, so a change takes effect the next time cells are
     * rebound.
     */
    public boolean disableFutureDates;
    public boolean disablePastDates;
    /**
     * Serves both as the last month shown by setup and as the cutoff used by isAfterToday. Both
     * dereference it, so setReferenceCalendar must be called before setup, and before any bind
     * that has future disabling on.
     */
    public Calendar referenceCalendar;

    /**
     * An inner, non-static class, so its click handler can update the helper's selectedDate,
     * listener and calendarView directly.
     */
    public class DayViewHolder extends ViewHolder {
        public final TextView dayText;
        public CalendarDay day;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.calendarDayText);
            dayText.setOnClickListener(view -> onDayClick(view));
        }

        private void onDayClick(View view) {
            // Grid cells that belong to the previous or next month are ignored, so only days of
            // the displayed month can be selected.
            if (day.getPosition() != DayOwner.THIS_MONTH)
                return;
            // Whichever branch runs, selectedDate ends up as the clicked day.
            if (selectedDate == null)
                selectedDate = day.getDate();
            else if (selectedDate != day.getDate())
                selectedDate = day.getDate();
            // The listener is notified first, then the whole calendar refreshes, so the previously
            // selected cell loses its highlight as the new one gains it.
            listener.onDateChanged(selectedDate);
            calendarView.notifyCalendarChanged();
        }

        public TextView getDayText() {
            return dayText;
        }

        /**
         * Called on every bind, because a holder can be reused for a different day and the click
         * handler must see the day currently shown.
         */
        public void setDay(CalendarDay day) {
            this.day = day;
        }
    }

    /**
     * Holds the seven weekday labels, which are filled Sunday through Saturday to match the SUNDAY
     * first day that both setup paths pass. It also holds the divider, the back and next buttons,
     * the month title and the Today button.
     */
    public static class MonthHeaderViewHolder extends ViewHolder {
        public TextView sundayText;
        public TextView mondayText;
        public TextView tuesdayText;
        public TextView wednesdayText;

        public TextView thursdayText;
        public TextView fridayText;
        public TextView saturdayText;
        public View divider;
        public TextView backMonthButton;

        public TextView nextMonthButton;
        public TextView monthYearText;
        public TextView todayButton;

        public MonthHeaderViewHolder(View itemView) {
            super(itemView);
            sundayText = itemView.findViewById(R.id.headingDayText1);
            mondayText = itemView.findViewById(R.id.headingDayText2);
            tuesdayText = itemView.findViewById(R.id.headingDayText3);
            wednesdayText = itemView.findViewById(R.id.headingDayText4);

            thursdayText = itemView.findViewById(R.id.headingDayText5);
            fridayText = itemView.findViewById(R.id.headingDayText6);
            saturdayText = itemView.findViewById(R.id.headingDayText7);
            divider = itemView.findViewById(R.id.line);
            backMonthButton = itemView.findViewById(R.id.backMonth);

            nextMonthButton = itemView.findViewById(R.id.nextMonth);
            monthYearText = itemView.findViewById(R.id.monthYearText);
            todayButton = itemView.findViewById(R.id.btn_today);
        }

        public TextView getBackMonthButton() {
            return backMonthButton;
        }

        public TextView getTodayButton() {
            return todayButton;
        }

        public View getDivider() {
            return divider;
        }

        public TextView getMonthYearText() {
            return monthYearText;
        }

        public TextView getNextMonthButton() {
            return nextMonthButton;
        }

        public TextView getSundayText() {
            return sundayText;
        }

        public TextView getMondayText() {
            return mondayText;
        }

        public TextView getTuesdayText() {
            return tuesdayText;
        }

        public TextView getWednesdayText() {
            return wednesdayText;
        }

        public TextView getThursdayText() {
            return thursdayText;
        }

        public TextView getFridayText() {
            return fridayText;
        }

        public TextView getSaturdayText() {
            return saturdayText;
        }
    }

    /**
     * Returns without changing anything if the context, the calendar view or the listener is null.
     * Otherwise it installs binders and a month range that ends at the reference calendar's month.
     */
    public void setup(CalendarView calendarView, Context context, DateListener listener, String selectedDate) {
        if (context == null || calendarView == null || listener == null)
            return;
        this.calendarView = calendarView;
        this.context = context;
        this.listener = listener;
        // Applies the same horizontal padding on both sides of each month, with no vertical
        // padding.
        this.calendarView.setMonthPadding((int) context.getResources().getDimension(R.dimen.dimen_20dp), 0, (int) context.getResources().getDimension(R.dimen.dimen_20dp), 0);
        this.calendarView.setDayBinder(new ViewBinder<DayViewHolder>() {
            @Override
            public void bindHolder(DayViewHolder dayViewHolder, CalendarDay calendarDay) {
                dayViewHolder.setDay(calendarDay);
                // Base styling runs first, so the grey color and the enabled state set by the
                // disable passes override it.
                updateDayStyleByDate(calendarDay, dayViewHolder);
                dayViewHolder.getDayText().setText(String.valueOf(calendarDay.getDate().getDayOfMonth()));
                // Past disabling runs before future disabling. applyFutureDisabled checks
                // disablePastDates, so it does not re-enable a day this call has just disabled.
                if (disablePastDates) applyPastDisabled(dayViewHolder, calendarDay);
                if (disableFutureDates) applyFutureDisabled(dayViewHolder, calendarDay);
            }

            @Override
            public DayViewHolder createHolder(View view) {
                return new DayViewHolder(view);
            }
        });
        this.calendarView.setMonthHeaderBinder(new ViewHolderFactory<MonthHeaderViewHolder>() {
            @Override
            public void bindViewHolder(MonthHeaderViewHolder monthHeaderViewHolder, CalendarMonth calendarMonth) {
                bindMonthHeader(monthHeaderViewHolder, calendarMonth);
            }

            @Override
            public MonthHeaderViewHolder createViewHolder(View view) {
                return new MonthHeaderViewHolder(view);
            }
        });
        YearMonth startMonth = YearMonth.now();
        // The conversion uses the device time zone, the same one isAfterToday uses, so the range
        // end and the future cutoff agree on the reference day.
        LocalDate referenceDate = LocalDateTime.ofInstant(referenceCalendar.toInstant(), ZoneId.systemDefault()).toLocalDate();
        // months from the current month up to the reference calendar's month
        int toMonthTemp = (referenceDate.getMonthValue() > 0) ?
                (referenceDate.getYear() - startMonth.getYear()) * 12 + referenceDate.getMonthValue() - startMonth.getMonthValue()
                : 20;
        // Example: with the current month March and a reference date in May of the next year, the
        // count is 1*12 + 5 - 3 = 14, so the range ends fourteen months later. A reference date
        // within the current month gives 0, which is a single-month range.
        YearMonth endMonth = startMonth.plusMonths(toMonthTemp);
        DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
        this.calendarView.setup(startMonth, endMonth, firstDayOfWeek);
    }

    /**
     * Installs the same binders as setup, except that days are styled by updateDayStyle, which
     * needs a non-null selectedDate. This method ensures one by parsing the given date string and
     * falling back to the current time.
     */
    public void setupWithDate(CalendarView calendarView, Context context, DateListener listener, String mMessageSentDate) {
        if (context == null || calendarView == null || listener == null)
            return;
        this.calendarView = calendarView;
        this.context = context;
        this.listener = listener;
        this.calendarView.setMonthPadding((int) context.getResources().getDimension(R.dimen.dimen_20dp), 0, (int) context.getResources().getDimension(R.dimen.dimen_20dp), 0);
        Date currentSelectedDate = new Date();
        LogUtil.logWarning("DeviceUtil is korean? : "+DeviceUtils.isKoreanLanguage(),"CustomCalendarViewHelper");
        // The pattern follows the device language: year-month-day when the language is Korean,
        // month-day-year otherwise. The caller's string must use the matching order.
        SimpleDateFormat simpleDateFormat = DeviceUtils.isKoreanLanguage()?new SimpleDateFormat("yyyy-MM-dd"):new SimpleDateFormat("MM-dd-yyyy");
        try {
            // Any exception from parsing is only logged. In that case currentSelectedDate keeps
            // the time created above, so today becomes the selection.
            currentSelectedDate = simpleDateFormat.parse(mMessageSentDate);
        } catch (Exception e) {
            LogUtil.logWarning("exception : "+e,"CustomCalendarViewHelper");
        }
        // Converted in the device time zone, so the selected day matches the local calendar day of
        // the parsed instant.
        selectedDate = currentSelectedDate.toInstant()
                .atZone(ZoneId.systemDefault()).toLocalDate();
        this.calendarView.setDayBinder(new ViewBinder<DayViewHolder>() {
            @Override
            public void bindHolder(DayViewHolder dayViewHolder, CalendarDay calendarDay) {
                dayViewHolder.setDay(calendarDay);
                updateDayStyle(calendarDay, dayViewHolder);
                dayViewHolder.getDayText().setText(String.valueOf(calendarDay.getDate().getDayOfMonth()));
                if (disablePastDates) applyPastDisabled(dayViewHolder, calendarDay);
                if (disableFutureDates) applyFutureDisabled(dayViewHolder, calendarDay);
            }

            @Override
            public DayViewHolder createHolder(View view) {
                return new DayViewHolder(view);
            }
        });
        this.calendarView.setMonthHeaderBinder(new ViewHolderFactory<MonthHeaderViewHolder>() {
            @Override
            public void bindViewHolder(MonthHeaderViewHolder monthHeaderViewHolder, CalendarMonth calendarMonth) {
                bindMonthHeader(monthHeaderViewHolder, calendarMonth);
            }

            @Override
            public MonthHeaderViewHolder createViewHolder(View view) {
                return new MonthHeaderViewHolder(view);
            }
        });
        YearMonth startMonth = YearMonth.now();
        // The range here is always twenty months after the current one and does not depend on
        // referenceCalendar.
        YearMonth endMonth = startMonth.plusMonths(20);
        DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
        this.calendarView.setup(startMonth, endMonth, firstDayOfWeek);
    }

    /**
     * Fills a month header on every bind. Headers are reused across months, so every label, the
     * back button's state and all three listeners are set again each time.
     */
    public final void bindMonthHeader(MonthHeaderViewHolder monthHeaderViewHolder, CalendarMonth calendarMonth) {
        // Weekday labels come from string resources, upper-cased in the default locale.
        monthHeaderViewHolder.getSundayText().setText(context.getString(R.string.weekday_sunday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getMondayText().setText(context.getString(R.string.weekday_monday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getTuesdayText().setText(context.getString(R.string.weekday_tuesday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getWednesdayText().setText(context.getString(R.string.weekday_wednesday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getThursdayText().setText(context.getString(R.string.weekday_thursday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getFridayText().setText(context.getString(R.string.weekday_friday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getSaturdayText().setText(context.getString(R.string.weekday_saturday).toUpperCase(Locale.getDefault()));
        monthHeaderViewHolder.getDivider().setVisibility(View.VISIBLE);
        // The abbreviation comes from the java.time Month constant name, which is English whatever
        // the locale. MARCH becomes MAR and then Mar, and is shown as Mar followed by the year.
        String yearMonthText = calendarMonth.getYearMonth().getMonth().toString().substring(0,3);
        String yearMonth = yearMonthText.substring(0,1).toUpperCase() + yearMonthText.substring(1,3).toLowerCase(Locale.getDefault());
        String monthYearText = String.valueOf(calendarMonth.getYear());
        monthHeaderViewHolder.getMonthYearText().setText(yearMonth+" "+monthYearText);
        // Back is dimmed and disabled on the current month, because both setup paths start the
        // range there. The else branch re-enables it when a reused header shows a later month.
        if (YearMonth.now().equals(calendarMonth.getYearMonth())){
            monthHeaderViewHolder.getBackMonthButton().setAlpha(0.5f);
            monthHeaderViewHolder.getBackMonthButton().setClickable(false);
            monthHeaderViewHolder.getBackMonthButton().setEnabled(false);
        }else{
            monthHeaderViewHolder.getBackMonthButton().setAlpha(1f);
            monthHeaderViewHolder.getBackMonthButton().setClickable(true);
            monthHeaderViewHolder.getBackMonthButton().setEnabled(true);
        }
        // Each listener captures the month being bound, so back and next move one month from that
        // header's month rather than from a stored position.
        monthHeaderViewHolder.getBackMonthButton().setOnClickListener(view -> onPreviousMonthClick(calendarMonth, view));
        monthHeaderViewHolder.getNextMonthButton().setOnClickListener(view -> onNextMonthClick(calendarMonth, view));
        monthHeaderViewHolder.getTodayButton().setOnClickListener(view -> onTodayClick(view));
    }

    private void onPreviousMonthClick(CalendarMonth calendarMonth, View view) {
        YearMonth previousMonth = calendarMonth.getYearMonth().minusMonths(1);
        calendarView.scrollToMonth(previousMonth);
    }

    private void onNextMonthClick(CalendarMonth calendarMonth, View view) {
        YearMonth nextMonth = calendarMonth.getYearMonth().plusMonths(1);
        calendarView.scrollToMonth(nextMonth);
    }

    /**
     * Scrolls to the current month and selects today even when today was already selected. The
     * listener is notified before the refresh, as in a day click.
     */
    private void onTodayClick(View view) {
        YearMonth currentMonth = YearMonth.now();
        calendarView.scrollToMonth(currentMonth);
        selectedDate = LocalDate.now();
        listener.onDateChanged(selectedDate);
        calendarView.notifyCalendarChanged();
    }

    /**
     * Calendar.MONTH is zero-based, hence the minus one: March is 3 as a LocalDate month value and
     * 2 in Calendar.
     */
    public final boolean isToday(LocalDate date) {
        Calendar calendar = Calendar.getInstance();
        return date.getMonthValue() - 1 == calendar.get(Calendar.MONTH)
                && date.getYear() == calendar.get(Calendar.YEAR)
                && date.getDayOfMonth() == calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True only when the date falls in the current month and year and its day number is lower. For
     * example, with today the 15th, the 10th of this month is true, while any day of an earlier
     * month is false.
     */
    public final boolean isBeforeToday(LocalDate date) {
        Calendar calendar = Calendar.getInstance();
        return date.getMonthValue() - 1 == calendar.get(Calendar.MONTH)
                && date.getYear() == calendar.get(Calendar.YEAR)
                && date.getDayOfMonth() < calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The selected day gets the filled round background. Any other cell has its background
     * cleared, which is needed because holders are reused. Its text color is then chosen in this
     * order: today, a weekend day of this month, another day of this month, and last a day of an
     * adjacent month.
     */
    public final void updateDayStyle(CalendarDay calendarDay, DayViewHolder dayViewHolder) {
        if (selectedDate.getYear() == calendarDay.getDate().getYear()
                && selectedDate.getMonthValue() == calendarDay.getDate().getMonthValue()
                && selectedDate.getDayOfMonth() == calendarDay.getDate().getDayOfMonth()) {
            dayViewHolder.getDayText().setBackground(ColorUtil.getDrawable(context, R.drawable.blue_round_bg));
            dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_000000));
        } else {
            dayViewHolder.getDayText().setBackground(null);
            if (isToday(calendarDay.getDate())) {
                dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_2a82f0));
            } else {
                if (calendarDay.getPosition() == DayOwner.THIS_MONTH) {
                    if (calendarDay.getDate().getDayOfWeek() == DayOfWeek.SATURDAY || calendarDay.getDate().getDayOfWeek() == DayOfWeek.SUNDAY) {
                        dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_767676_959595));
                    } else {
                        dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_111111_ffffff));
                    }
                } else {
                    dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
                }
            }
        }
    }

    /**
     * Same styling as updateDayStyle, but the match uses equals on the cell's date. That simply
     * yields false when selectedDate is null, as it can be after setup.
     */
    public final void updateDayStyleByDate(CalendarDay calendarDay, DayViewHolder dayViewHolder) {
        if (calendarDay.getDate().equals(selectedDate)) {
            dayViewHolder.getDayText().setBackground(ColorUtil.getDrawable(context, R.drawable.blue_round_bg));
            dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_ffffff_000000));
        } else {
            dayViewHolder.getDayText().setBackground(null);
            if (isToday(calendarDay.getDate())) {
                dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_2a82f0));
            } else {
                if (calendarDay.getPosition() == DayOwner.THIS_MONTH) {
                    if (calendarDay.getDate().getDayOfWeek() == DayOfWeek.SATURDAY || calendarDay.getDate().getDayOfWeek() == DayOfWeek.SUNDAY) {
                        dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_767676_959595));
                    } else {
                        dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_111111_ffffff));
                    }
                } else {
                    dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
                }
            }
        }
    }

    /**
     * Both branches set enabled and clickable, so a reused holder never keeps the previous day's
     * state. A disabled cell does not fire its click listener, so it cannot change the selection.
     */
    public final void applyPastDisabled(DayViewHolder dayViewHolder, CalendarDay calendarDay) {
        if (isBeforeToday(calendarDay.getDate())) {
            dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_cccccc_8E8E9D));
            dayViewHolder.getDayText().setEnabled(false);
            dayViewHolder.getDayText().setClickable(false);
        } else {
            dayViewHolder.getDayText().setEnabled(true);
            dayViewHolder.getDayText().setClickable(true);
        }
    }

    /**
     * A day after the reference date gets the same grey color and disabled state as a past day.
     */
    public final void applyFutureDisabled(DayViewHolder dayViewHolder, CalendarDay calendarDay) {
        if (isAfterToday(calendarDay.getDate())) {
            dayViewHolder.getDayText().setTextColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_cccccc_8E8E9D));
            dayViewHolder.getDayText().setEnabled(false);
            dayViewHolder.getDayText().setClickable(false);
        } else if (!(disablePastDates && isBeforeToday(calendarDay.getDate()))) {
            dayViewHolder.getDayText().setEnabled(true);
            dayViewHolder.getDayText().setClickable(true);
        }
    }

    /**
     * Compares against the reference calendar's date, not the system clock. The reference day
     * itself is not after it, so that day stays enabled.
     */
    public final boolean isAfterToday(LocalDate date) {
        return date.isAfter(LocalDateTime.ofInstant(referenceCalendar.toInstant(), ZoneId.systemDefault()).toLocalDate());
    }
    public void setDisablePastDates(boolean disablePastDates){
        this.disablePastDates = disablePastDates;
    }
    public void setDisableFutureDates(boolean disableFutureDates){
        this.disableFutureDates = disableFutureDates;
    }
    public void setReferenceCalendar(Calendar calendar){
        this.referenceCalendar = calendar;
    }
}
