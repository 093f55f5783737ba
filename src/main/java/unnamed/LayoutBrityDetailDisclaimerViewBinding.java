/*
 * Hands the web view, the two titles and the loading view to DetailDisclaimerBinding and keeps the
 * root LinearLayout in this class as rootLayout. The constructor maps and casts the views, then
 * calls invalidateAll. setActivity stores the activity in the inherited field and requests a
 * rebind. executeBindings reads no field, so every rebind only sets the flag to zero.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDetailDisclaimerActivity;
import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_brity_detail_disclaimer_view: the disclaimer web view under a title and a
 * header title, with a loading view.
 */
public class LayoutBrityDetailDisclaimerViewBinding extends DetailDisclaimerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 4. Slot 0 is the root, which mapBindings finds by its tag, not by an
        // id.
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.header_title, 3);
        sViewsWithIds.put(R.id.loading_view, 4);
    }

    public LayoutBrityDetailDisclaimerViewBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LayoutBrityDetailDisclaimerViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (CustomLoadingView) bindings[4]
            );
        // The superclass constructor takes only slots 1 to 4, so the root is held in this class.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);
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
    public void setActivity(BrityDetailDisclaimerActivity activity) {
        this.activity = activity;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every id; the activity reaches this binding only through setActivity.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag goes -1, then 1 from the constructor, then 0 here.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
