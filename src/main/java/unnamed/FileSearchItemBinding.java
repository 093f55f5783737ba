/*
 * Abstract data-binding base for one row of a file search list. The constructor accepts a
 * checkbox, an icon, a constraint layout and a name view, passes the binding component, root and
 * field count to ViewDataBinding, and keeps only the layout as a field.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FileSearchItemBinding extends ViewDataBinding {
    public final ConstraintLayout layoutFile;

    public FileSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 CheckBox cbSelect, ImageView ivFileIcon, ConstraintLayout layoutFile, TextView tvFileName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutFile = layoutFile;
    }
}
