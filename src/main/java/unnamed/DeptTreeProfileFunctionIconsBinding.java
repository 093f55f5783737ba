/*
 * Data-binding class for the department-tree profile function-icons layout, which holds call and
 * chat icons with their labels. Both static inflate methods end in ViewDataBinding.inflateInternal
 * with that layout resource and cast the result to this type.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class DeptTreeProfileFunctionIconsBinding extends ViewDataBinding {
    public final ConstraintLayout root;

    /**
     * Of all the views passed in, only the ConstraintLayout is kept in a field; the groups, image
     * views and text views reach no field here.
     */
    public DeptTreeProfileFunctionIconsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout root, Group familyGroup, Group onlyGroup, ImageView call, ImageView chat, TextView callText, TextView chatText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }

    /**
     * Supplies DataBindingUtil's default component, so callers need no binding component of their
     * own.
     */
    public static DeptTreeProfileFunctionIconsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an explicit binding component; attachToRoot decides whether the inflated view is added
     * to root.
     */
    @Deprecated
    public static DeptTreeProfileFunctionIconsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (DeptTreeProfileFunctionIconsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_dept_tree_profile_function_icons, root, attachToRoot, component);
    }
}
