/*
 * Abstract data-binding class for a task list row that exposes the row's views as public fields.
 * The static bind methods attach an existing view to the layout_task_list_view_item binding, using
 * the default binding component unless one is given.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class TaskListViewItemBinding extends ViewDataBinding
{
    public final CheckBox checkBox;

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView dateText;

    public final TextView statusText;

    public final View extraView;

    /**
     * Nine views are passed but eight are stored: the second CheckBox argument is dropped.
     * Argument order therefore decides which check box becomes checkBox.
     */
    public TaskListViewItemBinding(Object bindingComponent, View root, int localFieldCount, CheckBox checkBox, CheckBox checkBox3, ConstraintLayout contentLayout, ConstraintLayout rootLayout, TextView titleText, TextView subtitleText, TextView dateText, TextView statusText, View extraView) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.extraView = extraView;
    }

    public static TaskListViewItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TaskListViewItemBinding bind(View view, Object obj) {
        // The binding is looked up for layout_task_list_view_item and cast to this class, so the
        // view must come from that layout.
        return (TaskListViewItemBinding) ViewDataBinding.bind(obj, view, R.layout.layout_task_list_view_item);
    }
}
