/*
 * Drives a calendar view that covers the current and the next month. setup installs a day binder
 * and a month header binder, then sets the range and scrolls to the current month. Each day cell
 * keeps the CalendarDay it last bound. Tapping a day of the shown month stores it in the shared
 * selectedDate, reports it to the callback and asks the view to redraw; the redraw rebinds the
 * cells so updateDayStyle can restyle them. setup must run before any binding, because the binders
 * and click handlers read context, selectedDate and the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.squaremessenger.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;

import java.util.Calendar;

public class CalendarController {

    public CalendarView calendarView;
    public Context context;
    /**
     * Shared by every day holder; it is null until the first tap, and then the one matching date
     * is highlighted.
     */
    public LocalDate selectedDate;
    public DateCallback selectionListener;

    public void setup(CalendarView calendarView, Context context, DateCallback dateCallback) {
        // If any argument is null, nothing is stored and nothing is bound, so the controller stays
        // unconfigured.
        if (context == null || calendarView == null || dateCallback == null) return;

        this.calendarView = calendarView;
        this.context = context;
        this.selectionListener = dateCallback;

        // The dimension is in pixels and is truncated to int; it becomes the left and right
        // padding of each month.
        int dimen24 = (int) context.getResources().getDimension(R.dimen.dimen_24dp);
        this.calendarView.setMonthPadding(dimen24, 0, dimen24, 0);

        calendarView.setDayBinder(new ViewBinder<DayViewHolder>() {
            @Override
            public void bindHolder(DayViewHolder container, CalendarDay data) {
                // The day must be stored before styling because the click handler reads it;
                // holders are reused, so each bind replaces the day from an earlier bind.
                container.setDay(data);
                updateDayStyle(data, container);
                // Shows only the day-of-month number, for example 7 for the 7th.
                container.getDayText().setText(String.valueOf(data.getDate().getDayOfMonth()));
            }

            @Override
            public DayViewHolder createHolder(View view) {
                return new DayViewHolder(view);
            }
        });

        calendarView.setMonthHeaderBinder(new ViewHolderFactory<WeekHeaderViewHolder>() {
            @Override
            public void bindViewHolder(WeekHeaderViewHolder viewHolder, CalendarMonth calendarMonth) {
                // The month argument is ignored, so every month gets the same weekday labels.
                styleWeekHeader(viewHolder);
            }

            @Override
            public WeekHeaderViewHolder createViewHolder(View view) {
                return new WeekHeaderViewHolder(view);
            }
        });

        // The range is exactly two months with Sunday as the first weekday, which matches the
        // header filling label 1 with Sunday through label 7 with Saturday.
        final YearMonth currentMonth = YearMonth.now();
        final YearMonth nextMonth = currentMonth.plusMonths(1);
        final DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;

        calendarView.setup(currentMonth, nextMonth, firstDayOfWeek);
        calendarView.scrollToMonth(currentMonth);
    }

    public class DayViewHolder extends ViewHolder {

        public CalendarDay day;
        public final TextView dayText;

        public DayViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.calendarDayText);
            dayText.setOnClickListener(v -> onDayClicked(v));
        }

        private void onDayClicked(View view) {
            // Days from neighbouring months that appear in the grid ignore taps.
            if (day.getPosition() != DayOwner.THIS_MONTH) return;

            // Whichever branch runs, the tapped date ends up as the selection, and the listener is
            // told even when the same day is tapped again.
            if (selectedDate == null) {
                selectedDate = day.getDate();
            } else if (selectedDate != day.getDate()) {
                selectedDate = day.getDate();
            }

            selectionListener.onDateSelected(selectedDate);
            // Redrawing the whole calendar lets the old selection lose its highlight and the new
            // one gain it.
            calendarView.notifyCalendarChanged();
        }

        public TextView getDayText() {
            return dayText;
        }

        public void setDay(CalendarDay day) {
            this.day = day;
        }
    }

    /**
     * Holds the seven weekday labels in Sunday-to-Saturday order, plus a divider from the month
     * header layout.
     */
    public static class WeekHeaderViewHolder extends ViewHolder {
        public TextView sundayText;
        public TextView mondayText;
        public TextView tuesdayText;
        public TextView wednesdayText;
        public TextView thursdayText;
        public TextView fridayText;
        public TextView saturdayText;

        public View divider;

        public WeekHeaderViewHolder(View view) {
            super(view);
            sundayText = view.findViewById(R.id.headingDayText1);
            mondayText = view.findViewById(R.id.headingDayText2);
            tuesdayText = view.findViewById(R.id.headingDayText3);
            wednesdayText = view.findViewById(R.id.headingDayText4);
            thursdayText = view.findViewById(R.id.headingDayText5);
            fridayText = view.findViewById(R.id.headingDayText6);
            saturdayText = view.findViewById(R.id.headingDayText7);
            divider = view.findViewById(R.id.line);
        }

        public View getDivider() {
            return divider;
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
     * Calendar.MONTH is zero-based while getMonthValue is one-based, hence the minus one; March
     * gives 3 - 1 = 2, which is Calendar.MARCH. The comparison uses the current default time zone.
     */
    public final boolean isToday(LocalDate localDate) {
        Calendar currentCal = Calendar.getInstance();
        return localDate.getMonthValue() -1 == currentCal.get(Calendar.MONTH) && localDate.getYear() == currentCal.get(Calendar.YEAR)&& localDate.getDayOfMonth() == currentCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Picks one style, checked in this order: the selected date gets the round background and its
     * own text colour. Otherwise the background is cleared, because holders are reused. Then today
     * gets its colour, then weekend days of this month, then other days of this month, and finally
     * days of neighbouring months.
     */
    public final void updateDayStyle(CalendarDay calendarDay, DayViewHolder container) {
        if (calendarDay.getDate().equals(selectedDate)) {
            container.getDayText().setBackground(ColorUtil.getDrawable(context, R.drawable.back_round_bg));
            container.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_000000));
        } else {
            container.getDayText().setBackground(null);
            if (isToday(calendarDay.getDate())) {
                container.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_2a82f0));
            } else {
                if (calendarDay.getPosition() == DayOwner.THIS_MONTH) {
                    if (calendarDay.getDate().getDayOfWeek() == DayOfWeek.SATURDAY || calendarDay.getDate().getDayOfWeek() == DayOfWeek.SUNDAY) {
                        container.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_767676_959595));
                    } else {
                        container.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_ffffff));
                    }
                } else {
                    container.getDayText().setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
                }
            }
        }
    }

    /**
     * Labels come from string resources, and the divider is made visible on every bind.
     */
    public final void styleWeekHeader(WeekHeaderViewHolder viewHolder) {
        viewHolder.getSundayText().setText(context.getString(R.string.weekday_sunday));
        viewHolder.getMondayText().setText(context.getString(R.string.weekday_monday));
        viewHolder.getTuesdayText().setText(context.getString(R.string.weekday_tuesday));
        viewHolder.getWednesdayText().setText(context.getString(R.string.weekday_wednesday));
        viewHolder.getThursdayText().setText(context.getString(R.string.weekday_thursday));
        viewHolder.getFridayText().setText(context.getString(R.string.weekday_friday));
        viewHolder.getSaturdayText().setText(context.getString(R.string.weekday_saturday));
        viewHolder.getDivider().setVisibility(View.VISIBLE);
    }
}
