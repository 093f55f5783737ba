/*
 * Abstract data-binding base for a date picker layout. Its constructor receives the layout's text
 * views, container and DatePickerView, but hands only the binding component, root view and local
 * field count to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;

public abstract class DatePickerBinding extends ViewDataBinding {

  public DatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView calendar24whiteForeground, TextView dateSelectTitle,
      TextView disableRepeatDateSelect, ConstraintLayout dramaPosterImageView,
      TextView dueDateBtn, DatePickerView realDate, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
