/*
 * Abstract data-binding base for a preview card layout. Subclasses pass in the inflated views, and
 * the container layout and divider view are kept as final fields for callers to reach.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PreviewCardBinding extends ViewDataBinding {

    public final ConstraintLayout container;
    public final View divider;

    public PreviewCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPreviewImage, ConstraintLayout containerCl, TextView tvPreviewTitle, TextView tvPreviewMessage, View dividerV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = containerCl;
        this.divider = dividerV;
    }
}
