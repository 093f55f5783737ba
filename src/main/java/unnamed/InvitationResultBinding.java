/*
 * Holds the views of an invitation result layout for data binding: the confirm button, divider,
 * member list, title and description. Concrete bindings extend it and pass these views in, while
 * the first three constructor arguments go to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.ui.CustomRecyclerView;
import com.lansabex.teams.main.ui.MaxHeightScrollView;

public abstract class InvitationResultBinding extends ViewDataBinding {

    /**
     * Final fields, so each view reference is fixed once the binding is constructed.
     */
    public final Button confirmButton;

    public final View divider;

    public final CustomRecyclerView memberList;

    public final TextView titleView;

    public final TextView descriptionView;

    public InvitationResultBinding(Object _bindingComponent, View _root, int _localFieldCount, Button confirmButton,
                                   View divider, MaxHeightScrollView maxHeightScrollView, CustomRecyclerView memberList,
                                   TextView titleView, TextView descriptionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.divider = divider;
        this.memberList = memberList;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }
}
