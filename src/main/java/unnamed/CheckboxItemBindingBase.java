/*
 * Holds the five views of a checkbox settings row as final fields, so that generated bindings can
 * pass them in once and callers can reach them directly.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_settings_2_texts_checkbox: a title, a summary, a check box and a
 * bottom line in one row.
 */
public abstract class CheckboxItemBindingBase extends ViewDataBinding {

    public final android.view.View bottomLine;
    public final android.widget.CheckBox checkbox;
    public final android.widget.LinearLayout layout;
    public final android.widget.TextView summary;
    public final android.widget.TextView title;

    /**
     * localFieldCount is handed on unchanged to ViewDataBinding. Each view argument is stored in
     * the field of the same name.
     */
    public CheckboxItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.view.View bottomLine,
            android.widget.CheckBox checkbox,
            android.widget.LinearLayout layout,
            android.widget.TextView summary,
            android.widget.TextView title) {
        // The superclass must be set up before the view fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.bottomLine = bottomLine;
        this.checkbox = checkbox;
        this.layout = layout;
        this.summary = summary;
        this.title = title;
    }
}
