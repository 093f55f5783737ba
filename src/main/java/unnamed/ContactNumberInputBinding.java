/*
 * Binds a contact-number input layout to its views without any data variables. The first
 * constructor asks ViewDataBinding.mapBindings to collect the root and eleven id'd views into a
 * twelve-slot array, and the second hands those slots to the ChatroomItemBinding superclass in a
 * fixed order. The dirty-flag field tracks whether a rebind is pending. invalidateAll,
 * hasPendingBindings and executeBindings read and write it under the instance lock, and since
 * there is nothing to bind, executing only clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ContactNumberInputBinding extends ChatroomItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its slot in the bindings array. Slot 0 is left for the root layout,
        // so the numbers run 1 to 11, and each must be unique and below the 12 passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_contactTitle, 1);
        sViewsWithIds.put(R.id.vertical_guideLine, 2);
        sViewsWithIds.put(R.id.rl_countryCode, 3);
        sViewsWithIds.put(R.id.tv_CountryCode, 4);
        sViewsWithIds.put(R.id.countryCode_select_arrow, 5);
        sViewsWithIds.put(R.id.countryCode_edit_alert_input_underline, 6);
        sViewsWithIds.put(R.id.rl_ContactNumber, 7);
        sViewsWithIds.put(R.id.editTextInput_ContactNumber, 8);
        sViewsWithIds.put(R.id.contactNum_add_remove, 9);
        sViewsWithIds.put(R.id.contactNum_edit_alert_input_underline, 10);
        sViewsWithIds.put(R.id.tv_number_error, 11);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    public long mDirtyFlags = -1;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ContactNumberInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ContactNumberInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices cast here must agree with sViewsWithIds, and their order must match the
        // superclass constructor's parameters; a swapped pair would hand a view to the wrong field
        // or fail the cast.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[5]
                , (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Marks the root only after the mapped views are stored, then invalidateAll sets the flag
        // and schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields or variables, so a field change never triggers a rebind
        // and setVariable accepts no variable id.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
