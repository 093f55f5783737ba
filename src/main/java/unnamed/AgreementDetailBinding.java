/*
 * Binds a layout holding a root frame, a content layout, a web view, a loading view and one
 * included header layout, whose binding the superclass holds as toolbar. mDirtyFlags, guarded by
 * synchronizing on this, records pending work. invalidateAll overwrites it, a change on observed
 * field 0 ORs in 0x1, and executeBindings clears it and runs the included binding's own pass. No
 * variables are bound.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class AgreementDetailBinding extends WebViewLoadingBinding {
    /**
     * Five view slots in all. The include is registered inside slot 1 and placed in slot 2, the
     * two id lookups fill slots 3 and 4, and slot 0 is the root frame.
     */
    public static final ViewDataBinding.IncludedLayouts BINDING_INCLUDES = new ViewDataBinding.IncludedLayouts(5);
    public static final SparseIntArray VIEW_IDS;

    /**
     * Starts with every bit set, and the constructor's invalidateAll call replaces it with 2.
     */
    public long mDirtyFlags = -1L;
    public final FrameLayout rootFrame;
    public final LinearLayout contentLayout;

    static {
        BINDING_INCLUDES.setIncludes(1, new String[]{"activity_actionbar_header"}, new int[]{2}, new int[]{R.layout.activity_actionbar_header});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.agreement_detail_web_view, 3);
        VIEW_IDS.put(R.id.loading_view, 4);
    }

    public AgreementDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, BINDING_INCLUDES, VIEW_IDS));
    }

    public AgreementDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, index 0, which onFieldChange routes to onChangeViewState.
        super(bindingComponent, root, 1, (WebView) bindings[3], (LayoutBubbleBinding) bindings[2],
                (CustomLoadingView) bindings[4]);
        setContainedBinding(toolbar);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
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
        // A pending included binding also counts, so this returns true even when only the header
        // is dirty.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int index, Object object, int fieldId) {
        switch (index) {
            case 0:
                return onChangeViewState((LayoutBubbleBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewState(LayoutBubbleBinding object, int fieldId) {
        // Only field id 0 marks this binding dirty; any other id is reported as unhandled.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing before the pass means a change reported during it sets a fresh bit rather
            // than being wiped.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so every id is rejected.
        return false;
    }
}
