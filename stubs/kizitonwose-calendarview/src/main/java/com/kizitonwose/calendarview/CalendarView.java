/*
 * Stand-in for the CalendarView of the kizitonwose calendar library (not served by any registry this
 * build reaches), written from the app's calls. A horizontal pager of month pages between two
 * months: each page is the month header (layout from the cv_monthHeaderResource attribute, filled by
 * the month header binder) over week rows of seven day cells (layout from cv_dayViewResource, filled
 * by the day binder). Days of the neighbouring months fill the first and last week.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarDay;
import unnamed.CalendarMonth;
import unnamed.DayOwner;
import unnamed.ViewBinder;

import unnamed.ViewHolderFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CalendarView extends RecyclerView {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private int dayViewResource;
    private int monthHeaderResource;
    private ViewBinder dayBinder;
    private ViewHolderFactory monthHeaderBinder;
    private int monthPaddingStart;
    private int monthPaddingTop;
    private int monthPaddingEnd;
    private int monthPaddingBottom;
    private final List<CalendarMonth> months = new ArrayList<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the attribute from the view's own XML tag only, whereas the library reads its
            // attributes as styled attributes, so a style or theme can also set them.
            dayViewResource = attrs.getAttributeResourceValue(RES_AUTO, "cv_dayViewResource", 0);
            monthHeaderResource = attrs.getAttributeResourceValue(RES_AUTO, "cv_monthHeaderResource", 0);
        }
        // The calendar is always horizontal and paged here, whereas the library takes orientation
        // and scroll mode from cv_orientation and cv_scrollMode and defaults to vertical,
        // continuous scrolling.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new MonthAdapter());
    }

    public void setDayBinder(ViewBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        notifyCalendarChanged();
    }

    public void setMonthHeaderBinder(ViewHolderFactory<?> monthHeaderBinder) {
        this.monthHeaderBinder = monthHeaderBinder;
        notifyCalendarChanged();
    }

    public void setMonthPadding(int start, int top, int end, int bottom) {
        monthPaddingStart = start;
        monthPaddingTop = top;
        monthPaddingEnd = end;
        monthPaddingBottom = bottom;
        notifyCalendarChanged();
    }

    /** Shows the months from startMonth to endMonth, each week starting on firstDayOfWeek. */
    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        months.clear();
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            months.add(buildMonth(month, firstDayOfWeek));
        }
        notifyCalendarChanged();
    }

    public void scrollToMonth(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) {
                scrollToPosition(i);
                return;
            }
        }
    }

    /** Binds every shown day and header again, e.g. after the selected day changed. */
    public void notifyCalendarChanged() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static CalendarMonth buildMonth(YearMonth month, DayOfWeek firstDayOfWeek) {
        LocalDate first = month.atDay(1);
        int offset = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate day = first.minusDays(offset);
        List<List<CalendarDay>> weeks = new ArrayList<>();
        while (!day.isAfter(month.atEndOfMonth())) {
            List<CalendarDay> week = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                YearMonth dayMonth = YearMonth.from(day);
                DayOwner owner = dayMonth.equals(month) ? DayOwner.THIS_MONTH
                        : (dayMonth.isBefore(month) ? DayOwner.PREVIOUS_MONTH : DayOwner.NEXT_MONTH);
                week.add(new CalendarDay(day, owner));
                day = day.plusDays(1);
            }
            weeks.add(week);
        }
        return new CalendarMonth(month, weeks);
    }

    private final class MonthAdapter extends Adapter<ViewHolderImpl> {
        @NonNull
        @Override
        public ViewHolderImpl onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolderImpl(page);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderImpl holder, int position) {
            LinearLayout page = (LinearLayout) holder.itemView;
            page.removeAllViews();
            page.setPadding(monthPaddingStart, monthPaddingTop, monthPaddingEnd, monthPaddingBottom);
            CalendarMonth month = months.get(position);
            LayoutInflater inflater = LayoutInflater.from(page.getContext());
            if (monthHeaderResource != 0) {
                View header = inflater.inflate(monthHeaderResource, page, false);
                page.addView(header);
                if (monthHeaderBinder != null) {
                    unnamed.ViewHolder headerHolder = monthHeaderBinder.createViewHolder(header);
                    monthHeaderBinder.bindViewHolder(headerHolder, month);
                }
            }
            for (List<CalendarDay> week : month.getWeeks()) {
                LinearLayout row = new LinearLayout(page.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(7);
                for (CalendarDay day : week) {
                    View cell = dayViewResource != 0 ? inflater.inflate(dayViewResource, row, false) : new View(row.getContext());
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    if (dayBinder != null && dayViewResource != 0) {
                        unnamed.ViewHolder dayHolder = dayBinder.createHolder(cell);
                        dayBinder.bindHolder(dayHolder, day);
                    }
                }
                page.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    private static final class ViewHolderImpl extends RecyclerView.ViewHolder {
        ViewHolderImpl(View itemView) {
            super(itemView);
        }
    }
}
