/*
 * Abstract data-binding base for a panel with a title, a header divider, three LinearLayout
 * containers and two more dividers. It also holds four included bindings: two ChannelInfoBinding4,
 * one MemberListBinding and one ToolbarBinding3. It only keeps these references as final public
 * fields and leaves the binding logic to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContentPanelBinding extends ViewDataBinding {

    public final TextView titleText;

    public final View headerDivider;

    public final ChannelInfoBinding4 firstInfoBinding;

    public final LinearLayout firstContainer;

    public final LinearLayout secondContainer;

    public final LinearLayout thirdContainer;

    public final MemberListBinding memberListBinding;

    public final ChannelInfoBinding4 secondInfoBinding;

    public final View firstDivider;

    public final View secondDivider;

    public final ToolbarBinding3 toolbarBinding;

    /**
     * The component, root and observed-field count go to ViewDataBinding unchanged; each stored
     * reference is assigned once here and cannot be replaced later.
     */
    public ContentPanelBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, View headerDivider, FrameLayout frameLayout, ChannelInfoBinding4 firstInfoBinding, LinearLayout firstContainer, LinearLayout secondContainer, LinearLayout thirdContainer, MemberListBinding memberListBinding, ChannelInfoBinding4 secondInfoBinding, View firstDivider, View secondDivider, TextView textView, ToolbarBinding3 toolbarBinding) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.headerDivider = headerDivider;
        this.firstInfoBinding = firstInfoBinding;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.thirdContainer = thirdContainer;
        this.memberListBinding = memberListBinding;
        this.secondInfoBinding = secondInfoBinding;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.toolbarBinding = toolbarBinding;
    }
}
