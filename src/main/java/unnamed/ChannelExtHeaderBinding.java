package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of channel_ext_header_info: the extra header shown under a channel's chat header.
 * The channel header binding holds it as an included binding.
 */
public abstract class ChannelExtHeaderBinding extends ViewDataBinding {

    public ChannelExtHeaderBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
