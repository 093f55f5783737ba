/*
 * Data-binding base for a toolbar layout. The constructor passes the binding setup to
 * ViewDataBinding and keeps the button, toolbar and title as public fields. The root
 * ConstraintLayout and subTitle arguments are accepted but not stored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding3 extends ViewDataBinding {
    public final ImageButton button;
    public final Toolbar toolbar;
    public final TextView titleView;

    public ToolbarBinding3(Object _bindingComponent, View _root,
                              int _localFieldCount, ImageButton button, ConstraintLayout root,
                              Toolbar toolbar, TextView title, TextView subTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.toolbar = toolbar;
        this.titleView = title;
    }
}
