/*
 * Data binding for a channel member list layout that maps view ids to slots and passes the found
 * views to the ContactListBinding2 constructor. It binds no variables and observes no fields, so
 * its dirty-flag handling only tracks whether a rebind is pending, and executeBindings just clears
 * it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class ChannelMemberListBinding extends ContactListBinding2 {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final FrameLayout rootLayout;

    static {
        // These are the slot numbers used by mapBindings, and slot 0 is the root FrameLayout. The
        // indices must match the bindings[] casts in the three-argument constructor.
        sViewsWithIds.put(R.id.empty_view_LL, 1);
        sViewsWithIds.put(R.id.search_result_none, 2);
        sViewsWithIds.put(R.id.search_empty_image, 3);
        sViewsWithIds.put(R.id.search_empty_text, 4);
        sViewsWithIds.put(R.id.search_empty_text_sub, 5);
        sViewsWithIds.put(R.id.empty_filter_button, 6);
        sViewsWithIds.put(R.id.member_count, 7);
        sViewsWithIds.put(R.id.textViewAdd, 8);
        sViewsWithIds.put(R.id.addAppDirectoryView, 9);
        sViewsWithIds.put(R.id.memberListRecyclerView, 10);
        sViewsWithIds.put(R.id.loading_view, 11);
    }

    public ChannelMemberListBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 12 covers the root at slot 0 plus the eleven ids registered above, and
        // bindings[11] is read in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }


    public ChannelMemberListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout for that id; slot 9
        // (addAppDirectoryView) is passed as a plain View.
        super(bindingComponent, root, 0, (View) bindings[9], (TextView) bindings[6], (LinearLayout) bindings[1], (CustomLoadingView) bindings[11], (TextView) bindings[7], (RecyclerView) bindings[10], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[8]);
        this.mDirtyFlags = -1;
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag stores the binding's own tag on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit, so hasPendingBindings reports true until executeBindings
            // resets it to 0.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
