/*
 * Data-binding base for a loading screen layout: it holds the root RelativeLayout, the included
 * channel chat binding and the loading view, and leaves the setters for the channel view model
 * (topItem) and the chat fragment (bottomItem) to the generated subclass.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class LoadingLayoutBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;

    public final ChannelChatBinding contentBinding;

    public final CustomLoadingView loadingView;

    public ChannelViewModel topItem;

    public ChannelChatFragment bottomItem;

    public LoadingLayoutBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout, ChannelChatBinding contentBinding, FrameLayout networkErrorLayout, CustomLoadingView loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.contentBinding = contentBinding;
        this.loadingView = loadingView;
    }

    public abstract void setTopItem(ChannelViewModel vm);

    public abstract void setBottomItem(ChannelChatFragment item);
}
