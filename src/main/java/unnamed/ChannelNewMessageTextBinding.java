/*
 * Data binding class for the channel_new_message_text layout, exposing its single message
 * TextView. Both inflate overloads end in ViewDataBinding.inflateInternal, and the concrete
 * binding it returns fills in messageText.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ChannelNewMessageTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageText;

    /**
     * The two leading arguments and the local field count pass straight to ViewDataBinding, and
     * the already-found TextView is stored so callers never need findViewById.
     */
    public ChannelNewMessageTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
    }

    @NonNull
    public static ChannelNewMessageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default binding component, so callers without their own
        // component use the deprecated overload indirectly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChannelNewMessageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                       @Nullable Object component) {
        // Inflates the layout by resource id and lets the data binding framework build and return
        // the matching binding instance.
        return ViewDataBinding.<ChannelNewMessageTextBinding>inflateInternal(inflater, com.lansabex.squaremessenger.R.layout.channel_new_message_text, root,
                attachToRoot, component);
    }
}
