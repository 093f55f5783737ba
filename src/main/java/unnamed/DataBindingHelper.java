/*
 * Thin static wrapper over a single DataBinderMapper that turns inflated views into
 * ViewDataBinding objects. The inflate and bindActivity variants fall back to the shared
 * defaultComponent, and the ...With variants take an explicit component. Every path ends in bind
 * (one root view) or bindViews (several sibling roots). bindChildren chooses between the two by
 * counting the children added after a given start index.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;

public class DataBindingHelper {
    /**
     * Shared and reassignable; every bind call goes through this mapper.
     */
    public static DataBinderMapper mapper = new DataBinderMapperImpl();
    /**
     * Starts as null, so the component-less overloads pass null to the mapper unless a caller
     * assigns a value first.
     */
    public static DataBindingComponent defaultComponent = null;

    public static <T extends ViewDataBinding> T bind(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        return (T) mapper.getDataBinder(dataBindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T bindViews(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        return (T) mapper.getDataBinder(dataBindingComponent, views, layoutId);
    }

    /**
     * Binds only the children at index startChildren and above. With 5 children and startChildren
     * 3, childCount is 2 and the views at indexes 3 and 4 go to bindViews. With exactly one new
     * child, the last child is bound alone through bind.
     */
    public static <T extends ViewDataBinding> T bindChildren(DataBindingComponent dataBindingComponent, ViewGroup viewGroup, int startChildren, int layoutId) {
        int childCount = viewGroup.getChildCount() - startChildren;
        if (childCount == 1) {
            return bind(dataBindingComponent, viewGroup.getChildAt(viewGroup.getChildCount() - 1), layoutId);
        }
        View[] views = new View[childCount];
        for (int index = 0; index < childCount; index++) {
            views[index] = viewGroup.getChildAt(index + startChildren);
        }
        return bindViews(dataBindingComponent, views, layoutId);
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater layoutInflater, int layoutId, ViewGroup viewGroup, boolean attachToParent) {
        return (T) inflateWith(layoutInflater, layoutId, viewGroup, attachToParent, defaultComponent);
    }

    public static <T extends ViewDataBinding> T inflateWith(LayoutInflater layoutInflater, int layoutId, ViewGroup viewGroup, boolean attachToParent, DataBindingComponent dataBindingComponent) {
        // The child count is read before inflating, so bindChildren can skip children the parent
        // already held. Without a parent, or with attachToParent false, the inflated root is bound
        // directly.
        boolean attached = viewGroup != null && attachToParent;
        int childCount = attached ? viewGroup.getChildCount() : 0;
        View root = layoutInflater.inflate(layoutId, viewGroup, attachToParent);
        return attached ? (T) bindChildren(dataBindingComponent, viewGroup, childCount, layoutId) : (T) bind(dataBindingComponent, root, layoutId);
    }

    public static <T extends ViewDataBinding> T bindActivity(Activity activity, int layoutId) {
        return (T) bindActivityWith(activity, layoutId, defaultComponent);
    }

    public static <T extends ViewDataBinding> T bindActivityWith(Activity activity, int layoutId, DataBindingComponent dataBindingComponent) {
        activity.setContentView(layoutId);
        // setContentView must run first so the layout's views exist. Start index 0 binds every
        // child of the container found under that id.
        return (T) bindChildren(dataBindingComponent, (ViewGroup) activity.getWindow().getDecorView().findViewById(16908290), 0, layoutId);
    }
}
