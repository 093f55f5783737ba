/*
 * Data binding class for the approve-workspace dialog layout, which declares no binding variables.
 * The static table maps 31 view ids to slots 1–31 of the bindings array filled by mapBindings. The
 * second constructor casts those slots to their view types and passes them to the superclass. The
 * dirty flags only record whether a rebind is pending, and executeBindings just clears them.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ApproveWorkspaceDialogBinding extends ReplyMessageLayoutBinding {

    /**
     * The layout includes no other layouts, so mapBindings receives null for includes.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to array index; the indexes here must match the bindings[n] casts in the
     * constructor, e.g. buttonSubmitWorkSpace at 31 is cast from bindings[31] to Button.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_header, 1);
        sViewsWithIds.put(R.id.imageViewCloseDialog, 2);
        sViewsWithIds.put(R.id.header_divider, 3);
        sViewsWithIds.put(R.id.parentScrollView, 4);
        sViewsWithIds.put(R.id.cl_Abbreviation, 5);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviation, 6);
        sViewsWithIds.put(R.id.cl_name, 7);
        sViewsWithIds.put(R.id.textViewWorkspaceAbbreviationName, 8);
        sViewsWithIds.put(R.id.tv_edit, 9);
        sViewsWithIds.put(R.id.tv_request_approval, 10);
        sViewsWithIds.put(R.id.tv_approver_id, 11);
        sViewsWithIds.put(R.id.top_view_rl, 12);
        sViewsWithIds.put(R.id.idTextView, 13);
        sViewsWithIds.put(R.id.ic_search_icon, 14);
        sViewsWithIds.put(R.id.id_input_underline, 15);
        sViewsWithIds.put(R.id.consenter_ctl, 16);
        sViewsWithIds.put(R.id.firstConsenterLayout, 17);
        sViewsWithIds.put(R.id.tv_first_consenter_id_title, 18);
        sViewsWithIds.put(R.id.tv_first_consenter_id_name, 19);
        sViewsWithIds.put(R.id.secondConsenterLayout, 20);
        sViewsWithIds.put(R.id.tv_second_consenter_id_title, 21);
        sViewsWithIds.put(R.id.tv_second_consenter_id_name, 22);
        sViewsWithIds.put(R.id.tv_submission_comments, 23);
        sViewsWithIds.put(R.id.editTextSubmissionComments, 24);
        sViewsWithIds.put(R.id.submissionCommentsErrorTv, 25);
        sViewsWithIds.put(R.id.submissionCommentsNotice, 26);
        sViewsWithIds.put(R.id.dummy_view_divider, 27);
        sViewsWithIds.put(R.id.checkBoxSecurity, 28);
        sViewsWithIds.put(R.id.checkSecurityText, 29);
        sViewsWithIds.put(R.id.dummy_view, 30);
        sViewsWithIds.put(R.id.buttonSubmitWorkSpace, 31);
    }

    /**
     * Begins with every bit set, so a pending binding is reported even before the constructor's
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public ApproveWorkspaceDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 32 is the array size: slots 1–31 from sViewsWithIds plus slot 0, which the constructor
        // casts to a ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    public ApproveWorkspaceDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the superclass constructor's parameter order, not index order.
        // Changing the layout's ids means updating both the static table and these casts together.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[31]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.TextView) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.view.View) bindings[30]
                , (android.view.View) bindings[27]
                , (android.widget.EditText) bindings[24]
                , (android.widget.LinearLayout) bindings[17]
                , (android.view.View) bindings[3]
                , (android.widget.ImageView) bindings[14]
                , (android.view.View) bindings[15]
                , (android.widget.EditText) bindings[13]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
                , (android.widget.ScrollView) bindings[4]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[23]);

        this.bodyLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single dirty bit suffices because there are no variables or observed fields to
            // track separately.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so binding only clears the pending state.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable id is accepted by this layout.
        return false;
    }
}
