/*
 * Data-binding base for a file search screen that exposes its views and nested bindings as public
 * final fields. A concrete subclass supplies every view through the constructor. The constructor
 * hands the binding component, root and local field count to ViewDataBinding, and the remaining
 * arguments only fill fields.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;

public abstract class FileSearchBinding2 extends ViewDataBinding {
    public final View anchorView;

    public final LinearLayout contentLayout;
    /**
     * topBinding and bottomBinding share the ChannelInfoBinding4 type, so the two included
     * sections are told apart only by which field holds them.
     */
    public final ChannelInfoBinding4 topBinding;
    public final LayoutCheckBox selectAllCheckBox;
    /**
     * emptyBinding is a nested ItemBinding, while emptyView further down is a separate plain View.
     */
    public final ItemBinding emptyBinding;
    public final ChannelInfoBinding4 bottomBinding;
    public final CustomLoadingView loadingView;
    public final RecyclerView resultList;
    public final ToolbarBinding3 toolbarBinding;
    public final View dividerBottom;
    public final View dividerTop;
    public final View emptyView;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * Arguments are positional, so callers must keep this exact order. Here titleView comes before
     * subtitleView, the reverse of their field declarations, so swapping them silently exchanges
     * the two texts.
     */
    public FileSearchBinding2(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, View anchorView, LinearLayout linearLayout, 
                              ChannelInfoBinding4 topBinding, LayoutCheckBox layoutCheckBox, NestedScrollView nestedScrollView, 
                              ItemBinding itemBinding, ChannelInfoBinding4 bottomBinding, CustomLoadingView customLoadingView, 
                              RecyclerView recyclerView, ToolbarBinding3 toolbarBinding, View dividerBottom, View dividerTop, 
                              View emptyView, TextView titleView, TextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.anchorView = anchorView;
        this.contentLayout = linearLayout;
        this.topBinding = topBinding;
        this.selectAllCheckBox = layoutCheckBox;
        this.emptyBinding = itemBinding;
        this.bottomBinding = bottomBinding;
        this.loadingView = customLoadingView;
        this.resultList = recyclerView;
        this.toolbarBinding = toolbarBinding;
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.emptyView = emptyView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
