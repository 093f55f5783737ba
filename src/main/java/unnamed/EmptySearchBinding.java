/*
 * Data binding for an empty-search layout with six mapped views and no variables or bound
 * expressions. The constructor maps the views, clears one view's tag, ties the binding to the root
 * and invalidates; executeBindings only resets the dirty flags, so a rebind changes nothing on
 * screen.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class EmptySearchBinding extends EmptySearchViewModel  {
    
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1, all bits set, makes hasPendingBindings report true until the first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots 1 to 5 are found by id; slot 0 is the ScrollView cast in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_empty_view, 1);
        sViewsWithIds.put(R.id.msgbox_empty_image, 2);
        sViewsWithIds.put(R.id.empty_view_title, 3);
        sViewsWithIds.put(R.id.empty_view_description, 4);
        sViewsWithIds.put(R.id.tv_search_with_new_keyword, 5);
    }

    public EmptySearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only whether the flags are nonzero matters here, since executeBindings reads no
                // bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }

    public EmptySearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindUris) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindUris[1]
            , (TextView) bindUris[4]
            , (TextView) bindUris[3]
            , (ImageView) bindUris[2]
            , (ScrollView) bindUris[0]
            , (TextView) bindUris[5]
            );
        
        loadingDialog.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false and nothing is stored.
        return false;
    }
}
