/*
 * RecyclerView adapter for a schedule list that mixes month headers, week ranges, empty days and
 * schedule rows. getItemViewType turns each item's ItemType into its integer value.
 * onCreateViewHolder maps that value to a layout and a holder class, and onBindViewHolder
 * dispatches by holder class to that holder's bind method. Schedule rows colour their texts grey
 * when the item is past, use a highlight colour when the current time falls within the event, and
 * use theme colours otherwise. Clicks report the bound position to the shared OnItemClickListener.
 * The items list is kept by reference, so edits made by the caller show up only after the adapter
 * is notified.
 */
package unnamed;

import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_CHILD_NORMAL_SCHEDULE;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_DAY_EMPTY;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_DAY_EMPTY_TODAY;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_GROUP;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_GROUP_TODAY;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_MONTH;
import static com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType.ITEM_TYPE_WEEK;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.contactprofile.model.ScheduleListItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned, not copied, from the constructor. A null list counts as empty in getItemCount and
     * onBindViewHolder, but findTodayPosition throws on it.
     */
    public ArrayList<ScheduleListItem> items;
    /**
     * Given to group and child holders only; month, week and empty-day rows are not clickable
     * through it.
     */
    public OnItemClickListener listener;
    /**
     * Read directly by the inner DayEmptyViewHolder and through getContext by MonthViewHolder; the
     * static holders receive it as a bind argument instead.
     */
    public Context context;
    public boolean readOnly;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleListItem>items, OnItemClickListener listener, boolean readOnly) {
        this.items = items;
        this.listener = listener;
        this.readOnly = readOnly;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType that onCreateViewHolder receives, so every
        // ItemType used in items needs a branch there or row creation throws. A null or empty list
        // falls back to the child schedule type.
        if (items != null && items.size() > 0 ) {
            return items.get(position).getItemType().getValue();
        } else {
            return ITEM_TYPE_CHILD_NORMAL_SCHEDULE.getValue();
        }
    }

    /**
     * Linear scan for the first item of type GROUP_TODAY or DAY_EMPTY_TODAY; for example, [MONTH,
     * WEEK, GROUP_TODAY] gives 2. Its position is looked up with indexOf, so the search walks the
     * list a second time.
     */
    public int findTodayPosition() {
        for (ScheduleListItem item : items) {
            if (item.getItemType() == ITEM_TYPE_GROUP_TODAY || item.getItemType() == ITEM_TYPE_DAY_EMPTY_TODAY) {
                return items.indexOf(item);
            }
        }
        return -1; // 오늘을 찾지 못했을 경우 -1 반환
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null list or null entry leaves the recycled holder showing whatever it last displayed.
        if (items == null || items.get(position) == null) {
            return;
        }
        ScheduleListItem item = items.get(position);
        // Dispatch goes by holder class rather than view type: GroupViewHolder serves both group
        // types, and DayEmptyViewHolder serves both empty-day types. Only ChildViewHolder is also
        // given the item count.
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bind(context, position, item);
        } else if (holder instanceof ChildViewHolder) {
            ((ChildViewHolder) holder).bind(context, item, position, getItemCount());
        } else if (holder instanceof WeekViewHolder) {
            ((WeekViewHolder) holder).bind(item);
        } else if (holder instanceof MonthViewHolder) {
            ((MonthViewHolder) holder).bind(item);
        } else if (holder instanceof DayEmptyViewHolder) {
            ((DayEmptyViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Group and child rows share the schedule_list_row_item layout but get different holders.
        // Only the group holder can show the pinned "today" date block.
        if (ITEM_TYPE_GROUP.getValue() == viewType || ITEM_TYPE_GROUP_TODAY.getValue() == viewType) {
            View view = inflater.inflate(R.layout.schedule_list_row_item, parent, false);
            viewHolder = new GroupViewHolder(view, listener, readOnly);
        }
        else if (ITEM_TYPE_CHILD_NORMAL_SCHEDULE.getValue() == viewType) {
            View view = inflater.inflate(R.layout.schedule_list_row_item, parent, false);
            viewHolder = new ChildViewHolder(view, listener);
        }
        else if (ITEM_TYPE_WEEK.getValue() == viewType) {
            View view = inflater.inflate(R.layout.schedule_list_row_week, parent, false);
            viewHolder = new WeekViewHolder(view);
        }
        else if (ITEM_TYPE_MONTH.getValue() == viewType) {
            View view = inflater.inflate(R.layout.schedule_list_row_month, parent, false);
            viewHolder = new MonthViewHolder(view);
        }
        else if (ITEM_TYPE_DAY_EMPTY.getValue() == viewType || ITEM_TYPE_DAY_EMPTY_TODAY.getValue() == viewType) {
            View view = inflater.inflate(R.layout.schedule_list_row_day_empty, parent, false);
            viewHolder = new DayEmptyViewHolder(view);
        }
        else {
            // Reached for any ItemType value without a branch above, which crashes the list while
            // it is laid out.
            throw new RuntimeException("SCHEDULE LIST ITEM TYPE ERROR");
        }
        return viewHolder;
    }

    /**
     * Inner (non-static) class, so bind can read the adapter's context for colour lookups.
     */
    public class DayEmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView weekdayText;
        public LinearLayout dateArea;
        public LinearLayout todayDateArea;
        public View dividerArea;
        public TextView todayDateText;
        public TextView todayWeekdayText;

        public DayEmptyViewHolder(View itemView) {
            super(itemView);
            dateArea = itemView.findViewById(R.id.schedule_list_day_date_area);
            dateText = itemView.findViewById(R.id.schedule_list_day_text_date);
            weekdayText = itemView.findViewById(R.id.schedule_list_day_text_weekday);
            dividerArea = itemView.findViewById(R.id.schedule_list_empty_date_divide_area);
            todayDateArea = itemView.findViewById(R.id.schedule_list_day_date_area_today);
            todayDateText = itemView.findViewById(R.id.schedule_list_item_text_date_today);
            todayWeekdayText = itemView.findViewById(R.id.schedule_list_item_text_weekday_today);
        }

        public void bind(ScheduleListItem item) {
            // Pinned items show the today block and hide the normal date block; both blocks take
            // their texts from getICalUid and getCalendarId.
            if (item.isPinned()) {
                todayDateArea.setVisibility(View.VISIBLE);
                dateArea.setVisibility(View.GONE);
                todayDateText.setText(item.getICalUid());
                todayWeekdayText.setText(item.getCalendarId());
            } else {
                todayDateArea.setVisibility(View.GONE);
                dateArea.setVisibility(View.VISIBLE);
                dateText.setText(item.getICalUid());
                weekdayText.setText(item.getCalendarId());
            }
            // The normal date texts are set again whatever isPinned returns, so they are current
            // even while their area is hidden.
            dateText.setText(item.getICalUid());
            weekdayText.setText(item.getCalendarId());

            // Only the normal date texts are recoloured; past items turn grey and others take the
            // theme's main and sub text colours.
            if (item.isPast()) {
                dateText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                weekdayText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
            } else {
                dateText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                weekdayText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
            }
        }
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public WeekViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.schedule_list_week_empty_text);
        }

        /**
         * Produces "start(day) - end(day)". The start uses formatShortDate and the end uses
         * formatMonthDay, each followed by formatDate of the same date in parentheses.
         */
        public void bind(ScheduleListItem item) {
            String date = item.formatShortDate(item.getStartDate()) + "(" + item.formatDate(item.getStartDate()) + ")" +
                    " - " + item.formatMonthDay(item.getEndDate()) + "(" + item.formatDate(item.getEndDate()) + ")";
            text.setText(date);
        }
    }

    /**
     * Static accessor for the adapter's context, which MonthViewHolder calls with
     * ScheduleListAdapter.this.
     */
    public static Context getContext(ScheduleListAdapter adapter){
        return adapter.context;
    }

    /**
     * Static nested class, so it cannot reach the adapter's fields and takes the context as a bind
     * argument.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView weekdayText;
        public TextView startTimeText;
        public TextView endTimeText;
        public TextView allDayText;
        public TextView subjectText;
        public TextView infoText;
        public OnItemClickListener listener;
        public LinearLayout dateArea;
        public LinearLayout todayDateArea;
        public View dateDivider;
        public TextView todayDateText;
        public TextView todayWeekdayText;

        /**
         * Looks up every row view once here, so bind only changes texts, colours, visibility and
         * the click listener.
         */
        public GroupViewHolder(View itemView, OnItemClickListener listener, boolean readOnly) {
            super(itemView);
            dateArea = (LinearLayout)itemView.findViewById(R.id.schedule_list_item_date_area);
            dateText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_date);
            weekdayText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_weekday);
            todayDateArea = (LinearLayout)itemView.findViewById(R.id.schedule_list_day_date_area_today);
            todayDateText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_date_today);
            todayWeekdayText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_weekday_today);
            startTimeText = (TextView)itemView.findViewById(R.id.schedule_list_item_start_time);
            endTimeText = (TextView)itemView.findViewById(R.id.schedule_list_item_end_time);
            allDayText = (TextView)itemView.findViewById(R.id.schedule_list_item_all_day);
            LinearLayout mScheduleListItemDescArea = (LinearLayout) itemView.findViewById(R.id.schedule_list_item_content_area);
            subjectText = (TextView)itemView.findViewById(R.id.schedule_list_item_subject);
            infoText = (TextView)itemView.findViewById(R.id.schedule_list_item_info);
            dateDivider = itemView.findViewById(R.id.schedule_list_item_date_divide_area);
            this.listener = listener;
        }

        /**
         * The listener receives only the position captured at bind time. When no listener was
         * supplied, clicks do nothing.
         */
        private void notifyItemClicked(int index, View view) {
            if (listener != null) {
                listener.onItemClick(index);
            }
        }

        /**
         * Colour order: past items are grey first of all. Timed items whose start-to-end span
         * contains the current time get the highlight colour, and everything else gets theme
         * colours. All-day rows only choose between grey and theme.
         */
        public void bind(Context context, final int index, ScheduleListItem item) {

            // Pinned rows show the today date block and skip the past/future colouring, which
            // applies only to the normal date texts.
            if (item.isPinned()) {
                todayDateArea.setVisibility(View.VISIBLE);
                dateArea.setVisibility(View.GONE);
                todayDateText.setText(item.getICalUid());
                todayWeekdayText.setText(item.getCalendarId());
            } else {
                todayDateArea.setVisibility(View.GONE);
                dateArea.setVisibility(View.VISIBLE);
                dateText.setText(item.getICalUid());
                weekdayText.setText(item.getCalendarId());

                if (item.isPast()) {
                    dateText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    weekdayText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                } else {
                    dateText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    weekdayText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
                }
            }

            // All-day rows hide the start and end times, so only allDayText, subject and info are
            // coloured.
            if (item.isAllDay()) {
                allDayText.setVisibility(View.VISIBLE);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
                if (item.isPast()) {
                    allDayText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    subjectText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    infoText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                } else {
                    allDayText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    subjectText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    infoText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
                }
            } else {
                allDayText.setVisibility(View.GONE);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(item.getStartTimeText());
                endTimeText.setText(item.getEndTimeText());
                // The current time is read once per bind, so the highlight reflects the moment the
                // row was bound and does not change until the row is bound again.
                Calendar now = new GregorianCalendar();
                if (item.isPast()) {
                    startTimeText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    endTimeText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    subjectText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    infoText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                } else if (item.getStartTime() <= now.getTimeInMillis() && now.getTimeInMillis() <= item.getEndTime()) {
                    startTimeText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    endTimeText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    subjectText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    infoText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                } else {
                    startTimeText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    endTimeText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    subjectText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    infoText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
                }
            }

            // Visibility is set on every bind, so a recycled row never keeps the divider state of
            // a previous item.
            if (item.isSelected()) {
                dateDivider.setVisibility(View.VISIBLE);
            } else {
                dateDivider.setVisibility(View.GONE);
            }

            // The subject is the first schedule id cast to CharSequence. An empty id list throws
            // IndexOutOfBoundsException, and a non-text element throws ClassCastException.
            subjectText.setText((CharSequence) item.getScheduleIds().get(0));
            infoText.setText(item.getPlace());

            // A fresh listener replaces the one from this holder's previous use, capturing the
            // position passed to this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyItemClicked(index, view);
                }
            });
        }
    }

    /**
     * Uses the same layout and colour rules as GroupViewHolder, but always shows the normal date
     * block. The today date views are only looked up into locals.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView weekdayText;
        public TextView startTimeText;
        public TextView endTimeText;
        public TextView allDayText;
        public TextView subjectText;
        public TextView infoText;
        public OnItemClickListener listener;
        public LinearLayout dateArea;
        public LinearLayout todayDateArea;
        public View dateDivider;

        public ChildViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            dateArea = (LinearLayout)itemView.findViewById(R.id.schedule_list_item_date_area);
            dateText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_date);
            weekdayText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_weekday);
            todayDateArea = (LinearLayout)itemView.findViewById(R.id.schedule_list_day_date_area_today);
            TextView todayDateText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_date_today);
            TextView todayWeekdayText = (TextView)itemView.findViewById(R.id.schedule_list_item_text_weekday_today);
            startTimeText = (TextView)itemView.findViewById(R.id.schedule_list_item_start_time);
            endTimeText = (TextView)itemView.findViewById(R.id.schedule_list_item_end_time);
            allDayText = (TextView)itemView.findViewById(R.id.schedule_list_item_all_day);
            LinearLayout mScheduleListItemDescArea = (LinearLayout)itemView.findViewById(R.id.schedule_list_item_content_area);
            subjectText = (TextView)itemView.findViewById(R.id.schedule_list_item_subject);
            infoText = (TextView)itemView.findViewById(R.id.schedule_list_item_info);
            dateDivider = itemView.findViewById(R.id.schedule_list_item_date_divide_area);
            this.listener = listener;
        }

        private void notifyItemClicked(int index, View view) {
            if (listener != null) {
                listener.onItemClick(index);
            }
        }

        /**
         * Both date areas are set explicitly on every bind, so these rows never show the today
         * block, whatever the layout starts with.
         */
        public void bind(Context context, ScheduleListItem item, final int index, int size) {
            todayDateArea.setVisibility(View.GONE);
            dateArea.setVisibility(View.VISIBLE);

            dateText.setText(item.getICalUid());
            weekdayText.setText(item.getCalendarId());

            // The date texts are coloured before the all-day check, so both all-day and timed rows
            // get grey or theme colours here.
            if (item.isPast()) {
                dateText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                weekdayText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
            } else {
                dateText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                weekdayText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
            }

            if (item.isAllDay()) {
                allDayText.setVisibility(View.VISIBLE);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
                if (item.isPast()) {
                    allDayText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    subjectText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    infoText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                } else {
                    allDayText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    subjectText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    infoText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
                }
            } else {
                allDayText.setVisibility(View.GONE);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(item.getStartTimeText());
                endTimeText.setText(item.getEndTimeText());
                // As in GroupViewHolder, the current time is taken at bind time and compared
                // inclusively with the start and end times in milliseconds.
                Calendar now = new GregorianCalendar();
                if (item.isPast()) {
                    startTimeText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    endTimeText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    subjectText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                    infoText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_a5a5a5));
                } else if (item.getStartTime() <= now.getTimeInMillis() && now.getTimeInMillis() <= item.getEndTime()) {
                    startTimeText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    endTimeText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    subjectText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                    infoText.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
                } else {
                    startTimeText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    endTimeText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    subjectText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
                    infoText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
                }
            }

            if (item.isSelected()) {
                dateDivider.setVisibility(View.VISIBLE);
            } else {
                dateDivider.setVisibility(View.GONE);
            }

            // Same rule as the group row: the first schedule id must exist and be text, or binding
            // throws.
            subjectText.setText((CharSequence) item.getScheduleIds().get(0));
            infoText.setText(item.getPlace());

            // The listener is replaced on every bind, so the captured index always belongs to the
            // latest bind of this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyItemClicked(index, view);
                }
            });
        }

    }

    /**
     * Inner class; its bind formats item.getDate() as a month header using the adapter's context.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public MonthViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.schedule_list_row_month_text);
        }

        public void bind(ScheduleListItem item) {
            text.setText(item.formatMonthHeader(item.getDate(), getContext(ScheduleListAdapter.this)));
        }
    }

    /**
     * onItemClick receives the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
