/*
 * Data-binding base class for a dialog layout that stores only rootView; the check box, the second
 * LinearLayout and the two TextViews handed to the constructor are not kept in fields.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBinding extends ViewDataBinding {
  @NonNull
  public final View rootView;

  public DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View rootView, CheckBox alertNotShowAgainCheckBox, LinearLayout rootView2,
      TextView dialogTitle, TextView dialogMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
  }
}
