package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_sub_task: a sub-task row with its check box, title and action image.
 */
public abstract class SubTaskBinding extends ViewDataBinding {

    public final CheckBox checkBox;
    public final TextView titleView;
    public final ImageView imageView;

    public SubTaskBinding(Object bindingComponent, View root, int localFieldCount,
            CheckBox checkBox,
            TextView titleView,
            ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.imageView = imageView;
    }

    /**
     * Binds a view inflated from layout_sub_task; the name is the one its adapter calls.
     */
    public static SubTaskBinding inflate(View view) {
        return DataBindingUtil.bind(view);
    }
}
