package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

/**
 * Data-binding holder for the copy-paste layout. Each view reference is a final field set once in
 * the constructor, while obj, view and i8 go to ViewDataBinding unchanged.
 */
public abstract class CopyPasteLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final CopyPasteEditText inputText;
    public final ImageView iconImage;
    public final Group group;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;
    public final TextView descriptionText;
    public CopyPasteLayoutBinding(Object obj, View view, int i8, ConstraintLayout constraintLayout, CopyPasteEditText textView, ImageView imageView, ImageView imageView2, Group group2, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, i8);
        this.rootLayout = constraintLayout;
        this.inputText = textView;
        this.iconImage = imageView;
        this.group = group2;
        this.contentLayout = constraintLayout2;
        this.titleText = textView2;
        this.descriptionText = textView3;
    }
}
