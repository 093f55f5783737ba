/*
 * Abstract ViewDataBinding base for a toolbar layout that exposes four of the views it receives as
 * public final fields for subclasses and callers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractToolbarBinding extends ViewDataBinding {
    public final View bodyView;
    public final View offlineMsgBar;
    public final View footerView;
    public final View actionView;

    /**
     * Forwards the first three arguments to ViewDataBinding's constructor and keeps the four views
     * matching the fields.
     */
    public AbstractToolbarBinding(Object o, View view, int n, TextView headerTitle, ImageView headerTitleIcon, ConstraintLayout bodyContainer, View bodyView, TextView offlineMsgView, View offlineMsgBar, View footerView, Toolbar root, TextView footerView2, View actionView) {
        super(o, view, n);
        this.bodyView = bodyView;
        this.offlineMsgBar = offlineMsgBar;
        this.footerView = footerView;
        this.actionView = actionView;
    }
}
