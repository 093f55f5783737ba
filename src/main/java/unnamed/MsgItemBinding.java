/*
 * Abstract data-binding base for a message list item that keeps only the root ConstraintLayout as
 * a field.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MsgItemBinding extends ViewDataBinding {


    public final ConstraintLayout rootLayout;


    /**
     * The text views and content layout are accepted but not stored, so only rootLayout is
     * reachable from this class.
     */
    public MsgItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView badgeTime, ConstraintLayout rootLayout,
                             TextView badgeName, TextView badgeMsg, LinearLayout contentLayout, TextView navBadge, TextView searchBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
