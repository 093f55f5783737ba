/*
 * Casts the ten views of the read-count screen, root CoordinatorLayout included, and passes them
 * all to TabbedPagerBinding, which holds every view field. This class keeps only mDirtyFlags and
 * the ViewDataBinding overrides. invalidateAll sets the flag to 1 and requests a rebind,
 * executeBindings sets it to 0, and hasPendingBindings reports whether it is non-zero.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_channel_read_count: the read and unread member tabs of a channel message
 * under a toolbar with title and action button. It binds no variables, so a rebind only clears the
 * dirty flags.
 */
public class LayoutChannelReadCountBinding extends TabbedPagerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set so a fresh binding is pending; the constructor's invalidateAll
     * then sets it to 1.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 9 in the bindings array. Slot 0 is the root, located by its tag.
        sViewsWithIds.put(R.id.toolbar_title, 1);
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.tabLayout, 3);
        sViewsWithIds.put(R.id.toolbar_divider, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.toolbar_more, 7);
        sViewsWithIds.put(R.id.viewPager, 8);
        sViewsWithIds.put(R.id.toolbar_container, 9);
    }

    public LayoutChannelReadCountBinding(DataBindingComponent bindingComponent, View root) {
        // 10 slots: the highest id slot, 9, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public LayoutChannelReadCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at slot 0 is passed to the superclass like the other views. Each cast must
        // match the view type declared for that id, or it throws ClassCastException.
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[0]
            , (TextView) bindings[1]
            , (AppBarLayout) bindings[2]
            , (TabLayout) bindings[3]
            , (View) bindings[4]
            , (LinearLayout) bindings[5]
            , (Toolbar) bindings[6]
            , (ImageButton) bindings[7]
            , (CustomViewPager) bindings[8]
            , (ConstraintLayout) bindings[9]
            );
        ((CoordinatorLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Forces the first rebind even though no variable was set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the writers, so a flag changed on another thread is seen here.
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
