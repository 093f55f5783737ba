package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for R.layout.layout_task_list_view_item. Each final field is a view from that layout,
 * fixed once the binding is built.
 */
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
     * Of the two CheckBox arguments, only the first is kept as checkBox.
     */
    public TaskListViewItemBinding(Object obj, View view, int i, CheckBox checkBox2, CheckBox checkBox3, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view2) {
        super(obj, view, i);
        this.checkBox = checkBox2;
        this.contentLayout = constraintLayout;
        this.rootLayout = constraintLayout2;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.dateText = textView3;
        this.statusText = textView4;
        this.extraView = view2;
    }

    /**
     * Uses the default data-binding component. Callers that need a specific component use the
     * two-argument overload.
     */
    public static TaskListViewItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TaskListViewItemBinding bind(View view, Object obj) {
        // The cast holds only when the view's binding belongs to layout_task_list_view_item.
        return (TaskListViewItemBinding) ViewDataBinding.bind(obj, view, R.layout.layout_task_list_view_item);
    }
}
