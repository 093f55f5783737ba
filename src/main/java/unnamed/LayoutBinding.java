/*
 * Abstract data-binding base for a layout with two check boxes and two text views; its constructor
 * hands binding setup to ViewDataBinding and keeps only the root ConstraintLayout as a field.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;


    public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox buttonOne, CheckBox buttonTwo
        , ConstraintLayout rootLayout, TextView textViewTitle
        , TextView textViewBody) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
