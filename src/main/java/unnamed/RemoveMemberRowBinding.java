/*
 * Data binding for a remove-member row whose root ConstraintLayout holds an included layout, bound
 * as memberHeader, and a text view. Each setter stores its value, sets one dirty bit under the
 * object lock and requests a rebind; executeBindings snapshots and clears the bits, forwards only
 * the changed values to memberHeader, then executes that binding. invalidateAll sets bit 0x10,
 * which every mask in executeBindings includes, so all three values are pushed on the next pass.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public class RemoveMemberRowBinding extends MemberItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Three bound views: slot 0 is the root, which includes the named layout as slot 1; the
        // view with id msg_text_view is slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"layout_workspace_remove_member_row_item"}, new int[] {1}, new int[] { com.lansabex.squaremessenger.R.layout.layout_workspace_remove_member_row_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.msg_text_view, 2);
    }
    public final ConstraintLayout mboundView0;

    public RemoveMemberRowBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a three-slot array that the other constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public RemoveMemberRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed; field 0 is the included binding passed as bindings[1],
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (MemberItemBinding4) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the included binding as a child of this one.
        setContainedBinding(this.memberHeader);
        setRootTag(root);
        // Sets the full-refresh bit so the first executeBindings pushes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, since 0x10 alone already selects
                // every update.
                mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated too, so it redraws along with this one.
        memberHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (memberHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRowState((MemberItemBinding4) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks this binding dirty with bit 0x1; other ids return false and change
     * nothing.
     */
    public final boolean onChangeRowState(MemberItemBinding4 RowState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setBoolValue(java.lang.Boolean BoolValue) {
        this.mBoolValue = BoolValue;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setLongValue(java.lang.Long LongValue) {
        this.mLongValue = LongValue;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setItem(MemberItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setter running during this pass leaves
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long longValue = mLongValue;
        java.lang.Boolean boolValue = mBoolValue;
        MemberItem item = mItem;

        // Example: after only setItem the flags are 0x8; 0x8 & 0x18 is nonzero, while 0x8 & 0x14
        // and 0x8 & 0x12 are zero, so only setMemberItem runs.
        if ((dirtyFlags & 0x18L) != 0) {
            this.memberHeader.setMemberItem(item);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.memberHeader.setIsSelected(boolValue);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.memberHeader.setMemberId(longValue);
        }
        // Runs after the setters so the included binding applies the values just pushed.
        executeBindingsOn(memberHeader);
    }
    // dirty flag: 0x1 contained binding, 0x2 longValue, 0x4 boolValue, 0x8 item, 0x10 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids fall through to false so the caller knows the variable was not taken.
        if (27 == variableId) {
            setBoolValue((java.lang.Boolean) variable);
            return true;
        }
        if (37 == variableId) {
            setLongValue((java.lang.Long) variable);
            return true;
        }
        if (28 == variableId) {
            setItem((MemberItem) variable);
            return true;
        }
        return false;
    }
}
