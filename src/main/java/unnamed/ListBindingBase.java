/*
 * Abstract data-binding base for a list layout; it keeps the constraint container and the
 * RecyclerView as fields for subclasses and callers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBindingBase extends ViewDataBinding {

    public final ConstraintLayout constraintLayout;

    public final RecyclerView recyclerView;

    public ListBindingBase(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, ImageView imageView, RecyclerView recyclerView, TextView textView, TextView textView1) {
        // localFieldCount tells ViewDataBinding how many observable local fields a subclass may
        // register.
        super(bindingComponent, view, localFieldCount);
        this.constraintLayout = constraintLayout;
        this.recyclerView = recyclerView;
    }
}
