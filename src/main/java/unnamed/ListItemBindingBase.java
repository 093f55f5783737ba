/*
 * Holds the header's three text views as fields so binding code and callers reach them directly;
 * the constructor passes the binding component, root and local field count to ViewDataBinding
 * unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of reorder_message_list_header: a title, a subtitle and the rejected message count.
 */
public abstract class ListItemBindingBase extends ViewDataBinding {

    public final TextView rejectMsgCount;
    public final TextView subTitle;
    public final TextView title;

    public ListItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView rejectMsgCount,
            TextView subTitle,
            TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.rejectMsgCount = rejectMsgCount;
        this.subTitle = subTitle;
        this.title = title;
    }
}
