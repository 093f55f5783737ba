/*
 * Data-binding class for a chat member list row: it maps the row layout into view slots, passes
 * those views to ProfileItemBinding and tracks one dirty flag. It declares no variables or
 * observable fields, so setVariable and onFieldChange reject everything and executeBindings only
 * clears the flag. Construction runs mapBindings, casts the found views up to the superclass, tags
 * the root and requests a first rebind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public class ChatMemberItemBinding extends ProfileItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array mapBindings returns; slot 0 is read as the
     * root layout in the constructor, so the ids use 1 through 9.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.member_icon, 1);
        sViewsWithIds.put(R.id.leader_icon, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.presence, 4);
        sViewsWithIds.put(R.id.member_name, 5);
        sViewsWithIds.put(R.id.member_department, 6);
        sViewsWithIds.put(R.id.me_text, 7);
        sViewsWithIds.put(R.id.membership_period, 8);
        sViewsWithIds.put(R.id.invite_again, 9);
    }

    /**
     * Starts at -1, every bit set, so bindings count as pending until invalidateAll narrows it to
     * the single bit 0x1.
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    public ChatMemberItemBinding(DataBindingComponent _bindingComponent, View view) {
        // Asks for 10 slots: the root plus the nine mapped ids.
        this(_bindingComponent, view, ViewDataBinding.mapBindings(_bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    public ChatMemberItemBinding(DataBindingComponent _bindingComponent, View view, Object[] context) {
        // Slots are cast by index in the order the superclass constructor expects, not in slot
        // order, so any change to sViewsWithIds needs matching casts here. The 0 declares no
        // observable local fields, which fits onFieldChange handling none.
        super(_bindingComponent, view, 0, (View) context[3], (TextView) context[9],
                (ImageView) context[2], (ImageView) context[7], (TextView) context[6],
                (ProfileImageView) context[1], (TextView) context[5], (ImageView) context[8],
                (ImageView) context[4]);
        this.rootLayout = (ConstraintLayout) context[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        // Sets the one dirty bit, then schedules executeBindings through the data-binding
        // framework.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only clears the flags, which makes hasPendingBindings
            // return false.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
