/*
 * Binds a checkbox row whose LinearLayout root holds two TextViews, a CheckBox, an inner
 * LinearLayout and a bottom line View, all found by id at construction. It has no variables or
 * observable fields. Its binding cycle only sets and clears a single refresh bit, and nothing is
 * written to the views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.docviewer.R;

public class CheckboxItemBinding extends CheckboxItemBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public final LinearLayout rootLayout;

    public long mDirtyFlags = -1L;


    static {
        sIncludes = null;
        // Assigns slots 1 to 5; slot 0 is the root, which is why mapBindings is sized 6. There are
        // no includes, hence the null sIncludes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(io.adaptivecards.R.id.title, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.summary, 3);
        sViewsWithIds.put(io.adaptivecards.R.id.checkbox, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.bottom_line, 5);
    }

    public CheckboxItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public CheckboxItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[5]
                , (android.widget.CheckBox) bindings[4]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find the root; setRootTag then
        // stores this binding on the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit. The field starts at -1, so the binding counts as
                // pending even before this first assignment.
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the whole bind, since nothing is written to the views.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
