/*
 * Binds a workspace details fragment layout. It maps the inflated view tree into a 15-slot array,
 * hands the views to the base class, and tracks one included layout. Bits in mDirtyFlags record
 * pending work: invalidateAll sets them and requests a rebind, onFieldChange marks changes
 * reported by the included binding, and executeBindings clears them and rebinds the included
 * binding. No variables are accepted, so the included binding is the only thing this class
 * rebinds.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class FragmentWorkspaceDetailsBinding extends FragmentBindingBase {

    /**
     * Declares one included layout, placed in slot 1 under the root at slot 0. The 15 is the total
     * slot count and must match the count passed to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. These are slots 2 to 14; slot 0 is the
     * root and slot 1 is the included layout.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set (-1) until the constructor calls invalidateAll. Bit 0x1 marks a
     * change reported by the included binding, and bit 0x2 marks a full invalidation.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"layout_fragment_dialog_toolbar"}, new int[]{1}, new int[]{R.layout.layout_fragment_dialog_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 2);
        sViewsWithIds.put(R.id.imageViewWorkspaceAbbreviation, 3);
        sViewsWithIds.put(R.id.me_view_container, 4);
        sViewsWithIds.put(R.id.btn_edit_ws_icon, 5);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviation, 6);
        sViewsWithIds.put(R.id.name_ll, 7);
        sViewsWithIds.put(R.id.cl_name, 8);
        sViewsWithIds.put(R.id.ic_info, 9);
        sViewsWithIds.put(R.id.textViewName, 10);
        sViewsWithIds.put(R.id.btn_edit_ws_name, 11);
        sViewsWithIds.put(R.id.textViewDescription, 12);
        sViewsWithIds.put(R.id.view, 13);
        sViewsWithIds.put(R.id.workspace_details_info_list, 14);
    }

    public FragmentWorkspaceDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view once and fills the 15-slot array using sIncludes and
        // sViewsWithIds. That array then feeds the constructor below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public FragmentWorkspaceDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 lets the base observe a single field, the included binding at local id 0.
        // Each cast relies on its slot holding that view type; a mismatch throws
        // ClassCastException.
        super(bindingComponent, root, 1, (ImageView) bindings[5], (ImageView) bindings[11],
                (ConstraintLayout) bindings[8], (TextView) bindings[9], (ImageView) bindings[3],
                (DeptItemBinding) bindings[1], (FrameLayout) bindings[4], (ConstraintLayout) bindings[7],
                (TextView) bindings[12], (TextView) bindings[10], (TextView) bindings[6],
                (ConstraintLayout) bindings[2], (View) bindings[13], (RecyclerView) bindings[14]);
        setContainedBinding(toolbar);
        rootLayout = (ConstraintLayout) bindings[0];
        // The layout tag is cleared, and setRootTag then stores this binding on the root view, so
        // the binding can be found from that view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The lock guards only the read of the flags; the included binding is asked about its own
        // pending work outside it.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced with the invalidation bit rather than OR-ed into it. The
            // included binding is invalidated too before the rebind is scheduled.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only observed field. Any other id is ignored and reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeIncludedModel((DeptItemBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeIncludedModel(DeptItemBinding IncludedModel, int fieldId) {
        // Only field id 0 marks this binding dirty; every other field id returns false.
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
            // The flags are cleared before rebinding, so a change that arrives during the pass
            // sets them again.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This binding has no layout variables, so every variable id is rejected.
        return false;
    }
}
