/*
 * Binds the remove-member screen's layout. The view tree is mapped into seven slots, and slots 1
 * to 6 go to the superclass: the included toolbar binding, the member count text, the select-all
 * button, the background view, the list and the loading view. Pending work is tracked in a
 * dirty-flag mask. The value 2 marks a full invalidation and bit 1 marks a change reported by the
 * toolbar binding. Running the bindings clears the flags and only rebinds the toolbar, since
 * setVariable accepts no variable.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public class RemoveMemberFragmentBinding extends LoadingListBinding {
    /**
     * Seven slots: slot 0 is the root layout, slot 1 the included toolbar, and slots 2 to 6 the
     * views listed in viewsWithIds.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(7);
    public static final SparseIntArray viewsWithIds;
    /**
     * Starting at -1 sets every bit, so the binding reports pending work until executeBindings
     * first clears it.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    static {
        // The root in slot 0 has one include, layout_remove_member_toolbar, and its binding is
        // placed in slot 1.
        includedLayouts.setIncludes(0, new String[]{"layout_remove_member_toolbar"}, new int[]{1},
                new int[]{com.lansabex.squaremessenger.R.layout.layout_remove_member_toolbar});
        // These slot numbers must match the casts in the three-argument constructor; changing one
        // without the other gives the wrong view or a ClassCastException.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.viewBg, 2);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewMemberCount, 3);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.buttonSelectAll, 4);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.workspace_info_Remove_list, 5);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.loading_view, 6);
    }

    public RemoveMemberFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a seven-element array from the view tree, using the include table and
        // the ID table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    public RemoveMemberFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[4], (ChatInputBinding) bindings[1],
                (CustomLoadingView) bindings[6], (TextView) bindings[3], (View) bindings[2], (RecyclerView) bindings[5]);
        // Marks this binding as the container of the toolbar binding, which the superclass exposes
        // as toolbar.
        setContainedBinding(toolbar);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        setRootTag(root);
        // Sets flag 2 and invalidates the toolbar, so the first bind is always a full one.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this){
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the included toolbar also counts, even when this binding's own flags are
        // zero.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 instead of OR-ing it in, so a toolbar-change bit that was already set is
            // dropped here.
            this.mDirtyFlags = 2L;
        }

        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int fieldId, Object obj, int viewIndex) {
        // Only field 0, the toolbar binding, is observed; any other field id reports no change.
        switch(fieldId) {
            case 0:
                return this.onChangeModel(( ChatInputBinding)obj, viewIndex);
            default:
                return false;
        }
    }

    public final boolean onChangeModel(ChatInputBinding model, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized (this){
                    // Example: with flags at 2 after invalidateAll, a toolbar change makes them 3.
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this){
            // The flags are cleared before the toolbar rebinds, so a change reported during that
            // rebind sets a fresh bit instead of being lost.
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id, since this layout declares no variables.
        return false;
    }
}
