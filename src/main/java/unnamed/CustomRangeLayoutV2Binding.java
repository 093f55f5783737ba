/*
 * Wraps an inflated custom range layout. mapBindings collects the root and the six views listed in
 * sViewsWithIds into one array, and the second constructor hands slots 1 to 6 to the parent in its
 * parameter order. The dirty flags start with every bit set; invalidateAll sets them to a single
 * bit and asks for a rebind, and executeBindings sets them to zero, so hasPendingBindings is false
 * after the first rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;
import com.lansabex.squaremessenger.R;

/**
 * Binding for custom_range_layout_v2: a start and an end date picker, each with its label. It
 * binds no variables, so a rebind only clears the dirty flags.
 */
public class CustomRangeLayoutV2Binding extends DatePickerRangeBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        // Each number is the array slot mapBindings puts that view in, so it must match the cast
        // at that index in the second constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.end_date_calendar_view, 2);
        sViewsWithIds.put(R.id.start_date, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.start_calander_view, 5);
        sViewsWithIds.put(R.id.end_date, 6);
    }

    public CustomRangeLayoutV2Binding(DataBindingComponent bindingComponent, View root) {
        // 7 slots: slot 0 for the root plus one for each of the six ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public CustomRangeLayoutV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields, which agrees with onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (DatePickerView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (DatePickerView) bindings[5]
            , (TextView) bindings[6]
            );
        // Slot 0 is the root layout itself.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind runs once.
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
