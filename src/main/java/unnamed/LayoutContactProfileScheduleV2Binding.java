/*
 * Passes the fragment container, the schedule list and the loading view to FragmentScheduleBinding
 * and keeps the root LinearLayout here as rootLayout. The constructor maps four slots, casts them
 * and calls invalidateAll. The flag then moves between 1 and 0 with invalidateAll and
 * executeBindings.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

/**
 * Binding of layout_contact_profile_schedule_v2, with no variables and no observed fields: the
 * views are plain lookups.
 */
public class LayoutContactProfileScheduleV2Binding extends FragmentScheduleBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contact_profile_fragment_container, 1);
        sViewsWithIds.put(R.id.schedule_list, 2);
        sViewsWithIds.put(R.id.loading_view, 3);
    }

    public final LinearLayout rootLayout;
    /**
     * The int -1 widens to a long with every bit set, so the binding reads as pending until its
     * first executeBindings.
     */
    public long mDirtyFlags = -1;

    public LayoutContactProfileScheduleV2Binding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public LayoutContactProfileScheduleV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (CustomLoadingView) bindings[3]
        );
        // The superclass takes only slots 1 to 3, so the root is held in this class. Its tag is
        // then cleared so the view's tag is free for other use.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resets the flag that hasPendingBindings reads.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
