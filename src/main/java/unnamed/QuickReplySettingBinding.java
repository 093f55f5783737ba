/*
 * Binds a quick-reply settings layout whose root ConstraintLayout holds a toolbar include and a
 * LinearLayout with two more includes, plus a divider and a fragment container. The static tables
 * map these into a seven-slot bindings array, which the constructor hands to ListPanelBinding.
 * Three local fields, one per included binding, are tracked by bits in mDirtyFlags.
 * executeBindings clears the flags and runs each included binding, and the layout declares no
 * variables of its own.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class QuickReplySettingBinding extends ListPanelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 (root) includes the toolbar at slot 2, and slot 1 (the content layout) includes
        // two layouts at slots 3 and 4. Slots 5 and 6 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"layout_common_toolbar"}, new int[]{2},
                new int[]{R.layout.layout_common_toolbar});
        sIncludes.setIncludes(1, new String[]{"layout_selection_item_2_right_text",
                        "layout_setting_arrow_selection_title_only"}, new int[]{3, 4},
                new int[]{R.layout.layout_selection_item_2_right_text, R.layout.layout_setting_arrow_selection_title_only});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.quick_reply_setting_fragment_container, 6);
    }

    /**
     * Starts at -1 with all bits set, so hasPendingBindings is true before the first
     * executeBindings. Bits 0x1, 0x2 and 0x4 mark the included bindings as changed, and
     * invalidateAll sets 0x8.
     */
    public long mDirtyFlags = -1L;

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout contentLayout;

    public QuickReplySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public QuickReplySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the local field count, matching the three cases in onFieldChange. The casts
        // must agree with the slots declared in the static tables.
        super(bindingComponent, root, 3
                , (View) bindings[5]
                , (MemberRowBinding) bindings[4]
                , (MemberListBinding) bindings[3]
                , (FrameLayout) bindings[6]
                , (ToolbarBinding3) bindings[2]
        );
        setContainedBinding(this.listHeader);
        setContainedBinding(this.memberList);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setContainedBinding(this.emptyView);
        // Ties the root view to this binding; invalidateAll then schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0, 1 and 2 set bits 0x1, 0x2 and 0x4; any other id is ignored and returns
        // false.
        switch (localFieldId) {
            case 0: {
                return onChangeToolbar((MemberListBinding) object, fieldId);
            }
            case 1: {
                return onChangeSelectionItem((ToolbarBinding3) object, fieldId);
            }
            case 2: {
                return onChangeSettingItem((MemberRowBinding) object, fieldId);
            }
        }
        return false;
    }

    public final boolean onChangeToolbar(MemberListBinding ToolbarObject, int fieldId) {
        // Only fieldId 0 marks the field dirty; any other field id returns false and leaves the
        // flags unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeSelectionItem(ToolbarBinding3 SelectionItemObject, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeSettingItem(MemberRowBinding SettingItemObject, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the included bindings run, so a change raised while
            // they execute sets a bit that survives.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.emptyView);
        ViewDataBinding.executeBindingsOn(this.memberList);
        ViewDataBinding.executeBindingsOn(this.listHeader);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding's own flags are checked first, then each included binding, so a pending
        // change in any of them reports true.
        if (this.emptyView.hasPendingBindings()) {
            return true;
        }
        if (this.memberList.hasPendingBindings()) {
            return true;
        }
        if (this.listHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, replacing any earlier bits with 0x8 before
            // invalidating the children and requesting a rebind.
            mDirtyFlags = 0x8L;
        }
        this.emptyView.invalidateAll();
        this.memberList.invalidateAll();
        this.listHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is rejected with false.
        return false;
    }
}
