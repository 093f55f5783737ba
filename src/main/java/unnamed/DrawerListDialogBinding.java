/*
 * Data binding class for a dialog layout made of a root LinearLayout, an included toolbar layout
 * and a RecyclerView. The static tables tell mapBindings to put the root in slot 0, the included
 * toolbar binding in slot 1 and the drawer_list view in slot 2. The second constructor hands those
 * slots to the parent. The only tracked state is mDirtyFlags: bit 0 is set when the included
 * binding reports a change and bit 1 by invalidateAll. executeBindings clears both bits and passes
 * the work on to the included binding.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class DrawerListDialogBinding extends DialogDrawerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // One include entry at root index 0: the layout named here is bound into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"layout_fragment_dialog_toolbar_v2"},
                new int[]{1}, new int[]{R.layout.layout_fragment_dialog_toolbar_v2});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_list, 2);
    }

    public final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    public DrawerListDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes,
                sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included toolbar binding also counts as pending for this binding.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The included binding is invalidated too, so both rebind together.
        header.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ChatInfoBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeToolbar(ChatInfoBinding ToolbarChatInfoBinding, int fieldId) {
        // Only fieldId 0, a whole-object change, marks this binding dirty; other property ids
        // return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags = this.mDirtyFlags | 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // No view of this layout takes a bound value, so the only work is running the included
        // binding's pending bindings.
        ViewDataBinding.executeBindingsOn(header);
    }

    public DrawerListDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields, matching the single case 0 in onFieldChange.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[2]
                , (ChatInfoBinding) bindings[1]
        );
        // Registers the included binding as a child so it follows this binding's lifecycle; header
        // is available only after super returns.
        setContainedBinding(header);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Marks everything dirty once the root tag is set, which schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
