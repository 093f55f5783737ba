/*
 * Data-binding holder for a start and end date picker layout with labels, dividers and a summary
 * area, plus a ChatInviteViewModel that the layout binds to. Subclasses implement setViewModel to
 * attach the model.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;

public abstract class DatePickerBinding3 extends ViewDataBinding {
  public final View divider;

  public final View bottomDivider;

  public final DatePickerView startDatePicker;

  /**
   * A ConstraintLayout Group, so changing its visibility shows or hides all the start-date views
   * it references together.
   */
  public final Group startGroup;

  public final DatePickerView endDatePicker;

  public final TextView startLabel;

  public final View startDivider;

  public final TextView endLabel;

  public final ConstraintLayout summaryLayout;

  /**
   * Not final and not set in the constructor, so it is null until assigned.
   */
  public ChatInviteViewModel mViewModel;

  public final View endDivider;

  public final View summaryDivider;

  /**
   * Does for the end-date views what startGroup does for the start-date views.
   */
  public final Group endGroup;

  public final View summaryEndDivider;

  public final TextView summaryStartDate;

  public DatePickerBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, View bottomDivider, TextView headerText, DatePickerView startDatePicker, Group startGroup,
      DatePickerView endDatePicker, TextView startLabel, View startDivider, TextView endLabel,
      ConstraintLayout summaryLayout, View endDivider, TextView summaryDateRange,
      View summaryDivider, Group endGroup, TextView summaryStartDate, View summaryEndDivider,
      TextView summaryEndDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.bottomDivider = bottomDivider;
    this.startDatePicker = startDatePicker;
    this.startGroup = startGroup;
    this.endDatePicker = endDatePicker;
    this.startLabel = startLabel;
    this.startDivider = startDivider;
    this.endLabel = endLabel;
    this.summaryLayout = summaryLayout;
    this.endDivider = endDivider;
    this.summaryDivider = summaryDivider;
    this.endGroup = endGroup;
    this.summaryStartDate = summaryStartDate;
    this.summaryEndDivider = summaryEndDivider;
  }

  /**
   * Abstract, so each concrete binding decides how the model reaches the views.
   */
  public abstract void setViewModel(ChatInviteViewModel viewModel);
}
