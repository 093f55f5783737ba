/*
 * Binds a password-change layout to typed view references without binding any data. The view array
 * is mapped from the root and handed to the base class, and the dirty flags only track whether a
 * rebind is pending. Construction ends with invalidateAll, so a rebind is requested at once, and
 * executeBindings later just clears the flags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class ChangePasswordBindingImpl extends ViewDataBindingBase  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the bindings array; slots 0 to 3 have no entry here and are
     * cast to the scroll view and three linear layouts.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.current_pw_field, 4);
        sViewsWithIds.put(R.id.new_pw_field, 5);
        sViewsWithIds.put(R.id.confirm_pw_field, 6);
        sViewsWithIds.put(R.id.change_password_root, 7);
        sViewsWithIds.put(R.id.textView_title, 8);
        sViewsWithIds.put(R.id.textView_description, 9);
        sViewsWithIds.put(R.id.incorrect_current_word, 10);
        sViewsWithIds.put(R.id.incorrect_confirm_word, 11);
        sViewsWithIds.put(R.id.rl_condition_check, 12);
        sViewsWithIds.put(R.id.cb_condition_check_1, 13);
        sViewsWithIds.put(R.id.cb_condition_check_2, 14);
        sViewsWithIds.put(R.id.cb_condition_check_3, 15);
        sViewsWithIds.put(R.id.cb_condition_check_4, 16);
        sViewsWithIds.put(R.id.cb_condition_check_5, 17);
        sViewsWithIds.put(R.id.button_done, 18);
        sViewsWithIds.put(R.id.loading_view, 19);
    }
    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports true until the first
     * executeBindings; reads and writes are guarded by synchronizing on this.
     */
    public long mDirtyFlags = -1L;
    // views
    public final ScrollView scrollView;

    public ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Maps 20 slots, indices 0 to 19, which covers the highest id slot of 19 in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    public ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count passed on; each slot is cast to the view type the base
        // class expects, so a layout change that alters a view's type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[18]
                , (CheckBox) bindings[13]
                , (CheckBox) bindings[14]
                , (CheckBox) bindings[15]
                , (CheckBox) bindings[16]
                , (CheckBox) bindings[17]
                , (ConstraintLayout) bindings[7]
                , (View) bindings[6]
                , (View) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[2]
                , (CustomLoadingView) bindings[19]
                , (View) bindings[5]
                , (RelativeLayout) bindings[12]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
        );
        this.presenter.setTag(null);
        this.searchTextWatcher.setTag(null);
        this.eventFilter.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // setRootTag ties this binding to the root view once the mapped views' tags are cleared.
        setRootTag(root);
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
        synchronized(this) {
            // Sets a single dirty bit before requesting the rebind, so the scheduled pass sees
            // pending work.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the flags without touching any view, since no variable or observable field is
            // bound.
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that no variable id is accepted.
        return false;
    }
}
