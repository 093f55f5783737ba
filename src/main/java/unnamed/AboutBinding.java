/*
 * Binds an about screen whose root FrameLayout holds a toolbar include and a LinearLayout with
 * four included rows of the same layout, plus eight views found by id. The constructor maps the
 * inflated tree into a 16-slot array, hands the slots to the superclass and registers the five
 * included bindings as contained bindings. Dirty state lives in mDirtyFlags, with one bit per
 * include and one full-refresh bit. invalidateAll, hasPendingBindings and executeBindings each
 * also act on all five includes, so rebinding this screen also rebinds its toolbar and rows. No
 * layout variables are accepted.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class AboutBinding extends LifecycleDeregisterBinding {

    /**
     * Describes the include tags: the view in slot 1 contains the toolbar layout bound into slot
     * 3, and the view in slot 2 contains four copies of one row layout bound into slots 4 to 7.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 8 to 15, so with the root in slot 0 and the includes in slots 1 to 7,
     * each of the 16 slots has one owner.
     */
    public static final SparseIntArray sViewsWithIds;

    public final LinearLayout linearRoot;

    public final FrameLayout frameRoot;


    /**
     * Bits 0x1 to 0x10 each mark a change in one included binding and are set by the onChange
     * methods; 0x20 marks a full refresh. The initial -1 sets every bit until the constructor's
     * invalidateAll replaces it with 0x20.
     */
    public long mDirtyFlags = -1L;


    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, new String[] {"layout_common_toolbar"}, new int[] {3}, new int[] {R.layout.layout_common_toolbar});
        sIncludes.setIncludes(2, new String[] {"layout_selection_item_1_right_arrow", "layout_selection_item_1_right_arrow", "layout_selection_item_1_right_arrow", "layout_selection_item_1_right_arrow"},
                new int[] {4, 5, 6, 7}, new int[] {R.layout.layout_selection_item_1_right_arrow,
                        R.layout.layout_selection_item_1_right_arrow,
                        R.layout.layout_selection_item_1_right_arrow,
                        R.layout.layout_selection_item_1_right_arrow});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.logo, 9);
        sViewsWithIds.put(R.id.current_ver, 10);
        sViewsWithIds.put(R.id.btn_update, 11);
        sViewsWithIds.put(R.id.copyright, 12);
        sViewsWithIds.put(R.id.service_info_divider, 13);
        sViewsWithIds.put(R.id.fragment_container, 14);
        sViewsWithIds.put(R.id.loadingView, 15);
    }

    public AboutBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 16 covers slots 0 to 15 as used by sIncludes and sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public AboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable local fields, one per included binding, matching cases
        // 0 to 4 in onFieldChange; the other arguments pick views out of the mapped slots.
        super(bindingComponent, root, 5
                , (android.widget.Button) bindings[11]
                , (ToolbarBinding3) bindings[3]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (android.view.View) bindings[8]
                , (android.widget.FrameLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[1]
                , (ItemBindingBase) bindings[7]
                , (ItemBindingBase) bindings[6]
                , (ItemBindingBase) bindings[5]
                , (ItemBindingBase) bindings[4]
                , (CustomLoadingView) bindings[15]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[13]
        );
        // Registering each include as a contained binding routes the child's rebind requests
        // through this binding.
        setContainedBinding(toolbarBinding);
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        this.deviceListContainer.setTag(null);
        setContainedBinding(firstItemLayout);
        setContainedBinding(secondItemLayout);
        setContainedBinding(thirdItemLayout);
        setContainedBinding(fourthItemLayout);
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.linearRoot = (LinearLayout) bindings[2];
        this.linearRoot.setTag(null);
        // Stores this binding on the root view so it can be retrieved from the view later.
        setRootTag(root);
        // Runs once at construction so the first frame gets a full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any per-include bits set earlier are replaced by the
            // full-refresh bit; the includes are invalidated separately below.
            mDirtyFlags = 0x20L;
        }
        toolbarBinding.invalidateAll();
        fourthItemLayout.invalidateAll();
        thirdItemLayout.invalidateAll();
        secondItemLayout.invalidateAll();
        firstItemLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are checked first under the lock; only when they are clear
            // are the five includes checked, stopping at the first one with pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (fourthItemLayout.hasPendingBindings()) {
            return true;
        }
        if (thirdItemLayout.hasPendingBindings()) {
            return true;
        }
        if (secondItemLayout.hasPendingBindings()) {
            return true;
        }
        if (firstItemLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are not in row order: 0 is the toolbar, 1 and 2 are the third and fourth
        // rows, and 3 and 4 are the first and second. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarBinding3) object, fieldId);
            case 1 :
                return onChangeItemThree((ItemBindingBase) object, fieldId);
            case 2 :
                return onChangeItemFour((ItemBindingBase) object, fieldId);
            case 3 :
                return onChangeItemOne((ItemBindingBase) object, fieldId);
            case 4 :
                return onChangeItemTwo((ItemBindingBase) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeToolbar(ToolbarBinding3 Toolbar, int fieldId) {
        // Only fieldId 0 sets the bit and returns true. Any other field id returns false, so no
        // rebind follows from it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeToolbar, setting bit 0x2; the three methods below use 0x4, 0x8 and
     * 0x10.
     */
    public final boolean onChangeItemThree(ItemBindingBase ItemThree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemFour(ItemBindingBase ItemFour, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemOne(ItemBindingBase ItemOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemTwo(ItemBindingBase ItemTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the includes execute, so a change reported while they run
            // sets a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarBinding);
        executeBindingsOn(fourthItemLayout);
        executeBindingsOn(thirdItemLayout);
        executeBindingsOn(secondItemLayout);
        executeBindingsOn(firstItemLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }
}
