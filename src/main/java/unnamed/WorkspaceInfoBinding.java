/*
 * Data binding for the workspace info layout. It maps fifteen views into the fields of
 * SavedMsgTextBinding: the root LinearLayout in slot 0 and fourteen views in slots 1 to 14, found
 * through VIEWS_WITH_IDS. It declares no variables or observable fields. Binding therefore only
 * tracks and clears the dirty flag, and view content is set elsewhere through the inherited
 * fields.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class WorkspaceInfoBinding extends SavedMsgTextBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. The static block fills
     * it, and slot 0 is the root.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * A nonzero value means a rebind is pending. It is read and written only under
     * synchronized(this).
     */
    public long dirtyFlags;

    public WorkspaceInfoBinding(
            DataBindingComponent bindingComponent, View root) {
        // 15 is the size of the bindings array, the root plus fourteen id'd views, so it must stay
        // one above the highest slot in VIEWS_WITH_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 15, INCLUDES, VIEWS_WITH_IDS));
    }

    public WorkspaceInfoBinding(DataBindingComponent bindingComponent,
                                 View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, and the argument order must follow
        // the superclass constructor. The 0 is the count of observed local fields.
        super(bindingComponent, root, 0, (TextView) bindings[10], (Group) bindings[13], (TextView) bindings[11],
                (TextView) bindings[12], (ImageView) bindings[7],(TextView) bindings[9],
                (LinearLayout) bindings[0], (FrameLayout) bindings[4], (ImageView) bindings[5], (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[3], (ImageView) bindings[1],
                (Group) bindings[14], (ImageView) bindings[2]);
        // invalidateAll then replaces -1 with 1 straight away.
        this.dirtyFlags = -1L;
        this.contentLayout.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Schedules executeBindings for a later pass instead of running it now.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so clearing the flag is the whole pass, and
            // hasPendingBindings then returns false.
            this.dirtyFlags = 0;
        }
    }

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.workspace_name_bg_IV, 1);
        VIEWS_WITH_IDS.put(R.id.workspaceicon, 2);
        VIEWS_WITH_IDS.put(R.id.workspace_name_abbreviation, 3);
        VIEWS_WITH_IDS.put(R.id.profile_edit_container, 4);
        VIEWS_WITH_IDS.put(R.id.profile_edit_image, 5);
        VIEWS_WITH_IDS.put(R.id.work_space_name_TV, 6);
        VIEWS_WITH_IDS.put(R.id.editButton, 7);
        VIEWS_WITH_IDS.put(R.id.tv_workspace_desc, 8);
        VIEWS_WITH_IDS.put(R.id.invite_member_TV, 9);
        VIEWS_WITH_IDS.put(R.id.about_channel_TV, 10);
        VIEWS_WITH_IDS.put(R.id.add_channel_info_TV, 11);
        VIEWS_WITH_IDS.put(R.id.add_channel_TV, 12);
        VIEWS_WITH_IDS.put(R.id.add_channel_group, 13);
        VIEWS_WITH_IDS.put(R.id.workspace_name_group, 14);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding does not accept the variable id.
        return false;
    }
}
