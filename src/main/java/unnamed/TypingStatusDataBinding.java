/*
 * Data binding for a typing-status row made of a LinearLayout container, a ProfileImageView and a
 * TextView. It binds no variables, so executeBindings only clears dirtyFlags. invalidateAll sets
 * dirtyFlags to 1 and requests a rebind, and hasPendingBindings tests the flag, each under the
 * binding's own lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public class TypingStatusDataBinding extends ProfileRowBinding {
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        // Maps the profile and status view ids to slots 1 and 2 of the bindings array; slot 0 is
        // the container, making the 3 slots that mapBindings is asked for below.
        viewsWithIds.put(R.id.chat_typing_profile, 1);
        viewsWithIds.put(R.id.chat_typing_status, 2);
    }

    public TypingStatusDataBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    public TypingStatusDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (ProfileImageView) bindings[1], (TextView) bindings[2]);
        // Clears the container's tag, which data binding uses while mapping views.
        container.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at construction, so hasPendingBindings reports true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
