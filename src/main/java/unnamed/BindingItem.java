package unnamed;

import androidx.databinding.DataBindingComponent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/**
 * Base class for items that create data-binding instances.
 */
public abstract class BindingItem {

    /**
     * Returns a list of sub-items, if this item is a composite.
     * Default: empty list.
     *
     * @return a list of BindingItems (never {@code null})
     */
    public List<BindingItem> getSubItems() {
        // The shared empty list is immutable, so callers can iterate it without a null check but
        // must not add to it. A subclass with children must override this to return them.
        return Collections.emptyList();
    }

    /**
     * Creates the data-binding instance for a view.
     *
     * @param component the binding component
     * @param view the view associated with the binding
     * @param layout the layout resource ID
     * @return the created binding instance
     */
    public abstract ViewDataBinding createBinding(DataBindingComponent component, View view, int layout);

    /**
     * Creates a data-binding instance from multiple views.
     *
     * @param component the binding component
     * @param views the views
     * @param layout the layout resource ID
     * @return the created binding instance
     */
    public abstract ViewDataBinding createBindingFromViews(DataBindingComponent component, View[] views, int layout);
}
