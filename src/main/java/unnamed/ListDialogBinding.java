/*
 * Abstract data-binding holder that exposes a list dialog's two text views and its RecyclerView to
 * the code that fills them.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListDialogBinding extends ViewDataBinding {
    public final TextView firstTextView;

    public final RecyclerView listView;

    public final TextView secondTextView;

    /**
     * Hands the binding component, root and local field count to ViewDataBinding and keeps the
     * three views in final fields.
     */
    public ListDialogBinding(Object bindingComponent, View root, int localFieldCount, TextView firstText, TextView secondText, RelativeLayout relativeLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.firstTextView = firstText;
        this.secondTextView = secondText;
        this.listView = recyclerView;
    }
}
