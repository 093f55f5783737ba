/*
 * Binds a dialog layout's views into the fields of ProfileFragmentBinding, with no data variables
 * at all. A static table maps 27 view ids to indices 1 to 27 of the array that mapBindings fills
 * from the root view, and the three-argument constructor casts those slots into the parent
 * constructor. Dirty state lives in mDirtyFlags under the instance lock: invalidateAll sets it and
 * calls requestRebind, and executeBindings only clears it, because no variable or observable field
 * is ever bound.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

public class DataBindingDialogBinding extends ProfileFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled by the static block below; each entry sends a view id to the bindings-array index the
     * three-argument constructor reads that view from.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts at -1, all bits set, so a fresh object reports pending bindings; the constructor
     * narrows it to 1 through invalidateAll, and executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1L;

    public DataBindingDialogBinding(@NonNull DataBindingComponent bc, @NonNull View root) {
        // The 28 must exceed every index in sViewsWithIds, whose highest is 27, or mapBindings has
        // no slot for that view.
        this(bc, root, ViewDataBinding.mapBindings(bc, root, 28, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings take, so the 64-bit flag
        // is never seen half written.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind schedules a later binding pass rather than
        // running executeBindings immediately.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass, since nothing is bound; afterwards
            // hasPendingBindings returns false.
            mDirtyFlags = 0x0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include, 1);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 2);
        sViewsWithIds.put(R.id.textViewDialogFragmentTitle, 3);
        sViewsWithIds.put(R.id.textViewOKDialog, 4);
        sViewsWithIds.put(R.id.fragment_dialog_header_divider, 5);
        // Unlike every other entry, this id is taken from the io.adaptivecards R class rather than
        // the app's own R class.
        sViewsWithIds.put(io.adaptivecards.R.id.scrollView, 6);
        sViewsWithIds.put(R.id.innerCl, 7);
        sViewsWithIds.put(R.id.textView_title, 8);
        sViewsWithIds.put(R.id.cl_profile_icon, 9);
        sViewsWithIds.put(R.id.view_bg, 10);
        sViewsWithIds.put(R.id.view_bg_text_error, 11);
        sViewsWithIds.put(R.id.workspace_profile_image, 12);
        sViewsWithIds.put(R.id.edit_text_workspace_name, 13);
        sViewsWithIds.put(R.id.text_workspace_simple_name, 14);
        sViewsWithIds.put(R.id.text_view_count, 15);
        sViewsWithIds.put(R.id.textViewRestoreProfile, 16);
        sViewsWithIds.put(R.id.cl_name, 17);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviationName, 18);
        sViewsWithIds.put(R.id.iv_edit, 19);
        sViewsWithIds.put(R.id.cl_toggle, 20);
        sViewsWithIds.put(R.id.toogle_switch, 21);
        sViewsWithIds.put(R.id.recycler_view_theme, 22);
        sViewsWithIds.put(R.id.view_divider, 23);
        sViewsWithIds.put(R.id.recycler_view_group_img, 24);
        sViewsWithIds.put(R.id.buttonCreateWorkSpace, 25);
        sViewsWithIds.put(R.id.bottomSpaceView, 26);
        sViewsWithIds.put(R.id.loadingView, 27);
    }

    public DataBindingDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not index order; the icon
        // container (cl_profile_icon) is contentLayout and the icon's background (view_bg) overlayView.
        super(bindingComponent, root, 0
                , (View) bindings[26]
                , (Button) bindings[25]
                , (ConstraintLayout) bindings[17]
                , (ConstraintLayout) bindings[9]
                , (ConstraintLayout) bindings[20]
                , (ConstraintLayout) bindings[9]
                , (NonePasteEditText) bindings[13]
                , (ImageView) bindings[5]
                , (AppCompatImageButton) bindings[2]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[7]
                , (ImageView) bindings[19]
                , (CustomLoadingView) bindings[27]
                , (RecyclerView) bindings[24]
                , (RecyclerView) bindings[22]
                , (NestedScrollView) bindings[6]
                , (TextView) bindings[15]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[16]
                , (TextView) bindings[8]
                , (TextView) bindings[18]
                , (TextView) bindings[14]
                , (ToggleSwitch) bindings[21]
                , (View) bindings[23]
                , (View) bindings[11]
                , (View) bindings[10]
                , (ProfileImageView) bindings[12]
        );
        // Clears any tag already on the root before setRootTag records this binding there.
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first, empty, binding pass.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change report is ignored and false is
        // returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
