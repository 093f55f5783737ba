package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class LayoutBinding2 extends ViewDataBinding {
    public final View rootView;

    /**
     * Only rootView is kept, not the root passed to super. The remaining views are
     * accepted here but not stored.
     */
    public LayoutBinding2(Object bindingComponent, View root, int localFieldCount, ImageView imageView, ConstraintLayout constraintLayout, Button button, Button button2, Button button3, Button button4, EditText editText, CustomLoadingView loadingView, Toolbar toolbar, View rootView, TextView textView, TextView textView2) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
    }
}
