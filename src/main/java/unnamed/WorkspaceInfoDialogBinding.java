/*
 * Data binding class for a workspace info dialog whose views are reached by id only and take no
 * bound values. The static id table maps 25 view ids to slots 1 to 25, and mapBindings fills slot
 * 0 with the root. The second constructor casts each slot to its view type and passes them to the
 * parent in the parent's parameter order. mDirtyFlags is the only state: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reports whether it is non-zero. There are no
 * variables, observed fields or included layouts.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public class WorkspaceInfoDialogBinding extends DialogWorkspaceBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, so the binding counts as pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_header, 1);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 2);
        sViewsWithIds.put(R.id.tvWorkspaceTitle, 3);
        sViewsWithIds.put(R.id.header_divider, 4);
        // This id comes from the adaptivecards library's R class, not the app's, so slot 5 is
        // filled only if the layout's scroll view carries that id.
        sViewsWithIds.put(io.adaptivecards.R.id.scrollView, 5);
        sViewsWithIds.put(R.id.cl_profile_icon, 6);
        sViewsWithIds.put(R.id.view_bg, 7);
        sViewsWithIds.put(R.id.workspace_profile_image, 8);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviation, 9);
        sViewsWithIds.put(R.id.cl_name, 10);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviationName, 11);
        sViewsWithIds.put(R.id.tv_edit, 12);
        sViewsWithIds.put(R.id.tvTitle, 13);
        sViewsWithIds.put(R.id.textViewDescription, 14);
        sViewsWithIds.put(R.id.cl_internal, 15);
        sViewsWithIds.put(R.id.img_internal, 16);
        sViewsWithIds.put(R.id.tv_internal, 17);
        sViewsWithIds.put(R.id.cl_external, 18);
        sViewsWithIds.put(R.id.img_external, 19);
        sViewsWithIds.put(R.id.tv_external, 20);
        sViewsWithIds.put(R.id.tv_description, 21);
        sViewsWithIds.put(R.id.img_internal_des, 22);
        sViewsWithIds.put(R.id.img_external_des, 23);
        sViewsWithIds.put(R.id.mView, 24);
        sViewsWithIds.put(R.id.buttonCreateWorkSpace, 25);
    }

    public WorkspaceInfoDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 26 is the slot count: the root plus the 25 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single dirty bit is enough, since the layout has no variables or observed fields.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is nothing to react to, so every change is ignored.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole bind step, because no view takes a bound value.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public WorkspaceInfoDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the observed field count. The arguments follow the parent constructor's parameters,
        // not the slot numbers; slot 0, the root ConstraintLayout, is the seventh view argument.
        super(bindingComponent, root, 0, (Button) bindings[25], (ConstraintLayout) bindings[18], (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[15], (ConstraintLayout) bindings[10], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[0]
                , (View) bindings[4], (AppCompatImageButton) bindings[2], (ImageView) bindings[19], (ImageView) bindings[23], (ImageView) bindings[16]
                , (ImageView) bindings[22], (View) bindings[24], (ScrollView) bindings[5], (TextView) bindings[14], (TextView) bindings[9]
                , (TextView) bindings[11], (TextView) bindings[21], (ImageView) bindings[12], (TextView) bindings[20], (TextView) bindings[17]
                , (TextView) bindings[13], (TextView) bindings[3], (View) bindings[7], (ProfileImageView) bindings[8]);
        // rootLayout is the parent's field for slot 0. Its layout tag, already used by
        // mapBindings, is cleared before the binding tags the root.
        rootLayout.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty, which schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
