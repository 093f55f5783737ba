/*
 * Data-binding base class for a list row that exposes its container layout, divider, title and
 * subtitle views as non-null fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * The root LinearLayout and arrow ImageView arguments are accepted but not stored, so subclasses
   * cannot reach them through this class.
   */
  public ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, View divider, LinearLayout root, ImageView arrowImageView,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.divider = divider;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
