/*
 * Abstract data binding for the saved-message footer layout, with static inflate methods that
 * create it. The constructor passes only the binding component, root and local field count to the
 * superclass; the view arguments are not stored here.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class SavedMsgFooterV2Binding extends ViewDataBinding {

    public SavedMsgFooterV2Binding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout layoutSavedMessageFooter,  TextView savedMessageFooterText,  TextView savedMessageFooterSubText,  ImageView savedMessageFooterIconImage, TextView savedMessageFooterIcon) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static SavedMsgFooterV2Binding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        // Delegates to the four-argument overload, with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SavedMsgFooterV2Binding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object component) {
        // Inflates layout_saved_msg_footer_v2 through ViewDataBinding.inflateInternal and casts
        // the result, so that layout must produce a binding of this type.
        return (SavedMsgFooterV2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_saved_msg_footer_v2, root, attachToRoot, component);
    }
}
