/*
 * Data-binding class for a LinearLayout root whose TextView with id subtitle is passed to
 * AbstractTextViewBinding. The layout has no variables, so binding only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ContactSubtitleBinding extends AbstractTextViewBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.subtitle to slot 1 of the bindings array; slot 0 holds the root LinearLayout.
     */
    public static final SparseIntArray sViewsWithIds;
    
    public final LinearLayout mboundView0;
    
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;
    
    static {
        SparseIntArray sparseintarray = new SparseIntArray();
        sViewsWithIds = sparseintarray;
        sparseintarray.put(R.id.subtitle, 1);
    }
    
    public ContactSubtitleBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: the root and the subtitle view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    
    public ContactSubtitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the single dirty bit and asks the framework to run executeBindings again.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
    
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, because the layout declares no variables to accept.
        return false;
    }
}
