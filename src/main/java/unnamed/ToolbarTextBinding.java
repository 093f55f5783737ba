/*
 * Abstract data-binding base holding a toolbar's title and subtitle TextViews, which subclasses
 * pass in along with the local field count.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToolbarTextBinding extends ViewDataBinding {
  public final TextView titleText;
  public final TextView subtitleText;

  public ToolbarTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
