/*
 * Data binding for a screen with an app bar, a toolbar holding close, title and directory
 * controls, a web view and a loading view. mapBindings fills an array of views by slot, and the
 * second constructor hands those views to the base binding. No variables or observable fields are
 * bound, so the dirty flag only records whether a rebind is pending: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class ActivityWebViewBinding extends WebViewLayoutBinding {
    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills. Slot 0 is
     * taken by the root layout, so these ids use slots 1 to 7.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.toolbar_close_btn, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.toolbar_app_directory_btn, 5);
        sViewsWithIds.put(R.id.webView, 6);
        sViewsWithIds.put(R.id.loading_view, 7);
    }
    
    @NonNull
    public final RelativeLayout rootLayout;
    
    /**
     * Starts with every bit set, so a pending rebind is reported even before invalidateAll runs.
     */
    public long mDirtyFlags = -1L;
    
    public ActivityWebViewBinding(DataBindingComponent bindingComponent, View v) {
        // The count 8 covers the root at index 0 plus the seven ids registered above.
        this(bindingComponent, v, ViewDataBinding.mapBindings(bindingComponent, v, 8, sIncludes, sViewsWithIds));
    }
    
    public ActivityWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange never has a
        // field to react to and returns false.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (CustomLoadingView) bindings[7]
            , (Toolbar) bindings[2]
            , (ImageButton) bindings[5]
            , (ImageButton) bindings[3]
            , (TextView) bindings[4]
            , (WebView) bindings[6]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root view's tag so that setRootTag can then mark the root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings call.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because this binding has no variables that need their own
                // dirty bits.
                mDirtyFlags = 1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so executing only clears the state that hasPendingBindings
            // reports.
            mDirtyFlags = 0;
        }
    }
}
