/*
 * Abstract data binding base that holds a panel's header view and its included row, list and
 * toolbar bindings.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ListPanelBinding extends ViewDataBinding {

    public final View headerView;

    public final MemberRowBinding listHeader;

    public final MemberListBinding memberList;

    public final ToolbarBinding3 emptyView;

    public ListPanelBinding(Object bindingComponent, View root, int id, View headerView, MemberRowBinding memberRowBinding, MemberListBinding memberListBinding, FrameLayout frameLayout, ToolbarBinding3 toolbarBinding) {
        // ViewDataBinding takes this int as the number of local fields to observe.
        super(bindingComponent, root, id);
        this.headerView = headerView;
        this.listHeader = memberRowBinding;
        this.memberList = memberListBinding;
        this.emptyView = toolbarBinding;
    }
}
