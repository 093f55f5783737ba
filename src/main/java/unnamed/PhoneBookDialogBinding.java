/*
 * Data-binding class for the phone-book dialog layout, which includes an empty-search layout.
 * Static tables map the layout's views into binding slots 0 to 9, and the constructor hands those
 * slots to SearchBoxBinding in a fixed order. mDirtyFlags uses bit 0x1 for changes in the included
 * binding and bit 0x2 for a full invalidation. executeBindings clears the flags and rebinds only
 * the included layout, since setVariable accepts no variables.
 */
package unnamed;

import android.view.View;

import com.lansabex.squaremessenger.R;

public class PhoneBookDialogBinding extends SearchBoxBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots in all: slot 0, the root, includes approver_empty_search, which binds into
        // slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"approver_empty_search"}, new int[]{1}, new int[]{com.lansabex.squaremessenger.R.layout.approver_empty_search});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array; the casts in the three-argument
        // constructor read the same indexes, so both must change together.
        sViewsWithIds.put(R.id.fragment_dialog_header, 2);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 3);
        sViewsWithIds.put(R.id.textViewTitle, 4);
        sViewsWithIds.put(R.id.tv_Ok, 5);
        sViewsWithIds.put(R.id.cl_search_view, 6);
        sViewsWithIds.put(R.id.editTextSearch, 7);
        sViewsWithIds.put(R.id.view6, 8);
        sViewsWithIds.put(R.id.rv_phone_book_list, 9);
    }
    public long mDirtyFlags = -1L;
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PhoneBookDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public PhoneBookDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument 1 is the count of observed local fields, matching the single local field
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.lansabex.mysinglesquare.widget.SearchBoxClearableEditTextV2) bindings[7]
            , (ViewModelBindingBase) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[8]
            );
        this.setContainedBinding(includedBinding);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first rebind as soon as the binding is built.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so hasPendingBindings stays true until both
        // have been rebound.
        includedBinding.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
    public boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedLayoutBinding(
                    (ViewModelBindingBase) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeIncludedLayoutBinding(
        ViewModelBindingBase IncludedLayout, int fieldId) {
        // Only field id 0 of the included binding sets the 0x1 bit; any other field id returns
        // false and leaves the flags alone.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0x0L;
        }
        executeBindingsOn(includedBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
