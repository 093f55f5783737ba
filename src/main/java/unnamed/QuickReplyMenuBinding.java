/*
 * Binds the quick reply menu layout. Thirteen view slots are mapped from the root and handed to
 * ScheduledVChatBinding: slot 0 is the root layout, slot 1 an included empty-state layout and
 * slots 2 to 12 views found by id. The class declares no variables of its own. Its dirty flags
 * track only the included empty-state binding, whose changes mark this binding for rebinding and
 * whose bindings run from executeBindings.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class QuickReplyMenuBinding extends ScheduledVChatBinding {
    /**
     * Root slot 0 includes layout_quick_reply_message_empty_view, which fills slot 1.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps view ids to binding slots 2 to 12 for mapBindings.
     */
    public static final SparseIntArray viewsWithIds;

    /**
     * Views are taken from the mapped array by slot index; the 1 is the number of observed local
     * fields, which is only the empty-state binding at field 0.
     */
    public QuickReplyMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                1,
                (ImageView) bindings[6],
                (ImageButton) bindings[4],
                (ConstraintLayout) bindings[3],
                (View) bindings[8],
                (LayoutBindingBase2) bindings[1],
                (TextView) bindings[5],
                (Toolbar) bindings[2],
                (RecyclerView) bindings[11],
                (FrameLayout) bindings[12],
                (TextView) bindings[10],
                (TextView) bindings[9],
                (ImageView) bindings[7]
        );
        // Registers the included binding as a child, so its lifecycle and rebinding follow this
        // binding.
        setContainedBinding(this.emptyState);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root layout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        includedLayouts.setIncludes(0, new String[]{"layout_quick_reply_message_empty_view"}, new int[]{1}, new int[]{com.lansabex.squaremessenger.R.layout.layout_quick_reply_message_empty_view});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.menu_list_toolbar, 2);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.base_toolbar, 3);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.back_icon, 4);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.memo_text, 5);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.add_message, 6);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.view_more, 7);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.divider, 8);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_note, 9);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_count, 10);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.quic_reply_msg_list, 11);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.quick_reply_setting_fragment_container, 12);
    }

    public final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a change in the empty view model and bit 0x2 a full invalidation; the initial
     * -1 sets every bit until the constructor's invalidateAll sets it to 0x2.
     */
    public long dirtyFlags = -1L;

    public QuickReplyMenuBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending when either this binding or the included empty-state binding has work.
        if (emptyState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0, the empty-state binding, is observed; other ids return
                // false.
                return onChangeEmptyViewModel((LayoutBindingBase2) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeEmptyViewModel(LayoutBindingBase2 EmptyViewModel, int fieldId) {
        // Only field id 0 of the empty view model sets the dirty bit.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before any work, so a change raised during the pass
            // stays set for the next one.
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(emptyState);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, since no variables are declared.
        return false;
    }
}
