/*
 * Optional bind and unbind hooks with empty defaults; canHandle accepts every binding unless
 * overridden.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;

public abstract class BindingCallback<T extends ViewDataBinding> {

    public void onBind(T binding) {
    }

    public void onUnbind(T binding) {
    }

    public boolean canHandle(T binding) {
        return true;
    }
}
