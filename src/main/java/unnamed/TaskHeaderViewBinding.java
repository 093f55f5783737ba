/*
 * Data-binding class for the task header layout, exposing its icon, constraint-layout root,
 * subtitle and title views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class TaskHeaderViewBinding extends ViewDataBinding {
  public final ImageView icon;

  public final ConstraintLayout root;

  public final TextView subtitleText;

  public final TextView titleText;

  public TaskHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ConstraintLayout root, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.root = root;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Binds an already inflated view using the default binding component.
   */
  public static TaskHeaderViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskHeaderViewBinding bind(View view, Object component) {
    return (TaskHeaderViewBinding)ViewDataBinding.bind(component, view, R.layout.layout_task_header_view);
  }
}
