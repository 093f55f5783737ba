/*
 * Abstract data-binding holder for a small toolbar layout: the constructor gives the binding
 * component, root view and local field count to ViewDataBinding and keeps the icon, action button,
 * title and badge views in public final fields for direct access.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SecondaryToolbarBinding extends ViewDataBinding {

  public final ImageView iconView;
  public final ImageButton actionButton;
  public final TextView titleView;
  public final ImageView badgeIcon;

  public SecondaryToolbarBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView iconView, ImageButton actionButton, TextView titleView, ImageView badgeIcon) {
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.badgeIcon = badgeIcon;
  }
}
