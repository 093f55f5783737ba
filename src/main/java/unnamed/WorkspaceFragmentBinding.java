/*
 * Data binding for a workspace fragment layout that has no bound variables. A static table maps
 * six view ids to slots in the bindings array, and the constructor passes the typed views from
 * those slots to the base class. dirtyFlags records whether a rebind is pending, and since no
 * variables or observed fields exist, executeBindings only clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class WorkspaceFragmentBinding extends AbstractTodoBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1–6 index the bindings array read in the three-argument constructor, and slot 0 holds
     * the root layout. That makes seven slots in all, which is the count given to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings is true from construction until the first
     * executeBindings. invalidateAll sets the flag to 1 and executeBindings resets it to 0, always
     * under a lock on this.
     */
    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.toolbar_work_space_name, 4);
        sViewsWithIds.put(R.id.webView, 5);
        sViewsWithIds.put(R.id.loading_view, 6);
    }

    public WorkspaceFragmentBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    public WorkspaceFragmentBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Each cast must match the slot table: slot 3 is iv_back and is cast to ImageButton, and
        // slot 5 is webView and is cast to WebView.
        super(dataBindingComponent, view, 0, (AppBarLayout) bindings[1], (ImageButton) bindings[3], (CustomLoadingView) bindings[6], (Toolbar) bindings[2], (TextView) bindings[4], (WebView) bindings[5]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root layout's tag is cleared before setRootTag tags the bound view.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Marks the binding dirty and requests the first rebind, which ends in executeBindings
        // clearing the flag.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
