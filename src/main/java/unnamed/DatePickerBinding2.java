/*
 * Wraps an inflated date picker layout. mapBindings fills an array with the root and the seven
 * views named in sViewsWithIds, and the second constructor passes slots 1 to 7 to the parent in
 * its parameter order. The dirty flags start with every bit set; invalidateAll sets them to a
 * single bit and requests a rebind, and executeBindings clears them, so hasPendingBindings turns
 * false after the first rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;
import com.lansabex.squaremessenger.R;

/**
 * Binding for date_picker: the due date picker with its title, the selected date, the repeat
 * option and the picker itself. It binds no variables, so a rebind only clears the dirty flags.
 */
public class DatePickerBinding2 extends DatePickerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each number is the slot mapBindings fills for that id, and it must match the cast at the
        // same index in the second constructor.
        sViewsWithIds.put(R.id.dateTextView, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.disabled, 3);
        sViewsWithIds.put(R.id.date_container, 4);
        sViewsWithIds.put(R.id.button1, 5);
        sViewsWithIds.put(R.id.date_picker, 6);
        sViewsWithIds.put(R.id.title, 7);
    }

    public DatePickerBinding2(DataBindingComponent bindingComponent, View root) {
        // 8 slots: slot 0 for the root and one for each of the seven ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public DatePickerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are declared, in line with onFieldChange returning false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[5]
            , (DatePickerView) bindings[6]
            , (TextView) bindings[7]
            );
        // Slot 0 holds the root layout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so a first rebind happens.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
