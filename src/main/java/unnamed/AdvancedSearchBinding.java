/*
 * Binds the advanced search layout. The views are collected once through the data binding view map
 * and passed to the ListLoadingBinding constructor, and this class adds only the root
 * ConstraintLayout. There are no binding variables, so setVariable rejects every id and a rebind
 * only clears the dirty flag. The constructor marks everything dirty and requests a rebind, which
 * leads to executeBindings resetting the flag to zero.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class AdvancedSearchBinding extends ListLoadingBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Slots 0 and 1, the root layout
     * and the scroll view, have no entry here.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, so every bit is set. invalidateAll sets it to 1, executeBindings clears it,
     * and hasPendingBindings reports any nonzero value as pending.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.go_advanced_search_layout, 2);
        sViewsWithIds.put(R.id.go_advanced_search_icon, 3);
        sViewsWithIds.put(R.id.detail_search_text, 4);
        sViewsWithIds.put(R.id.ic_arrow_search_iv, 5);
        sViewsWithIds.put(R.id.ws_list, 6);
        sViewsWithIds.put(R.id.loading_view, 7);
    }

    public AdvancedSearchBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Array size 8 covers slots 0 through 7: the six ids listed in sViewsWithIds plus slots 0
        // and 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, AdvancedSearchBinding.sIncludes, AdvancedSearchBinding.sViewsWithIds));
    }

    public AdvancedSearchBinding(final DataBindingComponent searchWsBinding, final View root, final Object[] array) {
        super(searchWsBinding, root, 0, (TextView) array[4], (NestedScrollView) array[1], (ImageView) array[3], (ConstraintLayout) array[2], (ImageView) array[5], (CustomLoadingView) array[7], (RecyclerView) array[6]);
        // Clears the tags on the scroll view and root layout once their slots are taken, then tags
        // the root as belonging to this binding.
        this.scrollView.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag((Object) null);
        setRootTag(root);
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
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
