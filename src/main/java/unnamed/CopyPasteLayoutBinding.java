/*
 * Holds final references to a layout's views so code reaches them directly instead of looking them
 * up; the constructor forwards its first three arguments to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

public abstract class CopyPasteLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout addTaskContainer;
    public final CopyPasteEditText taskNameInput;
    public final ImageView addTaskIcon;
    public final Group addTaskPanel;
    public final ConstraintLayout addTaskRow;
    public final TextView saveButton;
    public final TextView cancelButton;
    /**
     * Views are matched to fields by parameter position, so changing the order here or at the call
     * site would attach the wrong view to a field.
     */
    public CopyPasteLayoutBinding(Object obj, View view, int i8, ConstraintLayout constraintLayout, CopyPasteEditText textView, ImageView imageView, ImageView imageView2, Group group2, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, i8);
        this.addTaskContainer = constraintLayout;
        this.taskNameInput = textView;
        this.addTaskIcon = imageView;
        this.addTaskPanel = group2;
        this.addTaskRow = constraintLayout2;
        this.saveButton = textView2;
        this.cancelButton = textView3;
    }
}
