/*
 * Binds the chat and workspace icon layout. The static table maps six view ids to binding slots,
 * and the constructor hands those views to DeptTreeProfileFunctionIconsBinding. mDirtyFlags tracks
 * whether a rebind is pending. No variables are bound here, so executeBindings only clears the
 * flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ChatIconLayoutBinding extends DeptTreeProfileFunctionIconsBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root ConstraintLayout, so these ids take slots 1 to 6, which the constructor
     * casts by index.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts nonzero so hasPendingBindings reports true before the first executeBindings.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.img_chat_icon, 1);
        sViewsWithIds.put(R.id.txt_chat_icon, 2);
        sViewsWithIds.put(R.id.grp_chat_icon_layout, 3);
        sViewsWithIds.put(R.id.img_announce_chat_icon, 4);
        sViewsWithIds.put(R.id.txt_workspace_icon, 5);
        sViewsWithIds.put(R.id.grp_workspace_layout, 6);
    }

    public ChatIconLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public ChatIconLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0], (Group) bindings[3], (Group) bindings[6], (ImageView) bindings[4], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[5]);
        // Clears the root's tag before setRootTag stores this binding on it.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
