/*
 * Builds and fills one horizontal row of day cells for a calendar week from a fixed list of
 * DayViewHolder objects. createView must run before bindDays: it creates the LinearLayout, adds
 * one child per holder in list order and stores it in container, and bindDays throws the
 * uninitialised-property error while container is unset. bindDays hides the row for an empty week,
 * then hands each holder MonthWeeks.getOrNull for its position. containsDay returns true at the
 * first holder whose hasDay matches.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class WeekRowView {


  public final List<DayViewHolder> dayHolders;

  public LinearLayout container;

  public WeekRowView(List<DayViewHolder> dayHolders) {
    Intrinsics.checkNotNullParameter(dayHolders, "dayHolders");

    this.dayHolders = dayHolders;
  }

  public final void bindDays(List<CalendarDay> daysOfWeek) {
    Intrinsics.checkNotNullParameter(daysOfWeek, "daysOfWeek");


    View view = this.container;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("container");
    }

    // 8 is View.GONE and 0 is View.VISIBLE, so an empty week takes no space in the parent.
    view.setVisibility(daysOfWeek.isEmpty() ? 8 : 0);
    int i = 0;
    Iterator<DayViewHolder> iterator = this.dayHolders.iterator();

    while (iterator.hasNext()) {
      DayViewHolder dayHolder = iterator.next();
      int index = i++;
      if (index < 0) {
        CollectionsCompat.throwIndexOverflow();
      }
      dayHolder.bindDay(MonthWeeks.getOrNull(daysOfWeek, index));
    }

  }

  public final View createView(LinearLayout parent) {

    Intrinsics.checkNotNullParameter(parent, "parent");
    Context context = parent.getContext();
    LinearLayout container = new LinearLayout(context);
    // -2 is WRAP_CONTENT for both width and height; the 0 below is HORIZONTAL orientation.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
    container.setLayoutParams(layoutParams);
    container.setOrientation(0);
    container.setWeightSum(this.dayHolders.size());

    Iterator<DayViewHolder> iterator = this.dayHolders.iterator();

    while (iterator.hasNext()) {
      DayViewHolder dayHolder = iterator.next();
      container.addView(dayHolder.buildView(container));
    }
    this.container = container;


    return container;
  }

  public final boolean containsDay(CalendarDay day) {

    Intrinsics.checkNotNullParameter(day, "day");
    List<DayViewHolder> holders = this.dayHolders;
    boolean found;
    if (holders instanceof Collection && holders.isEmpty()) {
      found = false;
    } else {
      Iterator<DayViewHolder> iterator = holders.iterator();
      while (iterator.hasNext()) {
        DayViewHolder element = iterator.next();
        DayViewHolder holder = element;
        if (holder.hasDay(day)) {
          found = true;
          return found;
        }
      }
      found = false;
      return found;
    }


    return found;
  }
}
