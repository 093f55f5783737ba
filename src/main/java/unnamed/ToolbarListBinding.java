/*
 * Abstract binding for a toolbar-and-list layout; the constructor forwards the binding component,
 * root and local field count to ViewDataBinding and exposes no view fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.widget.dragsortlistview.DragSortListView;

public abstract class ToolbarListBinding extends ViewDataBinding {
    public ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount, DragSortListView list, AppCompatImageButton menuBtn, TextView subTitle, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
