/*
 * Abstract data-binding base for a channel member row. Its constructor takes the row's layouts,
 * image views and text views, but hands only the binding component, root view and local field
 * count to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChannelMemberItemBinding extends ViewDataBinding {

    public ChannelMemberItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout firstLayout,
                                       LinearLayout secondLayout, LinearLayout thirdLayout, LinearLayout linearLayout5, ImageView imageView, ImageView imageView2, ImageView imageView3,
                                       ImageView imageView4, TextView clubMemberNameTxt, TextView clubMemberNicknameTxt, TextView thirdTextView, TextView fourthTextView) {
        super(bindingComponent, root, localFieldCount);
    }
}
