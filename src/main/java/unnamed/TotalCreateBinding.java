/*
 * Binds a coordinator-layout screen with seven id-tagged views, handing them to
 * TotalCreateBindingBase and keeping the root in mboundView0. The binding has no variables or
 * observed fields: setVariable and onFieldChange always return false. The dirty flags only record
 * that a rebind is pending, and executeBindings clears them.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class TotalCreateBinding extends TotalCreateBindingBase  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, so hasPendingBindings reports true even before invalidateAll runs.
     */
    public long mDirtyFlags = -1L;

    static {
        // Index 0 is reserved for the root, so the views take indexes 1 through 7 and mapBindings
        // is given eight slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.appbar_layout, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_selected_member_list_view, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.total_create_search_edit_text, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_total_create, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tab_layout_total_create, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.total_create_viewpager, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.loading_view, 7);
    }
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public TotalCreateBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public TotalCreateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (com.lansabex.knox.main.widget.CustomLoadingView) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (com.lansabex.common.main.view.CommonTabLayout) bindings[5]
                , (com.lansabex.common.main.view.CommonToolbar) bindings[4]
                , (com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText) bindings[3]
                , (androidx.viewpager.widget.ViewPager) bindings[6]
        );
        // The root is taken from slot 0, and its tag is cleared after mapBindings has used it.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 1 and requests a rebind, which here only resets the flags to 0.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
