/*
 * Data-binding class for a layout with a start and an end date picker, each with a label. The
 * generated constructor hands the binding component, root view and local field count to
 * ViewDataBinding and keeps four of its views as public final fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;

public abstract class DatePickerRangeBinding extends ViewDataBinding {
    public final TextView endLabel;
    public final DatePickerView endPicker;
    public final TextView startLabel;
    public final DatePickerView startPicker;

    public DatePickerRangeBinding(Object bindingComponent, View root, int localFieldCount, TextView firstLabel, DatePickerView endPicker, TextView startLabel, TextView middleLabel, DatePickerView startPicker, TextView endLabel) {
        // firstLabel and middleLabel are accepted but not stored; only the last label and the two
        // pickers become fields, alongside startLabel.
        super(bindingComponent, root, localFieldCount);
        this.endLabel = endLabel;
        this.endPicker = endPicker;
        this.startLabel = startLabel;
        this.startPicker = startPicker;
    }
}
