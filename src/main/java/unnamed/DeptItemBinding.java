/*
 * Holds the views of a department item layout for data binding. The constructor passes the binding
 * component, root view and local field count to ViewDataBinding and keeps the given views in final
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DeptItemBinding extends ViewDataBinding {
  public final AppCompatImageButton closeButton;

  public final AppCompatImageButton rightButton;

  public final ImageButton optionButton;
  public final AppCompatImageButton backButton;

  public final ConstraintLayout rootLayout;

  public final TextView titleText;

  public final ImageView iconImage;

  /**
   * actionButton is accepted but not stored in a field, so it is reachable only
   * through the root view.
   */
  public DeptItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout actionButton, AppCompatImageButton closeButton,
      AppCompatImageButton searchButton, ImageButton moreButton,
      ConstraintLayout rootLayout, AppCompatImageButton extraButton, TextView titleText, ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    // Three parameters are stored under other names: searchButton becomes rightButton, moreButton
    // becomes optionButton and extraButton becomes backButton. Code that reads these fields gets
    // the views passed in those positions.
    this.rightButton = searchButton;
    this.optionButton = moreButton;
    this.backButton = extraButton;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
  }
}
