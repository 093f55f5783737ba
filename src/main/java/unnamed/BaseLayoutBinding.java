/*
 * Abstract data-binding base for a layout whose content sits in a LinearLayout container; it
 * passes the binding component, root view and field count straight to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class BaseLayoutBinding extends ViewDataBinding {
    public final LinearLayout container;

    public BaseLayoutBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressIndicator, LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }
}
