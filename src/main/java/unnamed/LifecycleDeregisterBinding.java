/*
 * Holds typed references to the views of a deregistration screen as a data-binding base class.
 * These are a toolbar binding, an action button, information and summary texts, a device-list
 * container with four nested item bindings, a loading view and two divider views. It has no
 * behaviour of its own: the constructor passes the binding component, root view and local field
 * count to ViewDataBinding and stores the remaining views in final fields, so concrete subclasses
 * supply every view at construction.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class LifecycleDeregisterBinding extends ViewDataBinding {
    public final Button actionButton;
    public final TextView informationText;
    /**
     * The four item layouts are nested bindings of the same ItemBindingBase type, told apart only
     * by which constructor argument fills them.
     */
    public final ItemBindingBase firstItemLayout;
    public final LinearLayout deviceListContainer;
    public final ItemBindingBase secondItemLayout;
    public final ItemBindingBase fourthItemLayout;
    public final CustomLoadingView loadingView;
    public final ItemBindingBase thirdItemLayout;
    public final View separatorView;
    public final TextView summaryText;
    public final ToolbarBinding3 toolbarBinding;
    public final View dividerView;

    /**
     * Arguments come in a different order from the field declarations, so callers must match this
     * parameter list position by position.
     */
    public LifecycleDeregisterBinding(Object bindingComponent, View view, int localFieldCount,
                                      Button actionButton, ToolbarBinding3 toolbarBinding,
                                      TextView informationText, TextView summaryText,
                                      View separatorView,
                                      FrameLayout containerLayout, LinearLayout deviceListContainer,
                                      ItemBindingBase firstItemLayout, ItemBindingBase secondItemLayout,
                                      ItemBindingBase thirdItemLayout, ItemBindingBase fourthItemLayout,
                                      CustomLoadingView loadingView,
                                      TextView unusedHeading, View dividerView) {
        super(bindingComponent, view, localFieldCount);
        this.actionButton = actionButton;
        this.toolbarBinding = toolbarBinding;
        this.informationText = informationText;
        this.summaryText = summaryText;
        this.separatorView = separatorView;
        this.deviceListContainer = deviceListContainer;
        this.firstItemLayout = firstItemLayout;
        this.secondItemLayout = secondItemLayout;
        this.thirdItemLayout = thirdItemLayout;
        this.fourthItemLayout = fourthItemLayout;
        this.loadingView = loadingView;
        this.dividerView = dividerView;
    }
}
