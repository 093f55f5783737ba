/*
 * Binds the chat member list dialog layout to its views without any data variables or expressions.
 * A static table gives four view ids fixed slots, the public constructor has the data binding
 * library fill an array from the root view, and the second constructor passes slots 1 to 4 to the
 * parent and keeps slot 0 as the root layout. One dirty-flag word records whether a rebind is
 * pending: invalidateAll sets it and requests a rebind, and executeBindings only clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class ChatMembersBinding extends ListDialogBinding {
    public final RelativeLayout mRootLayout;

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the casts in the three-argument constructor; slot 0 is kept for
     * the root, which is why the size given to mapBindings is 5.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_member_add, 1);
        sViewsWithIds.put(R.id.list_header_member_count, 2);
        sViewsWithIds.put(R.id.add_member_to_chat_room, 3);
        sViewsWithIds.put(R.id.rv_members_list, 4);
    }

    /**
     * Starts at -1, so every bit is set and a new binding reports pending work until its first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;
    public ChatMembersBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields, so no change ever triggers a rebind.
        return false;
    }

    public ChatMembersBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2], (RelativeLayout) bindings[1], (RecyclerView) bindings[4]);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the rebind it requests sees a fully
        // built object.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, because this layout declares none.
        return false;
    }
}
