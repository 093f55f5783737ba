/*
 * Abstract data-binding base for a member row layout; the constructor hands binding setup to
 * ViewDataBinding and keeps the item view, root ConstraintLayout and label text view as fields,
 * while the image and member count views it receives are not stored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MemberRowBinding extends ViewDataBinding {

    public final View itemView;
    public final ConstraintLayout layoutRoot;


    public final TextView labelView;

    public MemberRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View itemView, ConstraintLayout layoutRoot
        , ImageView profileImageView, TextView memberCountTextView
        , TextView labelView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemView = itemView;
        this.layoutRoot = layoutRoot;

        this.labelView = labelView;

    }

}
