/*
 * Base binding for a header view with three views: a top divider, a title TextView and a bottom
 * divider. The constructor hands bindingComponent, root and localFieldCount to ViewDataBinding and
 * keeps the three views in final fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HeaderViewBinding extends ViewDataBinding {

    public final View topDivider;

    public final TextView titleText;

    public final View bottomDivider;

    public HeaderViewBinding(Object bindingComponent, View root, int localFieldCount,
            View topDivider, TextView titleText, View bottomDivider) {
        super(bindingComponent, root, localFieldCount);
        this.topDivider = topDivider;
        this.titleText = titleText;
        this.bottomDivider = bottomDivider;
    }

}
