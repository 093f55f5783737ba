/*
 * Holds the views of the channel chat header, passed in through the constructor, plus the two
 * variables the layout binds: a ChannelViewModel whose state drives the header and a
 * ChannelHeaderHandler that receives its clicks. The implementing class supplies the three
 * setters; the view fields are final after construction, so only handler and model change over the
 * binding's life.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_channel_chat_toolbar, the channel chat header: workspace profile, channel
 * title and the leading and three trailing buttons. The header is driven by a ChannelViewModel
 * (model) and its clicks go to a ChannelHeaderHandler.
 */
public abstract class BindingBase extends ViewDataBinding {

    /**
     * toolbar and channelExtHeaderBinding are bindings of included layouts, not plain views, so
     * their own views are reached through them.
     */
    public final DeptItemBinding toolbar;
    public final ConstraintLayout channelHeaderView;
    public final ConstraintLayout channelHeaderTop;
    public final ChannelExtHeaderBinding channelExtHeaderBinding;
    public final ImageButton leadingButton;
    public final ImageButton thirdTrailingButton;
    public final ImageButton secondTrailingButton;
    public final ImageButton firstTrailingButton;
    public final TextView workspaceNameView;
    public final TextView channelTitleView;
    public final FrameLayout workspaceProfileLayout;
    public final ImageView workspaceProfileBorder;
    public final ImageView workspaceIconView;
    public final TextView workspaceInitialsView;

    /**
     * Both start null; the implementing class decides when they are assigned.
     */
    public ChannelHeaderHandler handler;
    public ChannelViewModel model;

    public BindingBase(Object bindingComponent, View root, int localFieldCount, DeptItemBinding toolbar,
                       ConstraintLayout channelHeaderView, ConstraintLayout channelHeaderTop,
                       ChannelExtHeaderBinding channelExtHeaderBinding, ImageButton leadingButton,
                       ImageButton thirdTrailingButton, ImageButton secondTrailingButton,
                       ImageButton firstTrailingButton, TextView workspaceNameView, TextView channelTitleView,
                       FrameLayout workspaceProfileLayout, ImageView workspaceProfileBorder,
                       ImageView workspaceIconView, TextView workspaceInitialsView) {
        // localFieldCount tells the base binding how many observable local fields it tracks for
        // change notifications.
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.channelHeaderView = channelHeaderView;
        this.channelHeaderTop = channelHeaderTop;
        this.channelExtHeaderBinding = channelExtHeaderBinding;
        this.leadingButton = leadingButton;
        this.thirdTrailingButton = thirdTrailingButton;
        this.secondTrailingButton = secondTrailingButton;
        this.firstTrailingButton = firstTrailingButton;
        this.workspaceNameView = workspaceNameView;
        this.channelTitleView = channelTitleView;
        this.workspaceProfileLayout = workspaceProfileLayout;
        this.workspaceProfileBorder = workspaceProfileBorder;
        this.workspaceIconView = workspaceIconView;
        this.workspaceInitialsView = workspaceInitialsView;
    }

    /**
     * The three setters take different types: setVariable the owning fragment, setViewModel the
     * header click handler, and setModel the ChannelViewModel.
     */
    public abstract void setVariable(ChannelChatFragment variable);

    public abstract void setViewModel(ChannelHeaderHandler viewModel);

    public abstract void setModel(ChannelViewModel model);
}
