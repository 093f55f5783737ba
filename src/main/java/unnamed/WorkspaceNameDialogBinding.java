/*
 * View binding for a workspace-name dialog layout that has no bound variables or expressions. The
 * static table gives each view id a slot in the array that mapBindings fills from the root view,
 * and the constructor casts those slots to the view types expected by MemberDialogBinding. After
 * construction invalidateAll sets a dirty flag and requests a rebind; executeBindings only clears
 * that flag, and the variable and field-change hooks report that nothing is handled.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class WorkspaceNameDialogBinding extends MemberDialogBinding  {

    /**
     * No included layouts are bound, so mapBindings gets null here.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root container,
     * so ids use slots 1 through 24. The constructor reads the same numbers, so textViewNext at 4
     * is passed on as bindings[4].
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.include, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.imageViewCloseDialog, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewDialogFragementTitle, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewNext, 4);
        sViewsWithIds.put(io.adaptivecards.R.id.scrollView, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textView_rename_desc, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.fragment_dialog_header_divider, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textView_title, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_work_space_name, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_workspace_name, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_workspace, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.status_edit_alert_input_clear, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.status_edit_alert_input_underline, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewlimitCross, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewCharacterCount, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.cl_about_workspace, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_about_workspace, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.about_workspaceCB, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.e_description, 19);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textViewAboutlimitCross, 20);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textCharacterCount, 21);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.buttonCancel, 22);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.buttonNext, 23);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.loadingView, 24);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll sets
     * the flag to 1.
     */
    public long mDirtyFlags = -1L;

    public WorkspaceNameDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for 25 slots so that indices 0 to 24 cover the root and all 24 ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    public WorkspaceNameDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast has to match the view's class in the layout, or construction fails with
        // ClassCastException; bindings[0] is the root ConstraintLayout.
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[18]
                , (android.widget.Button) bindings[22]
                , (android.widget.Button) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[19]
                , (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[11]
                , (android.widget.ImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (com.lansabex.knox.main.widget.CustomLoadingView) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (android.widget.ScrollView) bindings[5]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[9]
        );
        // Clears the tag on the root container, and setRootTag then attaches this binding to the
        // root view.
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // With nothing to bind, executing bindings only marks the binding clean; the lock matches
        // the one used by invalidateAll and hasPendingBindings.
        synchronized(this) {
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(
        int localFieldId, Object variable, int fieldId
    ) {
        // No observable fields are bound, so a change never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is reported as not handled.
        return false;
    }
}
