package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds references to the views of one inflated layout. The constructor takes sixteen views but
 * keeps only twelve: the RelativeLayout, NestedScrollView, Toolbar and second ConstraintLayout
 * arguments are not stored in any field.
 */
public abstract class ContentLayoutBinding extends ViewDataBinding {

    public final ImageButton closeButton;
    public final CheckBox checkBox;
    public final ConstraintLayout containerLayout;
    public final View dividerView;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final LinearLayout footerLayout;
    public final ImageButton actionButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView hintText;

    /**
     * Stores the view references.
     * 
     * @param dataBindingComponent The data binding component.
     * @param root The root view to be managed by {@link ViewDataBinding}.
     * @param localFieldCount The count of data binding local variable fields.
     * @param headerCloseButton The view to be managed by {@link ViewDataBinding}.
     * @param headerCloseCheckBox The view to be managed by {@link ViewDataBinding}.
     * @param headerDetail The view to be managed by {@link ViewDataBinding}.
     * @param headerDivider The view to be managed by {@link ViewDataBinding}.
     * @param detailList The view to be managed by {@link ViewDataBinding}.
     * @param footerContainer The view to be managed by {@link ViewDataBinding}.
     * @param footerExtra The view to be managed by {@link ViewDataBinding}.
     * @param footerList The view to be managed by {@link ViewDataBinding}.
     * @param footerTitle The view to be managed by {@link ViewDataBinding}.
     * @param headerContainer The view to be managed by {@link ViewDataBinding}.
     * @param headerDisplay The view to be managed by {@link ViewDataBinding}.
     * @param inviteText The view to be managed by {@link ViewDataBinding}.
     * @param inviteThumbnail The view to be managed by {@link ViewDataBinding}.
     * @param updatedText The view to be managed by {@link ViewDataBinding}.
     * @param counterText The view to be managed by {@link ViewDataBinding}.
     * @param hintText The view to be managed by {@link ViewDataBinding}.
     */
    public ContentLayoutBinding(Object dataBindingComponent, View root, int localFieldCount, ImageButton headerCloseButton, RelativeLayout headerCloseCheckBox, CheckBox headerDetail, ConstraintLayout headerDivider, View detailList, RecyclerView footerContainer, NestedScrollView footerExtra, TextView footerList, LinearLayout footerTitle, ImageButton headerContainer, Toolbar headerDisplay, ConstraintLayout inviteText, TextView inviteThumbnail, TextView updatedText, TextView counterText, TextView hintText) {
        // The root view and the count of local variable fields go to ViewDataBinding; this class
        // only keeps the child view references.
        super(dataBindingComponent, root, localFieldCount);
        // Each field takes the argument at its position in the list, so go by type and position
        // when matching fields to arguments, not by parameter name. For example, titleText gets
        // inviteThumbnail and recyclerView gets footerContainer.
        this.closeButton = headerCloseButton;
        this.checkBox = headerDetail;
        this.containerLayout = headerDivider;
        this.dividerView = detailList;
        this.recyclerView = footerContainer;
        this.emptyText = footerList;
        this.footerLayout = footerTitle;
        this.actionButton = headerContainer;
        this.titleText = inviteThumbnail;
        this.subtitleText = updatedText;
        this.countText = counterText;
        this.hintText = hintText;
    }
}
