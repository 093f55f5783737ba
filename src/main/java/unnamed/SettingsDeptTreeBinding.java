/*
 * Data-binding class for the department tree settings layout. It maps the layout's 13 views (the
 * root plus 12 with ids) into an object array, hands them to the LayoutBinding2 base, and holds no
 * bindable variables. The dirty flags only track whether a rebind is pending, and executeBindings
 * just clears them.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class SettingsDeptTreeBinding extends LayoutBinding2
{

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, so a new binding reports pending bindings until executeBindings
     * clears the flags to 0.
     */
    public long mDirtyFlags = -1L;

    public SettingsDeptTreeBinding(DataBindingComponent bindingcomponent, View view)
    {
        // 13 is the view count: slot 0 is the root, and slots 1 to 12 come from sViewsWithIds.
        this(bindingcomponent, view, ViewDataBinding.mapBindings(bindingcomponent, view, 13, sIncludes, sViewsWithIds));
    }

    public SettingsDeptTreeBinding(DataBindingComponent bindingcomponent, View view, Object aobj[])
    {
        // Array indices must match the sViewsWithIds slots: slot 3 (back) is cast to ImageView and
        // slot 12 (loadingView) to CustomLoadingView. A mismatch throws ClassCastException.
        super(bindingcomponent, view, 0,  (ImageView)aobj[3], (ConstraintLayout)aobj[2], (Button)aobj[7], (Button)aobj[8], (Button)aobj[9], (Button)aobj[6], (EditText)aobj[10], (CustomLoadingView)aobj[12], (Toolbar)aobj[1], (View)aobj[5], (TextView)aobj[4], (TextView)aobj[11]);
        rootLayout = (ConstraintLayout)aobj[0];
        rootLayout.setTag(null);
        // Tags the root view with this binding. invalidateAll then marks it dirty and requests the
        // first rebind.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int j)
    {
        // The local field count is 0, so no observable fields exist and changes are never
        // reported.
        return false;
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this)
        {
            if(mDirtyFlags != 0L)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized(this)
        {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings()
    {
        synchronized(this)
        {
            mDirtyFlags = 0L;
        }
    }

    static
    {
        sViewsWithIds = new SparseIntArray();
        // The second numbers are slot indices into the mapped view array.
        sViewsWithIds.put(R.id.test_dept_tree, 1);
        sViewsWithIds.put(R.id.base_toolbar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.tv_dept_tree_toolbar, 4);
        sViewsWithIds.put(R.id.toolbar_divider, 5);
        sViewsWithIds.put(R.id.btn_lower_dept_list, 6);
        sViewsWithIds.put(R.id.btn_dept_info, 7);
        sViewsWithIds.put(R.id.btn_dept_member, 8);
        sViewsWithIds.put(R.id.btn_dept_name_search, 9);
        sViewsWithIds.put(R.id.edit_search_dept_text, 10);
        sViewsWithIds.put(R.id.txt_search_dept_result, 11);
        sViewsWithIds.put(R.id.loadingView, 12);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every variable id is rejected.
        return false;
    }
}
