/*
 * Holds direct references to the views of a calendar screen layout for data binding. The
 * constructor passes the binding component, root view and local field count to ViewDataBinding. It
 * keeps the calendar, divider, list, action button and title views as public final fields, which a
 * concrete subclass fills and callers read without further lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.CalendarView;

public abstract class CalendarFragmentBinding extends ViewDataBinding {

  public final CalendarView calendarView;

  public final View divider;

  public final RecyclerView recyclerView;

  public final ImageButton actionButton;

  public final TextView titleView;


  public CalendarFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CalendarView calendarView, View divider, RecyclerView recyclerView, Toolbar toolbar,
      ImageButton actionButton, TextView titleView, ConstraintLayout topLayout,
      TextView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarView = calendarView;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
    this.titleView = titleView;
  }
}
