/*
 * Data-binding base for a bubble layout that exposes its action button, title text and divider as
 * final fields, each assigned once in the constructor after the root view has been passed to
 * ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutBubbleBinding extends ViewDataBinding {

    public final ImageButton actionButton;

    public final TextView titleText;

    public final View divider;

    public LayoutBubbleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton actionButton, TextView titleText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.divider = divider;
    }
}
