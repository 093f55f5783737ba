/*
 * Data-binding class for a layout whose root ConstraintLayout holds an included toolbar layout and
 * a RecyclerView. The public constructor maps the three views and hands the list and the included
 * binding to ChannelListBinding. The dirty-flag methods then track only the included binding. No
 * variables are bound here, so executeBindings just clears the flags and forwards to the included
 * binding.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class DrawerListBinding extends ChannelListBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Three view slots: 0 is the root, 1 is the included toolbar and 2 is the list. setIncludes(0,
     * ...) places the include inside view 0 and maps it to slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES.setIncludes(0,
            new String[] {"layout_fragment_dialog_toolbar_v2"},
            new int[] {1},
            new int[] {R.layout.layout_fragment_dialog_toolbar_v2});
        VIEW_ID_MAP = new SparseIntArray();
        // The list is found by its id rather than by a binding tag, and is stored in slot 2.
        VIEW_ID_MAP.put(R.id.drawer_list, 2);
    }

    public DrawerListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }

    private DrawerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; the included binding is local field id 0.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[2]
            , (ChatInfoBinding) bindings[1]
            );
        // Registers the included binding, set by the superclass, as a child so that its rebinds
        // are driven from this binding.
        setContainedBinding(includedBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tag on the root so the view is not treated as bound again.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks the initial full rebind. Bit 0x1 is added in onChangeModel.
            mDirtyFlags = 0x2L;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeModel((ChatInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ChatInfoBinding Model, int fieldId) {
        // Field id 0 means every property of the included binding changed. Other ids are ignored
        // and return false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before forwarding, so a change reported meanwhile
            // sets a fresh flag for the next pass.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(includedBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no binding variables, so every id is rejected.
        return false;
    }
}
