/*
 * Data-binding base for a profile detail row. The constructor passes the binding component, root
 * and local field count to ViewDataBinding, and keeps the separator, container, title and subtitle
 * views as public final fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileDetailBinding extends ViewDataBinding {

  public final View separatorView;
  public final ConstraintLayout container;
  public final TextView titleView;
  public final TextView subtitleView;


  public ProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View separatorView, ConstraintLayout container, ImageView iconView, TextView captionView,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separatorView = separatorView;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
