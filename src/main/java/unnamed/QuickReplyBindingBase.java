/*
 * Abstract base for the generated binding of the quick reply list screen. It holds final
 * references to the back button, the toolbars, the divider, the list and the binding of the
 * included empty view, all passed in once by the subclass constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding base of layout_chat_workspace_quick_reply_msg_list: the toolbar, the quick reply list
 * and the included empty view.
 */
public abstract class QuickReplyBindingBase extends ViewDataBinding {

    public final ImageButton backIcon;
    public final ConstraintLayout baseToolbar;
    public final View divider;
    /**
     * This is a nested binding rather than a View, because the empty view comes from an included
     * layout.
     */
    public final LayoutBindingBase2 emptyViewBinding;
    public final Toolbar listToolbar;
    public final RecyclerView quickReplyMsgList;

    public QuickReplyBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageButton backIcon,
            ConstraintLayout baseToolbar,
            View divider,
            LayoutBindingBase2 emptyViewBinding,
            Toolbar listToolbar,
            RecyclerView quickReplyMsgList) {
        // localFieldCount is the number of observable fields the subclass tracks; it goes straight
        // to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.backIcon = backIcon;
        this.baseToolbar = baseToolbar;
        this.divider = divider;
        this.emptyViewBinding = emptyViewBinding;
        this.listToolbar = listToolbar;
        this.quickReplyMsgList = quickReplyMsgList;
    }
}
