/*
 * An abstract data-binding base that keeps typed references to a layout's root ConstraintLayout
 * and its divider view, which are handed to the constructor together with the binding component,
 * the root view and the local field count that go to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLayoutBinding2 extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View dividerView;

  /**
   * Of the views passed in, only rootLayout and dividerView are stored. The first three arguments
   * go unchanged to ViewDataBinding.
   */
  public BaseLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBottom, ConstraintLayout rootLayout, View dividerView, TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
  }
}
