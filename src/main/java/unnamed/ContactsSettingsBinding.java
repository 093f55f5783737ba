/*
 * Data binding for a contacts settings screen with 14 binding slots: a root frame, three linear
 * containers, four included sub-layouts and six plain views. The constructor maps the slots,
 * registers the included bindings as children, clears the mapping tags and invalidates everything.
 * Changes are tracked as bits in mDirtyFlags, with one bit for each child's change handler plus
 * 0x10 for a full invalidation. executeBindings clears the flags and delegates all work to the
 * children, since no variables are bound here.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ContactsSettingsBinding extends ContentPanelBinding {
    /**
     * Each setIncludes call names a container slot, the layouts included in it, the slots they
     * fill and their layout ids: slot 1 holds the toolbar in slot 4, slot 2 holds an arrow item in
     * slot 7, and slot 3 holds a right-text item in slot 5 and an arrow item in slot 6.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);

    static {
        sIncludes.setIncludes(1,
                new String[]{"layout_common_toolbar"},
                new int[]{4},
                new int[]{R.layout.layout_common_toolbar});
        sIncludes.setIncludes(2,
                new String[]{"layout_selection_item_2_right_arrow"},
                new int[]{7},
                new int[]{R.layout.layout_selection_item_2_right_arrow});
        sIncludes.setIncludes(3,
                new String[]{"layout_selection_item_2_right_text", "layout_selection_item_2_right_arrow"},
                new int[]{5, 6},
                new int[]{R.layout.layout_selection_item_2_right_text,
                        R.layout.layout_selection_item_2_right_arrow});
    }

    /**
     * Views located by their resource id rather than by a tag, filling slots 8 to 13.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.settings_sort_header_text, 9);
        sViewsWithIds.put(R.id.settings_sort_header_divider, 10);
        sViewsWithIds.put(R.id.contacts_settings_info_header_text, 11);
        sViewsWithIds.put(R.id.settings_contact_header_divider, 12);
        sViewsWithIds.put(R.id.fragment_container, 13);
    }

    // views
    public final FrameLayout mRootContainer;
    // runtime
    public long mDirtyFlags = -1L;

    public ContactsSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public ContactsSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of locally observed fields, matching the four cases in
        // onFieldChange. Each cast depends on the slot numbers given in sIncludes and
        // sViewsWithIds, so moving a slot means changing both places.
        super(bindingComponent, root, 4
                , (TextView) bindings[11]
                , (View) bindings[8]
                , (FrameLayout) bindings[13]
                , (ChannelInfoBinding4) bindings[7]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (MemberListBinding) bindings[5]
                , (ChannelInfoBinding4) bindings[6]
                , (View) bindings[12]
                , (View) bindings[10]
                , (TextView) bindings[9]
                , (ToolbarBinding3) bindings[4]
        );
        // Ties each included binding to this one, so it is rebound and released along with it.
        setContainedBinding(firstInfoBinding);
        // The tags that marked these views in the layout are cleared once the views have been
        // mapped.
        this.firstContainer.setTag(null);
        this.secondContainer.setTag(null);
        this.thirdContainer.setTag(null);
        setContainedBinding(toolbarBinding);
        setContainedBinding(secondInfoBinding);
        this.mRootContainer = (FrameLayout) bindings[0];
        this.mRootContainer.setTag(null);
        setContainedBinding(memberListBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matches the one the change handlers and executeBindings use when they touch
        // mDirtyFlags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included bindings are checked too, so pending work in any child makes this binding
        // report pending.
        if (memberListBinding.hasPendingBindings()) {
            return true;
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (secondInfoBinding.hasPendingBindings()) {
            return true;
        }
        if (firstInfoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        memberListBinding.invalidateAll();
        toolbarBinding.invalidateAll();
        secondInfoBinding.invalidateAll();
        firstInfoBinding.invalidateAll();
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 3 route to handlers that set 0x1, 0x2, 0x4 and 0x8. For example, a
        // change to id 1 with fieldId 0 sets 0x2. Only fieldId 0 counts as a change, and any other
        // id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((MemberListBinding) object, fieldId);
            case 1:
                return onChangeTextItem((ToolbarBinding3) object, fieldId);
            case 2:
                return onChangeArrowItem((ChannelInfoBinding4) object, fieldId);
            case 3:
                return onChangeRightTextItem((ChannelInfoBinding4) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeArrowItem(ChannelInfoBinding4 SelectionItem2RightArrowBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeToolbar(MemberListBinding SelectionItem2RightArrowBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeRightTextItem(ChannelInfoBinding4 SelectionItem2RightArrowBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeTextItem(ToolbarBinding3 item, int fieldId) {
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
            // Flags are cleared before the children run, because this binding has no expressions
            // of its own.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(memberListBinding);
        ViewDataBinding.executeBindingsOn(toolbarBinding);
        ViewDataBinding.executeBindingsOn(secondInfoBinding);
        ViewDataBinding.executeBindingsOn(firstInfoBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
