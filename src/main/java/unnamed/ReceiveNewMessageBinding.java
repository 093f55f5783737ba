/*
 * Data binding for the received-new-message layout. It maps the root, a profile image and a text
 * view into the parent binding. It has no variables, so setVariable rejects every id and
 * executeBindings only clears the dirty flags. The constructor triggers the first rebind through
 * invalidateAll.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public class ReceiveNewMessageBinding extends ChannelNewMessageReceiveBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two view ids to binding slots 1 and 2. Slot 0 is the root layout, which gives the
     * three slots passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.receive_new_message_profile, 1);
        sViewsWithIds.put(R.id.receive_new_message_text, 2);
    }

    public ReceiveNewMessageBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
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
            // One dirty bit is enough because there are no variables. requestRebind then schedules
            // executeBindings, which resets the flags to 0.
            this.mDirtyFlags = 1;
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
            this.mDirtyFlags = 0;
        }
    }

    public ReceiveNewMessageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[0], (ProfileImageView) bindings[1], (TextView) bindings[2]);
        // -1 marks every bit dirty until invalidateAll sets the flags to 1 a few lines later.
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
