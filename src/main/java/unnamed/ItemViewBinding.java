/*
 * Data-binding base for a row with three text views bound to a ChannelViewModel2. Subclasses
 * implement setItem, and the constructor hands the binding component, root view and local field
 * count to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemViewBinding extends ViewDataBinding {
    public final TextView firstText;

    public ChannelViewModel2 item;

    public final TextView secondText;

    public final TextView thirdText;

    public abstract void setItem(ChannelViewModel2 item);

    public ItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView firstText2, TextView secondText2, TextView thirdText2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText2;
        this.secondText = secondText2;
        this.thirdText = thirdText2;
    }
}
