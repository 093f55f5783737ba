/*
 * Concrete data binding for the reply-message screen layout. The static block names two included
 * layouts and maps view ids to slots 4 to 18. The short constructor has
 * ViewDataBinding.mapBindings fill a 19-slot array from the root view, and the long constructor
 * passes those slots, cast to their view types, to the parent in a fixed order. The two included
 * bindings are observed as local fields 0 and 1. mDirtyFlags records what needs rebinding: 0x1 for
 * field 0, 0x2 for field 1 and 0x4 for a full invalidate. executeBindings clears the flags and
 * runs both included bindings.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class ReplyMessageActivityBinding extends AbstractContactProfileBinding {
    /**
     * Sized to the same 19 slots that mapBindings fills.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(19);
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, so every bit reads dirty until invalidateAll in the constructor sets the flags
     * to 0x4.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    public ReplyMessageActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public ReplyMessageActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two cases in onFieldChange.
        // Each slot index must match the cast applied to it.
        super(bindingComponent, root, 2
                , (ImageView) bindings[9]
                , (ConstraintLayout) bindings[5]
                , (CollapsingToolbarLayout) bindings[13]
                , (CoordinatorLayout) bindings[11]
                , (AppCompatImageButton) bindings[6]
                , (PreviewCardBinding) bindings[2]
                , (LinearLayoutForPinch) bindings[10]
                , (BaseLayoutBinding) bindings[3]
                , (CustomLoadingView) bindings[18]
                , (TextView) bindings[17]
                , (Toolbar) bindings[1]
                , (LinearLayout) bindings[14]
                , (AppBarLayout) bindings[12]
                , (TextView) bindings[15]
                , (ConstraintLayout) bindings[0]
                , (RecyclerView) bindings[16]
                , (TextView) bindings[7]
                , (Toolbar) bindings[4]
                , (TextView) bindings[8]
        );
        // Links each included binding to this one, so that their rebind requests go through this
        // binding.
        setContainedBinding(allDayScheduleBinding);
        setContainedBinding(shimmerBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find these two views.
        this.toolbarContainer.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // The progress layout included under slot 0 fills slot 3, and the collapsed parent layout
        // included under slot 1 fills slot 2. These are the BaseLayoutBinding and
        // PreviewCardBinding passed to the parent.
        sIncludes.setIncludes(0, new String[]{"load_message_progress_layout"}, new int[]{3}, new int[]{R.layout.load_message_progress_layout});
        sIncludes.setIncludes(1, new String[]{"activity_reply_message_parent_collapsed"}, new int[]{2}, new int[]{R.layout.activity_reply_message_parent_collapsed});

        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot that mapBindings fills. For example, R.id.rv_channel_chat goes
        // to slot 16, which the constructor casts to RecyclerView.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.fragment_dialog_header, 5);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 6);
        sViewsWithIds.put(R.id.textViewDialogFragementTitle, 7);
        sViewsWithIds.put(R.id.toolbar_view_in_channel, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.ll_for_pinch, 10);
        sViewsWithIds.put(R.id.htab_maincontent, 11);
        sViewsWithIds.put(R.id.parent_message_container_appbar, 12);
        sViewsWithIds.put(R.id.htab_collapse_toolbar, 13);
        sViewsWithIds.put(R.id.parent_message_container, 14);
        sViewsWithIds.put(R.id.reply_list_header, 15);
        sViewsWithIds.put(R.id.rv_channel_chat, 16);
        sViewsWithIds.put(R.id.no_data_text, 17);
        sViewsWithIds.put(R.id.loading_view, 18);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are pending if any dirty bit is set here or if either included binding has
            // pending work of its own. The flag is read under the same lock that the change
            // handlers use when they set bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (allDayScheduleBinding.hasPendingBindings()) {
            return true;
        }
        if (shimmerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x4, then invalidates both included bindings before
            // requesting a rebind.
            mDirtyFlags = 0x4L;
        }
        allDayScheduleBinding.invalidateAll();
        shimmerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the shimmer binding and field 1 is the all-day schedule binding; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeShimmer((BaseLayoutBinding) object, fieldId);
            case 1 :
                return onChangeAllDaySchedule((PreviewCardBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeShimmer(BaseLayoutBinding Shimmer, int fieldId) {
        // Only field id 0 marks this binding dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeAllDaySchedule(PreviewCardBinding AllDaySchedule, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the included bindings run, so any change reported during
            // that run sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(allDayScheduleBinding);
        ViewDataBinding.executeBindingsOn(shimmerBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted; setting any variable returns false.
        return false;
    }
}
