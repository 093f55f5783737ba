package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

/**
 * The view holder for a month
 */
public final class MonthViewHolder extends RecyclerView.ViewHolder {

    /**
     * One row view per week line; bindMonth binds them in list order, so the row at index i
     * receives week i of the month.
     */
    public final List<WeekRowView> weekHolders;

    @Nullable
    public final View upperView;
    @Nullable
    public final View lowerView;

    @Nullable
    public ViewHolderFactory<ViewContainer> upperBinder;
    @Nullable
    public ViewHolderFactory<ViewContainer> lowerBinder;
    @Nullable
    public ViewContainer upperBinding;
    @Nullable
    public ViewContainer lowerBinding;

    /**
     * Constructs the view holder
     * @param adapter       The calendar adapter
     * @param rootLayout    The root layout of the month view
     * @param weekHolders   The week view holders' list
     * @param upperBinder   The view holder binder for the upper view
     * @param lowerBinder   The view holder binder for the lower view
     */
    public MonthViewHolder(CalendarAdapter adapter, ViewGroup rootLayout, List<WeekRowView> weekHolders,
                    @Nullable ViewHolderFactory<ViewContainer> upperBinder,
                    @Nullable ViewHolderFactory<ViewContainer> lowerBinder) {
        super(rootLayout);
        this.weekHolders = weekHolders;
        this.upperBinder = upperBinder;
        this.lowerBinder = lowerBinder;

        // Either id may be missing from the layout; a null upper or lower view makes bindMonth
        // skip that section entirely.
        upperView = rootLayout.findViewById(adapter.getUpperViewId());
        lowerView = rootLayout.findViewById(adapter.getLowerViewId());
    }

    /**
     * Set the month data
     */
    public final void bindMonth(CalendarMonth month) {
        View upperView = this.upperView;
        if (upperView != null) {
            ViewContainer upperBinding = this.upperBinding;
            // The binding is created on the first bind and reused when the holder is recycled for
            // another month. A layout that has the upper view requires a non-null upperBinder
            // here.
            if (upperBinding == null) {
                upperBinding = Objects.requireNonNull(this.upperBinder).createViewHolder(upperView);
                this.upperBinding = upperBinding;
            }
            if (upperBinder != null) {
                upperBinder.bindViewHolder(upperBinding, month);
            }
        }

        View lowerView = this.lowerView;
        if (lowerView != null) {
            ViewContainer lowerBinding = this.lowerBinding;
            // Same rule as the upper section: create once, then rebind for every month.
            if (lowerBinding == null) {
                lowerBinding = Objects.requireNonNull(this.lowerBinder).createViewHolder(lowerView);
                this.lowerBinding = lowerBinding;
            }
            if (lowerBinder != null) {
                lowerBinder.bindViewHolder(lowerBinding, month);
            }
        }

        // Set all week rows
        int weekRowIndex = 0;
        for (WeekRowView rowHolder : weekHolders) {
            // Rows past the month's week count get an empty list, never null.
            List<CalendarDay> week = MonthWeeks.getWeek(month.getWeeks(), weekRowIndex++);
            if (week == null) {
                week = CollectionUtils.emptyList();
            }
            rowHolder.bindDays(week);
        }
    }

    /**
     * Passes the day to the week rows until one of them accepts it
     * @param day The calendar day
     */
    public final void highlightDay(CalendarDay day) {
        for (WeekRowView row : weekHolders) {
            if (row.containsDay(day)) {
                break;
            }
        }
    }

    @Nullable
    public final View getLowerView() {
        return lowerView;
    }

    @Nullable
    public final View getUpperView() {
        return upperView;
    }

}
