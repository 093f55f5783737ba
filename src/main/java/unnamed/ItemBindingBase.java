/*
 * Abstract data-binding base for one settings row. It only holds the row's views as final fields,
 * handed in by the subclass after inflation, and declares no layout variables.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_selection_item_1_right_arrow: a settings row with a title, a value,
 * a right arrow and a divider.
 */
public abstract class ItemBindingBase extends ViewDataBinding {

    public final android.view.View divider;
    public final android.widget.LinearLayout layoutBg;
    public final android.widget.ImageView moveArrowImage;
    public final android.widget.TextView setValue;
    public final android.widget.TextView itemText;

    public ItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.view.View divider,
            android.widget.LinearLayout layoutBg,
            android.widget.ImageView moveArrowImage,
            android.widget.TextView setValue,
            android.widget.TextView itemText) {
        // The root view and the observed field count go to ViewDataBinding, which manages
        // rebinding.
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.layoutBg = layoutBg;
        this.moveArrowImage = moveArrowImage;
        this.setValue = setValue;
        this.itemText = itemText;
    }
}
